/*
 * Process-wide holder for values that screens pass to each other, such as the latest tire data
 * string and several small integer codes. getInstance creates one object on first use and returns
 * that same object afterwards. Each setter overwrites the value, and each getter returns the last
 * value set without clearing it.
 */
package com.brasano.tpmsble;

import android.app.Application;
import android.util.Log;

public class Globals extends Application{

	private int dongle;
	private String tireDataString;
	private static Globals mInstance= null;
	private int tabNo;
	private int clear;
	private String screenString;
	private int warnSymbolClear;
	
	public void setData(String data) {
		Log.d("TPMS", "Save data:="+data);
		// Only the latest string is kept. getData keeps returning it until the next setData, and
		// returns null before the first call.
		tireDataString=data;
		
	}
	
	public String getData() {
		return tireDataString;
	}
	
	/**
	 * Lazily creates the shared object with new on the first call; every later call returns that
	 * same object.
	 */
	public static Globals getInstance(){
		if(mInstance == null)
		{
			mInstance = new Globals();
		}
		return mInstance;
	}
	
	public void setDongleMode() {
	
		// dongle is 1 after setDongleMode, 0 after clearDongleMode, and 0 before either is called.
		dongle=1;
	}
	
	public void clearDongleMode() {
	
		dongle=0;
	}

	
	public int getDongleState() {
		return dongle;
	}
	
	public void setTabData(int tab) {
	
		tabNo=tab;
		
	}
	
	public int getTabData() {
		return tabNo;
	}
	
		public void setClearData(int clearValue) {
		
			clear=clearValue;
			
		}
		
		public int getClearData() {
			return clear;
		}
		
		public void setScreen(String screen) {
		
			screenString=screen;
			
		}
		
		public String getScreen() {
			return screenString;
		}
		
			public void setWarnSymbolClear(int clearValue) {
			
				warnSymbolClear=clearValue;
				
			}
			
			public int getWarnSymbolClear() {
				return warnSymbolClear;
	}
	
	
}
