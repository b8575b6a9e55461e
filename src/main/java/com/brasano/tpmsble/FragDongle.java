/*
 * Scans for BLE devices when b3 is pressed, lists each device once by name and address, and on a
 * tap stops the scan and opens a GATT connection. The scan callback and the status text both move
 * onto the main looper through handler, and stop touching the view once onDestroyView has set
 * statusView to null. Connection state changes set or clear dongle mode in Globals. After a
 * connect, service discovery switches notifications on, and each notification ends in
 * Globals.setData.
 */
package com.brasano.tpmsble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Finds the BLE dongle, connects to it and hands each line of tire data that it notifies to
 * Globals.setData. The connection outlives this screen.
 */
public class FragDongle extends Fragment {

	/**
	 * The RX characteristic's descriptor into which ENABLE_NOTIFICATION_VALUE is written, asking
	 * the dongle to send notifications.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Kept in the same order as the rows of deviceList, so a clicked row position indexes the
	 * matching device.
	 */
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> deviceList;
	/**
	 * tv10 while the view exists, else null.
	 */
	private TextView statusView;
	/**
	 * Bound to the main looper because the BLE callbacks may arrive off the UI thread, while views
	 * and the list adapter must be changed on it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_frag_dongle, container, false);
		statusView = (TextView) v.findViewById(R.id.tv10);

		deviceList = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView listView = (ListView) v.findViewById(R.id.listview);
		listView.setAdapter(deviceList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// bluetoothAdapter is set by now, because rows only appear after b3 has started a
				// scan; scanning is stopped before connecting.
				bluetoothAdapter.stopLeScan(scanCallback);
				// The application context rather than the activity is passed, so the connection is
				// not tied to the activity; autoConnect false asks for a direct connection.
				devices.get(position).connectGatt(getActivity().getApplicationContext(), false, gattCallback);
			}
		});

		v.findViewById(R.id.b3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up on every press, so a missing or switched-off adapter gets a toast each
				// time instead of a scan.
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter == null) {
					Toast.makeText(getActivity(), R.string.ble_not_support, Toast.LENGTH_SHORT).show();
				} else if (!bluetoothAdapter.isEnabled()) {
					Toast.makeText(getActivity(), R.string.ble_disable, Toast.LENGTH_SHORT).show();
				} else {
					bluetoothAdapter.startLeScan(scanCallback);
				}
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		// Null when b3 was never pressed, in which case no scan can be running.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		// Null marks the view as gone for runnables already posted, which then drop their work.
		statusView = null;
		super.onDestroyView();
	}

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			handler.post(new Runnable() {
				public void run() {
					// A device is reported again on every advertisement; the contains check keeps
					// one row per device, e.g. two reports of one address give one row.
					if (statusView == null || devices.contains(device)) {
						return;
					}
					String name = device.getName();
					devices.add(device);
					deviceList.add((name == null ? getString(R.string.unknown_device) : name)
							+ "\n" + device.getAddress());
				}
			});
		}
	};

	/**
	 * Called from GATT callbacks; posting keeps setText on the main thread and skips it once the
	 * view is gone.
	 */
	private void showStatus(final int text) {
		handler.post(new Runnable() {
			public void run() {
				if (statusView != null) {
					statusView.setText(text);
				}
			}
		});
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Dongle mode is set before discovery starts, so Globals knows a dongle is in use
				// before any data arrives.
				Globals.getInstance().setDongleMode();
				showStatus(R.string.connected);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Globals.getInstance().clearDongleMode();
				showStatus(R.string.disconnected);
				// Closing releases this GATT client; connecting again needs another tap on a
				// listed device.
				gatt.close();
			}
		}

		/**
		 * Turns on notifications of the dongle's RX characteristic.
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(UUID.fromString(GattAttributes.BLE_RX));
			if (service == null) {
				return;
			}
			BluetoothGattCharacteristic rx = service.getCharacteristic(
					UUID.fromString(GattAttributes.BLE_RX_CHARACTERISTIC));
			if (rx == null) {
				return;
			}
			// Both steps are needed: setCharacteristicNotification routes notifications to
			// onCharacteristicChanged, and the descriptor write asks the dongle to send them. A
			// missing service, characteristic or descriptor leaves notifications off with no
			// message.
			gatt.setCharacteristicNotification(rx, true);
			BluetoothGattDescriptor config = rx.getDescriptor(CLIENT_CONFIG);
			if (config != null) {
				config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(config);
			}
		}

		/**
		 * Each notification is one line of tire data: sensor ID, pressure in kPa, temperature in
		 * °C, comma-separated.
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Offset 0 reads the whole value as a string, and trim drops surrounding whitespace,
			// so "1A2B3,230,25\r\n" arrives as "1A2B3,230,25".
			Globals.getInstance().setData(characteristic.getStringValue(0).trim());
		}
	};
}
