/*
 * Shows a fixed privacy policy layout without a title bar and closes itself when the back image is
 * tapped.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bralera.rubbish.app.R;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {

    private ImageView mBackImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_back_imageView) {
            // finish returns to whichever screen started this one.
            finish();
        }
    }
}
