/*
 * Forwards straight to MainTabActivity and finishes itself, so going back from the main tabs does
 * not return here; it never sets a layout.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 开屏广告没有展示时的过渡页，直接进入主页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }
}
