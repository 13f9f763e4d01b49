/*
 * Cleans junk from a scan result shared through TrashClearHelper under the key "CleanActivity".
 * onCreate registers both callbacks, then either clears at once when the shared scan has finished
 * or starts a scan and clears from onAllTaskEnd. On finish, the clear callback shows the freed
 * size, records SP_CLEAN_TIME and returns RESULT_OK. onDestroy unregisters and releases the
 * clearer under the same key it was obtained with.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.TimeUtils;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.titlebar.CommonTitleBar2;

/**
 * Deletes the selected junk of the shared scan result (scanning first when no scan has ended),
 * shows the size freed and stores the clean time as SP_CLEAN_TIME for the home page.
 */
public class CleanActivity extends Activity {

    /**
     * Key for obtainClear and destroy; both calls must pass the same value.
     */
    private static final String KEY = "CleanActivity";

    private IClear clear;
    private TextView statusText;
    private ProgressBar progressBar;
    private View doneButton;
    /**
     * True only while a scan this page started is running, so only the first onAllTaskEnd after it
     * starts a clear.
     */
    private boolean waitingForScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        // A page that opens this one may name the stat of its visit (the power-save run: sd_clean).
        String statKey = getIntent().getStringExtra("statKey");
        if (statKey != null) {
            StatsUtils.onEvent(this, statKey);
        }
        ((CommonTitleBar2) findViewById(R.id.clean_title_bar)).setTitle(getString(R.string.clean_activity_title));
        statusText = (TextView) findViewById(R.id.clean_status);
        progressBar = (ProgressBar) findViewById(R.id.clean_progress);
        doneButton = findViewById(R.id.clean_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clear = TrashClearHelper.obtainClear(this, KEY);
        // Callbacks are registered before scan or clear starts, so no early event is missed.
        clear.registerCallback(scanCallback, clearCallback, null);
        // A scan that has already finished is reused instead of scanning again.
        if (clear.isScanFinished()) {
            startClear();
        } else {
            waitingForScan = true;
            statusText.setText(R.string.trash_clear_scanning);
            clear.scan();
        }
    }

    private void startClear() {
        // An empty clear list ends the page at once: no clear runs, so SP_CLEAN_TIME is not stored
        // and RESULT_OK is not set.
        if (clear.getClearList().isEmpty()) {
            statusText.setText(R.string.clean_activity_nothing);
            progressBar.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            return;
        }
        // Before clearing, selectedSize is the amount about to be deleted.
        statusText.setText(getString(R.string.clean_activity_cleaning,
                FormatUtils.formatTrashSize(clear.getResultInfo().selectedSize)));
        // Completion arrives in clearCallback.onFinish.
        clear.clear();
    }

    private final IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int progress, int max, String curName) {
            // The max is set on every update because the scan reports it together with progress.
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }

        @Override
        public void onSingleTaskEnd(int type, long trashSize, long totalSize) {
        }

        @Override
        public void onFoundJunk(long scanedSize, long selectedSize, TrashInfo info) {
        }

        @Override
        public void onFoundJunk(int type, long categorySize, long totalSize, TrashInfo info) {
        }

        @Override
        public void onAllTaskEnd(boolean isSuccess) {
            // isSuccess is not checked; after a failed scan startClear still runs with whatever
            // the list holds.
            if (waitingForScan) {
                waitingForScan = false;
                startClear();
            }
        }
    };

    private final IClear.ICallbackClear clearCallback = new IClear.ICallbackClear() {
        @Override
        public void onStart() {
            // Resets the bar, which the scan left at its last value.
            progressBar.setProgress(0);
        }

        @Override
        public void onProgressUpdate(int curIndex, int total, TrashInfo info) {
            progressBar.setMax(total);
            progressBar.setProgress(curIndex);
        }

        @Override
        public void onFinish(boolean isCancel) {
            // After a clear the summary's selected size is what it freed.
            long freed = clear.getResultInfo().selectedSize;
            statusText.setText(getString(R.string.clean_activity_done, FormatUtils.formatTrashSize(freed)));
            progressBar.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            // Stored on every onFinish; isCancel is not checked.
            PrefUtils.put("SP_CLEAN_TIME", TimeUtils.getNow());
            // Tells the caller a clean ran; leaving before this point returns RESULT_CANCELED.
            setResult(RESULT_OK);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering comes before destroy so no callback reaches the finished page.
        clear.unregisterCallback(scanCallback, clearCallback);
        clear.destroy(KEY);
    }
}
