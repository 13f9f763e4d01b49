// Stand-in for the permission-guide library's client: reads Android's own state of the permissions the app
// watches and opens the matching system settings screen on request.
//   id 5  floating window   Settings.canDrawOverlays
//   id 11 auto-start        kept out of battery optimization (PowerManager.isIgnoringBatteryOptimizations)
//   id 24 storage           WRITE_EXTERNAL_STORAGE granted, or all-files access (API 30+)
//   id 28 notifications     NotificationManagerCompat.areNotificationsEnabled
// Raw states: 1 granted, 2 denied, 0 unknown (an id outside the config or not listed above).
package com.gardetro.permission.core;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class PermissionClient {

    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_GRANTED = 1;
    private static final int STATE_DENIED = 2;

    private final Context context;
    private final PermissionConfig config;

    /**
     * @param context  the page asking; settings screens start from it
     * @param debug    log switch of the library (no effect here)
     * @param listener state-change listener of the library (not used here)
     * @param uiConfig guide-window style of the library (not used here)
     * @param config   the permission ids to watch
     * @param extra    library hooks (not used here)
     * @param extra2   library hooks (not used here)
     */
    public PermissionClient(Activity context, boolean debug, Object listener, Object uiConfig,
                            PermissionConfig config, Object extra, Object extra2) {
        this.context = context;
        this.config = config;
    }

    public int getPermissionState(int permissionId) {
        if (!config.contains(permissionId)) {
            return STATE_UNKNOWN;
        }
        switch (permissionId) {
            case 5:
                return toState(Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context));
            case 11:
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return toState(Build.VERSION.SDK_INT < 23
                        || pm.isIgnoringBatteryOptimizations(context.getPackageName()));
            case 24:
                boolean granted = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                if (!granted && Build.VERSION.SDK_INT >= 30) {
                    granted = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                            .unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                                    context.getApplicationInfo().uid, context.getPackageName())
                            == AppOpsManager.MODE_ALLOWED;
                }
                return toState(granted);
            case 28:
                return toState(NotificationManagerCompat.from(context).areNotificationsEnabled());
            default:
                return STATE_UNKNOWN;
        }
    }

    /** Opens the system settings screen where the user grants {@code permissionId}. */
    public void requestPermission(int permissionId) throws RemoteException {
        String pkg = context.getPackageName();
        Intent intent;
        switch (permissionId) {
            case 5:
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkg));
                break;
            case 11:
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                break;
            case 24:
                if (Build.VERSION.SDK_INT >= 30) {
                    intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + pkg));
                } else {
                    intent = appDetails(pkg);
                }
                break;
            case 28:
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
                break;
            default:
                intent = appDetails(pkg);
                break;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(appDetails(pkg));
        }
    }

    private static Intent appDetails(String pkg) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
    }

    private static int toState(boolean granted) {
        return granted ? STATE_GRANTED : STATE_DENIED;
    }
}
