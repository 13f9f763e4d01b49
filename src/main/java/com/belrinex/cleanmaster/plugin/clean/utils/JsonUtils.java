/*
 * Wraps Gson with a new instance per call.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON through Gson.
 */
public class JsonUtils {

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    /** A JSON array of strings, e.g. ["com.a","com.b"]. */
    public static List<String> parseStringList(String json) {
        // The anonymous TypeToken subclass keeps the List<String> element type, which erasure
        // would otherwise lose.
        return new Gson().fromJson(json, new TypeToken<List<String>>() { }.getType());
    }
}
