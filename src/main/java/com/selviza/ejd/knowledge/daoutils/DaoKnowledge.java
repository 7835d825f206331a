/*
 * Declares the knowledge database contract: the database and table names, the schema version
 * recorded after an import, and paired bulk-replace and keyword-search operations for suggestion
 * words, knowledge entries and version rows.
 */
package com.selviza.ejd.knowledge.daoutils;

import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.dao.Version;
import com.selviza.ejd.knowledge.dao.lianxiangci;

import java.util.List;

public interface DaoKnowledge {
    String DB_NAME = "db_ejd";
    String NAME_KNOWLEDGE = "knowledge";
    int VERSION_KNOWLEDGE = 9;

    List<lianxiangci> getLianxiangcis(String... keywords);

    int getVersion(String name);

    List<NewKnowledge> getNewKnowledge(String... keywords);

    void setLianxiangci(List<lianxiangci> lianxiangcis);

    void setVersion(List<Version> mValues);

    void setNewKnowledge(List<NewKnowledge> newKnowledges);
}
