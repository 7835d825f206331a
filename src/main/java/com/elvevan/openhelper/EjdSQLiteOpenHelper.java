/*
 * Opens the app's SQLite database, naming the file after the value TokenUtils.getLogin returns, or
 * a new random UUID when that is null. A new database gets the full version-6 schema in onCreate.
 * An older one passes through onUpgrade, whose oldVersion-guarded blocks run in ascending order,
 * each in its own transaction. hasColumn lets later blocks skip ALTER statements for columns that
 * an earlier block or an earlier schema already added, so one path works from several starting
 * versions. The context is kept for the single upgrade step that writes shared preferences.
 */
package com.elvevan.openhelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvevan.utils.LogUtil;
import com.elvevan.utils.TokenUtils;

import java.util.UUID;

public class EjdSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "EjdSQLiteOpenHelper";
    /**
     * Raising this makes the framework call onUpgrade with the stored version. onCreate must
     * already describe the new schema, because fresh databases never go through onUpgrade.
     */
    private static final int VERSION = 6;

    /**
     * Used only for the preference write in the version-4 upgrade step.
     */
    private Context context;

    public EjdSQLiteOpenHelper(Context context) {
        // The login value is read twice. When it is null, each helper instance gets a new UUID
        // name and so a separate, empty database file.
        super(context, TokenUtils.getLogin(context)==null?""+ UUID.randomUUID():TokenUtils.getLogin(context), null, VERSION);
        this.context=context;
    }

    /**
     * Runs only when the database has no schema yet. All tables are created inside one transaction
     * whose changes commit only after every statement has run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 表示开启一个事务
        db.beginTransaction();
        //表示创建表
        //数据库中一般用_id来表示主键
        String sql_project1 = "CREATE TABLE project ( " +
                "_id       INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "projectName    VARCHAR, " +
                "projectID VARCHAR, " +
                "pictureURL VARCHAR, " +
                "projectItemCount INTEGER, " +
                "newProject INTEGER, " +
                "projectType VARCHAR, " +
                "subProjectCount INTEGER, " +
                "inspectionCount INTEGER, " +
                "lastInspectionDate VARCHAR, " +
                "projectUpdateDate VARCHAR, " +
                "province VARCHAR, " +
                "city VARCHAR, " +
                "county VARCHAR, " +
                "zipCode VARCHAR, " +
                "address VARCHAR, " +
                "ProjectAddress VARCHAR, " +
                "jsdw VARCHAR, " +
                "jsManager VARCHAR, " +
                "jsManagerTel VARCHAR, " +
                "jsLegalName VARCHAR, " +
                "planningCode VARCHAR, " +
                "constructionCode VARCHAR, " +
                "sgContractCode VARCHAR, " +
                "jlContractCode VARCHAR, " +
                "ownerID VARCHAR, " +
                "sgStatus VARCHAR, " +
                "groundArea VARCHAR, " +
                "isDel INTEGER, " +
                "longitude Float, " +
                "latitude Float " +
                ")";
        // _id is an alias of SQLite's rowid, and AUTOINCREMENT stops ids of deleted rows from
        // being reused. projectID carries no uniqueness rule, so duplicate project ids are
        // accepted.
        db.execSQL(sql_project1);

        String sql_projectItem1 = "CREATE TABLE projectItem ( " +
                "_id       INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "projectItemId VARCHAR, " +
                "projectID VARCHAR, " +
                "projectItemName    VARCHAR, " +
                "projectItemShortName    VARCHAR, " +
                "pictureURL VARCHAR, " +
                "regCode VARCHAR, " +
                "jsdw VARCHAR, " +
                "sgdw VARCHAR, " +
                "kcdw VARCHAR, " +
                "sjdw VARCHAR, " +
                "jldw VARCHAR, " +
                "zljddw VARCHAR, " +
                "supervisioner VARCHAR, " +
                "approvalDate VARCHAR, " +
                "projectType VARCHAR, " +
                "address VARCHAR, " +
                "projectUse VARCHAR, " +
                "structureType VARCHAR, " +
                "foundationType VARCHAR, " +
                "groundLayer INTEGER, " +
                "unGroundLayer INTEGER, " +
                "groundArea INTEGER, " +
                "unGroundArea INTEGER, " +
                "projectCost VARCHAR, " +
                "pStartDate VARCHAR, " +
                "pEndDate VARCHAR, " +
                "longitude FLOAT, " +
                "latitude FLOAT, " +
                "questions INTEGER, " +
                "checkNumber INTEGER, " +
                "rectNumber INTEGER, " +
                "lastCheckTime VARCHAR, " +
                "progress VARCHAR, " +
                "version VARCHAR, " +
                "sgStatus VARCHAR, " +
                "createUser VARCHAR, " +
                "createDate VARCHAR, " +
                "updateUser VARCHAR, " +
                "projectManager VARCHAR, " +
                "isDel INTEGER, " +
                "updateDate VARCHAR " +
                ")";
        // projectItem links to project only through the shared projectID text, with no constraint
        // tying them together.
        db.execSQL(sql_projectItem1);

        String sql_problem = "CREATE TABLE problem ( " +
                "_id        INTEGER PRIMARY KEY AUTOINCREMENT,  " +
                "title       VARCHAR,  " +
                "projectItemName       VARCHAR,  " +
                "projectItemID       VARCHAR,  " +
                "sequence     INTEGER  ," +
                "  problemId       VARCHAR,  " +
                "snippetRefIDs       VARCHAR,  " +
                "project_id VARCHAR REFERENCES project ( projectID ), " +
                "time       VARCHAR " +
                "\t)";
        // SQLite records the REFERENCES clause but enforces it only when foreign keys are switched
        // on for the connection, which this class does not do.
        db.execSQL(sql_problem);
        String sql_message = "CREATE TABLE message (  " +
                "_id        INTEGER PRIMARY KEY AUTOINCREMENT,  " +
                "problem_id INTEGER REFERENCES problem ( problemId ),  " +
                "type       INTEGER NOT NULL,  " +
                "messageId     VARCHAR  ," +
                "  creatTime     VARCHAR  ," +
                "  value_time     INTEGER  ," +
                "  sequence     INTEGER  ," +
                "  image_name     VARCHAR  ," +
                "  voice_name     VARCHAR  ," +
                "  value      VARCHAR NOT NULL " +
                ")";
        // type and value are NOT NULL, so an insert lacking either fails; every other column may
        // be null.
        db.execSQL(sql_message);
        // The tabs and spaces inside these strings are only whitespace to SQLite and do not change
        // the columns.
        String sql_ObjectChangeSet = "\tCREATE TABLE ObjectChangeSet ( " +
                "    \t\t    objectType INTEGER, " +
                "\t\t    upde       INTEGER, " +
                "\t\t    updateTime VARCHAR, " +
                "\t\t    oId        VARCHAR " +
                " \t\t)";
        // This table has no key, so repeated rows for the same oId are all kept.
        db.execSQL(sql_ObjectChangeSet);
        String sql_ShortPathFileChangeSet = "CREATE TABLE ShortPathFileChangeSet (ossFilePath VARCHAR,localFilePath VARCHAR,updateTime VARCHAR)";
        // Stores two path strings and an update time per row, also with no key.
        db.execSQL(sql_ShortPathFileChangeSet);
        String createSnippet_UerInfo = "\tCREATE TABLE UerInfo ( " +
                "    \t\t    userID VARCHAR PRIMARY KEY UNIQUE, " +
                "\t\t    email VARCHAR, " +
                "\t\t    nickName VARCHAR, " +
                "\t\t    photoURL VARCHAR, " +
                "\t\t    tel VARCHAR, " +
                "\t\t    unitType VARCHAR, " +
                "\t\t    personType VARCHAR, " +
                "\t\t    weChat VARCHAR, " +
                "\t\t    phoneNum VARCHAR, " +
                "\t\t    userLabels VARCHAR, " +
                "\t\t    sex INTEGER, " +
                "\t\t    updateTime VARCHAR" +
                "\t\t)";
        // userID is the primary key, so a second row with the same userID fails unless the insert
        // names a conflict mode.
        db.execSQL(createSnippet_UerInfo);

        String createSnippet_Snippet = "\tCREATE TABLE Snippet ( " +
                "    \t\t    snippetID VARCHAR , " +
                "\t\t    pictureURLs VARCHAR, " +
                "\t\t    snippetContent VARCHAR, " +
                "\t\t    snippetName VARCHAR, " +
                "\t\t    snippetContentURL VARCHAR, " +
                "\t\t    snippetUpdateDate VARCHAR, " +
                "\t\t    typeID VARCHAR, " +
                "\t\t    typeName VARCHAR, " +
                "\t\t    labelType INTEGER" +
                "\t\t)";
        // Snippet and UserLabel have no key, so a repeated snippetID or labelID becomes a separate
        // row.
        db.execSQL(createSnippet_Snippet);

        String createSnippet_UserLabel = "\tCREATE TABLE UserLabel ( " +
                "    \t\t    labelID VARCHAR , " +
                "\t\t    labelName VARCHAR, " +
                "\t\t    labelUpdateTime VARCHAR, " +
                "\t\t    labelType VARCHAR, " +
                "\t\t    isDel VARCHAR, " +
                "\t\t    userID VARCHAR" +
                "\t\t)";
        // UserLabel stores isDel as VARCHAR, unlike the INTEGER isDel of project and projectItem.
        db.execSQL(createSnippet_UserLabel);

        // Marks the work for commit. Without this call, endTransaction would roll back every
        // CREATE above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "oldVersion:" + oldVersion);
        LogUtil.i(TAG, "newVersion:" + newVersion);

        // The blocks run in sequence, so every step after oldVersion is applied. Going from 1 to 6
        // runs the "< 2" through "< 5" blocks, and going from 5 to 6 runs none.
        if (oldVersion < 2) {
            // ADD COLUMN raises an error when the column already exists, so these unconditional
            // ALTERs rely on the database being older than version 2.
            db.beginTransaction();
            String createSnippet_UerInfo = "\tCREATE TABLE UerInfo ( " +
                    "    \t\t    userID VARCHAR PRIMARY KEY UNIQUE, " +
                    "\t\t    email VARCHAR, " +
                    "\t\t    nickName VARCHAR, " +
                    "\t\t    photoURL VARCHAR, " +
                    "\t\t    tel VARCHAR, " +
                    "\t\t    unitType VARCHAR, " +
                    "\t\t    personType VARCHAR, " +
                    "\t\t    weChat VARCHAR, " +
                    "\t\t    phoneNum VARCHAR, " +
                    "\t\t    userLabels VARCHAR, " +
                    "\t\t    sex INTEGER, " +
                    "\t\t    updateTime VARCHAR" +
                    "\t\t)";
            db.execSQL(createSnippet_UerInfo);
            String createSnippet_Snippet = "\tCREATE TABLE Snippet ( " +
                    "    \t\t    snippetID VARCHAR , " +
                    "\t\t    pictureURLs VARCHAR, " +
                    "\t\t    snippetContent VARCHAR, " +
                    "\t\t    snippetName VARCHAR, " +
                    "\t\t    snippetContentURL VARCHAR, " +
                    "\t\t    snippetUpdateDate VARCHAR, " +
                    "\t\t    typeID VARCHAR, " +
                    "\t\t    typeName VARCHAR, " +
                    "\t\t    labelType INTEGER" +
                    "\t\t)";
            db.execSQL(createSnippet_Snippet);
            String alterTable_Problem = "ALTER TABLE problem ADD COLUMN snippetRefIDs VARCHAR ";
            String alterTable_Project = "ALTER TABLE project ADD COLUMN projectType INTEGER ";
            String alter_Table_Project_OwnerID = "ALTER TABLE project ADD COLUMN ownerID VARCHAR ";
            String alter_Table_Project_Isdel = "ALTER TABLE project ADD COLUMN isDel INTEGER ";
            db.execSQL(alterTable_Problem);
            db.execSQL(alterTable_Project);
            db.execSQL(alter_Table_Project_OwnerID);
            db.execSQL(alter_Table_Project_Isdel);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        if (oldVersion < 3) {
            db.beginTransaction();
            String createSnippet_UserLabel = "\tCREATE TABLE UserLabel ( " +
                    "    \t\t    labelID VARCHAR , " +
                    "\t\t    labelName VARCHAR, " +
                    "\t\t    labelUpdateTime VARCHAR, " +
                    "\t\t    labelType VARCHAR, " +
                    "\t\t    isDel VARCHAR, " +
                    "\t\t    userID VARCHAR" +
                    "\t\t)";
            // Created unconditionally, so this block expects UserLabel to be absent.
            db.execSQL(createSnippet_UserLabel);
            // Each column is added only when it is absent from project, projectItem, Snippet and
            // UerInfo.
            String alter_Table_Project_OwnerID = "ALTER TABLE project ADD COLUMN ownerID VARCHAR ";
            String alter_Table_Project_Isdel = "ALTER TABLE project ADD COLUMN isDel INTEGER ";
            String alter_Table_ProjectItem_Isdel = "ALTER TABLE projectItem ADD COLUMN isDel INTEGER ";
            String alter_Table_Snippet_snippetContentURL = "ALTER TABLE Snippet ADD COLUMN snippetContentURL VARCHAR ";
            String alter_Table_Snippet_snippetUpdateDate = "ALTER TABLE Snippet ADD COLUMN snippetUpdateDate VARCHAR ";
            String alter_Table_UerInfo_Label = "ALTER TABLE UerInfo ADD COLUMN userLabels VARCHAR ";
            // Example: upgrading from 1, the version-2 block has already added ownerID and isDel
            // to project, so both checks find them and skip. The Snippet and UerInfo tables
            // created there already hold snippetContentURL, snippetUpdateDate and userLabels.
            if (!hasColumn(db, "project", "ownerID")) db.execSQL(alter_Table_Project_OwnerID);
            if (!hasColumn(db, "project", "isDel")) db.execSQL(alter_Table_Project_Isdel);
            if (!hasColumn(db, "projectItem", "isDel")) db.execSQL(alter_Table_ProjectItem_Isdel);
            if (!hasColumn(db, "Snippet", "snippetContentURL")) db.execSQL(alter_Table_Snippet_snippetContentURL);
            if (!hasColumn(db, "Snippet", "snippetUpdateDate")) db.execSQL(alter_Table_Snippet_snippetUpdateDate);
            if (!hasColumn(db, "UerInfo", "userLabels")) db.execSQL(alter_Table_UerInfo_Label);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        if (oldVersion < 4) {
            db.beginTransaction();
            String rename_project = "ALTER TABLE project RENAME TO project1 ";
            // The old table survives as project1, and its rows are not copied into the new project
            // table, so project starts empty after this step.
            db.execSQL(rename_project);
            // Same column list as onCreate, including sgStatus and groundArea.
            String sql_project1 = "CREATE TABLE project ( " +
                    "_id       INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "projectName    VARCHAR, " +
                    "projectID VARCHAR, " +
                    "pictureURL VARCHAR, " +
                    "projectItemCount INTEGER, " +
                    "newProject INTEGER, " +
                    "projectType VARCHAR, " +
                    "subProjectCount INTEGER, " +
                    "inspectionCount INTEGER, " +
                    "lastInspectionDate VARCHAR, " +
                    "projectUpdateDate VARCHAR, " +
                    "province VARCHAR, " +
                    "city VARCHAR, " +
                    "county VARCHAR, " +
                    "zipCode VARCHAR, " +
                    "address VARCHAR, " +
                    "ProjectAddress VARCHAR, " +
                    "jsdw VARCHAR, " +
                    "jsManager VARCHAR, " +
                    "jsManagerTel VARCHAR, " +
                    "jsLegalName VARCHAR, " +
                    "planningCode VARCHAR, " +
                    "constructionCode VARCHAR, " +
                    "sgContractCode VARCHAR, " +
                    "jlContractCode VARCHAR, " +
                    "ownerID VARCHAR, " +
                    "sgStatus VARCHAR, " +
                    "groundArea VARCHAR, " +
                    "isDel INTEGER, " +
                    "longitude Float, " +
                    "latitude Float " +
                    ")";
            db.execSQL(sql_project1);
            SharedPreferences sp=context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            // commit writes synchronously; its result is ignored, and the stored projectUpdateDate
            // becomes an empty string.
            sp.edit().putString("projectUpdateDate","").commit();
            String alter_Table_projectItem_projectManager = "ALTER TABLE projectItem ADD COLUMN projectManager VARCHAR ";
            // Unconditional, so this step expects projectItem to lack projectManager.
            db.execSQL(alter_Table_projectItem_projectManager);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        if (oldVersion<5){
            db.beginTransaction();
            String alter_Project_sgStatus="ALTER TABLE project ADD COLUMN sgStatus VARCHAR ";
            String alter_Project_groundArea="ALTER TABLE project ADD COLUMN groundArea VARCHAR ";
            // Example: starting from 3, the block above rebuilds project with sgStatus and
            // groundArea, so both checks skip; only a project table missing them gets the ALTERs.
            if (!hasColumn(db, "project", "sgStatus")) db.execSQL(alter_Project_sgStatus);
            if (!hasColumn(db, "project", "groundArea")) db.execSQL(alter_Project_groundArea);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            // Closes the cursor on every exit, including the early return of true.
            cursor.close();
        }
    }


}
