package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashFixture;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.whitelist.IWhitelist;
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

    @After
    public void tearDown() {
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    @Test
    public void removeTakesTheEntryOutOfTheWhitelist() throws Exception {
        TrashFixture files = new TrashFixture();
        ClearSDKUtils.setAuthorizedForTest(true);
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        clear.scan();
        TrashFixture.awaitScan(clear);
        clear.updateWhitelist(TrashFixture.find(clear, files.apk));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrashClearWhiteListActivity.class)
                .putExtra("type", 34);
        ActivityController<TrashClearWhiteListActivity> controller =
                Robolectric.buildActivity(TrashClearWhiteListActivity.class, intent).setup();
        TrashClearWhiteListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertNotNull(row);
        TrashFixture.findButton(row, activity.getString(R.string.clear_sdk_whitelist_remove)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());

        IWhitelist saved = ClearSDKUtils.getWhitelistImpl(activity);
        saved.init(3);
        assertTrue(saved.getWhitelist().isEmpty());
        // The next scan finds the file again.
        clear.scan();
        TrashFixture.awaitScan(clear);
        assertNotNull(TrashFixture.find(clear, files.apk));
        controller.destroy();
    }
}
