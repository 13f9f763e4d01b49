// Stand-in for the service-facade SDK: static holder of the bound log service implementation.
package com.qihoo.common.core.service;

public final class LogService {

    /** The implementation bound by the application at start. */
    public static ILogService impl;

    private LogService() {
    }
}
