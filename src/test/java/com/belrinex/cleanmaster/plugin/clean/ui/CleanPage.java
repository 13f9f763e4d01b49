/*
 * Opens MainActivity on its clean page for tests. It first creates a NotificationService and
 * registers its binder, so the activity's bind succeeds. It then switches the pager to position 3,
 * idles so the fragment is attached, and keeps the fragment's view. Starts made during creation
 * are drained so tap() returns only the start its own click makes.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.notifservice.NotificationService;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** The main screen opened on its clean page (MainFragment), for tests of the page's entries. */
public final class CleanPage {

    public final ActivityController<MainActivity> controller;
    public final MainActivity main;
    public final View view;

    public CleanPage() {
        // Robolectric binds services only to binders it is given.
        Application app = RuntimeEnvironment.getApplication();
        // The binder must be registered before the activity is set up, because the bind happens
        // then.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(3);
        // Idling commits the pager's fragment transaction, so the tag lookup below finds the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        view = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":3").getView();
        // Empty body: the loop only drains starts made while the page was opening.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** Taps a view of the page; returns the page it starts, or null. */
    public Intent tap(int id) {
        // Returns only the next start. Any later ones stay queued, and the result is null if the
        // click started nothing.
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
