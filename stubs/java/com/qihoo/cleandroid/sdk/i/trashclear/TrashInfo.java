// Stand-in for the cleaning SDK: one junk item found by the scan (a file, a folder or a process).
package com.qihoo.cleandroid.sdk.i.trashclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TrashInfo implements Parcelable {
    /** 31 process, 321 app cache, 33 uninstalled app's leftovers (a group) and its folders, 34 apk, 35 big file, 36 temp/log file, 323 ad folder. */
    public int type;
    /**
     * Never null. Keys used: "src" (big files: top folder on storage, "/" for the root), "uninstalledAppDesc",
     * "subList" (a group's sub-items, an ArrayList of TrashInfo).
     */
    public Bundle bundle = new Bundle();
    public String packageName;
    public String desc;
    public String path;
    public boolean isInWhiteList;
    public boolean isSelected;
    /** 2: safe to clear, 1: clear with care. */
    public int clearType;
    public String clearAdvice;
    public long size;
    /** Number of files (or processes) the item covers. */
    public int count;
    /** Big files: 1 music, 2 video, 3 apk, 4 document, 5 font, 6 archive, 0 other. */
    public int dataType;

    public TrashInfo() {
    }

    protected TrashInfo(Parcel in) {
        type = in.readInt();
        bundle = in.readBundle(TrashInfo.class.getClassLoader());
        packageName = in.readString();
        desc = in.readString();
        path = in.readString();
        isInWhiteList = in.readInt() != 0;
        isSelected = in.readInt() != 0;
        clearType = in.readInt();
        clearAdvice = in.readString();
        size = in.readLong();
        count = in.readInt();
        dataType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeBundle(bundle);
        dest.writeString(packageName);
        dest.writeString(desc);
        dest.writeString(path);
        dest.writeInt(isInWhiteList ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(clearType);
        dest.writeString(clearAdvice);
        dest.writeLong(size);
        dest.writeInt(count);
        dest.writeInt(dataType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrashInfo> CREATOR = new Creator<TrashInfo>() {
        @Override
        public TrashInfo createFromParcel(Parcel in) {
            return new TrashInfo(in);
        }

        @Override
        public TrashInfo[] newArray(int size) {
            return new TrashInfo[size];
        }
    };
}
