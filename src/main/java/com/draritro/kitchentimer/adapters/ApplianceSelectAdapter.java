/*
 * Picker version of the appliance list that keeps the row look but sends a tap to a selection
 * callback.
 */
package com.draritro.kitchentimer.adapters;

import android.content.Context;
import android.database.Cursor;

import com.draritro.kitchentimer.settings.ApplianceListDialog;

/**
 * Rows of the appliance picker, shown as on the Appliances screen. A tap hands the appliance id and the
 * dialog's rootView to the dialog's listener, then closes the dialog.
 */
public class ApplianceSelectAdapter extends ApplianceListAdapter {
    /**
     * Supplies both the listener and the rootView passed on with each pick.
     */
    private ApplianceListDialog dialog;

    public ApplianceSelectAdapter(Context context, Cursor c, boolean autoRequery, ApplianceListDialog dialog) {
        super(context, c, autoRequery);
        this.dialog = dialog;
    }

    @Override
    protected void open(Context context, int id) {
        // The listener runs before dismiss, while the dialog and its rootView are still in place.
        dialog.listener.onApplianceSelected(id, dialog.rootView);
        dialog.dismiss();
    }
}
