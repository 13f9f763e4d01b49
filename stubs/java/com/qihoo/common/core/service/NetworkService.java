// Stand-in for the service-facade SDK: static holder of the bound network service implementation.
package com.qihoo.common.core.service;

public final class NetworkService {

    /** The implementation bound by the application at start. */
    public static INetworkService impl;

    private NetworkService() {
    }
}
