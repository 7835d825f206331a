/*
 * Tests the label picker reached from a problem screen. Covered cases are choosing labels for a
 * new problem, opening a label's downloaded HTML page, refreshing the lists, removing labels here
 * and on the problem, and a token-error reply. labels() opens the picker through the bottom "more"
 * menu and rebuilds it from a parcelled copy of the started intent. group() casts a flow layout,
 * and popup() confirms the latest popup window by clicking its title. Saved choices are checked on
 * the problem's snippetRefIDs: hot-label ids come first and personal ids follow, joined by a
 * comma.
 */
package com.elvevan.activity;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.elvevan.dao.*;
import com.elvevan.domain.AProblemLabel;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

import static com.elvevan.TestSupport.*;
import static com.elvevan.activity.ProjectProblemActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

    /** Opens the labels from a problem screen; the intent goes through a parcel as on a phone (extras copied). */
    static LabelActivity labels(Activity a) throws Exception {
        // The first click opens the "more" menu. The second picks its view-label entry, which
        // starts the intent read below.
        a.findViewById(R.id.bottom_more).performClick();
        a.findViewById(R.id.bottom_more_view_label).performClick();
        Parcel parcel = Parcel.obtain();
        shadowOf(a).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 after writing. Otherwise createFromParcel would
        // start reading at the end and fail.
        parcel.setDataPosition(0);
        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The 2000 ms idle lets the picker fill its flow layouts, so callers can read children
        // straight away.
        idle(2000);
        return labels;
    }

    static ViewGroup group(Activity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    static void popup() throws Exception {
        // The popup's title row carries its action. After a long click on a list label it opens
        // the detail screen, and after a click on a chosen label it removes that label.
        shadowOf(ctx()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_title).performClick();
        idle(100);
    }

    @Test
    public void twoLabelsPickedForANewProblemAreSavedAndKept() throws Exception {
        signIn("13800000901", "pw0901");
        Project p = project("pj901");
        ActivityController<ProjectProblemActivity> c = Robolectric.buildActivity(ProjectProblemActivity.class,
                new Intent(ctx(), ProjectProblemActivity.class).putExtra("project", p)).setup();
        LabelActivity labels = labels(c.get());
        // Picking one hot label and then one personal label yields ids in the
        // "snippet-h<digit>,snippet-p<digit>" form checked below.
        group(labels, R.id.label_hot_use_FlowLayout).getChildAt(0).performClick();
        group(labels, R.id.label_my_FlowLayout).getChildAt(0).performClick();
        labels.findViewById(R.id.label_add_problem_label_ok).performClick();
        assertTrue(labels.isFinishing());
        ProblemDao problems = new ProblemDao(ctx());
        // The problem that confirming created is the first row of the project's problem list,
        // which gives its id.
        String pid = problems.query(p.projectID).get(0).problemId;
        assertTrue(problems.queryByProblemId(pid).snippetRefIDs.matches("snippet-h\\d,snippet-p\\d"));
        assertNotNull(new ObjectChangeSetDao(ctx()).queryOne(pid));

        // Pausing and resuming the problem screen reloads it. The stored ids must be unchanged
        // afterwards.
        c.pause().resume();
        text(c.get(), "保护层不足");
        assertTrue(problems.queryByProblemId(pid).snippetRefIDs.matches("snippet-h\\d,snippet-p\\d"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void labelPageIsDownloadedUnpackedAndShown() throws Exception {
        signIn("13800000902", "pw0902");
        LabelActivity labels = labels(open(project("pj902")));
        group(labels, R.id.label_hot_use_FlowLayout).getChildAt(0).performLongClick();
        popup();
        LabelDetailActivity detail = next(labels, LabelDetailActivity.class);
        // Downloaded pages unpack under files/zip/<snippetID>/index.html. The snippet id comes
        // from the extra that the long-click popup put on the detail intent.
        File page = new File(ctx().getFilesDir(), "zip/" + detail.getIntent().getStringExtra("snippetID") + "/index.html");
        String title = ((TextView) detail.findViewById(R.id.label_detail_title)).getText().toString();
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains(title));
        idle(1200);
        assertEquals("file://" + page.getPath(), shadowOf((WebView) detail.findViewById(R.id.label_detail_webview)).getLastLoadedUrl());

        // Refreshing unchanged labels keeps their pages; a personal label the server no longer has goes.
        File mark = new File(page.getParentFile(), "mark");
        // The marker file sits inside the label's page folder. If it survives two refreshes, the
        // folder was not rebuilt.
        assertTrue(mark.createNewFile());
        LabelDao table = new LabelDao(ctx());
        // This inserts a personal label dated 2015 that the server does not return. After the
        // refreshes the personal list must still hold just 2 labels.
        table.insert(new AProblemLabel(null, null, "snippet-old", "旧标签", null, null, 0, null, "2015-01-01 00:00:00"));
        for (int i = 0; i < 2; i++) {
            labels.findViewById(R.id.label_hot_use_refresh).performClick();
            labels.findViewById(R.id.label_use_refresh).performClick();
            idle(1000);
        }
        assertTrue(mark.exists());
        assertEquals(2, group(labels, R.id.label_my_FlowLayout).getChildCount());

        // A label without a page shows its text, also when an image in it is no picture.
        String zip = table.queryIdBebel("snippet-h2").snippetContentURL;
        // The img src points at a label's zip URL. That is no picture, so the detail screen must
        // still show the text "见附图".
        table.insert(new AProblemLabel(null, "<p>见附图</p><img src=\"" + zip + "\">", "snippet-img", "附图", null, null, 0, null, null));
        detail = Robolectric.buildActivity(LabelDetailActivity.class, new Intent(ctx(), LabelDetailActivity.class).putExtra("snippetID", "snippet-img")).setup().get();
        idle(500);
        assertTrue(((TextView) detail.findViewById(R.id.label_detail_content)).getText().toString().contains("见附图"));
    }

    @Test
    public void labelsRemovedHereAndOnTheProblemThenTokenErrorReply() throws Exception {
        String token = signIn("13800000903", "pw0903");
        Project p = project("pj903");
        String pid = oldProblem(p, token);
        ProjectProblemActivity list = open(p);
        // Row 0's edit button opens the problem editor, and the picker is reached from there.
        row(list, 0).findViewById(R.id.itme_project_problem_edit).performClick();
        LabelActivity labels = labels(next(list, AddProjectProblemActivity.class));
        ViewGroup chosen = group(labels, R.id.label_problem_FlowLayout);
        group(labels, R.id.label_hot_use_FlowLayout).getChildAt(0).performClick();
        group(labels, R.id.label_hot_use_FlowLayout).getChildAt(1).performClick();
        chosen.getChildAt(0).performClick();
        popup();
        group(labels, R.id.label_my_FlowLayout).getChildAt(0).performClick();
        group(labels, R.id.label_hot_use_FlowLayout).getChildAt(1).performClick();
        chosen.getChildAt(0).performClick();
        popup();
        // Picking, re-picking and removing in this order leaves nothing chosen, which shows that
        // removal empties the chosen layout.
        assertEquals(0, chosen.getChildCount());
        group(labels, R.id.label_hot_use_FlowLayout).getChildAt(1).performClick();
        group(labels, R.id.label_my_FlowLayout).getChildAt(0).performClick();
        // Two fresh picks, one hot and one personal, fill the chosen layout again before
        // confirming.
        assertEquals(2, chosen.getChildCount());
        labels.findViewById(R.id.label_add_problem_label_ok).performClick();
        ProblemDao problems = new ProblemDao(ctx());
        assertTrue(problems.queryByProblemId(pid).snippetRefIDs.matches("snippet-h\\d,snippet-p\\d"));

        AddProjectProblemActivity edit = next(labels, AddProjectProblemActivity.class);
        ViewGroup tags = group(edit, R.id.add_project_problem_label_FlowLayout);
        // A plain click on a problem's tag opens its detail screen. A long click followed by the
        // popup removes the tag, leaving only the personal id.
        tags.getChildAt(0).performClick();
        assertEquals(LabelDetailActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        tags.getChildAt(0).performLongClick();
        popup();
        assertTrue(problems.queryByProblemId(pid).snippetRefIDs.matches("snippet-p\\d"));

        // This replaces the "data" value in the "setting" preferences. The next server call is
        // then answered with the forced-logout dialog asserted below.
        ctx().getSharedPreferences("setting", 0).edit().putString("data", "expired").commit();
        // An unknown id is prefixed, so the picker now shows two chosen labels. Removing child 1
        // leaves one.
        problems.upDateSnippetRefIDsWithProblemId(pid, "snippet-gone," + problems.queryByProblemId(pid).snippetRefIDs);
        labels = labels(edit);
        chosen = group(labels, R.id.label_problem_FlowLayout);
        chosen.getChildAt(1).performClick();
        popup();
        assertEquals(1, chosen.getChildCount());
        labels.findViewById(R.id.label_hot_use_refresh).performClick();
        idle(1000);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号被迫下线，是否重新登录？", ((TextView) error.findViewById(R.id.alert_dialog_title)).getText().toString());
        ok(error);
        // Confirming the dialog starts the login screen from the picker.
        assertEquals(LoginActiviy.class.getName(), shadowOf(labels).getNextStartedActivity().getComponent().getClassName());
    }
}
