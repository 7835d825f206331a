/*
 * Shows each ProjectItem of a list as a grid cell holding only its short name; count and items
 * come straight from the list, and the position serves as the id.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvevan.domain.ProjectItem;
import com.elvevan.supervision.R;

import java.util.List;

public class projec_datapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	List<ProjectItem> ProjectItem_List;	
	
	public projec_datapter(Context context,List<ProjectItem> projectItem_List) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.ProjectItem_List = projectItem_List;
	}

	@Override
	public int getCount() {
		return ProjectItem_List.size();
	}

	@Override
	public Object getItem(int position) {
		return ProjectItem_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			// Inflates the cell only when no recycled view is given, caching its TextView in a
			// ViewHolder tag so later calls skip findViewById.
			convertView = inflater.inflate(R.layout.item_project_gridview, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_Project_List = (TextView) convertView.findViewById(R.id.tv_Project_List);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every call because a recycled cell still holds the previous item's name.
		viewHolder.tv_Project_List.setText(ProjectItem_List.get(position).projectItemShortName);
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_Project_List;
		
	}

}
