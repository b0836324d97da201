/*
 * Grid adapter that turns a list of IconItem entries into image cells. The position doubles as the
 * item id, so a click position maps straight to an icon index. getView reuses a recycled ImageView
 * when one is offered and only sizes and pads a newly made one.
 */
package com.draritro.kitchentimer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draritro.kitchentimer.data.IconItem;

import java.util.ArrayList;

/**
 * Shows each icon of a list (dish or appliance icons) in a grid. A position is the icon index.
 */
public class DishIconAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IconItem> icons;

    public DishIconAdapter(Context context, ArrayList<IconItem> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid only recycles views this adapter made, so the cast to ImageView holds.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 72 dp converted to pixels, e.g. a density of 2.0 gives 144-pixel rows with 18 pixels
            // of padding (size / 8) on each side.
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        }
        // Set on every call, since a recycled view still shows the icon of its previous position.
        imageView.setImageResource(icons.get(position).getResId());
        return imageView;
    }
}
