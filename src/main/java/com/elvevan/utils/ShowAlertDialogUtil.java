/*
 * Shows the same centred confirmation dialog with a restyled title and an optional caller-supplied
 * view placed under it. Its OK and back buttons call the listener given to the constructor and
 * then dismiss the dialog. The dialog appears as soon as the object is constructed.
 */
package com.elvevan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;

public class ShowAlertDialogUtil {
	private OnShowAlertDialogListener onShowAlertDialogListener;
	private View view;

	Context context;

	public ShowAlertDialogUtil(Context context, String title, int btnNum,
			View view, OnShowAlertDialogListener onShowAlertDialogListener) {
		this.context = context;
		this.view = view;
		this.onShowAlertDialogListener = onShowAlertDialogListener;
		showLogOff(context, title, btnNum, view);
	}

	/**
	 * The local view is the inflated layout, not the field holding the caller's view. context must
	 * be an Activity for the width cast below.
	 */
	public void showLogOff(Context context, String title, int button, View v) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = View.inflate(context, R.layout.imagre_alertdialog_view,
				null);
		TextView alert_dialog_title = (TextView) view
				.findViewById(R.id.alert_dialog_title);
		alert_dialog_title.setTextSize(18);
		alert_dialog_title.setTextColor(Color.BLACK);
		alert_dialog_title.setPadding(0, 20, 0, 20);
		alert_dialog_title.setText(title);
		// v must not already have a parent, or addView throws IllegalStateException.
		if (v != null) {
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.alert_dialog_title_content);
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.addView(v);
		}
		// A value of 1 hides the back button, leaving only OK.
		if (button == 1) {
			view.findViewById(R.id.image_dialog_back_ll).setVisibility(
					View.GONE);
		}
		view.findViewById(R.id.image_dialog_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onShowAlertDialogListener.dialogBack();
						dialog.dismiss();

					}
				});

		view.findViewById(R.id.image_dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onShowAlertDialogListener.dialogOK();
						dialog.dismiss();

					}
				});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog takes 80% of the screen width: a 720-pixel display gives 576.
		params.width = (int) (((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		// Set after show() so that the custom layout replaces the one AlertDialog installs when
		// first shown.
		dialog.getWindow().setContentView(view);
	}
}
