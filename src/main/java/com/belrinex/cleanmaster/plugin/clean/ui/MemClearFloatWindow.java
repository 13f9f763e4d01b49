/*
 * Short-lived result window: it shows the text from its intent and finishes on a tap or when a
 * Handler delay of MemClearActivity.finishDelay runs out. The pending finish is removed in
 * onDestroy so it cannot run after a tap has already closed the page.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;

/**
 * 加速结果悬浮窗: shows the result text MemClearActivity or MemClearTwoActivity hands over
 * ("key_content_str") and closes by itself after MemClearActivity.finishDelay, or on a tap.
 */
public class MemClearFloatWindow extends ThemedActivity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window animation, so the window appears at once after the clean page closes with
        // overridePendingTransition(0, 0).
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.mem_clear_float_window);
        TextView text = findViewById(R.id.mem_float_text);
        text.setText(getIntent().getStringExtra("key_content_str"));
        findViewById(R.id.mem_float_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, MemClearActivity.finishDelay);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, including the delayed finish.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
