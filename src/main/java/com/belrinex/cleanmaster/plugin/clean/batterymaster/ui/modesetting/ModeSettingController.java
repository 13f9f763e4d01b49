/*
 * Runs the custom power-mode settings page. setLayout builds the toolbar and list, loads or
 * creates the custom Mode, and has ModeDataBuilder fill ModeAdapter through setItems. Dialog
 * picks, switch taps and the brightness controls each save the mode with saveCustomMode, apply it,
 * and rebuild the rows from getCustomMode. setLayout must run before anything else, because it
 * creates the adapter, the builder and the mode that the other methods use.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerModeDetailActivity;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.CheckBoxView;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.DialogFactory;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SecondaryToolbar;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ToolbarBase;
import com.qihoo.common.log.LogSwitch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as both the list's click listener and the ModeSettingView that ModeDataBuilder reports
 * to.
 */
public class ModeSettingController implements AdapterView.OnItemClickListener, ModeSettingView {
    private ModeDataBuilder modeBuilder;
    /**
     * Read on each call. Once the reference is cleared, setLayout, close and onItemClick return
     * early and buildMode returns null.
     */
    private WeakReference<PowerModeDetailActivity> activityRef;
    /**
     * The mode being edited. It is set once in setLayout and never replaced. buildMode copies row
     * values into this same object and returns it, and the seek bar writes mBR into it directly.
     */
    private Mode mode;
    private ListView listView;
    private SecondaryToolbar toolbar;
    private ModeAdapter adapter;

    public ModeSettingController(PowerModeDetailActivity activity) {
        activityRef = new WeakReference<PowerModeDetailActivity>(activity);
    }

    @Override
    public void setLayout(int resId) {
        final PowerModeDetailActivity activity = activityRef.get();
        if (activity == null)
            return;
        // The content must be set before findViewById can find the toolbar and list below.
        activity.setContentView(resId);
        toolbar = (SecondaryToolbar) activity.findViewById(AppResources.IdRes.p_mode_title_bar);
        listView = (ListView) activity.findViewById(AppResources.IdRes.p_mode_item_list);
        listView.setOnItemClickListener(this);

        // The builder and adapter are created here, so setItems and onItemClick depend on
        // setLayout having run first.
        modeBuilder = new ModeDataBuilder(this);
        adapter = new ModeAdapter(activity);
        listView.setAdapter(adapter);
        toolbar.setDividerVisible(false);
        toolbar.setTitleViewVisibility(View.VISIBLE);
        toolbar.setTitleViewText(activity.getString(AppResources.StringRes.power_save_mode_diy));
        toolbar.setLeftViewBackground(AppResources.DrawableRes.common_toobar_icon_back_layer);
        toolbar.setRightViewVisibility(View.GONE);
        RelativeLayout root = (RelativeLayout) toolbar
                .findViewById(AppResources.IdRes.toolbar_root);
        // The page background shows through the toolbar.
        root.setBackgroundColor(Color.TRANSPARENT);
        // Only the left button is handled. It finishes the activity captured above.
        toolbar.setListener(new ToolbarBase.OnToolbarClickListener() {
            @Override
            public void onClick(int id) {
                if (id == AppResources.IdRes.btn_left) {
                    activity.finish();
                }
            }
        });

        // With no stored custom mode, the default mode is named "custom" with the key
        // "mode.custom" and saved at once, before the first populate.
        mode = activity.getCustomMode();
        if (mode == null) {
            mode = activity.getDefaultMode();
            mode.mNAME = "custom";
            mode.mKEY = "mode." + mode.mNAME;
            activity.saveCustomMode(mode.makeString());
        }
        // populate calls back into setItems, which fills the adapter.
        this.modeBuilder.populate(mode);
    }

    @Override
    public void setItems(ArrayList<ModeItem> items) {
        // The adapter copies the rows into its own list and redraws.
        adapter.setItems(items);
    }

    @Override
    public void close() {
        Activity activity = activityRef.get();
        if (activity == null)
            return;
        activity.finish();
    }

