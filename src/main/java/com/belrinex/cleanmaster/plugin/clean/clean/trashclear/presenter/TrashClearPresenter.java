/*
 * Drives the junk tree screen on a shared IClear held under KEY. The constructor takes the hold
 * and registers scanCallback, load either scans or reports existing data, and destroy must later
 * unregister and release the same key. A check tap enters handleTrashItem, which either flips the
 * check at once or routes to one of several dialogs. Every confirming path ends in clearItem,
 * which forwards to IClear.onCheckedChanged and asks the view to redraw. The media path runs
 * MediaLoadTask, whose UI-thread steps build and fill a dialog through the shared media view
 * fields.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.utils.HighlightUtils;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view.TrashClearView;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo360.mobilesafe.common.ui.dialog.CommonDialogNoticeBase;
import com.qihoo360.mobilesafe.common.ui.dialog.CommonDialogTextA1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件清理presenter
 * <p>
 * The trash screen's presenter. It holds the shared IClear under its own key, loads (or scans)
 * the result, handles item checks with their confirmation dialogs, and hands item taps to
 * TrashClearDialogPresenter's detail dialog.
 */
public class TrashClearPresenter {

    /**
     * The hold name passed to TrashClearHelper and the name released in destroy both come from
     * this constant, so they always match.
     */
    public static final String KEY = "TrashClearPresenter";

    private static final String TAG = "c";

    protected Activity activity;
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected PackageManager packageManager;

    /**
     * The shared IClear. The category list and scan state are read from it, and nothing is cached
     * in this class.
     */
    private IClear clear;
    private TrashClearView view;
    /**
     * Created lazily the first time an item needs a media check, then reused for every later one.
     */
    private TrashMediaFindHelper mediaFindHelper;
    /**
     * Kept as a field because the listeners built in showMediaDialog dismiss it through
     * HighlightUtils.
     */
    private CommonDialogTextA1 mediaDialog;

    /**
     * Views of the most recent media dialog; showMediaDialog assigns them and showMediaResult
     * shows or fills them.
     */
    private View mediaView;
    private View loadingView;
    private View mediaLayout;
    private View mediaLayoutMp3;
    private TextView warnInfo;
    private ImageView mediaImage1;
    private ImageView mediaImage2;
    private ImageView mediaImage3;
    private ImageView mediaImage4;
    private TextView mp3One;
    private TextView mp3Two;

    /**
     * Built once in the constructor with this presenter; onTrashInfoClick delegates item taps to
     * it.
     */
    private final TrashClearDialogPresenter dialogPresenter;

