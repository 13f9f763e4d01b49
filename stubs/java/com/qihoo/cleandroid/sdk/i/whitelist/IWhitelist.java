// Stand-in for the cleaning SDK: a saved whitelist. Lists: 1 processes, 2 caches/system/ad,
// 3 paths (apk, big files), 4 uninstalled-app leftovers.
package com.qihoo.cleandroid.sdk.i.whitelist;

import java.util.List;

public interface IWhitelist {
    /** Loads the saved list with this id. */
    void init(int listType);

    List<WhitelistInfo> getWhitelist();

    void remove(WhitelistInfo info);

    /** Writes the list back to storage. */
    void save();
}
