package com.mitenex.addfacetovideo;

// Holds a shared empty int array
public final class ByteArrayConstants {
    public static final int[] emptyArray = {};
}
