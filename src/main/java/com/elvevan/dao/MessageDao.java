/*
 * Stores and reads problem messages in the SQLite table "message" through EjdSQLiteOpenHelper,
 * mapping row columns onto ProblemMessage fields and back. Each method gets its own database
 * handle and closes it before returning, so no connection is held between calls; insert first
 * calls queryOneWithMessageId and may hand off to update. Text in the value column passes through
 * OSSUtils.replaceUrl on insert and update, and again when query or queryAll read it. Deletes and
 * image updates are keyed by messageId, update by _id, lists by problem_id, and the two summary
 * methods return only messageId and creatTime ordered by creatTime.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.ProblemMessagepSimple;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.utils.OSSUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
	/**
	 * Table name used by every statement here; queryAllProblemSummaryWithProjectId also reads the
	 * problem table in its subquery.
	 */
	private String table = "message";

	public MessageDao(Context context) {
		this.ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
	}

	/**
	 * 添加条目
	 */
	public ProblemMessage insert(ProblemMessage message) {

		if (message == null) {
			return null;
		}

		if (message.problem_id == null) {
			return null;
		}

		// Only types 1 to 4 are stored; update applies the same range, while query and the typed
		// delete accept only 1 to 3.
		if (message.type <= 0 || message.type > 4) {
			return null;
		}
		// An existing messageId turns insert into an update of that row, matched by the stored
		// row's _id, which is copied into the message. The message is returned if the update succeeds.
		ProblemMessage mPromessage = queryOneWithMessageId(message.messageId);
		// A null messageId makes the lookup return null, so such messages always become new rows.
		if (mPromessage != null) {
			message._id = mPromessage._id;
			return update(message) ? message : null;
		}
		SQLiteDatabase database = ejdSQLiteOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", message.type);
		values.put("problem_id", message.problem_id);
		// The value is passed through OSSUtils.replaceUrl before storage, the same call query and
		// queryAll make when reading it back.
		values.put("value", OSSUtils.replaceUrl(message.value));
		values.put("value_time", message.value_time);
		values.put("image_name", message.image_name);
		values.put("voice_name", message.voice_name);
		values.put("messageId", message.messageId);
		values.put("creatTime", message.creatTime);
		values.put("sequence", message.sequence);
		// SQLiteDatabase.insert returns the new rowid, or -1 on failure, which the check below
		// turns into a null result.
		long num = database.insert(table, null, values);
		database.close();
		if (num > 0) {
			// The rowid is narrowed to int to fit the _id field.
			message._id = (int) num;// 这条记录对应的id
			return message;
		} else {
			return null;
		}
	}

	/**
	 * 更新条目
	 */
	public boolean update(ProblemMessage message) {

		boolean returnValue = false;
		if (message == null) {
			return returnValue;
		}

		if (message.problem_id == null) {
			return returnValue;
		}

		if (message.type <= 0 || message.type > 4) {
			return returnValue;
		}

		// Rows are matched only by _id, so a message never saved, with _id still 0, is refused.
		if (message._id <= 0) {
			return returnValue;
		}

		SQLiteDatabase database = ejdSQLiteOpenHelper.getWritableDatabase();
		// problem_id is not written, so an update never moves a message to another problem.
		ContentValues values = new ContentValues();
		values.put("type", message.type);
		values.put("value", OSSUtils.replaceUrl(message.value));
		values.put("value_time", message.value_time);
		values.put("image_name", message.image_name);
		values.put("voice_name", message.voice_name);
		values.put("messageId", message.messageId);
		values.put("creatTime", message.creatTime);
		values.put("sequence", message.sequence);
		// The _id is bound as decimal text, e.g. 12 becomes "12"; the call returns the number of
		// matched rows, so false means no row had that _id.
		int i = database.update(table, values, "_id=?",
				new String[] { message._id + "" });
		database.close();
		returnValue = i > 0 ? true : false;
		return returnValue;
	}

	/**
	 * 删除条目
	 */
	public boolean delete(String messageId) {

		boolean returnValue = false;

		System.out.println(messageId + "-----------------");
		if (messageId == null) {
			return returnValue;
		}

		SQLiteDatabase database = ejdSQLiteOpenHelper.getWritableDatabase();
		// Removes every row carrying this messageId, whatever its type; true if at least one row
		// was deleted.
		int i = database.delete(table, "messageId=?",
				new String[] { messageId });
		database.close();
		returnValue = i > 0 ? true : false;

		return returnValue;
	}

	/**
	 * 删除条目
	 */
	public boolean delete(String messageId, int type) {

		// Starts true and is cleared by either failed check, so the database is opened only when
		// messageId is non-null and type is 1, 2 or 3.
		boolean returnValue = true;

		System.out.println(messageId + "-----------------");
		if (messageId == null) {
			returnValue = false;
		}

		if (type <= 0 || type > 3) {
			returnValue = false;
		}
		if (returnValue) {
			SQLiteDatabase database = ejdSQLiteOpenHelper.getWritableDatabase();
			int i = database.delete(table, "messageId=? AND type=?",
					new String[] { messageId, type + "" });
			database.close();
			returnValue = i > 0 ? true : false;
		}

		return returnValue;
	}

	/**
	 * 查询条目
	 */
	public List<ProblemMessage> query(String problem_id, int type) {

		List<ProblemMessage> list = null;
		if (problem_id == null) {
			return list;
		}

		if (type <= 0 || type >= 4) {
			return list;
		}

		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		list = new ArrayList<ProblemMessage>();
		// SQLite reads "0,3" as offset 0, count 3: types 1 and 3 yield at most one row, type 2 up
		// to three.
		String limit = "0,3";
		if (type == 1 || type == 3) {
			limit = "0,1";
		}
		Cursor cursor = database.query(table, null, "problem_id=? AND type=?",
				new String[] { problem_id + "", type + "" }, null, null, null,
				limit);
		// No match gives null rather than an empty list; the loop below then runs zero times, so
		// the null list is never touched.
		if (cursor.getCount() == 0) {
			list = null;
		}

		while (cursor.moveToNext()) {
			ProblemMessage problemMessage = new ProblemMessage();
			problemMessage._id = cursor.getInt(cursor.getColumnIndex("_id"));
			problemMessage.value = OSSUtils.replaceUrl(cursor.getString(cursor
					.getColumnIndex("value")));
			problemMessage.value_time = cursor.getInt(cursor
					.getColumnIndex("value_time"));
			problemMessage.sequence = cursor.getInt(cursor
					.getColumnIndex("sequence"));
			problemMessage.image_name = cursor.getString(cursor
					.getColumnIndex("image_name"));
			problemMessage.voice_name = cursor.getString(cursor
					.getColumnIndex("voice_name"));
			problemMessage.creatTime = cursor.getString(cursor
					.getColumnIndex("creatTime"));
			problemMessage.messageId = cursor.getString(cursor
					.getColumnIndex("messageId"));
			// type and problem_id come from the arguments rather than the row, since the WHERE
			// clause already fixed both.
			problemMessage.type = type;
			problemMessage.problem_id = problem_id;
			list.add(problemMessage);
		}
		database.close();
		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * 查找一个问题的全部信息
	 * 
	 * @param problemid 问题的ID
	 */
	public List<ProblemMessage> queryAll(String problemid) {

		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		List<ProblemMessage> list = new ArrayList<ProblemMessage>();
		// SQLite column names ignore case, so problem_Id matches the problem_id column; a null id
		// is bound as the text "null". No ordering is given, so rows come in whatever order SQLite
		// returns.
		Cursor cursor = database.query(table, null, "problem_Id=?",
				new String[] { problemid + "" }, null, null, null);
		// As in query, an empty result is returned as null, not an empty list.
		if (cursor.getCount() == 0) {
			list = null;
		}

		while (cursor.moveToNext()) {
			ProblemMessage problemMessage = new ProblemMessage();
			problemMessage._id = cursor.getInt(cursor.getColumnIndex("_id"));
			problemMessage.value = OSSUtils.replaceUrl(cursor.getString(cursor
					.getColumnIndex("value")));
			problemMessage.image_name = cursor.getString(cursor
					.getColumnIndex("image_name"));
			problemMessage.voice_name = cursor.getString(cursor
					.getColumnIndex("voice_name"));
			problemMessage.messageId = cursor.getString(cursor
					.getColumnIndex("messageId"));
			problemMessage.creatTime = cursor.getString(cursor
					.getColumnIndex("creatTime"));
			problemMessage.value_time = cursor.getInt(cursor
					.getColumnIndex("value_time"));
			problemMessage.sequence = cursor.getInt(cursor
					.getColumnIndex("sequence"));
			// Unlike query, type is read from each row because rows of every type are returned.
			problemMessage.type = cursor.getInt(cursor.getColumnIndex("type"));
			problemMessage.problem_id = problemid;

			list.add(problemMessage);
		}
		database.close();
		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * 根据图片的名字获取相对应的MessageId
	 * 
	 * @param imageName
	 */
	public String getMessageIdWithImageName(String imageName) {
		String messageId = null;
		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = database.query(table, null, "image_name =?",
				new String[] { imageName + "" }, null, null, null);
		if (cursor.getCount() == 0) {
			messageId = null;
		}

		// Each row overwrites the previous value, so when several rows share one image_name the
		// last row read wins; no row leaves null.
		while (cursor.moveToNext()) {
			messageId = cursor.getString(cursor.getColumnIndex("messageId"));
		}
		database.close();
		if (cursor != null) {
			cursor.close();
		}
		return messageId;
	}

	public boolean deleteAll(String problemid) {

		boolean returnValue = false;

		// TextUtils.isEmpty rejects both null and "", so an empty id never deletes anything.
		if (TextUtils.isEmpty(problemid)) {
			return returnValue;
		}

		SQLiteDatabase database = ejdSQLiteOpenHelper.getWritableDatabase();
		int i = database.delete(table, "problem_id=?",
				new String[] { problemid });
		database.close();
		returnValue = i > 0 ? true : false;

		return returnValue;
	}

	public ProblemMessage queryOne(String problem_id) {

		ProblemMessage problemMessage = null;
		if (problem_id == null) {
			return problemMessage;
		}

		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = database.query(table, null, "problem_id=?",
				new String[] { problem_id + "" }, null, null, null, null);
		if (cursor.getCount() == 0) {
			problemMessage = null;
		}

		// Only the first matching row is mapped, with no ordering given; unlike query, its value
		// is returned as stored, without OSSUtils.replaceUrl.
		if (cursor.moveToFirst()) {
			problemMessage = new ProblemMessage();
			problemMessage._id = cursor.getInt(cursor.getColumnIndex("_id"));
			problemMessage.value = cursor.getString(cursor
					.getColumnIndex("value"));
			problemMessage.value_time = cursor.getInt(cursor
					.getColumnIndex("value_time"));
			problemMessage.sequence = cursor.getInt(cursor
					.getColumnIndex("sequence"));
			problemMessage.image_name = cursor.getString(cursor
					.getColumnIndex("image_name"));
			problemMessage.voice_name = cursor.getString(cursor
					.getColumnIndex("voice_name"));
			problemMessage.messageId = cursor.getString(cursor
					.getColumnIndex("messageId"));
			problemMessage.creatTime = cursor.getString(cursor
					.getColumnIndex("creatTime"));
			problemMessage.type = cursor.getInt(cursor.getColumnIndex("type"));
			problemMessage.problem_id = problem_id;
		}
		database.close();
		if (cursor != null) {
			cursor.close();
		}

		return problemMessage;
	}

	/**
	 * 根据messageId 取出单个的消息信息
	 * 
	 * @param messageId
	 */
	public ProblemMessage queryOneWithMessageId(String messageId) {
		ProblemMessage problemMessage = null;
		if (messageId == null) {
			return problemMessage;
		}

		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = database.query(table, null, "messageId=?",
				new String[] { messageId + "" }, null, null, null, null);
		// The empty case closes cursor and database itself because it returns before the cleanup
		// at the end of the method.
		if (cursor.getCount() != 0) {
			problemMessage = new ProblemMessage();
		} else {
			cursor.close();
			database.close();
			return problemMessage;
		}
		if (cursor.moveToNext()) {
			problemMessage._id = cursor.getInt(cursor.getColumnIndex("_id"));
			problemMessage.value = cursor.getString(cursor
					.getColumnIndex("value"));
			problemMessage.value_time = cursor.getInt(cursor
					.getColumnIndex("value_time"));
			problemMessage.sequence = cursor.getInt(cursor
					.getColumnIndex("sequence"));
			problemMessage.image_name = cursor.getString(cursor
					.getColumnIndex("image_name"));
			problemMessage.voice_name = cursor.getString(cursor
					.getColumnIndex("voice_name"));
			problemMessage.messageId = cursor.getString(cursor
					.getColumnIndex("messageId"));
			problemMessage.creatTime = cursor.getString(cursor
					.getColumnIndex("creatTime"));
			problemMessage.type = cursor.getInt(cursor.getColumnIndex("type"));
			// problem_id is read from the row here since the lookup is by messageId; insert relies
			// on the _id filled in by this method to turn into an update.
			problemMessage.problem_id = cursor.getString(cursor
					.getColumnIndex("problem_id"));
		}
		cursor.close();
		database.close();
		return problemMessage;
	}

	/**
	 * 根据messageID 更新消息的图片
	 * 
	 * @param messageId
	 * @param value_imageurl
	 * @param image_name
	 */
	public void updataMessageImageWithMessageId(String messageId,
			String value_imageurl, String image_name) {
		// image_name is not checked, so a null one is written as NULL; value_imageurl is stored
		// without OSSUtils.replaceUrl, and the caller is not told whether any row matched.
		if (messageId == null || value_imageurl == null) {
			return;
		}

		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("value", value_imageurl);
		values.put("image_name", image_name);
		database.update(table, values, "messageId =?",
				new String[] { messageId });
		database.close();

	}

	public ArrayList<ProblemMessagepSimple> queryAllProblemSummary() {
		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		ArrayList<ProblemMessagepSimple> problemMessagepSimplelist = new ArrayList<ProblemMessagepSimple>();

		// Reads every row of the table, across all problems, ordered by creatTime ascending; an
		// empty table yields an empty list, never null.
		Cursor cursor = database.query(table, null, null, null, null, null,
				"creatTime ASC");
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				ProblemMessagepSimple problemMessagepSimple = new ProblemMessagepSimple();
				problemMessagepSimple.messageID = cursor
						.getString(cursor.getColumnIndex("messageId"));
				problemMessagepSimple.messageDate = cursor.getString(cursor
						.getColumnIndex("creatTime"));
				problemMessagepSimplelist.add(problemMessagepSimple);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();
		return problemMessagepSimplelist;
	}

	public ArrayList<ProblemMessagepSimple> queryAllProblemSummaryWithProjectId(
			String projectID) {
		SQLiteDatabase database = ejdSQLiteOpenHelper.getReadableDatabase();
		ArrayList<ProblemMessagepSimple> problemMessagepSimplelist = new ArrayList<ProblemMessagepSimple>();
		// A null projectID yields an empty list, after closing the handle opened just above.
		if (projectID == null) {
			database.close();
			return problemMessagepSimplelist;
		}
		// message rows hold no project id: the project is reached through their problem.
		Cursor cursor = database.query(table, null, "problem_id IN (SELECT problemId FROM problem WHERE project_id = ?)",
				new String[] { projectID }, null, null, "creatTime ASC");
		// Rows keep the creatTime ascending order from the query; no match leaves the list empty,
		// as in queryAllProblemSummary.
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				ProblemMessagepSimple problemMessagepSimple = new ProblemMessagepSimple();
				problemMessagepSimple.messageID = cursor
						.getString(cursor.getColumnIndex("messageId"));
				problemMessagepSimple.messageDate = cursor.getString(cursor
						.getColumnIndex("creatTime"));
				problemMessagepSimplelist.add(problemMessagepSimple);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();
		return problemMessagepSimplelist;
	}
}
