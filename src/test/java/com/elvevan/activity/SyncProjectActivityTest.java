/*
 * Robolectric tests of uploading local changes and restoring projects from the server.
 * makeLocalProblem stores a project, an item with a progress value, a problem, a text message and
 * a photo message, and adds a log entry for each through AddUpdateLogDao. The tests assert that
 * this queues five change rows and one file row, with the photo file holding 40000 bytes. upload
 * presses the button, runs the UploadService that the screen asked to start, and polls until the
 * sync-time label leaves its in-progress text. The restore helpers upload, delete the problem and
 * photo locally, and confirm a download. The fields projectId, problemId and photo are set by
 * makeLocalProblem and read by message and by the tests, and each call overwrites them.
 */
package com.elvevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.dao.ShortPathFileChangeSetDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.service.UploadService;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.SynUpdateTimeUtil;
import com.elvevan.utils.SyncSetSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.post;
import static com.elvevan.TestSupport.server;
import static com.elvevan.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncProjectActivityTest {

    /**
     * message reads problemId, so it only works after makeLocalProblem has set it.
     */
    private String projectId, problemId, photo;

    /** A project with an item in progress, a problem, a text and a photo message, stored and queued as the screens do. */
    private void makeLocalProblem(Context a) throws Exception {
        AddUpdateLogDao log = new AddUpdateLogDao(a);
        Project p = new Project();
        // Random UUIDs keep a second makeLocalProblem in the same test from colliding with the
        // first.
        p.projectID = projectId = UUID.randomUUID().toString();
        p.projectName = "同步测试项目";
        p.projectItemCount = 1;
        p.projectUpdateDate = DateFormart.getTimeString();
        new ProjectDao(a).insert(p);
        log.upProject(projectId, DateFormart.getUpdateTimeString());
        ProjectItem item = new ProjectItem();
        item.projectID = projectId;
        item.id = projectId + "001";
        item.projectItemName = item.projectItemShortName = "临时单位001";
        new ProjectItemDao(a).insert(item);
        // The progress value later has to appear in the server's projectItem/query reply after
        // upload.
        new ProjectItemDao(a).updateProjectItemProgressWithProjectID(item.id, "主体结构");
        log.upProjectItem(item.id, DateFormart.getUpdateTimeString());
        Problem pb = new Problem();
        pb.problemId = problemId = UUID.randomUUID().toString();
        pb.project_id = projectId;
        pb.time = DateFormart.getTimeString();
        new ProblemDao(a).insert(pb);
        log.upProblem(problemId, DateFormart.getUpdateTimeString());
        message(a, 1, "钢筋外露", null);
        File f = new File(GlobalConsts.FILE_PATH + "/" + projectId + "/p1.png");
        f.getParentFile().mkdirs();
        byte[] data = new byte[40000];
        // 40000 bytes from a Random seeded with 1; the restore list shows this file as 0.04MB, and
        // a restored file must again be 40000 bytes long.
        new Random(1).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        photo = f.getPath();
        // The file is queued under the key projectId/p1.png together with its full path.
        log.addFile(DateFormart.getUpdateTimeString(), projectId + "/p1.png", photo);
        // For a photo, value is the full path and image_name the bare file name; after a restore,
        // value must equal the full path again.
        message(a, 2, photo, "p1.png");
    }

    private void message(Context a, int type, String value, String image) {
        ProblemMessage m = new ProblemMessage();
        m.type = type;
        m.value = value;
        m.image_name = image;
        m.problem_id = problemId;
        m.messageId = UUID.randomUUID().toString();
        // sequence equals type, so the text comes first and the photo second; the restore test
        // reads the photo at index 1.
        m.sequence = type;
        m.creatTime = DateFormart.getTimeString();
        new MessageDao(a).insert(m);
        new AddUpdateLogDao(a).upMessage(m.messageId, DateFormart.getUpdateTimeString());
    }

    /** Presses upload and runs the service the screen starts, as the system would, until it reports. */
    private void upload(SyncProjectActivity a) throws Exception {
        a.findViewById(R.id.bu_mypager_synchronous_data).performClick();
        // getNextStartedService consumes the intent, and its class is checked before the service
        // is built from it.
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        // The service is created and started by hand with flags 0 and start id 1, as the system
        // would after startService.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
        TextView time = a.findViewById(R.id.Bu_MyPager_SyncTime);
        // Polls for up to about 10 s until the label no longer shows the in-progress text; the
        // caller's assertions report any failure.
        for (int i = 0; i < 100 && time.getText().toString().equals("正在同步..."); i++) {
            idle(100);
        }
        // Destroying the service ends it before the next test step builds another one.
        service.destroy();
    }

    @Test
    public void uploadSendsQueuedChanges() throws Exception {
        String token = signIn("13900001901", "pw1901");
        SyncProjectActivity a = Robolectric.buildActivity(SyncProjectActivity.class).setup().get();
        makeLocalProblem(a);
        upload(a);
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        // A full upload empties both the change queue and the file queue and records a finish
        // time.
        assertTrue(new ObjectChangeSetDao(a).queryAll().isEmpty());
        assertTrue(new ShortPathFileChangeSetDao(a).queryAll().isEmpty());
        assertNotNull(SynUpdateTimeUtil.SynFinishTime(a));
        String list = post("message/getList", "{'token':'" + token + "','projectIDList':'" + projectId + "'}");
        // The reply is passed as the assertion message, so a failure shows what the server
        // returned.
        assertTrue(list, list.contains(problemId) && list.contains("钢筋外露") && list.contains("p1.png"));
        assertTrue(post("project/query", "{'token':'" + token + "'}").contains("同步测试项目"));
        assertTrue(post("projectItem/query", "{'token':'" + token + "'}").contains("主体结构"));
    }

    @Test
    public void autoSyncFromTheMainScreenUploadsOnlyWhileOn() throws Exception {
        String token = signIn("13900001906", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts UploadService itself when it is created.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        SyncSetSharedPreferencesUtil.setSyncWithWifi(main, "false");
        makeLocalProblem(main);
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
        // Polls for up to about 10 s until the service has emptied the change queue.
        for (int i = 0; i < 100 && !new ObjectChangeSetDao(main).queryAll().isEmpty(); i++) {
            idle(100);
        }
        assertTrue(post("project/query", "{'token':'" + token + "'}").contains(projectId));

        SyncSetSharedPreferencesUtil.setAutoSync(main, "false");
        // With auto sync off, a new MainActivity starts no service at all.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService());
        makeLocalProblem(main);
        // The same service gets a second start command; after 1.5 s all five new change rows
        // (project, item, problem, two messages) are still queued.
        service.startCommand(0, 2);
        idle(1500);
        service.destroy();
        assertEquals(5, new ObjectChangeSetDao(main).queryAll().size());
        // A manual upload from the sync screen still sends them while auto sync is off.
        upload(Robolectric.buildActivity(SyncProjectActivity.class).setup().get());
        assertTrue(new ObjectChangeSetDao(main).queryAll().isEmpty());
        assertTrue(post("project/query", "{'token':'" + token + "'}").contains(projectId));
    }

    /** Uploads a problem from this login, then loses it and its photo on the phone (the project stays). */
    private SyncProjectActivity uploadThenLoseLocally(String mobile) throws Exception {
        signIn(mobile, "pw");
        SyncProjectActivity a = Robolectric.buildActivity(SyncProjectActivity.class).setup().get();
        makeLocalProblem(a);
        upload(a);
        new ProblemDao(a).deleteProblem(problemId);
        new MessageDao(a).deleteAll(problemId);
        // delete returns false if the file was missing, so this also checks that the upload left
        // the photo in place.
        assertTrue(new File(photo).delete());
        return a;
    }

    /** Opens the download row, waits for the list and confirms the checked projects; returns the progress dialog. */
    private Dialog confirmRestore(SyncProjectActivity a) throws Exception {
        a.findViewById(R.id.project_sync_download_rl).performClick();
        // Polls for up to about 5 s until the download list area is visible.
        for (int i = 0; i < 50 && a.findViewById(R.id.project_sync_download_show_download_ll).getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        ListView list = a.findViewById(R.id.project_sync_download_list);
        // populateItems lays out the adapter's rows so getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals("0.04MB", ((TextView) list.getChildAt(0).findViewById(R.id.sync_list_project_total_size)).getText().toString());
        a.findViewById(R.id.project_sync_download_check_all).performClick(); // none
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(0).performClick(); // its box, ticked by hand (the adapter ids each box by its row)
        a.findViewById(R.id.project_sync_download_check_all).performClick(); // all again
        // After the all, none and single-box clicks, the total equals the one project's size.
        assertEquals("共0.04MB", ((TextView) a.findViewById(R.id.project_sync_download_totlesize)).getText().toString());
        a.findViewById(R.id.project_title_delete_project).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog_ok).performClick();
        // The latest dialog after confirming is the restore's progress dialog, which the cancel
        // test reads.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void restoreBringsBackProblemsAndPhotos() throws Exception {
        SyncProjectActivity a = uploadThenLoseLocally("13900001902");
        confirmRestore(a);
        // Waits up to about 10 s for the completion toast before checking the restored rows.
        for (int i = 0; i < 100 && !ShadowToast.showedToast("同步完成"); i++) {
            idle(100);
        }
        assertNotNull(new ProblemDao(a).queryByProblemId(problemId));
        List<ProblemMessage> messages = new MessageDao(a).queryAll(problemId);
        assertEquals(2, messages.size());
        assertEquals(photo, messages.get(1).value);
        // The photo comes back at its old path with all 40000 bytes.
        assertEquals(40000, new File(photo).length());
    }

    @Test
    public void uploadWithoutNetworkKeepsTheQueue() throws Exception {
        String token = signIn("13900001903", "pw");
        SyncProjectActivity a = Robolectric.buildActivity(SyncProjectActivity.class).setup().get();
        makeLocalProblem(a);
        // A null active network makes the device look offline; auto sync is turned off so only the
        // manual upload runs.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SyncSetSharedPreferencesUtil.setAutoSync(a, "false");
        upload(a);
        // A failed upload leaves the auto sync setting as it was.
        assertEquals("false", SyncSetSharedPreferencesUtil.getAutoSync(a));
        assertEquals(5, new ObjectChangeSetDao(a).queryAll().size());
        assertEquals(1, new ShortPathFileChangeSetDao(a).queryAll().size());
        // Neither queue shrinks and the project never reaches the server.
        assertFalse(post("project/query", "{'token':'" + token + "'}").contains(projectId));
    }

    @Test
    public void invalidTokenLeadsToLogin() throws Exception {
        signIn("13900001904", "pw");
        SyncProjectActivity a = Robolectric.buildActivity(SyncProjectActivity.class).setup().get();
        makeLocalProblem(a);
        // Replacing the stored token makes the server refuse the upload.
        a.getSharedPreferences("setting", 0).edit().putString("data", "expired").commit();
        upload(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号被迫下线，是否重新登录？", ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        dialog.findViewById(R.id.image_dialog_ok).performClick();
        assertEquals(LoginActiviy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Going back to login keeps all five queued changes for a later upload.
        assertEquals(5, new ObjectChangeSetDao(a).queryAll().size());
    }

    @Test
    public void cancelStopsARestore() throws Exception {
        SyncProjectActivity a = uploadThenLoseLocally("13900001905");
        View bar = confirmRestore(a).findViewById(R.id.project_downLoad_pb);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && bar.getVisibility() != View.VISIBLE; i++) {
            // Main-thread tasks run one at a time, with 20 ms sleeps while the looper is idle, and
            // the loop stops as soon as the progress bar shows. That lets the cancel click land
            // while the restore is still running, which a full idle could run past.
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.project_downLoad_cancel).performClick();
        idle(1000);
        assertTrue(ShadowToast.showedToast("取消"));
        assertFalse(ShadowToast.showedToast("同步完成"));
        // After the cancel, no completion toast appears and the deleted problem is not restored.
        assertNull(new ProblemDao(a).queryByProblemId(problemId));
    }
}
