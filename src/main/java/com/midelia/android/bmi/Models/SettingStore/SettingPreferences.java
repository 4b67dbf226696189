/*
 * Wraps the app's default SharedPreferences in static getter and setter pairs, one pair per key
 * constant below. Each getter supplies a default when its key has never been written. Each setter
 * writes through apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a get right after a set already sees the new value. The class keeps no state of
 * its own: every call looks up the default preferences for the given Context, so any Context of
 * the app reads and writes the same store.
 */
package com.midelia.android.bmi.Models.SettingStore;

import android.content.Context;
import android.preference.PreferenceManager;

import com.midelia.android.bmi.R;

import java.util.Date;

public class SettingPreferences {

    /**
     * These strings are the keys saved on the device, so changing a value here leaves data already
     * stored under the old string unreachable. Each key must also be read with the same type it
     * was written with, or SharedPreferences throws a ClassCastException.
     */
    private static final String PREF_IS_FIST_TIME = "PREF_IS_FIST_TIME";
    private static final String PREF_RECENT_VC = "PREF_RECENT_VC";
    private static final String PREF_IS_REMIND_ON = "PREF_IS_REMIND_ON";
    private static final String PREF_USER_HEIGHT_UNIT_SYNC = "PREF_USER_HEIGHT_UNIT_SYNC";
    private static final String PREF_USER_WEIGHT_UNIT_SYNC = "PREF_USER_WEIGHT_UNIT_SYNC";
    private static final String PREF_IAP_PREMIUM = "PREF_IAP_PREMIUM";
    private static final String PREF_REMIND_START_TIME = "PREF_REMIND_START_TIME";
    private static final String PREF_USER_WEIGHT = "PREF_USER_WEIGHT";
    private static final String PREF_USER_WEIGHT_UNIT = "PREF_USER_WEIGHT_UNIT";
    private static final String PREF_USER_HEIGHT = "PREF_USER_HEIGHT";
    private static final String PREF_USER_HEIGHT_UNIT = "PREF_USER_HEIGHT_UNIT";
    private static final String PREF_USER_GENDER = "PREF_USER_GENDER";
    private static final String PREF_USER_AGE = "PREF_USER_AGE";
    private static final String PREF_USER_ACTIVITY_LEVEL = "PREF_USER_ACTIVITY_LEVEL";
    private static final String PREF_WATER_UNIT = "PREF_WATER_UNIT";
    private static final String PREF_REMIND_MESSAGE = "PREF_REMIND_MESSAGE";
    private static final String PREF_IS_SOUND_ON = "PREF_IS_SOUND_ON";

