/*
 * Robolectric tests of the learning screen (fragment 3 of MainActivity) and the three screens it
 * opens, manual entry, auto learning and QR scanning, plus the QR button of Scanner. Most tests
 * build the started activity from the intent the learning button sent, then check the tire IDs
 * that end up in tire_memory and on the buttons.
 */
package com.brasano.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {

	/** Opens the Learning screen and presses the given button; returns the intent it starts. */
	private static Intent learn(int button) {
		MainActivity activity = Screens.start();
		Screens.choose(activity, 3).getView().findViewById(button).performClick();
		// Robolectric records the started intent instead of launching it, so the caller builds the
		// activity from it.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void learningButtonsOpenTheirScreensAndSetTheFlags() {
		assertEquals(ManualActivity.class.getName(), learn(R.id.button1).getComponent().getClassName());
		// Globals persists across calls, so each flag is checked right after its own button,
		// before the next learn call.
		assertEquals(2, Globals.getInstance().getClearData());
		assertEquals(AutoActivity.class.getName(), learn(R.id.button2).getComponent().getClassName());
		assertEquals(3, Globals.getInstance().getWarnSymbolClear());
		assertEquals(QrActivity.class.getName(), learn(R.id.button3).getComponent().getClassName());
	}

	private static void type(ManualActivity manual, int tire, String id) {
		manual.findViewById(tire).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(id);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	@Test
	public void manualEntryStoresAnIdAndMovesItFromTheSlotThatHeldIt() {
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, learn(R.id.button1)).setup().get();

		type(manual, R.id.tire1_button, "1a2b3");
		// Lower-case input is stored and shown in upper case, and the toast is the ID followed by
		// Saved.
		assertEquals("1A2B3", Screens.tires().getString("tire1", null));
		assertEquals("1A2B3", text(manual, R.id.tire1_button));
		assertEquals("1A2B3Saved", ShadowToast.getTextOfLatestToast());

		type(manual, R.id.tire3_button, "1A2B3");
		// Entering an ID that another slot holds moves it: tire1 is blanked to an empty string,
		// not removed, and tire3 gets the ID.
		assertEquals("", Screens.tires().getString("tire1", null));
		assertEquals("", text(manual, R.id.tire1_button));
		assertEquals("1A2B3", Screens.tires().getString("tire3", null));
	}

	@Test
	public void badManualEntryShowsTheErrorDialogAndCancelToasts() {
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, learn(R.id.button1)).setup().get();
		// A four-character ID and one containing G both get the error dialog and leave tire2
		// unset.
		for (String bad : new String[] { "1A2B", "1A2G3" }) {
			type(manual, R.id.tire2_button, bad);
			assertEquals("Wrong ID", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertNull(Screens.tires().getString("tire2", null));
		}

		manual.findViewById(R.id.tire2_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		// The negative button only toasts; nothing is stored.
		assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
	}

	/** Presses a tire of the QR screen and answers for the barcode-scanner app. */
	private static void scan(QrActivity qr, int tire, String code) {
		qr.findViewById(tire).performClick();
		// The press asks the barcode scanner app for a result; receiveResult then hands the answer
		// back through onActivityResult.
		ShadowActivity.IntentForResult request = shadowOf(qr).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
		shadowOf(qr).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}

	@Test
	public void qrResultFillsTheSlotAndSaveStoresAllFour() {
		Screens.tires().edit().putString("tire2", "22222").commit();
		QrActivity qr = Robolectric.buildActivity(QrActivity.class, learn(R.id.button3)).setup().get();

		scan(qr, R.id.a_btn1, "abcde");
		assertEquals("ABCDE", text(qr, R.id.a_btn1));
		// A scan only fills the button; tire1 stays unset until save.
		assertNull(Screens.tires().getString("tire1", null));
		qr.findViewById(R.id.s_btn).performClick();

		assertEquals("ABCDE", Screens.tires().getString("tire1", null));
		// Save writes all four slots, so tire2 keeps the value it already had.
		assertEquals("22222", Screens.tires().getString("tire2", null));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badQrResultsGiveTheErrorDialogOrTheCollisionToast() {
		Screens.tires().edit().putString("tire2", "22222").commit();
		QrActivity qr = Robolectric.buildActivity(QrActivity.class, learn(R.id.button3)).setup().get();

		scan(qr, R.id.a_btn1, "123");
		// A three-character code gets the error dialog.
		assertEquals("Wrong QR code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		for (String code : new String[] { "GHIJK", "22222" }) {
			// Toasts are reset so each check sees only the toast of its own scan: GHIJK is
			// refused, and so is 22222 because tire2 already holds it.
			ShadowToast.reset();
			scan(qr, R.id.a_btn1, code);
			assertEquals("ID not usable", ShadowToast.getTextOfLatestToast());
		}
		// Refused codes leave the slot empty.
		assertEquals("", text(qr, R.id.a_btn1));
	}

	@Test
	public void qrSaveRefusesTwoSlotsWithOneId() {
		Screens.tires().edit().putString("tire2", "11111").putString("tire4", "11111").commit();
		QrActivity qr = Robolectric.buildActivity(QrActivity.class).setup().get();

		qr.findViewById(R.id.s_btn).performClick();

		// Two stored slots with the same ID make save refuse.
		assertEquals("ID not usable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrSaveTakesTheSlotsThatManualEntryBlanked() {
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, learn(R.id.button1)).setup().get();
		type(manual, R.id.tire1_button, "1A2B3");
		// Typing one ID into three slots in turn leaves tire1 and tire2 as empty strings and tire3
		// with the ID; the QR save must not treat the two empty slots as a duplicate.
		type(manual, R.id.tire2_button, "1A2B3");
		type(manual, R.id.tire3_button, "1A2B3");
		QrActivity qr = Robolectric.buildActivity(QrActivity.class, learn(R.id.button3)).setup().get();

		scan(qr, R.id.a_btn4, "44444");
		qr.findViewById(R.id.s_btn).performClick();

		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("44444", Screens.tires().getString("tire4", null));
	}

	@Test
	public void qrScanAnsweredAfterARecreationFillsThePressedSlot() {
		ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class).setup();
		scan(controller.get(), R.id.a_btn1, "abcde");
		controller.get().findViewById(R.id.a_btn3).performClick();

		// Recreation drops in-memory state, yet the pressed slot a_btn3 and the text of a_btn1
		// must survive it, so the late result with request code 0 fills a_btn3.
		QrActivity qr = controller.recreate().get();
		qr.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12345"));

		assertEquals("ABCDE", text(qr, R.id.a_btn1));
		assertEquals("12345", text(qr, R.id.a_btn3));
	}

	@Test
	public void scannerQrButtonSetsTheFlags() {
		// Both flags are zeroed first, so the assertions show that the QR button set them to 2.
		Globals.getInstance().setClearData(0);
		Globals.getInstance().setWarnSymbolClear(0);
		View button = Robolectric.buildActivity(Scanner.class).setup().get().findViewById(R.id.butQR);

		button.performClick();

		assertEquals(2, Globals.getInstance().getClearData());
		assertEquals(2, Globals.getInstance().getWarnSymbolClear());
	}
}
