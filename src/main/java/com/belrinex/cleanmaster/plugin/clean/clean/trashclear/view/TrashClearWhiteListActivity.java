/*
 * Lists the entries of one clear-SDK whitelist and lets the user remove them one by one. onCreate
 * reads the "type" extra into clearType, which chooses the kind passed to IWhitelist.init and the
 * title texts, then loads the whitelist into WhitelistAdapter and switches between the list and an
 * empty view. A row's remove button deletes the entry from the whitelist and saves it at once.
 * After a slide-out animation the adapter drops that row and a local WHITELIST_CHANGED broadcast
 * carries the removed entry. clearType also steers icon lookup in the adapter and the choice of
 * empty view. finish reports in the "isWhitelistChanged" result extra whether any removal
 * happened.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.clean.utils.IntentExtras;
import com.belrinex.cleanmaster.plugin.clean.clean.filemanager.FileIconHelper;
import com.qihoo.cleandroid.sdk.i.whitelist.IWhitelist;
import com.qihoo.cleandroid.sdk.i.whitelist.WhitelistInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo360.mobilesafe.common.ui.base.CommonListRowDivider;
import com.qihoo360.mobilesafe.common.ui.row.CommonListRowB3;
import com.qihoo360.mobilesafe.common.ui.titlebar.CommonTitleBar2;
import com.qihoo360.mobilesafe.ui.common.row.CommonListTitleIcon;

import java.util.ArrayList;
import java.util.List;

public class TrashClearWhiteListActivity extends Activity {

    public static final String TAG = "TrashClearWhiteListActivity";

    /**
     * Keeps its own copy of the entries and reads the outer activity's appContext, packageManager,
     * clearType and whitelist while building and removing rows.
     */
    private class WhitelistAdapter extends BaseAdapter {

        private List<WhitelistInfo> items;
        private final LayoutInflater inflater;
        /**
         * Time of the last accepted remove click, shared by all rows, so the 500 ms guard below
         * applies across the whole list.
         */
        private long lastClickTime = 0;

        // 动画实现
        private final Animation removeAnimation;

        /**
         * The given list is copied, so later changes to the caller's list do not reach the
         * adapter; null becomes an empty list.
         */
        public WhitelistAdapter(final Context context,
                                final List<WhitelistInfo> items) {
            this.inflater = LayoutInflater.from(context);
            if (items == null) {
                this.items = new ArrayList<WhitelistInfo>(0);
            } else {
                this.items = new ArrayList<WhitelistInfo>(items);
            }
            // Moves the row on X from its place to minus twice its own width, so it slides fully
            // out to the left; Y stays fixed. The animation lasts 300 ms.
            removeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -2.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f);
            removeAnimation.setDuration(300);
        }

        /**
         * Replaces the rows with a copy of the new list (null gives none) and redraws the
         * ListView.
         */
        public void updateItems(final List<WhitelistInfo> items) {
            if (items == null) {
                this.items = new ArrayList<WhitelistInfo>(0);
            } else {
                this.items = new ArrayList<WhitelistInfo>(items);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public WhitelistInfo getInfo(int position) {
            return items.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View contentView = convertView;
            final WhitelistInfo info;

            // A row view is built only when none is recycled; the remove-button text is set once
            // here because recycled rows keep it.
            if (contentView == null) {
                final CommonListRowB3 item = new CommonListRowB3(
                        appContext);
                item.setUIRightButtonText(getString(AppResources.StringRes.clear_sdk_whitelist_remove));
                contentView = item;
            }

            info = items.get(position);

            CommonListRowB3 itemView = (CommonListRowB3)contentView;
            // Only the last row gets a full-width divider; every other row gets a left-margin
            // divider.
            if (position == items.size() - 1) {
                itemView.setUIDividerType(CommonListRowDivider.DIVIDER_TYPE.TYPE_FULL);
            } else {
                itemView.setUIDividerType(CommonListRowDivider.DIVIDER_TYPE.TYPE_MARGIN_LEFT);
            }

            // info.type decides which text goes on which line and which icon is shown.
            switch (info.type) {

                case 34:
                    // A value of "/" is shown as the root-directory string instead of a bare
                    // slash.
                    if ("/".equals(info.value)) {
                        itemView.setUIFirstLineText(getString(AppResources.StringRes.clear_sdk_whitelist_apk_root_dir));
                    } else {
                        itemView.setUIFirstLineText(info.value);
                    }
                    itemView.setUILeftImageDrawable(getResources().getDrawable(AppResources.DrawableRes.common_icon_folder));
                    break;

                // For these types, desc goes on the first line (empty when null) and value on the
                // second, with the icon from FileIconHelper.getIconResId(4).
                case 323:
                case 362:
                case 364:
                    if ("/".equals(info.value)) {
                        itemView.setUISecondLineText(getString(AppResources.StringRes.clear_sdk_whitelist_apk_root_dir));
                    } else {
                        itemView.setUISecondLineText(info.value);
                    }
                    itemView.setUILeftImageDrawable(getResources().getDrawable(FileIconHelper.getIconResId(4)));
                    String path = info.desc;
                    itemView.setUIFirstLineText(path == null ? "" : path);
                    break;

                default:
                    if ("/".equals(info.value)) {
                        itemView.setUISecondLineText(getString(AppResources.StringRes.clear_sdk_whitelist_apk_root_dir));
                    } else {
                        itemView.setUISecondLineText(info.value);
                    }

                    // Extra package names stored in the bundle under "pkgList", used as fallbacks
                    // for the icon.
                    List<String> pkgList = null;
                    if (info.bundle != null) {
                        pkgList = info.bundle.getStringArrayList("pkgList");
                    }
                    Drawable icon = null;
                    // The entry's own package is tried first and then each pkgList entry until one
                    // yields an icon. The whole lookup is skipped when clearType is 33. An
                    // uninstalled package throws NameNotFoundException, which is printed, and the
                    // search moves on.
                    if (info.packageName != null) {
                        // 卸载残余的不显示App 图标
                        if (clearType != 33) {
                            try {
                                icon = packageManager.getApplicationIcon(info.packageName);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (icon == null && pkgList != null) {
                                boolean findFlag = false;
                                for (int i = 0; !findFlag && i < pkgList.size(); ++i) {
                                    try {
                                        icon = packageManager.getApplicationIcon(pkgList.get(i));
                                        if (icon != null) {
                                            findFlag = true;
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        String pkgLabel = SystemUtils.getAppName(info.packageName, packageManager);
                        if (TextUtils.isEmpty(pkgLabel)) {
                            pkgLabel = info.packageName;
                        }
                    } else if (pkgList != null) {
                        // Without a packageName, pkgList entries are tried in order. A package
                        // that is not found is skipped; the loop stops at the first icon found,
                        // or, when clearType is 33, at the first package that resolves at all.
                        for (int i = 0; i < pkgList.size(); ++i) {
                            SystemUtils.getAppName(pkgList.get(i), packageManager).equals(pkgList.get(i));
                            try {
                                icon = packageManager.getApplicationIcon(pkgList.get(i));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                continue;
                            }
                            if (icon != null || clearType == 33) {
                                break;
                            }
                        }
                    }

                    // Fallback order: the found app icon, then the file icon when clearType is 33,
                    // and otherwise the folder icon.
                    if (icon != null) {
                        itemView.setUILeftImageDrawable(icon);
                    } else if (clearType == 33) {
                        itemView.setUILeftImageDrawable(getResources().getDrawable(FileIconHelper.getIconResId(4)));
                    } else {
                        itemView.setUILeftImageDrawable(getResources().getDrawable(AppResources.DrawableRes.common_icon_folder));
                    }

                    // If the bundle has "uninstalledAppDesc", the first line combines both values:
                    // "A" and desc "B" give "A(B)". An empty first line is set when info.desc is
                    // null.
                    String desc = info.bundle != null ? info.bundle.getString("uninstalledAppDesc") : null;
                    if (info.desc != null) {
                        if (TextUtils.isEmpty(desc)) {
                            itemView.setUIFirstLineText(info.desc);
                        } else {
                            itemView.setUIFirstLineText(desc + "(" +  info.desc + ")");
                        }
                    } else {
                        itemView.setUIFirstLineText("");
                    }
                    break;
            }

            // A final copy of the row, so the anonymous listener below can capture it for the
            // animation.
            final View animatedView = contentView;
            itemView.setUIRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks within 500 ms of the last accepted one are dropped. For example,
                    // clicks at 1000 and 1400 ms keep only the first, and a click at 1600 ms is
                    // accepted.
                    long now = System.currentTimeMillis();
                    if (now - lastClickTime <= 500) {
                        return;
                    }
                    lastClickTime = now;
                    whitelistChanged = true;
                    // The shortened list is prepared now but applied only when the animation ends,
                    // so the row stays in place while it slides out.
                    final List<WhitelistInfo> tmpItems = new ArrayList<WhitelistInfo>(items);
                    if (position >= 0 && position < tmpItems.size()) {
                        tmpItems.remove(position);
                    }
                    info.flag = -1;
                    // The entry is removed and saved right away, so the stored whitelist does not
                    // depend on the animation finishing.
                    whitelist.remove(info);
                    whitelist.save();
                    // One Animation object is shared by all rows, so each accepted click replaces
                    // its listener before starting it.
                    removeAnimation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // After the slide, the adapter drops the row and the empty
                                    // state is rechecked. The removed entry is then broadcast
                                    // under "whitelist_changed_list" through
                                    // LocalBroadcastManager, which reaches receivers in this
                                    // process only.
                                    updateItems(tmpItems);
                                    refreshEmptyState();
                                    final Intent intent = new Intent(
                                            "com.qihoo.cleandroid.sdk.WHITELIST_CHANGED");
                                    final List<WhitelistInfo> changedList =
                                            new ArrayList<WhitelistInfo>(1);
                                    changedList.add(info);
                                    intent.putParcelableArrayListExtra(
                                            "whitelist_changed_list",
                                            (ArrayList<WhitelistInfo>) changedList);
                                    LocalBroadcastManager.getInstance(appContext)
                                            .sendBroadcast(intent);
                                }
                            });
                    animatedView.startAnimation(removeAnimation);
                }
            });

            return contentView;
        }

    }

    private Context appContext;

    private CommonTitleBar2 titleBar;
    private CommonListTitleIcon titleIcon;

    private View loadingView, contentView;
    private ViewStub emptyView;
    private ViewStub emptyCacheView;
    private ViewStub uninstalledEmptyView;
    private ListView listView;

    /**
     * Taken from the "type" extra; besides the setup in onCreate, it is read by the adapter for
     * icons and by refreshEmptyState for the empty view.
     */
    private int clearType;

    private PackageManager packageManager;

    private WhitelistAdapter adapter;

    private IWhitelist whitelist;

    private List<WhitelistInfo> whitelistInfos;
    /**
     * Set by any accepted remove click and returned to the caller in finish.
     */
    private boolean whitelistChanged = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        setContentView(AppResources.LayoutRes.clear_sdk_trash_clear_whitelist);

        getWindow().setBackgroundDrawable(null);

        packageManager = getPackageManager();

        titleBar = (CommonTitleBar2) findViewById(AppResources.IdRes.sysclear_titlebar);
        titleBar.setBackgroundColor(this.getResources().getColor(AppResources.ColorRes.common_color_primary_dark));

        loadingView = findViewById(AppResources.IdRes.loading_anim);
        contentView = findViewById(AppResources.IdRes.content);
        emptyView = (ViewStub)findViewById(AppResources.IdRes.sysclear_empty_view);
        emptyCacheView = (ViewStub)findViewById(AppResources.IdRes.sysclear_empty_view_cache);
        uninstalledEmptyView = (ViewStub)findViewById(AppResources.IdRes.sysclear_empty_view_uninstalled);
        titleIcon = (CommonListTitleIcon)findViewById(AppResources.IdRes.left_title);

        listView = (ListView)findViewById(AppResources.IdRes.list);

        // A missing extra gives 0, which falls into the last branch below.
        clearType = IntentExtras.getIntExtra(getIntent(), "type", 0);

        whitelist = ClearSDKUtils.getWhitelistImpl(appContext);
        // Types 34 and 32 each pick their own whitelist kind and titles; any other value,
        // including 0 and 33, uses init(4) and the uninstalled titles.
        if (clearType == 34) {
            whitelist.init(3);
            titleBar.setTitle(getString(AppResources.StringRes.clear_sdk_whitelist_apk));
            titleIcon.setTitle(getString(AppResources.StringRes.clear_sdk_whitelist_apk_detail));
        } else if (clearType == 32) {
            whitelist.init(2);
            titleBar.setTitle(getString(AppResources.StringRes.clear_sdk_whitelist_cache));
            titleIcon.setTitle(getString(AppResources.StringRes.clear_sdk_whitelist_cache_detail));
        } else {
            whitelist.init(4);
            titleBar.setTitle(getString(AppResources.StringRes.clear_sdk_whitelist_uninstalled));
            titleIcon.setTitle(getString(AppResources.StringRes.clear_sdk_whitelist_uninstalled_detail));
        }

        // The adapter starts empty and is filled once getWhitelist has returned, directly in
        // onCreate; that is why the loading view can be hidden straight away.
        adapter = new WhitelistAdapter(appContext, null);
        listView.setAdapter(adapter);

        whitelistInfos = whitelist.getWhitelist();

        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        adapter.updateItems(whitelistInfos);
        refreshEmptyState();
    }

    /**
     * One or more rows shows the list and the title icon. With no rows the list is hidden and the
     * empty stub for clearType is made visible, which inflates it; for example clearType 32 with
     * nothing left shows emptyCacheView.
     */
    private void refreshEmptyState() {
        if (adapter != null && adapter.getCount() >= 1) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyCacheView.setVisibility(View.GONE);
            titleIcon.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            if (clearType == 34) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (clearType == 33) {
                uninstalledEmptyView.setVisibility(View.VISIBLE);
            } else {
                emptyCacheView.setVisibility(View.VISIBLE);
            }
            titleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every exit that goes through finish, including the back key, returns RESULT_OK with the
     * changed flag.
     */
    @Override
    public void finish() {
        Intent it = new Intent();
        it.putExtra("isWhitelistChanged", whitelistChanged);
        setResult(RESULT_OK, it);
        super.finish();
    }
}
