/*
 * Robolectric tests of the sign-in screens. They cover login, registration with an SMS code,
 * password reset, refusal of bad input, and the return to login after the token stops working.
 * TestSupport.signIn creates an account and returns its token, and post calls the server directly
 * so a test can check results or change server state behind the app. The helpers drive the
 * screens: code clicks a get-code button and polls smsCode until a code arrives; type fills an
 * EditText; waitFor idles until the activity under test has started another one and checks its
 * class. Each test then inspects the setting preferences and the local database.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.elvevan.TestSupport;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.dao.UserLabelDao;
import com.elvevan.domain.UserLabelBean;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.supervision.R;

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
import static com.elvevan.TestSupport.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** A registered user types mobile and password; prefs, user row and labels are stored, MainActivity opens. */
    @Test
    public void loginStoresSessionAndOpensMain() throws Exception {
        String token = TestSupport.signIn("13800000201", "abc123");
        // The label is added on the server under this token, so the login has a user label to
        // fetch and store.
        post("login/addLabels", "{'token':'" + token + "','labels':[{'labelName':'mine'}]}");
        // This phone kept the database of an earlier install (schema version 2): the login upgrades it.
        SQLiteDatabase old = new EjdSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        old.execSQL("DROP TABLE UserLabel");
        old.execSQL("ALTER TABLE projectItem DROP COLUMN isDel");
        old.execSQL("ALTER TABLE projectItem DROP COLUMN projectManager");
        // Setting version 2 after dropping the table and columns makes the helper's next open
        // treat the file as an older schema. Closing first means the login opens the database
        // again rather than reusing this handle.
        old.setVersion(2);
        old.close();
        // Clearing the setting preferences leaves the login to write every value that is asserted
        // afterwards.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().clear().commit();
        LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class).setup().get();
        type(login, R.id.et_phone, "13800000201");
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.bt_login).performClick();
        // Fails after about 5 s if no activity started, and reports the latest toast.
        waitFor(login, MainActivity.class);
        SharedPreferences s = login.getSharedPreferences("setting", 0);
        assertEquals("", s.getString("password", null)); // kept as a mark, never in plain text
        assertNotNull(s.getString("data", null));
        assertNotNull(s.getString("userID", null));
        // Labels are checked only after this idle, which gives them time to be stored after
        // MainActivity was started.
        idle(1500);
        assertEquals("mine", new UserInfoDao(login).getUserWithPhoneNum("13800000201").userLabels);
        boolean hot = false;
        for (UserLabelBean l : new UserLabelDao(login).queryUserLabelAll()) {
            // At least one stored label must have labelType 1, besides the user's own "mine".
            hot |= l.labelType == 1;
        }
        assertTrue(hot);
    }

    /** Mobile, SMS code from the stand-in server, twice the password; the app logs in by itself. */
    @Test
    public void registerWithSmsCodeThenLogsIn() throws Exception {
        // No signIn here, so server() is called directly before the screens make requests.
        server();
        LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class).setup().get();
        login.findViewById(R.id.tv_register_page).performClick();
        // next checks that the click started RegisterActivity and returns it.
        RegisterActivity reg = TestSupport.next(login, RegisterActivity.class);
        type(reg, R.id.et_register_verification, "13800000301");
        // The code field gets whatever smsCode reports for this mobile once the get-code button is
        // pressed.
        type(reg, R.id.et_register, code(reg, R.id.bt_register_gain, "13800000301"));
        type(reg, R.id.et_register_password, "pw3333");
        type(reg, R.id.et_register_password_affirm, "pw3333");
        reg.findViewById(R.id.tv_next_step).performClick();
        waitFor(reg, MainActivity.class);
        SharedPreferences s = reg.getSharedPreferences("setting", 0);
        assertEquals("13800000301", s.getString("mobile", null));
        assertEquals("", s.getString("password", null));
        // Registration leaves a local user row for the new mobile.
        assertNotNull(new UserInfoDao(reg).getUserWithPhoneNum("13800000301"));
    }

    /** A reset code and a new password; the new one logs in, the old one no longer. */
    @Test
    public void resetForgottenPassword() throws Exception {
        // The account exists with the old password before the reset.
        TestSupport.signIn("13800000401", "old444");
        LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class).setup().get();
        login.findViewById(R.id.tv_register_forget).performClick();
        ForgetPasswordActivity f = TestSupport.next(login, ForgetPasswordActivity.class);
        type(f, R.id.et_forget_verification, "13800000401");
        type(f, R.id.et_forget, code(f, R.id.bt_forget_gain, "13800000401"));
        type(f, R.id.et_forget_password, "new444");
        type(f, R.id.et_forget_password_affirm, "new444");
        // A successful reset leads straight to MainActivity, and the password preference holds the
        // empty mark.
        f.findViewById(R.id.tv_next_forget).performClick();
        waitFor(f, MainActivity.class);
        assertEquals("", f.getSharedPreferences("setting", 0).getString("password", null));
        // Logins are checked directly against the server through the Result field of the JSON
        // reply, so the check does not depend on the app's state.
        assertTrue(post("login/loginComplex", "{'mobile':'13800000401','password':'new444'}").contains("\"Result\":\"true\""));
        assertTrue(post("login/loginComplex", "{'mobile':'13800000401','password':'old444'}").contains("\"Result\":\"false\""));
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() throws Exception {
        TestSupport.signIn("13800000501", "right5");
        LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class).setup().get();
        type(login, R.id.et_phone, "13800000501");
        type(login, R.id.et_password, "wrong5");
        login.findViewById(R.id.bt_login).performClick();
        // The wrong password is only refused after the server replies, so the toast is read after
        // idling.
        idle(1500);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "");
        login.findViewById(R.id.bt_login).performClick();
        // The empty-password toast is asserted right after the click, with no idling.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Neither refusal starts an activity or closes the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerRefusesDifferingPasswordsAndWrongCode() throws Exception {
        server();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_register_verification, "13800000601");
        String code = code(reg, R.id.bt_register_gain, "13800000601");
        // Chooses a code that cannot be the real one: 2222 if the server sent 1111, otherwise
        // 1111.
        type(reg, R.id.et_register, code.equals("1111") ? "2222" : "1111");
        type(reg, R.id.et_register_password, "pw6666");
        type(reg, R.id.et_register_password_affirm, "pw6667");
        reg.findViewById(R.id.tv_next_step).performClick();
        // The password mismatch is reported right after the click, before any code check.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_password_affirm, "pw6666");
        reg.findViewById(R.id.tv_next_step).performClick();
        idle(1500);
        // With matching passwords the wrong code is refused after the server replies, and nothing
        // is started.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).peekNextStartedActivity());
    }

    /** The token dies (password reset on another phone); the next server call leads back to login. */
    @Test
    public void tokenLossLeadsToLogin() throws Exception {
        TestSupport.signIn("13800000701", "tok777");
        post("register/getResetCode", "{'mobile':'13800000701'}");
        // Resetting the password on the server makes the token that signIn returned stop working;
        // smsCode supplies the reset code that was just requested.
        post("register/resetPassword", "{'mobile':'13800000701','resetCode':'" + smsCode("13800000701") + "','password':'tok778'}");
        UserInfoLabelActivity labels = Robolectric.buildActivity(UserInfoLabelActivity.class).setup().get();
        // The refresh is the server call that meets the dead token.
        labels.findViewById(R.id.label_hot_use_refresh).performClick();
        idle(1500);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's back button is hidden, so OK is the only way out.
        assertFalse(dialog.findViewById(R.id.image_dialog_back).isShown());
        dialog.findViewById(R.id.image_dialog_ok).performClick();
        TestSupport.next(labels, LoginActiviy.class);
        // Besides opening LoginActiviy, the token under "data" is removed from the setting
        // preferences.
        assertNull(labels.getSharedPreferences("setting", 0).getString("data", null));
    }

    /** Clicks the get-code button and returns the code the stand-in server sent to the mobile. */
    static String code(Activity a, int button, String mobile) throws Exception {
        a.findViewById(button).performClick();
        String code = "";
        // Up to 50 rounds of 100 ms, about 5 s; if no code arrives, the empty string is returned
        // and the caller's later steps fail.
        for (int i = 0; i < 50 && code.isEmpty(); i++) {
            idle(100);
            code = smsCode(mobile);
        }
        return code;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Idles until {@code from} has started an activity of {@code type}. */
    static void waitFor(Activity from, Class<?> type) throws Exception {
        // Up to 100 rounds of 50 ms. peekNextStartedActivity does not consume the intent, so the
        // caller can still read it.
        for (int i = 0; i < 100; i++) {
            idle(50);
            android.content.Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null) {
                assertEquals(type.getName(), next.getComponent().getClassName());
                return;
            }
        }
        throw new AssertionError("nothing started; toast: " + ShadowToast.getTextOfLatestToast());
    }
}
