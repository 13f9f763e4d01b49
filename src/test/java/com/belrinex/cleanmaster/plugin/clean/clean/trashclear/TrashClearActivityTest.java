/*
 * Runs a real trash scan over files made by TrashFixture and opens TrashClearActivity from the
 * clean page's detail entry. It checks how the scan appears in the TreeView and how the check
 * rules act on the TrashInfo and TrashCategory data behind each row. setUp adds a second leftover
 * folder under obb and scans through an IClear obtained with the "test" tag. tearDown destroys
 * that IClear with the same tag and resets the authorisation flag. Helpers find rows in the tree's
 * flat adapter by file path, by category type or by identity.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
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
    private java.io.File leftoverObb;
    private IClear clear;
    private ActivityController<TrashClearActivity> controller;
    private TrashClearActivity activity;
    private TreeView tree;
    private ListAdapter rows;

    @Before
    public void setUp() throws Exception {
        files = new TrashFixture();
        ClearSDKUtils.setAuthorizedForTest(true);
        // A folder two levels up from the fixture's leftover folder, holding one 1000-byte file;
        // the scan groups it with files.leftover under one item.
        leftoverObb = new java.io.File(files.leftover.getParentFile().getParentFile(), "obb/com.example.gone");
        TrashFixture.write(new java.io.File(leftoverObb, "main.obb"), 1000);
        // The clean page's first scan, whose "clear detail" opens the detail screen.
        CleanPage page = new CleanPage();
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        // The scan must end first, so the detail screen opens on a complete result.
        TrashFixture.awaitScan(clear);
        controller = Robolectric.buildActivity(TrashClearActivity.class, page.tap(R.id.scan_detail)).setup();
        activity = controller.get();
        tree = (TreeView) activity.findViewById(R.id.trash_clear_tree_view);
        // rows is the tree's flat adapter, and a sub-item has a row only while its item is
        // expanded.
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
        // Each file the test made sits under its category.
        java.io.File[] made = {files.cache, files.apk, files.big, files.log, files.ad};
        int[] types = {32, 34, 35, 36, 323};
        for (int i = 0; i < made.length; i++) {
            // Each made file's row sits directly under the category with the matching type code.
            assertEquals(types[i], ((TrashCategory) node(made[i]).getParent().getData()).type);
        }
        // The gone app's two leftover folders are the sub-items of its one item, which sums them.
        TreeViewWrapper.TreeNode app = expandFirstItem(33);
        assertSame(app, node(files.leftover).getParent());
        assertSame(app, node(leftoverObb).getParent());
        // The item's size is the sum of its folders: with the obb file at 1000, the fixture's
        // leftover folder holds the other 2000.
        assertEquals(3000, ((TrashInfo) app.getData()).size);
        // Unchecking the app unchecks both; a folder checked again is selected alone.
        activity.onItemCheckedChanged(app, false, 1);
        assertFalse(((TrashInfo) node(files.leftover).getData()).isSelected);
        activity.onItemCheckedChanged(node(leftoverObb), true, 2);
        assertTrue(((TrashInfo) node(leftoverObb).getData()).isSelected);
        assertFalse(((TrashInfo) app.getData()).isSelected);
        TrashInfo big = (TrashInfo) node(files.big).getData();
        TrashInfo log = (TrashInfo) node(files.log).getData();

        // A big file asks first; only the dialog's confirm button selects it.
        activity.onItemCheckedChanged(node(files.big), true, 1);
        assertFalse(big.isSelected);
        // The confirm handler runs during the idle in clickButton, and that is what sets the flag.
        clickButton(ShadowDialog.getLatestDialog(), R.string.clear_sdk_trash_media_dialog_btn_ok);
        assertTrue(big.isSelected);
        TextView summary = (TextView) activity.findViewById(R.id.trash_clear_summary);
        String selected = FormatUtils.formatTrashSize(clear.getResultInfo().selectedSize);
        // The summary shows the SDK's selected total, formatted the same way.
        assertTrue(summary.getText().toString().contains(selected + " selected"));

        // A selected item is unchecked at once; the first row's (cache category) box flips all its items.
        activity.onItemCheckedChanged(node(files.log), false, 1);
        assertFalse(log.isSelected);
        // Row 0 is the first category; its checkbox unchecks every item and the category itself.
        tree.getChildAt(0).findViewById(R.id.tree_item_check).performClick();
        assertFalse(((TrashInfo) node(files.cache).getData()).isSelected);
        assertFalse(((TrashCategory) category(32).getData()).isSelected);

        activity.findViewById(R.id.trash_clear_btn_clean).performClick();
        assertEquals(CleanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Cleaning hands off to CleanActivity and closes the detail screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailDialogWhitelistsAnItem() throws Exception {
        expandFirstItem(33);
        TreeViewWrapper.TreeNode leftoverNode = node(files.leftover);
        TrashInfo leftover = (TrashInfo) leftoverNode.getData();
        // Tapping a leaf row opens its detail dialog instead of toggling its check.
        tree.performItemClick(null, position(leftoverNode), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's parent checkbox adds the item to the whitelist and drops it from the
        // selection.
        dialog.findViewById(R.id.checkbox_parent).performClick();
        assertTrue(leftover.isInWhiteList);
        assertFalse(leftover.isSelected);

        // A whitelisted item can't be checked, and the next scan leaves it out.
        activity.onItemCheckedChanged(leftoverNode, true, 2);
        assertFalse(leftover.isSelected);
        clear.scan();
        TrashFixture.awaitScan(clear);
        // The rescan skips the whitelisted folder by its path but still finds the other folder of
        // the same app.
        assertNull(TrashFixture.find(clear, files.leftover));
        assertNotNull(TrashFixture.find(clear, leftoverObb));
    }

    /**
     * Linear search over the visible rows comparing absolute paths; it returns null when the file
     * has no row, as for a sub-item whose item is collapsed.
     */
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

    /** Taps the row of the category's first item, which shows its sub-items; returns its node. */
    private TreeViewWrapper.TreeNode expandFirstItem(int type) {
        // The first item's row directly follows its category row, which holds while the category
        // is expanded.
        int at = position(category(type)) + 1;
        tree.performItemClick(null, at, 0);
        return (TreeViewWrapper.TreeNode) rows.getItem(at);
    }

    /**
     * Compares by identity and returns -1 when the node has no visible row.
     */
    private int position(TreeViewWrapper.TreeNode node) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == node) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first visible category row with the given type, or null.
     */
    private TreeViewWrapper.TreeNode category(int type) {
        for (int i = 0; i < rows.getCount(); i++) {
            TreeViewWrapper.TreeNode n = (TreeViewWrapper.TreeNode) rows.getItem(i);
            if (n.getData() instanceof TrashCategory && ((TrashCategory) n.getData()).type == type) {
                return n;
            }
        }
        return null;
    }

    /**
     * Finds the dialog button by its visible text, clicks it, and idles so that anything the click
     * posted runs before the caller checks.
     */
    private static void clickButton(Dialog dialog, int textRes) {
        String text = dialog.getContext().getString(textRes);
        TrashFixture.findButton(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
