/*
 * Splits a comma-separated string into parts, and joins a list of strings back with commas.
 */
package com.elvevan.utils;

import java.util.ArrayList;

public class SplituUtils {
    /**
     * A null input gives null rather than an empty array. String.split keeps inner empty parts
     * ("a,,b" gives three) but drops trailing ones.
     */
    public static String[] SplituUtil(String Strings) {
        if (Strings != null) {
            return Strings.split(",");
        } else {
            return null;
        }
    }

    /**
     * 拼接String字符串
     */
    public static String addString(ArrayList<String> userLabel) {
        // An empty list returns ""; the first element is added without a leading comma.
        String tempString = "";
        for (int i = 0; i < userLabel.size(); i++) {
            String userLabelName = userLabel.get(i);
            if (i == 0) {
                tempString = userLabelName;
            } else {
                tempString = tempString + "," + userLabelName;
            }
        }
        return tempString;
    }
}
