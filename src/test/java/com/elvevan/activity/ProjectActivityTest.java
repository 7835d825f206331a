/*
 * Tests the project detail screen. Covered cases are its text fields, opening an item and a photo,
 * taking a new project picture and moving the project to the current location, and deleting the
 * project. The static project() helper builds the shared fixture used here and by other tests: a
 * project owned by the signed-in user, two items, one problem and one photo message. text() reads
 * a TextView's text by id. Saving a picture, a new position or a deletion each leaves an object
 * change set for the project.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.elvevan.TestSupport;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    /** A project of the signed-in user with two items (3 and 2 problems) and one photo message. */
    static Project project(String mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Project p = new Project();
        p.projectID = "p-" + mobile;
        p.projectName = "南湖工地";
        // The owner is the user id that AddProjectActivityTest.user returns for this mobile
        // number, which makes the project the signed-in user's own.
        p.ownerID = AddProjectActivityTest.user(mobile);
        p.projectType = "建筑工程";
        // A status of "1" is displayed as "已开工".
        p.sgStatus = "1";
        p.jsdw = "南湖建设";
        p.address = "南湖路1号";
        p.latitude = 30.5f;
        p.longitude = 114.3f;
        new ProjectDao(app).insert(p);
        for (int i = 1; i <= 2; i++) {
            ProjectItem item = new ProjectItem();
            item.id = p.projectID + "00" + i;
            item.projectID = p.projectID;
            item.projectItemName = "临时单位00" + i;
            item.projectType = "建筑工程";
            item.sgdw = "施工" + i;
            item.sjdw = i == 1 ? "设计1" : null;
            item.questions = 4 - i;
            item.groundArea = 0f;
            new ProjectItemDao(app).insert(item);
        }
        Problem problem = new Problem();
        problem.project_id = p.projectID;
        problem.projectItemID = p.projectID + "001";
        problem.problemId = "pb-" + mobile;
        problem.time = "2024-01-02 03:04:05";
        new ProblemDao(app).insert(problem);
        ProblemMessage m = new ProblemMessage();
        m.problem_id = problem.problemId;
        m.type = 2;
        // Only the path is stored; no file is written at photo1.png.
        m.value = GlobalConsts.FILE_PATH + "/" + p.projectID + "/photo1.png";
        m.messageId = "m-" + mobile;
        new MessageDao(app).insert(m);
        return p;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProjectOpensItemAndPhotoAndTakesProjectPicture() throws Exception {
        Project p = project("13900000201");
        ProjectActivity a = Robolectric.buildActivity(ProjectActivity.class,
                new Intent().putExtra("projectID", p.projectID)).setup().get();
        TestSupport.idle(0);
        assertEquals("南湖工地", text(a, R.id.textview_title_name));
        assertEquals("南湖路1号", text(a, R.id.project_address));
        assertEquals("5个问题", text(a, R.id.tv_problem_name1));
        assertEquals("已开工", text(a, R.id.tv_sgStatus));
        assertEquals("南湖建设", text(a, R.id.tv_jsdw));

        GridView items = a.findViewById(R.id.gv_item);
        // Grid position 1 is the second item, so its id ends in "002".
        items.performItemClick(null, 1, 1);
        assertEquals(p.projectID + "002", shadowOf(a).getNextStartedActivity().getStringExtra("projectItemID"));
        GridView photos = a.findViewById(R.id.project_GridViewWithHeaderAndFooter);
        // The last cell of the photo grid opens the big-image screen for photo1.png.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        assertTrue(TestSupport.next(a, ShowBigImageActivity.class).getIntent().getStringExtra("imageName").endsWith("/photo1.png"));

        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "workupload.png"))) {
            // This writes workupload.png to external storage, where the picture flow reads the
            // camera's result.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } // the camera's shot
        SupervisePager.thisLocation = "南湖路9号";
        // These static fields hold the current place and address that the confirm dialog offers as
        // the project's new location.
        SupervisePager.la = new LatLng(30.6, 114.2);
        a.findViewById(R.id.project_pic_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The camera result is returned as RESULT_OK with no data intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        Project saved = new ProjectDao(a).queryProject(p.projectID);
        // The new picture path contains the project id plus "/".
        assertTrue(saved.pictureURL.contains(p.projectID + "/"));
        assertNotNull(new ObjectChangeSetDao(a).queryOne(p.projectID));
        // Confirming the dialog replaces the project's address and coordinates with the current
        // location.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog_ok).performClick();
        saved = new ProjectDao(a).queryProject(p.projectID);
        assertEquals("南湖路9号", saved.address);
        assertEquals(30.6f, saved.latitude, 1e-4);
    }

    @Test
    public void deletesOwnProjectWithItemsAndClosesItsProblemList() throws Exception {
        Project p = project("13900000202");
        ProjectProblemActivity problems = Robolectric.buildActivity(ProjectProblemActivity.class,
                new Intent().putExtra("project", p)).setup().get();
        // The title's detail button opens this project's detail screen from the problem list.
        problems.findViewById(R.id.title_project_problem_detail).performClick();
        ProjectActivity a = TestSupport.next(problems, ProjectActivity.class);
        TextView delete = a.findViewById(R.id.project_title_delete_project);
        assertEquals(a.getString(R.string.project_delete), delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog_ok).performClick();
        // Deletion only sets isDel to 1, removes every item of the project, and finishes both the
        // detail screen and the problem list.
        assertEquals(1, new ProjectDao(a).queryProject(p.projectID).isDel);
        assertEquals(0, new ProjectItemDao(a).queryProjectItem(p.projectID).size());
        assertNotNull(new ObjectChangeSetDao(a).queryOne(p.projectID));
        assertTrue(a.isFinishing() && problems.isFinishing());
    }
}
