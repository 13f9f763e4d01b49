// Stand-in for the service-facade SDK: static holder of the bound appinfo service implementation.
package com.qihoo.common.core.service;

public final class AppInfoService {

    /** The implementation bound by the application at start. */
    public static IAppInfoService impl;

    private AppInfoService() {
    }
}
