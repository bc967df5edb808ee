/*
 * Shows the result of a rubbish image recognition. It reads a JSON result string passed in the
 * launching intent, turns each entry of its "result" array into a list row, and opens
 * SearchRubbishActivity with the keyword of a tapped row. onCreate must run initView before
 * initData, because parsing fills an adapter on the list view that initView finds. The banner
 * calls after them also need the ad containers and ad loader set up there. When Tools.isShowAd()
 * is true it loads a GDT banner and a CSJ banner, and sometimes a CSJ interstitial; onDestroy
 * dismisses the donation prompt and releases every ad object it holds.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.adapter.RecognAdvancedAdapter;
import com.bralera.rubbish.app.dialog.MessageDialog;
import com.bralera.rubbish.app.model.AdvancedResultModel;
import com.bralera.rubbish.app.tools.AlipayUtil;
import com.bralera.rubbish.app.tools.LoadProgress;
import com.bralera.rubbish.app.tools.Tools;
import com.bralera.rubbish.app.tools.toutiaoAD.DislikeDialog;
import com.bralera.rubbish.app.tools.toutiaoAD.TTAdManagerHolder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own list-item listener, back-button listener and GDT banner listener, so it
 * passes itself as `this` to each of them.
 */
public class RecRubbishActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener, UnifiedBannerADListener {
    private static final String TAG = "RecRubbishActivity";

    private ImageView mBackImageView = null;

    /**
     * Raw JSON from the intent extra; it stays empty when the extra is missing.
     */
    private String mResult = "";
    private String mImagePath = "";

    private ListView mResultListView = null;

    /**
     * The same list instance is handed to the adapter, so a row position minus the header count is
     * an index into it; after initData it always holds at least one item.
     */
    private ArrayList<AdvancedResultModel> resultModels = null;
    private RecognAdvancedAdapter mRecognAdvancedAdapter = null;

