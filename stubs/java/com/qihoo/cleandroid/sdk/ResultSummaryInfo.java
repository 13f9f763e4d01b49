// Stand-in for the cleaning SDK: the totals of the last scan (or of the last clear, see ClearImpl).
package com.qihoo.cleandroid.sdk;

public class ResultSummaryInfo {
    /** Bytes of junk found and still present (whitelisted items are not counted). */
    public long size;
    /** Bytes currently selected for cleaning; right after a clear, the bytes that clear freed. */
    public long selectedSize;
}
