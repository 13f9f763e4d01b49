/*
 * Runs the WeChat cache and short-video cleaners end to end. Zero-filled files are written under
 * Android/data/<pkg>/cache on Robolectric's external storage. The test opens the activity the
 * clean page's tile leads to and waits for its scan. It then clicks clean and checks which files
 * are gone and what the summary shows.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.*;
import android.text.format.Formatter;
import android.widget.*;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.belrinex.cleanmaster.plugin.clean.utils.*;
import com.belrinex.cleanmaster.plugin.clean.videoclean.SmallVideoScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {

    /**
     * Writes size zero bytes, creating parent folders first; name may contain subfolders, as
     * "images/a.jpg" does.
     */
    private static File cacheFile(String pkg, String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static String summary(Activity activity) {
        return ((TextView) activity.findViewById(R.id.cache_scan_summary)).getText().toString();
    }

    /** Opens the page and waits for its scan thread. */
    private static <T extends Activity> T open(Class<T> page, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // At most 200 rounds of 10 ms, about 2 s. If the summary still reads "scanning" after
        // that, the activity is returned anyway and the caller's asserts fail.
        for (int i = 0; i < 200 && summary(activity).equals(activity.getString(R.string.cache_scan_scanning)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void clean(Activity activity) {
        activity.findViewById(R.id.cache_scan_clean).performClick();
    }

    @Test
    public void weChatCleanListsTheCacheWithSizesAndDeletesIt() throws Exception {
        File image = cacheFile("com.tencent.mm", "images/a.jpg", 3000);
        File log = cacheFile("com.tencent.mm", "log.txt", 1000);
        File other = cacheFile("com.other.app", "keep.bin", 500);
        // tap returns the Intent the tile would start, which is then built into a real activity.
        RealScanActivity activity = open(RealScanActivity.class, new CleanPage().tap(R.id.main_btn_wx_container));

        // 3000 + 1000 bytes of com.tencent.mm; the 500-byte file of com.other.app is not counted.
        String total = Formatter.formatFileSize(activity, 4000);
        assertEquals(activity.getString(R.string.cache_scan_found, total), summary(activity));
        ListAdapter rows = ((ListView) activity.findViewById(R.id.cache_scan_list)).getAdapter();
        assertEquals(2, rows.getCount());
        // Row order is not fixed, so both rows are joined before looking for the images folder
        // with its 3000-byte size.
        assertTrue((rows.getItem(0) + "|" + rows.getItem(1)).contains("images   " + Formatter.formatFileSize(activity, 3000)));

        clean(activity);
        assertFalse(image.exists() || log.exists());
        assertTrue(other.exists());
        assertEquals(activity.getString(R.string.cache_scan_cleaned, total), summary(activity));
    }

    @Test
    public void shortVideoCleanScansTheListedAppsAndStoresTheCleanTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The apps to scan come from the same pref that the config fetch writes.
        PrefUtils.put("SP_PACKAGE_LIST_JSON", "[\"com.video.one\",\"com.video.two\"]");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.video.one";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        File one = cacheFile("com.video.one", "v1.mp4", 2048);
        File two = cacheFile("com.video.two", "v2.mp4", 1024);
        // Only com.video.one is installed, yet both files are expected to go.
        clean(open(SmallVideoScanActivity.class, new CleanPage().tap(R.id.main_btn_sd_container)));
        assertFalse(one.exists() || two.exists());
        // The clean time is stored as a string that isSameDay compares with now.
        assertTrue(TimeUtils.isSameDay(TimeUtils.getNow(), (String) PrefUtils.get("SP_SMALL_VIDEO_CLEAN_TIME", "0")));

        // Cleaned today: the clean page passes videoNum 0 and nothing is scanned.
        cacheFile("com.video.one", "v3.mp4", 100);
        Intent intent = new CleanPage().tap(R.id.main_btn_sd_container);
        // The default of -1 tells a missing extra apart from an explicit 0.
        assertEquals(0, intent.getIntExtra("videoNum", -1));
        SmallVideoScanActivity again = open(SmallVideoScanActivity.class, intent);
        assertEquals(again.getString(R.string.cache_scan_none), summary(again));
    }
}
