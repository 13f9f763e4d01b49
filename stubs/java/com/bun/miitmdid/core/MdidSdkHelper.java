// Stand-in for the MSA device-identifier SDK: InitSdk answers through the listener, on the main thread after
// the call returns, with a supplier whose OAID is a name-based UUID of the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public final class MdidSdkHelper {

    /** The SDK's code for "the result is delivered later through the listener". */
    private static final int INIT_INFO_RESULT_DELAY = 1008614;

    private MdidSdkHelper() {
    }

    /**
     * logOn is ignored in this stub, whereas in the SDK it switches the SDK's own logging.
     */
    public static int InitSdk(final Context context, boolean logOn, final IIdentifierListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                final String oaid = androidId == null || androidId.isEmpty()
                        ? "" : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                if (listener != null) {
                    listener.OnSupport(!oaid.isEmpty(), new IdSupplier() {
                        @Override
                        public String getOAID() {
                            return oaid;
                        }
                    });
                }
            }
        });
        return INIT_INFO_RESULT_DELAY;
    }
}
