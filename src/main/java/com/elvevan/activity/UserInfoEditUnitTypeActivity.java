/*
 * Lets the user pick one of five unit types with a radio group and save the choice to the local
 * record of the logged-in user. initData loads the stored UserInfo by login phone number, finds
 * the stored type's index in unitTyeList and checks the matching radio button. Each check change
 * sets resutl from the same list. Confirm writes resutl through UserInfoDao, stamps the sync time
 * and update log, then returns to UserInfoActivity. The back icon and back key return without
 * saving.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
 * 编辑用户单位类型
 *
 */
public class UserInfoEditUnitTypeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup user_edit_unit_type_rg;
    private TextView titl_about_title_ok;
    private ImageView iv_title_about;
    /**
     * Null until some radio button is checked; a null value makes confirm skip the database write.
     */
    private String resutl;// 选择的结果
    private UserInfo userInfo;
    /**
     * Positions 0..4 match radio buttons rb0..rb4, so onCheckedChanged and initData rely on this
     * order.
     */
    private ArrayList<String> unitTyeList;
    private UserInfoDao userInfoDao;
    private String phoneNum;
    private static final String TAG = "UserInfoEditUnitTypeActivity";
    private AddUpdateLogDao updateLogDao;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_unit_type);
        // initView must run first so the check-change listener is already registered; the check()
        // call in initData then fires onCheckedChanged and seeds resutl with the stored type.
        initView();
        initData();
    }

    private void initView() {
        TextView titl_about_title = (TextView) findViewById(R.id.titl_about_title);
        titl_about_title.setText(R.string.edit_user_unit_type);

        titl_about_title_ok = (TextView) findViewById(R.id.titl_about_title_ok);
        iv_title_about = (ImageView) findViewById(R.id.iv_title_about);

        titl_about_title_ok.setOnClickListener(this);
        iv_title_about.setOnClickListener(this);

        user_edit_unit_type_rg = (RadioGroup) findViewById(R.id.user_edit_unit_type_rg);

        user_edit_unit_type_rg.setOnCheckedChangeListener(this);
    }

    private void initData() {

        // Any failure, such as no stored user for the phone number (userInfo null), is only
        // logged, leaving no button checked.
        try {
            updateLogDao = new AddUpdateLogDao(this);
            userInfoDao = new UserInfoDao(this);
            phoneNum = TokenUtils.getLogin(this);
            userInfo = userInfoDao.getUserWithPhoneNum(phoneNum);
            unitTyeList = new ArrayList<String>();
            unitTyeList.add("政府部门");
            unitTyeList.add("建设单位");
            unitTyeList.add("施工单位");
            unitTyeList.add("监理单位");
            unitTyeList.add("厂商");
            // 10 lies outside 0..4 and falls to the default branch, so nothing is pre-checked when
            // unitType is null or not in the list; a stored value equal to the fifth entry gives
            // checkid 4 and checks rb4.
            int checkid = 10;
            for (int i = 0; i < unitTyeList.size(); i++) {
                if (userInfo.unitType != null) {
                    if (unitTyeList.get(i).equals(userInfo.unitType)) {
                        checkid = i;
                    }
                }
            }
            switch (checkid) {
                case 0:
                    user_edit_unit_type_rg.check(R.id.radio_user_edit_unit_type_rb0);
                    break;
                case 1:
                    user_edit_unit_type_rg.check(R.id.radio_user_edit_unit_type_rb1);
                    break;
                case 2:
                    user_edit_unit_type_rg.check(R.id.radio_user_edit_unit_type_rb2);
                    break;
                case 3:
                    user_edit_unit_type_rg.check(R.id.radio_user_edit_unit_type_rb3);
                    break;
                case 4:
                    user_edit_unit_type_rg.check(R.id.radio_user_edit_unit_type_rb4);
                    break;

                default:
                    break;
            }

        } catch (final Throwable e) {
            LogUtil.i(TAG, e.getMessage());
        }

    }

    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.titl_about_title_ok) {
            resetUserInfo();
        } else if (id == R.id.iv_title_about) {
            ToUserInfo();
        }
    }

    /**
     * A failed DAO update shows a toast and keeps the screen open so the user can retry.
     */
    private void resetUserInfo() {
        if (resutl != null) {
            if (userInfoDao.updataUserUnitTypeWithPhone(phoneNum, resutl)) {
                // The sync time and update log are written only after the unit type update reports
                // success.
                restUserUpdateTime();// 更新用户表的同步时间
                updateLogDao.upUserInfo(phoneNum, DateFormart.getUpdateTimeString());
                ToUserInfo();
            } else {
                ToastUtil.show(this, R.string.edit_user_person_type_toast_hint);
            }
        } else {
            ToUserInfo();
        }

    }

    /**
     * Starts a new UserInfoActivity and finishes this one, so this screen is not left on the back
     * stack.
     */
    private void ToUserInfo() {
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivity(intent);
        this.finish();

    }

    /**
     * Ids outside rb0..rb4 leave resutl unchanged.
     */
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        if (checkedId == R.id.radio_user_edit_unit_type_rb0) {
            resutl = unitTyeList.get(0);
        } else if (checkedId == R.id.radio_user_edit_unit_type_rb1) {
            resutl = unitTyeList.get(1);

        } else if (checkedId == R.id.radio_user_edit_unit_type_rb2) {
            resutl = unitTyeList.get(2);

        } else if (checkedId == R.id.radio_user_edit_unit_type_rb3) {
            resutl = unitTyeList.get(3);

        } else if (checkedId == R.id.radio_user_edit_unit_type_rb4) {
            resutl = unitTyeList.get(4);
        }

    }

    private void restUserUpdateTime() {
        userInfoDao.updataUserUpdataTimeWithPhone(phoneNum, DateFormart.getTimeString());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first back press is handled, not key repeats; returning true consumes it so the
        // default back handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ToUserInfo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd/onPause calls in onPause so the analytics page and session
        // time are bracketed.
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

    }
}
