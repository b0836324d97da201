/*
 * Binds the shared table provider to the dishes table under its own authority, so every query,
 * insert, update and delete on CONTENT_URI or one of its row uris reaches that table.
 */
package com.draritro.kitchentimer.data;

import android.net.Uri;

/**
 * The dishes table; a row is CONTENT_URI + "/" + id.
 */
public class DishContentProvider extends TableContentProvider {
    public static final String AUTHORITY = "com.draritro.kitchentimer.dishes";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.TABLE_DISHES);

    public DishContentProvider() {
        super(AUTHORITY, DatabaseHelper.TABLE_DISHES, CONTENT_URI);
    }
}
