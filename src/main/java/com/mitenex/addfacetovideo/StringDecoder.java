package com.mitenex.addfacetovideo;

import strings.decode.base.core.impl.StringCipher;

// This class provides a shared instance of a string decoder to decode the encoded strings
public final class StringDecoder {
    // Shared instance of the string decoder
    private static final StringCipher decoder = new StringCipher();

    // Method to decode the encoded string using the shared decoder instance
    public static String decode(byte encoded[],byte x[]) {
        return decoder.decode(encoded,x);
    }
}
