/*
 * Holds one label's ID, update date and name, all as plain strings.
 */
package com.elvevan.domain;

public class UserInfoLabelContext {

    /**
     * labelID : ffcb4383-68cd-4d28-b60f-7dd9f8860458
     * labelUpdateDate : 2017-07-27 15:05:09
     * labelName : 无花果
     */
    public String labelID;
    public String labelUpdateDate;
    public String labelName;
}
