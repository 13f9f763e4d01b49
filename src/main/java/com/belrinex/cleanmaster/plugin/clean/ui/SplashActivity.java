/*
 * Routes the launcher start: it starts MainActivity only when the "background" extra is absent or
 * false, then finishes in every case, so the splash never stays on the back stack.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher page. It opens the main screen and closes. Started with background=true (the app
 * came back from the background, see CleanApplication) it only closes, which shows again the page
 * the user left, since that page is still below it.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra("background", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
