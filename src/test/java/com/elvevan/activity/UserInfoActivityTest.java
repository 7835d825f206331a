/*
 * Walks the user profile screen end to end: each field row opens an editor, and the value saved
 * there comes back on the profile. It also lands in the local user row and as a queued change
 * record for the mobile number. The photo row's menu is driven through the camera, gallery and
 * large-view paths, with the PNG files those results point at written beforehand. A second test
 * feeds each text editor a value it must refuse, then checks that nothing was stored or queued.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.TestSupport;
import com.elvevan.base.impl.MyPagerTest;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.UserInfo;
import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.OSSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Shared with the label tests: myTab starts the server, signs in and opens the My tab, and the
     * click on its user info row starts the profile screen returned here.
     */
    static UserInfoActivity profile(String mobile) throws Exception {
        MainActivity main = MyPagerTest.myTab(mobile);
        main.findViewById(R.id.my_pager_user_info).performClick();
        return TestSupport.next(main, UserInfoActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks an item in the last popup window shown anywhere in the application, which is how the
     * photo row's menu is reached.
     */
    private static void menu(int item) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * Writes a 40 by 30 pixel PNG at full quality to the file and returns its path, so the photo
     * results have a real image to read.
     */
    private static String photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void fieldsAreEditedSavedAndQueuedAndPhotoIsTaken() throws Exception {
        String mobile = "13900000701";
        UserInfoActivity info = profile(mobile);
        info.findViewById(R.id.user_nick_name_rl).performClick();
        UserInfoEditActivity edit = TestSupport.next(info, UserInfoEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_user_resutl)).setText("监理老王");
        edit.findViewById(R.id.edit_user_btn).performClick();
        info = TestSupport.next(edit, UserInfoActivity.class);
        assertEquals("监理老王", text(info, R.id.user_nick_name));
        // Saving the nickname queues a change record keyed by the mobile number.
        assertNotNull(new ObjectChangeSetDao(info).queryOne(mobile));

        info.findViewById(R.id.user_unit_type_rl).performClick();
        UserInfoEditUnitTypeActivity unit = TestSupport.next(info, UserInfoEditUnitTypeActivity.class);
        unit.findViewById(R.id.radio_user_edit_unit_type_rb2).performClick();
        unit.findViewById(R.id.titl_about_title_ok).performClick();
        info = TestSupport.next(unit, UserInfoActivity.class);
        info.findViewById(R.id.user_person_type_rl).performClick();
        UserInfoEditPersonTypeActivity person = TestSupport.next(info, UserInfoEditPersonTypeActivity.class);
        // The person type option is found by view id 1, not by a resource id.
        person.findViewById(1).performClick();
        person.findViewById(R.id.titl_about_title_ok).performClick();
        info = TestSupport.next(person, UserInfoActivity.class);
        assertEquals("施工单位", text(info, R.id.user_unit_type));
        assertEquals("项目负责人", text(info, R.id.user_person_type));

        // The camera result below carries no data, yet a stored photo file is expected afterwards,
        // so the image is written here first.
        photo(new File(Environment.getExternalStorageDirectory(), "workupload.png"));
        info.findViewById(R.id.user_photo_rl).performClick();
        menu(R.id.btn_take_photo);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        UserInfo user = new UserInfoDao(info).getUserWithPhoneNum(mobile);
        // The stored photo URL maps to a file name under FILE_PATH through urlToOSSPath.
        String name = OSSUtils.urlToOSSPath(user.photoURL);
        assertTrue(new File(GlobalConsts.FILE_PATH, name).exists());

        info.findViewById(R.id.user_photo_rl).performClick();
        menu(R.id.btn_pick_photo);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png")));
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
        // Picking from the gallery replaces the stored photo URL with a different one.
        assertTrue(!user.photoURL.equals(new UserInfoDao(info).getUserWithPhoneNum(mobile).photoURL));

        // A fresh profile screen is built so the large view shows the photo as stored, not as held
        // by the earlier instance.
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.user_photo_rl).performClick();
        menu(R.id.btn_show_big_picture);
        ShowBigImageActivity big = TestSupport.next(info, ShowBigImageActivity.class);
        String shown = big.getIntent().getStringExtra("userImageName");
        assertEquals(OSSUtils.urlToOSSPath(new UserInfoDao(info).getUserWithPhoneNum(mobile).photoURL), shown);
        assertTrue(new File(GlobalConsts.FILE_PATH, shown).exists());
    }

    @Test
    public void editorsRefuseLongNickBadEmailAndBadPhone() throws Exception {
        String mobile = "13900000702";
        UserInfoActivity info = profile(mobile);
        info.findViewById(R.id.user_nick_name_rl).performClick();
        UserInfoEditActivity edit = TestSupport.next(info, UserInfoEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_user_resutl)).setText("监理老王监理老王监理老王监理老王监理老王");
        edit.findViewById(R.id.edit_user_btn).performClick();
        // Five copies of a four-character nickname make twenty characters, one over the limit the
        // toast names.
        assertEquals("昵称不能超过19个字", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.user_email_rl).performClick();
        edit = TestSupport.next(info, UserInfoEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_user_resutl)).setText("wang@site");
        edit.findViewById(R.id.edit_user_btn).performClick();
        assertEquals(edit.getString(R.string.edit_user_email_toast_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        info.findViewById(R.id.user_tel_rl).performClick();
        edit = TestSupport.next(info, UserInfoEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_user_resutl_tel)).setText("12345");
        edit.findViewById(R.id.edit_user_btn).performClick();
        assertEquals(edit.getString(R.string.edit_user_tel_toast_hint), ShadowToast.getTextOfLatestToast());
        UserInfo user = new UserInfoDao(info).getUserWithPhoneNum(mobile);
        // None of the refused values reached the user row, and no change record was queued.
        assertEquals("", user.email);
        assertEquals("", user.tel);
        assertNull(new ObjectChangeSetDao(info).queryOne(mobile));
    }
}
