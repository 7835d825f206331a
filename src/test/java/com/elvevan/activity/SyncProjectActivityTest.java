package com.elvevan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.UUID;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.post;
import static com.elvevan.TestSupport.server;
import static com.elvevan.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncProjectActivityTest {

    private String projectId, problemId, photo;

    /** A project, a problem, a text and a photo message stored and queued as the project screens do. */
    private void makeLocalProblem(SyncProjectActivity a) throws Exception {
        AddUpdateLogDao log = new AddUpdateLogDao(a);
        Project p = new Project();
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
        new Random(1).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        photo = f.getPath();
        log.addFile(DateFormart.getUpdateTimeString(), projectId + "/p1.png", photo);
        message(a, 2, photo, "p1.png");
    }

    private void message(SyncProjectActivity a, int type, String value, String image) {
        ProblemMessage m = new ProblemMessage();
        m.type = type;
        m.value = value;
        m.image_name = image;
        m.problem_id = problemId;
        m.messageId = UUID.randomUUID().toString();
        m.sequence = type;
        m.creatTime = DateFormart.getTimeString();
        new MessageDao(a).insert(m);
        new AddUpdateLogDao(a).upMessage(m.messageId, DateFormart.getUpdateTimeString());
    }

    /** Presses upload and runs the service the screen starts, as the system would, until it reports. */
    private void upload(SyncProjectActivity a) throws Exception {
        a.findViewById(R.id.bu_mypager_synchronous_data).performClick();
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !a.findViewById(R.id.bu_mypager_synchronous_data).isEnabled(); i++) {
            idle(100);
        }
        service.destroy();
    }

    @Test
    public void uploadSendsQueuedChanges() throws Exception {
        String token = signIn("13900001901", "pw1901");
        SyncProjectActivity a = Robolectric.buildActivity(SyncProjectActivity.class).setup().get();
        makeLocalProblem(a);
        upload(a);
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new ObjectChangeSetDao(a).queryAll().isEmpty());
        assertTrue(new ShortPathFileChangeSetDao(a).queryAll().isEmpty());
        assertNotNull(SynUpdateTimeUtil.SynFinishTime(a));
        String list = post("message/getList", "{'token':'" + token + "','projectIDList':'" + projectId + "'}");
        assertTrue(list, list.contains(problemId) && list.contains("钢筋外露") && list.contains("p1.png"));
        assertTrue(post("project/query", "{'token':'" + token + "'}").contains("同步测试项目"));
        assertTrue(post("projectItem/query", "{'token':'" + token + "'}").contains("主体结构"));
    }
}
