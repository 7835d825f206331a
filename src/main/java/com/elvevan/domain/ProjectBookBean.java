/*
 * Maps the reply that lists projects open for joining, and formats each project's distance for
 * display. Each ProjectBook carries IDs, name, address, coordinates as strings, a picture URL, an
 * isConcern int, and a distance string. getDistanceDisplay turns that string into metres or
 * kilometres, or returns an empty string when it cannot.
 */
package com.elvevan.domain;

import android.text.TextUtils;

import com.elvevan.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProjectBookBean {

    /**
     * Result : true
     * Error : 获取可加入的项目成功
     * Data : 可加入的项目列表
     */

    public String Result;
    public String Error;
    public ArrayList<ProjectBook> Data;

    /**
     * An inner, non-static class, so each instance holds a reference to a ProjectBookBean and
     * cannot be created without one.
     */
    public class ProjectBook {
        /**
         * projectID : 068a9d35-848c-48f3-727a-e01e9c81563b
         * ownerID : 873959a6-a08c-4a8c-b7ca-299883cf38c5
         * projectName : 示例项目
         * address : 示例地址
         * jsdw : jianshedanwei
         * latitude : 0.0
         * longitude : 0.0
         * pictureURL : https://images.example/2187b495-c556-4ff9-b2cf-8b73b6536614
         * isConcern : 1
         */

        public String projectID;
        public String ownerID;
        public String projectName;
        public String address;
        public String jsdw;
        public String latitude;
        public String longitude;
        public String pictureURL;
        public int isConcern;
        /**
         * Starts as "0", which getDistanceDisplay shows as an empty string until a real value is
         * set.
         */
        public String distance = "0";

        private String tag = "ProjectBookBean";

        /**
         * Reads distance as a whole number of metres. Null, empty, "0" or non-integer text such as
         * "12.5" all give "". Values below 1000 give, for example, "850m", and 1000 or more give
         * one decimal in km, so "1234" becomes "1.2km".
         */
        public String getDistanceDisplay() {
            String distanceFormat = "";
            try {
                if (distance != null && !TextUtils.isEmpty(distance)) {
                    Integer distanceF = Integer.valueOf(distance);

                    if (distanceF == 0) {
                        return distanceFormat;
                    }
                    if (distanceF < 1000) {
                        distanceFormat = distanceF + "m";
                    } else {
                        // DecimalFormat uses the default locale's symbols, so on some devices the
                        // decimal mark is a comma.
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        distanceFormat = decimalFormat.format(distanceF / 1000.0) + "km";
                    }
                }
            } catch (Throwable e) {
                // Any parse failure is only logged at info level, and the method then returns the
                // empty string.
                LogUtil.i(tag, e.getMessage());
            }
            return distanceFormat;
        }
    }

}
