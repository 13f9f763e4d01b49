/*
 * Classifies a path into an int category code by its extension. getExtension takes the lower-case
 * suffix of the last path segment, and getFileType checks that suffix against fixed lists and
 * returns the first match. The codes are plain ints that FileIconHelper switches on, and FileUtils
 * reuses getExtension for MIME lookup.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.filemanager;

import java.util.Locale;

/**
 * File categories by extension: 0 image, 1 audio, 2 video, 3 apk, 4 document, 6 archive, -1 none.
 */
public class FileTypes {

    public static final int IMAGE = 0;
    public static final int AUDIO = 1;
    public static final int VIDEO = 2;
    public static final int APK = 3;
    public static final int DOCUMENT = 4;
    public static final int ARCHIVE = 6;
    public static final int UNKNOWN = -1;

    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] AUDIOS = {"mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma"};
    private static final String[] VIDEOS = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "webm"};
    private static final String[] DOCUMENTS = {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"};
    private static final String[] ARCHIVES = {"zip", "rar", "7z", "tar", "gz"};

    public static int getFileType(String path) {
        String ext = getExtension(path);
        if (ext == null) {
            return UNKNOWN;
        }
        // No extension appears in two lists, so the order of these checks never changes a result.
        if (contains(IMAGES, ext)) {
            return IMAGE;
        } else if (contains(AUDIOS, ext)) {
            return AUDIO;
        } else if (contains(VIDEOS, ext)) {
            return VIDEO;
        } else if ("apk".equals(ext)) {
            return APK;
        } else if (contains(DOCUMENTS, ext)) {
            return DOCUMENT;
        } else if (contains(ARCHIVES, ext)) {
            return ARCHIVE;
        }
        return UNKNOWN;
    }

    /** The lower-case extension after the last dot of the file name, or null. */
    static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        // Comparing with the last slash keeps a dot in a folder name from counting: for "/a.b/c",
        // dot is 2 and slash is 4, so the result is null.
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // This also gives null for a trailing dot ("x.") and for no dot at all, since dot -1 is
        // never above slash, which is at least -1. A hidden name such as ".nomedia" yields
        // "nomedia".
        if (dot <= slash || dot == path.length() - 1) {
            return null;
        }
        // Locale.US keeps lower-casing the same on every device locale, such as Turkish dotless i;
        // "IMG.JPG" gives "jpg".
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Exact, case-sensitive linear match. ext is never null here, because getFileType returns
     * before calling it.
     */
    private static boolean contains(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
