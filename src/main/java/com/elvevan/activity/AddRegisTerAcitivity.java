/*
 * Registers a new account and lets the user choose an avatar source. On submit, the mobile number,
 * verification code and password saved earlier in the "getVerificationCode" preferences are joined
 * with the typed nickname into a JSON-style body and posted asynchronously to the registration
 * URL. The reply is parsed into an ErrorBean, which decides between finishing the screen and
 * showing the server's error text. The avatar button opens a bottom popup that launches either the
 * camera or an image picker for a result, and onResume/onPause report page visits to the analytics
 * agent.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvevan.domain.ErrorBean;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.ToastUtil;
import com.elvevan.view.LabelPicPopupWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.http.entity.StringEntity;

/**
 * 注册类
 */
public class AddRegisTerAcitivity extends Activity implements View.OnClickListener {
    /**
     * 标签PopupWindow的实例
     */
    private LabelPicPopupWindow menuWindow;

    /**
     * startActivityForResult 使用的请求码
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request codes passed to startActivityForResult, so each returned result can be matched to
     * its source: the camera uses 1 and the gallery picker uses IMAGE_REQUEST_CODE (0).
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;

    /**
     * Assigned in init and read only when the register button is pressed, so its text is whatever
     * is typed at that moment.
     */
    private EditText ed_register_nickname;
    // 保存的图片的名称
    private static String SAVE_AVATORNAME;


    /**
     * setContentView must run before init, because init looks up its views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_add_register);

        //初始化控件
        init();
    }

    /**
     * Routes the back icon, the avatar image and the register button to this activity's onClick,
     * which tells them apart by view id.
     */
    private void init() {
        ImageView title_supplement = (ImageView) findViewById(R.id.title_supplement);
        title_supplement.setOnClickListener(this);
        ImageView iv_portrait_name = (ImageView) findViewById(R.id.iv_portrait_name);
        iv_portrait_name.setOnClickListener(this);
        ed_register_nickname = (EditText) findViewById(R.id.ed_register_nickname);
        Button bt_enter_login = (Button) findViewById(R.id.bt_enter_login);
        bt_enter_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
       //点击事件
        switch (v.getId()) {
            case R.id.title_supplement:
                finish();//销毁当前的Activity
                break;
            //头像点击事件
            case R.id.iv_portrait_name:
                showOptionsDialog();
                break;
            case R.id.bt_enter_login:
                //完成注册的点击事件
                AccomPlishRegisteer();
                break;
        }
    }

    /**
     * Builds and sends the registration request, and reacts to the server reply in the callbacks.
     */
    private void AccomPlishRegisteer() {
        SharedPreferences getinditifysp = getSharedPreferences("getVerificationCode", Context.MODE_PRIVATE);
        String phone_num_name = getinditifysp.getString("mobile", null);
        // The value stored under the key "phone_num_name" is what is sent as verificationCode.
        String ed_register_register_vcode_name = getinditifysp.getString("phone_num_name", null);
        String et_register_password_name = getinditifysp.getString("et_register_password_name", null);

        String nickName = ed_register_nickname.getText().toString();

        Log.i("TAG", "mobile" + phone_num_name);

        HttpUtils registerHttpUtils = new HttpUtils();
        RequestParams registerRequestParams = new RequestParams();


        // Java string concatenation turns an absent preference (null) into the text null; for
        // example, nickname Ann with no stored mobile gives
        // 'mobile':'null',…,'nickName':'Ann','pictureURL':''}. If building the entity throws, only
        // a stack trace is printed and the POST below is still sent without this body.
        try {
            registerRequestParams.setBodyEntity(
                    new StringEntity("{'mobile':'" + phone_num_name + "','verificationCode':'" +
                            ed_register_register_vcode_name + "','password':'" +
                            et_register_password_name + "','nickName':'" + nickName + "','pictureURL':" + "''}", "UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The send is asynchronous, so this method returns at once and the outcome is handled only
        // in the callbacks.
        registerHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_REGISTER_POST, registerRequestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String arg0) {
                Log.i("TAG", arg0 + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
                ToastUtil.show(AddRegisTerAcitivity.this, "连接服务器失败!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("TAG", arg0.result + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
                // Result is compared as the string "true"; when it is not "true" and Error is
                // null, no message is shown at all.
                ErrorBean errorBean = new Gson().fromJson(arg0.result, ErrorBean.class);
                if ("true".equals(errorBean.Result)) {
                    ToastUtil.show(AddRegisTerAcitivity.this, "注册成功");
                    finish();
                } else if (errorBean.Error != null) {
                    ToastUtil.show(AddRegisTerAcitivity.this, errorBean.Error);
                }
            }
        });

    }

    /**
     * Anchors the popup at the bottom centre of the layout's root view; its item clicks go to
     * itemsOnClick.
     */
    private void showOptionsDialog() {
        menuWindow = new LabelPicPopupWindow(this, itemsOnClick);
        menuWindow.showAtLocation((View) findViewById(R.id.project_root_ll_name),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismisses the popup before starting either chooser, so it does not stay on screen behind the
     * launched activity.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                // The camera writes the photo to a file named SAVE_AVATORNAME at the external
                // storage root, passed through EXTRA_OUTPUT.
                case R.id.btn_take_photo1:
                        //保存的图片名称
                        SAVE_AVATORNAME = DateFormart.getPhotoName() + ".png";
                        //设置意图，给启动相机
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        //设置照片保存在外部存储根目录下的文件路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), SAVE_AVATORNAME)));
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);

                    break;
                case R.id.btn_pick_photo1:
                    SAVE_AVATORNAME = DateFormart.getPhotoName() + ".png";
                    //从相册中选择
                    Intent intent2 = new Intent();
                    intent2.setType("image/*");
                    //选择图片
                    intent2.setAction(Intent.ACTION_GET_CONTENT);

                    //接收结果，使用startActivityForResult方法
                    startActivityForResult(intent2, IMAGE_REQUEST_CODE);
                    break;
            }
        }

    };

    /**
     * The page name must match the one in onPause, so each onPageStart is paired with its
     * onPageEnd.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟计数
        MobclickAgent.onPageStart("AddRegisTerAcitivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟计数
        MobclickAgent.onPageEnd("AddRegisTerAcitivity");
        MobclickAgent.onPause(this);
    }
}
