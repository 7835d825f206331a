/*
 * Links a file's update time to its remote path, which has no extension, and to its full local
 * path with extension.
 */
package com.elvevan.domain;

/**
 * 短id（不需要带后缀）描述一个文件（图片，富文本）
 *
 */
public class ShortPathFileChangeSet {

    /**
     * Arguments go updateTime, then remote path, then local path; all three are Strings, so a
     * swapped order still compiles.
     */
    public ShortPathFileChangeSet(String updateTime, String ossFilePath, String localFilePath) {
        this.updateTime = updateTime;
        this.ossFilePath = ossFilePath;
        this.localFilePath = localFilePath;
    }

    public ShortPathFileChangeSet() {
    }

    /*
    更新时间
    */
    public String updateTime;
    /*
    文件不带后缀（ossFilePath12.jpg）,具体后缀需要在oss服务器查看。
    */
    public String ossFilePath;
    /*
    带后缀名，完整的路径
    */
    public String localFilePath;

}
