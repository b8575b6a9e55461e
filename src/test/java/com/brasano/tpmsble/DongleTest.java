/*
 * Robolectric tests that drive the dongle screen, auto learning and the driving screen through
 * Globals, the singleton into which the dongle writes its latest line of tire data. setUp resets
 * that shared state because it outlives each test. Bluetooth is driven through Robolectric
 * shadows: scan reports go to the registered scan callback, and GATT connection events are
 * simulated on the shadow device. Screens opens MainActivity and picks its fragments by index, and
 * tire_memory is read through Screens.tires().
 */
package com.brasano.tpmsble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DongleTest {

	private BluetoothAdapter bluetooth;

	@Before
	public void setUp() {
		// Globals is shared by every test, so the last data line and dongle mode are cleared
		// first.
		Globals.getInstance().setData(null);
		Globals.getInstance().clearDongleMode();
		bluetooth = BluetoothAdapter.getDefaultAdapter();
		// the notification sound that auto learning plays when it hears a new ID
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void receivedTireDataReachesAutoLearning() {
		shadowOf(bluetooth).setEnabled(true);
		MainActivity activity = Screens.start();
		View screen = Screens.choose(activity, 4).getView();
		screen.findViewById(R.id.b3).performClick();
		BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
		// Reporting the same device twice must still give a single row, because FragDongle skips
		// devices it already lists.
		shadowOf(bluetooth).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
		shadowOf(bluetooth).getSingleLeScanCallback().onLeScan(device, -58, new byte[0]);
		// The scan callback posts to the main looper, so the list only fills once the looper is
		// idled.
		Screens.idle();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(1, list.getCount());
		// getName is null for this device, so the row shows the unknown-device text, a line break
		// and the address.
		assertEquals("Unknown device\n00:11:22:33:44:55", list.getItemAtPosition(0));

		// Tapping the row stops the scan and calls connectGatt, which creates the BluetoothGatt
		// fetched next.
		list.performItemClick(null, 0, 0);
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(GattAttributes.BLE_RX),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(
				UUID.fromString(GattAttributes.BLE_RX_CHARACTERISTIC),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		rx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		// The service must be discoverable and the characteristic notifiable before the connect,
		// since connecting starts discovery, which looks them up and writes the descriptor.
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(rx);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		Screens.idle();
		// 1 is the state setDongleMode leaves; the 0 left by clearDongleMode is checked at the
		// end.
		assertEquals(1, Globals.getInstance().getDongleState());
		assertEquals("Connected", text(screen, R.id.tv10));
		// The last write on this gatt is the notification-enable value put into the descriptor.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

		// the dongle notifies one line of tire data
		rx.setValue("1A2B3,230,25");
		// The test calls the registered callback itself; the string reaches Globals unchanged, as
		// it has no surrounding whitespace to trim.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
		assertEquals("1A2B3,230,25", Globals.getInstance().getData());

		// Index 3 is the learning screen, whose button2 starts AutoActivity.
		Screens.choose(activity, 3).getView().findViewById(R.id.button2).performClick();
		Intent auto = shadowOf(activity).getNextStartedActivity();
		AutoActivity autoActivity = Robolectric.buildActivity(AutoActivity.class, auto).setup().get();
		autoActivity.findViewById(R.id.a_btn1).performClick();
		Screens.idle();
		ProgressDialog scanning = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tire 1 ID:1A2B3", shadowOf(scanning).getTitle().toString());
		// The positive button accepts the heard ID, which is then stored as tire1 and shown on the
		// first button.
		scanning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("1A2B3", Screens.tires().getString("tire1", null));
		assertEquals("1A2B3", text(autoActivity.getWindow().getDecorView(), R.id.a_btn1));

		// the connection outlives the dongle screen
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		// No idle is needed here: the disconnect callback clears dongle mode directly, and only
		// the status text is posted.
		assertEquals(0, Globals.getInstance().getDongleState());
	}

	@Test
	public void searchSaysWhenBluetoothIsOff() {
		shadowOf(bluetooth).setEnabled(false);
		View screen = Screens.choose(Screens.start(), 4).getView();

		screen.findViewById(R.id.b3).performClick();

		// The toast is the ble_disable text, and no scan is started.
		assertEquals("Bluetooth is off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLearningRefusesAnIdAlreadyStored() {
		// tire2 already holds the ID in the latest data, so auto learning has nothing new to give
		// tire1.
		Screens.tires().edit().putString("tire2", "1A2B3").commit();
		Globals.getInstance().setData("1A2B3,230,25");
		AutoActivity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();

		auto.findViewById(R.id.a_btn1).performClick();
		Screens.idle();
		ProgressDialog scanning = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		scanning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();

		assertEquals("No new ID", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.tires().getString("tire1", null));
	}

	@Test
	public void scanClosedWithBackStopsAndTheNextScanStartsWithoutAnId() {
		Globals.getInstance().setData("1A2B3,230,25");
		AutoActivity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();
		auto.findViewById(R.id.a_btn1).performClick();
		Screens.idle();
		ProgressDialog scanning = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tire 1 ID:1A2B3", shadowOf(scanning).getTitle().toString());

		// the back key closes the scan, which then stops counting down
		scanning.onBackPressed();
		Screens.idle();
		String message = text(scanning.getWindow().getDecorView(), android.R.id.message);
		// Three seconds later the message text is the same, so the countdown has stopped.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(message, text(scanning.getWindow().getDecorView(), android.R.id.message));

		// a scan that hears nothing has no ID to store
		Globals.getInstance().setData(null);
		auto.findViewById(R.id.a_btn2).performClick();
		Screens.idle();
		((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();

		assertEquals("No new ID", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.tires().getString("tire2", null));
	}

	@Test
	public void drivingScreenShowsEachTiresLatestReading() {
		// The reading for 1A2B3 is taken on the first refresh, which runs as soon as the view is
		// made.
		Screens.tires().edit().putString("tire1", "1A2B3").putString("tire2", "22222").commit();
		Globals.getInstance().setData("1A2B3,230,25");
		MainActivity activity = Screens.start();
		Screens.idle();
		View screen = Screens.shown(activity).getView();

		assertEquals("1A2B3", text(screen, R.id.tire_ID1));
		// 230 kPa × 0.14503776 = 33.36, cut to 33 psi; 25 °C is shown unchanged with the default
		// units.
		assertEquals("33 psi  25 °C", text(screen, R.id.tire_IDV0));
		assertEquals("22222", text(screen, R.id.tire_ID2));
		// 22222 has no reading yet, so its line is empty.
		assertEquals("", text(screen, R.id.tire_IDV1));

		// units from the setting screen, and the reading follows its sensor to another tire
		Screens.tires().edit().putString("pUnit", "Bar").putString("tempUnit", "°F")
				.putString("tire1", "22222").putString("tire2", "1A2B3").commit();
		Globals.getInstance().setData("22222,250,20");
		// One second later the refresh runs again, rereading the units and the tire keys and
		// adding the reading for 22222.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// 250 kPa × 0.010 = 2.5 Bar and 9 × 20 / 5 + 32 = 68 °F for 22222, now tire 1; the older
		// reading of 1A2B3 follows it to tire 2 as 2.3 Bar and 77 °F.
		assertEquals("2.5 Bar  68 °F", text(screen, R.id.tire_IDV0));
		assertEquals("2.3 Bar  77 °F", text(screen, R.id.tire_IDV1));
	}

	@Test
	public void gattAttributesLookUpKnownUuidsOrGiveTheDefault() {
		// A listed UUID gives its name; an unlisted one gives the default passed in.
		assertEquals("RX Service", GattAttributes.lookup(GattAttributes.BLE_RX, "Unknown"));
		assertEquals("Unknown", GattAttributes.lookup("0000ffff-0000-1000-8000-00805f9b34fb", "Unknown"));
	}
}
