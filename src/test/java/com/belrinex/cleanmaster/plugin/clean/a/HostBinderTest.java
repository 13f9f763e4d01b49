/*
 * Drives the plugin's default binder as a host process would, through raw transact calls with
 * hand-written parcels. The first test checks that code 1 opens MemClearActivity and that its run
 * ends in MemClearFloatWindow with the freed share in its text. The second swaps the registered
 * receivers for recorders. It then checks which of them code 2 reaches for given intents, and that
 * code 3 replies 0.
 */
package com.belrinex.cleanmaster.plugin.clean.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.sdk.ClearFactory;
import com.belrinex.cleanmaster.plugin.clean.ui.*;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo360.replugin.CustomPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HostBinderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // The binder the host gets, which CleanApplication gave its receivers.
    private final IBinder binder = CustomPlugin.getCleanDefaulBinder().asBinder();

    /**
     * Writes the parcel as a generated AIDL proxy would: the interface token, then for an intent
     * the marker 1 followed by its fields. A null intent writes nothing after the token.
     * readException rethrows any exception the binder wrote into the reply.
     */
    private Parcel call(int code, Intent intent) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
        if (intent != null) {
            data.writeInt(1);
            intent.writeToParcel(data, 0);
        }
        // transact returns false for a code the binder doesn't handle, which fails the test here.
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void startMemClearOpensTheSpeedUpThatEndsInTheResultWindow() throws Exception {
        // The ActivityManager is kept so the loop below can set its total memory.
        ActivityManager am = MemSpeedUpTest.runningApp("com.example.chat");
        // This clear instance, named "test", is read for selectedSize in the loop and destroyed
        // with the same name at the end.
        IClear shared = ClearFactory.create(app, "test");
        ClearSDKUtils.setAuthorizedForTest(true);
        call(1, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MemClearActivity.class.getName(), intent.getComponent().getClassName());
        // Both extras must be true; a missing extra defaults to false and fails the check.
        assertTrue(intent.getBooleanExtra("isDialog", false) && intent.getBooleanExtra("isApk", false));

        // Its scan, clear, animation and delays, then the result window.
        ActivityController<MemClearActivity> page = Robolectric.buildActivity(MemClearActivity.class, intent).setup();
        Intent result = null;
        // Up to 300 rounds, each advancing the main looper by 50 ms of scheduled time (15 s in
        // all) and sleeping 10 ms of real time for background work, until the page starts another
        // activity.
        for (int i = 0; i < 300 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            // With total memory set to 20 × the selected size, the freed share is 1/20 = 5 %,
            // which the result text shows as "5.0".
            MemSpeedUpTest.setTotalMemory(am, shared.getResultInfo().selectedSize * 20); // what it frees is 5 %
            result = shadowOf(page.get()).getNextStartedActivity();
        }
        ClearSDKUtils.setAuthorizedForTest(false);
        assertEquals(MemClearFloatWindow.class.getName(), result.getComponent().getClassName());
        assertEquals(app.getString(R.string.mem_clean_animation_end_type1, "5.0"), result.getStringExtra("key_content_str"));
        // The page must have finished itself once it opened the result window.
        assertTrue(page.get().isFinishing());
        page.destroy();
        shared.destroy("test");
    }

    @Test
    public void dispatchReachesTheAppsReceiversWhoseFilterMatches() throws Exception {
        // The private receivers map, from filter to receiver, is read by reflection.
        Field field = CleanDefaultImpl.class.getDeclaredField("receivers");
        field.setAccessible(true);
        // Each receiver CleanApplication registered is replaced by a recorder of its name.
        final List<String> got = new ArrayList<>();
        for (Map.Entry<IntentFilter, BroadcastReceiver> entry
                : ((Map<IntentFilter, BroadcastReceiver>) field.get(CustomPlugin.getCleanDefaulBinder())).entrySet()) {
            final String name = entry.getValue().getClass().getSimpleName();
            // Replacing each value in place keeps every filter, so matching still runs against the
            // real filters while only the receiver's name is recorded.
            entry.setValue(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    got.add(name);
                }
            });
        }

        // Code 2 delivers the intent; SCREEN_ON must reach exactly PowerReceiver and
        // ScreenReceiver, and the list is sorted so the map's order doesn't matter.
        call(2, new Intent(Intent.ACTION_SCREEN_ON));
        // Drained before checking, since delivery may be posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Collections.sort(got);
        assertEquals("[PowerReceiver, ScreenReceiver]", got.toString());

        got.clear();
        // A package-added intent with a package URI must reach only PackageChangeReceiver.
        call(2, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[PackageChangeReceiver]", got.toString());

        // Code 3 takes no intent and must reply with the int 0.
        assertEquals(0, call(3, null).readInt());
    }
}
