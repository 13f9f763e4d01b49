/*
 * Maps a FileTypes category code to a drawable resource id for list icons, using one fixed case
 * per category.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.filemanager;

import com.belrinex.cleanmaster.plugin.clean.R;

/**
 * The list icon of a file category from FileTypes.
 */
public class FileIconHelper {

    public static int getIconResId(int fileType) {
        switch (fileType) {
            case FileTypes.IMAGE:
                return R.drawable.file_icon_image;
            case FileTypes.AUDIO:
                return R.drawable.file_icon_audio;
            case FileTypes.VIDEO:
                return R.drawable.file_icon_video;
            case FileTypes.APK:
                return R.drawable.file_icon_apk;
            case FileTypes.DOCUMENT:
                return R.drawable.file_icon_doc;
            case FileTypes.ARCHIVE:
                return R.drawable.file_icon_zip;
            // Any code without a case lands here, including UNKNOWN; for example,
            // getFileType("a.ttf") gives UNKNOWN and so the default icon.
            default:
                return R.drawable.file_icon_default;
        }
    }
}
