// Stand-in for the cleaning SDK: scan for junk, choose, clear. Implemented by com.qihoo.cleandroid.sdk.ClearImpl.
package com.qihoo.cleandroid.sdk.i;

import android.os.Handler;

import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.List;

public interface IClear {

    /** Scan events, delivered on the registered Handler (else the main thread). */
    interface ICallbackScan {
        void onStart();

        /** progress of max (max is 1000), and the name of what is being scanned. */
        void onProgressUpdate(int progress, int max, String curName);

        /** A category finished: its type, its size, and the total found so far. */
        void onSingleTaskEnd(int type, long trashSize, long totalSize);

        /** An item was found: total found so far, total selected so far. */
        void onFoundJunk(long scanedSize, long selectedSize, TrashInfo info);

        /** An item was found: its category type, that category's size, total found so far. */
        void onFoundJunk(int type, long categorySize, long totalSize, TrashInfo info);

        /** The scan ended: true when it ran to its end, false when cancelled or refused. */
        void onAllTaskEnd(boolean isSuccess);
    }

    /** Clear events, delivered on the registered Handler (else the main thread). */
    interface ICallbackClear {
        void onStart();

        /** curIndex (1-based) of total items, and the item just cleared. */
        void onProgressUpdate(int curIndex, int total, TrashInfo info);

        void onFinish(boolean isCancel);
    }

    /** Adds the given callbacks (null ones are skipped); handler null means the main thread. */
    void registerCallback(ICallbackScan scanCallback, ICallbackClear clearCallback, Handler handler);

    void unregisterCallback(ICallbackScan scanCallback, ICallbackClear clearCallback);

    /** Starts a scan on a background thread; the previous result is dropped. */
    void scan();

    /** Stops a running scan; what was found so far is kept and onAllTaskEnd(false) follows. */
    void cancelScan();

    /** True once a scan has ended (completed or cancelled) and none is running. */
    boolean isScanFinished();

    /** Deletes the selected items on a background thread. */
    void clear();

    void cancelClear();

    ResultSummaryInfo getResultInfo();

    /** The selected items (of a group, its selected sub-items), i.e. what clear() would delete. */
    List<TrashInfo> getClearList();

    /** The categories that hold items. */
    List<TrashCategory> getCategoryList();

    /** Selects every item of the category, or unselects them all when all were selected. */
    void onCheckedChanged(TrashCategory category);

    /** Toggles the item's selection, a group's sub-items with it (whitelisted items stay unselected). */
    void onCheckedChanged(TrashInfo info);

    /** Toggles the item's whitelist state: adds it to the saved whitelist (and unselects it), or removes it. */
    void updateWhitelist(TrashInfo info);

    /** Releases the hold taken under this key; the last release stops all work and drops the result. */
    void destroy(String key);
}
