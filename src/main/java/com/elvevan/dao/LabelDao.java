/*
 * Keeps problem labels in the Snippet table of the EjdSQLiteOpenHelper database, keyed by
 * snippetID. The writable database is opened once in the constructor and held for the life of the
 * instance. Each method closes its cursor but never the database. insert first looks the row up
 * with queryIdBebel, then either rewrites it or adds a new one. upData rewrites unconditionally,
 * and deleteSnippetWithSnippetID removes by id.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvevan.domain.AProblemLabel;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelDao {

	private static final String TAG = "LabelDao";
	private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
	//表名
	private String table = "Snippet";
	private SQLiteDatabase db;
	public LabelDao(Context context){
		ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
		db = ejdSQLiteOpenHelper.getWritableDatabase();
	}
	
	public void insert(AProblemLabel info){
		// The lookup by id decides between update and insert, so a new row is added only when no
		// row with this snippetID is found.
		AProblemLabel problemLabelFromDatabase = queryIdBebel(info.getSnippetID());
		//如果数据库中存在该问题标签
		if(problemLabelFromDatabase!=null){
			//比较本地与传入问题标签的更新时间，决定是否覆盖本地的问题标签
			if(DateFormart.compareDate(problemLabelFromDatabase.snippetUpdateDate, info.snippetUpdateDate)){
				db.update(table, converToValues(info), "snippetID = ?", new String[]{info.getSnippetID()});
			}
		}else{
			db.insert("Snippet", null, converToValues(info));
			Log.i(TAG, "insert ok!");
		}	
	}
	
	public List<AProblemLabel> query(){
		// The column order must match the AProblemLabel constructor's argument order. Index 6,
		// labelType, is the only column read as an int.
		Cursor c = db.query("Snippet", new String[]{
				"pictureURLs","snippetContent",
				"snippetID","snippetName","typeID",
				"typeName","labelType","snippetContentURL","snippetUpdateDate"
				},null, null, null, null, null);
		List<AProblemLabel> list = new ArrayList<AProblemLabel>();
		AProblemLabel map;
		while (c.moveToNext()) {
			map = new AProblemLabel(
					c.getString(0),
					c.getString(1), 
					c.getString(2),
					c.getString(3), 
					c.getString(4),
					c.getString(5), 
					c.getInt(6), 
					c.getString(7),
					c.getString(8));
			list.add(map);
		}
		Log.e("=====", list.size() + "");
		
		//关闭游标，数据库保持打开供其他方法使用
		c.close();
		return list;
	}
	
	public AProblemLabel queryIdBebel(String snippetID){
		Cursor c = db.query("Snippet", new String[]{
				"pictureURLs","snippetContent",
				"snippetID","snippetName","typeID",
				"typeName","labelType","snippetContentURL","snippetUpdateDate"
				},"snippetID = ?", new String[]{snippetID}, null, null, null);
		AProblemLabel map = null;
		// If several rows share the id, the loop keeps the last one. With no match, map stays
		// null, which insert treats as not stored.
		while (c.moveToNext()) {
			map = new AProblemLabel(
					c.getString(0),
					c.getString(1), 
					c.getString(2),
					c.getString(3), 
					c.getString(4),
					c.getString(5), 
					c.getInt(6), 
					c.getString(7),
					c.getString(8));
		}

		c.close();
		return map;
	}
	
	
	/**
	 * Covers all nine columns the queries read, so the update path in insert replaces every stored
	 * field, including the update date.
	 */
	private ContentValues converToValues(AProblemLabel Info){
		LogUtil.i(TAG, "数据库插入标签------》"+Info.getSnippetName());
		ContentValues vaules = new ContentValues();
		vaules.put("pictureURLs", Info.getPictureURLs());
		vaules.put("snippetContent", Info.getSnippetContent());
		vaules.put("snippetID", Info.getSnippetID());
		vaules.put("snippetName", Info.getSnippetName());
		vaules.put("typeID", Info.getTypeID());
		vaules.put("typeName", Info.getTypeName());
		vaules.put("labelType", Info.getLabelType());
		vaules.put("snippetContentURL", Info.snippetContentURL);// 内容链接
		vaules.put("snippetUpdateDate", Info.snippetUpdateDate);// 标签更新时间（用于判断是否需要更新）
		return vaules;
	}
	
	public boolean upData(AProblemLabel info){
		// Unlike converToValues, this leaves out snippetContentURL and snippetUpdateDate. Those
		// columns keep their stored values, and a later insert compares against the old date.
		ContentValues values = new ContentValues();
		values.put("pictureURLs", info.getPictureURLs());
		values.put("snippetContent", info.getSnippetContent());
		values.put("snippetID", info.getSnippetID());
		values.put("snippetName", info.getSnippetName());
		values.put("typeID", info.getTypeID());
		values.put("typeName", info.getTypeName());
		values.put("labelType", info.getLabelType());
		int count = db.update(table, values, "snippetID = ?", new String[]{info.getSnippetID()});
		// True when at least one row had a matching snippetID.
		return count > 0;
	}
	
	/***
	 * 删除数据
	 * @param snippetID
	 * @return
	 */
	public boolean deleteSnippetWithSnippetID(String snippetID){
		int i = 0;
		// A null id skips the delete and leaves i at 0, so the method returns false.
		if(snippetID!=null){
			i=db.delete(table, "snippetID = ?", new String[]{snippetID});
		}
		if(i==0){
			return false;
		}else {
			return true;
		}
		
	}
}
