package com.draritro.kitchentimer.settings;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.draritro.kitchentimer.R;
import com.draritro.kitchentimer.adapters.ApplianceSelectAdapter;
import com.draritro.kitchentimer.data.ApplianceContentProvider;
import com.draritro.kitchentimer.data.ProjectionColumns;

/**
 * Shows a list of appliances and allows user to select one.
 */
public class ApplianceListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks {

    // --- [ EVENT INTERFACE ] ---------------------------------------------------------------------

    public interface ApplianceSelectListener {
        public void onApplianceSelected(int id, View parent);
    }

    public View rootView;
    public ApplianceSelectListener listener;

    // --- [ FIELDS ] ------------------------------------------------------------------------------

    private Button cancelButton;
    private ListView listView;
    private ApplianceSelectAdapter adapter;

    /**
     * Called for every finished load. Only loader 3 feeds the adapter; other ids are ignored.
     */
    public void applyCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {

            case 3:
                adapter.swapCursor(data);
                break;
        }

    }

    /**
     * Both public fields stay null until this is called. The adapter is handed this dialog, not
     * these values.
     */
    public void setViewAndListener(View rootView, ApplianceSelectListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    // --- [ GET DATA FROM DATABASE ] --------------------------------------------------------------

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // get a list of appliance from database
        String[] projection = ProjectionColumns.APPLIANCE_COLUMNS;
        switch (id) {
            case 3:
                // No selection or sort order is given, so every appliance row is loaded in the
                // provider's default order.
                return new CursorLoader(getActivity(), ApplianceContentProvider.CONTENT_URI, projection, null, null, null);
        }
        // Any id other than 3 gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor){
        // The raw LoaderCallbacks type delivers an Object. The cast holds because onCreateLoader
        // only ever builds CursorLoaders.
        applyCursor(loader, (Cursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (loader.getId()) {
            case 3:
                // Clear the adapter's cursor so it stops using the one the reset loader delivered.
                adapter.swapCursor(null);
                // data is not available at this point anymore so do not use it to create a new cursor loader.
                break;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    // --- [ CREATE VIEW ] -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appliance_list_dialog, container, false);

        cancelButton = (Button)view.findViewById(R.id.btnCancel);
        // Cancel only dismisses the dialog; the listener is not called.
        cancelButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v){dismiss();}});

        // initialize list
        listView = (ListView) view.findViewById(R.id.listSchedule);
        listView.setFadingEdgeLength(0);
        // The adapter starts with no cursor and shows rows once loader 3 delivers.
        adapter = new ApplianceSelectAdapter(getActivity(), null, true, this);
        listView.setAdapter(adapter);
        // This uses the activity's LoaderManager, and the other list screens also use id 3. On its
        // own, initLoader would reuse an existing loader 3 that may query a different table.
        // Destroying it first forces a fresh appliance query for this dialog.
        getActivity().getLoaderManager().destroyLoader(3);
        getActivity().getLoaderManager().initLoader(3, null, this);

        return view;
    }

    /**
     * The loader lives in the activity's LoaderManager, so it is destroyed with the dialog's view
     * and no longer feeds a dismissed dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getLoaderManager().destroyLoader(3);
    }
}
