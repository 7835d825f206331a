/*
 * Robolectric test that opens an existing problem for editing from the project's problem list. It
 * checks what the edit screen shows and stores: the label chip, a sent text message, a picture
 * chosen on the gallery screen, and a changed project item. The list then shows that item again
 * after it resumes.
 */
package com.elvevan.activity;

import android.os.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.elvevan.dao.*;
import com.elvevan.domain.AProblemLabel;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;

import static com.elvevan.TestSupport.*;
import static com.elvevan.activity.ProjectProblemActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddProjectProblemActivityTest {

    @Test
    public void editAddsTextGalleryPhotoAndItem() throws Exception {
        String token = signIn("13800000811", "pw0811");
        Project p = project("pj811");
        String pid = oldProblem(p, token);
        new LabelDao(ctx()).insert(new AProblemLabel(null, "", "s811", "蜂窝麻面", "", "", 0, "", "2016-05-01 10:00:00"));
        new ProblemDao(ctx()).upDateSnippetRefIDsWithProblemId(pid, "s-gone,s811"); // a label this phone has not stored, then one it has
        ProjectProblemActivity list = open(p);
        row(list, 0).findViewById(R.id.itme_project_problem_edit).performClick();
        AddProjectProblemActivity a = next(list, AddProjectProblemActivity.class);
        assertEquals(p.projectName, ((TextView) a.findViewById(R.id.tv_project_name)).getText().toString());
        ((ViewGroup) a.findViewById(R.id.add_project_problem_label_FlowLayout)).getChildAt(0).performClick();
        // Chip 0 opens s811, so the unknown ID listed before it gets no chip.
        assertEquals("s811", shadowOf(a).getNextStartedActivity().getStringExtra("snippetID"));
        ViewGroup messages = (ViewGroup) a.findViewById(R.id.add_project_problem_ll);
        EditText et = (EditText) a.findViewById(R.id.bottom_txt_et);
        et.setText("混凝土 蜂窝");
        // Sending through the keyboard's send action adds a view to the message list.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(2, messages.getChildCount());

        // Two pictures are placed in DCIM for the gallery screen to list.
        png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "site.png"));
        png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "site2.png"));
        a.findViewById(R.id.bottom_take_phont_iv).performClick();
        shadowOf(ctx()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The gallery is built from the intent the edit screen started for a result, so it gets
        // the same extras.
        SelectPictureActivity gallery = Robolectric.buildActivity(SelectPictureActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.select_picture_gv);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        gallery.findViewById(R.id.select_picture_ok).performClick();
        // After taps on items 0 and then 1, only the second item's path comes back.
        assertEquals(Arrays.asList(grid.getItemAtPosition(1)), shadowOf(gallery).getResultIntent().getStringArrayListExtra("intent_selected_picture"));
        shadowOf(a).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        MessageDao dao = new MessageDao(ctx());
        String image = dao.query(pid, 2).get(0).value;
        // The picture is stored as a type-2 message whose value is a file under the project's
        // folder in FILE_PATH, and that file must exist.
        assertTrue(image.startsWith(GlobalConsts.FILE_PATH + "/" + p.projectID + "/") && new File(image).exists());
        // The new message also gets a change-set record keyed by its message ID.
        assertNotNull(new ObjectChangeSetDao(ctx()).queryOne(dao.query(pid, 2).get(0).messageId));
        assertEquals(3, messages.getChildCount());
        // The latest alert dialog is closed through its back button before the address step.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.image_dialog_back).performClick();

        a.findViewById(R.id.add_project_problem_single_address).performClick();
        secondItem();
        assertEquals("楼2", ((TextView) a.findViewById(R.id.add_project_problem_single_project)).getText().toString());
        // The chosen item is saved on the problem at once, as the project ID plus "-item2".
        assertEquals(p.projectID + "-item2", new ProblemDao(ctx()).queryByProblemId(pid).projectItemID);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(list); // back on the problems screen
        // The row is read after the resume above, so the list must reread the problem when it
        // resumes.
        assertEquals("楼2(点击修改)", ((TextView) row(list, 0).findViewById(R.id.project_problem_item_location_tv)).getText().toString());
    }
}
