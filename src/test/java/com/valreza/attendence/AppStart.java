/*
 * Starts the local HR server, points every base-URL system property at it, then runs this class's
 * one test through JUnit so that the app's launcher activity boots under Robolectric and its
 * visible text is printed. The test finds the launcher through the package manager and follows one
 * activity start if the launcher makes one. On amd64 or x86_64 hosts it runs the native-graphics
 * subclass, which also draws the screen to a PNG. The process exit code follows the JUnit result.
 */
package com.valreza.attendence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubs.hrserver.HrServer;

/** The README's start command: the HR stand-in on 127.0.0.1, then the app booted as Android would. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // An optional first argument is the port; with no argument, 0 is passed to HrServer.start.
        HrServer server = HrServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("hr.baseUrl", server.baseUrl());
        System.setProperty("booking.baseUrl", server.baseUrl());
        System.setProperty("attendance.baseUrl", server.baseUrl());
        System.setProperty("roster.baseUrl", server.baseUrl());
        System.out.println("HR stand-in at " + server.baseUrl());
        // Only these architectures select WithPicture, whose NATIVE graphics mode lets the bitmap
        // drawing in start produce a real picture; on any other host the plain class runs and only
        // text is printed.
        boolean canDraw = System.getProperty("os.arch").matches("amd64|x86_64");
        Result result = JUnitCore.runClasses(canDraw ? WithPicture.class : AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The server is stopped before System.exit, because exit ends the JVM and nothing after it
        // runs.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * This empty subclass only changes the graphics mode; start compares getClass() against it to
     * decide whether to save a picture.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithPicture extends AppStart {
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first activity that resolves for MAIN/LAUNCHER in this package is taken; an empty
        // result would throw IndexOutOfBoundsException here.
        String launcher = found.get(0).activityInfo.name;
        launch.setClassName(RuntimeEnvironment.getApplication(), launcher);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        // Two seconds of main-looper time lets the launcher run delayed work before its next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one forwarding step is followed; a start made by the second activity is not
        // inspected.
        if (next != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printText(root);
        if (getClass() == WithPicture.class) {
            // The bitmap takes the decor view's laid-out size, so it matches what setup measured.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
    }

    private static void printText(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and text views
        // with empty text print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
