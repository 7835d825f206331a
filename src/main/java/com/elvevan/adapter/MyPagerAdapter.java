/*
 * Builds list rows that each show a default picture and seven text fields. The row count is the
 * size of the string list, but every row takes its texts from the fixed indexes 0 to 6 of that
 * list. The list therefore needs at least seven entries, or get throws IndexOutOfBoundsException.
 * Rows are reused through a ViewHolder kept in the view tag.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.supervision.R;

import java.util.List;

public class MyPagerAdapter extends BaseAdapter {
	private List<String> name;
	private LayoutInflater inflater;
	private Context context;

	public MyPagerAdapter(Context context, List<String> name) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.name = name;
	}

	@Override
	public int getCount() {

		return name.size();
	}

	@Override
	public Object getItem(int position) {
		return name.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is created only with a new row; reused rows bring theirs in the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_coneactspager, null);
			holder = new ViewHolder();
			
			//图片
			holder.im_picture_contexts = (ImageView) convertView.findViewById(R.id.im_picture_contexts);
			holder.tv_building_contexts = (TextView) convertView.findViewById(R.id.tv_building_contexts);
			holder.tv_distance_contexts = (TextView) convertView.findViewById(R.id.tv_distance_contexts);
			holder.tv_monomer_contexts = (TextView) convertView.findViewById(R.id.tv_monomer_contexts);
			holder.tv_time_contexts = (TextView) convertView.findViewById(R.id.tv_time_contexts);
			holder.tv_residence_contexts = (TextView) convertView.findViewById(R.id.tv_residence_contexts);
			holder.tv_project_contexts = (TextView) convertView.findViewById(R.id.tv_project_contexts);
			holder.tv_rectify_contexts = (TextView) convertView.findViewById(R.id.tv_rectify_contexts);
			
			// Storing the holder in the tag spares the findViewById lookups when this row is
			// reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//默认图片
		holder.im_picture_contexts.setImageResource(R.drawable.morentupian);
		//项目
		holder.tv_building_contexts.setText(name.get(0));
		// Indexes 1 to 6 fill the distance, monomer, time, residence, project and rectify fields
		// in that order, after index 0 fills the building field. Because none of these depend on
		// position, all rows show the same texts.
		holder.tv_distance_contexts.setText(name.get(1));
		holder.tv_monomer_contexts.setText(name.get(2));
		holder.tv_time_contexts.setText(name.get(3));
		holder.tv_residence_contexts.setText(name.get(4));
		holder.tv_project_contexts.setText(name.get(5));
		holder.tv_rectify_contexts.setText(name.get(6));
		
		
		return convertView;
	}

	/**
	 * Holds one reference per view of a row, filled once when the row is inflated.
	 */
	class ViewHolder {
		//图片
		ImageView im_picture_contexts;
		//项目
		TextView tv_building_contexts;
		//距离
		TextView tv_distance_contexts;
		//单体 
		TextView tv_monomer_contexts;
		//时间
		TextView tv_time_contexts;
		//住址
		TextView tv_residence_contexts;
		//工程参与方
		TextView tv_project_contexts;
		//整改通知单
		TextView tv_rectify_contexts;
	}
}
