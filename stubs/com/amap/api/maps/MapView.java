// Stand-in for the AMap SDK's MapView: a plain View that owns an AMap and follows the activity's lifecycle.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Draws no map and turns no gestures into map events, unlike the SDK's MapView.
 */
public class MapView extends View {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            map.restoreCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public void onResume() {
        map.onResume();
    }

    public void onPause() {
        map.onPause();
    }

    public void onDestroy() {
        map.onDestroy();
    }
}
