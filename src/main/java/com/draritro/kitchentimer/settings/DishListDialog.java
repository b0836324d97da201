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
import com.draritro.kitchentimer.adapters.DishSelectAdapter;
import com.draritro.kitchentimer.data.DishContentProvider;
import com.draritro.kitchentimer.data.ProjectionColumns;

/**
 * Shows a list of dishes and allows user to select one.
 */
public class DishListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks {

    // --- [ EVENT INTERFACE ] ---------------------------------------------------------------------

    public interface DishSelectListener {
        public void onItemSelected(int position, View view);
    }

    public View rootView;
    public DishSelectListener listener;

    // --- [ FIELDS ] ------------------------------------------------------------------------------

    private Button cancelButton;
    private ListView listView;
    private DishSelectAdapter adapter;

    /**
     * Only loader 3 feeds the adapter; other ids are ignored.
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
    public void setViewAndListener(View rootView, DishSelectListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    // --- [ GET DATA FROM DATABASE ] --------------------------------------------------------------

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // get a list of dishes from database
        String[] dishProjection = ProjectionColumns.DISH_COLUMNS;
        switch (id) {
            case 3:
                // No selection or sort order is given, so every dish row is loaded in the
                // provider's default order.
                return new CursorLoader(getActivity(), DishContentProvider.CONTENT_URI, dishProjection, null, null, null);
        }
        // Any id other than 3 gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor){
        // The raw callback type delivers an Object. The cast holds because only CursorLoaders are
        // created here.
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
        View view = inflater.inflate(R.layout.dish_list_dialog, container, false);

        cancelButton = (Button)view.findViewById(R.id.btnCancel);
        // Cancel only dismisses the dialog; the listener is not called.
        cancelButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v){dismiss();}});

        // initialize list
        listView = (ListView) view.findViewById(R.id.listSchedule);
        listView.setFadingEdgeLength(0);
        // The adapter starts without a cursor until the load completes.
        adapter = new DishSelectAdapter(getActivity(), null, true, this);
        listView.setAdapter(adapter);
        // Loader 3 lives in the activity's LoaderManager, shared with the appliance screens under
        // the same id. Destroying it first stops initLoader from reusing an appliance query, so
        // dish rows are loaded fresh.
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
