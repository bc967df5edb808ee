package com.bralera.rubbish.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralera.rubbish.app.R;

/**
 * 权限说明框：HTML格式的说明，三个按钮
 */
public class PermissionDialog {

    public static Dialog show(Activity activity, String message,
                              View.OnClickListener firstListener, int firstTextId,
                              View.OnClickListener secondListener, int secondTextId,
                              View.OnClickListener thirdListener, int thirdTextId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission);
        // 只有按钮能继续启动流程
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.message_tv)).setText(Html.fromHtml(message));
        Button firstButton = dialog.findViewById(R.id.first_btn);
        firstButton.setText(firstTextId);
        firstButton.setOnClickListener(firstListener);
        Button secondButton = dialog.findViewById(R.id.second_btn);
        secondButton.setText(secondTextId);
        secondButton.setOnClickListener(secondListener);
        Button thirdButton = dialog.findViewById(R.id.third_btn);
        thirdButton.setText(thirdTextId);
        thirdButton.setOnClickListener(thirdListener);
        dialog.show();
        return dialog;
    }
}
