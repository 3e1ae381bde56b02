/*
 * Downloads one URL to a file under the StoragePaths sub folder on a background thread, showing
 * percent progress on a ProgressView. The cancelled and succeeded flags are set from the UI thread
 * by cancelDownload and onPreExecute and checked by the copy loop after every read. On success
 * onPostExecute hides the progress view and hands videoPath to showVideoIfReady; on failure it
 * shows a toast and deletes the file named from videoPath.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.os.AsyncTask;
import android.widget.Toast;

import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.mitenex.addfacetovideo.views.ProgressView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadTask extends AsyncTask<Void, String, Void> {
    boolean cancelled = false;
    boolean succeeded = false;
    ProgressView progressView;
    String url;
    PreviewVideoActivityAds activity;
    String videoPath;

    public VideoDownloadTask(PreviewVideoActivityAds previewVideoActivity, ProgressView progressView, String url, String videoPath) {
        this.progressView = progressView;
        this.url = url;
        this.activity = previewVideoActivity;
        this.videoPath = videoPath;
        StoragePaths.initDirectories();
        progressView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * cancel(true) interrupts the worker, and the framework then calls onCancelled instead of
     * onPostExecute, so the failure toast is not shown for a cancelled download.
     */
    public void cancelDownload() {
        this.succeeded = false;
        this.cancelled = true;
        cancel(true);
    }

    @Override
    public Void doInBackground(Void... params) {
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            this.url = this.url.replace(" ", StringDecoder.decode(new byte[]{}, new byte[]{}));
            URL downloadUrl = new URL(this.url);
            URLConnection openConnection = downloadUrl.openConnection();
            openConnection.connect();
            // getContentLength gives -1 when the length is unknown, and then no percentage is
            // published.
            int contentLength = openConnection.getContentLength();
            bufferedInputStream = new BufferedInputStream(openConnection.getInputStream(), 32768);
            MediaUtils.ensureDirectory(StoragePaths.buildSubName(""));
            fileOutputStream = new FileOutputStream(StoragePaths.buildSubName("") + StringDecoder.decode(new byte[]{}, new byte[]{}));
            byte[] buffer = new byte[1048576];
            long downloaded = 0;
            while (true) {
                int read = bufferedInputStream.read(buffer);
                // The flags are checked after each read, so a cancel stops the copy before that
                // chunk is written.
                if (read == -1 || this.succeeded || this.cancelled) {
                    break;
                }
                downloaded += read;
                if (contentLength > 0) {
                    // downloaded is a long, so 100 * downloaded cannot overflow: 524288 of 2097152
                    // bytes gives 52428800 / 2097152 = 25, published as "25".
                    publishProgress("" + ((int) ((100 * downloaded) / contentLength)));
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            bufferedInputStream.close();
            // A run that was not cancelled is marked successful; a cancelled one has its partial
            // file deleted next.
            if (!this.cancelled) {
                this.succeeded = true;
            }
            if (!this.succeeded) {
                MediaUtils.deleteRecursively(new File(StoragePaths.buildSubName("") + StringDecoder.decode(new byte[]{}, new byte[]{})));
                return null;
            }
            // Called with no values, so onProgressUpdate gets an empty array, values[0] throws,
            // and its catch sets the bar to 100.
            publishProgress();
            return null;
        } catch (Exception e) {
            // The partial file is not removed here; onPostExecute deletes the file named from
            // videoPath instead.
            this.succeeded = false;
            return null;
        } finally {
            CollageUtils.closeInputStream(bufferedInputStream);
            CollageUtils.closeOutputStream(fileOutputStream);
        }
    }

    public boolean isSuccess() {
        return this.succeeded;
    }

    @Override
    public void onPostExecute(Void result) {
        try {
            if (this.succeeded) {
                ProgressView view = this.progressView;
                if (view != null) {
                    view.setVisibility(4);
                }
                this.activity.showVideoIfReady(this.videoPath);
                return;
            }
            Toast.makeText(this.activity, StringDecoder.decode(new byte[]{}, new byte[]{}), 0).show();
            final String name = StoragePaths.buildName(this.videoPath);
            MediaUtils.deleteRecursively(new File(name));
            new Thread() {
                @Override
                public void run() {
                    MediaUtils.deleteRecursively(new File(name));
                }
            }.start();
            ProgressView view = this.progressView;
            if (view == null) {
                return;
            }
            view.setVisibility(4);
        } catch (Exception e) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            e.getMessage();
        }
    }

    @Override
    public void onProgressUpdate(String... values) {
        String text;
        String fullText;
        try {
            if (!values[0].equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Percent strings such as "100" are under six characters and shown whole; longer
                // values show only their first four characters.
                if (values[0].length() > 5) {
                    fullText = "" + values[0];
                    text = fullText.substring(0, 4);
                } else {
                    text = "" + values[0];
                }
                this.progressView.setText(text);
                this.progressView.setProgress(Integer.parseInt(values[0]));
            }
        } catch (Exception e) {
            this.progressView.setProgress(100.0f);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset so isSuccess reads false from the start of a run until the copy completes.
        this.succeeded = false;
    }
}
