/*
 * Settings page whose switches read and write PrefUtils directly. Each switch is set from its
 * stored value before its listener is attached, and every change is stored at once. Three rows
 * open the whitelist page with a clear type number.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view.TrashClearWhiteListActivity;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;

/**
 * 设置: switches for the lock-screen briefing (SP_LOCKSCREE_IS_OFF, 0 = on) and for reading the
 * phone identity (SP_READ_PHONE_STATE), and the entries to the junk-clean whitelists.
 */
public class SettingMoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_more_activity);

        CompoundButton lockScreen = findViewById(R.id.setting_lockscreen_switch);
        // A stored 0 means the briefing is on, so the default 0 shows the switch checked. The
        // listener is attached after setChecked, so loading the value does not write it back.
        lockScreen.setChecked((int) PrefUtils.get("SP_LOCKSCREE_IS_OFF", 0) == 0);
        lockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores 0 and unchecked stores 1, the inverse of the switch.
                PrefUtils.put("SP_LOCKSCREE_IS_OFF", isChecked ? 0 : 1);
            }
        });

        CompoundButton phoneState = findViewById(R.id.setting_phone_state_switch);
        // Defaults to true, so reading stays on until the user turns it off.
        phoneState.setChecked((boolean) PrefUtils.get("SP_READ_PHONE_STATE", true));
        phoneState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtils.put("SP_READ_PHONE_STATE", isChecked);
            }
        });

        // The numbers go to the whitelist page unchanged as its "type" extra; the rows' order does
        // not follow them.
        whitelistEntry(R.id.setting_whitelist_cache, 32);
        whitelistEntry(R.id.setting_whitelist_apk, 34);
        whitelistEntry(R.id.setting_whitelist_uninstalled, 33);
    }

    /** The row opens TrashClearWhiteListActivity for one clear type. */
    private void whitelistEntry(int rowId, final int type) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingMoreActivity.this, TrashClearWhiteListActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }
}
