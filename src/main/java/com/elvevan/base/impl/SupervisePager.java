/*
 * Builds and keeps current the supervision page, a pull-to-refresh list of projects read from the
 * local ProjectDao. The list is sorted either by straight-line distance from the device's last
 * AMap location or by project update date, and one fixed project ID is pinned near the top. Fresh
 * data arrives in two chained POST requests: fillSql stores projects on a worker thread and posts
 * JSON_PROJECT_OK, whose handler calls fillItemSql; fillProjectItemSql then stores items and posts
 * ITEM_INTODATABASE_OK, which rebuilds the list once a location has arrived. Location callbacks
 * update the static la and thisLocation and post LOCATION_SUCCESS, which rebuilds the list only
 * once per instance, after data has loaded. The chosen sort order survives in
 * SyncDataUtils.radioButtonCheck, and the public static fields outlive any single instance.
 */
package com.elvevan.base.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.elvevan.activity.LoginActiviy;
import com.elvevan.activity.ProjectProblemActivity;
import com.elvevan.adapter.SupervisionAdapter;
import com.elvevan.base.BasePager;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.ErrorBean;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.domain.ResulDomain;
import com.elvevan.domain.StatusEntity;
import com.elvevan.domain.UserInfo;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.GsonUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.OperationSoftInput;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.SyncDataUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.elvevan.view.RefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 监察页
 */
public class SupervisePager extends BasePager implements RadioGroup.OnCheckedChangeListener, AMapLocationListener {
    private static final String TAG = "SupervisePager";

    private SharedPreferences sp;
    private String tokenData;
    private HttpUtils mHttpUtils;
    private View view;
    /**
     * When non-null, distance() moves the project with this ID to index 0. A pull-down refresh
     * clears it, so the pin lasts only until the user refreshes.
     */
    public static String addProjectID;//从添加项目进来项目的id
    // 定义控件
    private RadioGroup supervise_rg;
    public static RefreshListView mListView;
    private RadioButton supervise_rb_distance;
    private RadioButton supervise_rb_time;
    public ProjectDao projectDao;
    /**
     * Replaced with a fresh DAO query on every re-sort rather than edited in place. The item click
     * handler reads from it, so its order must match the adapter built from it.
     */
    public static ArrayList<Project> projectList;
    /**
     * Last accepted device position. It is null before any location callback, and (0, 0) after a
     * failed or empty result, which makes distance() treat all located projects as equal.
     */
    public static LatLng la;
    public static SupervisionAdapter adapter;
    public ProjectItemDao projectItemDao;
    public ArrayList<Project> noDelprojectList;
    /**
     * False while fillProjectSql's worker thread is inserting projects. A pull-down refresh checks
     * it on the main thread and skips a new request while it is false.
     */
    public static volatile Boolean ProjectfillFinish = true;
    /**
     * False while fillProjectItemSql's worker thread is inserting items. The JSON_PROJECT_OK
     * handler fetches items only when it is true.
     */
    public static Boolean ProjectItemfillFinish = true;
    /**
     * When true, the next initData or initChangData call runs fillSql once and then resets the
     * flag.
     */
    public static Boolean HasIsConcern = false;
    /**
     * The "desc" extra of the last good location, or null after a failed one. It decides which
     * success or failure toast is shown.
     */
    public static String thisLocation;
    /**
     * Set on the first LOCATION_SUCCESS message. ITEM_INTODATABASE_OK rebuilds the list only after
     * a location has been received.
     */
    private boolean isLocation = false;
    /**
     * Set once the list has data or items have been stored. LOCATION_SUCCESS rebuilds the list
     * only when this is true, so views exist before they are touched.
     */
    private boolean isLoadData = false;
    /**
     * Makes the LOCATION_SUCCESS rebuild and its toast happen at most once for this instance.
     */
    private boolean isLocationsucess=false;

    /**
     * Set by pull-down refresh and flipped after each item insertion. In the shown inserts it
     * changes only the log text, because both branches insert the same way.
     */
    private Boolean isRefresh = false;
    /**
     * Handler message codes. JSON_PROJECT_OK means projects are stored, JSON_ERROR means a request
     * failed, ITEM_INTODATABASE_OK means items are stored, and LOCATION_SUCCESS means a location
     * callback ran.
     */
    private static final int JSON_PROJECT_OK = 0;
    private static final int JSON_ERROR = 1;
    private static final int ITEM_INTODATABASE_OK = 100;
    private static final int LOCATION_SUCCESS = 123;

