/*
 * Shows an indeterminate progress dialog whose title and message are string resources; the player
 * may cancel it, and cancelling calls onCancel.
 */
package com.valberia.qiHoo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
    public static ProgressDialog show(Context context, int titleId, int messageId,
                                      DialogInterface.OnCancelListener onCancel) {
        return ProgressDialog.show(context, context.getString(titleId),
                context.getString(messageId), true, true, onCancel);
    }
}
