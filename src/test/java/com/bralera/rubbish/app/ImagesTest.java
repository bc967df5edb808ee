/*
 * Robolectric tests for image handling. PicassoImageLoader must show a placeholder, then the real
 * picture, and must leave an ImageView untouched for an empty path. GlobalInfo must return null
 * for a head image never saved, and the same pixels after one is saved. The pictures are
 * solid-colour bitmaps, and what is displayed is identified by the colour of its centre pixel.
 */
package com.bralera.rubbish.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bralera.rubbish.app.adapter.PicassoImageLoader;
import com.bralera.rubbish.app.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private static Bitmap solid(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static int shownColour(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // Reads the middle pixel, (8, 4) for the 16 by 8 test bitmap, so a single uniform colour
        // tells which image is shown.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void loaderShowsThePlaceholderThenThePictureAndSkipsAnEmptyPath() throws Exception {
        File file = File.createTempFile("banner", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(0xFF1565C0).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(application);
        new PicassoImageLoader().displayImage(application, "file://" + file.getPath(), imageView);
        // Checked right after the call, before the looper has run, so this colour belongs to the
        // placeholder.
        assertEquals(0xFFFFE0B2, shownColour(imageView));
        // Polls up to 100 times, idling the main looper 250 ms and sleeping 20 ms each round,
        // which gives the background load about 25 seconds of looper time.
        for (int i = 0; i < 100 && shownColour(imageView) != 0xFF1565C0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertEquals(0xFF1565C0, shownColour(imageView));

        ImageView untouched = new ImageView(application);
        ColorDrawable before = new ColorDrawable(0xFF000000);
        untouched.setImageDrawable(before);
        // An empty path must not touch the view, so the original drawable instance must still be
        // set.
        new PicassoImageLoader().displayImage(application, "", untouched);
        assertSame(before, untouched.getDrawable());
    }

    @Test
    public void headImageComesBackAsSavedAndIsNullWhenNothingIsSaved() {
        assertNull(GlobalInfo.getHeadImage(application));
        Bitmap head = solid(0xFF2E8B57);
        GlobalInfo.setHeadImage(application, head);
        assertTrue(head.sameAs(GlobalInfo.getHeadImage(application)));
    }
}
