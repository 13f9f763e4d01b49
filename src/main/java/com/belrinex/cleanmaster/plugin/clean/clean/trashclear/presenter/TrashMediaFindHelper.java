/*
 * Scans a trash item's path, recursing into folders, and keeps files whose extension FileTypes
 * counts as image, audio or video. It then turns up to four non-audio files into 64 dp thumbnails
 * and keeps up to two leftovers by name. All of this runs synchronously inside findMedia,
 * including the disk walk and thumbnail decoding. setCallback must come first, since findMedia
 * does nothing without a callback.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrinex.cleanmaster.plugin.clean.clean.filemanager.FileTypes;
import com.belrinex.cleanmaster.plugin.clean.clean.utils.HighlightUtils;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds previews for the media dialog: thumbnails of up to four images or videos, or else the
 * names of up to two audio files. findMedia calls back on the calling thread before it returns.
 */
public class TrashMediaFindHelper {

    public interface Callback {
        void onBitmapsFound(Bitmap[] bitmaps);

        void onFilesFound(File[] files);
    }

    private static final int MAX_BITMAPS = 4;
    private static final int MAX_FILES = 2;

    private final Context context;
    private Callback callback;

    public TrashMediaFindHelper(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Whether the name ends in an image, audio or video extension. */
    public boolean isMediaFile(String name) {
        int type = FileTypes.getFileType(name);
        return type == FileTypes.IMAGE || type == FileTypes.AUDIO || type == FileTypes.VIDEO;
    }

    /**
     * Looks at the item's file, or the files inside its folder. Thumbnails win over file names;
     * when neither is found the callback is not called.
     */
    public void findMedia(TrashInfo trashInfo) {
        if (callback == null || trashInfo == null || trashInfo.path == null) {
            return;
        }
        List<File> media = new ArrayList<File>();
        collect(new File(trashInfo.path), media);

        // This is the square edge in pixels; at density 2.0, dpToPx gives 64 × 2 + 0.5 = 128.5,
        // truncated to 128.
        int size = HighlightUtils.dpToPx(context, 64);
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<File> others = new ArrayList<File>();
        for (File file : media) {
            int type = FileTypes.getFileType(file.getName());
            Bitmap bitmap = null;
            // Audio is never thumbnailed, and once four thumbnails exist no more are tried. A null
            // thumbnail sends the file to the name list, which fills even when thumbnails will
            // win: five images give four bitmaps plus the fifth as an unused name.
            if (bitmaps.size() < MAX_BITMAPS && type != FileTypes.AUDIO) {
                bitmap = ThumbnailLoader.createThumbnail(file.getAbsolutePath(), size, size);
            }
            if (bitmap != null) {
                bitmaps.add(bitmap);
            } else if (others.size() < MAX_FILES) {
                others.add(file);
            }
        }
        if (!bitmaps.isEmpty()) {
            callback.onBitmapsFound(bitmaps.toArray(new Bitmap[0]));
        } else if (!others.isEmpty()) {
            callback.onFilesFound(others.toArray(new File[0]));
        }
    }

    private void collect(File file, List<File> out) {
        if (file.isFile()) {
            if (isMediaFile(file.getName())) {
                out.add(file);
            }
            return;
        }
        // This is null when the path is not a readable directory, for example a path that no
        // longer exists, so such items add nothing.
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            collect(child, out);
        }
    }
}
