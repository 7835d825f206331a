package com.elvevan.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.next;
import static com.elvevan.TestSupport.signIn;
import static com.elvevan.activity.ProjectProblemActivityTest.ctx;
import static com.elvevan.activity.ProjectProblemActivityTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddProjectProblemActivityTest {

    @Test
    public void editAddsTextGalleryPhotoAndItem() throws Exception {
        String token = signIn("13800000811", "pw0811");
        Project p = ProjectProblemActivityTest.project("pj811");
        String pid = ProjectProblemActivityTest.oldProblem(p, token);
        ProjectProblemActivity list = ProjectProblemActivityTest.open(p);
        ProjectProblemActivityTest.row(list, 0).findViewById(R.id.itme_project_problem_edit).performClick();
        AddProjectProblemActivity a = next(list, AddProjectProblemActivity.class);
        assertEquals(p.projectName, ((TextView) a.findViewById(R.id.tv_project_name)).getText().toString());
        ViewGroup messages = (ViewGroup) a.findViewById(R.id.add_project_problem_ll);
        assertEquals(1, messages.getChildCount());

        EditText et = (EditText) a.findViewById(R.id.bottom_txt_et);
        et.setText("混凝土 蜂窝");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(2, messages.getChildCount());

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "site.png"))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.bottom_take_phont_iv).performClick();
        shadowOf(ctx()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        SelectPictureActivity gallery = Robolectric.buildActivity(SelectPictureActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.select_picture_gv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.findViewById(R.id.select_picture_ok).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        MessageDao dao = new MessageDao(ctx());
        String image = dao.query(pid, 2).get(0).value;
        assertTrue(new File(image).exists() && image.startsWith(com.elvevan.utils.GlobalConsts.FILE_PATH + "/" + p.projectID + "/"));
        assertNotNull(new ObjectChangeSetDao(ctx()).queryOne(dao.query(pid, 2).get(0).messageId));
        assertEquals(3, messages.getChildCount());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.image_dialog_back).performClick();

        a.findViewById(R.id.add_project_problem_single_address).performClick();
        idle(100);
        View w = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.year);
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, w.getHeight() * 5 / 6, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, w.getHeight() * 5 / 6, 0));
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("楼2", ((TextView) a.findViewById(R.id.add_project_problem_single_project)).getText().toString());
        assertEquals(p.projectID + "-item2", new ProblemDao(ctx()).queryByProblemId(pid).projectItemID);
    }
}
