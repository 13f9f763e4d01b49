// Stand-in for the service-facade SDK: static holder of the bound push service implementation.
package com.qihoo.common.core.service;

import com.qihoo.manage.PushManager;

public final class PushService {

    /** The implementation bound by the application at start. */
    public static IPushService impl;

    /** The manager the bound service works with. */
    private static PushManager pushManager;

    public static void setPushManager(PushManager manager) {
        pushManager = manager;
    }

    private PushService() {
    }
}
