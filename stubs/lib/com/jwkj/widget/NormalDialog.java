// Stand-in for the camera SDK's dialog: a progress dialog with optional buttons.
package com.jwkj.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NormalDialog {

	// the loading style: a wait the user cannot cancel, the app dismisses it
	private static final int STYLE_LOADING = 2;

	private final Context context;
	private final String title;
	private final String message;
	private final String positive;
	private final String negative;
	private int style;
	private ProgressDialog dialog;

	public NormalDialog(Context context, String title, String message, String positive, String negative) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.positive = positive;
		this.negative = negative;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void showDialog() {
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(style != STYLE_LOADING);
		if (positive != null && !positive.equals("")) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, (DialogInterface.OnClickListener) null);
		}
		if (negative != null && !negative.equals("")) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener) null);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
