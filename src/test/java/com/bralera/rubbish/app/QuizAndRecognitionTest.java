/*
 * Robolectric tests that drive the quiz, photo recognition, name search and reward screens against
 * the web API started by Screens.startWebApi. Each test builds an activity, performs clicks, and
 * checks texts, toasts and the next started intent. The screens do their network work on
 * background threads, so assertions about its outcome first wait through Screens.waitUntil. Quiz
 * checks compare the screen against the latest saved quiz item, read back through a Bmob query.
 */
package com.bralera.rubbish.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bralera.rubbish.app.activity.MainActivity;
import com.bralera.rubbish.app.activity.RecRubbishActivity;
import com.bralera.rubbish.app.activity.RubbishListByClassActivity;
import com.bralera.rubbish.app.activity.RubbishTestActivity;
import com.bralera.rubbish.app.activity.SearchRubbishActivity;
import com.bralera.rubbish.app.model.RubbishAnsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizAndRecognitionTest {

    /**
     * Labels indexed by the numeric type, 0 to 3, in the same order as the answer buttons in
     * ANSWERS.
     */
    private static final String[] TYPES = {"可回收垃圾", "有害垃圾", "厨余(湿)垃圾", "其他(干)垃圾"};
    /**
     * Answer button ids; button i is the right answer when i equals the item's type.
     */
    private static final int[] ANSWERS = {R.id.kehuishou_tv, R.id.youhai_tv, R.id.shi_tv, R.id.gan_tv};

    /**
     * Runs before every test, so each screen's network calls have an API to reach.
     */
    @Before
    public void startWebApi() {
        Screens.startWebApi();
    }

    /**
     * Reads saved quiz items newest first by createdAt, so index 0 is the question currently on
     * screen.
     */
    private static List<RubbishAnsList> savedQuestions() {
        final List<RubbishAnsList> found = new ArrayList<>();
        BmobQuery<RubbishAnsList> query = new BmobQuery<>();
        query.order("-createdAt");
        query.findObjects(new FindListener<RubbishAnsList>() {
            @Override
            public void done(List<RubbishAnsList> list, BmobException e) {
                found.addAll(list);
            }
        });
        // The query answers through a callback, so the list is returned only after
        // Screens.waitUntil has run.
        Screens.waitUntil(() -> true);
        return found;
    }

    /**
     * Shortcut for the displayed text of a TextView found by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quizJudgesEachAnswerSavesEachQuestionAndOpensTheBank() {
        // setup drives the activity through create, start and resume before the test touches it.
        RubbishTestActivity activity = Robolectric.buildActivity(RubbishTestActivity.class).setup().get();
        TextView answer = activity.findViewById(R.id.answer_tv);
        for (int question = 1; question <= 2; question++) {
            // The table is expected to hold 7 rows after the first question and 8 after the
            // second, one new row per question shown.
            int saved = 6 + question;
            Screens.waitUntil(() -> savedQuestions().size() == saved);
            RubbishAnsList asked = savedQuestions().get(0);
            assertEquals(asked.getName(), text(activity, R.id.rubbish_name_tv));
            assertEquals(View.INVISIBLE, answer.getVisibility());
            // Example: a type of 2 expects the label "厨余(湿)垃圾" and only the third button to be
            // judged right.
            String type = TYPES[asked.getType()];
            for (int i = 0; i < 4; i++) {
                activity.findViewById(ANSWERS[i]).performClick();
                boolean right = i == asked.getType();
                // Every button is tried on the same question, so the verdict text and colour must
                // follow each click, not just the first.
                assertEquals((right ? "答对啦！是：" : "答错了！是：") + type, answer.getText().toString());
                assertEquals(activity.getResources().getColor(right ? R.color.color_right : R.color.color_wrong),
                        ((ColorDrawable) answer.getBackground()).getColor());
                assertEquals(View.VISIBLE, answer.getVisibility());
            }
            // Moves to the next question, which should save one more row.
            activity.findViewById(R.id.next_btn).performClick();
        }

        activity.findViewById(R.id.tiku_tv).performClick();
        Intent bank = shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishListByClassActivity.class.getName(), bank.getComponent().getClassName());
        // The question bank opens with type extra 4, outside the indexes 0 to 3 used by TYPES.
        assertEquals(4, bank.getIntExtra("PREFERENCES_GLOBAL_CLASS_RUBBISH_TYPE", -1));
    }

    @Test
    public void photoGoesToRecognitionAndTheResultsOpenASearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.take_photo_btn).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A cancelled capture must start nothing, matching the RESULT_OK check in
        // MainActivity.onActivityResult.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        Screens.waitUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Delivered under the same "data" extra that MainActivity reads as the camera thumbnail.
        Bitmap banana = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        banana.eraseColor(0xFFF5D90A);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", banana));
        // Recognition runs on a background thread, so the test waits until an activity start has
        // been recorded.
        Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(RecRubbishActivity.class.getName(), results.getComponent().getClassName());

        RecRubbishActivity activity = Robolectric.buildActivity(RecRubbishActivity.class, results).setup().get();
        ListView listView = activity.findViewById(R.id.result_listview);
        // Five rows are expected from the recognition answer, and the first shows its keyword with
        // a score of 100.0%.
        assertEquals(5, listView.getAdapter().getCount());
        assertEquals("香蕉皮\n100.0%\n", Screens.texts(listView.getAdapter().getView(0, null, listView)));
        // Tapping a row must open the name search, with that row's keyword as the name extra.
        listView.performItemClick(null, 0, 0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRubbishActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("香蕉皮", search.getStringExtra("PREFERENCES_GLOBAL_REC_RESULT_NAME"));
        activity.findViewById(R.id.go_back_imageView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerWithoutResultsOrBaikeInfoStillShows() {
        // An error answer with no result array: the screen toasts and finishes, yet still builds
        // one row reading "未知" with 0.0%.
        Intent intent = new Intent().putExtra("PREFERENCES_GLOBAL_COMMON_RESULT",
                "{\"error_code\":216201,\"error_msg\":\"image format error\"}");
        RecRubbishActivity activity = Robolectric.buildActivity(RecRubbishActivity.class, intent).setup().get();
        assertEquals("抱歉未能正确识别", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        ListView listView = activity.findViewById(R.id.result_listview);
        assertEquals("未知\n0.0%\n", Screens.texts(listView.getAdapter().getView(0, null, listView)));

        // Same intent, now with one result that has no encyclopedia fields; its score of 0.5 shows
        // as 0.5 × 100 = 50.0%.
        intent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT", "{\"result\":[{\"keyword\":\"纸巾\",\"score\":0.5}]}");
        activity = Robolectric.buildActivity(RecRubbishActivity.class, intent).setup().get();
        listView = activity.findViewById(R.id.result_listview);
        assertEquals("纸巾\n50.0%\n", Screens.texts(listView.getAdapter().getView(0, null, listView)));
    }

    @Test
    public void searchListsTheAnswersOrToastsTheApisMessage() {
        Intent intent = new Intent().putExtra("PREFERENCES_GLOBAL_REC_RESULT_NAME", "塑料瓶");
        SearchRubbishActivity activity = Robolectric.buildActivity(SearchRubbishActivity.class, intent).setup().get();
        assertEquals("塑料瓶", text(activity, R.id.title_tv));
        ListView listView = activity.findViewById(R.id.result_listview);
        // The search runs on a background thread, so the test waits for exactly one row.
        Screens.waitUntil(() -> listView.getAdapter().getCount() == 1);
        String row = Screens.texts(listView.getAdapter().getView(0, null, listView));
        // The row must start with the name and the recyclable label, and split into exactly five
        // lines.
        assertTrue(row, row.startsWith("塑料瓶\n可回收垃圾\n"));
        assertEquals(5, row.split("\n").length);
        activity.findViewById(R.id.go_back_imageView).performClick();
        assertTrue(activity.isFinishing());

        // An unknown word is expected to get a non-200 answer, whose msg SearchRubbishActivity
        // shows as a toast; the test waits for that text.
        intent.putExtra("PREFERENCES_GLOBAL_REC_RESULT_NAME", "没有这种东西");
        Robolectric.buildActivity(SearchRubbishActivity.class, intent).setup();
        Screens.waitUntil(() -> "数据返回为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Resumes the screen until its random reward prompt shows, then taps 打赏. */
    private static void tapAward(ActivityController<RecRubbishActivity> controller) {
        // Capped at 2000 cycles, so the test fails at the assertion below instead of looping
        // forever if the prompt never appears.
        for (int i = 0; i < 2000 && Screens.openDialog() == null; i++) {
            controller.pause().resume();
        }
        assertNotNull(Screens.openDialog());
        // second_btn is the reward button; after it is tapped, no dialog may remain open.
        Screens.openDialog().findViewById(R.id.second_btn).performClick();
        assertNull(Screens.openDialog());
    }

    @Test
    public void rewardOpensAlipayOnlyWhenItIsInstalled() {
        Intent intent = new Intent().putExtra("PREFERENCES_GLOBAL_COMMON_RESULT", "{\"result\":[]}");
        ActivityController<RecRubbishActivity> controller = Robolectric.buildActivity(RecRubbishActivity.class, intent).setup();
        tapAward(controller);
        // With no Alipay package installed, the reward shows a toast and starts no activity,
        // because hasInstalledAlipayClient returns false.
        assertEquals("未检测到支付宝，无法实现打赏功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package makes hasInstalledAlipayClient return true, so the second reward
        // tap starts the view intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        tapAward(controller);
        Intent pay = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The data string must begin with the scheme and prefix built by
        // AlipayUtil.startAlipayClient.
        assertTrue(pay.getDataString(), pay.getDataString().startsWith("alipayqr://platformapi/startapp?saId=10000007&qrcode="));
    }
}
