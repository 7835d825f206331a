/*
 * Splash screen that checks for an app update and then sends the user to login or to the main
 * screen. FileUtils receives the handler at creation, and a message with what 108 starts upDateApp
 * and hides the progress views. Update statuses 1 to 3, an ignored version, and dialog buttons 5
 * to 7 each lead to toContent. toContent waits one second off the UI thread, then reads saved
 * credentials and opens LoginActiviy if any is missing, or MainActivity otherwise, finishing this
 * activity. If FileUtils.isSuccess is false, the progress views are shown again and nothing
 * navigates.
 */
package com.selviza.esupervision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvevan.R;
import com.elvevan.activity.LoginActiviy;
import com.elvevan.activity.MainActivity;
import com.elvevan.utils.FileUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.OSSUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * @class 类名: WelcomeActivity
 * @description 描述:
 */
public class WelcomeActivity extends Activity {

    // debug
    private static final String TAG = "WelcomeActivity";
    // 是否升级app
    private boolean isUpdataApp = false;
    // context
    private Context mContext;
    // progressBar
    private ProgressBar progressBar;
    // textView
    private TextView textView;
    // handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 108) {
                upDateApp();
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Assigned inside toContent's UI-thread runnable and null until then.
     */
    SharedPreferences setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the window option
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // context
        mContext = WelcomeActivity.this;
        // set contentView
        setContentView(R.layout.welcome);

        // init the variable
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.textView);
        // handleMessage reacts only to what 108, and toContent later reads the static
        // FileUtils.isSuccess flag.
        new FileUtils(mContext, handler);

    }

    /**
     * @return void
     * @Title: toContent
     * @Description: 判断帐号密码是否为空
     */
    private void toContent() {

        // Navigation starts only when FileUtils.isSuccess is set. Otherwise the progress bar and
        // text reappear and the screen stays.
        if (FileUtils.isSuccess) {
            Thread toGuide = new Thread() {
                @Override
                public void run() {
                    try {
                        // The one-second sleep keeps the splash visible and runs on a separate
                        // thread so the UI thread is not blocked.
                        Thread.sleep(1000);
                        // The preference reads, startActivity and finish are moved back onto the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 获取SharedPreferences对象
                                setting = getSharedPreferences("setting",
                                        WelcomeActivity.MODE_PRIVATE);
                                // 取出数据
                                final String mobile = setting.getString("mobile",
                                        null);
                                final String password = setting.getString("password",
                                        null);
                                final String data = setting.getString("data",
                                        null);
                                final String userId = setting.getString("userID",
                                        null);

                                // Mobile, password, data and userID must all be stored to skip
                                // login, and any single null sends the user to LoginActiviy.
                                if (password == null || mobile == null || data == null || userId == null) {
                                    Intent mainIntent = new Intent(WelcomeActivity.this, LoginActiviy.class);

                                    WelcomeActivity.this.startActivity(mainIntent);
                                    WelcomeActivity.this.finish();


                                } else {
                                    Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                                    // OSS configuration is set up only on the logged-in path,
                                    // before MainActivity starts.
                                    OSSUtils.initOSSConfig();
                                    WelcomeActivity.this.startActivity(mainIntent);
                                    // Build.VERSION.SDK is the API level as a string. The custom
                                    // animation must be set after startActivity and before finish
                                    // to apply to this transition.
                                    if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
                                        overridePendingTransition(
                                                R.anim.login_enter,
                                                R.anim.main_exit);
                                    }
                                    WelcomeActivity.this.finish();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            };
            toGuide.start();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测app是否需要更新
     *
     * @Title: upDateApp
     * @return: void
     */
    private void upDateApp() {
        // 是否手动决定自动更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // 添加监听方法
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            // An ignored version goes straight to toContent before the status is examined. With a
            // null updateInfo, the ignore check is skipped.
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {


                if (updateInfo != null) {
                    Boolean isIgnore = UmengUpdateAgent.isIgnore(mContext, updateInfo);
                    if (isIgnore) {
                        toContent();
                        return;
                    }
                }

                // Statuses other than 0 to 3 match no case, so this callback then starts no
                // navigation.
                switch (updateStatus) {
                    case 0: // has update
                        // Auto popup is off, so the dialog is shown here explicitly, and
                        // navigation then waits for a dialog button.
                        isUpdataApp = true;
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        // 更新日志
                        LogUtil.i(TAG, "upDateApp--updateLog-->" + updateInfo.updateLog);
                        // data包的 size
                        LogUtil.i(TAG, "upDateApp--size-->" + updateInfo.size);
                        // 版本名称
                        LogUtil.i(TAG, "upDateApp--version-->" + updateInfo.version);
                        LogUtil.i(TAG, "upDateApp--origin-->" + updateInfo.origin);
                        LogUtil.i(TAG, "upDateApp--delta-->" + updateInfo.delta);
                        // 指定增量更新协议版本号，保持向老版本兼容
                        LogUtil.i(TAG, "upDateApp--proto_ver-->" + updateInfo.proto_ver);
                        // apk大小
                        LogUtil.i(TAG, "upDateApp--target_size-->" + updateInfo.target_size);
                        break;
                    case 1: // has no update
                        toContent();
                        break;
                    case 2: // none wifi
                        toContent();
                        break;
                    case 3: // time out
                        toContent();
                        break;

                }
            }
        });
        // 开始更新流程
        UmengUpdateAgent.update(this);

        // 监听 添加点击事件
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

            // Buttons 5, 6 and 7 all continue to toContent, while any other status does nothing.
            @Override
            public void onClick(int status) {
                // 更新、忽略、以后再说都进入下一步
                switch (status) {
                    case 5:
                        toContent();
                        break;
                    case 6:
                        toContent();
                        break;
                    case 7:
                        toContent();
                        break;
                }
            }
        });
    }


    /******
     * @return void
     * @desc
     * @description 统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time this screen is visible under
        // the name SplashScreen, alongside the session calls.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    /******
     * @return void
     * @desc
     * @description 统计
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * @param @param  keyCode
     * @param @param  event
     * @param @return boolean
     * @return boolean
     * @throws
     * @Title: onKeyDown
     * @Description: 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the initial Back press instead of passing it on, while repeats
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
