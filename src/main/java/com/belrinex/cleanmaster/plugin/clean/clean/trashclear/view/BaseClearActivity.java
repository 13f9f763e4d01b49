/*
 * Shows scanned trash as a three-level checkable tree and passes user actions on to a presenter.
 * onCreate first calls the subclass hooks declared in TrashClearView for the layout, title and
 * tree type, then wires the title bar, TrashTreeAdapter and TreeViewWrapper. It then calls
 * initViews and createPresenter and starts presenter.load(false). onDataLoaded builds the tree
 * from the presenter's categories, while onDataRefreshed only redraws the existing nodes. Clicks
 * and check changes go back to the presenter, with the owning category and parent info found by
 * climbing the node's ancestors.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter.TrashClearPresenter;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.common.ui.helper.ActivityHelper;
import com.qihoo360.mobilesafe.common.ui.list.TreeView;
import com.qihoo360.mobilesafe.common.ui.list.TreeViewWrapper;
import com.qihoo360.mobilesafe.common.ui.titlebar.CommonTitleBar2;

import java.util.List;

abstract public class BaseClearActivity extends Activity implements View.OnClickListener,
        TrashClearView, TrashTreeAdapter.TreeItemListener, TreeViewWrapper.OnTreeItemClickListener {

    protected static String TAG = "BaseClearActivity";

    protected CommonTitleBar2 titleBar;

    protected Context appContext;

    protected TreeView treeView;
    protected TreeViewWrapper treeViewWrapper;
    protected TrashTreeAdapter treeAdapter;

    protected TrashClearPresenter presenter;

    protected long lastRefreshTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the subclass and must be set before any findViewById below, or
        // those lookups find nothing.
        setContentView(getLayoutResId());

        getWindow().setBackgroundDrawable(null);

        ActivityHelper.init(this);

        appContext = this.getApplicationContext();

        titleBar = (CommonTitleBar2) findViewById(AppResources.IdRes.title_bar);
        titleBar.setBackgroundColor(this.getResources().getColor(AppResources.ColorRes.common_color_primary_dark));
        titleBar.setTitle(getTitleText());

        treeView = (TreeView) findViewById(AppResources.IdRes.trash_clear_tree_view);

        // The adapter reports check changes to this activity, which lands them in
        // onItemCheckedChanged. The adapter and the wrapper are given the same mode value.
        treeAdapter = new TrashTreeAdapter(this, getTreeType());
        treeAdapter.setTreeItemListener(this);
        treeAdapter.setMode(3);

        treeViewWrapper = new TreeViewWrapper(getApplicationContext());
        treeViewWrapper.setTreeView(treeView);
        treeViewWrapper.setMode(3);
        treeViewWrapper.setAdapter(treeAdapter);
        treeViewWrapper.setOnTreeItemClickListener(this);

        // initViews runs after the tree is wired but before the presenter exists, so a subclass's
        // initViews cannot use presenter yet.
        initViews();

        // The presenter is created last and loading starts at once; from here on presenter is
        // non-null, which the click handlers and onDestroy depend on.
        presenter = createPresenter();

        presenter.load(false);
    }

    /**
     * Builds root, then one group node per category, one child per TrashInfo in the category, and
     * one grandchild per entry in that info's "subList". A null list leaves only the empty root.
     * With 2 categories, only index 1 gets isLastItem true.
     */
    public void populateTree(List<TrashCategory> categories) {
        final TreeViewWrapper.TreeNode root = treeViewWrapper.createRoot(true);

        TreeViewWrapper.TreeNode item = null;
        TreeViewWrapper.TreeNode subItem = null;

        for (int i = 0; categories != null && i < categories.size(); ++i) {
            final TrashCategory category = categories.get(i);
            final boolean isLastItem = (i == categories.size() - 1);
            item = treeViewWrapper.addNode(category, root, true, isLastItem);

            final List<TrashInfo> infos = category.trashInfoList;
            if (infos != null) {
                for (int j = 0; j < infos.size(); ++j) {
                    TrashInfo info = infos.get(j);
                    subItem = treeViewWrapper.addNode(info, item, false, false);
                    // A bundle without the "subList" key gives null, so that info simply gets no
                    // grandchildren.
                    List<TrashInfo> subList = info.bundle
                            .getParcelableArrayList("subList");
                    if (subList != null) {
                        for (int k = 0; k < subList.size(); ++k) {
                            treeViewWrapper.addNode(subList.get(k), subItem, false, false);
                        }
                    }
                }
            }
        }
        // The wrapper is refreshed with the new node structure before the adapter redraws from it.
        treeViewWrapper.refresh();

        treeAdapter.refresh();
    }

    // 垃圾子项被点击
    @Override
    public void onTreeItemClick(View v, TreeViewWrapper.TreeNode item,
                                                  int position) {

        TrashInfo info;
        // Group nodes hold TrashCategory rather than TrashInfo, so only info nodes are passed to
        // the presenter; anything thrown by the cast or the call below is caught and ignored.
        if (item.isGroup()) {
            return;
        }

        try {
            info = (TrashInfo) item.getData();

            presenter.onTrashInfoClick(info);

        } catch (Throwable t) {

        }
    }

    // 垃圾分类目录
    @Override
    public void onItemCheckedChanged(TreeViewWrapper.TreeNode item,
                                                                  boolean checkedState, int style) {

        TrashCategory category;
        TrashInfo info;
        TreeViewWrapper.TreeNode top; // 父级节点

        // The style value gives the node's depth, so the owning category is found one or two
        // parents up. Depth 1 passes null as the parent info; depth 2 passes the TrashInfo one
        // level above.
        if (style == 0) { // 一级目录
            category = (TrashCategory) item.getData();
            presenter.onCategoryChecked(category);
        } else if (style == 1) { // 二级目录
            top = item.getParent();
            category = (TrashCategory) top.getData(); // 所属分类

            info = (TrashInfo) item.getData(); // 当前选中
            presenter.onTrashInfoChecked(info, category, null);
        } else if (style == 2) { // 三级目录
            top = item.getParent().getParent();
            category = (TrashCategory) top.getData();

            info = (TrashInfo) item.getData();
            TrashInfo parent = (TrashInfo) item.getParent().getData();
            presenter.onTrashInfoChecked(info, category, parent);
        }

    }

    @Override
    public void onDataLoaded() {
        // The tree is made visible only once data has arrived.
        treeView.setVisibility(View.VISIBLE);
        final List<TrashCategory> categories = presenter.getCategories();
        showCategories(categories);
        // Unlike onDataRefreshed, this rebuilds every node from the category list.
        populateTree(categories);
    }

    @Override
    public void onDataRefreshed() {
        final List<TrashCategory> categories = presenter.getCategories();
        showCategories(categories);
        // No nodes are rebuilt here, so only changes that the existing nodes can show appear after
        // this refresh.
        treeAdapter.refresh();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.destroy();
    }
}
