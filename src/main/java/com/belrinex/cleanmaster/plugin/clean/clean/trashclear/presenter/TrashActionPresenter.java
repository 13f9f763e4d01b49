/*
 * Builds an ACTION_VIEW intent with the "resource/folder" type for a trash item's folder and shows
 * it in a chooser; a failed launch is only logged.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.io.File;

/**
 * Opens the folder of a trash item in a file manager the user picks.
 */
public class TrashActionPresenter {

    private static final String TAG = "TrashActionPresenter";

    private final Activity activity;

    public TrashActionPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The item's own folder, or the folder that holds it when the path is a file. desc titles the
     * chooser.
     */
    public void perform(TrashInfo trashInfo, String desc) {
        if (activity == null || trashInfo == null || trashInfo.path == null) {
            return;
        }
        File dir = new File(trashInfo.path);
        // Anything that is not a directory, including a path that does not exist, is replaced by
        // its parent, so "/sdcard/a/b.jpg" opens "/sdcard/a". A name with no parent, such as
        // "b.jpg", stays as it is.
        if (!dir.isDirectory() && dir.getParentFile() != null) {
            dir = dir.getParentFile();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(dir), "resource/folder");
        try {
            // The chooser is started from the activity, so no new-task flag is needed.
            activity.startActivity(Intent.createChooser(intent, desc));
        } catch (Exception e) {
            // No file manager, or the system refuses a file:// uri.
            Log.w(TAG, "cannot open " + dir, e);
        }
    }

    /** The media dialog's name for the same action. */
    public void openFileLocation(TrashInfo trashInfo, String desc) {
        perform(trashInfo, desc);
    }
}
