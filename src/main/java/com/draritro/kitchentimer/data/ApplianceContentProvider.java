package com.draritro.kitchentimer.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The appliances table. CONTENT_URI is the whole table, CONTENT_URI + "/" + id one row. Every
 * change notifies CONTENT_URI, which every query cursor watches.
 */
public class ApplianceContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.draritro.kitchentimer.appliances";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.TABLE_APPLIANCES);

    private static final int ALL = 1;
    private static final int ONE = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_APPLIANCES, ALL);
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_APPLIANCES + "/#", ONE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    /**
     * A row uri selects only its row; a table uri keeps the given selection.
     */
    private static String selection(Uri uri, String selection) {
        if (uriMatcher.match(uri) == ONE) return "_id = ?";
        if (uriMatcher.match(uri) == ALL) return selection;
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        return uriMatcher.match(uri) == ONE ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(DatabaseHelper.TABLE_APPLIANCES, projection, selection(uri, selection),
                selectionArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(DatabaseHelper.TABLE_APPLIANCES, null, values);
        notifyChange();
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(DatabaseHelper.TABLE_APPLIANCES, selection(uri, selection), selectionArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(DatabaseHelper.TABLE_APPLIANCES, values, selection(uri, selection), selectionArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }
}
