package com.rensatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A question with a confirm and a cancel button.
 */
public class DialogUtil {

	/**
	 * Asks the message; when confirmed and finishActivity is set, the activity is finished.
	 */
	public static void showDialog(final Activity act, String message, final boolean finishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// When finishActivity is false, confirming only closes the dialog.
				if (finishActivity) {
					act.finish();
				}
			}
		});
		// A null listener means cancel just dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
