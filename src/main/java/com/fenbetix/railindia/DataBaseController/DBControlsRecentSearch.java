/*
 * Removes recent-search train rows from the app's SQLite file. deleteData opens its own writable
 * connection through openDataBase, runs the delete, and closes that connection before returning.
 */
package com.fenbetix.railindia.DataBaseController;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBControlsRecentSearch extends DatabaseHandler {

    private DatabaseHandler DbHelper;
    SQLiteDatabase database;
    private SQLiteDatabase db;

    private final Context context;

    public DBControlsRecentSearch(Context context)
    {
        super(context,"Rail_India_DB.db");
        this.context=context;
    }

    //---opens the database---
    public DBControlsRecentSearch openDataBase(String type)
    {
        // A fresh helper on the same database file is created on every open and replaces the
        // previous one in DbHelper.
        DbHelper=new DatabaseHandler(context,"Rail_India_DB.db");
        // Any value other than "writable" opens the database for reading only, and a null type
        // throws before anything opens.
        if(type.equals("writable")) {
            db = DbHelper.getWritableDatabase();
        } else {
            db = DbHelper.getReadableDatabase();
        }
        return this;
    }

    public boolean getAllData()
    {
        return true;
    }

    public boolean deleteData(String trainCode)
    {
        try {
            openDataBase("writable");
            // Only rows whose train_number equals trainCode and whose activity_type equals this
            // exact fixed string are removed; other activity types for the same train stay.
            db.delete("recent_search_trains", "train_number" + " = ?"+ " AND "+"activity_type" + " = ?",
                    new String[]{trainCode, "com/fenbetix/railindia/dashboard/live_status"});
            db.close();
            return true;
        }catch (Exception e){
            return false;
        }
    }


}
