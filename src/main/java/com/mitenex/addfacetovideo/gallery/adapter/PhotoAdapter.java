package com.mitenex.addfacetovideo.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.gallery.model.PhotoItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

// One square cell per photo; a selected photo shows dimmed.
public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhotoItem> photos;
    private int itemWidth;

    public PhotoAdapter(Context context, ArrayList<PhotoItem> photos, int itemWidth) {
        this.context = context;
        this.photos = photos;
        this.itemWidth = itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        notifyDataSetChanged();
    }

    public void release() {
        context = null;
        photos = null;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        image.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        PhotoItem photo = photos.get(position);
        image.setAlpha(photo.selected ? 0.5f : 1f);
        Glide.with(context).load(photo.path)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder))
                .into(image);
        return image;
    }
}
