// Stand-in for the service-facade SDK: static holder of the bound thread service implementation.
package com.qihoo.common.core.service;

public final class ThreadService {

    /** The implementation bound by the application at start. */
    public static IThreadService impl;

    private ThreadService() {
    }
}
