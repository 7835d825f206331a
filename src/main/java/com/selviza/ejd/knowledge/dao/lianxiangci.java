/*
 * Plain data holder for one keyword entry: a nullable Long id and three strings, keyWords,
 * keywordsFirstletter and keywordsPingyin. DaoSession registers it with its own DAO. Unlike
 * NewKnowledge, it is not Parcelable.
 */
package com.selviza.ejd.knowledge.dao;

public class lianxiangci {

    private Long id;
    private String keyWords;
    private String keywordsFirstletter;
    private String keywordsPingyin;

    public lianxiangci() {
    }

    public lianxiangci(Long id) {
        this.id = id;
    }

    /**
     * Assigns all four fields as given, while the other constructors leave the fields they don't
     * set null.
     */
    public lianxiangci(Long id, String keyWords, String keywordsFirstletter, String keywordsPingyin) {
        this.id = id;
        this.keyWords = keyWords;
        this.keywordsFirstletter = keywordsFirstletter;
        this.keywordsPingyin = keywordsPingyin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getKeywordsFirstletter() {
        return keywordsFirstletter;
    }

    public void setKeywordsFirstletter(String keywordsFirstletter) {
        this.keywordsFirstletter = keywordsFirstletter;
    }

    public String getKeywordsPingyin() {
        return keywordsPingyin;
    }

    public void setKeywordsPingyin(String keywordsPingyin) {
        this.keywordsPingyin = keywordsPingyin;
    }

}
