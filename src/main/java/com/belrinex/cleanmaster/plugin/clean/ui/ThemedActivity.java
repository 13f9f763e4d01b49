package com.belrinex.cleanmaster.plugin.clean.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the memory-clean pages. Their look (translucent, no title) comes from the theme their
 * manifest entries name.
 */
public class ThemedActivity extends AppCompatActivity {
}
