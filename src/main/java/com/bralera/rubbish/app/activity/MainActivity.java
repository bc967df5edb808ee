/*
 * Takes a photo with the system camera, sends it for image recognition and opens
 * RecRubbishActivity with the raw response. Tapping the photo button starts the camera for a
 * result. onActivityResult hands the returned bitmap to gotoRecognize. gotoRecognize shows the
 * waiting dialog and posts the image from a background thread, then goes back to the UI thread to
 * dismiss the dialog and start the next screen.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.network.HttpUtil;
import com.bralera.rubbish.app.tools.LoadProgress;
import com.bralera.rubbish.app.tools.Tools;

/**
 * 拍照识别垃圾
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that picks out the camera result in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1000;
    private Dialog mLoadProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        findViewById(R.id.take_photo_btn).setOnClickListener(this);
        // Created once here and reused for every recognition; gotoRecognize shows it and dismisses
        // it.
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.dealing));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.take_photo_btn) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消拍照时什么也不做
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
            // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail bitmap,
            // under the "data" extra.
            gotoRecognize((Bitmap) data.getExtras().get("data"));
        }
    }

    private void gotoRecognize(final Bitmap bitmap) {
        mLoadProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because the request blocks. When the request fails,
                // HttpUtil returns an empty string, and that string is still passed on as the
                // result.
                final String result = HttpUtil.PostRequest(MainActivity.this,
                        "http://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general?access_token=YOUR_BAIDU_ACCESS_TOKEN",
                        "image=" + Uri.encode(Tools.bitmapToBase64(bitmap)) + "&baike_num=5");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadProgressDialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, RecRubbishActivity.class);
                        intent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT", result);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
