// Stand-in for the service-facade SDK: static holder of the bound share service implementation.
package com.qihoo.common.core.service;

public final class ShareService {

    /** The implementation bound by the application at start. */
    public static IShareService impl;

    private ShareService() {
    }
}
