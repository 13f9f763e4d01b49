/*
 * Turns app events into analytics calls. Each method builds a string map, mostly keyed "action"
 * plus a few fields, and passes it with an event name to StatsAgent.onEvent. The class keeps no
 * state of its own. Some methods drop an optional field when it is null or empty, using
 * StringUtils.isEmpty or TextUtils.isEmpty, while others put the value as given, even null. Some
 * events are fed by two methods, and reportTcAll and reportAdAll also attach the current and
 * previous page read from StatsAgent.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrinex.plugin.weather.config.ChannelConfig;
import com.qihoo.manage.StatsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields.
 */
public class StatsReporter {

    /**
     * Each name part is sent only when not empty, so an event can carry just action.
     */
    public static void reportPackageUpload(String action, String partOfName1, String partOfName2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!StringUtils.isEmpty(partOfName1)) {
            map.put("partOfName1", partOfName1);
        }
        if (!StringUtils.isEmpty(partOfName2)) {
            map.put("partOfName2", partOfName2);
        }
        StatsAgent.onEvent("__ZS_clean_uppackagesName", map);
    }

    /**
     * where is optional in the same way, so a null or empty value leaves only action.
     */
    public static void reportNoWeather(String action, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!StringUtils.isEmpty(where)) {
            map.put("where", where);
        }
        StatsAgent.onEvent("__ZS_clean_noweather", map);
    }

    /**
     * ad_id is dropped when empty; reportLockPopupError sends to the same event with errortype
     * instead.
     */
    public static void reportLockPopup(String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!StringUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        StatsAgent.onEvent("__ZS_clean_lockpop", map);
    }

    /**
     * ad_id is put even when null or empty, unlike reportLockPopup.
     */
    public static void reportScreenAd(Context context,String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("ad_id", adId);
        StatsAgent.onEvent("__ZS_clean_screenad", map);
    }

    /**
     * type is put unconditionally and ad_id only when not empty; reportWindowAdError sends to this
     * event name with type fixed to zdsm.
     */
    public static void reportWindowAd(Context context,String action, String type, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        if (!StringUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        StatsAgent.onEvent("__ZS_clean_windowad", map);
    }

    /**
     * label is put unconditionally and ad_id only when not empty.
     */
    public static void reportElecDonateAd(Context context,String action, String label, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("label", label);
        if (!StringUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        StatsAgent.onEvent("__ZS_clean_elecdonead", map);
    }

    public static void reportJsIcon(Context context,String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        StatsAgent.onEvent("__ZS_clean_jsicon", map);
    }

    /**
     * ad_id is put unconditionally; reportDonateAd builds the same map under a different event
     * name.
     */
    public static void reportWxDonateAd(Context context,String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("ad_id", adId);
        StatsAgent.onEvent("__ZS_clean_wxdonead", map);
    }

    public static void reportDonateAd(Context context,String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("ad_id", adId);
        StatsAgent.onEvent("__ZS_clean_donead", map);
    }

    public static void reportRecommend(Context context,String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        StatsAgent.onEvent("__ZS_clean_recommend", map);
    }

    /**
     * label is dropped when null or empty.
     */
    public static void reportQx(Context context,String action, String label) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!StringUtils.isEmpty(label)) {
            map.put("label", label);
        }
        StatsAgent.onEvent("__ZS_clean_qx", map);
    }

    /**
     * refer is put unconditionally.
     */
    public static void reportQxTopic(Context context,String action, String refer) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("refer", refer);
        StatsAgent.onEvent("__ZS_clean_qxzt", map);
    }

    /**
     * This map has no action key; label and pagename are put unconditionally.
     */
    public static void reportPageStatus(Context context,String label, String pageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("label", label);
        map.put("pagename", pageName);
        StatsAgent.onEvent("__ZS_clean_pagestatus", map);
    }

    /**
     * ad_id is put unconditionally; reportAd forwards its codeId here.
     */
    public static void reportHomeAd(Context context, String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("ad_id", adId);
        StatsAgent.onEvent("__ZS_clean_homead", map);
    }

    public static void reportCityWeatherAd(Context context, String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("ad_id", adId);
        StatsAgent.onEvent("__ZS_clean_city_weather_ad", map);
    }

    public static void reportPermanentNotification(Context context, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        StatsAgent.onEvent("__ZS_permanent_notification", map);
    }

    /**
     * ad_id is optional here, as it is in reportVideoAd.
     */
    public static void reportSpeedUpAd(Context context,String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!StringUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        StatsAgent.onEvent("__ZS_clean_jiasuad", map);
    }

    public static void reportVideoAd(Context context,String action, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!StringUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        StatsAgent.onEvent("__ZS_clean_videoad", map);
    }

    /**
     * PushReporter calls this with action "send" before a push and "show" after it is posted;
     * label names the push kind (wifi, wxclean or eleconsumer).
     */
    public static void reportNotificationBar(Context context,String action, String label) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("label", label);
        StatsAgent.onEvent("__ZS_clean_notificationbar", map);
    }

    /**
     * PushReporter calls this only for "send", next to reportNotificationBar.
     */
    public static void reportTopWindow(Context context,String action, String label) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("label", label);
        StatsAgent.onEvent("__ZS_clean_topwindow", map);
    }

    /**
     * type is fixed to zdsm, which sets these error reports apart from reportWindowAd events of
     * the same name.
     */
    public static void reportWindowAdError(Context context,String action, String errorType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", "zdsm");
        map.put("errortype", errorType);
        StatsAgent.onEvent("__ZS_clean_windowad", map);
    }

    /**
     * Shares __ZS_clean_lockpop with reportLockPopup but carries errortype instead of ad_id.
     */
    public static void reportLockPopupError(Context context,String action, String errorType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("errortype", errorType);
        StatsAgent.onEvent("__ZS_clean_lockpop", map);
    }
    
    /**
     * The caller chooses the event name; action and label are put unconditionally.
     */
    public static void reportCustomEvent(Context context, String action, String label, String eventName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("label", label);
        StatsAgent.onEvent(eventName, map);
    }

    /**
     * label is dropped when empty, checked with TextUtils here.
     */
    public static void reportMore(Context context, String action, String label) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!TextUtils.isEmpty(label)) {
            map.put("label", label);
        }
        StatsAgent.onEvent("__ZS_clean_more", map);
    }

    /**
     * action must not be null, because it is compared with equals. errorcode is added only for the
     * exact action "error"; for any other action the errorCode argument is ignored.
     */
    public static void reportChargeScreen(Context context, String action, String adId, String errorCode){

        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!TextUtils.isEmpty(adId)){
            map.put("ad_id", adId);
        }

        //errorcode
        if (action.equals("error")){
            map.put("errorcode",errorCode);
        }

        StatsAgent.onEvent("__ZS_clean_chargescreen", map);
    }

    /**
     * Follows the same rules as reportChargeScreen, sent to the charge success event.
     */
    public static void reportChargeSuccess(Context context, String action, String adId, String errorCode){

        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        if (!TextUtils.isEmpty(adId)){
            map.put("ad_id", adId);
        }

        //errorcode
        if (action.equals("error")){
            map.put("errorcode",errorCode);
        }

        StatsAgent.onEvent("__ZS_clean_charge_sus", map);
    }

    /**
     * The page name goes under the key action.
     */
    public static void reportPageShow(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", name);

        StatsAgent.onEvent("page_show", map);
    }
    

    public static void reportReceiveAction(String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        StatsAgent.onEvent("receive_action", map);
    }

    /**
     * curpage and prepage are read from StatsAgent at call time, so the report shows the pages as
     * they are at that moment.
     */
    public static void reportTcAll(String action, String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("curpage", StatsAgent.getCurrentPage());
        map.put("prepage", StatsAgent.getPreviousPage());
        map.put("title", title);
        StatsAgent.onEvent("comm_tc_all", map);
    }

    /**
     * All six fields are put unconditionally, including the page pair from StatsAgent.
     */
    public static void reportAdAll(String action, String id, String scene, String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("ad_id", id);
        map.put("curpage", StatsAgent.getCurrentPage());
        map.put("prepage", StatsAgent.getPreviousPage());
        map.put("ad_scene", scene);
        map.put("ad_source", source);
        StatsAgent.onEvent("comm_ad_all", map);
    }

    /**
     * from is sent as decimal text, so 3 becomes "3", together with scid from the ChannelConfig
     * singleton.
     */
    public static void reportLockPopupFrom(String action, int from) {
        Map<String,String> map = new ArrayMap<>();
        map.put("action",action);
        map.put("from", from+"");
        map.put("scid", ChannelConfig.getInstance().getScid());
        StatsAgent.onEvent("lock_popup",map);
    }

    /**
     * The ArrayMap is sized for its two possible entries; label is dropped when null or empty.
     */
    public static void reportWeatherCalendar(String action, String label){
        Map<String, String> map = new ArrayMap<String, String>(2);
        map.put("action", action);
        if (!TextUtils.isEmpty(label)) {
            map.put("label", label);
        }
        StatsAgent.onEvent("__ZS_weather_calendar", map);
    }

    /**
     * 日历开启成功
     */
    public static void reportCalendarFunctionSuccess() {
        // A null label means only action is sent.
        reportWeatherCalendar("calendar_function_success",null);
    }

    /**
     * Has the same shape as reportWeatherCalendar, under the weather event.
     */
    public static void reportWeatherWeather(String action, String label){
        Map<String, String> map = new ArrayMap<String, String>(2);
        map.put("action", action);
        if (!TextUtils.isEmpty(label)) {
            map.put("label", label);
        }
        StatsAgent.onEvent("__ZS_weather_weather", map);
    }

    /**
     * action is fixed to "avoid"; cur and target are put unconditionally.
     */
    public static void reportWeatherAvoid(String cur, String target) {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("action", "avoid");
        map.put("cur", cur);
        map.put("target", target);
        StatsAgent.onEvent("__ZS_weather_avoid", map);
    }

    /**
     * Only action is sent, in a two-entry ArrayMap, as in reportWeatherSet and reportCalendarPop.
     */
    public static void reportWeatherHomepage(String action){
        Map<String, String> map = new ArrayMap<String, String>(2);
        map.put("action", action);
        StatsAgent.onEvent("__ZS_weather_homepage", map);
    }

    public static void reportWeatherSet(String action){
        Map<String, String> map = new ArrayMap<String, String>(2);
        map.put("action", action);
        StatsAgent.onEvent("__ZS_weather_set", map);
    }

    public static void reportCalendarPop(String action){
        Map<String, String> map = new ArrayMap<String, String>(2);
        map.put("action", action);
        StatsAgent.onEvent("__ZS_calendar_pop", map);
    }

    /**
     * type is put unconditionally, even when null.
     */
    public static void reportRewardVideo(Context context, String action, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        StatsAgent.onEvent("__ZS_reward_video", map);
    }

    public static void reportQlockScreen(Context context, String action) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", action);
        StatsAgent.onEvent("__ZS_clean_qlockscreen",hashMap);
    }

    public static void reportHome(Context context, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        StatsAgent.onEvent("__ZS_clean_home", map);
    }

    public static void reportPermission(Context context, String id, String state) {
        HashMap<String, String> map = new HashMap<>();
        // The permission id (5, 11, 24, 28) and its state as decimal text.
        map.put("id", id);
        map.put("state", state);
        StatsAgent.onEvent("__ZS_clean_permission", map);
    }

    public static void reportApk(Context context, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        StatsAgent.onEvent("__ZS_clean_apk", map);
    }

    /**
     * The home page's native ad, reported as reportHomeAd does.
     */
    public static void reportAd(Context context, String action, String codeId) {
        reportHomeAd(context, action, codeId);
    }

    /**
     * The battery pages: type names the page ("shouye" for the first one).
     */
    public static void report(Context context, String action, String type, String adId) {
        // Has the same shape as reportWindowAd but under __ZS_clean_elec: type is put
        // unconditionally and ad_id only when not empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        if (!StringUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        StatsAgent.onEvent("__ZS_clean_elec", map);
    }

    /**
     * The map holds only the key value, with no action field; the caller chooses the event.
     */
    public static void onEventWithValue(Context context, String event, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("value", value);
        StatsAgent.onEvent(event, map);
    }

    /**
     * Sends the map as it is; null sends the event without fields.
     */
    public static void onEvent(String event, Map<String, String> map) {
        StatsAgent.onEvent(event, map);
    }
}
