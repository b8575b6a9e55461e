package com.brasano.tpmsble;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does and prints what it shows: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.activity_main_content_title)).getText());
		ListView menu = (ListView) activity.findViewById(R.id.menu_listview);
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.println("Menu: " + menu.getItemAtPosition(i));
		}
	}
}
