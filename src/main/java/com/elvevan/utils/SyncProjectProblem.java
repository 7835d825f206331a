/*
 * Restores a project's problem records from the server onto the device. getProjectProblemSummary
 * reads a summary response to show the download size and ask the user, and getAllProjectMessage
 * then requests the full package. getProjectProblemMessageList parses that package on a background
 * thread into static lists and maps keyed by problem ID. getAllFileLength totals the media sizes
 * through chained OSS length requests, and intoDatabase writes problems and their messages one at
 * a time, using intoProblemprogress as a cursor. Results go to the caller's Handler as message
 * codes 107 (parse done), 109 (total length in arg1) and 110 (insert done).
 */
package com.elvevan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.elvevan.activity.ProjectActivity;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.domain.ErrorBean;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.ProblemMessageList;
import com.elvevan.domain.ProblemMessagepSimple;
import com.elvevan.domain.ProblemSummary;
import com.elvevan.domain.Project;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncProjectProblem {
    private static final String TAG = "SyncProjectProblem";
    /**
     * Every media URL of every parsed problem, in parse order; getAllFileLength walks it by index.
     */
    public static final ArrayList<String> mediaUrlList = new ArrayList<>();
    /**
     * Parsed problems in response order; intoDatabase reads them by intoProblemprogress.
     */
    public static final ArrayList<Problem> problems = new ArrayList<>();
    public static final HashMap<String, Problem> projectProblems = new HashMap<>();
    public static final HashMap<String, ArrayList<ProblemMessage>> problemMessages = new HashMap<>();
    /**
     * Media URL list per problem ID; only problems with at least one image or audio message get an
     * entry.
     */
    public static final HashMap<String, ArrayList<String>> problemMediaUrls = new HashMap<>();
    /**
     * Keyed by project ID, so each later problem with media in the same project replaces the list
     * stored before it.
     */
    public static final HashMap<String, ArrayList<String>> projectMediaUrls = new HashMap<>();
    /**
     * Values of every type-5 message across all problems; these are kept out of the stored
     * messages.
     */
    public static ArrayList<String> spinsnippetRefIDs = new ArrayList<>();
    /**
     * Index in problems of the next problem intoDatabase handles; static, so every instance shares
     * it.
     */
    public static int intoProblemprogress = 0;
    private ProblemDao problemDao;
    private MessageDao messageDao;
    private ProjectDao projectDao;
    /**
     * Caller's handler, which gets codes 107 and 109 and the messages posted by OSS downloads.
     */
    private Handler mhHandler;
    private Context context;

    /**
     * All the collections are static, so the initData call below wipes the results of any earlier
     * sync, for every instance, before the next parse.
     */
    public SyncProjectProblem(Context context, ProblemDao problemDao, MessageDao messageDao,
            Handler mHandler) {
        this.context = context;
        this.problemDao = problemDao;
        this.messageDao = messageDao;
        this.mhHandler = mHandler;
        projectDao = new ProjectDao(context);
        initData();
    }

    /**
     * Must run before a new parse, or the lists and maps keep adding to the entries of the
     * previous run.
     */
    public void initData() {
        intoProblemprogress = 0;
        projectMediaUrls.clear();
        problems.clear();
        problemMediaUrls.clear();
        problemMessages.clear();
        projectProblems.clear();
        taskHandlerlist.clear();
        mediaUrlList.clear();
        spinsnippetRefIDs.clear();
    }

    /**
     * Parses off the UI thread and sends 107 when done, whether parsing worked or not; the static
     * collections are filled as a side effect.
     */
    public void getProjectProblemMessageList(final String josn) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Gson gson = new Gson();
                try {
                    ProblemMessageList problemMessageList = gson.fromJson(josn,
                            ProblemMessageList.class);

                    LogUtil.i(TAG, "getProjectProblemMessageList---problem>"
                            + problemMessageList.Data.size());

                    // Each response entry becomes one Problem, plus its message list and, when it
                    // has media, a media URL list.
                    for (ProblemMessageList.DataEntity dataEntity : problemMessageList.Data) {
                        Problem problem = new Problem();
                        problem.problemId = dataEntity.problemID;
                        problem.project_id = dataEntity.projectID;
                        problem.time = dataEntity.createTime;
                        problem.snippetRefIDs = dataEntity.snippets;
                        problem.projectItemID = dataEntity.projectItemID;
                        problems.add(problem);

                        ArrayList<String> pburls = new ArrayList<>();
                        ArrayList<ProblemMessage> probblemMessages = new ArrayList<>();
                        LogUtil.i(TAG, "getProjectProblemMessageList---message---->" + dataEntity.messageList.size());
                        for (ProblemMessageList.DataEntity.MessageListEntity msd : dataEntity.messageList) {
                            ProblemMessage problemMessage = MessageUtil.paresMessageFromBean(msd,
                                    dataEntity.problemID);

                            if (problemMessage != null) {

                                // Image names come from the replaced URL with FILE_PATH, the
                                // project ID and two more characters cut off the front; e.g. with
                                // a 10-character FILE_PATH and a 5-character project ID the name
                                // starts at index 17.
                                if (problemMessage.type == 2) {
                                    problemMessage.image_name = OSSUtils.replaceUrl(problemMessage.value).substring(GlobalConsts.FILE_PATH.length() + dataEntity.projectID.length() + 2);
                                    LogUtil.i(TAG, "getProjectProblemMessageList---message---imgName>" + problemMessage.image_name);
                                }

                                // Image (2) and audio (3) messages with a value add their URL to
                                // both the per-problem list and the global list that
                                // getAllFileLength sizes.
                                if (problemMessage.value != null && (problemMessage.type == 3
                                        || problemMessage.type == 2)) {//音频或者图片
                                    pburls.add(OSSUtils.replaceUrl(problemMessage.value));
                                    mediaUrlList.add(OSSUtils.replaceUrl(problemMessage.value));

                                }
                                // Type-5 messages are only collected as IDs and are never stored
                                // as problem messages.
                                if (problemMessage.type == 5) {//标签
                                    spinsnippetRefIDs.add(problemMessage.value);
                                } else {//非标签
                                    probblemMessages.add(problemMessage);
                                }


                            }
                        }
                        // A problem with no media gets no entry here, which sends intoDatabase
                        // down its direct-insert branch.
                        if (pburls.size() > 0) {
                            problemMediaUrls.put(problem.problemId, pburls);
                            projectMediaUrls.put(problem.project_id, pburls);
                        }
                        // Every parsed problem gets a list, possibly empty, so intoDatabase's
                        // message loop gets a list for any parsed problem.
                        problemMessages.put(problem.problemId, probblemMessages);
                        projectProblems.put(problem.problemId, problem);
                    }

                    LogUtil.i(TAG, "getProjectProblemMessageList---problemMediaUrls=" + problemMediaUrls.size());
                    LogUtil.i(TAG, "getProjectProblemMessageList---problemMessages=" + problemMessages.size());
                    LogUtil.i(TAG, "getProjectProblemMessageList---projectProblems="
                            + projectProblems.size());
                } catch (Exception e) {
                    try {
                        ErrorBean errorBean = gson.fromJson(josn, ErrorBean.class);
                        ErrorCodeUtils.showError(errorBean.Error, context);
                    } catch (Exception e1) {
                        ToastUtil.show(context, R.string.getProjectProblemSummaryError);

                        LogUtil.e(TAG, "getProjectProblemSummary---->" + e1.toString());
                    }
                }

                // Sent on both paths so the caller always learns that parsing has ended.
                mhHandler.sendEmptyMessage(107);
            }
        }.start();


    }

    //可以进入数据库
    public void intoDatabase(final Handler handler) {

        // For the problem at the cursor: if it has media, downloads start and the method returns
        // without inserting it or moving the cursor. Otherwise it inserts the problem and its
        // messages, moves the cursor and recurses. E.g. three problems without media are inserted
        // at 0, 1 and 2, the cursor reaches 3, and 110 is sent. With no problems at all it sends
        // 110 at once.
        if (problems.size() > 0) {
            final Problem problem = problems.get(intoProblemprogress);
            LogUtil.i(TAG, "intoDatabase------问题共------>" + problems.size());
            if (problemMediaUrls.containsKey(problem.problemId)) {
                final ArrayList<String> pmms = problemMediaUrls.get(problem.problemId);


                downLoadFileFromOSS(pmms);


            } else {
                LogUtil.i(TAG, "插入问题--问题的标准引用--->" + problem.snippetRefIDs);
                problemDao.insert(problem);

                ArrayList<ProblemMessage> pbms = problemMessages.get(problem.problemId);
                LogUtil.e(TAG, "插入问题----没有多媒体文件--->" + problem.problemId);
                for (ProblemMessage pbm : pbms) {
                    LogUtil.e(TAG, "插入问题消息----没有多媒体文件--messageType->" + pbm.type);
                    messageDao.insert(pbm);
                }
                intoProblemprogress++;
                // Recursion handles the next problem directly, so a run of media-less problems is
                // inserted in one call.
                if (intoProblemprogress < problems.size()) {
                    intoDatabase(handler);
                } else {
                    LogUtil.i(TAG, "intoDatabase----->" + intoProblemprogress);
                    LogUtil.i(TAG, "intoDatabase----->" + problems.size());

                    ToastUtil.show(context, R.string.sync_prject_ok);
                    handler.sendEmptyMessage(110);
                    // Marks the project-problem part of the sync as finished for SyncDataUtils.
                    SyncDataUtils.syncProjectProblem = true;

                }
            }

        } else {
            handler.sendEmptyMessage(110);
            ToastUtil.show(context, "没有内容可更新！");
            LogUtil.i(TAG, "intoDatabase--------->没有内容可更新");

        }
    }

    /**
     * Running sum of the arg1 lengths from OSS, sent as arg1 of message 109.
     */
    int totallength = 0;
    /**
     * Index in mediaUrlList of the URL whose length is being requested.
     */
    int getFileLengthProgress = 0;

    //读一遍获取文件长度
    public void getAllFileLength() {

        // Asks only for the first URL here; syncHandler requests each following one when the
        // previous length arrives. With no media, 109 is sent right away with the current total.
        if (mediaUrlList.size() > 0) {

            LogUtil.i(TAG, "项目有多媒体文件-----------");
            OSSUtils.getOSSFileLength(mediaUrlList.get(getFileLengthProgress), syncHandler);
        } else {
            LogUtil.i(TAG, "项目没多媒体文件-----------");
            Message msgs = new Message();
            msgs.arg1 = totallength;
            msgs.what = 109;
            mhHandler.sendMessage(msgs);
        }


    }


    /**
     * Created with no Looper, so it runs on the thread that built this object.
     */
    private Handler syncHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 112 carries one file's length in arg1. E.g. lengths 100 then 200 lead to two
            // requests and then 109 with arg1 300.
            if (msg.what == 112) {
                totallength += msg.arg1;
                getFileLengthProgress++;
                if (getFileLengthProgress < mediaUrlList.size()) {
                    OSSUtils.getOSSFileLength(mediaUrlList.get(getFileLengthProgress), syncHandler);
                } else {

                    Message msgs = new Message();
                    msgs.arg1 = totallength;
                    msgs.what = 109;
                    mhHandler.sendMessage(msgs);
                }
            }


        }


    };

    /**
     * Handles for the downloads of the current problem only; each downLoadFileFromOSS call clears
     * it first.
     */
    public ArrayList<TaskHandler> taskHandlerlist = new ArrayList<>();

    /**
     * Starts one OSS download task per URL, with progress going to mhHandler. A URL whose task
     * start throws is logged and skipped, so the list can hold fewer handles than URLs.
     */
    public void downLoadFileFromOSS(ArrayList<String> mediaUrlList) {
        taskHandlerlist.clear();
        LogUtil.i(TAG, "一个下载多媒体文件的个数---->" + mediaUrlList.size());
        for (String str : mediaUrlList) {

            LogUtil.i(TAG, "downLoadFileFromOSS----->" + str);
            try {
                TaskHandler taskHandler = OSSUtils.downLoadFileTAsk(str, mhHandler);
                taskHandlerlist.add(taskHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.i(TAG, "downLoadFileFromOSS---->" + taskHandlerlist.size());
    }


    /**
     * Dialog and its views are public so other code can update the download progress shown.
     */
    public AlertDialog dialog;
    public TextView project_downLoad_tv;
    public ProgressBar project_downLoad_pb;
    public ProgressBar project_downLoad_parse_pb;

    /**
     * Shows a full-screen dialog that cannot be cancelled; its cancel button only calls the
     * listener's dialogOK. context must be an Activity because of the casts below.
     */
    public void showDownLoadFileProgress(final OnShowAlertDialogListener onShowAlertDialogListener) {
        View view = View.inflate(context, R.layout.project_down_load, null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        project_downLoad_tv = (TextView) view.findViewById(R.id.project_downLoad_tv);
        project_downLoad_pb = (ProgressBar) view.findViewById(R.id.project_downLoad_pb);
        project_downLoad_parse_pb = (ProgressBar) view.findViewById(R.id.project_downLoad_parse_pb);
        view.findViewById(R.id.project_downLoad_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowAlertDialogListener.dialogOK();
                    }
                });
        dialog.show();
        // Size is set after show() to the display width and height, so the dialog covers the
        // screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        params.height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        dialog.getWindow().setAttributes(params);

        // Set after show() because AlertDialog installs its own layout when first shown, which
        // would replace a view set earlier.
        dialog.getWindow().setContentView(view);

    }


    //获取项目的问题摘要
    public List<ProblemSummary.DataEntity> getProjectProblemSummaryPaseGson(String josn) {
        // Returns the Data list, or null when Data is missing or the JSON is not a summary. In the
        // second case it also tries the JSON as an error response and falls back to a generic
        // toast.
        Gson gson = new Gson();
        try {
            ProblemSummary problemSummary = gson.fromJson(josn, ProblemSummary.class);
            List<ProblemSummary.DataEntity> data = problemSummary.Data;
            if (data != null) {
                return data;
            }

        } catch (Exception e) {

            LogUtil.e(TAG, "getProjectProblemSummary--->" + e.getMessage());
            try {
                ErrorBean errorBean = gson.fromJson(josn, ErrorBean.class);
                ErrorCodeUtils.showError(errorBean.Error, context);
            } catch (Exception e1) {
                ToastUtil.show(context, R.string.getProjectProblemSummaryError);

                LogUtil.e(TAG, "getProjectProblemSummary---->" + e1.toString());
            }

        }
        return null;
    }

    /**
     * Finds this project's entry in the summary. A missing, empty, "null" or "0" size only shows a
     * toast. Otherwise the user is asked whether to restore, and the size is shown in MB. A null
     * list from the parser, or a size that is not a number, throws inside the try and is only
     * logged.
     */
    public void getProjectProblemSummary(String json, final Project project) {
        try {

            float totalsize = 0;
            List<ProblemSummary.DataEntity> data = getProjectProblemSummaryPaseGson(json);
            for (ProblemSummary.DataEntity dataEntity : data) {
                if (dataEntity.projectID.equals(project.projectID)) {
                    if (dataEntity.totalSize == null || dataEntity.totalSize.equals("") || dataEntity.totalSize.equals("null") || dataEntity.totalSize.equals("0")) {
                        ToastUtil.show(context, R.string.project_no_problem_from_net);
                        return;
                    } else {
                        totalsize = Float.valueOf(dataEntity.totalSize);
                        break;
                    }
                }
            }
            // Also reached when no summary entry matches the project ID.
            if (totalsize == 0) {
                ToastUtil.show(context, R.string.project_no_problem_from_net);
                return;
            } else {

                // Divides by 1024 and then by 10.24, rounds, and divides by 100, giving MB with
                // two decimals. E.g. 5,242,880 gives 5120, then 500, then 5.0; 1,500,000 gives
                // 143.05, which rounds to 143, then 1.43.
                double totalSize = Math.round(Double.valueOf(totalsize) / 1024 / 10.24) / 100.0;

                TextView textView = new TextView(context);
                textView.setMinLines(2);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(Html.fromHtml("<font color=#000>您是否要恢复该项目的全部现场检查记录，共</font><font color=#ff0100>" + totalSize + "MB</font>"));
                // On confirm, shows the activity's hint and requests the full package for this one
                // project.
                new ShowAlertDialogUtil(context, project.projectName, 2, textView, new OnShowAlertDialogListener() {
                    @Override
                    public void dialogOK() {
                        ProjectActivity.project_from_net_hint.setVisibility(View.VISIBLE);
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(project.projectID);
                        getAllProjectMessage(arrayList);
                    }

                    @Override
                    public void dialogBack() {

                    }
                });
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "getProjectProblemSummary（）---->" + e.getMessage());
        }


    }


    public void getAllProjectMessage(ArrayList<String> arrayList) {
        //去服务器获取详细问题数据包
        new SnippetData(context, TokenUtils.getToken(context));
        // The request sends the joined project IDs with a time-ordered summary of the messages
        // already known locally; the response goes to mhHandler.
        MyHttpUtils.getAllProjectMessage(SplituUtils.addString(arrayList), getProojectMessageSummary(arrayList), context, mhHandler);

    }

    /**
     * Collects the ID and creation time of each message that SyncProject loads for each project
     * ID, then sorts them with ArrayLlistUtil.orderByTime.
     */
    public List<ProblemMessagepSimple> getProojectMessageSummary(List<String> arrayList) {
        List<ProblemMessagepSimple> ppmsList = new ArrayList<ProblemMessagepSimple>();
        for (String id : arrayList) {
            SyncProject syncProject = new SyncProject(id, context);
            List<ProblemMessage> ppmList = syncProject.ppmList;
            if (ppmList != null) {
                for (ProblemMessage pm : ppmList) {
                    ProblemMessagepSimple pms = new ProblemMessagepSimple();
                    pms.messageDate = pm.creatTime;
                    pms.messageID = pm.messageId;
                    ppmsList.add(pms);
                }
            }
        }
        if (ppmsList != null) {
            ppmsList = ArrayLlistUtil.orderByTime(ppmsList);
        } else {
            ppmsList = new ArrayList<ProblemMessagepSimple>();
        }
        return ppmsList;
    }
}
