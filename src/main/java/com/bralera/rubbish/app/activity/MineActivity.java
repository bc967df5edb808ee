/*
 * Menu screen that opens one of three pages, about, feedback or user agreement, depending on which
 * text view is tapped. Each page is started as a new activity on top of this one.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bralera.rubbish.app.R;

/**
 * 我的：关于、意见反馈、用户协议
 */
public class MineActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine);
        findViewById(R.id.about_tv).setOnClickListener(this);
        findViewById(R.id.suggest_tv).setOnClickListener(this);
        findViewById(R.id.user_conceal_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored; only the three views registered in onCreate send their
        // clicks to this listener.
        switch (v.getId()) {
            case R.id.about_tv:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.suggest_tv:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
            case R.id.user_conceal_tv:
                startActivity(new Intent(this, UserConcealActivity.class));
                break;
        }
    }
}
