/*
 * Runs a started Android service that pushes locally queued changes to a server on a repeating
 * timer, every `frequency` seconds. Each pass first checks the auto-sync setting, the wifi-only
 * setting, the token, the network and the login. It then uploads queued files through OSSUtils,
 * and walks the ObjectChangeSet queue, sending each record to a per-kind method that POSTs a JSON
 * body with the token and deletes the record when the reply's Result is true. Failed records get a
 * fresh updateTime and clear thisSynState. A reply of token invalid sets tokenISlose and removes
 * the token, which stops the rest of the pass. thisSynFinish stores the outcome through
 * SynUpdateTimeUtil and broadcasts it, while the static timerTaskIsRunning keeps onStartCommand
 * from rescheduling during a pass.
 */
package com.elvevan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.dao.ShortPathFileChangeSetDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.dao.UserLabelDao;
import com.elvevan.domain.ObjectChangeSet;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.domain.ShortPathFileChangeSet;
import com.elvevan.domain.UserInfo;
import com.elvevan.domain.UserLabelBean;
import com.elvevan.utils.ConnectivityUtils;
import com.elvevan.utils.Constants;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SplituUtils;
import com.elvevan.utils.SynUpdateTimeUtil;
import com.elvevan.utils.SyncDataUtils;
import com.elvevan.utils.SyncSetSharedPreferencesUtil;
import com.elvevan.utils.TokenUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上传到服务器服务类
 */
public class UploadService extends Service {
	private String tag = "UploadService";
	/**
	 * Period in seconds between passes; onStartCommand multiplies it by 1000 for Timer, so 60
	 * gives a pass every 60000 ms.
	 */
	private int frequency = 60;
	/**
	 * Timer and task are always replaced together by initTimer, because a cancelled Timer cannot
	 * take new tasks and a TimerTask can be scheduled only once.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/** 记录传输的状态 */
	private boolean thisSynState = true;
	/**
	 * Encoding of every request body, passed to each StringEntity.
	 */
	private String charset = "utf-8";
	/**
	 * One client shared by all upload methods; sendSync blocks the Timer thread until the reply or
	 * the configured timeout.
	 */
	private HttpUtils httpUtils;
	/**
	 * Static, so it can be read outside this instance. It turns true when a pass gets past the
	 * settings checks and false in thisSynFinish or the offline branch; onStartCommand only
	 * rebuilds the timer while it is false.
	 */
	public static boolean timerTaskIsRunning = false;
	/**
	 * DAOs stay null until the first pass that is online with a token and a login, and are rebuilt
	 * when the login changes.
	 */
	private ProjectDao projectDao;
	private ProblemDao problemDao;
	private MessageDao messageDao;
	private ProjectItemDao projectItemDao;
	private UserInfoDao userInfoDao;
	private UserLabelDao userLabelDao;
	private ObjectChangeSetDao objectChangeSetDao;
	private ShortPathFileChangeSetDao shortPathFileChangeSetDao;
	/**
	 * Holds the service itself so the anonymous TimerTask can read sync settings.
	 */
	private Context context;
	/**
	 * Login that the current queue and the stored start time belong to; a pass stops at the next
	 * record once the live login differs from it.
	 */
	private String lastUser = null;

	/** 判断阻值标识 */
	private boolean interceptSyn = false;
	/** 判断token是否丢失的标识 */
	private boolean tokenISlose = false;

	/**
	 * Sets 2 retries, a 10000 ms timeout, zero cache expiry so replies are not served from cache,
	 * and utf-8 response text. initTimer only builds the task; the first schedule happens in
	 * onStartCommand.
	 */
	@Override
	public void onCreate() {
		context = this;
		httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(2);
		httpUtils.configTimeout(10000);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configResponseTextCharset("utf-8");
		httpUtils.configCurrentHttpCacheExpiry(0);
		initTimer();
		// Can be null when nobody is logged in; run() reads it again when it is null.
		lastUser = TokenUtils.getLogin(this);
	}

