/*
 * Builds a flat list of ProblemMessage entries for one project. For each problem from ProblemDao,
 * it adds one entry per snippet ID in the comma-separated snippetRefIDs, stamped with the
 * problem's time. It then appends that problem's own messages from MessageDao. All work runs in
 * the constructor, and the result is left in the public ppmList.
 */
package com.elvevan.utils;

import android.content.Context;

import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集项目下各问题的引用与问题内容
 */
public class SyncProject {
    private static final String TAG = "SyncProject";
    /**
     * Holds the constructor's result; it is null when the project has no problems.
     */
    public List<ProblemMessage> ppmList;
    private ProblemDao problemDao;
    private MessageDao messageDao;
    private Context context;

    /**
     * A null projectID throws a RuntimeException before any DAO is created.
     */
    public SyncProject(String projectID, Context context) throws NullPointerException {
        if (projectID == null) {
            throw new RuntimeException();
        }
        Logger.d(TAG, projectID);
        this.context = context;
        // The DAOs must exist before getProjectProblemMessage runs, because it queries both of
        // them.
        initDao();
        this.ppmList = getProjectProblemMessage(projectID);
    }

    private void initDao() {
        problemDao = new ProblemDao(context);
        messageDao = new MessageDao(context);
    }

    private List<ProblemMessage> getProjectProblemMessage(String projectID) {
        List<Problem> pblist = getProjectProblem(projectID);

        List<ProblemMessage> ppmList = new ArrayList<ProblemMessage>();
        if (pblist != null && pblist.size() > 0) {

            for (Problem problem : pblist) {
                // An empty or null snippetRefIDs adds no snippet entries, but the problem's
                // messages are still appended below.
                if (problem.snippetRefIDs != null && !problem.snippetRefIDs.equals("")) {
                    if (problem.snippetRefIDs.contains(",")) {
                        // For example, "a,b" yields two entries with messageId "a" and "b", both
                        // with creatTime set to problem.time. A single ID such as "c" takes the
                        // else branch and yields one entry.
                        String[] snippets = problem.snippetRefIDs.split(",");
                        for (String snippetId : snippets) {
                            ProblemMessage problemMessage = new ProblemMessage();
                            problemMessage.messageId = snippetId;
                            problemMessage.creatTime = problem.time;
                            ppmList.add(problemMessage);
                        }

                    } else {
                        ProblemMessage problemMessage = new ProblemMessage();
                        problemMessage.messageId = problem.snippetRefIDs;
                        problemMessage.creatTime = problem.time;
                        ppmList.add(problemMessage);
                    }
                }

                // Messages are appended right after that problem's snippet entries, so the list
                // stays grouped by problem.
                List<ProblemMessage> pmlist = getProblemMessage(problem.problemId);
                if (pmlist != null) {
                    ppmList.addAll(pmlist);
                }
            }
            Logger.d(TAG, "getProjectProblemMessage---->" + ppmList.size());
            for (ProblemMessage problemMessage : ppmList) {
                Logger.d(TAG, "getProjectProblemMessage---->" + problemMessage.toString());
            }
        } else {
            // A project with no problems yields null rather than an empty list, so callers must
            // null-check ppmList.
            ppmList = null;
        }

        return ppmList;
    }

    private List<Problem> getProjectProblem(String projectID) {
        List<Problem> pblist = problemDao.query(projectID);
        // An empty query result is turned into null, which getProjectProblemMessage treats as "no
        // problems".
        if (pblist != null && pblist.size() > 0) {
            Logger.d(TAG, "getProjectProblem---->" + pblist.size());
        } else {
            Logger.d(TAG, "getProjectProblem---->null");
            pblist = null;
        }
        return pblist;
    }

    private List<ProblemMessage> getProblemMessage(String problemid) {
        List<ProblemMessage> pmlist = messageDao.queryAll(problemid);
        // An empty message list is also turned into null, so the caller only appends when messages
        // exist.
        if (pmlist != null && pmlist.size() > 0) {
            Logger.d(TAG, "getProblemMessage---->" + pmlist.size());
        } else {
            Logger.d(TAG, "getProblemMessage---->null");
            pmlist = null;
        }
        return pmlist;
    }

}
