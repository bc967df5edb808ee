/*
 * Sets up process-wide state once when the app starts: it keeps the application context in a
 * static field, then initialises the Bmob backend and the ad SDK.
 */
package com.bralera.rubbish.app;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;

import com.bralera.rubbish.app.constants.Constants;
import com.bralera.rubbish.app.tools.toutiaoAD.TTAdManagerHolder;

public class MyApplication extends Application {

    private static Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //初始化Bmob
        Bmob.initialize(this, Constants.BOMB_PAY_APP_ID);
        //初始化穿山甲
        TTAdManagerHolder.init(this);
    }

    /**
     * Returns null until onCreate has run; Tools.getVersionCode and Tools.isShowAd both read it.
     */
    public static Context getContext() {
        return mContext;
    }
}
