/*
 * Wraps one greenDAO session over the db_ejd SQLite database and implements the knowledge contract
 * on it. The constructor opens the writable database once, and every later read and write goes
 * through DAOs taken from that session. Each set method empties its table and then inserts the
 * given list in one transaction. The two search methods build a LIKE condition per keyword and per
 * column, then OR several AND-combinations together, so a row matches when every keyword is found
 * in at least one of the searched columns.
 */
package com.selviza.ejd.knowledge.daoutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.dao.DaoMaster;
import com.selviza.ejd.knowledge.dao.DaoSession;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.dao.NewKnowledgeDao;
import com.selviza.ejd.knowledge.dao.Version;
import com.selviza.ejd.knowledge.dao.VersionDao;
import com.selviza.ejd.knowledge.dao.lianxiangci;
import com.selviza.ejd.knowledge.dao.lianxiangciDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class DaoUtils implements DaoKnowledge {
    private Context ctx;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DaoUtils dbDataUtils;
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DaoUtils(Context context) {
        this.ctx = context;
        // 初始化helper，此处已经调用过mHelper.onCreate方法,创建表
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx, DB_NAME, null);
        // Opens or creates the database file synchronously, so the first getInstance call does
        // disk I/O on the calling thread.
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * The context of the first caller is kept for the life of the process; contexts passed on
     * later calls are ignored.
     */
    public static DaoUtils getInstance(Context context) {
        if (dbDataUtils == null) {
            synchronized (DaoUtils.class) {
                if (dbDataUtils == null) {
                    dbDataUtils = new DaoUtils(context);
                }
            }
        }
        return dbDataUtils;
    }

    @Override
    public void setVersion(List<Version> versions) {
        // Replaces the whole table: the delete runs on its own, and only the insert of the new
        // list is wrapped in a transaction.
        getVersionDao().deleteAll();
        getVersionDao().insertInTx(versions);
    }

    @Override
    public int getVersion(String name) {

        WhereCondition whereCondition = VersionDao.Properties.Name.eq(name);
        // Stays 0 when no row carries the given name, for example before any import has recorded a
        // version.
        int version = 0;

        List<Version> versions = getVersionDao().queryBuilder().
                where(whereCondition).list();

        if (versions != null && !versions.isEmpty()) {
            Logger.d("-版本->" + versions.get(0).getVersion());
            // Only the first matching row is read if several share the name.
            version = versions.get(0).getVersion();
        }
        return version;
    }

    @Override
    public List<lianxiangci> getLianxiangcis(String... keywords) {
        // Returned as is, and empty, when no keywords are passed.
        List<lianxiangci> mValues = new ArrayList<>();
        //创建查询的过滤器
        if (keywords.length == 0) {
        } else {
            WhereCondition[] availableCondition = new WhereCondition[keywords.length];
            WhereCondition[] availableCondition1 = new WhereCondition[keywords.length];
            WhereCondition[] availableCondition2 = new WhereCondition[keywords.length];
            WhereCondition[] availableCondition3 = new WhereCondition[keywords.length];

            for (int i = 0; i < keywords.length; i++) {
                // A keyword that is exactly "%" uses the escaped pattern "%/%%", which matches any
                // text containing a literal percent sign. Other keywords are placed into the
                // pattern unchanged, so "ab" becomes "%ab%".
                availableCondition[i] = TextUtils.equals(keywords[i], "%")
                        ? likeEscaped(lianxiangciDao.Properties.KeyWords, "%/%%")
                        : lianxiangciDao.Properties.KeyWords.like("%" + keywords[i] + "%");
                availableCondition1[i] = TextUtils.equals(keywords[i], "%")
                        ? likeEscaped(lianxiangciDao.Properties.KeywordsFirstletter, "%/%%")
                        : lianxiangciDao.Properties.KeywordsFirstletter.like("%" + keywords[i] + "%");
                availableCondition2[i] = TextUtils.equals(keywords[i], "%")
                        ? likeEscaped(lianxiangciDao.Properties.KeywordsPingyin, "%/%%")
                        : lianxiangciDao.Properties.KeywordsPingyin.like("%" + keywords[i] + "%");

                // Per keyword: a hit in the word, first-letter or pinyin column.
                availableCondition3[i] = getLianxiangciDao()
                        .queryBuilder().
                                or(availableCondition[i], availableCondition1[i], availableCondition2[i]);
            }

            // and() takes two fixed conditions plus varargs, so element 0 is passed as both fixed
            // ones and again inside the array. Repeating a condition in an AND leaves the result
            // unchanged and keeps a single keyword working: one keyword gives "A AND A AND A".
            WhereCondition whereCondition = getLianxiangciDao()
                    .queryBuilder()
                    .and(availableCondition[0], availableCondition[0],
                            availableCondition);

            WhereCondition whereCondition1 = getLianxiangciDao()
                    .queryBuilder()
                    .and(availableCondition1[0], availableCondition1[0], availableCondition1);

            WhereCondition whereCondition2 = getLianxiangciDao()
                    .queryBuilder()
                    .and(availableCondition2[0], availableCondition2[0], availableCondition2);

            WhereCondition whereCondition3 = getLianxiangciDao()
                    .queryBuilder()
                    .and(availableCondition3[0], availableCondition3[0], availableCondition3);
            // whereCondition3 already accepts every row the other three accept. Results are sorted
            // by keyword and capped at 10 rows.
            mValues.addAll(getLianxiangciDao()
                    .queryBuilder().whereOr(whereCondition, whereCondition1, whereCondition2, whereCondition3).orderAsc(lianxiangciDao.Properties.KeyWords).limit(10).list());

        }

        return mValues;
    }

    @Override
    public void setLianxiangci(List<lianxiangci> lianxiangcis) {
        getLianxiangciDao().deleteAll();
        getLianxiangciDao().insertInTx(lianxiangcis);
    }

    @Override
    public List<NewKnowledge> getNewKnowledge(String... keywords) {
        List<NewKnowledge> mValues = new ArrayList<>();
        if (keywords.length == 0) {
        } else {
            WhereCondition whereCondition;
            WhereCondition[] availableCondition0 = new WhereCondition[keywords.length];

            WhereCondition[] availableCondition4 = new WhereCondition[keywords.length];
            WhereCondition[] availableCondition5 = new WhereCondition[keywords.length];
            NewKnowledgeDao.Properties.ContentText
                    .like("%/%%");
            for (int i = 0; i < keywords.length; i++) {

                // Escapes literal percent signs for the '/' escape clause: "5%" becomes "5/%", and
                // the pattern "%5/%%" matches text containing "5%".
                String WhereSql = keywords[i].replaceAll("%", "/%");
                Logger.d("-sss-" + WhereSql);
                availableCondition0[i] = likeEscaped(NewKnowledgeDao.Properties.Keywords, "%" + WhereSql + "%");
                // the keyword is bound as a parameter, '/' escapes literal '%'
                availableCondition4[i] = likeEscaped(NewKnowledgeDao.Properties.ContentText, "%" + WhereSql + "%");
                // Per keyword: a hit in either the keyword column or the plain-text content.
                availableCondition5[i] = (getNewKnowledgeDao()
                        .queryBuilder().or(availableCondition0[i], availableCondition4[i]));
            }

            whereCondition = getNewKnowledgeDao()
                    .queryBuilder()
                    .and(availableCondition0[0], availableCondition0[0],
                            availableCondition0);
            WhereCondition whereCondition4 = getNewKnowledgeDao()
                    .queryBuilder()
                    .and(availableCondition4[0], availableCondition4[0],
                            availableCondition4);
            WhereCondition whereCondition5 = getNewKnowledgeDao()
                    .queryBuilder()
                    .and(availableCondition5[0], availableCondition5[0],
                            availableCondition5);

            // The QueryBuilder ANDs this filter with the whereOr below, so only rows whose
            // IsSearch is the string "1" are returned.
            WhereCondition IsSearch = NewKnowledgeDao.Properties.IsSearch.eq("1");

            // Compulsory entries come first, then entries are ordered by standard number, parent
            // chapter and chapter. Unlike the suggestion search, no row limit applies.
            mValues.addAll(getNewKnowledgeDao()
                    .queryBuilder().where(IsSearch)
                    .whereOr(whereCondition, whereCondition4, whereCondition5)
                    .orderDesc(NewKnowledgeDao.Properties.IsCompulsory)
                    .orderAsc(NewKnowledgeDao.Properties.StandarNumber)
                    .orderAsc(NewKnowledgeDao.Properties.ParentChapterNo)
                    .orderAsc(NewKnowledgeDao.Properties.ChapterNo)
                    .list());
        }
        return mValues;
    }

    @Override
    public void setNewKnowledge(List<NewKnowledge> newKnowledges) {
        // Same replace-all pattern as setVersion.
        getNewKnowledgeDao().deleteAll();
        getNewKnowledgeDao().insertInTx(newKnowledges);
    }

    public lianxiangciDao getLianxiangciDao() {
        return daoSession.getLianxiangciDao();
    }

    public VersionDao getVersionDao() {
        return daoSession.getVersionDao();
    }

    public NewKnowledgeDao getNewKnowledgeDao() {
        return daoSession.getNewKnowledgeDao();
    }

    /** LIKE on the column with the pattern bound as a parameter, '/' escaping a literal '%'. */
    private static WhereCondition likeEscaped(Property property, String pattern) {
        // Builds a raw SQL fragment from the column name with the pattern bound as a parameter, so
        // only the keyword text is bound and the escape clause stays fixed.
        return new WhereCondition.StringCondition(property.columnName.concat(" like ? escape '/'"), pattern);
    }
}
