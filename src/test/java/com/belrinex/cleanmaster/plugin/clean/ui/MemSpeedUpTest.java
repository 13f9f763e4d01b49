/*
 * Runs the memory speed-up flow from the clean page button to the result window. The helpers list
 * one running process backed by the test JVM's own pid, so the clear measures a real size, and set
 * the total memory. The test runs the same intent twice. Refused licence gives the "nothing freed"
 * text. Authorised, the text is a percentage of total memory taken from what the shared IClear
 * reports as selected.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.sdk.ClearFactory;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MemSpeedUpTest {

    /** One running app whose process is this test's JVM, so its size is real. */
    public static ActivityManager runningApp(String pkg) throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // /proc/self resolves to the directory of the current process, whose name is its pid, so
        // this works only on Linux.
        int pid = Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg})));
        return am;
    }

    public static void setTotalMemory(ActivityManager am, long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        // Only totalMem is set; the other MemoryInfo fields keep their defaults.
        shadowOf(am).setMemoryInfo(info);
    }

    /** Runs the page until it starts the result window. */
    private static Intent awaitFloatWindow(Intent intent) throws InterruptedException {
        ActivityController<MemClearTwoActivity> page = Robolectric.buildActivity(MemClearTwoActivity.class, intent).setup();
        // Up to 400 rounds of 10 ms looper time plus 10 ms real sleep, about four seconds each
        // way; the sleep gives work on other threads real time to post back.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(page.get()).getNextStartedActivity();
            if (next != null) {
                // The first activity started must be the float window.
                assertEquals(MemClearFloatWindow.class.getName(), next.getComponent().getClassName());
                // Destroys the page so the next run builds a fresh one from the same intent.
                page.destroy();
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result window");
    }

    @Test
    public void speedUpButtonFreesTheRunningAppsAndShowsTheShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 4L << 30 is 4 GiB of total memory.
        setTotalMemory(runningApp("com.example.game"), 4L << 30);
        IClear shared = ClearFactory.create(app, "test"); // the memory clear the pages share, to read what was freed
        Intent intent = new CleanPage().tap(R.id.main_btn_speedup_container);
        assertEquals(MemClearTwoActivity.class.getName(), intent.getComponent().getClassName());
        // Behind the refused licence nothing is found or freed.
        assertEquals(app.getString(R.string.mem_clean_animation_end_type3),
                awaitFloatWindow(intent).getStringExtra("key_content_str"));

        // Authorised only around the second run and reset right after.
        ClearSDKUtils.setAuthorizedForTest(true);
        Intent result = awaitFloatWindow(intent);
        ClearSDKUtils.setAuthorizedForTest(false);
        long freed = shared.getResultInfo().selectedSize;
        assertTrue(freed > 0);
        // Rounds to one decimal place: freeing 100 MiB of 4 GiB gives 104857600 * 1000 /
        // 4294967296 = 24.41, rounded to 24, then 2.4.
        String percent = String.valueOf(Math.round(freed * 1000.0 / (4L << 30)) / 10.0);
        String text = app.getString(R.string.mem_clean_animation_end_type1, percent);
        assertEquals(text, result.getStringExtra("key_content_str"));

        MemClearFloatWindow window = Robolectric.buildActivity(MemClearFloatWindow.class, result).setup().get();
        assertEquals(text, ((TextView) window.findViewById(R.id.mem_float_text)).getText().toString());
        // Advancing by the window's finish delay must close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MemClearActivity.finishDelay));
        assertTrue(window.isFinishing());
        // Releases the clear obtained under the "test" tag.
        shared.destroy("test");
    }
}
