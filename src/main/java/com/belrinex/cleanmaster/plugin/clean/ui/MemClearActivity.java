/*
 * Runs a short full-screen scan-and-clean pass with an animated floating button, then hands the
 * result text to MemClearFloatWindow. Scanner callbacks and animation listeners only post messages
 * to MemClearHandler, which runs the steps in order: scan animation, clearing once the scan ends,
 * the end animation two seconds after clearing finishes, and then a delayed finish. The freed size
 * read when clearing finishes feeds the percentage text that openFloatWindow passes on. A 30 s
 * timeout, onStop and the float window launch each close the page, and onDestroy drops every
 * pending message before releasing the cleaner.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.clean.sdk.ClearFactory;
import com.belrinex.cleanmaster.plugin.clean.utils.MemoryUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.belrinex.cleanmaster.plugin.clean.utils.net.CleanConfigApi;
import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.common.ui.util.ActivityStyleUtil;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 一键清理悬浮窗按钮展开动画逻辑
 */
public class MemClearActivity extends ThemedActivity {

    /**
     * Both delays are read each time a message is posted, so a change applies only to messages
     * posted afterwards.
     */
    public static int cleanDelay = 1000 * 2; //清理结束后,停留时间,单位是毫秒
    public static int finishDelay = 1000 * 3; //结束动画后关闭页面前的停留时间,单位是毫秒

    private View leftArea; //左半边容原
    private View leftBg; //左半边
    private View circle; //左半边内的小圆圈
    private View whiteBg; //左内半边背景
    private View innerIcon; //左内半边内的图标
    private View circleGif; //左内半边gif动画
    private View leftDot; //左外半边上的第一个点
    private View leftDot1;
    private View leftDot2;
    private Handler handler;
    private boolean hasResult = false; //是否有结果可显示
    private int resultCount = 0;
    private View contentLayout = null;
    private boolean animating = false;
    /**
     * True from onCreate until the first MSG_EXPAND_NOW, so the end animation plays at most once
     * even if clearing reports its finish twice.
     */
    private boolean running = false;
    private int state = 0;
    private boolean showSafeText = false;
    /**
     * Reset by startClear and set from the result summary's selectedSize; buildResultText turns it
     * into a share of total memory.
     */
    private long freedSize = 0L;
    private IClear cleaner;
    private boolean isDialog = false;
    private boolean isApk = false;
    private boolean isMemDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning window animations off here, together with overridePendingTransition(0, 0) in
        // finishActivity, keeps the page from animating in or out.
        getWindow().setWindowAnimations(0);
        setContentView(AppResources.LayoutRes.mem_clear_activity);
        ActivityStyleUtil.apply(this);
        findViews();

        running = true;
        // The handler has to exist before the callbacks are registered and before startScan posts
        // MSG_SHOW_SCAN to it.
        handler = new MemClearHandler(this);
        cleaner = ClearFactory.create(getApplicationContext(), "CleanService");
        cleaner.registerCallback(scanCallback, clearCallback, handler);
        startScan();
        // 超时后关闭页面
        handler.sendEmptyMessageDelayed(MemClearActivity.MemClearHandler.MSG_TIME_UP, 30000);

