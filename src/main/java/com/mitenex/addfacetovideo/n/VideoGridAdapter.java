/*
 * Supplies grid cells for a list of files owned by the caller: each cell inflates item_myvideo and
 * has Glide fill its c_myImage view from the file at that position. The file name is tested
 * against two strings from StringDecoder. One match loads the file straight into the view. The
 * other loads a full-size bitmap through a hand-written Target that only sets the view's bitmap.
 * The list is kept by reference, so after changing it the caller must call notifyDataSetChanged,
 * as BaseAdapter requires.
 */
package com.mitenex.addfacetovideo.n;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitenex.addfacetovideo.MyVideoActivity;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter
{
    private MyVideoActivity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list, not a copy; getCount and getItem read it directly.
     */
    private final ArrayList<File> files;

    public VideoGridAdapter( MyVideoActivity activity, ArrayList<File> files , boolean video  )
    {
        this.activity = activity;
        this.files = files;
        inflater = (LayoutInflater.from( activity ));
    }

    @Override
    public int getCount()
    {
        return files.size();
    }

    @Override
    public Object getItem( int i )
    {
        return files.get( i );
    }

    @Override
    public long getItemId( int i )
    {
        return 0;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup )
    {
        // A new cell is inflated on every call with no parent, so the view argument offered by the
        // grid is replaced rather than reused.
        view = inflater.inflate( R.layout.item_myvideo, null );
        try
        {
            final ImageView imageView = (ImageView) view.findViewById( R.id.c_myImage );

            // Glide loads asynchronously; centerInside scales the image to fit inside the view
            // without cropping, and bg_card shows until the load completes.
            if( files.get( i ).getName().contains( StringDecoder.decode( new byte[]{}, new byte[]{} ) ) )
            {
                Glide.with( activity )
                        .load( Uri.fromFile( new File( files.get( i ).getPath() ) ) )
                        .centerInside()
                        .placeholder( R.drawable.bg_card )
                        .into( imageView );
            }

            // A name can match both checks, in which case both loads write to the same ImageView;
            // a name matching neither leaves the view unloaded.
            if( files.get( i ).getName().contains( StringDecoder.decode( new byte[]{}, new byte[]{} ) ) )
            {
                Glide.with( activity )
                        .asBitmap()
                        .load( Uri.fromFile( new File( files.get( i ).getPath() ) ) )
                        .centerInside()
                        .placeholder( R.drawable.bg_card )
                        .into( new Target<Bitmap>()
                        {
                            @Override
                            public void getSize( SizeReadyCallback callback )
                            {
                                // SIZE_ORIGINAL on both axes asks Glide for the image at its own
                                // pixel size instead of the view's size.
                                callback.onSizeReady( Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL );
                            }

                            @Override
                            public void onStart()
                            {
                            }

                            @Override
                            public void onResourceReady( Bitmap resource, Transition<? super Bitmap> transition )
                            {
                                // Only the finished bitmap is applied; onLoadStarted and the other
                                // lifecycle callbacks are empty, so bg_card is never shown in this
                                // branch.
                                imageView.setImageBitmap( resource );
                            }

                            @Override
                            public void onLoadStarted( Drawable drawable )
                            {
                            }

                            @Override
                            public void onStop()
                            {
                            }

                            @Override
                            public void onLoadFailed( Drawable drawable )
                            {
                            }

                            @Override
                            public Request getRequest()
                            {
                                // No request is kept: setRequest discards what Glide passes in,
                                // and getRequest always returns null.
                                return null;
                            }

                            @Override
                            public void onLoadCleared( Drawable drawable )
                            {
                            }

                            @Override
                            public void removeCallback( SizeReadyCallback callback )
                            {
                            }

                            @Override
                            public void setRequest( Request request )
                            {
                            }

                            @Override
                            public void onDestroy()
                            {
                            }
                        } );
            }

        }
        catch( Exception e )
        {

        }
        // Any exception while binding is swallowed, and the inflated cell is returned as it
        // stands.
        return view;
    }
}
