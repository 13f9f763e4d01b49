/*
 * Collects device and app details into one parameter map and posts it to the ServiceUrls address
 * through HttpHelper. getImei supplies the IMEI, trying a saved Base64 copy before
 * TelephonyManager and falling back to the sentinel "NWKJ_DEFAULT_IMEI". sendActive sends any
 * other IMEI as an MD5 hash. A saved OAID is added before the main request. When the identifier
 * SDK answers later, the same map gets the fresh OAID and is posted again from that callback.
 */
package com.gardetro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.belrinex.cleanmaster.plugin.clean.model.ListResult;
import com.belrinex.cleanmaster.plugin.clean.model.TestBean;
import com.belrinex.cleanmaster.plugin.clean.utils.ChannelUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.net.HttpHelper;

import java.util.HashMap;

import okhttp3.Call;

public class ActiveReporter {
    /**
     * Process-wide result; once it is non-empty, getImei returns it without touching preferences
     * or the telephony service.
     */
    private static String cachedImei;

    public static void sendActive(Context context) {
        try {
            final HashMap<String, String> params = new HashMap<>();

            String imei = getImei(context);
            // The sentinel means no IMEI was found, so "m" is stored as null instead of a hash of
            // the sentinel.
            params.put("m", "NWKJ_DEFAULT_IMEI".equals(imei) ? null : Md5Utils.md5Hex(imei));
            params.put("br", DeviceInfo.getManufacturer());
            params.put("vc", DeviceInfo.getVersionCode(context));
            params.put("v", DeviceInfo.getVersionName(context));
            params.put("md", DeviceInfo.getModel());
            params.put("ch", ChannelUtils.getChannel(context));
            // A failure while reading or encoding the Android ID only leaves "android_id" out; the
            // other fields are still sent.
            try {
                params.put("android_id", com.belrinex.cleanmaster.plugin.clean.wxclean.wx.util.IdEncoder.encode(DeviceInfo.getAndroidId(context)));
            } catch (Exception e) {
            }

            // getOaid returns a cached or stored OAID at once, or null while the SDK answers later
            // through this listener.
            String oaid = OaidHelper.getOaid(context, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (supplier != null) {
                        params.put("oaid", supplier.getOAID());
                        // The shared map already holds every field above, so this request repeats
                        // them along with the new OAID.
                        HttpHelper.request(ServiceUrls.createServiceUrl(), new HttpHelper.ResultCallback<ListResult<TestBean>>() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                Log.e("sendActive", "onError in oaid");
                            }

                            @Override
                            public void onSuccess(ListResult<TestBean> result) {
                                Log.e("sendActive", "ok in oaid");
                            }
                        }, params);
                    }
                }
            });
            // An empty result means the OAID is still pending, so the request below goes out
            // without it.
            if (!TextUtils.isEmpty(oaid)) {
                params.put("oaid", oaid);
            }
            Log.e("sendActive", "imei :" + params.get("imei"));
            Log.e("sendActive", "oaid :" + params.get("oaid"));
            HttpHelper.request(ServiceUrls.createServiceUrl(), new HttpHelper.ResultCallback<ListResult<TestBean>>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    Log.e("sendActive", String.valueOf(e.getMessage()));
                }

                @Override
                public void onSuccess(ListResult<TestBean> result) {
                    Log.e("sendActive", "ok");
                }
            }, params);
        } catch (Exception e) {
            //错误无需处理
        }
    }

    /**
     * 获取设备imei
     */
    @SuppressLint("MissingPermission")
    public static String getImei(final Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        // From Android M on, a stored false under SP_READ_PHONE_STATE skips the lookup and returns
        // the still-empty cache without caching anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Boolean canReadPhoneState = (Boolean) SpUtils.get(context, "SP_READ_PHONE_STATE", true);
            if (!canReadPhoneState) {
                return cachedImei;
            }
        }

        try {
            cachedImei = (String) SpUtils.get(context, "app_store_imei0_new", null);
            if (!TextUtils.isEmpty(cachedImei)) {
                cachedImei = new String(Base64.decode(cachedImei, Base64.NO_WRAP));
                return cachedImei;
            }

            // getDeviceId needs READ_PHONE_STATE; a thrown SecurityException is caught below and
            // ends in the sentinel.
            cachedImei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(cachedImei)) {
                SpUtils.put(context, "app_store_imei0_new",
                        Base64.encodeToString(cachedImei.getBytes(), Base64.NO_WRAP));
                return cachedImei;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The sentinel is cached, so later calls return it without retrying.
        cachedImei = "NWKJ_DEFAULT_IMEI";

        return cachedImei;
    }
}
