/*
 * Collects the details of a new project and saves it: a name of at most 16 characters that falls
 * back to a timestamped placeholder, a type picked from a five-entry wheel dialog, an optional
 * location, and a unit count from a seek bar. The location comes either from the shared fix in
 * SupervisePager or from the map screen's result. On confirm, AddProject rejects names already
 * used by non-deleted projects. AddProjectToDatabase then inserts the project and records an
 * update time, and a background thread inserts the numbered items. Fields carry state between
 * these steps: coordinates and address written on creation or by the map result, and addProjectID
 * written by the insert and read by its caller.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvevan.adapter.wheel.ArrayWheelAdapter;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.domain.UserInfo;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.OperationSoftInput;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.elvevan.utils.UUIDutils;
import com.elvevan.view.wheel.OnWheelScrollListener;
import com.elvevan.view.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 创建项目
 */
public class AddProjectActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private Button bu_add_project_confirm;
	private Button bu_add_project_cancel;
	private ImageView iv_add_project_title_back;
	private CheckBox mCheckBox;
	private TextView add_project_use_location_hint;
	private TextView tv_add_project_site;
	private WheelView year;
	private TextView ed_add_project_type_text;
	private EditText ed_add_project_text;
	private SeekBar sb_add_project_progress;
	private ArrayList<String> projectType;
	private int currentItem;
	private TextView cb_add_project_selecter;
	/**
	 * Latest text reported by onTextChanged; afterTextChanged reads it to apply the length limit.
	 */
	private CharSequence temp;
	private int selectionStart;
	private int selectionEnd;
	private ProjectDao projectDao;
	private String addtext;
	private UserInfoDao userInfoDao;
	private String addProjectID;
	private AddUpdateLogDao updateLogDao;
	private ProjectItemDao projectItemDao;
	private static final String TAG = "AddProjectActivity";
	private TextView tvWeight;
	private String projectNameHintText;
	/**
	 * Request code for the map picker; onActivityResult handles only this value, 0.
	 */
	private int requestCode = 0;
    int num=16;//输入最大的长度
    /**
     * Touch-down position, compared with later move positions in onTouchEvent.
     */
    private int x;
    private int y;
    private String currenLocation;
    private boolean isUseThisLocat=true;   //是否使用当前地址定位
    /**
     * A value of 0.0 here means "no coordinate" and is saved as null on the project and as 0.0F on
     * its items.
     */
    private Double longitude = 0.0;  //经度
    private Double latitude = 0.0;    //纬度
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_project);
		// initView must run before initData, because initData writes to the checkbox and text
		// views that initView looks up.
		initDao();
		initView();
		initData();
	}

	private void initDao() {
		// 1.创建Dao
		projectDao = new ProjectDao(this);
		projectItemDao = new ProjectItemDao(this);
		userInfoDao = new UserInfoDao(this);
		updateLogDao = new AddUpdateLogDao(this);
	}

	private void initView() {
		try {
			// This placeholder is shown as the hint and is also used as the real name when the
			// field is left empty on confirm.
			projectNameHintText = "临时项目"+DateFormart.getProjectName();
			tv_add_project_site = (TextView) findViewById(R.id.tv_add_project_site); //显示定位的地址
			add_project_use_location_hint=(TextView) findViewById(R.id.add_project_use_location_hint);//使用当前地址定位
			iv_add_project_title_back = (ImageView) findViewById(R.id.iv_add_project_title_back);
			mCheckBox = (CheckBox) findViewById(R.id.iv_location1);
			ed_add_project_text = (EditText) findViewById(R.id.ed_add_project_text);
			ed_add_project_text.setHint(projectNameHintText);
			ed_add_project_text.setTextColor(Color.BLACK);
			ed_add_project_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Returning true for send, done or an Enter key-down marks the action as
					// handled, so the editor skips its default action.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| actionId == EditorInfo.IME_ACTION_DONE
							|| (event != null && KeyEvent.KEYCODE_ENTER == event
									.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
						// 完成 处理事情
						return true;
					}
					return false;
				}
			});
			ed_add_project_type_text = (TextView) findViewById(R.id.ed_add_project_type_text);
			ed_add_project_type_text.setOnClickListener(this);
			// 项目类型
			projectType = new ArrayList<String>();
			projectType.add("建筑工程");
			projectType.add("装饰装修");
			projectType.add("市政道路");
			projectType.add("桥梁工程");
			projectType.add("园林绿化");
			// currentItem is still 0 here, so the first type in the list is shown by default.
			ed_add_project_type_text.setText(projectType.get(currentItem));
			bu_add_project_confirm = (Button) findViewById(R.id.bu_add_project_confirm);
			bu_add_project_confirm.setOnClickListener(this);
			tv_add_project_site.setOnClickListener(this);
			iv_add_project_title_back.setOnClickListener(this);
			//监听输入框内输入的改变
			ed_add_project_text.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					temp = s;

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					selectionStart =ed_add_project_text.getSelectionStart();
	                selectionEnd = ed_add_project_text.getSelectionEnd();
	                // Example: with 16 characters and the cursor at the end, typing one more gives
	                // selectionStart 17, so the range 16 to 17 is deleted. Re-setting the text
	                // fires this watcher again, but the length is then 16 and nothing more is
	                // removed.
	                if (temp.length() > num) {
	                    s.delete(selectionStart-1, selectionEnd);
	                    int tempSelection = selectionStart;
	                    ed_add_project_text.setText(s);
	                    ToastUtil.show(AddProjectActivity.this, "项目名不能超过16位");

	                }

				}
			});
			bu_add_project_cancel = (Button) findViewById(R.id.bu_add_project_cancel);
			// 滑动条 新建
			sb_add_project_progress = (SeekBar) findViewById(R.id.sb_add_project_progress);
			cb_add_project_selecter = (TextView) findViewById(R.id.cb_add_project_selecter);
			tvWeight = (TextView) findViewById(R.id.tvWeight);
			tvWeight.setTextColor(Color.rgb(255, 125, 0));
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The left offset of 23 px plus 20 dp matches the formula in onProgressChanged at
			// progress 0, so the label starts above the thumb.
			paramsStrength.setMargins(
					23 + DensityUtil.dip2px(getApplicationContext(), 20),
					DensityUtil.dip2px(getApplicationContext(), 10), 0, 0);
			tvWeight.setLayoutParams(paramsStrength);
			bu_add_project_cancel.setOnClickListener(this);
			sb_add_project_progress.setOnSeekBarChangeListener(this);
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}

	}
	private void initData() {
		// SupervisePager.la is read only when thisLocation is set; otherwise the coordinates are
		// reset to 0.0 and the hint reports the failure.
		if(SupervisePager.thisLocation!=null){
			isUseThisLocat=true;
			mCheckBox.setChecked(true);
			currenLocation=SupervisePager.thisLocation;
			tv_add_project_site.setText(currenLocation);//显示定位的地址
		    longitude = SupervisePager.la.longitude;
		    latitude = SupervisePager.la.latitude;
		}else{//定位不可用
			tv_add_project_site.setText("");
			add_project_use_location_hint.setText("定位失败");
			longitude = 0.0;
		    latitude = 0.0;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Routes each registered view by its id; exceptions from the handlers are logged, not
			// rethrown.
			int id = v.getId();
			if (id == R.id.bu_add_project_cancel) {// 取消
				setDiaLog();
			} else if (id == R.id.bu_add_project_confirm) {// 新建
				AddProject();
			} else if (id == R.id.iv_add_project_title_back) {// 返回
				finish();
			} else if (id == R.id.ed_add_project_type_text) {// 项目类型
				OperationSoftInput.hindeSoftInput(AddProjectActivity.this,ed_add_project_text);
				showProjectType();
			} else if (id == R.id.tv_add_project_site) {// 地图选址
				MapAddProject();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			 LogUtil.i(TAG, "Math.abs( x)-->"+Math.abs( x));
			 LogUtil.i(TAG, "Math.abs( y)-->"+Math.abs( y));

			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getX();
			int moveY = (int) event.getY();
			int XDiaX = moveX - x;
			int XDiaY = moveY - y;
			// A vertical drag of more than 10 px from the touch-down point hides the keyboard; the
			// event is still passed to super, not consumed.
			if (Math.abs(moveY - y) > 10) {
				OperationSoftInput.hindeSoftInput(AddProjectActivity.this,ed_add_project_text);
			}
			break;

		}
		return super.onTouchEvent(event);
	}

	private void setDiaLog() {
		ShowAlertDialog showAlertDialog = new ShowAlertDialog(this, "确定退出吗?",
				2);
		// Only dialogOK closes the screen; dialogBack leaves it open.
		showAlertDialog.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {

			@Override
			public void dialogOK() {
				finish();
			}

			@Override
			public void dialogBack() {
			}
		});
	}
	// 新建项目
	private void AddProject() {
		try {

			addtext = ed_add_project_text.getText().toString();
			// Two paths. A typed name must pass isEdtext, and success stores the id in
			// SupervisePager.addProjectID. An empty field uses the placeholder name, and success
			// opens MainActivity with the id as an extra.
			if (addtext != null&&!TextUtils.isEmpty(addtext)) {
			  boolean edtext = com.elvevan.utils.TextUtils.isEdtext(addtext);
				if (edtext ) {
					ArrayList<Project> allProject = projectDao.queryAll();
					for (int i = 0; i < allProject.size(); i++) {
						Project project = allProject.get(i);
						// Only projects with isDel 0 block a name, so a deleted project's name can
						// be reused.
						if (project.projectName.equals(addtext)
								&& project.isDel == 0) {
							ToastUtil.show(AddProjectActivity.this, "项目名称已存在");
							return;
						}
					}
					//添加项目到数据库
					AddProjectToDatabase();
					
					// AddProjectToDatabase clears addProjectID first, so null here means the
					// insert failed or threw.
					if (addProjectID == null) {
						ToastUtil.show(AddProjectActivity.this, "创建项目失败");
						return;
					}
					SupervisePager.addProjectID = addProjectID;

					// 结束当前页面
					finish();
				} else {
					LogUtil.i(TAG, "addtext---->" + addtext);
					ToastUtil.show(AddProjectActivity.this, "项目名格式不正确");
				
				}
			}else if (addtext == null||TextUtils.isEmpty(addtext)) {
				addtext=projectNameHintText;
				ArrayList<Project> allProject = projectDao.queryAll();
				for (int i = 0; i < allProject.size(); i++) {
					Project project = allProject.get(i);
					if (project.projectName.equals(addtext)
							&& project.isDel == 0) {
						ToastUtil.show(AddProjectActivity.this, "项目名称已存在");
						return;
					}
				}
				AddProjectToDatabase();
				if (addProjectID == null) {
					ToastUtil.show(AddProjectActivity.this, "创建项目失败");
					return;
				}
				Intent mIntent=new Intent(AddProjectActivity.this,MainActivity.class);
				mIntent.putExtra("addProjectID", addProjectID);
				startActivity(mIntent);
				// 结束当前页面
				finish();
				
			}
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}
	
	private void AddProjectToDatabase() {
		try {
		Project project = new Project();
		// Cleared first so that an earlier success cannot be mistaken for this attempt's result.
		addProjectID = null;
		String newProjectID = UUIDutils.getUUID();
		// The owner is the user whose phone number TokenUtils reports as logged in; a missing user
		// throws, the catch logs it, and addProjectID stays null.
		UserInfo userInfo = userInfoDao.getUserWithPhoneNum(TokenUtils.getLogin(AddProjectActivity.this));
		project.ownerID=userInfo.userID;
		project.projectID=newProjectID;
		project.projectName=addtext;
		project.projectType=ed_add_project_type_text.getText().toString();
		project.newProject=1;
		project.projectUpdateDate=DateFormart.getTimeString();
		// Coordinates and address are stored only while the checkbox is ticked, and a 0.0
		// coordinate is stored as null. The Double is converted through its string form to a
		// Float, so digits beyond float precision are lost.
		if(mCheckBox.isChecked()){
			if(latitude==null||latitude==0.0){
				project.latitude=null;
			}else{
				project.latitude = Float.valueOf(latitude
						.toString());
			}
			if(longitude==null||longitude==0.0){
				project.longitude=null;
			}else{
			project.longitude = Float.valueOf(longitude
							.toString());
			}
			if(currenLocation!=null){
				project.address=currenLocation;
			}
		}else{//不使用定位功能
			project.latitude=null;
			project.longitude=null;
		}
		// The count comes from the label that onProgressChanged sets to progress + 1; text that is
		// not a number throws, and the project is not inserted.
		int projectItemCount = Integer.valueOf(tvWeight.getText().toString());
		project.projectItemCount=projectItemCount;
		Project insertProject = projectDao.insert(project);
		// Items are created only after the project row is inserted, and the id is published only
		// in that case.
		if (insertProject!=null) {//创建项目成功，创建单体
			addProjectID = newProjectID;
			//更新项目更新时间
			updateLogDao.upProject(addProjectID,DateFormart.getUpdateTimeString());
			ToastUtil.show(AddProjectActivity.this, "创建项目成功");
			addProjectItemToDatabase(addProjectID,projectItemCount);
			
		}
		}catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
		
	}
	/**
	 * Inserts run on a new thread, so the caller finishes the screen without waiting for them. The
	 * thread reads the checkbox, coordinates and address when it runs, not when it is started.
	 */
	private void addProjectItemToDatabase(final String projectID, final int projectItemCount) {
		try {
			Thread thread = new Thread(){
				public void run() {
					for (int i = 1; i<=projectItemCount; i++) {
						ProjectItem projectItem = new ProjectItem();
						projectItem.projectID=projectID;
						// Suffixes are padded to three digits: i = 7 gives projectID + "007", i =
						// 42 gives "042", and i = 123 gives "123" unpadded. The names get the same
						// suffix.
						if(i<10){
							projectItem.id=projectID+"00"+i;
							projectItem.projectItemName="临时单位00"+i;
							projectItem.projectItemShortName="临时单位00"+i;
						}else if(i >= 10 && i < 100){
							projectItem.id=projectID+"0"+i;
							projectItem.projectItemName="临时单位0"+i;
							projectItem.projectItemShortName="临时单位0"+i;
						}else{
							projectItem.id=projectID+i;
							projectItem.projectItemName="临时单位"+i;
							projectItem.projectItemShortName="临时单位"+i;
						}
						if(mCheckBox.isChecked()){
							// Unlike the project row, a missing coordinate is stored as 0.0F on
							// each item, not as null.
							if(latitude==null||latitude==0.0){
								projectItem.latitude=0.0F;
							}else{
								projectItem.latitude = Float.valueOf(latitude
										.toString());
							}
							if(longitude==null||longitude==0.0){
								projectItem.longitude=0.0F;
							}else{
							projectItem.longitude = Float.valueOf(longitude
											.toString());
							}
							if(currenLocation!=null){
								projectItem.address=currenLocation;
							}
						}
						projectItemDao.insert(projectItem);
						
					}
					super.run();
				}
			};
			thread.start();

			
		}catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Case 0 matches the requestCode that MapAddProject passes to startActivityForResult.
		switch (requestCode) {
		case 0:
			try {
				if (data!=null) {
					String ProjectAddress = data.getStringExtra("ProjectAddress");
					String result = data.getStringExtra("result");
					// Coordinates are taken even when the address or distance is missing, and
					// default to 0.0 when absent.
					latitude = data.getDoubleExtra("latitude", 0.0);
					longitude = data.getDoubleExtra("longitude", 0.0);
					System.out.println("longitude-->"+longitude+"latitude-->"+latitude);
					Log.i("TAG", result + "calculateLineDistance");
					// The location counts as usable only when both the address and the distance
					// string are present. The checkbox is set to match, and that controls whether
					// coordinates are saved.
					if(ProjectAddress!=null&&result!=null){
						tv_add_project_site.setText(ProjectAddress+"  距您("+result+")km");
						currenLocation=ProjectAddress;
						mCheckBox.setChecked(true);
					}else{
						tv_add_project_site.setText("不可定位");
						mCheckBox.setChecked(false);
					}
				}else{
					ToastUtil.show(AddProjectActivity.this, "获取位置信息失败");
				}
			
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
			break;
		default:
			
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Places the count label over the thumb. Example: width 450 and progress 50 give 50 ×
			// 403 / 103 = 195 in integer division, then 20 dp in pixels and 23 are added.
			paramsStrength
					.leftMargin = ((seekBar.getProgress()) * (seekBar.getWidth() - 47) / 103)
					+ DensityUtil.dip2px(this, 20) + 23;
			paramsStrength.topMargin = DensityUtil.dip2px(this, 10);
			tvWeight.setLayoutParams(paramsStrength);
			if (seekBar.getId() == R.id.sb_add_project_progress) {//新建
				// Shown values are progress + 1, so progress 0 means one unit and the saved count
				// is never 0.
				cb_add_project_selecter.setText(String.valueOf(seekBar.getProgress()+1));
				tvWeight.setText(String.valueOf(seekBar.getProgress()+1));
			}
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// 项目类型
	private void showProjectType() {
		try {
			// Builds a bottom-docked dialog that holds a wheel of the project types. OK copies the
			// wheel's current entry into the type field, and back only dismisses.
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			View view = View.inflate(this,
					R.layout.add_problem_alertdialog_show_project_item, null);
			LinearLayout add_problem_alertdialog_root_ll = (LinearLayout) view
					.findViewById(R.id.add_problem_alertdialog_root_ll);
			TextView dialog_back = (TextView) view
					.findViewById(R.id.image_dialog_back);
			TextView dialog_ok = (TextView) view
					.findViewById(R.id.image_dialog_ok);
			dialog_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the wheel directly, so currentItem, which is updated on scroll finish,
					// does not affect the chosen type.
					ed_add_project_type_text.setText(projectType.get(year.getCurrentItem()));
					dialog.dismiss();
				}
			});

			View wheelView = View.inflate(this, R.layout.wheel_date_picker,
					null);
			// The year field is assigned here, before the dialog is shown, so the OK handler that
			// reads it never runs before it is set.
			year = (WheelView) wheelView.findViewById(R.id.year);
			year.setVisibleItems(3);
			year.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					currentItem = wheel.getCurrentItem();
				}
			});
			ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
					getApplicationContext(), projectType);
			year.setViewAdapter(arrayWheelAdapter);
			// Preselects the wheel entry whose text equals the type currently shown.
			for (int i = 0; i < projectType.size(); i++) {
				if (projectType.get(i).equals(
						ed_add_project_type_text.getText().toString())) {
					year.setCurrentItem(i);
				}
			}
			add_problem_alertdialog_root_ll.addView(wheelView);
			dialog.show();
			// The window is adjusted after show(): padding is removed, it is aligned to the bottom
			// at full display width, and its content is replaced with the custom view.
			dialog.getWindow().getDecorView()
					.setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.width = getWindowManager().getDefaultDisplay().getWidth();

			dialog.getWindow().setAttributes(params);
			dialog.getWindow().setContentView(view);

		} catch (Throwable e) {
			LogUtil.i("showProjectType()", e.getMessage());
		}

	}
	  public void onResume() {
		    super.onResume();
		    // Page tracking uses TAG as the page name and is paired with the end call in onPause.
		    MobclickAgent.onPageStart(TAG);
		    MobclickAgent.onResume(this);
		  }

		  public void onPause() {
		    super.onPause();
		    MobclickAgent.onPageEnd(TAG);
		    MobclickAgent.onPause(this);
		  }
		  private void MapAddProject() {
				Intent mapIntent = new Intent();
				mapIntent.setClass(this, AddMapActivity.class);
				// The picked location comes back through onActivityResult, which updates the
				// address, coordinates and checkbox.
				startActivityForResult(mapIntent, requestCode);
			
	}
}
