// Stand-in for the cleaning SDK: the IClear that really scans the device and deletes what is selected.
// It finds running processes (31), caches of installed apps under Android/data/<pkg>/cache (32, item 321),
// the Android/data, obb and media folders of an app that is not installed (33: one item per app, each
// folder a sub-item in its bundle's "subList"), .apk files (34), files of 10 MB and more (35),
// *.tmp/*.temp/*.log files (36) and ad folders (323) on the external storage.
package com.qihoo.cleandroid.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.i.whitelist.WhitelistInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ClearImpl implements IClear {

    /** Every category, in the order getCategoryList gives them. */
    private static final int[] ALL_TYPES = {32, 36, 323, 33, 34, 35, 31};
    /** Files of this size or more are big files. */
    private static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    private static final int MAX_DEPTH = 12;
    private static final String AD_DIR = "\\.?(ad|ads|adcache|ad_cache|splashad|splash_ad)";

    private static class Reg<T> {
        final T callback;
        final Handler handler;

        Reg(T callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }
    }

    private final Context context;
    private final Set<Integer> types = new HashSet<Integer>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private final List<Reg<ICallbackScan>> scanRegs = new ArrayList<Reg<ICallbackScan>>();
    private final List<Reg<ICallbackClear>> clearRegs = new ArrayList<Reg<ICallbackClear>>();
    private final List<String> holders = new ArrayList<String>();
    private final Map<Integer, TrashCategory> categories = new LinkedHashMap<Integer, TrashCategory>();
    private final ResultSummaryInfo summary = new ResultSummaryInfo();
    private final Map<Integer, WhitelistImpl> whitelists = new HashMap<Integer, WhitelistImpl>();

    private int scanGen;
    private int clearGen;
    private boolean scanning;
    private boolean clearing;
    private boolean scanFinished;
    private boolean destroyed;

    /** types: the categories to scan (e.g. 31 for memory only); none given means all. */
    public ClearImpl(Context context, int... types) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (int t : (types == null || types.length == 0) ? ALL_TYPES : types) {
            this.types.add(t);
        }
    }

    /** Takes a hold under this key; each destroy(key) releases one hold. */
    public ClearImpl hold(String key) {
        synchronized (lock) {
            holders.add(key);
        }
        return this;
    }

    /** True after the last hold was released. */
    public boolean isDestroyed() {
        synchronized (lock) {
            return destroyed;
        }
    }

    @Override
    public void registerCallback(ICallbackScan scanCallback, ICallbackClear clearCallback, Handler handler) {
        synchronized (lock) {
            if (scanCallback != null) {
                scanRegs.add(new Reg<ICallbackScan>(scanCallback, handler));
            }
            if (clearCallback != null) {
                clearRegs.add(new Reg<ICallbackClear>(clearCallback, handler));
            }
        }
    }

    @Override
    public void unregisterCallback(ICallbackScan scanCallback, ICallbackClear clearCallback) {
        synchronized (lock) {
            for (int i = scanRegs.size() - 1; i >= 0; i--) {
                if (scanRegs.get(i).callback == scanCallback) {
                    scanRegs.remove(i);
                }
            }
            for (int i = clearRegs.size() - 1; i >= 0; i--) {
                if (clearRegs.get(i).callback == clearCallback) {
                    clearRegs.remove(i);
                }
            }
        }
    }

    private interface ScanEvent {
        void send(ICallbackScan cb);
    }

    private interface ClearEvent {
        void send(ICallbackClear cb);
    }

    private void dispatch(final ScanEvent event) {
        List<Reg<ICallbackScan>> regs;
        synchronized (lock) {
            regs = new ArrayList<Reg<ICallbackScan>>(scanRegs);
        }
        for (final Reg<ICallbackScan> reg : regs) {
            (reg.handler != null ? reg.handler : mainHandler).post(new Runnable() {
                @Override
                public void run() {
                    event.send(reg.callback);
                }
            });
        }
    }

    private void dispatch(final ClearEvent event) {
        List<Reg<ICallbackClear>> regs;
        synchronized (lock) {
            regs = new ArrayList<Reg<ICallbackClear>>(clearRegs);
        }
        for (final Reg<ICallbackClear> reg : regs) {
            (reg.handler != null ? reg.handler : mainHandler).post(new Runnable() {
                @Override
                public void run() {
                    event.send(reg.callback);
                }
            });
        }
    }

    // ---------------------------------------------------------------- scan

    @Override
    public void scan() {
        final int gen;
        synchronized (lock) {
            if (scanning) {
                return;
            }
            gen = ++scanGen;
            scanning = true;
            scanFinished = false;
            categories.clear();
            recompute();
        }
        dispatch(new ScanEvent() {
            @Override
            public void send(ICallbackScan cb) {
                cb.onStart();
            }
        });
        if (!ClearSDKUtils.isAuthorized()) {
            // Refused by the licence check: the scan ends at once with nothing found.
            endScan(gen, false);
            return;
        }
        new Thread("ClearSDK-scan") {
            @Override
            public void run() {
                boolean done = false;
                try {
                    runScan(gen);
                    done = true;
                } finally {
                    endScan(gen, done);
                }
            }
        }.start();
    }

    @Override
    public void cancelScan() {
        int gen;
        synchronized (lock) {
            if (!scanning) {
                return;
            }
            // A new generation makes the worker stop and drop anything it finds later.
            gen = ++scanGen;
        }
        endScan(gen, false);
    }

    private void endScan(int gen, final boolean success) {
        synchronized (lock) {
            if (gen != scanGen || !scanning) {
                return;
            }
            scanning = false;
            scanFinished = true;
        }
        dispatch(new ScanEvent() {
            @Override
            public void send(ICallbackScan cb) {
                cb.onAllTaskEnd(success);
            }
        });
    }

    @Override
    public boolean isScanFinished() {
        synchronized (lock) {
            return scanFinished;
        }
    }

    private boolean stale(int gen) {
        synchronized (lock) {
            return gen != scanGen;
        }
    }

    private void runScan(int gen) {
        File root = Environment.getExternalStorageDirectory();
        List<File> appDirs = new ArrayList<File>();
        for (String sub : new String[]{"data", "obb", "media"}) {
            File[] dirs = new File(root, "Android/" + sub).listFiles();
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                if (dirs[i].isDirectory()) {
                    appDirs.add(dirs[i]);
                }
            }
        }
        File[] top = root != null ? root.listFiles() : null;
        int topCount = top != null ? top.length : 0;
        boolean appPhase = types.contains(32) || types.contains(33);
        boolean walkPhase = types.contains(34) || types.contains(35) || types.contains(36) || types.contains(323);
        int total = 1 + (appPhase ? appDirs.size() : 0) + (walkPhase ? topCount : 0);
        int done = 0;
        whitelists.clear();

        if (types.contains(31)) {
            scanProcesses(gen);
        }
        progress(gen, ++done, total, "memory");
        taskEnd(gen, 31);

        if (appPhase) {
            PackageManager pm = context.getPackageManager();
            Map<String, TrashInfo> leftovers = new LinkedHashMap<String, TrashInfo>();
            for (File dir : appDirs) {
                if (stale(gen)) {
                    return;
                }
                String pkg = dir.getName();
                boolean inData = "data".equals(dir.getParentFile().getName());
                if (isInstalled(pm, pkg)) {
                    File cache = new File(dir, "cache");
                    long size = inData ? sizeOf(cache, 0) : 0;
                    if (types.contains(32) && size > 0) {
                        TrashInfo info = newInfo(321, SystemUtils.getAppName(pkg, pm), cache, size, true);
                        info.packageName = pkg;
                        info.count = countFiles(cache, 0);
                        found(gen, 32, info);
                    }
                } else if (types.contains(33) && !scanWhitelist(33).contains(dir.getAbsolutePath())) {
                    TrashInfo info = newInfo(33, "Leftover " + dir.getParentFile().getName() + " folder",
                            dir, sizeOf(dir, 0), true);
                    info.packageName = pkg;
                    info.count = countFiles(dir, 0);
                    info.bundle.putString("uninstalledAppDesc", pkg);
                    TrashInfo app = leftovers.get(pkg);
                    if (app == null) {
                        // The app's item: no path of its own; recompute() sums its folders.
                        app = new TrashInfo();
                        app.type = 33;
                        app.desc = pkg;
                        app.packageName = pkg;
                        app.clearType = 2;
                        app.bundle.putString("uninstalledAppDesc", pkg);
                        app.bundle.putParcelableArrayList("subList", new ArrayList<TrashInfo>());
                        leftovers.put(pkg, app);
                    }
                    subList(app).add(info);
                }
                progress(gen, ++done, total, dir.getAbsolutePath());
            }
            for (TrashInfo app : leftovers.values()) {
                found(gen, 33, app);
            }
        }
        taskEnd(gen, 32);
        taskEnd(gen, 33);

        if (walkPhase) {
            for (int i = 0; i < topCount; i++) {
                if (stale(gen)) {
                    return;
                }
                if (!"Android".equals(top[i].getName())) {
                    walk(gen, top[i], top[i].isDirectory() ? top[i].getName() : "/", 0);
                }
                progress(gen, ++done, total, top[i].getAbsolutePath());
            }
        }
        for (int type : new int[]{34, 35, 36, 323}) {
            taskEnd(gen, type);
        }
    }

    private void scanProcesses(int gen) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am != null ? am.getRunningAppProcesses() : null;
        if (procs == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        WhitelistImpl whitelist = scanWhitelist(31);
        Map<String, TrashInfo> byPackage = new LinkedHashMap<String, TrashInfo>();
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            String pkg = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0]
                    : p.processName != null ? p.processName.split(":")[0] : null;
            if (pkg == null || pkg.equals(context.getPackageName()) || whitelist.contains(pkg)) {
                continue;
            }
            TrashInfo info = byPackage.get(pkg);
            if (info == null) {
                info = new TrashInfo();
                info.type = 31;
                info.packageName = pkg;
                info.desc = SystemUtils.getAppName(pkg, pm);
                info.path = p.processName;
                info.clearType = 2;
                info.isSelected = true;
                byPackage.put(pkg, info);
            }
            info.size += memoryOf(am, p.pid);
            info.count++;
        }
        for (TrashInfo info : byPackage.values()) {
            found(gen, 31, info);
        }
    }

    /** Bytes the process uses: its PSS as the system reports it, else its resident size from /proc. */
    private static long memoryOf(ActivityManager am, int pid) {
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            if (infos != null && infos.length > 0 && infos[0] != null && infos[0].getTotalPss() > 0) {
                return infos[0].getTotalPss() * 1024L;
            }
        } catch (Throwable e) {
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    private void walk(int gen, File file, String src, int depth) {
        if (depth > MAX_DEPTH || stale(gen)) {
            return;
        }
        String name = file.getName();
        if (file.isDirectory()) {
            if (types.contains(323) && name.toLowerCase(Locale.US).matches(AD_DIR)) {
                TrashInfo info = newInfo(323, name, file, sizeOf(file, 0), true);
                info.count = countFiles(file, 0);
                found(gen, 323, info);
                return;
            }
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                walk(gen, children[i], src, depth + 1);
            }
            return;
        }
        String lower = name.toLowerCase(Locale.US);
        long size = file.length();
        if (lower.endsWith(".apk")) {
            if (types.contains(34)) {
                TrashInfo info = newInfo(34, name, file, size, true);
                PackageInfo pi = null;
                try {
                    pi = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                } catch (Throwable e) {
                }
                if (pi != null) {
                    info.packageName = pi.packageName;
                }
                info.dataType = 3;
                found(gen, 34, info);
            }
        } else if (lower.endsWith(".tmp") || lower.endsWith(".temp") || lower.endsWith(".log")) {
            if (types.contains(36)) {
                found(gen, 36, newInfo(36, name, file, size, true));
            }
        } else if (size >= BIG_FILE_SIZE && types.contains(35)) {
            TrashInfo info = newInfo(35, name, file, size, false);
            info.clearType = 1;
            info.dataType = dataTypeOf(lower);
            info.bundle.putString("src", src);
            found(gen, 35, info);
        }
    }

    private static int dataTypeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (ext.matches("mp3|wav|flac|aac|m4a|ogg|amr|wma")) {
            return 1;
        } else if (ext.matches("mp4|mkv|avi|3gp|mov|flv|wmv|rmvb|ts|webm")) {
            return 2;
        } else if (ext.equals("apk")) {
            return 3;
        } else if (ext.matches("pdf|doc|docx|xls|xlsx|ppt|pptx|txt|epub")) {
            return 4;
        } else if (ext.matches("ttf|otf|ttc")) {
            return 5;
        } else if (ext.matches("zip|rar|7z|tar|gz|bz2|xz")) {
            return 6;
        }
        return 0;
    }

    private static TrashInfo newInfo(int type, String desc, File file, long size, boolean selected) {
        TrashInfo info = new TrashInfo();
        info.type = type;
        info.desc = desc;
        info.path = file.getAbsolutePath();
        info.size = size;
        info.count = 1;
        info.clearType = 2;
        info.isSelected = selected;
        return info;
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static long sizeOf(File file, int depth) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = depth <= MAX_DEPTH ? file.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i], depth + 1);
        }
        return size;
    }

    private static int countFiles(File file, int depth) {
        if (file.isFile()) {
            return 1;
        }
        int count = 0;
        File[] children = depth <= MAX_DEPTH ? file.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            count += countFiles(children[i], depth + 1);
        }
        return count;
    }

    private WhitelistImpl whitelist(int trashType) {
        WhitelistImpl whitelist = new WhitelistImpl(context);
        whitelist.init(WhitelistImpl.listOf(trashType));
        return whitelist;
    }

    /** The whitelist as loaded when this scan started (used by the scan thread only). */
    private WhitelistImpl scanWhitelist(int trashType) {
        int list = WhitelistImpl.listOf(trashType);
        WhitelistImpl whitelist = whitelists.get(list);
        if (whitelist == null) {
            whitelist = whitelist(trashType);
            whitelists.put(list, whitelist);
        }
        return whitelist;
    }

    /** Adds an item unless the whitelist spares it or the scan was cancelled, and reports it. */
    private void found(int gen, final int categoryType, final TrashInfo info) {
        if (info.type != 31 && scanWhitelist(info.type).contains(info.path)) {
            return;
        }
        final long categorySize;
        final long totalSize;
        final long selectedSize;
        synchronized (lock) {
            if (gen != scanGen) {
                return;
            }
            TrashCategory category = categories.get(categoryType);
            if (category == null) {
                category = new TrashCategory(categoryType, categoryDesc(categoryType));
                categories.put(categoryType, category);
            }
            category.trashInfoList.add(info);
            recompute();
            categorySize = category.size;
            totalSize = summary.size;
            selectedSize = summary.selectedSize;
        }
        dispatch(new ScanEvent() {
            @Override
            public void send(ICallbackScan cb) {
                cb.onFoundJunk(totalSize, selectedSize, info);
                cb.onFoundJunk(categoryType, categorySize, totalSize, info);
            }
        });
    }

    private void progress(int gen, int done, int total, final String name) {
        if (stale(gen)) {
            return;
        }
        final int permille = (int) (done * 1000L / Math.max(total, 1));
        dispatch(new ScanEvent() {
            @Override
            public void send(ICallbackScan cb) {
                cb.onProgressUpdate(permille, 1000, name);
            }
        });
    }

    private void taskEnd(int gen, final int type) {
        if (!types.contains(type)) {
            return;
        }
        final long size;
        final long total;
        synchronized (lock) {
            if (gen != scanGen) {
                return;
            }
            TrashCategory category = categories.get(type);
            size = category != null ? category.size : 0;
            total = summary.size;
        }
        dispatch(new ScanEvent() {
            @Override
            public void send(ICallbackScan cb) {
                cb.onSingleTaskEnd(type, size, total);
            }
        });
    }

    private static String categoryDesc(int type) {
        switch (type) {
            case 31:
                return "Memory";
            case 32:
                return "App cache";
            case 33:
                return "Uninstalled app leftovers";
            case 34:
                return "Installation packages";
            case 35:
                return "Big files";
            case 36:
                return "System junk";
            default:
                return "Ad junk";
        }
    }

    // ---------------------------------------------------------------- result and selection

    /** An item's sub-items (a group), or null for a single item. */
    private static ArrayList<TrashInfo> subList(TrashInfo info) {
        return info.bundle.getParcelableArrayList("subList");
    }

    /**
     * Returns the selected bytes of the item. A group first takes its size, count and states from
     * its sub-items that are not whitelisted: selected when all are, whitelisted when none is left.
     */
    private static long selectedSizeOf(TrashInfo info) {
        List<TrashInfo> subList = subList(info);
        if (subList == null) {
            return info.isSelected ? info.size : 0;
        }
        long selected = 0;
        int live = 0;
        int chosen = 0;
        info.size = 0;
        info.count = 0;
        for (TrashInfo sub : subList) {
            if (sub.isInWhiteList) {
                continue;
            }
            live++;
            info.size += sub.size;
            info.count += sub.count;
            if (sub.isSelected) {
                chosen++;
                selected += sub.size;
            }
        }
        info.isInWhiteList = live == 0;
        info.isSelected = live > 0 && chosen == live;
        return selected;
    }

    /** Selects or unselects the item and a group's sub-items; whitelisted ones stay unselected. */
    private static void select(TrashInfo info, boolean select) {
        info.isSelected = select && !info.isInWhiteList;
        List<TrashInfo> subList = subList(info);
        for (int i = 0; subList != null && i < subList.size(); i++) {
            subList.get(i).isSelected = select && !subList.get(i).isInWhiteList;
        }
    }

    /** Sums sizes and counts over the items that are not whitelisted. Call holding the lock. */
    private void recompute() {
        summary.size = 0;
        summary.selectedSize = 0;
        for (TrashCategory category : categories.values()) {
            category.size = 0;
            category.selectedSize = 0;
            category.count = 0;
            category.selectedCount = 0;
            for (TrashInfo info : category.trashInfoList) {
                long selected = selectedSizeOf(info);
                if (info.isInWhiteList) {
                    continue;
                }
                category.size += info.size;
                category.count++;
                category.selectedSize += selected;
                if (info.isSelected) {
                    category.selectedCount++;
                }
            }
            category.isSelected = category.count > 0 && category.selectedCount == category.count;
            summary.size += category.size;
            summary.selectedSize += category.selectedSize;
        }
    }

    @Override
    public ResultSummaryInfo getResultInfo() {
        synchronized (lock) {
            return summary;
        }
    }

    @Override
    public List<TrashInfo> getClearList() {
        List<TrashInfo> list = new ArrayList<TrashInfo>();
        synchronized (lock) {
            for (TrashCategory category : categories.values()) {
                for (TrashInfo info : category.trashInfoList) {
                    // Of a group, its selected sub-items.
                    List<TrashInfo> items = subList(info) != null ? subList(info) : Collections.singletonList(info);
                    for (TrashInfo item : items) {
                        if (item.isSelected && !item.isInWhiteList) {
                            list.add(item);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public List<TrashCategory> getCategoryList() {
        List<TrashCategory> list = new ArrayList<TrashCategory>();
        synchronized (lock) {
            for (int type : ALL_TYPES) {
                TrashCategory category = categories.get(type);
                if (category != null && !category.trashInfoList.isEmpty()) {
                    list.add(category);
                }
            }
        }
        return list;
    }

    @Override
    public void onCheckedChanged(TrashCategory category) {
        synchronized (lock) {
            boolean select = !category.isSelected;
            for (TrashInfo info : category.trashInfoList) {
                select(info, select);
            }
            recompute();
        }
    }

    @Override
    public void onCheckedChanged(TrashInfo info) {
        synchronized (lock) {
            select(info, !info.isSelected);
            recompute();
        }
    }

    @Override
    public void updateWhitelist(TrashInfo info) {
        String value = info.type == 31 ? info.packageName : info.path;
        WhitelistImpl whitelist = whitelist(info.type);
        WhitelistInfo entry = new WhitelistInfo();
        entry.type = info.type;
        entry.value = value;
        entry.desc = info.desc;
        entry.packageName = info.packageName;
        entry.bundle = new Bundle();
        if (info.bundle != null && info.bundle.getString("uninstalledAppDesc") != null) {
            entry.bundle.putString("uninstalledAppDesc", info.bundle.getString("uninstalledAppDesc"));
        }
        synchronized (lock) {
            if (info.isInWhiteList) {
                whitelist.remove(entry);
                info.isInWhiteList = false;
            } else {
                whitelist.insert(entry);
                info.isInWhiteList = true;
                info.isSelected = false;
            }
            whitelist.save();
            recompute();
        }
    }

    // ---------------------------------------------------------------- clear

    @Override
    public void clear() {
        final int gen;
        final List<TrashInfo> items;
        synchronized (lock) {
            if (clearing) {
                return;
            }
            gen = ++clearGen;
            clearing = true;
            items = ClearSDKUtils.isAuthorized() ? getClearList() : new ArrayList<TrashInfo>();
        }
        dispatch(new ClearEvent() {
            @Override
            public void send(ICallbackClear cb) {
                cb.onStart();
            }
        });
        new Thread("ClearSDK-clear") {
            @Override
            public void run() {
                List<TrashInfo> cleared = new ArrayList<TrashInfo>();
                long freed = 0;
                boolean cancelled = false;
                for (int i = 0; i < items.size(); i++) {
                    synchronized (lock) {
                        cancelled = gen != clearGen;
                    }
                    if (cancelled) {
                        break;
                    }
                    final TrashInfo info = items.get(i);
                    if (delete(info)) {
                        cleared.add(info);
                        freed += info.size;
                    }
                    final int index = i + 1;
                    dispatch(new ClearEvent() {
                        @Override
                        public void send(ICallbackClear cb) {
                            cb.onProgressUpdate(index, items.size(), info);
                        }
                    });
                }
                synchronized (lock) {
                    for (TrashCategory category : categories.values()) {
                        for (Iterator<TrashInfo> it = category.trashInfoList.iterator(); it.hasNext(); ) {
                            TrashInfo info = it.next();
                            List<TrashInfo> subList = subList(info);
                            if (subList != null) {
                                subList.removeAll(cleared);
                            }
                            // A group goes with its last sub-item.
                            if (cleared.contains(info) || subList != null && subList.isEmpty()) {
                                it.remove();
                            }
                        }
                    }
                    recompute();
                    if (!scanning) {
                        // Until the selection changes, the summary tells what this clear freed.
                        summary.selectedSize = freed;
                    }
                    clearing = false;
                }
                final boolean isCancel = cancelled;
                dispatch(new ClearEvent() {
                    @Override
                    public void send(ICallbackClear cb) {
                        cb.onFinish(isCancel);
                    }
                });
            }
        }.start();
    }

    @Override
    public void cancelClear() {
        synchronized (lock) {
            if (clearing) {
                clearGen++;
            }
        }
    }

    /** Kills a process's package, or deletes a file or folder (a cache folder keeps itself, empty). */
    private boolean delete(TrashInfo info) {
        if (info.type == 31) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(info.packageName);
            return true;
        }
        File file = new File(info.path);
        if (info.type == 321) {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                deleteAll(children[i]);
            }
            children = file.listFiles();
            return children == null || children.length == 0;
        }
        deleteAll(file);
        return !file.exists();
    }

    private static void deleteAll(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    // ---------------------------------------------------------------- lifetime

    @Override
    public void destroy(String key) {
        synchronized (lock) {
            holders.remove(key);
            if (!holders.isEmpty()) {
                return;
            }
            destroyed = true;
            scanRegs.clear();
            clearRegs.clear();
            scanGen++;
            clearGen++;
            scanning = false;
            categories.clear();
            recompute();
        }
    }
}
