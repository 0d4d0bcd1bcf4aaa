package com.elvitec.hisnalmuslim.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates and opens the database holding the reminders table.
 */
public class ReminderDbHelper extends SQLiteOpenHelper {

    private final   String  tag = "DatabaseHelper";

    // constructor
    public ReminderDbHelper(Context context) {

        // Version 1; raising it makes onUpgrade run on existing installs.
        super(context, "db_hisn_al_muslim", null, 1);

        Log.i(tag, "Object created.");
    }

    // called when no database exists in disk and the helper class needs to create a new one.
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Table to Create
        String CREATE_TABLE_REMINDERS   = "CREATE TABLE IF NOT EXISTS reminders"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "iid TEXT, "
                + "data TEXT "
                + ")";

        Log.i("onCreate", "!!!");

        db.execSQL( CREATE_TABLE_REMINDERS );
    }

    // called when the database needs to be upgraded.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(ReminderDbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // CREATE TABLE IF NOT EXISTS keeps the existing table and its rows, despite the warning
        // message above.
        onCreate(db);
    }
}
