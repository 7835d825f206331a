/*
 * Builds one data-access session over an SQLite database for three entity types: lianxiangci,
 * Version and NewKnowledge. For each type, the constructor copies that type's config from the
 * supplied map, gives the copy an identity scope of the requested type, creates the DAO on it and
 * registers it under its entity class. The getters hand out those DAOs, and clear() empties all
 * three identity scopes.
 */
package com.selviza.ejd.knowledge.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig lianxiangciDaoConfig;
    private final DaoConfig versionDaoConfig;
    private final DaoConfig newKnowledgeDaoConfig;

    private final lianxiangciDao lianxiangciDao;
    private final VersionDao versionDao;
    private final NewKnowledgeDao newKnowledgeDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so that the identity scope attaches to this session's copy, not to
        // the map's shared entry. If the map lacks any of the three DAO classes, get returns null
        // and clone throws.
        lianxiangciDaoConfig = daoConfigMap.get(lianxiangciDao.class).clone();
        lianxiangciDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        newKnowledgeDaoConfig = daoConfigMap.get(NewKnowledgeDao.class).clone();
        newKnowledgeDaoConfig.initIdentityScope(type);

        lianxiangciDao = new lianxiangciDao(lianxiangciDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);
        newKnowledgeDao = new NewKnowledgeDao(newKnowledgeDaoConfig, this);

        // Registering maps each entity class to its DAO, which lets the inherited generic session
        // methods find the right DAO from an entity's class.
        registerDao(lianxiangci.class, lianxiangciDao);
        registerDao(Version.class, versionDao);
        registerDao(NewKnowledge.class, newKnowledgeDao);
    }
    
    public void clear() {
        lianxiangciDaoConfig.getIdentityScope().clear();
        versionDaoConfig.getIdentityScope().clear();
        newKnowledgeDaoConfig.getIdentityScope().clear();
    }

    public lianxiangciDao getLianxiangciDao() {
        return lianxiangciDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

    public NewKnowledgeDao getNewKnowledgeDao() {
        return newKnowledgeDao;
    }

}
