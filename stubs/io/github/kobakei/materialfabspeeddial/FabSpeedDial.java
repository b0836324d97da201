// Stand-in for the outside speed-dial button library, written from this app's calls.
// A main FloatingActionButton that opens the items of the menu resource named by the layout
// attribute app:fab_menu, each as a small FloatingActionButton with its title as a label.
package io.github.kobakei.materialfabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FabSpeedDial extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(FloatingActionButton fab, TextView label, int itemId);
    }

    private final LinearLayout itemsLayout;
    private final List<OnMenuItemClickListener> listeners = new ArrayList<>();

    public FabSpeedDial(Context context) {
        this(context, null);
    }

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        itemsLayout.setGravity(Gravity.END);
        itemsLayout.setVisibility(GONE);
        addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FloatingActionButton mainFab = new FloatingActionButton(context);
        mainFab.setImageResource(android.R.drawable.ic_input_add);
        mainFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemsLayout.setVisibility(itemsLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(mainFab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int menuAttr = getResources().getIdentifier("fab_menu", "attr", context.getPackageName());
        int menuRes = 0;
        if (attrs != null && menuAttr != 0) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
            menuRes = ta.getResourceId(0, 0);
            ta.recycle();
        }
        if (menuRes != 0) {
            PopupMenu popup = new PopupMenu(context, this);
            popup.getMenuInflater().inflate(menuRes, popup.getMenu());
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                addItem(menu.getItem(i));
            }
        }
    }

    /** Adds a listener told which item was chosen. */
    public void addOnMenuItemClickListener(OnMenuItemClickListener listener) {
        listeners.add(listener);
    }

    private void addItem(final MenuItem item) {
        Context context = getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        final TextView label = new TextView(context);
        label.setText(item.getTitle());
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.WHITE);
        label.setPadding(2 * pad, pad, 2 * pad, pad);
        row.addView(label);

        final FloatingActionButton fab = new FloatingActionButton(context);
        fab.setSize(FloatingActionButton.SIZE_MINI);
        if (item.getIcon() != null) {
            fab.setImageDrawable(item.getIcon());
        }
        LayoutParams fabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fabParams.setMargins(pad, pad, 2 * pad, pad);
        row.addView(fab, fabParams);

        OnClickListener choose = new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnMenuItemClickListener listener : listeners) {
                    listener.onMenuItemClick(fab, label, item.getItemId());
                }
                itemsLayout.setVisibility(GONE);
            }
        };
        fab.setOnClickListener(choose);
        label.setOnClickListener(choose);
        itemsLayout.addView(row);
    }
}
