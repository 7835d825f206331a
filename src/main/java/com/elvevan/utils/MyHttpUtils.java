/*
 * Sends the app's JSON POST requests to the server through xUtils HttpUtils and turns each
 * asynchronous reply into local database writes, dialogs, toasts or Handler messages. The upload
 * and delete helpers for project pictures, problems and messages pick a request body by a type
 * code. When a request fails, they write the item's id and the current time into an
 * AddUpdateLogDao record. getUserInfo, the two concern methods and getUserLabelFromNet answer
 * their Handler with what 0 on success and 1 on failure, getSnippetFromNet answers with the label
 * type, and the summary and message-list calls use 101 to 103. The static updateLogDao and
 * messageDao are replaced on each call that uses them, so a pending callback works through
 * whichever instance the latest call stored; flag is set by callbacks and returned by the two
 * Boolean methods. A reply whose error equals the server's invalid-token text opens a dialog that
 * either clears the token and opens login or ends the process.
 */
package com.elvevan.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvevan.activity.LoginActiviy;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.LabelDao;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.dao.UserLabelDao;
import com.elvevan.domain.AProblemLabel;
import com.elvevan.domain.AddProblemLabel;
import com.elvevan.domain.ErrorBean;
import com.elvevan.domain.LogineEntity;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.ProblemMessagepSimple;
import com.elvevan.domain.UserInfo;
import com.elvevan.domain.UserInfoBean;
import com.elvevan.domain.UserInfoLabel;
import com.elvevan.domain.UserLabelBean;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网操作
 * 
 */
public class MyHttpUtils {
	private static String TAG = "MyhttpUtils";
	/**
	 * Shared result switch: the success callbacks of upProjectItem and uploadMessage set it
	 * (uploadMessage only ever sets it false), and both methods return it.
	 */
	private static Boolean flag = false;
	/**
	 * Replaced by each upload call; callbacks read this field when they run, so they write through
	 * the most recently created DAO.
	 */
	private static AddUpdateLogDao updateLogDao;
	/**
	 * Set only by uploadMessage; its delete callback reads it to remove the local message row.
	 */
	private static MessageDao messageDao;
	/**
	 * Connection timeout in milliseconds, passed to HttpUtils by the summary and message-list
	 * requests.
	 */
	private static int timeOut = 30000;

	/**
	 * 上传项目头像
	 * 
	 * @param url
	 * @return
	 */
	public static boolean upProjectItem(final Context context, final String projectItemID,
			final String pictureURL, String longitude, String latitude, String url,final int type) {
		// Posts a picture URL plus coordinates for a project (type 1) or a project item (type 2);
		// the id goes under projectID or projectItemID respectively. Any other type sends no body
		// at all. Both the failure callback and error replies other than the invalid-token one
		// record the id with the current time in the update log.
		updateLogDao = new AddUpdateLogDao(context);
		final String token = TokenUtils.getToken(context);
		System.out.println(pictureURL+"------------------------------");
		RequestParams mParams = new RequestParams();
		switch (type) {
		case 1:
			try {
				// The body is built by string concatenation with single-quoted keys and values, so
				// the inputs go in verbatim; an encoding failure only prints the stack trace and
				// leaves the body unset.
				mParams.setBodyEntity(new StringEntity(
						"{'token':'" + token + "'," + "'projectID':'"+projectItemID+"',"
								+ "'pictureURL':'" + pictureURL + "'," 
								+ "'longitude':'" + longitude + "','latitude':'" + latitude + "'}",
						"utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				mParams.setBodyEntity(new StringEntity(
						"{'token':'" + token + "'," + "'projectItemID':'"+projectItemID+"',"
								+ "'pictureURL':'" + pictureURL + "'," 
								+ "'longitude':'" + longitude + "','latitude':'" + latitude + "'}",
						"utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, mParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMessage) {
						// Type 2 falls through to default, which only breaks, so each type writes
						// exactly one log entry.
						switch (type) {
						case 1:
							updateLogDao.upProject(projectItemID, DateFormart.getUpdateTimeString());
							break;
						case 2:
							updateLogDao.upProjectItem(projectItemID, DateFormart.getUpdateTimeString());
						default:
							break;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "项目上次头像成功-------------");
						// Result is compared with the string true; any other value, including
						// false, takes the error branch.
						LogineEntity resultDate = GsonUtils.jsonToBean(responseInfo.result, LogineEntity.class);
						if (resultDate.Result.equals("true")) {
								flag = true;
						} else {
							flag = false;
							Log.i("TAG", "项目上次头像失败-------------"+resultDate.Error);
							if ("token无效，请重新登录！".equals(resultDate.Error)) {
								// The dialog callbacks cast context to Activity, so callers must
								// pass an Activity whenever this reply can arrive.
								new ShowAlertDialog(context, "账号被迫下线，是否重新登录？", 1)
										.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {

											@Override
											public void dialogOK() {
												TokenUtils.removeToken(context);
												LoginActiviy.startLoginActivity((Activity) context);
											}

											@Override
											public void dialogBack() {
												// Back ends the app: the process is killed first,
												// and System.exit follows as a second stop.
												android.os.Process
														.killProcess(android.os.Process.myPid());
												System.exit(0);
											}
										});
							}else {
								switch (type) {
								case 1:
									updateLogDao.upProject(projectItemID, DateFormart.getUpdateTimeString());
									break;
								case 2:
									updateLogDao.upProjectItem(projectItemID, DateFormart.getUpdateTimeString());
								default:
									break;
								}
							}
						}
					}
				});
		// Returns the shared flag as it stands at this moment; this call's own callback sets it
		// only later, when the reply arrives.
		return flag;
	}

