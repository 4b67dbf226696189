/*
 * Opens the "keto.db" SQLite file at version 1 and builds the day-item table the first time the
 * file is created. The column names come from DayItemDbSchema, so the table definition matches the
 * names DayStore writes and DayItemCursorWrapper reads.
 */
package com.midelia.android.bmi.Models.DayStore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "keto.db";

    // Columns are declared without types
    private static final String CREATE_TABLE_DAY_ITEM = "create table " + DayItemDbSchema.DayItemTable.NAME + "( " +
            "_id integer primary key autoincrement, " +
            DayItemDbSchema.DayItemTable.Cols.UUID + ", " +
            DayItemDbSchema.DayItemTable.Cols.DATE + ", " +
            DayItemDbSchema.DayItemTable.Cols.EXEMIN + ", " +
            DayItemDbSchema.DayItemTable.Cols.ORDER + ", " +
            DayItemDbSchema.DayItemTable.Cols.AGE + ", " +
            DayItemDbSchema.DayItemTable.Cols.ACTIVITYLEVEL + ", " +
            DayItemDbSchema.DayItemTable.Cols.TYPE + ", " +
            DayItemDbSchema.DayItemTable.Cols.WATER + ", " +
            DayItemDbSchema.DayItemTable.Cols.WATERUNIT + ", " +
            DayItemDbSchema.DayItemTable.Cols.HEIGHT + ", " +
            DayItemDbSchema.DayItemTable.Cols.HEIGHTUNIT + ", " +
            DayItemDbSchema.DayItemTable.Cols.WEIGHT + ", " +
            DayItemDbSchema.DayItemTable.Cols.WEIGHTUNIT + ")";

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        Log.d(TAG, "onCreate");
        // Runs only when the database file does not exist yet, so a change to the DDL reaches new
        // installs only.
        db.execSQL(CREATE_TABLE_DAY_ITEM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }
}
