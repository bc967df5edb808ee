/*
 * Builds the waiting dialog: a title-less dialog that shows a message in the progress layout.
 * Callers create it once and call show and dismiss around background work. Unlike MessageDialog,
 * it stays cancelable.
 */
package com.bralera.rubbish.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.bralera.rubbish.app.R;

/**
 * 等待动画
 */
public class LoadProgress {

    /**
     * 创建等待对话框（未显示）
     */
    public static Dialog createDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_load_progress);
        ((TextView) dialog.findViewById(R.id.load_message_tv)).setText(message);
        return dialog;
    }
}
