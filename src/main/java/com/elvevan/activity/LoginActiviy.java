/*
 * Shows a login screen that pre-fills the phone field from the value saved under "files", checks
 * the phone and password input, and posts them as JSON to the login URL together with OS, app
 * version and the device fields added by getDeviceInfo. On a reply whose Result is "true", it
 * writes login state into the "setting" preferences, stores the returned user through UserInfoDao,
 * saves the phone number back under "files", starts MainActivity and finishes. Every failure path
 * re-enables the clicked view and shows a toast. The static start helpers let other components
 * return to this screen.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.ErrorBean;
import com.elvevan.domain.LogineEntity;
import com.elvevan.domain.UserInfo;
import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.GsonUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.TextUtils;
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

public class LoginActiviy extends Activity {
	
	/**
	 * Used as the log tag and as the page name reported to MobclickAgent in onResume and onPause.
	 */
	protected static final String TAG = "LoginActiviy";
	private EditText et_phone;
	private EditText et_password;
	public TextView tv_name;
	/**
	 * Opened in onCreate; the success callback in docilck writes into it, so onCreate must have
	 * run before a login reply arrives.
	 */
	SharedPreferences setting;
	private UserInfoDao userInfoDao;
	private TextView tv_register_forget;
	/**
	 * Set to this in onCreate; passed to getDeviceInfo and to the background label requests.
	 */
	private Context context;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		// Caps password input at 12 characters.
		et_password.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(12)});
		// Phone number stored by the last successful login (see saveData in the success path); it
		// is put into et_phone at the end of onCreate.
		String files = SDCardDataUtils.readData(this, "files");
		//点击事件
		TextView tv_register_page=(TextView) findViewById(R.id.tv_register_page);
		tv_register_page.getPaint().setFlags(tv_register_page.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
		//下划线
		tv_register_page.setText(Html.fromHtml("<u>马上注册</u>"));
		

		//忘记密码
		tv_register_forget=(TextView) findViewById(R.id.tv_register_forget);
		tv_register_forget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent FrgetIntent=new Intent(LoginActiviy.this, ForgetPasswordActivity.class);
				startActivity(FrgetIntent);
				
			}
		});
	
		tv_register_forget.getPaint().setFlags(tv_register_forget.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
		//下划线
		tv_register_forget.setText(Html.fromHtml("忘记密码？"));
		
		
		//注册
		tv_register_page.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent RegisTerIntent=new Intent(LoginActiviy.this, RegisterActivity.class);
				startActivity(RegisTerIntent);
				
				
			}
		});
		
	
		// Pre-fills the last logged-in phone number so the user usually only types the password.
		et_phone.setText(files);
		//手机号输入框获取焦点
		et_phone.requestFocus();
	}
	/**
	 * 点击登陆
	 * 
	 * @param v
	 */
	public void docilck(final View v) {
		// Click handler for the login view v. v is disabled while a request is in flight and
		// re-enabled on each failure path so the user can retry; an exception thrown before
		// sending falls to the outer catch, which also re-enables it.
		try {
			final String mobile = et_phone.getText().toString();
			final String password = et_password.getText().toString();
			// The numeric check runs before the empty checks, so a non-numeric entry gets the
			// format message even if the password is also empty.
			boolean cisNumeric = TextUtils.isNumeric(mobile);
			if (!cisNumeric) {
				ToastUtil.show(this, "账号格式不正确");
			} else {
				// Both empty is tested first, then each field alone, so exactly one message is
				// shown.
				if (mobile.length() <= 0 && password.length() <= 0) {
					ToastUtil.show(this, "用户名或密码为空");
				} else if (mobile.length() <= 0) {
					ToastUtil.show(this, "用户名不能为空");
				} else if (password.length() <= 0) {
					ToastUtil.show(this, "密码不能为空");
				} else{
					if (mobile != null && password != null) {
						// Disabled before sending so a second tap cannot start a second login
						// request.
						v.setEnabled(false);
						//xUtils网络请求
						HttpUtils mHttpUtils = new HttpUtils();
						RequestParams mParams = new RequestParams();
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("mobile", mobile);
							jsonObject.put("password", password);
							jsonObject.put("appOperatingSystem", "Android");
							jsonObject.put("appVersion", GlobalConsts.APP_VERSION);
							// getDeviceInfo adds device_mac and device_id to this same object and
							// returns it; the body is its string form in UTF-8.
							mParams.setBodyEntity(new StringEntity(getDeviceInfo(jsonObject, context).toString(), "UTF-8"));
							// 日志中不输出密码
							JSONObject logObject = new JSONObject(jsonObject.toString());
							logObject.remove("password");
							LogUtil.i(TAG,logObject.toString());
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						mHttpUtils.send(HttpRequest.HttpMethod.POST,GlobalConsts.URL_LOGINCOMPLEX_POST, mParams,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {
										System.out.println("login---error--"+msg+"-------"+error);
										v.setEnabled(true);
										// Chooses the toast by whether any network is available,
										// separating a local connection problem from a server
										// failure.
										if (!NetWorkIsConnect.isNetworkAvailable(getApplicationContext())) {
											ToastUtil.show(LoginActiviy.this, "登陆失败，请检查网络里连接！");
										}else{
											ToastUtil.show(LoginActiviy.this, "连接服务器失败!");
										}
										
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										Log.i("TAG", "------------------------登录");
										String result = responseInfo.result;
										try {
											Gson gson = new Gson();
											// A body that does not parse, or a null Result, throws
											// and is handled by the Throwable catch below, which
											// retries the parse as ErrorBean.
											LogineEntity entity = gson.fromJson(result,LogineEntity.class);
										
											 // Re-enabled first, then disabled again on success so
											 // the button stays off while MainActivity starts.
											 v.setEnabled(true);
												if (entity.Result.equals("true")) {
													v.setEnabled(false);
													UserInfo data = entity.Data;
													
													// One editor is reused and committed after each put;
													// each commit also writes the puts made before it.
													SharedPreferences.Editor edit = setting.edit();
													edit.putString("mobile",
															mobile)
															.commit();
													// 不保存明文密码：WelcomeActivity只看这一项是否存在
													edit.putString("password",
															"")
															.commit();
													// isresult true and tokenIsLose false mark the
													// logged-in state; both update dates are reset to
													// empty strings.
													edit.putBoolean("isresult",
															true).commit();
													edit.putString(
															"projectItemUpdateDate",
															"").commit();
													edit.putString(
															"projectUpdateDate",
															"").commit();
													edit.putBoolean("tokenIsLose", false).commit();//登陆成功
													//存用户的信息到本地
													  if(data!=null){
															// phoneNum comes from TokenUtils.getLogin, not from
															// the entered mobile; userID is stored before the
															// insert and the token under key "data" after it.
															userInfoDao=new UserInfoDao(LoginActiviy.this);
															//把手机号也加个进去
														 data.phoneNum=TokenUtils.getLogin(getApplicationContext());
														  edit.putString("userID", data.userID).commit();
															userInfoDao.insert(data);
															edit.putString("data", data.token).commit();
															//异步请求用户标签
															new Thread(){
																public void run() {
																	MyHttpUtils.getUserLabelFromNet(context,0,null);
																	MyHttpUtils.getUserLabelFromNet(context,1,null);
																}
															}.start();
														}
													
													LogUtil.i(TAG,data+"--------------------data");
													
													// Saving the phone number here is what onCreate
													// reads next time; an IOException is only printed
													// and login still proceeds.
													try {
														if(mobile!=null){
															SDCardDataUtils.saveData(LoginActiviy.this, mobile, "files");
														}
													
													} catch (IOException e) {
														e.printStackTrace();
													}
													// OSS configuration is initialised before
													// MainActivity is started.
													OSSUtils.initOSSConfig();
													Intent intent = new Intent(LoginActiviy.this,	MainActivity.class);
													startActivity(intent);
													overridePendingTransition(R.anim.main_exit, R.anim.login_enter);
													// The SDK string is parsed as an integer; from 5
													// upward a second overridePendingTransition call is
													// made with the two animations swapped.
													if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
														overridePendingTransition(R.anim.login_enter, R.anim.main_exit);
													}
														// Finishing removes the login screen, so Back from
														// MainActivity does not return here.
														finish();
												} else {
													// A parsed reply whose Result is not "true" is
													// treated as wrong credentials.
													System.out.println(responseInfo.result+"--------->login");
													ToastUtil.show(LoginActiviy.this, "账号或密码错误");
													System.out.println(entity.Error+"--------------");
												}
										} catch (Throwable e) {
											// Fallback after a parse or handling error: the reply
											// is read as ErrorBean and a "false" Result shows the
											// credentials toast; v is re-enabled whether or not
											// this second parse works.
											LogUtil.i(TAG,"登录出错了");
											try {
												System.out.println(responseInfo.result+"--------->login");
												ErrorBean errorBean = GsonUtils.jsonToBean(result, ErrorBean.class);
												if(errorBean.Result.equals("false")){
													ToastUtil.show(LoginActiviy.this, "账号或密码错误");
												}
												v.setEnabled(true);
											} catch (Exception e2) {
												v.setEnabled(true);
												//对Goson解析失败操作
											}
										}
									}
								});
					}
				}
			}
		} catch (Throwable e) {
			// Any other error in the click handling is logged and v is made clickable again.
			LogUtil.i(TAG,e.getMessage());
			v.setEnabled(true);
		}
	}
	/**
	 * 获取设备号
	 * @param json
	 * @param context
	 * @return
	 */
	public static JSONObject getDeviceInfo(JSONObject json, Context context) {
		
        // Writes device_mac, then picks device_id by fallback: telephony device ID; else the MAC
        // unless it equals the fixed value compared against; else ANDROID_ID; else the MAC anyway.
        // Example: empty device ID, MAC equal to that value, ANDROID_ID present → device_id is
        // ANDROID_ID. Any exception is logged and json is returned with whatever was put before
        // it.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("device_mac", mac);

            if (android.text.TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
                device_id = mac;
            }

            if (android.text.TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }

            if (android.text.TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            json.put("device_id", device_id);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG,e.getMessage());
        }
        return json;
    }

	// 跳转登录页面

	public static void startLoginActivity(Activity context) {
		// Starts the login screen; if MainActivity has registered itself, it is finished and the
		// current process is killed.
		Intent intent = new Intent(context, LoginActiviy.class);
		context.startActivity(intent);
		if (MainActivity.mainActivity != null) {
			MainActivity.mainActivity.finish();
			Process.killProcess(Process.myPid());
		}
	}

	// 跳转登录页面
	public static void startLoginService(Service service) {

		// Same as startLoginActivity, for callers that only have a Service.
		Intent intent = new Intent(service, LoginActiviy.class);
		service.startActivity(intent);
		if (MainActivity.mainActivity != null) {
			MainActivity.mainActivity.finish();
			Process.killProcess(Process.myPid());

		}
	}
	public void onResume() {
		super.onResume();
		// Paired with onPause so MobclickAgent records time spent on this page.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
