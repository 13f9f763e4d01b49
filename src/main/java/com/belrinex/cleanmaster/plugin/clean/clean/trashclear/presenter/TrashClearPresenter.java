package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter;

import android.app.Activity;

import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view.TrashClearView;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.List;

/**
 * The trash screen's presenter. It holds the shared IClear under its own key, loads (or scans)
 * the result, and hands item checks to TrashClearPresenter2's check logic and item taps to
 * TrashClearDialogPresenter's detail dialog.
 */
public class TrashClearPresenter extends TrashClearPresenter2 {

    public static final String KEY = "TrashClearPresenter";

    private final IClear clear;
    private final TrashClearView view;
    private final TrashClearDialogPresenter dialogPresenter;

    private final IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int progress, int max, String curName) {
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
            view.onScanFinished();
            view.onDataLoaded();
        }
    };

    public TrashClearPresenter(Activity activity, TrashClearView view) {
        this(activity, TrashClearHelper.obtainClear(activity, KEY), view);
    }

    private TrashClearPresenter(Activity activity, IClear clear, TrashClearView view) {
        super(activity, clear, view);
        this.clear = clear;
        this.view = view;
        this.dialogPresenter = new TrashClearDialogPresenter(activity, this);
        clear.registerCallback(scanCallback, null, null);
    }

    /**
     * Shows the finished result at once; scans first when asked to, or when no scan has ended yet.
     */
    public void load(boolean rescan) {
        if (rescan || !clear.isScanFinished()) {
            clear.scan();
        } else {
            view.onDataLoaded();
        }
    }

    public List<TrashCategory> getCategories() {
        return clear.getCategoryList();
    }

    public void onTrashInfoChecked(TrashInfo info, TrashCategory category, TrashInfo parent) {
        handleTrashItem(info, category, parent);
    }

    public void onTrashInfoClick(TrashInfo info) {
        dialogPresenter.showDialog(info);
    }

    /** Adds the item to the saved whitelist or takes it out, then redraws. */
    public void onWhitelistChanged(TrashInfo info) {
        clear.updateWhitelist(info);
        view.onDataRefreshed();
    }

    public void destroy() {
        clear.unregisterCallback(scanCallback, null);
        clear.destroy(KEY);
    }
}
