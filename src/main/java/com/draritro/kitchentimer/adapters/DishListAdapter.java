/*
 * Cursor adapter for dish rows on the shared item_row layout. It shows the icon from the smallicon
 * index, the name, and a duration built from the hours, minutes and seconds columns. As in the
 * appliance list, the row id is captured at bind time and passed to an overridable open method.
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

import com.draritro.kitchentimer.DishActivity;
import com.draritro.kitchentimer.MyApplication;
import com.draritro.kitchentimer.R;

/**
 * Rows of the Dishes screen: icon, name and duration. A tap opens the dish in its editor.
 */
public class DishListAdapter extends CursorAdapter {

    public DishListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    /**
     * Pads each part to two digits as the other duration texts do, e.g. 0, 5, 0 gives
     * "00h 05m 00s".
     */
    private static String formatDuration(Cursor cursor) {
        // %02d only pads and never cuts, so values above 99 keep all their digits, e.g. 125 hours,
        // 3 minutes and 0 seconds gives "125h 03m 00s".
        return String.format("%02dh %02dm %02ds", cursor.getInt(cursor.getColumnIndexOrThrow("hours")),
                cursor.getInt(cursor.getColumnIndexOrThrow("minutes")), cursor.getInt(cursor.getColumnIndexOrThrow("seconds")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Captured while the cursor is on this row, because the listener runs later, after the
        // cursor has moved on.
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        ((ImageView) view.findViewById(R.id.imgRowIcon)).setImageResource(
                MyApplication.getDishIconRes(cursor.getInt(cursor.getColumnIndexOrThrow("smallicon"))));
        ((TextView) view.findViewById(R.id.txtRowName)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        ((TextView) view.findViewById(R.id.txtRowDetails)).setText(formatDuration(cursor));
        // Replaces any listener left from an earlier binding of this recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(context, id);
            }
        });
    }

    /**
     * A tap on a row opens its dish in the editor.
     */
    protected void open(Context context, int id) {
        // Passes the id under the same "recordid" key the appliance list uses.
        Intent intent = new Intent(context, DishActivity.class);
        intent.putExtra("recordid", id);
        context.startActivity(intent);
    }
}
