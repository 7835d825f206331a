package com.elvevan.domain;

import java.io.Serializable;

/**
 * 本地或者网络项目
 */
public class Project implements Serializable {


    /*"address":" ",
    "city":"",
    "constructionCode":" ",
    "county":"",
    "groundArea":" ",
    "inspectionCount":219,
    "isDel":0,
    "jlContractCode":" ",
    "jsLegalName":" ",
    "jsManager":" ",
    "jsManagerTel":" ",
    "jsdw":" ",
    "lastInspectionDate":"2015-07-25 23:00:00",
    "latitude":0.0000,
    "longitude":0.0000,
    "ownerID":"09ae1950-3ab8-4545-9829-8a0e67620cb3",
    "pictureURL":" ",
    "planningCode":"0000",
    "projectID":" 5ae52462-1a4c-4dc4-b23e-37f7d2e6e642",
    "projectItemCount":2,
    "projectName":"示例项目",
    "projectType":"1",
    "projectUpdateDate":"2015-07-25 23:00:00",
    "province":"",
    "sgContractCode":" ",
    "sgStatus":"9",
    "subProjectCount":1,
    "zipCode":"000000"*/
    public String ProjectAddress;
    /**
     * _id is an int that is separate from the string projectID.
     */
    public int _id;
    /**
     * newProject is 0 or 1 and defaults to 0.
     */
    public int newProject;//0 未设置网络请求过的项目，1 设置过网络请求的项目
    public int inspectionCount;//检查次数
    /**
     * isDel is an int. The sample value 0 marks a project that is not deleted.
     */
    public int isDel;//是否删除
    public int projectItemCount;
    public String projectID;
    public String projectName;
    public String pictureURL;
    public String constructionCode;//备案编号
    public String address;//地址
    public String city;//城市
    public String county;//区县
    public String groundArea;
    public String jsLegalName;//建设单位法人
    public String sgContractCode;//合同编号
    public String jsManager;//建设单位负责人
    public String jsManagerTel;//建设单位负责人电话
    public String jsdw;//建设单位，业主
    public String jlContractCode;//监理合同编号
    public int subProjectCount;//项目子数
    public String lastInspectionDate;//上次检查时间
    /**
     * latitude and longitude are boxed Float and stay null until set. Unboxing null throws.
     */
    public Float latitude;
    public Float longitude;
    public String ownerID;
    public String planningCode;//规划许可证编号
    public String projectType;//项目类型
    public String projectUpdateDate;
    public String province;
    public String sgStatus;//施工阶段
    public String zipCode;

}
