package com.mitenex.addfacetovideo;

// Holds a shared empty int array
public final class IntArrayConstants {
    public static final int[] emptyArray = {};
}
