/*
 * Turns a list of strings into centred white 16sp text rows, reusing a recycled row when the list
 * offers one and only replacing its text.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One centred white text row per string, for the filter popups over a dark backdrop.
 */
public class MyTextAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	public MyTextAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a TextView made below; a null one triggers creation.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			// 12 dp of padding converted with the screen density, e.g. 24 px at density 2.0.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(16);
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setText(items.get(position));
		return textView;
	}
}
