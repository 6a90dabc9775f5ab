/*
 * Shows an indeterminate, cancellable progress dialog with its title and message taken from string
 * resources; onCancel hears cancels.
 */
package com.gg.utils;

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
