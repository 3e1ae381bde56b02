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
}
