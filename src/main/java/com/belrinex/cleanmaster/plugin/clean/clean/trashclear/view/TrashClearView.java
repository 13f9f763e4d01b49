/*
 * Contract between the trash-clear presenter and its screen: the first five methods are hooks that
 * BaseClearActivity.onCreate calls to build the screen, and the rest carry scan completion, loaded
 * or refreshed data, and total, per-category and per-info sizes and labels to the UI.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view;

import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter.TrashClearPresenter;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.List;

public interface TrashClearView {

	int getLayoutResId();

	int getTreeType();

	String getTitleText();

	void initViews();

	TrashClearPresenter createPresenter();

	void onScanFinished();

	void onDataLoaded();

	void onDataRefreshed();

	void showCategories(List<TrashCategory> categories);

	void updateTotalSize(long total, long selected);

	void updateItemSize(int category, long total, long selected);

	void updateItemLabel(int category, int type, String text);

	void updateInfoSize(int category, long total, long selected, TrashInfo parent);

}
