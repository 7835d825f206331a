/*
 * Shows projects on an AMap map together with the device position, the straight-line distance from
 * it to a chosen place and a visit count. onCreate reads the intent extras in initData, then
 * setUpMap starts one of three background loads: one project by projectID, one road item by
 * projectItemId, or every project. Their onPostExecute methods add markers and either set mLatLng
 * or fill mapProjects. Location fixes arrive through activate and onLocationChanged, which store
 * the position in la and update the distance label; a Handler runs this activity's run 12 seconds
 * after activation as a timeout check. Marker clicks in the all-projects mode look up the project
 * by the marker's period and start a reverse geocode for its address.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetworkUtil;
import com.elvevan.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllProjectMapActivity extends Activity implements LocationSource,
		AMapLocationListener, AMap.OnCameraChangeListener,
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener,
		AMap.OnMapLoadedListener, AMap.CancelableCallback, AMap.InfoWindowAdapter, Runnable {

	protected static final String TAG = "AllProjectMapActivity";

	/**
	 * Projects that got past the coordinate filter in the all-projects load, in insertion order; a
	 * marker's period is an index into this list, so entries must only ever be appended and never
	 * reordered.
	 */
	private ArrayList<Project> mapProjects = new ArrayList<Project>();

	/**
	 * Result of queryAll, assigned on the background thread in projectDaoAsyTask.
	 */
	private ArrayList<Project> projectList;

	private AMap aMap;

	private MapView mapView;

	/**
	 * The most recently added marker; each load overwrites it, so it does not track every marker
	 * on the map.
	 */
	private Marker regeoMarker;

	/**
	 * The marker clicked last, whose info window a plain map click hides.
	 */
	private Marker projectmarker;

	private GeocodeSearch geocoderSearch;

	private LatLonPoint latLonPoint;

	/**
	 * Last fix passed to onLocationChanged while a listener was attached; run treats null as a
	 * location timeout.
	 */
	private AMapLocation aMapLocation;

	/**
	 * Current device position from the latest successful fix; it is the origin for every distance
	 * and for the camera bounds in onMapLoaded.
	 */
	private LatLng la;

	private TextView tv_map_site_name;

	private TextView tv_examine;

	private String desc;

	/**
	 * The map's location-layer callback, set by activate and cleared by deactivate;
	 * onLocationChanged ignores fixes while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Position of the single project or road item, set only by ProjectAsyTask or
	 * projectItemAsyTask, so it stays null in the all-projects mode.
	 */
	private LatLng mLatLng;

	/**
	 * Created while the activity is constructed on the main thread, so the delayed timeout check
	 * posted in activate also runs there.
	 */
	Handler handler = new Handler() {

	};

	private Project queryProject;

	private TextView tv_number;

	private float calculateL;

	private TextView tv_project_particulars;
	// 项目id
	private String projectID;
	// 项目名称
	private String projectName;

	private ProjectDao projectDao;
	// 道路id
	private String projectItemId;

	private Project project;

	/**
	 * Project of the last clicked marker; the details button prefers it over the intent's item.
	 */
	private Project projectWithProjectName;

	/**
	 * Position of the last project plotted by the all-projects load; onMapLoaded reads non-null as
	 * proof that mapProjects has at least one entry.
	 */
	private LatLng projectmLatLng;

	/**
	 * Latest formatted address from reverse geocoding.
	 */
	private String ProjectAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_project_main);
		NetworkUtil.checkNetworkState(this);
		// 初始化参数
		initData();
		mapView = (MapView) findViewById(R.id.map);
		// 此方法必须重写
		mapView.onCreate(savedInstanceState);

		// init must come after initData, because setUpMap picks its background load from the ids
		// that initData read, and after mapView.onCreate, because it calls getMap.
		init();

		ImageView iv_title_map = (ImageView) findViewById(R.id.title_map);
		// The title image acts as a back button and simply closes this screen.
		iv_title_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Project passed as the serializable extra item; its projectID, coordinates and inspection
	 * count are used when neither projectID nor projectItemId is given.
	 */
	private Project projectItemName;

	private ProjectItem projectItem;

	private ProjectItemDao projectItemDao;

	/**
	 * 初始化参数
	 */
	private void initData() {

		try {

			// Any of these extras may be absent; setUpMap checks projectID first, then
			// projectItemId, and otherwise loads every project.
			projectName = getIntent().getStringExtra("projectName");
			projectItemName = (Project) getIntent().getSerializableExtra("item");
			tv_number = (TextView) findViewById(R.id.tv_number);
			LogUtil.i(TAG, "projectName--->" + projectName);
			LogUtil.i(TAG, "projectItemName--->" + projectItemName);
			projectID = getIntent().getStringExtra("projectID");
			Log.i("TAG", "projectID" + projectID);
			projectItemId = getIntent().getStringExtra("projectItemId");
			tv_project_particulars = (TextView) findViewById(R.id.tv_project_particulars);
			// Opens ProjectActivity for the project of the last clicked marker, or for the
			// intent's item while no marker has been clicked yet.
			tv_project_particulars.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LogUtil.i(TAG, "V--->" + v.getId());
					String toProjectDtailProjectId;
					if (projectWithProjectName != null) {
						toProjectDtailProjectId = projectWithProjectName.projectID;
					} else {
						toProjectDtailProjectId = projectItemName.projectID;

					}
					Intent projectIntent = new Intent(AllProjectMapActivity.this, ProjectActivity.class);
					projectIntent.putExtra("projectID", toProjectDtailProjectId);
					startActivity(projectIntent);
				}
			});

		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			// 获取maps中所有属性设置
			setUpMap();
		}
	}

	/**
	 * 获取maps中所有属性设置
	 */
	private void setUpMap() {
		tv_map_site_name = (TextView) findViewById(R.id.tv_map_site_name);
		// 定义地图状态改变的监听
		aMap.setOnCameraChangeListener(this);

		// With this activity as the location source, the map calls activate when the location
		// layer is enabled and deactivate when it is turned off.
		aMap.setLocationSource(this);// 设置定位监听
		MyLocationStyle locationStyle = new MyLocationStyle();
		locationStyle.strokeColor(Color.BLACK);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		UiSettings settings = aMap.getUiSettings();
		settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_CENTER);
		// 控制比例尺
		settings.setScaleControlsEnabled(true);
		float scalePerPixel = aMap.getScalePerPixel();
		// 设置logo的位置
		settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
		settings.setZoomControlsEnabled(true);
		settings.setCompassEnabled(true);
		settings.setMyLocationButtonEnabled(true);
		aMap.setInfoWindowAdapter(this);// 设置信息窗口适配器
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		// A tap on empty map closes the info window opened by onMarkerClick.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latlng) {
				if (projectmarker != null) {
					projectmarker.hideInfoWindow();
				}

			}
		});
		tv_examine = (TextView) findViewById(R.id.tv_examine);
		aMap.setOnMapLoadedListener(this);// 添加到地图完成回调
		projectDao = new ProjectDao(this);
		projectItemDao = new ProjectItemDao(this);

		// 通过判断获取项目的经纬度
		if (projectID != null) {
			// The details button is hidden in both single modes; in the all-projects mode it stays
			// visible so a clicked marker's project can be opened.
			tv_project_particulars.setVisibility(View.GONE);
			new ProjectAsyTask().execute(projectID);
		} else if (projectItemId != null) {
			tv_project_particulars.setVisibility(View.GONE);
			new projectItemAsyTask().execute(projectItemId);
		} else {
			new projectDaoAsyTask().execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location requests while the activity is not in the foreground.
		deactivate();
		MobclickAgent.onPageEnd(TAG); // onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a still-pending timeout check so run does not touch views after the activity is
		// destroyed.
		handler.removeCallbacks(this);
		mapView.onDestroy();
	}

	/**
	 * 此方法已经废弃
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// The fix is stored before the error check, so run treats any delivered fix, even a
			// failed one, as an arrival.
			this.aMapLocation = amapLocation;

			// Only fixes with error code 0 update the blue dot, la and the labels; other fixes are
			// dropped without a message.
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				la = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());// 当前我的位置
				// 位置改变触发位置信息
				Bundle locBundle = amapLocation.getExtras();
				if (locBundle != null) {
					desc = locBundle.getString("desc");
					Log.i("TAG", desc);
					tv_map_site_name.setText(desc);
					ToastUtil.show(AllProjectMapActivity.this, "定位成功");
				}
				// Recentres the camera on the single project or road item at each fix, keeping the
				// zoom; in the all-projects mode mLatLng is null and the camera is left alone.
				if (mLatLng != null && mLatLng.latitude != 0.000002
						&& mLatLng.longitude != 0) {
					float maxZoomLevel = aMap.getMaxZoomLevel();// 最大缩放
					float zoomPosition = aMap.getCameraPosition().zoom;// 获取当前地图的缩放级别
					CameraUpdate cameraSigin = CameraUpdateFactory
							.changeLatLng(mLatLng);
					aMap.animateCamera(cameraSigin);// 定位到项目的经纬度
				}

				// 通过判断对显示距离的赋值
				if (projectItemId != null) {
					float distance = AMapUtils.calculateLineDistance(la, mLatLng);// 计算两点间的直线距离

					int a = (int) (distance);
					if (a < 1000) {
						// Below 1000 m the int cast truncates, so 850.7 m gives a = 850 and the
						// label 距离850m |.
						tv_number.setText("距离" + a + "m" + " |");
					} else {

						// Kilometres are shown with two decimals by truncation, not rounding; for
						// example 12345.6 m gives kilometres = 12, exactKilometres = 12.3456,
						// hundredths = 1234 and decimals = 34, so the label reads 12.34km.
						int kilometres = (int) (distance / 1000);
						float exactKilometres = distance / 1000f;
						int hundredths = (int) (exactKilometres * 100);
						int decimals = hundredths % 100;
						String distanceText = String.format("%d.%02d", kilometres, decimals);
						if (distanceText != null) {
							tv_number.setText("距离" + distanceText + "km" + " |");
							if (project != null) {
								Log.i("TAG", project.address);
							}
						}

					}
				} else if (projectID != null) {
					float distance = AMapUtils.calculateLineDistance(la,
							mLatLng);// 计算两点间的直线距离

					int a = (int) (distance);
					if (a < 1000) {
						tv_number.setText("距离" + a + "m" + " |");
					} else {

						int kilometres = (int) (distance / 1000);
						float exactKilometres = distance / 1000f;
						int hundredths = (int) (exactKilometres * 100);
						int decimals = hundredths % 100;
						String distanceText = String.format("%d.%02d", kilometres, decimals);
						if (distanceText != null) {
							tv_number.setText("距离" + distanceText + "km" + " |");
							if (project != null) {
								Log.i("TAG", project.address);
							}

						}

					}

				}

				else {
					// This branch uses the coordinates of the project passed as the item extra
					// rather than any marker.
					Float latitude = projectItemName.latitude;
					Float longitude = projectItemName.longitude;
					LatLng latlngAll = new LatLng(latitude, longitude);
					float distance = AMapUtils.calculateLineDistance(la,
							latlngAll);// 计算两点间的直线距离

					int a = (int) (distance);
					if (a < 1000) {
						tv_number.setText("距离" + a + "m" + " |");
					} else {

						int kilometres = (int) (distance / 1000);
						float exactKilometres = distance / 1000f;
						int hundredths = (int) (exactKilometres * 100);
						int decimals = hundredths % 100;
						String distanceText = String.format("%d.%02d", kilometres, decimals);
						if (distanceText != null) {
							tv_number.setText("距离" + distanceText + "km" + " |");
							if (project != null) {
								Log.i("TAG", project.address);
							}
						}

					}
					// After the first successful fix in the all-projects mode, location updates
					// are stopped, so la and the label stay fixed until a marker click.
					deactivate();
				}

			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only one manager is created; a repeated activate while one exists just replaces the
		// listener and posts no second timeout.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(AllProjectMapActivity.this);// 根据提供的上下文返回一个定位管理实例
			// 网络定位，间隔60秒，距离间隔10米
			mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, 10,
					AllProjectMapActivity.this);
			// 12秒后检查是否定位超时
			handler.postDelayed(AllProjectMapActivity.this, 12000);

		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener first makes onLocationChanged ignore any fix that is still queued.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);// 移除定位请求
			mAMapLocationManager.destroy();// 销毁定位
		}
		// Reset so the next activate builds a fresh manager and posts a new timeout check.
		mAMapLocationManager = null;

	}

	/**
	 * 已经废弃
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 已经废弃
	 */
	@Override
	public void onProviderEnabled(String provider) {

	}

	/**
	 * 已经废弃
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 方法必须重写 地图出现改变调用
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	/**
	 * 地图放缩改变
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	/**
	 * 方法必须重写 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * 逆地理编码查询回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 0 is accepted; the formatted address then replaces the location
		// description shown by onLocationChanged.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				ProjectAddress = result.getRegeocodeAddress().getFormatAddress();
				if (ProjectAddress != null) {
					tv_map_site_name.setText(ProjectAddress);
				}

			}

		}
	}

	/**
	 * 方法必须重写 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		if (projectmarker != null) {

			projectmarker = null;
		}

		// Markers added by projectDaoAsyTask carry their index in mapProjects as period. The title
		// is replaced by the project name so the info window shows the name.
		projectmarker = marker;
		// The one marker of a project or item map has no place in mapProjects; its task already shows its data.
		if (mapProjects.isEmpty()) {
			return false;
		}
		// Fails with an index error if a marker's period is not a valid index into mapProjects, so
		// every marker must be added through projectDaoAsyTask.
		projectWithProjectName = mapProjects.get(projectmarker.getPeriod());
		projectmarker.setTitle(projectWithProjectName.projectName);
		projectmarker.showInfoWindow();
		String titlename = projectmarker.getTitle();
		Log.i("TAG", "title" + titlename);
		TextView tv_international = (TextView) findViewById(R.id.tv_international_title);
		if (titlename != null) {
			Log.i("TAG", "title==========" + titlename);
			tv_international.setText(titlename);
		}
		// The period is the marker's index in mapProjects, set in projectDaoAsyTask.
		int positions = marker.getPeriod();
		Log.i("TAG", "positions==========" + positions);
		Log.i("TAG", "mapProjects.size()==========" + mapProjects.get(positions).projectName);

		LatLng latLng = marker.getPosition();

		// 根据标记的经纬度逆地理编码获取街道信息
		geocoderSearch = new GeocodeSearch(AllProjectMapActivity.this);
		// The result of the query below comes back to onRegeocodeSearched on this activity.
		geocoderSearch.setOnGeocodeSearchListener(AllProjectMapActivity.this);
		double latitude = latLng.latitude;
		Log.i("TAG", "latitude1" + latitude);
		double longitude = latLng.longitude;
		Log.i("TAG", "latitude1" + latitude);
		latLonPoint = new LatLonPoint(latitude, longitude);// 根据坐标得到地理信息
		// Searches within 10 metres of the marker, treating its position as an AMap coordinate.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
				GeocodeSearch.AMAP);

		geocoderSearch.getFromLocationAsyn(query);

		// Measured from la, the position of the latest successful fix.
		float distance = AMapUtils.calculateLineDistance(la, latLng);// 计算两点间的直线距离

		int a = (int) (distance);
		if (a < 1000) {
			tv_number.setText("距离" + a + "m" + " |");
		} else {

			int kilometres = (int) (distance / 1000);
			float exactKilometres = distance / 1000f;
			int hundredths = (int) (exactKilometres * 100);
			int decimals = hundredths % 100;
			String distanceText = String.format("%d.%02d", kilometres, decimals);
			if (distanceText != null) {
				tv_number.setText("距离" + distanceText + "km" + " |");
				if (project != null) {
					Log.i("TAG", project.address);
				}
			}

		}
		int inspectionCount = projectWithProjectName.inspectionCount;
		tv_examine.setText("去过" + inspectionCount + "次");

		// Returning false leaves the map's default click handling in place.
		return false;

	}

	/**
	 * 加载完成之后
	 */
	@Override
	public void onMapLoaded() {

		// Runs the camera fit only when the all-projects load has plotted at least one project and
		// a location fix has already arrived.
		if (projectmLatLng != null && la != null

		) {

			// 按与当前位置的距离由近到远排序
			ArrayList<Project> plotted = new ArrayList<Project>(mapProjects);
			Collections.sort(plotted, new Comparator<Project>() {
				public int compare(Project mapLatLng, Project mLng) {


					int flag = -1;

					Float latitude = mapLatLng.latitude;
					Float longitude = mapLatLng.longitude;
					LatLng mapLatLng2 = new LatLng(latitude, longitude);
					Float latitude1 = mLng.latitude;
					Float longitude1 = mLng.longitude;
					LatLng mLng2 = new LatLng(latitude1, longitude1);

					if (mapLatLng == null && mLng2 == null) {
						flag = -1;
					} else if (mapLatLng == null && mLng2 != null) {
						flag = 1;
					} else if (mapLatLng != null && mLng2 == null) {
						flag = 1;
					} else if (mapLatLng != null && mLng2 != null
							&& la != null) {
						float calculateLineDistance = AMapUtils
								.calculateLineDistance(la, mapLatLng2);
						Log.i("TAG", "calculateLineDistance==========1111111111======"
										+ calculateLineDistance);
						float calculateLineDistance1 = AMapUtils
								.calculateLineDistance(la, mLng2);
						Log.i("TAG", "calculateLineDistance1=========22222222222======="
										+ calculateLineDistance1);

						// Float.compare orders the nearer project first, so the list ends with the
						// farthest from la.
						flag = Float.compare(calculateLineDistance, calculateLineDistance1);

					}

					return flag;

				}
			});

			// Last element after sorting, the project farthest from the current position.
			Project far = plotted.get(plotted.size() - 1);
			
			LatLng farlatLng=new LatLng(far.latitude,far.longitude);
			
			
			
			// The bounds span just the current position and the farthest project.
			LatLngBounds bounds = new LatLngBounds.Builder().include(la)
					.include(farlatLng).build();
			
			
			
			int width = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			int height = getWindow().getWindowManager().getDefaultDisplay()
					.getHeight();

			// Fits those bounds into the full display size with 180 pixels of padding, choosing
			// centre and zoom in one step.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width,height, 180));


		}

	}

	/**
	 * 方法必须重写 不使用带状态显示
	 */
	@Override
	public void onCancel() {
	}

	/**
	 * 方法必须重写 不使用带状态显示
	 */
	@Override
	public void onFinish() {
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null from both adapter methods makes the map draw its default info window
		// showing the marker title.
		return null;
	}

	/**
	 * 延迟定位超时的调用
	 */
	@Override
	public void run() {

		// Acts only when no fix has been stored within the 12 seconds since activate; it then
		// shows a failure and stops location requests.
		if (aMapLocation == null) {
			ToastUtil.show(this, "定位失败");
			tv_map_site_name.setText("定位失败");
			deactivate();
		}

	}

	/**
	 * 根据项目编号获取项目坐标
	 */
	class ProjectAsyTask extends AsyncTask<String, String, Project> {

		@Override
		protected Project doInBackground(String... params) {

			// Runs off the main thread; onPostExecute then uses the result on the main thread.
			Project project = projectDao.queryProject(params[0]);
			return project;
		}

		@Override
		protected void onPostExecute(Project queryProject) {

			float maxZoomLevel = aMap.getMaxZoomLevel();// 最大缩放
			// 将项目的经纬度转换成坐标
			Float latitude = queryProject.latitude;
			Float longitude = queryProject.longitude;
			// mLatLng stays null when either coordinate is missing, so no marker or camera move
			// follows.
			if (latitude != null && longitude != null) {
				mLatLng = new LatLng(latitude, longitude);
			}

			// 判断标记点是否标为空
			String projectName = queryProject.projectName;
			if (projectName != null) {

				// A zero longitude is treated as no position and gets no marker, though the name
				// and visit count are still shown.
				if (mLatLng != null && mLatLng.longitude != 0) {
					// This marker has no entry in mapProjects, so onMarkerClick returns early for
					// it.
					regeoMarker = aMap.addMarker(new MarkerOptions()
							.title(queryProject.projectID)
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.xiaohongdian)));

					regeoMarker.setPosition(mLatLng);
				}
				TextView tv_international = (TextView) findViewById(R.id.tv_international_title);

				tv_international.setText(projectName);
				tv_examine.setText("去过" + queryProject.inspectionCount + "次");
			}

			super.onPostExecute(queryProject);

		}

	}

	/**
	 * 查询所有项目并在地图上添加标记
	 */
	class projectDaoAsyTask extends AsyncTask<String, String, ArrayList<Project>> {

		@Override
		protected ArrayList<Project> doInBackground(String... params) {
			projectList = projectDao.queryAll();
			return projectList;
		}

		@Override
		protected void onPostExecute(ArrayList<Project> result) {
			float maxZoomLevel = aMap.getMaxZoomLevel();// 最大缩放

			for (int i = 0; i < result.size(); i++) {
				Project project = result.get(i);
				Float latitude = project.latitude;
				Float longitude = project.longitude;

				// Projects with a missing or zero coordinate get neither a marker nor a place in
				// mapProjects.
				if (latitude != null && longitude != null && latitude != 0
						&& longitude != 0) {

					projectmLatLng = new LatLng(latitude, longitude);
					String projectName = project.projectName;
					if (projectName != null) {

						// The title starts as the projectID; onMarkerClick finds the project by
						// the period set below.
						regeoMarker = aMap.addMarker(new MarkerOptions()
								.title(project.projectID)
								.anchor(0.5f, 0.5f)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.xiaohongdian)));
						// The period is set before the add below, so it equals this project's
						// index; projects without a name are still appended, so later periods keep
						// matching.
						regeoMarker.setPeriod(mapProjects.size());
						regeoMarker.setPosition(projectmLatLng);
					}
					tv_examine.setText("去过" + projectItemName.inspectionCount
							+ "次");
					mapProjects.add(project);

				}

			}
			TextView tv_international = (TextView) findViewById(R.id.tv_international_title);
			// The header shows the projectName extra, not any plotted project.
			tv_international.setText(projectName);

			super.onPostExecute(result);
		}

	}

	/**
	 * 根据道路进入页面传递过来的id
	 */
	class projectItemAsyTask extends
			AsyncTask<String, String, ProjectItem> {

		@Override
		protected ProjectItem doInBackground(String... params) {
			// Loads the item named by the projectItemId field, which holds the same id passed to
			// execute.
			projectItem = projectItemDao.queryProjectItemOne(projectItemId);
			return projectItem;
		}

		@Override
		protected void onPostExecute(ProjectItem projectItem) {

			float maxZoomLevel = aMap.getMaxZoomLevel();// 最大缩放
			// 将道路的经纬度转换成坐标

			Float latitude = projectItem.latitude;
			Float longitude = projectItem.longitude;
			if (latitude != null && longitude != null) {
				mLatLng = new LatLng(latitude, longitude);
			}

			// 判断标记点是否标为空
			String projectItemName = projectItem.projectItemName;
			if (projectItemName != null) {
				Log.i("TAG", projectItemName + "projectItemName======================");
				if (mLatLng != null && mLatLng.longitude != 0) {
					regeoMarker = aMap.addMarker(new MarkerOptions()
							.title(projectItem.id)
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.xiaohongdian)));

					regeoMarker.setPosition(mLatLng);
				}
				TextView tv_international = (TextView) findViewById(R.id.tv_international_title);

				tv_international.setText(projectItemName);
				// For a road item the visit count comes from checkNumber rather than
				// inspectionCount.
				tv_examine.setText("去过" + projectItem.checkNumber + "次");
			}

			super.onPostExecute(projectItem);

		}
	}


}
