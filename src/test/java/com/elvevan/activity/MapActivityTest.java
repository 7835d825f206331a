/*
 * Tests the single-project map editor and the all-projects map. In the first test the user pans
 * the map and saves the new position, the address comes from the fix, and the project detail and
 * one-project map show the result. The second checks distance text, marker order, camera fit,
 * marker taps and opening a project's details, then checks that projects or items with no stored
 * place get no marker. The third checks that saving without a fix shows a failure toast, keeps the
 * screen open and leaves stored data unchanged. Projects come from ProjectActivityTest.project,
 * which stores latitude 30.5, longitude 114.3 and the address 南湖路1号.
 */
package com.elvevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.elvevan.TestSupport;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.elvevan.activity.ProjectActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void savesPannedProjectLocationWithAddress() throws Exception {
        Project p = ProjectActivityTest.project("13900000401");
        ProjectActivity detail = Robolectric.buildActivity(ProjectActivity.class,
                new Intent().putExtra("projectID", p.projectID)).setup().get();
        TestSupport.idle(0);
        detail.findViewById(R.id.iv_location).performClick();
        MapActivity a = TestSupport.next(detail, MapActivity.class);
        // The fix sits at the project's own coordinates and carries the full street address that
        // the map screen displays.
        AddProjectActivityTest.fix(30.5, 114.3, "湖北省武汉市洪山区南湖路8号");
        TestSupport.idle(300);
        assertEquals("南湖工地", text(a, R.id.tv_proect_name));
        assertEquals("湖北省武汉市洪山区南湖路8号", text(a, R.id.tv_map_site));
        AMap map = ((MapView) a.findViewById(R.id.mp_map)).getMap();
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.52, 114.31))); // the user drags the map
        TestSupport.idle(300);
        // The title text is the save button. It stores the camera target, not the fix, as the new
        // position.
        a.findViewById(R.id.title_map_textview).performClick();
        TestSupport.idle(300);
        Project saved = new ProjectDao(a).queryProject(p.projectID);
        // Latitude and longitude are stored as floats, so the test compares them with a 1e-4
        // tolerance.
        assertEquals(30.52f, saved.latitude, 1e-4);
        assertEquals(114.31f, saved.longitude, 1e-4);
        assertEquals("湖北省武汉市洪山区南湖路8号", saved.address);
        // A saved position records an object change set for the project and closes the map.
        assertTrue(new ObjectChangeSetDao(a).queryOne(p.projectID) != null && a.isFinishing());
        detail.findViewById(R.id.project_address).performClick(); // the one-project map
        AllProjectMapActivity one = TestSupport.next(detail, AllProjectMapActivity.class);
        TestSupport.idle(300);
        AMap oneMap = ((MapView) one.findViewById(R.id.map)).getMap();
        oneMap.performMarkerClick(oneMap.getMarkers().get(0));
        assertEquals("南湖工地", text(one, R.id.tv_international_title));
    }

    @Test
    public void allProjectsMapShowsDistanceAndTappedProjectThenItsDetails() throws Exception {
        Project p = ProjectActivityTest.project("13900000402");
        Context app = RuntimeEnvironment.getApplication();
        Project other = new Project();
        other.projectID = "p-other";
        other.projectName = "东湖工地";
        other.latitude = 30.55f;
        other.longitude = 114.40f;
        // An inspection count of 2 is shown as "去过2次" once this project is tapped.
        other.inspectionCount = 2;
        other.projectUpdateDate = "2020-01-01 00:00:00";
        new ProjectDao(app).insert(other);
        Project unplaced = new Project();
        unplaced.projectID = "p-unplaced";
        unplaced.projectName = "临时项目";
        unplaced.projectUpdateDate = "2030-01-01 00:00:00";
        // The unplaced project has the newest date but no coordinates, so it gets no marker.
        new ProjectDao(app).insert(unplaced);

        AddProjectActivityTest.fix(30.5, 114.3, "湖北省武汉市洪山区南湖路8号");
        AllProjectMapActivity a = Robolectric.buildActivity(AllProjectMapActivity.class, new Intent()
                .putExtra("projectName", p.projectName).putExtra("item", p)).setup().get();
        TestSupport.idle(300);
        // The fix equals this project's stored coordinates, so the distance reads 0 m.
        assertEquals("距离0m |", text(a, R.id.tv_number));
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        assertEquals(2, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("p-other", marker.getTitle()); // newest first; the unplaced project has none
        a.onMapLoaded(); // the map finishes loading after the fix: it fits the plotted projects, the unplaced one aside
        // The fit centres between latitudes 30.5 and 30.55, which gives 30.525.
        assertEquals(30.525, map.getCameraPosition().target.latitude, 0.01); // between here and 东湖工地
        map.performMarkerClick(marker);
        TestSupport.idle(300);
        assertEquals("东湖工地", text(a, R.id.tv_international_title));
        assertEquals("湖北省武汉市洪山区南湖路8号", text(a, R.id.tv_map_site_name));
        // From (30.5, 114.3) to (30.55, 114.40) is about 5.6 km north and 9.6 km east, which is
        // roughly 11.07 km.
        assertEquals("距离11.07km |", text(a, R.id.tv_number));
        assertEquals("去过2次", text(a, R.id.tv_examine));
        map.performMarkerClick(marker); // a second tap finds the same project
        assertEquals("东湖工地", text(a, R.id.tv_international_title));
        a.findViewById(R.id.tv_project_particulars).performClick();
        assertEquals("p-other", TestSupport.next(a, ProjectActivity.class).getIntent().getStringExtra("projectID"));
        // a place never stored gets no marker (not one at 0,0)
        MapActivity edit = Robolectric.buildActivity(MapActivity.class,
                new Intent().putExtra("projectId", "p-unplaced")).setup().get();
        // Two screens are opened here: one by the unplaced project's id, and one by item 001's id,
        // whose item has no place.
        AllProjectMapActivity one = Robolectric.buildActivity(AllProjectMapActivity.class,
                new Intent().putExtra("projectID", "p-unplaced")).setup().get();
        AllProjectMapActivity item = Robolectric.buildActivity(AllProjectMapActivity.class,
                new Intent().putExtra("projectItemId", p.projectID + "001")).setup().get();
        TestSupport.idle(300);
        assertTrue(((MapView) edit.findViewById(R.id.mp_map)).getMap().getMarkers().isEmpty());
        assertTrue(((MapView) one.findViewById(R.id.map)).getMap().getMarkers().isEmpty());
        // With no marker, the one-project map still shows the project's name.
        assertEquals("临时项目", text(one, R.id.tv_international_title));
        assertTrue(((MapView) item.findViewById(R.id.map)).getMap().getMarkers().isEmpty());
    }

    @Test
    public void savingWithoutAFixWritesNothing() throws Exception {
        Project p = ProjectActivityTest.project("13900000403");
        MapActivity a = Robolectric.buildActivity(MapActivity.class, new Intent()
                .putExtra("projectId", p.projectID).putExtra("project", p.projectName)).setup().get();
        // Idling 13 seconds lets the location attempt end without a fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // the stand-in answers a failed fix, which MapActivity drops without a message
        assertNull(ShadowToast.getTextOfLatestToast());
        // Saving with no fix shows "修改位置失败".
        a.findViewById(R.id.title_map_textview).performClick();
        TestSupport.idle(300);
        assertEquals("修改位置失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing()); // the user stays to pick the place again
        Project saved = new ProjectDao(a).queryProject(p.projectID);
        // The address and latitude are still the values written by project().
        assertEquals("南湖路1号", saved.address);
        assertEquals(30.5f, saved.latitude, 1e-4);
        // Because the save failed, no change set is recorded.
        assertNull(new ObjectChangeSetDao(a).queryOne(p.projectID));
        MapActivity item = Robolectric.buildActivity(MapActivity.class, new Intent() // an item with no stored place
                .putExtra("projectItemID", p.projectID + "001")).setup().get();
        TestSupport.idle(300);
        assertTrue(((MapView) item.findViewById(R.id.mp_map)).getMap().getMarkers().isEmpty());
        // The toast is reset so that the next assertion cannot match the earlier failure.
        ShadowToast.reset();
        item.findViewById(R.id.title_map_textview).performClick();
        TestSupport.idle(300);
        assertEquals("修改位置失败", ShadowToast.getTextOfLatestToast());
        assertFalse(item.isFinishing());
    }
}
