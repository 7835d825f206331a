/*
 * Shows one project's detail screen, loaded from the local DAOs by the "projectID" intent extra:
 * header fields, sub-item grid, project photo, summary counts, and a grid of every problem
 * picture. A sync button downloads the project's problems from the server through
 * SyncProjectProblem, and the main-thread handler mhHandler drives each stage: summary, message
 * list, media download progress, database insert and cancel. The user can also replace the project
 * photo from the camera or a picture picker, optionally stamp the current location, delete the
 * project, or open map screens. Edits are written to ProjectDao and recorded through
 * AddUpdateLogDao.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvevan.adapter.MyGVImageAdapter;
import com.elvevan.adapter.projec_datapter;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.ImageUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.SyncDataUtils;
import com.elvevan.utils.SyncProjectProblem;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.elvevan.view.MyGridView;
import com.elvevan.view.SelectPicPopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 项目详情
 * 
 *
 */
public class ProjectActivity extends Activity implements
		OnItemClickListener, OnClickListener, OnGeocodeSearchListener {
	/**
	 * Built over picUrlList in init; the 110 branch of mhHandler refills that list and calls
	 * notifyDataSetChanged on this adapter.
	 */
	private MyGVImageAdapter myGVAdapter;
	private GridViewWithHeaderAndFooter project_GridViewWithHeaderAndFooter;
	private MyGridView projec_GridView;
	private ImageView project_pic_iv;
	/**
	 * Static so code outside this instance can reach the "fetching from server" hint; onDestroy
	 * clears it only when the view still belongs to this activity.
	 */
	public static LinearLayout project_from_net_hint;
	private ImageView img__title_back;
	private ArrayList<ProjectItem> projectItem;
	private projec_datapter mdatpter;
	private BitmapUtils bitmapUtils;
	private ImageView map_imageview;
	private String picUrl;
	private Project project;
	private String projectID;
	private TextView project_address;
	private ProjectDao projectDao;
	private ProjectItemDao projectItemDao;
	private View projectHeadView;
	private ScrollView mScrollView;
	/**
	 * Static counter of media reports for the problem currently being inserted; it is compared
	 * with taskHandlerlist.size() and reset to 0 after each problem and on cancel.
	 */
	public static int progress = 0;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Static file name of the latest saved project photo; getImageToView sets it and
	 * showSelectLocation reads it later when its OK button is clicked.
	 */
	private static String SAVE_AVATORNAME;
	private static final int RESULT_REQUEST_CODE = 2;
	private ArrayList<String> selectedPicture;
	private AddUpdateLogDao updateLogDao;
	private ProblemDao problemDao;
	private MessageDao messageDao;
	private List<Problem> problemList;
	/**
	 * Final list that is cleared and refilled in place by getProjectAllImage, so the instance
	 * handed to myGVAdapter in init stays the one that is refreshed.
	 */
	private final ArrayList<String> picUrlList = new ArrayList<String>();
	private UserInfoDao userInfoDao;

	private TextView project_title_delete_project;
	private String hintDelateProject;
	/**
	 * Null until the sync button is tapped; every mhHandler branch except 102 and 111 dereferences
	 * it, so those messages only arrive after syncProjectProblem() has created it.
	 */
	private SyncProjectProblem syncProjectProblem;
	private static final String TAG = "ProjectActivity";
	public int downLoadFileProgress = 0;
	/**
	 * Counts successful media downloads over one whole sync, across all problems; it drives the
	 * percentage text and the progress bar, and only the 110 branch resets it.
	 */
	public int downLoadFileProgressSuccess = 0;
	private Context context;
	private SelectPicPopupWindow menuWindow;
	private GeocodeSearch geocoderSearch;
	private String ProjectAddress;

	/**
	 * Created with the default constructor while the activity is built, so it is bound to the main
	 * looper and every branch below may touch views directly. Branches are chosen by msg.what,
	 * except 101 and 105, which are tested on msg.arg1.
	 */
	private Handler mhHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Passes the server's summary reply and the project to getProjectProblemSummary, then
			// hides the loading hint that syncProjectProblem() showed.
			if (msg.arg1 == 101) {
				LogUtil.v(TAG, "获取项目大小----->" + msg.obj.toString());
				syncProjectProblem.getProjectProblemSummary(msg.obj.toString(),
						project);
				if (project_from_net_hint != null) {
					project_from_net_hint.setVisibility(View.GONE);
				}
			} else if (msg.what == 103) {
				// Parses the problem message list and then opens the download progress dialog;
				// cancelling that dialog posts 110, which aborts the sync.
				LogUtil.v(TAG, "获取项目问题------>" + msg.obj.toString());
				syncProjectProblem.getProjectProblemMessageList(msg.obj
						.toString());

				syncProjectProblem
						.showDownLoadFileProgress(new OnShowAlertDialogListener() {

							@Override
							public void dialogOK() {// 点击取消
								ToastUtil.show(context, R.string.sync_cancel);
								mhHandler.sendEmptyMessage(110);
							}

							@Override
							public void dialogBack() {

							}
						});
				// Shown while parsing runs, before the 107 branch switches to the download bar.
				syncProjectProblem.project_downLoad_tv.setText("正在解析数据...");
				if (project_from_net_hint != null) {
					project_from_net_hint.setVisibility(View.GONE);
				}
			} else if (msg.what == 107) {// 下载多媒体文件进度条设置

				// Reached once parsing is finished. The bar's max is set to the number of media
				// URLs, so setProgress in the 104 branch counts files, not bytes. The branch then
				// swaps the parse spinner for the bar and starts the first insert round.
				LogUtil.v(TAG, "项目问题解析完成----" + "问题----共>"
						+ syncProjectProblem.problems.size());
				LogUtil.v(TAG, "项目问题解析完成----" + "多媒体文件----共>"
						+ syncProjectProblem.mediaUrlList.size());

				// 设置进度条最大值一定注意是下载多媒体文件的个数
				syncProjectProblem.project_downLoad_pb
						.setMax(syncProjectProblem.mediaUrlList.size());
				syncProjectProblem.project_downLoad_parse_pb
						.setVisibility(View.GONE);
				syncProjectProblem.project_downLoad_pb.setVisibility(View.VISIBLE);
				// Starts the media work for problems.get(intoProblemprogress); each finished file
				// comes back here as 104, or as 111 when the network state has to be checked
				// first.
				syncProjectProblem.intoDatabase(mhHandler);
			} else if (msg.what == 109) {
				LogUtil.i(TAG, "获取多媒体文件大小成功---->" + msg.arg1);
			} else if (msg.what == 106) {

			} else if (msg.what == 104) {

				// One media file reported done; both the success counter and the per-problem
				// counter advance.
				downLoadFileProgressSuccess++;
				LogUtil.e(TAG, "多媒体文件下载成功----->"
						+ downLoadFileProgressSuccess);
				// With no parsed problems the progress UI is left untouched and nothing is
				// inserted.
				if (syncProjectProblem.problems.size() == 0) {
					return;
				}
				// 设置百分比
				DecimalFormat df3 = new DecimalFormat("###.##");
				// Logs the same ratio with two decimals; with 3 of 8 files done, 3/8*100 formats
				// as 37.5.
				LogUtil.e(TAG,
						"多媒体文件下载成功--->"
								+ df3.format((double) downLoadFileProgressSuccess
										/ (double) syncProjectProblem.project_downLoad_pb
												.getMax() * 100) + "%");
				// Integer percentage: 3 * 100 / 8 evaluates to 37, so the text reads 37% while the
				// log shows 37.5.
				syncProjectProblem.project_downLoad_tv.setText("正在下载同步，已完成"
						+ downLoadFileProgressSuccess * 100
						/ syncProjectProblem.project_downLoad_pb.getMax() + "%");
				syncProjectProblem.project_downLoad_pb
						.setProgress(downLoadFileProgressSuccess);

				// When every counted file is done, the determinate bar is swapped back for the
				// spinner while rows are written.
				if (downLoadFileProgressSuccess >= syncProjectProblem.project_downLoad_pb
						.getMax()) {
					syncProjectProblem.project_downLoad_parse_pb
							.setVisibility(View.VISIBLE);
					syncProjectProblem.project_downLoad_pb
							.setVisibility(View.GONE);
					syncProjectProblem.project_downLoad_tv.setText("正在填充数据...");
				}

				progress++;
				LogUtil.i(TAG, "多媒体文件下载成功-----当前文件的个数------>" + progress);

				// A problem is committed only after as many reports as there are entries in
				// taskHandlerlist. The problem and each of its messages from problemMessages are
				// then inserted into the local database.
				if (progress == syncProjectProblem.taskHandlerlist.size()) {

					Problem myProblem = (Problem) syncProjectProblem.problems
							.get(syncProjectProblem.intoProblemprogress);
					problemDao.insert(myProblem);
					LogUtil.i(TAG, "多媒体文件下载成功--插入问题--->" + myProblem.problemId);
					LogUtil.i(TAG, "多媒体文件下载成功--问题的标准引用--->"
							+ myProblem.snippetRefIDs);
					ArrayList<ProblemMessage> pbms = syncProjectProblem.problemMessages
							.get(myProblem.problemId);
					for (ProblemMessage pbm : pbms) {
						LogUtil.i(TAG, "多媒体文件下载成功--插入问题消息---->" + pbm.type);
						messageDao.insert(pbm);
					}
					// Moves to the next problem: either another intoDatabase round, or, after the
					// last one, a success toast followed by 110, which closes the dialog and
					// reloads the picture grid.
					syncProjectProblem.intoProblemprogress++;

					if (syncProjectProblem.intoProblemprogress < syncProjectProblem.problems
							.size()) {
						syncProjectProblem.intoDatabase(mhHandler);

					} else {
						Logger.i(TAG, "------>"
								+ syncProjectProblem.intoProblemprogress);
						Logger.i(TAG,
								"------>" + syncProjectProblem.problems.size());

						ToastUtil.show(context, R.string.sync_prject_ok);
						 mhHandler.sendEmptyMessage(110);
						SyncDataUtils.syncProjectProblem = true;

					}
					// Resets the per-problem report count so the next problem's reports start
					// again from 0.
					progress = 0;
				}
				LogUtil.v(TAG,
						"mhHandler--->taskHandlerlist"
								+ syncProjectProblem.taskHandlerlist.size());

			} else if (msg.arg1 == 105) {
				LogUtil.v(TAG, "mhHandler--->download file over");

			} else if (msg.what == 110) {
				// Cancel and finish path, also used after success. It cancels every pending
				// download task, resets all three counters, lets SyncProjectProblem reset its
				// data, closes the dialog if it is showing, and rebuilds the picture list so newly
				// inserted pictures appear.
				LogUtil.v(TAG,
						"点击取消下载----------->"
								+ syncProjectProblem.taskHandlerlist.size());
				LogUtil.v(TAG, "showDownLoadFileProgress------点击了取消下载！");
				for (TaskHandler taskHandler : syncProjectProblem.taskHandlerlist) {
					taskHandler.cancel();
				}

				syncProjectProblem.intoProblemprogress = 0;
				progress = 0;
				downLoadFileProgressSuccess = 0;

				syncProjectProblem.initData();
				SyncDataUtils.syncProjectProblem = true;
				if (syncProjectProblem.dialog != null
						&& syncProjectProblem.dialog.isShowing()) {
					syncProjectProblem.dialog.dismiss();
				}

				getProjectAllImage();
				myGVAdapter.notifyDataSetChanged();
			} else if (msg.what == 102) {

				// Only hides the loading hint.
				if (project_from_net_hint != null) {
					project_from_net_hint.setVisibility(View.GONE);
				}
			} else if (msg.what == 111) {

				// Without a network, a report is turned into a toast and a cancel (110). With a
				// network, it is re-posted as a normal success (104).
				if (!NetWorkIsConnect.isNetworkAvailable(context)) {
					ToastUtil.show(context, "下载失败，请检查网络！");
					mhHandler.sendEmptyMessage(110);
				} else {
					mhHandler.sendEmptyMessage(104);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_project);
		context = this;
		// Any failure during setup is logged and the screen is closed.
		try {
			// init must run first because it assigns the views that setLisntener registers
			// listeners on.
			init();
			setLisntener();
		} catch (Throwable e) {
			LogUtil.v(TAG, "onCreate----->" + e.getMessage());
			finish();
		}
	}

	/**
	 * Binds views, loads the project and its items from the DAOs, and fills every header field;
	 * the image grid and the sub-item grid get their adapters here.
	 */
	private void init() {
		// 返回标题
		img__title_back = (ImageView) this.findViewById(R.id.iv_title_name);
		// 标题
		TextView tv_title = (TextView) this.findViewById(R.id.textview_title_name);
		// 删除
		project_title_delete_project = (TextView) this
				.findViewById(R.id.project_title_delete_project);
		project_title_delete_project.setOnClickListener(this);
		// headview

		projectHeadView = View.inflate(context, R.layout.project_head, null);

		project_GridViewWithHeaderAndFooter = (GridViewWithHeaderAndFooter) findViewById(R.id.project_GridViewWithHeaderAndFooter);
		// The whole project header, including the sub-item grid, scrolls as the header row of the
		// picture grid.
		project_GridViewWithHeaderAndFooter.addHeaderView(projectHeadView);

		projec_GridView = (MyGridView) projectHeadView.findViewById(R.id.gv_item);
		map_imageview = (ImageView) projectHeadView.findViewById(R.id.iv_location);
		project_pic_iv = (ImageView) projectHeadView
				.findViewById(R.id.project_pic_iv);
		project_pic_iv.setOnClickListener(this);
		project_address = (TextView) projectHeadView
				.findViewById(R.id.project_address);
		project_address.setOnClickListener(this);
		TextView mTextView = (TextView) projectHeadView
				.findViewById(R.id.tv_title);

		TextView tv_spotcheck = (TextView) projectHeadView
				.findViewById(R.id.tv_spot_check1);

		TextView tv_problemname = (TextView) projectHeadView
				.findViewById(R.id.tv_problem_name1);

		TextView tv_rectifyname = (TextView) projectHeadView
				.findViewById(R.id.tv_rectify_name1);

		TextView tv_unexplored = (TextView) projectHeadView
				.findViewById(R.id.tv_unexplored);
		TextView tv_groundArea = (TextView) projectHeadView
				.findViewById(R.id.tv_groundArea);

		TextView tv_jsdw = (TextView) projectHeadView.findViewById(R.id.tv_jsdw);
		TextView tv_projectManager = (TextView) projectHeadView
				.findViewById(R.id.tv_projectManager);
		TextView tv_sgStatus = (TextView) projectHeadView
				.findViewById(R.id.tv_sgStatus);
		TextView tv_projectType = (TextView) projectHeadView
				.findViewById(R.id.tv_projectType);

		TextView project_sync_download = (TextView) projectHeadView
				.findViewById(R.id.project_sync_download);
		project_sync_download.setOnClickListener(this);

		// Looked up on the activity layout rather than the header, and stored in the static field.
		project_from_net_hint = (LinearLayout) findViewById(R.id.project_from_net_hint);

		// 地理位置的初始化
		geocoderSearch = new GeocodeSearch(this);
		// Reverse-geocode results from this searcher come back to onRegeocodeSearched.
		geocoderSearch.setOnGeocodeSearchListener(this);

		// 从sdcard
		picUrl = GlobalConsts.FILE_PATH;
		// 获取数据库操作对象
		projectItemDao = new ProjectItemDao(this);
		problemDao = new ProblemDao(this);
		messageDao = new MessageDao(this);
		projectDao = new ProjectDao(this);
		updateLogDao = new AddUpdateLogDao(this);
		userInfoDao = new UserInfoDao(this);
		// 获取值
		Intent intent = getIntent();
		String projectID0 = intent.getStringExtra("projectID");
		this.projectID = projectID0;
		project = projectDao.queryProject(projectID0);
		String lastInspectionDate = project.projectUpdateDate; // 初始化未查

		LogUtil.i(TAG, "projectID--->" + projectID);

		// The delete button's label and confirmation text depend on ownership. The project_delete
		// texts are used only when ownerID equals the userID of the logged-in phone number; a null
		// owner or another user gets the project_delete_noConcern texts.
		if (project.ownerID == null) {
			hintDelateProject = getResources().getString(
					R.string.project_delete_noConcern_hint_text);
			project_title_delete_project.setText(R.string.project_delete_noConcern);
		} else {
			if (project.ownerID.equals(userInfoDao
					.getUserWithPhoneNum(TokenUtils.getLogin(this)).userID)) {
				hintDelateProject = getResources().getString(
						R.string.project_delete);
				project_title_delete_project.setText(R.string.project_delete);
			} else {
				hintDelateProject = getResources().getString(
						R.string.project_delete_noConcern_hint_text);
				project_title_delete_project
						.setText(R.string.project_delete_noConcern);
			}
		}

		// Shows how many whole days have passed since projectUpdateDate; both dates are formatted
		// and parsed with the same pattern, so seconds below that precision are dropped.
		if (lastInspectionDate == null) { // 没有更新日期
			tv_unexplored.setText("0天未查");
		} else { // 计算距上次更新的天数
			if (lastInspectionDate != null) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 设置日期格式
				Calendar c = Calendar.getInstance();

				String formattedDate = df.format(c.getTime()); // 当前时间
				Date date1 = null;
				try {
					date1 = df.parse(lastInspectionDate);
				} catch (Exception e) {

					e.printStackTrace();
				}
				Date date2 = null;
				try {
					date2 = df.parse(formattedDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				GregorianCalendar cal1 = new GregorianCalendar();// 获得当前日期对象
				GregorianCalendar cal2 = new GregorianCalendar();
				if (cal1 != null) {
					try {
						cal1.setTime(date1);
						cal2.setTime(date2);
						// The millisecond difference is divided as a long before it becomes a
						// double, so fractions are cut off. For example, a gap of 50 hours
						// (180000000 ms) divided by 86400000 gives 2, shown as "2天未查".
						double dayCount = (cal2.getTimeInMillis() - (cal1
								.getTimeInMillis())) / (24 * 3600 * 1000);// 从间隔毫秒变成间隔天数
						// A negative gap (a stored date in the future) leaves the label as set in
						// the layout; a parse failure ends in the empty catch, with the same
						// result.
						if (dayCount >= 0) {
							int days = (int) dayCount;
							tv_unexplored.setText(days + "天未查");
						}

					} catch (Exception e) {
					}

				}
			}

		}

		myGVAdapter = new MyGVImageAdapter(getProjectAllImage(), this);
		project_GridViewWithHeaderAndFooter.setAdapter(myGVAdapter);
		project_GridViewWithHeaderAndFooter
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Grid clicks open the picture whose message value sits at that position
						// in picUrlList, passing it as imageName together with the project id.
						String imageName = picUrlList.get(position);
						Intent ProblemInfointent = new Intent(
								ProjectActivity.this, ShowBigImageActivity.class);
						ProblemInfointent.putExtra("imageName", imageName);
						ProblemInfointent.putExtra("projectId", projectID);
						startActivity(ProblemInfointent);
					}
				});

		// The sub-item grid gets an adapter only when the query returns items; onItemClick indexes
		// this same list by position.
		projectItem = projectItemDao.queryProjectItem(project.projectID);

		// adpter
		if (projectItem != null && projectItem.size() > 0) {
			mdatpter = new projec_datapter(ProjectActivity.this, projectItem);
			projec_GridView.setAdapter(mdatpter);
		}

		// 数据赋值情况
		String projectName = project.projectName;
		String projectAddress = project.address;// 项目地址
		// 判断projectName,给项目名称赋值
		if (projectName != null) {
			mTextView.setText(projectName);
			tv_title.setText(projectName);
		}
		// 判断address,给项目地址赋值
		if (projectAddress == null || projectAddress.equals("")) {
			project_address.setText("未定位");

		} else {
			project_address.setText(projectAddress);
		}

		// RGB_565 uses 2 bytes per pixel instead of 4, and the default picture is used for both
		// the loading and the failed state.
		this.bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ejd_default_pic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ejd_default_pic);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 项目图片
		if (project.pictureURL != null) {
			Log.i("TAG", project.pictureURL);
			final String path = OSSUtils.urlToOSSPath(project.pictureURL);
			// The local cache path is FILE_PATH plus the OSS path derived from the URL. A hit is
			// shown from disk; a miss loads the URL and writes the bitmap to that same path, so
			// the next visit reads it locally.
			if (new File(picUrl + "/" + path).exists()) {
				bitmapUtils.display(project_pic_iv, picUrl + "/" + path);
			} else {
				Log.i("TAG", "项目照片本地没有");
				bitmapUtils.display(project_pic_iv, project.pictureURL,
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {

								project_pic_iv
										.setBackgroundResource(R.drawable.ejd_default_pic);
							}

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {

								SDCardDataUtils.saveBitmapToFile(bitmap, picUrl
										+ "/" + path);
								project_pic_iv.setImageBitmap(bitmap);

							}
						});
			}
		}
		/* 进行项目分项相关属性的计算 */
		int totalChechNum = 0;
		int totalrectNumber = 0;
		int totalquestions = 0;
		int totalgroundLayer = 0;
		// Sums the sub-item counters; only the question and rectification totals are displayed,
		// while the inspection count shown comes from the project itself.
		for (int j = 0; j < projectItem.size(); j++) {
			ProjectItem projectItem2 = projectItem.get(j);
			int checkNumber = projectItem2.checkNumber;
			int rectNumber = projectItem2.rectNumber;
			int questions = projectItem2.questions;
			Float groundLayer = projectItem2.groundArea;
			totalChechNum += checkNumber;
			totalrectNumber += rectNumber;
			totalquestions += questions;
			// The compound assignment unboxes the Float and narrows it to int, so 12.7 and 3.6 add
			// up to 15, not 16.
			totalgroundLayer += groundLayer;
		}

		tv_spotcheck.setText(project.inspectionCount + "次抽查");
		tv_problemname.setText(String.valueOf(totalquestions) + "个问题");
		tv_rectifyname.setText(String.valueOf(totalrectNumber) + "次整改");

		String groundArea = project.groundArea;
		String sgStatus = project.sgStatus;
		String jsManager = project.jsManager;
		String jsdw = project.jsdw;
		String projectType = project.projectType;

		// 施工单位
		if (jsdw != null) {
			tv_jsdw.setText(jsdw);
		}

		// 项目经理
		if (jsManager != null) {
			tv_projectManager.setText(jsManager);
		}

		// 施工状态
		if (sgStatus != null) {
			// Status codes "0" to "4" map to not started, started, completed, stopped and
			// accepted; any other value leaves the label as the layout set it.
			if (sgStatus.equals("0")) {
				tv_sgStatus.setText("未开工");
			} else if (sgStatus.equals("1")) {
				tv_sgStatus.setText("已开工");
			} else if (sgStatus.equals("2")) {
				tv_sgStatus.setText("已完工");
			} else if (sgStatus.equals("3")) {
				tv_sgStatus.setText("已停工");
			} else if (sgStatus.equals("4")) {
				tv_sgStatus.setText("已竣工");
			}
		}

		// 施工面积
		if (groundArea != null) {
			tv_groundArea.setText(groundArea + "㎡");
		}

		// 项目类型
		if (projectType != null) {
			tv_projectType.setText(projectType);
		}

	}

	/**
	 * Registers the listeners that init does not set: sub-item clicks, the back arrow and the map
	 * icon.
	 */
	private void setLisntener() {
		projec_GridView.setOnItemClickListener(this);
		img__title_back.setOnClickListener(this);
		map_imageview.setOnClickListener(this);
	}

	// 获取项目所有照片
	public ArrayList<String> getProjectAllImage() {
		// Rebuilds the picture list from the database: for each problem of this project, it
		// collects the value of every message whose type is 2, in problem order and then message
		// order.
		if (problemList != null) {// 上一级界面的问题列表
			problemList.clear();
		}
		picUrlList.clear();
		problemList = problemDao.query(projectID);
		if (problemList != null) {
			for (int i = 0; i < problemList.size(); i++) {
				Problem problem = problemList.get(i);
				List<ProblemMessage> problemMessages = messageDao
						.queryAll(problem.problemId);
				if (problemMessages != null) {
					for (int j = 0; j < problemMessages.size(); j++) {
						ProblemMessage problemMessage = problemMessages.get(j);
						if (problemMessage.type == 2) {
							picUrlList.add(problemMessage.value);
						}
					}
				}

			}
		}
		return picUrlList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the sub-item screen with the clicked item's id and the project id.
		ProjectItem projectItemName = projectItem.get(position);
		Intent Projectintent = new Intent(this, ProjectItemActivity.class);
		Projectintent.putExtra("projectItemID", projectItemName.id);
		Projectintent.putExtra("projectID", projectID);
		startActivity(Projectintent);

	}

	@Override
	public void onClick(View v) {
		// Dispatches every click registered with this activity by view id; clicks from any other
		// view do nothing.
		int id = v.getId();
		if (id == R.id.iv_title_name) {
			Chitchat();
		} else if (id == R.id.iv_location) {
			Intent mIntent = new Intent(this, MapActivity.class);
			mIntent.putExtra("projectId", projectID);
			String projectName = project.projectName;
			mIntent.putExtra("project", projectName);
			startActivity(mIntent);
		} else if (id == R.id.project_pic_iv) {
			showOptionsDialog();
		} else if (id == R.id.project_title_delete_project) {
			deleteProject();
		} else if (id == R.id.project_sync_download) {
			syncProjectProblem();
		} else if (id == R.id.project_address) {
			Intent mapprojectintent = new Intent(this,
					AllProjectMapActivity.class);
			mapprojectintent.putExtra("projectID", projectID);
			startActivity(mapprojectintent);
		}

	}

	private void syncProjectProblem() {
		Logger.d(TAG, "click---->" + "syncProjectProblem");
		// A fresh SyncProjectProblem is created for each tap and tied to this activity's handler,
		// so mhHandler's branches continue the sync; the project id is wrapped in a one-element
		// list for getProojectMessageSummary.
		syncProjectProblem = new SyncProjectProblem(context, problemDao,
				messageDao, mhHandler);
		syncProjectProblem.intoProblemprogress = 0;
		project_from_net_hint.setVisibility(View.VISIBLE);// 提示到正在与服务端获取数据
		ArrayList<String> lists = new ArrayList<String>();
		lists.add(projectID);// 此处需要一个集合，以后面联网方便
		// 此处开始进行项目问题同步
		MyHttpUtils.getAllProjectSummary(projectID,
				syncProjectProblem.getProojectMessageSummary(lists), context,
				mhHandler);
	}

	private void deleteProject() {

		// The confirmation text is the ownership-dependent hint chosen in init.
		new ShowAlertDialog(ProjectActivity.this, hintDelateProject,
				2).setOnShowAlertDialogListener(
				new OnShowAlertDialogListener() {

					@Override
					public void dialogOK() {
						updateLogDao.upProject(projectID,
								DateFormart.getUpdateTimeString());
						// Deletion sets the isdel value to 1 for the project and all its items
						// rather than calling a remove, after the project update time has been
						// recorded in the update log.
						projectDao.updateProjectIsdelWithProjectId(projectID, 1);
						projectItemDao.updateProjectItemIsdelWithProjectID(
								projectID, 1);

						// An open problem list screen (ProjectProblemActivity.Instances) closes
						// together with this one.
						if (ProjectProblemActivity.Instances != null) {
							ProjectProblemActivity.Instances.finish();
						}
						ProjectActivity.this.finish();
					}

					@Override
					public void dialogBack() {

					}
				});
	}

	/************************* 相机相关操作 **************************/
	private OnClickListener // 为弹出窗口实现监听类
	itemsOnClick = new OnClickListener() {
		// The popup closes before any action. Taking a photo writes to a fixed workupload.png on
		// external storage, which getImageToView reads back from the same path when
		// CAMERA_REQUEST_CODE returns.
		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {

				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "workupload.png"));
				intentFromCapture
						.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				// 打开本地摄像头
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

				System.out.println("zoule " + "点击拍照-----");
			} else if (id == R.id.btn_pick_photo) {
				startActivityForResult(new Intent(ProjectActivity.this,
						SelectPictureActivity.class), IMAGE_REQUEST_CODE);
			} else if (id == R.id.btn_show_big_picture) {
				String pictureURL = project.pictureURL;
				// The large-picture screen opens only when the stored URL has at least 44
				// characters; shorter values do nothing.
				if (pictureURL.length() >= 44) {
					Intent showbigimageIntent = new Intent(ProjectActivity.this,
							ShowBigImageActivity.class);
					showbigimageIntent.putExtra("projectImageName",
							OSSUtils.OSSPathToImageName(pictureURL, projectID));
					showbigimageIntent.putExtra("projectId", projectID);
					startActivity(showbigimageIntent);
				}
			}

		}

	};

	private void showOptionsDialog() {

		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(ProjectActivity.this, itemsOnClick);
		// Without a usable picture URL (empty, null or the literal "(null)"), the large-picture
		// button is hidden and the pick button takes the bottom-row background.
		if (TextUtils.isEmpty(project.pictureURL) || project.pictureURL == null || project.pictureURL.equals("(null)")) {
			menuWindow.btn_show_big_picture.setVisibility(View.GONE);
			menuWindow.btn_pick_photo.setBackgroundResource(R.drawable.select_takephoto_bottom);
		}
		// 显示窗口
		menuWindow
				.showAtLocation((View) this.findViewById(R.id.project_root_ll),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick or capture changes
		// nothing; otherwise the request code picks the photo source.
		if (resultCode == 0) {
			// 取消操作
		} else {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				getImageToView(data, 0);
				break;
			case CAMERA_REQUEST_CODE:
				System.out.println("zoule " + "onActivityResult");
				getImageToView(data, 1);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity for a square 1:1 crop scaled to 300 by 300, with the
		// bitmap returned in the result data, under RESULT_REQUEST_CODE.
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 处理选择或拍摄的照片并保存为项目照片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data, int code) {
		// code 0 reads the first path from the picker's "intent_selected_picture" list, and code 1
		// reads the camera file. Both are scaled with ImageUtils.ratio against 480 by 800 and
		// rotated by the angle that readPictureDegree reports.
		Bitmap photo = null;
		switch (code) {
		case 0:
			if (data != null) {

				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				String picPath = selectedPicture.get(0);
				if (picPath != null) {
					System.out.println(picPath);
					File file = new File(picPath);
					if (file.exists()) {
						Bitmap bitmap = ImageUtils.ratio(picPath, 480f, 800f);
						if (bitmap != null) {
							System.out.println(picPath + "------bitmap");
							int degree = ImageUtils.readPictureDegree(picPath);
							System.out.println(degree
									+ "---------readPictureDegree");
							bitmap = ImageUtils.rotaingImageView(degree, bitmap);
							photo = bitmap;
						}
					}
				}
			} else {
				return;
			}
			break;
		case 1:
			String cameraPath = Environment.getExternalStorageDirectory()
					+ "/workupload.png";
			if (cameraPath != null) {
				Bitmap bitmap = ImageUtils.ratio(cameraPath, 480f, 800f);
				if (bitmap != null) {
					System.out.println(cameraPath + "------bitmap");
					int degree = ImageUtils.readPictureDegree(cameraPath);
					System.out.println(degree + "---------readPictureDegree");
					bitmap = ImageUtils.rotaingImageView(degree, bitmap);
					photo = bitmap;
				}
			}
			break;
		default:
			break;
		}
		if (photo != null) {
			Log.i("TAG", "projectBitmap----w--->" + photo.getWidth());
			Log.i("TAG", "projectBitmap----h--->" + photo.getHeight());
			// The photo is saved under a generated name inside the project's folder and shown at
			// once. Its OSS URL is stored on the project, and only if that update succeeds are the
			// file upload and project change logged.
			SAVE_AVATORNAME = DateFormart.getPhotoName() + ".png";
			SDCardDataUtils.saveBitmap(this, photo, SAVE_AVATORNAME, projectID);
			project_pic_iv.setImageBitmap(photo);
			// 修改数据库项目照片--本地EJD
			String picPath = OSSUtils.ossPathToUrl(projectID + "/"
					+ SAVE_AVATORNAME);
			boolean update = projectDao.Update(projectID, picPath);
			// 添加日志
			if (update) {
				 updateLogDao.addFile(DateFormart.getUpdateTimeString(), projectID // 图片修改到服务端
						+ "/" + SAVE_AVATORNAME, picUrl + "/" + projectID + "/"
						+ SAVE_AVATORNAME);
				 updateLogDao.upProject(projectID,
				 DateFormart.getUpdateTimeString());
				// The offer to reuse the current location appears only when SupervisePager already
				// holds a location string.
				if (SupervisePager.thisLocation != null) {
					showSelectLocation(picPath);
				}

			}

		}
	}

	/**
	 * 选择当前系统当前位置提示框
	 * 
	 * @param picPath
	 */
	private void showSelectLocation(final String picPath) {
		// On OK, the shared current location becomes the project address, and the photo and
		// project change are logged again.
		View view = View.inflate(this, R.layout.imagre_alertdialog_view, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		TextView tv = (TextView) view.findViewById(R.id.alert_dialog_title);
		tv.setText("是否使用当前位置?");
		view.findViewById(R.id.image_dialog_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
		view.findViewById(R.id.image_dialog_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						project_address.setText(SupervisePager.thisLocation);
						// Longitude is passed before latitude, and both go through a string to get
						// Float values; the three middle address parts are stored as empty
						// strings.
						projectDao.UpdateAddressWitehProjectId(projectID, Float
								.valueOf(SupervisePager.la.longitude + ""),
								Float.valueOf(SupervisePager.la.latitude + ""),
								"", "", "", SupervisePager.thisLocation);
						updateLogDao.addFile(DateFormart.getUpdateTimeString(),
								projectID + "/" + SAVE_AVATORNAME,
								picUrl + "/" + projectID + "/" + SAVE_AVATORNAME);
						updateLogDao.upProject(projectID,
										DateFormart.getUpdateTimeString());
						dialog.dismiss();
					}
				});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog is sized to 80 percent of the display width, so a 1080-pixel-wide screen
		// gives 864. The custom view is set after show(), because an AlertDialog builds its own
		// content on first show and that would replace an earlier view.
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);

	}

	private void Chitchat() {
		// Back arrow handler; it only closes the screen.
		this.finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the project on every resume so an address changed on a map screen is shown on
		// return; the analytics page and session calls pair with those in onPause.
		project = projectDao.queryProject(projectID);
		if (project.address == null || project.address.equals("")) {
			project_address.setText("未定位");

		} else {
			project_address.setText(project.address);
		}

		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		Log.i("TAG", projectID + "--------------------" + project.address);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen and is consumed; auto-repeat events and
		// other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			LogUtil.e("ProjectActivity", "项目详情页点击了返回按钮-------------------------");

			ProjectActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/********************************高德地图逆地理********************************/

	// 根据经纬度查询地址
	public void getAddress() {
		// 已定位
		if (project.latitude != null && project.latitude != 0
				&& project.longitude != null && project.longitude != 0) {
			// Reverse geocoding is requested only when both coordinates are non-null and non-zero,
			// with a 10 meter radius in the GeocodeSearch.AMAP coordinate type. The answer arrives
			// asynchronously in onRegeocodeSearched.
			LatLonPoint mLatLonPoint = new LatLonPoint(project.latitude,
					project.longitude);
			RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 10,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
		} else {
			project_address.setText("未定位");

		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		LogUtil.i(TAG, "onRegeocodeSearched------------->" + rCode);
		// Result code 0 is taken as success; any other code, or a result with no formatted
		// address, leaves the address label unchanged.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				ProjectAddress = result.getRegeocodeAddress()
						.getFormatAddress();
				if (ProjectAddress != null) {
					project_address.setText(ProjectAddress);
				} else {
					project_address.setText("未定位");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points to this activity's view, so a newer
		// ProjectActivity's hint is not lost when an older one is destroyed.
		if (project_from_net_hint != null
				&& project_from_net_hint.getContext() == this) {
			project_from_net_hint = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page and session that onResume started.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
