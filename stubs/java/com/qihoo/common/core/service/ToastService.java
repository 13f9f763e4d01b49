// Stand-in for the service-facade SDK: static holder of the bound toast service implementation.
package com.qihoo.common.core.service;

public final class ToastService {

    /** The implementation bound by the application at start. */
    public static IToastService impl;

    private ToastService() {
    }
}
