/*
 * Provides static helpers for collage work: closing and copying streams, copying a tree of assets
 * into a directory, and factories that build a FrameLayout, ImageView or TextView with
 * FrameLayout.LayoutParams carrying a given size, two margins and a fixed gravity. copyAndClose
 * builds on copyStream and the two close helpers. copyAssetDirectory calls copyAndClose for each
 * file it finds and calls itself for each folder. The view factories share no state, and each call
 * returns a new view whose parameters take effect once it is added to a FrameLayout parent.
 */
package com.mitenex.addfacetovideo.collagephoto;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for copying streams and assets and for creating views with positioned layout params
 */
public class CollageUtils
{
    /**
     * Closes the stream and ignores any IOException from close, so a call in a finally block
     * cannot hide an earlier exception; a null stream is skipped.
     */
    public static void closeInputStream( InputStream inputStream )
    {
        if( inputStream != null )
        {
            try
            {
                inputStream.close();
            }
            catch( IOException e )
            {
            }
        }
    }

    /**
     * Same contract as closeInputStream for output streams: null does nothing, and a failing close
     * is swallowed.
     */
    public static void closeOutputStream( OutputStream outputStream )
    {
        if( outputStream != null )
        {
            try
            {
                outputStream.close();
            }
            catch( IOException e )
            {
            }
        }
    }

    /**
     * Copy the content of the input stream into the output stream, using a temporary
     * byte array buffer of 1024 bytes.
     *
     * @param in A valid input stream.
     * @param out A valid output stream.
     * @throws IOException
     */
    public static void copyStream( InputStream in, OutputStream out ) throws IOException
    {
        // Each read returns at most 1024 bytes, so memory stays bounded whatever the stream size;
        // a 3000-byte stream takes at least three writes, for example 1024, 1024 and 952.
        byte[] buffer = new byte[1024];
        while( true )
        {
            // read may fill only part of the buffer, so exactly read bytes are written and no
            // stale bytes from an earlier pass.
            int read = in.read( buffer );
            // -1 marks end of stream; neither stream is closed here, which is left to the caller
            // or to copyAndClose.
            if( -1 == read )
            {
                break;
            }
            out.write( buffer, 0, read );
        }
    }

    /**
     * Copy the contents of the InputStream to the OutputStream, then
     * close them both.
     *
     * @param in A valid InputStream.
     * @param out A valid OutputStream.
     * @throws IOException If there is an error copying the streams.
     */
    public static void copyAndClose( InputStream in, OutputStream out ) throws IOException
    {
        try
        {
            copyStream( in, out );
        }
        finally
        {
            // The finally block releases both streams even when the copy throws, and since the
            // close helpers swallow their own errors, the copy's IOException is the one that
            // propagates.
            closeInputStream( in );
            closeOutputStream( out );
        }
    }

