package com.bralera.rubbish.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import webapi.WebApiServer;

/**
 * Shared by the tests and the launcher: the web API stand-in, waiting for the app's threads, and
 * reading what a screen shows.
 */
public class Screens {

    /**
     * Static, so one server serves every test in the JVM. The synchronized start guards it.
     */
    private static WebApiServer sServer = null;

    /** Starts the web API stand-in once and points the JVM's proxy setting at it. */
    public static synchronized void startWebApi() {
        // Later calls do nothing, so the proxy port is set only once.
        if (sServer == null) {
            sServer = WebApiServer.start();
            WebApiServer.useAsProxy(sServer.port());
        }
    }

    /** Runs the main looper until the condition holds, giving the app's threads time to finish. */
    public static void waitUntil(BooleanSupplier condition) {
        // The cap is 10 s of wall-clock time, because the app's own threads run in real time, not
        // on the paused looper.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the posted callbacks first, so a condition that already holds returns
            // after one idle, without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped as unchecked because waitUntil declares no checked exception.
                throw new RuntimeException(e);
            }
        }
        // Checks once more after the deadline, so a late success still passes and a failure reads
        // "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of the visible text views under root, one a line. */
    public static String texts(View root) {
        StringBuilder builder = new StringBuilder();
        collect(root, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line. Every text, including the last, ends with '\n'.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }

    /** The dialog showing now, or null. */
    public static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
