// Stand-in for the cleaning SDK: the whitelist, saved as JSON in the SharedPreferences file "clear_sdk_whitelist".
package com.qihoo.cleandroid.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.qihoo.cleandroid.sdk.i.whitelist.IWhitelist;
import com.qihoo.cleandroid.sdk.i.whitelist.WhitelistInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WhitelistImpl implements IWhitelist {

    private final SharedPreferences prefs;
    private int listType;
    private final List<WhitelistInfo> items = new ArrayList<WhitelistInfo>();

    public WhitelistImpl(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("clear_sdk_whitelist", Context.MODE_PRIVATE);
    }

    /** The list that holds items of this trash type. */
    public static int listOf(int trashType) {
        switch (trashType) {
            case 31:
                return 1;
            case 33:
                return 4;
            case 34:
            case 35:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public void init(int listType) {
        this.listType = listType;
        items.clear();
        try {
            JSONArray array = new JSONArray(prefs.getString("list_" + listType, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                WhitelistInfo info = new WhitelistInfo();
                info.type = o.optInt("type");
                info.value = o.optString("value", null);
                info.desc = o.optString("desc", null);
                info.packageName = o.optString("packageName", null);
                info.bundle = new Bundle();
                if (o.has("uninstalledAppDesc")) {
                    info.bundle.putString("uninstalledAppDesc", o.getString("uninstalledAppDesc"));
                }
                items.add(info);
            }
        } catch (JSONException e) {
            items.clear();
        }
    }

    @Override
    public List<WhitelistInfo> getWhitelist() {
        return new ArrayList<WhitelistInfo>(items);
    }

    public boolean contains(String value) {
        for (WhitelistInfo info : items) {
            if (info.value != null && info.value.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the entry unless its value is already listed. */
    public void insert(WhitelistInfo info) {
        if (!contains(info.value)) {
            items.add(info);
        }
    }

    @Override
    public void remove(WhitelistInfo info) {
        for (Iterator<WhitelistInfo> it = items.iterator(); it.hasNext(); ) {
            WhitelistInfo w = it.next();
            if (w.value != null && w.value.equals(info.value)) {
                it.remove();
            }
        }
    }

    @Override
    public void save() {
        JSONArray array = new JSONArray();
        try {
            for (WhitelistInfo info : items) {
                JSONObject o = new JSONObject();
                o.put("type", info.type);
                o.put("value", info.value);
                o.put("desc", info.desc);
                o.put("packageName", info.packageName);
                if (info.bundle != null && info.bundle.getString("uninstalledAppDesc") != null) {
                    o.put("uninstalledAppDesc", info.bundle.getString("uninstalledAppDesc"));
                }
                array.put(o);
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString("list_" + listType, array.toString()).apply();
    }
}
