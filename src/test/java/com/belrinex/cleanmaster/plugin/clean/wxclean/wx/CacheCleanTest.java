package com.belrinex.cleanmaster.plugin.clean.wxclean.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.TimeUtils;
import com.belrinex.cleanmaster.plugin.clean.videoclean.SmallVideoScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {

    /** Writes a file of the given size into the app's cache folder on storage. */
    static File cacheFile(String pkg, String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static String summary(Activity activity) {
        return ((TextView) activity.findViewById(R.id.cache_scan_summary)).getText().toString();
    }

    /** Waits for the scan thread and shows its result. */
    static void awaitScan(Activity activity) throws InterruptedException {
        String scanning = activity.getString(R.string.cache_scan_scanning);
        for (int i = 0; i < 200 && summary(activity).equals(scanning); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void weChatCleanListsTheCacheWithSizesAndDeletesIt() throws Exception {
        File images = cacheFile(RealScanActivity.WECHAT_PACKAGE, "images/a.jpg", 3000);
        File log = cacheFile(RealScanActivity.WECHAT_PACKAGE, "log.txt", 1000);
        cacheFile("com.other.app", "keep.bin", 500);
        RealScanActivity activity = Robolectric.buildActivity(RealScanActivity.class).setup().get();
        awaitScan(activity);

        String total = Formatter.formatFileSize(activity, 4000);
        assertEquals(activity.getString(R.string.cache_scan_found, total), summary(activity));
        ListView list = activity.findViewById(R.id.cache_scan_list);
        assertEquals(2, list.getAdapter().getCount());
        String rows = list.getAdapter().getItem(0) + "|" + list.getAdapter().getItem(1);
        assertTrue(rows, rows.contains("images   " + Formatter.formatFileSize(activity, 3000)));

        ((Button) activity.findViewById(R.id.cache_scan_clean)).performClick();
        assertFalse(images.exists() || log.exists());
        assertTrue(CacheScanActivity.cacheDir("com.other.app").list().length == 1);
        assertEquals(activity.getString(R.string.cache_scan_cleaned, total), summary(activity));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void shortVideoCleanScansTheListedAppsAndStoresTheCleanTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefUtils.put("SP_PACKAGE_LIST_JSON", "[\"com.video.one\",\"com.video.two\"]");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.video.one";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        File one = cacheFile("com.video.one", "v1.mp4", 2048);
        File two = cacheFile("com.video.two", "v2.mp4", 1024);
        Intent intent = new CleanPage().tap(R.id.main_btn_sd_container);
        assertEquals(-1, intent.getIntExtra("videoNum", -1));
        SmallVideoScanActivity activity = Robolectric.buildActivity(SmallVideoScanActivity.class, intent).setup().get();
        awaitScan(activity);
        assertEquals(activity.getString(R.string.cache_scan_found, Formatter.formatFileSize(activity, 3072)),
                summary(activity));

        ((Button) activity.findViewById(R.id.cache_scan_clean)).performClick();
        assertFalse(one.exists() || two.exists());
        String cleanTime = (String) PrefUtils.get("SP_SMALL_VIDEO_CLEAN_TIME", "0");
        assertTrue(TimeUtils.isSameDay(TimeUtils.getNow(), cleanTime));

        // Cleaned today: the clean page passes videoNum 0 and nothing is scanned.
        cacheFile("com.video.one", "v3.mp4", 100);
        intent = new CleanPage().tap(R.id.main_btn_sd_container);
        assertEquals(0, intent.getIntExtra("videoNum", -1));
        SmallVideoScanActivity again = Robolectric.buildActivity(SmallVideoScanActivity.class, intent).setup().get();
        assertEquals(again.getString(R.string.cache_scan_none), summary(again));
        assertFalse(((Button) again.findViewById(R.id.cache_scan_clean)).isEnabled());
    }
}
