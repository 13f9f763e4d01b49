// Stand-in for the service-facade SDK: static holder of the bound user service implementation.
package com.qihoo.common.core.service;

import com.qihoo.manage.UserManager;

public final class UserService {

    /** The implementation bound by the application at start. */
    public static IUserService impl;

    /** The manager the bound service works with. */
    private static UserManager userManager;

    public static void setUserManager(UserManager manager) {
        userManager = manager;
    }

    private UserService() {
    }
}
