/*
 * Ties the generic table provider to the appliances table under its own authority, leaving request
 * handling to TableContentProvider.
 */
package com.draritro.kitchentimer.data;

import android.net.Uri;

/**
 * The appliances table; a row is CONTENT_URI + "/" + id.
 */
public class ApplianceContentProvider extends TableContentProvider {
    public static final String AUTHORITY = "com.draritro.kitchentimer.appliances";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.TABLE_APPLIANCES);

    public ApplianceContentProvider() {
        super(AUTHORITY, DatabaseHelper.TABLE_APPLIANCES, CONTENT_URI);
    }
}
