/*
 * Robolectric tests that drive ProjectProblemActivity on a stored project. The helpers seed a
 * project with two items and, if asked, an older problem that is also posted to the server. Other
 * helpers open the screen and act as the user would: typing and sending text, holding the talk
 * button, tapping list rows and confirming dialogs. The @Before hook swaps in a microphone that
 * writes the static level into every sample, so a test sets level before talking to control the
 * recorded volume. The @After hook clears SupervisePager.la, so a location set by one test is not
 * seen by the next.
 */
package com.elvevan.activity;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.amap.api.maps.model.LatLng;
import com.elvevan.audio.record.AudioPlayer;
import com.elvevan.audio.record.PlayState;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.*;
import com.elvevan.domain.*;
import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;

import static com.elvevan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectProblemActivityTest {

    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A stored project with two items, as the supervise tab lists it; FILE_PATH made as the splash does. */
    static Project project(String id) {
        // server() runs before any DAO is used, and FILE_PATH is created so the screen can write
        // project files under it.
        server();
        new File(GlobalConsts.FILE_PATH).mkdirs();
        Project p = new Project();
        p.projectID = id;
        p.projectName = "工地" + id;
        new ProjectDao(ctx()).insert(p);
        // Items get ids id-item1 and id-item2 and short names 楼1 and 楼2; the first test checks
        // projectItemID against these ids and the row label against the second name.
        for (int i = 1; i <= 2; i++) {
            ProjectItem item = new ProjectItem();
            item.id = id + "-item" + i;
            item.projectID = id;
            item.projectItemShortName = "楼" + i;
            new ProjectItemDao(ctx()).insert(item);
        }
        // The row is read back through ProjectDao, so the activity receives the project as it is
        // stored.
        return new ProjectDao(ctx()).queryProject(id);
    }

    /** A problem of an earlier day with a text message, on the server and on the phone (as a restore leaves it). */
    static String oldProblem(Project p, String token) throws Exception {
        String id = p.projectID + "-old";
        // Posting the id under the token puts this problem on the server; sharing it in the first
        // test depends on that, and the second test shows that a problem stored only on the phone
        // is not shared.
        post("problem/add", "{'token':'" + token + "','problemList':[{'problemID':'" + id + "'}]}");
        Problem pb = new Problem();
        pb.problemId = id;
        pb.project_id = p.projectID;
        // The first test expects this problem at list row 0 and at index 0 of ProblemDao.query,
        // with the problem it creates at index 1.
        pb.time = "2016-05-01 10:00:00";
        // item1 is the value the first test expects to survive pressing OK on the item wheel
        // without turning it.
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

    static void png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 300×200 PNG, so any code that decodes the file gets a valid image rather than
            // empty bytes.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Level of every sample the microphone delivers; 0 is silence. */
    static volatile short level;

    /** A microphone that delivers silence at its real rate (16 kHz, 16 bit: 32 bytes a millisecond). */
    @Before
    public void microphone() {
        // level is static and is reset here, so the 8000 set by the first test does not carry into
        // another test.
        level = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Each 16-bit sample is written low byte first, then high byte; for example, level
                // 8000 (0x1F40) gives 0x40 then 0x1F. The i + 1 < off + n bound skips a trailing
                // odd byte, so nothing is written past the requested range.
                for (int i = off; i + 1 < off + n; i += 2) {
                    b[i] = (byte) level;
                    b[i + 1] = (byte) (level >> 8);
                }
                try {
                    // n / 32 milliseconds matches the real rate; a 3200-byte read sleeps 100 ms.
                    // max(1, …) keeps reads shorter than 32 bytes from returning at once.
                    Thread.sleep(Math.max(1, n / 32));
                } catch (InterruptedException e) {
                    // On interrupt the read reports 0 bytes instead of throwing out of the
                    // recorder.
                    return 0;
                }
                return n;
            }
        });
    }

    /** The supervise tab's fix is a static: drop it, as a new process would. */
    @After
    public void noFix() {
        SupervisePager.la = null;
    }

    static ProjectProblemActivity open(Project p) throws Exception {
        ProjectProblemActivity a = Robolectric.buildActivity(ProjectProblemActivity.class,
                new Intent(ctx(), ProjectProblemActivity.class).putExtra("project", p)).setup().get();
        // Gives posted work 100 ms to settle, so the list is filled before the caller reads it.
        idle(100);
        return a;
    }

    /** The list row showing problem pos. */
    static View row(ProjectProblemActivity a, int pos) throws Exception {
        ListView lv = (ListView) a.findViewById(R.id.project_problem_lv);
        // ListView holds views only for visible rows, so the child index is pos minus the first
        // visible position; with first visible 1 and pos 2, child 1 is returned.
        lv.setSelection(pos);
        idle(100);
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    static void text(Activity a, String s) throws Exception {
        // The input field is revealed by the text icon first, and idling lets it appear before it
        // is looked up.
        a.findViewById(R.id.bottom_txt_iv).performClick();
        idle(100);
        EditText et = (EditText) a.findViewById(R.id.bottom_txt_et);
        et.setText(s);
        // Sending through IME_ACTION_SEND exercises the editor-action listener, as the keyboard's
        // send key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    static void touch(View v, int action, float y) {
        // Down time and event time are 0, x is fixed at 5 and meta state is 0; only y varies,
        // which secondItem uses to choose a spot on the wheel.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    /** Holds the talk button for about ms milliseconds. */
    static void talk(Activity a, long ms) throws Exception {
        View voice = a.findViewById(R.id.bottom_voice_btn);
        // The time between down and up is the recording length: 300 ms stores nothing in the
        // second test, while 1500 ms stores a voice message.
        touch(voice, MotionEvent.ACTION_DOWN, 5);
        idle(ms);
        touch(voice, MotionEvent.ACTION_UP, 5);
    }

    static void ok(AlertDialog d) {
        d.findViewById(R.id.image_dialog_ok).performClick();
    }

    /** Taps the second item of the project item wheel, then OK. */
    static void secondItem() throws Exception {
        idle(100);
        View w = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.year);
        // Down and up at five sixths of the wheel's height, for example 200 on a 240-pixel view;
        // the first test's assertion shows this selects item2.
        touch(w, MotionEvent.ACTION_DOWN, w.getHeight() * 5 / 6);
        touch(w, MotionEvent.ACTION_UP, w.getHeight() * 5 / 6);
        ok(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newProblemGetsTextPhotoVoiceItemAndOldOneIsShared() throws Exception {
        String token = signIn("13800000801", "pw0801");
        Project p = project("pj801");
        oldProblem(p, token);
        // A location set before opening lets the photo step store a latitude on the project, which
        // is checked to within 0.01 of 39.9.
        SupervisePager.la = new LatLng(39.9, 116.4);
        ProjectProblemActivity a = open(p);
        ListView lv = (ListView) a.findViewById(R.id.project_problem_lv);
        // Two rows even though only the old problem is stored; row 1 is where the typed text,
        // photo and voice appear.
        assertEquals(2, lv.getAdapter().getCount());

        row(a, 0).findViewById(R.id.itme_project_problem_share).performClick();
        // Sharing needs 1.5 s before the request is recorded as WXAPIFactory's last sent request.
        idle(1500);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
        assertTrue(req.message.mediaObject.webpageUrl.contains("/share/"));

        text(a, "钢筋 间距过大");
        ProblemDao problems = new ProblemDao(ctx());
        // The problem created by sending text is second in ProblemDao.query, after the old one.
        String pid = problems.query(p.projectID).get(1).problemId;
        MessageDao messages = new MessageDao(ctx());
        // The stored text has the space removed.
        assertEquals("钢筋间距过大", messages.queryAll(pid).get(0).value);
        // Sending text also queues a change row for the new problem.
        assertNotNull(new ObjectChangeSetDao(ctx()).queryOne(pid));

        png(new File(Environment.getExternalStorageDirectory(), "workupload.png"));
        a.findViewById(R.id.bottom_take_phont_iv).performClick();
        shadowOf(ctx()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The intent the screen started for a result gets RESULT_OK with null data, so the screen
        // handles it as a returned photo.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        String image = messages.query(pid, 2).get(0).image_name;
        assertTrue(new File(GlobalConsts.FILE_PATH + "/" + p.projectID + "/" + image).exists());
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // Two dialogs follow the photo and are confirmed in turn; after both, the project's
        // pictureURL contains the image name.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        Project stored = new ProjectDao(ctx()).queryProject(p.projectID);
        assertTrue(stored.pictureURL.contains(image) && Math.abs(stored.latitude - 39.9) < 0.01);

        // With samples at 8000, the talk dialog shows the volume4 drawable. Drawables are compared
        // by constant state because getDrawable returns a new instance each time.
        level = 8000;
        talk(a, 1500);
        ImageView shown = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.talk_log);
        assertSame(a.getResources().getDrawable(R.drawable.volume4).getConstantState(), shown.getDrawable().getConstantState());
        ProblemMessage rec = messages.query(pid, 3).get(0);
        // A 1.5 s hold gives a length of at least 1 and a non-empty audio file at the path stored
        // in value.
        assertTrue(rec.value_time >= 1 && new File(rec.value).length() > 0);
        View bubble = row(a, 1).findViewById(R.id.item_problem_voice_rl);
        touch(bubble, MotionEvent.ACTION_DOWN, 5);
        touch(bubble, MotionEvent.ACTION_UP, 5);
        // AudioPlayer.mPlayState is static, so it can be read here right after the tap on the
        // voice bubble.
        assertEquals(PlayState.MPS_PLAYING, AudioPlayer.mPlayState);

        row(a, 1).findViewById(R.id.project_problem_item_location_tv).performClick();
        secondItem();
        // The second item is saved on the new problem at once, without another step.
        assertEquals(p.projectID + "-item2", problems.queryByProblemId(pid).projectItemID);
        // OK without turning the wheel keeps the old problem's item.
        row(a, 0).findViewById(R.id.project_problem_item_location_tv).performClick();
        idle(100);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // Pressing OK with the wheel untouched leaves the stored item as it was.
        assertEquals(p.projectID + "-item1", problems.queryByProblemId(p.projectID + "-old").projectItemID);

        a.findViewById(R.id.project_problem_add_problem).performClick();
        // The add button adds one row, bringing the count to 3.
        assertEquals(3, lv.getAdapter().getCount());
        // After the rows shift, row 1 still shows the item chosen for the new problem.
        assertEquals("楼2(点击修改)", ((TextView) row(a, 1).findViewById(R.id.project_problem_item_location_tv)).getText().toString());
    }

    @Test
    public void shortVoiceQueuedShareAndDeletes() throws Exception {
        signIn("13800000802", "pw0802");
        Project p = project("pj802");
        ProjectProblemActivity a = open(p);
        talk(a, 300);
        // A 300 ms hold creates no problem at all; ProblemDao.query returns null, not an empty
        // list, when nothing matches.
        assertNull(new ProblemDao(ctx()).query(p.projectID));

        text(a, "模板漏浆");
        String pid = new ProblemDao(ctx()).query(p.projectID).get(0).problemId;
        row(a, 0).findViewById(R.id.itme_project_problem_share).performClick();
        // This problem was never posted to the server, so sharing it only shows the asserted
        // toast.
        assertEquals("您分享的记录还未完全同步，请同步后重新尝试", ShadowToast.getTextOfLatestToast());

        MessageDao messages = new MessageDao(ctx());
        // A microphone that fails while recording leaves no voice message.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Any read now throws, so the recording fails partway through.
                throw new IllegalStateException("no microphone");
            }
        });
        talk(a, 1500);
        // query returns null for type 3, meaning no voice message was stored.
        assertNull(messages.query(pid, 3));
        String mid = messages.queryAll(pid).get(0).messageId;
        ((ViewGroup) row(a, 0).findViewById(R.id.item_problem_description_parent_ll)).getChildAt(0).performLongClick();
        // The long-pressed view is the text message bubble; confirming deletes it, so queryAll
        // returns null and no queued change remains for its id.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(messages.queryAll(pid));
        assertNull(new ObjectChangeSetDao(ctx()).queryIsUped(mid));

        row(a, 0).findViewById(R.id.item_project_problem_delete).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(new ProblemDao(ctx()).query(p.projectID));
        // Deleting the problem also removes its queued change row.
        assertNull(new ObjectChangeSetDao(ctx()).queryIsUped(pid));
    }
}