        // These extras are read after the scan starts; they are used only for the reports below
        // and the float window launch.
        Intent intent = getIntent();
        isDialog = intent.getBooleanExtra("isDialog", false);
        isApk = intent.getBooleanExtra("isApk", false);
        isMemDialog = intent.getBooleanExtra("is_memdialog", false);
        if (isApk) {
            // The apk entry checks for a config update and counts an icon click; other entries
            // count the notification window as shown.
            CleanConfigApi.checkUpdate(this, "3205");
            StatsReporter.reportJsIcon(this, "icon_click");
        } else {
            StatsReporter.reportPermanentNotification(this, "upwin_show");
        }
    }

    private void findViews() {
        contentLayout = findViewById(AppResources.IdRes.content_layout);
        leftArea = contentLayout.findViewById(AppResources.IdRes.left_area);
        leftBg = contentLayout.findViewById(AppResources.IdRes.clean_left_bg);
        circle = contentLayout.findViewById(AppResources.IdRes.clean_circle);
        whiteBg = contentLayout.findViewById(AppResources.IdRes.clean_white_bg);
        innerIcon = contentLayout.findViewById(AppResources.IdRes.left_inner_icon);
        circleGif = contentLayout.findViewById(AppResources.IdRes.clean_circle_gif);
        leftDot = contentLayout.findViewById(AppResources.IdRes.clean_left_dot);
        leftDot1 = contentLayout.findViewById(AppResources.IdRes.clean_left_dot1);
        leftDot2 = contentLayout.findViewById(AppResources.IdRes.clean_left_dot2);
    }

    /**
     * Runs each step on the thread that created it, the main thread in onCreate. Messages that
     * arrive after the activity is collected or has started finishing are dropped, so the 30 s
     * timeout does nothing once the page is already closing.
     */
    static class MemClearHandler extends Handler {
        public static final int MSG_SHOW_SCAN = 4564;
        public static final int MSG_START_CLEAR = 1;
        public static final int MSG_CLEAR_FINISHED = 4567;
        public static final int MSG_ADD_SCAN_VIEW = 4568;
        public static final int MSG_DELAY_ADD_FLOAT_ITEM = 4569;
        public static final int MSG_END_FINISH = 4563;
        public static final int MSG_EXPAND_NOW = 4565;
        public static final int MSG_TIME_UP = 4571;

        private WeakReference<MemClearActivity> activityRef = null;

        public MemClearHandler(MemClearActivity activity) {
            activityRef = new WeakReference<MemClearActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            MemClearActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_SCAN:
                    activity.showScanAnimation();
                    break;
                case MSG_START_CLEAR:
                    activity.startClear();
                    break;
                case MSG_CLEAR_FINISHED:
                    // Holds the finished state on screen for cleanDelay, 2000 ms, before the end
                    // animation.
                    activity.handler.sendEmptyMessageDelayed(MSG_EXPAND_NOW,
                            MemClearActivity.cleanDelay);
                    break;
                case MSG_ADD_SCAN_VIEW:
                    activity.showClearAnimation();
                    break;
                case MSG_DELAY_ADD_FLOAT_ITEM:
                    activity.scheduleFinish();
                    break;
                case MSG_END_FINISH:
                    activity.finishActivity();
                    break;
                case MSG_EXPAND_NOW:
                    if (activity.running) {
                        activity.running = false;
                        activity.playEndAnimation();
                        // The finish countdown begins 300 ms after the end animation starts.
                        activity.handler.sendEmptyMessageDelayed(
                                MemClearActivity.MemClearHandler.MSG_DELAY_ADD_FLOAT_ITEM, 300);
                    }
                    break;
                case MSG_TIME_UP:
                    activity.finishActivity();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Scanning and the scan animation start together; the clearing animation follows when that
     * animation ends, not when scanning does.
     */
    private void startScan() {
        cleaner.scan();
        handler.sendEmptyMessage(MemClearActivity.MemClearHandler.MSG_SHOW_SCAN);
    }

    /**
     * Reached through MSG_START_CLEAR once the scan reports its end, whatever the value of
     * isSuccess.
     */
    private void startClear() {
        freedSize = 0L;
        cleaner.clear();
    }

    /**
     * Only the end of the whole scan is acted on, and it moves to clearing through the handler
     * rather than by calling startClear directly.
     */
    private IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFoundJunk(int type, long scanedSize, long totalSize, TrashInfo info) {
        }

        @Override
        public void onProgressUpdate(int curPercents, int type, String curName) {
        }

        @Override
        public void onSingleTaskEnd(int type, long trashSize, long totalSize) {
        }

        @Override
        public void onAllTaskEnd(boolean isSuccess) {
            handler.sendEmptyMessage(MemClearHandler.MSG_START_CLEAR);
        }

        @Override
        public void onFoundJunk(long scanedSize, long totalSize, TrashInfo info) {
        }
    };

    private IClear.ICallbackClear clearCallback = new IClear.ICallbackClear() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int curIndex, int curGroupClearSize, TrashInfo info) {
        }

        // With no summary, freedSize stays at the 0 set by startClear, and the end text falls back
        // to the random percentage.
        @Override
        public void onFinish(boolean isCancel) {
            ResultSummaryInfo info = cleaner.getResultInfo();
            if (info != null) {
                freedSize = info.selectedSize;
            }
            handler.sendEmptyMessage(MemClearActivity.MemClearHandler.MSG_CLEAR_FINISHED);
        }
    };

    /**
     * Removing any pending MSG_END_FINISH first keeps a single finish countdown, restarted at
     * finishDelay, 3000 ms.
     */
    private void scheduleFinish() {
        handler.removeMessages(MemClearHandler.MSG_END_FINISH);
        handler.sendEmptyMessageDelayed(MemClearHandler.MSG_END_FINISH,
                finishDelay);
    }

    /**
     * Shows the left button and plays its opening animation; 10 ms after that animation ends,
     * MSG_ADD_SCAN_VIEW starts the clearing animation.
     */
    private void showScanAnimation() {
        leftArea.setVisibility(View.VISIBLE);
        Animation shrinkAnim = AnimationUtils.loadAnimation(
                MemClearActivity.this, AppResources.AnimRes.clean_float_gif_1);
        shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MemClearHandler.MSG_ADD_SCAN_VIEW, 10);
                }
            }
        });
        leftArea.startAnimation(shrinkAnim);
    }

    /**
     * Paints the working state, then spins the ring and the inner icon in opposite directions,
     * with 150 and 250 ms durations set over the loaded animations. It also starts the dot
     * animations, the second one 200 ms after the first.
     */
    private void showClearAnimation() {
        // 判断是否有结果
        if (hasResult && resultCount != 0) {
            leftBg.setBackgroundResource(AppResources.DrawableRes.clean_float_doing_bg);
            circle.setBackgroundResource(AppResources.DrawableRes.clean_float_anim_circl_out);
            whiteBg.setBackgroundResource(AppResources.DrawableRes.clean_float_white_bg);
            innerIcon.setBackgroundResource(AppResources.DrawableRes.clean_float_icon_doing_shotcut);
        } else {
            leftBg.setBackgroundResource(AppResources.DrawableRes.clean_float_doing_bg);
            circle.setBackgroundResource(AppResources.DrawableRes.clean_float_anim_circl_out);
            whiteBg.setBackgroundResource(AppResources.DrawableRes.clean_float_white_bg);
            innerIcon.setBackgroundResource(AppResources.DrawableRes.clean_float_icon_doing);
        }
        Animation rotateAnimation = AnimationUtils.loadAnimation(
                MemClearActivity.this, AppResources.AnimRes.rorate_right);
        rotateAnimation.setDuration(150);
        circleGif.setVisibility(View.VISIBLE);
        circleGif.startAnimation(rotateAnimation);
        rotateAnimation = AnimationUtils.loadAnimation(
                MemClearActivity.this, AppResources.AnimRes.rorate_left);
        rotateAnimation.setDuration(250);
        innerIcon.setVisibility(View.VISIBLE);
        innerIcon.startAnimation(rotateAnimation);

        final Animation anim1 = AnimationUtils.loadAnimation(
                MemClearActivity.this, AppResources.AnimRes.clean_float_gif_3);
        AnimationUtils.loadAnimation(
                MemClearActivity.this,
                AppResources.AnimRes.clean_float_gif_3_2);
        final Animation anim3 = AnimationUtils.loadAnimation(
                MemClearActivity.this,
                AppResources.AnimRes.clean_float_gif_3_3);

        animating = true;
        leftDot.setVisibility(View.VISIBLE);
        leftDot.startAnimation(anim1);
        // Posted to the same handler, so removeCallbacksAndMessages in onDestroy also cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftDot2.setVisibility(View.VISIBLE);
                leftDot2.startAnimation(anim3);
            }
        }, 200);
    }

    /**
     * Stops and hides the ring and every dot, then shrinks the left area; the float window opens
     * only when that shrink ends, and the left area is hidden after it.
     */
    private void playEndAnimation() {
        animating = false;
        circleGif.setVisibility(View.INVISIBLE);
        leftDot.setVisibility(View.INVISIBLE);
        leftDot1.setVisibility(View.INVISIBLE);
        leftDot2.setVisibility(View.INVISIBLE);
        circleGif.clearAnimation();
        innerIcon.clearAnimation();
        leftDot.clearAnimation();
        leftDot1.clearAnimation();
        leftDot2.clearAnimation();

        Animation shrinkAnim = AnimationUtils.loadAnimation(MemClearActivity.this, AppResources.AnimRes.clean_float_gif_2);
        shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int flag = 0;
                // flag is 1 when there is no result and 0 otherwise, and is passed on as key_flag.
                if (!hasResult) {
                    flag = 1;
                } else {
                    flag = 0;
                }
                openFloatWindow(flag);
                leftArea.setVisibility(View.GONE);
            }
        });
        leftArea.startAnimation(shrinkAnim);

        Animation animation = AnimationUtils.loadAnimation(MemClearActivity.this, AppResources.AnimRes.clean_float_gif_4);
        circle.startAnimation(animation);
    }

    /**
     * Starts the result window with the text and the launch flags read in onCreate, then closes
     * this page without a transition.
     */
    private void openFloatWindow(int flag) {
        Intent intent = new Intent(MemClearActivity.this, MemClearFloatWindow.class);
        String content = buildResultText();
        intent.putExtra("key_content_str", content);
        intent.putExtra("key_flag", flag);
        intent.putExtra("is_dialog", isDialog);
        intent.putExtra("is_apk", isApk);
        intent.putExtra("is_memdialog", isMemDialog);
        startActivity(intent);
        finishActivity();
    }

    private String buildResultText() {
        String result = "";
        long memTotal = 0;
        if (!showSafeText) {

            String descriptionFormat = getResources().getString(
                    AppResources.StringRes.mem_clean_animation_end_type1);

            memTotal = MemoryUtils.getTotalMemory();
            float percent = 0f;
            if (memTotal > 0) {
                // Example: freedSize 150 against a total of 2000 gives 7.5, which is truncated to
                // 7, so the text shows "7.0". A ratio below 1, or a total of 0, leaves 0 and falls
                // into the random branch.
                percent = (int) (freedSize * 100.0 / memTotal);

            }
            if (percent == 0) {
                // preFix is 0 to 4 and post is below 1, so the value shown lies in [0, 5).
                Random random = new Random();
                int preFix = random.nextInt(5);
                float post = random.nextFloat();
                percent = preFix + post;
            }
            String percentStr = String.valueOf(percent);
            // Keeps one decimal, so "3.4567" becomes "3.4" and "12.0" stays "12.0".
            int cut = percentStr.indexOf('.') + 2;
            if (percentStr.length() > cut) {
                percentStr = percentStr.substring(0, cut);
            }
            result = String.format(descriptionFormat, percentStr);
        } else {
            result = getResources().getString(
                    AppResources.StringRes.mem_clean_animation_end_type3);
        }

        return result;
    }


    private void finishActivity() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        finishActivity();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message and runnable first keeps the timers and the delayed dot
        // animation from touching views after destruction; the cleaner is released last, under the
        // name it was created with.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        cleaner.destroy("CleanService");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
