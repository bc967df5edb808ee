/*
 * Wraps the ad SDK's start-up and access. init configures it with the app id and the app's display
 * name, and get returns the SDK's manager, so init has to run first; MyApplication.onCreate calls
 * it.
 */
package com.bralera.rubbish.app.tools.toutiaoAD;

import android.content.Context;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.constants.Constants;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲SDK的初始化与管理
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(Constants.CHUANSHANJIA_AD_APP_ID)
                .appName(context.getString(R.string.app_name))
                .build());
    }
}
