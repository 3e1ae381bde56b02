package com.mitenex.addfacetovideo;

import java.util.ArrayList;

public class Defaults
{
    public static String defaultTitle = AppConstants.subtitle;
    public static int maxSize, frameRate = 24, bitRate;

    static {
        new ArrayList<>();
        new ArrayList<>();
    }
}
