/*
 * Plain data holder for one row of the VERSION table: an id, a name and an integer version, filled
 * in by VersionDao.
 */
package com.selviza.ejd.knowledge.dao;

/**
 * Entity mapped to table VERSION.
 */
public class Version {

    /**
     * Boxed types let each field be null, matching nullable columns; a null id means the row has
     * no key yet.
     */
    private Long id;
    private String name;
    private Integer version;

    public Version() {
    }

    public Version(Long id) {
        this.id = id;
    }

    public Version(Long id, String name, Integer version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
