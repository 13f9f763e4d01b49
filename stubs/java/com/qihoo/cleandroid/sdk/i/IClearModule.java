// Stand-in for the cleaning SDK: the module object handed out by Entry.getModule.
package com.qihoo.cleandroid.sdk.i;

public interface IClearModule {
    void setOption(String key, String value);
}
