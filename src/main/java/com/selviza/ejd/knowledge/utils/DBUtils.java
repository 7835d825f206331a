/*
 * Runs an UnzipTaskImpl whenever DaoUtils reports a "knowledge" version other than 9. When version
 * 9 is stored, calling updateDBdata does nothing.
 */
package com.selviza.ejd.knowledge.utils;

import android.content.Context;

import com.selviza.ejd.knowledge.daoutils.DaoUtils;
import com.selviza.ejd.knowledge.daoutils.UnzipTaskImpl;

public class DBUtils {
    public static void updateDBdata(Context context){
        if (DaoUtils.getInstance(context).getVersion("knowledge") != 9){
            new UnzipTaskImpl(context).execute();
        }
    }
}
