/*
 * Each package class adds its own "data" field, and Gson fills these two from the same top-level
 * object.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every weather answer: {"code":0,"msg":""}; code 0 means success.
 */
public class BaseNetData {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
}
