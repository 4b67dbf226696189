/*
 * Mutable record of one day's entry: weight, height and water, each with its own unit string, plus
 * exercise minutes, age, activity level, a type, an order number and a timestamp. Values are kept
 * as given, with no unit conversion. The UUID is fixed at construction and is the key DayStore
 * uses to find, update and delete the stored row.
 */
package com.midelia.android.bmi.Models.DayStore.DayItem;

import java.util.Date;
import java.util.UUID;

public class DayItem {
    /**
     * Has no setter, so an item keeps the same identity for as long as it lives.
     */
    private UUID mId;
    /**
     * DayStore stores this as epoch milliseconds.
     */
    private Date mDate;
    private int mDayOrder;
    private int mdayAge;
    private int mdayActivityLevel;
    /**
     * Numeric fields start at 0 and the unit and type strings start null until they are set. A
     * null unit passed to CalorieFunction throws there, because that code calls equals on its unit
     * arguments.
     */
    private float mDayWater;
    private String mDayWaterUnit;
    private float mDayWeight;
    private String mDayWeightUnit;
    private float mDayExeMin;
    private String mDayType;
    private float mDayHeight;
    private String mDayHeightUnit;

    /**
     * Used for a new entry: it gets a fresh random id and the current time.
     */
    public DayItem(){
        this(UUID.randomUUID());
    }

    /**
     * Used when rebuilding a stored row. The date is still set to now here, so the caller must
     * overwrite it with the stored value, as DayItemCursorWrapper does.
     */
    public DayItem(UUID id){
        mId = id;
        mDate = new Date();
    }

    public UUID getId() {
        return mId;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public int getDayOrder() {
        return mDayOrder;
    }

    public void setDayOrder(int dayOrder) {
        mDayOrder = dayOrder;
    }

    public float getDayWater() { return mDayWater; }

    public void setDayWater(float dayWater) { mDayWater = dayWater; }

    public String getDayWaterUnit() { return mDayWaterUnit; }

    public void setDayWaterUnit(String dayWaterUnit) { mDayWaterUnit = dayWaterUnit; }

    public float getDayWeight() { return mDayWeight; }

    public void setDayWeight(float dayWeight) { mDayWeight = dayWeight; }

    public String getDayWeightUnit() { return mDayWeightUnit; }

    public void setDayWeightUnit(String dayWeightUnit) { mDayWeightUnit = dayWeightUnit; }

    public float getDayExeMin() { return mDayExeMin; }

    public void setDayExeMin(float dayExeMin) { mDayExeMin = dayExeMin; }

    public String getDayType() { return mDayType; }

    public void setDayType(String dayType) { mDayType = dayType; }

    /**
     * DayStore and DayItemCursorWrapper call these m-prefixed accessor names, so renaming them
     * means updating both.
     */
    public float getmDayHeight() {
        return mDayHeight;
    }

    public void setmDayHeight(float mDayHeight) {
        this.mDayHeight = mDayHeight;
    }

    public String getmDayHeightUnit() {
        return mDayHeightUnit;
    }

    public void setmDayHeightUnit(String mDayHeightUnit) {
        this.mDayHeightUnit = mDayHeightUnit;
    }

    public int getMdayAge() {
        return mdayAge;
    }

    public void setMdayAge(int mdayAge) {
        this.mdayAge = mdayAge;
    }

    public int getMdayActivityLevel() {
        return mdayActivityLevel;
    }

    public void setMdayActivityLevel(int mdayActivityLevel) {
        this.mdayActivityLevel = mdayActivityLevel;
    }
}
