/*
 * Shows the user agreement and records the user's choice through GlobalInfo.setAgreeUserConceal.
 * Agreeing stores true and finishes this screen. Declining needs a second confirmation, after
 * which false is stored and the task's activities are closed. The back arrow and the Back key do
 * not simply leave; they open a dialog asking the user to choose, and its decline option leads to
 * the same confirmation. mTipsDialog always refers to the most recently shown dialog, so each
 * listener dismisses the dialog it belongs to.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.constants.GlobalInfo;
import com.bralera.rubbish.app.dialog.MessageDialog;

public class UserConcealActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UserConcealActivity";
    private ImageView mBackImageView = null;
    private TextView mPrivacyPolicyTv = null;
    private Button mAgreeButton = null;
    private Button mNoAgreeButton = null;

    /**
     * Shared by every dialog here; it is reassigned whenever a new dialog is shown, including from
     * inside another dialog's listener.
     */
    private Dialog mTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_conceal);
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mPrivacyPolicyTv = findViewById(R.id.privacy_policy_tv);
        mPrivacyPolicyTv.setOnClickListener(this);

        mAgreeButton = findViewById(R.id.agree_btn);
        mAgreeButton.setOnClickListener(this);

        mNoAgreeButton = findViewById(R.id.no_agree_btn);
        mNoAgreeButton.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                // First step of a two-step exit: one listener opens the decline confirmation, and
                // the other records agreement and finishes.
                mTipsDialog = MessageDialog.show(this, "请选择是否同意用户协议？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first dialog must be dismissed before mTipsDialog is overwritten
                        // with the confirmation; otherwise its reference is lost and it stays on
                        // screen.
                        if (mTipsDialog != null) {
                            mTipsDialog.dismiss();
                        }
                        mTipsDialog = MessageDialog.show(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling the confirmation only closes it; nothing is stored,
                                // and the agreement screen remains.
                                if (mTipsDialog != null) {
                                    mTipsDialog.dismiss();
                                }
                            }
                        }, R.string.button_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) {
                                    mTipsDialog.dismiss();
                                }
                                GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, false);
                                finish();
                                // finish() closes this screen, and finishAffinity() also finishes
                                // the activities below it in the task that share its affinity, so
                                // the user does not drop back to an earlier screen.
                                finishAffinity();
                            }
                        }, R.string.button_sure);
                    }
                }, R.string.button_not_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) {
                            mTipsDialog.dismiss();
                        }
                        // Agreeing from the dialog has the same effect as the agree button: it
                        // stores true and returns to the previous screen.
                        GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, true);
                        finish();
                    }
                }, R.string.button_agree);

                break;

            case R.id.privacy_policy_tv:
                // Opened on top without a result; closing it returns here with the choice still
                // pending.
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;

            case R.id.agree_btn:
                GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, true);
                finish();
                break;

            case R.id.no_agree_btn:
                // Declining needs confirming: cancel keeps the user here, while confirm stores
                // false and closes the task's activities.
                mTipsDialog = MessageDialog.show(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) {
                            mTipsDialog.dismiss();
                        }
                    }
                }, R.string.button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) {
                            mTipsDialog.dismiss();
                        }
                        GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, false);
                        finish();
                        finishAffinity();
                    }
                }, R.string.button_sure);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            // Returning true below consumes the key event, so Back does not finish the activity
            // directly; the same choice dialog as the back arrow is shown instead.
            case KeyEvent.KEYCODE_BACK:

                mTipsDialog = MessageDialog.show(this, "请选择是否同意用户协议？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) {
                            mTipsDialog.dismiss();
                        }
                        // Same confirmation as the decline button, shown only after the first
                        // dialog has been dismissed.
                        mTipsDialog = MessageDialog.show(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) {
                                    mTipsDialog.dismiss();
                                }
                            }
                        }, R.string.button_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) {
                                    mTipsDialog.dismiss();
                                }
                                GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, false);
                                finish();
                                finishAffinity();
                            }
                        }, R.string.button_sure);
                    }
                }, R.string.button_not_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) {
                            mTipsDialog.dismiss();
                        }
                        GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, true);
                        finish();
                    }
                }, R.string.button_agree);

                break;

            default:
                // All other keys keep the default handling.
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
