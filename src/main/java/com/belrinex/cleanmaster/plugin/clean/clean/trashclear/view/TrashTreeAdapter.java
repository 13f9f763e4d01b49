/*
 * Binds each tree node's data to a reused row. A TrashCategory shows its name, formatted size and
 * check box; a TrashInfo shows its desc and either its size or a whitelist note with the check box
 * hidden. Indentation grows with the node's level. A check box click hands the node, the opposite
 * of the bound state and the level to the TreeItemListener, which must update the data and refresh
 * the tree for the row to change. Category names fall back from the SDK description to a string
 * resource chosen by type.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.R;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.list.TreeViewAdapter;
import com.qihoo360.mobilesafe.common.ui.list.TreeViewWrapper;

/**
 * Rows of the trash tree: a category (level 0), an item (level 1) or a sub-item (level 2), each
 * with its label, size and check box. A tap on the check box is reported with the state the row
 * asks for and the row's level as style; the row itself only changes when the data does.
 */
public class TrashTreeAdapter extends TreeViewAdapter {

    public interface TreeItemListener {
        void onItemCheckedChanged(TreeViewWrapper.TreeNode item, boolean checked, int style);
    }

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * This may stay null, in which case check box taps are ignored.
     */
    private TreeItemListener treeItemListener;

    /** One tree type exists, so treeType does not change the rows. */
    public TrashTreeAdapter(Activity activity, int treeType) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setTreeItemListener(TreeItemListener listener) {
        this.treeItemListener = listener;
    }

    @Override
    public View getView(final TreeViewWrapper.TreeNode node, final int level, boolean expanded,
                        View convertView, ViewGroup parent) {
        // Every branch below sets text, visibility, image and listener, so a recycled row keeps
        // nothing from the node it showed before.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.clear_sdk_trash_clear_tree_item, parent, false);
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // Left padding is 16 dp plus 24 dp per level, so a level-2 row at density 2.0 gets (16 +
        // 48) × 2 = 128 px; top and bottom padding are reset to zero.
        row.setPadding((int) ((16 + 24 * level) * density), 0, row.getPaddingRight(), 0);
        TextView label = (TextView) row.findViewById(R.id.tree_item_label);
        TextView size = (TextView) row.findViewById(R.id.tree_item_size);
        ImageView check = (ImageView) row.findViewById(R.id.tree_item_check);

        // The click listener captures this value, so a tap reports the opposite of the state shown
        // when the row was bound.
        final boolean checked;
        Object data = node.getData();
        if (data instanceof TrashCategory) {
            TrashCategory category = (TrashCategory) data;
            label.setText(categoryName(category));
            size.setText(FormatUtils.formatTrashSize(category.size));
            checked = category.isSelected;
            check.setVisibility(View.VISIBLE);
        } else {
            // Any data that is not a TrashCategory must be a TrashInfo, or this cast throws.
            TrashInfo info = (TrashInfo) data;
            label.setText(info.desc);
            checked = info.isSelected;
            if (info.isInWhiteList) {
                size.setText(R.string.trash_clear_in_whitelist);
                // INVISIBLE rather than GONE keeps the check box's space in the layout, so
                // whitelisted rows line up with the others.
                check.setVisibility(View.INVISIBLE);
            } else {
                size.setText(FormatUtils.formatTrashSize(info.size));
                check.setVisibility(View.VISIBLE);
            }
        }
        check.setImageResource(checked ? AppResources.DrawableRes.common_checkbox1_checked
                : AppResources.DrawableRes.common_checkbox1_unchecked);
        check.setContentDescription(activity.getString(checked
                ? AppResources.StringRes.common_selected : AppResources.StringRes.common_unselected));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeItemListener != null) {
                    treeItemListener.onItemCheckedChanged(node, !checked, level);
                }
            }
        });
        return row;
    }

    /** The SDK's own name of the category, else one by its type. */
    private String categoryName(TrashCategory category) {
        // A null or empty description falls back to the type, and a type not listed maps to the
        // generic other-category string.
        if (category.desc != null && category.desc.length() > 0) {
            return category.desc;
        }
        switch (category.type) {
            case 31:
                return activity.getString(R.string.trash_category_memory);
            case 32:
                return activity.getString(R.string.trash_category_cache);
            case 33:
                return activity.getString(R.string.trash_category_uninstalled);
            case 34:
                return activity.getString(R.string.trash_category_apk);
            case 35:
                return activity.getString(R.string.trash_category_bigfile);
            case 36:
                return activity.getString(R.string.trash_category_system);
            case 323:
                return activity.getString(R.string.trash_category_ad);
            default:
                return activity.getString(R.string.trash_category_other);
        }
    }
}
