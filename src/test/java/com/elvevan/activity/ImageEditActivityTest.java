/*
 * Drives one photo message of a problem from the big-image screen to the photo editor and checks
 * what each screen stores. The test seeds a signed-in user, a project, an existing problem and a
 * type-2 message whose value is the path of a PNG written to disk. It then saves that image to the
 * gallery twice, opens the editor from the problem list, draws two shapes, deletes one and
 * confirms. Finally it checks the file on disk changed and that both a path change set and an
 * object change set were recorded. The static drag helper feeds the editor's palette a press, a
 * single move and a release.
 */
package com.elvevan.activity;

import android.content.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.elvevan.dao.*;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.view.PaletteView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static com.elvevan.TestSupport.*;
import static com.elvevan.activity.ProjectProblemActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * All three events use event time 0 and meta state 0. The only move jumps straight to the end
     * point, so each gesture covers just the two corners given.
     */
    static void drag(PaletteView v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void bigImageSavedToGalleryAndPhotoEditedWithShapes() throws Exception {
        String token = signIn("13800000821", "pw0821");
        Project p = project("pj821");
        // The token from signIn is passed to oldProblem, which supplies the problem id that the
        // message is attached to.
        String pid = oldProblem(p, token);
        ProblemMessage m = new ProblemMessage();
        m.problem_id = pid;
        // The message id is the problem id plus "-img". The object change set lookup at the end of
        // the test uses this same id.
        m.messageId = pid + "-img";
        m.type = 2;
        m.image_name = "a.png";
        m.value = GlobalConsts.FILE_PATH + "/" + p.projectID + "/a.png";
        png(new File(m.value));
        new MessageDao(ctx()).insert(m);

        // The intent ProjectActivity's photo grid sends.
        ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, new Intent(ctx(), ShowBigImageActivity.class)
                .putExtra("imageName", m.value).putExtra("projectId", p.projectID)).setup().get();
        // No media provider here: the insert stores no image, and the user is told so.
        big.findViewById(R.id.show_big_image_tv_save).performClick();
        // With no output stream registered yet, this first click gets the failure toast.
        assertEquals("保存失败!", ShadowToast.getTextOfLatestToast());
        // The gallery takes the second insert's image.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The first click already used one insert, so the stream is registered for the second
        // row's URI, EXTERNAL_CONTENT_URI plus "/2".
        shadowOf(big.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), gallery);
        big.findViewById(R.id.show_big_image_tv_save).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.size() > 0);
        // Entry 0 is the insert from the failed first click, so both attempts targeted the
        // external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(big.getContentResolver()).getInsertStatements().get(0).getUri());

        ProjectProblemActivity problems = open(p);
        ((GridView) row(problems, 0).findViewById(R.id.item_problem_description_gv)).performItemClick(null, 0, 0);
        ImageEditActivity edit = next(problems, ImageEditActivity.class);
        long before = new File(m.value).length();
        edit.findViewById(R.id.image_edit_text_tv).performClick();
        PaletteView palette = (PaletteView) edit.findViewById(R.id.image_edit_iv);
        // The drags are offset by the background bitmap's position so that they land on the
        // picture and not in the margin around it.
        int x = palette.bgBitmapX, y = palette.bgBitmapY;
        drag(palette, x + 10, y + 10, x + 60, y + 40);
        edit.findViewById(R.id.image_oval).performClick();
        drag(palette, x + 70, y + 20, x + 120, y + 80);
        // The text tool's drag made action 0 and the oval drag made action 1, so index 1 must be
        // the oval class.
        assertEquals("MyCircle", palette.actionList.get(1).getClass().getSimpleName());
        edit.findViewById(R.id.image_del).performClick();
        assertEquals(0, palette.currentPaintIndex);
        edit.findViewById(R.id.image_ok).performClick();
        // Confirming writes the edited picture back over the same path, so its byte length differs
        // from the saved baseline, and the editor finishes.
        assertTrue(edit.isFinishing() && new File(m.value).length() != before);
        assertEquals(m.value, new ShortPathFileChangeSetDao(ctx()).queryAll().get(0).localFilePath);
        assertNotNull(new ObjectChangeSetDao(ctx()).queryOne(m.messageId));
        // The editor's surface goes away with the screen, which ends its drawing thread.
        for (SurfaceHolder.Callback c : shadowOf(palette).getFakeSurfaceHolder().getCallbacks()) {
            // Each callback registered on the fake holder receives surfaceDestroyed with the
            // palette's own holder.
            c.surfaceDestroyed(palette.getHolder());
        }
    }
}
