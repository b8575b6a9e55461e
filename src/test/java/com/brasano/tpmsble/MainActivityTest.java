/*
 * Robolectric tests that drive MainActivity the way a user does, through the Screens helper:
 * starting it, opening the side menu with its button, clicking list positions and pressing back.
 * Each test checks some of four things: the content title text, the fragment in the content
 * container, the "function_mode" entry in the "play_mode" preferences, and the defaults written to
 * "tire_memory" on first start. The first-start test expects the seeding to happen, so it depends
 * on each test beginning with empty preferences.
 */
package com.brasano.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.activity_main_content_title)).getText().toString();
	}

	/**
	 * The null default makes a missing key fail assertEquals rather than silently match an
	 * expected value.
	 */
	private static String mode(MainActivity activity) {
		return activity.getSharedPreferences("play_mode", Context.MODE_PRIVATE).getString("function_mode", null);
	}

	@Test
	public void firstStartSeedsDefaultsAndShowsDrivingScreen() {
		MainActivity activity = Screens.start();

		assertEquals("Driving", title(activity));
		assertTrue(Screens.shown(activity) instanceof FragDriving);
		assertFalse(activity.mLayout.isMenuShown());
		assertEquals("driving", mode(activity));
		SharedPreferences sp = Screens.tires();
		// The limit is stored as one comma-joined string of three floats, and the same triple
		// appears under tireData4, so the seeding writes it to per-tire entries as well.
		assertEquals("180.0,300.0,80.0", sp.getString("frontLimit", null));
		assertEquals("180.0,300.0,80.0", sp.getString("tireData4", null));
		assertEquals("psi", sp.getString("pUnit", null));
		assertEquals("°C", sp.getString("tempUnit", null));
		assertEquals("front", sp.getString("selectedTire", null));
		// The flag is cleared once the first start has run; the next test relies on this to show
		// that seeding is not repeated.
		assertFalse(FirstRun.isFirstRun());
	}

	@Test
	public void laterStartKeepsStoredSettings() {
		Screens.start();
		// commit() writes synchronously, so the second start below already sees "kPa" and would
		// overwrite it only if it seeded again.
		Screens.tires().edit().putString("pUnit", "kPa").commit();

		Screens.start();

		assertEquals("kPa", Screens.tires().getString("pUnit", null));
	}

	@Test
	public void menuSwapsScreenTitleAndMode() {
		MainActivity activity = Screens.start();
		// The menu is opened here so its state can be asserted; Screens.choose clicks the button
		// only when the menu is closed, so it does not toggle it shut again.
		activity.findViewById(R.id.button_menu).performClick();
		assertTrue(activity.mLayout.isMenuShown());

		// List positions map to screens as 0 Driving, 1 Setting, 2 Switch, 3 Learning, 4 Dongle, 5
		// About.
		assertTrue(Screens.choose(activity, 1) instanceof FragSetting);
		assertEquals("Setting", title(activity));
		assertFalse(activity.mLayout.isMenuShown());
		assertTrue(Screens.choose(activity, 2) instanceof FragSwitch);
		assertTrue(Screens.choose(activity, 3) instanceof FragLearning);
		assertTrue(Screens.choose(activity, 5) instanceof FragAbout);
		assertEquals("About", title(activity));
		// Setting, Switch, Learning and About leave the stored mode alone; only the Dongle and
		// Driving choices change it.
		assertEquals("driving", mode(activity));

		assertTrue(Screens.choose(activity, 4) instanceof FragDongle);
		assertEquals("Dongle", title(activity));
		assertEquals("dongle", mode(activity));
		assertEquals("dongle", activity.getActiveFragmentName());

		assertTrue(Screens.choose(activity, 0) instanceof FragDriving);
		assertEquals("driving", mode(activity));
	}

	@Test
	public void recreationKeepsTheShownScreenTitleAndMode() {
		// The controller is kept so recreate() can be called; setup() takes the activity through
		// create, start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Screens.choose(controller.get(), 4);

		// recreate() destroys and rebuilds the activity as a configuration change does, and idle()
		// flushes the fragment transactions it posts.
		MainActivity activity = controller.recreate().get();
		Screens.idle();

		assertTrue(Screens.shown(activity) instanceof FragDongle);
		// A single child shows the restored Dongle fragment was not stacked on top of a freshly
		// added Driving one.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.activity_main_content_fragment)).getChildCount());
		assertEquals("Dongle", title(activity));
		assertEquals("dongle", mode(activity));
	}

	@Test
	public void choosingTheCurrentItemOnlyClosesTheMenu() {
		MainActivity activity = Screens.start();
		Fragment driving = Screens.shown(activity);

		// Choosing the position already shown returns the same instance, so no replacement
		// transaction is made.
		assertSame(driving, Screens.choose(activity, 0));
		assertFalse(activity.mLayout.isMenuShown());
	}

	@Test
	public void backClosesAnOpenMenuFirst() {
		MainActivity activity = Screens.start();
		activity.findViewById(R.id.button_menu).performClick();

		// The first back press only closes the menu; the second finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.mLayout.isMenuShown());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuInflates() {
		MainActivity activity = Screens.start();
		// RoboMenu is an in-memory Menu, letting onCreateOptionsMenu inflate its resource without
		// a real action bar.
		RoboMenu menu = new RoboMenu(activity);

		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
	}
}
