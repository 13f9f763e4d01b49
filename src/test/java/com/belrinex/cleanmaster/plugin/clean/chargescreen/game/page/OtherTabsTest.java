package com.belrinex.cleanmaster.plugin.clean.chargescreen.game.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.home.ScriptFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {

    private static void install(String pkg, boolean game) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg + " label";
        info.applicationInfo.category = game ? ApplicationInfo.CATEGORY_GAME : ApplicationInfo.CATEGORY_UNDEFINED;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void gameTabListsInstalledGamesAndStartsOne() throws Exception {
        install("com.example.chess", true);
        install("com.example.notes", false);
        MainActivity main = new CleanPage().main;
        main.findViewById(R.id.btn_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment game = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":2");
        ListView list = game.getView().findViewById(R.id.game_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.example.chess label", list.getAdapter().getItem(0));

        while (shadowOf(main).getNextStartedActivity() != null) { }
        list.performItemClick(null, 0, 0);
        assertEquals("com.example.chess", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void scriptPageSaysNoPluginIsLoaded() {
        MainActivity main = new CleanPage().main;
        main.getSupportFragmentManager().beginTransaction().add(ScriptFragment.newInstance(), "script").commitNow();
        View page = main.getSupportFragmentManager().findFragmentByTag("script").getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.script_empty).getVisibility());
    }
}
