/*
 * Returns random UUIDs as 36-character hyphenated strings.
 */
package com.elvevan.utils;

import java.util.UUID;

public class UUIDutils {
    /**
     *获取一个UUID字符串
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
