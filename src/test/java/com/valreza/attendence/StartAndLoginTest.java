/*
 * Checks the app's start and login flow against the HrServer. The splash routes to login, or to
 * the dashboard once a login has been saved, and a successful login stores the profile. Empty
 * fields are rejected before any request is sent, and a password the server rejects shows the
 * server's message, after which a retry with the right password logs in.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.LoginActivity;
import com.valreza.attendence.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartAndLoginTest extends ServerTestBase {

    private static String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances 1600 ms of looper time so the splash's delayed hand-off runs; if nothing was
        // started by then, getComponent throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginThenDashboardOnceLoggedIn() {
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        Intent next = loginAs("20003", "emp123");
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // The same splash, run again after the saved login, now picks the dashboard, so routing
        // depends on stored state.
        assertEquals(DashBoardActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void loginSavesTheProfile() {
        loginAs("20002", "hod123");
        // For 20002 the server's data gives employee id 1002 and role 2, and the saved password is
        // checked to be the empty string.
        assertEquals(1, Utils.GetRegistrationState());
        assertEquals("1002", Utils.GetEmployeeID());
        assertEquals("20002", Utils.GetEmployeeNo());
        assertEquals("2", Utils.GetRoleID());
        assertEquals("", Utils.GetPassword());
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // No waiting is needed, because the empty-field messages are shown at once, before any
        // request.
        assertEquals("Employee id cannot be empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edtUserID)).setText("20003");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Employee password cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndDoneLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUserID)).setText("20003");
        EditText password = login.findViewById(R.id.edtPassword);
        password.setText("wrong");
        // The keyboard's Done action on the password field sends the same login as the button.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String message = waitForToast();
        assertEquals("Invalid employee id or password.", message);
        // Checked only after the server's answer has shown its toast, so a null here means no
        // screen was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        password.setText("emp123");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(DashBoardActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }
}
