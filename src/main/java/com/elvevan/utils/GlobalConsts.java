/*
 * Holds app-wide constants: the external Eproject folder, the server base address, version labels,
 * the content provider URI and server endpoint URLs, each formed by appending a relative path to
 * HOST.
 */
package com.elvevan.utils;

import android.os.Environment;

/**
 * 保存服务器地址等常用常量
 */
public class GlobalConsts {

    /**
     * Public and mutable, so any class can flip it at runtime.
     */
    public static boolean isTest = false;//是否测试
    /**
     * Resolved once at class load; FileUtils builds the same SDPath plus /Eproject folder for its
     * copies.
     */
    public static String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Eproject";
    /**
     * Taken from the supervision.host system property, else the default; it must end with a slash,
     * since endpoints append paths like login/loginServer directly.
     */
    public static  String HOST = System.getProperty("supervision.host", "http://api.example/api/");
    public static String VERSION = "v1.0.3  E监督  2015-11-15";
    public static String APP_VERSION = "正式版 V1.0.3";
    
    /**
     * The authority in this URI equals PROVIDER_MACHER.
     */
    public static String PROVIDER_URI = "content://com.elvevan/ObjectChangeSet";//Provider 的匹配值
    public static String PROVIDER_MACHER = "com.elvevan";
    
    
    /**
     * These finals are computed from HOST when the class initialises, so reassigning HOST
     * afterwards leaves them unchanged; set the property before first use.
     */
    public static final String URL_LOGIN_POST = HOST + "login/loginServer";//登录
    public static final String URL_LOGINCOMPLEX_POST = HOST + "login/loginComplex";//多角色登录
    public static final String URL_PROJECT_POST = HOST + "project/query";//查询工程列表
    public static final String URL_PROJECTITEM_POST = HOST + "projectItem/query";//查询分项工程列表
    public static final String URL_PROBLEM_DEL_POST = HOST + "problem/del";//删除问题
    public static final String URL_UPDATE_PROJECT = HOST + "project/update";//commit 项目
    public static final String URL_UPDATE_PROJECTITRM = HOST + "projectItem/update";//commit 分项
    public static final String URL_ADD_PROBLEM = HOST + "problem/add";//提交整改问题
    /**
     * Same endpoint as URL_PROBLEM_DEL_POST.
     */
    public static final String URL_DELETE_PROBLEM = HOST + "problem/del";//删除整改问题
    public static final String URL_MESSAGE_ADD_POST = HOST + "message/add";//提交消息
    public static final String URL_MESSAGE_DEL_POST = HOST + "message/del";//删除消息
    public static final String URL_RVERIFICATION_POST = HOST + "register/getVerificationCode";//获取验证码

    public static final String URL_REGISTER_POST = HOST + "register/sendUserInfo";//注册
    
    public static final String URL_ADD_PROJECT = HOST + "project/add";//创建项目
    public static final String URL_GEI_UERINFO = HOST + "login/getUserInfo";//获取用户的信息
    public static final String URL_ADD_UERINFO = HOST + "login/addUserInfo";//添加用户的信息
    public static final String URL_GET_UERINFO_LABEL = HOST + "login/getLabels";//获取标签
    public static final String URL_ADD_UERINFO_LABEL = HOST + "login/addLabels";//添加标签
    
    
    public static final String URL_STANDARD_PROJECT = HOST + "snippet/get";/*规范摘要*/
    
    public static final String URL_FORGET_VERIFICATION  = HOST + "register/getResetCode";//忘记密码获取验证码
    public static final String URL_FORGET_PASSWORD = HOST + "register/resetPassword";//忘记密码
     
    
    public static final String URL_GET_PROJECTBOOK = HOST + "project/getProjectBook";//获取项目成员和摄像头列表
    public static final String URL_CONCERN_PROJECT = HOST + "project/concern";//project 关注与取关
    public static final String URL_DEIETE_PROJECT = HOST + "project/del";//delete project
    /**
     * Same endpoint as URL_GET_UERINFO_LABEL.
     */
    public static final String URL_LOGNI_GETBAELS = HOST + "login/getLabels";//得到标签
    
    public static final String URL_ShARE_ADD = HOST + "share/add";//app share
    
    public static final String URL_GET_SUMMARY =  HOST + "message/getSummary";//消息汇总
   
    public static final String URL_GET_MESSAGE_List =  HOST + "message/getList";//消息列表

    public static final String SPNAME = "setting";

}
