// Stand-in for the service-facade SDK: static holder of the bound battery service implementation.
package com.qihoo.common.core.service;

public final class BatteryService {

    /** The implementation bound by the application at start. */
    public static IBatteryService impl;

    private BatteryService() {
    }
}
