// Stand-in for the cleaning SDK: one whitelist entry (the item type, and the path or package it spares).
package com.qihoo.cleandroid.sdk.i.whitelist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class WhitelistInfo implements Parcelable {
    /** The type of the trash item it came from (31, 321, 33, 34, 35, 36, 323). */
    public int type;
    /** The spared path, or the package name for a process (type 31). */
    public String value;
    public String desc;
    /** Keys: "uninstalledAppDesc" (leftovers). */
    public Bundle bundle;
    public String packageName;
    /** -1 once removed from the whitelist. */
    public int flag;

    public WhitelistInfo() {
    }

    protected WhitelistInfo(Parcel in) {
        type = in.readInt();
        value = in.readString();
        desc = in.readString();
        bundle = in.readBundle(WhitelistInfo.class.getClassLoader());
        packageName = in.readString();
        flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(desc);
        dest.writeBundle(bundle);
        dest.writeString(packageName);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WhitelistInfo> CREATOR = new Creator<WhitelistInfo>() {
        @Override
        public WhitelistInfo createFromParcel(Parcel in) {
            return new WhitelistInfo(in);
        }

        @Override
        public WhitelistInfo[] newArray(int size) {
            return new WhitelistInfo[size];
        }
    };
}
