package com.bralera.rubbish.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bralera.rubbish.app.activity.StartingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches StartingActivity as Android would, with the web API
 * stand-in on, prints each screen and follows each activity the app starts until the app waits
 * for the user. It taps nothing and grants nothing. Not named like a test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Screens.startWebApi();
        // Names the class explicitly, so the loop can load it with Class.forName like any intent
        // it follows.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bralera.rubbish.app", StartingActivity.class.getName());
        // Stops when nothing was started, or when the intent has no component, such as a view
        // intent, which cannot be built here.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Gives the app's own threads and posted callbacks time to settle.
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Screens.waitUntil(() -> true);
                Thread.sleep(20);
            }
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.print(Screens.texts(activity.getWindow().getDecorView()));
            Dialog dialog = Screens.openDialog();
            if (dialog != null) {
                System.out.println("-- dialog:");
                System.out.print(Screens.texts(dialog.getWindow().getDecorView()));
            }
            // This consumes the queued intent, so only the first activity started from each screen
            // is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("== waiting for the user");
    }
}
