/*
 * Shows a full-screen splash ad and then moves on to the next screen, with a timer as a fallback.
 * onCreate posts a delayed MSG_GO_MAIN message and requests the ad with the same AD_TIME_OUT. The
 * first to run among the timer, onError, onTimeout and onSplashAdLoad sets mHasLoaded, so the rest
 * return without acting. A loaded ad's view is placed in mSplashContainer, and its skip or
 * countdown end leads to MainTabActivity; an error or request timeout goes to SplashActivity
 * instead. If the activity is stopped and then resumed, it skips any remaining ad and goes
 * straight to the main screen.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.tools.toutiaoAD.TTAdManagerHolder;
import com.bralera.rubbish.app.tools.toutiaoAD.WeakHandler;

/**
 * This activity used to show ad
 */
public class CSJSplashActivity extends Activity implements WeakHandler.IHandler {
    private static final String TAG = "CSJSplashActivity";

    /**
     * Ad container
     */
    private FrameLayout mSplashContainer = null;

    /**
     * 开屏广告加载超时时间(ms)
     */
    private static final int AD_TIME_OUT = 5000;
    /**
     * The what value of the timeout message. handleMsg acts on no other value.
     */
    private static final int MSG_GO_MAIN = 1;

    /**
     * Carries the delayed timeout message back to handleMsg through the IHandler interface.
     * Removing its callbacks and messages cancels that timer.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * Set in onStop. While it is true, the next onResume leaves for the main screen instead of
     * staying on the splash.
     */
    private boolean mForceGoMain;
    private TTAdNative mTTAdNative;
    /**
     * One-shot guard shared by the timer and all three load callbacks. Whichever runs first sets
     * it, so only one of them ever navigates.
     */
    private boolean mHasLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuanshanjia_splash);
        // The container starts empty and receives the ad's splash view once onSplashAdLoad
        // supplies one.
        mSplashContainer = findViewById(R.id.splash_container);
        //step2:创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //在开屏的时候添加倒计时
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        // Pending messages are removed first so the timeout cannot open the main screen a second
        // time after this call has already done so.
        if (mForceGoMain) {
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop sets the flag, whatever caused it, so returning to this activity always ends
        // the splash.
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //step3:创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // A callback after the timer already left this screen does nothing.
                if (mHasLoaded) {
                    return;
                }
                mHasLoaded = true;
                // A failed request falls back to SplashActivity, not the tabbed screen. The
                // container is emptied before finish.
                Intent intent = new Intent(CSJSplashActivity.this, SplashActivity.class);
                startActivity(intent);
                mSplashContainer.removeAllViews();
                finish();
            }

            @Override
            @MainThread
            public void onTimeout() {
                // The SDK's own timeout for this request, set by the AD_TIME_OUT argument below,
                // takes the same fallback path as an error.
                if (mHasLoaded) {
                    return;
                }
                mHasLoaded = true;

                Intent intent = new Intent(CSJSplashActivity.this, SplashActivity.class);
                startActivity(intent);
                mSplashContainer.removeAllViews();
                finish();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                if (mHasLoaded) {
                    return;
                }
                mHasLoaded = true;
                // An ad has arrived, so the fallback timer is cancelled. From here on, only the
                // ad's own callbacks move the user on.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // When the ad gives no view there is nothing to show, so it goes straight to
                // MainTabActivity. The interaction listener is still attached afterwards.
                if (view != null) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        showToast("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        showToast("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        showToast("开屏广告跳过");
                        // Both skip and countdown end lead to the main screen, while clicks and
                        // shows only log, because showToast has an empty body.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        showToast("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                //如果是下载类型的广告，可以注册下载状态回调监听
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Limits the downloading message to the first progress callback. Pause and
                        // failure show their message every time they fire.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);

    }

    /**
     * The body is empty, so every showToast call in this class has no visible effect.
     */
    private void showToast(String msg) {
    }

    /**
     * The single exit to the tabbed screen. finish removes the splash, so pressing Back from the
     * main screen does not return here.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(CSJSplashActivity.this, MainTabActivity.class);
        startActivity(intent);
        mSplashContainer.removeAllViews();
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                // The jump only happens when no load callback has arrived yet. Any callback sets
                // mHasLoaded and turns this into a no-op; the jump sets it too, so that a callback
                // arriving later does nothing.
                if (!mHasLoaded) {//超时后广告接口仍未返回，则直接跳到主页面，避免一直在开屏界面等待
                    mHasLoaded = true;
                    showToast("广告已超时，跳到主页面");
                    goToMainActivity();
                }
                break;
            default:
                break;
        }
    }
}
