/*
 * Shows a list of projects in an Android list, one row per project with a checkbox, its name and
 * its pending download size in megabytes. Each row's checked state is kept in checkBoxIsCheck,
 * keyed by row position and seeded false for each entry, and getView writes it back into recycled
 * rows so checks survive scrolling. Clicking a row whose size parses as positive passes the
 * project id and size in MB to the SyncCheckBoxClickListener; otherwise a toast appears and the
 * box is cleared.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvevan.domain.ProblemSummary;
import com.elvevan.interfaces.SyncCheckBoxClickListener;
import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SyncProjecrListAdapter extends BaseAdapter {
	private static final String TAG = "SyncProjecrListAdapter";
	private ArrayList<ProblemSummary.DataEntity> dataEntityArrayList;
	private SyncCheckBoxClickListener syncCheckBoxClickListener;
	private Context context;
	private DecimalFormat df3 = new DecimalFormat("###.##");
	/**
	 * Public map from row position to checked state; the change listener and getView keep it in
	 * step with the visible boxes.
	 */
	public  HashMap<Integer, Boolean> checkBoxIsCheck = new HashMap<Integer, Boolean>();
	
	public SyncProjecrListAdapter(Context context,ArrayList<ProblemSummary.DataEntity> dataEntityArrayList,SyncCheckBoxClickListener syncCheckBoxClickListener){
		if (dataEntityArrayList != null) {
			this.dataEntityArrayList = dataEntityArrayList;
			for (int i = 0; i < dataEntityArrayList.size(); i++) {
				checkBoxIsCheck.put(i, false);
			}
			this.context = context;
			this.syncCheckBoxClickListener = syncCheckBoxClickListener;
			}
	}
	@Override
	public int getCount() {
		return dataEntityArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataEntityArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the ViewHolder stored in its tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_sync_project_problem, null);
			viewHolder.sync_list_checkbox = (CheckBox) convertView.findViewById(R.id.sync_list_checkbox);
			viewHolder.sync_list_project_name = (TextView) convertView.findViewById(R.id.sync_list_project_name);
			viewHolder.sync_list_project_total_size = (TextView) convertView.findViewById(R.id.sync_list_project_total_size);
			// 给converView设置 一个 tag ： viewHolder
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();// 得到viewHolder
		}
		// 为每一个checkbox设置一个id，即其所在的位置
		viewHolder.sync_list_checkbox.setId(position);
		// The box id holds its position and is set before any setChecked, so the change listener,
		// which reads getId, writes to this row's key rather than to the row the view last showed.
		if (!checkBoxIsCheck.containsKey(position)) {  
            checkBoxIsCheck.put(position, false);
        }
		else {
            viewHolder.sync_list_checkbox.setChecked(checkBoxIsCheck.get(viewHolder.sync_list_checkbox.getId()));  
		}
		//取出当前位置的项目数据
		ProblemSummary.DataEntity dataEntity = dataEntityArrayList.get(position);
		//为TextView赋值-项目名
		viewHolder.sync_list_project_name.setText(dataEntity.projectName);
		//为TextView赋值-同步下载内容大小根据颜色变更处理
		float fileTotalSize = 0;
		String totalsize = dataEntity.totalSize;
		//若是totalsize不为空，且不为""
		if (totalsize != null && !totalsize.equals("")) {
			//把String类型转换为float类型
			fileTotalSize = Float.valueOf(totalsize);
			LogUtil.i(TAG, dataEntity.projectName + "------->" + dataEntity.totalSize);
		}
		else {
			viewHolder.sync_list_project_total_size.setTextColor(Color.argb(80, 153, 153, 153));
			viewHolder.sync_list_project_total_size.setText(R.string.sync_list_project_no_problem_from_net);
		}
		// Size is taken as bytes and shown in MB with at most two decimals, so 1572864 gives
		// 1.5MB; a missing size, or one that formats as "0" such as 1000 bytes (about 0.00095 MB),
		// shows the grey no-content text instead.
		if (fileTotalSize > 0 && !df3.format(fileTotalSize / 1024 / 1024).equals("0")) {
			viewHolder.sync_list_project_total_size.setTextColor(Color.rgb(29, 141, 251));
			viewHolder.sync_list_project_total_size.setText(df3.format(fileTotalSize / 1024 / 1024) + "MB");
		}
		else {
			viewHolder.sync_list_project_total_size.setTextColor(Color.argb(80, 153, 153, 153));
			viewHolder.sync_list_project_total_size.setText(R.string.sync_list_project_no_problem_from_net);
		}
		// CheckBox toggles itself before onClick runs, so the listener is called both when
		// checking and when unchecking. A null, empty or unparseable size throws into the catch, a
		// size of zero or less takes the else, and both clear the box.
		viewHolder.sync_list_checkbox.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				//此处 其实 就是CheckBox  
				try {
					float totalSize = Float.valueOf(dataEntityArrayList.get(v.getId()).totalSize);
					if (totalSize > 0) {
						syncCheckBoxClickListener.onSyncCheckBoxClickListener(dataEntityArrayList.get(v.getId()).projectID,totalSize / 1024 / 1024);
					}
					else {
						ToastUtil.show(context, "此项目没有内容需要同步下载！");
						CheckBox checkBox = (CheckBox) v;
						checkBox.setChecked(false);
					}
				} catch (Exception e) {
					ToastUtil.show(context, "此项目没有内容需要同步下载！");
					CheckBox checkBox = (CheckBox) v;
					checkBox.setChecked(false);
				}
			}  
		}); 

		//给这个checkbox设置一个状态改变监听器
		viewHolder.sync_list_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			//判断选中状态变化
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			       if(isChecked){ 
		                	checkBoxIsCheck.put(buttonView.getId(), true);  
			            }
		            else{  
		            	checkBoxIsCheck.put(buttonView.getId(), false);  
		            }  
			}
		});
		//使checkbox和相应的数据绑定，回显checkbox的选中状态
		viewHolder.sync_list_checkbox.setChecked(checkBoxIsCheck.get(viewHolder.sync_list_checkbox.getId()));
		
		return convertView;
	}
	class ViewHolder {
		CheckBox sync_list_checkbox;
		// 同步项目名
		TextView sync_list_project_name;
		// 文件大小
		TextView sync_list_project_total_size;
	}
}
