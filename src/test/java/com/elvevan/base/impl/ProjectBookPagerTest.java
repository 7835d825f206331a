/*
 * Exercises the project book tab, which searches all projects on the server by name and lets the
 * user follow one. The first test follows a project the user had followed and then left, and
 * checks that the local project rows marked deleted come back. The second pages through search
 * results and narrows them by city. It then follows a project the owner has just deleted and
 * searches for a name with no match.
 */
package com.elvevan.base.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevan.activity.MainActivity;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.ProjectBookBean;
import com.elvevan.supervision.R;
import com.elvevan.view.RefreshAndLondMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.post;
import static com.elvevan.TestSupport.server;
import static com.elvevan.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectBookPagerTest {

    /** The project book tab's page, once its tab is checked. */
    public static View bookPage(MainActivity main) {
        // Checking the tab does not say which ViewPager child is its page, so the children are
        // searched for the one holding the project book list.
        main.findViewById(R.id.rb_contacts).performClick();
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.vp_content);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.project_book_lv) != null) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no project book page");
    }

    @Test
    public void searchThenFollowBringsLocalRowsBack() throws Exception {
        server();
        // signIn returns the token that the server calls below must carry.
        String owner = signIn("13900001401", "secret1");
        SupervisePagerTest.addProject(owner, "p1401a", "长江大桥", 30.55, 114.28);
        SupervisePagerTest.addProject(owner, "p1401b", "光谷广场", 30.51, 114.40);
        String token = signIn("13900001402", "secret1");
        post("project/concern", "{'token':'" + token + "','projectID':'p1401a'}");
        // The fix lies 0.01 degrees of latitude north of the bridge project, about 1.1 km, the
        // distance its row shows below.
        SupervisePagerTest.locate(30.56, 114.28);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen load the followed project into the local tables before it is left.
        idle(1500);
        // Left again, as ProjectActivity's delete does it: on the server and in the local rows.
        post("project/del", "{'token':'" + token + "','projectID':'p1401a'}");
        ProjectDao projects = new ProjectDao(main);
        // Both the project row and its item rows are marked deleted with isDel 1.
        projects.updateProjectIsdelWithProjectId("p1401a", 1);
        new ProjectItemDao(main).updateProjectItemIsdelWithProjectID("p1401a", 1);

        View page = bookPage(main);
        idle(800); // the first page, before the search
        ((EditText) page.findViewById(R.id.title_search_edit_text)).setText("长江");
        idle(800);
        ListView lv = (ListView) page.findViewById(R.id.project_book_lv);
        // Only the bridge project matches; the other project's name does not contain the search
        // text.
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("长江大桥", ((TextView) row.findViewById(R.id.item_project_book_name)).getText().toString());
        assertEquals("距我1.1km", ((TextView) row.findViewById(R.id.item_project_book_distance)).getText().toString());
        row.findViewById(R.id.item_project_book_isConcern_iv).performClick();
        // Following asks for confirmation in a dialog before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog_ok).performClick();
        idle(800);
        // A successful follow brings back the project row and its one item row with isDel 0 and
        // marks the list entry followed; the server agrees when asked for followed projects.
        assertEquals(0, projects.queryProject("p1401a").isDel);
        assertEquals(1, new ProjectItemDao(main).queryProjectItem("p1401a").size());
        assertEquals(1, ((ProjectBookBean.ProjectBook) lv.getAdapter().getItem(0)).isConcern);
        assertTrue(post("project/getProjectBook", "{'token':'" + token + "','projectName':'长江','isConcern':'1'}")
                .contains("p1401a"));
    }

    @Test
    public void cityFilterPagingEmptySearchAndFailedFollow() throws Exception {
        server();
        String owner = signIn("13900001403", "secret1");
        for (int i = 0; i < 11; i++) {
            // Eleven matching projects near one city plus one matching project elsewhere, so the
            // first page shows ten and the city filter leaves eleven.
            SupervisePagerTest.addProject(owner, "p1403w" + i, "汉阳页" + i, 30.55, 114.27);
        }
        SupervisePagerTest.addProject(owner, "p1403x", "汉阳页襄阳", 32.01, 112.12);
        signIn("13900001404", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        View page = bookPage(main);
        idle(800); // the first page, before the search
        EditText search = (EditText) page.findViewById(R.id.title_search_edit_text);
        search.setText("汉阳页");
        idle(800);
        RefreshAndLondMoreListView lv = (RefreshAndLondMoreListView) page.findViewById(R.id.project_book_lv);
        // The first page holds ten rows, though twelve projects match.
        assertEquals(10, lv.getAdapter().getCount());

        page.findViewById(R.id.pager_project_book_city).performClick();
        PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) cities.getContentView().findViewById(R.id.popu_window_lv)).performItemClick(null, 0, 0);
        idle(800);
        assertEquals("武汉", ((TextView) page.findViewById(R.id.pager_project_book_city)).getText().toString());
        // Moving to the last row and reporting the scroll as stopped makes the list load its next
        // page.
        lv.setSelection(lv.getCount() - 1);
        idle(100);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the fling has stopped at the end
        idle(800);
        assertEquals(11, lv.getAdapter().getCount()); // 襄阳's project left out

        // The owner deletes the first row's project before the follow is confirmed.
        post("project/del", "{'token':'" + owner + "','projectID':'"
                + ((ProjectBookBean.ProjectBook) lv.getAdapter().getItem(0)).projectID + "'}");
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_project_book_isConcern_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog_ok).performClick();
        idle(800);
        // The server refuses the follow, a toast says so, and the row stays unfollowed.
        assertEquals("关注项目失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ProjectBookBean.ProjectBook) lv.getAdapter().getItem(0)).isConcern);

        // A name with no match empties the list and shows the no-data hint.
        search.setText("没有这个项目");
        idle(800);
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_book_no_data_hint).getVisibility());
    }
}
