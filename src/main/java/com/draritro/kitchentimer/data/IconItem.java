/*
 * Wraps one drawable resource id so that icon lists can hold it as an object.
 */
package com.draritro.kitchentimer.data;

/**
 * One entry of an icon list: the drawable resource id of the icon.
 */
public class IconItem {
    private int resId;

    public IconItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
