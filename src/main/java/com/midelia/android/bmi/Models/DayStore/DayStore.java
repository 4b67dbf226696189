/*
 * Process-wide singleton over one writable SQLite database that adds, updates, deletes and reads
 * DayItem rows. Rows are matched by the UUID column's string form. getContentValuesForDayItem
 * writes every field, and DayItemCursorWrapper.getDayItem reads them back, so a new DayItem field
 * needs a column in DayItemDbSchema, a put here and a read there.
 */
package com.midelia.android.bmi.Models.DayStore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midelia.android.bmi.Models.DayStore.DayItem.DayItem;
import com.midelia.android.bmi.Models.DayStore.database.DatabaseHelper;
import com.midelia.android.bmi.Models.DayStore.database.DayItemCursorWrapper;
import com.midelia.android.bmi.Models.DayStore.database.DayItemDbSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DayStore {
    private static final String TAG = "DayStore";
    /**
     * Created by the first getInstance call; the context passed to any later call is ignored.
     */
    private static DayStore sDayStore;
    private final SQLiteDatabase mDatabase;
    private final Context mContext;

    public static DayStore getInstance(Context context){
        if (sDayStore == null) sDayStore = new DayStore(context);
        return sDayStore;
    }

    private DayStore(Context context){
        // Keeps the application context, so the long-lived singleton holds no reference to the
        // caller's Activity.
        mContext = context.getApplicationContext();
        // Opened once for the life of the process. On the first open of a new file this runs
        // DatabaseHelper.onCreate, which builds the table.
        mDatabase = new DatabaseHelper(mContext).getWritableDatabase();
    }

    public void addDayItem(DayItem dayItem){
        ContentValues values = getContentValuesForDayItem(dayItem);
        // The UUID column has no unique constraint, so adding the same item twice stores two rows
        // with the same id.
        mDatabase.insert(DayItemDbSchema.DayItemTable.NAME, null, values);
    }

    public void updateDayItem(DayItem dayItem){
        String uuidString = dayItem.getId().toString();
        ContentValues values = getContentValuesForDayItem(dayItem);

        // Rewrites every column of every row whose UUID matches. If no row matches, nothing
        // changes and no row is inserted.
        mDatabase.update(DayItemDbSchema.DayItemTable.NAME, values,
                DayItemDbSchema.DayItemTable.Cols.UUID + " = ?",
                new String[]{uuidString});
    }

    private static ContentValues getContentValuesForDayItem(DayItem dayItem){
        ContentValues values = new ContentValues();
        values.put(DayItemDbSchema.DayItemTable.Cols.UUID, dayItem.getId().toString());
        // Stored as a long of epoch milliseconds, which the cursor wrapper reads back with
        // getLong.
        values.put(DayItemDbSchema.DayItemTable.Cols.DATE, dayItem.getDate().getTime());
        values.put(DayItemDbSchema.DayItemTable.Cols.EXEMIN, dayItem.getDayExeMin());
        values.put(DayItemDbSchema.DayItemTable.Cols.ORDER, dayItem.getDayOrder());
        values.put(DayItemDbSchema.DayItemTable.Cols.AGE, dayItem.getMdayAge());
        values.put(DayItemDbSchema.DayItemTable.Cols.ACTIVITYLEVEL, dayItem.getMdayActivityLevel());
        values.put(DayItemDbSchema.DayItemTable.Cols.TYPE, dayItem.getDayType());
        values.put(DayItemDbSchema.DayItemTable.Cols.WATER, dayItem.getDayWater());
        values.put(DayItemDbSchema.DayItemTable.Cols.WATERUNIT, dayItem.getDayWaterUnit());
        values.put(DayItemDbSchema.DayItemTable.Cols.WEIGHT, dayItem.getDayWeight());
        values.put(DayItemDbSchema.DayItemTable.Cols.WEIGHTUNIT, dayItem.getDayWeightUnit());
        values.put(DayItemDbSchema.DayItemTable.Cols.HEIGHT, dayItem.getmDayHeight());
        values.put(DayItemDbSchema.DayItemTable.Cols.HEIGHTUNIT, dayItem.getmDayHeightUnit());

        return values;
    }

    private DayItemCursorWrapper queryDayItems(String whereClause, String[] whereArgs){
        // The order-by argument is null, so rows come back in whatever order SQLite returns them,
        // not sorted by date or order number.
        Cursor cursor = mDatabase.query(
                DayItemDbSchema.DayItemTable.NAME,
                null,   //all columns
                whereClause,
                whereArgs,
                null,   //no group
                null,   //no having
                null
        );
        return new DayItemCursorWrapper(cursor);
    }

    public List<DayItem> getDayList(){
        List<DayItem> items = new ArrayList<>();

        DayItemCursorWrapper cursor = queryDayItems(null, null);
        try{
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                items.add(cursor.getDayItem());
                cursor.moveToNext();
            }
        } finally{
            // Runs even if mapping a row throws, so the cursor is always released.
            cursor.close();
        }
        return items;
    }

    public DayItem getDayItem(UUID uuid){
        DayItemCursorWrapper cursor = queryDayItems(
                DayItemDbSchema.DayItemTable.Cols.UUID + " = ?",
                new String[]{uuid.toString()}
        );
        try{
            // Returns null when no row has this id. If duplicates exist, only the first row is
            // returned.
            if (cursor.getCount() == 0){
                return null;
            }
            cursor.moveToFirst();
            return cursor.getDayItem();
        } finally{
            cursor.close();
        }
    }

    public void removeDayItem(DayItem dayItem){
        // Deletes every row with the item's UUID; no other field of the argument is used.
        mDatabase.delete(DayItemDbSchema.DayItemTable.NAME,
                DayItemDbSchema.DayItemTable.Cols.UUID + " = ?",
                new String[]{dayItem.getId().toString()});
    }
}
