/*
 * Maps the summary reply: a boolean Result, an Error message, and a list of per-project entries
 * with ID, name and totalSize.
 */
package com.elvevan.domain;

import java.util.List;

public class ProblemSummary {


    /**
     * Result : true
     * Error : 获取概要信息成功
     * Data : [{"projectID":"4bcbfbfe-5d6c-4364-aba9-1d61a395e10c","projectName":"示例项目","totalSize":4}]
     */
    public boolean Result;
    public String Error;
    public List<DataEntity> Data;

    public static class DataEntity {
        /**
         * projectID : 4bcbfbfe-5d6c-4364-aba9-1d61a395e10c
         * projectName : 示例项目
         * totalSize : 4
         */
        public String projectID;
        public String projectName;
        /**
         * A String even though the sample shows a number, so parse it before counting or summing.
         */
        public String totalSize;
    }
}
