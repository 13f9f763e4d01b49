/*
 * Keeps the package names stored as the freeze whitelist, a JSON object whose "whitelist" array
 * holds appName/pkgName entries. loadWhitelist reads and parses the stored string through
 * FreezeManager and seeds defaultPackages the first time it finds nothing. WhitelistUpdateTask
 * works off the main thread: it applies the user's removals and additions, merges changes in the
 * cloud list from AppSelectionHolder and rebuilds the JSON. The result is saved on the main
 * thread.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.data.AppSelectionHolder;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.data.FreezeManager;

public class WhitelistManager {
    /**
     * Public and mutable; loadWhitelist copies it rather than returning it.
     */
    public static List<String> defaultPackages;

    static {
        defaultPackages = new ArrayList<>();
        defaultPackages.add("com.tencent.mm");
        defaultPackages.add("com.tencent.mobileqq");
        defaultPackages.add("com.sina.weibo");
    }

    public static List<String> loadWhitelist() {

        String whitelistString = FreezeManager.getWhitelist();

        List<String> whitelist = null;
        try {
            // Text that does not parse, such as the empty string saved for an empty list, leaves
            // whitelist null.
            JSONObject jsonWhitelist = new JSONObject(whitelistString);
            whitelist = parseWhitelist(jsonWhitelist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Default packages are seeded once: the pending flag is cleared afterwards, so an emptied
        // whitelist later stays empty. On this path the list returned is a copy of defaultPackages.
        if ((whitelist == null || whitelist.size() == 0) && FreezeManager.isDefaultWhitelistPending()) {
            FreezeManager.saveWhitelist(buildWhitelistJson(defaultPackages).toString());
            whitelist = new ArrayList<String>(defaultPackages);
            FreezeManager.setDefaultWhitelistPending(false);
        }

        // May be null when parsing failed and the defaults were already seeded.
        return whitelist;
    }

    public static List<String> parseWhitelist(JSONObject root) {
        List<String> whitelist = new ArrayList<String>();

        if (root == null || !(root instanceof JSONObject)) {
            return whitelist;
        }

        // A missing or non-array "whitelist" value gives an empty list; for each entry only the
        // pkgName value is added, in array order.
        JSONArray whitelistArray = root.optJSONArray("whitelist");
        if (whitelistArray != null) {
            for (int i = 0; i < whitelistArray.length(); i++) {
                JSONObject jsonobject = (JSONObject) whitelistArray.opt(i);
                String appName = (String) jsonobject.opt("appName");
                String pkgName = (String) jsonobject.opt("pkgName");
                whitelist.add(pkgName);
            }
        }

        return whitelist;
    }

    private static List<String> applySelection(List<String> whitelist, ArrayList<SelectAppInfo> removedApps, ArrayList<SelectAppInfo> addedApps) {
        // Both lists must be non-null, else the whitelist comes back unchanged. Removals run
        // before additions and additions skip duplicates: [a, b] with removed [b] and added [a, c]
        // gives [a, c].
        if (removedApps != null && addedApps != null) {
            int i;
            for (i = 0; i < removedApps.size(); i++) {
                whitelist.remove(removedApps.get(i).pkgName);
            }

            for (i = 0; i < addedApps.size(); i++) {
                SelectAppInfo app = addedApps.get(i);
                if (!whitelist.contains(app.pkgName)) {
                    whitelist.add(app.pkgName);
                }
            }
        }

        return whitelist;
    }

    private static List<String> applyRemoteWhitelist(List<String> whitelist) {
        List<String> remoteWhitelist = new ArrayList<String>();
        String newSelection = "";
        // The cloud list saved by the previous call; it has to be read before the current config
        // list is saved over it below, or the old and new lists would always match.
        String whitelistString = FreezeManager.getCloudWhitelist();
        if (whitelistString != null && !whitelistString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(whitelistString);
                remoteWhitelist = parseWhitelist(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        List<String> appslist = new ArrayList<String>();
        // The current config list replaces the saved cloud list; an empty one builds null JSON and
        // leaves the old saved list in place.
        if (AppSelectionHolder.getInstance().config.whitelist != null) {
            appslist.addAll(AppSelectionHolder.getInstance().config.whitelist);
            JSONObject jsonObject = buildWhitelistJson(appslist);
            if (jsonObject != null) {
                newSelection = jsonObject.toString();
                FreezeManager.saveCloudWhitelist(newSelection);
            }
        }
        // Only the difference between the old and new cloud lists touches the user's list:
        // packages dropped from the cloud are removed, newly added ones are added. Old [a, b], new
        // [b, c] and whitelist [a, b, x] give [b, x, c]; had the user removed b, it stays removed
        // because b is not new.
        if (remoteWhitelist != null) {
            String pkgName = null;
            for (int i = 0; i < remoteWhitelist.size(); i++) {
                pkgName = remoteWhitelist.get(i);
                if (!TextUtils.isEmpty(pkgName)) {
                    // An empty new list removes nothing.
                    if (appslist.size() > 0) {
                        if (!appslist.contains(pkgName)) {
                            whitelist.remove(pkgName);
                        }
                    }
                }
            }

            for (int i = 0; i < appslist.size(); i++) {
                pkgName = appslist.get(i);
                if (!TextUtils.isEmpty(pkgName)) {
                    if (!remoteWhitelist.contains(pkgName)) {
                        if (!whitelist.contains(pkgName)) {
                            whitelist.add(pkgName);
                        }
                    }
                }
            }
        }

        return whitelist;
    }

    private static JSONObject buildWhitelistJson(List<String> whitelist) {

        // Null or empty input gives null, which WhitelistUpdateTask saves as the empty string.
        if (whitelist == null || whitelist.size() <= 0) {
            return null;
        }

        try {
            JSONObject root = new JSONObject();
            JSONArray whitelistArray = new JSONArray();

            for (String pkgName : whitelist) {
                JSONObject item = new JSONObject();
                // appName is always written empty; only pkgName is read back by parseWhitelist.
                item.put("appName", "");
                item.put("pkgName", pkgName);
                whitelistArray.put(item);
            }

            root.put("whitelist", whitelistArray);

            return root;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Load, merge and rebuild run in doInBackground; the save runs in onPostExecute on the main
     * thread.
     */
    public static class WhitelistUpdateTask extends AsyncTask<Void, Void, JSONObject> {
        private ArrayList<SelectAppInfo> removedApps;
        private ArrayList<SelectAppInfo> addedApps;

        public WhitelistUpdateTask(ArrayList<SelectAppInfo> removedApps, ArrayList<SelectAppInfo> addedApps) {
            this.removedApps = removedApps;
            this.addedApps = addedApps;
        }

        protected JSONObject doInBackground(Void ... params) {
            // read the stored app whitelist
            List<String> whitelist = WhitelistManager.loadWhitelist();
            // loadWhitelist returns null when the stored text does not parse.
            if (whitelist == null) {
                whitelist = new ArrayList<String>();
            }

            // apply new apps selection
            whitelist = WhitelistManager.applySelection(whitelist, removedApps, addedApps);
            whitelist = WhitelistManager.applyRemoteWhitelist(whitelist);

            return WhitelistManager.buildWhitelistJson(whitelist);
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result != null) {
                FreezeManager.saveWhitelist(result.toString());
            } else {
                // An emptied whitelist is saved as "", which loadWhitelist later fails to parse
                // and, once the defaults were seeded, returns as null.
                FreezeManager.saveWhitelist("");
            }
        }
    }
}
