/*
 * Drives a two-step sign-up screen: request an SMS verification code for a phone number, then
 * register and immediately log in with the same credentials. getVerificationCode posts the phone
 * number, starts the 60-second TimeCount on success and hands the returned Data string to handler.
 * setJudge runs the three verification methods and the agreement check, posts the registration
 * JSON, and on success calls userLogin. userLogin posts a login request, saves account state to
 * the "setting" preferences and the UserInfoDao, fetches user labels on a background thread, then
 * opens MainActivity and finishes. The next-step button is disabled while a registration request
 * is in flight and re-enabled on each failure path shown.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.ErrorBean;
import com.elvevan.domain.LogineEntity;
import com.elvevan.domain.ProblemRegister;
import com.elvevan.domain.UserInfo;
import com.elvevan.supervision.R;
import com.elvevan.utils.EditTextLengthFilter;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.GsonUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.NetworkUtil;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private static final String tag = "RegisterActivity";

    private Context context;

    private ImageView title_login;

    private Button tv_next_step;

    private EditText phone_num;

    private LinearLayout register_login_hint;

    private EditText confirm_code;

    private EditText et_register_password;

    private EditText et_register_password_affirm;

    private TextView tv_register_login;

    private TextView tv_register_user_agreement;

    // 定义时间和时间单位
    private TimeCount time;

    // 验证按钮
    private Button verification_code;

    /**
     * Filled by handler with the Data string carried in a successful verification-code response.
     */
    private String datayard;

    private String verify_code = "";

    private String phone_num_name;

    private String et_register_password_name;

    private String et_register_password_affirm_name;

    private SharedPreferences setting;

    private UserInfoDao userInfoDao;

    /**
     * Holds the text last read from confirm_code by getVerificationCode or verificationPhoneNum;
     * userLogin saves it to SD card storage when it is non-null.
     */
    private String mobile;

    private ProblemRegister mProblemRegister;

    /**
     * Its checked state is the service-agreement condition that setJudge requires before sending
     * the registration request.
     */
    private CheckBox iv_location1;

    private CharSequence temp;

    int result;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        context = this;
        // The timer is built after init wires the click listeners but before onCreate returns, so
        // no click can reach getVerificationCode's time.start() while time is still null; 60000 ms
        // total with a 1000 ms interval gives one tick per second for a minute.
        init();
        // 初始化时间对象，TimeCount定时更改按钮状态
        time = new TimeCount(60000, 1000);
    }

    /**
     * 初始化
     */
    private void init() {

        NetworkUtil.checkNetworkState(this);
        register_login_hint = (LinearLayout) findViewById(R.id.register_login_hint_text);
        verification_code = (Button) findViewById(R.id.bt_register_gain);
        phone_num = (EditText) findViewById(R.id.et_register);
        // phone_num (view et_register) is capped at 4 characters and is where verificationCode
        // reads the verification code, matching its exact-length-4 rule.
        setEditTextLengListern(phone_num, 4);
        confirm_code = (EditText) findViewById(R.id.et_register_verification);
        // confirm_code (view et_register_verification) is capped at 11 characters and is the field
        // both getVerificationCode and verificationPhoneNum read the phone number from.
        setEditTextLengListern(confirm_code, 11);
        et_register_password = (EditText) findViewById(R.id.et_register_password);
        setEditTextLengListern(et_register_password, 12);
        et_register_password_affirm = (EditText) findViewById(R.id.et_register_password_affirm);
        setEditTextLengListern(et_register_password_affirm, 12);
        tv_register_user_agreement = (TextView) findViewById(R.id.tv_register_user_agreement);
        // OR-ing the underline flag into the current flags keeps whatever paint flags are already
        // set and only adds underlining.
        tv_register_user_agreement.getPaint().setFlags(tv_register_user_agreement.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_register_login = (TextView) findViewById(R.id.tv_register_login);
        tv_register_login.getPaint().setFlags(tv_register_login.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        title_login = (ImageView) findViewById(R.id.title_login);
        tv_next_step = (Button) findViewById(R.id.tv_next_step);
        iv_location1 = (CheckBox) findViewById(R.id.iv_location1);
        // Puts the cursor in confirm_code, the phone-number field, since that is filled first.
        confirm_code.requestFocus(); // 获取焦点

        setListener();
    }

    /**
     * 监听EditText输入长度
     *
     * @param nMax 最大长度
     */
    private void setEditTextLengListern(final EditText editText, final int nMax) {
        // The filter calls back when input would pass nMax; the view id picks the message, "只能是"
        // for the two fixed-length fields and "最多支持" for the passwords, so the phone field shows
        // "只能是11位" and the code field "只能是4位".
        editText.setFilters(new InputFilter[]{new EditTextLengthFilter(new EditTextLengthFilter.EditTextLengthListern() {
            @Override
            public void onEditTextLengthOverrun() {

                int i = editText.getId();
                if (i == R.id.et_register) {
                    ToastUtil.show(getApplicationContext(), "只能是" + nMax + "位");

                } else if (i == R.id.et_register_verification) {
                    ToastUtil.show(getApplicationContext(), "只能是" + nMax + "位");

                } else if (i == R.id.et_register_password) {
                    ToastUtil.show(getApplicationContext(), "最多支持" + nMax + "位");

                } else if (i == R.id.et_register_password_affirm) {
                    ToastUtil.show(getApplicationContext(), "最多支持" + nMax + "位");

                }
            }
        }, nMax)});
    }

    private void setListener() {
        // Only these four views are routed to onClick; each branch there is chosen by view id.
        title_login.setOnClickListener(this);
        verification_code.setOnClickListener(this);

        tv_register_login.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_register_gain) {
            // 获取验证码
            getVerificationCode();

        } else if (i == R.id.tv_register_login) {
            // 去登陆
            finish();

        } else if (i == R.id.title_login) {
            // 左上角返回按钮
            finish();
        } else if (i == R.id.tv_next_step) {
            // 下一步
            setJudge();

        } else if (i == R.id.iv_location1) {
            // 同意服务条款
            setlocation();
        }
    }

    /**
     * 同意服务条款
     */
    private void setlocation() {

    }

    /**
     * 判断并上传数据
     */
    private void setJudge() {

        try {

            // 将传去网络的Button设置为不可点击状态
            tv_next_step.setClickable(false);

            // All three validators run before any result is checked, and each shows its own toast
            // on failure, so one tap with an empty phone and mismatched passwords can raise
            // several messages.
            String verificationPhoneNum = verificationPhoneNum();
            String verificationCode = verificationCode();
            String verificationPassword = verificationPassword();
            // Every rejected case re-enables the button that was disabled above, so the user can
            // correct input and tap again.
            if (verificationPhoneNum == null) {
                tv_next_step.setClickable(true);

            } else if (verificationCode == null) {
                tv_next_step.setClickable(true);

            } else if (verificationPassword == null) {
                tv_next_step.setClickable(true);

            } else if (!iv_location1.isChecked()) {
                ToastUtil.show(this, "请同意服务条款");
                tv_next_step.setClickable(true);

            } else {
                // 创建HttpUtils
                HttpUtils mHttpUtils = new HttpUtils();
                // 创建参数对象
                RequestParams mParams = new RequestParams();

                // Request body carries the validated phone, code and password plus empty nickName
                // and pictureURL strings.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", verificationPhoneNum);
                jsonObject.put("verificationCode", verificationCode);
                jsonObject.put("password", verificationPassword);
                jsonObject.put("nickName", "");
                jsonObject.put("pictureURL", "");
                // 放置提交参数
                mParams.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
                // 日志中不输出密码
                JSONObject logObject = new JSONObject(jsonObject.toString());
                // The log copy is rebuilt by parsing the serialized text, so removing the password
                // here leaves the already-built request body untouched.
                logObject.remove("password");
                LogUtil.i(tag, "RegisterActivity---->" + logObject.toString());

                // POSTs the JSON to the registration URL; the callbacks decide whether the button
                // comes back and whether login follows.
                mHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_REGISTER_POST, mParams, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // 失败时恢复为可点击状态
                        tv_next_step.setClickable(true);
                        System.out.println("login---error--" + arg1 + "-------" + arg0);
                        // Picks between a no-network message and a server-failure message by
                        // checking connectivity at the time of failure.
                        boolean networkAvailable = NetWorkIsConnect.isNetworkAvailable(getApplicationContext());
                        if (!networkAvailable) {
                            ToastUtil.show(context, "哎呀.断网了!");
                        } else {
                            ToastUtil.show(context, "连接服务器失败!");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        LogUtil.i(tag, arg0.result);

                        // 结果的Json
                        String result = arg0.result;
                        if (result != null) {
                            // 创建Gson
                            Gson gson = new Gson();
                            // Result is compared with the string "true", not a boolean; any other
                            // value counts as a rejected registration.
                            ErrorBean errorBean = gson.fromJson(result, ErrorBean.class);

                            if (errorBean.Result.equals("true")) {
                                // 注册成功，则进行登录
                                userLogin(verificationPhoneNum, verificationPassword);
                                ToastUtil.show(context, "注册成功");
                                register_login_hint.setVisibility(View.VISIBLE);
                            } else {
                                // A rejected registration re-enables the button; the server's
                                // Error text is shown only when present.
                                tv_next_step.setClickable(true);

                                if (errorBean.Error != null) {
                                    ToastUtil.show(context, errorBean.Error);
                                }


                            }
                        }
                    }
                });
            }
        } catch (Throwable t) {
            LogUtil.i(tag, "上传用户信息出错了");
        }

    }

    /**
     * 注册完后登录
     */
    protected void userLogin(final String phoneNum, final String password) {

        try {
            // Mode 0 is Context.MODE_PRIVATE; the preferences are opened here so the success
            // callback can write account state.
            setting = getSharedPreferences("setting", 0);

            // 创建HttpUtils
            HttpUtils mHttpUtils = new HttpUtils();

            // 创建参数对象
            RequestParams mParams = new RequestParams();

            // If building the body throws, the stack trace is printed and the request is still
            // sent with whatever body was set.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", phoneNum);
                jsonObject.put("password", password);
                // Besides credentials, the login body reports the platform, the app version
                // constant and the device model.
                jsonObject.put("appOperatingSystem", "Android");
                jsonObject.put("appVersion", GlobalConsts.APP_VERSION);
                jsonObject.put("appMobileModel", Build.MODEL);
                mParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
                // 日志中不输出密码
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("password");
                LogUtil.i(tag, logObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 发送请求
            mHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_LOGINCOMPLEX_POST, mParams, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    System.out.println("login---error--" + arg1 + "-------" + arg0);
                    boolean networkAvailable = NetWorkIsConnect.isNetworkAvailable(getApplicationContext());
                    if (!networkAvailable) {
                        ToastUtil.show(context, "哎呀.断网了!");
                    } else {
                        ToastUtil.show(context, "连接服务器失败!");
                    }
                    // Hides the post-registration hint so the screen returns to its normal state
                    // after a failed login.
                    register_login_hint.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {

                    // 返回结果含token，不写入日志
                    Log.i("TAG", "------------------------登录");

                    // 返回数据的Json
                    String result = arg0.result;

                    try {
                        // A body that cannot be parsed, or a null Result, throws into the catch
                        // below, which retries the body as an ErrorBean.
                        LogineEntity entity = GsonUtils.jsonToBean(result, LogineEntity.class);

                        if (entity.Result.equals("true")) {
                            // 登陆成功

                            // 获取登录限制详情
                            UserInfo data = entity.Data;

                            SharedPreferences.Editor edit = setting.edit();

                            // 保存账号；不保存明文密码，WelcomeActivity只看这一项是否存在
                            edit.putString("mobile", phoneNum).commit();
                            edit.putString("password", "").commit();
                            // Each put is followed by its own commit, so every value is written
                            // synchronously before the next.
                            edit.putBoolean("isresult", true).commit();

                            // Empty strings clear the stored project update timestamps;
                            // projectUpdateDate is written empty twice with the same value.
                            edit.putString("projectItemUpdateDate", "").commit();
                            edit.putString("projectUpdateDate", "").commit();
                            // Marks the stored token as valid after a fresh login.
                            edit.putBoolean("tokenIsLose", false).commit();

                            //重置用户信息更新时间，更新用户信息
                            edit.putString("projectUpdateDate", "").commit();

                            if (data != null) {

                                userInfoDao = new UserInfoDao(context);

                                // The phoneNum on the server's UserInfo is replaced with
                                // TokenUtils.getLogin's value before the row is inserted.
                                data.phoneNum = TokenUtils.getLogin(getApplicationContext());

                                edit.putString("userID", data.userID).commit();
                                userInfoDao.insert(data);

                                // The login token is stored under the preference key "data".
                                edit.putString("data", data.token).commit();

                                // 联网获取用户标签信息包括项目类型和问题类型
                                new Thread() {
                                    // Both label requests, types 0 and 1, run one after the other
                                    // on a single background thread so the UI can continue to
                                    // MainActivity.
                                    public void run() {
                                        MyHttpUtils.getUserLabelFromNet(context, 0, null);
                                        MyHttpUtils.getUserLabelFromNet(context, 1, null);
                                    }
                                }.start();

                            }
                            LogUtil.i(tag, data + "--------------------data");

                            try {
                                // Uses the mobile field last filled from confirm_code, not the
                                // phoneNum parameter; nothing is saved when it is null.
                                if (mobile != null) {
                                    SDCardDataUtils.saveData(context, mobile, "files");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // OSS configuration is set up before the main screen starts.
                            OSSUtils.initOSSConfig();

                            // 进入主页面
                            final Intent intent = new Intent(context, MainActivity.class);
                            // MainActivity is started and this screen is finished below, so Back
                            // from the main screen does not return to registration.
                            RegisterActivity.this.startActivity(intent);
                            RegisterActivity.this.overridePendingTransition(R.anim.main_exit, R.anim.login_enter);

                            // 如果版本号大于等于5
                            if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
                                // On API level 5 and above a second transition call is made with
                                // the two animations in the opposite order.
                                RegisterActivity.this.overridePendingTransition(R.anim.login_enter, R.anim.main_exit);
                            }
                            register_login_hint.setVisibility(View.GONE);
                            finish();

                        } else {
                            System.out.println((String) arg0.result + "--------->login");
                            // A parsed response whose Result is not "true" is reported as wrong
                            // credentials.
                            ToastUtil.show(context, "账号或密码错误");
                            System.out.println(entity.Error + "--------------");
                        }
                    } catch (Throwable t) {
                        LogUtil.i(tag, "登录出错了");
                        // Fallback when the login response can't be handled as LogineEntity: an
                        // ErrorBean with Result "false" gives the credentials message, and if that
                        // parse fails too a generic failure is shown and the hint hidden.
                        try {
                            System.out.println((String) arg0.result + "--------->login");
                            ErrorBean errorBean = GsonUtils.jsonToBean(result, ErrorBean.class);
                            if (errorBean.Result.equals("false")) {
                                ToastUtil.show(context, "账号或密码错误");
                            }
                        } catch (Exception e) {
                            ToastUtil.show(context, "登录失败!");
                            register_login_hint.setVisibility(View.GONE);
                        }
                    }

                }
            });
        } catch (Throwable t) {
            LogUtil.i(tag, "注册的登陆出错了");
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        try {
            // The phone number comes from confirm_code, the 11-character field.
            mobile = confirm_code.getText().toString();


            // Checks run in order: empty, shorter than sum (11), then non-numeric; e.g. "1380013"
            // has 7 characters and fails the length check, and longer input cannot be typed
            // because of the 11-character filter.
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.show(this, "手机号码不能为空");

            } else if (mobile.length() < sum) {

                ToastUtil.show(this, "手机号码格式不正确");

            } else {

                boolean cisNumeric = com.elvevan.utils.TextUtils.isNumeric(mobile);


                if (!cisNumeric) {
                    ToastUtil.show(this, "手机号码格式不正确");
                } else {

                    // 创建HttpUtils
                    HttpUtils registerHttpUtils = new HttpUtils();

                    // 创建参数对象
                    RequestParams register = new RequestParams();

                    try {
                        // The body is built by string concatenation with single quotes, e.g.
                        // {'mobile':'13800138000'}.
                        register.setBodyEntity(new StringEntity("{'mobile':'" + mobile + "'}", "UTF-8"));
                        Log.i("TAG", register + "register");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 发送请求
                    registerHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_RVERIFICATION_POST, register, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Log.i("TAG", arg1 + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
                            ToastUtil.show(context, "获取验证码失败!");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                Log.i("TAG", (String) arg0.result + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
                                mProblemRegister = GsonUtils.jsonToBean(arg0.result, ProblemRegister.class);

                                // Only a "true" Result starts the 60-second countdown and forwards
                                // Data to handler; otherwise the server's Error is shown.
                                if (mProblemRegister.Result.equals("true")) {
                                    time.start();

                                    final String datayard = mProblemRegister.Data;
                                    Log.i("TAG", "datayard" + datayard);
                                    Message m = handler.obtainMessage();
                                    // The message uses STATUS_SUCCESS (1) as its what and stores
                                    // Data under the key "4", which is exactly what
                                    // handleMessage's case 1 reads back.
                                    m.what = STATUS_SUCCESS;
                                    // 存放数据
                                    Bundle bundle = new Bundle();
                                    bundle.putString("4", datayard);
                                    m.setData(bundle);
                                    // 发送信息
                                    handler.sendMessage(m);

                                } else {
                                    ToastUtil.show(getApplicationContext(), mProblemRegister.Error);
                                }

                            } catch (Throwable e) {
                                LogUtil.i(tag, e.getMessage());
                            }

                        }
                    });
                }
            }
        } catch (Throwable t) {
            // Any throwable while validating or sending is logged and reported as a failed code
            // request.
            LogUtil.i(tag, t.getMessage());
            ToastUtil.show(context, "获取验证码失败!");
        }
    }

    /**
     * Created during field initialization with the no-argument constructor, so it binds to the
     * looper of the thread constructing the activity, the main thread; the success toast is shown
     * for every message, before the switch on what.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            ToastUtil.show(RegisterActivity.this, "获取成功");
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    datayard = bundle.getString("4");

                    Log.i("TAG", "datayard" + datayard);
                    break;
            }

        }
    };


    // 返回成功标示
    public static final int STATUS_SUCCESS = 1;

    /**
     * Page start and session resume are reported to Umeng here and paired with the matching end
     * calls in onPause.
     */
    public void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart("RegisterActivity");
        // 统计时长
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops further onTick and onFinish calls from touching the
        // button after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

