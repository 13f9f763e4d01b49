// Stand-in for the UI kit: the tree adapter base. A subclass makes the row view of one
// tree node; the TreeViewWrapper it is set on decides which nodes are shown. Check boxes in a row
// are the subclass's own: it reports their changes to whoever listens to it.
package com.qihoo360.mobilesafe.common.ui.list;

import android.view.View;
import android.view.ViewGroup;

public abstract class TreeViewAdapter {

    /** The mode the caller set (the number of tree levels it shows). */
    private int mode;

    private TreeViewWrapper wrapper;

    /**
     * The row of a node. level is 0 for the nodes under the root, 1 for theirs, and so on;
     * expanded tells whether the node's children are shown. convertView, when not null, is a
     * row this adapter made earlier for a node of the same level.
     */
    public abstract View getView(TreeViewWrapper.TreeNode node, int level, boolean expanded,
                                 View convertView, ViewGroup parent);

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Redraws the shown rows from their nodes' current data. */
    public void refresh() {
        if (wrapper != null) {
            wrapper.redraw();
        }
    }

    void attach(TreeViewWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
