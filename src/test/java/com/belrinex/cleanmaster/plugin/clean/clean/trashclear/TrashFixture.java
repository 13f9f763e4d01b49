/*
 * Builds junk files on Robolectric's external storage, one per kind the cleaner should find, and
 * exposes each location as a public File for later assertions. The files are made in the
 * constructor, so it must run before the scan that is meant to see them. Static helpers wait for
 * an IClear scan to end and then run its main-thread callbacks, find a scanned TrashInfo by
 * absolute path, and search a view tree for a button by its text.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/** Junk files made on the test's external storage, one per category, and waits for the SDK. */
public final class TrashFixture {

    /**
     * cache, leftover and ad hold directories, while apk, big and log hold files. A deletion check
     * on a directory kind must name the file inside it, for example new File(cache, "thumbs.db").
     */
    public final File cache;
    public final File leftover;
    public final File apk;
    public final File big;
    public final File log;
    public final File ad;

    public TrashFixture() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        cache = new File(root, "Android/data/" + pkg + "/cache");
        write(new File(cache, "thumbs.db"), 3000);
        leftover = new File(root, "Android/data/com.example.gone");
        write(new File(leftover, "files/save.dat"), 2000);
        apk = write(new File(root, "Download/old.apk"), 5000);
        big = new File(root, "Movies/trip.mp4");
        // RandomAccessFile does not create missing directories, so the parent is made first.
        big.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        // setLength extends the file to 12 * 1024 * 1024 = 12,582,912 bytes without writing them,
        // so no 12 MiB buffer is needed.
        raf.setLength(12L * 1024 * 1024);
        raf.close();
        log = write(new File(root, "logs/run.log"), 700);
        ad = new File(root, "splashad");
        write(new File(ad, "banner.bin"), 900);
    }

    /**
     * Makes the parent directories, writes size zero bytes and returns the same file so it can be
     * assigned inline. An existing file is replaced. The result of mkdirs is ignored, so a failure
     * only shows up as an exception from the stream.
     */
    static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Waits for the scan thread to end, then delivers its callbacks. */
    public static void awaitScan(IClear clear) throws InterruptedException {
        // Polls at most 1000 times, 10 ms apart, which is about 10 seconds. On timeout it carries
        // on without failing.
        for (int i = 0; i < 1000 && !clear.isScanFinished(); i++) {
            Thread.sleep(10);
        }
        // In paused-looper mode, posted callbacks run only when the main looper is idled, and that
        // must happen after the scan thread is done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The found item (or sub-item) with this path, or null. */
    public static TrashInfo find(IClear clear, File file) {
        for (TrashCategory category : clear.getCategoryList()) {
            for (TrashInfo info : category.trashInfoList) {
                // When an item carries a "subList", only its children are compared and the
                // parent's own path never matches. Items without one are compared themselves.
                ArrayList<TrashInfo> subList = info.bundle.getParcelableArrayList("subList");
                for (TrashInfo item : subList != null ? subList : Collections.singletonList(info)) {
                    // Matches only on the exact absolute path string.
                    if (file.getAbsolutePath().equals(item.path)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /** The button with this text inside view, or null. */
    public static Button findButton(View view, String text) {
        // contentEquals compares only the characters, even if getText returns styled text. A view
        // is checked before its children, so the first match in depth-first order wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = findButton(((ViewGroup) view).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
