/*
 * Runs a power save mode. start packs the mode name into an intent extra, and onCreate turns it
 * back into a SaveMode, titles a transparent toolbar with white text after it and puts a
 * PowerSaveRunFragment in the content layout. parseIntent must run before setupToolbar and the
 * fragment step, because both read saveMode. The back button finishes the activity.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SaveMode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SecondaryToolbar;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ToolbarBase;

public class PowerSaveModeRunActivity extends AppCompatActivity {

    /**
     * The extra key shared by start and parseIntent; both must use it for the mode to arrive.
     */
    private static final String EXTRA_MODE = "mExtraMode";
    private SaveMode saveMode;
    private SecondaryToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_power_save_mode_run);
        parseIntent();
        setupToolbar();
        // A restored fragment stays in the layout; it is handed the mode again instead of a second one.
        Fragment restored = getSupportFragmentManager().findFragmentById(AppResources.id.common_content_layout);
        if (restored instanceof PowerSaveRunFragment) {
            ((PowerSaveRunFragment) restored).setSaveMode(saveMode);
        } else {
            addFragment();
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // getTitleFor switches on this result, and a switch on a null enum throws a
        // NullPointerException, so convert must yield a mode.
        saveMode = SaveMode.convert(intent.getStringExtra(EXTRA_MODE));
    }

    private void setupToolbar() {
        toolbar = (SecondaryToolbar) findViewById(AppResources.id.common_toolbar);
        toolbar.setDefaultStyle(false);
        toolbar.setTitleViewVisibility(View.VISIBLE);
        toolbar.setTitleViewText(getTitleFor(saveMode));
        toolbar.setTitleViewColor(Color.WHITE);
        toolbar.setLeftViewBackground(AppResources.drawable.common_toobar_icon_back_layer);
        toolbar.setRightViewVisibility(View.GONE);
        RelativeLayout rl = (RelativeLayout) toolbar.findViewById(AppResources.id.toolbar_root);
        // Clears the toolbar root's background so whatever lies behind the toolbar shows through.
        rl.setBackgroundColor(Color.TRANSPARENT);

        toolbar.setListener(new ToolbarBase.OnToolbarClickListener() {
            @Override
            public void onClick(int id) {
                if (id == AppResources.id.btn_left) {
                    finish();
                }
            }
        });
    }

    private void addFragment() {
        final Fragment fragment = createFragment();
        // createFragment can be overridden, and a null result adds nothing.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(AppResources.id.common_content_layout, fragment)
                    .commit();
        }
    }

    protected Fragment createFragment() {
        PowerSaveRunFragment fragment = new PowerSaveRunFragment();
        fragment.setSaveMode(saveMode);
        return fragment;
    }

    /**
     * mode is the string that parseIntent later hands to SaveMode.convert.
     */
    public static void start(Context context, String mode) {
        Intent intent = new Intent(context, PowerSaveModeRunActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    /**
     * SMART and LIMITE map to their string resources; any other mode gets an empty title.
     */
    private String getTitleFor(SaveMode mode) {
        switch (mode) {
            case SMART:
                return getString(AppResources.string.power_save_smart);
            case LIMITE:
                return getString(AppResources.string.power_save_best);
            default:
                return "";
        }
    }
}
