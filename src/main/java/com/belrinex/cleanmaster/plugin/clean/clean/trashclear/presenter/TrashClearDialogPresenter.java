/*
 * Builds and shows a notice dialog for a single trash item, choosing its text, detail row and
 * buttons from the item's numeric type code. createDialog picks the description and row, then
 * setupDialogButtons labels the confirm button and routes its click. The click opens or plays the
 * file, opens the app settings screen, or hands off to TrashActionPresenter. createDetailItem
 * inflates the row that shows the whitelist checkbox, size, path and clear-advice text. A click on
 * the row calls the TrashClearPresenter listener and then reads trashInfo.isInWhiteList to redraw
 * the checkbox and show a tip that hides after two seconds.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.clean.utils.HighlightUtils;
import com.belrinex.cleanmaster.plugin.clean.clean.filemanager.FileTypes;
import com.belrinex.cleanmaster.plugin.clean.clean.filemanager.FileUtils;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo360.mobilesafe.common.ui.dialog.CommonDialogNoticeBase;

import java.util.ArrayList;

/**
 * 选中文件(垃圾项）的对话框显示
 *
 */
public class TrashClearDialogPresenter {
  private static final String TAG = "d";
  /**
   * Used to build the dialog, to check isFinishing before showing it, and to construct
   * TrashActionPresenter.
   */
  protected Activity activity;
  /**
   * Application context, used for resources, inflation and starting activities.
   */
  protected Context context;
  protected PackageManager packageManager;
  protected LayoutInflater inflater;

  /**
   * May be null; the row click checks it before asking it to toggle the whitelist state.
   */
  private TrashClearPresenter listener;

  /**
   * Requires a non-null activity, because the application context is read from it immediately.
   */
  public TrashClearDialogPresenter(Activity activity, TrashClearPresenter listener) {
    this.activity = activity;
    context = activity.getApplicationContext();
    packageManager = context.getPackageManager();
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.listener = listener;
  }

  public void showDialog(final TrashInfo trashInfo) {
    CommonDialogNoticeBase dialog = createDialog(trashInfo);
    // A null dialog means the type needs no dialog. Showing is skipped while the activity is
    // finishing, so no window is attached to an activity that is going away.
    if (dialog != null && !activity.isFinishing()) {
      dialog.show();
    }
  }

  public CommonDialogNoticeBase createDialog(final TrashInfo trashInfo) {
    if (activity == null) {
      return null;
    }
    final CommonDialogNoticeBase dialog = new CommonDialogNoticeBase(activity);
    String desc;
    // Cases that return null build the dialog and dismiss it without showing it.
    switch (trashInfo.type) {
      case 31:
        dialog.dismiss();
        return null;
      case 33:
        context.getResources().getDrawable(
              AppResources.DrawableRes.sysclear_common_dialog_icon_trashclear);

        // Items that carry a non-empty "subList" get no dialog here; only single items are
        // described.
        ArrayList<TrashInfo> subList = trashInfo.bundle.getParcelableArrayList("subList");
        if (subList == null || subList.isEmpty()) {
          if (trashInfo.packageName != null) {
            // Example: desc "Leftovers" with bundle text "Foo" gives "Leftovers(Foo)".
            desc = trashInfo.desc + "(" + trashInfo.bundle.getString("uninstalledAppDesc") + ")";
          } else {
            desc = trashInfo.desc;
          }
          // Type code 33 passed to the row selects its path and whitelist-tip handling.
          dialog.a(createDetailItem(trashInfo,
              context.getString(AppResources.StringRes.clear_sdk_dialog_checkbox_uninstalled),
              33, ""));
        } else {
          dialog.dismiss();
          return null;
        }
        break;
      case 34:
        desc = trashInfo.desc;
        dialog.d(AppResources.StringRes.clear_sdk_dialog_btn_dir);
        dialog.a(createDetailItem(
            trashInfo, context.getString(AppResources.StringRes.clear_sdk_dialog_checkbox_apk),
            34, "" ));
        break;
      // All three codes share the cache layout, and their row is built with code 32, which turns
      // on the clear-advice block in createDetailItem.
      case 321:
      case 322:
      case 324:
        if (trashInfo.type == 324) {
          dialog.c(true);
        }
        showAppIcon(trashInfo, dialog);
        ArrayList<TrashInfo> subList1 = trashInfo.bundle.getParcelableArrayList("subList");
        if (subList1 == null || subList1.isEmpty()) {
          String appName = "";
          if (trashInfo.packageName != null) {
            desc = trashInfo.desc;
            // For 322 the item's own description is replaced by the system-app-cache string before
            // the app name is appended.
            if (trashInfo.type == 322) {
              desc = context.getString(AppResources.StringRes.clear_sdk_trash_system_app_cache);
            }
            // The app name is appended to the description and also passed to the row, where it
            // chooses the advice template.
            appName = SystemUtils.getAppName(trashInfo.packageName, packageManager);
            desc = desc + "(" + appName + ")";
          } else {
            desc = trashInfo.desc;
          }
          dialog.a(createDetailItem(
              trashInfo, context.getString(AppResources.StringRes.clear_sdk_dialog_checkbox_cache),
              32, appName));
        } else {
          dialog.dismiss();
          return null;
        }
        break;
      default:
        // Code -1 leaves the clear-advice block off.
        dialog.a(createDetailItem(trashInfo,
            context.getString(AppResources.StringRes.clear_sdk_dialog_checkbox_apk), -1, ""));
        if (isSpecialType(trashInfo)) {
          dialog.c(true);
        }
        desc = trashInfo.desc;
        break;
    }
    // Every path that returns a dialog ends here, so buttons and the body text are always set
    // last.
    setupDialogButtons(dialog, trashInfo, desc);
    return dialog;
  }

