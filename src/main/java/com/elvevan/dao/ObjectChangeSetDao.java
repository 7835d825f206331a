/*
 * Stores and reads change records in the SQLite table "ObjectChangeSet" through an
 * EjdSQLiteOpenHelper built per instance, where each row carries an oId, an objectType, an
 * updateTime string and an upde state. add validates a record, may drop a pending upde=1 row for
 * some types, and otherwise updates the existing row or inserts a new one. The query methods map
 * each cursor row into an ObjectChangeSet, and the hasNotSynLog overloads only test whether any
 * matching row exists. delete removes rows by oId and tells an optional listener on success. A
 * nested ContentProvider exposes deletion of the same table through content URIs and notifies
 * observers after each delete.
 */
package com.elvevan.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.elvevan.domain.ObjectChangeSet;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ObjectChangeSetDao {
    /**
     * Only getType and delete do real work here: query returns null, insert hands back the given
     * uri and update reports 0 rows.
     */
    public static class DataChangeProvider extends ContentProvider{

        @Override
        public boolean onCreate() {
            // The helper is created here so that delete can open the writable database; the
            // platform runs onCreate before the other provider methods.
            sqLiteOpenHelper=new EjdSQLiteOpenHelper(getContext());
            return false;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            String type;
            // match gives ALARMS for the bare table path, ALARMS_ID for the table path plus a
            // numeric id, and NO_MATCH for anything else, which ends in the exception.
            int code=sURLMatcher.match(uri);
            switch (code){
                case ALARMS:
                type="vnd.android.cursor.dir/alarms";
                    break;
                case ALARMS_ID:
                    type="vnd.android.cursor.item/alarms";
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URL");
            }
            return type;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return uri;
        }

        @Override
        public int delete(Uri url, String selection, String[] selectionArgs) {
            SQLiteDatabase db=sqLiteOpenHelper.getWritableDatabase();
            int count;
            String segment;
            // A table URI passes the caller's selection through unchanged, while an item URI
            // narrows it to a single oId.
            switch (sURLMatcher.match(url)){
                case ALARMS:
                    count=db.delete("ObjectChangeSet",selection,selectionArgs);
                    break;
                case ALARMS_ID:
                    // the id follows the table segment in "ObjectChangeSet/#"
                    segment=url.getPathSegments().get(1);
                    // rejects ids that are not numeric
                    Long.parseLong(segment);
                    // Example: ".../ObjectChangeSet/42" with selection "upde=1" gives "oId=42 AND
                    // (upde=1)", and with an empty selection it gives just "oId=42". The
                    // parentheses keep an OR inside the caller's selection from widening the match
                    // beyond that id.
                    count=db.delete("ObjectChangeSet",TextUtils.isEmpty(selection)?"oId="+segment:
                    "oId="+segment+" AND ("+selection+")",selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Cannot delete from URL: " + url);
            }
            // Observers are notified even when count is 0.
            getContext().getContentResolver().notifyChange(url, null);
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        private static final UriMatcher sURLMatcher;
        private static final int ALARMS=0x01;
        //删除指定ID的内容
        private static final int ALARMS_ID=0x02;

        static {
            //不匹配的ID
            sURLMatcher=new UriMatcher(UriMatcher.NO_MATCH);
            // The "#" wildcard in UriMatcher matches digits only, so the second pattern accepts
            // only numeric ids.
            sURLMatcher.addURI(GlobalConsts.PROVIDER_MACHER,"ObjectChangeSet",ALARMS);
            sURLMatcher.addURI(GlobalConsts.PROVIDER_MACHER,"ObjectChangeSet/#",ALARMS_ID);
        }

        private EjdSQLiteOpenHelper sqLiteOpenHelper;
        public static final Uri CONTENT_URI=Uri.parse(GlobalConsts.PROVIDER_URI);
    }

    private Context context;
    private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
    private String table="ObjectChangeSet";
    private UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set only by the two-argument constructor; delete calls it after a successful removal.
     */
    private UpLoadedMessgeListener upLoadedMessgeListener;
    public ObjectChangeSetDao(Context context) {
        this.ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
        this.context = context;
        uriMatcher.addURI("com.elvevan.dao", table,1);
    }

    /**
     * This constructor leaves context null and registers nothing in uriMatcher; only the helper
     * and listener are set.
     */
    public ObjectChangeSetDao(Context context,UpLoadedMessgeListener listener) {
        this.ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
        this.upLoadedMessgeListener=listener;
    }

    /**
     * 插入或更新 如果存在 则更新表中字段
     */
    public boolean add(ObjectChangeSet objectChangeSet) throws NullPointerException,IllegalArgumentException {
        if(objectChangeSet==null){
            throw  new NullPointerException();
        }
        // Valid input needs a non-empty oId and updateTime, upde of 1 or 2, and objectType from 1
        // to 6; for example, upde=0 or objectType=7 throws.
        if(TextUtils.isEmpty(objectChangeSet.oId)
                ||TextUtils.isEmpty(objectChangeSet.updateTime)
                ||objectChangeSet.upde<1
                ||objectChangeSet.upde>2
                ||objectChangeSet.objectType<1
                ||objectChangeSet.objectType>6){
            throw  new IllegalArgumentException();
        }

        // For an upde=2 record of type 2 or 3, an existing row for that oId that still has upde=1
        // is deleted and nothing new is stored. If no such row exists or the delete removes
        // nothing, the method falls through to the update or insert path below.
        if(objectChangeSet.upde==2&&(objectChangeSet.objectType==3||objectChangeSet.objectType==2)){
            ObjectChangeSet objectChangeSetNow=queryIsUped(objectChangeSet.oId);
            if (objectChangeSetNow!=null){
                if(delete(objectChangeSetNow.oId)){
                    return true;
                }
            }
        }

        boolean insertResult=false;
        //旧数据更新到新数据 有效 去更新该数据 否则直接新增
        ObjectChangeSet oldObject=queryOne(objectChangeSet.oId);
        // When a row exists but update changes nothing, control still falls through to the insert
        // below.
        if(oldObject!=null){
            boolean updateResult=update(objectChangeSet);
            if(updateResult){
                return true;
            }
        }

        SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("oId",objectChangeSet.oId);
        cv.put("objectType",objectChangeSet.objectType);
        cv.put("updateTime",objectChangeSet.updateTime);
        cv.put("upde",objectChangeSet.upde);
        // insert returns the new row id, or -1 on failure, so only a positive id counts as
        // success.
        if(sqLiteDatabase.insert(table,null,cv)>0){
            insertResult=true;
        }
        return insertResult;
    }

    /**
     * Returns only a row for this oId whose upde is 1; when several match, the first is kept and
     * the rest are dropped. It returns null when none match.
     */
    public ObjectChangeSet queryIsUped(String oId){

        SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getReadableDatabase();
        Cursor cursor=sqLiteDatabase.query(table,null,"oId=? AND upde =?",new String[]{oId,"1"},null,null,null);
        ArrayList<ObjectChangeSet> objectChangeSets=new ArrayList<>();

       while (cursor.moveToNext()){
           ObjectChangeSet objectChangeSet=new ObjectChangeSet();
           objectChangeSet.updateTime=cursor.getString(cursor.getColumnIndex("updateTime"));
           objectChangeSet.oId=cursor.getString(cursor.getColumnIndex("oId"));
           objectChangeSet.upde=cursor.getInt(cursor.getColumnIndex("upde"));
           objectChangeSet.objectType=cursor.getInt(cursor.getColumnIndex("objectType"));
           objectChangeSets.add(objectChangeSet);
       }
        cursor.close();
       return objectChangeSets.size()>0?objectChangeSets.get(0):null;
    }
    /**
     * Same mapping as queryIsUped but without the upde filter; returns the first row for oId or
     * null.
     */
    public ObjectChangeSet queryOne(String oId){

        SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getReadableDatabase();
        Cursor cursor=sqLiteDatabase.query(table,null,"oId=?",new String[]{oId},null,null,null);
        ArrayList<ObjectChangeSet> objectChangeSets=new ArrayList<>();

       while (cursor.moveToNext()){
           ObjectChangeSet objectChangeSet=new ObjectChangeSet();
           objectChangeSet.updateTime=cursor.getString(cursor.getColumnIndex("updateTime"));
           objectChangeSet.oId=cursor.getString(cursor.getColumnIndex("oId"));
           objectChangeSet.upde=cursor.getInt(cursor.getColumnIndex("upde"));
           objectChangeSet.objectType=cursor.getInt(cursor.getColumnIndex("objectType"));
           objectChangeSets.add(objectChangeSet);
       }
        cursor.close();
       return objectChangeSets.size()>0?objectChangeSets.get(0):null;
    }

    /**
     * Every row with this oId gets the new updateTime, upde and objectType, while oId itself is
     * not rewritten. The result is true when at least one row changed.
     */
    public boolean update(ObjectChangeSet objectChangeSet){
        boolean result=false;
        SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("updateTime",objectChangeSet.updateTime);
        cv.put("upde",objectChangeSet.upde);
        cv.put("objectType",objectChangeSet.objectType);
        if(sqLiteDatabase.update(table,cv,"oId=?",new String[]{objectChangeSet.oId})>0){
            result=true;
        }
        return result;
    }

    /**
     * Returns every row in table order, or an empty list when the table is empty, never null.
     */
    public List<ObjectChangeSet> queryAll(){
        SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getWritableDatabase();
        Cursor cursor=sqLiteDatabase.query(table,null,null,null,null,null,null);
        ArrayList<ObjectChangeSet> objectChangeSets=new ArrayList<>();

        while (cursor.moveToNext()){
            ObjectChangeSet objectChangeSet=new ObjectChangeSet();
            objectChangeSet.updateTime=cursor.getString(cursor.getColumnIndex("updateTime"));
            objectChangeSet.oId=cursor.getString(cursor.getColumnIndex("oId"));
            objectChangeSet.upde=cursor.getInt(cursor.getColumnIndex("upde"));
            objectChangeSet.objectType=cursor.getInt(cursor.getColumnIndex("objectType"));
            objectChangeSets.add(objectChangeSet);
        }
        cursor.close();
        return objectChangeSets;
    }
    /**
     * Keeps rows with updateTime at or after startTime by SQLite's comparison of the bound string.
     * The cursor is closed on both branches, and an empty result gives an empty list.
     */
    public List<ObjectChangeSet> query(String startTime){
        SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getWritableDatabase();
        Cursor cursor=sqLiteDatabase.query(table,null,"updateTime>=?",new String[]{startTime},null,null,null);
        ArrayList<ObjectChangeSet> objectChangeSets=new ArrayList<>();
        if (cursor.getCount()==0){
            cursor.close();
        }else {
            while (cursor.moveToNext()){
                ObjectChangeSet objectChangeSet=new ObjectChangeSet();
                objectChangeSet.updateTime=cursor.getString(cursor.getColumnIndex("updateTime"));
                objectChangeSet.oId=cursor.getString(cursor.getColumnIndex("oId"));
                objectChangeSet.upde=cursor.getInt(cursor.getColumnIndex("upde"));
                objectChangeSet.objectType=cursor.getInt(cursor.getColumnIndex("objectType"));
                objectChangeSets.add(objectChangeSet);
            }
            cursor.close();
        }

        return objectChangeSets;
    }

    /**
     * A null id throws NullPointerException and an empty one throws IllegalArgumentException.
     * Otherwise all rows with that oId are removed.
     */
    public boolean delete(String ownerId) {
        boolean result=false;
        if(ownerId==null){
            throw new NullPointerException();
        }
        if(TextUtils.isEmpty(ownerId)){
            throw new IllegalArgumentException();
        }
        SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getWritableDatabase();
        if(sqLiteDatabase.delete(table,"oId=?",new String[]{ownerId})>0){
            LogUtil.i("delete","delete ---> ok");
            result=true;
            // The listener is told only when at least one row was deleted; this method does not
            // call UpLoadedMessgeIsFail.
            if(upLoadedMessgeListener!=null)
            upLoadedMessgeListener.UpLoadedMessgeIsOk(ownerId);
        }

        return result;
    }
    /**
     * 判断是否有内容未同步 只根据oId和objectType作判断 还有updateTime
     */
    public boolean hasNotSynLog(ObjectChangeSet objectChangeSet) throws IllegalArgumentException{
        //判断oId是否为空 如果空 则抛出异常
        if (TextUtils.isEmpty(objectChangeSet.oId)){
            throw new IllegalArgumentException();
        }
        boolean result=false;
        // With no updateTime, any row with the same oId and objectType counts as unsynced;
        // otherwise only rows whose updateTime is strictly greater than the given one count.
        if(TextUtils.isEmpty(objectChangeSet.updateTime)){
            SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getReadableDatabase();
            // objectType is bound as text by appending "" to the int.
            Cursor cursor=sqLiteDatabase.query(table,null,"oId=? AND objectType=? ",new String[]{objectChangeSet.oId, objectChangeSet.objectType+""},null,null,null);
            if(cursor.moveToNext()){
                result=true;
                cursor.close();
                // Both branches close the database after the query; a later helper call reopens it
                // through getReadableDatabase or getWritableDatabase.
                sqLiteDatabase.close();
            }else{
                cursor.close();
                sqLiteDatabase.close();
            }
        }else{
            SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getReadableDatabase();
            Cursor cursor=sqLiteDatabase.query(table,null,"oId=? AND objectType=? AND updateTime>?",new String[]{objectChangeSet.oId, objectChangeSet.objectType+"",objectChangeSet.updateTime},null,null,null);
            if(cursor.moveToNext()){
                result=true;
                cursor.close();
                sqLiteDatabase.close();
            }else{
                cursor.close();
                sqLiteDatabase.close();
            }

        }

        return  result;
    }
    /**
     * 判断时间后的是否有内容未同步
     */
    public boolean hasNotSynLog(String startTime){
        // A non-empty startTime counts rows with updateTime at or after it, inclusive unlike the
        // strict ">" of the other overload. A null or empty startTime counts any row in the table.
        boolean result=false;
        if(!TextUtils.isEmpty(startTime)){
            SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getWritableDatabase();
            Cursor cursor=sqLiteDatabase.query(table,null,"updateTime>=?",new String[]{startTime},null,null,null);
            if(cursor.moveToNext()){
                result=true;
                cursor.close();
            }else{
                cursor.close();
            }

        }else{
            SQLiteDatabase sqLiteDatabase=ejdSQLiteOpenHelper.getReadableDatabase();
            Cursor cursor=sqLiteDatabase.query(table,null,null,null,null,null,null);
            if(cursor.moveToNext()){
                result=true;
                cursor.close();
                sqLiteDatabase.close();
            }else{
                cursor.close();
                sqLiteDatabase.close();
            }

        }

        return  result;
    }




    /**
     * delete invokes UpLoadedMessgeIsOk with the removed oId.
     */
    public interface UpLoadedMessgeListener{
        void UpLoadedMessgeIsOk(String ownerId);
        void UpLoadedMessgeIsFail(String ownerId);
    }

}
