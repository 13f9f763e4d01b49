/*
 * Base activity that creates a ModeTool in onCreate and forwards the mode and time getters and
 * setters to it.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ModeTool;

public class PowerModeBaseActivity extends AppCompatActivity {
    
    private ModeTool modeTool;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until this runs, modeTool is null, so none of the delegating methods may be called
        // before onCreate.
        modeTool=new ModeTool(this);
    }


    public Mode getMode(){
      return modeTool.getMode();
    }
	
	public void setMode(Mode mode){
	    modeTool.setMode(mode);
	}

    public Mode getDiyMode() {
      return  modeTool.getDiyMode();
    }

    public long getBestTime() {
       return  modeTool.getBestTime();
    }

    public void setModeString(String s) {
        modeTool.setModeString(s);
    }

    public boolean isEnabled(){
        return modeTool.isEnabled();
    }





}
