/*
 * Holds the list and picture size shared by AlbumAdapter and PhotoAdapter; subclasses only supply
 * getView.
 */
package com.mitenex.addfacetovideo.gallery.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// A list adapter over the picker's items, with the width of an item's picture in px.
public abstract class ItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> items;
    protected int itemWidth;

    protected ItemAdapter(Context context, ArrayList<T> items, int itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Makes the list view call getView again, which is where subclasses apply the width.
        notifyDataSetChanged();
    }

    public void release() {
        // After release the adapter must no longer be shown, since getCount and getItem read
        // items.
        context = null;
        items = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }
}
