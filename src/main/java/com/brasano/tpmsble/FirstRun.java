package com.brasano.tpmsble;

/**
 * Remembers in MainActivity.sharedPreferences ("firstRunPreference") whether the app has run
 * before, so that the defaults are seeded only once.
 */
public class FirstRun {

	public static boolean isFirstRun() {
		return MainActivity.sharedPreferences.getBoolean("firstRun", true);
	}

	public static void appRunned() {
		MainActivity.sharedPreferences.edit().putBoolean("firstRun", false).commit();
	}
}
