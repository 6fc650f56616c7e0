/*
 * Builds a no-title dialog from the shared dialog_common layout and places a caller-supplied
 * EditText in its content frame. The Builder stores a title resource id, the EditText and two
 * listeners. create() wires each button to call its listener with the dialog and the
 * BUTTON_NEGATIVE or BUTTON_POSITIVE constant, and leaves closing the dialog to the listeners.
 */
package com.valsadex.smarthome.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsadex.smarthome.R;

/**
 * 带输入框的对话框。按钮只回调监听器，不自己关闭对话框。
 */
public class EditDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create.
	 */
	private EditDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		/**
		 * A string resource id passed to setText in create, so setTitle must be called before
		 * create; the default 0 is not a valid resource id.
		 */
		private int title;
		private EditText editText;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setEditText(EditText editText) {
			this.editText = editText;
			return this;
		}

		/**
		 * Must come after setEditText because it sets filters on the stored EditText; it replaces
		 * any filters the view already had.
		 */
		public Builder setMaxInput(int max) {
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Both listeners must be set before a button is tapped, because the click handlers call
		 * them directly.
		 */
		public EditDialog create() {
			final EditDialog dialog = new EditDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The EditText is added as a child of this layout, so it must not already have a
			// parent view.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
			((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
			((FrameLayout) layout.findViewById(R.id.fl_dialog_content)).addView(editText,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.findViewById(R.id.bt_dialog_negative).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets this dialog and can dismiss it or keep it open, for
					// example to show an input error.
					negativeListener.onClick(dialog, BUTTON_NEGATIVE);
				}
			});
			layout.findViewById(R.id.bt_dialog_positive).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveListener.onClick(dialog, BUTTON_POSITIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
