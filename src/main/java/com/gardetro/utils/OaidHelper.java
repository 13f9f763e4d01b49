/*
 * Returns an OAID from a process cache, then from the "nwkj_oaid" preference, or otherwise starts
 * MdidSdkHelper, which answers through a callback. That callback first forwards the result to the
 * caller's listener. It then stores a non-empty OAID and passes it to OaidReporter.
 */
package com.gardetro.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.belrinex.cleanmaster.OaidReporter;

public class OaidHelper {

    /**
     * Holds the last InitSdk return code; it stays unchanged if InitSdk throws.
     */
    public static int initResult = 0;
    private static String cachedOaid;

    public static String getOaid(final Context context, final IIdentifierListener listener) {
        if (!TextUtils.isEmpty(cachedOaid)) {
            return cachedOaid;
        }

        cachedOaid = (String) SpUtils.get(context, "nwkj_oaid", "");
        if (!TextUtils.isEmpty(cachedOaid)) {
            return cachedOaid;
        }

        int ret = initResult;
        try {
            ret = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    // Anything thrown by the caller's listener, the preference write or the report
                    // is swallowed here.
                    try {
                        if (listener != null) {
                            listener.OnSupport(isSupport, supplier);
                        }

                        if (supplier != null) {
                            String oaid = supplier.getOAID();
                            if (!TextUtils.isEmpty(oaid)) {
                                SpUtils.put(context, "nwkj_oaid", oaid);
                                OaidReporter.getReporter(context).report(oaid);
                            }
                        }
                    } catch (Throwable t) {
                    }
                }
            });
        } catch (Throwable t) {
        }

        // cachedOaid is filled only from preferences, so an OAID from the callback is first
        // returned by a later call, after it has been stored.
        initResult = ret;
        // OAID 通过回调异步返回
        return null;
    }
}
