/*
 * Holds shared string constants such as the sync-finished broadcast action.
 */
package com.elvevan.utils;

public class Constants {

    /** UploadService 一轮同步结束后发出的广播 */
    public static final String ACTION_SEND_ADD_FRIEND_INFO = "com.elvevan.supervision.ACTION_SEND_ADD_FRIEND_INFO";
}
