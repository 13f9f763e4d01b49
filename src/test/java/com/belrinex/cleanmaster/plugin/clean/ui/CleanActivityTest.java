package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashFixture;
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
public class CleanActivityTest {

    private IClear clear;

    @After
    public void tearDown() {
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    @Test
    public void cleanDeletesOnlyTheSelectionAndStoresTheTime() throws Exception {
        TrashFixture files = new TrashFixture();
        ClearSDKUtils.setAuthorizedForTest(true);
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        clear.scan();
        TrashFixture.awaitScan(clear);
        // Keep the apk; the big file stays unselected.
        clear.onCheckedChanged(TrashFixture.find(clear, files.apk));
        long selected = clear.getResultInfo().selectedSize;

        ActivityController<CleanActivity> controller =
                Robolectric.buildActivity(CleanActivity.class).setup();
        CleanActivity activity = controller.get();
        View done = activity.findViewById(R.id.clean_done);
        for (int i = 0; i < 500 && done.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(new File(files.cache, "thumbs.db").exists());
        assertTrue(files.cache.exists());
        assertFalse(files.leftover.exists());
        assertFalse(files.log.exists());
        assertFalse(files.ad.exists());
        assertTrue(files.apk.exists());
        assertTrue(files.big.exists());
        TextView status = (TextView) activity.findViewById(R.id.clean_status);
        assertEquals(activity.getString(R.string.clean_activity_done, FormatUtils.formatTrashSize(selected)),
                status.getText().toString());
        assertNotEquals("0", PrefUtils.get("SP_CLEAN_TIME", "0"));
        controller.destroy();
    }
}
