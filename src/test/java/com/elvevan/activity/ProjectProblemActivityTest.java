package com.elvevan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.elvevan.audio.record.AudioPlayer;
import com.elvevan.audio.record.PlayState;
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
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.post;
import static com.elvevan.TestSupport.server;
import static com.elvevan.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectProblemActivityTest {

    static android.app.Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A stored project with two items, as the supervise tab lists it; FILE_PATH made as the splash does. */
    static Project project(String id) {
        server();
        new File(GlobalConsts.FILE_PATH).mkdirs();
        Project p = new Project();
        p.projectID = id;
        p.projectName = "工地" + id;
        new ProjectDao(ctx()).insert(p);
        for (int i = 1; i <= 2; i++) {
            ProjectItem item = new ProjectItem();
            item.id = id + "-item" + i;
            item.projectID = id;
            item.projectItemShortName = "楼" + i;
            new ProjectItemDao(ctx()).insert(item);
        }
        return new ProjectDao(ctx()).queryProject(id);
    }

    /** A problem of an earlier day with a text message, on the server and on the phone (as a restore leaves it). */
    static String oldProblem(Project p, String token) throws Exception {
        String id = p.projectID + "-old";
        post("problem/add", "{'token':'" + token + "','problemList':[{'problemID':'" + id + "','projectID':'"
                + p.projectID + "','createTime':'2016-05-01 10:00:00'}]}");
        Problem pb = new Problem();
        pb.problemId = id;
        pb.project_id = p.projectID;
        pb.time = "2016-05-01 10:00:00";
        pb.projectItemID = p.projectID + "-item1";
        new ProblemDao(ctx()).insert(pb);
        ProblemMessage m = new ProblemMessage();
        m.problem_id = id;
        m.messageId = id + "-m";
        m.type = 1;
        m.value = "旧问题";
        new MessageDao(ctx()).insert(m);
        return id;
    }

    /** A microphone that delivers silence at its real rate (16 kHz, 16 bit: 32 bytes a millisecond). */
    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, n / 32));
                } catch (InterruptedException e) {
                    return 0;
                }
                return n;
            }
        });
    }

    static ProjectProblemActivity open(Project p) throws Exception {
        ProjectProblemActivity a = Robolectric.buildActivity(ProjectProblemActivity.class,
                new Intent(ctx(), ProjectProblemActivity.class).putExtra("project", p)).setup().get();
        idle(100);
        return a;
    }

    /** The list row now standing for problem position pos. */
    static View row(ProjectProblemActivity a, int pos) throws Exception {
        idle(100);
        ListView lv = (ListView) a.findViewById(R.id.project_problem_lv);
        lv.setSelection(pos);
        idle(100);
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    static void text(ProjectProblemActivity a, String s) throws Exception {
        a.findViewById(R.id.bottom_txt_iv).performClick();
        idle(100);
        EditText et = (EditText) a.findViewById(R.id.bottom_txt_et);
        et.setText(s);
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    static void ok(AlertDialog d) {
        d.findViewById(R.id.image_dialog_ok).performClick();
    }

    @Test
    public void newProblemGetsTextPhotoVoiceItemAndOldOneIsShared() throws Exception {
        String token = signIn("13800000801", "pw0801");
        Project p = project("pj801");
        String old = oldProblem(p, token);
        SupervisePager.la = new LatLng(39.9, 116.4);
        ProjectProblemActivity a = open(p);
        ListView lv = (ListView) a.findViewById(R.id.project_problem_lv);
        assertEquals(2, lv.getAdapter().getCount());

        row(a, 0).findViewById(R.id.itme_project_problem_share).performClick();
        idle(1500);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
        assertTrue(req.message.mediaObject.webpageUrl.contains("/share/"));
        assertEquals(p.projectName, req.message.title);

        text(a, "钢筋 间距过大");
        ProblemDao problems = new ProblemDao(ctx());
        assertEquals(2, problems.query(p.projectID).size());
        String pid = problems.query(p.projectID).get(1).problemId;
        MessageDao messages = new MessageDao(ctx());
        assertEquals("钢筋间距过大", messages.queryAll(pid).get(0).value);
        ObjectChangeSetDao queue = new ObjectChangeSetDao(ctx());
        assertNotNull(queue.queryOne(pid));

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "workupload.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.bottom_take_phont_iv).performClick();
        shadowOf(ctx()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        ProblemMessage image = messages.query(pid, 2).get(0);
        assertTrue(new File(GlobalConsts.FILE_PATH + "/" + p.projectID + "/" + image.image_name).exists());
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(new ProjectDao(ctx()).queryProject(p.projectID).pictureURL.contains(image.image_name));
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(39.9, new ProjectDao(ctx()).queryProject(p.projectID).latitude, 0.01);

        View voice = a.findViewById(R.id.bottom_voice_btn);
        touch(voice, MotionEvent.ACTION_DOWN);
        idle(1500);
        touch(voice, MotionEvent.ACTION_UP);
        ProblemMessage rec = messages.query(pid, 3).get(0);
        assertTrue(rec.value_time >= 1 && new File(rec.value).length() > 0);
        View bubble = row(a, 1).findViewById(R.id.item_problem_voice_rl);
        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        assertEquals(PlayState.MPS_PLAYING, AudioPlayer.mPlayState);

        row(a, 1).findViewById(R.id.project_problem_item_location_tv).performClick();
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        idle(100);
        View w = wheel.findViewById(R.id.year);
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, w.getHeight() * 5 / 6, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, w.getHeight() * 5 / 6, 0));
        ok(wheel);
        assertEquals(p.projectID + "-item2", problems.queryByProblemId(pid).projectItemID);

        a.findViewById(R.id.project_problem_add_problem).performClick();
        assertEquals(3, lv.getAdapter().getCount());
    }

    @Test
    public void shortVoiceQueuedShareAndDeletes() throws Exception {
        signIn("13800000802", "pw0802");
        Project p = project("pj802");
        ProjectProblemActivity a = open(p);
        View voice = a.findViewById(R.id.bottom_voice_btn);
        touch(voice, MotionEvent.ACTION_DOWN);
        idle(300);
        touch(voice, MotionEvent.ACTION_UP);
        assertNull(new ProblemDao(ctx()).query(p.projectID));

        text(a, "模板漏浆");
        String pid = new ProblemDao(ctx()).query(p.projectID).get(0).problemId;
        row(a, 0).findViewById(R.id.itme_project_problem_share).performClick();
        idle(500);
        assertEquals("您分享的记录还未完全同步，请同步后重新尝试", ShadowToast.getTextOfLatestToast());

        MessageDao messages = new MessageDao(ctx());
        String mid = messages.queryAll(pid).get(0).messageId;
        ((android.view.ViewGroup) row(a, 0).findViewById(R.id.item_problem_description_parent_ll)).getChildAt(0).performLongClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(messages.queryAll(pid));
        assertNull(new ObjectChangeSetDao(ctx()).queryIsUped(mid));

        row(a, 0).findViewById(R.id.item_project_problem_delete).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(new ProblemDao(ctx()).query(p.projectID));
        assertNull(new ObjectChangeSetDao(ctx()).queryIsUped(pid));
    }
}
