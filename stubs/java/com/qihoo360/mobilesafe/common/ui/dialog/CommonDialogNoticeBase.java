// Stand-in for the UI kit: the notice dialog, a title, a body (message text, a custom
// view or an inflated layout) and two buttons, built in code. Button X is the right one, button Y
// the left one; a button with no listener dismisses the dialog.
package com.qihoo360.mobilesafe.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CommonDialogNoticeBase extends Dialog {

    public enum TitleStyle {
        /** White title text on the kit's blue. */
        TITLE_STYLE_TYPE_BLUE
    }

    public enum ButtonStyle {
        /** Left button (Y) in gray text, right button (X) white on blue. */
        BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_BLUE
    }

    static final int COLOR_BLUE = 0xFF1E88E5;
    static final int COLOR_DARK = 0xFF333333;
    static final int COLOR_GRAY = 0xFF888888;
    static final int COLOR_DIVIDER = 0xFFE0E0E0;

    private final TextView titleView;
    protected final TextView messageView;
    private final FrameLayout contentLayout;
    private final Button buttonX;
    private final Button buttonY;

    private View.OnClickListener listenerX;
    private View.OnClickListener listenerY;

    public CommonDialogNoticeBase(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        titleView = new TextView(context);
        titleView.setTextColor(COLOR_DARK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(dp(20), dp(16), dp(20), dp(8));
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The body shrinks and scrolls when it is taller than the window leaves room for, so the
        // buttons stay on screen.
        ScrollView scroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(20), dp(8), dp(20), dp(16));
        messageView = new TextView(context);
        messageView.setTextColor(COLOR_DARK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setVisibility(View.GONE);
        body.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = new FrameLayout(context);
        body.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.addView(body, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        View divider = new View(context);
        divider.setBackgroundColor(COLOR_DIVIDER);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(dp(8), dp(8), dp(8), dp(8));
        buttonY = newButton(context, android.R.string.cancel, COLOR_DARK);
        buttonX = newButton(context, android.R.string.ok, COLOR_BLUE);
        buttons.addView(buttonY, buttonParams());
        buttons.addView(buttonX, buttonParams());
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerX != null) {
                    listenerX.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        buttonY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerY != null) {
                    listenerY.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(root);
    }

    /** Puts a custom view into the body, in place of any earlier one. */
    public void a(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    /** Click listener of button Y (left). */
    public void a(View.OnClickListener listener) {
        listenerY = listener;
    }

    /** Title text. */
    public void b(String title) {
        titleView.setText(title);
    }

    /** Click listener of button X (right). */
    public void b(View.OnClickListener listener) {
        listenerX = listener;
    }

    /** Inflates a layout as the body, so findViewById finds its views. */
    public void b(int layoutResId) {
        contentLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentLayout, true);
    }

    /** Title from a string resource. */
    public void c(int titleResId) {
        titleView.setText(titleResId);
    }

    /** Whether a touch outside the dialog closes it. */
    public void c(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /** Text of button Y (left), from a string resource. */
    public void d(int textResId) {
        buttonY.setText(textResId);
    }

    /** Text of button X (right), from a string resource. */
    public void e(int textResId) {
        buttonX.setText(textResId);
    }

    /** Text colour of button X, from a colour resource. */
    public void f(int colorResId) {
        buttonX.setTextColor(getContext().getResources().getColor(colorResId));
    }

    /** Text colour of button Y, from a colour resource. */
    public void g(int colorResId) {
        buttonY.setTextColor(getContext().getResources().getColor(colorResId));
    }

    /** Applies the title and button styles; a null style keeps the plain look. */
    protected void applyStyle(TitleStyle titleStyle, ButtonStyle buttonStyle) {
        if (titleStyle == TitleStyle.TITLE_STYLE_TYPE_BLUE) {
            titleView.setBackgroundColor(COLOR_BLUE);
            titleView.setTextColor(Color.WHITE);
            titleView.setPadding(dp(20), dp(14), dp(20), dp(14));
        }
        if (buttonStyle == ButtonStyle.BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_BLUE) {
            buttonY.setTextColor(COLOR_GRAY);
            buttonX.setTextColor(Color.WHITE);
            buttonX.setBackgroundColor(COLOR_BLUE);
        }
    }

    private Button newButton(Context context, int textResId, int color) {
        Button button = new Button(context);
        button.setText(textResId);
        button.setTextColor(color);
        button.setAllCaps(false);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private LinearLayout.LayoutParams buttonParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lp.leftMargin = dp(4);
        lp.rightMargin = dp(4);
        return lp;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
