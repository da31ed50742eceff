/*
 * Factory for the loading dialog: createDialog applies the CustomProgressDialog style and layout
 * and returns the dialog unshown, and the caller shows and dismisses it.
 */
package com.elnonor.newphonegap.comm;

import android.app.Dialog;
import android.content.Context;

import com.elnonor.sctpp.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}
}
