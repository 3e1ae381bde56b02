/*
 * Shared static limit; as an int field it is 0 until some code assigns it.
 */
package com.mitenex.addfacetovideo.selectphoto.helpers;

public class SelectConfig {
    public static int maxCount;
}
