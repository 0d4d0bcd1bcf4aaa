/*
 * Stores reminders in the SQLite table reminders. Each row holds a reminder turned into JSON by
 * Gson, plus its id in the iid column used for lookups. A process-wide instance comes from
 * getInstance. open() must run before any read or write, since every query uses the database field
 * that open() fills.
 */
package com.elvitec.hisnalmuslim.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.elvitec.hisnalmuslim.struct.str_reminder;

import java.util.ArrayList;
import java.util.List;

public class ReminderDatabase {

    // attributes
    private final    String                  tag          = "DatabaseHandler";
    private          ReminderDbHelper        helper;
    private          SQLiteDatabase         database;
    private Context context;

    // reference to itself ( singleton pattern )
    private static   ReminderDatabase       instance;

    // constructor used for singleton pattern
    public ReminderDatabase(Context context) {
        this.helper   = new ReminderDbHelper( context );
        this.context  = context;
        Log.i(tag, "Object created.");
    }

    // static getter
    public static ReminderDatabase getInstance(Context context) {
        // Lazily creates the shared instance with the first caller's Context; contexts passed in
        // later calls are ignored.
        if( instance == null )
            instance = new ReminderDatabase( context );
        return instance;
    }

    // check if database is open
    public boolean isOpen() {
        // Also false for a read-only connection, so only a writable open database counts.
        return (database != null && database.isOpen() && !database.isReadOnly()) ? true : false;
    }

    // open database
    public void open() {
        database   = helper.getWritableDatabase();
    }

    /*
     * INSERT REMINDER
     */
    public boolean insertReminder(str_reminder r) {

        Gson gson = new Gson();
        ContentValues values = new ContentValues();

        values.put("data", gson.toJson(r));
        // iid is a TEXT column, so the id is stored as text, and the lookups below match it
        // against String.valueOf(r.getId()).
        values.put("iid", r.getId());

        // Insert does not look for an existing row with the same iid; repeated inserts add
        // duplicates, and update and delete then act on all of them.
        int id  = (int) database.insert("reminders", null, values);

        // SQLiteDatabase.insert returns -1 on failure instead of throwing.
        if(id == -1)
            return false;
        return true;
    }

    /*
     * UPDATE REMINDER
     */
    public boolean updateReminder(str_reminder r) {

        Gson gson = new Gson();
        ContentValues values = new ContentValues();

        values.put("data", gson.toJson(r));
        values.put("iid", r.getId());

        // update returns the number of affected rows; false when no row carried that iid.
        int rows = database.update("reminders", values, "iid == ?", new String[]{String.valueOf(r.getId())});

        if(rows < 1)
            return false;
        return true;
    }

    /*
     * DELETE REMINDER
     */
    public boolean deleteReminder(str_reminder r) {

        int rows = database.delete("reminders", "iid == ?", new String[]{String.valueOf(r.getId())});

        if(rows > 0)
            return true;
        return false;
    }

    /*
     * GET REMINDER
     */
    public str_reminder getReminder(int nom) {

        str_reminder st_reminder  = null;

        Cursor cursor  = database.rawQuery("SELECT * "
                + " FROM reminders"
                + " WHERE iid = ? "
                + " ORDER BY iid DESC", new String[]{String.valueOf(nom)});

        // Only the first matching row is read, so with duplicate iids the result is one of them.
        if (cursor.moveToFirst()) {

            Gson gson = new Gson();
            st_reminder = gson.fromJson(cursor.getString(cursor.getColumnIndex("data")), str_reminder.class);
        }

        cursor.close();

        return st_reminder;
    }

    /*
     * GET ALL REMINDERS
     */
    public List<str_reminder> getAllReminders() {

        List<str_reminder> list = new ArrayList<str_reminder>();

        // Sorting is on the text iid and so is lexicographic: descending order puts "9" before
        // "10".
        Cursor cursor  = database.rawQuery("SELECT * "
                + " FROM reminders"
                + " ORDER BY iid DESC", null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        String json = "";
        Gson gson = new Gson();

        while (!cursor.isAfterLast()) {

            json = cursor.getString(cursor.getColumnIndex("data"));

            list.add( gson.fromJson(json, str_reminder.class) );

            cursor.moveToNext();
        }

        cursor.close();

        return list;
    }

}
