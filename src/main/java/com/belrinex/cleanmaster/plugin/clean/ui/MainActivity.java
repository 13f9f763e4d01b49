/*
 * Hosts a bottom-tab screen whose ViewPager pages and tab buttons share one index: 0 weather, 1
 * calendar, 2 game, 3 the clean MainFragment and 4 scripts, plus a sixth tools button hidden at
 * start. Tab clicks, TabSwitchEvent posts on the EventBus and incoming intents all move the pager,
 * and onPageSelected then repaints the bottom bar through updateSelectBottomButton. A "tag" extra
 * opens page 3 and reaches MainFragment, either at creation or later through the adapter's setTag.
 * While the screen is resumed, IdleHandler compares the touch layout's last interaction time with
 * the clock and asks for an auto video ad after 15 s without input. Results of activities started
 * from framework fragments are routed back to the starting fragment by its tag.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.chargescreen.game.page.GameFragment;
import com.belrinex.cleanmaster.plugin.clean.ui.home.DefaultFragment;
import com.belrinex.cleanmaster.plugin.clean.ui.home.MainFragment;
import com.belrinex.cleanmaster.plugin.clean.ui.home.ScriptFragment;
import com.belrinex.cleanmaster.plugin.clean.utils.LockScreenBriefingUtil;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.belrinex.cleanmaster.plugin.clean.utils.ThemeConfig;
import com.belrinex.cleanmaster.plugin.clean.view.TouchCheckFrameLayout1;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.LogUtil;
import com.belrinex.plugin.weather.dialog.ZodiacsDialogActivity;
import com.belrinex.plugin.weather.event.TabSwitchEvent;
import com.belrinex.plugin.weather.homepage.WeatherFragment;
import com.belrinex.plugin.weather.homepage.calendar.CalendarFragment;
import com.belrinex.plugin.weather.link.DeepLinkHandler;
import com.qihoo.script.plugin.ScriptPluginManager;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.listener.AdListener;
import com.sdk.ad.base.model.AdInfo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager vpMain;
    /**
     * Index of the highlighted tab, which is also the pager page index; updateSelectBottomButton
     * reads it to restore the old tab before overwriting it.
     */
    private int selectPageNum = 0;
    private MainPagerAdapter mainPagerAdapter;
    private IdleHandler idleHandler;
    /**
     * Static, so one value is shared by every instance; onResume clears it, onStop sets it, and
     * IdleHandler reads it to skip the ad while the screen is stopped.
     */
    static boolean stopped;
    /**
     * Slots follow page order; slot 5 is the tools button, which has no page.
     */
    private final TextView[] textViews = new TextView[6];
    /**
     * One row per tab in textViews order: column 0 is the normal icon, column 1 the selected one.
     */
    private final int[][] drawableRes = {
            {
                    AppResources.DrawableRes.ic_weather,
                    AppResources.DrawableRes.ic_weather_selected
            },
            {
                    AppResources.DrawableRes.ic_calendar,
                    AppResources.DrawableRes.ic_calendar_selected
            },
            {
                    AppResources.DrawableRes.ic_game,
                    AppResources.DrawableRes.ic_game_selected
            },
            {
                    AppResources.DrawableRes.ic_clean,
                    AppResources.DrawableRes.ic_clean_selected
            },
            {
                    AppResources.DrawableRes.ic_script,
                    AppResources.DrawableRes.ic_script_selected
            },
            {
                    AppResources.DrawableRes.ic_tools,
                    AppResources.DrawableRes.ic_tools_selected
            }
    };
    /**
     * Request code to the tag of the framework fragment that started an activity for it; filled in
     * startActivityFromFragment and emptied entry by entry in onActivityResult.
     */
    private SparseArrayCompat<String> pendingFragmentTags;
    /**
     * IdleHandler reads the last interaction time from it through its weak activity reference.
     */
    private TouchCheckFrameLayout1 touchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_main_clean);
        if (pendingFragmentTags == null) {
            pendingFragmentTags = new SparseArrayCompat<>();
        }

        initViews();
        // Registered so onEventMainThread receives TabSwitchEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        StatsReporter.reportPageShow(getClass().getName());
        applyTheme(this, ThemeConfig.DEFAULT);

        // Runs after initViews because it can move vpMain to the calendar page.
        handleIntent(getIntent());

        // Preloads an interstitial under the placement name main_interstitial; the listener only
        // logs show, dismiss and error.
        AdSdk.loadInterstitial(this, "main_interstitial", new AdListener() {
            @Override
            public void onAdLoaded(AdInfo ad) {

            }

            @Override
            public void onAdClicked(AdInfo ad, View view, float x, float y) {

            }

            @Override
            public void onAdComplete(AdInfo ad) {

            }

            @Override
            public void onAdError(AdInfo ad, int error, String msg) {
                LogUtil.d("MainActivity", "");
            }

            @Override
            public void onAdShow(AdInfo ad, View parent) {
                LogUtil.d("MainActivity", "");
            }

            @Override
            public void onAdDismiss(AdInfo ad, View parent) {
                LogUtil.d("MainActivity", "");
            }

            @Override
            public void onAdClickIntercept(AdInfo ad, View view, String s, int type) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A non-empty DEEP_LINK extra takes precedence and goes to DeepLinkHandler. Otherwise the data
     * URI is read: a fragment of "calendar" opens page 1, and a from query equal to
     * ZodiacsDialogActivity's simple name is counted as a calendar pop-up opening.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String deepLink = intent.getStringExtra("DEEP_LINK");
        if (TextUtils.isEmpty(deepLink)) {
            Uri uri = intent.getData();
            if (uri == null) return;
            if (TextUtils.equals(uri.getFragment(), "calendar")) {
                vpMain.setCurrentItem(1);
            }
            String from = uri.getQueryParameter("from");
            if (TextUtils.equals(from, ZodiacsDialogActivity.class.getSimpleName())) {
                StatsReporter.reportCalendarPop("open_success");
            }
        } else {
            DeepLinkHandler.handle(this, deepLink);
        }
    }

    private void initViews() {
        // The slot each button is stored in, not the order of lookups, ties it to a page index, so
        // btn_clean goes to slot 3 even though it is looked up before slot 2.
        vpMain = (ViewPager) findViewById(AppResources.IdRes.vp_main);
        touchLayout = (TouchCheckFrameLayout1) findViewById(AppResources.IdRes.main_fl);
        textViews[0] = (TextView) findViewById(AppResources.IdRes.btn_weather);
        textViews[0].setOnClickListener(this);
        textViews[1] = (TextView) findViewById(AppResources.IdRes.btn_calendar);
        textViews[1].setOnClickListener(this);
        textViews[3] = (TextView) findViewById(AppResources.IdRes.btn_clean);
        textViews[3].setOnClickListener(this);
        textViews[2] = (TextView) findViewById(AppResources.IdRes.btn_game);
        textViews[2].setOnClickListener(this);
        textViews[4] = (TextView) findViewById(AppResources.IdRes.btn_script);
        textViews[4].setOnClickListener(this);

        // Number of pager pages: 5 when the script plugin is already loaded, otherwise 4.
        int pageCount = 5;
        if (ScriptPluginManager.getPlugin() != null) {
            textViews[4].setVisibility(View.VISIBLE);
        } else {
            textViews[4].setVisibility(View.GONE);
            pageCount = 4;
            // Until the plugin loads, the script button stays hidden and the pager has no page 4;
            // the listener adds both later through showScriptTab.
            ScriptPluginManager.setOnLoadedListener(() -> showScriptTab());
        }

        textViews[5] = (TextView) findViewById(AppResources.IdRes.btn_tools);
        // The tools and clean buttons are hidden, but page 3 still exists and is reached by
        // swiping, by the tag extra, by openCleanTab or by a TabSwitchEvent.
        textViews[5].setVisibility(View.GONE);
        textViews[3].setVisibility(View.GONE);

        // With selectPageNum at 0, the first call highlights slot 5, and each later step restores
        // the previous slot and highlights the next one down. Every button ends in the normal
        // state except button 0, which ends selected.
        for (int i = textViews.length - 1; i >= 0; --i) {
            updateSelectBottomButton(i);
        }

        // A non-empty tag makes the launch select page 3 instead of 0, and the same tag goes to
        // the adapter for MainFragment.newInstance.
        String tag = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(tag)) {
            updateSelectBottomButton(3);
            selectPageNum = 3;
        }
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tag);
        mainPagerAdapter.setCount(pageCount);
        // Keeps two pages on each side alive. Starting at 0, this creates pages 0 to 2, so
        // MainFragment on page 3 exists only once the pager reaches page 1 or later, or when the
        // launch starts on page 3.
        vpMain.setOffscreenPageLimit(2);
        vpMain.setAdapter(mainPagerAdapter);
        vpMain.setCurrentItem(selectPageNum);
        vpMain.addOnPageChangeListener(this);
        // Created last; onResume, which follows onCreate, is the first to post to it.
        idleHandler = new IdleHandler(this);
    }

    /**
     * Called from the plugin load listener; the null check covers a call that comes before the
     * adapter exists, in which case only the button is shown.
     */
    private void showScriptTab() {
        textViews[4].setVisibility(View.VISIBLE);
        if (mainPagerAdapter != null) {
            // One more page than before, for example 4 becomes 5. notifyDataSetChanged re-queries
            // the adapter; getItemPosition drops only DefaultFragment pages.
            int count = mainPagerAdapter.getCount();
            mainPagerAdapter.setCount(count + 1);
            mainPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the pager is moved there whatever thread
     * posted; the event's position is the page index, for example 1 for the calendar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(TabSwitchEvent messageEvent) {
        if (null != messageEvent) {
            vpMain.setCurrentItem(messageEvent.getPosition());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateSelectBottomButton(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.btn_tools) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.qihoo.plugin.simulation",
                    "com.qihoo.plugin.simulation.JDActivity");
            intent.setComponent(cn);
            startActivity(intent);
        } else if (id == AppResources.IdRes.btn_clean) {//清理
            com.qihoo.manage.EventReporter.reportNow("recommend_tagclear_click");
            vpMain.setCurrentItem(3);
        } else if (id == AppResources.IdRes.btn_game) {
            com.qihoo.manage.EventReporter.report("recommend_tag_baidu_click");
            vpMain.setCurrentItem(2);
        } else if (id == AppResources.IdRes.btn_weather) {
            com.qihoo.manage.EventReporter.report("recommend_tag_weather_click");
            vpMain.setCurrentItem(0);
        } else if (id == AppResources.IdRes.btn_calendar) {
            vpMain.setCurrentItem(1);
        } else if (id == AppResources.IdRes.btn_script) {
            vpMain.setCurrentItem(4);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String tag = intent.getStringExtra("tag");
            if (!TextUtils.isEmpty(tag)) {
                // The tag is applied 200 ms later. openCleanTab drops it if MainFragment has
                // not been created by then.
                new Handler().postDelayed(() -> openCleanTab(tag), 200L);
            }
        }
        handleIntent(intent);
    }

    private void openCleanTab(String tag) {
        // Needs the MainFragment already created by getItem(3), since setTag forwards the tag to
        // it. Opens page 3 as a tag at launch does.
        if (mainPagerAdapter == null || mainPagerAdapter.getCurrentFragment() == null) return;
        vpMain.setCurrentItem(3);
        mainPagerAdapter.setTag(tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the interaction time makes the 15 s idle window start at resume, not at the
        // last touch before the screen was left.
        touchLayout.updateInteractionTime();
        stopped = false;
        // 15秒无操作后检查是否展示广告
        idleHandler.sendEmptyMessageDelayed(IdleHandler.MSG_CHECK_IDLE, 15000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Drops queued idle checks, and the stopped flag makes any check that still runs skip the
        // ad.
        idleHandler.removeMessages(IdleHandler.MSG_CHECK_IDLE);
    }

    @Override
    public String getPageId() {
        return "recommend";
    }

    /**
     * Each MSG_CHECK_IDLE compares the clock with the touch layout's last interaction time, then
     * either tries the ad or waits out the remaining time. Because the activity is held weakly,
     * the activity can be collected while messages are still queued.
     */
    private static class IdleHandler extends Handler {
        private static final int MSG_CHECK_IDLE = 1;
        private final WeakReference<MainActivity> activityRef;

        IdleHandler(MainActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CHECK_IDLE:
                    // Example: a last touch 9000 ms ago gives past = 9000, which is below 15000,
                    // so the next check is posted 6000 ms later, when the window would close if no
                    // further touch arrives.
                    long past = System.currentTimeMillis() - activity.touchLayout.getLastInteractionTime();
                    LogUtil.d("MainActivity", "past:" + past);
                    // Once the screen is idle, no further check is scheduled from here; the next
                    // one comes from onResume.
                    if (past >= 15000L) {
                        if (!stopped) {
                            LockScreenBriefingUtil.getInstance().tryShowAutoVideoAd();
                        }
                    } else {
                        postDelayed(() -> scheduleIdleCheck(), 15000L - past);
                    }
                    break;
            }
        }

        private void scheduleIdleCheck() {
            sendEmptyMessage(IdleHandler.MSG_CHECK_IDLE);
        }
    }

    /**
     * Requires selectPageNum and position to be slots 0 to 5 whose buttons have been looked up.
     * The old tab is restored before selectPageNum moves, so a call with the current index simply
     * repaints that tab as selected.
     */
    private void updateSelectBottomButton(int position) {
        Drawable drawable = getResources().getDrawable(drawableRes[selectPageNum][0]);
        textViews[selectPageNum].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        textViews[selectPageNum].setTextColor(getResources().getColor(AppResources.ColorRes.bottom_tab_text_color));
        selectPageNum = position;
        drawable = getResources().getDrawable(drawableRes[position][1]);
        textViews[position].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        textViews[position].setTextColor(getResources().getColor(AppResources.ColorRes.bottom_tab_text_selected_color));
    }

    /**
     * Builds pages by index and keeps the page 3 MainFragment so that a later tag can reach it.
     * The page count is whatever setCount last stored, and 0 until then.
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        private MainFragment currentFragment;
        private String tag;

        private int count;

        public MainPagerAdapter(FragmentManager fm, String tag) {
            super(fm);
            this.tag = tag;
        }

        /**
         * The stored tag is used if page 3 is created later; an existing MainFragment gets it at
         * once through handleTag.
         */
        public void setTag(String newTag) {
            tag = newTag;
            if (currentFragment != null) {
                currentFragment.handleTag(newTag);
            }
        }

        public MainFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment fragment;
            switch (position) {
                case 0:
                    fragment = WeatherFragment.newInstance();
                    break;
                case 1:
                    fragment = new CalendarFragment();
                    break;
                case 2:
                    fragment = new GameFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 0);
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    currentFragment = MainFragment.newInstance(tag);
                    fragment = currentFragment;
                    break;
                case 4:
                    fragment = ScriptFragment.newInstance();
                    break;
                default:
                    // Any index past 4 gets a DefaultFragment placeholder.
                    fragment = DefaultFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof DefaultFragment) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        ComponentName componentName = null;
        if (intent != null && (componentName = intent.getComponent()) != null) {
            String className = componentName.getClassName();
            if (className.startsWith("com.edge.smallapp.view")) {
                intent.setComponent(new ComponentName("smallapp", className));
                startActivityForResult(intent, requestCode, options);
                return;
            }
        }

        if (requestCode == -1) {
            ActivityCompat.startActivityForResult(this, intent, -1, options);
            return;
        }
        // A second request with the same code overwrites the earlier tag, so only the latest
        // fragment gets that result.
        pendingFragmentTags.put(requestCode, fragment.getTag());
        ActivityCompat.startActivityForResult(this, intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A tag found for the code is removed and the result goes to that framework fragment only,
        // so a repeat result for the same code falls through to the superclass. Codes with no tag
        // go straight to the superclass.
        String tag = pendingFragmentTags.get(requestCode);
        if (tag != null) {
            pendingFragmentTags.remove(requestCode);
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                Log.w("MainActivity", "Activity result no fragment exists for tag: " + tag);
            } else {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
