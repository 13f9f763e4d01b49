package com.belrinex.cleanmaster.plugin.clean.clean.filemanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

import java.io.File;

/**
 * Opens files with the apps that handle their type.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /** The MIME type for the file's extension, or the wildcard type when none is known. */
    public static String getMimeType(String path) {
        String ext = FileTypes.getExtension(path);
        // A path with no usable extension, or one MimeTypeMap does not know, gives a null type
        // here and so the wildcard below.
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    /** Plays a video file in the system's video player. */
    public static void playVideo(String path) {
        // No caller context is taken, so the application context is used; the new-task flag added
        // in start() makes that work.
        Context context = CleanApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        start(context, intent);
    }

    /** Opens a file with the app registered for its MIME type. */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No app handles the file, or the system refuses a file:// uri.
            Log.w(TAG, "cannot open " + intent.getData(), e);
        }
    }
}
