// Stand-in for the cleaning SDK's plugin entry: builds the clear module, which keeps the options set on it.
package com.qihoo360.plugin.clear;

import android.content.Context;

import com.qihoo.cleandroid.sdk.i.IClearModule;

import java.util.HashMap;
import java.util.Map;

public class Entry {

    public static IClearModule getModule(Context context, Object functionManager, String authorizationCode) {
        return new IClearModule() {
            private final Map<String, String> options = new HashMap<String, String>();

            @Override
            public void setOption(String key, String value) {
                options.put(key, value);
            }
        };
    }
}
