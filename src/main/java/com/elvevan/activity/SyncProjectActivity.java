/*
 * Lets the user pull the field-check records of locally stored projects down from the server and
 * push local changes up. The download path runs through the main-thread handler. A summary request
 * returns a per-project size list that the user ticks, and confirming fetches the problem
 * messages. SyncProjectProblem then parses them and downloads the media, and once a problem's
 * files are all in, the problem is written to the problem and message tables before the next one
 * starts. The upload path starts UploadService, forces auto-sync on and Wi-Fi-only off, and
 * restores both settings when the result broadcast arrives or the activity is destroyed.
 * syncProjectIds and totalSize hold the current selection and are reset whenever the list is
 * reloaded or left.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.elvevan.adapter.SyncProjecrListAdapter;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.ProblemMessagepSimple;
import com.elvevan.domain.ProblemSummary.DataEntity;
import com.elvevan.domain.Project;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.interfaces.SyncCheckBoxClickListener;
import com.elvevan.service.UploadService;
import com.elvevan.supervision.R;
import com.elvevan.utils.Constants;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.MyHttpUtils;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.ShowAlertDialogUtil;
import com.elvevan.utils.SnippetData;
import com.elvevan.utils.SplituUtils;
import com.elvevan.utils.SynUpdateTimeUtil;
import com.elvevan.utils.SyncProjectProblem;
import com.elvevan.utils.SyncSetSharedPreferencesUtil;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 项目同步
 *
 */
