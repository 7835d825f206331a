/*
 * Lets the user pick a place on a map and sends it back to the calling screen. After each camera
 * move, the map centre is reverse-geocoded, and the resulting address is shown in a text view. A
 * single location fix gives the device position, and the distance from that position to the centre
 * is kept as a kilometre string. The two callbacks share la, fromScreenLocation and result, and
 * whichever runs last computes the distance. The title text button returns the address, distance,
 * latitude and longitude through setResult before finishing, and a delayed run() reports failure
 * if no fix has arrived.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetworkUtil;
import com.elvevan.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is its own listener for map, location and geocoding events, and its Runnable side
 * is the location timeout posted in activate.
 */
public class AddMapActivity extends Activity implements LocationSource, AMap.OnMarkerClickListener,
		AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener, Runnable {
	/**
	 * Serves both as the log tag and as the analytics page name.
	 */
	private static final String tag = "AddMapActivity";
	private MapView mapView;
	private AMap aMap;
	/**
	 * Set by the map in activate and cleared in deactivate; while it is null, onLocationChanged
	 * ignores incoming fixes.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private TextView tv_map_particulars;
	private ProgressDialog progDialog = null;
	private LatLonPoint latLonPoint;
	private LatLng target;
	private double latitude;
	private double longitude;
	private String desc;
	private GeocodeSearch geocoderSearch;
	private String township;
	private String ProjectAddress;
	private String city;
	private String district;
	private String province;
	/**
	 * Never reassigned in this class, so every result sent by putIntent carries code 0.
	 */
	private int resultCode = 0;
	/**
	 * Centre of the map after the last finished camera move; it stays null until the first move
	 * completes, so no distance can be computed before then.
	 */
	private LatLng fromScreenLocation;
	/**
	 * Device position from the last successful fix; it stays null until one arrives.
	 */
	private LatLng la;
	private float calculateLineDistance;
	private Marker regeoMarker;
	/**
	 * Distance from la to the map centre in kilometres, truncated to two decimals, such as "0.05";
	 * it stays null until both positions are known.
	 */
	private String result;// 距离
	/**
	 * Last fix delivered, whether or not it succeeded; run() checks only whether it is null.
	 */
	private AMapLocation aMapLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_map_project);
		Context context = this;
		NetworkUtil.checkNetworkState(context);
		mapView = (MapView) findViewById(R.id.mp_add_map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		tv_map_particulars = (TextView) findViewById(R.id.tv_map_add_site);
		init();
		ImageView iv_title_map = (ImageView) findViewById(R.id.title_add_map);
		iv_title_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon finishes without calling putIntent, so no result intent is
				// attached.
				finish();
			}
		});
		TextView title_map_textview = (TextView) findViewById(R.id.title_map_add_textview);
		title_map_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// putIntent must run before finish so that the result is attached when the
				// activity closes.
				putIntent();
				finish();
			}
		});
	}

	/**
	 * The extras hold whatever the latest callbacks stored: the address and distance may be null,
	 * and the coordinates stay 0.0 until a camera move finishes.
	 */
	public void putIntent() {
		Intent ProjectAddressintent = new Intent();
		ProjectAddressintent.putExtra("ProjectAddress", ProjectAddress);
		ProjectAddressintent.putExtra("result", result);
		ProjectAddressintent.putExtra("latitude", latitude);
		ProjectAddressintent.putExtra("longitude", longitude);
		setResult(resultCode, ProjectAddressintent);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard makes only the first call fetch the map and register listeners.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapTouchListener(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Enabling the location layer makes the map call activate, which starts the location
		// request and the timeout.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setOnMarkerDragListener(this);// 设置拖动marker事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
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
		MobclickAgent.onPageStart(tag);
		MobclickAgent.onResume(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop here and are started again only when the map calls activate.
		deactivate();
		MobclickAgent.onPageEnd(tag);
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending timeout keeps run() from touching views after the activity is gone.
		maphandler.removeCallbacks(this);
		mapView.onDestroy();
	}

	/**
	 * Created with the activity on the main thread, so the posted run() executes on the UI thread.
	 */
	private Handler maphandler = new Handler() {
	};

	/**
	 * These four LocationListener methods are intentionally empty, because fixes arrive through
	 * the AMapLocation overload instead.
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

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		try {

			// A fix arriving after deactivate finds mListener null and is dropped.
			if (mListener != null && aLocation != null) {
				aMapLocation = aLocation;
				// Only error code 0 updates the location dot, la and the distance; the fix is
				// stored in aMapLocation either way.
				if (aLocation.getAMapException().getErrorCode() == 0) {
					mListener.onLocationChanged(aLocation);// 显示系统小蓝点
					la = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
					Bundle locBundle = aLocation.getExtras();
					// The description and the success toast depend on extras being present, so a
					// fix without extras leaves the text view unchanged.
					if (locBundle != null) {
						desc = locBundle.getString("desc");
						tv_map_particulars.setText(desc);
						ToastUtil.show(AddMapActivity.this, "定位成功");
					}
					Log.i("TAG", "la=================" + la);
					Log.i("TAG", "fromScreenLocation=================" + fromScreenLocation);
					if ((la != null) && (fromScreenLocation != null)) {
						calculateLineDistance = AMapUtils.calculateLineDistance(la, fromScreenLocation);
						// Distance is in metres; this turns it into kilometres truncated to two
						// decimals, e.g. 1234.5 m gives 1.2345 km, hundredths 123, decimals 23, result
						// "1.23".
						float mcalculateL = calculateLineDistance / 1000;
						int hundredths = (int) (mcalculateL * 100);
						int decimals = hundredths % 100;
						result = (int) mcalculateL + "." + (decimals < 10 ? "0" : "") + decimals;
					}
				}
				// Stopping after the first fix, whether or not it succeeded, makes location
				// one-shot.
				deactivate();// 定位一次，如果继续获取，则采取注释此方法
			}
		} catch (Throwable e) {
			LogUtil.i(tag, e.getMessage());
		}
	}

	/**
	 * 异步获取定位结果
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		try {

			mListener = listener;
			// Only an activation without a live manager creates one and arms the 12000 ms timeout
			// that runs run().
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 15, this);
				maphandler.postDelayed(this, 12000);
				// 此方法为每60秒更新一次定位信息
			}
		} catch (Exception e) {
			LogUtil.i(tag, e.getMessage());
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener first drops any late fix, and nulling the manager lets the next
		// activate start fresh with a new timeout.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onMapClick(LatLng point) {
		// Does nothing while no marker has been stored.
		if (regeoMarker != null) {
			regeoMarker.hideInfoWindow();
		}
	}

	@Override
	public void onMapLongClick(LatLng point) {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		try {

			target = cameraPosition.target;
			Projection projection = aMap.getProjection();
			// Projecting the target to a screen point and back yields the coordinate that is
			// stored as the chosen centre.
			Point point = projection.toScreenLocation(target);
			fromScreenLocation = projection.fromScreenLocation(point);
			Log.i("TAG", "fromScreenLocation============================" + fromScreenLocation);
			latitude = fromScreenLocation.latitude;// 得到中心点纬度
			longitude = fromScreenLocation.longitude;// 得到中心点经度
			// Each camera move starts a new asynchronous search whose answer arrives in
			// onRegeocodeSearched.
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			latLonPoint = new LatLonPoint(latitude, longitude);
			// 这里设置了经纬度同时设置了逆地理编码所在范围的最大距离
			RegeocodeQuery mquery = new RegeocodeQuery(latLonPoint, 10, "autonavi");
			geocoderSearch.getFromLocationAsyn(mquery);
			Log.i("TAG", "la=================" + la);
			Log.i("TAG", "fromScreenLocation=================" + fromScreenLocation);
			// Uses the same formula as onLocationChanged; for example, 56 m gives 0.056 km,
			// hundredths 5, decimals 5, and the zero padding makes the result "0.05".
			if ((la != null) && (fromScreenLocation != null)) {
				calculateLineDistance = AMapUtils.calculateLineDistance(la, fromScreenLocation);
				float mcalculateL = calculateLineDistance / 1000;
				int hundredths = (int) (mcalculateL * 100);
				int decimals = hundredths % 100;
				result = (int) mcalculateL + "." + (decimals < 10 ? "0" : "") + decimals;
			}
		} catch (Throwable e) {
			LogUtil.i(tag, e.getMessage());
		}
	}

	@Override
	public void onTouch(MotionEvent event) {

	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		try {

			// Does nothing when the progress dialog was never created.
			dismissDialog();
			// Only code 0 with a formatted address updates the fields; otherwise ProjectAddress
			// keeps its previous value while latitude and longitude already hold the new centre.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					ProjectAddress = result.getRegeocodeAddress().getFormatAddress();
					if (ProjectAddress != null) {
						tv_map_particulars.setText(ProjectAddress);
					}
					// These parts are stored but not included in the intent built by putIntent.
					province = result.getRegeocodeAddress().getProvince();
					city = result.getRegeocodeAddress().getCity();
					district = result.getRegeocodeAddress().getDistrict();
					township = result.getRegeocodeAddress().getTownship();
				}
			}
		} catch (Throwable e) {
			LogUtil.i(tag, e.getMessage());
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void run() {
		// Runs 12 seconds after activate; a null aMapLocation means no fix callback arrived, so it
		// reports failure and stops location.
		if (aMapLocation == null) {
			ToastUtil.show(AddMapActivity.this, "定位失败");
			tv_map_particulars.setText("定位失败");
			deactivate();
		}
	}
}
