package com.belrinex.cleanmaster.plugin.clean.clean.trashclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.list.TreeView;
import com.qihoo360.mobilesafe.common.ui.list.TreeViewWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrashClearActivityTest {

    private TrashFixture files;
    private IClear clear;
    private ActivityController<TrashClearActivity> controller;
    private TrashClearActivity activity;
    private TreeView tree;
    private ListAdapter rows;

    @Before
    public void setUp() throws Exception {
        files = new TrashFixture();
        ClearSDKUtils.setAuthorizedForTest(true);
        // The home page's scan, which the detail screen shows.
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        clear.scan();
        TrashFixture.awaitScan(clear);
        controller = Robolectric.buildActivity(TrashClearActivity.class).setup();
        activity = controller.get();
        tree = (TreeView) activity.findViewById(R.id.trash_clear_tree_view);
        rows = tree.getAdapter();
    }

    @After
    public void tearDown() {
        controller.destroy();
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    @Test
    public void treeListsTheScanAndChecksFollowTheRules() {
        assertNotNull(node(files.apk));
        assertNotNull(node(files.ad));
        TrashInfo big = (TrashInfo) node(files.big).getData();
        TrashInfo log = (TrashInfo) node(files.log).getData();

        // A big file asks first; only the dialog's confirm button selects it.
        activity.onItemCheckedChanged(node(files.big), true, 1);
        assertFalse(big.isSelected);
        clickButton(ShadowDialog.getLatestDialog(), R.string.clear_sdk_trash_media_dialog_btn_ok);
        assertTrue(big.isSelected);
        TextView summary = (TextView) activity.findViewById(R.id.trash_clear_summary);
        String selected = FormatUtils.formatTrashSize(clear.getResultInfo().selectedSize);
        assertTrue(summary.getText().toString().contains(selected + " selected"));

        // A selected item is unchecked at once; the first row's (cache category) box flips all its items.
        activity.onItemCheckedChanged(node(files.log), false, 1);
        assertFalse(log.isSelected);
        tree.getChildAt(0).findViewById(R.id.tree_item_check).performClick();
        assertFalse(((TrashInfo) node(files.cache).getData()).isSelected);
        assertFalse(((TrashCategory) category(32).getData()).isSelected);

        activity.findViewById(R.id.trash_clear_btn_clean).performClick();
        assertEquals(CleanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailDialogWhitelistsAnItem() throws Exception {
        TreeViewWrapper.TreeNode leftoverNode = node(files.leftover);
        TrashInfo leftover = (TrashInfo) leftoverNode.getData();
        tree.performItemClick(null, position(leftoverNode), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.checkbox_parent).performClick();
        assertTrue(leftover.isInWhiteList);
        assertFalse(leftover.isSelected);

        // A whitelisted item can't be checked, and the next scan leaves it out.
        activity.onItemCheckedChanged(leftoverNode, true, 1);
        assertFalse(leftover.isSelected);
        clear.scan();
        TrashFixture.awaitScan(clear);
        assertNull(TrashFixture.find(clear, files.leftover));
        assertNotNull(TrashFixture.find(clear, files.apk));
    }

    private TreeViewWrapper.TreeNode node(java.io.File file) {
        for (int i = 0; i < rows.getCount(); i++) {
            TreeViewWrapper.TreeNode n = (TreeViewWrapper.TreeNode) rows.getItem(i);
            if (n.getData() instanceof TrashInfo
                    && file.getAbsolutePath().equals(((TrashInfo) n.getData()).path)) {
                return n;
            }
        }
        return null;
    }

    private int position(TreeViewWrapper.TreeNode node) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == node) {
                return i;
            }
        }
        return -1;
    }

    private TreeViewWrapper.TreeNode category(int type) {
        for (int i = 0; i < rows.getCount(); i++) {
            TreeViewWrapper.TreeNode n = (TreeViewWrapper.TreeNode) rows.getItem(i);
            if (n.getData() instanceof TrashCategory && ((TrashCategory) n.getData()).type == type) {
                return n;
            }
        }
        return null;
    }

    private static void clickButton(Dialog dialog, int textRes) {
        String text = dialog.getContext().getString(textRes);
        TrashFixture.findButton(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
