package com.belrinex.cleanmaster.plugin.clean.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.sdk.ClearFactory;
import com.belrinex.cleanmaster.plugin.clean.ui.MemClearActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.MemClearFloatWindow;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo360.replugin.CustomPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HostBinderTest {

    private static final String DESCRIPTOR = "com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault";
    private final Application app = RuntimeEnvironment.getApplication();
    private final IBinder binder = CustomPlugin.getCleanDefaulBinder().asBinder();

    @After
    public void tearDown() {
        ClearSDKUtils.setAuthorizedForTest(false);
    }

    private Parcel call(int code, Intent intent) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        if (intent != null) {
            data.writeInt(1);
            intent.writeToParcel(data, 0);
        }
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void startMemClearOpensTheSpeedUpThatEndsInTheResultWindow() throws Exception {
        ClearSDKUtils.setAuthorizedForTest(true);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.chat", pid, new String[]{"com.example.chat"})));
        IClear shared = ClearFactory.create(app, "test");
        final boolean[] cleared = {false};
        shared.registerCallback(null, new IClear.ICallbackClear() {
            public void onStart() { }
            public void onProgressUpdate(int index, int count, TrashInfo info) { }
            public void onFinish(boolean isCancel) { cleared[0] = true; }
        }, null);

        call(1, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MemClearActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("MemCleanNum", -1));
        assertTrue(intent.getBooleanExtra("isDialog", false) && intent.getBooleanExtra("isApk", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<MemClearActivity> controller = Robolectric.buildActivity(MemClearActivity.class, intent).setup();
        MemClearActivity page = controller.get();
        for (int i = 0; i < 300 && !cleared[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        long freed = shared.getResultInfo().selectedSize;
        assertTrue(freed > 0);
        // Total memory 20 times what was freed: 5 %.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = freed * 20;
        shadowOf(am).setMemoryInfo(info);

        Intent result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(result);
        assertEquals(MemClearFloatWindow.class.getName(), result.getComponent().getClassName());
        assertEquals(String.format(app.getString(R.string.mem_clean_animation_end_type1), "5.0"),
                result.getStringExtra("key_content_str"));
        assertTrue(page.isFinishing());
        controller.destroy();
        shared.destroy("test");
    }

    @Test
    public void dispatchReachesTheAppsReceiversWhoseFilterMatches() throws Exception {
        Field field = CleanDefaultImpl.class.getDeclaredField("receivers");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<IntentFilter, BroadcastReceiver> receivers = (Map<IntentFilter, BroadcastReceiver>) field.get(CustomPlugin.getCleanDefaulBinder());
        // The receivers CleanApplication registered, each replaced by a recorder of its name.
        final List<String> got = new ArrayList<>();
        for (Map.Entry<IntentFilter, BroadcastReceiver> entry : receivers.entrySet()) {
            final String name = entry.getValue().getClass().getSimpleName();
            entry.setValue(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    got.add(name);
                }
            });
        }

        call(2, new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Collections.sort(got);
        assertEquals("[PowerReceiver, ScreenReceiver]", got.toString());

        got.clear();
        call(2, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        call(2, new Intent("com.example.UNKNOWN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[PackageChangeReceiver]", got.toString());

        assertEquals(0, call(3, null).readInt());
    }
}
