/*
 * Static helpers of three kinds: file tasks (folders, text, deletion, unzipping), Bitmap decoding
 * and compositing, and view builders with preset layout params. No state is shared, and each
 * method works from its arguments alone. The compositing helpers draw onto ARGB copies, so the
 * bitmaps passed in stay unchanged. Most view builders go through place, which sets FrameLayout
 * params, so their views belong in a FrameLayout; createLabelCard sets LinearLayout params
 * instead. Sizes are px, or −1 for MATCH_PARENT and −2 for WRAP_CONTENT.
 */
package com.mitenex.addfacetovideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import com.mitenex.addfacetovideo.collagephoto.CollageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MediaUtils
{
    // Creates the folder and its parents when they are missing.
    public static void ensureDirectory(String path)
    {
        // The boolean result is ignored, so an existing folder causes no problem, but a failure
        // also goes unnoticed.
        new File(path).mkdirs();
    }

    // A time-based token that makes file names unique.
    public static String getTimestamp()
    {
        // Milliseconds since the epoch; two calls in the same millisecond give the same value.
        return String.valueOf(System.currentTimeMillis());
    }

    // The whole text of a file, or null when it can't be read.
    public static String readTextFile(String path)
    {
        try {
            // Loads the whole file into memory and decodes it as UTF-8; a missing file or a null
            // path ends in the catch.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileExists(String path)
    {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    // Deletes a file, or a folder with all it holds.
    public static void deleteRecursively(File file)
    {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because File.delete can't remove a folder that isn't empty, and failed deletes are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // Unpacks every entry of the zip file into the folder.
    public static void unzip(String zipPath, String destDir) throws IOException
    {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(new File(zipPath).toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entry names may contain folders, e.g. "a/b.png" lands in destDir/a/b.png; an
                // existing file of that name is overwritten.
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created because an archive may list a file before its folder entry,
                // or without one.
                out.getParentFile().mkdirs();
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    // ZipInputStream reads stop at the end of the current entry, so only this
                    // entry's bytes are copied.
                    CollageUtils.copyStream(in, stream);
                }
            }
        }
    }

    // The view with FrameLayout.LayoutParams(width, height), the gravity and the margins given.
    private static <V extends View> V place(V view, int width, int height, int gravity, int left, int top, int right, int bottom)
    {
        // A FrameLayout centres a child in the free space and then shifts it by leftMargin −
        // rightMargin and topMargin − bottomMargin, so margins also offset centred views.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
        return view;
    }

    // An ImageView at the left of its frame, vertically centred.
    public static ImageView createLeftImageView(Context context, int leftMargin, int topMargin, int width, int height)
    {
        // With vertical centring, topMargin moves the view down from the middle, e.g. a topMargin
        // of 20 puts it 20 px below centre.
        return place(new ImageView(context), width, height, Gravity.CENTER_VERTICAL | Gravity.LEFT, leftMargin, topMargin, 0, 0);
    }

    // A TextView at the top of its frame, horizontally centred.
    public static TextView createTopCenterTextView(Context context, int leftMargin, int topMargin, int width, int height)
    {
        return place(new TextView(context), width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL, leftMargin, topMargin, 0, 0);
    }

    // A FrameLayout at the top of its frame, moved sideways from the centre by offsetX.
    public static FrameLayout createOffsetFrame(Context context, int offsetX, int topMargin, int width, int height)
    {
        // Example: offsetX 40 puts the frame 40 px right of centre; a negative value moves it
        // left.
        return place(new FrameLayout(context), width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL, offsetX, topMargin, 0, 0);
    }

    // A TextView at the left of its frame, vertically centred.
    public static TextView createLeftTextView(Context context, int leftMargin, int topMargin, int width, int height)
    {
        return place(new TextView(context), width, height, Gravity.CENTER_VERTICAL | Gravity.LEFT, leftMargin, topMargin, 0, 0);
    }

    // A LinearLayout in the bottom left corner of its frame.
    public static LinearLayout createBottomLeftLinearLayout(Context context, int leftMargin, int bottomMargin, int width, int height)
    {
        return place(new LinearLayout(context), width, height, Gravity.BOTTOM | Gravity.LEFT, leftMargin, 0, 0, bottomMargin);
    }

    // An ImageView in the top right corner of its frame.
    public static ImageView createTopRightImageView(Context context, int rightMargin, int topMargin, int width, int height)
    {
        return place(new ImageView(context), width, height, Gravity.TOP | Gravity.RIGHT, 0, topMargin, rightMargin, 0);
    }

    // An ImageView in the top left corner of its frame.
    public static ImageView createTopLeftImageView(Context context, int leftMargin, int topMargin, int width, int height)
    {
        return place(new ImageView(context), width, height, Gravity.TOP | Gravity.LEFT, leftMargin, topMargin, 0, 0);
    }

    // A TextView aligned to the left of its frame, from the top.
    public static TextView createLeftAlignedTextView(Context context, int leftMargin, int topMargin, int width, int height)
    {
        return place(new TextView(context), width, height, Gravity.LEFT, leftMargin, topMargin, 0, 0);
    }

    // The file's image decoded at the largest power-of-two reduction that keeps the measured side (the width, or
    // the larger side) at limit or more; null when it can't be decoded.
    private static Bitmap decodeSampled(String path, boolean widthOnly, int limit)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file BitmapFactory can't read leaves outWidth at −1, so no doubling happens and the
        // second decode returns null.
        int side = widthOnly ? options.outWidth : Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Example: width 4000 and limit 1000. 4000/2 = 2000 and 4000/4 = 1000 pass, but 4000/8 =
        // 500 fails, so the sample is 4 and the decode comes out 1000 wide. limit must be
        // positive, since at 0 the test never fails.
        while (side / (options.inSampleSize * 2) >= limit) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The first decode only read the size; this one loads the pixels at the chosen reduction.
        return BitmapFactory.decodeFile(path, options);
    }

    // The image of a file, down-sampled so that neither side is larger than maxSize; null when it can't be decoded.
    public static Bitmap decodeBitmapFromPath(String path, int maxSize)
    {
        Bitmap bitmap = decodeSampled(path, false, maxSize);
        // Sampling only halves, so the larger side can still be up to just under twice maxSize;
        // only in that case is an exact scale needed.
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: 3000 × 2000 with maxSize 1000 is sampled by 2 to 1500 × 1000, then a scale of
        // 1000/1500 gives 1000 × 667.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    // A copy of base with overlay drawn on it at (left, top), the overlay's width made percent % of the base's width.
    public static Bitmap overlayScaled(Bitmap base, Bitmap overlay, int left, int top, float percent)
    {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        // Example: a base 1080 wide at percent 25 gives 270, and an overlay of 400 × 200 then gets
        // height round(200 × 270 / 400) = 135.
        int width = Math.round(base.getWidth() * percent / 100f);
        int height = Math.round((float) overlay.getHeight() * width / overlay.getWidth());
        // FILTER_BITMAP_FLAG smooths the overlay as it is resized into the destination rectangle.
        new Canvas(result).drawBitmap(overlay, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // Writes the bitmap as a PNG file named name into the folder dir.
    public static void saveBitmap(Bitmap bitmap, String dir, String name) throws IOException
    {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 has no effect; an existing file of that name
            // is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // An ImageView at the right of its frame, vertically centred.
    public static ImageView createRightImageView(Context context, int rightMargin, int topMargin, int width, int height)
    {
        return place(new ImageView(context), width, height, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, topMargin, rightMargin, 0);
    }

    // An ImageView at the start side of its frame, vertically centred.
    public static ImageView createStartImageView(Context context, int startMargin, int topMargin, int width, int height)
    {
        ImageView imageView = place(new ImageView(context), width, height, Gravity.CENTER_VERTICAL | Gravity.START, 0, topMargin, 0, 0);
        ((FrameLayout.LayoutParams) imageView.getLayoutParams()).setMarginStart(startMargin);
        return imageView;
    }

    // An ImageView at the end side of its frame, vertically centred.
    public static ImageView createEndImageView(Context context, int endMargin, int topMargin, int width, int height)
    {
        ImageView imageView = place(new ImageView(context), width, height, Gravity.CENTER_VERTICAL | Gravity.END, 0, topMargin, 0, 0);
        ((FrameLayout.LayoutParams) imageView.getLayoutParams()).setMarginEnd(endMargin);
        return imageView;
    }

    // A TextView at the right of its frame, vertically centred.
    public static TextView createRightTextView(Context context, int rightMargin, int topMargin, int width, int height)
    {
        return place(new TextView(context), width, height, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, topMargin, rightMargin, 0);
    }

    // A card holding a centred label, for a row of tab chips (a horizontal LinearLayout).
    public static CardView createLabelCard(Context context, String text, int leftMargin, int topMargin, int width, int height)
    {
        CardView card = new CardView(context);
        // LinearLayout params, because the card goes into a LinearLayout row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.CENTER_VERTICAL;
        card.setLayoutParams(params);
        TextView label = new TextView(context);
        // −2 is WRAP_CONTENT, and CENTER puts the label in the middle of the card, which lays out
        // its children like a FrameLayout.
        label.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        label.setText(text);
        card.addView(label);
        return card;
    }

    // A card in the top left corner of its frame.
    public static CardView createTopLeftCardView(Context context, int leftMargin, int topMargin, int width, int height)
    {
        return place(new CardView(context), width, height, Gravity.TOP | Gravity.LEFT, leftMargin, topMargin, 0, 0);
    }

    // The image of a file scaled to targetWidth (keeping its proportions); null when it can't be decoded.
    public static Bitmap loadScaledBitmap(File file, int targetWidth)
    {
        // Sampling is chosen by width alone, because only the width has a target.
        Bitmap bitmap = decodeSampled(file.getPath(), true, targetWidth);
        if (bitmap == null) {
            return null;
        }
        // Example: 3000 × 2000 to 720 is sampled by 4 to 750 × 500, then scaled to 720 × round(500
        // × 720 / 750) = 720 × 480. A source narrower than targetWidth is scaled up.
        return Bitmap.createScaledBitmap(bitmap, targetWidth, Math.round((float) bitmap.getHeight() * targetWidth / bitmap.getWidth()), true);
    }

    // What the view shows, drawn into a bitmap of its size; null while it has no size.
    public static Bitmap getBitmapFromView(View view)
    {
        // A view that hasn't been laid out yet has size 0, and createBitmap rejects a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view at its own origin, regardless of where it sits in its parent.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
    {
        // Stretches to exactly width × height, so the proportions are not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // A mutable ARGB copy of the face, so that a sticker's transparency can be laid on it.
    public static Bitmap prepareFaceBitmap(Bitmap face)
    {
        return face.copy(Bitmap.Config.ARGB_8888, true);
    }

    // The face kept only where the sticker (stretched over it) is opaque.
    public static Bitmap mergeWithSticker(Bitmap face, Bitmap sticker)
    {
        Bitmap result = face.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the face's colours and multiplies its alpha by the sticker's: a transparent
        // sticker pixel clears the face there, and a half-transparent one halves its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Stretching the sticker over the whole face lines each sticker pixel up with a face
        // pixel, whatever the two sizes are.
        new Canvas(result).drawBitmap(sticker, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    // A copy of base with overlay (stretched over it) drawn on top.
    public static Bitmap overlayBitmaps(Bitmap overlay, Bitmap base)
    {
        // The arguments come overlay first, base second; the result always has base's size.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // A VideoView of the given size (-1 = match its parent), centred in its frame.
    public static VideoView createVideoView(Context context, int leftMargin, int topMargin, int width, int height)
    {
        // Gravity.CENTER with margins shifts the centred video by leftMargin and topMargin.
        return place(new VideoView(context), width, height, Gravity.CENTER, leftMargin, topMargin, 0, 0);
    }

    // The length of a video file in microseconds, 0 when it can't be read.
    public static long getVideoDuration(String path)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // METADATA_KEY_DURATION is in milliseconds, so "2500" becomes 2,500,000 µs. A missing
            // value makes parseLong throw, which gives 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
        } catch (Exception e) {
            return 0;
        } finally {
            // Guarded so that a failing release can't replace the value already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // A copy of the bitmap turned by degrees (clockwise) about its centre.
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result has the size of the rotated bounding box: 400 × 300 turned by 90 becomes 300
        // × 400, and 45 degrees gives a larger bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Frees the bitmap's pixels.
    public static void recycleBitmap(Bitmap bitmap)
    {
        // The bitmap can't be drawn or read after this, and a null bitmap throws.
        bitmap.recycle();
    }
}