	/**
	 * Replaces all eight DAOs with new instances bound to this service, so later queries go
	 * through the new objects; called on the first online pass and when the login changes.
	 */
	private void initDao() {
		projectDao = null;
		problemDao = null;
		messageDao = null;
		projectItemDao = null;
		userInfoDao=null;
		userLabelDao=null;
		objectChangeSetDao=null;
		shortPathFileChangeSetDao=null;
		projectDao = new ProjectDao(this);
		problemDao = new ProblemDao(this);
		messageDao = new MessageDao(this);
		projectItemDao = new ProjectItemDao(this);
		userInfoDao=new UserInfoDao(this);
		userLabelDao=new UserLabelDao(this);
		objectChangeSetDao = new ObjectChangeSetDao(this);
		shortPathFileChangeSetDao=new ShortPathFileChangeSetDao(this);
	}
	/**
	 * Builds a new, unscheduled Timer and sync task; onStartCommand calls it after cancelling the
	 * old pair.
	 */
	private void initTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {

			// One sync pass on the Timer's background thread, where the blocking HTTP and OSS
			// calls run. Order: settings gates, login check, file uploads, object changes, then
			// finish.
			@Override
			public void run() {
				//当设置关闭了自动同步（手动同步会先临时设为"true"）
				if (SyncSetSharedPreferencesUtil.OPENAUTOSYNC_N.equals(SyncSetSharedPreferencesUtil.getAutoSync(context))) {
					// Returns before timerTaskIsRunning is set and without a broadcast, so nothing
					// about this pass is recorded.
					return;
				}
				//当设置开启了wifi
				if(SyncSetSharedPreferencesUtil.getSyncWithWifi(context)!=null){
					
					// A null wifi preference skips the wifi check entirely, so syncing goes on
					// over any network.
					LogUtil.i(tag, "是否开启了仅wifi下自动同步--------->" + SyncSetSharedPreferencesUtil.getSyncWithWifi(context));
					//当设置开启了wifi下自动同步，并且判断当前网络状态是不是wifi状态
					if(SyncSetSharedPreferencesUtil.getSyncWithWifi(context).equals("true") && NetWorkIsConnect.netWorkType(context) != 1){
						//没有wifi网络不能同步
						return;
					}
				}

				// 当上次用户为空时
				if (lastUser == null) {
					// Fills in a login that was missing when the service was created.
					lastUser = TokenUtils.getLogin(UploadService.this);
				}
				// Each pass starts as successful; any failing object upload clears it before
				// thisSynFinish stores it.
				thisSynState = true;
				timerTaskIsRunning = true;
				// 当有网络，切token没丢失的时候
				if (!TextUtils.isEmpty(TokenUtils.getToken(UploadService.this)) && ConnectivityUtils.getNetworkType(getApplicationContext()) != 0 && !TextUtils.isEmpty(lastUser) ) {

					// Lazy DAO creation on the first pass that gets this far.
					if (objectChangeSetDao==null) {
						initDao();
					}
					// Re-reads the live login to compare it with lastUser.
					String login = TokenUtils
							.getLogin(getApplicationContext());

					// On a user switch the DAOs are rebuilt and the pass continues for the new
					// login. A null login instead ends the pass as failed, without touching any
					// start time.
					if (lastUser != null && login != null
							&& !lastUser.equals(login)) {
						initDao();
						lastUser = login;
					} else if (lastUser == null || login == null) {

						thisSynState = false;
						// Cleared so a later pass reads the login again.
						lastUser = null;
						thisSynFinish();
						return;
					}
					// Start time stored per user; when it is empty, every queued record is taken.
					String updateTime = SynUpdateTimeUtil.getStartTime(
							getApplicationContext(), lastUser);
					// Taken before any upload and stored as the next start time when the pass ends
					// normally.
					String nextUpdate = DateFormart.getUpdateTimeString();
					LogUtil.i(tag, "1.updateTime="+updateTime);
					
					List<ShortPathFileChangeSet> queryFile;
					if (TextUtils.isEmpty(updateTime)) {
						// With no start time, the whole file queue is read; otherwise only the
						// records selected by query(updateTime).
						queryFile = shortPathFileChangeSetDao.queryAll();
						LogUtil.i(tag, "2.shortPathFileChangeSetDao-->queryAll");
					} else {
						queryFile= shortPathFileChangeSetDao
								.query(updateTime);
						LogUtil.i(tag, "2.shortPathFileChangeSetDao-->query("+updateTime+")");
						
					}
					LogUtil.i(tag, "3.shortPathFileChangeSetDao-->count("+queryFile.size()+")");
					if (queryFile!=null) {
						for (ShortPathFileChangeSet thisFile : queryFile) {
							String login2 = TokenUtils.getLogin(getApplicationContext());
							// Stops when the token was cleared, for example by a token-invalid
							// reply, or when the login changed. This file's own updateTime is
							// stored as the start time, and lastUser moves to the new login.
							if (TextUtils.isEmpty(TokenUtils.getToken(UploadService.this)) ||(lastUser != null && !lastUser.equals(login2))) {
								thisSynState = false;
								thisSynFinish(thisFile.updateTime);
								if (lastUser != null && !lastUser.equals(login2) ) {
									lastUser = login2 ;
								}
								return;
							}
							File flie = new File(thisFile.localFilePath);
							Log.i(tag, "thisFile.localFilePath---->"+thisFile.localFilePath);
							Log.i(tag, "flie---->"+flie);
							Log.i(tag, "flie.exists()---->"+flie.exists());
							// A queued file that no longer exists on disk is dropped from the
							// queue without uploading.
							if (!flie.exists()) {
								shortPathFileChangeSetDao.delete(thisFile.localFilePath);
							}else{
								// Synchronous upload to the record's OSS path. Success removes the
								// record by local path; failure restamps it. A failed file does
								// not clear thisSynState.
								boolean uploadSynchFile = OSSUtils.uploadSynchFile(thisFile.ossFilePath,flie.getPath() );
								if (uploadSynchFile) {
									shortPathFileChangeSetDao.delete(thisFile.localFilePath);
								}else{
									thisFile.updateTime = DateFormart.getUpdateTimeString();
									shortPathFileChangeSetDao.updateTime(thisFile);
								}
								LogUtil.d(tag, "uploadSynchFile:" + thisFile.ossFilePath + "-->" + uploadSynchFile);
							}
						}
					}
					LogUtil.i(tag, "4.shortPathFileChangeSetDao-->sucess");
					List<ObjectChangeSet> queryTime;
					if (TextUtils.isEmpty(updateTime)) {
						// Same selection rule as the file queue: all records, or those chosen by
						// the stored start time.
						queryTime = objectChangeSetDao.queryAll();
						LogUtil.i(tag, "5.objectChangeSetDao-->queryAll");

					} else {
						queryTime = objectChangeSetDao
								.query(updateTime);
						LogUtil.i(tag, "5.objectChangeSetDao-->query("+updateTime+")");
					}
					LogUtil.i(tag, "6.objectChangeSetDao-->count("+queryTime.size()+")");
					if (queryTime != null) {
						for (ObjectChangeSet objectChangeSet : queryTime) {
							String login2 = TokenUtils
									.getLogin(getApplicationContext());
							// Same abort rule as the file loop, but the current record's
							// updateTime becomes the stored start time.
							if (TextUtils.isEmpty(TokenUtils.getToken(UploadService.this)) ||(lastUser != null && !lastUser.equals(login2))) {

								thisSynState = false;
								nextUpdate = objectChangeSet.updateTime;
								thisSynFinish(nextUpdate);
								if (lastUser != null && !lastUser.equals(login2) ) {
									lastUser = login2 ;
								}
								return;
							}
							// objectType: 1 项目, 2 问题, 3 消息, 4 项目条目, 5 用户信息, 6 用户标签; upde: 1 上传, 2 删除
							switch (objectChangeSet.objectType) {
							// For type 1, upde 1 goes to updateServersProject, which itself sends
							// a delete request when the local project is marked deleted.
							case 1:
								if (objectChangeSet.upde == 1) {
									LogUtil.i(tag, "5.TYPE_PROJECT-->UPDE_UP");
									updateServersProject(objectChangeSet);
								}
								if (objectChangeSet.upde == 2) {
									LogUtil.i(tag, "5.TYPE_PROJECT-->UPDE_DE");

									deleteServersProject(objectChangeSet);
								}
								break;
							case 2:
								if (objectChangeSet.upde == 1) {

									LogUtil.i(tag, "5.TYPE_PROBLEAM-->UPDE_UP");
									updateServersProbleam(objectChangeSet);
								}
								if (objectChangeSet.upde == 2) {
									LogUtil.i(tag, "5.TYPE_PROBLEAM-->UPDE_DE");

									deleteServersProbleam(objectChangeSet);
								}

								break;
							case 3:
								if (objectChangeSet.upde == 1) {
									LogUtil.i(tag, "5.TYPE_MESSAGE-->UPDE_UP");
									
									updateServersMessage(objectChangeSet);
								}
								if (objectChangeSet.upde == 2) {
									LogUtil.i(tag, "5.TYPE_MESSAGE-->UPDE_DE");

									deleteServersMessage(objectChangeSet);
								}
								break;
							case 4:
								if (objectChangeSet.upde == 1) {
									LogUtil.i(tag, "5.TYPE_PROJECTITEM-->UPDE_UP");
									updateServersProjectItem(objectChangeSet);
								}
								if (objectChangeSet.upde == 2) {
									LogUtil.i(tag, "5.TYPE_PROJECTITEM-->UPDE_DE");

									deleteServersProjectItem(objectChangeSet);
								}
								break;
							// Types 5 and 6 only handle upde 1; a record of these types with
							// another upde stays in the queue.
							case 5:
								if (objectChangeSet.upde == 1) {
									updateUserInfo(objectChangeSet);
								}
								break;
							case 6:
								if (objectChangeSet.upde == 1) {
									updateUserInfoLabel(objectChangeSet);
								}
								break;
							// An unknown objectType leaves the record untouched in the queue.
							default:
								break;
							}

						}
					}
					// Ends normally even if some records failed; those failures show only in the
					// stored thisSynState.
					thisSynFinish(nextUpdate);
					
				} else {
					// Runs when the token, network or user is missing. It stores a finish time, a
					// failed state and a lost token, but leaves the start time and the tokenISlose
					// field unchanged.
					SynUpdateTimeUtil.resetSynFinishTime(getApplicationContext());
					SynUpdateTimeUtil.resetLastSynState(
							getApplicationContext(), false);
					SynUpdateTimeUtil.resetTokenIsLose(
							getApplicationContext(), true);
					Intent intent = new Intent(
							Constants.ACTION_SEND_ADD_FRIEND_INFO);
					sendBroadcast(intent);
					LogUtil.i(tag, "用户没有登录，或者没有网络");
					timerTaskIsRunning = false;

				}
			}

		};
	}

	/**
	 * Stores the start time for lastUser, the finish time, the pass state and the token-loss flag.
	 * It then clears the running flag and tokenISlose for the next pass and broadcasts the result.
	 */
	private void thisSynFinish(String updateTime) {
		SynUpdateTimeUtil.resetStartTime(getApplicationContext(),
				lastUser, updateTime);
		SynUpdateTimeUtil
				.resetSynFinishTime(getApplicationContext());
		SynUpdateTimeUtil.resetLastSynState(getApplicationContext(),
				thisSynState);
		SynUpdateTimeUtil.resetTokenIsLose(getApplicationContext(),
				tokenISlose);
		timerTaskIsRunning = false;
		tokenISlose = false;
		Intent intent = new Intent(Constants.ACTION_SEND_ADD_FRIEND_INFO);
		sendBroadcast(intent);
		LogUtil.i(tag, "7.objectChangeSetDao-->sucess");
	}
	/**
	 * Used when the login cannot be read; lastUser is already null, so no per-user start time is
	 * written.
	 */
	private void thisSynFinish() {
		LogUtil.i(tag, "7.objectChangeSetDao-->sucess");
		SynUpdateTimeUtil.resetSynFinishTime(getApplicationContext());
		SynUpdateTimeUtil.resetLastSynState(getApplicationContext(),
				thisSynState);
		SynUpdateTimeUtil.resetTokenIsLose(getApplicationContext(),
				tokenISlose);
		timerTaskIsRunning = false;
		tokenISlose = false;
		Intent intent = new Intent(Constants.ACTION_SEND_ADD_FRIEND_INFO);
		sendBroadcast(intent);
	}

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * While no pass runs, each start cancels the old pair and schedules a new one with delay 0, so
	 * a pass begins at once and then repeats every frequency*1000 ms. A start during a pass leaves
	 * the existing schedule alone.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (!timerTaskIsRunning) {
			timer.cancel();
			timerTask.cancel();
			timerTask = null;
			timer = null;
			initTimer();
			timer.schedule(timerTask, 0, frequency * 1000);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopSelf();
		return super.onUnbind(intent);
	}

	/**
	 * Cancelling stops future passes; per Timer.cancel, a pass already running is not interrupted.
	 */
	@Override
	public void onDestroy() {
		timerTask.cancel();
		timer.cancel();
		timerTask = null;
		timer = null;
	}

	protected void deleteServersProject(ObjectChangeSet objectChangeSet) {
		
	}

	/**
	 * Sends the full label set of the current login, not of objectChangeSet.oId. With no labels an
	 * empty "labels" array is sent. Success deletes the queue record by its oId. A false
	 * Result other than token loss leaves the record and thisSynState unchanged. Every exception
	 * is caught here.
	 */
	protected void updateUserInfoLabel(ObjectChangeSet objectChangeSet) {
		
		// The user is looked up by the current login; with no such user the record stays queued
		// and thisSynState is unchanged.
		UserInfo userWithPhoneNum = userInfoDao.getUserWithPhoneNum(TokenUtils.getLogin(this));
		if (userWithPhoneNum == null) {
			return;
		}
		String userLabels = userWithPhoneNum.userLabels;
		Log.i(tag, "updateUserInfoLabel---userLabels-1->"+userLabels);
		
		try {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			
			jsonObject.put("token", TokenUtils.getToken(UploadService.this));
			if (userLabels == null || TextUtils.isEmpty(userLabels)) {
				
			}else{
				
				Log.i(tag, "updateUserInfoLabel---userLabels-2->");
				
				// The stored label string is split, and each non-empty name is looked up in
				// userLabelDao. Its labelID, labelName and labelUpdateDate are sent as one array
				// entry.
				String[] splituUtil = SplituUtils.SplituUtil(userLabels);
				Log.i(tag, "updateUserInfoLabel---userLabels-3->"+splituUtil.toString());
				
				if (splituUtil!=null) {
					Log.i(tag, "updateUserInfoLabel---userLabels-4->");
					
					if(splituUtil.length>0){
						Log.i(tag, "updateUserInfoLabel---userLabels-5->"+splituUtil.length);
						
						for (int i = 0; i < splituUtil.length; i++) {
							Log.i(tag, "updateUserInfoLabel---userLabels-5->"+splituUtil[i]);
							
							if(!TextUtils.isEmpty(splituUtil[i])){
								JSONObject object = new JSONObject();
								UserLabelBean queryUserLabelWithLabelName = userLabelDao.queryUserLabelWithLabelName(splituUtil[i]);
								object.put("labelID",queryUserLabelWithLabelName.labelID);
								object.put("labelName", queryUserLabelWithLabelName.labelName);
								object.put("createTime", queryUserLabelWithLabelName.labelUpdateDate);
								array.put(object);
							}
						}
					}
				}
			}
			jsonObject.put("labels", array);
			
			// 设置请求参数
			params.setBodyEntity(new StringEntity(jsonObject.toString(),
					charset));
			
			
			Log.i(tag, "updateUserInfoLabel----->"+jsonObject.toString());

			// Blocking POST on the Timer thread.
			ResponseStream sendSync = httpUtils.sendSync(
					HttpRequest.HttpMethod.POST, GlobalConsts.URL_ADD_UERINFO_LABEL,
					params);
			String string = sendSync.readString();
			LogUtil.i(tag, "updateServersProject-->" + string);
			if (!TextUtils.isEmpty(string)) {
				JSONObject data = new JSONObject(string);

				boolean result = data.getBoolean("Result");
				if (result) {
					objectChangeSetDao.delete(objectChangeSet.oId);
				}else{
					String error = data.getString("Error");
					// Token loss: the flag is set, the token removed and the record restamped. The
					// run loop then sees the empty token at the next record and stops the pass.
					if ("token无效，请重新登录！".equals(error)) {
						tokenISlose = true;
						TokenUtils.removeToken(this);
						objectChangeSet.updateTime = DateFormart
								.getUpdateTimeString();
						objectChangeSetDao.update(objectChangeSet);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, runtime ones included, marks the pass failed and restamps the record
			// for a later pass.
			e.printStackTrace();
			thisSynState = false;
			objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
			objectChangeSetDao.update(objectChangeSet);
		}
		
	}

	private void updateUserInfo(ObjectChangeSet objectChangeSet) {
		// For this type the record's oId is used as the phone-number key; with no matching user
		// the record stays queued silently.
		UserInfo userWithPhoneNum = userInfoDao.getUserWithPhoneNum(objectChangeSet.oId);
		if (userWithPhoneNum!=null) {

			try {
				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("token", TokenUtils.getToken(UploadService.this));
				jsonObject.put("nickName", userWithPhoneNum.nickName);
				jsonObject.put("sex", userWithPhoneNum.sex);
				// The photo URL goes through OSSUtils.replaceUrl before sending.
				jsonObject.put("photoURL", OSSUtils.replaceUrl(userWithPhoneNum.photoURL));
				jsonObject.put("unitType", userWithPhoneNum.unitType);
				jsonObject.put("personType", userWithPhoneNum.personType);
				jsonObject.put("tel", userWithPhoneNum.tel);
				jsonObject.put("email", userWithPhoneNum.email);
				jsonObject.put("weChat", userWithPhoneNum.weChat);


				// 设置请求参数
				params.setBodyEntity(new StringEntity(jsonObject.toString(),
						charset));
				
				
				Log.i(tag, jsonObject.toString());

				ResponseStream sendSync = httpUtils.sendSync(
						HttpRequest.HttpMethod.POST, GlobalConsts.URL_ADD_UERINFO,
						params);
				String string = sendSync.readString();
				LogUtil.i(tag, "updateServersProject-->" + string);
				if (!TextUtils.isEmpty(string)) {
					JSONObject data = new JSONObject(string);

					boolean result = data.getBoolean("Result");
					if (result) {
						// On success UpdateNewProject is called with the phone number and 0 before
						// the queue record is deleted by oId.
						projectDao.UpdateNewProject(
								userWithPhoneNum.phoneNum,
								0);
						objectChangeSetDao.delete(objectChangeSet.oId);
					}else{
						String error = data.getString("Error");
						if ("token无效，请重新登录！".equals(error)) {
							tokenISlose = true;
							TokenUtils.removeToken(this);
							objectChangeSet.updateTime = DateFormart
									.getUpdateTimeString();
							objectChangeSetDao.update(objectChangeSet);
						}
					}
				}
			} catch (Exception e) {
				// Any exception marks the pass failed and restamps the record.
				e.printStackTrace();
				thisSynState = false;
				objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
				objectChangeSetDao.update(objectChangeSet);
			}
		}
	}

	protected void updateServersProject(ObjectChangeSet objectChangeSet) {
		// 根据项目id查询项目信息
		Project project = projectDao.queryProject(objectChangeSet.oId);
		// A missing project leaves the record queued without marking the pass failed.
		if (project!=null) {
			// isDel == 1 表示项目已删除
			if (project.isDel == 1) {
				try {
					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					
					jsonObject.put("token", TokenUtils.getToken(UploadService.this));
					
					// A deleted project sends only the token and its projectID, to the delete URL.
					jsonObject.put("projectID", project.projectID);

					// 设置请求参数
					params.setBodyEntity(new StringEntity(jsonObject.toString(),
							charset));
					
					
					Log.i(tag, jsonObject.toString());

					ResponseStream sendSync = httpUtils.sendSync(
							HttpRequest.HttpMethod.POST, GlobalConsts.URL_DEIETE_PROJECT,
							params);
					String string = sendSync.readString();
					LogUtil.i(tag, "updateServersProject-->" + string);
					if (!TextUtils.isEmpty(string)) {
						JSONObject data = new JSONObject(string);

						boolean result = data.getBoolean("Result");
						if (result) {
							objectChangeSetDao
							.delete(objectChangeSet.oId);
							LogUtil.i(tag, "updateServersProject-->deleteproject---true");
							
						}else{
							String error = data.getString("Error");
							if ("token无效，请重新登录！".equals(error)) {
								tokenISlose = true;
								TokenUtils
								.removeToken(UploadService.this);
								objectChangeSet.updateTime = DateFormart
										.getUpdateTimeString();
								objectChangeSetDao.update(objectChangeSet);
							}
						}
						// Any non-empty reply ends the method here, whether Result was true or
						// false. An empty reply falls through to the failure handling below, like
						// the caught exceptions.
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached on an empty reply or one of the four caught exception types; other
				// exceptions are not caught here.
				thisSynState = false;
				objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
				objectChangeSetDao.update(objectChangeSet);
			} else {
				try {
					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("token", TokenUtils.getToken(UploadService.this));
					jsonObject.put("projectID", project.projectID);
					jsonObject.put("projectName", project.projectName);
					jsonObject.put("longitude", project.longitude);
					jsonObject.put("latitude", project.latitude);
					jsonObject.put("projectItemCount",
							project.projectItemCount);
					jsonObject.put("pictureURL", OSSUtils.replaceUrl(project.pictureURL));
					// Null or empty address and type are sent as empty strings, so both keys are
					// always present.
					if (TextUtils.isEmpty(project.address)) {
						jsonObject.put("projectAddress", "");
					}else{
						jsonObject.put("projectAddress", project.address);
					}
					if (!TextUtils.isEmpty(project.projectType)) {
						jsonObject.put("projectType", project.projectType);
					}else{
						jsonObject.put("projectType", "");
					}
					System.out.println("updateServersProject-->" + project.projectType);


					// 设置请求参数
					params.setBodyEntity(new StringEntity(jsonObject.toString(),
							charset));
					
					
					Log.i(tag, "updateServersProject-->" + jsonObject.toString());
					
					ResponseStream sendSync = httpUtils.sendSync(
							HttpRequest.HttpMethod.POST, GlobalConsts.URL_ADD_PROJECT,
							params);
					String string = sendSync.readString();
					LogUtil.i(tag, "updateServersProject-->" + string);
					if (!TextUtils.isEmpty(string)) {
						JSONObject data = new JSONObject(string);

						boolean result = data.getBoolean("Result");
						if (result) {
							// On success UpdateNewProject is called with the projectID and 0
							// before the queue record is deleted by oId.
							projectDao.UpdateNewProject(
									project.projectID,
									0);
							objectChangeSetDao
									.delete(objectChangeSet.oId);
							
						}else{
							String error = data.getString("Error");
							if ("token无效，请重新登录！".equals(error)) {
								tokenISlose = true;
								TokenUtils
								.removeToken(UploadService.this);
								objectChangeSet.updateTime = DateFormart
										.getUpdateTimeString();
								objectChangeSetDao.update(objectChangeSet);
							}
						}
							return;
						}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				thisSynState = false;
				objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
				objectChangeSetDao.update(objectChangeSet);
			}
		}
	}

	protected void updateServersProjectItem(ObjectChangeSet objectChangeSet) {

		// The record's oId selects the item; with no item, the record stays queued without marking
		// failure.
		ProjectItem projectItem = projectItemDao
				.queryProjectItemOne(objectChangeSet.oId);
		if (projectItem != null) {

			try {
				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("token", TokenUtils.getToken(UploadService.this));
				
				// The server receives the local id as projectItemID and address as streetAddress.
				jsonObject.put("projectItemID", projectItem.id);
				jsonObject.put("pictureURL", OSSUtils.replaceUrl(projectItem.pictureURL));
				jsonObject.put("longitude", projectItem.longitude);
				jsonObject.put("latitude", projectItem.latitude);
				jsonObject.put("progress", projectItem.progress);
				jsonObject.put("streetAddress", projectItem.address);

				LogUtil.i(tag, "updateServersProjectItem-->" + jsonObject.toString());

				// 设置请求参数
				params.setBodyEntity(new StringEntity(jsonObject.toString(),
						charset));
				
				ResponseStream sendSync = httpUtils.sendSync(
						HttpRequest.HttpMethod.POST, GlobalConsts.URL_UPDATE_PROJECTITRM,
						params);

				String string = sendSync.readString();
				LogUtil.i(tag, "updateServersProjectItem-->" + string);
				if (!TextUtils.isEmpty(string)) {
					JSONObject data = new JSONObject(string);

					boolean result = data.getBoolean("Result");
					if (result) {
						objectChangeSetDao.delete(objectChangeSet.oId);
					} else {
						String error = data.getString("Error");
						if ("token无效，请重新登录！".equals(error)) {
							tokenISlose = true;
							TokenUtils
							.removeToken(UploadService.this);
							objectChangeSet.updateTime = DateFormart
									.getUpdateTimeString();
							objectChangeSetDao.update(objectChangeSet);
						}
					}
					// A non-empty reply ends here; an empty reply or caught exception falls
					// through to restamping.
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			thisSynState = false;
			objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
			objectChangeSetDao.update(objectChangeSet);
		}
	}

	protected void deleteServersProjectItem(ObjectChangeSet objectChangeSet) {

	}

	protected void updateServersMessage(ObjectChangeSet objectChangeSet) {

		ProblemMessage problemMessage = messageDao
				.queryOneWithMessageId(objectChangeSet.oId);
		// Unlike the other kinds, a missing local message removes the queue record, and any error
		// from that delete is ignored.
		if (problemMessage == null) {
			try {
				objectChangeSetDao.delete(objectChangeSet.oId);
			} catch (Exception e) {
			}
		} else {

			try {
				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("token", TokenUtils.getToken(UploadService.this));
				
				JSONArray jsonArrayObj = new JSONArray();
				JSONObject object = new JSONObject();

				// The body carries a messages array with one entry, whose sequence is the local
				// row _id.
				object.put("messageID", problemMessage.messageId);
				object.put("problemID", problemMessage.problem_id);
				object.put("createTime", problemMessage.creatTime);
				object.put("sequence", problemMessage._id);
				object.put("mediaType", problemMessage.type);
				// 如果不是文本类型
				if (problemMessage.type != 1) {
					String mediaURL = OSSUtils.LocalURLToOSSPath(this,
							problemMessage.value);
					System.out.println(mediaURL + "--------------------service");
					object.put("text", "");
					object.put("mediaURL", mediaURL);
				} else {

					object.put("text", problemMessage.value);
					object.put("mediaURL", "");

				}
				object.put("duration", problemMessage.value_time);
				object.put("remarks", "");
				jsonArrayObj.put(object);
				jsonObject.putOpt("messages", jsonArrayObj);

				LogUtil.i(tag, "updateServersMessage-->" + jsonObject.toString());

				// 设置请求参数
				params.setBodyEntity(new StringEntity(jsonObject.toString(),
						charset));

				ResponseStream sendSync = httpUtils.sendSync(
						HttpRequest.HttpMethod.POST, GlobalConsts.URL_MESSAGE_ADD_POST,
						params);
				String string = sendSync.readString();
				LogUtil.i(tag, "updateServersMessage-->" + string);
				if (!TextUtils.isEmpty(string)) {
					JSONObject jsonObject2 = new JSONObject(string);
					boolean result = jsonObject2.getBoolean("Result");
					
					// On success the record is removed through the DAO and by oId through the
					// content resolver, and oId is added to SyncDataUtils.dataList.
					if (result) {
						objectChangeSetDao.delete(objectChangeSet.oId);
						SyncDataUtils.dataList.add(objectChangeSet.oId);
						getContentResolver().delete(ObjectChangeSetDao.DataChangeProvider.CONTENT_URI, "oId = ?", new String[]{objectChangeSet.oId});
					}else{
						String error = jsonObject2.getString("Error");
						if ("token无效，请重新登录！".equals(error)) {
							tokenISlose = true;
							TokenUtils
							.removeToken(UploadService.this);
							objectChangeSet.updateTime = DateFormart
									.getUpdateTimeString();
							objectChangeSetDao.update(objectChangeSet);
						}
					}
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			thisSynState = false;
			objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
			objectChangeSetDao.update(objectChangeSet);
		}

	}

	/**
	 * Needs no local row: the record's oId is sent directly as messageID.
	 */
	protected void deleteServersMessage(ObjectChangeSet objectChangeSet) {

		try {
			RequestParams params = new RequestParams();

			JSONObject json = new JSONObject();

			json.put("token", TokenUtils.getToken(UploadService.this));
			json.put("messageID", objectChangeSet.oId);
			// 设置请求参数
			params.setBodyEntity(new StringEntity(json.toString(), charset));

			ResponseStream sendSync = httpUtils.sendSync(
					HttpRequest.HttpMethod.POST, GlobalConsts.URL_MESSAGE_DEL_POST, params);

			String string = sendSync.readString();
			LogUtil.i(tag, "deleteServersMessage-->" + string);
			if (!TextUtils.isEmpty(string)) {
				JSONObject jsonObject2 = new JSONObject(string);

				boolean result = jsonObject2.getBoolean("Result");
				if (result) {
					objectChangeSetDao.delete(objectChangeSet.oId);
				}else{
					String error = jsonObject2.getString("Error");
					if ("token无效，请重新登录！".equals(error)) {
						tokenISlose = true;
						TokenUtils
						.removeToken(UploadService.this);
						objectChangeSet.updateTime = DateFormart
								.getUpdateTimeString();
						objectChangeSetDao.update(objectChangeSet);
					}
				}
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on an empty reply or a caught exception; the record is kept with a fresh
		// updateTime.
		thisSynState = false;
		objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
		objectChangeSetDao.update(objectChangeSet);
	}

	/**
	 * The record's oId is sent directly as problemID, without a local lookup.
	 */
	protected void deleteServersProbleam(ObjectChangeSet objectChangeSet) {

		try {
			RequestParams params = new RequestParams();

			JSONObject json = new JSONObject();

			json.put("token", TokenUtils.getToken(UploadService.this));
			json.put("problemID", objectChangeSet.oId);
			// 设置请求参数
			params.setBodyEntity(new StringEntity(json.toString(), charset));

			ResponseStream sendSync = httpUtils.sendSync(
					HttpRequest.HttpMethod.POST, GlobalConsts.URL_PROBLEM_DEL_POST, params);

			String string = sendSync.readString();
			LogUtil.i(tag, "updateServersProbleam-->" + string);
			if (!TextUtils.isEmpty(string)) {
				JSONObject jsonObject = new JSONObject(string);

				boolean result = jsonObject.getBoolean("Result");
					if (result) {
						objectChangeSetDao.delete(objectChangeSet.oId);
						
					}else{
						String error = jsonObject.getString("Error");
						if ("token无效，请重新登录！".equals(error)) {
							tokenISlose = true;
							TokenUtils
							.removeToken(UploadService.this);
							objectChangeSetDao
							.delete(objectChangeSet.updateTime);
							objectChangeSet.updateTime = DateFormart
									.getUpdateTimeString();
							objectChangeSetDao.update(objectChangeSet);
						}
					}
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		thisSynState = false;
		objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
		objectChangeSetDao.update(objectChangeSet);
	}

	/**
	 * A missing problem is only logged; the record stays queued and the pass is not marked failed.
	 */
	protected void updateServersProbleam(ObjectChangeSet objectChangeSet) {

		Problem queryByProblemId = problemDao.queryByProblemId(objectChangeSet.oId);
		if (queryByProblemId == null) {
			LogUtil.i(tag, "updateServersProbleam-->queryByProblemId:+"+objectChangeSet.oId+"=null");
		}else{
			try {
				RequestParams params = new RequestParams();
				JSONObject json = new JSONObject();

				json.put("token", TokenUtils.getToken(UploadService.this));
				JSONArray jsonArray = new JSONArray();
				JSONObject object = new JSONObject();
				// The body carries a problemList with one entry; sequence is the local _id and
				// snippets is taken from snippetRefIDs as stored.
				object.put("problemID", queryByProblemId.problemId);
				object.put("projectID", queryByProblemId.project_id);
				object.put("projectItemID", queryByProblemId.projectItemID);
				object.put("createTime", queryByProblemId.time);
				object.put("sequence", queryByProblemId._id);
				object.put("snippets", queryByProblemId.snippetRefIDs);
				jsonArray.put(object);
				json.put("problemList", jsonArray);
				

				Log.i(tag, json.toString());
				// 设置请求参数
				params.setBodyEntity(new StringEntity(json.toString(), charset));

				ResponseStream sendSync = httpUtils.sendSync(
						HttpRequest.HttpMethod.POST, GlobalConsts.URL_ADD_PROBLEM,
						params);

				String string = sendSync.readString();
				LogUtil.i(tag, "updateServersProbleam-->" + string);
				if (!TextUtils.isEmpty(string)) {
					JSONObject jsonObject = new JSONObject(string);

					boolean result = jsonObject.getBoolean("Result");
					
						if (result) {
							
							objectChangeSetDao.delete(objectChangeSet.oId);
							
						}else{
							String error = jsonObject.getString("Error");
							if ("token无效，请重新登录！".equals(error)) {
								tokenISlose = true;
								TokenUtils
								.removeToken(UploadService.this);
								objectChangeSet.updateTime = DateFormart
										.getUpdateTimeString();
								objectChangeSetDao.update(objectChangeSet);
							}
						}
					return;
				}
			} catch (UnsupportedEncodingException e) {
				// Only the encoding error prints a stack trace; the other caught types log just
				// their message before the record is restamped.
				e.printStackTrace();
				LogUtil.i(tag, "updateServersProbleam-->"+e.getMessage());
			} catch (HttpException e) {
				LogUtil.i(tag, "updateServersProbleam-->"+e.getMessage());
			} catch (JSONException e) {
				LogUtil.i(tag, "updateServersProbleam-->"+e.getMessage());
			} catch (IOException e) {
				LogUtil.i(tag, "updateServersProbleam-->"+e.getMessage());
			}
			thisSynState = false;
			objectChangeSet.updateTime = DateFormart.getUpdateTimeString();
			objectChangeSetDao.update(objectChangeSet);
		}
	}

}