    /**
     * Returns true until setPrefIsFistTime stores false, so a fresh install reads as a first run.
     */
    public static boolean getPrefIsFistTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IS_FIST_TIME, true);
    }

    public static void setPrefIsFistTime(Context context, boolean isFirstTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_IS_FIST_TIME, isFirstTime).apply();
    }

    public static int getPrefRecentVc(Context context) {
        // 0, the BMI screen, when no screen has been recorded yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_RECENT_VC, 0);
    }

    public static void setPrefRecentVc(Context context, int screen) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_RECENT_VC, screen).apply();
    }

    /**
     * An unset weight reads as 0. The number is stored as given, with no unit attached; its unit
     * lives under a separate key and nothing here ties the two together.
     */
    public static float getPrefUserWeight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(PREF_USER_WEIGHT, 0);
    }

    public static void setPrefUserWeight(Context context, float weight) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(PREF_USER_WEIGHT, weight).apply();
    }

    /**
     * Falls back to "lbs" when no unit has been saved.
     */
    public static String getPrefUserWeightUnit(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_WEIGHT_UNIT, "lbs");
    }

    public static void setPrefUserWeightUnit(Context context, String weightUnit) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_WEIGHT_UNIT, weightUnit).apply();
    }

    /**
     * Has the same default as the plain weight unit but its own key, so the two values can differ;
     * nothing in this class keeps them in step.
     */
    public static String getPrefUserWeightUnitSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_WEIGHT_UNIT_SYNC, "lbs");
    }

    public static void setPrefUserWeightUnitSync(Context context, String weightUnitSync) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_WEIGHT_UNIT_SYNC, weightUnitSync).apply();
    }

    /**
     * An unset height reads as 0, and like the weight it is stored without its unit.
     */
    public static float getPrefUserHeight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(PREF_USER_HEIGHT, 0);
    }

    public static void setPrefUserHeight(Context context, float height) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(PREF_USER_HEIGHT, height).apply();
    }

    /**
     * Falls back to "in" when no unit has been saved.
     */
    public static String getPrefUserHeightUnit(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_HEIGHT_UNIT, "in");
    }

    public static void setPrefUserHeightUnit(Context context, String heightUnit) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_HEIGHT_UNIT, heightUnit).apply();
    }

    /**
     * Has the same default as the plain height unit but a separate key; setting one does not
     * change the other.
     */
    public static String getPrefUserHeightUnitSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_HEIGHT_UNIT_SYNC, "in");
    }

    public static void setPrefUserHeightUnitSync(Context context, String heightUnitSync) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_HEIGHT_UNIT_SYNC, heightUnitSync).apply();
    }

    /**
     * The default is a literal string rather than a resource, so it stays "Male" in every locale.
     */
    public static String getPrefUserGender(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_GENDER, "Male");
    }

    public static void setPrefUserGender(Context context, String gender) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_GENDER, gender).apply();
    }

    public static int getPrefUserAge(Context context) {
        // Defaults to 0 when no age is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_USER_AGE, 0);
    }

    public static void setPrefUserAge(Context context, int age) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_USER_AGE, age).apply();
    }

    /**
     * An unset level reads as 0 and cannot be told apart from a stored 0.
     */
    public static int getPrefUserActivityLevel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_USER_ACTIVITY_LEVEL, 0);
    }

    public static void setPrefUserActivityLevel(Context context, int activityLevel) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_USER_ACTIVITY_LEVEL, activityLevel).apply();
    }

    /**
     * Falls back to "oz" when no unit has been saved.
     */
    public static String getPrefWaterUnit(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_WATER_UNIT, "oz");
    }

    public static void setPrefWaterUnit(Context context, String waterUnit) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_WATER_UNIT, waterUnit).apply();
    }

    /**
     * Defaults to false, so premium stays off until a caller stores true.
     */
    public static boolean getPrefIapPremium(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IAP_PREMIUM, false);
    }

    public static void setPrefIapPremium(Context context, boolean premium) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_IAP_PREMIUM, premium).apply();
    }

    /**
     * Defaults to true, so reminders count as on before the user changes anything.
     */
    public static boolean getPrefIsRemindOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IS_REMIND_ON, true);
    }

    public static void setPrefIsRemindOn(Context context, boolean isRemindOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_IS_REMIND_ON, isRemindOn).apply();
    }

    /**
     * The time is stored as epoch milliseconds. With nothing saved this gives Date(0), whose hour
     * and minute depend on the device time zone (00:00 in UTC). NotificationService reads only the
     * hour and minute of this value.
     */
    public static Date getPrefRemindStartTime(Context context) {
        long dateMillis = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_REMIND_START_TIME, 0);
        return new Date(dateMillis);
    }

    /**
     * Stores the full timestamp in milliseconds. date must not be null, because getTime() is
     * called on it.
     */
    public static void setPrefRemindStartTime(Context context, Date date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_REMIND_START_TIME, date.getTime()).apply();
    }

    /**
     * The default is read from resources on each call, so it follows the device locale until a
     * message is saved; a saved message is returned as stored.
     */
    public static String getPrefRemindMessage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_REMIND_MESSAGE, context.getResources().getString(R.string.notification_content));
    }

    public static void setPrefRemindMessage(Context context, String message) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_REMIND_MESSAGE, message).apply();
    }

    /**
     * Defaults to true, so sound counts as on until a caller stores false.
     */
    public static boolean getPrefIsSoundOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IS_SOUND_ON, true);
    }

    public static void setPrefIsSoundOn(Context context, boolean isSoundOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_IS_SOUND_ON, isSoundOn).apply();
    }

}
