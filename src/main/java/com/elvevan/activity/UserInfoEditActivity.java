/*
 * Edits one field of the logged-in user's profile: nickname, email, phone or WeChat, chosen by the
 * integer "tag" extra of the starting intent. onCreate binds the views and registers click
 * handling. It then loads the user record by the login phone number, sets the title, labels, hint
 * and visible input for that tag, and prefills the stored value. On confirm, resetUserInformation
 * validates the text for the tag and writes it through UserInfoDao. It then stamps the user's
 * update time, logs the change through AddUpdateLogDao and returns to UserInfoActivity. Every step
 * switches on the tag field, so initData must set it before the view setup or the save runs.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.UserInfo;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyTextUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：修改用户信息页面
 */

public class UserInfoEditActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "UserInfoEditActivity";
    /**
     * Values of the "tag" intent extra that this screen recognises; any other value falls to the
     * default branches, which set up and save nothing.
     */
    private static final int NICKNAME = 0;
    private static final int EMAIL = 3;
    private static final int TEL = 4;
    private static final int WECHAT = 5;

    private TextView titl_about_title;
    private ImageView iv_title_about;
    private TextView edit_user_title;
    /**
     * Only one of these three is visible at a time: edit_user_resutl serves nickname and email,
     * and the other two replace it for WeChat and phone.
     */
    private EditText edit_user_resutl,edit_user_resutl_weChat,edit_user_resutl_tel;
    private Button edit_user_btn;
    private TextView edit_user_title_bottom;

    private View view;
    private UserInfo userInfo;
    /**
     * Which field is being edited; set once in initData and switched on by setDataToView,
     * setTitlText and resetUserInformation.
     */
    private int tag;
    private UserInfoDao userInfoDao;
    /**
     * Login phone number; it keys the user lookup and every DAO write on this screen.
     */
    private String phoneNum;
    private AddUpdateLogDao updateLogDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_info);
        // initView must run first because the listener registration and the view setup below use
        // the view fields it fills; initData must come before setDataToView because tag and
        // userInfo decide what is shown.
        initView();
        initListen();
        initData();
        setDataToView();
    }

    private void initView() {
        titl_about_title = (TextView) findViewById(R.id.titl_about_title);
        iv_title_about = (ImageView) findViewById(R.id.iv_title_about);
        edit_user_title = (TextView) findViewById(R.id.edit_user_title);
        edit_user_title_bottom = (TextView) findViewById(R.id.edit_user_title_bottom);
        edit_user_resutl = (EditText) findViewById(R.id.edit_user_resutl);
        edit_user_resutl_weChat = (EditText) findViewById(R.id.edit_user_resutl_weChat);
        edit_user_resutl_tel = (EditText) findViewById(R.id.edit_user_resutl_tel);
        edit_user_btn = (Button) findViewById(R.id.edit_user_btn);
    }

    private void initListen() {
        iv_title_about.setOnClickListener(this);
        edit_user_btn.setOnClickListener(this);
    }

    private void initData() {
        try {
            updateLogDao = new AddUpdateLogDao(this);
            userInfoDao = new UserInfoDao(this);
            phoneNum = TokenUtils.getLogin(this);
            // userInfo is looked up only when a login number exists; otherwise it stays null.
            if (phoneNum != null) {
                userInfo = userInfoDao.getUserWithPhoneNum(phoneNum);
            }
            // The default 100 matches no tag constant, so a missing extra leaves the screen
            // unconfigured.
            tag = getIntent().getIntExtra("tag", 100);
        } catch (Throwable e) {
            // Any exception is logged and the remaining assignments are skipped; if it happens
            // before the tag is read, tag keeps its initial 0, which is NICKNAME.
            LogUtil.i(TAG, e.getMessage());
        }

    }

    private void setDataToView() {
        int tilte = 0;
        // This int local shadows the TextView field of the same name inside this method;
        // setTitlText takes it as edit_user_title_value so its own body still reaches the field.
        int edit_user_title = 0;
        int edit_user_resutl_edit_hint = 0;
        // In the default branch the three ids stay 0 and are passed on unchanged; any exception
        // setTitlText raises with them is caught and logged there.
        switch (tag) {
            case NICKNAME:
                tilte = R.string.edit_user_nick_name;
                edit_user_title = R.string.edit_user_nick_name_title;
                edit_user_resutl_edit_hint = R.string.edit_user_nick_name_edit_hint;
                break;
            case EMAIL:
                tilte = R.string.edit_user_email;
                edit_user_resutl_edit_hint = R.string.edit_user_email_edit_hint;
                edit_user_title = R.string.edit_user_email_title;
                // Nickname has no bottom caption; email, phone and WeChat each set one.
                edit_user_title_bottom.setText(R.string.edit_user_email_title_bottom);
                break;
            case TEL:
                tilte = R.string.edit_user_tel;
                edit_user_resutl_edit_hint = R.string.edit_user_tel_edit_hint;
                edit_user_title = R.string.edit_user_tel_title;
                edit_user_title_bottom.setText(R.string.edit_user_tel_title_bottom);
                // Phone and WeChat swap in their own EditText; resetUserInformation reads the same
                // widget for each tag, so the visible field and the one read stay paired.
                edit_user_resutl.setVisibility(View.GONE);
                edit_user_resutl_tel.setVisibility(View.VISIBLE);
                // Restricts the phone keyboard to digits; the value is still checked with
                // isMobileNO when saving.
                edit_user_resutl_tel.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case WECHAT:
                tilte = R.string.edit_user_weChat;
                edit_user_resutl_edit_hint = R.string.edit_user_weChat_edit_hint;
                edit_user_title = R.string.edit_user_weChat_title;
                edit_user_title_bottom.setText(R.string.edit_user_weChat_title_bottom);
                edit_user_resutl.setVisibility(View.GONE);
                edit_user_resutl_weChat.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        setTitlText(tilte, edit_user_title, edit_user_resutl_edit_hint);
    }

    private void setTitlText(int tilte, int edit_user_title_value, int edit_user_resutl_edit_hint) {
        try {
            titl_about_title.setText(tilte);
            edit_user_title.setText(edit_user_title_value);
            switch (tag) {
                case NICKNAME:
                    // Prefills the stored value and puts the cursor at its end: a nickname of
                    // "abc" gives selection 3, after the last character. A null value shows the
                    // hint instead.
                    if (userInfo.nickName != null) {
                        edit_user_resutl.setText(userInfo.nickName);
                        edit_user_resutl.setSelection(userInfo.nickName.length());
                    } else {
                        edit_user_resutl.setHint(edit_user_resutl_edit_hint);
                    }
                    break;
                case EMAIL:
                    if (userInfo.email != null) {
                        edit_user_resutl.setText(userInfo.email);
                        edit_user_resutl.setSelection(userInfo.email.length());
                    } else {
                        edit_user_resutl.setHint(edit_user_resutl_edit_hint);
                    }
                    break;
                case TEL:
                    if (userInfo.tel != null) {
                        edit_user_resutl_tel.setText(userInfo.tel);
                        edit_user_resutl_tel.setSelection(userInfo.tel.length());
                    } else {
                        edit_user_resutl_tel.setHint(edit_user_resutl_edit_hint);
                    }
                    break;
                case WECHAT:
                    if (userInfo.weChat != null) {
                        edit_user_resutl_weChat.setText(userInfo.weChat);
                        edit_user_resutl_weChat.setSelection(userInfo.weChat.length());
                    } else {
                        edit_user_resutl_weChat.setHint(edit_user_resutl_edit_hint);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Any exception is only logged, leaving the views as far as they had been set.
            LogUtil.i(TAG, e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the back icon and the confirm button are registered in
        // initListen.
        int i = v.getId();
        if (i == R.id.iv_title_about) {// 返回
            ToUserInfo();
        } else if (i == R.id.edit_user_btn) {// 确认修改
            resetUserInformation();
        }
    }

    private void resetUserInformation() {
        try {
            // Read from the shared field first; the TEL and WECHAT branches replace it with their
            // own widget's text.
            String result = edit_user_resutl.getText().toString();
            switch (tag) {
                case NICKNAME://需要定位名称合法性 真实名称 不单位数字
                    // A nickname must be shorter than 20 characters: 19 passes on to isDefined,
                    // while 20 clears the field and shows the length toast.
                    if(result.length() < 20) {
                        if(MyTextUtils.isDefined(result)) {
                            // When the DAO reports failure nothing else happens: no toast, no time
                            // stamp, and the screen stays open.
                            if(userInfoDao.updataUserNickNameWithPhone(phoneNum,result)) {
                                // After a successful write the user's update time is stamped, then
                                // a log entry is added, and only then does the screen close;
                                // leaving earlier would skip both records.
                                restUserUpdateTime();//添加更新记录
                                updateLogDao.upUserInfo(phoneNum, DateFormart.getUpdateTimeString());//更新回执
                                ToUserInfo();
                            }
                        }else{
                            edit_user_resutl.setText("");
                            ToastUtil.show(this,R.string.edit_user_nick_name_toast_hint_no_defined);
                        }
                    }else{
                        edit_user_resutl.setText("");
                        ToastUtil.show(this,R.string.edit_user_nick_name_toast_hint);
                    }
                    break;
                case EMAIL:
                    // An email failing isEmail clears the input and shows a toast; nothing is
                    // written.
                    if(MyTextUtils.isEmail(result)) {
                        if(userInfoDao.updataUserEmailWithPhone(phoneNum,result)) {
                            restUserUpdateTime();//添加更新记录
                            updateLogDao.upUserInfo(phoneNum, DateFormart.getUpdateTimeString());//更新回执
                            ToUserInfo();
                        }
                    }else{
                        edit_user_resutl.setText("");
                        ToastUtil.show(this,R.string.edit_user_email_toast_hint);
                    }
                    break;
                case TEL:
                    result = edit_user_resutl_tel.getText().toString();
                    // The phone must pass MyTextUtils.isMobileNO; on failure only the phone widget
                    // is cleared.
                    if(MyTextUtils.isMobileNO(result)) {
                        if(userInfoDao.updataUserTelWithPhone(phoneNum,result)) {
                            restUserUpdateTime();//添加更新记录
                            updateLogDao.upUserInfo(phoneNum, DateFormart.getUpdateTimeString());//更新回执
                            ToUserInfo();
                        }
                    }else{
                        edit_user_resutl_tel.setText("");
                        ToastUtil.show(this,R.string.edit_user_tel_toast_hint);
                    }
                    break;
                case WECHAT:
                    result = edit_user_resutl_weChat.getText().toString();
                    // No format check is applied to the WeChat value before it is saved.
                    if(result != null) {
                        if(userInfoDao.updataUserweChatWithPhone(phoneNum,result)) {
                            restUserUpdateTime();//添加更新记录
                            updateLogDao.upUserInfo(phoneNum, DateFormart.getUpdateTimeString());//更新回执
                            ToUserInfo();
                        }
                    }else{
                        edit_user_resutl_weChat.setText("");
                        ToastUtil.show(this, R.string.edit_user_weChat_toast_hint);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtil.i(TAG, e.getMessage());
        }
    }

    /**
     * Starts UserInfoActivity and finishes this one, so the back button and a successful save both
     * open a fresh profile page instead of returning through the back stack.
     */
    private void ToUserInfo () {
        // 界面跳转
        Intent intent=new Intent(this,UserInfoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 做更新记录
     */
    private void restUserUpdateTime(){
        // Writes DateFormart.getTimeString into the user record, while the log entry in
        // resetUserInformation uses getUpdateTimeString.
        userInfoDao.updataUserUpdataTimeWithPhone(phoneNum, DateFormart.getTimeString());
    }

    /***
     * 重写系统原有的返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and returning true consumes it; auto-repeat events
        // from a held key pass to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ToUserInfo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same TAG, so each visit opens and closes
        // one span.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page span opened in onResume before session timing is paused.
        MobclickAgent.onPageEnd(TAG);

        MobclickAgent.onPause(this);
    }
}
