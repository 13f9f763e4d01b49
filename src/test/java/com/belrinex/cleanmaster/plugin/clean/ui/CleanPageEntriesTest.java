/*
 * Tests the clean page's entries while storage is refused. setUp adds an external dir and sets
 * all-files access to errored before CleanPage is built, so each test starts from that state with
 * the permission warning showing. The tests cover the settings lock-screen switch, the table from
 * raw states to page states, the list of unopened permissions, the storage dialog shown in place
 * of speed-up, and the auto-start row and speed-up shortcut.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.ShortcutManager;
import android.os.*;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.home.MainFragment;
import com.belrinex.cleanmaster.plugin.clean.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CleanPageEntriesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CleanPage clean;
    private View page;

    @Before
    public void openCleanPage() {
        // Storage starts refused (no write permission, no all-files access on the primary volume).
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_ERRORED for this uid and package denies all-files access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Built after storage is refused, so the page reads the refused state when it is created.
        clean = new CleanPage();
        page = clean.view;
    }

    @Test
    public void settingsSwitchTurnsTheLockScreenBriefingOff() {
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class,
                clean.tap(R.id.setting_iv)).setup().get();
        CompoundButton lockScreen = settings.findViewById(R.id.setting_lockscreen_switch);
        // The switch starts on, and one click must leave the briefing disabled.
        assertTrue(lockScreen.isChecked());
        lockScreen.performClick();
        assertFalse(LockScreenBriefingUtil.isLockScreenEnabled());
    }

    @Test
    public void rawPermissionStatesMapAsTheCleanPageExpects() {
        // Indexed by raw + 1 for raw from -1 to 9. For example, raw -1 reads expected[0] = 1 and
        // raw 6 reads expected[7] = 2.
        int[] expected = {1, 1, 1, 0, 0, 1, 0, 2, 1, 0, 1};
        for (int raw = -1; raw < 10; raw++) {
            assertEquals("raw " + raw, expected[raw + 1], MainFragment.toPermissionState(raw));
        }
    }

    @Test
    public void permissionPageListsTheOffOnesAndClearsTheWarningWhenAllAreOn() {
        // Overlay permission is granted, so only the two permissions named below stay off.
        ShadowSettings.setCanDrawOverlays(true);
        View warning = page.findViewById(R.id.permission_iv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        ActivityController<UnopenPermissActivity> controller = Robolectric.buildActivity(
                UnopenPermissActivity.class, clean.tap(R.id.permission_iv)).setup();
        UnopenPermissActivity permissions = controller.get();
        LinearLayout list = permissions.findViewById(R.id.unopen_permiss_list);
        // Auto-start (11) and storage (24) are off; window (5) and notifications (28) are on.
        assertEquals(2, list.getChildCount());
        // The first row's open button must lead to the battery-optimisation settings.
        list.getChildAt(0).findViewById(R.id.unopen_permiss_open).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(permissions).getNextStartedActivity().getAction());

        // Turns the two missing permissions on. pause().resume() makes the page check again, which
        // empties the list and sets the all-open summary.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        controller.pause().resume();
        assertEquals(0, list.getChildCount());
        assertEquals(app.getString(R.string.permiss_all_open),
                ((TextView) permissions.findViewById(R.id.unopen_permiss_summary)).getText().toString());
        // Idles so the clean page updates the warning it showed at start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void blockedStorageShowsThePermissionDialogInsteadOfTheSpeedUp() {
        // The tap starts no page, so tap returns null and a dialog with this exact message appears
        // instead.
        assertNull(clean.tap(R.id.main_btn_speedup_container));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("垃圾清理、一键加速等功能均受到限制，需要手动开启权限", shadowOf(dialog).getMessage().toString());
        // The positive button sends the user to the all-files access settings, started from the
        // main screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(clean.main).getNextStartedActivity().getAction());
    }

    @Test
    public void autoOpenRowRequestsAutoStartAndCreateApkAddsTheSpeedUpIcon() {
        assertEquals(View.VISIBLE, page.findViewById(R.id.auto_open_rl).getVisibility());
        // The tap on the auto-start row must open the battery-optimisation settings.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, clean.tap(R.id.auto_open_rl).getAction());

        // The tap only shows a dialog. Pin support is enabled before confirming, so the pin
        // request is accepted and the pinned icon's intent targets MemClearActivity with isApk
        // set.
        clean.tap(R.id.add_small_apk_rl);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent icon = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(MemClearActivity.class.getName(), icon.getComponent().getClassName());
        assertTrue(icon.getBooleanExtra("isApk", false));
    }
}
