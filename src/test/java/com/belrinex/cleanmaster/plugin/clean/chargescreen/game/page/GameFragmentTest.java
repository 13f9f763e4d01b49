/*
 * Installs a game and a non-game app, each with a launcher activity, then switches MainActivity to
 * its game tab. It checks that the tab's list shows only CATEGORY_GAME apps, by label, and that
 * tapping one starts that package. The tab's fragment is found by the tag FragmentPagerAdapter
 * gives the page at index 2 of the pager.
 */
package com.belrinex.cleanmaster.plugin.clean.chargescreen.game.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.widget.ListView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /**
     * Gives the package a category and a MAIN/LAUNCHER activity, so it resolves as a launchable
     * app.
     */
    private static void install(String pkg, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg + " label";
        info.applicationInfo.category = category;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void gameTabListsInstalledGamesAndStartsOne() throws Exception {
        install("com.example.chess", ApplicationInfo.CATEGORY_GAME);
        install("com.example.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        MainActivity main = new CleanPage().main;
        main.findViewById(R.id.btn_game).performClick();
        // Lets the tab switch and the list load posted on the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":2")
                .getView().findViewById(R.id.game_list);
        assertEquals(1, list.getAdapter().getCount());
        // The list's items are the apps' labels, so the adapter holds strings.
        assertEquals("com.example.chess label", list.getAdapter().getItem(0));

        // Drains activities started earlier, so the next read sees only the one started by the
        // tap.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        list.performItemClick(null, 0, 0);
        assertEquals("com.example.chess", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }
}
