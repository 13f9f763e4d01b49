/*
 * Forwards bundle encoding and decoding to a BundleCodec held in a public static field, which must
 * be assigned before either method is called.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.os.Bundle;

import com.qihoo.base.plugin.api.bundle.BundleCodec;

public class BundleBridge {
    public static BundleCodec bundleBridge;

    public static Bundle encodeBundle(Bundle bundle) {
        return bundleBridge.encode(bundle);
    }

    public static Bundle decodeBundle(Bundle bundle) {
        return bundleBridge.decode(bundle);
    }

}
