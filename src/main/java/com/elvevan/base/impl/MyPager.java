/*
 * Builds the "me" tab of a pager-based screen: it inflates its own layout into the shared content
 * frame, shows the logged-in user's profile and the last sync time, and sends each row's click to
 * a screen, dialog or popup. Profile data always comes from the local user table, keyed by the
 * login phone number. When no change-set row exists for that number, the server is also asked, and
 * the page redraws once the answer is stored. The DAOs, preferences, phoneNum and user are all set
 * in initData, so every other method depends on it having run first. A sync run starts
 * UploadService and registers MyPagerReceiver, which updates the page from the stored sync flags
 * and then unregisters itself.
 */
package com.elvevan.base.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevan.activity.AboutUSActivity;
import com.elvevan.activity.LoginActiviy;
import com.elvevan.activity.SyncProjectActivity;
import com.elvevan.activity.UserInfoActivity;
import com.elvevan.base.BasePager;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.ObjectChangeSet;
import com.elvevan.domain.UserInfo;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.service.UploadService;
import com.elvevan.supervision.R;
import com.elvevan.utils.Constants;
import com.elvevan.utils.DataCleanManager;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.OperationSoftInput;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.SynUpdateTimeUtil;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Page object created with the hosting activity; BasePager supplies flContent, the title bar views
 * and mActivity used below.
 */
public class MyPager extends BasePager implements View.OnClickListener {

    private RelativeLayout bu_mypager_synchronous_data;
    private TextView my_pager_photo_album;
    private TextView my_pager_save;
    private TextView my_pager_setting;
    private TextView my_pager_about_us;
    private TextView my_pager_clean_data;
    private TextView my_pager_cancel;
    private ProgressBar my_pager_progress;
    private TextView my_pager_modification;
    private RelativeLayout my_pager_user_info;
    private TextView my_pager_user_name;
    private TextView my_pager_person_type;
    private TextView my_pager_unit_type;
    private ImageView my_pager_user_photo;
    private ImageView my_pager_user_sex;
    protected static final String TAG = "MyPager";
    private TextView bu_MyPager_SyncTime;
    /**
     * Holds the receiver registered by synchronousdata so that onReceive can unregister this exact
     * instance after handling one broadcast.
     */
    public static MyPagerReceiver myPagerReceiver;

    private AddUpdateLogDao addUpdateLogDao;
    private Activity activity;
    /**
     * Only assigned in synchronousdata; MyPagerReceiver posts to it on success, so it must be
     * created before the receiver is registered.
     */
    private Handler mHandler;
    private ProjectDao projectDao;
    private ProjectItemDao projectItemDao;
    private UserInfoDao userInfoDao;
    private SharedPreferences sharedPreferences;
    private ObjectChangeSetDao objectChangeSetDao;//存储临时信息
    private String filePath;
    /**
     * Stays null when nobody is logged in or the table has no row for the number, and
     * setDataToView then leaves every view untouched.
     */
    private UserInfo user;
    private String phoneNum;
    /**
     * Compared against user.sex in setDataToView; any other value leaves the sex icon as the
     * layout defines it.
     */
    private static final int MAN = 1;
    private static final int WOMAN = 0;
    /**
     * Matched against msg.what in the profile request callback; any other code is ignored there.
     */
    private static final int GET_USE_INFO_SUCCES = 0;
    private static final int GET_USE_INFO_FAILURE = 1;

