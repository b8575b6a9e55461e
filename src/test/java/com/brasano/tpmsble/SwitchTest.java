/*
 * Robolectric tests for the tire-switching screen at menu position 2 and the TireSwitchActivity it
 * starts for a result. Setup stores four tire ids, starts MainActivity and opens the screen, and
 * the helpers read button labels from that screen's view. Each test checks a swap, a save or a
 * cancel both in the stored "tire_memory" entries and in the labels, which are reloaded either by
 * a broadcast or by the returned activity result.
 */
package com.brasano.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

	private MainActivity activity;
	/**
	 * Root view of the switching fragment, captured once in setup; label() and openSwitch() look
	 * their buttons up inside it.
	 */
	private View screen;

	@Before
	public void openSwitchingScreen() {
		// The ids are committed before the activity starts so the fragment already finds them when
		// it builds its labels.
		Screens.tires().edit().putString("tire1", "11111").putString("tire2", "22222")
				.putString("tire3", "33333").putString("tire4", "44444").commit();
		activity = Screens.start();
		screen = Screens.choose(activity, 2).getView();
	}

	private String label(int id) {
		return ((Button) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The returned request serves twice: its intent builds the child activity, and it is handed
	 * back with receiveResult to simulate the return.
	 */
	private ShadowActivity.IntentForResult openSwitch() {
		screen.findViewById(R.id.button1).performClick();
		// Robolectric only records the started activity without running it, so the test reads the
		// request from the shadow.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TireSwitchActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	@Test
	public void showsTheIdsAndATireButtonToasts() {
		assertEquals("33333", label(R.id.tire3_buttonSW));

		screen.findViewById(R.id.tire3_buttonSW).performClick();

		// Tire buttons on this screen do not edit anything; a click only shows this hint.
		assertEquals("Use Switch to swap two tires", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swappingTwoTiresStoresThemAndReloadsTheLabels() {
		TireSwitchActivity tireSwitch = Robolectric.buildActivity(TireSwitchActivity.class, openSwitch().intent)
				.setup().get();
		tireSwitch.findViewById(R.id.tire1_button).performClick();
		// The first click selects tire 1 and the second swaps it with tire 3, so the tire1 label
		// shows "33333" before anything is saved.
		tireSwitch.findViewById(R.id.tire3_button).performClick();
		assertEquals("33333", ((Button) tireSwitch.findViewById(R.id.tire1_button)).getText().toString());

		tireSwitch.findViewById(R.id.save_button).performClick();
		// idle() runs the posted work on the main looper, including delivery of the reload
		// broadcast, before stored values and labels are checked.
		Screens.idle();

		assertEquals("33333", Screens.tires().getString("tire1", null));
		assertEquals("11111", Screens.tires().getString("tire3", null));
		// Tire 2 was not part of the swap and keeps its value.
		assertEquals("22222", Screens.tires().getString("tire2", null));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(tireSwitch.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tireSwitch).getResultCode());
		// the act_tab broadcast reloads FragSwitch's labels
		assertEquals("33333", label(R.id.tire1_buttonSW));
		assertEquals("11111", label(R.id.tire3_buttonSW));
	}

	@Test
	public void escLeavesTheIdsAndTheReturnReloadsTheLabels() {
		ShadowActivity.IntentForResult request = openSwitch();
		TireSwitchActivity tireSwitch = Robolectric.buildActivity(TireSwitchActivity.class, request.intent)
				.setup().get();
		tireSwitch.findViewById(R.id.tire2_button).performClick();
		tireSwitch.findViewById(R.id.tire4_button).performClick();
		// Escape discards the selected swap of tires 2 and 4, so storage still holds the original
		// ids.
		tireSwitch.findViewById(R.id.esc_button).performClick();
		assertTrue(tireSwitch.isFinishing());
		assertEquals("22222", Screens.tires().getString("tire2", null));

		// Storage is changed directly, then a cancelled result with no data is delivered; the new
		// label proves the return path reloads from storage even for RESULT_CANCELED.
		Screens.tires().edit().putString("tire4", "4A4A4").commit();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

		assertEquals("4A4A4", label(R.id.tire4_buttonSW));
	}

	@Test
	public void leavingTheScreenUnregistersItsReceiver() {
		// Moving to Driving replaces the switching fragment, after which no receiver for this
		// action may stay registered.
		Screens.choose(activity, 0);

		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent("com.example.tpmsble.Broadcast")).size());
	}
}
