/*
 * Serves one SQLite table as a content provider on the database shared through DatabaseHelper.
 * Subclasses pass only an authority, a table name and the table uri. The uri matcher built in the
 * constructor tells a table uri from a row uri, and selection and selectionArgs turn a row uri
 * into "_id = ?" with the id taken from the uri. Every write notifies the table uri, and every
 * query cursor registers for that same uri, so a change to any row reloads every list that shows
 * the table.
 */
package com.draritro.kitchentimer.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One table of the database as a content provider: contentUri is the whole table, contentUri +
 * "/" + id one row. Every change notifies contentUri, which every query cursor watches.
 */
public abstract class TableContentProvider extends ContentProvider {
    private static final int ALL = 1;
    private static final int ONE = 2;
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final String table;
    private final Uri contentUri;

    TableContentProvider(String authority, String table, Uri contentUri) {
        this.table = table;
        this.contentUri = contentUri;
        uriMatcher.addURI(authority, table, ALL);
        // "#" matches digits only, so a path such as table/x/1 matches neither pattern, and
        // selection then throws.
        uriMatcher.addURI(authority, table + "/#", ONE);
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
    private String selection(Uri uri, String selection) {
        // For a row uri, any selection the caller passed is dropped, and selectionArgs below
        // replaces its arguments, so the placeholder and its argument always come together.
        if (uriMatcher.match(uri) == ONE) return "_id = ?";
        if (uriMatcher.match(uri) == ALL) return selection;
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    private String[] selectionArgs(Uri uri, String[] selectionArgs) {
        return uriMatcher.match(uri) == ONE ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    private void notifyChange() {
        // Only the table uri is notified, even when a single row changed; that is exactly the uri
        // that cursors from query watch.
        getContext().getContentResolver().notifyChange(contentUri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(table, projection, selection(uri, selection),
                selectionArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor registers on the table uri, not on the uri it queried, so a cursor for one
        // row also refreshes when any other row changes.
        cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table, null, values);
        notifyChange();
        return ContentUris.withAppendedId(contentUri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table, selection(uri, selection), selectionArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table, values, selection(uri, selection), selectionArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }
}
