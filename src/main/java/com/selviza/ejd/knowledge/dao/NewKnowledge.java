/*
 * Holds one knowledge record: a chapter of a standard with its HTML and plain-text content,
 * keywords and several text flags. As a Parcelable, it can travel between Android components.
 * writeToParcel writes the id and then fifteen strings in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Every field except the
 * id is a String, so page numbers, dates and flags are stored and passed as text, with no parsing.
 */
package com.selviza.ejd.knowledge.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class NewKnowledge implements Parcelable {

    /**
     * A boxed Long, so the id can be null, for example after the no-argument constructor or when
     * the full constructor is given null.
     */
    private Long id;
    private String standardName;
    private String chapterNo;
    private String chapterName;
    private String parentChapterNo;
    private String contentHtml;
    private String contentText;
    private String keywords;
    private String pdfPageNo;
    private String updateDate;
    private String isCompulsory;
    private String description;
    private String standarNumber;
    private String keywordsLetter;
    private String keywordsPingyin;
    private String IsSearch;

    /**
     * The no-argument constructor leaves every field null.
     */
    public NewKnowledge() {
    }

    public NewKnowledge(Long id) {
        this.id = id;
    }

    /**
     * Sets all sixteen fields in declaration order and assigns each argument as given, with no
     * null checks or trimming.
     */
    public NewKnowledge(Long id, String standardName, String chapterNo, String chapterName, String parentChapterNo, String contentHtml, String contentText, String keywords, String pdfPageNo, String updateDate, String isCompulsory, String description, String standarNumber, String keywordsLetter, String keywordsPingyin, String IsSearch) {
        this.id = id;
        this.standardName = standardName;
        this.chapterNo = chapterNo;
        this.chapterName = chapterName;
        this.parentChapterNo = parentChapterNo;
        this.contentHtml = contentHtml;
        this.contentText = contentText;
        this.keywords = keywords;
        this.pdfPageNo = pdfPageNo;
        this.updateDate = updateDate;
        this.isCompulsory = isCompulsory;
        this.description = description;
        this.standarNumber = standarNumber;
        this.keywordsLetter = keywordsLetter;
        this.keywordsPingyin = keywordsPingyin;
        this.IsSearch = IsSearch;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setters assign directly with no validation, so any field can be set back to null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getParentChapterNo() {
        return parentChapterNo;
    }

    public void setParentChapterNo(String parentChapterNo) {
        this.parentChapterNo = parentChapterNo;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPdfPageNo() {
        return pdfPageNo;
    }

    public void setPdfPageNo(String pdfPageNo) {
        this.pdfPageNo = pdfPageNo;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getIsCompulsory() {
        return isCompulsory;
    }

    public void setIsCompulsory(String isCompulsory) {
        this.isCompulsory = isCompulsory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStandarNumber() {
        return standarNumber;
    }

    public void setStandarNumber(String standarNumber) {
        this.standarNumber = standarNumber;
    }

    public String getKeywordsLetter() {
        return keywordsLetter;
    }

    public void setKeywordsLetter(String keywordsLetter) {
        this.keywordsLetter = keywordsLetter;
    }

    public String getKeywordsPingyin() {
        return keywordsPingyin;
    }

    public void setKeywordsPingyin(String keywordsPingyin) {
        this.keywordsPingyin = keywordsPingyin;
    }

    public String getIsSearch() {
        return IsSearch;
    }

    public void setIsSearch(String IsSearch) {
        this.IsSearch = IsSearch;
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries no file descriptors, only a boxed Long and
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id uses writeValue because it records a type tag and so can carry null, which
        // writeLong could not.
        dest.writeValue(this.id);
        // The order of these writes is the wire format. Adding, removing or moving a field needs
        // the same change at the same position in the Parcel constructor, or every later field
        // reads the wrong value.
        dest.writeString(this.standardName);
        dest.writeString(this.chapterNo);
        dest.writeString(this.chapterName);
        dest.writeString(this.parentChapterNo);
        dest.writeString(this.contentHtml);
        dest.writeString(this.contentText);
        dest.writeString(this.keywords);
        dest.writeString(this.pdfPageNo);
        dest.writeString(this.updateDate);
        dest.writeString(this.isCompulsory);
        dest.writeString(this.description);
        dest.writeString(this.standarNumber);
        dest.writeString(this.keywordsLetter);
        dest.writeString(this.keywordsPingyin);
        dest.writeString(this.IsSearch);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparcelling, and createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<NewKnowledge> CREATOR = new Creator<NewKnowledge>() {
        public NewKnowledge createFromParcel(Parcel source) {
            return new NewKnowledge(source);
        }

        // Returns an array of nulls of the requested size, for the framework to fill.
        public NewKnowledge[] newArray(int size) {
            return new NewKnowledge[size];
        }
    };

    protected NewKnowledge(Parcel in) {
        // Reads the id back as a nullable Long using Long's class loader, mirroring the writeValue
        // call.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        // Each readString must line up with its matching writeString, and a null string that was
        // written is read back as null.
        this.standardName = in.readString();
        this.chapterNo = in.readString();
        this.chapterName = in.readString();
        this.parentChapterNo = in.readString();
        this.contentHtml = in.readString();
        this.contentText = in.readString();
        this.keywords = in.readString();
        this.pdfPageNo = in.readString();
        this.updateDate = in.readString();
        this.isCompulsory = in.readString();
        this.description = in.readString();
        this.standarNumber = in.readString();
        this.keywordsLetter = in.readString();
        this.keywordsPingyin = in.readString();
        this.IsSearch = in.readString();
    }
}
