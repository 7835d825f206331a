/*
 * Stores project records in a local SQLite table named "project" and reads them back as Project
 * objects. Each instance gets one writable database handle in its constructor, and every method
 * here shares that handle until closeDataBase is called. Incoming records go through insert, which
 * looks up the stored row by projectID and then either rewrites it through upDateTable, ignores
 * it, or adds a new row. The two list readers return only rows whose isDel is 0, ordered by update
 * date or by latitude. The remaining update methods change one or a few columns of the rows
 * matching a projectID.
 */
package com.elvevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.elvevan.domain.Project;
import com.elvevan.openhelper.EjdSQLiteOpenHelper;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.OSSUtils;

import java.util.ArrayList;

public class ProjectDao {
    /**
     * Table name used by every query, update and delete, and compared against sqlite_master names
     * in tableIsExist.
     */
    private String table = "project";
    private SQLiteDatabase db;
    private EjdSQLiteOpenHelper ejdSQLiteOpenHelper;
    /**
     * Kept so upDateTable can build an AddUpdateLogDao with the same context.
     */
    private Context context;


    public String groundArea;//室外地坪面积
    public String sgStatus;//施工状态


    public ProjectDao(Context context) {
        this.context = context;
        ejdSQLiteOpenHelper = new EjdSQLiteOpenHelper(context);
        // The writable handle is obtained once here and reused by all methods below, so after
        // closeDataBase this instance works on a closed database.
        db = ejdSQLiteOpenHelper.getWritableDatabase();
    }

    /**
     * Scans every table name in sqlite_master and returns true when one equals the table name;
     * String.equals is case-sensitive, so a table stored as "Project" would not count.
     */
    public boolean tableIsExist() {

        boolean flag = false;

        String sql = "select name from sqlite_master where type='table';";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                String se = cursor.getString(0);
                if (se.equals(table)) {

                    flag = true;
                }
            }

