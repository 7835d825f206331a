/*
 * Pairs a description's messageID with its messageDate, both as plain strings.
 */
package com.elvevan.domain;

/*
* 获取问题描述时间使用到   从服务器获取到的问题描述的创建时间（getProblemServiceTime）
* */
public class ProblemMessagepSimple {

    /**
     * messageID : ac75dc98-ffee-461d-839d-4c2f76f53afb
     * messageDate : 2016-02-25
     */
    public String messageID;
    public String messageDate;

}
