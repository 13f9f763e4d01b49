/*
 * createIntent copies the notice's texts and icon URL into string extras, and onCreate reads them
 * back into the dialog's views, so the activity never needs the notice object itself. The action
 * button sends MainActivity a deep-link extra and closes the dialog, while the close button only
 * finishes it.
 */
package com.belrinex.plugin.weather.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.belrinex.plugin.weather.model.dialog.WeatherNoticeData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The weather notice as a dialog: icon, title, tip and a button with the notice's text that opens
 * the weather tab of the main screen.
 */
public class WeatherNoticeDialogActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, WeatherNoticeData.Notice notice) {
        Intent intent = new Intent(context, WeatherNoticeDialogActivity.class);
        intent.putExtra("title", notice.title);
        intent.putExtra("tip", notice.tip);
        intent.putExtra("btn_text", notice.btnText);
        intent.putExtra("icon", notice.icon);
        // NEW_TASK lets a context that is not an activity start it, NO_HISTORY drops it once the
        // user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_weather_notice_dialog);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.bg_notice_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.bg_notice_tip)).setText(intent.getStringExtra("tip"));
        String icon = intent.getStringExtra("icon");
        // An empty or missing icon URL leaves the image view as the layout sets it; displayImage
        // requires that ImageLoader was initialised beforehand.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, (ImageView) findViewById(R.id.bg_notice_icon));
        }
        Button button = (Button) findViewById(R.id.bg_notice_button);
        button.setText(intent.getStringExtra("btn_text"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(WeatherNoticeDialogActivity.this, MainActivity.class);
                main.putExtra("DEEP_LINK", "belrinex://weather");
                // A running MainActivity takes it in onNewIntent.
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(main);
                // Finishing after startActivity removes the dialog, so pressing back from the main
                // screen does not bring it back.
                finish();
            }
        });
        findViewById(R.id.bg_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
