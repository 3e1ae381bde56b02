/*
 * Builds album rows in code. Each row is a horizontal LinearLayout with the cover ImageView as
 * child 0 and the name TextView as child 1, reused through convertView.
 */
package com.mitenex.addfacetovideo.gallery.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.gallery.model.AlbumItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

// One row per album: its cover and its name.
public class AlbumAdapter extends ItemAdapter<AlbumItem> {
    public AlbumAdapter(Context context, ArrayList<AlbumItem> albums, int itemWidth) {
        super(context, albums, itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // The getChildAt(0) and getChildAt(1) calls below depend on this add order.
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover);
            TextView name = new TextView(context);
            // The padding is a quarter of itemWidth when the row is built, e.g. 200 px gives 50
            // px, and is not redone for a recycled row.
            name.setPadding(itemWidth / 4, 0, 0, 0);
            row.addView(name);
        }
        ImageView cover = (ImageView) row.getChildAt(0);
        // Set on every call so that a new width from setItemWidth also reaches recycled rows.
        cover.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        AlbumItem album = items.get(position);
        ((TextView) row.getChildAt(1)).setText(album.albumName);
        // Glide's placeholder shows while the cover loads. Loading into the same view replaces its
        // earlier request, so a recycled row doesn't end up with a stale cover.
        Glide.with(context).load(album.coverPath)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder))
                .into(cover);
        return row;
    }
}
