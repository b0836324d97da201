package com.draritro.kitchentimer.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.kitchentimer.MyApplication;
import com.draritro.kitchentimer.R;
import com.draritro.kitchentimer.settings.ApplianceListDialog;

/**
 * Rows of the appliance picker. A tap hands the appliance id and the dialog's rootView to the
 * dialog's listener, then closes the dialog.
 */
public class ApplianceSelectAdapter extends CursorAdapter {
    private ApplianceListDialog dialog;

    public ApplianceSelectAdapter(Context context, Cursor c, boolean autoRequery, ApplianceListDialog dialog) {
        super(context, c, autoRequery);
        this.dialog = dialog;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        ((ImageView) view.findViewById(R.id.imgRowIcon)).setImageResource(
                MyApplication.getApplianceIconRes(cursor.getInt(cursor.getColumnIndexOrThrow("iconid"))));
        ((TextView) view.findViewById(R.id.txtRowName)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        ((TextView) view.findViewById(R.id.txtRowDetails)).setText(cursor.getString(cursor.getColumnIndexOrThrow("brand")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.listener.onItemSelected2(id, dialog.rootView);
                dialog.dismiss();
            }
        });
    }
}
