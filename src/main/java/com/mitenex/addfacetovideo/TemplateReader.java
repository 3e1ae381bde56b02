/*
 * Each reader feeds one marker to readToken, so callers get null rather than an exception when the
 * value is absent.
 */
package com.mitenex.addfacetovideo;

import com.mitenex.addfacetovideo.util.MediaUtils;

// Reads the render settings of a template's info file: token [1] of the first line that holds the setting's marker.
public class TemplateReader {
    // The length the render gives its face images (a whole number).
    public static String readDuration(String fileName) {
        return readToken(fileName, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // The time part of the render's FFmpeg commands.
    public static String readTime(String fileName) {
        return readToken(fileName, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Example: a matching line "a b c" yields "b". Each of these ends in the catch or at the
     * loop's end and returns null: null text from an unreadable file, no matching line, or a
     * matching line with only one word.
     */
    private static String readToken(String fileName, String marker) {
        try {
            for (String line : MediaUtils.readTextFile(fileName).split("\n")) {
                if (line.contains(marker)) {
                    return line.split(" ")[1];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
