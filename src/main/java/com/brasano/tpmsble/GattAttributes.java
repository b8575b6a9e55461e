/*
 * Holds BLE UUID strings as constants, plus a table that turns a known UUID string into a display
 * name.
 */
package com.brasano.tpmsble;

import java.util.HashMap;

public class GattAttributes {

	private static HashMap<String, String> attributes = new HashMap<String, String>();

	/**
	 * BLE_UART and BLE_RX_CHARACTERISTIC hold the same UUID.
	 */
	public static String BLE_UART = "0000ed01-0000-1000-8000-00805f9b34fb";
	public static String BLE_RX = "0000fd01-0000-1000-8000-00805f9b34fb";
	public static String BLE_RX_CHARACTERISTIC = "0000ed01-0000-1000-8000-00805f9b34fb";

	static {

		// Display names for known GATT services
		attributes.put("0000fd02-0000-1000-8000-00805f9b34fb","TX Service");
		attributes.put("0000fd01-0000-1000-8000-00805f9b34fb", "RX Service");
		attributes.put("0000ed01-0000-1000-8000-00805f9b34fb", "SERVICE");
	}

	/**
	 * The lookup matches the exact string, so the UUID must be in this lowercase full 128-bit
	 * form. An unlisted UUID returns defaultName.
	 */
	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
