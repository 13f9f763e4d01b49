/*
 * Presents three mutually exclusive save modes (smart, best, stored as LIMITE, and DIY) and keeps
 * the persisted SaveMode in step with the checkboxes. Choosing a mode saves it and applies its
 * screen brightness, and for DIY also its mode settings. Choosing the saved mode again clears it
 * to NONE and restores the mode captured when the fragment started. SMART and LIMITE also launch
 * the run activity, while DIY goes through the detail activity, whose result marks DIY as chosen.
 * A finish broadcast closes the host activity; the receiver is registered in onCreateView and
 * unregistered in onDestroy.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ModeRepository;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.PreferenceStore;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SaveMode;
import com.belrinex.cleanmaster.plugin.clean.utils.BroadcastActions;

public class PowerSaveModeFragment extends PowerSaveBaseFragment implements View.OnClickListener {

    /**
     * Identifies the detail-activity request and is checked in onActivityResult.
     */
    private final int requestCode=10086;
	private CheckBox smartCheckBox;
	private CheckBox bestCheckBox;
	private CheckBox diyCheckBox;

	private TextView smartTimeView;
	private TextView bestTimeView;
	private TextView diyTimeView;

	// 进入细节界面前的mode
	private Mode currentMode;

    /**
     * Finishes the host activity when a broadcast with ACTION_FINISH arrives.
     */
    private BroadcastReceiver finishReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            
            if(action.equals(BroadcastActions.ACTION_FINISH))
                getActivity().finish();
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(AppResources.LayoutRes.power_save_mode_fragment, null);
		bindViews(v);
		// A registration failure is only printed, and the view is still returned.
		try{
		 registerFinishReceiver();
		}catch (Exception e){
		    e.printStackTrace();
		}
		return v;
	}

    private void registerFinishReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_FINISH);
        getActivity().registerReceiver(finishReceiver,filter);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Deferred to this point so the checkboxes are already bound and the base onCreate has
		// created the ModeTool.
		loadSavedMode();
	}

	private void bindViews(View v) {
		smartCheckBox = (CheckBox) v.findViewById(AppResources.IdRes.cb_save_smart);
		bestCheckBox = (CheckBox) v.findViewById(AppResources.IdRes.cb_save_best);
		diyCheckBox = (CheckBox) v.findViewById(AppResources.IdRes.cb_save_diy);

		smartTimeView = (TextView) v.findViewById(AppResources.IdRes.tv_smart_can_use_time);
		bestTimeView = (TextView) v.findViewById(AppResources.IdRes.tv_best_can_use_time);
		diyTimeView = (TextView) v.findViewById(AppResources.IdRes.tv_diy_can_use_time);

		smartCheckBox.setOnClickListener(this);
		bestCheckBox.setOnClickListener(this);
		diyCheckBox.setOnClickListener(this);

		v.findViewById(AppResources.IdRes.smart_container).setOnClickListener(this);
		v.findViewById(AppResources.IdRes.best_container).setOnClickListener(this);
		v.findViewById(AppResources.IdRes.diy_container).setOnClickListener(this);

		// The time texts are filled once when the views are bound and are not refreshed
		// afterwards.
		updateTimeTexts();
	}

	private void loadSavedMode() {
		SaveMode modeFromPref = getSavedMode();
		Mode defaultMode = ModeRepository.getInstance(CleanApplication.getAppContext()).getDefaultMode();
		// A snapshot taken once; it is the restore target for NONE and the source of the mode
		// string for the other modes.
		currentMode = getCurrentMode();
		if (currentMode == null)
			currentMode = defaultMode;
		updateCheckBoxes(modeFromPref);
	}

	private SaveMode getSavedMode() {
		
		
		String result=PreferenceStore.getString("SAVE_MODE_KEY", "");
		// A null stored value counts as NONE; other strings are left to SaveMode.convert.
		if(result==null){
		    return SaveMode.NONE;
		}
		
		return SaveMode.convert(result);
	}

	private void updateCheckBoxes(SaveMode mode) {
		// Keeps at most one box checked; LIMITE drives the "best" checkbox.
		switch (mode) {

			case NONE:
				smartCheckBox.setChecked(false);
				bestCheckBox.setChecked(false);
				diyCheckBox.setChecked(false);
				break;

			case SMART:
				smartCheckBox.setChecked(true);
				bestCheckBox.setChecked(false);
				diyCheckBox.setChecked(false);

				break;

			case LIMITE:
				smartCheckBox.setChecked(false);
				bestCheckBox.setChecked(true);
				diyCheckBox.setChecked(false);
				break;

			case DIY:
				smartCheckBox.setChecked(false);
				bestCheckBox.setChecked(false);
				diyCheckBox.setChecked(true);
				break;
		}
	}

	@SuppressLint("StringFormatMatches")
	private void updateTimeTexts() {
		long smartTime = getSmartTime();
		long bestTime = getBestTime();
		long diyTime = getDiyTime();

		// Splits each time into quotient and remainder by 60. For example, 135 is shown as 2 and
		// 15.
		smartTimeView.setText(String.format(getString(AppResources.StringRes.power_save_can_use_time),
				smartTime / 60, smartTime % 60));
		bestTimeView.setText(String.format(getString(AppResources.StringRes.power_save_can_use_time),
				bestTime / 60, bestTime % 60));
		diyTimeView.setText(String.format(getString(AppResources.StringRes.power_save_can_use_time),
				diyTime / 60, diyTime % 60));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on either the row container or its checkbox selects the same mode.
		if (id == AppResources.IdRes.smart_container || id == AppResources.IdRes.cb_save_smart) {
			applySaveMode(SaveMode.SMART);
		} else if (id == AppResources.IdRes.best_container || id == AppResources.IdRes.cb_save_best) {
			applySaveMode(SaveMode.LIMITE);
		} else if (id == AppResources.IdRes.diy_container) {
			enterDiyMode();
		} else if (id == AppResources.IdRes.cb_save_diy) {
			// The first tap on the DIY checkbox also opens the detail screen, and either way the
			// DIY toggle is applied.
			if (isDiyFirstEnter()) {
				enterDiyMode();
			}
			applySaveMode(SaveMode.DIY);
		}
	}

	private void enterDiyMode() {
		// Both branches open the detail screen, but only the first visit clears the flag, which
		// defaults to true.
		if (isDiyFirstEnter()) {
			openDetailActivity();
			markDiyEntered();
		} else {
			openDetailActivity();
		}
	}

	private boolean isDiyFirstEnter() {
		return PreferenceStore.getBoolean("IS_DIY_FIRST_ENTER_KEY", true, "");
	}

	private void markDiyEntered() {
		PreferenceStore.putBoolean("IS_DIY_FIRST_ENTER_KEY", false, "");
	}

	private void applySaveMode(SaveMode mode) {
		// Works as a toggle: if SMART is saved, tapping smart again saves NONE and restores
		// currentMode.
		if (isModeSelected(mode)) {
			saveMode(SaveMode.NONE);
			applyMode(SaveMode.NONE);
		} else {
			saveMode(mode);
			applyMode(mode);
			// Only SMART and LIMITE launch the run activity, passing the mode's string form.
			if (!mode.equals(SaveMode.DIY)) {
				PowerSaveModeRunActivity.start(getActivity(), mode.toString());
			}
		}
	}

	private boolean isModeSelected(SaveMode mode) {
		// Compares against the persisted value, not the checkbox state.
		return mode == getSavedMode();
	}

	private void openDetailActivity() {
        Intent intent=new Intent();
		intent.setClass(getActivity(), PowerModeDetailActivity.class);
		getActivity().startActivityForResult(intent,requestCode);
	}




	private void applyMode(SaveMode mode) {
		switch (mode) {

			// Restores the mode and brightness that were in effect before any selection made here.
			case NONE:

				// 恢复到现在之前的参数设置
				setMode(currentMode);
				setScreenBrightness(currentMode.mBR);
				updateCheckBoxes(SaveMode.NONE);
				break;

			case SMART:

				// 设置屏幕亮度
				setScreenBrightness(getSmartMode().mBR);
				updateCheckBoxes(SaveMode.SMART);
				// 模式的String设置为当前参数
				if (currentMode != null) {
					setModeString(currentMode.makeString());
				}
				break;

			case LIMITE:

				setScreenBrightness(getLimitMode().mBR);
				updateCheckBoxes(SaveMode.LIMITE);
				if (currentMode != null) {
					setModeString(currentMode.makeString());
				}
				break;

			case DIY:

				Mode diy = getDiyMode();
				// 防止空指针
				if (diy != null) {
					setMode(diy);
					setScreenBrightness(diy.mBR);
				}
				updateCheckBoxes(SaveMode.DIY);
				setModeString(currentMode.makeString());
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(requestCode==this.requestCode){
	        // DIY is saved and checked for any result code with this request. Its settings are
	        // applied only when the result code is RESULT_CANCELED.
	        updateCheckBoxes(SaveMode.DIY);
	        saveMode(SaveMode.DIY);
	        
	        if(resultCode==Activity.RESULT_CANCELED){
	            applyMode(SaveMode.DIY);
	        }
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onDestroy() {
         super.onDestroy();
         
         // Failures here are swallowed, for example when registration failed in onCreateView.
         try{
        getActivity().unregisterReceiver(finishReceiver);
         }catch(Exception e){
             
         }
    }

  

    
}
