/*
 * Fetches remote configuration for the cleaning features and reports device activation, each
 * method making one HttpHelper.request call with a string parameter map and an asynchronous
 * callback. Every fetch method builds the same app and device description (package, version,
 * channel, OS, screen, network, model, brand) and differs only in endpoint and in how the reply is
 * unpacked. Successful replies are copied into PrefUtils keys for other code to read later, so the
 * methods share state only through preferences and the static IMEI cache. fetchScanConfig also
 * seeds SP_NEXT_SCAN_TIME and starts LongRunningService on failure and on any non-null reply,
 * while the other fetches leave preferences untouched when the request fails or the data is empty.
 */
package com.belrinex.cleanmaster.plugin.clean.utils.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.model.AutoScanConfigBean;
import com.belrinex.cleanmaster.plugin.clean.model.CleanUpEndLeadPageBean;
import com.belrinex.cleanmaster.plugin.clean.model.DataResult;
import com.belrinex.cleanmaster.plugin.clean.model.LifeNewsBean;
import com.belrinex.cleanmaster.plugin.clean.model.ListResult;
import com.belrinex.cleanmaster.plugin.clean.model.ScanConfigBeanTwo;
import com.belrinex.cleanmaster.plugin.clean.model.TestBean;
import com.belrinex.cleanmaster.plugin.clean.model.UpdateInfoBean;
import com.belrinex.cleanmaster.plugin.clean.utils.BroadcastActions;
import com.belrinex.cleanmaster.plugin.clean.utils.ChannelUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.JsonUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.StringUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.TimeUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.service.LongRunningService;
import com.qihoo.manage.QdasHelper;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.util.IdEncoder;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CleanConfigApi {

    /**
     * Process-wide cache filled by getImei; once it is non-empty, later calls return it without
     * reading preferences or TelephonyManager, including when it holds the "APP_DEFAULT_IMEI"
     * fallback.
     */
    private static String cachedImei;

    /**
     * Reports an activation with brand, version code and name, model, channel and an encoded
     * device identifier; the callback only logs, and any exception thrown while building the map
     * is swallowed, so callers never see a failure.
     */
    public static void sendActive(){
        try{
            HashMap<String, String> params = new HashMap<>();
            String imei = getImei(CleanApplication.getAppContext());
            // When getImei fell back to its default, the m entry is null rather than an encoded
            // default; otherwise IdEncoder.encode turns the raw IMEI into the value that is sent.
            params.put("m", "APP_DEFAULT_IMEI".equals(imei)?null:IdEncoder.encode(imei));
            params.put("br", BroadcastActions.getBrand());
            params.put("vc", BroadcastActions.getVersionCode(CleanApplication.getAppContext()));
            params.put("v", BroadcastActions.getVersionName(CleanApplication.getAppContext()));
            params.put("md", BroadcastActions.getModel());
            params.put("ch", ChannelUtils.getChannel(CleanApplication.getAppContext()));

            Log.e("sendActive", "imei :"+ params.get("imei"));
            Log.e("sendActive", "oaid :"+ params.get("oaid"));

            // The reply is parsed as ListResult<TestBean> but never read; success and failure
            // differ only in the log line written.
            HttpHelper.request(ServiceUrls.getWeatherUrl(), new HttpHelper.ResultCallback<ListResult<TestBean>>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    Log.e("sendActive", String.valueOf(e.getMessage()));
                }

                @Override
                public void onSuccess(ListResult<TestBean> testBean) {
                    Log.e("sendActive", "ok");
                }
            }, params);
        }catch (Exception ignore){

        }
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(Context context, String re) {
        // Sends the caller's re value, where the fetch methods below fix it to "3050", together
        // with the shared device description to the update endpoint; the success callback is empty
        // and failure only logs, so the call changes no local state.
        try {
            // The map is an anonymous HashMap subclass filled in an instance initializer that
            // reads context, so a null context throws NullPointerException here, which is caught
            // and printed below, and no request is sent.
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("pname", context.getPackageName());
                    put("m2", BroadcastActions.getM2(context));
                    put("vc", BroadcastActions.getVersionCode(context));
                    put("v", BroadcastActions.getVersionName(context));
                    put("re", re);
                    put("ch", ChannelUtils.getChannel(context));
                    put("os", BroadcastActions.getOs());
                    // qdasm2 comes from QdasHelper rather than BroadcastActions, so the request
                    // carries two m2 values read from different sources.
                    put("qdasm2", QdasHelper.getM2());
                    put("os_version", BroadcastActions.getOsVersion());
                    put("ppi", BroadcastActions.getPpi());
                    put("nt", BroadcastActions.getNetworkType());
                    put("md", BroadcastActions.getModel());
                    put("br", BroadcastActions.getBrand());
                }
            };
            HttpHelper.request(ServiceUrls.getUpdateUrl(), new HttpHelper.ResultCallback<ListResult<UpdateInfoBean>>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // 请求失败的回调
                    Log.e("http-->", String.valueOf(e.getMessage()));
                }

                @Override
                public void onSuccess(ListResult<UpdateInfoBean> listResult) {
                    // 请求成功的回调
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取扫描Config
     */
    public static void fetchScanConfig(Context context) {
        // Fetches the scan configuration and copies the first form, popup and push entries into
        // preferences, then makes sure a next-scan time exists and starts LongRunningService; the
        // failure path does the same scheduling without touching any configuration keys.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("pname", context.getPackageName());
                    put("m2", BroadcastActions.getM2(context));
                    put("vc", BroadcastActions.getVersionCode(context));
                    put("v", BroadcastActions.getVersionName(context));
                    put("re", "3050");
                    put("ch", ChannelUtils.getChannel(context));
                    put("os", BroadcastActions.getOs());
                    put("qdasm2", QdasHelper.getM2());
                    put("os_version", BroadcastActions.getOsVersion());
                    put("ppi", BroadcastActions.getPpi());
                    put("nt", BroadcastActions.getNetworkType());
                    put("md", BroadcastActions.getModel());
                    put("br", BroadcastActions.getBrand());
                }
            };
            // The reply is wrapped as DataResult, a single data object, unlike the list replies of
            // the other fetches.
            HttpHelper.request(ServiceUrls.getClearToolUrl(), new HttpHelper.ResultCallback<DataResult<ScanConfigBeanTwo>>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // 请求失败的回调
                    if (((long) PrefUtils.get("SP_NEXT_SCAN_TIME", 0L)) == 0) {
                        // Seeds the first scan one day ahead only when none is stored:
                        // 24*60*60*1000 = 86,400,000 ms, so a failure at time T stores T +
                        // 86,400,000, and a time that is already stored is kept, so repeated
                        // failures do not push it back.
                        long time = System.currentTimeMillis() + 24*60*60*1000;
                        PrefUtils.put("SP_NEXT_SCAN_TIME", time);
                    }
                    // The service is started on failure too, so it runs whether or not the
                    // configuration arrived.
                    Intent intent = new Intent(context, LongRunningService.class);
                    context.startService(intent);
                }

                @Override
                public void onSuccess(DataResult<ScanConfigBeanTwo> scanConfigBean) {
                    if (scanConfigBean != null) {

                        // Only the first element of each list below is used; any later form, popup
                        // or push entries are ignored.
                        ScanConfigBeanTwo scanConfigBeanTwo = scanConfigBean.getData();
                        if (scanConfigBeanTwo != null){

                            List<ScanConfigBeanTwo.FormBean> formBean = scanConfigBeanTwo.getForm();
                            if (formBean != null && formBean.size() > 0){
                                String form_type = formBean.get(0).getForm_type();
                                // form_type "1" stores false and "2" stores true under
                                // SP_AUTO_CLEAN_TYPE; any other value leaves the previously stored
                                // flag as it was.
                                if ("1".equals(form_type)){
                                    PrefUtils.put("SP_AUTO_CLEAN_TYPE", false);
                                }else if ("2".equals(form_type)){
                                    PrefUtils.put("SP_AUTO_CLEAN_TYPE", true);
                                }
                            }
                            List<ScanConfigBeanTwo.PopupBean> popupBean = scanConfigBeanTwo.getPopup();
                            if (popupBean != null && popupBean.size() > 0){
                                if (popupBean.get(0).getInternal_storage_config() != null){
                                    // The config string is split on "_" into two parts; for
                                    // example "80_90" stores "80" under
                                    // SP_INTERNAL_STORAGE_CONFIG1 and "90" under
                                    // SP_INTERNAL_STORAGE_CONFIG2, both as strings.
                                    String[] split = popupBean.get(0).getInternal_storage_config().split("_");
                                    if (split != null){
                                        PrefUtils.put("SP_INTERNAL_STORAGE_CONFIG1", split[0]);
                                        PrefUtils.put("SP_INTERNAL_STORAGE_CONFIG2", split[1]);
                                    }
                                }
                            }
                            List<ScanConfigBeanTwo.PushBean> pushBean = scanConfigBeanTwo.getPush();
                            if (pushBean != null && pushBean.size() > 0){
                                // start, end and threshold are stored unchanged, with threshold
                                // kept as an int under SP_PUSH_SCAN_NUM and start and end as
                                // strings.
                                ScanConfigBeanTwo.PushBean firstPush = pushBean.get(0);
                                if (firstPush != null){
                                    String start = firstPush.getStart();
                                    String end = firstPush.getEnd();
                                    int threshold = firstPush.getThreshold();
                                    String top_timing = firstPush.getTop_timing();
                                    PrefUtils.put("SP_PUSH_START_TIME", start);
                                    PrefUtils.put("SP_PUSH_END_TIME", end);
                                    PrefUtils.put("SP_PUSH_SCAN_NUM", threshold);
                                    // top_timing follows the same mapping as form_type: "1" stores
                                    // false, "2" stores true, and anything else keeps the stored
                                    // SP_PUSH_SHOW_ISHOME.
                                    if ("1".equals(top_timing)){
                                        PrefUtils.put("SP_PUSH_SHOW_ISHOME", false);
                                    }else if ("2".equals(top_timing)){
                                        PrefUtils.put("SP_PUSH_SHOW_ISHOME", true);
                                    }
                                }
                            }
                        }

                        // Runs for any non-null reply, even one whose data was null, and repeats
                        // the failure path's seeding, so both paths leave a next-scan time in
                        // place before the service starts.
                        if (((long) PrefUtils.get("SP_NEXT_SCAN_TIME", 0L)) == 0) {
                            long time = System.currentTimeMillis() + 24*60*60*1000;
                            Log.d("LongTimeText", "net:" + TimeUtils.formatTime(time));
                            PrefUtils.put("SP_NEXT_SCAN_TIME", time);
                        }
                        // Reached only for a non-null reply; a null reply neither seeds the time
                        // nor starts the service.
                        Intent intent = new Intent(context, LongRunningService.class);
                        context.startService(intent);
                    }
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *　获取自动扫描弹层时间段配置
     */
    public static void fetchAutoScanConfig(Context context) {
        // Fetches the time window for the automatic-scan popup; the start and end times are
        // written together and only when both are non-empty, so a reply with one side missing
        // keeps the whole stored pair.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("pname", context.getPackageName());
                    put("m2", BroadcastActions.getM2(context));
                    put("vc", BroadcastActions.getVersionCode(context));
                    put("v", BroadcastActions.getVersionName(context));
                    put("re", "3050");
                    put("ch", ChannelUtils.getChannel(context));
                    put("os", BroadcastActions.getOs());
                    put("qdasm2", QdasHelper.getM2());
                    put("os_version", BroadcastActions.getOsVersion());
                    put("ppi", BroadcastActions.getPpi());
                    put("nt", BroadcastActions.getNetworkType());
                    put("md", BroadcastActions.getModel());
                    put("br", BroadcastActions.getBrand());
                }
            };

            // The failure callback is empty, so on a network error the previously stored window
            // stays in effect.
            HttpHelper.request(ServiceUrls.getDataUrl(), new HttpHelper.ResultCallback<ListResult<AutoScanConfigBean>>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // 请求失败的回调
                }

                @Override
                public void onSuccess(ListResult<AutoScanConfigBean> listResult) {
                    // 请求成功的回调
                    if (listResult != null) {
                        List<AutoScanConfigBean> list = listResult.getData();
                        if (list != null && list.size() > 0){
                            AutoScanConfigBean autoScanConfigBean = list.get(0);
                            if (autoScanConfigBean != null) {
                                AutoScanConfigBean.GarbageScanPopupBean garbageScanPopupBean = autoScanConfigBean.getGarbage_scan_popup();
                                if (garbageScanPopupBean != null) {
                                    String startScanTime = garbageScanPopupBean.getStart_time();
                                    String endScanTime = garbageScanPopupBean.getEnd_time();
                                    if (!StringUtils.isEmpty(startScanTime)&&!StringUtils.isEmpty(endScanTime)){
                                        PrefUtils.put("SP_AUTO_SCAN_START_TIME", startScanTime);
                                        PrefUtils.put("SP_AUTO_SCAN_END_TIME", endScanTime);
                                    }
                                }
                            }
                        }
                    }
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *　获取锁屏时间配置
     */
    public static void fetchLifeNews(Context context) {
        // Fetches the lock-screen display settings; start and end are written only when non-null,
        // but show_max, is_off and page type are written whenever a data object arrives, so
        // missing fields overwrite the stored values with whatever the bean's getters return.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("pname", context.getPackageName());
                    put("m2", BroadcastActions.getM2(context));
                    put("vc", BroadcastActions.getVersionCode(context));
                    put("v", BroadcastActions.getVersionName(context));
                    put("re", "3050");
                    put("ch", ChannelUtils.getChannel(context));
                    put("os", BroadcastActions.getOs());
                    put("qdasm2", QdasHelper.getM2());
                    put("os_version", BroadcastActions.getOsVersion());
                    put("ppi", BroadcastActions.getPpi());
                    put("nt", BroadcastActions.getNetworkType());
                    put("md", BroadcastActions.getModel());
                    put("br", BroadcastActions.getBrand());
                }
            };

            HttpHelper.request(ServiceUrls.getSwitchUrl(), new HttpHelper.ResultCallback<DataResult<LifeNewsBean>>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // 请求失败的回调
                }

                @Override
                public void onSuccess(DataResult<LifeNewsBean> lifeNewsBeanDataResult) {
                    // 请求成功的回调
                    if (lifeNewsBeanDataResult != null) {
                        LifeNewsBean lifeNewsBean = lifeNewsBeanDataResult.getData();
                        if (null != lifeNewsBean) {
                            String startTime = lifeNewsBean.getStart();
                            String endTime = lifeNewsBean.getEnd();
                            // show_max and is_off are read as ints and stored as ints under
                            // SP_LOCKSCREE_MAX_NUM and SP_LOCKSCREE_IS_OFF.
                            int showMax = lifeNewsBean.getShow_max();
                            int isOff = lifeNewsBean.getIs_off();
                            if (startTime != null) {
                                PrefUtils.put("SP_LOCKSCREE_OPEN_START_TIME", startTime);
                            }
                            if (endTime != null) {
                                PrefUtils.put("SP_LOCKSCREE_OPEN_END_TIME", endTime);
                            }
                            PrefUtils.put("SP_LOCKSCREE_MAX_NUM", showMax);
                            PrefUtils.put("SP_LOCKSCREE_IS_OFF", isOff);
                            PrefUtils.put("SP_LOCKSCREE_PAGE_TYPE", lifeNewsBean.getPageType());
                        }
                    }
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *　获取包名列表
     */
    public static void fetchPackageList(Context context) {
        // Fetches a list of package names and stores it as one JSON string under
        // SP_PACKAGE_LIST_JSON; an empty or missing list keeps the earlier stored list rather than
        // clearing it.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("pname", context.getPackageName());
                    put("m2", BroadcastActions.getM2(context));
                    put("vc", BroadcastActions.getVersionCode(context));
                    put("v", BroadcastActions.getVersionName(context));
                    put("re", "3050");
                    put("ch", ChannelUtils.getChannel(context));
                    put("os", BroadcastActions.getOs());
                    put("qdasm2", QdasHelper.getM2());
                    put("os_version", BroadcastActions.getOsVersion());
                    put("ppi", BroadcastActions.getPpi());
                    put("nt", BroadcastActions.getNetworkType());
                    put("md", BroadcastActions.getModel());
                    put("br", BroadcastActions.getBrand());
                }
            };

            HttpHelper.request(ServiceUrls.getVideoAppsUrl(), new HttpHelper.ResultCallback<ListResult<String>>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // 请求失败的回调
                }

                @Override
                public void onSuccess(ListResult<String> listResult) {
                    // 请求成功的回调
                    if (listResult != null) {
                        List<String> list = listResult.getData();
                        if (list != null && list.size() > 0) {
                            // The whole list goes through JsonUtils.toJson as one value, so
                            // readers must parse it back from JSON rather than reading separate
                            // keys.
                            PrefUtils.put("SP_PACKAGE_LIST_JSON", JsonUtils.toJson(list));
                        }
                    }
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *　获取清理完成页面跳转功能顺序
     */
    public static void fetchCleanUpResultJump(Context context) {
        // Fetches, for each result page, which page to lead to after a clean-up, storing each
        // mapping under its own SP_CLEANUP_RESULT_JUMP_ key.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("pname", context.getPackageName());
                    put("m2", BroadcastActions.getM2(context));
                    put("vc", BroadcastActions.getVersionCode(context));
                    put("v", BroadcastActions.getVersionName(context));
                    put("re", "3050");
                    put("ch", ChannelUtils.getChannel(context));
                    put("os", BroadcastActions.getOs());
                    put("qdasm2", QdasHelper.getM2());
                    put("os_version", BroadcastActions.getOsVersion());
                    put("ppi", BroadcastActions.getPpi());
                    put("nt", BroadcastActions.getNetworkType());
                    put("md", BroadcastActions.getModel());
                    put("br", BroadcastActions.getBrand());
                }
            };

            HttpHelper.request(ServiceUrls.getResultPageUrl(), new HttpHelper.ResultCallback<ListResult<CleanUpEndLeadPageBean>>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // 请求失败的回调
                }

                @Override
                public void onSuccess(ListResult<CleanUpEndLeadPageBean> listResult) {
                    // 请求成功的回调
                    if (listResult != null) {
                        List<CleanUpEndLeadPageBean> list = listResult.getData();
                        if (list != null && list.size() > 0) {
                            // Each entry maps a result_page code from "0" to "4" to its own key;
                            // other codes, empty codes and empty lead pages are skipped. Entries
                            // are written in list order, so if two share a code the later wins:
                            // ("2", "x") then ("2", "y") leaves "y" under
                            // SP_CLEANUP_RESULT_JUMP_2.
                            for (int i = 0; i < list.size(); i++) {
                                CleanUpEndLeadPageBean cleanUpEndLeadPageBean = list.get(i);
                                String result_page = cleanUpEndLeadPageBean.getResult_page();
                                if (cleanUpEndLeadPageBean != null && result_page!= null && !result_page.equals("")){
                                    String lead_page = list.get(i).getLead_page();
                                    if (lead_page!= null && !lead_page.equals("")){
                                        if (result_page.equals("0")) {
                                            PrefUtils.put("SP_CLEANUP_RESULT_JUMP_0", lead_page);
                                        }else if (result_page.equals("1")) {
                                            PrefUtils.put("SP_CLEANUP_RESULT_JUMP_1", lead_page);
                                        }else if (result_page.equals("2")) {
                                            PrefUtils.put("SP_CLEANUP_RESULT_JUMP_2", lead_page);
                                        }else if (result_page.equals("3")) {
                                            PrefUtils.put("SP_CLEANUP_RESULT_JUMP_3", lead_page);
                                        }else if (result_page.equals("4")) {
                                            PrefUtils.put("SP_CLEANUP_RESULT_JUMP_4", lead_page);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the device IMEI by trying, in order, the in-memory cache, the Base64 copy stored in
     * preferences, and TelephonyManager.getDeviceId, whose result is then stored Base64-encoded
     * for later runs. Any Throwable, such as a SecurityException from getDeviceId, or an empty
     * result falls through to "APP_DEFAULT_IMEI", which is cached, so later calls return it
     * without trying again.
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        // Build.VERSION_CODES.M is API 23, where READ_PHONE_STATE is a runtime permission;
        // SP_READ_PHONE_STATE defaults to true, so only a stored false returns early, giving back
        // the cache as it stands, which can be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean canReadPhoneState = (boolean) PrefUtils.get("SP_READ_PHONE_STATE", true);
            if (!canReadPhoneState){
                return  cachedImei;
            }
        }

        try {
            cachedImei = (String) PrefUtils.get("app_store_imei0_new", null);

            if (!TextUtils.isEmpty(cachedImei)) {
                // the stored value is Base64; cache the decoded IMEI
                cachedImei = new String(Base64.decode(cachedImei, Base64.NO_WRAP));
                return cachedImei;
            } else {
                // getDeviceId can return null on a device without telephony, which skips the store
                // below and falls through to the default.
                cachedImei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (!TextUtils.isEmpty(cachedImei)) {
                    // NO_WRAP keeps the stored string free of line breaks and matches the flag the
                    // branch above decodes with; getBytes() and new String(...) both use the
                    // platform default charset.
                    PrefUtils.put("app_store_imei0_new", Base64.encodeToString(cachedImei.getBytes(), Base64.NO_WRAP));
                    return cachedImei;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        cachedImei = "APP_DEFAULT_IMEI";

        return cachedImei;
    }

}
