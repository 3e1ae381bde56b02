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
}
