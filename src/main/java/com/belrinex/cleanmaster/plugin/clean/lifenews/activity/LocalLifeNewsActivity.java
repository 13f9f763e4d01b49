/*
 * Shows today's date with its weekday and a reminder built from three preferences: a flag saying a
 * push is pending, the push's id and its message. An id of 1001, 1002 or 1003 with the flag set
 * enables Open, which clears the flag, broadcasts the matching ActionReceiver click action within
 * this package and closes the page. Otherwise a no-reminder text shows and Open is hidden.
 */
package com.belrinex.cleanmaster.plugin.clean.lifenews.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.receiver.ActionReceiver;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;

/**
 * The local briefing shown after an unlock: today's date and the newest push the app recorded
 * (SP_NEWEST_PUSH_VIEW_*), which "Open" acts on as a tap on that push would.
 */
public class LocalLifeNewsActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LocalLifeNewsActivity.class);
        // NEW_TASK lets a non-activity context start this page; NO_HISTORY removes the page once
        // the user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_local_life_news_activity);
        ((TextView) findViewById(R.id.bg_local_news_date)).setText(DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));

        TextView reminder = (TextView) findViewById(R.id.bg_local_news_reminder);
        View open = findViewById(R.id.bg_local_news_open);
        final String clickAction = newestPushAction();
        if (clickAction == null) {
            reminder.setText(R.string.bg_local_news_no_reminder);
            open.setVisibility(View.GONE);
        } else {
            reminder.setText(newestPushText());
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before broadcasting, so the same push is not offered
                    // again the next time this page shows.
                    PrefUtils.put("SP_NEWEST_PUSH_VIEW_ISHAVE", false);
                    // setPackage limits delivery to receivers in this app's package.
                    sendBroadcast(new Intent(clickAction).setPackage(getPackageName()));
                    finish();
                }
            });
        }
        findViewById(R.id.bg_local_news_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The click action of the newest push not yet opened here, or null. */
    private static String newestPushAction() {
        // The casts assume the flag was stored as a boolean and the id as an int. An id outside
        // the three cases gives null even with the flag set.
        if (!(boolean) PrefUtils.get("SP_NEWEST_PUSH_VIEW_ISHAVE", false)) {
            return null;
        }
        switch ((int) PrefUtils.get("SP_NEWEST_PUSH_VIEW_ID", 0)) {
            case 1001:
                return ActionReceiver.ACTION_WIFI_PUSH_CLICK;
            case 1002:
                return ActionReceiver.ACTION_WX_PUSH_CLICK;
            case 1003:
                return ActionReceiver.ACTION_SHENGDIAN_PUSH_CLICK;
            default:
                return null;
        }
    }

    private String newestPushText() {
        String msg = (String) PrefUtils.get("SP_NEWEST_PUSH_VIEW_STR", "");
        // The id is read again here. This method runs only when newestPushAction found one of the
        // three ids, so the default branch serves 1003.
        switch ((int) PrefUtils.get("SP_NEWEST_PUSH_VIEW_ID", 0)) {
            case 1001:
                return getString(R.string.bg_push_text_wifi, msg);
            case 1002:
                return getString(R.string.bg_push_text_wx, msg);
            default:
                return getString(R.string.bg_push_text_sd, msg);
        }
    }
}
