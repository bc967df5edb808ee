/*
 * Runs a garbage-sorting quiz screen: a worker thread fetches one item from a web API, shows its
 * name and saves it to Bmob, and the user taps one of four category views to see whether the guess
 * matches. The fetch posts arg1 1000 and 1001 messages to MyHandler, which shows and hides a
 * progress dialog on the UI thread. The category label set by the fetch is the state that onClick
 * compares against, so the label strings in gotoGetData and onClick must stay identical. When ads
 * are enabled, a TT express banner and a GDT banner load into separate containers, and a TT banner
 * that renders clears both before showing itself.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.model.RubbishAnsList;
import com.bralera.rubbish.app.network.HttpUtil;
import com.bralera.rubbish.app.tools.LoadProgress;
import com.bralera.rubbish.app.tools.Tools;
import com.bralera.rubbish.app.tools.toutiaoAD.DislikeDialog;
import com.bralera.rubbish.app.tools.toutiaoAD.TTAdManagerHolder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RubbishTestActivity extends Activity implements View.OnClickListener, UnifiedBannerADListener {
    private static final String TAG = "RubbishTestActivity";
    private TextView mTikuTextView = null;
    private TextView mNameTextView = null;
    /**
     * Name of the current quiz item; written on the fetch thread and read on the UI thread for the
     * name view and the saved record.
     */
    private String mRubbishName = "";
    /**
     * Category label derived from mType. onClick judges a guess by exact string equality against
     * it. Before the first successful fetch it is empty, so any tap shows the wrong message with
     * no label.
     */
    private String mRubbishType = "";
    private TextView mKehuishouTextView = null;
    private TextView mYouhaiTextView = null;
    private TextView mShiTextView = null;
    private TextView mGanTextView = null;
    private TextView mAnswerTextView = null;
    /**
     * Progress dialog, shown and hidden only through MyHandler messages 1000 and 1001.
     */
    private Dialog mLoadProgressDialog = null;
    /**
     * Created in initData on the UI thread, so its messages are handled on the main looper even
     * when they are sent from worker threads.
     */
    private MyHandler mMyHandler = null;
    private Button mNextBtn = null;
    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always shows it.
     */
    private long exitTime = 0;
    private int mType;//1.有害垃圾； 0、可回收垃圾 ；2、厨余（湿）垃圾；3、其他（干）垃圾
    private TTAdNative mTTAdNative;
    private FrameLayout mTTBannerContainer;
    /**
     * The one TT ad kept from a load; the ads not picked are destroyed at once, and this one is
     * destroyed in onDestroy.
     */
    private TTNativeExpressAd mTTBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rubbish_test);
        // initView runs first because the fetch started by initData later writes to the name and
        // answer views, and the TT loader needs mTTAdNative.
        initView();
        initData();
        // Both ad networks load only when Tools.isShowAd() allows it; if the TT banner renders, it
        // replaces the GDT banner.
        if (Tools.isShowAd()) {
            //加载TT广告
            addTTBannerAd();
            //加载GDT广告
            getBanner().loadAD();
        }
    }

    private void initView() {
        mTikuTextView = findViewById(R.id.tiku_tv);
        mTikuTextView.setOnClickListener(this);
        mNameTextView = findViewById(R.id.rubbish_name_tv);
        mKehuishouTextView = findViewById(R.id.kehuishou_tv);
        mKehuishouTextView.setOnClickListener(this);
        mYouhaiTextView = findViewById(R.id.youhai_tv);
        mYouhaiTextView.setOnClickListener(this);
        mShiTextView = findViewById(R.id.shi_tv);
        mShiTextView.setOnClickListener(this);
        mGanTextView = findViewById(R.id.gan_tv);
        mGanTextView.setOnClickListener(this);
        mAnswerTextView = findViewById(R.id.answer_tv);
        mNextBtn = findViewById(R.id.next_btn);
        mNextBtn.setOnClickListener(this);
        mBannerContainer = this.findViewById(R.id.adcontent);
        mTTBannerContainer = this.findViewById(R.id.tt_banner_container);
        // Ad loader bound to this activity; addTTBannerAd uses it from a worker thread.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void initData() {
        // The dialog is created before the handler and the fetch, so message 1000 finds it
        // non-null.
        mLoadProgressDialog = LoadProgress.createDialog(RubbishTestActivity.this
                , this.getString(R.string.dealing));
        mMyHandler = new MyHandler();
        gotoGetData();
    }

    /**
     * Shows the dialog, then fetches one item on a new thread. On code 200 it takes the first
     * newslist entry, maps its type to a label, and on the UI thread shows the name, hides the
     * last answer and saves the item. Each call starts a fresh thread, so the Next button can run
     * it again.
     */
    private void gotoGetData() {
        // Message 1000 is queued before the thread starts, so the dialog shows while the request
        // runs.
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking request, so it runs off the UI thread. An empty result is
                // only logged, and then the dialog is hidden.
                String result = HttpUtil.GetRequest(RubbishTestActivity.this,
                        "http://api.tianapi.com/txapi/anslajifenlei/index?key=YOUR_TIANAPI_KEY");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        //网络请求结果
                        if (jsonObject.optInt("code", 0) == 200) {
                            // Only the first entry is used. optInt returns 0 when type is missing,
                            // and 0 maps to the recyclable label.
                            JSONArray jsonArray = jsonObject.optJSONArray("newslist");
                            mRubbishName = jsonArray.optJSONObject(0).optString("name", "");
                            mType = jsonArray.optJSONObject(0).optInt("type");
                            // For example, type 2 sets the kitchen (wet) label, so only a tap on
                            // shi_tv counts as right. A type outside 0 to 3 leaves mRubbishType at
                            // its previous value.
                            if (mType == 0) {
                                mRubbishType = "可回收垃圾";
                            } else if (mType == 1) {
                                mRubbishType = "有害垃圾";
                            } else if (mType == 2) {
                                mRubbishType = "厨余(湿)垃圾";
                            } else if (mType == 3) {
                                mRubbishType = "其他(干)垃圾";
                            }
                            // View updates and the save go through runOnUiThread because this code
                            // runs on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mNameTextView.setText(mRubbishName);
                                    // Hiding the answer view clears the result shown for the
                                    // previous item.
                                    mAnswerTextView.setVisibility(View.INVISIBLE);
                                    gotoUpdateBmob();
                                }
                            });
                        } else {
                            // For any other code, the server msg is logged and toasted, and the
                            // name view keeps the old item.
                            String errMsg = jsonObject.optString("msg", "");
                            Log.e(TAG, errMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RubbishTestActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        //关闭等待动画
                        Message msg = new Message();
                        msg.arg1 = 1001;
                        mMyHandler.sendMessage(msg);
                        Message message = new Message();
                        message.arg1 = 1001;
                        mMyHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "服务器无结果返回");
                }
                // This 1001 is also reached after an empty result or a JSON parse error, so the
                // dialog is hidden in those cases too.
                Message message = new Message();
                message.arg1 = 1001;
                mMyHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Saves the current name and type as a new RubbishAnsList row with an empty explain. The
     * fields are read when the thread runs, and the done callback is empty, so a failed save is
     * not reported.
     */
    private void gotoUpdateBmob() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RubbishAnsList rubbish = new RubbishAnsList();
                rubbish.setName(mRubbishName);
                rubbish.setType(mType);
                rubbish.setExplain("");
                rubbish.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {

                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // tiku_tv opens the list screen, the four category views check a guess, and next_btn
        // fetches a new item.
        switch (v.getId()) {
            case R.id.tiku_tv:
                Intent intent = new Intent(RubbishTestActivity.this, RubbishListByClassActivity.class);
                intent.putExtra("PREFERENCES_GLOBAL_CLASS_RUBBISH_TYPE", 4);
                startActivity(intent);
                break;

            case R.id.kehuishou_tv:
                // Each category case compares its own label with mRubbishType and then sets the
                // right or wrong text and color. The label must match the one set in gotoGetData
                // character for character, brackets included.
                if (mRubbishType.equals("可回收垃圾")) {
                    mAnswerTextView.setText("答对啦！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_right));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                } else {
                    mAnswerTextView.setText("答错了！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_wrong));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.youhai_tv:
                if (mRubbishType.equals("有害垃圾")) {
                    mAnswerTextView.setText("答对啦！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_right));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                } else {
                    mAnswerTextView.setText("答错了！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_wrong));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.shi_tv:
                if (mRubbishType.equals("厨余(湿)垃圾")) {
                    mAnswerTextView.setText("答对啦！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_right));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                } else {
                    mAnswerTextView.setText("答错了！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_wrong));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.gan_tv:
                if (mRubbishType.equals("其他(干)垃圾")) {
                    mAnswerTextView.setText("答对啦！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_right));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                } else {
                    mAnswerTextView.setText("答错了！是：" + mRubbishType);
                    mAnswerTextView.setBackgroundColor(getResources().getColor(R.color.color_wrong));
                    mAnswerTextView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.next_btn:
                // A new item can be fetched without answering; the answer view is hidden only once
                // that fetch succeeds.
                gotoGetData();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Loads TT express banners on a worker thread, keeps one at random, binds its listeners and
     * renders it. The view reaches the screen only in onRenderSuccess.
     */
    private void addTTBannerAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_TT_BANNER_CODE_ID")
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setExpressViewAcceptedSize(640f,0)
                        .setImageAcceptedSize(640,320)
                        .build();
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "load error : " + code + ", " + message);
                        // On a load failure, clears any TT view on the UI thread and leaves the
                        // GDT banner in its own container.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTTBannerContainer.removeAllViews();
                            }
                        });
                    }
                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        Random random = new Random();
                        // nextInt(size) yields 0 to size-1; with two ads it picks 0 or 1, and the
                        // loop below destroys the other one.
                        int position = random.nextInt(ads.size());
                        mTTBannerAd = ads.get(position);
                        // The ad not picked is released.
                        for (TTNativeExpressAd ad : ads) {
                            if (ad != mTTBannerAd) {
                                ad.destroy();
                            }
                        }
                        // Listeners are bound before rendering so that the result reaches
                        // onRenderSuccess, the only place the TT view is added.
                        bindBannerAdListener(mTTBannerAd);
                        //渲染广告
                        mTTBannerAd.render();
                    }
                });
            }
        }).start();
    }
    /**
     * Sets the express interaction callbacks and the default dislike flow. Only for download-type
     * ads does it also attach a listener that logs download progress.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
            }
            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail ");
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //渲染成功
                Log.i("ExpressView", "render suc ");
                Log.i(TAG, "渲染成功");
                // Both containers are cleared, so the TT banner replaces the GDT one instead of
                // showing beside it.
                mTTBannerContainer.removeAllViews();
                mBannerContainer.removeAllViews();
                mTTBannerContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeBannerAd(ad, false);

        // Ads that are not download-type need no download listener, so the method stops here for
        // them.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载暂停，点击继续");
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击重新下载");
            }
            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }
        });
    }
    /**
     * 设置广告的不喜欢
     * @param ad
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        // When customStyle is true, a DislikeDialog is built from the ad's filter words and the
        // method returns. The only caller passes false, so the default template dislike is used.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // Without filter words there is nothing to list, so no dislike dialog is attached.
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Log.i(TAG, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mTTBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Only the TT container is cleared; the GDT container was already emptied in
                // onRenderSuccess.
                Log.i(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "点击取消");
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * 获取一个Banner对象
     */
    private UnifiedBannerView getBanner() {
        // Any earlier banner is detached and destroyed before a new one is made, so the container
        // holds at most one GDT view.
        if (this.mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        // The view is added to the container before onCreate calls loadAD on it.
        mBannerContainer.addView(this.mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /**
     * 获取Banner窗口尺寸。注意，这里的单位是px。
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Width is the screen width in px and height is width / 6.4; a 1080 px wide screen gives
        // round(168.75) = 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError error) {
        // Called when GDT returns no ad; it is only logged.
        Log.e(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home is a two-press exit. A press more than 2000 ms after the last toast shows
        // the toast again and resets the time, and a press within 2000 ms finishes. For example, a
        // press at 10000 ms and then one at 11500 ms gives a gap of 1500, so the activity
        // finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the key, so the first press does not leave the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();  // 防止内存泄露
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();   // 回收，否则可能内存泄露
                mUnifiedBannerView = null;
            }
        }
        // Destroys the TT ad kept in onNativeExpressAdLoad; the ads not picked were destroyed at
        // load time.
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
        System.gc();
    }

    /**
     * Runs on the main looper, so it can show and dismiss the dialog for messages sent from the
     * fetch thread. Messages are told apart by arg1, and values other than 1000 and 1001 are
     * ignored.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                // 显示等待动画
                case 1000:
                    if (mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                // 关闭等待动画
                case 1001:
                    // The isShowing check means a 1001 that arrives after the dialog is closed
                    // does nothing.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
