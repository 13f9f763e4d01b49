/*
 * Drives MainActivity's page routing: bottom tab taps, direct pager changes and bus events, a
 * script plugin loaded before or after start, deep-link extras and URIs, and a "tag" extra that
 * lands on the clean page. Each test builds the activity with setup and idles the main looper
 * before reading the pager. The page indices used are 1 calendar, 2 game, 3 the clean page and 4
 * the script page when a plugin is present. The plugin tests clear the manager's static plugin
 * field by reflection in finally, so later tests start without a plugin.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.notifservice.NotificationService;
import com.belrinex.cleanmaster.plugin.clean.ui.home.MainFragment;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.RealScanActivity;
import com.belrinex.plugin.weather.event.TabSwitchEvent;
import com.qihoo.manage.StatsAgent;
import com.qihoo.script.plugin.ScriptPluginManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainRoutingTest {

    @Before
    public void serveNotificationBinder() {
        // Robolectric binds services only to binders it is given.
        Application app = RuntimeEnvironment.getApplication();
        // Builds a real NotificationService and serves its binder, so MainActivity's bind to that
        // component connects.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.onBind(new Intent()));
    }

    private static MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs whatever the activity posted while starting, so routing is finished before
        // the test reads the pager.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    private static int page(MainActivity activity) {
        // Returns the pager's current item, the index that every routing path sets.
        return ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem();
    }

    @Test
    public void tabTapsSwipesAndTabEventsSwitchPage() {
        MainActivity activity = open(mainIntent());
        TextView game = activity.findViewById(R.id.btn_game);
        TextView calendar = activity.findViewById(R.id.btn_calendar);
        // Selected tabs are recognised only by this text colour.
        int selected = activity.getResources().getColor(R.color.bottom_tab_text_selected_color);

        game.performClick();
        assertEquals(2, page(activity));
        assertEquals(selected, game.getCurrentTextColor());

        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(1);
        // Moving the pager directly, with no tap, must still move the selected colour to calendar
        // and reset game, so tab colours follow page changes, not clicks.
        assertEquals(selected, calendar.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.bottom_tab_text_color), game.getCurrentTextColor());

        // Posted from the test thread; the idle that follows lets main-thread delivery switch the
        // page.
        EventBus.getDefault().post(new TabSwitchEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page(activity));
    }

    @Test
    public void aScriptPluginLoadedLaterAddsTheScriptTabWithItsPage() throws Exception {
        MainActivity activity = open(mainIntent());
        Fragment plugin = new Fragment();
        // Loaded after the activity is running, so the tab and page must appear without rebuilding
        // the screen.
        ScriptPluginManager.onPluginLoaded(plugin);
        try {
            TextView script = activity.findViewById(R.id.btn_script);
            assertEquals(View.VISIBLE, script.getVisibility());
            script.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, page(activity));
            assertTrue(plugin.isAdded());
        } finally {
            Field loaded = ScriptPluginManager.class.getDeclaredField("plugin");
            loaded.setAccessible(true);
            // The field is static, so the target object is null.
            loaded.set(null, null);
        }
    }

    @Test
    public void aScriptPluginLoadedBeforeStartShowsTheScriptTabWithItsPage() throws Exception {
        // Loaded before the activity starts, so the script tab must be built during setup.
        Fragment plugin = new Fragment();
        ScriptPluginManager.onPluginLoaded(plugin);
        try {
            MainActivity activity = open(mainIntent());
            TextView script = activity.findViewById(R.id.btn_script);
            assertEquals(View.VISIBLE, script.getVisibility());
            script.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, page(activity));
            assertEquals(activity.getResources().getColor(R.color.bottom_tab_text_selected_color),
                    script.getCurrentTextColor());
            assertTrue(plugin.isAdded());
        } finally {
            Field loaded = ScriptPluginManager.class.getDeclaredField("plugin");
            loaded.setAccessible(true);
            loaded.set(null, null);
        }
    }

    @Test
    public void deepLinkAndCalendarUriOpenCalendar() {
        // Both the DEEP_LINK extra and a URI whose fragment is "calendar" route to page 1.
        assertEquals(1, page(open(mainIntent().putExtra("DEEP_LINK", "weather://calendar"))));
        assertEquals(1, page(open(mainIntent().setData(Uri.parse("weather://home#calendar")))));
    }

    @Test
    public void tagOpensCleanPageWhichRunsTheTagAction() {
        // Clears earlier events so only this start's ad events are counted.
        StatsAgent.clearEvents();
        MainActivity activity = open(mainIntent().putExtra("tag", "wx"));
        assertEquals(3, page(activity));
        Fragment clean = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_main + ":3");
        assertTrue(clean instanceof MainFragment);
        // the resumed page also shows its native ad row, with its stats
        RecyclerView adRow = clean.getView().findViewById(R.id.ad_rv);
        assertEquals(1, adRow.getAdapter().getItemCount());
        List<String> adActions = new ArrayList<>();
        for (StatsAgent.Event event : StatsAgent.getEvents("__ZS_clean_homead")) {
            adActions.add(event.params.get("action"));
        }
        // Order matters: the request event comes before the impression event.
        assertEquals(Arrays.asList("request_yes", "csj_pv"), adActions);

        Intent started;
        String target = null;
        // Drains every started activity and remembers a RealScanActivity launch if one appears
        // among them.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (RealScanActivity.class.getName().equals(started.getComponent().getClassName())) {
                target = started.getComponent().getClassName();
            }
        }
        assertEquals(RealScanActivity.class.getName(), target);
    }
}
