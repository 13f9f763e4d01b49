/*
 * Shows the power usage ranking screen. The layout supplies a PowerRankFragment, looked up once in
 * onCreate, and a toolbar with a fixed caption whose back button closes the activity. The right
 * button is hidden, and its handler openSettings does nothing. Intents passed to launchIntent are
 * started directly, and a canceled result for request code 0 tells the fragment to refresh.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SecondaryToolbar;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ToolbarBase;
import com.belrinex.cleanmaster.plugin.clean.ui.BaseActivity;

public class PowerRankActivity extends BaseActivity {

    private PowerRankFragment rankFragment;
    private SecondaryToolbar commonToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_power_rank);

        // This is null if the layout holds no fragment under that id, and onActivityResult calls
        // it without a check.
        rankFragment = (PowerRankFragment) getSupportFragmentManager().findFragmentById(
                AppResources.id.uninstall_fragment);
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar() {
        commonToolbar = (SecondaryToolbar) findViewById(AppResources.id.common_toolbar);
        commonToolbar.setTitleViewVisibility(View.VISIBLE);
        commonToolbar.setTitleViewText("耗电排行");
        commonToolbar.setLeftViewBackground(
                AppResources.drawable.common_toobar_icon_back_layer);
        commonToolbar.setRightViewBackground(
                AppResources.drawable.powerusage_rank_setting_icon);
        commonToolbar.setRightViewVisibility(View.GONE);
        commonToolbar.setRightTextLinkVisibility(View.GONE);
        commonToolbar.setListener(new ToolbarBase.OnToolbarClickListener() {
            @Override
            public void onClick(int id) {
                if (id == AppResources.id.btn_left) {
                    finish();
                } else if (id == AppResources.id.btn_right) {
                    openSettings();
                } else if (id == AppResources.id.text_link) {
                }
            }
        });
    }

    /**
     * obj must be an Intent; anything else fails the cast with a ClassCastException.
     */
    @Override
    protected void launchIntent(Object obj) {
        startActivity((Intent) obj);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_CANCELED) {
                rankFragment.onRefreshResult();
            }
        }
    }

    private void openSettings() {
    }
}
