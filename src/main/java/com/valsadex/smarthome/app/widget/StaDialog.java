/*
 * The Builder collects plain-string texts and two listeners. create() inflates the shared
 * dialog_common layout, removes the window title, and binds each button to its text and listener.
 * Unlike EditDialog, it takes strings rather than resource ids and adds no content view.
 */
package com.valsadex.smarthome.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valsadex.smarthome.R;

/**
 * 确认对话框：标题加两个按钮，按钮回调监听器后关闭对话框。
 */
public class StaDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create.
	 */
	private StaDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		/**
		 * A null title or button text shows as empty, because TextView.setText treats null as
		 * empty.
		 */
		private String title;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Both listeners must be set before their buttons are tapped, since the handlers call them
		 * without a null check.
		 */
		public StaDialog create() {
			final StaDialog dialog = new StaDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
			((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
			Button negative = (Button) layout.findViewById(R.id.bt_dialog_negative);
			negative.setText(negativeText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so the dialog is still showing while it
					// runs; the dialog closes whatever the listener does.
					negativeListener.onClick(dialog, BUTTON_NEGATIVE);
					dialog.dismiss();
				}
			});
			Button positive = (Button) layout.findViewById(R.id.bt_dialog_positive);
			positive.setText(positiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveListener.onClick(dialog, BUTTON_POSITIVE);
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
