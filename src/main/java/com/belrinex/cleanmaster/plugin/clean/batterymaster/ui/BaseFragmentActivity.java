/*
 * Shared base for a one-fragment screen. onCreate fills the toolbar from getTitleText, makes the
 * back button finish the activity, and adds the fragment from createFragment unless one already
 * sits in the content container. The fragment field then lets onActivityResult pass results on to
 * it.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SecondaryToolbar;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ToolbarBase;

/**
 * A screen of one fragment under a toolbar with a back button and the subclass's title.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    private Fragment fragment;

    protected abstract Fragment createFragment();

    protected abstract String getTitleText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_fragment_activity);
        SecondaryToolbar toolbar = (SecondaryToolbar) findViewById(AppResources.id.common_toolbar);
        toolbar.setTitleViewVisibility(View.VISIBLE);
        toolbar.setTitleViewText(getTitleText());
        toolbar.setLeftViewBackground(AppResources.drawable.common_toobar_icon_back_layer);
        // Only the left button stays visible, and it is the only id the listener below handles.
        toolbar.setRightViewVisibility(View.GONE);
        toolbar.setRightTextLinkVisibility(View.GONE);
        toolbar.setListener(new ToolbarBase.OnToolbarClickListener() {
            @Override
            public void onClick(int id) {
                if (id == AppResources.id.btn_left) {
                    finish();
                }
            }
        });
        fragment = getSupportFragmentManager().findFragmentById(AppResources.id.common_content_layout);
        // After a configuration change the fragment manager restores the old fragment. A new one
        // is created only on a fresh start; otherwise the screen would hold two.
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(AppResources.id.common_content_layout, fragment).commit();
        }
    }

    /**
     * The fragment starts screens through this activity, so their results are handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes whose upper 16 bits are zero are handed on: 7 passes (7 >> 16 = 0) but
        // 0x10007 does not. The support library sets those bits on requests a fragment starts
        // itself and delivers those through super.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
