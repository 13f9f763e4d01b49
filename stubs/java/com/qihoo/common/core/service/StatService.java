// Stand-in for the service-facade SDK: static holder of the bound stat service implementation.
package com.qihoo.common.core.service;

import com.qihoo.manage.StatManager;

public final class StatService {

    /** The implementation bound by the application at start. */
    public static IStatService impl;

    /** The manager the bound service works with. */
    private static StatManager statManager;

    public static void setStatManager(StatManager manager) {
        statManager = manager;
    }

    private StatService() {
    }
}
