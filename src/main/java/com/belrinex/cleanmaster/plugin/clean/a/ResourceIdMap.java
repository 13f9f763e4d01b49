/*
 * Translates resource ids through fixed lookup tables filled once by the static initializer when
 * the class loads. The three map methods consult their table only while
 * CleanApplication.isDebugMode() returns true. Otherwise, and for any id absent from the table,
 * they return the input unchanged. No shown method writes the tables after initialisation, so
 * lookups only read them.
 */
package com.belrinex.cleanmaster.plugin.clean.a;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

import java.util.HashMap;
import java.util.Map;

public class ResourceIdMap {

    /**
     * Keys are AppResources ids and values are the ids to substitute. If two AppResources
     * constants shared a value, the later put would replace the earlier entry.
     */
    private static final Map<Integer, Integer> viewIdMap = new HashMap<>();
    private static final Map<Integer, Integer> drawableMap = new HashMap<>();
    private static final Map<Integer, Integer> layoutMap = new HashMap<>();
    private static final Map<Integer, Integer> stringMap = new HashMap<>();
    private static final Map<Integer, Integer> colorMap = new HashMap<>();

    static {
        // The string table holds three entries. A resource added to AppResources needs a matching
        // put here, or its id passes through untranslated in debug mode.
        stringMap.put(AppResources.StringRes.notification_app_name, 2131361792);
        stringMap.put(AppResources.StringRes.push_wifi_desc, 2131361793);
        stringMap.put(AppResources.StringRes.push_sd_desc, 2131361794);

        drawableMap.put(AppResources.DrawableRes.notiflogo, 2131099648);
        drawableMap.put(AppResources.DrawableRes.push_icon_wifi, 2131099649);
        drawableMap.put(AppResources.DrawableRes.push_icon_wx, 2131099650);
        drawableMap.put(AppResources.DrawableRes.blue_btn_bg_shape, 2131099651);
        drawableMap.put(AppResources.DrawableRes.push_icon_haodian, 2131099652);

        layoutMap.put(AppResources.LayoutRes.notification_view_clean, 2131296256);
        layoutMap.put(AppResources.LayoutRes.notification_push_view_wifi, 2131296257);
        layoutMap.put(AppResources.LayoutRes.notification_push_view_sd, 2131296258);
        layoutMap.put(AppResources.LayoutRes.notification_push_view_wx, 2131296259);

        colorMap.put(AppResources.ColorRes.black_2b2f37, 2130968576);
        colorMap.put(AppResources.ColorRes.orange_color2, 2130968577);
        colorMap.put(AppResources.ColorRes.text_gray_color, 2130968578);

        viewIdMap.put(AppResources.IdRes.notif_mem_clean, 2131165184);
        viewIdMap.put(AppResources.IdRes.notif_phone_clean, 2131165185);
        viewIdMap.put(AppResources.IdRes.notif_clean_scan, 2131165186);
        viewIdMap.put(AppResources.IdRes.notif_wx_clean, 2131165187);
        viewIdMap.put(AppResources.IdRes.notif_shengdian, 2131165188);
        viewIdMap.put(AppResources.IdRes.notif_mem_def_view, 2131165189);
        viewIdMap.put(AppResources.IdRes.notif_mem_num_view, 2131165190);
        viewIdMap.put(AppResources.IdRes.notif_mem_num, 2131165191);
        viewIdMap.put(AppResources.IdRes.iv_logo, 2131165192);
        viewIdMap.put(AppResources.IdRes.notif_clean_num, 2131165193);
        viewIdMap.put(AppResources.IdRes.notif_clean_unit, 2131165344);
        viewIdMap.put(AppResources.IdRes.push_wifi_view, 2131165345);
        viewIdMap.put(AppResources.IdRes.wifi_push_icon, 2131165346);
        viewIdMap.put(AppResources.IdRes.wifi_push_title, 2131165347);
        viewIdMap.put(AppResources.IdRes.wifi_push_desc, 2131165348);
        viewIdMap.put(AppResources.IdRes.push_wx_view, 2131165349);
        viewIdMap.put(AppResources.IdRes.wx_push_icon, 2131165350);
        viewIdMap.put(AppResources.IdRes.wx_push_desc, 2131165351);
        viewIdMap.put(AppResources.IdRes.push_sd_view, 2131165352);
        viewIdMap.put(AppResources.IdRes.sd_push_icon, 2131165353);
        viewIdMap.put(AppResources.IdRes.sd_push_title, 2131165360);
        viewIdMap.put(AppResources.IdRes.sd_push_desc, 2131165361);
    }

    /**
     * 仅在 isDebugMode() 为真时按映射表转换资源 id，否则原样返回
     */
    public static int mapString(int id) {
        // Example: with debug mode on, mapString(AppResources.StringRes.push_wifi_desc) finds
        // 2131361793 and returns it. With debug mode off, the map is never consulted and the
        // argument comes back.
        Integer _Id = CleanApplication.isDebugMode() ? stringMap.get(id) : null;
        // A null here covers both a missing key and the non-debug branch, so both fall back to id.
        if (_Id != null) {
            return _Id;
        } else {
            return id;
        }
    }

    public static int mapDrawable(int id) {
        Integer _Id = CleanApplication.isDebugMode() ? drawableMap.get(id) : null;
        if (_Id != null) {
            return _Id;
        } else {
            return id;
        }
    }

    public static int mapLayout(int id) {
        // Same pattern as mapString: mapLayout(AppResources.LayoutRes.notification_push_view_sd)
        // yields 2131296258 in debug mode and the argument otherwise.
        Integer _Id = CleanApplication.isDebugMode() ? layoutMap.get(id) : null;
        if (_Id != null) {
            return _Id;
        } else {
            return id;
        }
    }

    /**
     * Returns id as is, whatever the debug mode.
     */
    public static int identity(int id) {
        return id;
    }
}