  private void showAppIcon(TrashInfo trashInfo, CommonDialogNoticeBase dialog) {
    try {
      packageManager.getApplicationIcon(trashInfo.packageName);
    } catch (Throwable e) {
      context.getResources().getDrawable(AppResources.DrawableRes.common_icon_folder);
    }
  }

  private void setupDialogButtons(final CommonDialogNoticeBase dialog,
      final TrashInfo trashInfo, final String desc) {
    dialog.b(desc);
    // Confirm action: type 35 opens or plays the file, 322 opens the app's system settings, and
    // every other type goes to TrashActionPresenter. The dialog is dismissed after any of these.
    OnClickListener clickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (trashInfo.type) {
          case 35:
            handleTrashClick(trashInfo, desc);
            break;
          case 322:
            TrashClearDialogPresenter.openAppSettings(context, trashInfo.packageName);
            break;
          default:
            openFileManager(trashInfo, desc);
            break;
        }
        dialog.dismiss();
      }
    };
    dialog.e(AppResources.StringRes.common_close);
    if (trashInfo.type == 322) {
      dialog.d(AppResources.StringRes.clear_sdk_manual_clear);
    } else if (trashInfo.type == 35) {
      String fileType = FileUtils.getMimeType(trashInfo.path);
      int category = FileTypes.UNKNOWN;
      if (!TextUtils.isEmpty(fileType) && !TextUtils.equals(fileType, "*/*")) {
        category = FileTypes.getFileType(trashInfo.path);
      }
      if (!TextUtils.isEmpty(trashInfo.bundle.getString("videoPlayPath"))) {
        category = FileTypes.VIDEO;
      }
      if (category == FileTypes.VIDEO || category == FileTypes.AUDIO) {
        dialog.d(AppResources.StringRes.clear_sdk_paly);
      } else if (category == FileTypes.DOCUMENT || category == FileTypes.ARCHIVE || category == FileTypes.IMAGE) {
        dialog.d(AppResources.StringRes.clear_sdk_open);
      } else {
        dialog.d(AppResources.StringRes.clear_sdk_dialog_btn_dir);
      }
    } else if (trashInfo.type == 323) {
      dialog.d(AppResources.StringRes.clear_sdk_dialog_btn_dir);
    } else {
      trashInfo.bundle.getInt("dbType");
      dialog.d(AppResources.StringRes.clear_sdk_dialog_btn_dir);
    }
    // The second button only cancels the dialog and takes no action on the item.
    dialog.b(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });
    dialog.a(clickListener);
  }

  /**
   * Navigate to app settings.
   *
   * @param context the context
   * @param pckName the package name of the target application.
   */
  public static void openAppSettings(Context context, String pckName) {
    try {
      Intent intent = null;
      // API 9 and above use the app details settings action with a "package:" URI. Older versions
      // target the settings component directly and pass the package under two extra keys.
      if (Build.VERSION.SDK_INT >= 9) {
        Uri uri = Uri.parse("package:" + pckName);
        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // NEW_TASK is required because the caller may pass a non-activity context, such as this
        // class's application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } else {
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
        intent.putExtra("com.android.settings.ApplicationPkgName", pckName);
        intent.putExtra("pkg", pckName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    } catch (Exception e) {
      // A failed launch, for example when no activity handles the intent, is printed and not
      // rethrown.
      e.printStackTrace();
    }
  }

  /**
   * Here desc is the checkbox label, and type is the row mode (32 adds clear advice, -1 adds
   * nothing). appName may be empty.
   */
  private View createDetailItem(final TrashInfo trashInfo, final String desc, final int type,
      final String appName) {
    final View detailView = inflater.inflate(AppResources.LayoutRes.clear_sdk_trash_clear_dialog_item_detail, null);
    final ImageView checkbox =
        (ImageView) detailView.findViewById(AppResources.IdRes.checkbox);
    final TextView content =
        (TextView) detailView.findViewById(AppResources.IdRes.checkbox_content);
    final TextView tips =
        (TextView) detailView.findViewById(AppResources.IdRes.checkbox_tips);
    final TextView size =
        (TextView) detailView.findViewById(AppResources.IdRes.checkbox_size);
    final TextView path =
        (TextView) detailView.findViewById(AppResources.IdRes.checkbox_path);

    // The checkbox mirrors isInWhiteList, and its content description keeps the state readable to
    // accessibility services.
    if (trashInfo.isInWhiteList) {
      checkbox.setBackgroundResource(AppResources.DrawableRes.common_checkbox1_checked);
      checkbox.setContentDescription(context.getResources().getString(AppResources.StringRes.common_selected));
    } else {
      checkbox.setBackgroundResource(AppResources.DrawableRes.common_checkbox1_unchecked);
      checkbox.setContentDescription(context.getResources().getString(AppResources.StringRes.common_unselected));
    }

    if (32 == type) {
      TextView clearAdviceTv = (TextView) detailView.findViewById(AppResources.IdRes.clear_advice);
      clearAdviceTv.setVisibility(View.VISIBLE);
      size.setTextColor(context.getResources().getColor(AppResources.ColorRes.common_font_color_dark));
      size.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(AppResources.DimenRes.common_font_size_f));
      path.setTextColor(context.getResources().getColor(AppResources.ColorRes.common_font_color_dark));
      path.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(AppResources.DimenRes.common_font_size_f));
      String mark_manual_clean = String.format(context.getString(AppResources.StringRes.clean_sdk_warn_clear_tips4));
      String mark_clear_advice = "";
      // Template choice: with no app name, tips2 uses the description. With an app name and an
      // empty description, or one equal to the name, tips2 uses the name. Otherwise tips3 uses
      // both. Example: name "Foo" with desc "Cache" gives tips3("Foo", "Cache").
      if (TextUtils.isEmpty(appName)) {
        mark_clear_advice = String.format(context.getString(AppResources.StringRes.clean_sdk_warn_clear_tips2), trashInfo.desc);
      } else {
        if (TextUtils.isEmpty(trashInfo.desc)) {
          mark_clear_advice = String.format(context.getString(AppResources.StringRes.clean_sdk_warn_clear_tips2), appName);
        } else {
          if (appName.equals(trashInfo.desc)) {
            mark_clear_advice = String.format(context.getString(AppResources.StringRes.clean_sdk_warn_clear_tips2),
                appName);
          } else {
            mark_clear_advice = String.format(context.getString(AppResources.StringRes.clean_sdk_warn_clear_tips3),
                appName, trashInfo.desc);
          }
        }
      }

      SpannableString spannableString = null;
      // clearType 2 appends the manual-clean tip and highlights it. clearType 1 builds text
      // through setClearAdvice, whose own text on the view is replaced here. Any other clearType
      // leaves the advice view visible with no text set by this code.
      if (2 == trashInfo.clearType) {
        mark_clear_advice = mark_clear_advice + mark_manual_clean;
        spannableString = HighlightUtils.highlight(context, mark_clear_advice, AppResources.ColorRes.common_color_primary_dark, mark_manual_clean);
        clearAdviceTv.setText(spannableString);
      } else if (1 == trashInfo.clearType) {
        String[] clearAdviceArray = setClearAdvice(trashInfo, clearAdviceTv);
        String mark_clear_advice_postfix = clearAdviceArray[0];
        String mark_clear_advice_highlight = clearAdviceArray[1];
        String clear_advice = mark_clear_advice + mark_clear_advice_postfix;
        // When the advice has no second segment, the whole suffix returned by setClearAdvice is
        // highlighted instead.
        if (TextUtils.isEmpty(mark_clear_advice_highlight)) {
          mark_clear_advice_highlight = mark_clear_advice_postfix;
        }
        spannableString = HighlightUtils.highlight(context, clear_advice, AppResources.ColorRes.common_font_color_warn, mark_clear_advice_highlight);
        clearAdviceTv.setText(spannableString);
      }
    }

    View detalRootLayout = detailView.findViewById(AppResources.IdRes.checkbox_parent);
    detalRootLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The listener is called first, and the tip and checkbox below reflect whatever
        // isInWhiteList holds after that call.
        if (listener != null) {
          listener.onWhitelistChanged(trashInfo);
        }
        if (trashInfo.isInWhiteList) {
          if (trashInfo.type == 34) {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_path_add_success);
          } else if (trashInfo.type == 31) {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_process_add_success);
          } else if (trashInfo.type == 33) {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_uninstalled_add_success);
          } else {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_cache_add_success);
          }
        } else {
          if (trashInfo.type == 34) {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_path_remove_success);
          } else if (trashInfo.type == 31) {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_process_remove_success);
          } else if (trashInfo.type == 33) {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_uninstalled_remove_success);
          } else {
            tips.setText(AppResources.StringRes.clear_sdk_whitelist_cache_remove_success);
          }
        }

        if (trashInfo.isInWhiteList) {
          checkbox.setBackgroundResource(AppResources.DrawableRes.common_checkbox1_checked);
          checkbox.setContentDescription(context.getResources().getString(AppResources.StringRes.common_selected));
        } else {
          checkbox.setBackgroundResource(AppResources.DrawableRes.common_checkbox1_unchecked);
          checkbox.setContentDescription(context.getResources().getString(AppResources.StringRes.common_unselected));
        }
        tips.setVisibility(View.VISIBLE);

        // Each click posts its own callback on the main thread. A tip from a second click within
        // two seconds can therefore be hidden early by the first click's callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            detailView.findViewById(AppResources.IdRes.checkbox_tips).setVisibility(View.GONE);
            detailView.findViewById(AppResources.IdRes.checkbox).setVisibility(View.VISIBLE);
            detailView.findViewById(AppResources.IdRes.checkbox_content).setVisibility(View.VISIBLE);
          }
        }, 2000);
      }
    });
    content.setText(desc);
    // The size label is set for every type, and only type 31 replaces it with the memory-used
    // wording.
    size.setText(context.getString(AppResources.StringRes.clear_sdk_trash_size, FormatUtils.formatTrashSize(trashInfo.size)));
    if (trashInfo.type == 31) {
      size.setText(context.getString(AppResources.StringRes.clear_sdk_memroy_used, FormatUtils.formatTrashSize(trashInfo.size)));
    } else if (trashInfo.type == 322
        || trashInfo.type == 323
        || trashInfo.type == 362
        || trashInfo.type == 367
        || trashInfo.type == 364
        || trashInfo.type == 368) {
      // These types hide the whole checkbox row, so they cannot be toggled from the dialog.
      detalRootLayout.setVisibility(View.GONE);
    } else if (trashInfo.type == 33) {
      detalRootLayout.setVisibility(View.VISIBLE);
      path.setVisibility(View.VISIBLE);
      // Shows the item's own path, or falls back to its first sub-item's path. With neither, the
      // path view keeps its layout text.
      ArrayList<TrashInfo> subList = trashInfo.bundle.getParcelableArrayList("subList");
      if (trashInfo.path != null) {
        String formatString = trashInfo.path;
        path.setText(
            context.getString(AppResources.StringRes.clear_sdk_trash_path, formatString));
      } else if (subList != null && !subList.isEmpty()) {
        TrashInfo firstItem = subList.get(0);
        String formatString = firstItem.path;
        path.setText(
            context.getString(AppResources.StringRes.clear_sdk_trash_path, formatString));
      }
    } else if (trashInfo.type == 35) {
      detalRootLayout.setVisibility(View.GONE);
      path.setVisibility(View.VISIBLE);
      String formatString = trashInfo.path;
      path.setText(context.getString(AppResources.StringRes.clear_sdk_trash_path, formatString));
      boolean isDownLoadRadio = false;
      if (trashInfo.bundle != null && "qtdownloadradio".equalsIgnoreCase(trashInfo.bundle.getString("dirPath"))) {
        isDownLoadRadio = true;
      }

      // The category decides whether the path is drawn as a highlighted, clickable link. A
      // non-empty "videoPlayPath" forces VIDEO even when the path's type says otherwise.
      int category = FileTypes.getFileType(trashInfo.path);
      String videoPlayPath = trashInfo.bundle.getString("videoPlayPath");
      if (!TextUtils.isEmpty(videoPlayPath)) {
        // 视频文件实际路径时才变蓝
        category = FileTypes.VIDEO;
      }
      // Entries whose bundle "dirPath" is "qtdownloadradio" (any case) get the link regardless of
      // category.
      if (category == FileTypes.VIDEO
          || category == FileTypes.AUDIO
          || category == FileTypes.DOCUMENT
          || category == FileTypes.IMAGE
          || category == FileTypes.ARCHIVE
          || isDownLoadRadio) {

        if (!TextUtils.isEmpty(trashInfo.path)) {
          String pathText = context.getString(AppResources.StringRes.clear_sdk_trash_path,
              trashInfo.path);
          String highLightPath = trashInfo.path;
          SpannableString spannableString = HighlightUtils.highlight(context, pathText,
              AppResources.ColorRes.common_color_primary_dark, highLightPath);
          path.setText(spannableString);
        }

        path.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // The path click uses the item's own description, not the row label.
            openFileManager(trashInfo, trashInfo.desc);
          }
        });

      }
    } else if (isSpecialType(trashInfo)) {
      detalRootLayout.setVisibility(View.GONE);
      path.setVisibility(View.VISIBLE);
      // Special types show an item count instead of a path.
      path.setText(context.getString(AppResources.StringRes.clear_sdk_trash_count, trashInfo.count));
    } else if (trashInfo.type == 36) {
      detalRootLayout.setVisibility(View.GONE);
      path.setVisibility(View.VISIBLE);
      path.setText(context.getString(AppResources.StringRes.clear_sdk_trash_path, trashInfo.path));
    } else if (trashInfo.type == 34){
      path.setVisibility(View.VISIBLE);
      String formatString = trashInfo.path;
      path.setText(context.getString(AppResources.StringRes.clear_sdk_trash_path, formatString));
      // Type 34 replaces the label passed in with the fixed APK checkbox string.
      content.setText(AppResources.StringRes.clear_sdk_dialog_checkbox_apk);
    } else {
      path.setVisibility(View.VISIBLE);
      if (trashInfo.type == 324
          && !TextUtils.isEmpty(trashInfo.path)) {
        // Type 324 shows the parent directory, for example "/sdcard/a/b.log" becomes "/sdcard/a".
        // The path must contain "/", or substring is called with -1 and throws.
        String parentPath = trashInfo.path.substring(0, trashInfo.path.lastIndexOf("/"));
        path.setText(
            context.getString(AppResources.StringRes.clear_sdk_trash_path, parentPath));
      } else {
        String formatString = trashInfo.path;
        path.setText(
            context.getString(AppResources.StringRes.clear_sdk_trash_path, formatString));
      }
    }

    return detailView;
  }

  /**
   * 设置清理建议文字变色
   */
  private String[] setClearAdvice(TrashInfo trashInfo, TextView clearAdviceTv) {
    String clearAdvice;
    String nameAdvice;
    // An empty advice or "0" falls back to the default warning text.
    if (TextUtils.isEmpty(trashInfo.clearAdvice) || trashInfo.clearAdvice.equalsIgnoreCase("0")) {
      clearAdvice = context.getString(AppResources.StringRes.clean_sdk_warn_clear_tips);
      nameAdvice = clearAdvice;
    } else {
      clearAdvice = trashInfo.clearAdvice;
      nameAdvice = clearAdvice;
      // Makes sure the displayed advice ends with the localized period, adding it only when
      // missing.
      if (!clearAdvice.endsWith(context.getString(AppResources.StringRes.clear_sdk_dialog_uninstalled_chinese_period))) {
        nameAdvice = clearAdvice + context.getString(AppResources.StringRes.clear_sdk_dialog_uninstalled_chinese_period);
      }
    }
    String mark_clear_advice_highlight = "";
    try {
      // The highlight is the segment after the first localized comma. Advice with no comma gives
      // an index error, which is caught and leaves the highlight empty.
      mark_clear_advice_highlight = clearAdvice.split(context.getString(AppResources.StringRes.clear_sdk_dialog_uninstalled_chinese_comma))[1];
    } catch (Exception e) {
    }

    String size = FormatUtils.formatTrashSize(trashInfo.size);
    // The size is always highlighted. Alongside it goes the whole advice when there is no comma
    // segment, or only that segment when there is.
    if (TextUtils.isEmpty(mark_clear_advice_highlight)) {
      SpannableString spannableString = HighlightUtils.highlight(context,
          context.getString(AppResources.StringRes.clear_sdk_trash_media_dialog_summary, size, nameAdvice),
          AppResources.ColorRes.common_font_color_warn, size, nameAdvice);
      clearAdviceTv.setText(spannableString);
    } else {
      SpannableString spannableString = HighlightUtils.highlight(context,
          context.getString(AppResources.StringRes.clear_sdk_trash_media_dialog_summary, size, nameAdvice),
          AppResources.ColorRes.common_font_color_warn, size, mark_clear_advice_highlight);
      clearAdviceTv.setText(spannableString);
    }
    // Element 0 is the period-terminated advice and element 1 the highlight segment, which may be
    // empty.
    return new String[] { nameAdvice, mark_clear_advice_highlight };
  }

  /**
   * Type 368 counts only when its path is exactly "pushLog.txt", while 361, 363, 365, 366 and 367
   * always count.
   */
  private boolean isSpecialType(TrashInfo trashInfo) {
    if (trashInfo.type == 368
        && trashInfo.path != null && trashInfo.path.equals("pushLog.txt")) {
      return true;
    }
    return trashInfo.type == 365
        || trashInfo.type == 366
        || trashInfo.type == 367
        || trashInfo.type == 363
        || trashInfo.type == 361;
  }

  private void openFileManager(TrashInfo trashInfo, String removeDesc) {
    // A new TrashActionPresenter is created for each action, so it shares no state between clicks.
    TrashActionPresenter trashActionPresenter = new TrashActionPresenter(activity);
    trashActionPresenter.perform(trashInfo, removeDesc);
  }

  public void handleTrashClick(TrashInfo trashInfo, String resultDesc) {

    int category;

    // The category is computed before the video check, but a non-empty "videoPlayPath" returns
    // early and plays that path instead.
    String fileType = FileUtils.getMimeType(trashInfo.path);
    boolean result = !TextUtils.isEmpty(fileType);
    if (result && !TextUtils.equals(fileType, "*/*")) {
      category = FileTypes.getFileType(trashInfo.path);
    } else {
      category = FileTypes.UNKNOWN;
    }
    String videoPlayPath = trashInfo.bundle.getString("videoPlayPath");
    if (!TextUtils.isEmpty(videoPlayPath)) {
      FileUtils.playVideo(videoPlayPath);
      return;
    }
    // Media, documents, archives and images open directly, and anything else goes to
    // TrashActionPresenter with the given description.
    if (category == FileTypes.VIDEO
        || category == FileTypes.AUDIO) {
      FileUtils.openFile(context, trashInfo.path);
    } else if (category == FileTypes.DOCUMENT || category == FileTypes.ARCHIVE || category == FileTypes.IMAGE) {
      FileUtils.openFile(context, trashInfo.path);
    } else {
      openFileManager(trashInfo, resultDesc);
    }
  }
}
