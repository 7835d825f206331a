/*
 * Stores records that pair a local file path with an OSS file path and an update time, keyed by
 * localFilePath for updates and deletes. Unlike ProjectItemDao, it keeps no database open between
 * calls. Each method gets a database from the helper, runs one statement and closes it before
 * returning. add, updateTime and delete reject empty input with IllegalArgumentException; query
 * filters by updateTime and queryAll returns every row.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvevan.domain.ShortPathFileChangeSet;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ShortPathFileChangeSetDao {
	/**
	 * Only the helper is kept; no connection stays open between method calls.
	 */
	private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
	private String table = "ShortPathFileChangeSet";

	public ShortPathFileChangeSetDao(Context context) {
		ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
	}

	/**
	 * 添加一条更新记录
	 * 
	 * @param shortPathFileChangeSet
	 *            更新记录
	 * @return 添加成功true 失败false
	 */
	public boolean add(ShortPathFileChangeSet shortPathFileChangeSet) {
		// All three fields must be non-empty, and a null record fails with NullPointerException on
		// the first field access. add does not look for an existing row with the same
		// localFilePath; updateTime is the method that changes one. Returns true when insert gives
		// a row id above 0, since -1 marks failure.
		if (TextUtils.isEmpty(shortPathFileChangeSet.localFilePath)
				|| TextUtils.isEmpty(shortPathFileChangeSet.ossFilePath)
				|| TextUtils.isEmpty(shortPathFileChangeSet.updateTime))
			throw new IllegalArgumentException();

		SQLiteDatabase writableDatabase = ejdSQLiteOpenHelper
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("localFilePath", shortPathFileChangeSet.localFilePath);
		values.put("ossFilePath", shortPathFileChangeSet.ossFilePath);
		values.put("updateTime", shortPathFileChangeSet.updateTime);
		long count = writableDatabase.insert(table, null, values);
		writableDatabase.close();
		return count > 0 ? true : false;
	}

	/**
	 * 更新更新时间
	 * 
	 * @param shortPathFileChangeSet
	 *            更新记录
	 * @return 更新成功true 失败false
	 */
	public boolean updateTime(ShortPathFileChangeSet shortPathFileChangeSet) {
		if (TextUtils.isEmpty(shortPathFileChangeSet.localFilePath)
				|| TextUtils.isEmpty(shortPathFileChangeSet.ossFilePath)
				|| TextUtils.isEmpty(shortPathFileChangeSet.updateTime))
			throw new IllegalArgumentException();

		SQLiteDatabase writableDatabase = ejdSQLiteOpenHelper
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("localFilePath", shortPathFileChangeSet.localFilePath);
		values.put("ossFilePath", shortPathFileChangeSet.ossFilePath);
		values.put("updateTime", shortPathFileChangeSet.updateTime);
		// Rewrites all three columns of every row with this localFilePath. Returns false when no
		// such row exists, which tells the caller the record was never added.
		long count = writableDatabase.update(table, values,
				"localFilePath=?",
				new String[] { shortPathFileChangeSet.localFilePath});
		writableDatabase.close();
		return count > 0 ? true : false;
	}

	/**
	 * 删除一条记录
	 * 
	 * @param localFilePath
	 *            本地文件路径
	 * @return 删除成功true 失败false
	 */
	public boolean delete(String localFilePath) {
		if (TextUtils.isEmpty(localFilePath))
			throw new IllegalArgumentException();

		SQLiteDatabase writableDatabase = ejdSQLiteOpenHelper
				.getWritableDatabase();
		// Removes every row with that path and returns true if at least one was removed.
		long count = writableDatabase.delete(table, "localFilePath=?",
				new String[] { localFilePath });
		writableDatabase.close();
		return count > 0 ? true : false;
	}

	/**
	 * 查询更新时间不早于startTime的更新记录
	 * 
	 * @param startTime
	 *            起始时间
	 * @return 记录
	 */
	public List<ShortPathFileChangeSet> query(String startTime) {


		// A readable database is enough here; it is closed only after the cursor has been read and
		// closed.
		SQLiteDatabase writableDatabase = ejdSQLiteOpenHelper
				.getReadableDatabase();
		Cursor cursor = writableDatabase.query(table, null,
				"updateTime>=?",
				new String[] { startTime }, null, null, null);
		ArrayList<ShortPathFileChangeSet> shortPathFileChangeSets = new ArrayList<ShortPathFileChangeSet>();
		while (cursor.moveToNext()) {
			ShortPathFileChangeSet shortPathFileChangeSet = new ShortPathFileChangeSet();
			shortPathFileChangeSet.updateTime = cursor.getString(cursor
					.getColumnIndex("updateTime"));
			shortPathFileChangeSet.localFilePath = cursor.getString(cursor
					.getColumnIndex("localFilePath"));
			shortPathFileChangeSet.ossFilePath = cursor.getString(cursor
					.getColumnIndex("ossFilePath"));
			shortPathFileChangeSets.add(shortPathFileChangeSet);
		}
		cursor.close();
		writableDatabase.close();

		return shortPathFileChangeSets;
	}
	/**
	 * 查询所有更新记录
	 * 
	 *@return 记录
	 */
	public List<ShortPathFileChangeSet> queryAll() {


		SQLiteDatabase writableDatabase = ejdSQLiteOpenHelper
				.getReadableDatabase();
		// With no selection and no order, every row comes back in SQLite's own order; an empty
		// table gives an empty list.
		Cursor cursor = writableDatabase.query(table, null,
				null,
			null, null, null, null);
		ArrayList<ShortPathFileChangeSet> shortPathFileChangeSets = new ArrayList<ShortPathFileChangeSet>();
		while (cursor.moveToNext()) {
			ShortPathFileChangeSet shortPathFileChangeSet = new ShortPathFileChangeSet();
			shortPathFileChangeSet.updateTime = cursor.getString(cursor
					.getColumnIndex("updateTime"));
			shortPathFileChangeSet.localFilePath = cursor.getString(cursor
					.getColumnIndex("localFilePath"));
			shortPathFileChangeSet.ossFilePath = cursor.getString(cursor
					.getColumnIndex("ossFilePath"));
			shortPathFileChangeSets.add(shortPathFileChangeSet);
		}
		cursor.close();
		writableDatabase.close();

		return shortPathFileChangeSets;
	}

}
