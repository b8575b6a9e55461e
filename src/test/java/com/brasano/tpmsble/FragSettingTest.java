/*
 * Robolectric tests of the setting screen, opened fresh for each test as fragment 1 of a new
 * MainActivity. The screen starts locked and s_btn100 unlocks it; radio buttons pick the tire
 * group and the units, seek bars move the limits, s_btn2 saves into tire_memory, s_btn3 resets
 * after a dialog, s_btn4 mails and s_btn5 opens the info screen. Limits are stored in kPa and °C
 * and shown in the chosen units.
 */
package com.brasano.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FragSettingTest {

	private MainActivity activity;
	private View screen;

	@Before
	public void openSettingScreen() {
		activity = Screens.start();
		screen = Screens.choose(activity, 1).getView();
	}

	/**
	 * Reads the value label sbval inside one of the three bar rows skV1 to skV3.
	 */
	private String shown(int bar) {
		return ((TextView) screen.findViewById(bar).findViewById(R.id.sbval)).getText().toString();
	}

	/**
	 * Idles the main looper after the click, so posted work and dialogs settle before asserting.
	 */
	private void click(int id) {
		screen.findViewById(id).performClick();
		Screens.idle();
	}

	@Test
	public void opensLockedAndTheLockButtonToggles() {
		ImageButton lock = (ImageButton) screen.findViewById(R.id.s_btn100);
		assertFalse(screen.findViewById(R.id.s_btn2).isEnabled());
		assertFalse(screen.findViewById(R.id.seekBar1).isEnabled());
		// Default limits in psi: 180 kPa × 0.14503776 = 26.1 and 300 kPa × 0.14503776 = 43.5, both
		// cut to whole numbers.
		assertEquals("26 psi", shown(R.id.skV1));
		assertEquals("43 psi", shown(R.id.skV2));
		assertEquals("80 °C", shown(R.id.skV3));

		click(R.id.s_btn100);
		assertTrue(screen.findViewById(R.id.s_btn2).isEnabled());
		assertTrue(screen.findViewById(R.id.radio9).isEnabled());
		// The icon tracks the state: unlock_cub while editable, lock_cub again after the second
		// click.
		assertEquals(R.drawable.unlock_cub, shadowOf(lock.getDrawable()).getCreatedFromResId());

		click(R.id.s_btn100);
		assertFalse(screen.findViewById(R.id.seekBar3).isEnabled());
		assertEquals(R.drawable.lock_cub, shadowOf(lock.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void saveStoresTheSelectedGroupsLimitsAndTheUnits() {
		click(R.id.s_btn100);
		click(R.id.radio8);
		click(R.id.radio6);
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(1000);
		assertEquals("200 kPa", shown(R.id.skV1));
		assertEquals("176 °F", shown(R.id.skV3));
		click(R.id.s_btn2);
		// Saved limits are kept in kPa and °C with two decimals and a trailing space, whatever
		// units are shown, so 176 °F is stored as 80.00.
		assertEquals("200.00,300.00,80.00 ", Screens.tires().getString("frontLimit", null));

		click(R.id.radio2);
		click(R.id.radio9);
		// The other group shows its own limit, 180 kPa × 0.010 = 1.8 Bar, while the unit choice
		// carries over.
		assertEquals("1.8 Bar", shown(R.id.skV1));
		((SeekBar) screen.findViewById(R.id.seekBar3)).setProgress(100);
		click(R.id.s_btn2);

		// Seek bar 3 at 100 gives 70 °C for the rear group, and the front group keeps what was
		// saved before.
		assertEquals("180.00,300.00,70.00 ", Screens.tires().getString("rearLimit", null));
		assertEquals("200.00,300.00,80.00 ", Screens.tires().getString("frontLimit", null));
		assertEquals("Bar", Screens.tires().getString("pUnit", null));
		assertEquals("°F", Screens.tires().getString("tempUnit", null));
		assertEquals("rear", Screens.tires().getString("selectedTire", null));
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensTheStoredGroupAndSavesToIt() {
		// Going to screen 0 and back rebuilds the setting screen, so it reads these stored values:
		// 200 kPa shows as 29 psi.
		Screens.tires().edit().putString("selectedTire", "rear").putString("rearLimit", "200.00,320.00,70.00 ").commit();
		Screens.choose(activity, 0);
		screen = Screens.choose(activity, 1).getView();

		assertEquals("29 psi", shown(R.id.skV1));
		click(R.id.s_btn100);
		click(R.id.s_btn2);

		assertEquals("200.00,320.00,70.00 ", Screens.tires().getString("rearLimit", null));
		// The front limit keeps its default form, one decimal and no trailing space, since only
		// the selected group is written.
		assertEquals("180.0,300.0,80.0", Screens.tires().getString("frontLimit", null));
		assertEquals("rear", Screens.tires().getString("selectedTire", null));
	}

	@Test
	public void saveAfterMailingKeepsTheShownGroupAndADecimalPoint() {
		click(R.id.s_btn100);
		click(R.id.radio2);
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(1000);
		// Mailing in between must not change which group is shown, so the save still goes to rear.
		click(R.id.s_btn4);
		Locale locale = Locale.getDefault();
		// Under a German locale a default-locale number format writes commas, yet the stored text
		// must use points; the finally restores the locale for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			click(R.id.s_btn2);
		} finally {
			Locale.setDefault(locale);
		}

		assertEquals("200.00,300.00,80.00 ", Screens.tires().getString("rearLimit", null));
		assertEquals("180.0,300.0,80.0", Screens.tires().getString("frontLimit", null));
	}

	@Test
	public void resetRestoresTheDefaultsAfterItsDialog() {
		click(R.id.s_btn100);
		click(R.id.radio8);
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(1000);
		click(R.id.s_btn2);

		// Reset only takes effect after the dialog's positive button.
		click(R.id.s_btn3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();

		assertEquals("180.0,300.0,80.0", Screens.tires().getString("frontLimit", null));
		// Reset also writes the default limits into tireData2.
		assertEquals("180.0,300.0,80.0", Screens.tires().getString("tireData2", null));
		assertEquals("26 psi", shown(R.id.skV1));
		click(R.id.s_btn2);
		// Saving after reset stores psi, so reset brought the pressure unit back as well.
		assertEquals("psi", Screens.tires().getString("pUnit", null));
	}

	@Test
	public void mailWritesBothCsvFilesAndOffersThemToAMailApp() throws Exception {
		Screens.tires().edit().putString("email", "me@mail.example").putString("car", "Civic")
				.putString("tire1", "1A2B3").commit();
		click(R.id.s_btn100);
		click(R.id.s_btn4);

		// Both CSV files are written under bleTpmsDir in external storage before the mail intent
		// starts.
		File dir = new File(Environment.getExternalStorageDirectory(), "bleTpmsDir");
		String settings = new String(Files.readAllBytes(new File(dir, "tireSetData.csv").toPath()), "UTF-8");
		assertTrue(settings.startsWith("Name,Account,Time,FP min"));
		assertTrue(settings.contains("me@mail.example,Civic,"));
		// The stored limits are followed by tire slots numbered 01, 02 and so on with their IDs;
		// tire2 was never set and appears as null.
		assertTrue(settings.contains(",180.0,300.0,80.0,180.0,300.0,80.0,01,1A2B3,02,null,"));
		String log = new String(Files.readAllBytes(new File(dir, "tireData.csv").toPath()), "UTF-8");
		// With nothing logged, the data file holds only its header line.
		assertEquals("Time,Speed,Tire Loc,Tire ID,Pressure,Temp,Battery,Alert Status\n", log);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The data log is attached first, the settings file second.
		assertEquals(Uri.fromFile(new File(dir, "tireData.csv")), files.get(0));
		assertEquals(Uri.fromFile(new File(dir, "tireSetData.csv")), files.get(1));
	}

	@Test
	public void mailSaysWhenMailingIsOff() {
		// emailenable set to false turns mailing off: a toast and no started activity.
		Screens.tires().edit().putBoolean("emailenable", false).commit();
		click(R.id.s_btn100);
		click(R.id.s_btn4);

		assertEquals("Mailing is off", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void infoOpensTheInfoScreenWhichSavesItsFields() {
		click(R.id.s_btn100);
		click(R.id.s_btn5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoSettingActivity.class.getName(), intent.getComponent().getClassName());

		InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class, intent).setup().get();
		NumberPicker period = (NumberPicker) info.findViewById(R.id.np1);
		// The sample period starts at 10 when nothing is stored.
		assertEquals(10, period.getValue());
		((TextView) info.findViewById(R.id.et1)).setText("Civic");
		((TextView) info.findViewById(R.id.et2)).setText("me@mail.example");
		// The switch starts on, so one click turns it off, as the reopened screen shows.
		info.findViewById(R.id.sw1).performClick();
		// NumberPicker.setValue does not call the listener, so the test calls it to act like a
		// user scroll from 10 to 15.
		shadowOf(period).getOnValueChangeListener().onValueChange(period, 10, 15);
		info.findViewById(R.id.b2).performClick();
		assertEquals("Saved", ((TextView) info.findViewById(R.id.tv3)).getText().toString());

		// A second instance reads everything back from storage, showing that b2 stored it.
		InfoSettingActivity again = Robolectric.buildActivity(InfoSettingActivity.class, intent).setup().get();
		assertEquals("Civic", ((TextView) again.findViewById(R.id.et1)).getText().toString());
		assertEquals("me@mail.example", ((TextView) again.findViewById(R.id.et2)).getText().toString());
		assertFalse(((android.widget.Switch) again.findViewById(R.id.sw1)).isChecked());
		assertEquals(15, ((NumberPicker) again.findViewById(R.id.np1)).getValue());
		assertEquals("Sample period (s):15", ((TextView) again.findViewById(R.id.tv4)).getText().toString());
	}
}
