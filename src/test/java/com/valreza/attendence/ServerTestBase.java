/*
 * Shared base for Robolectric tests that drive the app's screens against a local HrServer. One
 * static server is started per JVM, and its address goes into four base-URL system properties.
 * Before each case the server's data is reset and a fixed ANDROID_ID is set. The helpers all wait
 * on the main looper through waitFor, and field reads private state by reflection, both Volley's
 * in-flight requests and the server's JSON data. loginAs ties these together: it fills in the real
 * login screen and returns the next screen it starts.
 */
package com.valreza.attendence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreza.attendence.ui.LoginActivity;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.hrserver.HrServer;

/** Starts the HR stand-in on a free port and points the app at it before the app's classes load. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Static, so every subclass in the same JVM shares one server; it stays null until the first
     * startServer.
     */
    protected static HrServer server;

    @BeforeClass
    public static void startServer() {
        // Started only once per JVM, so isolation between cases rests entirely on reset() in
        // freshServerAndDevice.
        if (server == null) {
            // Port 0 asks for any free port, so baseUrl() is the only place the real address can
            // be read.
            server = HrServer.start(0);
        }
        // All four properties name the same server, so one HrServer answers every service; they
        // are rewritten for each test class even when the server already exists.
        System.setProperty("hr.baseUrl", server.baseUrl());
        System.setProperty("booking.baseUrl", server.baseUrl());
        System.setProperty("attendance.baseUrl", server.baseUrl());
        System.setProperty("roster.baseUrl", server.baseUrl());
    }

    /** The ANDROID_ID a device would have (Robolectric has none). */
    protected static final String DEVICE = "5e1f0a2b3c4d6e7f";

    /** Every case starts from the stand-in's data file, with no device bound, on a device with an id. */
    @Before
    public void freshServerAndDevice() {
        // Needed because employee() hands out live data, so one case's edits would otherwise reach
        // the next.
        server.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there), at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // 15000 ms deadline. The condition is checked before any idling, so one that already holds
        // returns without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs whatever Volley has posted so far, and the 20 ms sleep gives its network
            // threads time to post more; about 750 rounds fit before the timeout.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until every request the app queued has been answered and its answer handed on. */
    protected static void waitForAnswers() {
        waitFor(() -> {
            // A null queue means no request can be in flight, so the wait ends at once.
            RequestQueue queue = field(Volley_Controller.getInstance(), "mRequestQueue");
            if (queue == null) return true;
            // Volley removes a request from mCurrentRequests only after its answer is delivered,
            // and it locks this set itself, so the read takes the same lock.
            Set<?> requests = field(queue, "mCurrentRequests");
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** A private field of the app, a library or the stand-in, read for what no screen or answer shows. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class and not its superclasses, so a
            // field inherited from a parent fails with AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An employee in the HR stand-in's data, to change for one case. */
    protected static JsonObject employee(String empNo) {
        // Gson returns the server's own objects, not copies, so edits to the result change the
        // server's answers until the next reset().
        for (JsonElement e : ((JsonObject) field(server, "db")).getAsJsonArray("employees"))
            if (e.getAsJsonObject().get("EmpNo").getAsString().equals(empNo)) return e.getAsJsonObject();
        throw new AssertionError(empNo);
    }

    /** Row i of a list, made and bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View rowAt(RecyclerView list, int i) {
        // Makes a fresh holder instead of reading the list's children, so it works before any
        // layout; the row is never attached to the list.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    protected static Intent waitForStart(Activity activity) {
        // A one-slot array lets the lambda keep the intent, and it must be kept on the poll that
        // finds it, because getNextStartedActivity removes it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String waitForToast() {
        // Any toast counts, including one already shown earlier in the same case.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's own login screen; returns the screen it opens next. */
    protected static Intent loginAs(String userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUserID)).setText(userId);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // A login that starts no screen fails here after 15 s with "timed out".
        return waitForStart(login);
    }
}
