/*
 * Checks the launch path under Robolectric: the start screen's version label and permission
 * dialog, the privacy policy round trip, the handling of permission answers, routing by device
 * brand, and the splash hand-off to the tabs. Each test builds a fresh activity and acts on it
 * through dialog buttons, activity results or a handled message. It then waits through
 * Screens.waitUntil so background work can settle before nextStarted reads what was launched. Each
 * read takes one entry from the shadow's started-activity queue, so a second read returning null
 * proves only one activity was started.
 */
package com.bralera.rubbish.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.widget.TextView;

import com.bralera.rubbish.app.activity.CSJSplashActivity;
import com.bralera.rubbish.app.activity.MainTabActivity;
import com.bralera.rubbish.app.activity.PrivacyPolicyActivity;
import com.bralera.rubbish.app.activity.SplashActivity;
import com.bralera.rubbish.app.activity.StartingActivity;
import com.bralera.rubbish.app.constants.GlobalInfo;
import com.bralera.rubbish.app.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * The Robolectric application, used both to grant permissions and to read the stored cloud
     * flags after routing.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Takes the next started intent from the shadow's queue and returns its class name, or null
     * when the queue is empty; each call consumes one entry.
     */
    private String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Grants both permissions the dialog asks for, so the brand test can reach routing without
     * answering a permission request.
     */
    private void grantPermissions() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void startShowsVersionAsksPermissionsThenGoesOnToTheSplash() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.current_version_textView)).getText().toString());
        Dialog dialog = Screens.openDialog();
        // The permission dialog is already showing when setup returns, so it is read without
        // waiting.
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("需要访问您如下权限"));

        // The first button closes the dialog at once, but the hand-off to the ad splash comes
        // later, hence the wait on isFinishing.
        dialog.findViewById(R.id.first_btn).performClick();
        assertFalse(dialog.isShowing());
        Screens.waitUntil(activity::isFinishing);
        assertEquals(CSJSplashActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void privacyPolicyButtonOpensThePolicyAndShowsTheDialogAgainOnReturn() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        Screens.openDialog().findViewById(R.id.second_btn).performClick();
        // The policy is started for a result, and no dialog stays open while it is up.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PrivacyPolicyActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertNull(Screens.openDialog());

        // Even a cancelled result brings the dialog back and keeps the start screen running.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(Screens.openDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionRequestGoesOnWhetherGrantedOrDenied() {
        // Two answer sets, both granted and the second denied; each run must end on the same ad
        // splash.
        int[][] answers = {{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED},
                {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}};
        for (int[] answer : answers) {
            StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
            Screens.openDialog().findViewById(R.id.third_btn).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Exactly two permissions are requested. The idle that follows shows the screen waits
            // for the answer instead of moving on by itself.
            assertEquals(2, request.requestedPermissions.length);
            Screens.waitUntil(() -> true);
            assertFalse(activity.isFinishing());

            // The answer is delivered with the request code and names the shadow recorded, as the
            // system would pass them.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
            Screens.waitUntil(activity::isFinishing);
            assertEquals(CSJSplashActivity.class.getName(), nextStarted(activity));
        }
    }

    @Test
    public void cloudFlagsRouteHuaweiHonorAndVivo() {
        grantPermissions();
        // The seed row's HuaWeiVersion is this build's versionCode (no ads), its ViVoVersion is not.
        String[][] routes = {{"HUAWEI", MainTabActivity.class.getName()},
                {"honor", MainTabActivity.class.getName()},
                {"vivo", CSJSplashActivity.class.getName()},
                {"Xiaomi", CSJSplashActivity.class.getName()}};
        // The brand is set before the activity is built so the routing sees it. The first two
        // brands must open the tabs directly with ads off, and the others the ad splash with ads
        // on, matching the isShowAd assertion.
        for (String[] route : routes) {
            ShadowBuild.setBrand(route[0]);
            StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
            Screens.waitUntil(activity::isFinishing);
            assertEquals(route[0], route[1], nextStarted(activity));
            assertEquals(route[0], !route[1].equals(MainTabActivity.class.getName()), Tools.isShowAd());
        }
        // After the loop, the stored flags read false for getIsHuaWeiUp and true for getIsViVoUp.
        assertFalse(GlobalInfo.getIsHuaWeiUp(application));
        assertTrue(GlobalInfo.getIsViVoUp(application));
    }

    @Test
    public void privacyPolicyShowsTheTextAndBackClosesIt() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The policy text must contain the marker string in a visible text view, showing the
        // content was loaded.
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("穿山甲"));
        activity.findViewById(R.id.go_back_imageView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashWithoutAnAdGoesThroughSplashActivityToTheTabs() {
        // With no ad shown, the splash finishes by itself and starts SplashActivity, which
        // finishes during its own setup and starts the tabs.
        CSJSplashActivity splash = Robolectric.buildActivity(CSJSplashActivity.class).setup().get();
        Screens.waitUntil(splash::isFinishing);
        assertEquals(SplashActivity.class.getName(), nextStarted(splash));

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(next.isFinishing());
        assertEquals(MainTabActivity.class.getName(), nextStarted(next));

        // The timer fires before the ad request answers: only the tabs open.
        splash = Robolectric.buildActivity(CSJSplashActivity.class).create().get();
        splash.handleMsg(Message.obtain(null, 1));
        Screens.waitUntil(() -> true);
        assertEquals(MainTabActivity.class.getName(), nextStarted(splash));
        assertNull(nextStarted(splash));
    }
}