public class SyncProjectActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "SyncProjectActivity";
	private RelativeLayout project_sync_download_rl;
	private ImageView iv_title_name;
	private TextView project_title_delete_project, project_sync_download_check_all;
	private TextView textview_title_name;
	private ListView project_sync_download_list;
	/**
	 * True means the next press of the select-all button ticks every project. checkAllProject
	 * flips it, and it is set back to true whenever the selection empties or a new list is
	 * requested.
	 */
	private boolean isCheckAll = true;
	private ProblemDao problemDao;
	private MessageDao messageDao;
	private RelativeLayout project_sync_set;
	/**
	 * The cancel button sets this to false so that the 110 completion message skips the success
	 * toast; the 110 branch then sets it back to true.
	 */
	private Boolean isSyncOk = true; // 确定用户是已经点击了取消，还是完成同步
	private Context context;
	// 需要同步项目的Id集合
	public ArrayList<String> syncProjectIds = new ArrayList<>();
	private ProjectDao projectDao;
	/**
	 * Kept in MB. The checkbox callback adds or subtracts one project's size, while
	 * checkAllProject rebuilds it from rounded per-project values.
	 */
	float totalSize = 0; // 同步问题的总大小
	private TextView project_sync_download_totlesize;
	private RelativeLayout bu_mypager_synchronous_data;
	private TextView bu_MyPager_SyncTime;
	/**
	 * Created by synchronousdata and used only by the result receiver, to show the success toast
	 * and restore the sync preferences.
	 */
	private Handler mHandler;
	private ArrayList<DataEntity> dataEntityList; // 需要同步项目的所有集合
	private SyncProjecrListAdapter syncProjecrListAdapter;
	private LinearLayout sync_progress_from_net_hint;
	private int downloadTotalsize = 0;
	private LinearLayout project_sync_download_ll, project_sync_download_show_download_ll;
	private int getAllProjectFileLength = 0;
	/**
	 * Counts the file reports (successes, and failures while online) for the problem currently
	 * being stored; it is compared with taskHandlerlist.size() and reset to 0 after each problem.
	 */
	public int progress = 0;
	/**
	 * Counts file reports across the whole download and drives the determinate progress bar and
	 * its percentage text.
	 */
	public int downLoadFileProgressSuccess = 0;
	/**
	 * Keeps at most two decimals and drops trailing zeros, so 2.50 formats as "2.5" and 0.004 as
	 * "0".
	 */
	private DecimalFormat df3 = new DecimalFormat("###.##");
	private int downLoadFileProgress = 0;
	/**
	 * 同步项目问题的工具
	 * */
	private SyncProjectProblem syncProjectProblem;
	/**
	 * Every server reply and download report lands here on the main thread. The branches form a
	 * state machine: 101 is the summary list, 102 a request failure, 103 the received messages,
	 * 107 parsing done, 104 one file done, 111 one file failed, and 110 the whole sync finished.
	 */
	private Handler handler = new Handler() {

		/********* 下载同步项目 start */

		// 成功返回要同步的项目问题
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The summary reply is matched on arg1, while the other branches test what. msg.obj
			// carries the raw reply text that is handed to the parser.
			if (msg.arg1 == 101) {
				sync_progress_from_net_hint.setVisibility(View.GONE);

				dataEntityList = (ArrayList<DataEntity>) syncProjectProblem.getProjectProblemSummaryPaseGson(msg.obj.toString());
				Logger.i(TAG, "获取项目的下载大小---->" + msg.obj.toString());

				// A non-empty list swaps the entry layout for the list view and reveals the
				// confirm and select-all buttons.
				if (dataEntityList != null && dataEntityList.size() > 0) {
					project_sync_download_show_download_ll.setVisibility(View.VISIBLE);
					project_sync_download_ll.setVisibility(View.GONE);
					project_title_delete_project.setVisibility(View.VISIBLE);
					project_sync_download_check_all.setVisibility(View.VISIBLE);

					// 填充同步项目列表
					syncProjecrListAdapter = new SyncProjecrListAdapter(context, dataEntityList, new SyncCheckBoxClickListener() {

						@Override
						public void onSyncCheckBoxClickListener(String name, float totalsize) {
							// 把此同步项目的信息保存下来
							if (syncProjectIds.contains(name)) {
								int indexof = syncProjectIds.indexOf(name);
								syncProjectIds.remove(indexof);
								totalSize -= totalsize;
							} else {
								syncProjectIds.add(name);
								totalSize += totalsize;
							}
							// At zero or below, the selection counts as empty: the label reverts
							// to its hint, the confirm button turns gray, and select-all is reset
							// so its next press ticks everything.
							if (totalSize <= 0) {
								project_sync_download_totlesize.setText(R.string.sync_project_total_hint_text);
								project_title_delete_project.setTextColor(Color.GRAY);
								if (!isCheckAll) {
									project_sync_download_check_all.setText("全部标注");
									isCheckAll = true;
								}
							} else {
								project_sync_download_totlesize.setText("共" + df3.format(totalSize) + "MB");
								project_title_delete_project.setTextColor(Color.WHITE);
							}
						}
					});

					project_sync_download_list.setAdapter(syncProjecrListAdapter);
					// syncProjectDownLaod already set isCheckAll to true, so this call ticks every
					// project of non-zero size in the freshly loaded list.
					checkAllProject();
				} else {
					// An empty reply while the list is showing falls back to the entry layout and
					// drops the old selection before the toast.
					if (project_sync_download_show_download_ll.getVisibility() == View.VISIBLE) {
						project_sync_download_show_download_ll.setVisibility(View.GONE);
						project_sync_download_check_all.setVisibility(View.GONE);
						project_sync_download_ll.setVisibility(View.VISIBLE);
						project_title_delete_project.setVisibility(View.INVISIBLE);
						syncProjectIds.clear();
						totalSize = 0;
						project_sync_download_totlesize.setText(R.string.sync_project_total_hint_text);
					}
					ToastUtil.show(context, "没有问题需要同步下载！");
				}
			} else if (msg.what == 102) {
                // The wording depends on the network state, telling a server failure apart from a
                // missing connection.
                if (NetWorkIsConnect.isNetworkAvailable(context)) {
                    ToastUtil.show(context, "连接服务器失败,请稍后在试!");
                } else {
                    ToastUtil.show(context, "连接服务器失败,请检查网络!");
                }
				if (syncProjectProblem.dialog != null && syncProjectProblem.dialog.isShowing()) {
					syncProjectProblem.dialog.dismiss();
				}
				sync_progress_from_net_hint.setVisibility(View.GONE);
			} else if (msg.what == 103) {
				// 放到工具上解析
				LogUtil.i(TAG, "获取项目所需要下载的问题成功----------" + msg.obj.toString());
				// Parsing is delegated to SyncProjectProblem; handling resumes when the 107
				// message marks parsing as done.
				syncProjectProblem.getProjectProblemMessageList(msg.obj.toString());
			} else if (msg.what == 107) {// 解析完成
				LogUtil.i(TAG, "解析项目问题完成----------");
				LogUtil.v(TAG, "项目问题解析完成----" + "问题----共>" + SyncProjectProblem.problems.size());
				LogUtil.v(TAG, "项目问题解析完成----" + "多媒体文件----共>" + SyncProjectProblem.mediaUrlList.size());
				// The bar maximum is the number of media URLs, so each 104 moves it one step. The
				// indeterminate parse bar gives way to this determinate bar before storing starts
				// with the current problem.
				syncProjectProblem.project_downLoad_pb.setMax(SyncProjectProblem.mediaUrlList.size());
				syncProjectProblem.project_downLoad_parse_pb.setVisibility(View.GONE);
				syncProjectProblem.project_downLoad_pb.setVisibility(View.VISIBLE);
				syncProjectProblem.intoDatabase(handler);
			} else if (msg.what == 109) {
				// 多媒体文件下载失败时不做处理
			} else if (msg.what == 106) {
				// Only records the progress value carried in arg1.
				downLoadFileProgress = msg.arg1;

			} else if (msg.what == 104) {
				// 下载成功一个文件调用此方法
				if (SyncProjectProblem.problems.size() != 0) {
					++downLoadFileProgressSuccess;
					LogUtil.i(TAG, "项目的多媒体文件下载完成----->" + downLoadFileProgressSuccess);

					DecimalFormat df3 = new DecimalFormat("###.##");

					LogUtil.v(TAG, "mhHandler--->" + df3.format((Double.valueOf(downLoadFileProgressSuccess) / syncProjectProblem.project_downLoad_pb.getMax()) * 100) + "%");
					// 更新下载进度
					syncProjectProblem.project_downLoad_tv.setText("正在下载同步，已完成" + downLoadFileProgressSuccess * 100 / syncProjectProblem.project_downLoad_pb.getMax() + "%");
					syncProjectProblem.project_downLoad_pb.setProgress(downLoadFileProgressSuccess);
					// After the last file, the indeterminate bar returns while the remaining rows
					// are written.
					if (downLoadFileProgressSuccess >= syncProjectProblem.project_downLoad_pb.getMax()) {
						syncProjectProblem.project_downLoad_parse_pb.setVisibility(View.VISIBLE);
						syncProjectProblem.project_downLoad_pb.setVisibility(View.GONE);
						syncProjectProblem.project_downLoad_tv.setText("正在填充数据...");
					}
					progress++;
					// When progress equals the number of task handlers, every file of the current
					// problem has reported. The problem at intoProblemprogress and its messages,
					// looked up by problemId in problemMessages, are then inserted.
					if (progress == syncProjectProblem.taskHandlerlist.size()) {
						// 当前问题的文件都下载完成，写入数据库
						Problem mProblemAndMessage;
						mProblemAndMessage = SyncProjectProblem.problems.get(SyncProjectProblem.intoProblemprogress);
						problemDao.insert(mProblemAndMessage);
						LogUtil.e(TAG, "插入问题----有多媒体文件--->" + mProblemAndMessage.problemId);
						ArrayList<ProblemMessage> pbms = SyncProjectProblem.problemMessages.get(mProblemAndMessage.problemId);
						for (ProblemMessage pbm : pbms) {
							LogUtil.e(TAG, "插入问题消息----有多媒体文件--messageType->" + pbm.type);
							messageDao.insert(pbm);
						}
						SyncProjectProblem.intoProblemprogress++;
						// If problems remain, intoDatabase is called again for the next one;
						// otherwise 110 ends the sync. progress is cleared so the next problem
						// counts from zero.
						if (SyncProjectProblem.intoProblemprogress < SyncProjectProblem.problems.size()) {
							syncProjectProblem.intoDatabase(handler);
						} else {
							handler.sendEmptyMessage(110);
						}
						progress = 0;
					}
					LogUtil.v(TAG, "mhHandler--->taskHandlerlist" + syncProjectProblem.taskHandlerlist.size());

				}

			} else if (msg.what == 110) {
				// This branch is reached both on normal completion and from the cancel button. It
				// closes the progress dialog, clears counters and selection, and shows the loading
				// hint because the list is requested again.
				if (syncProjectProblem.dialog != null && syncProjectProblem.dialog.isShowing()) {
					syncProjectProblem.dialog.dismiss();
				}
				sync_progress_from_net_hint.setVisibility(View.VISIBLE);
				project_sync_download_totlesize.setText(R.string.sync_project_total_hint_text);
				progress = 0;
				downLoadFileProgressSuccess = 0;
				syncProjectIds.clear();
				// A false flag means the user cancelled, so no success toast is shown and the flag
				// is restored for the next run.
				if (isSyncOk) {
					ToastUtil.show(context, "同步完成");
				} else {
					isSyncOk = true;
				}
				// 开始加载同步项目
				syncProjectDownLaod();
			} else if (msg.what == 102) {
				if (syncProjectProblem.dialog != null && syncProjectProblem.dialog.isShowing()) {
					syncProjectProblem.dialog.dismiss();
				}
				sync_progress_from_net_hint.setVisibility(View.GONE);
			} else if (msg.what == 111) {
				// A failed file while offline aborts the whole download the way cancel does, but
				// without sending 110, so the list is not reloaded. While online, the failure is
				// reposted as 104, so the counters stay in step and the problem is still stored
				// without that file.
				if (!NetWorkIsConnect.isNetworkAvailable(context)) {
					ToastUtil.show(context, "下载失败，请检查网络！");
					if (syncProjectProblem.dialog != null && syncProjectProblem.dialog.isShowing()) {
						syncProjectProblem.dialog.dismiss();
					}
					for (TaskHandler taskHandler : syncProjectProblem.taskHandlerlist) {
						taskHandler.cancel();
					}
					SyncProjectProblem.intoProblemprogress = 0;
					progress = 0;
					syncProjectProblem.initData();
					downLoadFileProgressSuccess = 0;
				}else{
					this.sendEmptyMessage(104);
				}
			}
		}

	};
	/**
	 * Non-null only while a sync result broadcast is awaited; onReceive and onDestroy both
	 * unregister it and set it back to null.
	 */
	public static MyPagerReceiver myPagerReceiver;
	/**
	 * The "true" defaults apply when no preference is stored. synchronousdata fills these fields
	 * with the user's settings before overriding them, so they can be written back afterwards.
	 */
	private String syncWithWifi = "true";
	private String openAutoSync = "true";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_project);
		// The activity itself serves as the context for the DAOs, dialogs and toasts.
		context = SyncProjectActivity.this;
		// 初始化页面
		initView();
		// 设置监听
		setListener();
		initDao();
	}

	/** 初始化数据库 */
	private void initDao() {
		projectDao = new ProjectDao(context);
		problemDao = new ProblemDao(context);
		messageDao = new MessageDao(context);
	}

	/** init View */
	private void initView() {
		project_title_delete_project = (TextView) findViewById(R.id.project_title_delete_project);
		textview_title_name = (TextView) findViewById(R.id.textview_title_name);
		iv_title_name = (ImageView) findViewById(R.id.iv_title_name);
		textview_title_name.setText(R.string.project_sync_title);
		project_title_delete_project.setText(R.string.project_sync_download_file_text);
		// The confirm button starts hidden and gray; it turns white only while totalSize is above
		// zero.
		project_title_delete_project.setTextColor(Color.GRAY);
		project_title_delete_project.setVisibility(View.INVISIBLE);
		project_sync_download_ll = (LinearLayout) findViewById(R.id.project_sync_download_ll);
		bu_MyPager_SyncTime = ((TextView) findViewById(R.id.Bu_MyPager_SyncTime));
		bu_mypager_synchronous_data = ((RelativeLayout) findViewById(R.id.bu_mypager_synchronous_data));

		project_sync_download_rl = (RelativeLayout) findViewById(R.id.project_sync_download_rl);
		project_sync_download_show_download_ll = (LinearLayout) findViewById(R.id.project_sync_download_show_download_ll);
		project_sync_download_totlesize = (TextView) findViewById(R.id.project_sync_download_totlesize);
		project_sync_download_list = (ListView) findViewById(R.id.project_sync_download_list);
		sync_progress_from_net_hint = (LinearLayout) findViewById(R.id.sync_progress_from_net_hint);
		project_sync_download_check_all = (TextView) findViewById(R.id.project_sync_download_check_all);
		project_sync_set = (RelativeLayout) findViewById(R.id.project_sync_set);
		// 同步时间的显示
		MyPagerSyncTime();
	}

	/** set Listener */
	private void setListener() {
		bu_mypager_synchronous_data.setOnClickListener(this);
		project_sync_download_rl.setOnClickListener(this);
		project_title_delete_project.setOnClickListener(this);
		iv_title_name.setOnClickListener(this);
		project_sync_download_check_all.setOnClickListener(this);
		project_sync_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The sync-data button uploads, and the download row shows the loading hint and requests
		// summaries. The title action confirms the download, the back icon leaves the list or
		// closes the screen, and the remaining buttons handle select-all and the settings screen.
		int id = v.getId();
		if (id == R.id.bu_mypager_synchronous_data) {
			synchronousdata();
		} else if (id == R.id.project_sync_download_rl) {
			sync_progress_from_net_hint.setVisibility(View.VISIBLE);
			syncProjectDownLaod();
		} else if (id == R.id.project_title_delete_project) {
			syncProjectProblem();
		} else if (id == R.id.iv_title_name) {
			// The back icon mirrors the back key: from the list it returns to the entry layout and
			// drops the selection; otherwise it finishes the activity.
			if (project_sync_download_show_download_ll.getVisibility() == View.VISIBLE) {
				project_sync_download_show_download_ll.setVisibility(View.GONE);
				project_sync_download_check_all.setVisibility(View.GONE);
				project_sync_download_ll.setVisibility(View.VISIBLE);
				project_title_delete_project.setVisibility(View.INVISIBLE);
				syncProjectIds.clear();
				totalSize = 0;
				project_sync_download_totlesize.setText(R.string.sync_project_total_hint_text);
				project_title_delete_project.setTextColor(Color.GRAY);
			} else {
				SyncProjectActivity.this.finish();
			}
		} else if (id == R.id.project_sync_download_check_all) {
			checkAllProject();
		} else if (id == R.id.project_sync_set) {
			goSyncSet();
		}
	}

	/**
	 * 到同步设置
	 */
	private void goSyncSet() {
		startActivity(new Intent(context, SyncSetActivity.class));
	}

	/** 实现全选和非全选 */
	private void checkAllProject() {
		// The adapter's map is keyed by list position, so each key indexes dataEntityList
		// directly.
		HashMap<Integer, Boolean> checkBoxIsCheck = syncProjecrListAdapter.checkBoxIsCheck;
		Set<Map.Entry<Integer, Boolean>> entrySet = checkBoxIsCheck.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		if (isCheckAll) {
			while (iterator.hasNext()) {
				Map.Entry<Integer, Boolean> next = iterator.next();
				int key = next.getKey();
				DataEntity dataEntity = dataEntityList.get(key);
				// A project stays unticked when its byte size is missing, "0", or rounds to "0"
				// MB. For example, 3000 bytes is about 0.0029 MB, which formats as "0" and is
				// skipped, while 5242880 bytes is 5 MB and is ticked.
				if (dataEntity.totalSize == null || dataEntity.totalSize.equals("0") || df3.format(Float.valueOf(dataEntity.totalSize) / 1024 / 1024).equals("0")) {
					next.setValue(false);
				} else {
					next.setValue(true);
				}
			}
			// The total and id list are rebuilt from the whole list, so projects ticked by hand
			// are not counted twice.
			totalSize = 0;
			syncProjectIds.clear();
			for (DataEntity dataEntity : dataEntityList) {
				if (dataEntity.totalSize == null || dataEntity.totalSize.equals("0") || df3.format(Float.valueOf(dataEntity.totalSize) / 1024 / 1024).equals("0")) {

				} else {
					// The rounded string is parsed back, so 1572864 bytes adds exactly 1.5 and the
					// total is a sum of two-decimal figures.
					totalSize += Float.valueOf(df3.format(Float.valueOf(dataEntity.totalSize) / 1024 / 1024));
					syncProjectIds.add(dataEntity.projectID);
				}
			}
			LogUtil.i(TAG, "全选下载总大小是------>" + totalSize);

			isCheckAll = false;
			project_sync_download_check_all.setText("全部取消");
		} else {
			// Unticks every row, empties the selection and arms select-all again.
			while (iterator.hasNext()) {
				Map.Entry<Integer, Boolean> next = iterator.next();

				next.setValue(false);
			}

			totalSize = 0;
			syncProjectIds.clear();
			isCheckAll = true;
			project_sync_download_check_all.setText("全部标注");
		}
		syncProjecrListAdapter.notifyDataSetChanged();
		// After either branch, the label and the confirm color follow the new total.
		if (totalSize == 0f) {
			project_sync_download_totlesize.setText(R.string.sync_project_total_hint_text);
			project_title_delete_project.setTextColor(Color.GRAY);
		} else {

			project_sync_download_totlesize.setText("共" + df3.format(totalSize) + "MB");
			project_title_delete_project.setTextColor(Color.WHITE);
		}
	}

	/** 项目同步 */
	private void syncProjectProblem() {
		LogUtil.i(TAG, "点击了确定。开始下载");
		// With nothing selected, the press does nothing.
		if (syncProjectIds.size() > 0) {// 判断是否有选中的项目
			View view = View.inflate(context, R.layout.project_sync_dialog_view, null);
			TextView project_sync_dialog_net = (TextView) view.findViewById(R.id.project_sync_dialog_net);
			TextView project_sync_dialog_totalsize = (TextView) view.findViewById(R.id.project_sync_dialog_totalsize);
			// A network type of 1 shows no warning; any other type shows the mobile-data charge
			// warning.
			if (NetWorkIsConnect.netWorkType(context) != 1) {
				project_sync_dialog_net.setText("当前为非Wifi网络下，继续下载会产生流量费用！");
			} else {
				project_sync_dialog_net.setVisibility(View.GONE);
			}
			project_sync_dialog_totalsize.setText(Html.fromHtml("<font color=#000>您是否要恢复所选项目的全部现场检查记录，共</font>" + "<font color=#ff0100>" + df3.format(totalSize) + "MB</font>"));
			new ShowAlertDialogUtil(context, "确定同步", 2, view, new OnShowAlertDialogListener() {

				@Override
				public void dialogOK() {
					LogUtil.i(TAG, "选中项目个数-------->" + syncProjectIds.size());

					// 获取所选项目的问题消息
					new SnippetData(context, TokenUtils.getToken(context));
					// Requests the messages of the selected projects, sending their ids as one
					// joined string together with SyncProjectProblem's local message summary for
					// them. The handler's 103 branch passes the reply on to the parser.
					MyHttpUtils.getAllProjectMessage(getProjectIds(), syncProjectProblem.getProojectMessageSummary(syncProjectIds), context, handler);
					// 3。进度条的设置
					syncProjectProblem.showDownLoadFileProgress(new OnShowAlertDialogListener() {

						@Override
						public void dialogOK() {
							/** 取消下载所有线程 */
							LogUtil.v(TAG, "showDownLoadFileProgress-------taskHandlerlist->"+syncProjectProblem.taskHandlerlist.size());
							LogUtil.v(TAG, "showDownLoadFileProgress------点击了取消下载！");
							 for (TaskHandler taskHandler : syncProjectProblem.taskHandlerlist) {
								 taskHandler.cancel();
							 }
							if (syncProjectProblem.dialog != null) {
								syncProjectProblem.dialog.dismiss();
							}
							SyncProjectProblem.intoProblemprogress = 0;
							progress = 0;
							syncProjectProblem.initData();
							downLoadFileProgressSuccess = 0;
							isSyncOk = false;
							project_title_delete_project.setTextColor(Color.GRAY);
							ToastUtil.show(context, R.string.sync_cancel);
							handler.sendEmptyMessage(110);
						}

						@Override
						public void dialogBack() {
						}
					});
					// This status text stays until parsing finishes and the determinate bar takes
					// over.
					syncProjectProblem.project_downLoad_tv.setText("获取数据...");
					
				}

				@Override
				public void dialogBack() {
				}
			});

		}
	}

	private String getProjectIds() {
		// Joins the selected ids into the single string the request takes.
		return SplituUtils.addString(syncProjectIds);
	}

	/** 同步项目下载 */
	private void syncProjectDownLaod() {
		// A fresh instance per load discards the dialog, task handlers and parse state of any
		// previous download.
		syncProjectProblem = new SyncProjectProblem(context, problemDao, messageDao, handler);
		syncProjectIds.clear();
		totalSize = 0;
		project_sync_download_totlesize.setText(R.string.sync_project_total_hint_text);
		// 1 根据得到projectId和problemId
		if (getProjectAllIds().size() == 0) {
			sync_progress_from_net_hint.setVisibility(View.GONE);
			ToastUtil.show(context, R.string.sync_no_project);
		} else {
			// Summaries from the message table and from the problem table are merged into one list
			// that goes with the request.
			ArrayList<ProblemMessagepSimple> ProblemMessagepSimples = messageDao.queryAllProblemSummary();
			// 2 增量
			ProblemMessagepSimples.addAll(problemDao.getAllProblemProblemMessagepSimple());
			// Resetting here ensures the 101 branch's checkAllProject ticks everything instead of
			// clearing it.
			if (!isCheckAll) {
				project_sync_download_check_all.setText("全部标注");
				isCheckAll = true;
			}
			// 获取项目中问题的摘要
			MyHttpUtils.getAllProjectSummary(SplituUtils.addString(getProjectAllIds()), ProblemMessagepSimples, context, handler);
		}

	}

	/**
	 * 获得所有的问题的project Ids
	 * 
	 * @return
	 */
	private ArrayList<String> getProjectAllIds() {
		ArrayList<String> projectIds = new ArrayList<>();
		// Collects every locally stored project in queryAll order. An empty result makes
		// syncProjectDownLaod show a toast and send no request.
		for (Project pro : projectDao.queryAll()) {
			projectIds.add(pro.projectID);
		}
		return projectIds;
	}

	/** 同步按钮 */
	private void synchronousdata() {


		/** 获取设置的自动同步和仅在wifi下同步的信息值  start */
		String openAutoSyncFromSp = SyncSetSharedPreferencesUtil.getAutoSync(context);
		// A null value means the setting was never saved, so the field keeps its "true" default.
		if (null != openAutoSyncFromSp) {
			openAutoSync = openAutoSyncFromSp;
		}
		String syncWithWifiFromSp = SyncSetSharedPreferencesUtil.getSyncWithWifi(context);
		if (null != syncWithWifiFromSp) {
			syncWithWifi = syncWithWifiFromSp;
		}
		/** 获取设置的自动同步和仅在wifi下同步的信息值   end */
		
		
		//同步期间临时改写自动同步和仅在wifi下同步的设置，同步结束后恢复
		SyncSetSharedPreferencesUtil.setAutoSync(context, "true");
		SyncSetSharedPreferencesUtil.setSyncWithWifi(context, "false");
		
		
		// The button stays disabled until the receiver reports success or an ordinary failure; in
		// the token-loss path it stays disabled.
		bu_mypager_synchronous_data.setEnabled(false);
		bu_MyPager_SyncTime.setText("正在同步...");
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				ToastUtil.show(context, "同步成功");
				SyncSetSharedPreferencesUtil.setAutoSync(context, openAutoSync);
				SyncSetSharedPreferencesUtil.setSyncWithWifi(context, syncWithWifi);
			}
		};
		// The service does the upload, and the receiver registered right after it waits for the
		// result broadcast.
		Intent MyServiceIntent = new Intent(context, UploadService.class);
		context.startService(MyServiceIntent);
		myPagerReceiver = new MyPagerReceiver();
		context.registerReceiver(myPagerReceiver, new IntentFilter(Constants.ACTION_SEND_ADD_FRIEND_INFO));
	}

	/** 时间的显示 */
	private void MyPagerSyncTime() {
		String synFinishTime = SynUpdateTimeUtil.SynFinishTime(context);
		Log.i("TAG", "synFinishTime" + synFinishTime);
		// The stored time is a yyyyMMddHHmmssSSS string shown as month, day and time. A parse
		// failure is swallowed and leaves the label text unchanged.
		if (synFinishTime == null) {
			bu_MyPager_SyncTime.setText("从未同步过");
		} else {
			try {
				SimpleDateFormat oidSimple = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				Date parse = oidSimple.parse(synFinishTime);
				SimpleDateFormat simple = new SimpleDateFormat("MM月dd日 HH:mm:ss");
				String format = simple.format(parse);
				if (format != null) {
					Log.i("TAG", "sd" + format);
					bu_MyPager_SyncTime.setText("最近一次同步时间:" + format);
					bu_MyPager_SyncTime.setTextSize(12.0F);
				}
			} catch (Exception e) {
				/* Ignore */}
		}
	}

	/** 同步结果的广播 */
	class MyPagerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.ACTION_SEND_ADD_FRIEND_INFO)) {
				// The preferences are restored before branching, so every outcome puts the user's
				// settings back.
				boolean lastState = SynUpdateTimeUtil.getLastSynState(context);
				boolean tokenISlose = SynUpdateTimeUtil.getTokenIsLose(context);
				SyncSetSharedPreferencesUtil.setAutoSync(context, openAutoSync);
				SyncSetSharedPreferencesUtil.setSyncWithWifi(context, syncWithWifi);
				// On success, mHandler shows the toast and the button is enabled again.
				if (lastState) {
					mHandler.sendEmptyMessage(0);
					bu_mypager_synchronous_data.setEnabled(true);
				} else {
					// 如果本地token无效
					if (tokenISlose) {
						// the dialog needs the activity; a receiver may be handed its base context
						ShowAlertDialog mShowAlertDialog = new ShowAlertDialog(SyncProjectActivity.this, "账号被迫下线，是否重新登录？", 1);
						// 创建Dialog提示框
						mShowAlertDialog.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {

							@Override
							public void dialogOK() {
								// 如果token失效，重新回到登录界面；
								TokenUtils.removeToken(context);
								LoginActiviy.startLoginActivity(SyncProjectActivity.this);
							}

							@Override
							public void dialogBack() {
								// Declining to log in again ends the whole process.
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						});
					} else {
						ToastUtil.show(context, "同步失败");
						bu_mypager_synchronous_data.setEnabled(true);
					}
				}
				// Refreshes the time label, then unregisters and clears the field so onDestroy
				// does not unregister a second time.
				MyPagerSyncTime();
				context.unregisterReceiver(myPagerReceiver);
				myPagerReceiver = null;
			}
		}
	}
	 // 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat from a held key, and returning true consumes the
		// press in both branches.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (project_sync_download_show_download_ll.getVisibility() == View.VISIBLE) {
				project_sync_download_show_download_ll.setVisibility(View.GONE);
				project_sync_download_check_all.setVisibility(View.GONE);
				project_sync_download_ll.setVisibility(View.VISIBLE);
				project_title_delete_project.setVisibility(View.INVISIBLE);
				syncProjectIds.clear();
				totalSize = 0;
				project_title_delete_project.setTextColor(Color.GRAY);
				project_sync_download_totlesize.setText(R.string.sync_project_total_hint_text);
			} else {
				SyncProjectActivity.this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Page and session statistics for the analytics SDK.
		MobclickAgent.onPageStart(TAG); //统计页面 
		MobclickAgent.onResume(this);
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
		// A receiver still set means the upload result never arrived before leaving. The user's
		// sync preferences are restored and the receiver is unregistered so it does not outlive
		// the activity.
		if (myPagerReceiver != null) {
			SyncSetSharedPreferencesUtil.setAutoSync(context, openAutoSync);
			SyncSetSharedPreferencesUtil.setSyncWithWifi(context, syncWithWifi);
			unregisterReceiver(myPagerReceiver);
			myPagerReceiver = null;
		}
	}

}
