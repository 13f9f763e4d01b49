/*
 * Covers the battery flow from the clean page's entry. ScanAppActivity lists running processes,
 * keeps only installed non-system apps other than this app, and passes them as ScanAppInfo items
 * to SelectActivity. SelectActivity splits them by the whitelist into apps advised to sleep and
 * apps not advised, and counts the chosen ones on its button. It saves the choices into the
 * whitelist on a background task and links to an app's system page, the save modes and the power
 * rank. The install helper is shared with PowerRankTest.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ScanAppInfo;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.WhitelistManager;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** B1 scan of running apps, B2 the selection screen and its whitelist. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndSelectTest {

    /**
     * Registers a package with the shadow PackageManager under the given label; system sets
     * FLAG_SYSTEM, which is what keeps the app out of the scan here and hides it in the rank list
     * by default.
     */
    static void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void scanFindsRunningThirdPartyAppsAndOpensSelection() {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.alpha", "Alpha", false);
        install("com.example.beta", "Beta", false);
        install("com.example.sys", "Sys", true);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Three processes run: alpha, the system app and this app itself; beta is installed but
        // has no process.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.alpha", 11, new String[]{"com.example.alpha"}),
                new ActivityManager.RunningAppProcessInfo("com.example.sys", 12, new String[]{"com.example.sys"}),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 13, new String[]{app.getPackageName()})));

        // the clean page's battery entry (storage granted, so the action is not blocked)
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // tap returns the intent the battery entry would start, without starting it.
        Intent start = new CleanPage().tap(R.id.battery_rl);
        assertEquals("battery_icon", start.getStringExtra("startFrom"));
        ActivityController<ScanAppActivity> controller = Robolectric.buildActivity(ScanAppActivity.class, start).setup();
        ScanAppActivity activity = controller.get();
        // The scan advances on the main looper and finishes itself when done; 200 steps of 50 ms
        // give it up to ten seconds of looper time.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<ScanAppInfo> apps = next.getParcelableArrayListExtra("scan_apps");
        // Only alpha passes: sys is a system app, this app's own package is skipped, and beta is
        // not running.
        assertEquals(1, apps.size());
        assertEquals("com.example.alpha", apps.get(0).pkgName);
        assertEquals("Alpha", apps.get(0).appName);
        assertEquals("1 of 1 apps", ((TextView) activity.findViewById(R.id.scan_app_progress_text)).getText().toString());
        controller.destroy();
    }

    @Test
    public void selectionSplitsByWhitelistAndOneKeySleepSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.alpha", "Alpha", false);
        ArrayList<ScanAppInfo> scanned = new ArrayList<ScanAppInfo>();
        // Only alpha is installed; com.tencent.mm is not, and it sits on the default whitelist.
        for (String pkg : new String[]{"com.example.alpha", "com.tencent.mm"}) {
            ScanAppInfo info = new ScanAppInfo();
            info.pkgName = pkg;
            info.appName = pkg;
            scanned.add(info);
        }
        Intent start = new Intent(app, SelectActivity.class).putParcelableArrayListExtra("scan_apps", scanned);
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class, start).setup().get();

        // com.tencent.mm is on the default whitelist: not advised
        GridView advise = (GridView) activity.findViewById(R.id.advise_app_sleep_gridview);
        GridView unadvise = (GridView) activity.findViewById(R.id.unadvise_app_sleep_gridview);
        // Each grid gets one app, and only alpha starts out chosen for sleep, so the button shows
        // 1.
        assertEquals(1, advise.getAdapter().getCount());
        assertEquals(1, unadvise.getAdapter().getCount());
        TextView button = (TextView) activity.findViewById(R.id.onekey_opt_btn);
        assertEquals("Sleep now(1)", button.getText().toString());

        // keep alpha running, put WeChat to sleep
        advise.performItemClick(advise.getAdapter().getView(0, null, advise), 0, 0);
        unadvise.performItemClick(unadvise.getAdapter().getView(0, null, unadvise), 0, 0);
        assertEquals("Sleep now(1)", button.getText().toString());
        // The button saves the choices on a background task; the loop polls for up to about two
        // seconds until alpha appears in the saved list.
        button.performClick();
        for (int i = 0; i < 200 && !WhitelistManager.loadWhitelist().contains("com.example.alpha"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // com.tencent.mm, chosen to sleep, leaves the list; the other two default entries keep
        // their order, and alpha, now kept, is appended.
        assertEquals(Arrays.asList("com.tencent.mobileqq", "com.sina.weibo", "com.example.alpha"),
                WhitelistManager.loadWhitelist());

        // the stop button opens the app's system info page
        advise.getAdapter().getView(0, null, advise).findViewById(R.id.item_app_kill_btn).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.alpha", info.getDataString());

        activity.findViewById(R.id.battery_save_pattern_killapp_text_layout).performClick();
        assertEquals(PowerSaveModeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.battery_power_rank_layout).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName()
                .endsWith("PowerRankActivity"));
    }
}
