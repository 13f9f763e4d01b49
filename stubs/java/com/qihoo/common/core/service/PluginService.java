// Stand-in for the service-facade SDK: static holder of the bound plugin service implementation.
package com.qihoo.common.core.service;

public final class PluginService {

    /** The implementation bound by the application at start. */
    public static IPluginService impl;

    private PluginService() {
    }
}
