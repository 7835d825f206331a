/*
 * Shows the home-screen list of inspection projects. Each row has a photo, a name, item and
 * inspection counts, an update date and, when both positions are known, the distance from the
 * phone. Photos are looked up first in a static LruCache keyed by project ID, then in a local file
 * derived from the URL through OSSUtils, and last downloaded as a 200×200 thumbnail that is saved
 * to that file and cached. Tapping a photo stores the row's project in fields and opens
 * SelectPicPopupWindow, whose buttons (handled by itemsOnClick) read those fields to take a photo,
 * pick one or open the full-size image.
 */
package com.elvevan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.elvevan.activity.MainActivity;
import com.elvevan.activity.SelectPictureActivity;
import com.elvevan.activity.ShowBigImageActivity;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.view.SelectPicPopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 描述：首页 检查项目
 */
public class SupervisionAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private static final String tag = "SupervisionAdapter";
	private static final String TAG = "SupervisionAdapter";
	private HashMap<String, String>  hashMap;
	private  ArrayList<Project> projects;
	private LatLng la;  //手机坐标
	private String projectId;	//项目编号
    /**
     * The cache is static, so every adapter instance shares it, and each constructor call replaces
     * it with a new, empty cache.
     */
    public static LruCache<String,Bitmap> mMemoryCache;		//内存缓存
    private BitmapUtils bitmapUtils;		//图片下载工具
    private String pictureURL;				//项目照片url
    private SelectPicPopupWindow menuWindow;
    private View rootView;
    private Project thisProject;
	private boolean busy = false;

	public SupervisionAdapter( Context context,  ArrayList<Project> projects, LatLng la, View rootView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.projects=projects;
		this.la = la;
		this.rootView = rootView;
		hashMap = new HashMap<String, String>();
        // The cache budget is an eighth of the VM's maximum heap in kilobytes, so a 64 MB heap
        // gives 65536 / 8 = 8192 KB. sizeOf also reports each bitmap in KB, so the two units
        // match.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache< String, Bitmap>(cacheSize){

                    @Override
                    @SuppressLint("NewApi")
                    protected int sizeOf(String key, Bitmap bitmap) {
                        return bitmap.getByteCount() / 1024;
                    }
        };
        bitmapUtils = BitMapUtils.getBitMapUtil(context);
	}

	public void setFlagBusy(boolean busyFlag) {
		busy = busyFlag;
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
	   	// Each call inflates a fresh row and holder without reusing convertView; the holder is
	   	// final because the load callbacks and the click listener capture it.
	   	final ViewHolder holder = new ViewHolder();
       	View view = inflater.inflate(R.layout.item_listview, null);
        holder.im_picture = (ImageView) view.findViewById(R.id.im_picture);
       	holder.tv_building = (TextView) view.findViewById(R.id.tv_building);
       	holder.tv_monomer = (TextView) view.findViewById(R.id.tv_monomer);
       	holder.tv_examine = (TextView) view.findViewById(R.id.tv_examine);
       	holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
       	holder.tv_building_1 = (TextView) view.findViewById(R.id.tv_building_1);
       	holder.tv_delete = (TextView) view.findViewById(R.id.project_delete);
       	view.setTag(holder);
       	
       	try {
           	final Project project = projects.get(position);
           	
           	//显示项目照片
           	if (project.pictureURL != null && !project.pictureURL.equals("(null)")) {
           		
           		// The photo URL is stored in the image view's tag so that findViewWithTag can find
           		// the view and the local path can be read back from it. The tag is reset to an
           		// empty string once a bitmap is set.
           		holder.im_picture.setTag(project.pictureURL);
	       		// The memory cache is keyed by project ID, not by URL, so the same project keeps
	       		// showing its cached bitmap while the entry stays in the cache.
	       		Bitmap bitmap = mMemoryCache.get( project.projectID);
	       		if (bitmap != null) {
	       			LogUtil.i(TAG, "bitmap  no null");
	       			holder.im_picture = (ImageView)view.findViewWithTag(project.pictureURL);
	       			if(holder.im_picture != null) {
	       				holder.im_picture.setImageBitmap(bitmap);
	       				holder.im_picture.setTag("");
	       			}
	       		}else{
	       			final String picPath = GlobalConsts.FILE_PATH;		    		//本地文件路径
	       			Log.i("TAG", project.pictureURL);
	       			// The local copy lives at GlobalConsts.FILE_PATH + "/" + the path that
	       			// OSSUtils derives from the URL. The thumbnail branch saves to the same
	       			// location, so a downloaded picture is found here on the next bind.
	       			final String path = OSSUtils.urlToOSSPath((String) holder.im_picture.getTag());	//项目照片本地路径
	       			File file = new File(picPath+"/"+path);
	       			/**
	       			 * 如果本地有照片
	       			 */
	
	       			if (file.exists()) {
	       				bitmapUtils.display(holder.im_picture,file.getPath(),
	       						new BitmapLoadCallBack<View>() {
	       					@Override
				           public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				           		if(holder.im_picture != null) {
				           			holder.im_picture.setImageBitmap(bitmap);
				           			holder.im_picture.setTag("");
				           		}
				           			mMemoryCache.put(project.projectID, bitmap);
				           	}
				
				           	@Override
				           	public void onLoadFailed(View container, String uri,
									Drawable drawable) {
				
				           	}
	       				});
	       			}else {
	        			/**
	        			 *  如果本地没有照片
	        			 */
	        				Log.i("TAG", "项目照片本地没有");
	                    	// With no local file, the image is fetched from a 200 by 200 thumbnail
	                    	// URL built by OSSUtils.
	                    	String thumbnailUrl = OSSUtils.OSSPathTothumbnailUrl((String) holder.im_picture.getTag(), 200, 200);
	                    	bitmapUtils.display(holder.im_picture,thumbnailUrl,
			                    	new BitmapLoadCallBack<View>() {
			            		@Override
			            		public void onLoadCompleted(View container,
			            				String uri, Bitmap bitmap,
			            				BitmapDisplayConfig config,
			            				BitmapLoadFrom from) {
			            			if(holder.im_picture != null) {
			            				holder.im_picture.setImageBitmap(bitmap);
			            				holder.im_picture.setTag("");
			            			}
			            			// A directory named after the project ID is created under
			            			// FILE_PATH before the bitmap is saved to the derived path;
			            			// mkdir creates only that one level.
			            			File file = new File(picPath+"/"+project.projectID);  //创建新的目录
			            			if (!file.exists()) {
			            				file.mkdir();
			            			}
			            			SDCardDataUtils.saveBitmapToFile(
			            					bitmap,picPath+"/"+path   //本地路径
			            					);
			            			mMemoryCache.put(project.projectID,bitmap);	
			            		}		            		
			            		@Override
			            		public void onLoadFailed(View container,
			            				String uri, Drawable drawable) {
			            			// On failure the default picture is set as the background, and
			            			// the foreground image is left unchanged.
			            			holder.im_picture.setBackgroundResource(R.drawable.ejd_default_pic);
			            		}
			            });
	       			}
	       		}
           	}else {
           		holder.im_picture.setImageResource(R.drawable.ejd_default_pic);
           	}
       	
           	 // The click copies this row's project into adapter fields before opening the menu.
           	 // showOptionsDialog and itemsOnClick read those fields rather than the row, so they
           	 // act on the most recently tapped project.
           	 holder.im_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					projectId = project.projectID;			   		//项目编号传递给mainactivity
				    pictureURL =project.pictureURL;					   		//项目照片url
				    thisProject = project;
				    showOptionsDialog();	
				}
			});
          
          
           	holder.tv_building_1.setTag(project.projectID);  //项目编号显示距离
           	// A value of exactly 0 for the project's latitude or longitude counts as no location
           	// and hides the distance. The phone's position counts as unknown only when it is null
           	// or both of its coordinates are 0.
           	if(project.latitude != 0 && project.longitude != 0) {
           		holder.tv_building_1.setVisibility(View.VISIBLE);
           		Float latitude = project.latitude;
				Float longitude = project.longitude;
				LatLng mLatLng = new LatLng(latitude, longitude);
				if (la != null&&(la.latitude != 0 || la.longitude != 0)) {
					holder.tv_building_1.setVisibility(View.VISIBLE);
					float calculateLineDistance = AMapUtils.calculateLineDistance(la, mLatLng);
					String result;
					// Under 1000 m the distance is shown in whole meters, so 999.9 becomes
					// "距我999m". Otherwise it is shown in km with one truncated decimal: 2567.8 m
					// gives 2.5678, tenths = (int)(25.678) % 10 = 5, so the text is "距我2.5km".
					if((int)calculateLineDistance < 1000) {
						holder.tv_building_1.setText("距我"+((int) calculateLineDistance)+"m");
					}else {
						float mcalculateL = calculateLineDistance/1000.0F;
						int tenths = (int)(mcalculateL * 10) % 10;
						result = (int)mcalculateL+"."+tenths;
						holder.tv_building_1.setText("距我"+result+"km");
					}
					LogUtil.i("SupervisionAdapter", project.projectName+"------>"+calculateLineDistance);
				} else {
					holder.tv_building_1.setVisibility(View.GONE);
				}
			} else {
				holder.tv_building_1.setVisibility(View.GONE);
			}
          
			/**
			 * 显示项目名称等基本信息
			 */
			holder.tv_building.setText(project.projectName);
			holder.tv_monomer.setText(String.valueOf(project.projectItemCount+"个单体"));
			holder.tv_examine.setText(String.valueOf(project.inspectionCount+"次检查"));
			
			/**
			 * 显示项目更新日期
			 */
			String projectDate = project.projectUpdateDate;
			// A null date leaves tv_time as the layout provides it; the view is hidden only when
			// getMDString returns null.
			if (projectDate != null) {
				String mdString = DateFormart.getMDString(projectDate);
				if (mdString != null) {
					holder.tv_time.setText(mdString);
				}else {
					holder.tv_time.setVisibility(View.GONE);
				}
			}
       	} catch (Throwable e) {
       		LogUtil.i(TAG, e.getMessage());
       	}
       	
		return view;
	}
   	class ViewHolder {
		ImageView im_picture;    //照片
   		TextView tv_building;    //项目名称
   		TextView tv_monomer;     //单体个数
   		TextView tv_examine;     //检查次数
   		TextView tv_time;        //更新日期
   		TextView tv_residence;
   		TextView tv_project;
   		TextView tv_rectify;
   		TextView tv_building_1;
   		TextView tv_delete;
   	}

   	/**
     * 选择拍照、相册或查看大图
     */
    private void showOptionsDialog() {
    	menuWindow = new SelectPicPopupWindow((Activity)context, itemsOnClick);
        //显示窗口  
    	if(TextUtils.isEmpty(thisProject.pictureURL) || thisProject.pictureURL == null || thisProject.pictureURL.equals("(null)")) {
    		menuWindow.btn_show_big_picture.setVisibility(View.GONE);
    		menuWindow.btn_pick_photo.setBackgroundResource(R.drawable.select_takephoto_bottom);
    	}
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * 项目照片响应事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
    	private static final int CAMERA_REQUEST_CODE = 1;
    	private static final int IMAGE_REQUEST_CODE = 0;
 	   	private String SAVE_AVATORNAME;
		@Override
		public void onClick(View v) {
			// The menu is dismissed first, and MainActivity receives the selected project ID
			// because the camera and gallery results arrive in that activity's onActivityResult.
			// The context must therefore be a MainActivity.
			menuWindow.dismiss();

			MainActivity mainActivity = (MainActivity) context;
           	mainActivity.projectId = projectId;
			switch (v.getId()) {
				//拍照
				case R.id.btn_take_photo:
					// The camera writes its picture to workupload.png in the external storage
					// root; request code 1 marks camera results and 0 marks gallery results.
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "workupload" + ".png"));
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					((Activity) context).startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				//从图库选取图片
				case R.id.btn_pick_photo:
					((Activity)context).startActivityForResult(new Intent(context,SelectPictureActivity.class),IMAGE_REQUEST_CODE);
					break;
				//显示大图
				case R.id.btn_show_big_picture:
					Intent intent = new Intent(context, ShowBigImageActivity.class);
					// The full-size viewer gets an image name derived from the photo URL and the
					// project ID, plus the project ID itself.
					intent.putExtra("projectImageName",OSSUtils.OSSPathToImageName(pictureURL,thisProject.projectID));
					LogUtil.i(TAG,"pictureURL---->"+pictureURL);
					LogUtil.i(TAG,"projectId---->"+projectId);
					intent.putExtra("projectId",projectId);
					((Activity) context).startActivity(intent);
					break;
			}			
				
		}
	};

}