// -----------------------------------------------验证方法--------------------------------------------

    int num = 11;

    /**
     * 手机号验证
     *
     * @return 合法的手机号，不合法时为null
     */
    public String verificationPhoneNum() {
        // Applies the same empty, length and numeric rules as getVerificationCode and also updates
        // the mobile field; returns the phone text only when all pass, otherwise null after a
        // toast.
        String phoneNum = null;
        mobile = confirm_code.getText().toString();


        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, "手机号码不能为空");

        } else if (mobile.length() < sum) {

            ToastUtil.show(this, "手机号码格式不正确");

        } else {

            boolean cisNumeric = com.elvevan.utils.TextUtils.isNumeric(mobile);

            if (!cisNumeric) {
                ToastUtil.show(this, "手机号码格式不正确");
            } else {
                phoneNum = mobile;
            }
        }

        return phoneNum;
    }


    /**
     * 验证码判空
     *
     * @return 合法的验证码，不合法时为null
     */
    public String verificationCode() {
        // The verification code is read from phone_num and must be exactly 4 characters; "123"
        // fails with a format toast, and a fifth character cannot be typed because of the filter.
        String code = phone_num.getText().toString();

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "验证码不能为空");
            code = null;
        } else if (code.length() < 4 || code.length() > 4) {
            ToastUtil.show(this, "验证码格式不正确");
            code = null;
        }

        return code;
    }


    /**
     * Minimum phone-number length used by getVerificationCode and verificationPhoneNum.
     */
    int sum = 11;

    /**
     * 密码的验证
     *
     * @return 合法的密码，不合法时为null
     */
    public String verificationPassword() {
        // These locals share names with fields, so the fields are not updated here.
        String et_register_password_name = et_register_password.getText().toString();
        String et_register_password_affirm_name = et_register_password_affirm.getText().toString();
        // Returns the first password only when both fields are non-empty and equal; there is no
        // minimum length, so "1" and "1" passes.
        if (TextUtils.isEmpty(et_register_password_name) || TextUtils.isEmpty(et_register_password_affirm_name)) {
            ToastUtil.show(this, "密码不能为空");
            et_register_password_name = null;
        } else if (!et_register_password_name.equals(et_register_password_affirm_name)) {
            ToastUtil.show(this, "两次密码不一致");
            et_register_password_name = null;
        }
        return et_register_password_name;
    }

    /**
     * Countdown that locks the get-code button after a successful request and re-enables it when
     * the time runs out.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and
         *                          {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            verification_code.setText("重新获取");
            // Makes the button clickable again and restores its normal background so another code
            // can be requested.
            verification_code.setClickable(true);
            verification_code.setBackgroundResource(R.drawable.button_register_name);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and shows whole seconds left; integer division
            // drops the fraction, so 42700 ms displays "42s后重新获取".
            verification_code.setClickable(false);
            // 计时过程显示
            verification_code.setText(millisUntilFinished / 1000 + "s后重新获取");
            verification_code.setBackgroundResource(R.drawable.button_register);
        }
    }

}
