// Stand-in for the UI kit: the tree list controller. It holds a tree of nodes under a
// hidden root, shows the expanded part of it as rows of a TreeView (rows made by a
// TreeViewAdapter), expands or collapses a node with children when its row is tapped, and passes
// every row tap to the OnTreeItemClickListener.
package com.qihoo360.mobilesafe.common.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TreeViewWrapper {

    public interface OnTreeItemClickListener {
        void onTreeItemClick(View v, TreeNode item, int position);
    }

    public static class TreeNode {
        private final Object data;
        private final TreeNode parent;
        private final int level;
        private final List<TreeNode> children = new ArrayList<TreeNode>();
        private boolean expanded;

        TreeNode(Object data, TreeNode parent, boolean expanded) {
            this.data = data;
            this.parent = parent;
            this.level = parent == null ? -1 : parent.level + 1;
            this.expanded = expanded;
        }

        /** A node with children; its row expands and collapses them. */
        public boolean isGroup() {
            return !children.isEmpty();
        }

        public Object getData() {
            return data;
        }

        public TreeNode getParent() {
            return parent;
        }
    }

    /** Row view types: one per level; deeper levels share the last one. */
    private static final int VIEW_TYPES = 8;

    private TreeView treeView;
    private TreeViewAdapter adapter;
    private OnTreeItemClickListener listener;
    private int mode;
    private TreeNode root;
    private final List<TreeNode> shown = new ArrayList<TreeNode>();

    private final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            return adapter == null ? 0 : shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            return Math.min(shown.get(position).level, VIEW_TYPES - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TreeNode node = shown.get(position);
            View row = adapter.getView(node, node.level, node.expanded, convertView, parent);
            // Focusable children (check boxes, buttons) would swallow the row's tap; they still
            // get their own clicks.
            if (row instanceof ViewGroup) {
                ((ViewGroup) row).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            return row;
        }
    };

    /** The rows are made by the adapter, so the context is not needed here. */
    public TreeViewWrapper(Context context) {
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
        treeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - TreeViewWrapper.this.treeView.getHeaderViewsCount();
                if (index < 0 || index >= shown.size()) {
                    return;
                }
                TreeNode node = shown.get(index);
                if (node.isGroup()) {
                    node.expanded = !node.expanded;
                    refresh();
                }
                if (listener != null) {
                    listener.onTreeItemClick(view, node, index);
                }
            }
        });
        if (adapter != null) {
            treeView.setAdapter(rows);
        }
    }

    /** The number of levels under the root that are shown; 0 or less shows all. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAdapter(TreeViewAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        if (treeView != null) {
            treeView.setAdapter(rows);
        }
    }

    public void setOnTreeItemClickListener(OnTreeItemClickListener listener) {
        this.listener = listener;
    }

    /** Starts a new, empty tree; its root is never shown, expanded tells whether its children are. */
    public TreeNode createRoot(boolean expanded) {
        root = new TreeNode(null, null, expanded);
        return root;
    }

    /**
     * Adds a node for data as the last child of parent. expanded tells whether its own children
     * are shown; isLast is the caller's mark for the last node of its level, drawn like the others.
     */
    public TreeNode addNode(Object data, TreeNode parent, boolean expanded, boolean isLast) {
        TreeNode node = new TreeNode(data, parent, expanded);
        parent.children.add(node);
        return node;
    }

    /** Lays the tree out again (after nodes were added, expanded or collapsed) and redraws it. */
    public void refresh() {
        shown.clear();
        if (root != null && root.expanded) {
            addShown(root.children);
        }
        rows.notifyDataSetChanged();
    }

    void redraw() {
        rows.notifyDataSetChanged();
    }

    private void addShown(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            if (mode > 0 && node.level >= mode) {
                return;
            }
            shown.add(node);
            if (node.expanded) {
                addShown(node.children);
            }
        }
    }
}
