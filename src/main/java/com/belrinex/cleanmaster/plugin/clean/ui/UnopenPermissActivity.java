/*
 * Builds the permission list again on every resume. It asks PermissionClient for the state of each
 * id in PERMISSION_IDS and reduces that state with MainFragment.toPermissionState. A row's button
 * calls requestPermission, which leads into the system settings. Coming back runs onResume, so
 * rows for permissions the user granted drop out. onCreate must set up the views and the client
 * before refresh runs, and the activity lifecycle ensures this by running onCreate before
 * onResume.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.home.MainFragment;
import com.belrinex.cleanmaster.plugin.clean.utils.AppConfig;
import com.belrinex.cleanmaster.plugin.clean.utils.BroadcastActions;
import com.gardetro.permission.core.PermissionClient;

/**
 * 未开启权限: lists the permissions the clean page checks (5 window, 11 auto-start, 24 clean
 * access, 28 notification) whose state maps to 0, each with a button that requests it. When none is
 * left it tells the clean page to hide its warning icon.
 */
public class UnopenPermissActivity extends AppCompatActivity {

    /**
     * The order of these ids is the order of the rows, and each id needs a name in permissionName.
     */
    static final int[] PERMISSION_IDS = {5, 11, 24, 28};

    private PermissionClient permissionClient;
    private LinearLayout listLayout;
    private TextView summaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unopen_permiss_activity);
        listLayout = findViewById(R.id.unopen_permiss_list);
        summaryText = findViewById(R.id.unopen_permiss_summary);
        // One client is built here and shared by refresh and by every row's click listener.
        permissionClient = new PermissionClient(this, false, null, null, AppConfig.PERMISSION_CONFIG, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // States change in the system settings the buttons open, so they are read again here.
        refresh();
    }

    private void refresh() {
        // Clearing first stops rows from piling up across resumes, and it lets the empty check
        // below count only the rows added in this pass.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // id is final so that the anonymous click listener can capture it.
        for (final int id : PERMISSION_IDS) {
            if (MainFragment.toPermissionState(permissionClient.getPermissionState(id)) != 0) {
                continue;
            }
            // The list is passed as parent so the row gets the list's layout params, but the row
            // is not attached yet; addView below attaches it.
            View row = inflater.inflate(R.layout.unopen_permiss_item, listLayout, false);
            ((TextView) row.findViewById(R.id.unopen_permiss_name)).setText(permissionName(id));
            row.findViewById(R.id.unopen_permiss_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        permissionClient.requestPermission(id);
                    } catch (RemoteException e) {
                        // A failed request is only logged, and the row stays until the next
                        // refresh.
                        e.printStackTrace();
                    }
                }
            });
            listLayout.addView(row);
        }
        // No rows means every id was skipped. The hide broadcast is then sent on each resume that
        // finds none, not just the first time.
        if (listLayout.getChildCount() == 0) {
            summaryText.setText(R.string.permiss_all_open);
            Intent intent = new Intent(BroadcastActions.ACTION_HIDE_PERMISSION_ICON);
            // setPackage keeps delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            summaryText.setText(R.string.permiss_summary);
        }
    }

    /**
     * Maps a permission id to its name resource. Any id other than 5, 11 or 24 falls to the
     * notification name.
     */
    private static int permissionName(int id) {
        switch (id) {
            case 5:
                return R.string.permiss_name_window;
            case 11:
                return R.string.permiss_name_auto_start;
            case 24:
                return R.string.permiss_name_clean;
            default:
                return R.string.permiss_name_notice;
        }
    }
}