    /**
     * Kept as a field so both dialog buttons and onDestroy can dismiss the prompt shown by
     * onResume.
     */
    private Dialog mAwardDialog = null;
    private Dialog mLoadProgressDialog = null;
    /**
     * Created in initView on the main thread, so its messages are handled on that thread's looper.
     */
    private MyHandler mMyHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rec_rubbish);
        // 界面初始化
        initView();
        // 数据初始化
        initData();
        if (Tools.isShowAd()) {
            getBanner().loadAD();
            addTTBannerAd();
            // nextInt(5) returns 0 to 4, so the interstitial is requested on about one creation in
            // five.
            int index = (new Random().nextInt(5));
            if (index == 3) {
                showCSJInsertAD();
            }
        }
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mResultListView = findViewById(R.id.result_listview);

        // Built once here and only shown or dismissed later through MyHandler messages.
        mLoadProgressDialog = LoadProgress.
                createDialog(this, this.getString(R.string.dealing));

        mMyHandler = new MyHandler();

        /*穿山甲广告*/
        mBannerContainer = this.findViewById(R.id.adcontent);
        // This container receives the rendered CSJ banner view, and the ad loader created next is
        // shared by the banner and interstitial requests.
        mTTBannerContainer = this.findViewById(R.id.tt_banner_container);
        // 创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void initData() {
        resultModels = new ArrayList<>();
        // 获取上个页面传入的数据
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing key yields "", which new JSONObject rejects with a JSONException; that is
            // caught below and leaves the list empty.
            mResult = getIntent().getExtras().
                    getString("PREFERENCES_GLOBAL_COMMON_RESULT", "");
            Log.i(TAG, "mResult is " + mResult);
            // JSON 解析
            try {
                JSONObject jsonObject = new JSONObject(mResult);
                // optJSONArray returns null when "result" is absent or is not an array, which
                // leads to the branch below.
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AdvancedResultModel model = new AdvancedResultModel();
                        // An item may come without baike_info; its fields are then left empty.
                        JSONObject baikeInfo = jsonArray.optJSONObject(i).optJSONObject("baike_info");
                        if (baikeInfo == null) {
                            baikeInfo = new JSONObject();
                        }
                        // name
                        model.setKeyword(jsonArray.optJSONObject(i).optString("keyword", ""));
                        // score
                        model.setSimilar_score(jsonArray.optJSONObject(i).optString("score", ""));
                        // 描述
                        model.setSimilar_description(baikeInfo.optString("description", ""));
                        // 百科链接
                        model.setSimilar_baike_url(baikeInfo.optString("baike_url", ""));
                        // 图片链接
                        model.setSimilar_image_url(baikeInfo.optString("image_url", ""));
                        resultModels.add(model);
                    }
                }else{
                    // finish() does not return from this method, so the rest still runs; with an
                    // empty list the check further down also adds the placeholder row.
                    Toast.makeText(this,"抱歉未能正确识别",Toast.LENGTH_SHORT).show();
                    this.finish();
                }
            } catch (JSONException e) {
                // A parse failure is only logged; resultModels then stays empty and the
                // placeholder row below is used.
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
            // 拍照图片
            mImagePath = getIntent().getExtras().
                    getString("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", "");
            Log.i(TAG, "mImagePath is " + mImagePath);
        }

        // Guarantees one row, for example when the extra is missing or unparsable, so the list and
        // onItemClick never work on an empty list. The row shows keyword "未知" with score "0.00".
        if(resultModels.size() < 1){
            Toast.makeText(this,"抱歉未能正确识别",Toast.LENGTH_SHORT).show();
            AdvancedResultModel model = new AdvancedResultModel();
            model.setKeyword("未知");
            model.setSimilar_score("0.00");
            resultModels.add(model);
        }

        // The adapter is built on resultModels itself, so changing that list later also changes
        // what the adapter shows.
        mRecognAdvancedAdapter = new RecognAdvancedAdapter(this, resultModels);
        // 初始化适配器
        mResultListView.setAdapter(mRecognAdvancedAdapter);
        mResultListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come before data rows; with one header, tapping position 3 gives index 2,
        // and tapping the header gives index -1.
        int index = position - mResultListView.getHeaderViewsCount();
        if (resultModels.isEmpty()) {
            return;
        }
        // The range check drops header taps (negative index) and any position past the data.
        if (resultModels.size() > index && index > -1) {
            AdvancedResultModel model = resultModels.get(index);
            if (model != null) {
                // 获取识别结果
                String rec_name = model.getKeyword();

                // 跳转到详情页面
                Intent searchRubbishIntent = new Intent(RecRubbishActivity.this, SearchRubbishActivity.class);
                // Only the keyword is passed on, and SearchRubbishActivity reads it under this
                // key; for the placeholder row the keyword is "未知".
                searchRubbishIntent.putExtra("PREFERENCES_GLOBAL_REC_RESULT_NAME", rec_name);
                startActivity(searchRubbishIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_back_imageView) {
            finish();
        }
    }

    /**
     * The activity has become visible (it is now "resumed").
     */
    @Override
    protected void onResume() {
        super.onResume();
        // nextInt(30) makes the prompt appear on about one resume in thirty, which includes coming
        // back from SearchRubbishActivity.
        int index = (new Random().nextInt(30));
        if (index == 3) {
            // The returned dialog is stored before any button can be pressed, so the listeners
            // read the field when they are clicked rather than when they are built.
            mAwardDialog = MessageDialog.
                    show(RecRubbishActivity.this,
                            "感谢您的使用，为了帮助我们更好的开发APP，可以给程序员哥哥点打赏吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mAwardDialog != null) {
                                        mAwardDialog.dismiss();
                                    }
                                }
                            }, R.string.button_no_award,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mAwardDialog != null) {
                                        mAwardDialog.dismiss();
                                    }
                                    // The prompt is closed first, so it is not left over the app
                                    // when Alipay opens.
                                    gotoAReward();
                                }
                            }, R.string.button_award);
        }
    }

    private void gotoAReward() {
        // Alipay is launched only when its client is installed; otherwise a toast says the reward
        // cannot be given.
        if (AlipayUtil.hasInstalledAlipayClient(this)) {
            AlipayUtil.startAlipayClient(this, "ALIPAY_PAYMENT_CODE");
        } else {
            Toast.makeText(this,
                    "未检测到支付宝，无法实现打赏功能",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 广点通
     */
    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;


    /**
     * Each call replaces the banner: the old view is taken out of the container and destroyed
     * before a new one is made, added and returned for loadAD.
     */
    private UnifiedBannerView getBanner() {
        // 移除重载
        if (this.mUnifiedBannerView != null) {
            this.mBannerContainer.removeView(mUnifiedBannerView);
            this.mUnifiedBannerView.destroy();
        }
        // Passing this makes the activity's UnifiedBannerADListener methods below receive the
        // banner's events, including onNoAD.
        this.mUnifiedBannerView = new UnifiedBannerView(this,
                "GDT_BANNER_POS_ID", this);
        // 60 is passed to the SDK as the banner's refresh interval.
        this.mUnifiedBannerView.setRefresh(60);
        this.mBannerContainer.addView(this.mUnifiedBannerView,
                this.getUnifiedBannerLayoutParams());
        return this.mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the screen width with a 6.4:1 ratio; on a 1080-pixel-wide screen the
        // height is round(168.75) = 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG,
                String.format(Locale.getDefault(),
                        "无广告, 代码: %d, 原因: %s", adError.getErrorCode(),
                        adError.getErrorMsg()));
        // When GDT has no ad, the CSJ banner is requested again; addTTBannerAd clears its
        // container first, so nothing is stacked.
        addTTBannerAd();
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
    /*
     * 以下内容为穿山甲banner
     */

    private TTAdNative mTTAdNative;
    private FrameLayout mTTBannerContainer;
    private TTNativeExpressAd mTTBannerAd;
    /**
     * Clears the CSJ banner container, then asks for up to two express banners; the view only
     * reaches the container in onRenderSuccess.
     */
    private void addTTBannerAd(){
        mTTBannerContainer.removeAllViews();
        // Width 640 with height 0 gives the expected express view size; the two-ad count lets
        // onNativeExpressAdLoad choose one at random.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("CSJ_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size
                .setImageAcceptedSize(640, 320 )//期望模板广告的图片尺寸
                .build();
        // 请求banner广告，对回调的广告作渲染处理
        this.mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "load error : " + i + ", " + s);
                // On a load error the container is emptied, so no earlier banner is left showing.
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // nextInt(ads.size()) picks a valid index; with two ads it is 0 or 1.
                int adrandom = new Random().nextInt(ads.size());
                // The banner shown before and the ad not picked are released.
                if (mTTBannerAd != null) {
                    mTTBannerAd.destroy();
                }
                mTTBannerAd = ads.get(adrandom);
                for (TTNativeExpressAd ad : ads) {
                    if (ad != mTTBannerAd) {
                        ad.destroy();
                    }
                }
                // The listeners must be bound before render(), because render success is reported
                // through them.
                bindBannerAdListener(mTTBannerAd);
                mTTBannerAd.render();
            }
        });
    }

    /**
     * Sets up the CSJ banner so a successful render replaces the container contents and a dislike
     * choice removes it; download callbacks are added only for download-type ads.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad) {
        //设置广告互动监听回调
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
                Log.e("ExpressView","render fail ");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView","render suc ");
                Log.i(TAG, "渲染成功");
                // Removing old views first keeps a single banner in the container after repeated
                // loads.
                mTTBannerContainer.removeAllViews();
                mTTBannerContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeBannerAd(ad, false);
        //设置下载的回调监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Ads whose interaction type is not download returned at the check above and get no
        // download listener.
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
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }
        });
    }

    /**
     * With customStyle true the app's DislikeDialog lists the ad's filter words, and the method
     * returns early when there are none. Otherwise the SDK's default dislike popup is used; in
     * both cases choosing a reason empties the banner container.
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(RecRubbishActivity.this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    Log.i(TAG, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mTTBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(RecRubbishActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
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
     * The interstitial ad is kept in a field so its render callback can show it and onDestroy can
     * destroy it.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * Requests one 640x320 interstitial express ad; it is rendered on load and shown only after
     * rendering succeeds.
     */
    private void showCSJInsertAD(){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("CSJ_INSERT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640,320) //期望模板广告view的size
                .setImageAcceptedSize(640, 320 )//期望模板广告的图片尺寸
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "loadInteractionExpressAd onError: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, since the request asked for one.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.i(TAG, "bindAdListener onAdDismiss, 广告关闭");
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "bindAdListener onAdClicked, 广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "bindAdListener onAdShow, 广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "bindAdListener onRenderFail: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "bindAdListener onRenderSuccess, 渲染成功");
                // Showing needs this activity as its host and reads the field, which holds the ad
                // that was just rendered.
                mTTAd.showInteractionExpressAd(RecRubbishActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing the award prompt here keeps its window from outliving the activity.
        super.onDestroy();
        // 关闭打赏弹框
        if (mAwardDialog != null) {
            mAwardDialog.dismiss();
        }
        // Only the kept CSJ banner is destroyed here; the ads that were not picked were already
        // destroyed when they loaded.
        if(mTTBannerAd != null){
            mTTBannerAd.destroy();
        }
        // The GDT view is removed from the container before it is destroyed, and the field is then
        // cleared.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        if(mTTAd != null){
            mTTAd.destroy();
        }
    }


    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // It switches on arg1 rather than what: 1000 shows the progress dialog and 1001 hides
            // it; any other value does nothing.
            switch (msg.arg1) {
                case 1000:
                    // The dialog is not shown once the activity is finishing, because its window
                    // would outlive the activity.
                    if (!RecRubbishActivity.this.isFinishing()) {
                        if (mLoadProgressDialog != null) {
                            mLoadProgressDialog.show();
                        }
                    }
                    break;
                case 1001:
                    // isShowing() stops a dismiss call on a dialog that was never shown or is
                    // already closed.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
