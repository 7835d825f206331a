/*
 * Holds one entry of a custom-label reply as six private strings: picture URLs, content, snippet
 * ID and name, and type ID and name, read and written through getters and setters. Unlike
 * AProblemLabel, it has no label type, update date or rich-text URL, and it is not Serializable.
 */
package com.elvevan.domain;

/**
 * 自定义标签的Data
 */
public class PersonageAProblemLabel {

    /* 图片URL 多个 */
    private String pictureURLs;
    /* 知识库的详细内容 */
    private String snippetContent;
    /* 问题库ID */
    private String snippetID;
    /* 问题库的名称 */
    private String snippetName;
    /* 类别ID */
    private String typeID;
    /* TypeName */
    private String typeName;

    /**
     * Needs all six strings, since there is no no-argument constructor; values are stored as
     * given, with no null or format checks.
     */
    public PersonageAProblemLabel(String pictureURLs, String snippetContent, String snippetID, String snippetName, String typeID, String typeName) {
        this.pictureURLs = pictureURLs;
        this.snippetContent = snippetContent;
        this.snippetID = snippetID;
        this.snippetName = snippetName;
        this.typeID = typeID;
        this.typeName = typeName;
    }

    /**
     * Returns the single picture string as stored; this class never splits it into separate URLs.
     */
    public String getPictureURLs() {
        return pictureURLs;
    }

    public void setPictureURLs(String pictureURLs) {
        this.pictureURLs = pictureURLs;
    }

    public String getSnippetContent() {
        return snippetContent;
    }

    public void setSnippetContent(String snippetContent) {
        this.snippetContent = snippetContent;
    }

    public String getSnippetID() {
        return snippetID;
    }

    public void setSnippetID(String snippetID) {
        this.snippetID = snippetID;
    }

    public String getSnippetName() {
        return snippetName;
    }

    public void setSnippetName(String snippetName) {
        this.snippetName = snippetName;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }



}
