/*
 * Maps NewKnowledge entities to the NEW_KNOWLEDGE table for greenDAO's AbstractDao. The sixteen
 * Properties, the columns in createTable, the bind positions in bindValues and the cursor offsets
 * in both readEntity methods all follow one order, id first and IsSearch last. The base class
 * relies on that order when it inserts, updates and loads rows. Apart from the long key, every
 * column is TEXT mapped to a String, and SQL NULL and Java null pass through unchanged.
 */
package com.selviza.ejd.knowledge.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table NEW_KNOWLEDGE.
*/
public class NewKnowledgeDao extends AbstractDao<NewKnowledge, Long> {

    /**
     * Table name used by the base class and by queries; it matches the name in the SQL below.
     */
    public static final String TABLENAME = "NEW_KNOWLEDGE";

    /**
     * Properties of entity NewKnowledge.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position, which is also its cursor offset; true marks
         * the primary key, and the Java name id maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The text properties take ordinals 1 to 15 in this order, and readEntity reads fixed
         * offsets in the same order, so an ordinal cannot change unless the table and readers
         * change with it.
         */
        public final static Property StandardName = new Property(1, String.class, "standardName", false, "STANDARD_NAME");
        public final static Property ChapterNo = new Property(2, String.class, "chapterNo", false, "CHAPTER_NO");
        public final static Property ChapterName = new Property(3, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ParentChapterNo = new Property(4, String.class, "parentChapterNo", false, "PARENT_CHAPTER_NO");
        public final static Property ContentHtml = new Property(5, String.class, "contentHtml", false, "CONTENT_HTML");
        public final static Property ContentText = new Property(6, String.class, "contentText", false, "CONTENT_TEXT");
        public final static Property Keywords = new Property(7, String.class, "keywords", false, "KEYWORDS");
        /**
         * Page numbers and dates are stored as text, so comparisons on them in queries are string
         * comparisons; for example, '10' sorts before '9'.
         */
        public final static Property PdfPageNo = new Property(8, String.class, "pdfPageNo", false, "PDF_PAGE_NO");
        public final static Property UpdateDate = new Property(9, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property IsCompulsory = new Property(10, String.class, "isCompulsory", false, "IS_COMPULSORY");
        public final static Property Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        public final static Property StandarNumber = new Property(12, String.class, "standarNumber", false, "STANDAR_NUMBER");
        public final static Property KeywordsLetter = new Property(13, String.class, "keywordsLetter", false, "KEYWORDS_LETTER");
        public final static Property KeywordsPingyin = new Property(14, String.class, "keywordsPingyin", false, "KEYWORDS_PINGYIN");
        public final static Property IsSearch = new Property(15, String.class, "IsSearch", false, "IS_SEARCH");
    };


    public NewKnowledgeDao(DaoConfig config) {
        super(config);
    }
    
    public NewKnowledgeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so a row inserted with a null id gets
        // the next free number, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'NEW_KNOWLEDGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'STANDARD_NAME' TEXT ," + // 1: standardName
                "'CHAPTER_NO' TEXT ," + // 2: chapterNo
                "'CHAPTER_NAME' TEXT ," + // 3: chapterName
                "'PARENT_CHAPTER_NO' TEXT ," + // 4: parentChapterNo
                "'CONTENT_HTML' TEXT ," + // 5: contentHtml
                "'CONTENT_TEXT' TEXT ," + // 6: contentText
                "'KEYWORDS' TEXT ," + // 7: keywords
                "'PDF_PAGE_NO' TEXT ," + // 8: pdfPageNo
                "'UPDATE_DATE' TEXT ," + // 9: updateDate
                "'IS_COMPULSORY' TEXT ," + // 10: isCompulsory
                "'DESCRIPTION' TEXT ," + // 11: description
                "'STANDAR_NUMBER' TEXT ," + // 12: standarNumber
                "'KEYWORDS_LETTER' TEXT ," + // 13: keywordsLetter
                "'KEYWORDS_PINGYIN' TEXT ," + // 14: keywordsPingyin
                "'IS_SEARCH' TEXT);"); // 15: IsSearch
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEW_KNOWLEDGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewKnowledge entity) {
        // The statement is reused across entities, so old values are cleared first; a null field
        // is then left unbound and is written as NULL.
        stmt.clearBindings();
 
        // A boxed Long, so an unsaved entity can carry null and let SQLite pick the id.
        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, one above the property ordinal, so id goes to 1 and
            // IsSearch to 16.
            stmt.bindLong(1, id);
        }
 
        String standardName = entity.getStandardName();
        if (standardName != null) {
            // Strings are bound as text, which matches the TEXT type of every column from
            // STANDARD_NAME onward.
            stmt.bindString(2, standardName);
        }
 
        String chapterNo = entity.getChapterNo();
        if (chapterNo != null) {
            stmt.bindString(3, chapterNo);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(4, chapterName);
        }
 
        String parentChapterNo = entity.getParentChapterNo();
        if (parentChapterNo != null) {
            stmt.bindString(5, parentChapterNo);
        }
 
        String contentHtml = entity.getContentHtml();
        if (contentHtml != null) {
            stmt.bindString(6, contentHtml);
        }
 
        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(7, contentText);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(8, keywords);
        }
 
        String pdfPageNo = entity.getPdfPageNo();
        if (pdfPageNo != null) {
            stmt.bindString(9, pdfPageNo);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(10, updateDate);
        }
 
        String isCompulsory = entity.getIsCompulsory();
        if (isCompulsory != null) {
            stmt.bindString(11, isCompulsory);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
 
        String standarNumber = entity.getStandarNumber();
        if (standarNumber != null) {
            stmt.bindString(13, standarNumber);
        }
 
        String keywordsLetter = entity.getKeywordsLetter();
        if (keywordsLetter != null) {
            stmt.bindString(14, keywordsLetter);
        }
 
        String keywordsPingyin = entity.getKeywordsPingyin();
        if (keywordsPingyin != null) {
            stmt.bindString(15, keywordsPingyin);
        }
 
        String IsSearch = entity.getIsSearch();
        if (IsSearch != null) {
            stmt.bindString(16, IsSearch);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is where those columns start in
        // the cursor, which is not 0 when other entities' columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewKnowledge readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, taking column offset + n for
        // property n; with offset 4, chapterName (property 3) comes from column 7.
        NewKnowledge entity = new NewKnowledge( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // standardName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentChapterNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contentHtml
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contentText
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // keywords
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pdfPageNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // updateDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isCompulsory
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // description
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // standarNumber
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // keywordsLetter
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // keywordsPingyin
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // IsSearch
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewKnowledge entity, int offset) {
        // Overwrites every field of an existing entity from the row, NULL columns included, so
        // nothing from its earlier state is kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStandardName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentChapterNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContentHtml(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContentText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKeywords(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPdfPageNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsCompulsory(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescription(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStandarNumber(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setKeywordsLetter(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setKeywordsPingyin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // The last column read is offset + 15, so the cursor must hold all sixteen columns from
        // offset onward.
        entity.setIsSearch(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewKnowledge entity, long rowId) {
        // Called with the rowid SQLite assigned on insert; storing it lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        // The returned value becomes the key the base class tracks for this entity, for example in
        // the session's identity scope.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewKnowledge entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class write keys into entities after insert through
        // updateKeyAfterInsert.
        return true;
    }
    
}
