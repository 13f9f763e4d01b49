/*
 * Sends system broadcasts to the application and checks each outcome through Robolectric shadows:
 * started activities, posted notifications, stored preferences, recorded stats events and requests
 * to a mock web server. setUp does three things before each test. It zeroes CleanApplication's
 * static started-activity count, moves the clock past the delay after boot, and opens the push
 * window to the whole day. Some results arrive from other threads, so the helpers idle the main
 * looper and poll. started() consumes the queue of started activities.
 */
package com.belrinex.cleanmaster.plugin.clean.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.RunningAppScanner;
import com.belrinex.cleanmaster.plugin.clean.lifenews.activity.LocalLifeNewsActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.VideoAdActivity;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.TimeUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.service.LongRunningService;
import com.belrinex.plugin.weather.dialog.WeatherNoticeDialogActivity;
import com.belrinex.plugin.weather.network.ApiClient;
import com.qihoo.manage.StatsAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

/** Each receiver CleanApplication registers, given its broadcast, reaches its result. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundEventsTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Pages other tests left started count as "a page in front" for the briefing.
        Field count = CleanApplication.class.getDeclaredField("startedActivityCount");
        // The field is private and static: setAccessible allows the write, and the null receiver
        // is valid only because it is static.
        count.setAccessible(true);
        count.setInt(null, 0);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pushes wait 30 min after boot and keep to their window.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        // With "00:00:00" to "24:00:00" as the window, every hour of the day is inside it.
        PrefUtils.put("SP_PUSH_START_TIME", "00:00:00");
        PrefUtils.put("SP_PUSH_END_TIME", "24:00:00");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of this class, skipping others. */
    private Intent started(Class<?> cls) {
        // Every intent skipped here is consumed, so a later call cannot see it. Returns null once
        // the queue is empty.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Idles, then checks, up to 100 times, 50 ms apart (about 5 s). Returns null on timeout, so
     * the caller fails on the dereference.
     */
    private Notification awaitNotification(int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Notification n = shadowOf(nm).getNotification(id);
            if (n != null) {
                return n;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void unlockOpensTheBriefingOnceThenTheUnlockVideoAd() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        // The first unlock opens the briefing and records one opening.
        assertNotNull(started(LocalLifeNewsActivity.class));
        assertEquals(1, (int) PrefUtils.get("SP_LOCKSCREE_OPENNUM", 0));

        // Within the hour the briefing is refused, so the unlock shows the video ad.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Intent ad = started(VideoAdActivity.class);
        // The scene extra and a display count of 1 show the ad path ran exactly once.
        assertEquals("unlock_video", ad.getStringExtra("scene"));
        assertEquals(1, (int) PrefUtils.get("SP_KSAD_DISPLAY_COUNT", 0));
    }

    @Test
    public void wifiConnectPushesAndItsTapOpensThePage() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // SSIDs are quoted as Android reports them. The push text only needs to contain the bare
        // name.
        shadowOf(wifiInfo).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Notification push = awaitNotification(1001);
        assertTrue(String.valueOf(push.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("HomeNet"));

        // Sending the content intent stands for the tap. It must start MainActivity with
        // "memClean" and cancel the push.
        push.contentIntent.send();
        idle();
        assertEquals("memClean", started(MainActivity.class).getStringExtra("tag"));
        assertNull(shadowOf(nm).getNotification(1001));
    }

    @Test
    public void alarmRunsTheDailyCheckWhosePushesKeepTheirSpacing() throws Exception {
        // the hourly alarm CleanApplication scheduled goes off
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        idle();
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!LongRunningService.class.getName().equals(service.getComponent().getClassName()));

        // Writes 3 * 1024 * 1024 = 3,145,728 bytes into another package's cache directory as the
        // junk half of the pair.
        File junk = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/cache/1.tmp");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        // The package is installed and listed as a running process with pid 21, so the running-app
        // scan has an app to report.
        PackageInfo drain = new PackageInfo();
        drain.packageName = "com.example.drain";
        drain.applicationInfo = new ApplicationInfo();
        drain.applicationInfo.packageName = drain.packageName;
        shadowOf(app.getPackageManager()).installPackage(drain);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(drain.packageName, 21, new String[] {drain.packageName})));
        // Both are offered in one run (WeChat junk, a draining app): the two-hour spacing lets one through.
        dailyCheck(service);
        // The != between the two null checks is an exclusive or: exactly one of 1002 and 1003 is
        // posted.
        assertTrue((shadowOf(nm).getNotification(1002) == null) != (shadowOf(nm).getNotification(1003) == null));
        // The run moved the next scan time into the future.
        assertTrue((long) PrefUtils.get("SP_NEXT_SCAN_TIME", 0L) > System.currentTimeMillis());

        // After the gap, the next check shows the other.
        PrefUtils.put("SP_NOW_PUSH_TIME", TimeUtils.formatTime(System.currentTimeMillis() - 3 * 3600000L));
        dailyCheck(service);
        assertNotNull(shadowOf(nm).getNotification(1002));
        assertNotNull(shadowOf(nm).getNotification(1003));
    }

    /**
     * Makes each run due by setting SP_NEXT_SCAN_TIME 1 ms into the past, then builds a fresh
     * service from the same intent. It waits, 100 times at 50 ms, until the running-app listener
     * has fired and the service has stopped itself, then idles once more so work posted at the
     * stop also runs.
     */
    private void dailyCheck(Intent service) throws InterruptedException {
        PrefUtils.put("SP_NEXT_SCAN_TIME", System.currentTimeMillis() - 1);
        // A one-element array lets the lambda set a flag, since it can only capture effectively
        // final locals.
        final boolean[] scanned = {false};
        RunningAppScanner.getInstance().addListener((event, apps) -> scanned[0] = true);
        LongRunningService check = Robolectric.buildService(LongRunningService.class, service).create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && !(scanned[0] && shadowOf(check).isStoppedBySelf()); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
    }

    @Test
    public void timeTickShowsTheWeatherNoticeOncePerGap() throws Exception {
        MockWebServer server = new MockWebServer();
        // The reply carries timeGap 3, a 0 to 24 timeRange and the title checked on the dialog
        // below.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"timeGap\":3,"
                + "\"title\":\"Rain at five\",\"tip\":\"Take an umbrella\",\"btn_text\":\"Forecast\","
                + "\"icon\":\"\",\"timeRange\":{\"start\":0,\"end\":24}}}"));
        server.start();
        // the app start's own pending requests go out before the server is set
        idle();
        // setProperty returns the earlier value, which the finally block restores.
        String previous = System.setProperty("stub.server", server.url("/").toString());
        // Clears ApiClient's static client fields after each change of stub.server, so neither one
        // holds state made under the other setting.
        resetApiClient();
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            Intent dialog = null;
            // The request runs off the main thread, so the dialog start is polled for up to 100
            // times, 50 ms apart.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(50);
                idle();
                dialog = started(WeatherNoticeDialogActivity.class);
            }
            assertEquals("Rain at five", dialog.getStringExtra("title"));

            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
            assertNull(started(WeatherNoticeDialogActivity.class));
            // The second tick, within the gap, starts no dialog, and the request count staying at
            // 1 shows it sent no request either.
            assertEquals(1, server.getRequestCount());
        } finally {
            System.setProperty("stub.server", previous);
            resetApiClient();
            server.shutdown();
        }
    }

    private static void resetApiClient() throws Exception {
        // getDeclaredField throws if either name is missing. set(null, null) writes the static
        // fields.
        for (String name : new String[] {"httpClient", "retrofit"}) {
            Field field = ApiClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void powerAndPackageEventsAreReported() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.game")));
        idle();
        String actions = StatsAgent.getEvents("receive_action").toString();
        // The event list is the failure message, so a miss shows what was recorded.
        assertTrue(actions, actions.contains(Intent.ACTION_POWER_CONNECTED));
        assertTrue(actions, actions.contains(Intent.ACTION_PACKAGE_ADDED));
        StatsAgent.Event upload = StatsAgent.getEvents("__ZS_clean_uppackagesName").get(0);
        assertEquals(Intent.ACTION_PACKAGE_ADDED, upload.params.get("action"));
        // The package name is uploaded split across two params, and joining them must give back
        // the whole name.
        assertEquals("com.example.game", upload.params.get("partOfName1") + upload.params.get("partOfName2"));
    }
}
