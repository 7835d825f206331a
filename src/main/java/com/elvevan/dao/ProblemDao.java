/*
 * Stores and reads problem records in the "problem" SQLite table. The constructor opens one
 * writable database, and nearly every method works through that shared handle. insert acts as an
 * upsert keyed on problemId. The query methods copy cursor columns into Problem objects field by
 * field, and a few read a neighbouring row by looking up _id plus or minus one.
 * getAllProblemProblemMessagepSimple instead opens a readable database and flattens the
 * comma-separated snippetRefIDs column into one entry per id, each carrying its row's time.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessagepSimple;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ProblemDao {
	/**
	 * Set once in the constructor and used by every method except
	 * getAllProblemProblemMessagepSimple, which declares its own local handle.
	 */
	private SQLiteDatabase db;
	private String table = "problem";
	private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
	public ProblemDao(Context ctx) {
		ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(ctx);
		// The writable database is opened as soon as the DAO is built, so constructing one already
		// touches the database through the helper.
		db = ejdSQLiteOpenHelper.getWritableDatabase();
	}

	// 插入数据
	// 如果已经存在则,更新数据
	public Problem insert(Problem data) {
		// A missing project_id or an empty time rejects the record: nothing is written and null is
		// returned. problemId may be null; queryByProblemId then returns null and a new row is
		// inserted.
		if (data.project_id == null || TextUtils.isEmpty(data.time)) {
			return null;
		} else {
			// When a row with this problemId already exists, Update overwrites its columns and the
			// caller's object comes back as it was; its _id is not filled in from the stored row.
			Problem p = queryByProblemId(data.problemId);
			if (p != null) {
				Update(data);
			} else {
				ContentValues v = new ContentValues();
				v.put("project_id", data.project_id);
				v.put("time", data.time);
				v.put("title", data.title);
				v.put("sequence", data.sequence);
				v.put("problemId",data.problemId);
				v.put("projectItemName", data.projectItemName);
				v.put("projectItemID", data.projectItemID);
				v.put("snippetRefIDs", data.snippetRefIDs);
				// SQLiteDatabase.insert returns -1 on failure, which makes the method return null;
				// otherwise the new row id is narrowed to int and stored in _id.
				long id = db.insert(table, null, v);
				if (id == -1) {
					data = null;
				} else {
					data._id = (int) id;
				}
			}

		}
		return data;
	}


	/**
	 * Changes only projectItemName and projectItemID on the rows matching problemId; the
	 * projectName argument is written to the projectItemName column. Returns true when at least
	 * one row changed, and false for a null problemId or no match.
	 */
	public boolean Update(String problemId,String projectName, String projectItemID) {
		boolean flag = false;
		System.out.println(projectName+"=-------------------------------projectItemName"+problemId);
		if(problemId!=null){
			ContentValues v = new ContentValues();
			v.put("projectItemName", projectName);
			v.put("projectItemID", projectItemID);
				int count = db.update(table, v, "problemId=?",
							new String[] { problemId });
				if(count!=0){
					flag = true;
				}
		}
		return flag;
	}

	/**
	 * Rewrites all eight columns, project_id included, on every row with this problemId. Does
	 * nothing when problemId is null.
	 */
	public void Update(Problem data) {
		if (data.problemId != null) {

			ContentValues v = new ContentValues();
			v.put("project_id", data.project_id);
			v.put("time", data.time);
			v.put("title", data.title);
			v.put("sequence", data.sequence);
			v.put("problemId", data.problemId);
			v.put("projectItemName", data.projectItemName);
			v.put("projectItemID", data.projectItemID);
			v.put("snippetRefIDs", data.snippetRefIDs);

			int count = db.update(table, v, "problemId=?",
					new String[] { data.problemId });
		}
	}

	// 删除问题
	public boolean deleteProblem(String problemId) {
		boolean flag = false;
		if (problemId != null) {
			// The result is true for any non-null problemId, whether or not a row was actually
			// deleted.
			db.delete(table, "problemId=?", new String[] { problemId });
			flag = true;
		}
		return flag;
	}

	// 查询
	// 此查询要求按照时间升序排列
	public ArrayList<Problem> query(String project_id) {
		ArrayList<Problem> list = null;
		if (project_id != null) {
			list = new ArrayList<Problem>();
			Cursor cursor = db.query(table, null, "project_id=?",
					new String[] { project_id }, null, null, "time ASC");
			// On an empty cursor moveToNext is false at once, so the loop never adds to the nulled
			// list and null is returned.
			if (cursor == null || cursor.getCount() == 0) {
				list = null;
			}
			while (cursor.moveToNext()) {
				Problem data = new Problem();
				data._id = cursor.getInt(cursor.getColumnIndex("_id"));
				data.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
				data.project_id = cursor.getString(cursor
						.getColumnIndex("project_id"));
				data.time = cursor.getString(cursor.getColumnIndex("time"));
				data.title = cursor.getString(cursor.getColumnIndex("title"));
				data.problemId = cursor.getString(cursor.getColumnIndex("problemId"));
				data.projectItemName = cursor.getString(cursor.getColumnIndex("projectItemName"));
				data.projectItemID = cursor.getString(cursor.getColumnIndex("projectItemID"));
				data.snippetRefIDs = cursor.getString(cursor.getColumnIndex("snippetRefIDs"));
				list.add(data);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	// 查询
	// 此查询要求按照时间升序排列
	public ArrayList<Problem> query(String projectId, String projectItmId) {
		ArrayList<Problem> list = null;
		if (projectId != null && projectItmId != null) {
			list = new ArrayList<Problem>();
			Cursor cursor = db.query(table, null, "project_id=? and projectItemID = ?",
					new String[] { projectId, projectItmId }, null, null, "time ASC");
			if (cursor == null || cursor.getCount() == 0) {
				list = null;
			}
			while (cursor.moveToNext()) {
				Problem data = new Problem();
				data._id = cursor.getInt(cursor.getColumnIndex("_id"));
				data.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
				data.project_id = cursor.getString(cursor
						.getColumnIndex("project_id"));
				data.time = cursor.getString(cursor.getColumnIndex("time"));
				data.title = cursor.getString(cursor.getColumnIndex("title"));
				data.problemId = cursor.getString(cursor.getColumnIndex("problemId"));
				data.projectItemName = cursor.getString(cursor.getColumnIndex("projectItemName"));
				data.projectItemID = cursor.getString(cursor.getColumnIndex("projectItemID"));
				data.snippetRefIDs = cursor.getString(cursor.getColumnIndex("snippetRefIDs"));
				list.add(data);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	//按项目项查询问题
	public List<Problem> queryprojectItmProblem(String projectItmId) {
		List<Problem> list = null;
		if (projectItmId != null) {
			list = new ArrayList<Problem>();
			Cursor cursor = db.query(table, null, "projectItemID=?",
					new String[] { projectItmId }, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				list = null;
			}
			while (cursor.moveToNext()) {
				Problem data = new Problem();
				data._id = cursor.getInt(cursor.getColumnIndex("_id"));
				data.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
				data.project_id = cursor.getString(cursor
						.getColumnIndex("project_id"));
				data.time = cursor.getString(cursor.getColumnIndex("time"));
				data.title = cursor.getString(cursor.getColumnIndex("title"));
				data.problemId = cursor.getString(cursor.getColumnIndex("problemId"));
				data.projectItemName = cursor.getString(cursor.getColumnIndex("projectItemName"));
				data.projectItemID = cursor.getString(cursor.getColumnIndex("projectItemID"));
				list.add(data);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	// 查询 当前 _id 前面条目 的问题的时间 beforTime
	public String queryBeforeTime(int _id) {
		String data = null;
		int befor_id = _id - 1;
		if (befor_id <= 0) {
			data = "1";
		} else {
			Cursor cursor = db.query(table, null, "_id=?",
					new String[] { "" + befor_id }, null, null, null);
			if(cursor == null){
				data = "1";
			}
			if (cursor.moveToFirst()) {
				data = cursor.getString(cursor.getColumnIndex("time"));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
	//查询time
public String queryTime(String problemId){
		String data = null;
			Cursor cursor = db.query(table, null, "problemId=?",
					new String[] { problemId }, null, null, null);
			if(cursor == null){
				data = null;
			}
			if (cursor.moveToFirst()) {
				data = cursor.getString(cursor.getColumnIndex("time"));
			}
			if (cursor != null) {
				cursor.close();
			}
		return data;
	}
	/**
	 * 根据问题ID查询项目项名称
	 * @param problemId 问题ID
	 * @return
	 */

	public String queryProjectItemName(String problemId) {
		String data = null;
		Cursor cursor = db.query(table, null, "problemId=?",
				new String[] { problemId }, null, null, null);
		if (cursor == null) {
			data = null;
		}
		if (cursor.moveToFirst()) {
			data = cursor.getString(cursor.getColumnIndex("projectItemName"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

	// 查询 project_id
public String queryProjectId(String problemid){
	String project_id = null;
	Cursor cursor = db.query(table, null, "problemId=?", new String[]{problemid}, null, null, null);
	if(cursor == null){
		project_id = null;
	}
	if(cursor.moveToFirst()){
		project_id = cursor.getString(cursor.getColumnIndex("project_id"));
	}
	if(cursor !=null){
		cursor.close();
	}
	return project_id;
}
     //查询问题
    public Problem queryproblem(String problemid){
    	Problem problem = null;
    	Cursor cursor = db.query(table, null, "problemId =?", new String[]{problemid}, null, null, null);
    	if(cursor.getCount()>0 && cursor.getColumnCount() != 0){
    		problem = new Problem();
    		if(cursor.moveToFirst()){
    			problem._id = cursor.getInt(cursor.getColumnIndex("_id"));
    			problem.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
    			problem.project_id = cursor.getString(cursor.getColumnIndex("project_id"));
    			problem.time = cursor.getString(cursor.getColumnIndex("time"));
    			problem.title = cursor.getString(cursor.getColumnIndex("title"));
    			problem.problemId = cursor.getString(cursor.getColumnIndex("problemId"));
    			problem.projectItemName = cursor.getString(cursor.getColumnIndex("projectItemName"));
    			problem.projectItemID = cursor.getString(cursor.getColumnIndex("projectItemID"));
    		}
    	}
    	if(cursor != null){
    		cursor.close();
    	}
    	return problem;
    }
//查询id
public int queryProblemid(String project_id){
	int id = 0;
	if(project_id != null){
		// Ordering by _id descending with limit "0,1" keeps only the newest row of the project, so
		// the result is the largest _id. It is 0 for no rows or a null project_id.
		Cursor cursor = db.query(table, null, "project_id=?", new String[]{project_id}, null, null, "_id desc", "0,1");
		if(cursor == null){
		id = 0;
		}
		if(cursor.moveToFirst()){
		id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if(cursor!= null){
		cursor.close();
		}
	}
	return id;
}
// 查询 当前 _id 后面条目 的问题的时间
		public String queryAfter(int _id) {
			String data = null;
			int befor_id = _id + 1;
				Cursor cursor = db.query(table, null, "_id=?",
						new String[] { "" + befor_id }, null, null, null);
				if (cursor == null) {
					data = null;
				}
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("time"));
				}
				if (cursor != null) {
					cursor.close();
				}

			return data;
		}

/**
 * Reads project_id of the row at _id minus one as an int, giving 0 when no such row exists.
 */
public int queryBeforeProjectId(int _id) {
			int project_id = 0;
			int before_id = _id - 1;
				Cursor cursor = db.query(table, null, "_id=?", new String[] { ""
						+ before_id }, null, null, null);
				if (cursor == null) {
					project_id = 0;
				}
				if (cursor.moveToFirst()) {
					project_id = cursor.getInt(cursor
							.getColumnIndex("project_id"));
				}
				if (cursor != null) {
					cursor.close();
				}
			return project_id;
		}
		
		//查询单个问题 by problemId
		public Problem queryByProblemId(String problemId){
			Problem p = null;
			if(problemId!=null){
				Cursor cursor = db.query(table,null,"problemId=?",new String[]{problemId},null,null,null);
				ArrayList<Problem> list = null;
				list = new ArrayList<Problem>();
				if(cursor == null||cursor.getCount() == 0){
					list= null;
				}
				while(cursor.moveToNext()){
					Problem data = new Problem();
					data._id = cursor.getInt(cursor.getColumnIndex("_id"));
					data.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
					data.project_id = cursor.getString(cursor.getColumnIndex("project_id"));
					data.time = cursor.getString(cursor.getColumnIndex("time"));
					data.title = cursor.getString(cursor.getColumnIndex("title"));
					data.problemId = cursor.getString(cursor.getColumnIndex("problemId"));
					data.projectItemName = cursor.getString(cursor.getColumnIndex("projectItemName"));
					data.projectItemID = cursor.getString(cursor.getColumnIndex("projectItemID"));
					data.snippetRefIDs = cursor.getString(cursor.getColumnIndex("snippetRefIDs"));
					list.add(data);
				}
				if(cursor!=null){
					cursor.close();
				}
				if(list!=null&&list.size()>0){
					p =  list.get(0);
				}
			}
			return p;
		}

	/**
	 * 截屏插入 根据问题ID更新  snippetRefIDs 字段
	 * @param problemID
	 * @param snippetRefIDs
	 * @return 成功true 失败false
	 */

	public Boolean upDateSnippetRefIDsWithProblemId(String problemID,String snippetRefIDs){
		Boolean result;
		if(problemID == null){
			result = false;
		}else{
			ContentValues values = new ContentValues();
			values.put("snippetRefIDs",snippetRefIDs);
			int count = db.update(table,values,"problemId = ?",new String[]{problemID});
			if(count == 0){
				result = false;
			}else{
				result = true;
			}
		}
		return result;
	}

/**
 * 取得全部的笔记和截图
 *
 * @return
 */
	public ArrayList<ProblemMessagepSimple> getAllProblemProblemMessagepSimple() {
		// This local readable handle shadows the field for the rest of the method.
		SQLiteDatabase db = ejdSQLiteOpenHelper.getReadableDatabase();
		ArrayList<ProblemMessagepSimple> problemMessagepSimplelist = new ArrayList<>();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				ProblemMessagepSimple problemMessagepSimple;
				String[] splits;
				String snippetRefIDs = cursor.getString(cursor.getColumnIndex("snippetRefIDs"));
				// Rows with a null or empty snippetRefIDs add nothing to the result.
				if (snippetRefIDs != null && !snippetRefIDs.equals("")) {
					// 如果是多个截屏
					if (snippetRefIDs.contains(",")) {
						// Each comma-separated piece becomes its own entry with the row's time;
						// "a,b" at time T yields (a,T) and (b,T). String.split drops trailing
						// empty pieces, so "a," yields only a, while ",a" yields an empty id and
						// a.
						splits = snippetRefIDs.split(",");
					for (String str : splits) {
						problemMessagepSimple = new ProblemMessagepSimple();
						problemMessagepSimple.messageID = str;
						problemMessagepSimple.messageDate = cursor.getString(cursor.getColumnIndex("time"));
						problemMessagepSimplelist.add(problemMessagepSimple);
					}
				} else {
					// 如果是一个截屏
					problemMessagepSimple = new ProblemMessagepSimple();
					// With no comma the whole value is a single id.
					problemMessagepSimple.messageID = snippetRefIDs;
					problemMessagepSimple.messageDate = cursor.getString(cursor.getColumnIndex("time"));
					problemMessagepSimplelist.add(problemMessagepSimple);
				}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		// Never null; an empty table gives an empty list. Entries follow the cursor's row order,
		// since no ordering is requested.
		return problemMessagepSimplelist;
	}
	}
