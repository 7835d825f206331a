/*
 * Holds one knowledge-base entry attached to a problem label: its picture URLs, text content,
 * snippet ID and name, category ID and name, an int label type, an optional rich-text URL and an
 * update date. Every field is public and also has a getter and setter, so callers can use either
 * way and neither one checks or converts the value. The class is Serializable with a fixed version
 * ID, and its only constructor needs all nine values.
 */
package com.elvevan.domain;

import java.io.Serializable;

/**
 * 问题知识库
 */
public class AProblemLabel implements Serializable {
    /**
     * Kept at 1 so that serialized copies written earlier still read back, as long as the field
     * set stays compatible.
     */
    public static final long serialVersionUID = 1L;
    /* 图片URL */
    public String pictureURLs;
    /* 知识库的详细内容 */
    public String snippetContent;
    /* 问题库ID */
    public String snippetID;
    /* 问题库的名称 */
    public String snippetName;
    /* 类别ID */
    public String typeID;
    /* TypeName */
    public String typeName;
    /* 标签类型 */
    public int labelType;

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }
    /**
     * Stored as text exactly as received; nothing here parses or checks its date format.
     */
    public String snippetUpdateDate;

    public String getSnippetUpdateDate() {
        return snippetUpdateDate;
    }

    public void setSnippetUpdateDate(String snippetUpdateDate) {
        this.snippetUpdateDate = snippetUpdateDate;
    }

    /**
     * The getter and setter come before the field they use, which Java allows; they read and write
     * the same public field.
     */
    public String getSnippetContentURL() {
        return snippetContentURL;
    }

    public void setSnippetContentURL(String snippetContentURL) {
        this.snippetContentURL = snippetContentURL;
    }

    /*
    富文本地址，可能为空
    */
    public String snippetContentURL;

    /**
     * Arguments go in this order: six Strings, then the int labelType, then the rich-text URL and
     * the update date. Because so many String arguments sit next to each other, swapping two of
     * them still compiles, so keep this order when calling it.
     */
    public AProblemLabel(String pictureURLs, String snippetContent, String snippetID, String snippetName, String typeID, String typeName, int labelType, String snippetContentURL, String snippetUpdateDate) {
        this.pictureURLs = pictureURLs;
        this.snippetContent = snippetContent;
        this.snippetID = snippetID;
        this.snippetName = snippetName;
        this.typeID = typeID;
        this.typeName = typeName;
        this.labelType = labelType;
        this.snippetContentURL = snippetContentURL;
        this.snippetUpdateDate = snippetUpdateDate;
    }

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
