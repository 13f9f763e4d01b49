// Stand-in for the service-facade SDK: static holder of the bound location service implementation.
package com.qihoo.common.core.service;

public final class LocationService {

    /** The implementation bound by the application at start. */
    public static ILocationService impl;

    private LocationService() {
    }
}
