/*
 * Reply wrapper whose Data field holds a UserInfo object, not text.
 */
package com.elvevan.domain;

public class LogineEntity {
    public String Result;
    public String Error;
    public UserInfo Data;
}
