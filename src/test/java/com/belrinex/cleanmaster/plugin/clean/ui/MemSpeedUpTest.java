package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.sdk.ClearFactory;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MemSpeedUpTest {

    private Application app;
    private ActivityManager am;
    private IClear shared;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        setTotalMemory(4L << 30);
        // One running app whose process is this test's JVM, so its size is real.
        int pid = Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", pid, new String[]{"com.example.game"})));
        // The memory clear every page shares; held here to read what the run freed.
        shared = ClearFactory.create(app, "test");
    }

    @After
    public void tearDown() {
        shared.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    private void setTotalMemory(long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = total / 4;
        shadowOf(am).setMemoryInfo(info);
    }

    /** Runs the page's main looper until it starts the result window. */
    static Intent awaitFloatWindow(android.app.Activity page, long stepMs) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMs));
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null) {
                assertEquals(MemClearFloatWindow.class.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result window");
    }

    @Test
    public void speedUpButtonFreesTheRunningAppsAndShowsTheShare() throws Exception {
        ClearSDKUtils.setAuthorizedForTest(true);
        Intent intent = new CleanPage().tap(R.id.main_btn_speedup_container);
        assertEquals(MemClearTwoActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MemClearTwoActivity> controller = Robolectric.buildActivity(MemClearTwoActivity.class, intent).setup();
        Intent result = awaitFloatWindow(controller.get(), 10);
        controller.destroy();

        long freed = shared.getResultInfo().selectedSize;
        assertTrue(freed > 0);
        String percent = String.valueOf(Math.round(freed * 1000.0 / (4L << 30)) / 10.0);
        String text = app.getString(R.string.mem_clean_animation_end_type1, percent);
        assertEquals(text, result.getStringExtra("key_content_str"));

        MemClearFloatWindow window = Robolectric.buildActivity(MemClearFloatWindow.class, result).setup().get();
        assertEquals(text, ((TextView) window.findViewById(R.id.mem_float_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(MemClearActivity.finishDelay));
        assertTrue(window.isFinishing());
    }

    @Test
    public void refusedLicenceFreesNothing() throws Exception {
        ActivityController<MemClearTwoActivity> controller = Robolectric.buildActivity(MemClearTwoActivity.class,
                new Intent(app, MemClearTwoActivity.class)).setup();
        Intent result = awaitFloatWindow(controller.get(), 10);
        controller.destroy();
        assertEquals(0, shared.getResultInfo().selectedSize);
        assertEquals(app.getString(R.string.mem_clean_animation_end_type3), result.getStringExtra("key_content_str"));
    }
}
