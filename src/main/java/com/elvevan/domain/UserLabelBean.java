package com.elvevan.domain;

/**
 * 用户信息标签实体类
 */
public class UserLabelBean {

    /**
     * userID : 09ae1950-3ab8-4545-9829-8a0e67620cb3
     * labelID : d1221844-7cd9-4f81-8af9-785e1438638a
     * labelUpdateDate : 2017-05-22 20:27:00
     * labelName : 第三次给在高层之间群体起底
     * labelType : 0
     * isDel : 0
     */

    public String userID;
    public String labelID;
    public String labelUpdateDate;
    public String labelName;
    public int labelType;
    /**
     * isDel is an int. The sample value 0 marks a label that is not deleted.
     */
    public int isDel;

}
