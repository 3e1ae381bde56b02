/*
 * One static helper maps a path, two name parts, a start and a duration to a string array.
 */
package com.mitenex.addfacetovideo;

public class RangeSplitter
{
    public static String [] splitRange(String path, String sub, String ext, long start, long duration)
    {
        if(duration > start) return new String[]{};

        return new String[]{};
    }
}
