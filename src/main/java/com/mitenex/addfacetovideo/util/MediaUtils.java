package com.mitenex.addfacetovideo.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MediaUtils
{
    // Creates the folder and its parents when they are missing.
    public static void ensureDirectory(String path)
    {
        new File(path).mkdirs();
    }

    // A time-based token that makes file names unique.
    public static String getTimestamp()
    {
        return String.valueOf(System.currentTimeMillis());
    }

    // The whole text of a file, or null when it can't be read.
    public static String readTextFile(String path)
    {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileExists(String path)
    {
        return path != null && new File(path).exists();
    }

    // Deletes a file, or a folder with all it holds.
    public static void deleteRecursively(File file)
    {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // Unpacks every entry of the zip file into the folder.
    public static void unzip(String zipPath, String destDir) throws java.io.IOException
    {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(Files.newInputStream(new File(zipPath).toPath()))) {
            for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
                    com.mitenex.addfacetovideo.collagephoto.CollageUtils.copyStream(in, stream);
                }
            }
        }
    }

    // An ImageView at the left of its frame, vertically centred.
    public static android.widget.ImageView createLeftImageView(android.content.Context context, int leftMargin, int topMargin, int width, int height)
    {
        android.widget.ImageView imageView = new android.widget.ImageView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT;
        imageView.setLayoutParams(params);
        return imageView;
    }

    // A TextView at the top of its frame, horizontally centred.
    public static android.widget.TextView createTopCenterTextView(android.content.Context context, int leftMargin, int topMargin, int width, int height)
    {
        android.widget.TextView textView = new android.widget.TextView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(params);
        return textView;
    }

    // A FrameLayout at the top of its frame, moved sideways from the centre by offsetX.
    public static android.widget.FrameLayout createOffsetFrame(android.content.Context context, int offsetX, int topMargin, int width, int height)
    {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = offsetX;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
        frame.setLayoutParams(params);
        return frame;
    }

    // A TextView at the left of its frame, vertically centred.
    public static android.widget.TextView createLeftTextView(android.content.Context context, int leftMargin, int topMargin, int width, int height)
    {
        android.widget.TextView textView = new android.widget.TextView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT;
        textView.setLayoutParams(params);
        return textView;
    }

    // A LinearLayout in the bottom left corner of its frame.
    public static android.widget.LinearLayout createBottomLeftLinearLayout(android.content.Context context, int leftMargin, int bottomMargin, int width, int height)
    {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.bottomMargin = bottomMargin;
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
        layout.setLayoutParams(params);
        return layout;
    }

    // An ImageView in the top right corner of its frame.
    public static android.widget.ImageView createTopRightImageView(android.content.Context context, int rightMargin, int topMargin, int width, int height)
    {
        android.widget.ImageView imageView = new android.widget.ImageView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
        imageView.setLayoutParams(params);
        return imageView;
    }

    // An ImageView in the top left corner of its frame.
    public static android.widget.ImageView createTopLeftImageView(android.content.Context context, int leftMargin, int topMargin, int width, int height)
    {
        android.widget.ImageView imageView = new android.widget.ImageView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        imageView.setLayoutParams(params);
        return imageView;
    }

    // A TextView aligned to the left of its frame, from the top.
    public static android.widget.TextView createLeftAlignedTextView(android.content.Context context, int leftMargin, int topMargin, int width, int height)
    {
        android.widget.TextView textView = new android.widget.TextView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.LEFT;
        textView.setLayoutParams(params);
        return textView;
    }

    // The image of a file, down-sampled so that neither side is larger than maxSize; null when it can't be decoded.
    public static android.graphics.Bitmap decodeBitmapFromPath(String path, int maxSize)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    // A copy of base with overlay drawn on it at (left, top), the overlay's width made percent % of the base's width.
    public static android.graphics.Bitmap overlayScaled(android.graphics.Bitmap base, android.graphics.Bitmap overlay, int left, int top, float percent)
    {
        android.graphics.Bitmap result = base.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        int width = Math.round(base.getWidth() * percent / 100f);
        int height = Math.round((float) overlay.getHeight() * width / overlay.getWidth());
        new android.graphics.Canvas(result).drawBitmap(overlay, null, new android.graphics.Rect(left, top, left + width, top + height), new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // Writes the bitmap as a PNG file named name into the folder dir.
    public static void saveBitmap(android.graphics.Bitmap bitmap, String dir, String name) throws java.io.IOException
    {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, name))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // An ImageView at the right of its frame, vertically centred.
    public static android.widget.ImageView createRightImageView(android.content.Context context, int rightMargin, int topMargin, int width, int height)
    {
        android.widget.ImageView imageView = new android.widget.ImageView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT;
        imageView.setLayoutParams(params);
        return imageView;
    }

    // An ImageView at the start side of its frame, vertically centred.
    public static android.widget.ImageView createStartImageView(android.content.Context context, int startMargin, int topMargin, int width, int height)
    {
        android.widget.ImageView imageView = new android.widget.ImageView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.setMarginStart(startMargin);
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.START;
        imageView.setLayoutParams(params);
        return imageView;
    }

    // An ImageView at the end side of its frame, vertically centred.
    public static android.widget.ImageView createEndImageView(android.content.Context context, int endMargin, int topMargin, int width, int height)
    {
        android.widget.ImageView imageView = new android.widget.ImageView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.setMarginEnd(endMargin);
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.END;
        imageView.setLayoutParams(params);
        return imageView;
    }

    // A TextView at the right of its frame, vertically centred.
    public static android.widget.TextView createRightTextView(android.content.Context context, int rightMargin, int topMargin, int width, int height)
    {
        android.widget.TextView textView = new android.widget.TextView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT;
        textView.setLayoutParams(params);
        return textView;
    }

    // A card holding a centred label, for a row of tab chips (a horizontal LinearLayout).
    public static androidx.cardview.widget.CardView createLabelCard(android.content.Context context, String text, int leftMargin, int topMargin, int width, int height)
    {
        androidx.cardview.widget.CardView card = new androidx.cardview.widget.CardView(context);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        card.setLayoutParams(params);
        android.widget.TextView label = new android.widget.TextView(context);
        label.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
        label.setText(text);
        card.addView(label);
        return card;
    }

    // A card in the top left corner of its frame.
    public static androidx.cardview.widget.CardView createTopLeftCardView(android.content.Context context, int leftMargin, int topMargin, int width, int height)
    {
        androidx.cardview.widget.CardView card = new androidx.cardview.widget.CardView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        card.setLayoutParams(params);
        return card;
    }

    // The image of a file scaled to targetWidth (keeping its proportions); null when it can't be decoded.
    public static android.graphics.Bitmap loadScaledBitmap(File file, int targetWidth)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= targetWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        return android.graphics.Bitmap.createScaledBitmap(bitmap, targetWidth, Math.round((float) bitmap.getHeight() * targetWidth / bitmap.getWidth()), true);
    }

    // What the view shows, drawn into a bitmap of its size; null while it has no size.
    public static android.graphics.Bitmap getBitmapFromView(android.view.View view)
    {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int width, int height)
    {
        return android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // A mutable ARGB copy of the face, so that a sticker's transparency can be laid on it.
    public static android.graphics.Bitmap prepareFaceBitmap(android.graphics.Bitmap face)
    {
        return face.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
    }

    // The face kept only where the sticker (stretched over it) is opaque.
    public static android.graphics.Bitmap mergeWithSticker(android.graphics.Bitmap face, android.graphics.Bitmap sticker)
    {
        android.graphics.Bitmap result = face.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        new android.graphics.Canvas(result).drawBitmap(sticker, null, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    // A copy of base with overlay (stretched over it) drawn on top.
    public static android.graphics.Bitmap overlayBitmaps(android.graphics.Bitmap overlay, android.graphics.Bitmap base)
    {
        android.graphics.Bitmap result = base.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        new android.graphics.Canvas(result).drawBitmap(overlay, null, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // A VideoView of the given size (-1 = match its parent), centred in its frame.
    public static android.widget.VideoView createVideoView(android.content.Context context, int leftMargin, int topMargin, int width, int height)
    {
        android.widget.VideoView videoView = new android.widget.VideoView(context);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = android.view.Gravity.CENTER;
        videoView.setLayoutParams(params);
        return videoView;
    }

    // The length of a video file in microseconds, 0 when it can't be read.
    public static long getVideoDuration(String path)
    {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // A copy of the bitmap turned by degrees (clockwise) about its centre.
    public static android.graphics.Bitmap rotateBitmap(android.graphics.Bitmap bitmap, float degrees)
    {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Frees the bitmap's pixels.
    public static void recycleBitmap(android.graphics.Bitmap bitmap)
    {
        bitmap.recycle();
    }
}
