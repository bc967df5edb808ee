/*
 * Covers the tab host and the screens reached from the mine tab: highlight colours on tab
 * switches, navigation from the mine entries, the about screen's label and banner, feedback
 * validation and saving, and both paths of the user agreement. Helpers read an icon's centre
 * pixel, take the next started class name, count saved suggestions through a query, and press a
 * dialog button. The agreement tests read GlobalInfo's stored flag after the screen finishes, so
 * the order of button presses in each test decides which value is expected.
 */
package com.bralera.rubbish.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bralera.rubbish.app.activity.AboutAppActivity;
import com.bralera.rubbish.app.activity.MainActivity;
import com.bralera.rubbish.app.activity.MainTabActivity;
import com.bralera.rubbish.app.activity.MineActivity;
import com.bralera.rubbish.app.activity.PrivacyPolicyActivity;
import com.bralera.rubbish.app.activity.RubbishListsActivity;
import com.bralera.rubbish.app.activity.RubbishTestActivity;
import com.bralera.rubbish.app.activity.SuggestActivity;
import com.bralera.rubbish.app.activity.UserConcealActivity;
import com.bralera.rubbish.app.constants.GlobalInfo;
import com.bralera.rubbish.app.model.UserSuggest;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsAndMineTest {

    /**
     * Opaque ARGB colours matched against pixels and text: THEME for the chosen tab's icon and
     * label, GREY for unchosen icons. Unchosen labels are compared with Color.GRAY instead.
     */
    private static final int THEME = 0xFF2E8B57;
    private static final int GREY = 0xFF9E9E9E;

    private static int iconColour(Activity activity, int id) {
        ImageView imageView = activity.findViewById(id);
        // Assumes the icon drawable is a BitmapDrawable and takes its centre pixel as the icon's
        // colour; a 48 by 48 bitmap, for example, is sampled at 24, 24.
        android.graphics.Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static String started(Activity activity) {
        // Fails with NullPointerException when nothing was started, so each call also checks that
        // the click launched something.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsHoldTheirScreensAndOnlyTheChosenOneIsHighlighted() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost tabHost = activity.findViewById(R.id.tabHost);
        String[][] tabs = {
                {"RECOGN_THINGS", MainActivity.class.getName()},
                {"RUBBISH_LIST", RubbishListsActivity.class.getName()},
                {"RUBBISH_TEST", RubbishTestActivity.class.getName()},
                {"MINE", MineActivity.class.getName()}};
        int[][] views = {
                {R.id.tab_main_imageView, R.id.tab_main_textView},
                {R.id.tab_rubbishlist_imageView, R.id.tab_rubbishlist_textView},
                {R.id.tab_rubbishtest_imageView, R.id.tab_rubbishtest_textView},
                {R.id.tab_person_center_imageView, R.id.tab_person_center_textView}};
        // The order 0, 3, 1, 2, 0 visits every tab and returns to the first, so a highlight left
        // behind by any earlier tab would be caught.
        for (int chosen : new int[]{0, 3, 1, 2, 0}) {
            // Before the switch, the spec registered under each tag must launch the expected
            // activity class.
            assertEquals(tabs[chosen][1], shadowOf(shadowOf(tabHost).getSpecByTag(tabs[chosen][0]))
                    .getContentAsIntent().getComponent().getClassName());
            tabHost.setCurrentTabByTag(tabs[chosen][0]);
            // All four tabs are checked on every pass: only the chosen index may carry THEME, in
            // both icon and label.
            for (int i = 0; i < 4; i++) {
                assertEquals(tabs[i][0], i == chosen ? THEME : GREY, iconColour(activity, views[i][0]));
                assertEquals(tabs[i][0], i == chosen ? THEME : Color.GRAY,
                        ((TextView) activity.findViewById(views[i][1])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void mineOpensAboutFeedbackAndUserAgreement() {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Each click is read from the queue straight away, so every started intent is matched to
        // the entry that launched it.
        activity.findViewById(R.id.about_tv).performClick();
        assertEquals(AboutAppActivity.class.getName(), started(activity));
        activity.findViewById(R.id.suggest_tv).performClick();
        assertEquals(SuggestActivity.class.getName(), started(activity));
        activity.findViewById(R.id.user_conceal_tv).performClick();
        assertEquals(UserConcealActivity.class.getName(), started(activity));
    }

    @Test
    public void aboutShowsNameAndVersionAsksForABannerAndGoesBack() {
        AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("垃圾分类助手 1.0",
                ((TextView) activity.findViewById(R.id.current_version_textView)).getText().toString());
        // Idles once so the banner can be added; the container must then hold exactly one child, a
        // UnifiedBannerView.
        Screens.waitUntil(() -> true);
        android.view.ViewGroup banner = activity.findViewById(R.id.adcontent);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
        activity.findViewById(R.id.go_back_imageView).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Queries all UserSuggest rows and returns how many the listener received. The listener reads
     * list as non-null, and the count is taken after a single idle of the main looper.
     */
    private static int savedSuggestions() {
        final List<UserSuggest> found = new ArrayList<>();
        new BmobQuery<UserSuggest>().findObjects(new FindListener<UserSuggest>() {
            @Override
            public void done(List<UserSuggest> list, BmobException e) {
                found.addAll(list);
            }
        });
        Screens.waitUntil(() -> true);
        return found.size();
    }

    @Test
    public void feedbackNeedsTextThenSavesAndCloses() {
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // With no suggestion text, the click only shows the toast, and nothing is saved.
        activity.findViewById(R.id.suggest_Button).performClick();
        assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.suggest_EditText)).setText("多加一些垃圾");
        ((EditText) activity.findViewById(R.id.qq_EditText)).setText("12345");
        // With text filled in, the save completes later. The screen finishes only after the
        // success toast, and exactly one suggestion is then stored.
        activity.findViewById(R.id.suggest_Button).performClick();
        Screens.waitUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedSuggestions());
    }

    @Test
    public void feedbackThatFailsToSaveSaysWhyAndStays() {
        // The client is initialised again before the screen is built, so the save below ends in an
        // error.
        Bmob.initialize(RuntimeEnvironment.getApplication(), "");
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.suggest_EditText)).setText("建议");
        activity.findViewById(R.id.suggest_Button).performClick();
        // Waits for any toast, because the failure arrives later; the screen must then still be
        // open.
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败："));
        assertFalse(activity.isFinishing());
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void userAgreementStoresTheChoice() {
        UserConcealActivity activity = Robolectric.buildActivity(UserConcealActivity.class).setup().get();
        activity.findViewById(R.id.privacy_policy_tv).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(activity));

        // Agree finishes the screen at once and stores true.
        activity.findViewById(R.id.agree_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(GlobalInfo.getAgreeUserConceal(activity));

        activity = Robolectric.buildActivity(UserConcealActivity.class).setup().get();
        // Disagree opens a confirmation dialog. Its first button only closes it and keeps the
        // screen, while its second button finishes the screen and stores false.
        activity.findViewById(R.id.no_agree_btn).performClick();
        click(Screens.openDialog(), R.id.first_btn);
        assertNull(Screens.openDialog());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.no_agree_btn).performClick();
        click(Screens.openDialog(), R.id.second_btn);
        assertTrue(activity.isFinishing());
        assertFalse(GlobalInfo.getAgreeUserConceal(activity));
    }

    @Test
    public void userAgreementBackAsksAgreeOrDisagreeFirst() {
        UserConcealActivity activity = Robolectric.buildActivity(UserConcealActivity.class).setup().get();
        // Back is consumed, so onKeyDown returns true, and it opens the agree-or-disagree dialog;
        // pressing its second button agrees and stores true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = Screens.openDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).startsWith("请选择是否同意用户协议？\n不同意\n同意"));
        click(dialog, R.id.second_btn);
        assertTrue(activity.isFinishing());
        assertTrue(GlobalInfo.getAgreeUserConceal(activity));

        activity = Robolectric.buildActivity(UserConcealActivity.class).setup().get();
        // The back image opens the same dialog. Its first button, disagree, opens a second
        // confirmation, and that dialog's second button finishes the screen with false stored.
        activity.findViewById(R.id.go_back_imageView).performClick();
        click(Screens.openDialog(), R.id.first_btn);
        assertTrue(Screens.texts(Screens.openDialog().getWindow().getDecorView()).contains("是否不同意"));
        click(Screens.openDialog(), R.id.second_btn);
        assertTrue(activity.isFinishing());
        assertFalse(GlobalInfo.getAgreeUserConceal(activity));
    }
}
