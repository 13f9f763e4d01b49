// Stand-in for the cleaning SDK: one category of the scan result (31 memory, 32 cache, 33 leftovers,
// 34 apk, 35 big files, 36 system, 323 ad).
package com.qihoo.cleandroid.sdk.i.trashclear;

import java.util.ArrayList;
import java.util.List;

public class TrashCategory {
    public int type;
    public String desc;
    /** Totals over the items that are not whitelisted. */
    public long size;
    public long selectedSize;
    public int count;
    public int selectedCount;
    /** True when every counted item is selected. */
    public boolean isSelected;
    public List<TrashInfo> trashInfoList = new ArrayList<TrashInfo>();

    public TrashCategory(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
