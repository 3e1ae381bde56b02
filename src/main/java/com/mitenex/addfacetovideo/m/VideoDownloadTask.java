/*
 * Downloads an archive from a URL on a background thread, saves it under the directory that
 * StoragePaths.indexedPath gives for the current version code, unpacks it there with
 * MediaUtils.unzip and deletes the archive. Along the way it reports percentages to a ProgressBar
 * and a TextView. The succeeded and cancelRequested flags are shared: onPreExecute resets
 * succeeded and cancelDownload sets cancelRequested on the UI thread, and the background loop
 * checks both once per chunk. onPostExecute reads succeeded and either finishes the owning
 * DownloadActivity with RESULT_OK, or shows a toast, deletes the folder for fileName and finishes
 * with RESULT_CANCELED.
 */
package com.mitenex.addfacetovideo.m;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.DownloadActivity;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.util.MediaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadTask extends AsyncTask<Void, String, Void>
{
    String url;
    ProgressBar progressBar;
    DownloadActivity activity;
    TextView statusText;

    String fileName;
    /**
     * True only after the loop ends without a cancel request; any exception in doInBackground sets
     * it back to false.
     */
    boolean succeeded = false;
    /**
     * Set on the UI thread by cancelDownload; the download loop stops at the next chunk once it
     * sees it.
     */
    boolean cancelRequested = false;

    /**
     * StoragePaths.initDirectories runs here, on the caller's thread, before the task is executed.
     */
    public VideoDownloadTask( DownloadActivity activity, ProgressBar progressBar, TextView statusText, String url, String fileName )
    {
        this.progressBar = progressBar;
        this.url = url;
        StringDecoder.decode( new byte[]{}, new byte[]{} );
        this.activity = activity;
        this.fileName = fileName;
        this.statusText = statusText;
        StoragePaths.initDirectories();
    }

    /**
     * cancel(true) also interrupts the worker thread, and once a task is cancelled AsyncTask calls
     * onCancelled instead of onPostExecute, so this task sets no result code on the activity.
     */
    public void cancelDownload()
    {
        succeeded = false;
        cancelRequested = true;
        cancel( true );
    }

    @Override
    public Void doInBackground( Void... param )
    {
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try
        {
            url = url.replace( " ", StringDecoder.decode( new byte[]{}, new byte[]{} ) );
            URL urlObject = new URL( url );
            URLConnection urlConnection = urlObject.openConnection();
            urlConnection.connect();
            // getContentLength returns -1 when the server sends no length; no percentage is
            // published then.
            int lenghtOfFile = urlConnection.getContentLength();
            // 32768-byte buffer on the connection stream; the loop below reads up to 1 MiB
            // (1,048,576 bytes) per call.
            input = new BufferedInputStream( urlConnection.getInputStream(), 32768 );
            // The directory is ensured before the archive file is opened inside it.
            MediaUtils.ensureDirectory( StoragePaths.indexedPath( AppConstants.versionCode ) );
            String zipFilePath = StoragePaths.indexedPath( AppConstants.versionCode ) +
                    StringDecoder.decode( new byte[]{}, new byte[]{} ) +
                    fileName + StringDecoder.decode( new byte[]{}, new byte[]{} );
            output = new FileOutputStream( zipFilePath );
            byte data[] = new byte[1024 * 1024 * 1];
            long total = 0;
            int count = 0;
            // Example: for a length of 4,000,000 bytes where each read fills the buffer, the
            // published percentages are 0, 26, 52 and 78; the final 100 comes from the empty
            // publishProgress after the loop.
            while( (count = input.read( data )) != -1 )
            {
                // succeeded stays false during the download because onPreExecute reset it, so a
                // cancel request is what ends the loop early, and the chunk just read is dropped.
                if( succeeded || cancelRequested )
                    break;
                // progress is reported for the bytes written before this chunk, when the server gives the length
                if( lenghtOfFile > 0 )
                    publishProgress( "" + (int) ((total * 100) / lenghtOfFile) );
                output.write( data, 0, count );
                total += count;
            }
            // Closing here completes the archive before unzip; the finally block closes the
            // streams again, which matters only when an exception skipped these lines.
            output.flush();
            output.close();
            input.close();
            if( !cancelRequested )
                succeeded = true;
            // A cancelled download removes both the folder for fileName and the partial archive.
            if( !succeeded )
            {
                File dirToDelete = new File( StoragePaths.getPathIn( fileName ) );
                MediaUtils.deleteRecursively( dirToDelete );
                dirToDelete = new File( zipFilePath );
                MediaUtils.deleteRecursively( dirToDelete );
            }
            else
            {
                // An empty progress call makes onProgressUpdate fail on progress[0] and land in
                // its catch, which sets the bar to 100.
                publishProgress();
                String path_zip = StoragePaths.indexedPath( AppConstants.versionCode ) +
                        StringDecoder.decode( new byte[]{}, new byte[]{} ) +
                        fileName + StringDecoder.decode( new byte[]{}, new byte[]{} );
                // The archive is unpacked into the same indexed directory and then deleted,
                // leaving only the extracted contents.
                MediaUtils.unzip( path_zip, StoragePaths.indexedPath( AppConstants.versionCode ) );
                MediaUtils.deleteRecursively( new File( path_zip ) );
            }
        }
        catch( Exception ex )
        {
            // Any failure, including a malformed URL or a failed unzip, leaves succeeded false, so
            // onPostExecute takes the failure branch.
            succeeded = false;
            StringDecoder.decode( new byte[]{}, new byte[]{} );
            ex.getMessage();
        }
        finally
        {
            CollageUtils.closeInputStream( input );
            CollageUtils.closeOutputStream( output );
        }
        return null;
    }

    public boolean isSucceeded()
    {
        return succeeded;
    }

    @Override
    public void onPostExecute( Void res )
    {
        Intent intent;
        try
        {
            if( succeeded )
            {
                intent = new Intent();
                activity.setResult( Activity.RESULT_OK, intent );
                activity.finish();
            }
            else
            {
                Toast.makeText( activity, StringDecoder.decode( new byte[]{}, new byte[]{} ), Toast.LENGTH_SHORT ).show();
                // The folder for fileName is deleted here on the UI thread and again on a separate
                // thread before the activity finishes with RESULT_CANCELED.
                String path = StoragePaths.getPathIn( fileName );
                MediaUtils.deleteRecursively( new File( path ) );
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        MediaUtils.deleteRecursively( new File( path ) );
                    }
                }.start();
                intent = new Intent();
                activity.setResult( Activity.RESULT_CANCELED, intent );
                activity.finish();
            }
        }
        catch( Exception e )
        {
            StringDecoder.decode( new byte[]{}, new byte[]{} );
            e.getMessage();
        }
    }

    @Override
    public void onProgressUpdate( String... progress )
    {
        try
        {
            // A value equal to the string StringDecoder.decode returns skips the bar; any other
            // value is parsed as a percentage.
            if( !progress[0].equals( StringDecoder.decode( new byte[]{}, new byte[]{} ) ) )
            {
                progressBar.setProgress( Integer.parseInt( progress[0] ) );
            }
            statusText.setText( progress[0] + StringDecoder.decode( new byte[]{}, new byte[]{} ) );
        }
        catch( Exception ex )
        {
            // Reached for an empty progress array or a value that is not a number; both end with a
            // full bar.
            progressBar.setProgress( 100 );
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Resets succeeded so that each run counts as a failure until the download loop completes.
        succeeded = false;
    }
}
