/*
 * Lets the logged-in user pick a job role or a sex from radio buttons, chosen by the "tag" intent
 * extra. initData loads the user record and builds the option labels. Role options depend on the
 * stored unit type, while sex options are fixed. It adds one radio button per option, with the
 * list index as the button's view id. onCheckedChanged turns the checked id back into the value to
 * save, held in resutl. resetUserInfo writes that value through UserInfoDao, stamps the update
 * time, logs the change and returns to UserInfoActivity. The radio listener is registered before
 * the stored value is pre-checked, so resutl starts out holding the current value.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.UserInfo;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 功能：修改用户信息页面(职务与性别)
 */

public class UserInfoEditPersonTypeActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    private static final String TAG = "UserInfoEditPersonTypeActivity";
    /**
     * Tag values this screen handles; neither overlaps the four used by UserInfoEditActivity.
     */
    private static final int PERSONTYPE = 1;
    private static final int SEX = 6;

    private TextView titl_about_title;
    private TextView titl_about_title_ok;
    private ImageView iv_title_about;
    private RadioButton radio_user_edit_person_type_rb1;

    private RadioGroup user_edit_person_type_rg;
    private AddUpdateLogDao updateLogDao;
    private UserInfoDao userInfoDao;
    private int tag;
    private String phoneNum;
    private UserInfo userWithPhoneNum;
    /**
     * Option labels in display order; each entry's index is also its radio button's id.
     */
    private ArrayList<String> personTyeList;
    /**
     * The value chosen so far: a role label for PERSONTYPE, or the index as a decimal string for
     * SEX; null until a button is checked.
     */
    private String resutl;
    private TextView user_edit_person_type_hint;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_edit_person_type);
        initView();
        initData();
    }

    private void initView() {
        titl_about_title = (TextView) findViewById(R.id.titl_about_title);
        titl_about_title.setText(R.string.edit_user_person_type);
        titl_about_title_ok = (TextView) findViewById(R.id.titl_about_title_ok);
        iv_title_about = (ImageView) findViewById(R.id.iv_title_about);
        titl_about_title_ok.setOnClickListener(this);
        iv_title_about.setOnClickListener(this);
        user_edit_person_type_hint = (TextView) findViewById(R.id.user_edit_person_type_hint);
        user_edit_person_type_rg = (RadioGroup) findViewById(R.id.user_edit_person_type_rg);
        // Registered before initData runs, so the pre-checking done there already fires
        // onCheckedChanged.
        user_edit_person_type_rg.setOnCheckedChangeListener(this);
    }

    private void initData() {
        try {
            // The default 200 matches neither tag, so a missing extra leaves the list null and
            // shows the hint.
            tag = getIntent().getIntExtra("tag", 200);
            updateLogDao = new AddUpdateLogDao(this);
            userInfoDao = new UserInfoDao(this);
            phoneNum = TokenUtils.getLogin(this);
            // This field copy drives pre-selection below; the PERSONTYPE branch loads the record
            // again into a local of the same name.
            userInfo = userInfoDao.getUserWithPhoneNum(phoneNum);
            switch (tag) {
                case PERSONTYPE:
                    UserInfo userInfo = userInfoDao.getUserWithPhoneNum(phoneNum);
                    // A null unit type, or one not among the five compared below, leaves the list
                    // null, so the no-options hint is shown.
                    if(userInfo.unitType != null) {
                        if (userInfo.unitType.equals("政府部门")) {
                            if(personTyeList != null) {
                                personTyeList = null;
                            }
                            personTyeList = new ArrayList<String>();
                            personTyeList.add("质监站人员");
                            personTyeList.add("安监站人员");
                            personTyeList.add("检测站人员");
                            personTyeList.add("住建厅委局");
                        }else if (userInfo.unitType.equals("建设单位")) {
                            if(personTyeList != null) {
                                personTyeList = null;
                            }
                            personTyeList = new ArrayList<String>();
                            personTyeList.add("公司管理层");
                            personTyeList.add("项目负责人");
                        }else if (userInfo.unitType.equals("施工单位")) {
                            if(personTyeList != null) {
                                personTyeList = null;
                            }
                            personTyeList = new ArrayList<String>();
                            personTyeList.add("公司管理层");
                            personTyeList.add("项目负责人");
                            personTyeList.add("采购负责人");
                            personTyeList.add("项目安全员");
                            personTyeList.add("项目材料员");
                            personTyeList.add("项目质量员");
                            personTyeList.add("项目施工员");
                        }else if (userInfo.unitType.equals("监理单位")) {
                            if(personTyeList != null) {
                                personTyeList = null;
                            }
                            personTyeList = new ArrayList<String>();
                            personTyeList.add("公司管理层");
                            personTyeList.add("项目总监");
                            personTyeList.add("监理工程师");
                        }else if (userInfo.unitType.equals("厂商")) {
                            if(personTyeList != null) {
                                personTyeList = null;
                            }
                            personTyeList = new ArrayList<String>();
                            personTyeList.add("市场负责人");
                            personTyeList.add("销售负责人");
                            personTyeList.add("渠道负责人");
                        }
                    }else{
                        personTyeList = null;
                    }
                    break;
                case SEX:
                    // Sex options are fixed: index 0 is 女 and 1 is 男, matching the integer
                    // compared with userInfo.sex below.
                    titl_about_title.setText("修改性别");
                    if(personTyeList != null) {
                        personTyeList = null;
                    }
                    personTyeList = new ArrayList<String>();
                    personTyeList.add("女");
                    personTyeList.add("男");
                    break;
                default:
                    break;
            }
            if (personTyeList != null && personTyeList.size() > 0) {
                //有可选项时 逐项添加单选按钮
                user_edit_person_type_hint.setVisibility(View.GONE);

                // Each option adds two children to the group, a radio button and then a divider 2
                // pixels tall, while the button ids stay 0 to size-1.
                for ( int i = 0 ; i < personTyeList.size() ; i ++ ){
                    RadioButton rdbtn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_radiobutton, null);
                    rdbtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The list index as view id lets onCheckedChanged and resetUserInfo map the
                    // checked id straight back to a label or a sex value.
                    rdbtn.setId(i);
                    rdbtn.setText(personTyeList.get(i));
                    user_edit_person_type_rg.addView(rdbtn);
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                    view.setBackgroundColor(getResources().getColor(R.color.view_color));
                    user_edit_person_type_rg.addView(view);
                    // Pre-checks the button whose label equals the stored role; check(i) fires
                    // onCheckedChanged, which fills resutl, so confirming without touching the
                    // list saves the current value again.
                    if (tag == PERSONTYPE && this.userInfo.personType != null) {
                        if(personTyeList.get(i).equals(this.userInfo.personType)) {
                            user_edit_person_type_rg.check(i);
                        }
                    }
                    if (tag == SEX) {
                        // For sex the stored integer is compared with the index: sex 1 checks the
                        // second button, 男.
                        if(this.userInfo.sex == i) {
                            user_edit_person_type_rg.check(i);
                        }
                    }
                }
            }else{
                //没有可选项时 显示提示
                user_edit_person_type_hint.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            // Any exception is logged; buttons not yet added stay absent.
            LogUtil.i(TAG, e.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtil.i(TAG, checkedId + "");
        // Checking the button with id 2 stores the third label for PERSONTYPE, or "2" for SEX.
        switch (tag) {
            case PERSONTYPE:
                resutl = personTyeList.get(checkedId);
                break;
            case SEX:
                resutl = checkedId + "";
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the confirm text in the title bar saves, and the back icon leaves
        // without saving.
        int i = v.getId();
        if (i == R.id.titl_about_title_ok) {// 确认修改
            resetUserInfo();
        } else if (i == R.id.iv_title_about) {// 返回
            ToUserInfo();
        }
    }

    private void resetUserInfo() {
        try {
            switch (tag) {
                case PERSONTYPE:
                    // resutl may still be null here if nothing was checked; a false result from
                    // the DAO shows the role toast and keeps the screen open.
                    if(userInfoDao.updataUserPersonTypeWithPhone(phoneNum, resutl)) {
                        // On success the update time is stamped, then the log entry is added, and
                        // only then does the screen close.
                        restUserUpdateTime();//添加更新记录
                        updateLogDao.upUserInfo(phoneNum, DateFormart.getUpdateTimeString());//更新回执
                        ToUserInfo();
                    }else{
                        ToastUtil.show(this, R.string.edit_user_person_type_toast_hint);
                    }
                    break;
                case SEX:
                    // With no selection resutl is null, so a toast is shown and nothing is saved.
                    if (resutl == null) {
                        ToastUtil.show(this, "修改失败");
                        break;
                    }
                    // Integer.valueOf parses the index string stored by onCheckedChanged, so "0"
                    // saves 0 for 女.
                    if (userInfoDao.updataUserSexWithPhone(phoneNum, Integer.valueOf(resutl))) {
                        restUserUpdateTime();//添加更新记录
                        updateLogDao.upUserInfo(phoneNum, DateFormart.getUpdateTimeString());//更新回执
                        ToUserInfo();
                    }else{
                        ToastUtil.show(this, "修改失败");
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
     * Starts a new UserInfoActivity and finishes this one; every exit path, including the back
     * key, goes through here.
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
        // Stores DateFormart.getTimeString in the user record; the log entry in resetUserInfo uses
        // getUpdateTimeString instead.
        userInfoDao.updataUserUpdataTimeWithPhone(phoneNum, DateFormart.getTimeString());
    }

    /***
     * 重写系统原有的返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event and consumes it; repeats from a held key go to the
        // default handler.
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
        // Page start and end use this class's own TAG, so its spans are reported apart from
        // UserInfoEditActivity's.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page span before session timing pauses, mirroring onResume.
        MobclickAgent.onPageEnd(TAG);

        MobclickAgent.onPause(this);
    }
}
