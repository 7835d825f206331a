/*
 * Shows the signed-in user's profile, read from the local database by the login phone number, and
 * sends taps to editor screens or to an avatar picker. onCreate runs initView, initData,
 * setDataToView and setOnClickListen in that order: views are bound first, then the user, DAOs and
 * bitmap loader are set up and the label chips drawn, then the profile fields and avatar are
 * filled in. A new avatar comes back through onActivityResult into getImageToView, which saves it
 * and writes it to the database and the update log. Label changes reach the handler, which redraws
 * the chips from the database.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.dao.UserLabelDao;
import com.elvevan.domain.UserInfo;
import com.elvevan.domain.UserLabelBean;
import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.ImageUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.SplituUtils;
import com.elvevan.utils.TokenUtils;
import com.elvevan.view.FlowLayout;
import com.elvevan.view.SelectPicPopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "UserInfoActivity";
	private ImageView iv_title_about;
	private LinearLayout user_info_root_ll;

	/**
	 * Reassigned by both chip builders on every call, so each TextView gets its own params object
	 * and this field only holds the most recent one.
	 */
	private LinearLayout.LayoutParams layoutParams;

	/** 用户头像部分的布局及其内容 */
	private RelativeLayout user_photo_rl;
	private ImageView user_photo;

	/** 用户昵称部分布局及内容 */
	private LinearLayout user_nick_name_rl;
	private TextView user_nick_name;

	/** 用户单位类别部分布局及内容 */
	private RelativeLayout user_unit_type_rl;
	private TextView user_unit_type;

	/** 用户人员类别部分布局及内容 */
	private RelativeLayout user_person_type_rl;
	private TextView user_person_type;

	// 人员类别可选项列表
	private ArrayList<String> personTyeList;
	/** 用户性别及内容 */
	private RelativeLayout user_sex_rl;
	private TextView user_sex;

	/** 用户邮箱部分布局及内容 */
	private RelativeLayout user_email_rl;
	private TextView user_email;

	/** 用户电话部分布局及内容 */
	private RelativeLayout user_tel_rl;
	private TextView user_tel;

	/** 用户微信部分布局及内容 */
	private RelativeLayout user_weChat_rl;
	private TextView user_weChat;

	/** 用户标签部分布局及内容 */
	private LinearLayout user_info_label_rl;
	private ImageView user_info_user_label;
	private FlowLayout user_info_label_flowlayout;

	// 相册选择框
	private SelectPicPopupWindow menuWindow;
	private BitmapUtils bitmapUtils; // 用于根据url加载bitmap

	private String phoneNum;
	/**
	 * Static, so the last avatar file name is shared by every instance of this screen and survives
	 * between calls to getImageToView.
	 */
	private static String SAVE_AVATORNAME;
	private UserInfo user;
	private UserInfoDao userInfoDao;

	// flow布局textView标签选中颜色
	private int textSelectColor = Color.rgb(134, 200, 20);
	private List<UserLabelBean> allUserLabels;
	private ArrayList<UserLabelBean> queryIdBebels = new ArrayList<UserLabelBean>();
	private UserLabelDao userLabelDao;
	private String filePath; // 文件保存的路径
	private AddUpdateLogDao updateLogDao;
	// 从本地相册选择数据
	private ArrayList<String> selectedPicture;

	/*** 昵称的标记 */
	private static final int NICKNAME = 0;

	/*** 人员类别的标记 */
	private static final int PERSONTYPE = 1;

	/*** 单位类别的标记 */
	private static final int UNITTYPE = 2;

	/*** 电子邮箱的标记 */
	private static final int EMAIL = 3;

	/*** 联系电话的标记 */
	private static final int TEL = 4;

	/*** 微信号的标记 */
	private static final int WECHAT = 5;

	/*** 性别的标记 */
	private static final int SEX = 6;

	/*** 性别-男的标记 */
	private static final int MAN = 1;

	/*** 性别-女的标记 */
	private static final int WOMAN = 0;

	// 从相机或者相册返回的requestCode
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * IMAGE_REQUEST_CODE and CAMERA_REQUEST_CODE must keep the values 0 and 1, because
	 * getImageToView switches on the request code with the literal cases 0 and 1.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int USER_LEBWL_CODE = 2;
	/**
	 * Also used as the handler's message code: the handler redraws labels only for messages whose
	 * what equals this value, which is the same 0 that onActivityResult sends.
	 */
	private static final int MY_LABEL = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// initData must run after initView because it adds chips to the flow layout, and before
		// setDataToView because that reads user, filePath and bitmapUtils.
		initView();
		initData();
		setDataToView();
		setOnClickListen();
	}

	/**
	 * 初始化布局
	 * 
	 */
	private void initView() {
		TextView titl_about_title = (TextView) findViewById(R.id.titl_about_title);
		titl_about_title.setText(R.string.person_title);
		iv_title_about = (ImageView) findViewById(R.id.iv_title_about);

		user_info_root_ll = (LinearLayout) findViewById(R.id.user_info_root_ll);

		// 用户头像部分布局及内容初始化
		user_photo_rl = (RelativeLayout) findViewById(R.id.user_photo_rl);
		user_photo = (ImageView) findViewById(R.id.user_photo);

		// 用户昵称部分布局及内容初始化
		user_nick_name_rl = (LinearLayout) findViewById(R.id.user_nick_name_rl);
		user_nick_name = (TextView) findViewById(R.id.user_nick_name);

		// 用户单位类别部分布局及内容初始化
		user_unit_type_rl = (RelativeLayout) findViewById(R.id.user_unit_type_rl);
		user_unit_type = (TextView) findViewById(R.id.user_unit_type);

		// 用户人员类别部分布局及内容初始化
		user_person_type_rl = (RelativeLayout) findViewById(R.id.user_person_type_rl);
		user_person_type = (TextView) findViewById(R.id.user_person_type);

		// 用户性别部分布局及内容初始化
		user_sex_rl = (RelativeLayout) findViewById(R.id.user_sex_rl);
		user_sex = (TextView) findViewById(R.id.user_sex);

		// 用户邮箱部分布局及内容初始化
		user_email_rl = (RelativeLayout) findViewById(R.id.user_email_rl);
		user_email = (TextView) findViewById(R.id.user_email);

		// 用户电话部分布局及内容初始化
		user_tel_rl = (RelativeLayout) findViewById(R.id.user_tel_rl);
		user_tel = (TextView) findViewById(R.id.user_tel);

		// 用户微信部分布局及内容初始化
		user_weChat_rl = (RelativeLayout) findViewById(R.id.user_weChat_rl);
		user_weChat = (TextView) findViewById(R.id.user_weChat);

		// 用户标签部分布局及内容初始化
		user_info_label_rl = (LinearLayout) findViewById(R.id.user_info_label_rl);
		user_info_user_label = (ImageView) findViewById(R.id.user_info_user_label);
		user_info_label_flowlayout = (FlowLayout) findViewById(R.id.user_info_label_flowlayout);

	}

	private void initData() {
		try {
			// Everything below depends on this login phone number; if it is null, user stays null
			// and both initData and setDataToView skip all user-specific work.
			phoneNum = TokenUtils.getLogin(this);
			filePath = GlobalConsts.FILE_PATH;
			updateLogDao = new AddUpdateLogDao(this);

			userInfoDao = new UserInfoDao(this);
			userLabelDao = new UserLabelDao(this);
			bitmapUtils = BitMapUtils.getBitMapUtil(this);

			if (phoneNum != null) {
				user = userInfoDao.getUserWithPhoneNum(phoneNum);
			}
			if (user != null) {
				// 判断该用户的标签是否已同步本地数据库，若本地数据库没有，则从同步服务器更新该用户标签列表
				boolean userLabelLog = updateLogDao.hasNotSynUserLabelLog(
						user.userID, this);
				// The labels are fetched from the network only when the DAO reports false here;
				// the chips drawn below come from the locally stored user either way.
				if (!userLabelLog) {
					MyHttpUtils.getUserLabelFromNet(this, MY_LABEL, handler);
				}
				// An empty or null label string shows one grey hint chip instead of coloured
				// chips.
				if (user.userLabels == null
						|| TextUtils.isEmpty(user.userLabels)) {
					user_info_label_flowlayout
							.addView(getHintTextViewTofFowlayout("没有标签", 0));
				} else {
					// 显示所有的标签
					String[] userLabels = SplituUtils.SplituUtil(user.userLabels); // 记录用户选的标签
					if (userLabels != null) {
						for (int i = 0; i < userLabels.length; i++) {
							String string = userLabels[i];
							// Each chip's view id is its index in the split array, so for three
							// labels the ids are 0, 1 and 2.
							user_info_label_flowlayout.addView(
									getTextViewTofFowlayout(string, i));
						}
					} else {
						user_info_label_flowlayout
								.addView(
										getHintTextViewTofFowlayout("没有标签", 0));
					}
				}

				// 设置用户标签事件监听
				user_info_label_flowlayout
						.setOnViewCleckListener(new FlowLayout.OnViewCleckListener() {

							@Override
							public void onViewLongClecklistener(View view) {

							}

							@Override
							public void onViewCleckListener(View view) {

							}
						});
			}

		} catch (Throwable e) {
			// Any Throwable is logged and swallowed, so the screen still opens with whatever was
			// set before the failure.
			LogUtil.i(TAG, e.getMessage());
		}
	}

	// 设置用户标签
	public TextView getTextViewTofFowlayout(String content, int id) {
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);

		TextView textView = new TextView(this);
		textView.setLayoutParams(layoutParams);
		textView.setPadding(8, 8, 8, 8);
		textView.setId(id);
		textView.setTextSize(12);
		textView.setTextColor(textSelectColor);
		textView.setText(content);
		textView.setBackgroundResource(R.drawable.tuoyuancheng);
		return textView;
	}

	// 显示新建标签为hint
	public TextView getHintTextViewTofFowlayout(String content, int id) {

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 5, 5, 5);

		TextView textView = new TextView(this);
		textView.setLayoutParams(layoutParams);
		textView.setId(id);
		textView.setTextSize(18);
		textView.setPadding(10, 10, 10, 10);
		textView.setTextColor(Color.GRAY);
		textView.setText(content);
		return textView;
	}

	/**
	 * Every tap goes to onClick, which tells the rows apart by view id.
	 */
	private void setOnClickListen() {
		iv_title_about.setOnClickListener(this);
		user_photo_rl.setOnClickListener(this);
		user_nick_name_rl.setOnClickListener(this);
		user_unit_type_rl.setOnClickListener(this);
		user_person_type_rl.setOnClickListener(this);
		user_email_rl.setOnClickListener(this);
		user_tel_rl.setOnClickListener(this);
		user_weChat_rl.setOnClickListener(this);
		user_sex_rl.setOnClickListener(this);
		user_info_label_rl.setOnClickListener(this);
	}

	/**
	 * 设置用户相应的信息到VIew
	 * 
	 */
	private void setDataToView() {
		try {
			if (user != null) {
				// 设置用户头像，首先判断头像是否存在该图片文件，若有则从本地SD卡取，否则，到网络取
				if (user.photoURL != null) {
					final String path = OSSUtils.urlToOSSPath(user.photoURL); // url转换成OSS路径
					File f = new File(filePath + "/" + path);
					if (f.exists()) {
						// 图片本地存在
						Log.i(TAG, "用户头像照片本地有");
						// A cached file is shown directly from disk, with no network request.
						bitmapUtils.display(user_photo, filePath + "/" + path);
					} else {
						Log.i("TAG", "项目照片本地没有");
						bitmapUtils.display(user_photo, user.photoURL,
								new BitmapLoadCallBack<View>() {
									@Override
									public void onLoadCompleted(View container,
											String uri, Bitmap bitmap,
											BitmapDisplayConfig config,
											BitmapLoadFrom from) {
										// The downloaded bitmap is passed through getRectBitmap
										// with a size of 80 dp turned into pixels before display,
										// but the unscaled bitmap is what gets saved, so later
										// loads take the cached-file branch.
										int piw = DensityUtil.dip2px(
												UserInfoActivity.this, 80);
										Bitmap ZoomBitmap = ImageUtils
												.getRectBitmap(
														UserInfoActivity.this,
														bitmap, piw);
										user_photo.setImageBitmap(ZoomBitmap);
										SDCardDataUtils.saveBitmapToFile(
												bitmap, filePath + "/" + path);
									}

									@Override
									public void onLoadFailed(View arg0,
											String arg1, Drawable arg2) {
										// On a failed download the default picture is set as the
										// background, and the image content itself is left
										// unchanged.
										user_photo.setBackgroundResource(R.drawable.ejd_default_pic);
									}
								});
					}
				}

				// 设置用户性别
				switch (user.sex) {
				case WOMAN:
					user_sex.setText("女");
					break;
				case MAN:
					user_sex.setText("男");
					break;

				default:
					break;
				}

				// The literal text "(null)" is treated like a missing value here and for unit
				// type, person type, email, tel and weChat, so those fields stay blank.
				if (user.nickName != null
						&& !("(null)").equals(user.nickName)) {
					user_nick_name.setText(user.nickName);
				}

				if (user.unitType != null
						&& !("(null)").equals(user.unitType)) {
					user_unit_type.setText(user.unitType);
					// Only these five exact unit type strings build a person type list; any other
					// unit type leaves personTyeList as it was, which is null on first creation.
					if (user.unitType.equals("政府部门")) {
						if (personTyeList != null) {
							personTyeList = null;
						}
						personTyeList = new ArrayList<String>();
						personTyeList.add("质监站人员");
						personTyeList.add("安监站人员");
						personTyeList.add("检测站人员");
						personTyeList.add("住建厅委局");
					} else if (user.unitType.equals("建设单位")) {
						if (personTyeList != null) {
							personTyeList = null;
						}
						personTyeList = new ArrayList<String>();
						personTyeList.add("公司管理层");
						personTyeList.add("项目负责人");
					} else if (user.unitType.equals("施工单位")) {
						if (personTyeList != null) {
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
					} else if (user.unitType.equals("监理单位")) {
						if (personTyeList != null) {
							personTyeList = null;
						}
						personTyeList = new ArrayList<String>();
						personTyeList.add("公司管理层");
						personTyeList.add("项目总监");
						personTyeList.add("监理工程师");
					} else if (user.unitType.equals("厂商")) {
						if (personTyeList != null) {
							personTyeList = null;
						}
						personTyeList = new ArrayList<String>();
						personTyeList.add("市场负责人");
						personTyeList.add("销售负责人");
						personTyeList.add("渠道负责人");
					}
				}

				if (user.personType != null
						&& !("(null)").equals(user.personType)) {
					// A stored person type that does not belong to the unit type's list is erased
					// from the database and the screen. For example, unit type "建设单位" allows only
					// "公司管理层" and "项目负责人", so a stored "项目总监" is cleared to "".
					if (personTyeList != null
							&& personTyeList.contains(user.personType)) {
						user_person_type.setText(user.personType);
					} else {
						userInfoDao.updataUserPersonTypeWithPhone(phoneNum, "");
						user_person_type.setText("");
					}
				}

				if (user.email != null && !("(null)").equals(user.email)) {
					user_email.setText(user.email);
				}

				if (user.tel != null && !("(null)").equals(user.tel)) {
					user_tel.setText(user.tel);
				}

				if (user.weChat != null && !("(null)").equals(user.weChat)) {
					user_weChat.setText(user.weChat);
				}

			}
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}

	}

	/**
	 * Each branch matches a row id bound in initView; any other id does nothing.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.iv_title_about) {
			finish();
		} else if (id == R.id.user_photo_rl) {
			takePhoto();
		} else if (id == R.id.user_nick_name_rl) {
			ToEditUserInfo(NICKNAME);
		} else if (id == R.id.user_person_type_rl) {
			ToEditUserInfo(PERSONTYPE);
		} else if (id == R.id.user_unit_type_rl) {
			ToEditUserInfo(UNITTYPE);
		} else if (id == R.id.user_email_rl) {
			ToEditUserInfo(EMAIL);
		} else if (id == R.id.user_tel_rl) {
			ToEditUserInfo(TEL);
		} else if (id == R.id.user_weChat_rl) {
			ToEditUserInfo(WECHAT);
		} else if (id == R.id.user_sex_rl) {
			ToEditUserInfo(SEX);
		} else if (id == R.id.user_info_label_rl) {
			ToUserInfoLabel();
		}
	}

	/**
	 * 到用户标签增添和删除页面
	 * 
	 */
	private void ToUserInfoLabel() {
		// Requires user to be loaded, since user.userID is read here; the result comes back under
		// USER_LEBWL_CODE.
		Intent intent = new Intent(UserInfoActivity.this,
				UserInfoLabelActivity.class);
		intent.putExtra("userId", user.userID);
		startActivityForResult(intent, USER_LEBWL_CODE);
	}

	/**
	 * 到编辑用户信息页面，并传入相应的int值以使得该Activity获取相应资源编辑用户信息
	 * 
	 */
	private void ToEditUserInfo(int item) {
		Intent intent;
		// Person type and sex share one editor and are told apart by the "tag" extra; unit type
		// has its own editor and gets no tag; nickname, email, tel and weChat all use the general
		// editor with their tag.
		if (item == PERSONTYPE) {
			intent = new Intent(UserInfoActivity.this,
					UserInfoEditPersonTypeActivity.class);
			intent.putExtra("tag", item);
		} else if (item == UNITTYPE) {
			intent = new Intent(UserInfoActivity.this,
					UserInfoEditUnitTypeActivity.class);
		} else if (item == SEX) {
			intent = new Intent(UserInfoActivity.this,
					UserInfoEditPersonTypeActivity.class);
			intent.putExtra("tag", item);
		} else {
			intent = new Intent(UserInfoActivity.this,
					UserInfoEditActivity.class);
			intent.putExtra("tag", item);
		}
		startActivity(intent);
		// This screen closes as soon as an editor opens, so nothing here waits for the editor's
		// result.
		UserInfoActivity.this.finish();
	}

	/**
	 * 弹出拍照、相册选择及查看大图的窗口
	 * 
	 */
	private void takePhoto() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 判断该photoURL不为空且不是空字符串的情况下才显示btn_show_big_picture
		if (TextUtils.isEmpty(user.photoURL) || user.photoURL == null) {
			menuWindow.btn_show_big_picture.setVisibility(View.GONE);
			menuWindow.btn_pick_photo
					.setBackgroundResource(R.drawable.select_takephoto_bottom);
		}

		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.user_info_root_ll),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 为弹出窗口PopupWindow实现监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed first, whichever button was tapped.
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE); // 打开相机
				// The camera writes to a fixed file in the external storage root; getImageToView
				// reads the same path for the camera case, so both names must change together.
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "workupload.png"));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				System.out.println("zoule 点击拍照-----");
			} else if (id == R.id.btn_pick_photo) {
				Intent intentFromGallary = new Intent(UserInfoActivity.this,
						SelectPictureActivity.class);
				startActivityForResult(intentFromGallary, IMAGE_REQUEST_CODE); // 打开相册
			} else if (id == R.id.btn_show_big_picture) {
				String pictureURL = user.photoURL;
				LogUtil.i(TAG, "pictureURL----->" + pictureURL);
				LogUtil.i(TAG, OSSUtils.urlToOSSPath(pictureURL));
				// Only URLs of at least 44 characters open the viewer; a shorter URL is ignored
				// without any message.
				if (pictureURL.length() >= 44) { // 防止字符越界
					Intent intent = new Intent(UserInfoActivity.this,
							ShowBigImageActivity.class);
					intent.putExtra(
							"userImageName",
							OSSUtils.urlToOSSPath(pictureURL));
					intent.putExtra("projectId", "");
					startActivity(intent);
				}
			}
		}

	};

	// 处理相册、相机及用户标签页面的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picture codes are handled only when the result is not cancelled.
		if (resultCode != UserInfoActivity.this.RESULT_CANCELED) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case IMAGE_REQUEST_CODE:
				getImageToView(data, requestCode);// 保存到sd卡，并设置imageview的头像
				break;
			// 如果是调用相机拍照时
			case CAMERA_REQUEST_CODE:
				getImageToView(data, requestCode);// 保存到sd卡，并设置imageview的头像
				break;
			}
		}

		// 返回用户标签
		if (requestCode == USER_LEBWL_CODE) {
			// Runs for every result from the label screen, even a cancelled one; message 0 equals
			// MY_LABEL, so the handler reloads the labels from the database.
			handler.sendEmptyMessage(0);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param data
	 *            相册返回的数据
	 * @param type
	 *            拍照还是图库
	 */
	private void getImageToView(Intent data, int type) {
		Bitmap photo = null;
		switch (type) {
		case 0:// 图库
			// A gallery result without data is dropped and the avatar is left unchanged.
			if (data == null) {
				return;
			}

			// ArrayList<String> 接收数据
			selectedPicture = (ArrayList<String>) data
					.getSerializableExtra("intent_selected_picture");
			// Only the first selected picture is used.
			String path = selectedPicture.get(0);
			if (path != null) {
				System.out.println(path);
				File f = new File(path);
				if (f.exists()) {
					// The picture is decoded through ImageUtils.ratio with bounds 480 and 800,
					// then rotated by the orientation read from the same file.
					Bitmap bitmap = ImageUtils.ratio(path, 480, 800);
					if (bitmap != null) {
						System.out.println(path + "------bitmap");
						int readPictureDegree = ImageUtils
								.readPictureDegree(path);
						System.out.println(readPictureDegree
								+ "---------readPictureDegree");
						photo = ImageUtils.rotaingImageView(readPictureDegree,
								bitmap);
					}
				}
			}
			break;
		// The camera result is read from the file the capture intent was told to write, not from
		// data, so a null data intent still works here.
		case 1: // 照相
			String path1 = Environment.getExternalStorageDirectory()
					+ "/workupload.png";
			Bitmap bitmap2 = ImageUtils.ratio(path1, 480, 800);
			if (bitmap2 != null) {
				System.out.println(path1 + "------bitmap");
				int readPictureDegree = ImageUtils.readPictureDegree(path1);
				System.out.println(readPictureDegree + "---------readPictureDegree");
				photo = ImageUtils.rotaingImageView(readPictureDegree, bitmap2);
			}
		  break;
		}

		if (photo != null) {
			Log.i("TAG", "projectBitmap----w--->"
					+ photo.getWidth());
			Log.i("TAG", "projectBitmap----h--->"
					+ photo.getHeight());

			if (phoneNum != null && phoneNum.length() > 7) {
				// The name keeps the phone number from index 7 onward; for an 11-character number
				// that is its last four characters, followed by the photo-name string and ".png".
				SAVE_AVATORNAME = phoneNum.substring(7)
						+ DateFormart.getPhotoName() + ".png";
			}
			SDCardDataUtils.saveBitmap(this, photo, SAVE_AVATORNAME, "");

			// The new photo is shown before the database update, so it is displayed even if that
			// update fails.
			user_photo.setImageBitmap(photo);
			// 修改数据库中的用户的头像
			String picPath = OSSUtils.ossPathToUrl(SAVE_AVATORNAME);
			LogUtil.i(TAG, "picPath" + picPath);
			// The stored URL is derived from the same file name by ossPathToUrl, so it maps back
			// to the saved file.
			boolean update = userInfoDao.updataUserPhotoWithPhone(phoneNum,
					picPath);
			if (update) {
				LogUtil.i(TAG, "更改User头像成功");
				// After a successful update, the file name and its local path under filePath go
				// into the update log, followed by a user-info entry with the current update time.
				updateLogDao.addFile(DateFormart.getUpdateTimeString(),
						SAVE_AVATORNAME, filePath + "/"
								+ SAVE_AVATORNAME);
				updateLogDao.upUserInfo(phoneNum,
						DateFormart.getUpdateTimeString());

			} else {
				LogUtil.i(TAG, "更改User头像失败");
			}

		}
	}

	/** 收到消息后从本地数据库刷新用户标签 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MY_LABEL) {
				// 获取用户标签两种方式：从本地数据库获取;从网络获取。适应无网络和有网络的用户体验
				user_info_label_flowlayout.removeAllViews();
				user = userInfoDao.getUserWithPhoneNum(phoneNum); // 获取更新后的用户标签
				// Reads user.userLabels without a null check on user, so a phone number with no
				// stored user throws here.
				if (user.userLabels == null
						|| TextUtils.isEmpty(user.userLabels)) {
					user_info_label_flowlayout
							.addView(getHintTextViewTofFowlayout("没有标签", 0));
				} else {
					// 显示所有的用户标签
					String[] userLabels = SplituUtils.SplituUtil(user.userLabels);
					// Unlike initData, a null split result adds no hint chip, so the layout is
					// left empty.
					if (userLabels != null) {
						for (int i = 0; i < userLabels.length; i++) {
							String string = userLabels[i];
							user_info_label_flowlayout.addView(
									getTextViewTofFowlayout(string, i));
						}
					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reported under this screen's page name. onPause must end the same name to keep each
		// start/end pair matched.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
	}
}
