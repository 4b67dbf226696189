/*
 * Wraps a query cursor over the day-item table and turns the row it currently points at into a
 * DayItem. The caller is responsible for positioning the cursor and closing it, which DayStore
 * does. Each column read here mirrors a put in DayStore.getContentValuesForDayItem, so the two
 * must change together.
 */
package com.midelia.android.bmi.Models.DayStore.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.midelia.android.bmi.Models.DayStore.DayItem.DayItem;

import java.util.Date;
import java.util.UUID;

public class DayItemCursorWrapper extends CursorWrapper {
    public DayItemCursorWrapper(Cursor cursor){
        super(cursor);
    }

    /**
     * Reads only the current row and never moves the cursor, so the cursor must already sit on a
     * valid row.
     */
    public DayItem getDayItem(){
        String uuidString = getString(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.UUID));
        // Epoch milliseconds, the same value DayStore wrote from Date.getTime.
        long day = getLong(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.DATE));
        float dayExeMin = getFloat(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.EXEMIN));
        int dayOrder = getInt(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.ORDER));
        int dayAge = getInt(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.AGE));
        int dayActivityLevel = getInt(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.ACTIVITYLEVEL));
        String dayType = getString(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.TYPE));
        float dayWater = getFloat(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.WATER));
        String dayWaterUnit = getString(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.WATERUNIT));
        float dayWeight = getFloat(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.WEIGHT));
        String dayWeightUnit = getString(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.WEIGHTUNIT));
        float dayHeight = getFloat(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.HEIGHT));
        String dayHeightUnit = getString(getColumnIndex(DayItemDbSchema.DayItemTable.Cols.HEIGHTUNIT));

        // UUID.fromString throws on a null or malformed stored string, so one bad row makes the
        // whole getDayList call fail.
        DayItem dayItem = new DayItem(UUID.fromString(uuidString));
        // Replaces the load-time date set by the constructor. Without this, every loaded item
        // would show the time it was read.
        dayItem.setDate(new Date(day));
        dayItem.setDayExeMin(dayExeMin);
        dayItem.setDayOrder(dayOrder);
        dayItem.setMdayAge(dayAge);
        dayItem.setMdayActivityLevel(dayActivityLevel);
        dayItem.setDayType(dayType);
        dayItem.setDayWater(dayWater);
        dayItem.setDayWaterUnit(dayWaterUnit);
        dayItem.setDayWeight(dayWeight);
        dayItem.setDayWeightUnit(dayWeightUnit);
        dayItem.setmDayHeight(dayHeight);
        dayItem.setmDayHeightUnit(dayHeightUnit);
        return dayItem;
    }
}
