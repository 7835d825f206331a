/*
 * Shows the about screen: the version text comes from GlobalConsts.APP_VERSION, and tapping the
 * title image closes the screen.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;

/**
 * @ClassName: AboutUSActivity
 * @Description: 关于我们
 */
public class AboutUSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.about_us_version)).setText(GlobalConsts.APP_VERSION);
		((ImageView) findViewById(R.id.iv_title_about)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without setting any result for the caller.
				finish();
			}
		});
	}
}
