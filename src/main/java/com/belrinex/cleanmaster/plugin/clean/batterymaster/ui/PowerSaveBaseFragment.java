/*
 * Base fragment for the power-save screens. It builds a ModeTool from the application context in
 * onCreate and delegates mode and battery-time queries to it. It persists the chosen SaveMode in
 * preferences and sets the window brightness from a percentage.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.BaseFragment;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ModeTool;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.PreferenceStore;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SaveMode;

public class PowerSaveBaseFragment extends BaseFragment {
	
	 private ModeTool modeTool;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The delegating methods below depend on this, so they work only after onCreate.
		modeTool=new ModeTool(CleanApplication.getAppContext());
	}
	
	public void setMode(Mode mode){
	     modeTool.setMode(mode);
	    }
	    public Mode getSmartMode(){
	        return modeTool.getSmartMode();
	    }
	    public Mode getDiyMode(){
	         return modeTool.getDiyMode();
	    }
	    public Mode getCurrentMode(){
	         return modeTool.getCurrentMode();
	    }
	    public Mode getLimitMode(){
	        return  modeTool.getLimitMode();
	    }
	    public void setModeString(String s){
	        // Forwards to saveModeString.
	        modeTool.saveModeString(s);
	    }
	    public long getSmartTime(){
	       return modeTool.getSmartTime();
	    }
	    public long getBestTime(){
	        return modeTool.getBestTime();
	    }
	    public long getDiyTime(){
	        return modeTool.getDiyTime();
	    }
		
	@Override
	protected boolean isTrackable() {
		return false;
	}

	@Override
	protected String getPageName() {
		return null;
	}

	protected void saveMode(SaveMode m) {

		// Stored as the enum's string form under SAVE_MODE_KEY; subclasses read it back with
		// SaveMode.convert.
		PreferenceStore.putString("SAVE_MODE_KEY", m.toString());
	}

	protected void setScreenBrightness(int br) {
		int brightness = br;
		// 亮度为-1时取默认的70%亮度，超过100时取100。
		if (br == -1)
			brightness = 70;
		else if (br > 100)
			brightness = 100;
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Maps the percentage to the 0–1 window brightness scale: for example, -1 becomes 70 and
		// then 0.7f, 150 becomes 1.0f, and 40 becomes 0.4f. Other negative values pass through
		// unchanged.
		lp.screenBrightness = brightness / 100f;
		getActivity().getWindow().setAttributes(lp);
	}

}
