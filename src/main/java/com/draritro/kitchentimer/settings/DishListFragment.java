/*
 * Lists every dish row from the dish content provider and lets the user open a screen to add one.
 * onCreateView attaches an empty adapter and restarts loader 3 in the hosting activity's
 * LoaderManager. The CursorLoader built in onCreateLoader delivers its cursor to onLoadFinished,
 * which hands it via applyCursor to the adapter, while onLoaderReset clears it. The floating
 * button's click starts DishActivity through onClick.
 */
package com.draritro.kitchentimer.settings;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draritro.kitchentimer.DishActivity;
import com.draritro.kitchentimer.R;
import com.draritro.kitchentimer.adapters.DishListAdapter;
import com.draritro.kitchentimer.data.DishContentProvider;
import com.draritro.kitchentimer.data.ProjectionColumns;

public class DishListFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    // --- [ FIELDS ] ------------------------------------------------------------------------------

    private ListView listView;
    private DishListAdapter adapter;
    private FloatingActionButton addButton;

    /**
     * Matches only loader id 3; a cursor from any other loader is dropped without reaching the
     * adapter.
     */
    public void applyCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {

            case 3:
                adapter.swapCursor(data);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the add button is registered with this listener.
        switch (v.getId()) {
            case R.id.fabAddNew:
                // open up add new item activity
                Intent intent = new Intent(getActivity(), DishActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    // --- [ GET DATA FROM DATABASE ] --------------------------------------------------------------

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // get a list of dishes from database
        String[] dishProjection = ProjectionColumns.DISH_COLUMNS;
        switch (id) {
            case 3:
                // No selection or sort order is given, so every dish row comes back in the
                // provider's default order.
                return new CursorLoader(getActivity(), DishContentProvider.CONTENT_URI, dishProjection, null, null, null);
        }
        // Unknown ids yield no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor){
        applyCursor(loader, (Cursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (loader.getId()) {
            case 3:
                // Clears the adapter's cursor so it holds no reference to data the loader is
                // releasing.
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
        View view = inflater.inflate(R.layout.dish_list, container, false);

        // initialize list
        listView = (ListView) view.findViewById(R.id.listSchedule);
        listView.setFadingEdgeLength(0);
        adapter = new DishListAdapter(getActivity(), null, true);
        listView.setAdapter(adapter);
        // Destroying loader 3 before initLoader forces a new query for this fragment, since the
        // activity's LoaderManager would otherwise hand back any loader already registered under
        // that shared id.
        getActivity().getLoaderManager().destroyLoader(3);
        getActivity().getLoaderManager().initLoader(3, null, this);

        addButton = (FloatingActionButton) view.findViewById(R.id.fabAddNew);
        addButton.setOnClickListener(this);

        return view;
    }
}