    /**
     * Positions follow populate's row order: 0 brightness, 1 screen timeout, 2 vibrate, 3 to 7
     * switches. Row 0 returns at once because its seek bar and check box handle their own input.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PowerModeDetailActivity activity = activityRef.get();
        if (activity == null)
            return;

        if (position == 0) {
            // 屏幕亮度, 什么都不做
            return;
        } else if (position == 1) {
            // This cast holds only while row 1 is the timeout ValueItem that populate puts there.
            final ValueItem valueItem = ((ValueItem) adapter.getItem(position));
            final DialogFactory dialog = new DialogFactory(activity);
            dialog.setContentView(AppResources.LayoutRes.p_dialog_mode_item_view);
            final ListView dialogList = (ListView) dialog.findViewById(AppResources.IdRes.p_dialog_list);
            TextView title = (TextView) dialog.findViewById(AppResources.IdRes.p_dialog_title);
            title.setText(AppResources.StringRes.p_dialog_title_sc);
            ImageView close = (ImageView) dialog.findViewById(AppResources.IdRes.p_dialog_close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Labels and values come from two resource arrays read in parallel: label i is shown
            // for values[i], so both arrays need the same length and order.
            ArrayList<String> array = new ArrayList<String>();
            array.addAll(Arrays.asList(activity.getResources().getStringArray(
                    AppResources.ArrayRes.p_screen_timeout_string_value)));
            TimeoutAdapter dialogAdapter = new TimeoutAdapter(array, activity);
            final int[] values = activity.getResources().getIntArray(
                    AppResources.ArrayRes.p_screen_timeout_int_value);
            // Marks the entry equal to the current timeout. If none matches, selectedIndex stays
            // -1 and no entry is marked.
            for (int len = values.length, i = 0; i < len; i++) {
                if (values[i] == valueItem.value) {
                    dialogAdapter.setSelectedIndex(i);
                    break;
                }
            }
            dialogList.setAdapter(dialogAdapter);
            dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog position indexes values directly. TimeoutAdapter.getItem returns
                    // null and is not used.
                    int newValue = values[position];
                    valueItem.value = newValue;
                    valueItem.valueText = ModeDataBuilder.formatTimeout(newValue);
                    adapter.notifyDataSetChanged();
                    // buildMode writes every row into the shared mode and returns that same
                    // object, so applyMode(mode) below also applies the new value.
                    Mode newMode = adapter.buildMode();
                    activity.applyMode(mode);
                    String newModeString = newMode.makeString();
                    activity.saveCustomMode(newModeString);
                    // populate replaces every row object, so the valueItem captured above is no
                    // longer in the adapter. The dialog is dismissed right after.
                    ModeSettingController.this.modeBuilder.populate(activity.getCustomMode());
                    activity.notifyModeChanged();
                    // Sets the activity's result to RESULT_OK for whoever started it.
                    activity.setResult(Activity.RESULT_OK);
                    dialog.dismiss();
                }
            });

            // Skips showing the dialog when the activity is already finishing, since it would
            // attach to a window being torn down.
            if (!activity.isFinishing())
                dialog.show();
            return;
        } else if (position == 2) {
            // Same dialog flow as the timeout row, using the vibrate arrays and formatVibrate. A
            // value other than 0, 1 or 2 gets an empty label.
            final ValueItem valueItem = ((ValueItem) adapter.getItem(position));
            final DialogFactory dialog = new DialogFactory(activity);
            dialog.setContentView(AppResources.LayoutRes.p_dialog_mode_item_view);
            final ListView dialogList = (ListView) dialog.findViewById(AppResources.IdRes.p_dialog_list);
            TextView title = (TextView) dialog.findViewById(AppResources.IdRes.p_dialog_title);
            title.setText(AppResources.StringRes.p_dialog_title_vb);
            ImageView close = (ImageView) dialog.findViewById(AppResources.IdRes.p_dialog_close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ArrayList<String> array = new ArrayList<String>();
            array.addAll(Arrays.asList(activity.getResources().getStringArray(
                    AppResources.ArrayRes.vibrate_string)));
            TimeoutAdapter dialogAdapter = new TimeoutAdapter(array, activity);
            final int[] values = activity.getResources().getIntArray(
                    AppResources.ArrayRes.vibrate_value);
            for (int len = values.length, i = 0; i < len; i++) {
                if (values[i] == valueItem.value) {
                    dialogAdapter.setSelectedIndex(i);
                    break;
                }
            }
            dialogList.setAdapter(dialogAdapter);
            dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int newValue = values[position];
                    valueItem.value = newValue;
                    valueItem.valueText = ModeDataBuilder.formatVibrate(newValue);
                    adapter.notifyDataSetChanged();
                    Mode newMode = adapter.buildMode();
                    activity.applyMode(mode);
                    String newModeString = newMode.makeString();
                    activity.saveCustomMode(newModeString);
                    modeBuilder.populate(activity.getCustomMode());
                    activity.notifyModeChanged();
                    activity.setResult(Activity.RESULT_OK);
                    dialog.dismiss();
                }
            });

            if (!activity.isFinishing())
                dialog.show();
            return;
        } else {
            // Positions 3 to 7 are switch rows. A tap flips the flag, then builds, applies, saves
            // and rebuilds the same way as the dialogs, with no dialog.
            SwitchItem switchItem = ((SwitchItem) adapter.getItem(position));
            switchItem.checked = !switchItem.checked;
            adapter.notifyDataSetChanged();
            Mode newMode = adapter.buildMode();
            activity.applyMode(mode);
            String newModeString = newMode.makeString();
            activity.saveCustomMode(newModeString);
            this.modeBuilder.populate(activity.getCustomMode());
            activity.notifyModeChanged();
            activity.setResult(Activity.RESULT_OK);
            return;
        }
    }

    /**
     * Holds the rows, binds one of three layouts per row type, and turns the rows back into the
     * mode field.
     */
    private class ModeAdapter extends BaseAdapter {
        private ArrayList<ModeItem> items;
        private LayoutInflater inflater;
        /**
         * Must equal the number of distinct values getItemViewType returns (0, 1 and 2). ListView
         * expects each type to fall between 0 and this count minus one.
         */
        private final int viewTypeCount = 3;
        private final int typeMulti = 0;
        private final int typeSwitch = 1;
        private final int typeSeekBar = 2;
        /**
         * A strong reference, used by the brightness listeners. buildMode reads the controller's
         * weak reference separately.
         */
        private PowerModeDetailActivity activity;

