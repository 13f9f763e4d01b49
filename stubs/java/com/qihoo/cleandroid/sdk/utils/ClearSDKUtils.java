// Stand-in for the cleaning SDK: environment, module, whitelist access and the licence check.
package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;

import com.qihoo.cleandroid.sdk.WhitelistImpl;
import com.qihoo.cleandroid.sdk.i.IClearModule;
import com.qihoo.cleandroid.sdk.i.whitelist.IWhitelist;

public class ClearSDKUtils {

    /** The authorization code (licence key) the app supplied. */
    public static String sSDKAuthorizationCode;
    /** Host functions handed to the module; nothing is supplied here. */
    public static Object sFunctionManager;

    private static IClearModule sClearModule;
    private static volatile boolean sAuthorizedForTest;

    public static void setClearSDKEnv(String authorizationCode, Object functionManager) {
        sSDKAuthorizationCode = authorizationCode;
        sFunctionManager = functionManager;
    }

    public static void setClearModule(Context context, IClearModule module) {
        sClearModule = module;
    }

    public static IClearModule getClearModulel(Context context) {
        return sClearModule;
    }

    public static IWhitelist getWhitelistImpl(Context context) {
        return new WhitelistImpl(context);
    }

    /**
     * The licence check. The authorization code can only be verified by the vendor's licence
     * server, which does not exist here, so the check refuses whatever code was set. Refused, a
     * scan ends at once with nothing found.
     */
    public static boolean isAuthorized() {
        return sAuthorizedForTest;
    }

    /** For tests only: marks the SDK authorized (true) or refused again (false). */
    public static void setAuthorizedForTest(boolean authorized) {
        sAuthorizedForTest = authorized;
    }
}
