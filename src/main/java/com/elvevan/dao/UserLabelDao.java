/*
 * Stores user label rows in a local SQLite table, with labelName as the key for insert and update.
 * insert looks for a row with the same name, rewrites it when DateFormart.compareDate returns
 * true, and otherwise inserts a new row. The query methods map rows into UserLabelBean objects:
 * one by name, a list by userID, or all rows ordered by labelType descending. One writable
 * database opened in the constructor serves all calls.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvevan.domain.UserLabelBean;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserLabelDao {
    private static final String TAG = "UserInfoDao";
    private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
    private SQLiteDatabase db;
    private String table ="UserLabel";
    private Context context;

    public UserLabelDao(Context context) {
        ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
        db=ejdSQLiteOpenHelper.getWritableDatabase();
        this.context=context;
    }

    /**
     * Returns false when labelID is null or when an existing row was rewritten, true when an
     * existing row was kept, and the insert outcome for a new name.
     */
    public  boolean insert(UserLabelBean userLabelBean){
        if(userLabelBean.labelID!=null){
            UserLabelBean user= queryUserLabelWithLabelName(userLabelBean.labelName);
            if(user!=null){
                // The incoming date is passed first and the stored one second; a true result
                // replaces the stored row through updateuserinfo.
                boolean isNewDate= DateFormart.compareDate(userLabelBean.labelUpdateDate,user.labelUpdateDate);
                if(isNewDate){
                    updateuserinfo(userLabelBean);
                    return false;
                }
            }else{
                LogUtil.i(TAG,"用户信息开始填充");
                ContentValues values = new ContentValues();
                values.put("userID", userLabelBean.userID);
                values.put("labelID", userLabelBean.labelID);
                values.put("labelName", userLabelBean.labelName);
                // The bean field labelUpdateDate is stored under the column labelUpdateTime, and
                // every query method reads it back from that column.
                values.put("labelUpdateTime", userLabelBean.labelUpdateDate);
                values.put("labelType", userLabelBean.labelType);
                values.put("isDel",userLabelBean.isDel);
                long result = db.insert(table, null, values);
                if (result == -1) {
                    return false;
                } else {
                    LogUtil.i(TAG,"用户信息填充完成");
                    return true;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Returns null for a null name or when nothing matches. When several rows share a name, each
     * loop pass replaces the bean, so the last row read is returned.
     */
    public UserLabelBean queryUserLabelWithLabelName(String labelName){

        UserLabelBean userLabelBean=null;
        if(labelName!=null){
            Cursor cursor=db.query(table, null,"labelName =?", new String[]{labelName}, null, null, null, null);
            if(cursor.getCount()==0){
                userLabelBean=null;
            }
            while (cursor.moveToNext()){
                userLabelBean=new UserLabelBean();
                userLabelBean.labelType=cursor.getInt(cursor.getColumnIndex("labelType"));
                userLabelBean.isDel=cursor.getInt(cursor.getColumnIndex("isDel"));
                userLabelBean.labelName=cursor.getString(cursor.getColumnIndex("labelName"));
                userLabelBean.userID=cursor.getString(cursor.getColumnIndex("userID"));
                userLabelBean.labelUpdateDate=cursor.getString(cursor.getColumnIndex("labelUpdateTime"));
                userLabelBean.labelID=cursor.getString(cursor.getColumnIndex("labelID"));

            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return userLabelBean;
        
    }
    
    /**
     * Overwrites all six columns on rows whose labelName equals the bean's, so labelName is both
     * the match key and a written value and can never change through this method.
     */
    public Boolean updateuserinfo(UserLabelBean userLabelBean){
        if(userLabelBean!=null){
            ContentValues values = new ContentValues();
            values.put("userID",userLabelBean.userID);
            values.put("labelID",userLabelBean.labelID);
            values.put("labelName",userLabelBean.labelName);
            values.put("labelUpdateTime",userLabelBean.labelUpdateDate);
            values.put("labelType", userLabelBean.labelType);
            values.put("isDel",userLabelBean.isDel);
            int result=db.update(table, values, "labelName = ?", new String[]{userLabelBean.labelName});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                LogUtil.i(TAG,"用户信息更新填充完成");
                return true;
            }
        }else{
            return false;
        }

    }

    /**
     * Returns null rather than an empty list when no row has this userID, so callers must check
     * for null before iterating; otherwise it returns one bean per matching row.
     */
    public List<UserLabelBean> queryUserLabelWithUserID(String userID){
        List<UserLabelBean> userLabelBeans=new ArrayList<>();
        Cursor cursor=db.query(table, null,"userID=?", new String[]{userID}, null, null, null, null);
        // Setting the list to null does not break the loop below, because an empty cursor never
        // enters it and add is never called.
        if(cursor.getCount()==0){
            userLabelBeans=null;
        }
        while (cursor.moveToNext()){
            UserLabelBean userLabelBean=new UserLabelBean();
            userLabelBean.labelType=cursor.getInt(cursor.getColumnIndex("labelType"));
            userLabelBean.isDel=cursor.getInt(cursor.getColumnIndex("isDel"));
            userLabelBean.labelName=cursor.getString(cursor.getColumnIndex("labelName"));
            userLabelBean.userID=cursor.getString(cursor.getColumnIndex("userID"));
            userLabelBean.labelUpdateDate=cursor.getString(cursor.getColumnIndex("labelUpdateTime"));
            userLabelBean.labelID=cursor.getString(cursor.getColumnIndex("labelID"));
            userLabelBeans.add(userLabelBean);

        }
        if (cursor != null) {
            cursor.close();
        }


        return userLabelBeans;
    }

    /**
     * Returns all rows sorted by labelType from highest to lowest, so types 2, 0, 1 come back as
     * 2, 1, 0; returns null when the table is empty.
     */
    public ArrayList<UserLabelBean> queryUserLabelAll(){
        ArrayList<UserLabelBean> userLabelBeans=new ArrayList<>();
        Cursor cursor=db.query(table, null,null, null, null, null, "labelType DESC", null);
        if(cursor.getCount()==0){
            userLabelBeans=null;
        }
        while (cursor.moveToNext()){
            UserLabelBean userLabelBean=new UserLabelBean();
            userLabelBean.labelType=cursor.getInt(cursor.getColumnIndex("labelType"));
            userLabelBean.isDel=cursor.getInt(cursor.getColumnIndex("isDel"));
            userLabelBean.labelName=cursor.getString(cursor.getColumnIndex("labelName"));
            userLabelBean.userID=cursor.getString(cursor.getColumnIndex("userID"));
            userLabelBean.labelUpdateDate=cursor.getString(cursor.getColumnIndex("labelUpdateTime"));
            userLabelBean.labelID=cursor.getString(cursor.getColumnIndex("labelID"));
            userLabelBeans.add(userLabelBean);

        }
        if (cursor != null) {
            cursor.close();
        }


        return userLabelBeans;
    }

    /**
     * Deletes only rows whose labelType is 0, bound as the string "0". It returns true when no row
     * was deleted and false when one or more were.
     */
    public boolean deleteAllUserLabel(){
        int result = db.delete(table, "labelType = ?", new String[] { String.valueOf(0) });
        if (result == 0) {
            return true;
        } else {
            return false;
        }

    }
}
