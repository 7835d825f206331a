/*
 * Records change-log entries and file records, and reports whether any entries are still unsynced.
 * Each object method builds an ObjectChangeSet from two fixed integer codes, an id and a time,
 * then passes it to ObjectChangeSetDao. The file methods go to ShortPathFileChangeSetDao instead.
 * Both DAOs are built once per instance from the Context given to the constructor. The hasNotSyn*
 * checks build the same kind of entry, but fill the time slot with the sync start time for the
 * current login, read through SynUpdateTimeUtil and TokenUtils.
 */
package com.elvevan.dao;

import android.content.Context;

import com.elvevan.domain.ObjectChangeSet;
import com.elvevan.domain.ShortPathFileChangeSet;
import com.elvevan.utils.SynUpdateTimeUtil;
import com.elvevan.utils.TokenUtils;

public class AddUpdateLogDao {
	
	/**
	 * Both DAOs are created in the constructor and never replaced, so every call on this instance
	 * goes through the same pair.
	 */
	ShortPathFileChangeSetDao shortPathFileChangeSetDao ;
	ObjectChangeSetDao objectChangeSetDao;
	
	public AddUpdateLogDao(Context context){
		shortPathFileChangeSetDao = new ShortPathFileChangeSetDao(context);
		objectChangeSetDao = new ObjectChangeSetDao(context);
	}
	
	/**
	 * 添加UserInfo的Update日志
	 * @param phoneNum
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean upUserInfo(String phoneNum,String updateTime) throws IllegalArgumentException{
		// Codes 5 and 1. Across this class the first code differs per kind of object, while the
		// second is 1 in every up* method and 2 in every de* method.
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				5,
				1,
				phoneNum,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}

	/**
	 * Uses the pair 6/1, the same pair that hasNotSynUserLabelLog checks, so the two must change
	 * together.
	 */
	public boolean upUserInfoLabel(String userID,String updateTime) throws IllegalArgumentException{
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				6,
				1,
				userID,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}
	/**
	 * 添加Project的Update日志
	 * @param projectId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean upProject(String projectId,String updateTime) throws IllegalArgumentException{
		// The pair 1/1 matches hasNotSynProjectLog, so keep them in step.
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				1,
				1,
				projectId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}

	
	/**
	 * 添加删除Project的Update日志
	 * @param projectId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean deProject(String projectId,String updateTime) throws IllegalArgumentException{
		// Shares its first code with upProject; only the second code, 2, sets this entry apart.
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				1,
				2,
				projectId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}

	/**
	 * 添加Problem的Update日志
	 * @param problemId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean upProblem(String problemId,String updateTime) throws IllegalArgumentException{
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				2,
				1,
				problemId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}

	
	/**
	 * 添加删除Problem的Update日志
	 * @param problemId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean deProblem(String problemId,String updateTime) throws IllegalArgumentException{
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				2,
				2,
				problemId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}
	

	/**
	 * 添加Message的Update日志
	 * @param messageId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean upMessage(String messageId,String updateTime) throws IllegalArgumentException{
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				3,
				1,
				messageId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}

	
	/**
	 * 添加删除Message的Update日志
	 * @param messageId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean deMessage(String messageId,String updateTime) throws IllegalArgumentException{
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				3,
				2,
				messageId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}
	/**
	 * 添加ProjectItem的Update日志
	 * @param projectItemId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean upProjectItem(String projectItemId,String updateTime) throws IllegalArgumentException{
		// The pair 4/1 matches hasNotSynProjectItemLog, so keep them in step.
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				4,
				1,
				projectItemId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}

	
	/**
	 * 添加删除ProjectItem的Update日志
	 * @param projectItemId
	 * @param updateTime
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean deProjectItem(String projectItemId,String updateTime) throws IllegalArgumentException{
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				4,
				2,
				projectItemId,updateTime);
		return objectChangeSetDao.add(objectChangeSet);
	}
	
	/**
	 * 添加文件记录
	 * @param updateTime
	 * @param ossFilePath
	 * @param localFilePath
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean addFile(String updateTime,String ossFilePath,String localFilePath) throws IllegalArgumentException{
		// The argument order here puts updateTime first, unlike ObjectChangeSet, where the time
		// comes last.
		ShortPathFileChangeSet shortPathFileChangeSet = new ShortPathFileChangeSet(updateTime,ossFilePath,localFilePath);
		return shortPathFileChangeSetDao.add(shortPathFileChangeSet);
	}
	
	/**
	 * 删除文件记录
	 * @param localFilePath
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean deleteFile(String localFilePath) throws IllegalArgumentException{
		// Removes the record by local path alone; the result is whatever the file DAO reports.
		return shortPathFileChangeSetDao.delete(localFilePath);
	}

	/**
	 * 判断是否未同步
	 * @param projectItemId
	 * @param context
	 * @return
	 */
	public boolean hasNotSynProjectItemLog(String projectItemId,Context context){
		// The time slot carries the sync start time stored for the logged-in user rather than a
		// change time, and this entry goes to hasNotSynLog instead of add.
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				4,
				1,
				projectItemId,SynUpdateTimeUtil.getStartTime(context,TokenUtils.getLogin(context)));
		return objectChangeSetDao.hasNotSynLog(objectChangeSet);
	}

	/**
	 * 判断是否未同步
	 * @param projectId
	 * @param context
	 * @return
	 */
	public boolean hasNotSynProjectLog(String projectId,Context context){
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				1,
				1,
				projectId,SynUpdateTimeUtil.getStartTime(context,TokenUtils.getLogin(context)));
		return objectChangeSetDao.hasNotSynLog(objectChangeSet);
	}

	/**
	 * 判断是否未同步
	 * @param userId
	 * @param context
	 * @return
	 */
	public boolean hasNotSynUserLabelLog(String userId,Context context){
		ObjectChangeSet objectChangeSet = new ObjectChangeSet(
				6,
				1,
				userId,SynUpdateTimeUtil.getStartTime(context,TokenUtils.getLogin(context)));
		return objectChangeSetDao.hasNotSynLog(objectChangeSet);
	}

	/**
	 * 判断是否还有没同步的日志
	 * @param context
	 * @return
	 */
	public boolean hasNotSyn(Context context){
		// A null Context returns false before SynUpdateTimeUtil or TokenUtils are called. This
		// overload passes only the start time, with no id or codes.
		if(context == null) return false;
		return objectChangeSetDao.hasNotSynLog(SynUpdateTimeUtil.getStartTime(context,TokenUtils.getLogin(context)));
	}
}
