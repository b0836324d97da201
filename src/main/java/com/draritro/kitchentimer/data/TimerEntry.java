/*
 * Maps one timer between a Java object and a row of the timers table. It goes straight to the
 * SQLite database from DatabaseHelper rather than through a content provider, and none of these
 * methods notifies observers. The static insert, findById, findAll, update and delete methods each
 * open the shared writable database. fromCursor and toValues translate between fields and column
 * names, several of which differ from the field names. Running and paused are one flag seen from
 * two sides, and getTriggerTime combines it with startedOnTimeMillis and remainingMillis to give
 * the end time.
 */
package com.draritro.kitchentimer.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draritro.kitchentimer.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A timer row of the timers table. A running timer started at startedOnTimeMillis and then still
 * needed remainingMillis; a paused one keeps in remainingMillis the time left when it was paused.
 */
public class TimerEntry {
    /**
     * Set only by insert and fromCursor; 0 means the entry has not been stored yet.
     */
    private int id;
    private int applianceId;
    private int dishId;
    private String timerLabel;
    private String durationString;
    private String name;
    /**
     * The only running state: isRunning and setRunning read and write its inverse, so no separate
     * running field has to be kept in step.
     */
    private boolean paused;
    private boolean visible = true;
    private boolean completed;
    private boolean snoozed;
    private int status;
    private String source;
    private int startedHours;
    private int startedMinutes;
    private int startedSeconds;
    private long startedOnTimeMillis;
    private int timeHours;
    private int timeMinutes;
    private int timeSeconds;
    /**
     * Stored in the column timeneededinmili. Its meaning depends on paused, so flipping paused
     * without also updating startedOnTimeMillis and this value moves the trigger time.
     */
    private long remainingMillis;
    private long createdMillis;
    private long lastUpdatedMillis;

    public int getId() {
        return id;
    }

    public int getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(int applianceId) {
        this.applianceId = applianceId;
    }

    public int getDishId() {
        return dishId;
    }

    public void setDishId(int dishId) {
        this.dishId = dishId;
    }

    public void setTimerLabel(String timerLabel) {
        this.timerLabel = timerLabel;
    }

