/*
 * Builds working paths from one static rootPath by appending strings from StringDecoder.decode,
 * and creates the folders and empty files under it. rootPath is first set when the class loads,
 * from the external storage directory and AppConstants.folderName. Constructing a StoragePaths
 * replaces it with the app's external files directory for all callers at once. Each getter
 * computes its result from the current rootPath, so a path taken before the constructor runs keeps
 * the old root. initDirectories creates its folders under whatever root is current when it runs.
 */
package com.mitenex.addfacetovideo;

import android.content.Context;
import android.os.Environment;

import com.mitenex.addfacetovideo.util.MediaUtils;

import java.io.File;

public class StoragePaths
{
    /**
     * Shared by every method; because it is static, the last assignment, from the static block or
     * the constructor, holds for all later calls.
     */
    public static String rootPath;

    // Creates the working folders and the files kept inside them.
    public static void initDirectories()
    {
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Files are created only after all the folders above, because File.createNewFile throws
        // when the parent folder does not exist, and createFile swallows that exception.
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        createFile(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    static {
        // Runs once when the class is first used, before any constructor, so rootPath has a value
        // even if no instance is ever made.
        rootPath = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.folderName;
    }
    public StoragePaths(Context ctx)
    {
        // Overwrites the static root; the context is used only here and is not kept.
        rootPath = ctx.getExternalFilesDir("") + StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.folderName;
    }

    public static void createFile(String dir, String name)
    {
        try
        {
            // Joins dir and name with a decoded string between them.
            File f = new File(dir + StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
            // createNewFile leaves an existing file untouched and returns false, so running
            // initDirectories again does not empty files it made before.
            f.createNewFile();
        }catch(Exception ex)
        {
            // Errors are swallowed here, and the caller gets no sign that the file was not
            // created.
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * The getters below each return rootPath plus one decoded suffix, recomputed on every call.
     */
    public static String getTempPath() {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getVideoPath()
    {return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});}

    public static String getImagePath()
    {return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});}

    public static String getCachePath()
    {return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});}

    /**
     * Puts the value of MediaUtils.getTimestamp() between the decoded part and id: root, then the
     * part, then the timestamp, then id.
     */
    public static String getSubPath(String id)
    {return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + MediaUtils.getTimestamp() + id;}

    public static String getFacesPath() {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getOutputPath() {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getAudioPath() {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Appends the given path after rootPath and a decoded string, so path is taken as relative to
     * the root.
     */
    public static String resolvePath(String path) {return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + path;}

    /**
     * Two decoded parts sit between rootPath and n; buildSubName has the same shape with its own
     * pair.
     */
    public static String buildName(String n) {return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + n;}

    public static String buildSubName(String s) {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + s;
    }

    public static String getRecordPath() {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Not rooted: the result holds only decoded parts and s, with s appearing twice.
     */
    public static String formatName(String s) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + s + StringDecoder.decode(new byte[]{}, new byte[]{}) + s + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Also not rooted: a decoded prefix, first, a decoded part, then second.
     */
    public static String formatPair(String first, String second) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + first + StringDecoder.decode(new byte[]{}, new byte[]{}) + second;
    }

    public static String getBaseName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getPathIn(String s) {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + s;
    }

    /**
     * The int is appended in decimal, so i = 3 ends the path with 3 and i = -1 ends it with -1.
     */
    public static String indexedPath(int i) {
        return rootPath + StringDecoder.decode(new byte[]{},
                new byte[]{}) + i;
    }

    public static String joinPaths(String p1, String p2) {
        // The order is reversed: p2 comes before p1 in the result.
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + p2 + StringDecoder.decode(new byte[]{}, new byte[]{}) + p1;
    }

    /**
     * Passes the path to MediaUtils.ensureDirectory before returning it, so the caller gets the
     * path only after that call has run.
     */
    public static String createTempDir() {
        String t = rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
        MediaUtils.ensureDirectory(t);
        return t;
    }

    public static String getDefaultPath()
    {return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});}

    /**
     * The path passed to MediaUtils.ensureDirectory and the returned path come from two separate
     * decode calls.
     */
    public static String createRootDir(){
        MediaUtils.ensureDirectory(rootPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getLogPath() {
        return rootPath + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
