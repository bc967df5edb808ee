/*
 * Builds small modal dialogs from a layout holding a message text view and buttons. show builds
 * the dialog with create and sets each of its two buttons with setButton. PermissionDialog reuses
 * these two package-private helpers with its own layout.
 */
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
        Dialog dialog = create(context, R.layout.dialog_message, message);
        setButton(dialog, R.id.first_btn, firstListener, firstTextId);
        setButton(dialog, R.id.second_btn, secondListener, secondTextId);
        dialog.show();
        return dialog;
    }

    /**
     * 不可取消的对话框，必须选择其中一个按钮
     */
    static Dialog create(Context context, int layoutId, CharSequence message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // With cancel disabled, the back key and taps outside do nothing, so a button listener has
        // to dismiss the dialog.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.message_tv)).setText(message);
        return dialog;
    }

    static void setButton(Dialog dialog, int buttonId, View.OnClickListener listener, int textId) {
        Button button = dialog.findViewById(buttonId);
        // textId is a string resource id, not literal text.
        button.setText(textId);
        button.setOnClickListener(listener);
    }
}
