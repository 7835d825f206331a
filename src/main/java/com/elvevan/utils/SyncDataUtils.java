/*
 * Process-wide mutable static state shared between screens: selected problem levels, flags for
 * changed projects, list UI position and auto-sync switches. None of it is persisted; the values
 * return to these defaults when the process restarts.
 */
package com.elvevan.utils;

import java.util.ArrayList;

public class SyncDataUtils {
    //选择的问题等级
    public static ArrayList<String> dataList =new ArrayList<>();
    //项目位置是否变化
    public static boolean projectLocationChange=false;
    /**
     * 判断项目内是否重构了问题信息
     */
    public static boolean syncProjectProblem = false;
    /**
     * 当前问题信息栏状态
     */
    public static int radioButtonCheck=0;

    /**
     * 问题列表的 firstVisibleItem 值
     */
    public static int firstVisibleItem =0;

    /**
     * 在无线开启的情况下是否自动同步
     */
    public static boolean autoSyncWithWifi = true;
    /**
     * 是否开启自动同步开关
     */
    public static boolean openAutoSync = true;
}
