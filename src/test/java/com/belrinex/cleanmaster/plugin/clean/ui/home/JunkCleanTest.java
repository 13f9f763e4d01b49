/*
 * Follows junk cleaning on the clean page. TrashFixture creates files, and the page's first scan
 * sums them. The button opens CleanActivity, which deletes the selected ones, and the returned
 * result reloads the page. The second test scans without authorisation and expects an empty
 * result. tearDown destroys the clear and resets the licence flag, so each test assigns clear
 * first.
 */
package com.belrinex.cleanmaster.plugin.clean.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashFixture;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /**
     * Set by each test from obtainClear with the "test" tag; tearDown releases it.
     */
    private IClear clear;

    @After
    public void tearDown() {
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    @Test
    public void firstOpenScansTheButtonCleansTheSelectionAndTheResultReloads() throws Exception {
        TrashFixture files = new TrashFixture();
        ClearSDKUtils.setAuthorizedForTest(true);
        CleanPage page = new CleanPage();
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        // Waits for the scan that opening the page started.
        TrashFixture.awaitScan(clear);

        // The files made: 11600 bytes of selectable junk and a 12 MB big file.
        long selected = 3000 + 2000 + 5000 + 700 + 900;
        // Yields the number and the unit as two strings, matching the two text views.
        String[] size = FormatUtils.getFormatSizeSource(12L * 1024 * 1024 + selected);
        assertEquals(size[0], text(page, R.id.num));
        assertEquals(size[1], text(page, R.id.unit));
        assertEquals(page.main.getString(R.string.clear_sdk_clear_start), text(page, R.id.btn));

        // State 3: the clean screen deletes the selection (the big file waits to be chosen).
        Intent intent = page.tap(R.id.btn);
        assertEquals(CleanActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class, intent).setup();
        CleanActivity activity = controller.get();
        // Up to 500 rounds of 10 ms sleep and a looper idle until the done view shows; a timeout
        // falls through to the deletion checks below.
        for (int i = 0; i < 500 && activity.findViewById(R.id.clean_done).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new File(files.cache, "thumbs.db").exists());
        assertFalse(files.leftover.exists() || files.apk.exists() || files.log.exists() || files.ad.exists());
        // The big file was not selected, so it must survive.
        assertTrue(files.big.exists());
        assertEquals(activity.getString(R.string.clean_activity_done, FormatUtils.formatTrashSize(selected)),
                ((TextView) activity.findViewById(R.id.clean_status)).getText().toString());
        // Cleaning stores a clean time other than the "0" default.
        assertNotEquals("0", PrefUtils.get("SP_CLEAN_TIME", "0"));

        // Back home the page reloads: nothing selected is left, so the button starts a scan again.
        activity.findViewById(R.id.clean_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Hands the result to the main activity as startActivityForResult would, which makes the
        // page reload.
        shadowOf(page.main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, page.view.findViewById(R.id.clean_end).getVisibility());
        assertEquals(page.main.getString(R.string.clear_sdk_start_scan), text(page, R.id.btn));
        controller.destroy();

        // Start, then stop before anything selected is found: the button reads start again.
        View button = page.view.findViewById(R.id.btn);
        // The first click starts a scan and the second stops it before any selection is found.
        button.performClick();
        assertEquals(page.main.getString(R.string.clear_sdk_stop_scan), text(page, R.id.btn));
        button.performClick();
        assertTrue(clear.isScanFinished());
        assertEquals(page.main.getString(R.string.clear_sdk_start_scan), text(page, R.id.btn));
    }

    @Test
    public void refusedLicenceScanFindsNothing() throws Exception {
        // Files exist, but the licence stays refused.
        new TrashFixture();
        CleanPage page = new CleanPage();
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        TrashFixture.awaitScan(clear);

        assertEquals("0", text(page, R.id.num));
        assertEquals(View.VISIBLE, page.view.findViewById(R.id.clean_end).getVisibility());
        assertEquals(page.main.getString(R.string.clear_sdk_start_scan), text(page, R.id.btn));
    }

    /**
     * Reads a text view's current text from the page.
     */
    private static String text(CleanPage page, int id) {
        return ((TextView) page.view.findViewById(id)).getText().toString();
    }
}
