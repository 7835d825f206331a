/*
 * Keeps a local SQLite copy of user profile rows keyed by phone number, through a writable
 * database opened once in the constructor and held for the object's life. insert chooses between
 * inserting a full row, overwriting the stored one, or leaving it alone. It decides by looking up
 * the row for the logged-in phone and passing its updateTime and the incoming one to
 * DateFormart.compareDate. getUserWithPhoneNum maps a row back into a UserInfo, and the remaining
 * methods overwrite one or more columns of rows matched by phoneNum, or by userID for labels,
 * reporting success from the affected-row count.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvevan.domain.UserInfo;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.TokenUtils;

public class UserInfoDao {
	private static final String TAG = "UserInfoDao";
    private  EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
    /**
     * Every query and write in this class goes through this one handle, opened in the constructor.
     */
    private SQLiteDatabase db;
    /**
     * Name of the table that every statement in this class targets.
     */
    private String table ="UerInfo";
    private  Context context;

	/**
	 * getWritableDatabase runs here, so creating the DAO may trigger the helper's create or
	 * upgrade step before any method is called.
	 */
	public UserInfoDao(Context context) {
		ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
		db=ejdSQLiteOpenHelper.getWritableDatabase();
        this.context=context;
	}

    /**
     * Returns false for a null userID, and false when compareDate returned true and the stored row
     * was overwritten instead. It returns true when a row exists and compareDate returned false,
     * and the insert outcome when no row existed yet.
     */
    public boolean insert(UserInfo userinfo) {
        if(userinfo.userID==null){
            LogUtil.i(TAG,"用户信息为空");
            return false;
        }
         // The existing row is looked up by the phone from TokenUtils.getLogin(context), not by
         // userinfo.phoneNum, so this branch concerns the logged-in account's row.
         UserInfo user= getUserWithPhoneNum(TokenUtils.getLogin(context));
        if(user!=null){
            String time=user.updateTime;
            // The stored time goes first and the incoming time second; only a true result makes
            // updateuserinfo rewrite the row, matching on userinfo.phoneNum.
            boolean isNewDate= DateFormart.compareDate(time,userinfo.updateTime);
            if(isNewDate){
                updateuserinfo(userinfo);
                return false;
            }
        }else{
            LogUtil.i(TAG,"用户信息开始填充");
            // Every field, including userID, is written here, whereas updateuserinfo leaves userID
            // untouched.
            ContentValues values = new ContentValues();
            values.put("userID", userinfo.userID);
            values.put("phoneNum", userinfo.phoneNum);
            values.put("email", userinfo.email);
            values.put("nickName", userinfo.nickName);
            values.put("photoURL", userinfo.photoURL);
            values.put("tel",userinfo.tel);
            values.put("unitType",userinfo.unitType);
            values.put("personType",userinfo.personType);
            values.put("weChat",userinfo.weChat);
            values.put("sex", userinfo.sex);
            values.put("updateTime", userinfo.updateTime);
            values.put("userLabels", userinfo.userLabels);
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so this
            // check is the only error signal.
            long result = db.insert(table, null, values);
            if (result == -1) {
                return false;
            } else {
                LogUtil.i(TAG,"用户信息填充完成");
                return true;
            }
        }
        // Reached when a row exists but compareDate returned false; the stored row stays
        // unchanged.
        return true;

    }

    /**
     * Returns null when no row has this phone, otherwise a new UserInfo filled from the row's
     * columns.
     */
    public UserInfo getUserWithPhoneNum(String phone) {
		UserInfo userInfo = null;
		// A null column list selects every column, and the phone is bound as a selection argument
		// rather than spliced into the SQL text.
		Cursor cursor = db.query(table, null, "phoneNum = ?", new String[]{phone}, null, null, null);
        LogUtil.i(TAG,cursor.getCount()+"");
		// The early return needs its own close, because the close further down is skipped on this
		// path.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}
		if (cursor.getColumnCount() != 0) {
			userInfo = new UserInfo();
			// only the first matching row is read
			if (cursor.moveToNext()) {
				// sex is the only field read with getInt; all others are read as strings.
				userInfo.sex = cursor.getInt(cursor
						.getColumnIndex("sex"));
				userInfo.userID = cursor.getString(cursor
						.getColumnIndex("userID"));
				userInfo.phoneNum = cursor.getString(cursor
						.getColumnIndex("phoneNum"));
                userInfo.email = cursor.getString(cursor
                        .getColumnIndex("email"));
                userInfo.nickName = cursor.getString(cursor
                        .getColumnIndex("nickName"));
                userInfo.photoURL = cursor.getString(cursor
                        .getColumnIndex("photoURL"));
                userInfo.tel = cursor.getString(cursor
                        .getColumnIndex("tel"));
                userInfo.unitType = cursor.getString(cursor
                        .getColumnIndex("unitType"));
                userInfo.personType = cursor.getString(cursor
                        .getColumnIndex("personType"));
                userInfo.weChat = cursor.getString(cursor
                        .getColumnIndex("weChat"));
                userInfo.updateTime = cursor.getString(cursor
                        .getColumnIndex("updateTime"));
                userInfo.userLabels = cursor.getString(cursor
                        .getColumnIndex("userLabels"));
            }
		}
		if (cursor != null) {
			cursor.close();
		}
		return userInfo;
	}
    /**
     * Rewrites every column except userID on rows whose phoneNum equals userinfo.phoneNum. It
     * returns false for null input or when no row matched. For example, a UserInfo carrying a
     * phone not yet stored updates 0 rows and yields false.
     */
    public Boolean updateuserinfo(UserInfo userinfo){
        if(userinfo!=null){
            ContentValues values = new ContentValues();
            values.put("phoneNum", userinfo.phoneNum);
            values.put("email", userinfo.email);
            values.put("nickName", userinfo.nickName);
            values.put("photoURL", userinfo.photoURL);
            values.put("tel", userinfo.tel);
            values.put("unitType", userinfo.unitType);
            values.put("personType", userinfo.personType);
            values.put("weChat", userinfo.weChat);
            values.put("sex", userinfo.sex);
            values.put("updateTime", userinfo.updateTime);
            values.put("userLabels",userinfo.userLabels);
            // update returns the number of rows changed, which drives the result below.
            int result=db.update(table, values, "phoneNum = ?", new String[]{userinfo.phoneNum});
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
     * This and the following single-field setters need a non-null phone. They return true only if
     * at least one row with that phone was changed.
     */
    public boolean updataUserPhotoWithPhone(String phone,String photoURL){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("photoURL", photoURL);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }




    /**
     * Same pattern as the photo setter, writing personType; a null personType is stored as SQL
     * NULL.
     */
    public boolean updataUserPersonTypeWithPhone(String phone,String personType){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("personType", personType);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Writes unitType on rows matched by phone; a null unitType clears the column.
     */
    public boolean updataUserUnitTypeWithPhone(String phone,String unitType){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("unitType", unitType);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Writes the tel column, which is separate from phoneNum, so changing tel never changes which
     * row later phone lookups find.
     */
    public boolean updataUserTelWithPhone(String phone,String tel){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("tel", tel);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Writes the email column on rows matched by phone; the result is true only if at least one
     * row changed.
     */
    public boolean updataUserEmailWithPhone(String phone,String emaile){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("email", emaile);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    public boolean updataUserweChatWithPhone(String phone,String weChat){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("weChat", weChat);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    public boolean updataUserNickNameWithPhone(String phone,String nickName){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("nickName", nickName);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * sex is put as an int, so unlike the String setters this one can never clear the column to
     * NULL.
     */
    public boolean updataUserSexWithPhone(String phone,int sex){
        if(phone!=null){
            ContentValues values = new ContentValues();
            values.put("sex", sex);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Unlike the other setters this also rejects a null time, so updateTime cannot be cleared to
     * NULL through this method, which keeps a value available for insert's date comparison.
     */
    public boolean updataUserUpdataTimeWithPhone(String phone,String updataTime){
        if(phone!=null&&updataTime!=null){
            ContentValues values = new ContentValues();
            values.put("updateTime", updataTime);
            int result=db.update(table, values, "phoneNum = ?", new String[]{phone});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Matches on userID instead of phoneNum, and requires both arguments to be non-null, so an
     * empty label set must be passed as a non-null value rather than null.
     */
    public boolean updataUserLabelWithUserID(String userID,String userLabels){
        if(userID!=null&&userLabels!=null){
            ContentValues values = new ContentValues();
            values.put("userLabels", userLabels);
            int result=db.update(table, values, "userID = ?", new String[]{userID});
            System.out.println(result + "----------update");
            if (result == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


}
