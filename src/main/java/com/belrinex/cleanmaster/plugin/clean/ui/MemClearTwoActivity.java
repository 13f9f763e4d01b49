/*
 * Runs a memory speed-up in one pass with no user input. onCreate creates a clearer from
 * ClearFactory and starts the scan. onAllTaskEnd shows the found size and clears at once. onFinish
 * hands the result text to MemClearFloatWindow and closes this page. The Handler given to
 * registerCallback is the one onDestroy empties, and the clearer is released under the key it was
 * created with.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.sdk.ClearFactory;
import com.belrinex.cleanmaster.plugin.clean.utils.MemoryUtils;
import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

/**
 * 一键加速 (second style, chosen when SP_AUTO_CLEAN_TYPE is true): scans the running processes,
 * clears them, and hands the freed share of memory to MemClearFloatWindow.
 */
public class MemClearTwoActivity extends ThemedActivity {

    private static final String KEY = "MemClearTwoActivity";

    private IClear cleaner;
    private TextView statusText;
    /**
     * Handed to registerCallback and emptied in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.mem_clear_two_activity);
        statusText = findViewById(R.id.mem_two_status);
        statusText.setText(R.string.mem_two_scanning);

        // Created with the application context, so the clearer is not handed this activity.
        cleaner = ClearFactory.create(getApplicationContext(), KEY);
        cleaner.registerCallback(scanCallback, clearCallback, handler);
        cleaner.scan();
    }

    private final IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int curPercents, int type, String curName) {
        }

        @Override
        public void onSingleTaskEnd(int type, long trashSize, long totalSize) {
        }

        @Override
        public void onFoundJunk(long scanedSize, long totalSize, TrashInfo info) {
        }

        @Override
        public void onFoundJunk(int type, long scanedSize, long totalSize, TrashInfo info) {
        }

        @Override
        public void onAllTaskEnd(boolean isSuccess) {
            ResultSummaryInfo info = cleaner.getResultInfo();
            // A null summary counts as nothing found.
            long found = info != null ? info.size : 0L;
            statusText.setText(getString(R.string.mem_two_cleaning,
                    Formatter.formatFileSize(MemClearTwoActivity.this, found)));
            // Clearing starts straight from the end of the scan, with no confirmation and no check
            // of isSuccess.
            cleaner.clear();
        }
    };

    private final IClear.ICallbackClear clearCallback = new IClear.ICallbackClear() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int curIndex, int curGroupClearSize, TrashInfo info) {
        }

        @Override
        public void onFinish(boolean isCancel) {
            ResultSummaryInfo info = cleaner.getResultInfo();
            // After the clear, selectedSize is taken as the freed amount, as CleanActivity does.
            long freed = info != null ? info.selectedSize : 0L;
            Intent intent = new Intent(MemClearTwoActivity.this, MemClearFloatWindow.class);
            intent.putExtra("key_content_str", buildResultText(freed));
            startActivity(intent);
            finish();
            // Called right after finish to drop the closing animation, so the float window appears
            // without a transition.
            overridePendingTransition(0, 0);
        }
    };

    /**
     * The freed share of total memory with one decimal, e.g. "3.4"; the "already fast" text when
     * nothing was freed.
     */
    private String buildResultText(long freed) {
        // freed and total must be in the same unit for the share to be right.
        long total = MemoryUtils.getTotalMemory();
        // Nothing freed, or total memory unknown (0 or less), both give the "already fast" text;
        // the total check also avoids dividing by zero.
        if (freed <= 0 || total <= 0) {
            return getString(AppResources.StringRes.mem_clean_animation_end_type3);
        }
        // Rounds to one decimal. For freed 350 of total 4096: 350000 / 4096 ≈ 85.4, Math.round
        // gives 85, and dividing by 10.0 gives 8.5.
        String percent = String.valueOf(Math.round(freed * 1000.0 / total) / 10.0);
        return getString(AppResources.StringRes.mem_clean_animation_end_type1, percent);
    }

    @Override
    protected void onDestroy() {
        // The handler is emptied first so no queued callback runs against the closing page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        cleaner.unregisterCallback(scanCallback, clearCallback);
        cleaner.destroy(KEY);
    }
}
