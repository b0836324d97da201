/*
 * Maps one dish between a Java object and a row reached through the dish content provider.
 * fromCursor reads a row by column name into a new object, toValues turns every field except the
 * id into column values, and the static save, findById and deleteById methods send these through
 * the app-wide content resolver using the table or row uri. The provider notifies the table uri
 * after each change, so lists watching dishes reload when a dish is saved or deleted here. The id
 * comes only from the database: save copies it onto the object after the insert.
 */
package com.draritro.kitchentimer.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.draritro.kitchentimer.MyApplication;


/**
 * A dish row of the dishes table. smallIcon and bigIcon are positions in MyApplication's dish
 * icon list; duration is the dish's cooking time in milliseconds.
 */
public class Dish {
    /**
     * Stays 0 on a new Dish until save stores the row id that the provider returns.
     */
    private int id;
    private String name;
    private String description;
    private String type;
    private int smallIcon;
    private int bigIcon;
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Total time in milliseconds, kept apart from hours, minutes and seconds; nothing in this
     * class derives one from the others, so each is set on its own.
     */
    private long duration;
    private String quantity;
    private int priority;
    private String tag;
    private String category;
    private int sortOrder;
    /**
     * A new dish starts active; toValues stores the boolean and fromCursor reads any nonzero
     * integer back as true.
     */
    private boolean active = true;
    private long createdOn;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public long getDurationMillis() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * The models go through DishContentProvider, which also tells its lists of every change.
     */
    private static ContentResolver resolver() {
        // Every static method here gets the resolver through MyApplication.appContext, so that
        // field must be set before any of them runs.
        return MyApplication.appContext.getContentResolver();
    }

    private ContentValues toValues() {
        // The id is left out, so the database assigns it on insert; saving the same Dish twice
        // gives two rows.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", description);
        values.put("type", type);
        values.put("smallicon", smallIcon);
        values.put("bigicon", bigIcon);
        values.put("hours", hours);
        values.put("minutes", minutes);
        values.put("seconds", seconds);
        values.put("duration", duration);
        values.put("quantity", quantity);
        values.put("priority", priority);
        values.put("tag", tag);
        values.put("category", category);
        values.put("sortorder", sortOrder);
        values.put("active", active);
        values.put("createdon", createdOn);
        return values;
    }

    static Dish fromCursor(Cursor c) {
        Dish d = new Dish();
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the cursor must carry every column read here; a query limited to
        // ProjectionColumns.DISH_COLUMNS, which has no quantity or later columns, cannot be read
        // by this method.
        d.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        d.name = c.getString(c.getColumnIndexOrThrow("name"));
        d.description = c.getString(c.getColumnIndexOrThrow("description"));
        d.type = c.getString(c.getColumnIndexOrThrow("type"));
        d.smallIcon = c.getInt(c.getColumnIndexOrThrow("smallicon"));
        d.bigIcon = c.getInt(c.getColumnIndexOrThrow("bigicon"));
        d.hours = c.getInt(c.getColumnIndexOrThrow("hours"));
        d.minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
        d.seconds = c.getInt(c.getColumnIndexOrThrow("seconds"));
        d.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
        d.quantity = c.getString(c.getColumnIndexOrThrow("quantity"));
        d.priority = c.getInt(c.getColumnIndexOrThrow("priority"));
        d.tag = c.getString(c.getColumnIndexOrThrow("tag"));
        d.category = c.getString(c.getColumnIndexOrThrow("category"));
        d.sortOrder = c.getInt(c.getColumnIndexOrThrow("sortorder"));
        // The boolean is stored as an integer, so 1 reads back as true and 0 as false.
        d.active = c.getInt(c.getColumnIndexOrThrow("active")) != 0;
        d.createdOn = c.getLong(c.getColumnIndexOrThrow("createdon"));
        return d;
    }

    /**
     * Saves dish as a new row (every caller passes mode "create") and sets its id on it.
     */
    public static void save(Dish dish, String mode) {
        // insert returns the row uri, for example CONTENT_URI + "/8"; parseId reads the last
        // segment as a long, which is narrowed to int here.
        dish.id = (int) ContentUris.parseId(resolver().insert(DishContentProvider.CONTENT_URI, dish.toValues()));
    }

    /**
     * Returns null when no row has this id.
     */
    public static Dish findById(int id) {
        // A row uri makes the provider select "_id = ?" with this id as its argument, so the
        // cursor holds at most one row.
        Cursor c = resolver().query(ContentUris.withAppendedId(DishContentProvider.CONTENT_URI, id), null, null, null, null);
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            // Closing in finally releases the cursor even when fromCursor throws on a missing
            // column.
            c.close();
        }
    }


    public static void deleteById(int id) {
        // The row uri limits the delete to this id. An id with no row deletes nothing, and the
        // provider still notifies the table uri.
        resolver().delete(ContentUris.withAppendedId(DishContentProvider.CONTENT_URI, id), null, null);
    }
}
