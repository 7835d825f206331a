/*
 * Records one change to a local object: its kind (one of the TYPE_ constants), whether it was
 * updated or deleted (UPDE_UP or UPDE_DE), its ID and, if known, an update time. All fields are
 * public and unchecked, so objectType and upde can hold any int.
 */
package com.elvevan.domain;

/**
 * 对象变更记录
 */

public class ObjectChangeSet {


    /* ObjectType */
    public static final int TYPE_PROJECT = 1;
    public static final int TYPE_PROBLEAM = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_PROJECTITEM = 4;
    public static final int TYPE_USERINFO = 5;
    public static final int TYPE_USERINFO_LABEL = 6;


    /* 更新和删除 */
    public static final int UPDE_UP = 1;
    /**
     * UPDE_UP and UPDE_DE reuse the values 1 and 2, which TYPE_PROJECT and TYPE_PROBLEAM also use,
     * so always read a value together with the field it sits in.
     */
    public static final int UPDE_DE = 2;

    /* 对象类型 */
    public int objectType;

    /**
     * Leaves objectType and upde at 0, which matches none of the constants, and leaves oId and
     * updateTime null until a caller sets them.
     */
    public ObjectChangeSet() {
    }

    /* 更新和删除 */
    public int upde;
    /* 对象ID */
    public String oId;
    /*
    记录当前操作的updateTime
    */
    public String updateTime;

    /**
     * Leaves updateTime null; use the four-argument form when the time of the change is needed.
     */
    public ObjectChangeSet(int objectType, int upde, String oId) {
        this.objectType = objectType;
        this.upde = upde;
        this.oId = oId;
    }

    public ObjectChangeSet(int objectType, int upde, String oId, String updateTime) {
        this.objectType = objectType;
        this.upde = upde;
        this.oId = oId;
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Puts quotes around oId and updateTime, so a missing value shows as 'null'.
        return "ObjectChangeSet{" +
                "objectType=" + objectType +
                ", upde=" + upde +
                ", oId='" + oId + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
