/*
 * Keeps the local SQLite table of project items in step with ProjectItem objects. Each instance
 * opens one writable database in its constructor, and every method shares it until closeDataBase
 * is called. insert writes a new row unless that projectItemId is already stored; in that case it
 * may pass the object to upDateTable, which declines to write when AddUpdateLogDao reports a
 * pending log or the stored row is missing or has isDel 1. Reads map each column back onto a
 * ProjectItem, and pictureURL goes through OSSUtils.replaceUrl both when written by insert or
 * upDateTable and when read. The remaining methods change single columns (picture, location,
 * progress, isDel) or delete all items of a project.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvevan.domain.ProjectItem;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.OSSUtils;

import java.util.ArrayList;

public class ProjectItemDao {
	private static final String TAG = "ProjectItemDao";
	private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
	/**
	 * Shared by every method of this instance; opened in the constructor and closed only by
	 * closeDataBase.
	 */
	private SQLiteDatabase db;
	private String table = "projectItem";
	/**
	 * Kept so upDateTable can build an AddUpdateLogDao and pass the context on to it.
	 */
	private Context context;

	public ProjectItemDao(Context context) {
		this.context = context;
		ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
		// Opened once here and reused by every method, so after closeDataBase this instance can no
		// longer query or write.
		db = ejdSQLiteOpenHelper.getWritableDatabase();
	}

	/**
	 * Returns the same object with _id set to the new row id on a fresh insert. Returns null for a
	 * null argument and for a failed insert. It also returns null whenever a row with the same
	 * projectItemId already exists, whether or not that row was then updated, so null does not
	 * mean failure.
	 */
	public ProjectItem insert(ProjectItem projectItem) {
		if (projectItem == null)
			return null;

		LogUtil.i(TAG, "单体数据--->" + projectItem.projectItemName
				+ "--->projectID" + projectItem.projectID);
		// 防止唯一id重复写入
		ProjectItem oneProjectItem = queryProjectItemOne(projectItem.id);
		if (oneProjectItem != null) {
			LogUtil.i(TAG, "库中有--->" + oneProjectItem.projectItemName
					+ "--->projectID" + projectItem.projectID);
			// The stored row is overwritten only when DateFormart.compareDate returns true for the
			// stored updateDate followed by the incoming one. upDateTable may still decline to
			// write, and its boolean result is dropped here.
			if (DateFormart.compareDate(oneProjectItem.updateDate,
					projectItem.updateDate)) {
				upDateTable(projectItem);
				return null;
			} else {
				// In this branch the stored row is left unchanged and nothing is written.
				LogUtil.i(TAG, "库中有并跟新--->" + oneProjectItem.projectItemName);
				return null;
			}

		}

		ContentValues contentValues = new ContentValues();
		// The object's id goes into the projectItemId column; the table's own _id is assigned by
		// SQLite and read back after the insert.
		contentValues.put("projectItemId", projectItem.id);
		contentValues.put("projectID", projectItem.projectID);
		contentValues.put("projectItemName", projectItem.projectItemName);
		contentValues.put("projectItemShortName",
				projectItem.projectItemShortName);
		// Stored after OSSUtils.replaceUrl, the same call the read methods apply to this column.
		contentValues.put("pictureURL",
				OSSUtils.replaceUrl(projectItem.pictureURL));
		contentValues.put("regCode", projectItem.regCode);
		contentValues.put("jsdw", projectItem.jsdw);
		contentValues.put("sgdw", projectItem.sgdw);
		contentValues.put("kcdw", projectItem.kcdw);
		contentValues.put("sjdw", projectItem.sjdw);
		contentValues.put("jldw", projectItem.jldw);
		contentValues.put("zljddw", projectItem.zljddw);
		contentValues.put("supervisioner", projectItem.supervisioner);
		contentValues.put("approvalDate", projectItem.approvalDate);
		contentValues.put("projectType", projectItem.projectType);
		contentValues.put("address", projectItem.address);
		contentValues.put("projectUse", projectItem.projectUse);
		contentValues.put("structureType", projectItem.structureType);
		contentValues.put("foundationType", projectItem.foundationType);
		contentValues.put("groundLayer", projectItem.groundLayer);
		contentValues.put("unGroundLayer", projectItem.unGroundLayer);
		contentValues.put("groundArea", projectItem.groundArea);
		contentValues.put("unGroundArea", projectItem.unGroundArea);
		contentValues.put("projectCost", projectItem.projectCost);
		contentValues.put("pStartDate", projectItem.pStartDate);
		contentValues.put("pEndDate", projectItem.pEndDate);
		contentValues.put("longitude", projectItem.longitude);
		contentValues.put("latitude", projectItem.latitude);
		contentValues.put("questions", projectItem.questions);
		contentValues.put("checkNumber", projectItem.checkNumber);
		contentValues.put("rectNumber", projectItem.rectNumber);
		contentValues.put("lastCheckTime", projectItem.lastCheckTime);
		contentValues.put("progress", projectItem.progress);
		contentValues.put("version", projectItem.version);
		contentValues.put("sgStatus", projectItem.sgStatus);
		contentValues.put("createUser", projectItem.createUser);
		contentValues.put("createDate", projectItem.createDate);
		contentValues.put("updateUser", projectItem.updateUser);
		contentValues.put("updateDate", projectItem.updateDate);
		contentValues.put("isDel", projectItem.isDel);
		contentValues.put("projectManager", projectItem.projectManager);

		// SQLiteDatabase.insert returns the new row id, or -1 on error, so any value above 0 is
		// taken as success.
		long insert = db.insert(table, null, contentValues);
		if (insert > 0) {
			// The long row id is narrowed to int to fit ProjectItem._id.
			projectItem._id = (int) insert;
			return projectItem;
		} else {
			return null;
		}
	}

	// 根据单体ID查本地，获取dbID
	public int query(String id) {
		// Returns the local _id of the first row whose projectItemId equals id. It returns 0 for a
		// null or empty id, a null cursor or no match, so callers must read 0 as not found.
		if (TextUtils.isEmpty(id))
			return 0;
		Cursor cursor = db.query(table, null, "projectItemId = ?",
				new String[] { id }, null, null, null);
		if (cursor == null)
			return 0;
		int _id = 0;
		if (cursor.moveToNext()) {
			_id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return _id;
	}

	public ArrayList<ProjectItem> queryProjectItem(String projectID) {

		System.out.println(projectID + "===========================projectID");
		ArrayList<ProjectItem> lists = new ArrayList<ProjectItem>();
		// Lists only this project's items whose isDel is "0", sorted by projectItemName ascending.
		// Items set to any other value by updateProjectItemIsdelWithProjectID are hidden. No match
		// gives an empty list; null is returned only when the cursor itself is null.
		Cursor cursor = db.query(table, null, "projectID = ? and isDel = ?",
				new String[] { projectID, "0" }, null, null,
				"projectItemName ASC");
		if (cursor == null)
			return null;
		while (cursor.moveToNext()) {
			ProjectItem projectItem = new ProjectItem();
			// Columns are looked up by name, so a renamed column must be changed here, in
			// queryProjectItemOne, and in both insert and upDateTable.
			projectItem._id = cursor.getInt(cursor.getColumnIndex("_id"));
			projectItem.id = cursor.getString(cursor
					.getColumnIndex("projectItemId"));
			projectItem.projectID = cursor.getString(cursor
					.getColumnIndex("projectID"));
			projectItem.projectItemName = cursor.getString(cursor
					.getColumnIndex("projectItemName"));
			projectItem.projectItemShortName = cursor.getString(cursor
					.getColumnIndex("projectItemShortName"));
			// Read values pass through OSSUtils.replaceUrl again, including URLs stored unchanged
			// by Update.
			projectItem.pictureURL = OSSUtils.replaceUrl(cursor
					.getString(cursor.getColumnIndex("pictureURL")));
			projectItem.regCode = cursor.getString(cursor
					.getColumnIndex("regCode"));
			projectItem.jsdw = cursor.getString(cursor.getColumnIndex("jsdw"));
			projectItem.sgdw = cursor.getString(cursor.getColumnIndex("sgdw"));
			projectItem.jldw = cursor.getString(cursor.getColumnIndex("jldw"));
			projectItem.kcdw = cursor.getString(cursor.getColumnIndex("kcdw"));
			projectItem.sjdw = cursor.getString(cursor.getColumnIndex("sjdw"));
			projectItem.zljddw = cursor.getString(cursor
					.getColumnIndex("zljddw"));
			projectItem.supervisioner = cursor.getString(cursor
					.getColumnIndex("supervisioner"));
			projectItem.approvalDate = cursor.getString(cursor
					.getColumnIndex("approvalDate"));
			projectItem.projectType = cursor.getString(cursor
					.getColumnIndex("projectType"));
			projectItem.address = cursor.getString(cursor
					.getColumnIndex("address"));
			projectItem.projectUse = cursor.getString(cursor
					.getColumnIndex("projectUse"));
			projectItem.structureType = cursor.getString(cursor
					.getColumnIndex("structureType"));
			projectItem.foundationType = cursor.getString(cursor
					.getColumnIndex("foundationType"));
			projectItem.groundLayer = cursor.getString(cursor
					.getColumnIndex("groundLayer"));
			projectItem.unGroundLayer = cursor.getString(cursor
					.getColumnIndex("unGroundLayer"));
			// Areas, longitude and latitude are read as float and the three counters as int; all
			// other fields are read as strings.
			projectItem.groundArea = cursor.getFloat(cursor
					.getColumnIndex("groundArea"));
			projectItem.unGroundArea = cursor.getFloat(cursor
					.getColumnIndex("unGroundArea"));
			projectItem.projectCost = cursor.getString(cursor
					.getColumnIndex("projectCost"));
			projectItem.pStartDate = cursor.getString(cursor
					.getColumnIndex("pStartDate"));
			projectItem.pEndDate = cursor.getString(cursor
					.getColumnIndex("pEndDate"));
			projectItem.longitude = cursor.getFloat(cursor
					.getColumnIndex("longitude"));
			projectItem.latitude = cursor.getFloat(cursor
					.getColumnIndex("latitude"));
			projectItem.questions = cursor.getInt(cursor
					.getColumnIndex("questions"));
			projectItem.checkNumber = cursor.getInt(cursor
					.getColumnIndex("checkNumber"));
			projectItem.rectNumber = cursor.getInt(cursor
					.getColumnIndex("rectNumber"));
			projectItem.lastCheckTime = cursor.getString(cursor
					.getColumnIndex("lastCheckTime"));
			projectItem.progress = cursor.getString(cursor
					.getColumnIndex("progress"));
			projectItem.version = cursor.getString(cursor
					.getColumnIndex("version"));
			projectItem.sgStatus = cursor.getString(cursor
					.getColumnIndex("sgStatus"));
			projectItem.createUser = cursor.getString(cursor
					.getColumnIndex("createUser"));
			projectItem.createDate = cursor.getString(cursor
					.getColumnIndex("createDate"));
			projectItem.updateUser = cursor.getString(cursor
					.getColumnIndex("updateUser"));
			projectItem.updateDate = cursor.getString(cursor
					.getColumnIndex("updateDate"));
			projectItem.projectManager = cursor.getString(cursor
					.getColumnIndex("projectManager"));
			projectItem.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
			lists.add(projectItem);
		}
		if (cursor != null) {
			cursor.close();
		}

		return lists;
	}

	/**
	 * No isDel filter here, so soft-deleted rows are returned too. upDateTable relies on this to
	 * see isDel 1, and insert relies on it to avoid re-inserting such an item.
	 */
	public ProjectItem queryProjectItemOne(String projectItemID) {
		Cursor cursor = db.query(table, null, "projectItemId = ?",
				new String[] { projectItemID }, null, null, null);
		if (cursor == null)
			return null;
		ProjectItem projectItem = null;
		// The loop replaces projectItem for each row, so if several rows share the projectItemId,
		// the last row in cursor order wins. With no row the method returns null.
		while (cursor.moveToNext()) {
			projectItem = new ProjectItem();
			projectItem._id = cursor.getInt(cursor.getColumnIndex("_id"));
			projectItem.id = cursor.getString(cursor
					.getColumnIndex("projectItemId"));
			projectItem.projectID = cursor.getString(cursor
					.getColumnIndex("projectID"));
			projectItem.projectItemName = cursor.getString(cursor
					.getColumnIndex("projectItemName"));
			projectItem.projectItemShortName = cursor.getString(cursor
					.getColumnIndex("projectItemShortName"));
			projectItem.pictureURL = OSSUtils.replaceUrl(cursor
					.getString(cursor.getColumnIndex("pictureURL")));
			projectItem.regCode = cursor.getString(cursor
					.getColumnIndex("regCode"));
			projectItem.jsdw = cursor.getString(cursor.getColumnIndex("jsdw"));
			projectItem.sgdw = cursor.getString(cursor.getColumnIndex("sgdw"));
			projectItem.jldw = cursor.getString(cursor.getColumnIndex("jldw"));
			projectItem.kcdw = cursor.getString(cursor.getColumnIndex("kcdw"));
			projectItem.sjdw = cursor.getString(cursor.getColumnIndex("sjdw"));
			projectItem.zljddw = cursor.getString(cursor
					.getColumnIndex("zljddw"));
			projectItem.supervisioner = cursor.getString(cursor
					.getColumnIndex("supervisioner"));
			projectItem.approvalDate = cursor.getString(cursor
					.getColumnIndex("approvalDate"));
			projectItem.projectType = cursor.getString(cursor
					.getColumnIndex("projectType"));
			projectItem.address = cursor.getString(cursor
					.getColumnIndex("address"));
			projectItem.projectUse = cursor.getString(cursor
					.getColumnIndex("projectUse"));
			projectItem.structureType = cursor.getString(cursor
					.getColumnIndex("structureType"));
			projectItem.foundationType = cursor.getString(cursor
					.getColumnIndex("foundationType"));
			projectItem.groundLayer = cursor.getString(cursor
					.getColumnIndex("groundLayer"));
			projectItem.unGroundLayer = cursor.getString(cursor
					.getColumnIndex("unGroundLayer"));
			projectItem.groundArea = cursor.getFloat(cursor
					.getColumnIndex("groundArea"));
			projectItem.unGroundArea = cursor.getFloat(cursor
					.getColumnIndex("unGroundArea"));
			projectItem.projectCost = cursor.getString(cursor
					.getColumnIndex("projectCost"));
			projectItem.pStartDate = cursor.getString(cursor
					.getColumnIndex("pStartDate"));
			projectItem.pEndDate = cursor.getString(cursor
					.getColumnIndex("pEndDate"));
			projectItem.longitude = cursor.getFloat(cursor
					.getColumnIndex("longitude"));
			projectItem.latitude = cursor.getFloat(cursor
					.getColumnIndex("latitude"));
			projectItem.questions = cursor.getInt(cursor
					.getColumnIndex("questions"));
			projectItem.checkNumber = cursor.getInt(cursor
					.getColumnIndex("checkNumber"));
			projectItem.rectNumber = cursor.getInt(cursor
					.getColumnIndex("rectNumber"));
			projectItem.lastCheckTime = cursor.getString(cursor
					.getColumnIndex("lastCheckTime"));
			projectItem.progress = cursor.getString(cursor
					.getColumnIndex("progress"));
			projectItem.version = cursor.getString(cursor
					.getColumnIndex("version"));
			projectItem.sgStatus = cursor.getString(cursor
					.getColumnIndex("sgStatus"));
			projectItem.createUser = cursor.getString(cursor
					.getColumnIndex("createUser"));
			projectItem.createDate = cursor.getString(cursor
					.getColumnIndex("createDate"));
			projectItem.updateUser = cursor.getString(cursor
					.getColumnIndex("updateUser"));
			projectItem.updateDate = cursor.getString(cursor
					.getColumnIndex("updateDate"));
			projectItem.projectManager = cursor.getString(cursor
					.getColumnIndex("projectManager"));
			projectItem.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
		}
		if (cursor != null) {
			cursor.close();
		}

		return projectItem;
	}

	public boolean Update(String projectItemID, String pictureURl) {
		// The call is refused only when both arguments are null. The URL is stored exactly as
		// passed, with no replaceUrl. The method returns true when at least one row with this
		// projectItemId changed.
		if (projectItemID == null && pictureURl == null) {
			return false;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put("pictureURL", pictureURl);
		int num = db.update(table, contentValues, "projectItemId = ?",
				new String[] { projectItemID });
		return num == 0 ? false : true;
	}

	/*
	 * 根据projectItemId更新单体经纬度
	 */
	public boolean UpdateProjectItemLoactionWithprojectItemID(
			String projectItemID, String longitude, String latitude,
			String address) {
		// Longitude and latitude are required but address is not, so a null address is written as
		// NULL. The coordinates arrive as strings, and the query methods read these columns back
		// with getFloat.
		if (projectItemID == null || longitude == null || latitude == null) {
			return false;
		}

		LogUtil.i(TAG, "longitude--->" + longitude);
		LogUtil.i(TAG, "latitude--->" + latitude);

		ContentValues contentValues = new ContentValues();
		contentValues.put("longitude", longitude);
		contentValues.put("latitude", latitude);
		contentValues.put("address", address);
		int num = db.update(table, contentValues, "projectItemId = ?",
				new String[] { projectItemID });
		return num == 0 ? false : true;
	}

	/**
	 * Overwrites every column of the stored row, isDel included, and never inserts. It returns
	 * false for a null object, when hasNotSynProjectItemLog returns true for this id, when no
	 * stored row exists, or when the stored row has isDel 1. As a result, a row with isDel 1 is
	 * never changed back by this method.
	 */
	public boolean upDateTable(ProjectItem projectItem) {
		AddUpdateLogDao addUpdateLogDao = new AddUpdateLogDao(context);
		if (projectItem == null)
			return false;
		// A true result here skips the write entirely, so the stored row keeps its current values.
		if (addUpdateLogDao.hasNotSynProjectItemLog(projectItem.id, context)) {
			return false;
		}
		ProjectItem oneProjectItem = queryProjectItemOne(projectItem.id);
		if (oneProjectItem == null||oneProjectItem.isDel==1) {
			System.out.println("增加了-----"+projectItem.id);
			return false;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("projectItemId", projectItem.id);
		contentValues.put("projectID", projectItem.projectID);
		contentValues.put("projectItemName", projectItem.projectItemName);
		contentValues.put("projectItemShortName",
				projectItem.projectItemShortName);
		contentValues.put("pictureURL",
				OSSUtils.replaceUrl(projectItem.pictureURL));
		contentValues.put("regCode", projectItem.regCode);
		contentValues.put("jsdw", projectItem.jsdw);
		contentValues.put("sgdw", projectItem.sgdw);
		contentValues.put("kcdw", projectItem.kcdw);
		contentValues.put("sjdw", projectItem.sjdw);
		contentValues.put("jldw", projectItem.jldw);
		contentValues.put("zljddw", projectItem.zljddw);
		contentValues.put("supervisioner", projectItem.supervisioner);
		contentValues.put("approvalDate", projectItem.approvalDate);
		contentValues.put("projectType", projectItem.projectType);
		contentValues.put("address", projectItem.address);
		contentValues.put("projectUse", projectItem.projectUse);
		contentValues.put("structureType", projectItem.structureType);
		contentValues.put("foundationType", projectItem.foundationType);
		contentValues.put("groundLayer", projectItem.groundLayer);
		contentValues.put("unGroundLayer", projectItem.unGroundLayer);
		contentValues.put("groundArea", projectItem.groundArea);
		contentValues.put("unGroundArea", projectItem.unGroundArea);
		contentValues.put("projectCost", projectItem.projectCost);
		contentValues.put("pStartDate", projectItem.pStartDate);
		contentValues.put("pEndDate", projectItem.pEndDate);
		contentValues.put("longitude", projectItem.longitude);
		contentValues.put("latitude", projectItem.latitude);
		contentValues.put("questions", projectItem.questions);
		contentValues.put("checkNumber", projectItem.checkNumber);
		contentValues.put("rectNumber", projectItem.rectNumber);
		contentValues.put("lastCheckTime", projectItem.lastCheckTime);
		contentValues.put("progress", projectItem.progress);
		contentValues.put("version", projectItem.version);
		contentValues.put("sgStatus", projectItem.sgStatus);
		contentValues.put("createUser", projectItem.createUser);
		contentValues.put("createDate", projectItem.createDate);
		contentValues.put("updateUser", projectItem.updateUser);
		contentValues.put("updateDate", projectItem.updateDate);
		contentValues.put("projectManager", projectItem.projectManager);
		contentValues.put("isDel", projectItem.isDel);

		// Returns true only when at least one row with this projectItemId was changed.
		int count = db.update(table, contentValues, "projectItemId = ?",
				new String[] { projectItem.id });
		System.out.println("更新了-----"+projectItem.id);
		return count > 0 ? true : false;

	}

	public void deleteProjectItemWithProjectId(String projectid) {
		// Physically removes every item row of the project, whereas
		// updateProjectItemIsdelWithProjectID only flags the rows. A null id does nothing.
		if (projectid == null)
			return;
		db.delete(table, "projectID = ?", new String[] { projectid });
	}

	/*
	 * 根据projectID更新单体isDel
	 */
	public boolean updateProjectItemIsdelWithProjectID(String projectId,
			int isDel) {
		// Sets isDel on every item of the project in one statement. queryProjectItem then lists
		// the items only while the value is 0, and upDateTable skips rows whose value is 1.
		// Returns true if any row changed.
		if (projectId == null)
			return false;

		ContentValues contentValues = new ContentValues();
		contentValues.put("isDel", isDel);

		int count = db.update(table, contentValues, "projectID = ?",
				new String[] { projectId });
		return count != 0 ? true : false;
	}

	// 根据单体ID更新单体的进度（progress）
	public boolean updateProjectItemProgressWithProjectID(String projectId,
			String progress) {
		// Despite the parameter name, the value is matched against projectItemId, so this changes
		// a single item's progress. A null progress is written as NULL.
		if (projectId == null)
			return false;

		ContentValues contentValues = new ContentValues();
		contentValues.put("progress", progress);

		int count = db.update(table, contentValues, "projectItemId = ?",
				new String[] { projectId });
		return count != 0 ? true : false;
	}

	public void closeDataBase() {
		// Closes the database shared by all methods; any later call on this instance works on a
		// closed database.
		if (db != null)
			db.close();
	}
}
