/*
 * Builds AlertDialogs on the given activity. One is a permission prompt whose Allow button hands
 * the state of a "don't ask again" checkbox to the caller. The other is a prompt whose OK button
 * asks the launcher to pin a speed-up shortcut. Both return without showing anything when the
 * activity is null or finishing, and neither keeps state between calls.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.CheckBox;
import android.widget.Toast;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.BaseActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.MemClearActivity;

/**
 * The clean page's dialogs.
 */
public class DialogUtils {

    public interface OnAllowListener {
        /**
         * @param noLongerAskForbid "true" when "don't ask again" was checked, else "false"
         */
        void onAllow(String noLongerAskForbid);
    }

    /**
     * Tells that a function is blocked for want of a permission; "Allow" hands over to the
     * listener, which requests it.
     */
    public static void showPermissionDialog(Activity activity, String text, final OnAllowListener listener) {
        // A dialog needs a live activity window, so nothing is shown on a null or finishing
        // activity, and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The checkbox is the dialog's only custom view. It is read only when Allow is tapped, so
        // changes up to that moment count.
        final CheckBox noLongerAsk = new CheckBox(activity);
        noLongerAsk.setText(R.string.dialog_no_longer_ask);
        // Cancel has no listener. It only closes the dialog, and the caller is not told.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_permission_title)
                .setMessage(text)
                .setView(noLongerAsk)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // String.valueOf(boolean) yields exactly "true" or "false". With a
                            // null listener, Allow just closes the dialog.
                            listener.onAllow(String.valueOf(noLongerAsk.isChecked()));
                        }
                    }
                })
                .show();
    }

    /**
     * Offers to put the one-tap speed-up icon on the home screen. The icon starts MemClearActivity
     * the way the host's icon does (isApk). cancelable: whether back/outside taps close it.
     */
    public static void showCreateApkDialog(final BaseActivity activity, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_create_apk_title)
                .setMessage(R.string.dialog_create_apk_message)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_create_apk_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createSpeedUpShortcut(activity);
                    }
                })
                .show();
    }

    private static void createSpeedUpShortcut(Context context) {
        // When the launcher cannot pin shortcuts, the user gets a toast instead and no request is
        // made.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Toast.makeText(context, R.string.dialog_create_apk_unsupported, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, MemClearActivity.class);
        // A shortcut intent must carry an action, so ACTION_VIEW is set even though the target
        // activity is named explicitly.
        intent.setAction(Intent.ACTION_VIEW);
        // Both flags are read by MemClearActivity when the shortcut starts it.
        intent.putExtra("isDialog", true);
        intent.putExtra("isApk", true);
        // The fixed id "one_tap_speedup" means repeated requests all name the same shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "one_tap_speedup")
                .setShortLabel(context.getString(R.string.dialog_create_apk_label))
                .setIcon(IconCompat.createWithResource(context, AppResources.MipmapRes.icon_speedup_blue_two))
                .setIntent(intent)
                .build();
        // A null callback means the app is never told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