    private UserInfoDao userInfoDao;//用户操作的数据库

    private RelativeLayout supervise_root_view;
    private TextView supervision_no_data_hint_text;//没有加入项目时的文字提示
    public static LocationManagerProxy mLocationManagerProxy;
    private LinearLayout supervision_ts_ll;

    public Activity activity;

    /**
     * Location updates start here, before initData inflates any views. The LOCATION_SUCCESS
     * handler therefore waits for isLoadData before touching the list.
     */
    public SupervisePager(Activity activity) {
        super(activity);
        this.activity = activity;
        mapLocation();
    }

    /**
     * Registers this pager for network-based ("lbs") updates every 10000 ms or 10 m of movement,
     * delivered to onLocationChanged(AMapLocation). initChangData calls this again to re-register.
     */
    private void mapLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
        mLocationManagerProxy.setGpsEnable(true);

        // 每隔10秒发起一次网络定位请求
        mLocationManagerProxy.requestLocationData("lbs", 10000, 10f, this);
    }

    @Override
    public void initData() {

        // Checks the logged-in user first and shows the re-login dialog when there is no stored
        // user or the user has no userID. It then loads cached projects and either sorts them or
        // shows the progress view while fillSql fetches.
        flContent.removeAllViews();
        userInfoDao = new UserInfoDao(activity);
        UserInfo userInfo = userInfoDao.getUserWithPhoneNum(TokenUtils.getLogin(activity));
        if (userInfo != null) {
            if (userInfo.userID == null) {
                showLogin();
            }
            LogUtil.i(TAG, "userInfo->" + userInfo.userID);
        } else {
            showLogin();
        }

        projectDao = new ProjectDao(mActivity);
        projectItemDao = new ProjectItemDao(activity);
        if (projectList != null) {
            projectList.clear();
        }
        projectList = projectDao.queryAll();

        // 隐藏软键盘
        OperationSoftInput.hindeSoftInput(activity, title_search_edit_text);
        view = View.inflate(mActivity, R.layout.activity_supervise, null);
        supervise_root_view = (RelativeLayout) view.findViewById(R.id.supervise_root_view);
        supervision_no_data_hint_text = (TextView) view.findViewById(R.id.supervision_no_data_hint_text);
        // 获取可以下拉刷新的listView的引用
        mListView = (RefreshListView) view.findViewById(R.id.lv_supervision);
        // 设置下拉刷新使用的监听
        mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void pullUpLoadMore() {
            }

            @Override
            public void pullDownRefresh() {
                // A pull-down clears the added-project pin and then either starts a project
                // request or, if an insertion is still running, fakes its outcome after 1000 ms.
                // With a network it sends JSON_PROJECT_OK, which goes on to fetch items; without
                // one it sends JSON_ERROR, which re-sorts the cached rows.
                isRefresh = true;
                addProjectID = null;
                if (ProjectfillFinish) {
                    fillSql();
                } else {
                    if (NetWorkIsConnect.isNetworkAvailable(activity)) {

                        handler.sendEmptyMessageDelayed(JSON_PROJECT_OK, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(JSON_ERROR, 1000);
                    }
                }

            }
        });

        supervision_ts_ll = (LinearLayout) view.findViewById(R.id.supervision_ts_ll);
        // 查找RadioGroup控件
        supervise_rg = (RadioGroup) view.findViewById(R.id.supervise_rg);
        // 查找supervision_rb_distance
        supervise_rb_distance = (RadioButton) view.findViewById(R.id.supervise_rb_distance);
        // 查找supervision_rb_time
        supervise_rb_time = (RadioButton) view.findViewById(R.id.supervise_rb_time);
        // 为RadioGroup绑定监听
        supervise_rg.setOnCheckedChangeListener(this);

        // Vertical padding is 10 dp. Horizontal padding is a quarter of a third of the screen
        // width; for example, a width of 1080 px gives 1080 / 3 = 360 and 360 / 4 = 90 px on each
        // side.
        int padding = 0;
        padding = DensityUtil.dip2px(activity, 10);
        // 获取屏幕宽度
        int width = DensityUtil.getDisplayWidth(activity);
        width = width / 3;
        int p = width / 4;

        supervise_rb_distance.setPadding(p, padding, p, padding);
        supervise_rb_time.setPadding(p, padding, p, padding);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position 0 is ignored and every other position maps one index lower, so position
                // 3 opens projectList.get(2) in ProjectProblemActivity.
                if (arg2 != 0) {
                	Project project = (Project) projectList.get(arg2-1);

                    if (project != null) {
                        Intent intent = new Intent(activity,ProjectProblemActivity.class);
                        intent.putExtra("project", project);
                        activity.startActivity(intent);
                    }

                }
            }

        });
        // 判断项目有没有值，有值就排序，没有值就填充数据
        if (projectList != null && projectList.size() > 0) {
            LogUtil.i(TAG, "distance---->distance");
            // Marking data as loaded lets a later LOCATION_SUCCESS re-sort the list with the new
            // position.
            isLoadData = true;
            // A value of 0 means distance order and 1 means time order, matching what
            // onCheckedChanged stores.
            if (SyncDataUtils.radioButtonCheck == 0) {
                supervise_rb_distance.setChecked(true);
                distance();
            } else {
                supervise_rb_time.setChecked(true);
                byTime();
            }
            LogUtil.i(TAG, "initData--selecTitem--->" + SyncDataUtils.firstVisibleItem);
            // Restores the scroll position saved in SyncDataUtils.firstVisibleItem.
            if (mListView.mFirstVisibleItem != -1) {
                mListView.setSelection(SyncDataUtils.firstVisibleItem);
            }
        } else {
            // 先显示进度条，再加入项目
            (SyncDataUtils.radioButtonCheck == 0 ? supervise_rb_distance : supervise_rb_time).setChecked(true);
            // Shows the progress container and hides the list until ITEM_INTODATABASE_OK or
            // LOCATION_SUCCESS reveals it, or JSON_ERROR hides the progress.
            supervision_ts_ll.setVisibility(View.VISIBLE);
            supervision_no_data_hint_text.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            fillSql();
            LogUtil.i(TAG, "fillSql---->fillSql");
        }

        // Forces a fresh fetch even when cached projects were just shown.
        if (HasIsConcern) {

            fillSql();
            LogUtil.i(TAG, "HasIsConcern---->fillSql");
            HasIsConcern = false;
        }

        // The inflated page is attached only after every listener and the initial sort are set up.
        flContent.addView(view);
    }

    /**
     * Binds to the looper of the thread that constructs the pager. HTTP callbacks and the insert
     * threads post here, so all view updates run on that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Projects are stored: this stops the refresh animation, then chains the item request
            // unless an item insertion is still running.
            if (msg.what == JSON_PROJECT_OK) {
                Log.i("TAG", "刷新成功---------");
                mListView.onRefreshFinish();
                if (ProjectItemfillFinish) {
                    fillItemSql();
                }
            } else if (msg.what == JSON_ERROR) {
                Log.i("TAG", "刷新失败---------");
                // On failure the list is re-sorted from what the database already holds, so cached
                // rows stay visible, and the progress view is hidden.
                if (supervise_rb_distance.isChecked()) {
                    distance();
                }
                if (supervise_rb_time.isChecked()) {
                    byTime();
                }
                mListView.onRefreshFailedFinish();
                supervision_ts_ll.setVisibility(View.GONE);

            } else if (msg.what == ITEM_INTODATABASE_OK) {

                Log.i(TAG, "刷新成功-------------");
                isLoadData = true;
                // Without a location yet, nothing is rebuilt here. Because isLoadData is now true,
                // the later LOCATION_SUCCESS message performs the rebuild instead.
                if (isLocation) {
                    if (projectList != null) {
                        projectList.clear();
                    }
                    projectList = projectDao.queryAll();

                    if (supervise_rb_distance.isChecked()) {
                        distance();
                    }
                    if (supervise_rb_time.isChecked()) {
                        byTime();
                    }
                    mListView.setVisibility(View.VISIBLE);

                    if (projectList != null && projectList.size() > 0) {
                        adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);
                        mListView.setAdapter(adapter);
                    } else if (projectList != null) {
                        adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);
                        mListView.setAdapter(adapter);
                        supervision_ts_ll.setVisibility(View.GONE);
                        supervision_no_data_hint_text.setVisibility(View.VISIBLE);
                    }
                    supervision_ts_ll.setVisibility(View.GONE);
                    // The hint text shows only for a non-null empty list, which overrides the
                    // earlier branch.
                    supervision_no_data_hint_text.setVisibility(projectList != null && projectList.isEmpty() ? View.VISIBLE : View.GONE);
                }

            }else if(msg.what==LOCATION_SUCCESS){
            	 
            	// Every location message marks a location as known, but the rebuild below runs
            	// only the first time data is already loaded. removeMessages drops other queued
            	// location messages so they do not repeat it.
            	isLocation = true;
                if(isLoadData&&!isLocationsucess){
                	isLocationsucess = true;
                	handler.removeMessages(LOCATION_SUCCESS);
                	 if (projectList != null) {
                         projectList.clear();
                     }
                     projectList = projectDao.queryAll();

                     if (supervise_rb_distance.isChecked()) {
                         distance();
                     }
                     if (supervise_rb_time.isChecked()) {
                         byTime();
                     }
                     mListView.setVisibility(View.VISIBLE);

                     if (projectList != null && projectList.size() > 0) {
                         adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);
                         mListView.setAdapter(adapter);
                     } else if (projectList != null) {
                         adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);
                         mListView.setAdapter(adapter);
                         supervision_ts_ll.setVisibility(View.GONE);
                         supervision_no_data_hint_text.setVisibility(View.VISIBLE);
                     }
                     supervision_ts_ll.setVisibility(View.GONE);
                     supervision_no_data_hint_text.setVisibility(projectList != null && projectList.isEmpty() ? View.VISIBLE : View.GONE);
                     // A non-null description means the last location succeeded. Otherwise the
                     // toast reports either no network or a general failure.
                     if(thisLocation!=null){
                  	   ToastUtil.show(activity, "定位成功！");
                     }else{
                  	   if(!NetWorkIsConnect.isNetworkAvailable(activity)){
                  		   ToastUtil.show(activity, "定位失败，请检查网络连接！");
                  	   }else{
                  		   ToastUtil.show(activity, "定位失败！");
                  	   }
                     }
                }
            }
        };
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Re-sorts immediately and records the choice so initData restores it. Choosing distance
        // also reports whether the last location succeeded.
        boolean isRbtime = (checkedId == R.id.supervise_rb_time);
        boolean isRbdistance = (checkedId == R.id.supervise_rb_distance);
        if (isRbtime) {
            // 按时间排列
            byTime();
            SyncDataUtils.radioButtonCheck = 1;
        } else if (isRbdistance) {
            distance();
            SyncDataUtils.radioButtonCheck = 0;
            if(thisLocation!=null){
           	   ToastUtil.show(activity, "定位成功！");
            }else{
           	   if(!NetWorkIsConnect.isNetworkAvailable(activity)){
           		   ToastUtil.show(activity, "定位失败，请检查网络连接！");
           	   }else{
           		   ToastUtil.show(activity, "定位失败！");
           	   }
            }
        }


    }

    /**
     * 按距离的排列
     */
    private void distance() {
        // Does nothing while projectList is null. Otherwise it re-queries with queryAllBylatitude,
        // sorts, applies the pins, and installs a new adapter.
        if (projectList != null) {
            projectList = null;
            projectList = projectDao.queryAllBylatitude();

            Collections.sort(projectList, new Comparator<Project>() {
                @Override
                public int compare(Project lhs, Project rhs) {
                    Float Llatitude = lhs.latitude;
                    Float Llongitude = lhs.longitude;
                    LatLng mapLatLng = new LatLng(Llatitude, Llongitude);

                    Float Rlatitude = rhs.latitude;
                    Float Rlongitude = rhs.longitude;
                    LatLng mLng = new LatLng(Rlatitude, Rlongitude);
                    // 经纬度为0的项目排在后面
                    if (lhs.latitude == 0 || lhs.longitude == 0) {
                        return (rhs.latitude == 0 || rhs.longitude == 0) ? 0 : 1;
                    } else if (rhs.latitude == 0 || rhs.longitude == 0) {
                        return -1;
                    }

                    if (mapLatLng != null && mLng != null) {
                        // la is (0, 0) after a failed fix, and then no distance is computed and 0
                        // is returned. Otherwise projects are ordered by straight-line metres from
                        // the device, nearest first; e.g. 300 m sorts before 1200 m.
                        if (la != null && la.latitude != 0) {
                            float calculateLineDistance = AMapUtils.calculateLineDistance(la, mapLatLng);

                            float calculateLineDistance1 = AMapUtils.calculateLineDistance(la, mLng);

                            LogUtil.i(TAG, "calculateLineDistance------->" + calculateLineDistance);
                            LogUtil.i(TAG, "calculateLineDistance1------->" + calculateLineDistance1);
                            if (calculateLineDistance > calculateLineDistance1) {
                                return 1;
                            } else if (calculateLineDistance < calculateLineDistance1) {
                                return -1;
                            } else if (calculateLineDistance == calculateLineDistance1) {
                                return 0;
                            }

                        } else {
                            return 0;
                        }
                    }
                    return -1;
                }
            });
            if (projectList.size() > 0) {
                // With an added project, that project goes to index 0 and the fixed-ID project to
                // index 1, or to index 0 in a one-element list. Without one, the fixed-ID project
                // takes index 0.
                if (addProjectID != null) {
                    for (int i = 0; i < projectList.size(); i++) {
                        Project project = (Project) projectList.get(i);
                        if (project.projectID.equals(addProjectID)) {
                            projectList.remove(i);
                            projectList.add(0, project);
                        }
                    }
                    for (int i = 0; i < projectList.size(); i++) {
                        Project project = (Project) projectList.get(i);
                        if (project.projectID.equals("c6ad9235098b43d1b0fd542346febba9")) {
                            projectList.remove(i);
                            projectList.add(Math.min(1, projectList.size()), project);
                        }
                    }
                } else {
                    for (int i = 0; i < projectList.size(); i++) {
                        Project project = (Project) projectList.get(i);
                        if (project.projectID.equals("c6ad9235098b43d1b0fd542346febba9")) {
                            projectList.remove(i);
                            projectList.add(0, project);
                        }
                    }
                }
                // A new adapter is built on every sort and handed the current la.
                adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);

                mListView.setAdapter(adapter);
                supervision_no_data_hint_text.setVisibility(View.GONE);
            } else {
                // An empty result still gets an adapter, so stale rows disappear and the hint text
                // shows.
                adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);
                mListView.setAdapter(adapter);
                supervision_no_data_hint_text.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initChangData() {
        // Called when the page is shown again. It reloads and re-sorts by the checked button,
        // restores the list's own first visible row, runs fillSql if HasIsConcern was set, and
        // re-registers for location updates.
        super.initChangData();
        LogUtil.i(TAG, "initChangData");
        if (projectList != null) {
            projectList = null;
        }
        projectList = projectDao.queryAll();
        if (supervise_rb_distance.isChecked()) {
            distance();
        }
        if (supervise_rb_time.isChecked()) {
            byTime();
        }

        if (mListView.mFirstVisibleItem != -1) {
            mListView.setSelection(mListView.mFirstVisibleItem);
        }
        LogUtil.i(TAG, "HasIsConcern-----initChangData-->" + HasIsConcern);
        if (HasIsConcern) {
            fillSql();
            LogUtil.i(TAG, "HasIsConcern------initChangData-->fillSql");
            HasIsConcern = false;
        }
        mapLocation();
    }

    /***
     * 按时间排列
     */
    private void byTime() {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        if (projectList != null) {
            projectList = null;
            projectList = projectDao.queryAll();
            // Projects with no update date sort last, and among dated ones the later date comes
            // first because date2 is compared to date1. Dates are parsed by
            // DateFormart.stringToDate.
            Collections.sort(projectList, new Comparator<Project>() {
                @Override
                public int compare(Project lhs, Project rhs) {
                    String lastInspectionDate1 = lhs.projectUpdateDate;
                    String lastInspectionDate2 = rhs.projectUpdateDate;
                    if (lastInspectionDate1 == null && lastInspectionDate2 == null) {
                        return 0;
                    }
                    if (lastInspectionDate1 == null && lastInspectionDate2 != null) {
                        return 1;
                    }
                    if (lastInspectionDate1 != null && lastInspectionDate2 == null) {
                        return -1;
                    }
                    if (lastInspectionDate1 != null && lastInspectionDate2 != null) {
                        Date date1 = DateFormart.stringToDate(lastInspectionDate1);
                        Date date2 = DateFormart.stringToDate(lastInspectionDate2);
                        return date2.compareTo(date1);
                    }

                    return -1;
                }
            });
            // The fixed-ID project is moved to index 0 of the time-ordered list.
            if (projectList.size() > 0) {
                for (int i = 0; i < projectList.size(); i++) {
                    Project project = (Project) projectList.get(i);
                    if (project.projectID.equals("c6ad9235098b43d1b0fd542346febba9")) {
                        projectList.remove(i);
                        projectList.add(0, project);
                    }
                }

                adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);
                mListView.setAdapter(adapter);
                supervision_no_data_hint_text.setVisibility(View.GONE);
            } else {
                adapter = new SupervisionAdapter(mActivity, projectList, la, supervise_root_view);
                mListView.setAdapter(adapter);
                supervision_no_data_hint_text.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns only projects whose isDel is 0; for example, isDel values 0, 1, 0 yield two
     * projects. Both a null and an empty input return null, because the result list is created
     * only for a non-empty input.
     */
    public ArrayList<Project> getNoDelProjectS(ArrayList<Project> projectList2) {
        ArrayList<Project> projectList = null;
        if (projectList2 != null && projectList2.size() > 0) {
            projectList = new ArrayList<>();
        }
        if (projectList2 == null) {
            return projectList;
        }

        for (int i = 0; i < projectList2.size(); i++) {
            Project project = (Project) projectList2.get(i);
            if (project.isDel == 0) {
                projectList.add(project);
            }
        }
        return projectList;

    }

    // -------------------从网络获取数据--------------------------------
    public void fillSql() {
        // Requests projects changed since the stored projectUpdateDate, with the token from the
        // "setting" preferences under "data". Success hands the list to fillProjectSql, and every
        // failure path ends in a delayed JSON_ERROR.
        sp = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        tokenData = sp.getString("data", null);
        mHttpUtils = new HttpUtils();
        RequestParams mParams = new RequestParams();
        // This is an empty string until a project sync has succeeded.
        String projectUpdateDate = sp.getString("projectUpdateDate", "");
        // The body is set only when a token exists; otherwise the request goes out without one.
        if (!TextUtils.isEmpty(tokenData) && tokenData != null) {
            try {
                mParams.setBodyEntity(new StringEntity("{'token':'" + tokenData + "','projectUpdateDate':'"
                        + projectUpdateDate + "'}", "UTF-8"));
                // The logged copy masks the token.
                Log.i(TAG,
                        "{'token':'***','projectUpdateDate':'" + projectUpdateDate + "'}"
                                + "-------->请求项目的参数");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mParams != null) {
            mHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_PROJECT_POST, mParams,
                    new RequestCallBack<String>() {
                        private ArrayList<Project> projects;

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            if (NetWorkIsConnect.isNetworkAvailable(activity)) {
                                ToastUtil.show(activity, "连接服务器失败!");
                            } else {
                                ToastUtil.show(activity, "请检查网络连接!");
                            }
                            // The 1000 ms delay lets the failure toast show before the list is
                            // re-sorted.
                            handler.sendEmptyMessageDelayed(JSON_ERROR, 1000);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            LogUtil.i(TAG, "请求项目的ＵＲＬ－－－－－＞" + GlobalConsts.URL_PROJECT_POST);
                            Log.i(TAG, "project--------------->" + arg0.result);
                            try {
                                // The time is taken when the response arrives and saved only on
                                // success, so the next request asks for changes made after this
                                // moment.
                                String projectUpdateDate = DateFormart.getTimeString();
                                // The new timestamp is stored only once the response parses as a
                                // successful result.
                                if (arg0.result != null) {
                                    try {
                                    	StatusEntity statusEntity = GsonUtils.jsonToBean(arg0.result, StatusEntity.class);
                                    	// Result is compared as the string "true".
                                    	if(statusEntity!=null &&statusEntity.Result.equals("true")){
                                    		projects = statusEntity.Data;
                                    		sp.edit().putString("projectUpdateDate", projectUpdateDate).commit();
                                    		// A null Data still posts JSON_PROJECT_OK, so the item
                                    		// request runs anyway.
                                    		if(projects!=null){
                                    			fillProjectSql(projects);
                                    		}else{
                                    			handler.sendEmptyMessage(JSON_PROJECT_OK);
                                    		}
                                    	}else{
                                    		handler.sendEmptyMessageDelayed(JSON_ERROR, 1000);
                                    		ErrorBean errorBean = GsonUtils.jsonToBean(arg0.result, ErrorBean.class);
                                    		if(errorBean!=null){
                                    			// Either of these two server error texts opens the
                                    			// forced re-login dialog.
                                    			if("token无效，请重新登录！".equals(errorBean.Error)||"POST参数为空，请重新输入！".equals(errorBean.Error)){
                                    				showLogin();
                                    			} 
                                    		}else{
                                    			ToastUtil.show(activity, "连接服务器失败!");
                                    		}
                                    	}
                                    } catch (Exception e) {
                                        // A response that cannot be parsed counts as a failed
                                        // request.
                                        handler.sendEmptyMessageDelayed(JSON_ERROR, 1000);
                                    }

                                }
                            } catch (Throwable e) {
                                LogUtil.i(TAG, e.getMessage());
                            }
                        }
                    }

            );

        }
    }


    /**
     * 获取单体的一些数据
     */
    private void fillItemSql() {
        // Same protocol as fillSql, but it uses projectItemUpdateDate and URL_PROJECTITEM_POST.
        // Success goes to fillProjectItemSql, which posts ITEM_INTODATABASE_OK; when Data is null,
        // nothing is posted from here.
        sp = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        tokenData = sp.getString("data", null);
        mHttpUtils = new HttpUtils();
        RequestParams mParams = new RequestParams();

        String projectItemUpdateDate = sp.getString("projectItemUpdateDate", "");
        if (!TextUtils.isEmpty(tokenData) && tokenData != null) {
            try {
                // {"token":"","projectItemUpdateDate":""}
                mParams.setBodyEntity(new StringEntity("{'token':'" + tokenData + "','projectItemUpdateDate':'" +
                        projectItemUpdateDate + "'}", "UTF-8"));
                Log.i(TAG, "{'token':'***','projectItemUpdateDate':'" +
                        projectItemUpdateDate + "'}" + "----------->单体请求参数");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unlike fillSql, this request is sent whether or not the body was set.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_PROJECTITEM_POST, mParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (NetWorkIsConnect.isNetworkAvailable(activity)) {
                            ToastUtil.show(activity, "连接服务器失败!");
                        } else {
                            ToastUtil.show(activity, "请检查网络连接!");
                        }
                        handler.sendEmptyMessageDelayed(JSON_ERROR, 1000);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> mInfo) {
                        try {
                            String currentTime = DateFormart.getTimeString();
                            // Stored only after a successful result, as in fillSql.

                            String result = mInfo.result;
                            Log.i(TAG, "单体请求URL------->" + GlobalConsts.URL_PROJECTITEM_POST);
                            Log.i(TAG, "单体请求结果------->" + result);
                            if (result != null) {
                                Log.i("TAG", "单体数据库请求网络zoule");
                                ResulDomain resulDomain = GsonUtils.jsonToBean(result, ResulDomain.class);
                                if(resulDomain!=null
                                		&&resulDomain.Result.equals("true")){
                                	Log.i("TAG", "单体数据库请求网络解析成功zoule");
                                	List<ProjectItem> projectItemlist = resulDomain.Data;
                                	// The item timestamp is saved before the insertion starts, so
                                	// a later request is incremental even while rows are still
                                	// being written.
                                	sp.edit().putString("projectItemUpdateDate", currentTime).commit();
                                	if(projectItemlist!=null){
                                		fillProjectItemSql(projectItemlist);
                                	}
                                }else{
                                	handler.sendEmptyMessageDelayed(JSON_ERROR, 1000);
                                	ErrorBean errorBean = GsonUtils.jsonToBean(result, ErrorBean.class);
                                	if(errorBean!=null){
                                		LogUtil.i(TAG,"errorBean--->"+errorBean.Error);
                                		if("token无效，请重新登录！".equals(errorBean.Error)||"POST参数为空，请重新输入！".equals(errorBean.Error)){
                                			showLogin();
                                		} 
                                	}else{
                                		ToastUtil.show(activity, "连接服务器失败!");
                                	}
                                }
                            }
                        } catch (Throwable e) {
                            LogUtil.i(TAG, e.getMessage());
                        }
                    }
                }

        );

    }

    /**
     * 用户过期 ，重新登陆
     */
    private void showLogin() {
        // OK removes the stored token and opens the login screen.
        ShowAlertDialog alertDialog = new ShowAlertDialog(activity,
                "账号被迫下线，是否重新登录？", 1);
        alertDialog.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {

            @Override
            public void dialogOK() {
                TokenUtils.removeToken(activity);
                LoginActiviy.startLoginActivity(activity);

            }

            @Override
            public void dialogBack() {

                // Back ends the whole app process instead of just closing the dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);


            }
        });
    }

    /**
     * ProjectfillFinish is cleared before the thread starts, so a pull-down arriving during the
     * inserts does not start a second request. After the last insert the flag is set again and
     * JSON_PROJECT_OK is posted to the main-thread handler.
     */
    private void fillProjectSql(final ArrayList<Project> projects) {
        try {
            if (projectDao == null) {
                projectDao = new ProjectDao(activity);
            }
            ProjectfillFinish = false;
            new Thread() {
                public void run() {
                    super.run();
                    // Both branches insert the same way and differ only in what they log.
                    for (int i = 0; i < projects.size(); i++) {
                        Project project = projects.get(i);
                        if (!isRefresh) {
                            projectDao.insert(project);
                            System.out.println("项目数据库填充完成" + i);

                        } else {
                            projectDao.insert(project);
                            LogUtil.i(TAG,"项目跟新--->"+project.projectName+"项目的isdel--->"+project.isDel);
                            System.out.println("项目数据库更新完成" + i);
                        }
                        ProjectfillFinish = false;

                    }
                    ProjectfillFinish = true;
                    handler.sendEmptyMessage(JSON_PROJECT_OK);
                }
            }.start();
        } catch (Exception e) {
            LogUtil.i(TAG,e.getMessage());
        }
    }


    /**
     * Inserts the items on a worker thread, sets ProjectItemfillFinish back to true, flips
     * isRefresh, and posts ITEM_INTODATABASE_OK to rebuild the list.
     */
    private void fillProjectItemSql(final List<ProjectItem> projectItemlist) {
        try {
            System.out.println("是否刷新请求网络------------" + isRefresh);
            Log.i("TAG", "单体数据库填充zoule");
            if (projectItemDao == null) {
                projectItemDao = new ProjectItemDao(activity);
            }
            new Thread() {
                public void run() {
                    for (int i = 0; i < projectItemlist.size(); i++) {
                        ProjectItem projectItem = projectItemlist.get(i);
                        if (!isRefresh) {
                            projectItemDao.insert(projectItem);
                            System.out.println("单体数据库填充完成");

                        } else {

                            projectItemDao.insert(projectItem);
                            System.out.println("单体数据库更新完成");
                        }
                        ProjectItemfillFinish = false;
                    }
                    ProjectItemfillFinish = true;
                    // The flip turns true into false and false into true, so a first load leaves
                    // isRefresh true.
                    if (isRefresh) {
                        isRefresh = false;
                    } else {
                        isRefresh = true;
                    }
                    handler.sendEmptyMessage(ITEM_INTODATABASE_OK);

                }

            }.start();
        } catch (Throwable e) {
            LogUtil.i(TAG, e.getMessage());
        }
    }

    /**
     * These four android.location.LocationListener callbacks are empty; only the AMapLocation
     * overload below reacts to updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
    	try {
    		if (aLocation != null) {
    			// With no previous position, any result is accepted. Otherwise a move under 20 m
    			// returns early; for example, a reading 15 m away posts no message.
    			if(la!=null){
    				float distace = AMapUtils.calculateLineDistance(la, new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
    				LogUtil.i(TAG,"distace------>"+distace);
    				// 位置变化小于20米时不处理
    				if(distace<20){
    					return;
    				}
    			}
    			
    			// A zero coordinate counts as a failed reading, so la becomes (0, 0) and
    			// thisLocation becomes null.
    			if(aLocation.getLatitude()!=0&&aLocation.getLongitude()!=0){
    				la = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
    				// The location description comes from the "desc" extra. If the extras bundle
    				// is null, la still updates but thisLocation keeps its old value.
    				Bundle locBundle = aLocation.getExtras();
    				if (locBundle != null) {
    					String desc = "";
    					desc = locBundle.getString("desc");
    					thisLocation = desc;
    					Log.i(TAG, "定位成功-------->" + desc);
    				}
    			}else{
    				la = new LatLng(0, 0);
    				thisLocation = null;
    			}
    			
    		}else
    		{
    			la = new LatLng(0, 0);
    			thisLocation = null;
			}
    		// Posted on both success and failure, so the handler can show the list and the
    		// matching toast either way.
    		handler.sendEmptyMessage(LOCATION_SUCCESS);
    	} catch (Throwable e) {
    		LogUtil.i(TAG,e.getMessage());
    	}
    }

    /**
     * Removes this listener and destroys the shared static proxy. A later mapLocation call obtains
     * it again.
     */
    public void stopLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
    }

}
