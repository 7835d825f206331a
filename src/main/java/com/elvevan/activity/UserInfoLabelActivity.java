/*
 * Edits the logged-in user's label list, shown as two FlowLayouts: hot labels from UserLabelDao
 * and the user's own labels followed by an input box. userLabel is the shared state. Tapping a hot
 * label toggles its name in or out of userLabel, tapping an own label offers a delete popup, and
 * pressing Enter in the input appends a label; each change rebuilds the affected layouts. View ids
 * double as list indexes: a hot-label view's id indexes allUserLabelBeans, an own-label view's id
 * indexes userLabel, and the input box uses -1. Confirm joins userLabel with commas into the user
 * record, inserts one UserLabelBean per label and finishes; refresh fetches hot labels over the
 * network and mHandler redraws them.
 */
package com.elvevan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.dao.UserLabelDao;
import com.elvevan.domain.UserLabelBean;
import com.elvevan.supervision.R;
import com.elvevan.utils.AdnNameLengthFilter;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.SplituUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.elvevan.utils.UUIDutils;
import com.elvevan.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 
 * <p>
 * 修改用户标签
 * 
 * </p>
 * 
 */
public class UserInfoLabelActivity extends Activity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "UserInfoLabelActivity";
    private FlowLayout label_user_FlowLayout;// 我的标签的容器
    private FlowLayout label_hot_use_FlowLayout;// 热门标签的容器
    private TextView label_add_problem_label_ok;
    private LinearLayout.LayoutParams layoutParams;
    private TextView label_problem_hint_text;
    private Context context;
    private EditText editText;
    private EditText label_problem_hint_edit;
    private RelativeLayout selflabel;
    private LinearLayout label_hint_text;
    private ImageView label_hot_use_refresh;
    private UserLabelDao userLabelDao;
    private String problemID;
    private UserInfoDao userInfoDao;
    private AddUpdateLogDao updateLogDao;
    private String userID;
    /**
     * mHandler only reloads on GET_USERLABEL_SUECSS, so this code just hides the loading hint.
     */
    private static final int HOT_USE_LABEL = 1;
    private static final int GET_USERLABEL_SUECSS = 0;

    /**
     * labelType written into every bean created by creatUserLabelBean.
     */
    private static final int MY_LABEL = 0;
    boolean isMove = false;
    boolean isWile = false;

    /**
     * Ordered names of the user's labels; each name's position is also its view id in
     * label_user_FlowLayout.
     */
    private ArrayList<String> userLabel = new ArrayList<String>();
    private ArrayList<UserLabelBean> userLabelBeans = new ArrayList<UserLabelBean>();
    /**
     * Replaced on every refresh; a hot-label view's id is its index here.
     */
    private ArrayList<UserLabelBean> allUserLabelBeans = new ArrayList<UserLabelBean>();
    /**
     * Marks any label present in userLabel, in both layouts; others use textNormalColor.
     */
    private int textSelectColor = Color.rgb(134, 200, 20);
    private int textNormalColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_label);
        context = this;
        // One LayoutParams instance is shared by every label view and the input box, giving each a
        // 10 px margin.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        initView();
        // initData must fill the lists before setDataToView draws them.
        initData();
        setDataToView();

    }

    private void initView() {
        label_hint_text = (LinearLayout) findViewById(R.id.label_hint_text);
        selflabel = (RelativeLayout) findViewById(R.id.selflabel);
        selflabel.setVisibility(View.GONE);
        label_user_FlowLayout = (FlowLayout) findViewById(R.id.label_problem_FlowLayout);
        TextView iv_add_problem_title_back = (TextView) findViewById(R.id.iv_add_problem_title_back);
        TextView tv_label_platform = (TextView) findViewById(R.id.tv_label_platform);
        tv_label_platform.setText("热门标签");
        label_add_problem_label_ok = (TextView) findViewById(R.id.label_add_problem_label_ok);
        label_add_problem_label_ok.setOnClickListener(this);
        label_hot_use_FlowLayout = (FlowLayout) findViewById(R.id.label_hot_use_FlowLayout);
        label_problem_hint_text = (TextView) findViewById(R.id.label_problem_hint_text);
        label_problem_hint_text.setVisibility(View.GONE);
        setFlowLayoutClieckListener();
        label_hot_use_refresh = (ImageView) findViewById(R.id.label_hot_use_refresh);
        label_hot_use_refresh.setOnClickListener(this);
        setAddListener(iv_add_problem_title_back);

    }

    private void initData() {
        try {
            userInfoDao = new UserInfoDao(this);
            userLabelDao = new UserLabelDao(this);
            updateLogDao = new AddUpdateLogDao(this);
            userID = TokenUtils.getUSerID(this);

            allUserLabelBeans = userLabelDao.queryUserLabelAll();
            String userLabels = userInfoDao.getUserWithPhoneNum(TokenUtils.getLogin(this)).userLabels;
            if (userLabels != null) {
                if (!TextUtils.isEmpty(userLabels)) {
                    // The user record is fetched again for the split; when it has no labels,
                    // userLabel stays empty and only the input box is drawn.
                    String[] split = SplituUtils.SplituUtil(userInfoDao.getUserWithPhoneNum(TokenUtils.getLogin(this)).userLabels);
                    if (split != null) {
                        for (int i = 0; i < split.length; i++) {
                            String name = split[i];
                            userLabel.add(name);
                        }
                    }
                }
            }

        } catch (Throwable e) {

            LogUtil.i(TAG, e.getMessage());
        }
    }

    /**
     * 填充数据
     */
    private void setDataToView() {
        try {
            setDataToLabelSystemFlowLayout();
            setDataToLabelUserFlowLayout();
        } catch (Throwable e) {
            LogUtil.i(TAG, e.getMessage());
        }
    }

    /**
     * 将常用标签填充到容器内
     */
    private void setDataToLabelSystemFlowLayout() {
        // Appends one view per hot label with id equal to its index; callers clear the layout
        // first to avoid duplicates.
        if (allUserLabelBeans != null) {
            for (int i = 0; i < allUserLabelBeans.size(); i++) {
                label_hot_use_FlowLayout.addView(getTextViewTofFowlayout(allUserLabelBeans.get(i).labelName, i));
            }
        }

    }

    /**
     * 将用户标签填充到容器内
     */
    private void setDataToLabelUserFlowLayout() {
        if (userLabel != null) {
            // Runs one step past the end so the input box is always added last; for two labels the
            // views get ids 0 and 1, then the EditText.
            for (int i = 0; i <= userLabel.size(); i++) {
                if (i == userLabel.size()) {
                    label_user_FlowLayout.addView(getEditTextToFowlayout());
                } else {
                    label_user_FlowLayout.addView((getTextViewTofFowlayout(userLabel.get(i), i)));
                }

            }
        }

    }

    /**
     * 通过容器和边框绘制TextView
     */
    @TargetApi(11)
    public TextView getTextViewTofFowlayout(String text, int id) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(layoutParams);
        // The id is the list position that both click listeners use as an index.
        textView.setId(id);
        textView.setTextSize(12);
        textView.setPadding(8, 8, 8, 8);
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Membership in userLabel picks the look, so a hot label the user already has is drawn
        // selected.
        if (userLabel.contains(text)) {
            textView.setTextColor(textSelectColor);
            textView.setBackgroundResource(R.drawable.tuoyuancheng);
        } else {

            textView.setTextColor(textNormalColor);
            textView.setBackgroundResource(R.drawable.tuoyuanhui);
        }
        textView.setText(text);
        return textView;
    }

    /**
     * 通过容器和输入框定义EDiText
     */
    public EditText getEditTextToFowlayout() {
        // Each call replaces the editText field, so later reads (Enter handling, confirm) see the
        // newest input box.
        editText = new EditText(this);
        editText.setPadding(8, 8, 8, 8);
        editText.setLayoutParams(layoutParams);
        // -1 marks the input box so the own-label click listener ignores it.
        editText.setId(-1);
        editText.setTextSize(12);
        editText.addTextChangedListener(this);
        editText.setFilters(new InputFilter[] { new AdnNameLengthFilter() });
        editText.setTextColor(textSelectColor);
        editText.setHint("请添加标签");
        editText.setBackgroundResource(R.drawable.tuoyuancheng);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 软键盘回车事件监听
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME Send or Done action, or a hardware Enter key-down; event may be
                // null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    LogUtil.i(TAG, editText.getText().toString());
                    String userLabelName = editText.getText().toString();
                    // All spaces are stripped, so " a b " becomes "ab"; an input made only of
                    // spaces then counts as empty.
                    if (userLabelName.contains(" ")) {
                        userLabelName = userLabelName.replaceAll(" ", "");
                    }
                    if (!TextUtils.isEmpty(userLabelName)) {
                        // An existing name is moved to the end and the layout fully redrawn so
                        // view ids again match positions.
                        if (userLabel.contains(userLabelName)) {
                            userLabel.remove(userLabelName);
                            userLabel.add(userLabelName);
                            label_user_FlowLayout.removeAllViews();
                            setDataToLabelUserFlowLayout();

                        } else {
                            // A new name is inserted at index size-1, just before the input box,
                            // with an id equal to its new position.
                            userLabel.add(userLabelName);
                            label_user_FlowLayout.addView(getTextViewTofFowlayout((String) userLabelName, userLabel.size() - 1),
                                    userLabel.size() - 1);
                        }

                    }
                    // The input is cleared even when nothing was added, and true consumes the
                    // action.
                    editText.setText("");
                    return true;
                }
                return false;
            }
        });
        return editText;
    }

    /**
     * 创建实体对象
     * 
     * @return 标签实体
     */
    public UserLabelBean creatUserLabelBean(String text) {
        // Returns null when text is null; each non-null call gets a fresh UUID as labelID and the
        // current time.
        UserLabelBean userLabelTemp = null;
        if (text != null) {
            userLabelTemp = new UserLabelBean();
            userLabelTemp.userID = userID;
            userLabelTemp.labelID = UUIDutils.getUUID();
            userLabelTemp.labelName = text;
            userLabelTemp.labelType = MY_LABEL;
            userLabelTemp.isDel = 0;
            userLabelTemp.labelUpdateDate = DateFormart.getTimeString();

        }
        return userLabelTemp;
    }

    /**
     * 设置两个FlowLayOut 的点击监听
     */
    private void setFlowLayoutClieckListener() {
        try {
            label_user_FlowLayout.setOnViewCleckListener(new FlowLayout.OnViewCleckListener() {

                @Override
                public void onViewLongClecklistener(View view) {

                }

                @Override
                public void onViewCleckListener(final View view) {
                    LogUtil.i(TAG, "点击了问题标签" + view.getId());
                    // Only label chips open the delete popup; the input box (id -1) is skipped.
                    if (view.getId() != -1) {
                        View viewpup = View.inflate(UserInfoLabelActivity.this, R.layout.item_rome_pop, null);
                        TextView tv_puowoin_delete = (TextView) viewpup.findViewById(R.id.popu_title);
                        final PopupWindow mPop = new PopupWindow(viewpup, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tv_puowoin_delete.setTextSize(12f);
                        tv_puowoin_delete.setTextColor(Color.WHITE);
                        mPop.setFocusable(true);// 设置menuWindow可以获取焦点
                        mPop.setOutsideTouchable(true);// 设置外部可以点击
                        // 设置menuWindow背景漂亮点
                        mPop.setBackgroundDrawable(new BitmapDrawable());

                        DensityUtil.px2dip(getApplicationContext(), 100);
                        LogUtil.i(TAG, "view.getHeight()" + view.getHeight());
                        // showAsDropDown anchors below the view, so a y offset of -(2h - h/2)
                        // lifts the popup above the chip: with h = 40 the offset is -60, placing
                        // its top 20 px above the chip.
                        mPop.showAsDropDown(view, view.getWidth() / 4, -(view.getHeight() * 2 - view.getHeight() / 2));

                        tv_puowoin_delete.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                label_user_FlowLayout.removeAllViews();
                                label_user_FlowLayout.invalidate();
                                label_hot_use_FlowLayout.removeAllViews();
                                // remove(int) deletes by position, and the view id equals that
                                // position; both layouts are then rebuilt so ids and hot-label
                                // colours match the shortened list.
                                userLabel.remove(view.getId());
                                setDataToLabelUserFlowLayout();
                                setDataToLabelSystemFlowLayout();
                                mHandler.sendEmptyMessage(HOT_USE_LABEL);
                                mPop.dismiss();
                            }
                        });
                    }
                }
            });

            label_hot_use_FlowLayout.setOnViewCleckListener(new FlowLayout.OnViewCleckListener() {

                @Override
                public void onViewLongClecklistener(View view) {

                }

                @Override
                public void onViewCleckListener(View v) {
                    Boolean isDetele = false;
                    // The clicked view's id is its index into allUserLabelBeans.
                    UserLabelBean labelBean = allUserLabelBeans.get(v.getId());
                    label_user_FlowLayout.removeAllViews();
                    label_hot_use_FlowLayout.removeAllViews();
                    for (int i = 0; i < userLabel.size(); i++) {
                        if (userLabel.get(i).equals(labelBean.labelName)) {
                            userLabel.remove(labelBean.labelName);
                            isDetele = true;
                        }
                    }
                    // Toggle: a name found in userLabel is removed, otherwise it is appended to
                    // the end.
                    if (!isDetele) {
                        userLabel.add(labelBean.labelName);
                    }
                    setDataToLabelSystemFlowLayout();
                    setDataToLabelUserFlowLayout();
                    LogUtil.i(TAG, "点击了标签" + labelBean.labelName);

                }
            });

        } catch (Throwable e) {
            LogUtil.i(TAG, e.getMessage());
        }

    }

    /**
     * 设置按钮的监听事件
     */
    private void setAddListener(TextView iv_add_problem_title_back) {
        iv_add_problem_title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_problem_title_back) {
            FromLabelToAddProjectProblem();
        } else if (id == R.id.label_add_problem_label_ok) {
            // Saves first, then closes; the back button closes without saving.
            addUserLabelToDabase();
            FromLabelToAddProjectProblem();
        } else if (id == R.id.label_hot_use_refresh) {
            LogUtil.i(TAG, "点击了热门标签的刷新");
            label_hint_text.setVisibility(View.VISIBLE);
            // The result comes back as a message to mHandler, which hides the hint shown on the
            // line above.
            MyHttpUtils.getUserLabelFromNet(this, 1, mHandler);
        }
    }

    /**
     * 将标签存入到数据库
     */
    private void addUserLabelToDabase() {
        // Text still in the input box but not yet committed with Enter is added here; unlike the
        // Enter path, spaces are kept.
        String etStr = editText.getText().toString();

        if (etStr != null) {
            if (!TextUtils.isEmpty(etStr)) {
                if (!userLabel.contains(etStr)) {
                    userLabel.add(etStr);
                } else {
                    userLabel.remove(etStr);
                    userLabel.add(etStr);
                }
            }
        }

        addUserLabelToUserInfoDabase();
        addUserLabelToUserLabelDabase();
    }

    /**
     * One insert per current label, each with a new labelID from creatUserLabelBean.
     */
    private void addUserLabelToUserLabelDabase() {
        for (int i = 0; i < userLabel.size(); i++) {
            String labelstr = userLabel.get(i);
            userLabelDao.insert(creatUserLabelBean(labelstr));
        }
    }

    /**
     * Joins labels in list order with commas, e.g. ["a","b"] gives "a,b"; an empty list stores ""
     * and still writes the update log.
     */
    private void addUserLabelToUserInfoDabase() {
        String tempString = "";
        for (int i = 0; i < userLabel.size(); i++) {
            String labelstr = userLabel.get(i);
            if (i == 0) {
                tempString = labelstr;
            } else {
                tempString = tempString + "," + labelstr;
            }
        }
        System.out.println(tempString + "---->tempString");
        if (!TextUtils.isEmpty(tempString)) {
            userInfoDao.updataUserLabelWithUserID(userID, tempString);
            updateLogDao.upUserInfoLabel(userID, DateFormart.getUpdateTimeString());
        } else {
            userInfoDao.updataUserLabelWithUserID(userID, "");
            updateLogDao.upUserInfoLabel(userID, DateFormart.getUpdateTimeString());
        }
    }

    /**
     * 
     * <p>
     * Description:关闭当前页面
     * 
     * </p>
     * 
     */
    private void FromLabelToAddProjectProblem() {
        this.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 文字改变前调用
        LogUtil.i(TAG, "s-beforeTextChanged-->" + s);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 文字改变过程中调用
        try {
            // Logging only; the re-encoded string does not affect the text being edited.
            LogUtil.i(TAG, "s-onTextChanged-->" + new String(s.toString().getBytes("utf-8"), "gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 文字改变后调用
        LogUtil.i(TAG, "s-beforeTextChanged-->" + s.toString());

    }

    /**
     * 处理热门标签刷新的结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Any message hides the loading hint; only GET_USERLABEL_SUECSS reloads hot labels
            // from UserLabelDao and redraws them.
            label_hint_text.setVisibility(View.GONE);
            if (msg.what == GET_USERLABEL_SUECSS) {
                allUserLabelBeans = userLabelDao.queryUserLabelAll();
                label_hot_use_FlowLayout.removeAllViews();
                setDataToLabelSystemFlowLayout();
                ToastUtil.show(context, R.string.refresh_ok);

            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd/onPause in onPause to bracket page and session time.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

    }
}
