/*
 * Tests the project item screen using item 002 of ProjectActivityTest's fixture. It checks the
 * shown text, sets the item's progress through a wheel dialog, and picks an item picture from the
 * gallery. The gallery result is handed back by hand, and the test checks that the picture file is
 * copied under the item's own folder. Both the progress and the picture are read back from
 * ProjectItemDao.
 */
package com.elvevan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.elvevan.TestSupport;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.elvevan.activity.ProjectActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectItemActivityTest {

    @Test
    public void showsItemSavesProgressAndPicksItemPicture() throws Exception {
        Project p = ProjectActivityTest.project("13900000301");
        // Item 002 has builder "施工2" and 2 questions, which the screen shows as "2个问题".
        String itemID = p.projectID + "002";
        ProjectItemActivity a = Robolectric.buildActivity(ProjectItemActivity.class, new Intent()
                .putExtra("projectItemID", itemID).putExtra("projectID", p.projectID)).setup().get();
        TestSupport.idle(0);
        assertEquals("临时单位002", text(a, R.id.tv_title_name));
        assertEquals("施工2", text(a, R.id.tv_construction_project));
        assertEquals("2个问题", text(a, R.id.tv_problem_name));

        a.findViewById(R.id.iv_progerss).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog's wheel lay out before one of its rows is tapped.
        TestSupport.idle(0);
        WheelView wheel = dialog.findViewById(R.id.year);
        // Tapping the row below the middle selects the progress value "主体结构".
        AddProjectActivityTest.tapRowBelowMiddle(wheel);
        dialog.findViewById(R.id.image_dialog_ok).performClick();
        assertEquals("主体结构", text(a, R.id.tv_progress));
        assertEquals("主体结构", new ProjectItemDao(a).queryProjectItemOne(itemID).progress);
        // The change set is keyed by the item id.
        assertNotNull(new ObjectChangeSetDao(a).queryOne(itemID));

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "site.jpg"))) {
            // A 30 by 40 JPEG is placed in DCIM so that the gallery screen has one picture to
            // offer.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        a.findViewById(R.id.project_monomer_pic_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        // Peeking keeps the pick intent without consuming it, so it can be passed back with the
        // result. next() then consumes the same start to build the gallery.
        Intent pick = shadowOf(a).peekNextStartedActivity();
        SelectPictureActivity gallery = TestSupport.next(a, SelectPictureActivity.class);
        ((GridView) gallery.findViewById(R.id.select_picture_gv)).performItemClick(null, 0, 0);
        gallery.findViewById(R.id.select_picture_ok).performClick();
        // The gallery's result code and intent are delivered back to the item screen by hand.
        shadowOf(a).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        ProjectItem item = new ProjectItemDao(a).queryProjectItemOne(itemID);
        assertTrue(item.pictureURL.contains(itemID + "/"));
        // The file name is whatever follows the last "/" of the stored picture path. That file
        // must exist under FILE_PATH/<itemID>.
        String name = item.pictureURL.substring(item.pictureURL.lastIndexOf('/') + 1);
        assertTrue(new File(GlobalConsts.FILE_PATH + "/" + itemID, name).exists());
    }
}
