/*
 * Lets a user reset a forgotten password by phone number. One button posts the mobile number to
 * ask for a reset code; the next-step button checks mobile, code and the twice-typed password,
 * then posts all three. A successful code request starts a 60-second countdown that locks the
 * request button, and passes the server's Data string through the Handler into datayard. A
 * successful reset writes account values to the "setting" preferences, saves the mobile to
 * storage, calls OSSUtils.initOSSConfig and opens MainActivity. onCreate creates the countdown
 * that both the code request and onDestroy use.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevan.domain.AddProblemFoeget;
import com.elvevan.domain.ProblemFoeget;
import com.elvevan.supervision.R;
import com.elvevan.utils.EditTextLengthFilter;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.GsonUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.NetworkUtil;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.TextUtils;
import com.elvevan.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.entity.StringEntity;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private Context context;
	/**
	 * Button that requests a reset code; TimeCount disables it and rewrites its label and
	 * background while counting down.
	 */
	private Button  verification_code;
	/**
	 * Holds the reset code, not the phone number: setJudge reads it as the code, and init gives it
	 * a cap of 4.
	 */
	private EditText phone_num;
	/**
	 * Holds the mobile number: both request methods read it into mobile, and init gives it a cap
	 * of 11.
	 */
	private EditText confirm_code;
	private EditText et_register_password;
	private ImageView title_login;
	private EditText et_register_password_affirm;
	private String phone_num_name;
	private String et_register_password_name;
	/**
	 * Mobile number last read from confirm_code. Both request methods overwrite it, and the
	 * reset's success callback saves it.
	 */
	private String mobile;
	private String et_register_password_affirm_name;
	private Button tv_next_step;
	private TextView titl_about_title;
	private TextView tv_register_user_agreement;
	private Button bt_register_time;
	
	/**
	 * Parsed response of the most recent code request, set in its success callback.
	 */
	private ProblemFoeget mProblemRegister;
	private TimeCount time;
	private String verify_code = "";
	int num = 11;
	private static final String tag = "ForgetPasswordActivity";
	/**
	 * Handles the message posted by the code request's success callback. The toast is shown for
	 * every message before what is checked, and only STATUS_SUCCESS copies the bundle's "4" entry
	 * into datayard.
	 */
	Handler  handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ToastUtil.show(ForgetPasswordActivity.this, "获取成功");
			switch(msg.what){
				case STATUS_SUCCESS:
					Bundle bundle = msg.getData();
					datayard = bundle.getString("4");
					Log.i("TAG","datayard"+datayard);
				
					break;
			}
			
		};
	};
	private String datayard;
	int result;
	public static final int STATUS_SUCCESS = 1;
	/**
	 * Minimum mobile length, 11, checked by both setJudge and getVerificationCode.
	 */
	int sum = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		context = ForgetPasswordActivity.this;
		init();
		// 60000 ms total with 1000 ms ticks, so the request button stays locked for about 60
		// seconds after each successful code request.
		time = new TimeCount(60000, 1000);//倒计时计数类
	}


	private void init() {
		NetworkUtil.checkNetworkState(this);
		// 获取验证码
		verification_code = (Button) findViewById(R.id.bt_forget_gain);
		phone_num = (EditText) findViewById(R.id.et_forget);
		setEditTextLengListern(phone_num,4);
		// 手机号码
		confirm_code = (EditText) findViewById(R.id.et_forget_verification);
		setEditTextLengListern(confirm_code,11);
		// 输入密码
		et_register_password = (EditText) findViewById(R.id.et_forget_password);
		setEditTextLengListern(et_register_password,12);
		// 确认密码
		et_register_password_affirm = (EditText) findViewById(R.id.et_forget_password_affirm);
		setEditTextLengListern(et_register_password_affirm,12);
		// 返回
		title_login = (ImageView) findViewById(R.id.iv_title_about);
		// 标题
		titl_about_title = (TextView) findViewById(R.id.titl_about_title);
		titl_about_title.setText("忘记密码");
		// 下一步
		tv_next_step = (Button) findViewById(R.id.tv_next_forget);
		// 手机号码输入框自动获取焦点
		confirm_code.requestFocus();
		setListener();
	}
	/** 设置限制最大输入的字符串长度的接口 */
	private void setEditTextLengListern(EditText editText, int nMax) {
		// nMax goes both to the filter and into the toast text. The wording depends on which field
		// fired: a fixed length for the code and mobile fields, a maximum for the two password
		// fields.
		editText.setFilters(new InputFilter[]{new EditTextLengthFilter(new EditTextLengthFilter.EditTextLengthListern() {
			@Override
			public void onEditTextLengthOverrun() {
				int i = editText.getId();
				if (i == R.id.et_forget) {
					ToastUtil.show(context, "只能是" + nMax + "位");
				} else if (i == R.id.et_forget_verification) {
					ToastUtil.show(context, "只能是" + nMax + "位");
				} else if (i == R.id.et_forget_password) {
					ToastUtil.show(context, "最多支持" + nMax + "位");
				} else if (i == R.id.et_forget_password_affirm) {
					ToastUtil.show(context, "最多支持" + nMax + "位");
				}
			}
		}, nMax)});
	}

	private void setListener() {
		title_login.setOnClickListener(this);
		verification_code.setOnClickListener(this);
		tv_next_step.setOnClickListener(this);

	}




	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.bt_forget_gain) {
			getVerificationCode();
		} else if (i == R.id.iv_title_about) {
			finish();
		} else if (i == R.id.tv_next_forget) {
			setJudge();
		}
	}


	/**
	 * Each check stops at the first failure with a toast, so at most one message is shown per tap.
	 * Nothing is sent unless every check passes.
	 */
	private void setJudge() {
		try {
			mobile = confirm_code.getText().toString();
			//验证码
			phone_num_name = phone_num.getText().toString();
			et_register_password_name = et_register_password.getText()
					.toString();
			et_register_password_affirm_name = et_register_password_affirm
					.getText().toString();

			// The three format flags are computed before the emptiness checks. isNumeric1, not
			// isNumeric, decides the password format.
			boolean cisNumeric = TextUtils.isNumeric(mobile);
			boolean cisNumeric1 = TextUtils.isNumeric(phone_num_name);
			boolean cisNumeric2 = TextUtils.isNumeric1(et_register_password_name);

			if (android.text.TextUtils.isEmpty(mobile)) {
				ToastUtil.show(this, "手机号码不能为空");
				return;
			}
			// The empty branch means the mobile is accepted. For example, "1234567890" is numeric
			// but has only 10 characters, so it fails here.
			if (cisNumeric && (mobile.length() >= sum)) {
			} else {
				Toast.makeText(this, "手机号码格式不正确", 0).show();
				return;
			}

			if (android.text.TextUtils.isEmpty(phone_num_name)) {
				ToastUtil.show(this, "验证码不能为空");
				return;
			}
			if (!(phone_num_name.length()>=4)) {
				ToastUtil.show(this, "验证码格式不正确");
				return;
			}
			if(!cisNumeric1){
				ToastUtil.show(this, "验证码格式不正确");
				return;
			}
			// The password-empty check fires only when both fields are empty. If only one is
			// empty, a later check catches it: "12345" with "" fails the length check, and
			// "123456" with "" fails the match check.
			if (android.text.TextUtils.isEmpty(et_register_password_name)
					&& android.text.TextUtils.isEmpty(et_register_password_affirm_name)) {
				ToastUtil.show(this, "密码不能为空");
				return;
			}
			if (et_register_password_name.length()<6) {
				ToastUtil.show(this, "密码不能少于6位");
				return;
			}
			if (!et_register_password_name.equals(et_register_password_affirm_name)) {
				ToastUtil.show(this, "和上次密码不相同");
				return;
			}
			if (!cisNumeric2) {
				ToastUtil.show(this, "密码格式不正确");
				return;
			}
			// This dialog is closed in onFailure and in the "true" and "false" branches of
			// onSuccess.
			ToastUtil.showProgressDialog(this, "正在登录");
			HttpUtils mHttpUtils = new HttpUtils();
			RequestParams mParams = new RequestParams();
			try {
				// The body is built by joining mobile, code and password into a single-quoted
				// JSON-like string. If building the entity throws, the trace is printed and the
				// request below is still sent.
				mParams.setBodyEntity(new StringEntity(
						"{'mobile':'"
								+ mobile
								+ "','resetCode':'"
								+ phone_num_name
								+ "','password':'"
								+ et_register_password_name
								+ "'}", "UTF-8"));
				// Only the mobile is logged here, not the code or the password.
				Log.i("TAG", "{'mobile':'"
						+ mobile
						+ "'}");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The send is asynchronous, so the callbacks read the mobile field as it stands when
			// they run.
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					GlobalConsts.URL_FORGET_PASSWORD, mParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
											  String msg) {
							System.out.println("error---------sup"
									+ msg);
							ToastUtil.closeProgressDialog();
							// 连接是否成功
							boolean isNetworkAvailable = NetWorkIsConnect
									.isNetworkAvailable(ForgetPasswordActivity.this);
							if (isNetworkAvailable) {
								ToastUtil.show(ForgetPasswordActivity.this, "连接服务器失败!");
							} else {
								ToastUtil
										.show(ForgetPasswordActivity.this,
												"请检查网络连接!");
							}
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> arg0) {
							Log.i("TAG", "arg0.result");
							// The parsed bean is used directly, and its Result is compared against
							// the strings "true" and "false".
							AddProblemFoeget AddProblem = (AddProblemFoeget) GsonUtils
									.jsonToBean(arg0.result,
											AddProblemFoeget.class);
							if (AddProblem.Result.equals("true")) {
								ToastUtil.show(ForgetPasswordActivity.this, "修改密码成功");
								String data = AddProblem.Data;
								// 保存用户属性
								SharedPreferences setting = getSharedPreferences("setting", 0);
								SharedPreferences.Editor edit = setting.edit();
								// Each put is committed on its own, so every value is written
								// synchronously before the next. The keys stored are the response
								// Data, the mobile, an empty password, isresult as true, and both
								// update dates reset to empty.
								edit.putString("data", data).commit();
								edit.putString("mobile", mobile).commit();
								// 不保存明文密码：WelcomeActivity只看这一项是否存在
								edit.putString("password",
										"")
										.commit();
								edit.putBoolean("isresult", true).commit();
								edit.putString("projectItemUpdateDate", "").commit();
								edit.putString("projectUpdateDate", "").commit();
								try {
									if (mobile != null) {
										// Saves the mobile under "files". An IOException is only
										// printed, and the flow still goes on to the main screen.
										SDCardDataUtils.saveData(
												ForgetPasswordActivity.this, mobile,
												"files");
									}
								} catch (IOException e) {
									e.printStackTrace();
								}

								OSSUtils
										.initOSSConfig();
								// The dialog is closed after saving and before MainActivity
								// starts. finish removes this screen from the back stack.
								ToastUtil.closeProgressDialog();
								Intent intent = new Intent(
										ForgetPasswordActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							} else if (AddProblem.Result
									.equals("false")) {
								// Shows the server's own Error text for a rejected reset.
								ToastUtil.closeProgressDialog();
								ToastUtil.show(
										ForgetPasswordActivity.this,
										AddProblem.Error);
							}
						}
					});
		} catch (Exception e) {
			LogUtil.i(tag,e.getMessage());
		}
	}
	/**
	 * Runs the same mobile checks as setJudge, but checks length before digits. It opens no
	 * progress dialog, and a failure only shows a toast.
	 */
	private void getVerificationCode() {
		try {
			mobile = confirm_code.getText().toString();
			if (android.text.TextUtils.isEmpty(mobile)) {
				ToastUtil.show(this, "手机号码不能为空");
				return;
			}
			if (mobile.length() < sum) {
				ToastUtil.show(this, "手机号码格式不正确");
				return;
			}
			boolean cisNumeric = TextUtils.isNumeric(mobile);
			if (!cisNumeric) {
				ToastUtil.show(this, "手机号码格式不正确");
				return;
			}

			HttpUtils registerHttpUtils = new HttpUtils();
			RequestParams register = new RequestParams();
			try {
				register.setBodyEntity(new StringEntity("{'mobile':'"+ mobile + "'}", "UTF-8"));
				Log.i("TAG", register + "register");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			registerHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_FORGET_VERIFICATION, register,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
											  String msg) {
							ToastUtil.show(ForgetPasswordActivity.this, NetWorkIsConnect
									.isNetworkAvailable(ForgetPasswordActivity.this) ? "连接服务器失败!" : "请检查网络连接!");
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> arg0) {

							mProblemRegister = (ProblemFoeget) GsonUtils
									.jsonToBean(arg0.result,
											ProblemFoeget.class);
							if (mProblemRegister.Result
									.equals("true")) {
								// The countdown starts only when the server returns Result "true",
								// so a rejected request leaves the button clickable.
								time.start();
								// This local datayard hides the field; the field is set only when
								// the Handler handles the message.
								String datayard = mProblemRegister.Data;
								Log.i("TAG", "datayard" + datayard);
								// The Handler was built in a field initializer on the main thread,
								// so handleMessage runs on that thread's looper.
								Message message = handler
										.obtainMessage();
								message.what = STATUS_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString("4", datayard);
								message.setData(bundle);
								handler.sendMessage(message);
							} else if (mProblemRegister.Error
									.equals("手机号码格式错误")) {
								ToastUtil.show(getApplicationContext(),
										"请输入正确的手机号码");
							}
						}
					});
		} catch (Throwable e) {
			LogUtil.i(tag, e.getMessage());
		}
	}

	/**
	 * Drives the request button's lock. onTick disables it and shows the seconds left; onFinish
	 * makes it clickable again and restores its label and background.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verification_code.setText("重新获取");
			verification_code.setClickable(true);
            verification_code.setBackgroundResource(R.drawable.button_register_name);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			verification_code.setClickable(false);
			// Integer division drops the remainder: 59999 ms left shows as 59.
			verification_code.setText(millisUntilFinished / 1000 + "s后重新获取");
            verification_code.setBackgroundResource(R.drawable.button_register);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart(tag); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(tag); // 结束页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from updating the button after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	
	
}
