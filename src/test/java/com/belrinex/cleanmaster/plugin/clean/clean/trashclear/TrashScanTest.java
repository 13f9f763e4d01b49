package com.belrinex.cleanmaster.plugin.clean.clean.trashclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrashScanTest {

    private IClear clear;

    @After
    public void tearDown() {
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    @Test
    public void scanFindsTheFilesInTheirCategories() throws Exception {
        TrashFixture files = new TrashFixture();
        ClearSDKUtils.setAuthorizedForTest(true);
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        clear.scan();
        TrashFixture.awaitScan(clear);

        assertEquals(32, TrashFixture.categoryOf(clear, files.cache));
        assertEquals(321, TrashFixture.find(clear, files.cache).type);
        assertEquals(33, TrashFixture.categoryOf(clear, files.leftover));
        assertEquals(34, TrashFixture.categoryOf(clear, files.apk));
        assertEquals(35, TrashFixture.categoryOf(clear, files.big));
        assertEquals(36, TrashFixture.categoryOf(clear, files.log));
        assertEquals(323, TrashFixture.categoryOf(clear, files.ad));
        assertEquals(5000, TrashFixture.find(clear, files.apk).size);
        // Big files wait to be chosen; the rest is selected.
        assertEquals(3000 + 2000 + 5000 + 700 + 900, clear.getResultInfo().selectedSize);
        assertTrue(clear.getResultInfo().size >= clear.getResultInfo().selectedSize + 12L * 1024 * 1024);
    }

    @Test
    public void unauthorizedScanFindsNothing() throws Exception {
        new TrashFixture();
        clear = TrashClearHelper.obtainClear(RuntimeEnvironment.getApplication(), "test");
        clear.scan();
        TrashFixture.awaitScan(clear);

        assertTrue(clear.isScanFinished());
        assertTrue(clear.getCategoryList().isEmpty());
        assertEquals(0, clear.getResultInfo().size);
    }
}
