/*
 * Checks that Mode turns into a ";;"-joined string and back without loss. It also checks that
 * WhitelistManager.WhitelistUpdateTask merges the user's sleep choices, then the cloud list, into
 * the saved whitelist. The task reads the new cloud list from AppSelectionHolder's shared config,
 * so tearDown clears it for later tests.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.data.AppSelectionHolder;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.data.FreezeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModeAndWhitelistTest {

    @After
    public void tearDown() {
        AppSelectionHolder.getInstance().config.whitelist = null;
    }

    @Test
    public void modeStringRoundTrip() {
        Mode limit = new PowerModeController().loadMode("mode.limit");
        // The limit preset's string starts with brightness 25 and timeout 15, the values
        // PowerSaveModeTest reads back from the device.
        assertEquals("25;;15;;2;;false;;false;;false;;false;;false;;limit;;mode.limit", limit.makeString());
        Mode custom = new Mode(limit);
        custom.mBR = -1;
        custom.mBT = true;
        // A copy with brightness -1 and Bluetooth on must produce the same string after a parse.
        Mode back = Mode.parseFromString(custom.makeString());
        assertEquals(custom.makeString(), back.makeString());
        assertNull(Mode.parseFromString(""));
    }

    private static SelectAppInfo app(String pkg) {
        SelectAppInfo info = new SelectAppInfo();
        info.pkgName = pkg;
        return info;
    }

    @Test
    public void whitelistUpdateAppliesSelectionThenCloudList() throws Exception {
        FreezeManager.setDefaultWhitelistPending(false);
        FreezeManager.saveWhitelist("{\"whitelist\":[{\"pkgName\":\"a\"},{\"pkgName\":\"x\"},{\"pkgName\":\"y\"}]}");
        FreezeManager.saveCloudWhitelist("{\"whitelist\":[{\"pkgName\":\"a\"},{\"pkgName\":\"b\"}]}");
        AppSelectionHolder.getInstance().config.whitelist = Arrays.asList("b", "c");

        // y is put to sleep (leaves), z is kept (joins); a left the cloud list, c is new in it
        new WhitelistManager.WhitelistUpdateTask(new ArrayList<SelectAppInfo>(Arrays.asList(app("y"))),
                new ArrayList<SelectAppInfo>(Arrays.asList(app("z")))).execute();
        // Polls for up to about two seconds until the task has removed y.
        for (int i = 0; i < 200 && WhitelistManager.loadWhitelist().contains("y"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The selection turns [a, x, y] into [a, x, z]; then a, dropped from the cloud list,
        // leaves; b, in both cloud lists, stays out; and c, new to it, is appended, giving [x, z,
        // c].
        assertEquals(Arrays.asList("x", "z", "c"), WhitelistManager.loadWhitelist());
    }
}
