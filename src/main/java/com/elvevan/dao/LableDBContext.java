/*
 * Stores added problem labels in its own addnote.db database, in an addSnippet table that the
 * inner DBHelper creates on first open. Each insert and query gets a database from the helper and
 * closes it before returning; delete leaves its handle open. Rows are matched by snippetID on
 * delete. The id column is written from the object but is not a declared key.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elvevan.domain.AddLabeProblem;

import java.util.ArrayList;
import java.util.List;

public class LableDBContext {
	
	private DBHelper dbHelper;

	public LableDBContext(Context context){
		// The version is fixed at 1 and onUpgrade only logs, so a change to CREATE_TABLE reaches
		// only databases created after it.
		dbHelper=new DBHelper(context,"addnote.db", null, 1);
		}
		
		/**
		 * 插入操作
		 * @param values
		 */
		public void insert(ContentValues values){
			SQLiteDatabase sdb=dbHelper.getWritableDatabase();
			// The insert result is not checked, so callers of this overload cannot tell whether
			// the row was written.
			sdb.insert("addSnippet",null, values);
			Log.i("TAG","insert ok!");
			sdb.close();
		}
		
		/***
		 * 查询操作
		 */
		public List<AddLabeProblem> query(){
			SQLiteDatabase sdb=dbHelper.getReadableDatabase();
			// The column order must match the AddLabeProblem constructor: id is read as an int at
			// index 0, followed by the six text columns.
			Cursor c = sdb.query("addSnippet", new String[]{
					"id","pictureURLs","snippetContent",
					"snippetID","snippetName","typeID",
					"typeName"
					},null, null, null, null, null);
			List<AddLabeProblem> list = new ArrayList<AddLabeProblem>();
			AddLabeProblem map;
			while (c.moveToNext()) {
				map = new AddLabeProblem(
						c.getInt(0),
						c.getString(1),
						c.getString(2), 
						c.getString(3),
						c.getString(4), 
						c.getString(5),
						c.getString(6)
						);
				list.add(map);
			}
			Log.e("=====", list.size() + "");
			c.close();
			sdb.close();
			return list;
		}
		
		public boolean insert(AddLabeProblem Info){

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long i=0;
			try {
				// SQLiteDatabase.insert returns -1 on failure, and a thrown exception is only
				// printed, leaving i at 0. Either way the method returns false. The finally block
				// closes the database in every case.
				i=db.insert("addSnippet", null, converToValues(Info));
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.close();
			}
			return i>0;
			
		}
		
		private ContentValues converToValues(AddLabeProblem Info){
			ContentValues vaules=new ContentValues();
			vaules.put("id", Info.getId());
			vaules.put("pictureURLs", Info.getPictureURLs());
			vaules.put("snippetContent", Info.getSnippetContent());
			vaules.put("snippetID", Info.getSnippetID());
			vaules.put("snippetName", Info.getSnippetName());
			vaules.put("typeID", Info.getTypeID());
			vaules.put("typeName", Info.getTypeName());
			return vaules;
		}
		
		
        /**
         * Deletes by snippetID even though the parameter is named longTime. String.valueOf turns a
         * null argument into the text "null" instead of throwing. synchronized guards only this
         * method, and the database handle is not closed here.
         */
        public synchronized boolean delete(String longTime){
        	SQLiteDatabase db=dbHelper.getWritableDatabase();
			int i=db.delete("addSnippet","snippetID=?", new String[]{String.valueOf(longTime)});
			return i>0;
		}


        private class DBHelper extends SQLiteOpenHelper{

		/**
		 * There is no primary key or unique constraint, so repeated inserts of one snippetID
		 * create duplicate rows, and delete removes all of them.
		 */
		private static final String CREATE_TABLE="create table addSnippet("
											+"id integer,"
											+"pictureURLs varchar(200),"
											+"snippetContent varchar(200),"
											+"snippetID varchar(200),"
											+"snippetName varchar(200),"
											+"typeID varchar(200),"
											+"typeName varchar(200)"
											+")";
		
		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
			Log.i("TAG","DBHelper()");
		}


		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("TAG","onCreate()");
			db.execSQL(CREATE_TABLE);
			Log.i("TAG","table create Ok!");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("TAG","onUpgrade()");
		}
	}

}
