/*
 * Lets the user submit a suggestion with an optional contact number and shows a banner ad below
 * the form. The submit button requires non-empty suggestion text, then saves a UserSuggest object
 * through Bmob. A successful save closes the screen; a failure shows the error message and keeps
 * the input. When Tools.isShowAd() allows it, the banner is rebuilt on each onResume, and it is
 * torn down in onDestroy.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.model.UserSuggest;
import com.bralera.rubbish.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class SuggestActivity extends Activity implements View.OnClickListener, UnifiedBannerADListener {

    private static final String TAG = "SuggestActivity";
    private ImageView mBackImageView = null;
    private EditText mSuggestEditText = null;
    private EditText mQQNumberEditText = null;
    private Button mSubmitButton = null;

    /**
     * Container the banner view is added to; both getBanner and onDestroy remove views from it.
     */
    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mSuggestEditText = findViewById(R.id.suggest_EditText);
        mQQNumberEditText = findViewById(R.id.qq_EditText);

        mSubmitButton = findViewById(R.id.suggest_Button);
        mSubmitButton.setOnClickListener(this);

        mBannerContainer = findViewById(R.id.adcontent);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;

            case R.id.suggest_Button:
                // Only the suggestion text is required; an empty contact field is saved as an
                // empty string.
                if (TextUtils.isEmpty(mSuggestEditText.getText().toString())) {
                    Toast.makeText(SuggestActivity.this, "建议内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    gotoSuggest();
                }

                break;

        }
    }

    private void gotoSuggest() {
        UserSuggest userSuggest = new UserSuggest();
        userSuggest.setSuggest(mSuggestEditText.getText().toString());
        userSuggest.setQQ(mQQNumberEditText.getText().toString());
        // Saving is asynchronous, so the screen stays open until done() reports. A failed save
        // leaves both fields filled so the user can retry.
        userSuggest.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {

                if (e == null) {
                    Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SuggestActivity.this, "提交失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so returning to this screen loads a fresh
        // banner.
        if (Tools.isShowAd()) {
            //展示广告
            this.getBanner().loadAD();
        }

    }

    private UnifiedBannerView getBanner() {
        // The previous banner is removed and destroyed before a new one is made, so repeated
        // resumes keep at most one banner in the container.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_AD_APP_ID", "YOUR_AD_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, this.getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width at a 6.4:1 aspect ratio. For example, a 1080-pixel-wide screen gives
        // 1080 / 6.4 = 168.75, rounded to a banner 169 pixels high.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    @Override
    public void onNoAD(AdError error) {
        String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                error.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        // This and the remaining ad callbacks only write their event name to the log.
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the banner from the layout before destroying it, and clears the field so no
        // reference to the destroyed view remains.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        System.gc();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
