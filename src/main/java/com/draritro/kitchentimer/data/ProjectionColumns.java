/*
 * Column names asked for when the appliance and dish lists query their providers; each one must
 * exist in its table, or the query fails.
 */
package com.draritro.kitchentimer.data;

/**
 * The columns the list and picker screens load through the content providers.
 */
public class ProjectionColumns {
    public static final String[] APPLIANCE_COLUMNS = {"_id", "name", "number", "brand", "description", "iconid", "type"};
    public static final String[] DISH_COLUMNS = {"_id", "name", "description", "type", "smallicon", "bigicon",
            "hours", "minutes", "seconds", "duration"};
}
