/*
 * Applies the chosen save mode's brightness and settings through the base fragment, then plays a
 * short staged run on screen. A handler ticks one hundred times. Each tick raises progress by one
 * percent, redraws six digit images from a share of the mode's estimated time, and moves a list of
 * steps forward so the current step spins and earlier ones show their complete marker. The wave
 * level comes from the same estimate, capped at ten minutes. When progress reaches one hundred,
 * the fragment opens CleanActivity and finishes the host activity.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SaveMode;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity;

import java.util.ArrayList;

public class PowerSaveRunFragment extends PowerSaveBaseFragment implements
        View.OnClickListener {
    private Context context;
    private SaveMode saveMode = SaveMode.SMART;
    /**
     * Tick count from 0 to 100, kept as a float so progress / 100f gives the fraction directly.
     */
    private float progress = 0;

    private View completeContainer;
    private View deepSaveContainer;
    private View bottomView;
    private ViewGroup listContainer;
    private ImageView iconView;
    private ImageView hourTensView;
    private ImageView hourOnesView;
    private ImageView minuteTensView;
    private ImageView minuteOnesView;
    private ImageView secondTensView;
    private ImageView secondOnesView;
    private WaveView waveView;
    /**
     * Index of the row last made current; starting at -1 lets the first tick, whose index is 0,
     * start row 0.
     */
    private int lastItemIndex = -1;

    /**
     * The run is split into 100 ticks. 2000 ms gives 20 ms between ticks and about two seconds
     * for the whole run.
     */
    public static long runDurationMs = 2000L;
    /**
     * Whole seconds of the mode's estimate, fixed when the run starts.
     */
    private int totalSeconds;
    private ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Estimate as a share of ten minutes, capped at 1, used for the wave's level.
     */
    private float waveFraction;
    private WaveAnimator waveAnimator;

    /**
     * Takes effect only when called before onCreateView, which reads saveMode to apply the mode
     * and to pick the logo, the step texts and the estimated time.
     */
    public void setSaveMode(SaveMode saveMode) {
        this.saveMode = saveMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        saveMode(saveMode);
        applyMode(saveMode);
        context = getActivity();

        View view = inflater.inflate(
                AppResources.LayoutRes.power_save_mode_run_fragment, null);
        // bindViews must run before addListItems, which needs listContainer, and context must
        // already be set because addListItems reads the step texts through it.
        bindViews(view);
        addListItems(inflater);
        startProgress();

        // Built after startProgress because that is where waveFraction is computed; the wave
        // starts at 90% of it, e.g. 300 estimated seconds gives 0.5 and a start level of 0.45.
        waveAnimator = new WaveAnimator(waveView, waveFraction * 0.9f);
        waveAnimator.start();
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the pending tick so the chain stops and no later tick updates views or opens
        // CleanActivity after the fragment is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * For SMART and LIMITE, fetches the matching Mode from the base class, applies its brightness
     * value and then the mode itself; any other value leaves settings unchanged.
     */
    private void applyMode(SaveMode saveMode) {
        switch (saveMode) {
            case SMART: {
                Mode mode = getSmartMode();
                setScreenBrightness(mode.mBR);
                setMode(mode);
            }
                break;

            case LIMITE: {
                Mode mode = getLimitMode();
                setScreenBrightness(mode.mBR);
                setMode(mode);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every view the run updates, attaches this fragment as click listener to the
     * complete and deep-save containers, and draws the wave as a square.
     */
    private void bindViews(View view) {
        completeContainer = view
                .findViewById(AppResources.IdRes.power_save_mode_run_complete_container);
        deepSaveContainer = view
                .findViewById(AppResources.IdRes.power_save_mode_run_deep_save_container);
        bottomView = view
                .findViewById(AppResources.IdRes.power_save_mode_run_bottom);
        listContainer = (ViewGroup) view
                .findViewById(AppResources.IdRes.power_save_mode_run_list);
        completeContainer.setOnClickListener(this);
        deepSaveContainer.setOnClickListener(this);

        iconView = (ImageView) view
                .findViewById(AppResources.IdRes.power_save_mode_run_icon);
        iconView.setImageResource(getLogoResId(saveMode));

        hourTensView = (ImageView) view
                .findViewById(AppResources.IdRes.power_save_mode_time_h1);
        hourOnesView = (ImageView) view
                .findViewById(AppResources.IdRes.power_save_mode_time_h2);
        minuteTensView = (ImageView) view
                .findViewById(AppResources.IdRes.power_save_mode_time_m1);
        minuteOnesView = (ImageView) view
                .findViewById(AppResources.IdRes.power_save_mode_time_m2);
        secondTensView = (ImageView) view
                .findViewById(AppResources.IdRes.power_save_mode_time_s1);
        secondOnesView = (ImageView) view
                .findViewById(AppResources.IdRes.power_save_mode_time_s2);

        waveView = (WaveView) view
                .findViewById(AppResources.IdRes.power_save_mode_run_wave);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);

    }

    /**
     * Inflates one row per text id of the current mode, in order, and records each row in
     * itemViews so the tick can address rows by index; does nothing if the inflater or list
     * container is missing.
     */
    private void addListItems(LayoutInflater inflater) {
        if (inflater == null || listContainer == null) {
            return;
        }
        int[] textIds = getItemTextIds(saveMode);
        View item;
        for (int id : textIds) {
            item = inflater
                    .inflate(
                            AppResources.LayoutRes.power_save_mode_run_fragment_item,
                            null);
            listContainer.addView(item);

            TextView textView = (TextView) item
                    .findViewById(AppResources.IdRes.power_save_mode_run_item_text);
            textView.setText(context.getString(id));
            itemViews.add(item);
        }
    }

    /**
     * Schedules the first tick runDurationMs / 100 ms ahead, 20 ms with the default, and sets
     * waveFraction to the estimate over 600 seconds, capped at 1.
     */
    private void startProgress() {
        totalSeconds = (int) getEstimatedTime(saveMode);
        handler.sendEmptyMessageDelayed(0, runDurationMs / 100);

        float max = 10 * 60;
        waveFraction = Math.min(totalSeconds / max, 1.0f);
    }

    /**
     * Logo for the mode; 0 for any mode other than SMART or LIMITE.
     */
    private int getLogoResId(SaveMode mode) {
        switch (mode) {
            case SMART:
                return AppResources.DrawableRes.power_save_logo_smart;
            case LIMITE:
                return AppResources.DrawableRes.power_save_logo_best;
        }
        return 0;
    }

    /**
     * SMART yields seven step texts and LIMITE eight, which sets how many rows the run shows; any
     * other mode yields null.
     */
    private int[] getItemTextIds(SaveMode mode) {
        int[] res = null;
        switch (mode) {
            case SMART: {
                res = new int[]{
                        AppResources.StringRes.power_save_mode_smart_text1,
                        AppResources.StringRes.power_save_mode_smart_text2,
                        AppResources.StringRes.power_save_mode_smart_text3,
                        AppResources.StringRes.power_save_mode_smart_text4,
                        AppResources.StringRes.power_save_mode_smart_text5,
                        AppResources.StringRes.power_save_mode_smart_text6,
                        AppResources.StringRes.power_save_mode_smart_text7};
            }
            break;
            case LIMITE: {
                res = new int[]{
                        AppResources.StringRes.power_save_mode_best_text1,
                        AppResources.StringRes.power_save_mode_best_text2,
                        AppResources.StringRes.power_save_mode_best_text3,
                        AppResources.StringRes.power_save_mode_best_text4,
                        AppResources.StringRes.power_save_mode_best_text5,
                        AppResources.StringRes.power_save_mode_best_text6,
                        AppResources.StringRes.power_save_mode_best_text7,
                        AppResources.StringRes.power_save_mode_best_text8};
            }
            break;
            default:
                break;
        }
        return res;
    }

    /**
     * Maps a single decimal digit to its drawable; any value outside 0 to 9, such as a tens digit
     * of 10 once minutes reach 100, shows the 0 image.
     */
    private int getTimeDigitRes(int digit) {
        switch (digit) {
            case 0:
                return AppResources.DrawableRes.time_0;
            case 1:
                return AppResources.DrawableRes.time_1;
            case 2:
                return AppResources.DrawableRes.time_2;
            case 3:
                return AppResources.DrawableRes.time_3;
            case 4:
                return AppResources.DrawableRes.time_4;
            case 5:
                return AppResources.DrawableRes.time_5;
            case 6:
                return AppResources.DrawableRes.time_6;
            case 7:
                return AppResources.DrawableRes.time_7;
            case 8:
                return AppResources.DrawableRes.time_8;
            case 9:
                return AppResources.DrawableRes.time_9;
        }
        return AppResources.DrawableRes.time_0;
    }

    /**
     * Estimated seconds for the mode, taken from the base class; 0 for other modes.
     */
    private long getEstimatedTime(SaveMode mode) {
        switch (mode) {
            case SMART:
                return getSmartTime();
            case LIMITE:
                return getBestTime();
        }
        return 0;
    }

    // Advances the progress by one percent per tick, updating the time digits and the item list
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    progress++;
                    // The shown time grows linearly with progress: with 600 estimated seconds,
                    // tick 25 gives 150 seconds, shown as 2 minutes 30 seconds.
                    int time = (int) (totalSeconds * (progress / 100f));
                    int min = time / 60;
                    int sec = time % 60;
                    int miaosecond = (int) (Math.random() * 100 % 60);
                    // The first two digit images show minutes and the middle two show seconds,
                    // whatever the field names say; the last two show a fresh random value from 0
                    // to 59 on every tick.
                    hourTensView.setImageResource(getTimeDigitRes(min / 10));
                    hourOnesView.setImageResource(getTimeDigitRes(min % 10));
                    minuteTensView.setImageResource(getTimeDigitRes(sec / 10));
                    minuteOnesView.setImageResource(getTimeDigitRes(sec % 10));
                    secondTensView
                            .setImageResource(getTimeDigitRes(miaosecond / 10));
                    secondOnesView
                            .setImageResource(getTimeDigitRes(miaosecond % 10));
                    int itemCount = itemViews.size();
                    // Row index follows progress: with seven rows, tick 15 gives 1 and tick 100
                    // gives 7, which equals the row count and marks the end.
                    int itemIndex = (int) (itemCount * (progress / 100f));

                    // Acts only when the index moves forward, so each row changes state once.
                    if (itemIndex > lastItemIndex) {
                        if (itemIndex == 0) {
                            View item = itemViews.get(itemIndex);
                            View spin = item
                                    .findViewById(AppResources.IdRes.power_save_mode_run_item_run);
                            spin.setVisibility(View.VISIBLE);
                            startSpin(spin);
                        } else if (itemIndex == itemCount) {
                            View item = itemViews.get(itemIndex - 1);
                            View spin = item
                                    .findViewById(AppResources.IdRes.power_save_mode_run_item_run);
                            spin.setVisibility(View.INVISIBLE);
                            stopSpin(spin);
                            item.findViewById(
                                    AppResources.IdRes.power_save_mode_run_item_complete)
                                    .setVisibility(View.VISIBLE);
                        } else {
                            // Finish the previous row and start the current one, hiding the
                            // current row's complete marker so only its spinner shows.
                            View lastItem = itemViews.get(itemIndex - 1);
                            View item = itemViews.get(itemIndex);
                            View spin = lastItem
                                    .findViewById(AppResources.IdRes.power_save_mode_run_item_run);
                            spin.setVisibility(View.INVISIBLE);
                            stopSpin(spin);
                            lastItem.findViewById(
                                    AppResources.IdRes.power_save_mode_run_item_complete)
                                    .setVisibility(View.VISIBLE);
                            item.findViewById(
                                    AppResources.IdRes.power_save_mode_run_item_complete)
                                    .setVisibility(View.INVISIBLE);
                            spin = item
                                    .findViewById(AppResources.IdRes.power_save_mode_run_item_run);
                            spin.setVisibility(View.VISIBLE);
                            startSpin(spin);
                        }
                        lastItemIndex = itemIndex;
                    }

                    // Reschedules itself until 100 ticks have run, about two seconds in total with
                    // the default; the final tick opens CleanActivity with statKey sd_clean and
                    // finishes the host activity.
                    if (progress < 100) {
                        handler.sendEmptyMessageDelayed(0, runDurationMs / 100);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                CleanActivity.class);
                        intent.putExtra("statKey",
                                "sd_clean");
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
                break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; a plain Handler
            // does nothing there.
            return false;
        }
    });

    /**
     * Loads a fresh rotation animation for each row, using the context set in onCreateView.
     */
    private void startSpin(View view) {
        Animation rotate = AnimationUtils.loadAnimation(context,
                AppResources.AnimRes.rotate_two);
        view.startAnimation(rotate);
    }

    private void stopSpin(View view) {
        view.clearAnimation();
    }

    /**
     * Deep save opens ScanAppActivity for a full scan marked as started from save mode and closes
     * this activity; complete only closes it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.power_save_mode_run_deep_save_container) {
            Intent intent = new Intent(getActivity(), ScanAppActivity.class);
            intent.putExtra("startType",
                    "full");
            intent.putExtra("startFrom",
                    "save_mode");
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (id == AppResources.IdRes.power_save_mode_run_complete_container) {
            getActivity().finish();
        }
    }

}