    public MyPager(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void initData() {
        // initData can run more than once for the same pager, so the frame is emptied first, or
        // the addView at the end would stack a second copy of the page.
        flContent.removeAllViews();
        OperationSoftInput.hindeSoftInput(activity, title_search_edit_text);
        top_title_bar_rl.setVisibility(View.GONE);
        title_bar_text.setGravity(Gravity.CENTER);
        title_bar_text.setText("我");

        addUpdateLogDao = new AddUpdateLogDao(activity);
        projectDao=new ProjectDao(activity);
        projectItemDao=new ProjectItemDao(activity);
        userInfoDao=new UserInfoDao(activity);
        objectChangeSetDao = new ObjectChangeSetDao(activity);
        // The same "setting" preferences file whose project update-date keys are blanked when
        // local data is cleared.
        sharedPreferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        filePath = GlobalConsts.FILE_PATH;
        View MyPagerView = View.inflate(activity, R.layout.pager_mypager, null);

        bu_MyPager_SyncTime = (TextView) MyPagerView.findViewById(R.id.Bu_MyPager_SyncTime);
        bu_mypager_synchronous_data = (RelativeLayout) MyPagerView.findViewById(R.id.bu_mypager_synchronous_data);
        my_pager_photo_album = (TextView) MyPagerView.findViewById(R.id.my_pager_photo_album);
        my_pager_save = (TextView) MyPagerView.findViewById(R.id.my_pager_save);
        my_pager_setting = (TextView) MyPagerView.findViewById(R.id.my_pager_setting);
        my_pager_about_us = (TextView) MyPagerView.findViewById(R.id.my_pager_about_us);
        my_pager_clean_data = (TextView) MyPagerView.findViewById(R.id.my_pager_clean_data);
        my_pager_cancel = (TextView) MyPagerView.findViewById(R.id.my_pager_cancel);
        my_pager_progress = (ProgressBar) MyPagerView.findViewById(R.id.my_pager_progress);
        my_pager_user_info = (RelativeLayout) MyPagerView.findViewById(R.id.my_pager_user_info);
        my_pager_modification = (TextView) MyPagerView.findViewById(R.id.my_pager_modification);
        // The sync paths only ever reset this bar to 0, so it never shows partial progress.
        my_pager_progress.setMax(0);
        my_pager_user_name = (TextView) MyPagerView.findViewById(R.id.my_pager_user_name);
        my_pager_person_type = (TextView) MyPagerView.findViewById(R.id.my_pager_person_type);
        my_pager_unit_type = (TextView) MyPagerView.findViewById(R.id.my_pager_unit_type);
        my_pager_user_photo = (ImageView) MyPagerView.findViewById(R.id.my_pager_user_photo);
        my_pager_user_sex = (ImageView) MyPagerView.findViewById(R.id.my_pager_user_sex);

        // 首先从本地数据库获取数据显示
        phoneNum = TokenUtils.getLogin(activity);
        // A null phone number leaves user null, and the screen is drawn without profile data.
        if (phoneNum != null) {
            user = userInfoDao.getUserWithPhoneNum(phoneNum);
        }
        // 再查询同步库中获取个人信息是否发生变化
        ObjectChangeSet objectChangeSet = objectChangeSetDao.queryOne(phoneNum);
        // A change-set row for this number keeps the stored local profile as it is; the server is
        // queried only when no such row exists.
        if (objectChangeSet == null) {
            LogUtil.i(TAG,"获取用户信息----------->");
            // The Handler is built on the thread running initData, so handleMessage runs there too
            // and may update views. Both branches re-read the row from the database instead of
            // reading the message, so the page shows whatever the request left in the table.
            MyHttpUtils.getUserInfo(activity, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case GET_USE_INFO_SUCCES:
                            LogUtil.i(TAG,"获取用户信息成功--phoneNum--->" + phoneNum);
                            user = userInfoDao.getUserWithPhoneNum(phoneNum);
                            LogUtil.i(TAG,"获取用户信息成功" + user.nickName);
                            setDataToView();
                            break;
                        case GET_USE_INFO_FAILURE:
                            LogUtil.i(TAG,"获取用户信息失败---->" + (user != null ? user.nickName : null));
                            user=userInfoDao.getUserWithPhoneNum(phoneNum);
                            setDataToView();
                            break;
                    }
                }
            });
        } else {
            LogUtil.i(TAG,"同步库中用户信息不为空----->" + objectChangeSet.toString());
        }
        LogUtil.i(TAG, "获取用户信息------2-----");
        // Draws the local copy straight away; when a server request was started, its callback
        // calls setDataToView again, so the page can render twice.
        setDataToView();

        MyPagerSyncTime();

        //添加监听事件
        setLisntener();

        flContent.addView(MyPagerView);
    }

    /**
     * 初始化UI
     * 刷新UI
     */
    @Override
    public void initChangData() {
        super.initChangData();
        // Uses the phoneNum and userInfoDao from initData, so this refresh is only valid after
        // initData has run.
        user = userInfoDao.getUserWithPhoneNum(phoneNum);
        setDataToView();
    }


    /**
     * 为控件赋值
     */
    private void setDataToView() {
        // Each text field is set only when its value is present and is not the literal string
        // "(null)"; otherwise the view keeps its previous or layout text.
        if (user != null){
            //分别为其赋值
            if (user.nickName != null && !user.nickName.equals("(null)")) {
                // The name may use the display width less 160dp. For example, a 1080px-wide
                // display at density 3 leaves 1080 - 480 = 600px for the name.
                int width = DensityUtil.getDisplayWidth(activity) - DensityUtil.dip2px(activity, 160);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);//宽和高
                layoutParams.setMargins(DensityUtil.dip2px(activity, 93), DensityUtil.dip2px(activity, 18), 0, 0);//左，上，右，下

                my_pager_user_name.setText(user.nickName);
                my_pager_user_name.setMaxWidth(width);
            }

            if (user.personType != null && !user.personType.equals("(null)")) {
                my_pager_person_type.setText(user.personType);
            }

            if (user.unitType != null && !user.unitType.equals("(null)")) {
                my_pager_unit_type.setText(user.unitType);
            }

            switch (user.sex) {
                case MAN:
                    my_pager_user_sex.setImageResource(R.drawable.man);
                    break;
                case WOMAN:
                    my_pager_user_sex.setImageResource(R.drawable.woman);
                    break;
            }
            // A new loader is built on each render, with the same placeholder used while loading
            // and on failure; RGB_565 stores two bytes per pixel instead of four.
            BitmapUtils bitmapUtils = new BitmapUtils(activity);
            bitmapUtils.configDefaultLoadingImage(R.drawable.ejd_default_pic);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.ejd_default_pic);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            //判断项目图片路径是否存在
            if (user.photoURL != null) {
                // The avatar's local copy lives under filePath at the path derived from the URL.
                // If that path were "avatar/1.jpg", the file checked would be FILE_PATH +
                // "/avatar/1.jpg".
                final String path = OSSUtils.urlToOSSPath(user.photoURL);
                if (new File(filePath + "/" + path).exists()) {
                    bitmapUtils.display(my_pager_user_photo, filePath + "/" + path);
                } else {
                    //下载项目照片
                    Log.i("TAG", "项目照片本地没有");
                    // Downloads from the remote URL and saves the bitmap at that same local path,
                    // so the next render takes the local-file branch above.
                    bitmapUtils.display(my_pager_user_photo, user.photoURL, new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                            SDCardDataUtils.saveBitmapToFile(arg2, filePath + "/" + path);
                            my_pager_user_photo.setImageBitmap(arg2);
                        }

                        @Override
                        public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                            // On failure the default picture is set as the background, not as the
                            // image.
                            my_pager_user_photo.setBackgroundResource(R.drawable.ejd_default_pic);
                        }
                    });
                }
            }
        }
    }

    /**
     * Every clickable row shares this object as its listener, and onClick tells them apart by view
     * id.
     */
    private void setLisntener() {
        bu_mypager_synchronous_data.setOnClickListener(this);
        my_pager_photo_album.setOnClickListener(this);
        my_pager_save.setOnClickListener(this);
        my_pager_setting.setOnClickListener(this);
        my_pager_clean_data.setOnClickListener(this);
        my_pager_cancel.setOnClickListener(this);
        my_pager_about_us.setOnClickListener(this);
        my_pager_user_info.setOnClickListener(this);
        my_pager_modification.setOnClickListener(this);
    }

    /**
     * 设置上次同步时间
     */
    private void MyPagerSyncTime() {
        // A null value means no finished sync was recorded, and the label says so.
        String synFinishTime = SynUpdateTimeUtil.SynFinishTime(activity);
        Log.i("TAG", "synFinishTime" + synFinishTime);
        if (synFinishTime == null) {
            bu_MyPager_SyncTime.setText("从未同步过");
        } else {
            // The stored text uses the yyyyMMddHHmmssSSS pattern and is shown as month, day and
            // time, without year or milliseconds. A parse failure is caught, and the label keeps
            // its previous text.
            try {
                SimpleDateFormat oidSimple = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                Date parse2 = oidSimple.parse(synFinishTime);
                SimpleDateFormat simple = new SimpleDateFormat("MM月dd日 HH:mm:ss");
                String format = simple.format(parse2);
                if (format != null) {
                    Log.i("TAG", "sd" + format);
                    bu_MyPager_SyncTime.setText("上次同步时间:" + format);
                    bu_MyPager_SyncTime.setTextSize(12);
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The settings, album and save rows all lead to the same coming-soon toast.
        int id = v.getId();
        if (id == R.id.bu_mypager_synchronous_data) {//同步
            toSyncProject();
        } else if (id == R.id.my_pager_clean_data) {//清除数据
            cleanData();
        } else if (id == R.id.my_pager_cancel) {//注销
            cancelApp();
        } else if (id == R.id.my_pager_setting) {
            makeToast();
        } else if (id == R.id.my_pager_photo_album) {
            makeToast();
        } else if (id == R.id.my_pager_save) {
            makeToast();
        } else if (id == R.id.my_pager_about_us) {
            toAboutUs();
        } else if (id == R.id.my_pager_user_info) {
            Intent personageIntent = new Intent(activity, UserInfoActivity.class);
            activity.startActivity(personageIntent);
        } else if (id == R.id.my_pager_modification) {
            ModiFicationPassword();
        }
    }

    private void toSyncProject(){
        Intent intent=new Intent(activity, SyncProjectActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 弹窗实现
     * 修改密码
     */
    private void ModiFicationPassword() {
        // Full-screen, focusable popup with a partly transparent black backdrop; the password
        // panel inside it is the ll_mypager_modification layout.
        final View modification = View.inflate(activity, R.layout.modificationpopupwindow, null);
        final PopupWindow popupWindow = new PopupWindow(modification);
        popupWindow.setContentView(modification);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(modification, Gravity.CENTER, 0, 0);

        modification.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is the full display height in pixels.
                int h = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
                // The panel's top and bottom are read on each touch, so they reflect its current
                // layout position. Example: with top 600 and bottom 1200, an ACTION_UP at y 400
                // dismisses the popup, while one at y 800 keeps it open.
                int top = modification.findViewById(R.id.ll_mypager_modification).getTop();
                int bottom = modification.findViewById(R.id.ll_mypager_modification).getBottom();
                int y = (int) event.getY();
                Log.i("TAG", "y-----------" + y);

                Log.i("TAG", "(h-top)/2-----------" + (h - top) / 2);
                Log.i("TAG", "(h-top)/2+top-----------" + ((h - top) / 2 + top));

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap counts as inside only between the panel's top and bottom edges in
                    // the popup. An ACTION_UP above or below the panel dismisses the popup.
                    if (y < top || y > bottom) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the backdrop, so none of them reach the
                // page underneath.
                return true;
            }
        });
    }

    /**
     * 进入关于我们页面
     */
    private void toAboutUs() {
        Intent  intent=new Intent(activity, AboutUSActivity.class);
        activity.startActivity(intent);
    }

    private void makeToast() {
        ToastUtil.show(activity, "近期推出,敬请期待...");
    }

    private void cancelApp() {
        // Pending unsynced log entries only change the warning text; both dialogs log out in the
        // same way when confirmed.
        if (addUpdateLogDao.hasNotSyn(activity)) {
            showIstimerTaskIsRunning();
        } else {
            showIsCancelApp();
        }
    }

    private void showIsCancelApp(){
        View view = View.inflate(activity, R.layout.imagre_alertdialog_view, null);
        // The dialog is shown before its window is changed, because show() installs the default
        // dialog layout. Setting the content and attributes afterwards replaces that layout with
        // the custom view.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        TextView title = (TextView) view.findViewById(R.id.alert_dialog_title);
        title.setText("确定退出?");
        view.findViewById(R.id.image_dialog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.image_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared preferences before opening the login screen, so the login
                // state is removed first.
                DataCleanManager.cleanSharedPreference(mActivity);
                LoginActiviy.startLoginActivity(mActivity);
                dialog.dismiss();
            }
        });
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog takes 80% of the display width; for example, a 1080px display gives 864px.
        params.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
    }

    private void showIstimerTaskIsRunning() {
        View view = View.inflate(activity, R.layout.imagre_alertdialog_view, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        TextView title = (TextView) view.findViewById(R.id.alert_dialog_title);
        title.setText("有未同步数据,注销会丢失数据,确定注销?");
        view.findViewById(R.id.image_dialog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.image_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.cleanSharedPreference(mActivity);
                LoginActiviy.startLoginActivity(mActivity);
                dialog.dismiss();
            }
        });
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
    }

    /**
     * Second confirmation, reached from cleanData only when unsynced entries exist; confirming
     * runs the same clearing steps as the no-pending branch there.
     */
    private void showIshasNotSyn() {
        View view = View.inflate(activity, R.layout.imagre_alertdialog_view, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        TextView title = (TextView) view.findViewById(R.id.alert_dialog_title);
        title.setText("有未同步数据,清除会丢失数据,确定清除?");
        view.findViewById(R.id.image_dialog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.image_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project DAOs close their databases before the database files are deleted, so
                // no open handle is left on a removed file.
                closeAllDatabase();
                DataCleanManager.cleanInternalCache(activity);
                DataCleanManager.cleanDatabases(activity);
                // Blanks the stored project and project-item update dates, so they no longer
                // describe data that was just deleted.
                sharedPreferences.edit().putString("projectUpdateDate", "").commit();
                sharedPreferences.edit().putString("projectItemUpdateDate", "").commit();
                DataCleanManager.cleanFiles(activity);
                ToastUtil.show(activity, "清除数据成功");
                dialog.dismiss();
            }
        });
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
    }

    /**
     * The first dialog asks for confirmation. On OK, any unsynced entries lead to the second
     * warning dialog; otherwise caches, databases, the two update dates and files are cleared at
     * once.
     */
    private void cleanData() {
            new ShowAlertDialog(mActivity, "确认清除数据吗？", 0)
                    .setOnShowAlertDialogListener(new OnShowAlertDialogListener() {
                        @Override
                        public void dialogOK() {
                            if (addUpdateLogDao.hasNotSyn(activity)) {
                                showIshasNotSyn();
                            } else {
                                closeAllDatabase();
                                DataCleanManager.cleanInternalCache(activity);
                                DataCleanManager.cleanDatabases(activity);
                                sharedPreferences.edit().putString("projectUpdateDate", "").commit();
                                sharedPreferences.edit().putString("projectItemUpdateDate", "").commit();
                                DataCleanManager.cleanFiles(activity);
                                ToastUtil.show(activity, "清除数据成功");
                            }
                        }
                        @Override
                        public void dialogBack() {
                        }
                    });
    }

    /**
     * 同步数据
     */
    private void synchronousdata() {
        //设置按钮不可点
        bu_mypager_synchronous_data.setEnabled(false);
        bu_MyPager_SyncTime.setText("正在同步...");
        // Any message re-zeroes the progress bar and shows the success toast; msg.what is not
        // checked.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                my_pager_progress.setProgress(0);
                ToastUtil.show(activity, "同步成功");
            }
        };

        // The upload runs in UploadService, which reports back through the broadcast action
        // registered next.
        Intent MyServiceIntent = new Intent(activity, UploadService.class);
        activity.startService(MyServiceIntent);

        myPagerReceiver = new MyPagerReceiver();

        // Registered with the activity context, and unregistered by the receiver itself after its
        // first matching broadcast.
        activity.registerReceiver(myPagerReceiver, new IntentFilter(Constants.ACTION_SEND_ADD_FRIEND_INFO));
    }


    /**
     * 关闭所有的数据库操作
     */
    public void closeAllDatabase() {
        projectDao.closeDataBase();
        projectItemDao.closeDataBase();
    }

    /**
     * Reads two flags that the sync stored, instead of reading data from the intent. Success is
     * checked first, then a lost token, and anything else counts as a failure.
     */
    class MyPagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_SEND_ADD_FRIEND_INFO)) {
                boolean lastState = SynUpdateTimeUtil.getLastSynState(context);
                boolean tokenISlose = SynUpdateTimeUtil.getTokenIsLose(context);
                if (lastState) {
                    // Routes the success toast and bar reset through mHandler, which
                    // synchronousdata must have created.
                    mHandler.sendEmptyMessage(0);
                    bu_mypager_synchronous_data.setEnabled(true);
                } else if (tokenISlose) {
                    // Confirming drops the stored token and opens the login screen. Declining ends
                    // the whole process.
                    new ShowAlertDialog(activity, "账号被迫下线，是否重新登录？", 1)
                            .setOnShowAlertDialogListener(new OnShowAlertDialogListener() {
                        @Override
                        public void dialogOK() {
                            TokenUtils.removeToken(activity);
                            LoginActiviy.startLoginActivity(activity);
                        }

                        @Override
                        public void dialogBack() {
                            // 杀死该应用程序进程
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                } else {
                    ToastUtil.show(context, "同步失败");
                    my_pager_progress.setProgress(0);
                    bu_mypager_synchronous_data.setEnabled(true);
                }
                // Runs after every outcome, so the label replaces the "syncing" text with the
                // latest recorded finish time.
                MyPagerSyncTime();

                // Unregisters the instance stored in the static field, which is the one
                // synchronousdata registered.
                activity.unregisterReceiver(myPagerReceiver);
            }
        }
    }


}
