/*
 * Follows the launch path: the application's start-up effects, the splash screen handing off to
 * MainActivity, and the main screen's default tabs and page. The application must have registered
 * time-tick and user-present receivers, scheduled a repeating alarm and started both services
 * before any activity runs. The second test covers coming back from the background. The main
 * screen starts splash with a "background" extra, and splash then finishes without starting
 * another main screen, so the existing one shows again.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.notifservice.NotificationService;
import com.belrinex.cleanmaster.plugin.clean.utils.service.HelpLongRunningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void launcherOpensMainScreenWithTabsAndFirstPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CleanApplication);
        // The application exposes itself statically, and that must be the same instance
        // Robolectric created.
        assertSame(app, CleanApplication.getAppContext());
        // receivers registered with the system, hourly alarm scheduled
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 60 * 60 * 1000 = 3,600,000 ms, a one-hour repeat interval.
        assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
        // the notification and background services started
        java.util.List<String> services = new java.util.ArrayList<>();
        // Drains the started-service queue; other services may be started too, so only containment
        // is checked.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getClassName());
        }
        // The failure message lists what did start.
        assertTrue(services.toString(), services.contains(NotificationService.class.getName())
                && services.contains(HelpLongRunningService.class.getName()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash finishes during setup and queues the main screen's start.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // weather, calendar, game and the clean page; no script plugin here
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_weather).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_calendar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_game).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_script).getVisibility());
        // A non-null view shows page 0 was actually built, not just counted by the adapter.
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":0");
        assertNotNull(first.getView());
    }

    @Test
    public void listedPageBackFromBackgroundReopensSplashThatReturnsToIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops launches from the first start so the splash check sees only what the return from
        // background caused.
        shadowOf(main.get()).clearNextStartedActivities();
        // Stopping and then restarting is the trip to the background and back.
        main.pause().stop();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Intent splashIntent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(splashIntent.getBooleanExtra("background", false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // it closes without a new main screen, so the page below shows again
        assertTrue(splash.isFinishing());
        // An empty queue means splash did not start a second main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
