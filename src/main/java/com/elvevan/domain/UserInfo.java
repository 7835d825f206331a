/*
 * Holds a user's profile fields from the user-info reply, plus a custom labels string, an update
 * time string and a token.
 */
package com.elvevan.domain;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * Result : true
     * Error : 获取用户基础信息成功
     * Data : {"userID":"00000000-0000-0000-0000-000000000000","unitType":"2","nickName":"示例用户","weChat":"example_user","email":"user@example.com","phoneNum":"00000000000","tel":"","sex":0,"photoURL":"http://images.example/avatar.jpg","personType":"1"}
     */

    public String userID;
    public String unitType;
    public String nickName;
    public String weChat;
    public String email;
    public String phoneNum;
    public String tel;
    /**
     * An int, 0 in the sample; unitType and personType, also numeric codes in the sample, are kept
     * as Strings.
     */
    public int sex;
    public String photoURL;
    public String personType;
    public String userLabels;//"自定义标签"

    public String updateTime;//登录时间 ,根据此判断是否需要更新数据
    public String token;
}
