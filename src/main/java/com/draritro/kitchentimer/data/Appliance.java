/*
 * Plain model for one appliances row, plus static helpers that go through the content resolver.
 * save inserts the full column set from toValues and copies the new row id back onto the object.
 * findById turns the first matching row into an object through fromCursor, and deleteById removes
 * a row by its URI. toValues and fromCursor use the table's column names, so a field added to one
 * must be added to the other and to the schema.
 */
package com.draritro.kitchentimer.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.draritro.kitchentimer.MyApplication;


/**
 * An appliance row of the appliances table. iconId is a position in MyApplication's appliance
 * icon list.
 */
public class Appliance {
    /**
     * 0 until a row backs the object; there is no setter, so only save and fromCursor assign it.
     */
    private int id;
    private String name;
    private String number;
    private String brandName;
    private String description;
    private int iconId;
    private String type;
    private long createdOn;
    /**
     * Starts true, matching the column default of 1.
     */
    private boolean enabled = true;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The models go through ApplianceContentProvider, which also tells its lists of every change.
     */
    private static ContentResolver resolver() {
        return MyApplication.appContext.getContentResolver();
    }

    /**
     * The id is left out so the database assigns one on insert; every other field is written,
     * nulls included.
     */
    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("brand", brandName);
        values.put("description", description);
        values.put("iconid", iconId);
        values.put("type", type);
        values.put("createdon", createdOn);
        // Stored as a boolean value, and fromCursor reads it back as an integer.
        values.put("enabled", enabled);
        values.put("status", status);
        return values;
    }

    static Appliance fromCursor(Cursor c) {
        Appliance a = new Appliance();
        a.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        a.name = c.getString(c.getColumnIndexOrThrow("name"));
        a.number = c.getString(c.getColumnIndexOrThrow("number"));
        a.brandName = c.getString(c.getColumnIndexOrThrow("brand"));
        a.description = c.getString(c.getColumnIndexOrThrow("description"));
        a.iconId = c.getInt(c.getColumnIndexOrThrow("iconid"));
        a.type = c.getString(c.getColumnIndexOrThrow("type"));
        a.createdOn = c.getLong(c.getColumnIndexOrThrow("createdon"));
        // Any nonzero value counts as true, e.g. a stored 1 gives true and 0 gives false.
        a.enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) != 0;
        a.status = c.getInt(c.getColumnIndexOrThrow("status"));
        return a;
    }

    /**
     * Saves appliance as a new row (every caller passes mode "create") and sets its id on it.
     */
    public static void save(Appliance appliance, String mode) {
        // parseId reads the last path segment of the returned URI, e.g. a URI ending in "/12"
        // gives 12, and that long is narrowed to int.
        appliance.id = (int) ContentUris.parseId(resolver().insert(ApplianceContentProvider.CONTENT_URI, appliance.toValues()));
    }

    /**
     * Returns null when no row has this id.
     */
    public static Appliance findById(int id) {
        // A row URI, so the provider picks the row by id and the selection stays null.
        Cursor c = resolver().query(ContentUris.withAppendedId(ApplianceContentProvider.CONTENT_URI, id), null, null, null, null);
        try {
            // Only the first row is read, and finally closes the cursor whether a row was found or
            // fromCursor threw.
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }


    public static void deleteById(int id) {
        // Returns nothing, so deleting an id with no row gives no signal.
        resolver().delete(ContentUris.withAppendedId(ApplianceContentProvider.CONTENT_URI, id), null, null);
    }
}
