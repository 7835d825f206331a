/*
 * Robolectric tests for creating a project. One walks the whole form (site picked on the map
 * screen, name, type from a wheel dialog, progress) and checks the stored project, its items and
 * its change record. The other checks name validation and the temporary name given when the name
 * is empty. The helpers prepare a signed-in user, a location fix with its geocoded address, and a
 * tap on a wheel row.
 */
package com.elvevan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.elvevan.TestSupport;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.Project;
import com.elvevan.domain.UserInfo;
import com.elvevan.supervision.R;
import com.elvevan.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddProjectActivityTest {

    /** A signed-in user whose row LoginActiviy would have stored. */
    static String user(String mobile) throws Exception {
        // server must run first: it starts the local server that signIn posts to and clears static
        // broadcast state left by earlier tests.
        TestSupport.server();
        TestSupport.signIn(mobile, "abc123");
        Context app = RuntimeEnvironment.getApplication();
        UserInfo u = new UserInfo();
        u.phoneNum = mobile;
        // The user row takes the ID that signIn saved in the "setting" preferences.
        u.userID = app.getSharedPreferences("setting", 0).getString("userID", null);
        new UserInfoDao(app).insert(u);
        // These statics outlive a test in the same JVM, so clearing them keeps an earlier test's
        // location from being reused.
        SupervisePager.thisLocation = null;
        SupervisePager.la = null;
        return u.userID;
    }

    /** The device's next fix and what the geocoder answers for it. */
    static void fix(double lat, double lng, String address) {
        Context app = RuntimeEnvironment.getApplication();
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        // Every reverse-geocode lookup now answers with this one address.
        shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time, so it reads as fresh.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** A tap on the wheel's row below the middle one (3 rows show). */
    static void tapRowBelowMiddle(WheelView wheel) {
        // With three rows showing, each takes a third of the height. The lower row spans 2/3 to 1,
        // so 5/6 is its centre; a 300-pixel wheel gives y = 250.
        float y = wheel.getHeight() * 5 / 6f;
        // Down and up at the same point and time make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void addsProjectWithTypeItemsAndSiteFromMap() throws Exception {
        String userID = user("13900000101");
        fix(39.9, 116.4, "北京市东城区正义路2号");
        AddProjectActivity add = Robolectric.buildActivity(AddProjectActivity.class).setup().get();
        add.findViewById(R.id.tv_add_project_site).performClick();
        AddMapActivity map = TestSupport.next(add, AddMapActivity.class);
        // Lets the location fix and the geocoder answer reach the map screen before its add button
        // is pressed.
        TestSupport.idle(500);
        map.findViewById(R.id.title_map_add_textview).performClick();
        // The map's result is fed back by hand, as the system would do after that screen finishes.
        shadowOf(add).receiveResult(shadowOf(add).peekNextStartedActivityForResult().intent,
                shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        ((EditText) add.findViewById(R.id.ed_add_project_text)).setText("东城工地");
        add.findViewById(R.id.ed_add_project_type_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.getWindow().getDecorView().findViewById(R.id.year);
        // A zero wait still idles the main looper twice, letting the dialog lay out so the wheel
        // has a height to tap on.
        TestSupport.idle(0);
        // Moves the selection one row on; the value chosen there is the projectType asserted
        // below.
        tapRowBelowMiddle(wheel);
        dialog.findViewById(R.id.image_dialog_ok).performClick();
        ((SeekBar) add.findViewById(R.id.sb_add_project_progress)).setProgress(2);
        add.findViewById(R.id.bu_add_project_confirm).performClick();
        TestSupport.idle(1000); // the items are written on a thread

        assertEquals("创建项目成功", ShadowToast.getTextOfLatestToast());
        Project p = new ProjectDao(add).queryProject(SupervisePager.addProjectID);
        assertEquals("东城工地", p.projectName);
        assertEquals("装饰装修", p.projectType);
        assertEquals(userID, p.ownerID);
        assertEquals("北京市东城区正义路2号", p.address);
        // Compared with a small tolerance because latitude is held as a float.
        assertEquals(39.9f, p.latitude, 1e-4);
        // The thread that writes items must have finished within the wait above, or this count
        // falls short.
        assertEquals(3, new ProjectItemDao(add).queryProjectItem(p.projectID).size());
        assertNotNull(new ObjectChangeSetDao(add).queryOne(p.projectID));
    }

    @Test
    public void refusesBadOrDuplicateNameAndNamesAnEmptyOne() throws Exception {
        user("13900000102");
        AddProjectActivity add = Robolectric.buildActivity(AddProjectActivity.class).setup().get();
        EditText name = add.findViewById(R.id.ed_add_project_text);
        ProjectDao projects = new ProjectDao(add);
        // A name containing '@' is refused with the format toast before anything is stored.
        name.setText("工地@3");
        add.findViewById(R.id.bu_add_project_confirm).performClick();
        assertEquals("项目名格式不正确", ShadowToast.getTextOfLatestToast());
        Project old = new Project();
        old.projectID = "p-old";
        old.projectName = "西城工地";
        // Inserted straight through the DAO, so the next try with the same name meets the
        // duplicate check.
        projects.insert(old);
        name.setText("西城工地");
        add.findViewById(R.id.bu_add_project_confirm).performClick();
        assertEquals("项目名称已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, projects.queryAll().size());
        // A refused name leaves the screen open.
        assertEquals(false, add.isFinishing());

        // An empty name is not refused: the project is saved under the hint text and MainActivity
        // is started with its ID.
        name.setText("");
        add.findViewById(R.id.bu_add_project_confirm).performClick();
        Intent main = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Project temp = projects.queryProject(main.getStringExtra("addProjectID"));
        assertEquals(name.getHint().toString(), temp.projectName);
        assertEquals(true, temp.projectName.startsWith("临时项目"));
    }
}
