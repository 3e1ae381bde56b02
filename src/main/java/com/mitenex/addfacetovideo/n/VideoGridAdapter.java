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
import com.bumptech.glide.b_2;
import com.bumptech.glide.j;
import com.bumptech.glide.r.d_2;
import com.bumptech.glide.r.l.h_2;
import com.bumptech.glide.r.l.i;

import java.io.File;
import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter
{
    private MyVideoActivity activity;
    private LayoutInflater inflater;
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
        view = inflater.inflate( R.layout.item_myvideo, null );
        try
        {
            final ImageView imageView = (ImageView) view.findViewById( R.id.c_myImage );

            if( files.get( i ).getName().contains( StringDecoder.decode( new byte[]{}, new byte[]{} ) ) )
            {
                ((j) ((j) b_2.t( activity )
                        .s( Uri.fromFile( new File( files.get( i ).getPath() ) ) )
                        .d())
                        .Z( R.drawable.bg_card ))
                        .B0( imageView );
            }

            if( files.get( i ).getName().contains( StringDecoder.decode( new byte[]{}, new byte[]{} ) ) )
            {
                ((j) ((j) b_2.t( activity )
                        .g()
                        .E0( Uri.fromFile( new File( files.get( i ).getPath() ) ) )
                        .d())
                        .Z( R.drawable.bg_card ))
                        .y0( new i<Bitmap>()
                        {
                            @Override
                            public void a( h_2 callback )
                            {
                            }

                            @Override
                            public void b()
                            {
                            }

                            @Override
                            public void d( Bitmap resource, com.bumptech.glide.r.m.b_2<? super Bitmap> transition )
                            {
                                imageView.setImageBitmap( resource );
                            }

                            @Override
                            public void e( Drawable drawable )
                            {
                            }

                            @Override
                            public void f()
                            {
                            }

                            @Override
                            public void h( Drawable drawable )
                            {
                            }

                            @Override
                            public d_2 j()
                            {
                                return null;
                            }

                            @Override
                            public void k( Drawable drawable )
                            {
                            }

                            @Override
                            public void l( h_2 callback )
                            {
                            }

                            @Override
                            public void m( d_2 request )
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
        return view;
    }
}