	/**
	 * 上传问题
	 * @param context
	 * @param problemID
	 * @param projectID
	 * @param projectItemID
	 * @param createTime
	 * @param sequence
	 * @param url
	 * @param type
	 */
	public static void uploadProblem(final Context context, final String problemID, final String projectID,
			final String projectItemID, final String createTime, final int sequence, String url, final int type) {
		System.out.println(problemID+"-----problemID-"+projectID+"------projectID"+projectItemID+"---------projectItemID---");
		// Type 1 posts one problem inside a problemList array with its project, item, creation
		// time and sequence; type 2 posts only the problem id for deletion. The message DAO is a
		// local here, whereas uploadMessage stores its DAO in the static field.
		updateLogDao = new AddUpdateLogDao(context);
		final MessageDao messageDao = new MessageDao(context);
		final String token = TokenUtils.getToken(context);
		Log.i("TAG","{'problemList':[{'problemID':'"+problemID+"',"+
		"'projectID':'"+projectID+"','projectItemID':'"+projectItemID+"','createTime':'"+createTime+"',"+
		"'sequence':'"+sequence+"'}]}");
		RequestParams mParams = new RequestParams();
		switch (type) {
		case 1:
			try {
				mParams.setBodyEntity(new StringEntity(
						"{'token':'" + token + "'," + "'problemList':[{'problemID':'"+problemID+"',"+
				"'projectID':'"+projectID+"','projectItemID':'"+projectItemID+"','createTime':'"+createTime+"',"+
				"'sequence':'"+sequence+"'}]}", "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				mParams.setBodyEntity(new StringEntity(
						"{'token':'" + token + "','problemID':'"+problemID+"'}", "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, mParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMessage) {
						// Failure records an upload (type 1) or a delete (type 2) of this problem
						// in the update log, stamped with the current time.
						switch (type) {
						case 1:
							updateLogDao.upProblem(problemID, DateFormart.getUpdateTimeString());
							break;
						case 2:
							updateLogDao.deProblem(problemID, DateFormart.getUpdateTimeString());
						default:
							break;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any parse error, including a missing Result, is caught here, logged
						// and recorded for retry as a failure is.
						try {
							System.out.println(responseInfo.result+"=================success");
							ErrorBean resultDate = GsonUtils.jsonToBean(responseInfo.result, ErrorBean.class);
							if (resultDate.Result.equals("true")) {
								switch (type) {
								case 1:
									Log.i("TAG", "problem--->上传成功");
									break;
								case 2:
									Log.i("TAG", "problem--->删除成功");
									//删除该问题下的所有消息
									List<ProblemMessage> list = messageDao.queryAll(problemID);
									if (list != null && list.size()>0) {
										for (int i = 0; i < list.size(); i++) {
											ProblemMessage problemMessage = list.get(i);
											MyHttpUtils.uploadMessage(context, problemMessage.messageId, "", "", 0, 0, "", 0, "", "", GlobalConsts.URL_MESSAGE_DEL_POST, 2);
										}
									}
									break;
								default:
									break;
								}
							}else {
								// Server-side errors are only logged here, apart from the token
								// dialog; nothing reaches the update log unless the reply fails to
								// parse.
								Log.i("TAG", "problem--->失败----------------" + resultDate.Error);
								switch (type) {
								case 1:
									Log.i("TAG", "problem--->失败");
									break;
								case 2:
									Log.i("TAG", "problem--->删除失败");
									break;
								default:
									break;
								}
								if ("token无效，请重新登录！".equals(resultDate.Error)) {
									new ShowAlertDialog(context, "账号被迫下线，是否重新登录？", 1)
											.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {

												@Override
												public void dialogOK() {
													TokenUtils.removeToken(context);
													LoginActiviy.startLoginActivity((Activity) context);
												}

												@Override
												public void dialogBack() {
													android.os.Process
															.killProcess(android.os.Process.myPid());
													System.exit(0);
												}
											});
								}
							}
						} catch (Exception e) {
							Log.e(TAG, "uploadProblem----onSuccess--->" + e.getMessage(), e);
							onFailure(null, e.getMessage());
						}
					}

				});
	}

	/**
	 * 上传消息
	 * @param context
	 * @param messageID
	 * @param problemID
	 * @param createTime
	 * @param sequence
	 * @param mediaType
	 * @param mediaURL
	 * @param voiceTime
	 * @param text
	 * @param remarks
	 * @param url
	 * @param type
	 * @return
	 */
	public static Boolean uploadMessage(final Context context, final String messageID, final String problemID,
			final String createTime, final int sequence, final int mediaType,
			final String mediaURL, final int voiceTime, final String text,
			String remarks, String url, final int type) {
		// Type 1 uploads one message inside a messages array, with the numbers sent as strings and
		// voiceTime under the key duration; type 2 posts the token and the message id for
		// deletion.
		updateLogDao = new AddUpdateLogDao(context);
		messageDao = new MessageDao(context);
		final String token = TokenUtils.getToken(context);
		RequestParams mParams = new RequestParams();
		switch (type) {
		case 1:
			try {
				// JSONObject escapes the values. A put with a null value removes the key, so null
				// fields are left out of the body.
				JSONObject messageObject = new JSONObject();
				messageObject.put("messageID", messageID);
				messageObject.put("problemID", problemID);
				messageObject.put("createTime", createTime);
				messageObject.put("sequence", String.valueOf(sequence));
				messageObject.put("mediaType", String.valueOf(mediaType));
				messageObject.put("mediaURL", mediaURL);
				messageObject.put("duration", String.valueOf(voiceTime));
				messageObject.put("text", text);
				messageObject.put("remarks", remarks);
				JSONArray messages = new JSONArray();
				messages.put(messageObject);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("token", token);
				jsonObject.put("messages", messages);
				mParams.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
				Log.i("TAG","{\"messages\":" + messages.toString() + "}");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			Log.i("TAG", "删除消息走了");
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("token", token);
				jsonObject.put("messageID", messageID);
				mParams.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Case 2 falls through to default, which only breaks.
		default:
			break;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, mParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMessage) {
						// Failure records the upload or delete of this message id in the update
						// log, stamped with the current time.
						switch (type) {
						case 1:
							updateLogDao.upMessage(messageID, DateFormart.getUpdateTimeString());
							break;							
						case 2:
							updateLogDao.deMessage(messageID, DateFormart.getUpdateTimeString());
						default:
							break;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result+"=================success");
						LogineEntity resultDate = GsonUtils.jsonToBean(responseInfo.result, LogineEntity.class);
						if (resultDate.Result.equals("true")) {
							switch (type) {
							case 1:
								Log.i("TAG", "message--->上传成功");
								break;							
							case 2:
								Log.i("TAG", "message--->删除成功");
								// Deletes the local row through the static messageDao, which is
								// the DAO stored by the latest uploadMessage call.
								messageDao.delete(messageID);
							default:
								break;
							}
						} else {
							// Error replies set flag false and show the token dialog when it
							// applies, but write nothing to the update log.
							flag = false;
							System.out.println(resultDate.Error+"----------------");
							Log.i("TAG", "message--->上传失败" + resultDate.Error);
							if ("token无效，请重新登录！".equals(resultDate.Error)) {
								new ShowAlertDialog(context, "账号被迫下线，是否重新登录？", 1)
										.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {
	
											@Override
											public void dialogOK() {
												TokenUtils.removeToken(context);
												LoginActiviy.startLoginActivity((Activity) context);
											}
	
											@Override
											public void dialogBack() {
												android.os.Process
														.killProcess(android.os.Process.myPid());
												System.exit(0);
											}
										});
							}
						}
					}

				});
		// Returns the same shared flag as upProjectItem; this method's callback only ever sets it
		// false.
		return flag;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 */
	public static void getUserInfo(final Context context, final Handler handler) {
		// Posts the token and, on success, stores the returned user record tagged with the saved
		// login phone number, then sends handler what 0. Each failure path that sends a message
		// sends 1. With no token, no request is sent and the handler receives nothing.
		final UserInfoDao userInfoDao = new UserInfoDao(context);
		RequestParams mParams = new RequestParams();
		String token = TokenUtils.getToken(context);
		final String phoneNum = TokenUtils.getLogin(context);
		if (token != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("token", token);
				mParams.setBodyEntity(new StringEntity(jsonObject.toString(),
						"utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils mHt = new HttpUtils();
			mHt.send(HttpRequest.HttpMethod.POST,
					GlobalConsts.URL_GEI_UERINFO, mParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error,
								String errorMessage) {
							// The toast distinguishes a server failure from a missing network.
							if (NetWorkIsConnect.isNetworkAvailable(context)) {
								ToastUtil.show(context, "连接服务器失败,请稍后在试!");
							} else {
								ToastUtil.show(context, "连接服务器失败,请检查网络!");
							}
							handler.sendEmptyMessage(1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("MyhttpUtils", responseInfo.result);
							Gson gson = new Gson();
							try {
								try {
									UserInfoBean userInfoBean = gson.fromJson(
											responseInfo.result,
											UserInfoBean.class);
									// With Result true but Data null, the reply is parsed again as
									// ErrorBean and the handler receives 1.
									if (userInfoBean.Result.equals("true")) {
										LogUtil.i(TAG, "用户信息开始填充");
										UserInfo userInfo = userInfoBean.Data;
										if (userInfo != null) {
											LogUtil.i(TAG, "用户信息data不为空");
											userInfo.phoneNum = phoneNum;
											userInfoDao.insert(userInfo);
											handler.sendEmptyMessage(0);
										} else {
											LogUtil.i(TAG, "用户信息data为空");
											ErrorBean errorBean = gson
													.fromJson(
															responseInfo.result,
															ErrorBean.class);
											if (errorBean.Result
													.equals("false")) {
												ErrorCodeUtils.showError(
														errorBean.Error,
														context);
											}
											handler.sendEmptyMessage(1);
										}
									} else {
										handler.sendEmptyMessage(1);
									}
								} catch (Exception e) {
									// A parse or DAO failure above lands here, and the reply is
									// parsed again as ErrorBean to show its error code. If that
									// parse also throws, the outer catch shows a parse-error toast
									// and the handler receives no message.
									ErrorBean errorBean = gson.fromJson(
											responseInfo.result,
											ErrorBean.class);
									if (errorBean.Result.equals("false")) {
										ErrorCodeUtils.showError(
												errorBean.Error, context);
									}
									handler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								ToastUtil.show(context, "数据解析错误!");
							}

						}
					});

		}
	}

	/**
	 * 关注工程
	 * 
	 * @param context
	 * @param projectId
	 * @param handler
	 */
	public static void concernProject(final Context context, String projectId,
			final Handler handler) {

		RequestParams mParams = new RequestParams();
		String token = TokenUtils.getToken(context);
		// Without a token the handler receives 1 at once and no request is sent.
		if (token == null) {
			handler.sendEmptyMessage(1);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			// projectID is the only field sent besides the token.
			jsonObject.put("projectID", projectId);
			mParams.setBodyEntity(new StringEntity(jsonObject.toString(),
					"utf-8"));
			Log.i(TAG, "projectID:" + projectId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils mHt = new HttpUtils();
		mHt.send(HttpRequest.HttpMethod.POST,
				GlobalConsts.URL_CONCERN_PROJECT, mParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (NetWorkIsConnect.isNetworkAvailable(context)) {
							ToastUtil.show(context, "连接服务器失败,请稍后在试!");
						} else {
							ToastUtil.show(context, "连接服务器失败,请检查网络!");
						}
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MyhttpUtils", responseInfo.result);
						Gson gson = new Gson();
						ErrorBean errorBean = gson.fromJson(
								responseInfo.result, ErrorBean.class);
						// Only a Result of exactly false counts as an error; any other value, such
						// as true, sends what 0.
						if (errorBean.Result.equals("false")) {
							ErrorCodeUtils.showError(errorBean.Error, context);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	/**
	 * 取消关注工程
	 * 
	 * @param context
	 * @param projectId
	 * @param handler
	 */
	public static void cancelConcernProject(final Context context,
			String projectId, final Handler handler) {

		RequestParams mParams = new RequestParams();
		String token = TokenUtils.getToken(context);
		// Same contract as concernProject, posted to the delete URL: 1 at once without a token, 1
		// on network failure or a false Result, otherwise 0.
		if (token == null) {
			handler.sendEmptyMessage(1);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("projectID", projectId);
			mParams.setBodyEntity(new StringEntity(jsonObject.toString(),
					"utf-8"));
			Log.i(TAG, "projectID:" + projectId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils mHt = new HttpUtils();
		mHt.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_DEIETE_PROJECT,
				mParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (NetWorkIsConnect.isNetworkAvailable(context)) {
							ToastUtil.show(context, "连接服务器失败,请稍后在试!");
						} else {
							ToastUtil.show(context, "连接服务器失败,请检查网络!");
						}
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MyhttpUtils", responseInfo.result);
						Gson gson = new Gson();
						ErrorBean errorBean = gson.fromJson(
								responseInfo.result, ErrorBean.class);
						if (errorBean.Result.equals("false")) {
							ErrorCodeUtils.showError(errorBean.Error, context);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	/**
	 * 查询用户标签
	 * 
	 * @param context
	 * @param labelType
	 * @param handler
	 */
	public static void getUserLabelFromNet(final Context context,
			final int labelType, final Handler handler) {

		HttpUtils mHttpUtils = new HttpUtils();
		// Requests every label of labelType with labelUpdateDate sent empty and stores the labels
		// locally; for type 0 it also writes the joined names into the user record. The handler
		// may be null; when present it receives 0 on success and 1 on failure.
		final UserLabelDao userLabelDao = new UserLabelDao(context);
		final UserInfoDao userInfoDao = new UserInfoDao(context);
		try {
			RequestParams mParams = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", TokenUtils.getToken(context));
			jsonObject.put("labelUpdateDate", "");
			jsonObject.put("labelType", labelType);
			LogUtil.i(TAG, "getUserLabelFromNet--->labelType:" + labelType);
			mParams.setBodyEntity(new StringEntity(jsonObject.toString(),
					"utf-8"));

			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					GlobalConsts.URL_GET_UERINFO_LABEL, mParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error,
								String errorMessage) {
							System.out.println("login---error--"
									+ errorMessage + "-------" + error);
							if (!NetWorkIsConnect
									.isNetworkAvailable(context)) {
								ToastUtil.show(context, "哎呀.断网了!");
							} else {
								ToastUtil.show(context, "连接服务器失败!");
							}
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i(TAG, responseInfo.result
									+ "======================================");
							try {
								UserInfoLabel userInfoLabel = GsonUtils
										.jsonToBean(responseInfo.result,
												UserInfoLabel.class);
								if (userInfoLabel != null
										&& userInfoLabel.Result.equals("true")) {
									ArrayList<String> labelNames = new ArrayList<String>();
									List<UserLabelBean> userInfoLabels = userInfoLabel.Data;
									if (userInfoLabels != null) {
										for (int i = 0; i < userInfoLabels
												.size(); i++) {
											Log.i(TAG, "userInfoLabels not  null");
											// Each server label is stamped with the requested
											// type, isDel 0, the current user id and a fresh UUID
											// before insert, so the local labelID is generated
											// here rather than taken from the reply.
											UserLabelBean userLabelBean = userInfoLabels.get(i);
											userLabelBean.labelType = labelType;
											userLabelBean.isDel = 0;
											userLabelBean.userID = TokenUtils.getUSerID(context);
											userLabelBean.labelID = UUIDutils.getUUID();
											userLabelDao.insert(userLabelBean);
											labelNames.add(userLabelBean.labelName);
										}
										if (labelType == 0) {
											// Only type 0 labels update the user record, as one
											// string joined by SplituUtils.addString from the
											// names in reply order.
											userInfoDao.updataUserLabelWithUserID(TokenUtils.getUSerID(context),SplituUtils.addString(labelNames));
										}
										// When Result is true but Data is null, the handler
										// receives neither 0 nor 1.
										if (handler != null) {
											handler.sendEmptyMessage(0);
										}
									}
								} else {
									try {
										ErrorBean errorBean = GsonUtils
												.jsonToBean(
														responseInfo.result,
														ErrorBean.class);
										if (errorBean.Result
												.equals("false")) {
											ErrorCodeUtils.showError(errorBean.Error, context);
										}
										if (handler != null) {
											handler.sendEmptyMessage(1);
										}
									} catch (Throwable e) {
										LogUtil.i(TAG, e.getMessage());
									}
								}
							} catch (Exception e) {
								// If parsing the label reply throws, the reply is parsed again as
								// ErrorBean to show its code; the handler receives no message on
								// this path.
								try {
									ErrorBean errorBean = GsonUtils
											.jsonToBean(responseInfo.result,
													ErrorBean.class);
									if (errorBean.Result.equals("false")) {
										ErrorCodeUtils.showError(errorBean.Error, context);
									}
								} catch (Throwable e2) {
									LogUtil.e(TAG, "getUserLabelFromNet----->" + e2.getMessage());
									ToastUtil.show(context, "解析数据错误!");
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取范例库的内容
	 * 
	 * @param context
	 * @param labelType
	 */
	public static void getSnippetFromNet(final Context context, final int labelType,
			final Handler mHandler) {
		String TimeString = TokenUtils.getLabelUpdateTime(context);
		Log.i("TAG", "TimeString" + TimeString);
		String Token = TokenUtils.getToken(context);
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams mParams = new RequestParams();
		try {
			// The body is built by hand with single quotes; it sends labelUpdateDate empty and
			// labelType as a quoted string.
			mParams.setBodyEntity(new StringEntity("{'token':'" + Token + "','labelUpdateDate':'','labelType':'" + labelType + "'}", "UTF-8"));
			LogUtil.i(TAG, "{'labelUpdateDate':'','labelType':'" + labelType + "'}");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST,GlobalConsts.URL_STANDARD_PROJECT,mParams,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String errorMessage) {
								if (!NetWorkIsConnect.isNetworkAvailable(context)) {
									ToastUtil.show(context, "哎呀.断网了!");
								} else {
									ToastUtil.show(context, "连接服务器失败!");
								}
								Log.i("TAG",errorMessage+ "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
								// Failure reports with what equal to labelType, the same code the
								// success path sends after its inserts.
								mHandler.sendEmptyMessage(labelType);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									Log.i(TAG, responseInfo.result + "======================================");
									AddProblemLabel addAProblemLabel = GsonUtils.jsonToBean(responseInfo.result, AddProblemLabel.class);
									if (addAProblemLabel != null
											&& addAProblemLabel.Result.equals("true")) {
										final List<AProblemLabel> dataproble = addAProblemLabel.Data;

										// The inserts run on a new thread, and the handler is told
										// only after every row of this reply has been written with
										// the requested label type.
										new Thread() {
											public void run() {
												LabelDao labelDao = new LabelDao(context);
												for (int i = 0; i < dataproble.size(); i++) {
													AProblemLabel platformlabel = dataproble.get(i);
													platformlabel.setLabelType(labelType);
													labelDao.insert(platformlabel);
												}
												mHandler.sendEmptyMessage(labelType);
											};
										}.start();
										// The label update time is saved right after the thread
										// starts, before its inserts finish.
										TokenUtils
												.setLabelUpdateTime(context);
									} else {
										// Error replies show their code, but the handler receives
										// no message.
										try {
											ErrorBean errorBean = GsonUtils.jsonToBean(responseInfo.result, ErrorBean.class);
											if (errorBean.Result.equals("false")) {
												ErrorCodeUtils.showError(errorBean.Error, context);
											}
										} catch (Throwable e) {
											LogUtil.i(TAG, e.getMessage());
										}
									}
								} catch (Exception e) {
									try {
										ErrorBean errorBean = GsonUtils.jsonToBean(responseInfo.result, ErrorBean.class);
										if (errorBean.Result.equals("false")) {
											ErrorCodeUtils.showError(errorBean.Error, context);
										}
									} catch (Throwable e2) {
										LogUtil.i(TAG, e2.getMessage());
									}
								}
							}
						});
	}
	
	

	/**
	 * 摘要信息去重请求 
	 * 
	 * @param aloneIDs
	 * @param context
	 * @param mHandler
	 */
	public static void getAllProjectSummary(String aloneIDs,
			List<ProblemMessagepSimple> ppmsList, final Context context,
			final Handler mHandler) {
		try {
			// Uses the 30000 ms timeout held in timeOut.
			HttpUtils httpUtils = new HttpUtils(timeOut);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", TokenUtils.getToken(context));
			jsonObject.put("projectIDList", aloneIDs);

			JSONArray jsonArray = new JSONArray();
			JSONObject job = null;
			for (ProblemMessagepSimple pms : ppmsList) {
				job = new JSONObject();
				job.put("messageID", pms.messageID);
				job.put("messagedate", pms.messageDate);
				jsonArray.put(job);
			}
			jsonObject.put("messageList", jsonArray);

			RequestParams mParams = new RequestParams();
			// The body comes from getAllProjectSummaryJSON: the token, projectIDList passed as
			// given, and messageList holding one messageID and messagedate pair per entry.
			mParams.setBodyEntity(new StringEntity(getAllProjectSummaryJSON(aloneIDs, ppmsList, context).toString(), "utf-8"));
			Logger.i(TAG, "----->" + jsonArray.toString());
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_GET_SUMMARY, mParams, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.i(TAG, "getAllProjectSummary----onSuccess--->" + responseInfo.result);
					Message msg = new Message();
					// Success sets arg1 to 101 and leaves what at 0, while failure sends what 102,
					// so the handler must check arg1 for the summary result.
					msg.arg1 = 101;
					msg.obj = responseInfo.result;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					LogUtil.i(TAG, "getAllProjectSummary----onFailure--->" + e.toString());
					mHandler.sendEmptyMessage(102);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有的消息内容
	 * 
	 * @param projectIds
	 * @param ppmsList
	 * @param context
	 * @param mHandler
	 */
	public static void getAllProjectMessage(String projectIds,
			List<ProblemMessagepSimple> ppmsList, Context context, final Handler mHandler) {
		try {

			RequestParams mParams = new RequestParams();
			// If getAllProjectSummaryJSON returns null, toString throws, and the catch below
			// prints the error without sending a request.
			mParams.setBodyEntity(new StringEntity(getAllProjectSummaryJSON(projectIds, ppmsList, context).toString(), "utf-8"));
			HttpUtils httpUtils = new HttpUtils(timeOut);
			httpUtils.configHttpCacheSize(30724942);
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_GET_MESSAGE_List,
					mParams, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.i(TAG, "getAllProjectSummary----onSuccess--->"
									+ responseInfo.result);
							Logger.i(TAG, "getAllProjectSummary----onSuccess--->"
											+ responseInfo.result);
							Message msg = new Message();
							// Success uses what 103 with the raw reply as obj; failure shares code
							// 102 with getAllProjectSummary.
							msg.what = 103;
							msg.obj = responseInfo.result;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							mHandler.sendEmptyMessage(102);
							LogUtil.e(TAG,
									"getAllProjectSummary----onFailure--->"
											+ e.toString());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组装要获取数据的JSON
	 * 
	 * @param aloneIDs
	 * @param ppmsList
	 * @param context
	 * @return
	 */
	private static JSONObject getAllProjectSummaryJSON(String aloneIDs, List<ProblemMessagepSimple> ppmsList, Context context) {
		// Builds the token, the caller's projectIDList string and one messageList entry per
		// ProblemMessagepSimple, in list order; an empty list gives an empty array. Returns null
		// if a JSONException occurs.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", TokenUtils.getToken(context));
			jsonObject.put("projectIDList", aloneIDs);

			JSONArray jsonArray = new JSONArray();
			JSONObject job = null;
			for (ProblemMessagepSimple pms : ppmsList) {
				job = new JSONObject();
				job.put("messageID", pms.messageID);
				job.put("messagedate", pms.messageDate);
				jsonArray.put(job);
			}
			jsonObject.put("messageList", jsonArray);
			LogUtil.i(TAG, "getAllProjectSummary----1>" + jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

}
