/*
 * Constant table and column names shared by the DDL in DatabaseHelper, the writes in DayStore and
 * the reads in DayItemCursorWrapper. Changing a value affects only newly created databases, so
 * existing files keep the old column names.
 */
package com.midelia.android.bmi.Models.DayStore.database;

public class DayItemDbSchema {
    public static final class DayItemTable{
        public static final String NAME = "dayitems";

        public static final class Cols{
            /**
             * Holds the UUID's string form and is the only column used in where clauses for
             * lookup, update and delete.
             */
            public static final String UUID = "dayuuid";
            public static final String DATE = "daydate";
            public static final String EXEMIN = "dayexemin";
            public static final String ORDER = "dayorder";
            public static final String TYPE = "daytype";
            public static final String HEIGHT = "dayheight";
            public static final String HEIGHTUNIT = "dayheightunit";
            public static final String WEIGHT = "dayweight";
            public static final String WEIGHTUNIT = "dayweightunit";
            public static final String WATER = "daywater";
            public static final String WATERUNIT = "daywaterunit";
            public static final String AGE = "dayage";
            public static final String ACTIVITYLEVEL = "dayactivitylevel";
        }
    }
}
