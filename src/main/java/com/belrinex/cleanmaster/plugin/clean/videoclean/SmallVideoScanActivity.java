/*
 * Supplies CacheScanActivity with the short-video settings: the package list from stored JSON, the
 * title from resources, the scan gate from the launching intent, and a finished clean stores its
 * time.
 */
package com.belrinex.cleanmaster.plugin.clean.videoclean;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.utils.JsonUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.TimeUtils;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.CacheScanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频清理: the cache clean of the short-video apps listed in SP_PACKAGE_LIST_JSON. The extra
 * "videoNum" 0 (no listed app installed, or already cleaned today) shows nothing to clean. A clean
 * stores SP_SMALL_VIDEO_CLEAN_TIME, which MainFragment reads.
 */
public class SmallVideoScanActivity extends CacheScanActivity {

    @Override
    protected List<String> getPackages() {
        String json = (String) PrefUtils.get("SP_PACKAGE_LIST_JSON", "");
        // An empty or missing string skips parsing, and a parse that yields null becomes an empty
        // list, so the scan finds nothing instead of failing.
        List<String> packages = json == null || json.isEmpty() ? null : JsonUtils.parseStringList(json);
        return packages != null ? packages : new ArrayList<String>();
    }

    @Override
    protected int getTitleRes() {
        return R.string.video_clean_title;
    }

    @Override
    protected boolean shouldScan() {
        // A missing extra gives -1, which still scans; only an explicit 0 skips the scan.
        return getIntent().getIntExtra("videoNum", -1) != 0;
    }

    @Override
    protected void onCleaned(long freedSize) {
        // Stored after every clean, including one that freed 0 bytes.
        PrefUtils.put("SP_SMALL_VIDEO_CLEAN_TIME", TimeUtils.getNow());
    }
}
