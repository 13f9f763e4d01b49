// Stand-in for the UI kit: the tree list view, a ListView that shows the rows a
// TreeViewWrapper lays out (the wrapper sets its adapter and click handling).
package com.qihoo360.mobilesafe.common.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TreeView extends ListView {

    public TreeView(Context context) {
        super(context);
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
