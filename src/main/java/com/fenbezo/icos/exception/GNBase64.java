package com.fenbezo.icos.exception;

import android.util.Base64;

/**
 * Base64 for the RSA key and the encrypted output: the output is one line, with no line breaks.
 */
public class GNBase64 {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
