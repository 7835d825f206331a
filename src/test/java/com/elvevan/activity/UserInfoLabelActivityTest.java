/*
 * Drives the label editor opened from the profile screen, where labels are taken from a hot list
 * or typed into a box at the end of the user's own labels. Chips are toggled, typed, removed
 * through a popup and saved. The saved label is then checked in the user row, the label table, the
 * change queue and back on the profile. A second test checks the cap on typed label length.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.TestSupport;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.dao.UserLabelDao;
import com.elvevan.domain.UserLabelBean;
import com.elvevan.supervision.R;
import com.elvevan.utils.TokenUtils;
import com.elvevan.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoLabelActivityTest {

    /**
     * Reads the text of the i-th child of a FlowLayout, each chip being a TextView.
     */
    private static String chip(Activity a, int flow, int i) {
        return ((TextView) ((FlowLayout) a.findViewById(flow)).getChildAt(i)).getText().toString();
    }

    private static void click(Activity a, int flow, int i) {
        ((FlowLayout) a.findViewById(flow)).getChildAt(i).performClick();
    }

    /** Types into the input box that ends "my labels" and presses Enter (the IME's Done). */
    private static void enter(Activity a, String text) {
        FlowLayout mine = (FlowLayout) a.findViewById(R.id.label_problem_FlowLayout);
        // The box stays the last child as chips are added ahead of it, so it is found at the child
        // count minus one.
        EditText box = (EditText) mine.getChildAt(mine.getChildCount() - 1);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void labelsArePickedTypedRemovedAndSaved() throws Exception {
        UserInfoActivity info = UserInfoActivityTest.profile("13900000801");
        info.findViewById(R.id.user_info_label_rl).performClick();
        UserInfoLabelActivity labels = TestSupport.next(info, UserInfoLabelActivity.class);
        labels.findViewById(R.id.label_hot_use_refresh).performClick();
        // Lets the hot label request finish before its toast and chips are read.
        TestSupport.idle(1000);
        assertEquals(labels.getString(R.string.refresh_ok), ShadowToast.getTextOfLatestToast());
        String hot0 = chip(labels, R.id.label_hot_use_FlowLayout, 0);
        click(labels, R.id.label_hot_use_FlowLayout, 0);
        click(labels, R.id.label_hot_use_FlowLayout, 1);
        // A second click on the same hot label takes it back out, so only the first hot label is
        // kept.
        click(labels, R.id.label_hot_use_FlowLayout, 1);
        enter(labels, "钢筋 绑扎");
        assertEquals(hot0, chip(labels, R.id.label_problem_FlowLayout, 0));
        // The typed label is kept with its space removed, and the row holds two chips plus the
        // input box.
        assertEquals("钢筋绑扎", chip(labels, R.id.label_problem_FlowLayout, 1));
        assertEquals(3, ((FlowLayout) labels.findViewById(R.id.label_problem_FlowLayout)).getChildCount());

        click(labels, R.id.label_problem_FlowLayout, 0);
        // Clicking the first chip opens a popup whose title removes it, leaving only the typed
        // label to save.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popu_title).performClick();
        labels.findViewById(R.id.label_add_problem_label_ok).performClick();
        assertTrue(labels.isFinishing());

        String userID = TokenUtils.getUSerID(labels);
        assertEquals("钢筋绑扎", new UserInfoDao(labels).getUserWithPhoneNum("13900000801").userLabels);
        UserLabelBean saved = new UserLabelDao(labels).queryUserLabelWithLabelName("钢筋绑扎");
        assertEquals(userID, saved.userID);
        // The change record is keyed by user ID and carries object type 6.
        assertEquals(6, new ObjectChangeSetDao(labels).queryOne(userID).objectType);

        // Delivering the editor's result, even a canceled one, makes the profile redraw its label
        // row from what was saved.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle(0);
        assertEquals("钢筋绑扎", chip(info, R.id.user_info_label_flowlayout, 0));
    }

    @Test
    public void labelLengthIsCappedAtTwelve() throws Exception {
        UserInfoActivity info = UserInfoActivityTest.profile("13900000802");
        info.findViewById(R.id.user_info_label_rl).performClick();
        UserInfoLabelActivity labels = TestSupport.next(info, UserInfoLabelActivity.class);
        enter(labels, "基础承台混凝土浇筑质量检查记录表");
        // A sixteen-character label is cut to its first twelve characters.
        assertEquals("基础承台混凝土浇筑质量检", chip(labels, R.id.label_problem_FlowLayout, 0));
    }
}
