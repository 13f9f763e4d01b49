/*
 * The junk detail screen plugs into BaseClearActivity by supplying a layout, tree type 0, a title
 * and a TrashClearPresenter, then reacts to the view callbacks. Category lists and total updates
 * rewrite the summary and enable cleaning only when something is selected. Per-item updates just
 * refresh the tree adapter. Tapping clean hands off to CleanActivity and closes this screen.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter.TrashClearPresenter;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view.BaseClearActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import java.util.List;

/**
 * The junk detail screen: the scan result as a category → item → sub-item tree with check boxes,
 * a summary of found and selected sizes, and a button that cleans the selection.
 */
public class TrashClearActivity extends BaseClearActivity {

    private TextView summaryText;
    private View cleanButton;

    @Override
    public int getLayoutResId() {
        return R.layout.clear_sdk_trash_clear_activity;
    }

    @Override
    public int getTreeType() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.trash_clear_title);
    }

    @Override
    public void initViews() {
        // The summary shows the scanning text until showCategories or updateTotalSize replaces it.
        summaryText = (TextView) findViewById(R.id.trash_clear_summary);
        summaryText.setText(R.string.trash_clear_scanning);
        cleanButton = findViewById(R.id.trash_clear_btn_clean);
        // The activity itself is the listener, so onClick has to filter by the view that was
        // tapped.
        cleanButton.setOnClickListener(this);
    }

    @Override
    public TrashClearPresenter createPresenter() {
        // This activity is passed twice: once as the Activity and once as the TrashClearView that
        // the presenter reports to.
        return new TrashClearPresenter(this, this);
    }

    /** The clean screen answers whoever opened this screen, which closes. */
    @Override
    public void onClick(View v) {
        if (v == cleanButton) {
            Intent intent = new Intent(this, CleanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onScanFinished() {
        treeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCategories(List<TrashCategory> categories) {
        // Sums over all categories. A null list yields 0 and 0, so the summary shows zero sizes
        // and cleaning is disabled.
        long total = 0;
        long selected = 0;
        if (categories != null) {
            for (TrashCategory category : categories) {
                total += category.size;
                selected += category.selectedSize;
            }
        }
        updateTotalSize(total, selected);
    }

    @Override
    public void updateTotalSize(long total, long selected) {
        summaryText.setText(getString(R.string.trash_clear_summary,
                FormatUtils.formatTrashSize(total), FormatUtils.formatTrashSize(selected)));
        // Zero selected bytes disables the button, so cleaning can start only when something is
        // selected.
        cleanButton.setEnabled(selected > 0);
    }

    @Override
    public void updateItemSize(int category, long total, long selected) {
        // The arguments are not used here; every per-item update simply redraws the whole tree.
        treeAdapter.refresh();
    }

    @Override
    public void updateItemLabel(int category, int type, String text) {
        treeAdapter.refresh();
    }

    @Override
    public void updateInfoSize(int category, long total, long selected, TrashInfo parent) {
        treeAdapter.refresh();
    }
}
