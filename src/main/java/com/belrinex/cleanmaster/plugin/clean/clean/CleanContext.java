/*
 * A pass-through context: every call goes to the base given to the constructor, so its behaviour
 * depends wholly on which context is passed in.
 */
package com.belrinex.cleanmaster.plugin.clean.clean;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the cleaning SDK module is built with. It wraps the application context and adds
 * nothing, so the SDK reads the app's own files, preferences and package manager.
 */
public class CleanContext extends ContextWrapper {

    public CleanContext(Context base) {
        super(base);
    }
}
