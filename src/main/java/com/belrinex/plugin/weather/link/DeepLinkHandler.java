/*
 * Every link is handled on the calling thread; tab links only post an event and never start an
 * activity.
 */
package com.belrinex.plugin.weather.link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belrinex.plugin.weather.event.TabSwitchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens what a deep link names. A link "<scheme>://<page>" whose page is one of the main screen's
 * tabs (weather, calendar, game, clean, script) switches to that tab; any other link is opened as
 * a view intent inside the app.
 */
public class DeepLinkHandler {

    /**
     * Order matters: the index here is the position sent in TabSwitchEvent, so reordering sends
     * links to other tabs.
     */
    private static final String[] TABS = {"weather", "calendar", "game", "clean", "script"};

    public static void handle(Activity activity, String link) {
        Uri uri = Uri.parse(link);
        // Only the host is compared, so any link whose host is calendar selects tab 1 whatever its
        // path or query; a null host matches nothing.
        String page = uri.getHost();
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(page)) {
                EventBus.getDefault().post(new TabSwitchEvent(i));
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricted to this app's own activities; when none matches, the link is logged instead
        // of letting startActivity throw.
        intent.setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Log.w("DeepLinkHandler", "no page for " + link);
        }
    }
}
