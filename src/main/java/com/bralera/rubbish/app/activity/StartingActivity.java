/*
 * Decides where the app goes after its launch screen. It shows the version name, may ask for two
 * runtime permissions, then runs a Bmob query for the record flagged UseNow. It compares two
 * version numbers in that record with this build's version code and stores one boolean per device
 * brand group through GlobalInfo. gotoStart then reads those booleans together with the device
 * brand, opens either the splash screen or the main tabs, and finishes this activity. Each
 * permission path ends in start(), whether the permissions are granted, denied or skipped, so
 * navigation happens once the query callback returns.
 */
package com.bralera.rubbish.app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bralera.rubbish.app.MyApplication;
import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.constants.GlobalInfo;
import com.bralera.rubbish.app.dialog.PermissionDialog;
import com.bralera.rubbish.app.model.MakeMoney;
import com.bralera.rubbish.app.tools.AppPermissionUtil;
import com.bralera.rubbish.app.tools.LoadProgress;
import com.bralera.rubbish.app.tools.SystemUtil;
import com.bralera.rubbish.app.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class StartingActivity extends Activity {

    private static final String TAG = "StartingActivity";
    private TextView mCurrentVersionTextView = null;
    private Dialog mLoadProgressDialog = null;
    private Dialog mTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_starting);

        init();
    }

    /**
     * The progress dialog is built here but is only shown by start(), after any permission dialog
     * has been handled.
     */
    private void init() {
        mLoadProgressDialog = LoadProgress.createDialog(this, "正在初始化...");
        mCurrentVersionTextView = findViewById(R.id.current_version_textView);
        String appVersion = getVersionName();
        Log.i(TAG, "version is " + appVersion);
        mCurrentVersionTextView.setText("V" + appVersion);

        // Runtime permission prompts exist only from API 23; older versions grant permissions at
        // install, so the query starts at once. GlobalInfo's flag can also switch the prompt off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (GlobalInfo.getNeedCheckPermission(this)) {
                checkAndRequestPermission();
            } else {
                start();
            }
        } else {
            start();
        }
    }

    /**
     * Reads versionName from this package's own PackageInfo; the flags value 0 asks for no extra
     * information.
     */
    private String getVersionName() {
        // 包管理操作管理类
        PackageManager pm = getPackageManager();
        // 获取包的信息
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    private void start() {
        // Showing a dialog on an activity that is already finishing can fail, so the show is
        // skipped in that case; the query still runs.
        if (!isFinishing() && mLoadProgressDialog != null) {
            mLoadProgressDialog.show();
        }

        BmobQuery<MakeMoney> query = new BmobQuery<>();
        // Only records whose UseNow column is true are returned, and the first of them is used
        // below.
        query.addWhereEqualTo("UseNow", true);
        query.findObjects(new FindListener<MakeMoney>() {
            @Override
            public void done(List<MakeMoney> object, BmobException e) {
                // Dismissed before navigating so the dialog is not left attached to the finished
                // activity.
                if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                    mLoadProgressDialog.dismiss();
                }

                // On an error or an empty result, this run sets neither flag, and navigation still
                // proceeds.
                if (e == null && object != null && !object.isEmpty()) {
                    // A flag is false only when the stored version equals this build's code. For
                    // example, stored 12 and local 12 gives false, and the main tabs open. Stored
                    // 13 with local 12 gives true, and the splash screen opens.
                    if (object.get(0).getHuaWeiVersion() == Tools.getVersionCode()) {
                        GlobalInfo.setIsHuaWeiUp(StartingActivity.this, false);
                    } else {
                        GlobalInfo.setIsHuaWeiUp(StartingActivity.this, true);
                    }

                    if (object.get(0).getViVoVersion() == Tools.getVersionCode()) {
                        GlobalInfo.setIsViVoUp(StartingActivity.this, false);
                    } else {
                        GlobalInfo.setIsViVoUp(StartingActivity.this, true);
                    }
                }
                gotoStart();
            }
        });

    }

    private void gotoStart() {
        // Upper-casing makes the substring match ignore case, so a brand reported in lower or
        // mixed case still matches.
        String deviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
        if (deviceBrand.contains("HUAWEI") || deviceBrand.contains("HONOR")) {
            if (GlobalInfo.getIsHuaWeiUp(MyApplication.getContext())) {
                startActivity(new Intent(this, CSJSplashActivity.class));
            } else {
                startActivity(new Intent(this, MainTabActivity.class));
            }
        } else if (deviceBrand.contains("VIVO")) {
            if (GlobalInfo.getIsViVoUp(MyApplication.getContext())) {
                startActivity(new Intent(this, CSJSplashActivity.class));
            } else {
                startActivity(new Intent(this, MainTabActivity.class));
            }
        } else {
            // Devices outside the two matched brand groups always go through the splash screen,
            // whatever the stored flags say.
            startActivity(new Intent(this, CSJSplashActivity.class));
        }
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Only the two permissions below are checked; those not yet granted are collected, so an
        // empty list means there is nothing to ask.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            start();
        } else {
            // The dialog offers three actions: continue without asking, open the privacy policy,
            // or request both permissions. Each action dismisses the dialog first.
            mTipsDialog = PermissionDialog.show(this, getResources().getString(R.string.app_name) + "需要访问您如下权限<br/>【1】我们的APP集成了优量汇SDK（com.qq.e.union:union:4.310.1180）、穿山甲SDK（open_ad_sdk_V3.4.1.0）广告服务，需要访问您大致位置权限，目的是为您提供当地您更加感兴趣的广告以代替普通投放的广告<br/>【2】我们的APP集成了友盟统计SDK（com.umeng.umsdk:analytics:8.1.3、common:2.1.0）服务，需要读取您手机设备信息权限，目的是唯一标识用户，统计用户数量及日活数据<br/>了解权限详情请查看<font color='#FF0000'>《隐私政策》及《用户协议》</font>", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipsDialog != null) {
                        mTipsDialog.dismiss();
                    }
                    start();
                }
            }, R.string.permission_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipsDialog != null) {
                        mTipsDialog.dismiss();
                    }
                    Intent intent = new Intent(StartingActivity.this, PrivacyPolicyActivity.class);
                    // Request code 1000 is matched in onActivityResult, which re-runs this check
                    // and so shows the dialog again when the policy screen closes.
                    startActivityForResult(intent, 1000);
                }
            }, R.string.button_privacy_policy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipsDialog != null) {
                        mTipsDialog.dismiss();
                    }
                    // Both permissions are requested together, and start() runs on either outcome,
                    // so a denial does not stop the app from continuing.
                    AppPermissionUtil.requestPermissions(StartingActivity.this, new String[]{
                            android.Manifest.permission.READ_PHONE_STATE,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    }, new AppPermissionUtil.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.i(TAG, "已全部授权");
                            start();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Log.e(TAG, "没有授权，或者有一个权限没有授权");
                            start();
                        }
                    });
                }
            }, R.string.permission_sure);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored, so returning from the policy screen by any means
        // repeats the permission check.
        if (requestCode == 1000) {
            checkAndRequestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system delivers permission results to the activity, so they are passed on to
        // AppPermissionUtil, the helper that made the request, so that its listener gets called.
        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
