/*
 * Hosts a slide-out menu, MainLayout, around a fragment container. The menu button and the back
 * key toggle the menu, and picking a list item swaps in the matching screen fragment and shows the
 * item's text as the title. When FirstRun reports a first run, it seeds default tire limits, units
 * and sound entries into "tire_memory"; on every launch it logs the four stored tire entries. The
 * current mode lives in activeItemString, is written to the "play_mode" preferences under
 * "function_mode", and is carried across recreation in the saved instance state.
 */
package com.brasano.tpmsble;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class MainActivity extends FragmentActivity {

	MainLayout mLayout;
	Button btMenu;
	private ListView lvMenu;
	private String[] lvMenuItems;
	TextView tvTitle;
	/**
	 * Static, so it is reachable without an instance; onCreate assigns it before FirstRun is
	 * consulted.
	 */
	static SharedPreferences sharedPreferences;
	/**
	 * The shown code sets only "driving" or "dongle" here, or whatever value the saved state
	 * returns.
	 */
	private String activeItemString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated and cast as MainLayout so that toggleMenu and isMenuShown can be called on the
		// root view.
		mLayout = (MainLayout) getLayoutInflater().inflate(
				R.layout.activity_main, null);
		setContentView(mLayout);

		lvMenuItems = getResources().getStringArray(R.array.menu_items);
		lvMenu = (ListView) findViewById(R.id.menu_listview);
		lvMenu.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, lvMenuItems));

		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				onMenuItemClick(parent, view, position, id);
			}
		});

		btMenu = (Button) findViewById(R.id.button_menu);
		btMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleMenu(v);

			}
		});

		tvTitle = (TextView) findViewById(R.id.activity_main_content_title);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Starts on the driving screen, which matches the "driving" mode written to "play_mode"
		// below. A recreated activity gets its screen, title and mode back instead.
		FragDriving fragment = new FragDriving();

		// On recreation the fragment manager restores the previous fragment itself, and adding
		// here as well would stack a second one in the container.
		if (savedInstanceState == null) {
			ft.add(R.id.activity_main_content_fragment, fragment);
			ft.commit();
		}

		// initial
		{
			Log.d("ZACH","============check in main 1 ============");
            sharedPreferences = getSharedPreferences("firstRunPreference", MODE_PRIVATE);
            if (FirstRun.isFirstRun()){
                FirstRun.appRunned();
                Log.d("ZACH", "first run init data------------");
                initPerfData();
                readPerData();
            }
            else {
                Log.d("ZACH", "Other run read out data------------");
                readPerData();
            }
		}
		// Reads back the value stored in onSaveInstanceState and rewrites "function_mode" on every
		// create.
		activeItemString = (savedInstanceState == null) ? "driving" : savedInstanceState.getString("activeItem");
        SharedPreferences spp= getSharedPreferences("play_mode", MODE_PRIVATE);
        spp.edit().putString("function_mode", activeItemString).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("activeItem", activeItemString);
	}

	/**
	 * Each tire entry and each axle limit is three comma-separated numbers, and the four tire keys
	 * run from tireData1 to tireData4. Every value goes through its own commit.
	 */
	private void initPerfData() {
        SharedPreferences sp= getSharedPreferences("tire_memory", MODE_PRIVATE);   
		for(int i=1;i<=4;i++)
		{
			String str="tireData"+i;
			Log.d("ZACH","init="+str);
			sp.edit().putString(str, "180.0,300.0,80.0").commit();
		}
		sp.edit().putString("frontLimit", "180.0,300.0,80.0").commit();
		sp.edit().putString("rearLimit", "180.0,300.0,80.0").commit();
		sp.edit().putString("tempUnit", "°C").commit();
		sp.edit().putString("pUnit", "psi").commit();
		sp.edit().putString("music", "default1").commit();
        sp.edit().putString("musicUri", "default1").commit();
		sp.edit().putString("selectedTire", "front").commit();
		

	}

	/**
	 * Only logs the entries; a key that was never written logs as null.
	 */
	private void readPerData() {
		SharedPreferences sp=getSharedPreferences("tire_memory", MODE_PRIVATE); 
		for(int i=1;i<=4;i++)
		{
			String str="tireData"+i;
			Log.d("ZACH",str+"="+sp.getString(str, null));		
		}
	}
	public String getActiveFragmentName()
	{
		return 	activeItemString;
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}





	public void toggleMenu(View v) {
		mLayout.toggleMenu();

	}

	private void onMenuItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// position indexes the same array that was handed to the adapter, so it stays in range.
		String selectedItem = lvMenuItems[position];
		String currentItem = tvTitle.getText().toString();
		// The mode is chosen by position, not by text: position 4 gives "dongle" and any other
		// position gives "driving". It is set before the same-item check, so reselecting the
		// current item changes the in-memory mode without writing it to "play_mode".
		switch (position)
        {
            case 4:	
                activeItemString="dongle";	
            	break;
            default:
                activeItemString="driving";
        }		  
		Log.v("MAIN", "-----SelectedItem:" + selectedItem + " :position:"
				+ position);
		if (selectedItem.compareTo(currentItem) == 0) // same item selected in
														// the menu: only close
														// the menu.
		{
			mLayout.toggleMenu();
		} else {

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			Fragment fragment = null;

			String drivingString = getResources().getString(
					R.string.driving_mode);
			String settingString = getResources()
					.getString(R.string.setting_mode);
			String learningString = getResources().getString(
					R.string.learning_mode);
			String switchingString = getResources().getString(
					R.string.switching_mode);
			String dongleString = getResources().getString(R.string.dongle_mode);
            String aboutString = getResources().getString(R.string.about_mode);
			Log.v("MAIN", "-------dongleString:" + dongleString); 

            // Written whenever the chosen item differs from the title, even if no fragment matches
            // below.
            SharedPreferences spp= getSharedPreferences("play_mode", MODE_PRIVATE);
            spp.edit().putString("function_mode", activeItemString).commit();
            
			// The item text is compared with each mode's string resource; text that matches none
			// leaves fragment null.
			if (selectedItem.compareTo(drivingString) == 0) {
				fragment = new FragDriving();
			} else if (selectedItem.compareTo(settingString) == 0) {
				fragment = new FragSetting();
			} else if (selectedItem.compareTo(learningString) == 0) {
				fragment = new FragLearning();
			} else if (selectedItem.compareTo(aboutString) == 0) {
				fragment = new FragAbout();
			} else if (selectedItem.compareTo(switchingString) == 0) {
				fragment = new FragSwitch();			
			} else if (selectedItem.compareTo(dongleString) == 0) {
				fragment = new FragDongle();			
			}

			// With no match, the container and the title stay as they were, but the menu still
			// closes.
			if (fragment != null) {
				ft.replace(R.id.activity_main_content_fragment, fragment);
				ft.commit();
				tvTitle.setText(selectedItem);
			}
			mLayout.toggleMenu();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first, and only a second press reaches the default behavior.
		if (mLayout.isMenuShown()) {
			mLayout.toggleMenu();
		} else {
			super.onBackPressed();
		}
	}
}
