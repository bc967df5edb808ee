/*
 * Drives the rubbish list screens under Robolectric with simulated drags, list selection, item
 * clicks and key events, then checks adapter contents, started intents, toasts and finishing
 * state. The helpers send a four-event drag, move the list and flush the main looper, and read a
 * row's model name. Each step after a load waits through Screens.waitUntil first, because loading
 * finishes off the main thread. One test walks paging, refresh, item search and the double back
 * press on the whole list. The other builds the by-class screen once for each type extra from 0 to
 * 4 and checks its title, row count and row texts.
 */
package com.bralera.rubbish.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralera.rubbish.app.activity.RubbishListByClassActivity;
import com.bralera.rubbish.app.activity.RubbishListsActivity;
import com.bralera.rubbish.app.model.RubbishResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RubbishListsTest {

    /** A finger drag over the view, from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // All four events share one down time and are spaced 50 ms apart at x 100, with the middle
        // move halfway between the ends; for example, 400 to 100 passes through 250, so the view
        // sees a steady pull rather than a jump.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void scrollTo(ListView listView, int position) {
        listView.setSelection(position);
        // setSelection posts its layout work, so the main looper is idled before callers drag, or
        // the list would still report the old position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(ListView listView, int position) {
        // Assumes every adapter item is a RubbishResultModel; any other item type throws
        // ClassCastException here.
        return ((RubbishResultModel) listView.getAdapter().getItem(position)).getName();
    }

    @Test
    public void listPagesNewestFirstRefreshesOpensASearchAndNeedsBackTwice() {
        RubbishListsActivity activity = Robolectric.buildActivity(RubbishListsActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listView);
        View swipe = activity.findViewById(R.id.swipeRefreshView);
        // The first page holds 20 rows; reading before this wait could see an empty or partial
        // adapter.
        Screens.waitUntil(() -> listView.getAdapter().getCount() == 20);
        // The data file's last row is the newest.
        assertEquals("塑料袋", name(listView, 0));
        // The row's visible texts come back one per line: five lines, starting with the name and
        // then the class title.
        String row = Screens.texts(listView.getAdapter().getView(0, null, listView));
        assertTrue(row, row.startsWith("塑料袋\n其他(干)垃圾\n"));
        assertEquals(5, row.split("\n").length);

        // Pulling up before the last row shows loads nothing; at the last row it adds page two.
        drag(swipe, 400, 100);
        // The condition is already true, so this idles the looper exactly once, giving a wrongly
        // triggered load the chance to post before the count is checked.
        Screens.waitUntil(() -> true);
        assertEquals(20, listView.getAdapter().getCount());
        scrollTo(listView, 19);
        drag(swipe, 400, 100);
        // Page two adds 6 rows (20 + 6 = 26), and row 0 is unchanged, so the new rows are appended
        // at the end.
        Screens.waitUntil(() -> listView.getAdapter().getCount() == 26);
        assertEquals("塑料袋", name(listView, 0));

        // Pulling down at the top loads the first page again.
        scrollTo(listView, 0);
        drag(swipe, 100, 400);
        // A refresh replaces the 26 rows with the first 20 again rather than keeping the second
        // page.
        Screens.waitUntil(() -> listView.getAdapter().getCount() == 20);
        assertEquals("塑料袋", name(listView, 0));

        // The click must start a view intent whose data ends with the clicked row's name.
        listView.performItemClick(null, 1, 1);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertTrue(search.getDataString().endsWith(name(listView, 1)));

        // The same event is sent twice in quick succession: the first only shows the toast and
        // leaves the screen open, and the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listByClassTitlesAndFiltersByType() {
        // titles[i] is the title for type extra i. Type 4 is unfiltered, so its count of 6 equals
        // 2 + 1 + 2 + 1, the sum of the four single-class counts.
        String[] titles = {"可回收垃圾", "有害垃圾", "厨余(湿)垃圾", "其他(干)垃圾", "垃圾分类"};
        int[] counts = {2, 1, 2, 1, 6};
        for (int type = 0; type <= 4; type++) {
            Intent intent = new Intent().putExtra("PREFERENCES_GLOBAL_CLASS_RUBBISH_TYPE", type);
            RubbishListByClassActivity activity = Robolectric.buildActivity(RubbishListByClassActivity.class, intent).setup().get();
            ListView listView = activity.findViewById(R.id.listView);
            assertEquals(titles[type], ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
            int count = counts[type];
            // count is copied into an effectively final local because the lambda cannot read the
            // loop variable type.
            Screens.waitUntil(() -> listView.getAdapter().getCount() == count);
            for (int i = 0; i < count; i++) {
                String row = Screens.texts(listView.getAdapter().getView(i, null, listView));
                // Each filtered row must end with its class title on its own line; type 4 skips
                // this check because its rows mix classes.
                assertTrue(row, type == 4 || row.endsWith("\n" + titles[type] + "\n"));
            }
            // The item click and the back image are checked only on the unfiltered screen, where
            // the first row's name is known.
            if (type == 4) {
                assertEquals("剩饭", name(listView, 0));
                listView.performItemClick(null, 0, 0);
                assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("剩饭"));
                activity.findViewById(R.id.go_back_imageView).performClick();
                assertTrue(activity.isFinishing());
            }
        }
    }
}
