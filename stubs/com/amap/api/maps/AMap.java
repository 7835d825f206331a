// Stand-in for the AMap SDK's AMap: the map's camera, markers, my-location layer and the listeners the app sets.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;
    private static final float MAX_ZOOM = 19f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnMarkerClickListener markerClickListener;
    /**
     * The map click, long-click, touch, info-window-click and marker-drag listeners and the info
     * window adapter are only stored here and never called, unlike the SDK, which calls them on
     * user gestures.
     */
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled, resumed, loaded, locating;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocating();
        } else {
            stopLocating();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** Metres one pixel spans at the camera's centre. */
    public float getScalePerPixel() {
        return (float) (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(camera.target.latitude))
                / (256 * Math.pow(2, camera.zoom)));
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, MAX_ZOOM);
        final CameraPosition moved = camera;
        // Both callbacks are posted together after the camera has already jumped, whereas the SDK
        // reports onCameraChange while a move runs and onCameraChangeFinish when it ends.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    /** Moves at once: the stand-in draws nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    /** The markers added, in order (a test reads them to tap one). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** A tap on a marker: the listener first; unless it consumes the tap, the info window opens and the camera centres on it. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        if (marker.getPosition() != null) {
            moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        }
    }

    void onResume() {
        resumed = true;
        startLocating();
        if (!loaded) {
            loaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    void onPause() {
        resumed = false;
        stopLocating();
    }

    void onDestroy() {
        onPause();
        handler.removeCallbacksAndMessages(null);
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    /** The my-location layer asks its source for fixes while the map is on screen; with LOCATION_TYPE_LOCATE the first fix centres the camera. */
    private void startLocating() {
        if (!resumed || !myLocationEnabled || locationSource == null || locating) {
            return;
        }
        locating = true;
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                boolean first = myLocation == null;
                myLocation = location;
                // Only LOCATION_TYPE_LOCATE moves the camera here, and only on the first fix;
                // other my-location types never move it, unlike the SDK's follow modes.
                if (first && myLocationType == LOCATION_TYPE_LOCATE) {
                    moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
        });
    }

    private void stopLocating() {
        if (locating) {
            locating = false;
            locationSource.deactivate();
        }
    }
}
