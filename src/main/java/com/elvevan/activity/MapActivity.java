/*
 * Shows a map where the user picks a new location for one project or project item, chosen by
 * intent extras, and saves it. On start, background tasks load the stored coordinates and drop a
 * marker, and one location fix moves the camera to the stored point. Each time the camera stops,
 * its centre is reverse geocoded and the address and region fields are kept. Tapping the title
 * text writes the camera centre and address on a worker thread; `maphandler` then reports the
 * result on the main thread, logs the update and closes the activity. State passes between these
 * callbacks only through the instance fields.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.NetworkUtil;
import com.elvevan.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the location source and as most map and geocoder listeners; `run` is the delayed check
 * that reports a failed location fix, posted on `maphandler`.
 */
public class MapActivity extends Activity implements LocationSource, AMap.OnMarkerClickListener, AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener,
        Runnable {
    private com.amap.api.maps.AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    private Marker regeoMarker;
    private LatLng latLng;
    /**
     * Camera centre from the last `onCameraChangeFinish`; it stays null until the camera first
     * stops, and the title click then skips the database write.
     */
    private LatLng target;
    private double latitude;
    private double longitude;
    private GeocodeSearch geocoderSearch;
    private AMapLocation aMapLocation;
    private ProgressDialog progDialog = null;
    private LatLonPoint latLonPoint;
    private TextView tv_map_particulars;
    private MapView mapView;
    private String desc;
    private ProjectDao projectDao;
    private ProjectItemDao projectItemDao;
    private String projectId;
    /**
     * Formatted address from the latest successful reverse geocode; it is saved together with the
     * coordinates.
     */
    private String ProjectAddress;
    /**
     * Result flags written by the worker threads and read by `maphandler` after the message that
     * follows each write.
     */
    private boolean updateProjectItemLoactionWithprojectItemID;
    private boolean addressUpdated;
    private String projectItemID;
    /**
     * `projectmLatLng` holds the item's stored point, filled by `ProjecAsyTask`;
     * `projectIetmmLatLng` holds the project's point, filled by `projectItemAsyTask`.
     */
    private LatLng projectmLatLng,projectIetmmLatLng;
    private AddUpdateLogDao updateLogDao;
    private Project queryProject;
    private ProjectItem queryProjectItemOne;
    /**
     * Region names from the latest reverse geocode; any of them may be null.
     */
    private String province;
    private String city;
    private String district;
    private String township;
    /**
     * The region values actually saved. They are rebuilt on each title click, but a null district
     * or township leaves the value from an earlier click in place.
     */
    String provinceStr = null, cityStr = null, countyStr = null;

    @Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        setContentView(R.layout.activity_map);
        // 检查网络
        NetworkUtil.checkNetworkState(this);

        updateLogDao = new AddUpdateLogDao(this);
        mapView = (MapView) findViewById(R.id.mp_map);
        // The map view must be created before `init` calls `getMap` on it.
        mapView.onCreate(savedInstanceState);// 创建地图
        init();  // 初始化地图

        // 点击事件
        ImageView iv_title_map = (ImageView) findViewById(R.id.title_map);
        iv_title_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_map_textview = (TextView) findViewById(R.id.title_map_textview);
        title_map_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With neither id extra present, the click does nothing.
                if (projectId != null || projectItemID != null) {
                    // When the geocoder gives no province, the city is saved in its place; for
                    // example province null and city "A" gives provinceStr "A".
                    if (province != null) {
                        provinceStr = province;
                    } else {
                        provinceStr = city;
                    }
                    if (district != null) {
                        cityStr = district;
                    }
                    if (township != null) {
                        countyStr = township;
                    }
                    // If both ids were passed, only the project is updated.
                    if (projectId != null) {  //如果是项目
                        new Thread() {
                            public void run() {
                                Log.i("TAG", projectId + "----------------");
                                // The project is read before the update so the handler can use it
                                // after message 2.
                                queryProject = projectDao.queryProject(projectId);
                                if (target != null) {
                                    // Coordinates are narrowed from double to float through their
                                    // string form, so digits past about seven significant figures
                                    // are lost.
                                    addressUpdated = projectDao.UpdateAddressWitehProjectId(projectId, Float.parseFloat(target.longitude + ""),
                                            Float.parseFloat(target.latitude + ""), provinceStr, cityStr, countyStr, ProjectAddress);
                                }

                                // The message is sent even when `target` is null; the handler then
                                // sees a false flag and shows the failure toast.
                                maphandler.sendEmptyMessage(2);
                            };

                        }.start();

                    } else {    //如果是项目明细

                        new Thread() {
                            public void run() {

                                queryProjectItemOne = projectItemDao.queryProjectItemOne(projectItemID);
                                if (target != null) {

                                    // The item table takes the coordinates as strings built from
                                    // the full double values, with no narrowing.
                                    updateProjectItemLoactionWithprojectItemID = projectItemDao.UpdateProjectItemLoactionWithprojectItemID(projectItemID, "" + target.longitude, "" + target.latitude, ProjectAddress);
                                }

                                maphandler.sendEmptyMessage(3);
                                };

                        }.start();

                    }

                }

            }
        });


    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard keeps listeners and the background tasks from being set up twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

    }

    private void setUpMap() {
        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setOnMapLongClickListener(this);// 对amap添加长按地图事件监听器
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        aMap.setOnMapTouchListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Enabling the location layer makes the map call `activate` on this class.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);

        projectDao = new ProjectDao(this);
        projectItemDao = new ProjectItemDao(this);

        projectId = getIntent().getStringExtra("projectId");
        projectItemID = getIntent().getStringExtra("projectItemID");
        // Both tasks may run. Each one that has a stored place replaces regeoMarker, so only the
        // last marker added is kept in that field; a place read back as 0 gets no marker.
        if (projectItemID != null) {
            new ProjecAsyTask().execute(projectItemID);
        }
        if (projectId != null) {
            new projectItemAsyTask().execute(projectId);
        }
        // Created here so that `dismissDialog` always has a dialog to act on.
        progDialog = new ProgressDialog(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView tv_proect_name = (TextView) findViewById(R.id.tv_proect_name);
        // 获取项目名称
        String projectnaem = getIntent().getStringExtra("project");
        if (projectnaem != null) {
            tv_proect_name.setText(projectnaem);
        }
        // When both names are passed, the item name replaces the project name.
        String projectItemName = getIntent().getStringExtra("projectItemName");
        if (projectItemName != null) {
            tv_proect_name.setText(projectItemName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("MapActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates stop whenever the activity leaves the foreground.
        deactivate();
        MobclickAgent.onPageEnd("MapActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 12-second location check so it cannot run after the activity is
        // destroyed.
        maphandler.removeCallbacks(this);
        mapView.onDestroy();
    }

    /**
     * The platform location callbacks are left empty; only the AMapLocation variant below is used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes that arrive after `deactivate` are ignored because `mListener` is null. The fix is
        // stored before the error check, so `run` treats even a failed fix as an answer.
        if (mListener != null && aLocation != null) {
            aMapLocation = aLocation;
            // Error code 0 means the fix succeeded.
            if (aLocation.getAMapException().getErrorCode() == 0) {
                // 显示系统小蓝点
                mListener.onLocationChanged(aLocation);
                latLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                Bundle locBundle = aLocation.getExtras();
                if (locBundle != null) {
                    desc = locBundle.getString("desc");

                    // This is the only place the address view is looked up, so it stays null until
                    // a fix with extras arrives; the other methods guard against that.
                    tv_map_particulars = (TextView) findViewById(R.id.tv_map_site);
                    tv_map_particulars.setText(desc);
                    ToastUtil.show(MapActivity.this, "定位成功");
                }
                // The camera moves only if a background task has already filled the stored point.
                // If both points are set, the project item's animation is issued last.
                if (projectIetmmLatLng != null && projectIetmmLatLng.latitude != 0.000002&& projectIetmmLatLng.longitude != 0) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(projectIetmmLatLng);
                    aMap.animateCamera(cameraUpdate);
                }

                if (projectmLatLng != null && projectmLatLng.latitude != 0.000002&& projectmLatLng.longitude != 0) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(projectmLatLng);
                    aMap.animateCamera(cameraUpdate);
                }
                // One good fix is enough, so updates stop straight after it.
                deactivate();

            }

        }

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数是距离间隔(米)，第四个参数是定位监听者
            mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60 * 1000, 15, this);
            // 12秒后检查是否定位成功
            maphandler.postDelayed(this, 12000);
        }
    }

    /**
     * The handler is created on the main thread while the activity is constructed, so the workers'
     * messages are handled on the UI thread.
     */
    private Handler maphandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:  //修改(Project)项目信息表中AddUpdateLog标识

                    // On a successful project update, a change entry is logged with the current
                    // time, then the screen closes.
                    if (addressUpdated) {
                        String pictureURL = queryProject.pictureURL;
                        Double longitude = target.longitude;
                        Double latitude = target.latitude;
                        updateLogDao.upProject(projectId, DateFormart.getUpdateTimeString());

                        ToastUtil.show(MapActivity.this, "修改位置成功");
                        finish();
                        break;
                    }
                    // 更新失败时继续执行下面的分支

                case 3:
                    // Also reached by falling through from a failed project update; that path
                    // normally finds this flag false and shows the failure toast.
                    if (updateProjectItemLoactionWithprojectItemID) {
                        String pictureURL = queryProjectItemOne.pictureURL;
                        Double longitude = target.longitude;
                        Double latitude = target.latitude;
                        // The item change entry is logged only when the item has a picture URL.
                        if (pictureURL != null && longitude != null && latitude != null && projectItemID != null) {
                            updateLogDao.upProjectItem(projectItemID, DateFormart.getUpdateTimeString());
                        }

                        ToastUtil.show(MapActivity.this, "修改位置成功");
                        finish();
                        break;
                    }
                    ToastUtil.show(MapActivity.this, "修改位置失败");
                    break;
            }
        }

        ;


    };

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first makes `onLocationChanged` ignore any fix still in flight;
        // the manager is destroyed and nulled so the next `activate` creates a new one.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public View getInfoContents(com.amap.api.maps.model.Marker marker) {
        // Returning null here and in `getInfoWindow` leaves the marker window to the map's default
        // layout.
        return null;
    }

    /**
     * 监听点击infowindow窗口事件回调
     */
    @Override
    public void onInfoWindowClick(Marker arg0) {
    }

    /**
     * 监听拖动marker时事件回调
     */
    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * 监听拖动marker结束事件回调
     */
    @Override
    public void onMarkerDragEnd(Marker arg0) {
    }

    /**
     * 监听开始拖动marker事件回调
     */
    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * 提供自定义InfoWindow视图
     */
    @Override
    public View getInfoWindow(com.amap.api.maps.model.Marker arg0) {
        return null;
    }

    /**
     * 监听单击地图事件回调
     */
    @Override
    public void onMapClick(LatLng arg0) {

        // Only the last marker stored in `regeoMarker` has its window hidden.
        if (regeoMarker != null) {
            regeoMarker.hideInfoWindow();
        }
    }

    /**
     * 监听长按地图事件回调
     */
    @Override
    public void onMapLongClick(LatLng arg0) {

    }

    /**
     * 监听amap中的可视区域改变事件回调
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    /**
     * 监听amap中的可视区域改变完成事件回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Stored for the save step triggered by the title click.
        target = arg0.target;

        // 将地图上的点转到容器中的点
        Projection projection = aMap.getProjection();
        // Converts the centre to a screen point and back, and geocodes the converted point rather
        // than `target`.
        Point screenLocation = projection.toScreenLocation(target);
        LatLng fromScreenLocation = projection.fromScreenLocation(screenLocation);
        // 获取经纬度
        latitude = fromScreenLocation.latitude;
        longitude = fromScreenLocation.longitude;

        // 初始化Geocoder
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 定义一个RegeocodeQuery对象，参数： 第一个：latLonPoint 坐标点、 第二个：range范围、
        // 第三个：坐标系类型
        // 根据latLonPoint坐标值查询地址
        latLonPoint = new LatLonPoint(latitude, longitude);
        // Queries within a range of 10 around the point, using the AMAP coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 监听地图触摸事件回调
     */
    @Override
    public void onTouch(MotionEvent arg0) {

    }



    /**
     * 监听marker点击事件回调
     */
    @Override
    public boolean onMarkerClick(Marker Maker) {
        // Returning false keeps the map's default marker-click behaviour.
        return false;
    }

    /**
     * 显示进度条对话框
     */
    public void showDialog() {
        // Shows a cancelable spinner with the "getting address" message.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取地址");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 响应逆地理编码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Called on every reply, success or not, so an open dialog always closes.
        dismissDialog();
        // 逆转地里编码不是每次都可以得到对应地图上的opi
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                ProjectAddress = result.getRegeocodeAddress().getFormatAddress();

                if (ProjectAddress != null && tv_map_particulars != null) {
                    tv_map_particulars.setText(ProjectAddress);
                }
                // These values feed the province, city and county fields built on the title click.
                province = result.getRegeocodeAddress().getProvince();
                city = result.getRegeocodeAddress().getCity();
                district = result.getRegeocodeAddress().getDistrict();
                township = result.getRegeocodeAddress().getTownship();

            }
        }
    }

    /**
     * 响应地理编码
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }


    @Override
    public void run() {
        // 此方法主要执行定位失败，判断是否定位成功
        try {
            // The message appears only when no fix callback arrived at all within the delay.
            if (aMapLocation == null) {
                ToastUtil.show(MapActivity.this, "定位失败");
                if (tv_map_particulars != null) {
                    tv_map_particulars.setText("定位失败");
                }
                deactivate();

            }
        } catch (Throwable e) {
        }

    }

    /**
     * Loads one project item by id off the main thread, then places its marker and sets
     * `projectmLatLng` on the UI thread.
     */
    class ProjecAsyTask extends AsyncTask<String, String, ProjectItem> {

        @Override
        protected ProjectItem doInBackground(String... params) {
            ProjectItem projectItem = projectItemDao.queryProjectItemOne(params[0]);

            return projectItem;
        }

        @Override
        protected void onPostExecute(ProjectItem projectItem) {
            aMap.getMaxZoomLevel();

            Float latitude = projectItem.latitude;
            Float longitude = projectItem.longitude;

            // A point is built only when both stored coordinates are present.
            if (latitude!=null && longitude != null) {
                projectmLatLng = new LatLng(latitude, longitude);
            }

            String projectName = projectItem.projectItemName;
            // A longitude of 0 counts as no stored place, so no marker is added for it.
            if (projectName != null && projectmLatLng != null && projectmLatLng.longitude != 0) {
                regeoMarker = aMap.addMarker(new MarkerOptions().title(projectName)
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.xiaohongdian)));
                regeoMarker.setPosition(projectmLatLng);
            }

        }

    }

    /**
     * Loads one project by id and sets `projectIetmmLatLng`; it mirrors the item task.
     */
    class projectItemAsyTask extends AsyncTask<String, String, Project> {

        @Override
        protected Project doInBackground(String... params) {
            Project queryProject = projectDao.queryProject(params[0]);

            return queryProject;
        }

        @Override
        protected void onPostExecute(Project projectItem) {

            Float latitude = projectItem.latitude;
            Float longitude = projectItem.longitude;

            if (latitude!=null && longitude != null) {
                projectIetmmLatLng = new LatLng(latitude, longitude);
            }

            String projectName = projectItem.projectName;
            // The marker is added only when the project has a name and a nonzero longitude.
            if (projectName != null && projectIetmmLatLng != null && projectIetmmLatLng.longitude != 0) {
                regeoMarker = aMap.addMarker(new MarkerOptions().title(projectName)
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.xiaohongdian)));
                regeoMarker.setPosition(projectIetmmLatLng);
            }

        }

    }

}
