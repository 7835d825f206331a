/*
 * Wraps the user-info reply: Result and Error as strings and Data as one UserInfo, the same shape
 * as LogineEntity.
 */
package com.elvevan.domain;

public class UserInfoBean {

    /**
     * Result : true
     * Error : 获取用户基础信息成功
     * Data : {"userID":"00000000-0000-0000-0000-000000000000","unitType":"2","nickName":"示例用户","weChat":"example_user","email":"user@example.com","phoneNum":"00000000000","tel":"","sex":0,"photoURL":"http://images.example/avatar.jpg","personType":"1"}
     */

    public String Result;
    public String Error;
    public UserInfo Data;


}