    /**
     * width and height go straight into LayoutParams, so they may be pixel sizes or
     * MATCH_PARENT/WRAP_CONTENT; Gravity.BOTTOM has no horizontal bit, so FrameLayout places the
     * child at its left edge.
     */
    public static FrameLayout createBottomLayout( Context context, int rightMargin, int bottomMargin, int width, int height)
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.rightMargin=rightMargin;
        params.bottomMargin = bottomMargin;
        params.gravity = Gravity.BOTTOM;
        ly.setLayoutParams( params );
        return ly;
    }
    /**
     * For a centered child FrameLayout adds leftMargin minus rightMargin and topMargin minus
     * bottomMargin, so rightMargin 20 and bottomMargin 10 move it 20 pixels left and 10 up from
     * center.
     */
    public static FrameLayout createCenterLayout( Context context, int rightMargin, int bottomMargin, int width, int height)
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.rightMargin=rightMargin;
        params.bottomMargin = bottomMargin;
        params.gravity = Gravity.CENTER;
        ly.setLayoutParams( params );
        return ly;
    }
    /**
     * Top edge and horizontal center: topMargin pushes the view down, and rightMargin shifts it
     * left of center by that amount.
     */
    public static FrameLayout createTopLayout( Context context, int rightMargin, int topMargin, int width, int height)
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.rightMargin=rightMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        ly.setLayoutParams( params );
        return ly;
    }


    /**
     * Centered on both axes, then moved right by leftMargin and down by topMargin; for example 30
     * and 10 place it 30 pixels right and 10 below center.
     */
    public static ImageView createCenteredImageView( Context context, int leftMargin, int topMargin, int width, int height )
    {
        ImageView imageView = new ImageView( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams( params );
        return imageView;
    }

    /**
     * Gravity.BOTTOM without a horizontal bit puts the child at the left edge, where leftMargin
     * indents it and bottomMargin lifts it from the bottom.
     */
    public static FrameLayout createBottomLeftLayout( Context context, int leftMargin, int bottomMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin=leftMargin;
        params.bottomMargin = bottomMargin;
        params.gravity = Gravity.BOTTOM;
        ly.setLayoutParams( params );
        return ly;
    }

    /**
     * Vertically centered against the left edge: leftMargin indents it, and topMargin moves it
     * down from the vertical center.
     */
    public static FrameLayout createLeftLayout( Context context, int leftMargin, int topMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin=leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
        ly.setLayoutParams( params );
        return ly;
    }

    /**
     * Pins the view to the bottom-left corner, inset by leftMargin from the left and bottomMargin
     * from the bottom.
     */
    public static FrameLayout createBottomLeftCornerLayout( Context context, int leftMargin, int bottomMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin=leftMargin;
        params.bottomMargin = bottomMargin;
        params.gravity = Gravity.BOTTOM|Gravity.LEFT;
        ly.setLayoutParams( params );
        return ly;
    }

    /**
     * Top-left corner with leftMargin and topMargin as insets, the same placement
     * createTopLeftCornerLayout reaches through FrameLayout's default horizontal position.
     */
    public static FrameLayout createTopLeftLayout( Context context, int leftMargin, int topMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin=leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.TOP|Gravity.LEFT;
        ly.setLayoutParams( params );
        return ly;
    }

    /**
     * Vertically centered against the right edge: rightMargin insets it, and topMargin moves it
     * down from the vertical center.
     */
    public static FrameLayout createRightLayout( Context context, int rightMargin, int topMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.rightMargin=rightMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
        ly.setLayoutParams( params );
        return ly;
    }

    /**
     * Pins the view to the bottom-right corner, inset by rightMargin and bottomMargin.
     */
    public static FrameLayout createBottomRightCornerLayout( Context context, int rightMargin, int bottomMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.rightMargin=rightMargin;
        params.bottomMargin = bottomMargin;
        params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        ly.setLayoutParams( params );
        return ly;
    }

    /**
     * Gravity.TOP alone leaves the horizontal position at the left edge, so both margins act as
     * insets from the top-left corner.
     */
    public static FrameLayout createTopLeftCornerLayout( Context context, int leftMargin, int topMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin=leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.TOP;
        ly.setLayoutParams( params );
        return ly;
    }

    /**
     * Pins the view to the top-right corner, with topMargin as its inset from the top edge.
     */
    public static FrameLayout createTopRightLayout( Context context, int leftMargin, int topMargin, int width, int height )
    {
        FrameLayout ly = new FrameLayout( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin=leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.TOP|Gravity.RIGHT;
        ly.setLayoutParams( params );
        return ly;
    }


    /**
     * TextView counterpart of createCenteredImageView: centered, then shifted right by leftMargin
     * and down by topMargin.
     */
    public static TextView createCenteredTextView( Context context, int leftMargin, int topMargin, int width, int height )
    {
        TextView textView = new TextView( context );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams( params );
        return textView;
    }

    /**
     * Copy an asset to a given location
     * @param context app's context
     * @param assetManager access to assets dir in app's content
     * @param fromAssetPath copy the contents of this asset
     * @param toPath to this destination directory
     * @throws IOException
     */
    private static void copyAssetDirectory( Context context, AssetManager assetManager, String fromAssetPath, String toPath ) throws IOException
    {
        // get the list of files and folders
        String[] files = assetManager.list( fromAssetPath );
        // AssetManager.list gives bare entry names for both files and folders, so each name is
        // joined to both the source path and the destination path below.
        for( String fileName : files )
        {
            // construct destination file name from the given path
            String dstFileName = toPath + File.separator + fileName;
            // construct asset file name from the given path
            String fromFilePath = fromAssetPath + File.separator + fileName;
            // The asset root is passed as an empty path, so a root entry a.png is opened as a.png
            // rather than with a leading separator.
            if( fromAssetPath.equals( "" ) )
            {
                // nothing to do but use filename
                fromFilePath = fileName;
            }
            // Declared outside the try so that the catch and finally blocks can see whether open
            // succeeded.
            InputStream in = null;
            try
            {
                in = assetManager.open( fromFilePath );
                // An existing file at the destination is overwritten; the enclosing directory must
                // already exist, which the caller or the mkdir of the previous recursion level
                // arranges.
                OutputStream out = new FileOutputStream( dstFileName );
                copyAndClose( in, out );
            }
            catch( IOException e )
            {
                // an entry that opens is a file whose copy failed; one that can't be opened is a folder: create it and copy its content recursively
                if( in != null )
                    throw e;
                // mkdir creates one level only, which is enough because each recursion level
                // creates its own folder before descending; if it fails, the first file copied
                // inside throws with in set, so that IOException is rethrown.
                File dstDir = new File( dstFileName );
                dstDir.mkdir();
                copyAssetDirectory( context, assetManager, fromFilePath, dstFileName );
            }
            finally
            {
                // On the normal path copyAndClose has already closed in; this close covers an open
                // that succeeded followed by a FileOutputStream constructor that threw.
                closeInputStream( in );
            }
        }
    }

    /**
     * Public entry point; toPath must name an existing directory, because only subfolders are
     * created during the copy.
     */
    public static void copyAssets( Context context, AssetManager assets, String fromAssetPath, String toPath ) throws IOException
    {
        // Copy the contents of the assets into the destination folder.
        context.getExternalFilesDir( null );
        copyAssetDirectory( context, assets, fromAssetPath, toPath );
    }

}
