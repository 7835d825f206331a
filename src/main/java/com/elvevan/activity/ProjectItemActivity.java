/*
 * Shows the details of one project item and lets the user change its photo, its progress and its
 * location. The launching intent supplies projectID and projectItemID, and initData uses them to
 * load the project and the item through the DAOs. It fills a header view placed above a grid, and
 * the grid lists values gathered from the item's problem messages. A new photo comes from the
 * camera or the picture picker through onActivityResult and getImageToView. That path scales and
 * rotates the image, saves it locally, stores its URL, logs the file for upload and may offer to
 * attach the current location. The projectItem record and the currentItem wheel index are shared
 * between these steps, and onResume reloads the record each time the screen returns.
 */
package com.elvevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvevan.adapter.MyGVImageAdapter;
import com.elvevan.adapter.wheel.ArrayWheelAdapter;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.ImageUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.view.SelectPicPopupWindow;
import com.elvevan.view.wheel.OnWheelScrollListener;
import com.elvevan.view.wheel.WheelView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 单体工程详情界面
 */
public class ProjectItemActivity extends Activity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

   /**
    * Used as the log tag and as the page name passed to MobclickAgent in onResume and onPause, so
    * the start and end page calls match.
    */
   private static final String tag = "ProjectItemActivity";
   /**
    * Static file name of the most recently saved photo, built in getImageToView from
    * DateFormart.getPhotoName() plus ".png". The same name is reused for the local save, the
    * stored URL and the upload log entry, and because it is static, every instance of this screen
    * shares it.
    */
   private static String SAVE_AVATORNAME;
   private BitmapUtils bitmapUtils;
   private TextView tv_name_constrution, textview_title_name;
   private TextView tv_title_constrution;
   private TextView tv_title_jiangong;
   private TextView tv_title_name;
   private TextView tv_title_prosect;
   private TextView tv_tite_design;
   private ImageView project_monomer_pic_iv;
   private ImageView img__title, mImageView;
   /**
    * Paths returned by SelectPictureActivity under "intent_selected_picture"; getImageToView reads
    * only the first entry.
    */
   private ArrayList<String> selectedPicture;
   private ProjectDao projectDao;
   private ProjectItemDao projectItemDao;
   private TextView tv_groundArea, tv_groundLayer, tv_foundationType, tv_structureType, tv_projectType, tv_sgStatus, tv_unGroundArea,
           tv_unGroundLayer;
   private Project project;
   private ProjectItem projectItem;
   /**
    * Id read back from the loaded record (projectItem.id). It names the local picture folder and
    * keys the photo and progress database updates.
    */
   private String projectItemid;
   private TextView tv_progress, mtv_spot_check, tv_problem_nm, tv_rectify_name, tv_projectManager;
   private ImageView iv_progerss;
   private TextView project_address_map;
   /**
    * Five progress labels filled in initData in a fixed order; the wheel shows them and
    * currentItem indexes into them.
    */
   private ArrayList<String> projectProgress;
   private AddUpdateLogDao updateLogDao;
   private GeocodeSearch geocoderSearch;
   private String ProjectAddress;
   private String projectID;
   /**
    * Raw "projectItemID" extra from the intent. It is used for queries, for extras passed to other
    * screens and for most update-log calls.
    */
   private String projectItemID;
   private String projectItemName;
   /**
    * Index of the last option picked on the progress wheel. It starts at 0 and keeps its value
    * between dialog openings, so the wheel reopens at the previous choice.
    */
   private int currentItem;
   /**
    * 拍照
    */
   private static final int CAMERA_REQUEST_CODE = 1;
   /**
    * 相册选择
    */
   private static final int IMAGE_REQUEST_CODE = 0;
   /**
    * 剪切图片
    */
   private static final int RESULT_REQUEST_CODE = 2;
   private GridViewWithHeaderAndFooter gv_item_GridViewWithHeaderAndFooter;
   /**
    * Header inflated in initView and added to the grid, so all detail fields scroll together with
    * the grid cells.
    */
   private View projectItemHead;
   /**
    * 图片路径
    */
   private String picPath;
   /**
    * Rebuilt on every call to showOptionsDialog; itemsOnClick dismisses whichever instance is
    * current before acting.
    */
   private SelectPicPopupWindow menuWindow;

   /**
    * Handles the three popup buttons: take a photo, pick a photo, or show the current photo large.
    */
   private View.OnClickListener itemsOnClick = new View.OnClickListener() {

      public void onClick(View v) {
         // 隐藏弹出窗口
         menuWindow.dismiss();
         switch (v.getId()) {
            // 拍照
            case R.id.btn_take_photo:
               Intent intentFromCapture = new Intent(
                       MediaStore.ACTION_IMAGE_CAPTURE);
               // The camera writes the full image to the fixed file workupload.png at the root of
               // external storage. After CAMERA_REQUEST_CODE returns, getImageToView reads this
               // same path, and each capture overwrites the previous file.
               intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                       Uri.fromFile(new File(Environment
                               .getExternalStorageDirectory(),
                               "workupload.png")));
               startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
               break;
            // 从相册中选择
            case R.id.btn_pick_photo:
               Intent intent = new Intent(ProjectItemActivity.this, SelectPictureActivity.class);
               startActivityForResult(intent, IMAGE_REQUEST_CODE);
               break;
            case R.id.btn_show_big_picture:
               // This button stays visible only when pictureURL is non-empty (see
               // showOptionsDialog). The image name is derived from the stored URL and the item id
               // by OSSUtils.OSSPathToImageName.
               String pictureURL = projectItem.pictureURL;
               LogUtil.i(tag, pictureURL);
               LogUtil.i(tag, OSSUtils.OSSPathToImageName(pictureURL, projectItemid));
               Intent intent1 = new Intent(ProjectItemActivity.this, ShowBigImageActivity.class);
               intent1.putExtra("projectItemImageName", OSSUtils.OSSPathToImageName(pictureURL, projectItemid));
               intent1.putExtra("projectItemid", projectItemid);
               startActivity(intent1);
               break;
            default:
               break;
         }
      }

   };


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requestWindowFeature has to run before setContentView, otherwise the framework rejects the
      // feature request.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.activity_project_item);
      // initView must run first, because initData writes into the views it looks up.
      initView();
      initData();
   }

   private void initView() {
      img__title = (ImageView) findViewById(R.id.iv_title_name);
      textview_title_name =  (TextView) findViewById(R.id.textview_title_name);
      img__title.setOnClickListener(this);
      gv_item_GridViewWithHeaderAndFooter = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_item_GridViewWithHeaderAndFooter);
      projectItemHead = View.inflate(this, R.layout.project_item_head, null);
      gv_item_GridViewWithHeaderAndFooter.addHeaderView(projectItemHead);
      mImageView = (ImageView) projectItemHead
              .findViewById(R.id.iv_location1);
      mImageView.setOnClickListener(this);
      // 进入界面初始化 地图信息
      geocoderSearch = new GeocodeSearch(this);
      // 解析结果监听
      geocoderSearch.setOnGeocodeSearchListener(this);
      tv_name_constrution = (TextView) projectItemHead
              .findViewById(R.id.tv_construction);
      tv_title_name = (TextView) projectItemHead
              .findViewById(R.id.tv_title_name);
      tv_tite_design = (TextView) projectItemHead
              .findViewById(R.id.tv_design);
      tv_title_constrution = (TextView) projectItemHead
              .findViewById(R.id.tv_construction_project);
      tv_title_prosect = (TextView) projectItemHead
              .findViewById(R.id.tv_prospect);
      tv_title_jiangong = (TextView) projectItemHead
              .findViewById(R.id.tv_jiangong);
      tv_projectManager = (TextView) projectItemHead.findViewById(R.id.tv_projectManager);
      // 地上面积
      tv_groundArea = (TextView) projectItemHead
              .findViewById(R.id.tv_groundArea);
      // 地下面积
      tv_unGroundArea = (TextView) projectItemHead
              .findViewById(R.id.tv_unGroundArea);
      // 地上层数
      tv_groundLayer = (TextView) projectItemHead
              .findViewById(R.id.tv_groundLayer);
      // 地下层数
      tv_unGroundLayer = (TextView) projectItemHead
              .findViewById(R.id.tv_unGroundLayer);

      // 基础型式
      tv_foundationType = (TextView) projectItemHead.findViewById(R.id.tv_foundationType);
      // 结构型式
      tv_structureType = (TextView) projectItemHead
              .findViewById(R.id.tv_structureType);
      // 项目类型
      tv_projectType = (TextView) projectItemHead
              .findViewById(R.id.tv_projectType);
      // 施工状态
      tv_sgStatus = (TextView) projectItemHead.findViewById(R.id.tv_sgStatus);
      // 当前工程进度
      tv_progress = (TextView) projectItemHead.findViewById(R.id.tv_progress);
      iv_progerss = (ImageView) projectItemHead.findViewById(R.id.iv_progerss);
      iv_progerss.setOnClickListener(this);
      // 整改次数
      mtv_spot_check = (TextView) projectItemHead
              .findViewById(R.id.tv_spot_check);
      // 问题个数
      tv_problem_nm = (TextView) projectItemHead
              .findViewById(R.id.tv_problem_name);
      // 抽查次数
      tv_rectify_name = (TextView) projectItemHead
              .findViewById(R.id.tv_rectify_name);
      // 地址显示
      project_address_map = (TextView) projectItemHead.findViewById(R.id.project_address_map);
      project_address_map.setOnClickListener(this);

      project_monomer_pic_iv = (ImageView) projectItemHead.findViewById(R.id.project_monomer_pic_iv);
      project_monomer_pic_iv.setOnClickListener(this);
   }

   /**
    * Loads the project and the item, fills every header field, shows the item photo and builds the
    * grid list of message values.
    */
   @SuppressWarnings("unused")
   private void initData() {

      // The whole body sits inside one Throwable catch. If a step fails, for example on a missing
      // record, the error message is logged, the later steps are skipped, and the views keep
      // whatever was set before the failure.
      try {
         ProblemDao pd = new ProblemDao(this);
         MessageDao md = new MessageDao(this);
         updateLogDao = new AddUpdateLogDao(this);
         projectDao = new ProjectDao(this);
         projectItemDao = new ProjectItemDao(this);
         Intent intent = getIntent();
         projectID = intent.getStringExtra("projectID");
         project = projectDao.queryProject(projectID);
         projectItemID = intent.getStringExtra("projectItemID");
         Log.i("TAG", "projectItemI===================" + projectItemID);
         projectItem = projectItemDao.queryProjectItemOne(projectItemID);
         // From here on, projectItemid is the record's own id, and initData keys the local folder
         // and database writes with it.
         projectItemid = projectItem.id;
         String projectName = project.projectName;
         if (projectName != null) {
            textview_title_name.setText(projectName);
         }
         // Photos are kept under picPath/projectItemid; both the cached download and newly saved
         // photos use this layout.
         picPath = GlobalConsts.FILE_PATH;
         // 检测存储卡上是否有文件夹，有直接使用，没有创建
         if (projectItemid != null) {
            File f = new File(picPath + "/" + projectItemid);
            // mkdir creates only the last directory level, so the GlobalConsts.FILE_PATH folder
            // has to exist already for this to succeed.
            if (!f.exists()) {
               f.mkdir();
            }
         }
         bitmapUtils = BitMapUtils.getBitMapUtil(this);
         // 进入界面的时候首先在本地判断是否有该图片
         if (projectItem.pictureURL != null) {
            // The stored URL is converted to a relative path and appended to picPath to find a
            // local copy. A local file is shown directly; otherwise the URL is downloaded, and
            // onLoadCompleted writes the bitmap to the same path so the next visit finds it on
            // disk.
            final String path = OSSUtils.urlToOSSPath(projectItem.pictureURL);
            File file = new File(picPath + "/" + path);
            if (file.exists()) {
               Log.i("TAG", "项目照片本地有");
               bitmapUtils.display(project_monomer_pic_iv, picPath + "/" + path);
            } else {
               Log.i("TAG", "项目照片本地没有");
               bitmapUtils.display(project_monomer_pic_iv, projectItem.pictureURL, new BitmapLoadCallBack<View>() {
                  @Override
                  public void onLoadCompleted(View container, String uri,
                                              Bitmap bitmap,
                                              BitmapDisplayConfig config,
                                              BitmapLoadFrom from) {
                     SDCardDataUtils.saveBitmapToFile(bitmap, picPath + "/" + path);
                     project_monomer_pic_iv.setImageBitmap(bitmap);
                  }

                  @Override
                  public void onLoadFailed(View container, String uri,
                                           Drawable drawable) {
                     // On a failed download, the default picture is set as the view's background
                     // rather than its image.
                     project_monomer_pic_iv.setBackgroundResource(R.drawable.ejd_default_pic);
                  }
               });
            }
         }

         projectItemName = projectItem.projectItemName;

         // 进度选项
         projectProgress = new ArrayList<String>();
         // The order matters: indices 0 to 4 are what the wheel reports and what currentItem
         // stores.
         projectProgress.add("地基基础");
         projectProgress.add("主体结构");
         projectProgress.add("装饰装修");
         projectProgress.add("机电安装");
         projectProgress.add("竣工");

         String sjdw = projectItem.sjdw;
         String kcdw = projectItem.kcdw;
         String jsdw = projectItem.jsdw;
         String sgdw = projectItem.sgdw;
         String jldw = projectItem.jldw;

         // Each unit name is written only when non-null; otherwise the text from the layout stays.
         if (sjdw != null) {
            tv_name_constrution.setText(sjdw);
         }
         if (kcdw != null) {
            tv_title_prosect.setText(kcdw);
         }
         if (jsdw != null) {
            tv_tite_design.setText(jsdw);
         }
         if (projectItemName != null) {
            tv_title_name.setText(projectItemName);
         }
         if (sgdw != null) {
            tv_title_constrution.setText(sgdw);
         }
         if (jldw != null) {
            tv_title_jiangong.setText(jldw);
         }

         Float groundArea = projectItem.groundArea;
         Float unGroundArea = projectItem.unGroundArea;
         String groundLayer = projectItem.groundLayer;
         String unGroundLayer = projectItem.unGroundLayer;
         String projectManager = projectItem.projectManager;
         // The Float is concatenated directly with the unit sign, so 1200.5f is shown as
         // "1200.5㎡".
         tv_groundArea.setText(groundArea + "㎡");
         tv_unGroundArea.setText(unGroundArea + "㎡");

         if (groundLayer != null) {
            tv_groundLayer.setText(groundLayer);
         }
         if (unGroundLayer != null) {
            tv_unGroundLayer.setText(unGroundLayer);
         }
         if (projectManager != null) {
            tv_projectManager.setText(projectManager);
         }

         String foundationType = projectItem.foundationType;
         String structureType = projectItem.structureType;
         String projectType = projectItem.projectType;
         String sgStatus = projectItem.sgStatus;
         String progress = projectItem.progress;
         if (foundationType != null) {
            tv_foundationType.setText(foundationType);
         }
         if (structureType != null) {
            tv_structureType.setText(structureType);
         }
         // The progress icon stays visible only when projectType equals the one fixed label
         // compared here. A null or different type hides it, which makes showProjectProgress
         // unreachable from this screen.
         if (projectType != null) {
            tv_projectType.setText(projectType);
            if (!projectType.equals("建筑工程")) {
               iv_progerss.setVisibility(View.GONE);
            }
         } else {
            iv_progerss.setVisibility(View.GONE);
         }

         if (sgStatus != null) {
            // Maps status codes "0" to "3" to four status labels; any other code leaves the layout
            // text unchanged.
            if (sgStatus.equals("0")) {
               tv_sgStatus.setText("正常");
            } else if (sgStatus.equals("1")) {
               tv_sgStatus.setText("整改");
            } else if (sgStatus.equals("2")) {
               tv_sgStatus.setText("停工");
            } else if (sgStatus.equals("3")) {
               tv_sgStatus.setText("完工");
            }
         }

         // A null or empty address shows the placeholder label; onResume repeats the same rule
         // after each return.
         if (projectItem.address != null && !projectItem.address.equals("")) {
            project_address_map.setText(projectItem.address);
         } else {
            project_address_map.setText("未定位");
         }

         if (progress != null) {
            tv_progress.setText(progress);
         }
         // Each count is joined with its suffix label; for example, rectNumber 3 gives "3次整改".
         mtv_spot_check.setText(projectItem.rectNumber + "次整改");
         tv_problem_nm.setText(projectItem.questions + "个问题");
         tv_rectify_name.setText(projectItem.checkNumber + "次抽查");

         // 获取统计的时间

         TextView tv_unexplored1 = (TextView) projectItemHead.findViewById(R.id.tv_unexplored1);
         String projectUpdateDate = projectItem.updateDate;

         // With no update date, zero days is shown. Otherwise the stored date and the current time
         // are compared.
         if (projectUpdateDate == null) {
            tv_unexplored1.setText("0天未查");
         } else if (projectUpdateDate != null) {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            // The current time is formatted and then parsed back with the same pattern, which
            // drops milliseconds, so both dates are compared at whole-second precision.
            String formattedDate = df.format(Calendar.getInstance().getTime());
            Log.i("TAG", formattedDate + "formattedDate=======================");

            Date d1 = null;
            try {
               d1 = df.parse(projectUpdateDate);
            } catch (Exception e) {
               e.printStackTrace();
            }
            Date d2 = null;
            try {
               d2 = df.parse(formattedDate);
            } catch (Exception e) {
               e.printStackTrace();
            }

            GregorianCalendar cal1 = new GregorianCalendar();
            GregorianCalendar cal2 = new GregorianCalendar();
            cal1.setTime(d1);
            cal2.setTime(d2);

            // The millisecond difference is divided by 86,400,000 in long arithmetic before it
            // becomes a double, so partial days are cut off. For example, 2 days and 23 hours
            // gives 2.
            double dayCount = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 * 60 * 24);//从间隔毫秒变成间隔天数
            Log.i("TAG", "dayCount===================" + dayCount);
            // A negative result, meaning the stored date is later than now, leaves the text as
            // laid out.
            if (dayCount >= 0) {
               int days = (int) dayCount;
               tv_unexplored1.setText(days + "天未查");
               Log.i("TAG", "days===================" + days);
            }

         }


         // For each problem of this item, every message with type 2 adds its value to the list.
         // The list follows problem order first, then message order within each problem.
         List<Problem> pms = pd.queryprojectItmProblem(projectItem.id);
         final ArrayList<String> picUrlList = new ArrayList<String>();
         if (pms != null) {
            for (int i = 0; i < pms.size(); i++) {
               Problem problem = pms.get(i);
               List<ProblemMessage> ms = md.queryAll(problem.problemId);
               if (ms != null) {
                  for (int j = 0; j < ms.size(); j++) {
                     ProblemMessage m = ms.get(j);
                     if (m.type == 2) {
                        picUrlList.add(m.value);
                     }
                  }
               }
            }
         }

         MyGVImageAdapter myGVAdapter = new MyGVImageAdapter(picUrlList, this);
         gv_item_GridViewWithHeaderAndFooter.setAdapter(myGVAdapter);
         // A click opens ShowBigImageActivity with the clicked list value plus "projectId" and
         // "projectItemId". These extra keys differ from the "projectItemid" key used by the
         // popup's big-picture button.
         gv_item_GridViewWithHeaderAndFooter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               String imageName = picUrlList.get(position);
               Intent intent = new Intent(ProjectItemActivity.this,
                       ShowBigImageActivity.class);
               intent.putExtra("imageName", imageName);
               intent.putExtra("projectId", projectID);
               intent.putExtra("projectItemId", projectItemID);
               startActivity(intent);
            }
         });


      } catch (Throwable e) {
         // Only the exception message is logged; the stack trace is not kept.
         LogUtil.e(tag, e.getMessage());
      }
   }

   @Override
   public void onClick(View v) {
      // Dispatches by view id among five clickable views: the back icon, the location icon, the
      // photo, the progress icon and the address text.
      int vID = v.getId();
      if(vID ==R.id.iv_title_name){
         returnKey();
      }else if (vID==R.id.iv_location1) {
         // Opens MapActivity with this item's name and ID.
         Intent mIntent = new Intent(ProjectItemActivity.this,
                 MapActivity.class);
         mIntent.putExtra("projectItemName", projectItemName);
         mIntent.putExtra("projectItemID", projectItemID);
         startActivity(mIntent); // 启动调用
      }
      else if(vID == R.id.project_monomer_pic_iv){
         showOptionsDialog();
      }
      else if (vID == R.id.iv_progerss) {
         showProjectProgress();
      }
      else if(vID == R.id.project_address_map){
         // The address text opens AllProjectMapActivity for this item ID.
         Intent projectItemMap = new Intent(ProjectItemActivity.this, AllProjectMapActivity.class);
         projectItemMap.putExtra("projectItemId", projectItemID);
         startActivity(projectItemMap);
      }

   }



   /**
    * Shows a bottom dialog with a wheel of the five progress labels. Finishing a scroll stores the
    * index in currentItem, and OK saves that label to the view, the database and the update log.
    */
   private void showProjectProgress() {

      try {
         @SuppressLint("InflateParams") final View view = View
                 .inflate(this,
                         R.layout.add_problem_alertdialog_show_project_item, null);
         final AlertDialog dialog = new AlertDialog.Builder(this)
                 .create();
         LinearLayout add_problem_alertdialog_root_ll = (LinearLayout) view
                 .findViewById(R.id.add_problem_alertdialog_root_ll);
         TextView dialog_back = (TextView) view
                 .findViewById(R.id.image_dialog_back);
         TextView dialog_ok = (TextView) view
                 .findViewById(R.id.image_dialog_ok);
         dialog_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
         });

         /**
          * 点击对话框上的完成按钮,将进度更新到项目中
          */
         dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // OK uses currentItem as last set by onScrollingFinished. Pressing OK without
               // scrolling therefore saves the previous choice, which is index 0 on the first
               // opening.
               tv_progress.setText(projectProgress.get(currentItem));
               // The progress is saved under projectItemid, while the update-log entry uses
               // projectItemID.
               projectItemDao.updateProjectItemProgressWithProjectID(projectItemid, projectProgress.get(currentItem));
               updateLogDao.upProjectItem(projectItemID, DateFormart.getUpdateTimeString());
               dialog.dismiss();
            }
         });

         // 设置滚动选项
         View wheelView = View.inflate(this,
                 R.layout.wheel_date_picker, null);

         final WheelView year = (WheelView) wheelView
                 .findViewById(R.id.year);
         // Three rows of the wheel are visible at a time.
         year.setVisibleItems(3);
         year.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
               // currentItem changes only when a scroll finishes, not while the wheel is still
               // moving.
               currentItem = wheel.getCurrentItem();
            }
         });

         ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
                 getApplicationContext(), projectProgress);
         year.setViewAdapter(arrayWheelAdapter);
         // Restores the wheel to the last saved choice.
         year.setCurrentItem(currentItem);

         add_problem_alertdialog_root_ll.addView(wheelView);
         // The window attributes and content view are set only after show(), so the custom view
         // replaces the default dialog content and the bottom gravity with full width takes
         // effect.
         dialog.show();

         WindowManager.LayoutParams params = dialog.getWindow()
                 .getAttributes();
         params.gravity = Gravity.BOTTOM;
         // The width is set to the whole display width so the dialog spans the bottom edge.
         params.width = getWindowManager().getDefaultDisplay()
                 .getWidth();

         dialog.getWindow().setAttributes(params);
         dialog.getWindow().setContentView(view);

      } catch (Throwable e) {
         // Any failure while building the dialog is logged, and no dialog is shown.
         LogUtil.i("showProjectType()", e.getMessage());
      }
   }

   /**
    * Builds a fresh popup each time and anchors it at the bottom centre of the project_monomer_ll
    * view.
    */
   private void showOptionsDialog() {
         menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
      //如果图片不存在或者为空,隐藏按钮
      if(TextUtils.isEmpty(projectItem.pictureURL) || projectItem.pictureURL == null){
         menuWindow.btn_show_big_picture.setVisibility(View.GONE);
         menuWindow.btn_pick_photo.setBackgroundResource(R.drawable.select_takephoto_bottom);
      }

              menuWindow.showAtLocation((View) findViewById(R.id.project_monomer_ll),
                      Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
   }


   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {

      // Any result other than cancelled is handled. Picker and camera results both go to
      // getImageToView; results for RESULT_REQUEST_CODE fall through to the default case.
      if (resultCode != RESULT_CANCELED) {
         switch (requestCode) {
            case IMAGE_REQUEST_CODE:
               getImageToView(data, IMAGE_REQUEST_CODE);
               break;
            case CAMERA_REQUEST_CODE:
               getImageToView(data, CAMERA_REQUEST_CODE);
               break;
            default:
               break;
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * 裁剪图片方法实现
    */
   public void startPhotoZoom(Uri uri) {

      // Requests a 1:1 crop scaled to 300 by 300, with the bitmap returned inline in the result
      // data, under RESULT_REQUEST_CODE.
      Intent intent = new Intent("com.android.camera.action.CROP");
      intent.setDataAndType(uri, "image/*");
      intent.putExtra("crop", "true");
      intent.putExtra("aspectX", 1);
      intent.putExtra("aspectY", 1);
      intent.putExtra("outputX", 300);
      intent.putExtra("outputY", 300);
      intent.putExtra("return-data", true);
      startActivityForResult(intent, RESULT_REQUEST_CODE);
   }

   /**
    * 读取选择或拍摄的图片并保存为单体照片
    */
   private void getImageToView(Intent data, int code) {
      Bitmap projectBitmap = null;
      try {
         switch (code) {
            case IMAGE_REQUEST_CODE:
               if (data != null) {
                  // 从相册选择方式
                  selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                  // Only the first selected picture is used.
                  String path = selectedPicture.get(0);
                  if (path != null) {
                     System.out.println(path);
                     File file = new File(path);
                     if (file.exists()) {
                        Bitmap bitmap = ImageUtils.ratio(path, 480.0f, 800.0f);
                        if (bitmap != null) {
                           System.out.println(path + "------bitmap");
                           // The rotation is read from the file itself, then applied to the scaled
                           // bitmap.
                           int readPictureDegree = ImageUtils
                                   .readPictureDegree(path);
                           System.out.println(readPictureDegree
                                   + "---------readPictureDegree");
                           Bitmap rotaingBitmap = ImageUtils.rotaingImageView(
                                   readPictureDegree, bitmap);
                           projectBitmap = rotaingBitmap;
                        }
                     }
                  }
               } else {
                  // With no result data from the picker, the method returns without changing
                  // anything.
                  return;
               }
               break;
            case CAMERA_REQUEST_CODE:
               // The camera branch ignores the result data and reads the fixed file that the
               // capture intent wrote.
               String Path = Environment.getExternalStorageDirectory()
                       + "/workupload.png";
               Bitmap bitmap = ImageUtils.ratio(Path, 480.0f, 800.0f);
               if (bitmap != null) {
                  System.out.println(Path + "------bitmap");
                  int readPictureDegree = ImageUtils.readPictureDegree(Path);
                  System.out.println(readPictureDegree
                          + "---------readPictureDegree");
                  Bitmap rotaingBitmap = ImageUtils.rotaingImageView(
                          readPictureDegree, bitmap);
                  projectBitmap = rotaingBitmap;
               }
               break;
            default:
               break;
         }

         if (projectBitmap != null) {
            // Each save gets a new name from DateFormart.getPhotoName(), so a new photo does not
            // overwrite the previous file name.
            SAVE_AVATORNAME = DateFormart.getPhotoName() + ".png";
            SDCardDataUtils.saveBitmap(this,
                    projectBitmap, SAVE_AVATORNAME, projectItemid);
            project_monomer_pic_iv.setImageBitmap(projectBitmap);

            // The URL is built from the relative key projectItemid/name and stored as the item's
            // picture URL. The upload log records that same key along with the local path under
            // picPath.
            String OSSpicPath = OSSUtils.ossPathToUrl(projectItemid + "/" + SAVE_AVATORNAME);
            // 更新数据库
            boolean update = projectItemDao.Update(projectItemid, OSSpicPath);
            // Only when the database update reports success is the file logged for upload, the
            // item's update time recorded and the location prompt considered.
            if (update) {
               // 记录待上传文件并更新项目的更新时间
               updateLogDao.addFile(DateFormart.getUpdateTimeString(),
                       projectItemid + "/" + SAVE_AVATORNAME, picPath + "/"
                               + projectItemid + "/" + SAVE_AVATORNAME);
               updateLogDao.upProjectItem(projectItemid,
                       DateFormart.getUpdateTimeString());
               // The location prompt appears only when SupervisePager.thisLocation is non-null.
               if (SupervisePager.thisLocation != null) {
                  showSelectLocation(OSSpicPath);
               }

            }
         }
      } catch (Throwable e) {
         LogUtil.i(tag, e.getMessage());
      }

   }

   /**
    * Shows a centred dialog asking whether to use the current location. OK writes
    * SupervisePager.thisLocation to the address text and stores the coordinates from
    * SupervisePager.la together with that text.
    */
   @SuppressLint("InflateParams")
   private void showSelectLocation(String picPath) {
     final  View view = View.inflate(this,
              R.layout.imagre_alertdialog_view, null);
     final  AlertDialog dialog = new AlertDialog.Builder(this)
              .create();
      TextView dialog_title = (TextView) view
              .findViewById(R.id.alert_dialog_title);
      dialog_title.setText("是否使用当前位置?");
      view.findViewById(R.id.image_dialog_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      view.findViewById(R.id.image_dialog_ok).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            project_address_map.setText(SupervisePager.thisLocation);
            // Longitude is passed before latitude, each converted to a string.
            projectItemDao
                    .UpdateProjectItemLoactionWithprojectItemID(
                            projectItemid, SupervisePager.la.longitude + "",
                            SupervisePager.la.latitude + "", SupervisePager.thisLocation);
            // 更新项目的更新时间
            updateLogDao.upProjectItem(projectItemID,
                    DateFormart.getUpdateTimeString());
            dialog.dismiss();
         }
      });
      dialog.show();

      WindowManager.LayoutParams params = dialog.getWindow()
              .getAttributes();
      params.gravity = Gravity.CENTER;
      // The dialog width is 80 percent of the display width; for example, 1080 pixels gives 864.
      params.width = (int) (getWindowManager().getDefaultDisplay()
              .getWidth() * 0.8);
      dialog.getWindow().setAttributes(params);
      dialog.getWindow().setContentView(view);
   }

   private void returnKey() {
      this.finish();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Reloads the record so that an address or picture URL saved while another screen was on top
      // shows up on return. Because onActivityResult runs before onResume, a newly saved photo URL
      // is also in projectItem before the popup is opened again.
      projectItem = projectItemDao.queryProjectItemOne(projectItemID);
      if (projectItem.address != null && !projectItem.address.equals("")) {
         project_address_map.setText(projectItem.address);
      } else {
         project_address_map.setText("未定位");
      }
      MobclickAgent.onPageStart(tag);
      MobclickAgent.onResume(this);
   }

   @Override
   public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd(tag);
      MobclickAgent.onPause(this);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only the first press of the back key finishes the screen; repeated key events go to the
      // default handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
         finish();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * Starts an asynchronous reverse-geocode lookup for the item's coordinates, and the result
    * arrives in onRegeocodeSearched. If either coordinate is null or zero, the address text is
    * cleared and no query is sent.
    */
   public void getAddress() {
      // 没有坐标时清空地址
      if (projectItem.latitude == null || projectItem.latitude == 0f
              || projectItem.longitude == null || projectItem.longitude == 0f) {
         project_address_map.setText("");
         return;
      }
      LatLonPoint latLonPoint = new LatLonPoint(projectItem.latitude, projectItem.longitude);
      // The query uses a radius of 10 with the GeocodeSearch.AMAP coordinate type.
      RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10f,
              GeocodeSearch.AMAP);
      geocoderSearch.getFromLocationAsyn(query);
   }

   /**
    * Forward geocode results are ignored; only reverse lookups are handled.
    */
   @Override
   public void onGeocodeSearched(GeocodeResult result, int rCode) {

   }

   @Override
   public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
      // Only rCode 0 with a complete result updates the text. Any other code, or a null result,
      // address or formatted address, leaves the text unchanged.
      if (rCode == 0) {
         if (result != null && result.getRegeocodeAddress() != null
                 && result.getRegeocodeAddress().getFormatAddress() != null) {
            // The formatted address is kept in ProjectAddress and shown in the address view.
            ProjectAddress = result.getRegeocodeAddress().getFormatAddress();

            if (ProjectAddress != null) {
               project_address_map.setText(ProjectAddress);
            } else {
               project_address_map.setText("");
            }
         }
      }
   }

}
