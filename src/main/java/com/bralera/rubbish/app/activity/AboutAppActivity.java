/*
 * Shows an about screen with the app name and installed version, a back button that closes it, and
 * a banner ad. onCreate must run initView before initData, because initData writes into the text
 * view that initView looks up. On each onResume, if Tools.isShowAd() allows it, getBanner replaces
 * any earlier banner with a new one sized to the screen width, and then asks it to load. The ad
 * callbacks only log. onDestroy clears the container and destroys the last banner.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * About app activity.
 */
public class AboutAppActivity extends Activity implements View.OnClickListener, UnifiedBannerADListener {
    private static final String TAG = "AboutAppActivity";

    private TextView mCurrentVersionTextView = null;
    private ImageView mBackImageView = null;
    private ViewGroup mBannerContainer = null;
    /**
     * Holds the most recent banner. getBanner swaps it out on every resume, and onDestroy destroys
     * it and sets it back to null.
     */
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_app);

        initView();

        initData();
    }

    private void initView() {
        mCurrentVersionTextView = findViewById(R.id.current_version_textView);

        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mBannerContainer = findViewById(R.id.adcontent);
    }

    private void initData() {
        String version = getVersionName();
        Log.i(TAG, "version is " + version);
        // The label is the app_name string resource, then a space, then the version name read from
        // the package manager.
        mCurrentVersionTextView.setText(this.getResources().getString(R.string.app_name) + " " + version);
    }

    private String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no optional package details, since only versionName is read.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the back image registers this listener, so a click from any other view id is
        // ignored.
        if (id == R.id.go_back_imageView) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad reloads on every resume, so coming back to this screen builds a fresh banner
        // instead of keeping the old one.
        if (Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    ////////////////// BANNER ///////////////////
    /**
     * 创建Banner广告，替换掉之前的Banner广告
     */
    private UnifiedBannerView getBanner() {
        // Removing and destroying the old banner before creating a new one keeps at most one
        // banner in the container.
        if (this.mUnifiedBannerView != null) {
            this.mBannerContainer.removeView(this.mUnifiedBannerView);
            this.mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_POS_ID", this);
        // The container gets the banner with explicit layout params, so its size does not depend
        // on the ad content.
        this.mBannerContainer.addView(this.mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return this.mUnifiedBannerView;
    }

    /**
     * banner宽为屏幕宽，宽高比为6.4:1
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Height is the display width divided by 6.4, rounded. For example, a 1080 px wide display
        // gives 1080 / 6.4 = 168.75, which becomes a 169 px tall banner.
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    /**
     * 广告露出
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    /**
     * 广告被用户关闭
     */
    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    /**
     * 当广告点击触发应用进入后台时回调
     */
    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    /**
     * 当广告点击打开action后回调
     */
    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    /**
     * 当广告点击打开action后关闭触发回调
     */
    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    /**
     * 广告请求失败
     * @param error value of error
     */
    @Override
    public void onNoAD(AdError error) {
        // Formats the numeric error code and message with the default locale so failed loads can
        // be told apart in the log.
        String log = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
        Log.e(TAG, log);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放Banner广告相关资源
        if (this.mBannerContainer != null) {
            // Detaches the banner from the container before destroying it. Clearing the field
            // stops anything later from reaching a destroyed view.
            this.mBannerContainer.removeAllViews();
            if (this.mUnifiedBannerView != null) {
                this.mUnifiedBannerView.destroy();
                this.mUnifiedBannerView = null;
            }
        }
        // System.gc() only asks the runtime for a collection; it does not force one.
        System.gc();
    }

    /**
     * Left empty; this screen does nothing when pointer capture changes.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
