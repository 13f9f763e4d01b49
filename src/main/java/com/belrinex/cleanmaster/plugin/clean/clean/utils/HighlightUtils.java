/*
 * Static helpers with no shared state. highlight builds a SpannableString with colour spans, and
 * dpToPx rounds a dp value to pixels. showDialog and dismissDialog guard Dialog calls against a
 * finishing activity or a dialog that is not showing.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

/**
 * Text highlighting, toasts, dp conversion and dialog show/dismiss for the trash screens.
 */
public class HighlightUtils {

    /**
     * Colours the first occurrence of each part inside text. Parts that are empty or not found
     * are skipped.
     */
    public static SpannableString highlight(Context context, String text, int colorResId,
                                            String... parts) {
        // A null text yields an empty spannable, and a null parts array leaves the text
        // uncoloured.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || parts == null) {
            return spannable;
        }
        int color = context.getResources().getColor(colorResId);
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // Only the first match of each part is coloured, and matches of different parts may
            // overlap, each getting its own span; for text "a-b-a" with part "a", only index 0 is
            // coloured.
            int start = text.indexOf(part);
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 1.75 is 17.5 + 0.5 = 18 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the dialog unless its activity is finishing. */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || isFinishing(dialog.getContext())) {
            return;
        }
        dialog.show();
    }

    /** Dismisses the dialog if it is showing. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static boolean isFinishing(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; a context chain with no
        // activity counts as not finishing, so the dialog is shown.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
