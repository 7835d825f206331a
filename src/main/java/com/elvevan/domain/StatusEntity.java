package com.elvevan.domain;

import java.util.ArrayList;

/**
 * project/query 返回的消息体 {"Result":"true", "Error":"", "Data":[项目]}
 */
public class StatusEntity {

    /**
     * Result arrives as the string "true" or "false".
     */
    public String Result;

    public String Error;

    public ArrayList<Project> Data;
}
