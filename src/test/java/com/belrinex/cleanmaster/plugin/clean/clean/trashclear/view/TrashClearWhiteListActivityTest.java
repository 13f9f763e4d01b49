/*
 * Whitelists the scanned apk, then opens the whitelist screen the way the settings page does and
 * removes the entry through its row button. It checks that the list empties and that a fresh scan
 * finds the file again. The clear field is shared so tearDown can destroy it.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashFixture;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.belrinex.cleanmaster.plugin.clean.ui.SettingMoreActivity;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrashClearWhiteListActivityTest {

    private IClear clear;

    /**
     * Runs after every test, including failures, and resets SDK authorisation so the next test
     * starts unauthorised.
     */
    @After
    public void tearDown() {
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    @Test
    public void removeTakesTheEntryOutOfTheWhitelist() throws Exception {
        // The files are created before obtainClear, so the scan awaited next can find them.
        TrashFixture files = new TrashFixture();
        ClearSDKUtils.setAuthorizedForTest(true);
        CleanPage page = new CleanPage();
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        TrashFixture.awaitScan(clear);
        // Whitelists the scanned item itself, so the whitelist screen should show exactly one row.
        clear.updateWhitelist(TrashFixture.find(clear, files.apk));

        // Settings' apk whitelist row opens the screen.
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class,
                page.tap(R.id.setting_iv)).setup().get();
        settings.findViewById(R.id.setting_whitelist_apk).performClick();
        // The click only records the start intent. The test then builds the activity from that
        // intent itself.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<TrashClearWhiteListActivity> controller =
                Robolectric.buildActivity(TrashClearWhiteListActivity.class, intent).setup();
        TrashClearWhiteListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // setup laid the list out, so its first row exists as a child view.
        View row = list.getChildAt(0);
        assertNotNull(row);
        TrashFixture.findButton(row, activity.getString(R.string.clear_sdk_whitelist_remove)).performClick();
        // Advances the clock by one second, so delayed posts from the removal run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
        // The saved whitelist lost it: the next scan finds the file again.
        clear.scan();
        TrashFixture.awaitScan(clear);
        assertNotNull(TrashFixture.find(clear, files.apk));
        // The activity is destroyed here, before tearDown destroys the clear.
        controller.destroy();
    }
}
