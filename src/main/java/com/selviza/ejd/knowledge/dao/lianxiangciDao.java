/*
 * Maps lianxiangci entities to the four-column LIANXIANGCI table for greenDAO's AbstractDao. The
 * columns are an integer key followed by KEY_WORDS, KEYWORDS_FIRSTLETTER and KEYWORDS_PINGYIN, all
 * text. The Properties ordinals, the column order in createTable, the bindValues positions
 * (ordinal + 1) and the offsets in both readEntity methods share that order. The base class relies
 * on it when inserting, updating and loading rows.
 */
package com.selviza.ejd.knowledge.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table LIANXIANGCI.
*/
public class lianxiangciDao extends AbstractDao<lianxiangci, Long> {

    public static final String TABLENAME = "LIANXIANGCI";

    /**
     * Properties of entity lianxiangci.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property 0 is the key: the Java name id maps to the column _id, which SQLite treats as
         * the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWords = new Property(1, String.class, "keyWords", false, "KEY_WORDS");
        public final static Property KeywordsFirstletter = new Property(2, String.class, "keywordsFirstletter", false, "KEYWORDS_FIRSTLETTER");
        public final static Property KeywordsPingyin = new Property(3, String.class, "keywordsPingyin", false, "KEYWORDS_PINGYIN");
    };


    public lianxiangciDao(DaoConfig config) {
        super(config);
    }
    
    public lianxiangciDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated create into a no-op; without it, an existing table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LIANXIANGCI' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEY_WORDS' TEXT ," + // 1: keyWords
                "'KEYWORDS_FIRSTLETTER' TEXT ," + // 2: keywordsFirstletter
                "'KEYWORDS_PINGYIN' TEXT);"); // 3: keywordsPingyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIANXIANGCI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, lianxiangci entity) {
        // The statement is reused, so the previous entity's bindings are cleared; a null field is
        // then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite positions start at 1, so property n binds to n + 1; keywordsPingyin, property
            // 3, goes to position 4.
            stmt.bindLong(1, id);
        }
 
        String keyWords = entity.getKeyWords();
        if (keyWords != null) {
            stmt.bindString(2, keyWords);
        }
 
        String keywordsFirstletter = entity.getKeywordsFirstletter();
        if (keywordsFirstletter != null) {
            stmt.bindString(3, keywordsFirstletter);
        }
 
        String keywordsPingyin = entity.getKeywordsPingyin();
        if (keywordsPingyin != null) {
            stmt.bindString(4, keywordsPingyin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset + 0, the key; a NULL there returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public lianxiangci readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n; with offset 2, keywordsPingyin comes
        // from column 5.
        lianxiangci entity = new lianxiangci( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyWords
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // keywordsFirstletter
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // keywordsPingyin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, lianxiangci entity, int offset) {
        // Overwrites all four fields, so a NULL column clears the entity's old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyWords(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKeywordsFirstletter(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeywordsPingyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(lianxiangci entity, long rowId) {
        // rowId is the value SQLite assigned on insert; writing it back lets the entity be updated
        // or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(lianxiangci entity) {
        // A null entity gives a null key, with no exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class call updateKeyAfterInsert and set keys on inserted entities.
        return true;
    }
    
}
