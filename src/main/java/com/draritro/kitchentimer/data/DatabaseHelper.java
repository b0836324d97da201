/*
 * Creates the three tables on first open and hands out one shared helper per application context.
 * getInstance builds a new helper, closing the old one, only when called from a different
 * application context. onCreate holds the whole version 1 schema, and onUpgrade changes nothing.
 */
package com.draritro.kitchentimer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the app: appliances, dishes and timers. Shared by the models and the
 * content providers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "kitchentimer.db";
    /**
     * onUpgrade runs only when this number is above the one stored in the database file, and since
     * it does nothing, raising the number alone leaves old tables as they are.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_APPLIANCES = "appliances";
    public static final String TABLE_DISHES = "dishes";
    public static final String TABLE_TIMERS = "timers";

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application context, so a new application gets its own.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Falls back to the given context itself when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: the same application context reuses the helper, while a different
        // one closes the old helper first so its open database is released.
        if (instance == null || instance.context != appContext) {
            if (instance != null) instance.close();
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id name is the column CursorAdapter requires, and AUTOINCREMENT never reuses the
        // ids of deleted rows, so an old id cannot point to a newer row.
        db.execSQL("CREATE TABLE " + TABLE_APPLIANCES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, number TEXT, brand TEXT, description TEXT, iconid INTEGER DEFAULT 0, "
                + "type TEXT, createdon INTEGER, enabled INTEGER DEFAULT 1, status INTEGER DEFAULT 0)");
        // Dishes keep hours, minutes and seconds as separate columns beside duration, and the dish
        // list reads the three parts.
        db.execSQL("CREATE TABLE " + TABLE_DISHES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, description TEXT, type TEXT, smallicon INTEGER DEFAULT 0, bigicon INTEGER DEFAULT 0, "
                + "hours INTEGER DEFAULT 0, minutes INTEGER DEFAULT 0, seconds INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, "
                + "quantity TEXT, priority INTEGER DEFAULT 0, tag TEXT, category TEXT, sortorder INTEGER DEFAULT 0, "
                + "active INTEGER DEFAULT 1, createdon INTEGER)");
        // applianceid and dishid are plain integers with no foreign-key constraint, so the schema
        // itself does not tie a timer to existing appliance or dish rows.
        db.execSQL("CREATE TABLE " + TABLE_TIMERS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "applianceid INTEGER, dishid INTEGER, label TEXT, durationstring TEXT, name TEXT, "
                + "ispaused INTEGER DEFAULT 0, isvisible INTEGER DEFAULT 1, iscompleted INTEGER DEFAULT 0, "
                + "issnoozed INTEGER DEFAULT 0, status INTEGER DEFAULT 0, source TEXT, "
                + "startedhours INTEGER, startedminutes INTEGER, startedseconds INTEGER, startedontimeinmili INTEGER, "
                + "timehours INTEGER, timeminutes INTEGER, timeseconds INTEGER, timeneededinmili INTEGER, "
                + "createddatetime INTEGER, lastupdatedinmili INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
