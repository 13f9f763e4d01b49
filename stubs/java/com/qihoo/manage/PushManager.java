// Stand-in for the management SDK's push service manager (no push service here): the single instance handed to its service facade.
package com.qihoo.manage;

public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }
}