            cursor.close();
        }

        return flag;

    }

    /**
     * Merges one incoming project into the table keyed by projectID. Returns the same object with
     * _id set only when a new row was inserted. Returns null for null input, for any projectID
     * already stored (whether or not the row was rewritten), for a new project already marked
     * deleted, and when the insert fails.
     */
    public Project insert(Project p) {

        Project projct = null;

        if (p == null) {
            return null;
        }

        // The lookup decides the path: an existing row means rewrite or ignore, no row means
        // insert.
        Project queryProject = queryProject(p.projectID);

        if (queryProject != null) {

            // The stored date is passed first and the incoming date second. When compareDate
            // returns true the full record is rewritten through upDateTable, otherwise the
            // incoming record is dropped; the caller gets null either way, so upDateTable's result
            // is not passed on.
            boolean compareDate = DateFormart.compareDate(queryProject.projectUpdateDate, p.projectUpdateDate);
            if (compareDate) {

                upDateTable(p);
                return null;

            } else {

                return null;
            }

        } else {

            // A project with isDel 1 that has no local row is not stored, so deleted records never
            // create new rows here.
            if (p.isDel == 1) {

                return null;
            }

        }


        // Columns mirror the Project fields one to one; upDateTable writes the same set and the
        // three readers read it back, so a new column must be added in all of them.
        ContentValues values = new ContentValues();

        values.put("projectType", p.projectType);
        values.put("projectID", p.projectID);
        values.put("projectName", p.projectName);

        // The picture URL goes through OSSUtils.replaceUrl before storing, and every reader passes
        // it through replaceUrl again when loading.
        values.put("pictureURL", OSSUtils.replaceUrl(p.pictureURL));
        values.put("projectItemCount", p.projectItemCount);
        values.put("subProjectCount", p.subProjectCount);
        values.put("inspectionCount", p.inspectionCount);
        values.put("lastInspectionDate", p.lastInspectionDate);

        values.put("projectUpdateDate", p.projectUpdateDate);
        values.put("province", p.province);
        values.put("city", p.city);
        values.put("county", p.county);
        values.put("zipCode", p.zipCode);

        values.put("address", p.address);
        values.put("ProjectAddress", p.ProjectAddress);
        values.put("jsdw", p.jsdw);
        values.put("jsManager", p.jsManager);
        values.put("jsManagerTel", p.jsManagerTel);

        values.put("jsLegalName", p.jsLegalName);
        values.put("planningCode", p.planningCode);
        values.put("constructionCode", p.constructionCode);
        values.put("sgContractCode", p.sgContractCode);
        values.put("jlContractCode", p.jlContractCode);

        values.put("longitude", p.longitude);
        values.put("latitude", p.latitude);
        values.put("ownerID", p.ownerID);

        values.put("isDel", p.isDel);
        values.put("newProject", p.newProject);

        values.put("sgStatus", p.sgStatus);
        values.put("groundArea", p.groundArea);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure; only a positive id
        // counts as success.
        long insertId = db.insert(table, null, values);


        if (insertId > 0) {
            // The new row id is written into the caller's own object, which is then the returned
            // instance.
            p._id = (int) insertId;
            projct = p;
        }


        return projct;

    }

    /**
     * Returns the local _id of the first row whose projectID matches. Returns 0 when projectId is
     * null or empty or no row matches, so callers read 0 as not found; for example an empty string
     * skips the query entirely and gives 0.
     */
    public int query(String projectId) {

        int _id = 0;

        if (!TextUtils.isEmpty(projectId)) {

            Cursor cursor = db.query(table, null, "projectID = ?", new String[]{projectId}, null, null, null);
            if (cursor == null) {

                _id = 0;
            }

            if (cursor.moveToNext()) {

                _id = cursor.getInt(cursor.getColumnIndex("_id"));
            }

            if (cursor != null) {

                cursor.close();
            }
        }
        return _id;
    }

    /**
     * Reverse of query(String): maps a local _id to its projectID, or null when no row has that
     * _id. The int is bound as text, so 7 is sent as the argument "7".
     */
    public String query(int  p_id) {

        String prijectId = null;

        Cursor cursor = db.query(table, null, "_id = ?", new String[]{p_id + ""}, null, null, null);
        if (cursor == null) {

            prijectId = null;
        }

        if (cursor.moveToFirst()) {

            prijectId = cursor.getString(cursor.getColumnIndex("projectID"));
        }

        if (cursor != null) {

            cursor.close();
        }

        return prijectId;
    }

    /**
     * Lists every project whose isDel is 0, newest projectUpdateDate first, building a fresh
     * Project for each row. Rows hidden through updateProjectIsdelWithProjectId are left out, and
     * an empty table gives an empty list.
     */
    public ArrayList<Project> queryAll() {

        // isDel is compared with "0" given as a string, because selection arguments are always
        // bound as strings.
        Cursor cursor = db.query(table, null, "isDel = ?", new String[]{String.valueOf(0)}, null, null,
                "projectUpdateDate DESC");

        ArrayList<Project> plist = new ArrayList<Project>();
        if (cursor == null) {

            plist = null;
        }

        while (cursor.moveToNext()) {

            Project project = new Project();

            int _id  = cursor.getInt(cursor.getColumnIndex("_id"));
            project._id = _id;

            project.newProject = cursor.getInt(cursor.getColumnIndex("newProject"));

            project.address = cursor.getString(cursor.getColumnIndex("address"));
            project.ProjectAddress = cursor.getString(cursor.getColumnIndex("ProjectAddress"));
            project.city = cursor.getString(cursor.getColumnIndex("city"));
            project.constructionCode = cursor.getString(cursor.getColumnIndex("constructionCode"));
            project.county = cursor.getString(cursor.getColumnIndex("county"));
            project.inspectionCount = cursor.getInt(cursor.getColumnIndex("inspectionCount"));
            project.jlContractCode = cursor.getString(cursor.getColumnIndex("jlContractCode"));
            project.jsdw = cursor.getString(cursor.getColumnIndex("jsdw"));
            project.jsLegalName = cursor.getString(cursor.getColumnIndex("jsLegalName"));
            project.jsManager = cursor.getString(cursor.getColumnIndex("jsManager"));
            project.jsManagerTel = cursor.getString(cursor.getColumnIndex("jsManagerTel"));
            project.lastInspectionDate = cursor.getString(cursor.getColumnIndex("lastInspectionDate"));
            project.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
            project.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));

            // Read-side counterpart of the replaceUrl step applied when writing.
            project.pictureURL = OSSUtils.replaceUrl(cursor.getString(cursor.getColumnIndex("pictureURL")));

            project.planningCode = cursor.getString(cursor.getColumnIndex("planningCode"));

            project.projectID = cursor.getString(cursor.getColumnIndex("projectID"));

            project.projectItemCount = cursor.getInt(cursor.getColumnIndex("projectItemCount"));

            project.projectType = cursor.getString(cursor.getColumnIndex("projectType"));

            project.projectName = cursor.getString(cursor.getColumnIndex("projectName"));

            project.projectUpdateDate = cursor.getString(cursor.getColumnIndex("projectUpdateDate"));

            project.province = cursor.getString(cursor.getColumnIndex("province"));

            project.sgContractCode = cursor.getString(cursor.getColumnIndex("sgContractCode"));

            project.subProjectCount = cursor.getInt(cursor.getColumnIndex("subProjectCount"));

            project.zipCode = cursor.getString(cursor.getColumnIndex("zipCode"));
            project.ownerID = cursor.getString(cursor.getColumnIndex("ownerID"));

            project.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));


            project.groundArea = cursor.getString(cursor.getColumnIndex("groundArea"));

            project.sgStatus = cursor.getString(cursor.getColumnIndex("sgStatus"));

            plist.add(project);
        }

        if (cursor != null) {

            cursor.close();
        }

        return plist;
    }


    /**
     * Same filter and field mapping as queryAll, but ordered by latitude, highest first. Both
     * readers copy the mapping separately, so a column change has to be made in each.
     */
    public ArrayList<Project> queryAllBylatitude() {

        Cursor cursor = db.query(table, null, "isDel = ?", new String[]{String.valueOf(0)}, null, null, "latitude DESC");
        ArrayList<Project> plist = new ArrayList<Project>();
        if (cursor == null) {

            plist = null;
        }

        while (cursor.moveToNext()) {

            Project project = new Project();

            int _id  = cursor.getInt(cursor.getColumnIndex("_id"));
            project._id = _id;

            project.newProject = cursor.getInt(cursor.getColumnIndex("newProject"));

            project.address = cursor.getString(cursor.getColumnIndex("address"));
            project.ProjectAddress = cursor.getString(cursor.getColumnIndex("ProjectAddress"));
            project.city = cursor.getString(cursor.getColumnIndex("city"));
            project.constructionCode = cursor.getString(cursor.getColumnIndex("constructionCode"));
            project.county = cursor.getString(cursor.getColumnIndex("county"));
            project.inspectionCount = cursor.getInt(cursor.getColumnIndex("inspectionCount"));
            project.jlContractCode = cursor.getString(cursor.getColumnIndex("jlContractCode"));
            project.jsdw = cursor.getString(cursor.getColumnIndex("jsdw"));
            project.jsLegalName = cursor.getString(cursor.getColumnIndex("jsLegalName"));
            project.jsManager = cursor.getString(cursor.getColumnIndex("jsManager"));
            project.jsManagerTel = cursor.getString(cursor.getColumnIndex("jsManagerTel"));
            project.lastInspectionDate = cursor.getString(cursor.getColumnIndex("lastInspectionDate"));
            project.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
            project.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
            project.pictureURL = OSSUtils.replaceUrl(cursor.getString(cursor.getColumnIndex("pictureURL")));
            project.planningCode = cursor.getString(cursor.getColumnIndex("planningCode"));
            project.projectID = cursor.getString(cursor.getColumnIndex("projectID"));
            project.projectItemCount = cursor.getInt(cursor.getColumnIndex("projectItemCount"));
            project.projectType = cursor.getString(cursor.getColumnIndex("projectType"));
            project.projectName = cursor.getString(cursor.getColumnIndex("projectName"));
            project.projectUpdateDate = cursor.getString(cursor.getColumnIndex("projectUpdateDate"));
            project.province = cursor.getString(cursor.getColumnIndex("province"));
            project.sgContractCode = cursor.getString(cursor.getColumnIndex("sgContractCode"));
            project.subProjectCount = cursor.getInt(cursor.getColumnIndex("subProjectCount"));
            project.zipCode = cursor.getString(cursor.getColumnIndex("zipCode"));
            project.ownerID = cursor.getString(cursor.getColumnIndex("ownerID"));
            project.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));

            project.groundArea = cursor.getString(cursor.getColumnIndex("groundArea"));

            project.sgStatus = cursor.getString(cursor.getColumnIndex("sgStatus"));

            plist.add(project);
        }

        if (cursor != null) {

            cursor.close();
        }

        return plist;
    }


    /**
     * Loads the project with the given projectID, or null when projectId is null or no row
     * matches. If several rows share the projectID, the loop replaces project on every row, so the
     * last row the cursor returns is the one kept. Unlike the list readers, a NULL address becomes
     * an empty string.
     */
    public Project queryProject(String projectId) {

        if (projectId == null) {

            return null;
        }

        Cursor cursor = db.query(table, null, "projectID = ?", new String[]{projectId}, null, null, null);
        Project project = null;

        if (cursor == null) {

            cursor.close();
            return null;
        }

        // An empty result returns early after closing the cursor, so the loop below runs only when
        // at least one row exists.
        int pro = cursor.getCount();

        if (pro == 0) {
            cursor.close();
            return null;

        }

        while (cursor.moveToNext()) {

            project = new Project();

            int _id  = cursor.getInt(cursor.getColumnIndex("_id"));
            project._id = _id;

            project.newProject = cursor.getInt(cursor.getColumnIndex("newProject"));

            if (cursor.getString(cursor.getColumnIndex("address")) != null) {
                project.address = cursor.getString(cursor.getColumnIndex("address"));
            } else {

                project.address = "";
            }

            project.ProjectAddress = cursor.getString(cursor.getColumnIndex("ProjectAddress"));
            project.city = cursor.getString(cursor.getColumnIndex("city"));
            project.constructionCode = cursor.getString(cursor.getColumnIndex("constructionCode"));
            project.county = cursor.getString(cursor.getColumnIndex("county"));
            project.inspectionCount = cursor.getInt(cursor.getColumnIndex("inspectionCount"));
            project.jlContractCode = cursor.getString(cursor.getColumnIndex("jlContractCode"));
            project.jsdw = cursor.getString(cursor.getColumnIndex("jsdw"));
            project.jsLegalName = cursor.getString(cursor.getColumnIndex("jsLegalName"));
            project.jsManager = cursor.getString(cursor.getColumnIndex("jsManager"));
            project.jsManagerTel = cursor.getString(cursor.getColumnIndex("jsManagerTel"));
            project.lastInspectionDate = cursor.getString(cursor.getColumnIndex("lastInspectionDate"));
            project.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
            project.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
            project.pictureURL = OSSUtils.replaceUrl(cursor.getString(cursor.getColumnIndex("pictureURL")));
            project.planningCode = cursor.getString(cursor.getColumnIndex("planningCode"));
            project.projectID = cursor.getString(cursor.getColumnIndex("projectID"));
            project.projectItemCount = cursor.getInt(cursor.getColumnIndex("projectItemCount"));
            project.projectType = cursor.getString(cursor.getColumnIndex("projectType"));
            project.projectName = cursor.getString(cursor.getColumnIndex("projectName"));
            project.projectUpdateDate = cursor.getString(cursor.getColumnIndex("projectUpdateDate"));
            project.province = cursor.getString(cursor.getColumnIndex("province"));
            project.sgContractCode = cursor.getString(cursor.getColumnIndex("sgContractCode"));
            project.subProjectCount = cursor.getInt(cursor.getColumnIndex("subProjectCount"));
            project.zipCode = cursor.getString(cursor.getColumnIndex("zipCode"));
            project.ownerID = cursor.getString(cursor.getColumnIndex("ownerID"));
            project.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
            project.groundArea = cursor.getString(cursor.getColumnIndex("groundArea"));

            project.sgStatus = cursor.getString(cursor.getColumnIndex("sgStatus"));
        }

        if (cursor != null) {

            cursor.close();
        }

        return project;
    }

    /**
     * Replaces only the pictureURL column of rows matching projectID and returns true when at
     * least one row changed. It returns early only when both arguments are null. The URL is stored
     * as given, without the replaceUrl step used by insert and upDateTable.
     */
    public boolean Update(String projectID, String pictureURl) {

        boolean flag = false;

        if (projectID == null) {

            if (pictureURl == null) {

                return false;
            }

        }

        ContentValues values = new ContentValues();

        values.put("pictureURL", pictureURl);

        int update = db.update(table, values, "projectID=?", new String[]{String.valueOf(projectID)});
        if (update != 0) {

            flag = true;
        }

        return flag;

    }

    /**
     * Rewrites the location columns of the project with projectId. projectId, latitude and
     * longitude must be non-null, otherwise false is returned; province, city and county may be
     * null and are then stored as NULL. Returns true when at least one row changed.
     */
    public boolean UpdateAddressWitehProjectId(String projectId,
                                               Float longitude, Float latitude, String province, String city, String conuty, String ProjectAddress) {

        boolean flag = false;

        if (projectId == null) {

            return false;
        }

        if (latitude == null || longitude == null) {

            return false;
        }

        // A null ProjectAddress becomes "". That value is written to the address column, not to
        // the ProjectAddress column.
        if (ProjectAddress == null) {

            ProjectAddress = "";
        }

        ContentValues values = new ContentValues();

        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("province", province);
        values.put("city", city);
        values.put("county", conuty);
        values.put("address", ProjectAddress);

        int update = db.update(table, values, "projectID=?", new String[]{String.valueOf(projectId)});
        if (update != 0) {

            flag = true;
        }

        return flag;
    }

    /**
     * Sets lastInspectionDate on rows matching projectID and returns true when any row changed; it
     * returns early only when both arguments are null.
     */
    public boolean UpdateLastTime(String projectID, String lastinspectTime) {

        boolean flag = false;

        if (projectID == null) {

            if (lastinspectTime == null) {

                return false;
            }

        }

        ContentValues values = new ContentValues();

        values.put("lastInspectionDate", lastinspectTime);

        int update = db.update(table, values, "projectID=?", new String[]{String.valueOf(projectID)});
        if (update != 0) {

            flag = true;
        }

        return flag;
    }

    /**
     * Sets the newProject flag of the matching project. Returns false for a null projectID or when
     * no row matched.
     */
    public boolean UpdateNewProject(String projectID, int newProject) {

        boolean flag = false;

        if (projectID == null) {

            return false;
        }

        ContentValues values = new ContentValues();

        values.put("newProject", newProject);

        int update = db.update(table, values, "projectID=?", new String[]{String.valueOf(projectID)});
        if (update != 0) {

            flag = true;
        }

        return flag;
    }

    /**
     * 更新数据
     *
     * @param p
     * @return true更新本地数据库成功，false更新本地数据库失败
     */
    public boolean upDateTable(Project p) {

        Boolean flag = false;

        // A new AddUpdateLogDao is built from the stored context on each call.
        AddUpdateLogDao addUpdateLogDao = new AddUpdateLogDao(context);

        boolean hasNotSynProjectLog = false;


        if (p == null) {

            return false;
        }

        Log.i("TAG", p.projectID + "----------------");


        try {

            // If hasNotSynProjectLog returns true, the method stops and returns false without
            // touching the row. An exception from that check is printed and leaves the value
            // false, so the rewrite goes ahead.
            hasNotSynProjectLog = addUpdateLogDao.hasNotSynProjectLog(p.projectID, context);

            Log.i("TAG", p.projectID + "----------------");

        } catch (Exception e) {

            System.out.println(e);
        }


        if (hasNotSynProjectLog) {

            return false;
        } else {

            // The rewrite runs only if a row with this projectID already exists; upDateTable never
            // adds rows, so a missing row leads to false.
            Project queryProject= queryProject(p.projectID);
            if (queryProject != null) {

                ContentValues values = new ContentValues();


                values.put("projectType", p.projectType);
                values.put("projectID", p.projectID);
                values.put("projectName", p.projectName);

                values.put("pictureURL", OSSUtils.replaceUrl(p.pictureURL));
                values.put("projectItemCount", p.projectItemCount);
                values.put("subProjectCount", p.subProjectCount);
                values.put("inspectionCount", p.inspectionCount);
                values.put("lastInspectionDate", p.lastInspectionDate);

                values.put("projectUpdateDate", p.projectUpdateDate);
                values.put("province", p.province);
                values.put("city", p.city);
                values.put("county", p.county);
                values.put("zipCode", p.zipCode);

                values.put("address", p.address);
                values.put("ProjectAddress", p.ProjectAddress);
                values.put("jsdw", p.jsdw);
                values.put("jsManager", p.jsManager);
                values.put("jsManagerTel", p.jsManagerTel);

                values.put("jsLegalName", p.jsLegalName);
                values.put("planningCode", p.planningCode);
                values.put("constructionCode", p.constructionCode);
                values.put("sgContractCode", p.sgContractCode);
                values.put("jlContractCode", p.jlContractCode);

                values.put("longitude", p.longitude);
                values.put("latitude", p.latitude);
                values.put("ownerID", p.ownerID);
                values.put("isDel", p.isDel);


                values.put("newProject", p.newProject);

                values.put("sgStatus", p.sgStatus);

                values.put("groundArea", p.groundArea);

                try {

                    // Returns true when at least one row changed. If db.update throws, the stack
                    // trace is printed and execution falls through to the final return.
                    int update = db.update(table, values, "projectID = ?", new String[]{p.projectID});

                    if (update == 0) {

                        return false;
                    } else {

                        return true;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }


            } else if (p.isDel == 1) {

                return false;
            }


        }


        // Reached when the row is missing or the update threw; flag is never set to true, so the
        // result here is false.
        return flag;
    }
    //关闭数据库

    public void closeDataBase() {
        // Closes the handle shared by every method of this instance.
        if (db != null) {
            db.close();
        }
    }

    /**
     * Removes matching rows permanently, unlike updateProjectIsdelWithProjectId, which only hides
     * them from queryAll and queryAllBylatitude. A null projectId does nothing.
     */
    public void deletePeojectWithProjectId(String projectId) {

        if (projectId == null) {

            return;
        }

        db.delete(table, "projectID = ?", new String[]{projectId});
    }

    /**
     * Sets isDel on the matching project. Rows with 0 appear in the list readers, and insert and
     * upDateTable treat 1 as deleted. Returns true when a row changed, and false for a null
     * projectId or when nothing matched.
     */
    public boolean updateProjectIsdelWithProjectId(String projectId, int isDel) {

        boolean flag = false;
        if (projectId == null) {

            return flag;
        }

        ContentValues values = new ContentValues();
        values.put("isDel", isDel);

        int update = db.update(table, values, "projectID = ?", new String[]{projectId});

        if (update != 0) {

            flag = true;
        }


        return flag;
    }


}
