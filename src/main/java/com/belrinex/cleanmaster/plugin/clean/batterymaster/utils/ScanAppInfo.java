/*
 * Carries an app's label and package between components as a Parcelable.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A running app found by AppScanTask.
 */
public class ScanAppInfo implements Parcelable {
    public String appName;
    public String pkgName;

    public ScanAppInfo() {
    }

    /**
     * Reads in the order writeToParcel writes, appName then pkgName; changing the order on one
     * side only swaps the two fields.
     */
    protected ScanAppInfo(Parcel in) {
        appName = in.readString();
        pkgName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(pkgName);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single objects and arrays.
     */
    public static final Creator<ScanAppInfo> CREATOR = new Creator<ScanAppInfo>() {
        @Override
        public ScanAppInfo createFromParcel(Parcel in) {
            return new ScanAppInfo(in);
        }

        @Override
        public ScanAppInfo[] newArray(int size) {
            return new ScanAppInfo[size];
        }
    };
}
