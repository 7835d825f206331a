/*
 * Tests the supervision tab of the main screen, which lists the user's projects from the server
 * sorted by distance from the current fix or by time. Helpers add projects over the server, feed a
 * location fix, store the local user row and pull the list down to refresh. The other project test
 * classes reuse addProject and locate. The first test sorts, opens a project, attaches a picked
 * photo and follows the title buttons; the second shows the empty-list hint and the prompt after
 * the server rejects the token.
 */
package com.elvevan.base.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.os.Environment;
import android.os.SystemClock;

import com.elvevan.activity.AddProjectActivity;
import com.elvevan.activity.LoginActiviy;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.UserInfo;
import com.elvevan.activity.AllProjectMapActivity;
import com.elvevan.activity.MainActivity;
import com.elvevan.activity.ProjectProblemActivity;
import com.elvevan.activity.SelectPictureActivity;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.post;
import static com.elvevan.TestSupport.server;
import static com.elvevan.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupervisePagerTest {

    /** Stores a project on the stand-in server for the signed-in user. */
    public static void addProject(String token, String id, String name, double lat, double lon) throws Exception {
        // The body is built with single quotes and plain concatenation, so names and IDs must not
        // contain a quote; latitude and longitude go in as numbers.
        post("project/add", "{'token':'" + token + "','projectID':'" + id + "','projectName':'" + name
                + "','latitude':" + lat + ",'longitude':" + lon + ",'projectItemCount':1}");
    }

    public static void locate(double lat, double lon) {
        // Both the wall clock and the elapsed time are set to now, so the fix carries current
        // timestamps when handed to the shadow LocationManager.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /**
     * Position 0 is the pull-to-refresh header, so project rows start at 1.
     */
    private static String row(ListView lv, int position) {
        return ((Project) lv.getItemAtPosition(position)).projectName;
    }

    @Test
    public void serverProjectsSortByDistanceAndTime() throws Exception {
        server();
        String token = signIn("13900000901", "secret1");
        addProject(token, "p901near", "近处项目", 30.5001, 114.3001);
        // Waits over a second so the second project gets a later time than the first, which the
        // time sort then puts first.
        Thread.sleep(1100);
        addProject(token, "p901far", "远处项目", 30.6, 114.4);
        // The fix is 0.0001 degrees from the near project on each axis and about 0.1 degrees from
        // the far one.
        locate(30.5, 114.3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        ListView lv = (ListView) main.findViewById(R.id.lv_supervision);
        assertEquals(3, lv.getCount()); // the refresh header and two rows
        main.findViewById(R.id.supervise_rb_time).performClick();
        assertEquals("远处项目", row(lv, 1));
        main.findViewById(R.id.supervise_rb_distance).performClick();
        assertEquals("近处项目", row(lv, 1));
        assertEquals("远处项目", row(lv, 2));

        // Lets the list lay out its child views before they are read with getChildAt.
        idle(100);
        // Distances are shown in kilometres with one decimal.
        assertEquals("距我14.6km", ((TextView) lv.getChildAt(2).findViewById(R.id.tv_building_1)).getText().toString()); // 14,675 m
        // Clicking the near row opens the problem screen with that project in the extra named
        // project.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectProblemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("p901near", ((Project) open.getSerializableExtra("project")).projectID);

        lv.getChildAt(1).findViewById(R.id.im_picture).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(Environment.getExternalStorageDirectory(), "site.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result carries the chosen paths as a string list under
        // intent_selected_picture, and a dialog then confirms the upload.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(Arrays.asList(photo.getPath()))));
        ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog_ok).performClick();
        Project saved = new ProjectDao(main).queryProject("p901near");
        // The saved picture URL holds the project ID followed by a slash.
        assertTrue(saved.pictureURL, saved.pictureURL.contains("p901near/"));
        assertEquals(30.5f, saved.latitude, 1e-4f);

        main.findViewById(R.id.title_add_project).performClick();
        assertEquals(AddProjectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.title_lovation_iv).performClick();
        assertEquals(AllProjectMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Stores the signed-in user's row as LoginActiviy does, so the page does not take the user for logged out. */
    static void storeUser(String mobile) {
        UserInfo user = new UserInfo();
        user.phoneNum = mobile;
        // The user ID is read from the setting preferences that signIn filled.
        user.userID = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("userID", null);
        new UserInfoDao(RuntimeEnvironment.getApplication()).insert(user);
    }

    /** Drags the list down from its top and lets go, as a finger would. */
    static void pullDown(View list) {
        // One drag from y 10 to y 600 over 150 ms at a fixed x, ended by lifting the finger.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void emptyListShowsHintAndLostTokenAsksToLogIn() throws Exception {
        server();
        signIn("13900000902", "secret1");
        storeUser("13900000902");
        // No projects were added, so the list comes back empty.
        locate(32.2, 113.2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.supervision_no_data_hint_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.supervision_ts_ll).getVisibility());
        assertTrue(((RadioButton) main.findViewById(R.id.supervise_rb_distance)).isChecked()); // so a project added later shows

        SharedPreferences setting = main.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Replacing the token under the key data makes the server reject the refresh.
        setting.edit().putString("data", "expired").commit();
        pullDown(main.findViewById(R.id.lv_supervision));
        idle(1500);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("账号被迫下线，是否重新登录？", ((TextView) asked.findViewById(R.id.alert_dialog_title)).getText().toString());
        asked.findViewById(R.id.image_dialog_ok).performClick();
        assertEquals(LoginActiviy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Confirming the prompt opens the login screen and removes the stored token.
        assertNull(setting.getString("data", null));
    }
}
