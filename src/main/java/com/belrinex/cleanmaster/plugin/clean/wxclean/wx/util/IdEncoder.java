/*
 * A single static call with no state that always returns one line of text.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a device identifier for the activation request: Base64 (no line breaks) of its UTF-8
 * bytes, which the server decodes. A null value throws.
 */
public class IdEncoder {

    public static String encode(String value) {
        // NO_WRAP leaves out the line breaks that Base64 would otherwise insert; e.g. "abc" gives
        // "YWJj".
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
