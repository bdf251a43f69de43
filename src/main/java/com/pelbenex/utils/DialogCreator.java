/*
 * Builds a dialog with no title whose only content is a padded text message. The caller must show
 * it.
 */
package com.pelbenex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public class DialogCreator {
    /** A dialog that shows the loading message. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView message = new TextView(context);
        message.setText(msg);
        message.setPadding(48, 48, 48, 48);
        dialog.setContentView(message);
        return dialog;
    }
}
