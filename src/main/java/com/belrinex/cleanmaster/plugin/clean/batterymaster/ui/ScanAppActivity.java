/*
 * Links two shared instances. RunningAppScanner delivers the scanned list to handleEvent, which
 * hands it to ScanResultDispatcher to step through at the chosen interval. onProgress updates the
 * bar and texts, and onFinished, or an empty list right away, opens SelectActivity and closes this
 * screen. Both listeners are removed again in onDestroy.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.RunningAppScanner;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ScanAppInfo;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ScanResultDispatcher;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the running apps, shows them one by one as found, then opens SelectActivity with them
 * ("scan_apps"). Extras: "startType" ("simple" steps quickly, "full" shows each app longer) and
 * "startFrom" (where the scan was opened, for the stats).
 */
public class ScanAppActivity extends AppCompatActivity implements RunningAppScanner.ScanCallback,
        ScanResultDispatcher.ProgressListener {
    private static final long SIMPLE_INTERVAL_MS = 80;
    private static final long FULL_INTERVAL_MS = 250;

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView appText;
    private long interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_app);
        progressBar = (ProgressBar) findViewById(R.id.scan_app_progress);
        progressText = (TextView) findViewById(R.id.scan_app_progress_text);
        appText = (TextView) findViewById(R.id.scan_app_current);
        // Anything but "full", including a missing extra, uses the 80 ms step.
        interval = "full".equals(getIntent().getStringExtra("startType")) ? FULL_INTERVAL_MS : SIMPLE_INTERVAL_MS;
        // A missing startFrom extra gives the event name "scan_app_null".
        StatsUtils.onEvent(this, "scan_app_" + getIntent().getStringExtra("startFrom"));

        RunningAppScanner.getInstance().addListener(this);
        RunningAppScanner.getInstance().startScan(this);
    }

    @Override
    public boolean handleEvent(int event, List<ScanAppInfo> data) {
        if (isFinishing()) {
            // Once the activity is finishing, the result is ignored but still reported as handled.
            return true;
        }
        List<ScanAppInfo> apps = data != null ? data : new ArrayList<ScanAppInfo>();
        if (apps.isEmpty()) {
            openSelect(apps);
        } else {
            progressBar.setMax(apps.size());
            ScanResultDispatcher.getInstance().addListener(this);
            // Steps through indexes 0..size - 1. The bar's max equals the count, so the last step
            // fills it: position 11 of 12 sets progress to 12.
            ScanResultDispatcher.getInstance().startDispatch(apps, 0, apps.size() - 1, interval);
        }
        return true;
    }

    @Override
    public void onProgress(List<ScanAppInfo> listCopy, int pos) {
        // pos is zero-based, so the first app shows as 1 of n.
        progressBar.setProgress(pos + 1);
        progressText.setText(getString(R.string.scan_app_progress, pos + 1, listCopy.size()));
        appText.setText(listCopy.get(pos).appName);
    }

    @Override
    public void onFinished(List<ScanAppInfo> listCopy, boolean succeed) {
        // Opens SelectActivity with the dispatched list whether or not succeed is true.
        openSelect(listCopy);
    }

    private void openSelect(List<ScanAppInfo> apps) {
        Intent intent = new Intent(this, SelectActivity.class);
        // Copied into an ArrayList because the extra requires one of Parcelable elements.
        intent.putParcelableArrayListExtra("scan_apps", new ArrayList<ScanAppInfo>(apps));
        startActivity(intent);
        // Finishing here takes the scan screen off the back stack, so going back from
        // SelectActivity skips it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RunningAppScanner.getInstance().removeListener(this);
        ScanResultDispatcher.getInstance().removeListener(this);
    }
}
