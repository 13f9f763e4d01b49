// Stand-in for the management SDK's sign-in/user manager (no account service here): the single instance handed to its service facade.
package com.qihoo.manage;

public final class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }
}
