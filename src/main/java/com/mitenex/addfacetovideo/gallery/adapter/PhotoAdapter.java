/*
 * Shows photos in a grid as bare ImageViews, each a square cell itemWidth px wide with the picture
 * cropped to fill it.
 */
package com.mitenex.addfacetovideo.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.gallery.model.PhotoItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

// One square cell per photo; a selected photo shows dimmed.
public class PhotoAdapter extends ItemAdapter<PhotoItem> {
    public PhotoAdapter(Context context, ArrayList<PhotoItem> photos, int itemWidth) {
        super(context, photos, itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // A recycled ImageView keeps its scale type, so only a new one needs it set.
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Reapplied every time so that a width from setItemWidth reaches recycled cells.
        image.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        PhotoItem photo = items.get(position);
        // Alpha is set on both branches because a recycled cell may still carry the dimming of the
        // photo it showed before.
        image.setAlpha(photo.selected ? 0.5f : 1f);
        Glide.with(context).load(photo.path)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder))
                .into(image);
        return image;
    }
}
