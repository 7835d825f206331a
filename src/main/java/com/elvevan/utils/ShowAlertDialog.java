/*
 * Shows a centred confirmation dialog built from a custom layout, with a title plus OK and back
 * buttons. A tap on either button calls the registered OnShowAlertDialogListener and then
 * dismisses the dialog. The constructor displays the dialog at once, so a listener set afterwards
 * through setOnShowAlertDialogListener must be in place before either button is tapped.
 */
package com.elvevan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;

/**
 * 
 * @see:退出登录确认
 */
public class ShowAlertDialog {
	private OnShowAlertDialogListener onShowAlertDialogListener;
	public void setOnShowAlertDialogListener(OnShowAlertDialogListener onShowAlertDialogListener) {  
        this.onShowAlertDialogListener = onShowAlertDialogListener;  
    }
	Context context;
	/**
	 * context must be an Activity, since showLogOff casts it to read the screen width.
	 */
	public ShowAlertDialog(Context context,String title,int btnNum) {
		this.context = context;
		showLogOff(context,title,btnNum);
	}
	 public void showLogOff(Context context,String title,int button){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = View.inflate(context, R.layout.imagre_alertdialog_view, null);
		    TextView alert_dialog_title = (TextView) view.findViewById(R.id.alert_dialog_title);
		    alert_dialog_title.setText(title);
		    // A value of 1 hides the back button's container, leaving only OK.
		    if (button==1) {
		    	  view.findViewById(R.id.image_dialog_back_ll).setVisibility(View.GONE);
			}
	        view.findViewById(R.id.image_dialog_back).setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 onShowAlertDialogListener.dialogBack(); 
	        	 dialog.dismiss();
	          
	         }
	        });
	           
	        view.findViewById(R.id.image_dialog_ok).setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 onShowAlertDialogListener.dialogOK();
	        	 dialog.dismiss();
	          	      
	         }
	        });
			dialog.show();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity= Gravity.CENTER;
			// The dialog takes 80% of the screen width: a 1080-pixel display gives an 864-pixel
			// dialog.
			params.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth()*0.8);
			dialog.getWindow().setAttributes(params);
			// Set after show() so that the custom view replaces the layout AlertDialog installs on
			// its first show.
			dialog.getWindow().setContentView(view);
	    } 
}
