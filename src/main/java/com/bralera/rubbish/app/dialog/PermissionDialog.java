/*
 * Same non-cancelable dialog as MessageDialog, but with a third button and a message parsed as
 * HTML. Tags in the string, such as bold or line breaks, are therefore rendered rather than shown
 * as text.
 */
package com.bralera.rubbish.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.bralera.rubbish.app.R;

/**
 * 权限说明框：HTML格式的说明，三个按钮
 */
public class PermissionDialog {

    public static Dialog show(Activity activity, String message,
                              View.OnClickListener firstListener, int firstTextId,
                              View.OnClickListener secondListener, int secondTextId,
                              View.OnClickListener thirdListener, int thirdTextId) {
        // Html.fromHtml returns styled text, which create accepts because it takes a CharSequence.
        Dialog dialog = MessageDialog.create(activity, R.layout.dialog_permission, Html.fromHtml(message));
        MessageDialog.setButton(dialog, R.id.first_btn, firstListener, firstTextId);
        MessageDialog.setButton(dialog, R.id.second_btn, secondListener, secondTextId);
        MessageDialog.setButton(dialog, R.id.third_btn, thirdListener, thirdTextId);
        dialog.show();
        return dialog;
    }
}
