package com.elvevan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Grid adapter over views built beforehand: each position shows its own view as it is.
 */
public class MyGridViewAdapter extends BaseAdapter {

	private List<? extends View> views;

	public MyGridViewAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}
}
