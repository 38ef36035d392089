/*
 * Opens a named SQLite database at schema version 1 and, when the file is first created, builds
 * two tables: recent train searches and recent PNR numbers.
 */
package com.fenbetix.railindia.DataBaseController;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    public  DatabaseHandler(Context context,String databasename)
    {
        // Passes version 1 with the default cursor factory, so a higher version number here would
        // route existing files through onUpgrade.
        super(context, databasename, null, 1);
    }

    /**
     * Has an empty body, so a version increase leaves existing tables exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
    }

    SQLiteDatabase railIndiaDataBase;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement harmless when its table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS recent_search_trains(id_train INTEGER PRIMARY KEY AUTOINCREMENT, train_number TEXT, train_name TEXT, activity_type TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS recent_search_pnr(id_pnr INTEGER PRIMARY KEY AUTOINCREMENT, pnr_number TEXT)");

    }
}
