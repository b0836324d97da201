/*
 * Picker version of the dish list that keeps the row look but sends a tap to a selection callback.
 */
package com.draritro.kitchentimer.adapters;

import android.content.Context;
import android.database.Cursor;

import com.draritro.kitchentimer.settings.DishListDialog;

/**
 * Rows of the dish picker, shown as on the Dishes screen. A tap hands the dish id and the
 * dialog's rootView to the dialog's listener, then closes the dialog.
 */
public class DishSelectAdapter extends DishListAdapter {
    /**
     * Supplies both the listener and the rootView passed on with each pick.
     */
    private DishListDialog dialog;

    public DishSelectAdapter(Context context, Cursor c, boolean autoRequery, DishListDialog dialog) {
        super(context, c, autoRequery);
        this.dialog = dialog;
    }

    @Override
    protected void open(Context context, int id) {
        // The listener runs before dismiss, while the dialog and its rootView are still in place.
        dialog.listener.onItemSelected(id, dialog.rootView);
        dialog.dismiss();
    }
}
