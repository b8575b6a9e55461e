package com.brasano.tpmsble;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the app and moves through its menu as a user does.
 */
final class Screens {

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the menu with its button and chooses the item at position. */
	static Fragment choose(MainActivity activity, int position) {
		if (!activity.mLayout.isMenuShown()) {
			activity.findViewById(R.id.button_menu).performClick();
		}
		((ListView) activity.findViewById(R.id.menu_listview)).performItemClick(null, position, position);
		idle();
		return shown(activity);
	}

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
	}

	static SharedPreferences tires() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}
}