        public ModeAdapter(PowerModeDetailActivity activity) {
            items = new ArrayList<ModeItem>();
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.activity = activity;
        }

        /**
         * The adapter keeps its own list of the same row objects, so later changes to the caller's
         * list do not reach it. notifyDataSetChanged redraws the list.
         */
        public void setItems(ArrayList<ModeItem> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        /**
         * Copies rows 0 to 7 by position into mode and returns mode itself, not a copy. Each index
         * must hold the item type populate puts there, or the cast throws ClassCastException. Rows
         * past index 7 are ignored. If the activity reference is cleared, it returns null and
         * leaves mode unchanged.
         */
        public Mode buildMode() {
            PowerModeDetailActivity activity = activityRef.get();
            if (activity == null) {
                if (LogSwitch.isEnabled()) {
                    Log.i("IPModeDViewImpl", "packMode==> activity is null!");
                }
                return null;
            }

            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    // brightness
                    ValueItem valueItem = (ValueItem) items.get(i);
                    mode.mBR = valueItem.value;
                } else if (i == 1) {
                    // SCTimer
                    ValueItem valueItem = (ValueItem) items.get(i);
                    mode.mSCTimer = valueItem.value;
                } else if (i == 2) {
                    // VB
                    ValueItem valueItem = (ValueItem) items.get(i);
                    mode.mVB = valueItem.value;
                } else if (i == 3) {
                    // GSM
                    SwitchItem switchItem = (SwitchItem) items.get(i);
                    mode.mGSM = switchItem.checked;
                } else if (i == 4) {
                    // WIFI
                    SwitchItem switchItem = (SwitchItem) items.get(i);
                    mode.mWIFI = switchItem.checked;
                } else if (i == 5) {
                    // BT
                    SwitchItem switchItem = (SwitchItem) items.get(i);
                    mode.mBT = switchItem.checked;
                } else if (i == 6) {
                    // SYNC
                    SwitchItem switchItem = (SwitchItem) items.get(i);
                    mode.mSYNC = switchItem.checked;
                } else if (i == 7) {
                    // FB
                    SwitchItem switchItem = (SwitchItem) items.get(i);
                    mode.mFB = switchItem.checked;
                }
            }

            return mode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        /**
         * Any other item type falls back to the multi-choice layout.
         */
        @Override
        public int getItemViewType(int position) {
            ModeItem item = (ModeItem) getItem(position);
            switch (item.type) {
            case TYPE_SEEKBAR_VALUE:
                return typeSeekBar;
            case TYPE_MULTI_VALUE:
                return typeMulti;
            case TYPE_SWITCH_VALUE:
                return typeSwitch;
            default:
                return typeMulti;
            }
        }

