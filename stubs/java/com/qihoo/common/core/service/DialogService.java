// Stand-in for the service-facade SDK: static holder of the bound dialog service implementation.
package com.qihoo.common.core.service;

public final class DialogService {

    /** The implementation bound by the application at start. */
    public static IDialogService impl;

    private DialogService() {
    }
}
