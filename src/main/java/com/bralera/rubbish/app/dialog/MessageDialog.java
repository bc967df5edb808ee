package com.bralera.rubbish.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralera.rubbish.app.R;

/**
 * 提示框：一段文字，两个按钮
 */
public class MessageDialog {

    public static Dialog show(Context context, String message,
                              View.OnClickListener firstListener, int firstTextId,
                              View.OnClickListener secondListener, int secondTextId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        // 必须选择其中一个按钮
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.message_tv)).setText(message);
        Button firstButton = dialog.findViewById(R.id.first_btn);
        firstButton.setText(firstTextId);
        firstButton.setOnClickListener(firstListener);
        Button secondButton = dialog.findViewById(R.id.second_btn);
        secondButton.setText(secondTextId);
        secondButton.setOnClickListener(secondListener);
        dialog.show();
        return dialog;
    }
}