        /**
         * A new view gets a holder stored as its tag. ListView only hands back a convertView of
         * the same view type, so the tag cast on reuse matches the type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            View view = convertView;
            MultiViewHolder multiViewHolder = null;
            SwitchViewHolder switchViewHolder = null;
            SeekBarViewHolder seekBarViewHolder;
            if (convertView == null) {
                seekBarViewHolder = null;
                switch (type) {
                case typeMulti:
                    multiViewHolder = new MultiViewHolder();
                    view = inflater.inflate(AppResources.LayoutRes.p_mode_item_multi, null);
                    multiViewHolder.title = (TextView) view
                            .findViewById(AppResources.IdRes.mode_item_muti_title);
                    multiViewHolder.choice = (TextView) view
                            .findViewById(AppResources.IdRes.mode_item_muti_choice);
                    view.setTag(multiViewHolder);
                    break;
                case typeSwitch:
                    switchViewHolder = new SwitchViewHolder();
                    view = inflater.inflate(AppResources.LayoutRes.p_mode_item_swith, null);
                    switchViewHolder.title = (TextView) view
                            .findViewById(AppResources.IdRes.p_mode_item_title);
                    switchViewHolder.checkBoxView = (CheckBoxView) view
                            .findViewById(AppResources.IdRes.p_mode_item_icon_right);
                    view.setTag(switchViewHolder);
                    break;
                case typeSeekBar:
                    seekBarViewHolder = new SeekBarViewHolder();
                    view = inflater.inflate(AppResources.LayoutRes.p_mode_item_seekbar, null);
                    seekBarViewHolder.title = (TextView) view
                            .findViewById(AppResources.IdRes.seekbar_title);
                    seekBarViewHolder.checkBox = (CheckBox) view
                            .findViewById(AppResources.IdRes.seekbar_checkbox);
                    seekBarViewHolder.autoProText = (TextView) view
                            .findViewById(AppResources.IdRes.seek_bar_auto_pro);
                    seekBarViewHolder.icon = (ImageView) view
                            .findViewById(AppResources.IdRes.seekbar_icon);
                    seekBarViewHolder.seekBar = (SeekBar) view
                            .findViewById(AppResources.IdRes.seekbar);
                    view.setTag(seekBarViewHolder);
                    break;
                default:
                    seekBarViewHolder = null;
                    break;
                }
            } else {
                seekBarViewHolder = null;
                switch (type) {
                case typeMulti:
                    multiViewHolder = (MultiViewHolder) convertView.getTag();
                    break;
                case typeSwitch:
                    switchViewHolder = (SwitchViewHolder) convertView.getTag();
                    break;
                case typeSeekBar:
                    seekBarViewHolder = (SeekBarViewHolder) convertView.getTag();
                    break;
                default:
                    break;
                }
            }
            switch (type) {
            case typeMulti:
                // Multi-choice rows show the label text that populate or a dialog pick set, not
                // the raw value.
                ValueItem valueItem = (ValueItem) items.get(position);
                multiViewHolder.title.setText(valueItem.title);
                multiViewHolder.choice.setText(valueItem.valueText);
                break;
            case typeSwitch:
                SwitchItem switchItem = (SwitchItem) items.get(position);
                switchViewHolder.title.setText(switchItem.title);
                switchViewHolder.checkBoxView.setChecked(switchItem.checked);
                break;
            case typeSeekBar:
                valueItem = (ValueItem) items.get(position);
                seekBarViewHolder.title.setText(valueItem.title);

                // The auto-brightness check box and its label are shown only when the activity
                // reports support.
                if (activity.isAutoBrightnessSupported()) {
                    seekBarViewHolder.autoProText.setVisibility(View.VISIBLE);
                    seekBarViewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    seekBarViewHolder.autoProText.setVisibility(View.GONE);
                    seekBarViewHolder.checkBox.setVisibility(View.GONE);
                }

                // A value of -1 means automatic brightness: the box is checked and the seek bar
                // disabled, with its progress left unchanged. The last bind's listener is dropped
                // first, so setting the box does not act as a user's check.
                seekBarViewHolder.checkBox.setOnCheckedChangeListener(null);
                if (valueItem.value == -1) {
                    seekBarViewHolder.checkBox.setChecked(true);
                    seekBarViewHolder.seekBar.setEnabled(false);
                } else {
                    seekBarViewHolder.checkBox.setChecked(false);
                    seekBarViewHolder.seekBar.setEnabled(true);
                    // On a recycled view, the seek-bar listener from the previous bind is still
                    // attached at this point, so this call can also run its onProgressChanged.
                    seekBarViewHolder.seekBar.setProgress(valueItem.value);
                }
                // The listener captures this row's seek bar so it can enable, disable and move it.
                final SeekBar sb = seekBarViewHolder.seekBar;
                // Checking saves and applies a copy of the mode with mBR -1. Unchecking restores a
                // manual level of 60, moves the seek bar there, saves, applies, and sets the
                // screen brightness. Either way the rows are rebuilt from the saved mode, so the
                // next save keeps the choice.
                seekBarViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(false);

                            // Saving a copy leaves mBR in the shared mode field as it was.
                            Mode newMode = new Mode(mode);
                            newMode.mBR = -1;
                            ModeAdapter.this.activity.saveCustomMode(newMode.makeString());
                            ModeAdapter.this.activity.applyMode(newMode);

                        } else {
                            sb.setEnabled(true);

                            Mode newMode = new Mode(mode);
                            newMode.mBR = 60;//用于设置步进条的默认值
                            // setProgress calls onProgressChanged only when the progress actually
                            // changes, and that call also writes 60 into the shared mode. The
                            // setBrightness below sets the screen even when the bar was already at
                            // 60.
                            sb.setProgress(newMode.mBR);

                            ModeAdapter.this.activity.saveCustomMode(newMode.makeString());
                            ModeAdapter.this.activity.applyMode(newMode);

                            ModeAdapter.this.activity.setBrightness(newMode.mBR);
                        }
                        modeBuilder.populate(ModeAdapter.this.activity.getCustomMode());
                        ModeAdapter.this.activity.setResult(Activity.RESULT_OK);
                    }
                });
                // Each move sets the live brightness and mode.mBR. Only releasing the thumb saves
                // and applies the mode, and rebuilds the rows from it.
                seekBarViewHolder.seekBar
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Saves the shared mode, which already holds the last progress
                                // written by onProgressChanged.
                                ModeAdapter.this.activity.saveCustomMode(mode.makeString());
                                ModeAdapter.this.activity.applyMode(mode);
                                modeBuilder.populate(ModeAdapter.this.activity.getCustomMode());
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                    boolean fromUser) {
                                // Also runs for programmatic changes, since fromUser is not
                                // checked. The row's ValueItem is not updated until
                                // onStopTrackingTouch rebuilds the rows.
                                ModeAdapter.this.activity.setBrightness(progress);

                                mode.mBR = progress;
                                ModeAdapter.this.activity.setResult(Activity.RESULT_OK);
                            }
                        });
                break;
            default:
                break;
            }

            return view;
        }

        private class MultiViewHolder {
            TextView title;
            TextView choice;
        }

        private class SwitchViewHolder {
            TextView title;
            CheckBoxView checkBoxView;
        }

        private class SeekBarViewHolder {
            TextView title;
            TextView autoProText;
            ImageView icon;
            SeekBar seekBar;
            CheckBox checkBox;
        }

    }

    /**
     * Option list for both the timeout and the vibrate dialog. It shows the labels and marks at
     * most one entry.
     */
    private class TimeoutAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private LayoutInflater inflater;
        /**
         * -1 means no entry is marked. The controller sets it before attaching the adapter.
         */
        private int selectedIndex = -1;

        public TimeoutAdapter(ArrayList<String> items, Context context) {
            super();
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, because the callers map positions to values themselves.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            OptionViewHolder holder = null;
            if (convertView == null) {
                holder = new OptionViewHolder();
                view = inflater.inflate(AppResources.LayoutRes.p_dialog_mode_list_item_view, null);
                holder.title = (TextView) view.findViewById(AppResources.IdRes.p_dialog_title);
                holder.check = (ImageView) view.findViewById(AppResources.IdRes.p_dialog_check);
                view.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            holder.title.setText(items.get(position));

            // Selection is set in both branches because a recycled row may still carry the mark
            // from another position.
            if (selectedIndex == position)
                holder.check.setSelected(true);
            else
                holder.check.setSelected(false);

            return view;
        }

        private class OptionViewHolder {
            TextView title;
            ImageView check;
        }

        /**
         * Not updated on tap, because the dialog closes after a pick.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

    }
}
