/*
 * Wraps the label-list reply, with Data as a list of UserLabelBean. In the sample, each entry
 * carries user and label IDs, an update date, a name, a labelType and an isDel flag.
 */
package com.elvevan.domain;

import java.util.List;

public class UserInfoLabel {
    public String Result;
    /*获取编辑的标签列表成功*/
    public String Error;
    public List<UserLabelBean> Data;

/*    {"Result":"true",
            "Error":"获取列表成功",
            "Data":[{"userID":"09ae1950-3ab8-4545-9829-8a0e67620cb3","labelID":"d1221844-7cd9-4f81-8af9-785e1438638a","labelUpdateDate":"2017-05-22 20:27:00","labelName":"第三次给在高层之间群体起底","labelType":0,"isDel":0},{"userID":"09ae1950-3ab8-4545-9829-8a0e67620cb3","labelID":"24f3c489-cc6d-4f69-8619-0b05f04ad645","labelUpdateDate":"2017-05-22 00:00:00","labelName":"哈库纳玛塔塔","labelType":0,"isDel":0}]}*/
}
