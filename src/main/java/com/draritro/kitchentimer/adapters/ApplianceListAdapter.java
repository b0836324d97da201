/*
 * Cursor adapter for appliance rows. Each row inflates the shared item_row layout and fills icon,
 * name and brand from the cursor's columns by name. The click handler keeps the row id captured at
 * bind time and calls the overridable open, which subclasses replace to change what a tap does.
 */
package com.draritro.kitchentimer.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.kitchentimer.ApplianceActivity;
import com.draritro.kitchentimer.MyApplication;
import com.draritro.kitchentimer.R;

/**
 * Rows of the Appliances screen: icon, name and brand. A tap opens the appliance in its editor.
 */
public class ApplianceListAdapter extends CursorAdapter {

    public ApplianceListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Read now and held final because the cursor moves to other rows after binding, while the
        // listener needs this row's id later; iconid is mapped through the appliance icon list to
        // a drawable.
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        ((ImageView) view.findViewById(R.id.imgRowIcon)).setImageResource(
                MyApplication.getApplianceIconRes(cursor.getInt(cursor.getColumnIndexOrThrow("iconid"))));
        ((TextView) view.findViewById(R.id.txtRowName)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        ((TextView) view.findViewById(R.id.txtRowDetails)).setText(cursor.getString(cursor.getColumnIndexOrThrow("brand")));
        // A new listener replaces the one left from an earlier binding of this recycled view, so a
        // tap always goes to the row now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(context, id);
            }
        });
    }

    /**
     * A tap on a row opens its appliance in the editor.
     */
    protected void open(Context context, int id) {
        // The id travels as "recordid", which ApplianceActivity reads to load that row instead of
        // asking for a new name.
        Intent intent = new Intent(context, ApplianceActivity.class);
        intent.putExtra("recordid", id);
        context.startActivity(intent);
    }
}