    public void setDurationString(String durationString) {
        this.durationString = durationString;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isRunning() {
        return !paused;
    }

    public void setRunning(boolean running) {
        this.paused = !running;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setSnoozed(boolean snoozed) {
        this.snoozed = snoozed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartedHours(int startedHours) {
        this.startedHours = startedHours;
    }

    public void setStartedMinutes(int startedMinutes) {
        this.startedMinutes = startedMinutes;
    }

    public void setStartedSeconds(int startedSeconds) {
        this.startedSeconds = startedSeconds;
    }

    public long getStartedOnTimeMillis() {
        return startedOnTimeMillis;
    }

    public void setStartedOnTimeMillis(long startedOnTimeMillis) {
        this.startedOnTimeMillis = startedOnTimeMillis;
    }

    public void setTimeHours(int timeHours) {
        this.timeHours = timeHours;
    }

    public void setTimeMinutes(int timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public void setTimeSeconds(int timeSeconds) {
        this.timeSeconds = timeSeconds;
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }

    public void setCreatedMillis(long createdMillis) {
        this.createdMillis = createdMillis;
    }

    public void setLastUpdatedMillis(long lastUpdatedMillis) {
        this.lastUpdatedMillis = lastUpdatedMillis;
    }

    /**
     * The wall-clock time at which the timer ends: a running timer's start time plus the time it
     * still needed then; a paused timer still needs all of its time from now.
     */
    public long getTriggerTime() {
        // Trace: a running timer started at 1,000,000 with 90,000 left gives 1,090,000. A paused
        // timer with 30,000 left gives now plus 30,000, so its trigger time keeps moving forward
        // for as long as it stays paused.
        return (paused ? System.currentTimeMillis() : startedOnTimeMillis) + remainingMillis;
    }

    private static SQLiteDatabase db() {
        // Uses MyApplication.appContext, which must be set first; each call asks DatabaseHelper
        // for its shared instance and that instance's writable database.
        return DatabaseHelper.getInstance(MyApplication.appContext).getWritableDatabase();
    }

    private ContentValues toValues() {
        // The id is not put, so SQLite assigns it on insert.
        ContentValues values = new ContentValues();
        values.put("applianceid", applianceId);
        values.put("dishid", dishId);
        values.put("label", timerLabel);
        values.put("durationstring", durationString);
        values.put("name", name);
        // The booleans go in as integers 1 or 0, which fromCursor turns back into booleans with !=
        // 0.
        values.put("ispaused", paused);
        values.put("isvisible", visible);
        values.put("iscompleted", completed);
        values.put("issnoozed", snoozed);
        values.put("status", status);
        values.put("source", source);
        values.put("startedhours", startedHours);
        values.put("startedminutes", startedMinutes);
        values.put("startedseconds", startedSeconds);
        values.put("startedontimeinmili", startedOnTimeMillis);
        values.put("timehours", timeHours);
        values.put("timeminutes", timeMinutes);
        values.put("timeseconds", timeSeconds);
        values.put("timeneededinmili", remainingMillis);
        values.put("createddatetime", createdMillis);
        values.put("lastupdatedinmili", lastUpdatedMillis);
        return values;
    }

    /**
     * Reads every column by name, and a cursor missing one makes getColumnIndexOrThrow throw
     * IllegalArgumentException; every query in this class passes a null projection, which returns
     * all columns.
     */
    private static TimerEntry fromCursor(Cursor c) {
        TimerEntry t = new TimerEntry();
        t.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        t.applianceId = c.getInt(c.getColumnIndexOrThrow("applianceid"));
        t.dishId = c.getInt(c.getColumnIndexOrThrow("dishid"));
        t.timerLabel = c.getString(c.getColumnIndexOrThrow("label"));
        t.durationString = c.getString(c.getColumnIndexOrThrow("durationstring"));
        t.name = c.getString(c.getColumnIndexOrThrow("name"));
        t.paused = c.getInt(c.getColumnIndexOrThrow("ispaused")) != 0;
        t.visible = c.getInt(c.getColumnIndexOrThrow("isvisible")) != 0;
        t.completed = c.getInt(c.getColumnIndexOrThrow("iscompleted")) != 0;
        t.snoozed = c.getInt(c.getColumnIndexOrThrow("issnoozed")) != 0;
        t.status = c.getInt(c.getColumnIndexOrThrow("status"));
        t.source = c.getString(c.getColumnIndexOrThrow("source"));
        t.startedHours = c.getInt(c.getColumnIndexOrThrow("startedhours"));
        t.startedMinutes = c.getInt(c.getColumnIndexOrThrow("startedminutes"));
        t.startedSeconds = c.getInt(c.getColumnIndexOrThrow("startedseconds"));
        t.startedOnTimeMillis = c.getLong(c.getColumnIndexOrThrow("startedontimeinmili"));
        t.timeHours = c.getInt(c.getColumnIndexOrThrow("timehours"));
        t.timeMinutes = c.getInt(c.getColumnIndexOrThrow("timeminutes"));
        t.timeSeconds = c.getInt(c.getColumnIndexOrThrow("timeseconds"));
        t.remainingMillis = c.getLong(c.getColumnIndexOrThrow("timeneededinmili"));
        t.createdMillis = c.getLong(c.getColumnIndexOrThrow("createddatetime"));
        t.lastUpdatedMillis = c.getLong(c.getColumnIndexOrThrow("lastupdatedinmili"));
        return t;
    }

    /**
     * Saves the entry as a new row and returns it with the row id set.
     */
    public static TimerEntry insert(TimerEntry entry, String mode) {
        // SQLiteDatabase.insert returns the new row id as a long, which is narrowed to int and set
        // on the same object that is returned.
        entry.id = (int) db().insert(DatabaseHelper.TABLE_TIMERS, null, entry.toValues());
        return entry;
    }

    /**
     * Returns null when no row has this id.
     */
    public static TimerEntry findById(int id) {
        // Only the first row is read, and the cursor is closed in finally even if fromCursor
        // throws.
        Cursor c = db().query(DatabaseHelper.TABLE_TIMERS, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    public static List<TimerEntry> findAll() {
        List<TimerEntry> list = new ArrayList<>();
        // Rows come back in ascending _id order. An empty table gives an empty list, never null.
        Cursor c = db().query(DatabaseHelper.TABLE_TIMERS, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Writes only the columns in values to the row with this id and returns the stored entry, or
     * null when no row has this id.
     */
    public static TimerEntry update(ContentValues values, int id) {
        // Columns not named in values keep their stored values; the test writes only ispaused and
        // timeneededinmili and still reads dishId 3 back. An id with no row updates nothing, and
        // findById then returns null.
        db().update(DatabaseHelper.TABLE_TIMERS, values, "_id = ?", new String[]{String.valueOf(id)});
        return findById(id);
    }

    public static void delete(int id) {
        // An id with no row deletes nothing and raises no error.
        db().delete(DatabaseHelper.TABLE_TIMERS, "_id = ?", new String[]{String.valueOf(id)});
    }
}