    /**
     * Only onAllTaskEnd reacts: it calls onScanFinished and then onDataLoaded, whether isSuccess
     * is true or false. Progress and found-junk events are ignored, so the screen updates only
     * once, at the end.
     */
    private final IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int progress, int max, String curName) {
        }

        @Override
        public void onSingleTaskEnd(int type, long trashSize, long totalSize) {
        }

        @Override
        public void onFoundJunk(long scanedSize, long selectedSize, TrashInfo info) {
        }

        @Override
        public void onFoundJunk(int type, long categorySize, long totalSize, TrashInfo info) {
        }

        @Override
        public void onAllTaskEnd(boolean isSuccess) {
            view.onScanFinished();
            view.onDataLoaded();
        }
    };

    public TrashClearPresenter(Activity activity, TrashClearView view) {
        // Takes the shared IClear under KEY before delegating, so each presenter adds exactly one
        // hold, which destroy() releases.
        this(activity, TrashClearHelper.obtainClear(activity, KEY), view);
    }

    private TrashClearPresenter(Activity activity, IClear clear, TrashClearView view) {
        this.activity = activity;
        this.clear = clear;
        this.view = view;
        // The application context serves strings, resources and the package manager. Dialogs are
        // built with the activity, since a dialog needs an activity window.
        this.context = this.activity.getApplicationContext();
        this.packageManager = context.getPackageManager();
        this.layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.dialogPresenter = new TrashClearDialogPresenter(activity, this);
        // Registered here and unregistered in destroy with the same object, which is why
        // scanCallback is a single final instance.
        clear.registerCallback(scanCallback, null, null);
    }

    /**
     * Shows the finished result at once; scans first when asked to, or when no scan has ended yet.
     */
    public void load(boolean rescan) {
        // Either way the view ends up with onDataLoaded: directly in the else branch, or through
        // scanCallback.onAllTaskEnd once the scan ends.
        if (rescan || !clear.isScanFinished()) {
            clear.scan();
        } else {
            // onScanFinished is not called on this path; only onAllTaskEnd calls it.
            view.onDataLoaded();
        }
    }

    public List<TrashCategory> getCategories() {
        // Delegates straight to IClear on every call.
        return clear.getCategoryList();
    }

    public void onTrashInfoChecked(TrashInfo info, TrashCategory category, TrashInfo parent) {
        // A check-box tap goes through the same routing as any other item change, so it may open a
        // dialog instead of flipping the check.
        handleTrashItem(info, category, parent);
    }

    public void onTrashInfoClick(TrashInfo info) {
        // A tap on the item itself only opens the detail dialog; the check state is not changed
        // here.
        dialogPresenter.showDialog(info);
    }

    /** Adds the item to the saved whitelist or takes it out, then redraws. */
    public void onWhitelistChanged(TrashInfo info) {
        clear.updateWhitelist(info);
        // Whitelist changes skip handleTrashItem, so no confirmation dialog ever appears for them.
        view.onDataRefreshed();
    }

    /**
     * Call once when the screen closes. It stops scan events to this presenter and releases the
     * hold named KEY on the shared IClear.
     */
    public void destroy() {
        clear.unregisterCallback(scanCallback, null);
        clear.destroy(KEY);
    }

    /**
     * Forwards a category check change and redraws, the same way clearItem does for a single item.
     */
    public void onCategoryChecked(TrashCategory category) {
        clear.onCheckedChanged(category);
        view.onDataRefreshed();
    }

    /**
     * Shows the media preview dialog first, looks up previews in the background, then fills the
     * dialog with images, file names or an error message.
     */
    private class MediaLoadTask extends AsyncTask<Void, Void, Void> {

        private final TrashInfo trashInfo;
        /**
         * Holds the initial empty array, or the Bitmap[] or File[] stored by the helper callback.
         * It is written in doInBackground and read in onPostExecute, which AsyncTask runs in that
         * order.
         */
        private Object[] mediaResults;

        public MediaLoadTask(TrashInfo trashInfo) {
            this.trashInfo = trashInfo;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog and the view fields that
            // showMediaResult writes to exist before any result arrives.
            super.onPreExecute();
            showMediaDialog(trashInfo);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Starts as an empty two-slot array, so if there is no helper or neither callback has
            // stored a result, element 0 stays null and showMediaResult shows the error text.
            mediaResults = new Object[2];
            // Both places that start this task create mediaFindHelper first, so the null check
            // only guards.
            if (mediaFindHelper != null) {
                // The callback is set on the shared helper before each search, so the latest
                // task's callback replaces any earlier one.
                mediaFindHelper.setCallback(new TrashMediaFindHelper.Callback() {
                    @Override
                    public void onBitmapsFound(Bitmap[] bitmaps) {
                        // Replaces the whole array. The type of element 0 later decides whether
                        // images or file names are shown.
                        mediaResults = bitmaps;
                    }

                    @Override
                    public void onFilesFound(File[] files) {
                        mediaResults = files;
                    }

                });
                // showMediaResult reads mediaResults once, after doInBackground returns, so only
                // results stored by then are shown.
                mediaFindHelper.findMedia(trashInfo);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showMediaResult(result);
        }

        /**
         * Called only from onPostExecute, on the UI thread, so it can touch the dialog views.
         */
        protected void showMediaResult(Void result) {
            super.onPostExecute(result);
            // Only element 0 is inspected, so a result whose first entry is null takes the error
            // branch even when later entries are set.
            if (mediaResults[0] instanceof Bitmap) {
                Bitmap[] bitmaps = (Bitmap[]) mediaResults;
                // Swaps the loading view for the image layout; the file layout stays as it was.
                loadingView.setVisibility(View.GONE);
                mediaLayout.setVisibility(View.VISIBLE);

                ImageView[] imgList =
                        {mediaImage1, mediaImage2, mediaImage3, mediaImage4};
                // Indexes straight into the four image views, so a bitmap array must hold at most
                // four entries. A null entry leaves its view empty.
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] != null) {
                        imgList[i].setImageBitmap(bitmaps[i]);
                    }
                }
            } else if (mediaResults[0] instanceof File) {
                File[] files = (File[]) mediaResults;
                loadingView.setVisibility(View.GONE);
                mediaLayoutMp3.setVisibility(View.VISIBLE);

                TextView[] mp3List = {mp3One, mp3Two};
                // Only two text views exist, so a file array must hold at most two entries. A null
                // entry leaves its view hidden.
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file != null) {
                        mp3List[i].setVisibility(View.VISIBLE);
                        mp3List[i].setText(file.getName());
                    }
                }
            } else {
                // The error case reuses the file layout. The first text view drops its icon and is
                // centred to show the failure message alone.
                loadingView.setVisibility(View.GONE);
                mediaLayoutMp3.setVisibility(View.VISIBLE);
                mp3One.setVisibility(View.VISIBLE);
                mp3One.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mp3One.setText(R.string.clear_sdk_trash_media_dialog_file_find_error);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // These LinearLayout params assume that mp3One sits in a LinearLayout, and they
                // replace the params from the XML.
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                mp3One.setLayoutParams(lp);
            }
        }
    }

    /**
     * Entry point for a tap on a trash item. Either changes its check state directly or shows the
     * matching confirmation dialog, whose confirm button changes it.
     */
    public void handleTrashItem(final TrashInfo trashInfo, final TrashCategory category,
                                final TrashInfo parentTrashInfo) {
        // Any exception, such as a missing bundle or a null category, ends handling silently.
        // Unless it is thrown after clearItem has run, nothing is changed.
        try {
            // Whitelisted items are ignored entirely: no dialog and no check change.
            if (trashInfo.isInWhiteList) {
                return;
            }

            // Bundle.getInt returns 0 when the key is absent, so items without it never take the
            // caution path.
            int cautiousClearCount = trashInfo.bundle.getInt("cautiousClearCount");
            // A non-null subList marks a parent item. It skips the type 33 and 35 dialogs and the
            // first media preview below.
            ArrayList<TrashInfo> subList = trashInfo.bundle.getParcelableArrayList("subList");
            // Confirmation appears only when an unselected item is about to be selected.
            // Deselecting, items with sub-items and clearType 2 skip it. Types 33 and 35 each get
            // their own dialog here.
            if (2 != trashInfo.clearType && (subList == null) && !trashInfo.isSelected && trashInfo.type == 33) {
                showUninstalledDialog(trashInfo);
                // Each dialog branch returns here, so the item changes only when the user confirms
                // through the listener that calls clearItem.
                return;
            }

            if (2 != trashInfo.clearType && (subList == null) && !trashInfo.isSelected && trashInfo.type == 35) {
                showBigFileDialog(trashInfo, parentTrashInfo);
                return;
            }
            // 对图片类进行特殊处理,弹框显示图片供用户参考
            if (34 != trashInfo.type
                    && cautiousClearCount > 0 && !trashInfo.isSelected) {
                if (trashInfo.type == 33) {
                    // subList may be null here; showUninstalledCautionDialog treats null as empty
                    // and then selects the item without a dialog.
                    showUninstalledCautionDialog(trashInfo, subList);
                } else {
                    // 图片或者视频文件提示显示图片或者视频
                    if ((subList == null) && (trashInfo.clearType == 1) && (trashInfo.size > 1024)) {// 小于1kb的文件，不读取了
                        if (mediaFindHelper == null) {
                            // Built with the application context; the same instance also serves
                            // the type 321 branch below.
                            mediaFindHelper = new TrashMediaFindHelper(context);
                        }
                        // The media check reads desc, not path. A false result falls through to
                        // the confirm dialog.
                        boolean checkExtension = mediaFindHelper.isMediaFile(trashInfo.desc);
                        if (checkExtension) {
                            // The media dialog's confirm button performs the selection, so return
                            // here instead of selecting at once.
                            new MediaLoadTask(trashInfo).execute();
                            return;
                        }
                    }

                    showClearConfirmDialog(trashInfo, category);
                }
            } else {
                // category.type is read only when the first two conditions hold. A null category
                // then throws, and the catch below ends handling with nothing changed.
                if (trashInfo.type == 321
                        && (trashInfo.clearType == 1)
                        && category.type != 37 && !trashInfo.isSelected) {
                    // Unlike the caution path, this preview ignores subList, so a type 321 parent
                    // over 1024 bytes can open the media dialog too.
                    if (trashInfo.size > 1024) {// 小于1kb的文件，不读取了
                        if (mediaFindHelper == null) {
                            mediaFindHelper = new TrashMediaFindHelper(context);
                        }
                        boolean checkExtension = mediaFindHelper.isMediaFile(trashInfo.desc);
                        // A type 321 item that is not media, or is 1024 bytes or less, falls
                        // through to clearItem below without any prompt.
                        if (checkExtension) {
                            new MediaLoadTask(trashInfo).execute();
                            return;
                        }
                    }

                }

                // Reached for selected items and for unselected ones that need no prompt, so the
                // check change applies immediately.
                clearItem(trashInfo);

                // Types 34 and 31 get no toast. showClearAdviceToast reads isSelected after
                // clearItem has already run.
                if (trashInfo.type != 34
                        && trashInfo.type != 31) {
                    showClearAdviceToast(trashInfo);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Confirmation for caution items that get no media preview. Only the listener that calls
     * clearItem changes the item; the other listener only dismisses.
     */
    private void showClearConfirmDialog(final TrashInfo trashInfo, TrashCategory trashCategory) {
        if (activity == null) {
            return;
        }
        final CommonDialogTextA1 dialog = new CommonDialogTextA1(activity);
        checkAppIcon(trashInfo, dialog);
        dialog.e(R.string.clear_sdk_trash_media_dialog_btn_ok);
        dialog.d(R.string.common_cancel);
        String msg;

        // Title precedence: dbType 10 shows the item's own description, type 322 shows a fixed
        // system cache label, and everything else shows the app name looked up by package.
        if (trashInfo.bundle.getInt("dbType") == 10) {
            // dbType is read with getInt, so a missing key gives 0 and falls through to the type
            // and app-name checks.
            msg = trashInfo.desc;
        } else if (trashInfo.type == 322) {
            msg = context.getString(R.string.clear_sdk_trash_system_app_cache);
        } else {
            // The app name becomes the title and is also formatted into the default body text
            // below.
            msg = SystemUtils.getAppName(trashInfo.packageName, packageManager);
        }
        dialog.b(msg);
        if (trashInfo.type == 322) {
            // Type 322 gets a fixed system-cache body, with the content2 string passed as the text
            // to colour with the warn colour.
            dialog.a(HighlightUtils
                    .highlight(context, context.getString(R.string.clear_sdk_trash_dialog_content_systemcache), R.color.common_font_color_warn,
                            context.getString(R.string.clear_sdk_trash_dialog_content2)));
        } else {
            // Category type 37 gets a plain tip with no highlight that names the item's desc; a
            // null category falls through to the highlighted default.
            if (trashCategory != null
                    && trashCategory.type == 37) {
                dialog.a(context.getString(R.string.clear_sdk_seletet_all_app_cache_tips, trashInfo.desc));
            } else {
                dialog
                        .a(HighlightUtils.highlight(
                                context, context.getString(R.string.clear_sdk_trash_dialog_content1, msg),
                                R.color.common_font_color_warn,
                                context.getString(R.string.clear_sdk_trash_dialog_content2)));
            }
        }
        dialog.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItem(trashInfo);
                dialog.dismiss();
            }
        });
        dialog.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Skips showing a dialog on an activity that is already closing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void checkAppIcon(TrashInfo trashInfo, CommonDialogTextA1 dialog) {
        try {
            this.packageManager.getApplicationIcon(trashInfo.packageName);
        } catch (Throwable ex) {
            context.getResources().getDrawable(R.drawable.common_icon_folder);
        }
    }

    private void showClearAdviceToast(final TrashInfo trashInfo) {
        // Toasts only for selected items of clearType 1 that are not type 33. Empty or "0" advice
        // means the default tip is shown.
        if (trashInfo.type != 33 && trashInfo.isSelected) {
            if (trashInfo.clearType == 1) {
                String clearAdvice = "";
                // null is tested first, so equals("0") is never called on null.
                if (trashInfo.clearAdvice == null || "".equals(trashInfo.clearAdvice) || trashInfo.clearAdvice.equals("0")) {
                    clearAdvice = context.getString(R.string.clean_sdk_warn_clear_tips);
                } else {
                    clearAdvice = trashInfo.clearAdvice;
                }
                // Uses the application context, so the toast does not depend on the activity
                // window.
                HighlightUtils.showToast(context, clearAdvice, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Confirmation for an unselected type 33 item with no sub-items. The title is desc, sometimes
     * with the bundle's uninstalled description added, and the body quotes the clear advice with
     * one part highlighted.
     */
    private void showUninstalledDialog(final TrashInfo trashInfo) {
        if (activity == null) {
            return;
        }
        final CommonDialogTextA1 dialog = new CommonDialogTextA1(activity,
                CommonDialogNoticeBase.TitleStyle.TITLE_STYLE_TYPE_BLUE,
                CommonDialogNoticeBase.ButtonStyle.BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_BLUE);
        dialog.e(R.string.clear_sdk_selected_item);
        dialog.d(R.string.common_cancel);
        String dialogTitle = trashInfo.desc;
        // The uninstalled-app description from the bundle is appended only when a package name of
        // at least two characters is present.
        if (trashInfo.packageName != null && trashInfo.packageName.length() >= 2) {
            dialogTitle = dialogTitle + "(" + trashInfo.bundle.getString("uninstalledAppDesc")
                    + ")";
        }
        String dialogContentTitle = "";
        String highlightPart = "";
        // Empty or "0" advice counts as none, and the default tip is used in its place.
        if (trashInfo.clearAdvice == null
                || TextUtils.isEmpty(trashInfo.clearAdvice)
                || trashInfo.clearAdvice.equals("0")) {
            dialogContentTitle = context.getString(R.string.clean_sdk_warn_clear_tips);

        } else {
            dialogContentTitle = trashInfo.clearAdvice;
            // Appends the period resource only when it is missing, so it is never doubled.
            if (!dialogContentTitle.endsWith(context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_period))) {
                dialogContentTitle = dialogContentTitle + context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_period);
            }
        }

        try {
            // The text after the first comma resource becomes the highlighted part. For example,
            // "X<comma>Y<comma>Z" highlights only "Y". Without a comma, result[1] throws,
            // highlightPart stays empty and the whole advice is highlighted.
            String[] result = dialogContentTitle.split(context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_comma));
            highlightPart = result[1];
        } catch (Exception e) {

        }
        dialog.b(dialogTitle);
        // Both branches build the same body text and differ only in the coloured part: the whole
        // advice when no second piece was found, otherwise that piece.
        if (TextUtils.isEmpty(highlightPart)) {
            dialog
                    .a(HighlightUtils
                            .highlight(context,
                                    context.getString(
                                            R.string.clear_sdk_dialog_uninstalled_caution_content_arg,
                                            dialogContentTitle),
                                    R.color.common_font_color_warn,
                                    dialogContentTitle));
        } else {
            dialog
                    .a(HighlightUtils
                            .highlight(context,
                                    context.getString(
                                            R.string.clear_sdk_dialog_uninstalled_caution_content_arg,
                                            dialogContentTitle),
                                    R.color.common_font_color_warn,
                                    highlightPart));
        }
        dialog.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItem(trashInfo);
                dialog.dismiss();
            }
        });
        dialog.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // As in the other dialogs, a finishing activity gets no dialog, and the item stays
        // unchanged.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Only reports the check change to the callback and redraws the list. Nothing is deleted here.
     */
    private void clearItem(TrashInfo trashInfo) {
        // Every item route that changes a check, whether direct or through a dialog listener, ends
        // in this one method.
        clear.onCheckedChanged(trashInfo);
        view.onDataRefreshed();
    }

    /**
     * Confirmation for an unselected type 35 item with no sub-items. It shows the size, a source
     * line and the file kind, and changes the item only through the listener that calls clearItem.
     */
    private void showBigFileDialog(final TrashInfo trashInfo, TrashInfo parentTrashInfo) {
        if (activity == null) {
            return;
        }
        final CommonDialogTextA1 dialog = new CommonDialogTextA1(activity);
        dialog.e(R.string.clear_sdk_selected_item);
        dialog.d(R.string.common_cancel);

        String trashSize = FormatUtils.formatTrashSize(trashInfo.size);
        String message = null;
        // Message precedence: for items under the bigfile_other parent, the bundle's src is used
        // ("/" gets its own root wording). Otherwise the owning app's label is used, then src,
        // then the file path.
        if (trashInfo.bundle != null && parentTrashInfo != null
                && "bigfile_other".equals(parentTrashInfo.desc)) {
            // A missing src key leaves message null, so the label and path fallbacks below still
            // apply.
            String src = trashInfo.bundle.getString("src");
            if (src != null) {
                if ("/".equals(src)) {
                    message = context.getString(R.string.clear_sdk_bigfile_src_root);
                } else {
                    message = context.getString(R.string.clear_sdk_bigfile_src, src);
                }
            }
        }
        if (message == null) {
            String body = "";
            // Asks the application context for a package manager here, instead of using the
            // packageManager field.
            PackageManager pckManager = this.context.getPackageManager();
            if (pckManager != null) {
                try {
                    // An unknown package throws NameNotFoundException, which is printed and leaves
                    // body empty, so src or the path is used instead.
                    PackageInfo packageInfo = pckManager.getPackageInfo(trashInfo.packageName, 0);
                    if (packageInfo != null) {
                        CharSequence cs = pckManager.getApplicationLabel(packageInfo.applicationInfo);
                        body = cs.toString();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (body == null || body.trim().length() < 1) {
                // Also reached outside the bigfile_other case, so src is tried for any item
                // without an app label.
                body = trashInfo.bundle.getString("src");
                if (TextUtils.isEmpty(body)) {
                    body = trashInfo.path;
                }
            }
            message = body;
        }
        // Guarantees a non-blank message by ending with the file path.
        if (message == null || message.trim().length() < 1) {
            message = trashInfo.path;
        }

        // Text that already contains the comefrom string is not wrapped a second time.
        if (!message.contains(context.getString(R.string.clear_sdk_bigfile_src_comefrom))) {
            message = context.getString(R.string.clear_sdk_bigfile_src, message);
        }

        String bigfileType;
        // dataType codes not listed here fall to the unknown label.
        if (trashInfo.dataType == 2) {
            bigfileType = context.getString(R.string.clear_sdk_bigfile_dialog_video);
        } else if (trashInfo.dataType == 4) {
            bigfileType = context.getString(R.string.clear_sdk_bigfile_dialog_document);
        } else if (trashInfo.dataType == 1) {
            bigfileType = context.getString(R.string.clear_sdk_bigfile_dialog_music);
        } else if (trashInfo.dataType == 3) {
            bigfileType = context.getString(R.string.clear_sdk_bigfile_dialog_apk);
        } else if (trashInfo.dataType == 5) {
            bigfileType = context.getString(R.string.clear_sdk_bigfile_dialog_font);
        } else if (trashInfo.dataType == 6) {
            bigfileType = context.getString(R.string.clear_sdk_bigfile_dialog_zip);
        } else {
            bigfileType = context.getString(R.string.clear_sdk_bigfile_dialog_unknown);
        }

        dialog.c(R.string.clear_sdk_trash_media_dialog_title);
        // Inflated with the application context and no parent, then passed to the dialog.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.clear_sdk_trash_clear_dialog_bigfile, null);
        TextView des1TextView = (TextView) view.findViewById(R.id.big_file_desc1);
        TextView des2TextView = (TextView) view.findViewById(R.id.big_file_desc2);
        des1TextView.setText(context.getString(R.string.clear_sdk_bigfile_dialog_size, trashSize));
        des2TextView.setText(message);

        dialog.a(view);
        dialog.e(R.string.clear_sdk_trash_media_dialog_btn_ok);
        dialog.g(R.color.common_font_color_dark);
        dialog.f(R.color.common_color_primary_dark);
        // The file kind and the caution_part string are both passed to highlight as parts to
        // colour.
        dialog
                .a(HighlightUtils
                        .highlight(context,
                                context.getString(R.string.clear_sdk_bigfile_dialog_caution_content, bigfileType),
                                R.color.common_font_color_warn, bigfileType,
                                context.getString(R.string.clear_sdk_bigfile_dialog_caution_part)));

        dialog.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItem(trashInfo);
                dialog.dismiss();
            }
        });
        dialog.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Used for type 33 items on the caution path. For example, sub-items with clearType 1, 2 and 1
     * and descs a, b and c give the text "1.a\n2.c\n" and a count of 2.
     */
    private void showUninstalledCautionDialog(final TrashInfo trashInfo,
                                              final ArrayList<TrashInfo> subList) {
        // Only sub-items with clearType 1 are listed, numbered from 1, one per line in the form
        // "n.desc".
        int count = 0;
        StringBuilder cautionText = new StringBuilder();
        // A null list counts as empty, so the item is selected directly below.
        int size = subList == null ? 0 : subList.size();
        for (int i = 0; i < size; i++) {
            // A null entry in subList throws here, and handleTrashItem's catch then ends the tap
            // with nothing changed.
            if (1 == subList.get(i).clearType) {
                count++;
                cautionText.append(count).append(".").append(subList.get(i).desc).append("\n");
            }
        }

        // With no clearType 1 sub-item, the item is selected directly without a dialog, even when
        // there is no activity.
        if (count < 1) {
            clearItem(trashInfo);
            return;
        }

        if (activity == null) {
            return;
        }

        final CommonDialogTextA1 dialog = new CommonDialogTextA1(activity);
        dialog.b(R.layout.clear_sdk_trash_clear_dialog_uninstalled_caution);
        // The caution views are looked up on the dialog. If a lookup returns null, setText throws
        // and handleTrashItem's catch ends the tap with nothing changed.
        TextView caution = (TextView) dialog.findViewById(R.id.caution_content);
        context.getResources().getDrawable(R.drawable.sysclear_common_dialog_icon_trashclear);

        dialog.e(R.string.clear_sdk_trash_media_dialog_btn_ok);
        dialog.d(R.string.common_cancel);

        caution.setText(cautionText.toString());
        // The line count equals the number of listed entries, so every entry gets its own row.
        caution.setLines(count);

        TextView tips = (TextView) dialog.findViewById(R.id.caution_tips);
        // The count is formatted into the tip, so the tip matches the number of entries listed.
        tips.setText(context.getString(
                R.string.clear_sdk_dialog_uninstalled_caution_tips_arg, count));
        tips.setTextColor(context.getResources().getColor(R.color.common_font_color_warn));

        dialog.b(trashInfo.desc);

        // Four entries or fewer keep the layout's own height; five or more fix the content area at
        // 168 dp, converted to pixels.
        if (count > 4) {// 内容多余4行，设置固定高度
            LinearLayout linearLayout =
                    (LinearLayout) dialog.findViewById(R.id.content_tips_parent_linearlayout);
            ViewGroup.LayoutParams lParams = linearLayout.getLayoutParams();
            lParams.height = HighlightUtils.dpToPx(context, 168.0F);
            linearLayout.setLayoutParams(lParams);
        }

        dialog.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItem(trashInfo);
                dialog.dismiss();
            }
        });
        dialog.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Runs from MediaLoadTask.onPreExecute on the UI thread. The loading view is replaced only
     * when showMediaResult runs.
     */
    private void showMediaDialog(final TrashInfo trashInfo) {
        if (activity == null) {
            return;
        }

        // Each call replaces the dialog and all view fields, so a MediaLoadTask writes into
        // whichever dialog was built last.
        mediaDialog = new CommonDialogTextA1(activity);
        mediaDialog.c(R.string.clear_sdk_trash_media_dialog_title);

        // Inflated with no parent and then passed to mediaDialog; every lookup below reads from
        // this inflated tree.
        mediaView = LayoutInflater.from(context)
                .inflate(R.layout.clear_sdk_trash_clear_dialog_media, null);
        loadingView = mediaView.findViewById(R.id.trash_meida_loading);
        mediaLayout = mediaView.findViewById(R.id.trash_media_layout);
        mediaLayoutMp3 = mediaView.findViewById(R.id.trash_media_layout_mp3);

        warnInfo = (TextView) mediaView.findViewById(R.id.trash_wran_info);

        mediaImage1 = (ImageView) mediaView.findViewById(R.id.media_img1);
        mediaImage2 = (ImageView) mediaView.findViewById(R.id.media_img2);
        mediaImage3 = (ImageView) mediaView.findViewById(R.id.media_img3);
        mediaImage4 = (ImageView) mediaView.findViewById(R.id.media_img4);

        // Only two text rows exist for files, which matches the two-entry limit in
        // showMediaResult.
        mp3One = (TextView) mediaView.findViewById(R.id.media_mp3_one);
        mp3Two = (TextView) mediaView.findViewById(R.id.media_mp3_two);

        mediaDialog.a(mediaView);
        mediaDialog.e(R.string.clear_sdk_trash_media_dialog_btn_ok);
        mediaDialog.g(R.color.common_font_color_dark);
        mediaDialog.f(R.color.common_color_primary_dark);

        // The summary is filled now, before any preview arrives, so it shows even if the search
        // finds nothing.
        setSummaryText(trashInfo, warnInfo);

        // One listener object serves both preview layouts, and it passes desc as the chooser
        // title.
        View.OnClickListener onOpenPathListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开文件位置
                openItemPath(trashInfo, trashInfo.desc);
            }
        };

        // This listener selects the item and dismisses the dialog, while the other only dismisses.
        // Both dismiss through HighlightUtils rather than calling dismiss() directly.
        mediaDialog.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItem(trashInfo);
                HighlightUtils.dismissDialog(mediaDialog);
            }
        });
        mediaDialog.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighlightUtils.dismissDialog(mediaDialog);
            }
        });

        // Tapping either preview area opens the item's file location.
        mediaLayout.setOnClickListener(onOpenPathListener);
        mediaLayoutMp3.setOnClickListener(onOpenPathListener);

        // The dialog is shown before doInBackground starts, so the user sees it while the search
        // runs.
        HighlightUtils.showDialog(mediaDialog);
    }

    // 打开清理项位置
    private void openItemPath(TrashInfo trashInfo, String msg) {
        // A new TrashActionPresenter is made on every tap. It keeps only the activity, so nothing
        // carries over between taps.
        TrashActionPresenter actionPresenter = new TrashActionPresenter(activity);
        actionPresenter.openFileLocation(trashInfo, msg);
    }

    /**
     * Fills warnInfo with the formatted size and the advice, highlighting the size plus either the
     * part after the first comma or the whole summary.
     */
    private String[] setSummaryText(final TrashInfo trashInfo, TextView warnInfo) {
        String summary;
        String clearAdvice;
        String highlightPart = "";
        // Empty or "0" advice counts as none. The default tip then serves both as the summary and
        // as the text that is split.
        if (!TextUtils.isEmpty(trashInfo.clearAdvice) && !trashInfo.clearAdvice.equals("0")) {
            summary = trashInfo.clearAdvice;
            if (!summary.endsWith(context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_period))) {
                summary = summary + context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_period);
            }
            clearAdvice = trashInfo.clearAdvice;
        } else {
            clearAdvice = context.getString(R.string.clean_sdk_warn_clear_tips);
            summary = clearAdvice;
        }

        try {
            // Splits the raw advice, not the period-terminated summary. For example, advice
            // "X<comma>Y" gives summary "X<comma>Y<period>" and highlights "Y" inside it. Without
            // a comma, the whole summary is highlighted.
            String[] result = clearAdvice.split(context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_comma));
            highlightPart = result[1];
        } catch (Exception e) {

        }

        // The size is formatted once and passed both into the text and as a highlighted part, so
        // it is always coloured.
        String size = FormatUtils.formatTrashSize(trashInfo.size);
        // highlightPart is empty when the advice has no comma or has nothing after it. For
        // example, "X<comma>" splits to one piece, result[1] throws, and the whole summary is
        // coloured.
        if (TextUtils.isEmpty(highlightPart)) {
            warnInfo.setText(HighlightUtils.highlight(context,
                    context.getString(R.string.clear_sdk_trash_media_dialog_summary,
                            size, summary), R.color.common_font_color_warn, size, summary));
        } else {
            warnInfo.setText(HighlightUtils.highlight(context,
                    context.getString(R.string.clear_sdk_trash_media_dialog_summary,
                            size, summary), R.color.common_font_color_warn, size, highlightPart));
        }
        // Returns the summary and the highlighted part. The highlighted part is empty when no
        // comma was found.
        return new String[]{summary, highlightPart};
    }

}
