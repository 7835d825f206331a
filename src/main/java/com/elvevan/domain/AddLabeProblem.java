/*
 * Pairs an int id with six strings that describe a problem snippet: picture URLs, content, snippet
 * ID, snippet name, type ID and type name. All fields are private and used only through getters
 * and setters. The class is Serializable with a fixed version ID, and its only constructor needs
 * all seven values.
 */
package com.elvevan.domain;

import java.io.Serializable;

/**
 * 数据来自于自定义标签列表
 */

public class AddLabeProblem implements Serializable {

    /**
     * Kept at 1 so that stored serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /* id */
    private int id;
    /* url */
    private String pictureURLs;
    /* content */
    private String snippetContent;
    /* id */
    private String snippetID;
    /* name */
    private String snippetName;
    /* typeID */
    private String typeID;
    /* typeName */
    private String typeName;

    /**
     * The int id comes first and is a separate field from the String snippetID; all values are
     * stored as given, with no checks.
     */
    public AddLabeProblem(int id, String pictureURLs, String snippetContent, String snippetID, String snippetName, String typeID, String typeName) {
        this.id = id;
        this.pictureURLs = pictureURLs;
        this.snippetContent = snippetContent;
        this.snippetID = snippetID;
        this.snippetName = snippetName;
        this.typeID = typeID;
        this.typeName = typeName;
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

    /**
     * Returns the int id, not snippetID; the two are distinct fields.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
