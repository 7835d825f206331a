/*
 * Fills a list of project-book rows with the project name, a distance line, a follow icon and a
 * picture. For rows not yet followed, getView attaches a click handler that asks for confirmation,
 * calls MyHttpUtils.concernProject and reacts to the Handler message that comes back. On success
 * it sets the row's isConcern to 1 and refreshes the list. It also clears the deleted flag on any
 * locally stored copy of the project and its items, and sets SupervisePager.HasIsConcern. Pictures
 * come from the xUtils disk cache when a cached file exists, otherwise from pictureURL.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectBookBean;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.ToastUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyProjectBookAdapter extends BaseAdapter {
	private List<ProjectBookBean.ProjectBook> projects;
	private Context context;
	private BitmapUtils bitmapUtils;
	private ProjectDao projectDao;
	private ProjectItemDao projectItemDao;
	
	private ArrayList<Project> projectList;
	
	private static final String TAG = "MyProjectBookAdapter";
	public MyProjectBookAdapter(Context context,List<ProjectBookBean.ProjectBook> data) {
		
		this.context = context ;
		this.projects = data ;
		// Disk caching is switched on so that getBitmapFileFromDiskCache in getView can find
		// pictures downloaded on earlier displays.
		this.bitmapUtils = BitMapUtils.getBitMapUtil(this.context);
		this.bitmapUtils.configDiskCacheEnabled(true); //设置在磁盘的缓存开启
	}
	
	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and holder; convertView is not reused. The holder and
		// projectBook are final because the anonymous listener and Handler below capture them.
		final ViewHolder viewHolder = new ViewHolder();
		View view = View.inflate(context, R.layout.item_project_book, null);
		viewHolder.item_project_book_iv = (ImageView) view.findViewById(R.id.item_project_book_iv);
		viewHolder.item_project_book_isConcern_iv = (ImageView) view.findViewById(R.id.item_project_book_isConcern_iv);
		viewHolder.item_project_book_name = (TextView) view.findViewById(R.id.item_project_book_name);
		viewHolder.item_project_book_distance = (TextView) view.findViewById(R.id.item_project_book_distance);

		view.setTag(viewHolder);
		
		final ProjectBookBean.ProjectBook projectBook = projects.get(position);
		if (projectBook.projectName != null) {
			viewHolder.item_project_book_name.setText(projectBook.projectName);
		} else {
			viewHolder.item_project_book_name.setText("");
		}

		// getDistanceDisplay() is dereferenced directly, so it must return a non-null string; an
		// empty string means no location and shows the placeholder text.
		if (projectBook.getDistanceDisplay().equals("")) {
			viewHolder.item_project_book_distance.setText("暂无项目定位信息");
		} else {
			viewHolder.item_project_book_distance.setText("距我"+projectBook.getDistanceDisplay());
		}

		// isConcern 0 shows the grey icon and makes it clickable, 1 shows the check icon with no
		// listener, and any other value leaves the layout's default image.
		switch (projectBook.isConcern) {
		case 0://未关注
			viewHolder.item_project_book_isConcern_iv.setImageResource(R.drawable.guanzhu_hui);
			viewHolder.item_project_book_isConcern_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShowAlertDialog(context, "确定关注此项目?",2).setOnShowAlertDialogListener(new OnShowAlertDialogListener() {
						@Override
						public void dialogOK() {
							// The Handler is created inside the click callback, so it is bound to
							// the thread that runs the click; message what 0 means success and 1
							// failure.
							MyHttpUtils.concernProject(context, projectBook.projectID, new Handler(){

								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
										case 0:
											ToastUtil.show(context, "关注项目成功");
											// Because the bean itself is updated, the rows that
											// notifyDataSetChanged rebuilds render this position
											// as followed.
											projectBook.isConcern = 1;
											viewHolder.item_project_book_isConcern_iv.setImageResource(R.drawable.guanzhu_cheng);
											notifyDataSetChanged();
											//自动同步成功本地中
										
											//获取项目里面所有的信息
											if(projectDao==null){
												projectDao = new ProjectDao(context);
											}
											
											if(projectItemDao==null){
												projectItemDao = new ProjectItemDao(context);
											}
											
											//从数据库中查询出来此项目
											Project project = projectDao.queryProject(projectBook.projectID);
											// Only a project already in the local database is
											// touched: its record and its items get the deleted
											// flag set to 0. An unknown project is not inserted
											// here.
											if(project!=null){
												//是新加入 ，设置为未删除
												projectDao.updateProjectIsdelWithProjectId(projectBook.projectID, 0);
												projectItemDao.updateProjectItemIsdelWithProjectID(projectBook.projectID, 0);
											}
										
											SupervisePager.HasIsConcern = true;
											
											break;
										case 1:
											ToastUtil.show(context, "关注项目失败");
											break;
	
										default:
											break;
									}
								}});

						}

						@Override
						public void dialogBack() {

						}
					});
				}
			});
			break;
		case 1://已关注
			viewHolder.item_project_book_isConcern_iv.setImageResource(R.drawable.guanzhu_cheng);
			break;

		default:
			break;
		}

		// A literal "(null)" string is treated like a missing URL and shows the default picture.
		if (projectBook.pictureURL != null && !projectBook.pictureURL.equals("(null)")) {
			File file = bitmapUtils.getBitmapFileFromDiskCache(
					projectBook.pictureURL);
			if(file!=null&&file.exists()){
				bitmapUtils.display(viewHolder.item_project_book_iv, file.getPath());
				LogUtil.i(TAG,"项目簿照片缓存中有！");
			}else{
				LogUtil.i(TAG,"projectBook.pictureURL---->"+projectBook.pictureURL);
					bitmapUtils.display(viewHolder.item_project_book_iv, projectBook.pictureURL);
			}
		}else{
			viewHolder.item_project_book_iv.setImageResource(R.drawable.ejd_default_pic);
		}

		return view;
	}

	class ViewHolder {
		ImageView item_project_book_iv;//项目图
		ImageView item_project_book_isConcern_iv;//是否关注了项目？0：加号图片+ 1：对勾图片
		TextView item_project_book_name;//项目名称
		TextView item_project_book_distance;//项目距离
	}
}
