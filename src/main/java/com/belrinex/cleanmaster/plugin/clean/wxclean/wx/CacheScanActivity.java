/*
 * Takes one page through scan, show and clean. onCreate wires the views and, when shouldScan
 * allows, scan walks each package's cache folder on a worker thread and posts the files and rows
 * to showResult on the main thread. showResult fills the found list that clean later deletes, and
 * the clean button is enabled only once something was found. Subclasses supply the packages and
 * the title, and may veto the scan or react to a finished clean.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache clean of a list of apps: scans each app's cache folder on the shared storage
 * (Android/data/&lt;package&gt;/cache), lists what is in it with sizes, and deletes it all when the
 * button is tapped. Used by the WeChat clean and the short-video clean.
 */
public abstract class CacheScanActivity extends AppCompatActivity {

    /** Packages whose cache folders are scanned. */
    protected abstract List<String> getPackages();

    protected abstract int getTitleRes();

    /** False shows "nothing to clean" without scanning. */
    protected boolean shouldScan() {
        return true;
    }

    /** Called on the main thread after a clean, with the bytes it freed. */
    protected void onCleaned(long freedSize) {
    }

    /**
     * Main-looper handler that the worker thread uses to hand results back to the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Top-level entries of the scanned cache folders, in the same order as the list rows; filled
     * by showResult and emptied by clean, both on the main thread.
     */
    private final List<File> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView summaryText;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cache_scan_activity);
        ((TextView) findViewById(R.id.cache_scan_title)).setText(getTitleRes());
        summaryText = findViewById(R.id.cache_scan_summary);
        cleanButton = findViewById(R.id.cache_scan_clean);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.cache_scan_list)).setAdapter(adapter);
        // Enabled only by showResult when entries were found, so clean never runs on an empty
        // list.
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        if (shouldScan()) {
            summaryText.setText(R.string.cache_scan_scanning);
            scan();
        } else {
            summaryText.setText(R.string.cache_scan_none);
        }
    }

    private void scan() {
        // Read on the main thread before the worker starts, so a subclass's getPackages never runs
        // on the worker.
        final List<String> packages = getPackages();
        final PackageManager pm = getPackageManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<>();
                final List<String> rows = new ArrayList<>();
                long total = 0;
                for (String pkg : packages) {
                    // Only the folder's direct children become rows; each child's size includes
                    // everything beneath it.
                    File[] entries = cacheDir(pkg).listFiles();
                    // A missing or unreadable folder is skipped, so that app adds no rows and no
                    // label lookup.
                    if (entries == null) {
                        continue;
                    }
                    // Looked up once for each package that has a cache folder; a package that is
                    // not installed shows its package name instead.
                    String label = appLabel(pm, pkg);
                    for (File entry : entries) {
                        long size = sizeOf(entry);
                        files.add(entry);
                        rows.add(label + " / " + entry.getName() + "   "
                                + Formatter.formatFileSize(CacheScanActivity.this, size));
                        total += size;
                    }
                }
                // Copied into a final local so the posted Runnable can capture it.
                final long totalSize = total;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted even when nothing was found, so the "scanning" text is always
                        // replaced.
                        showResult(files, rows, totalSize);
                    }
                });
            }
        }).start();
    }

    private void showResult(List<File> files, List<String> rows, long totalSize) {
        // Replaces the previous results instead of appending to them.
        found.clear();
        found.addAll(files);
        adapter.clear();
        adapter.addAll(rows);
        // Files and rows are added in pairs, so an empty file list also means an empty list view.
        if (files.isEmpty()) {
            summaryText.setText(R.string.cache_scan_none);
        } else {
            summaryText.setText(getString(R.string.cache_scan_found,
                    Formatter.formatFileSize(this, totalSize)));
            cleanButton.setEnabled(true);
        }
    }

    private void clean() {
        long freed = 0;
        for (File file : found) {
            // Measured before and after deleting; e.g. a 10 MB entry of which 2 MB survives adds 8
            // MB to freed.
            long size = sizeOf(file);
            delete(file);
            // What could not be deleted is not counted.
            freed += size - sizeOf(file);
        }
        // After a clean the page holds no results, and onCreate is the only place that starts a
        // new scan.
        found.clear();
        adapter.clear();
        cleanButton.setEnabled(false);
        summaryText.setText(getString(R.string.cache_scan_cleaned, Formatter.formatFileSize(this, freed)));
        // Called last, on the main thread where the click runs, after the summary has been set;
        // SmallVideoScanActivity stores its clean time here.
        onCleaned(freed);
    }

    /** The app's cache folder on the shared storage. */
    static File cacheDir(String pkg) {
        // Resolved under the external storage root; e.g. com.example gives
        // <root>/Android/data/com.example/cache.
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + pkg + "/cache");
    }

    private static String appLabel(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    private static long sizeOf(File file) {
        // A path that is gone counts as 0, which lets clean measure only what survived deletion.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because File.delete removes a folder only when it is empty; a plain
        // file has null children and is deleted directly. A failed delete is not reported, so it
        // shows only in clean's size difference.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
