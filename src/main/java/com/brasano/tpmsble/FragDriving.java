package com.brasano.tpmsble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Shows each tire's stored ID and the latest reading received for that ID, in the units chosen on
 * the setting screen. Refreshes once a second while its view exists.
 */
public class FragDriving extends Fragment {

	private TextView[] idViews;
	private TextView[] readingViews;
	/**
	 * Latest pressure (kPa) and temperature (°C) of each sensor, by sensor ID, so a reading stays
	 * with its sensor whichever tire that sensor is stored under.
	 */
	private final HashMap<String, float[]> readings = new HashMap<String, float[]>();
	private final Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_frag_driving, container, false);
		idViews = new TextView[] { (TextView) v.findViewById(R.id.tire_ID1),
				(TextView) v.findViewById(R.id.tire_ID2),
				(TextView) v.findViewById(R.id.tire_ID3),
				(TextView) v.findViewById(R.id.tire_ID4) };
		readingViews = new TextView[] { (TextView) v.findViewById(R.id.tire_IDV0),
				(TextView) v.findViewById(R.id.tire_IDV1),
				(TextView) v.findViewById(R.id.tire_IDV2),
				(TextView) v.findViewById(R.id.tire_IDV3) };
		handler.post(refreshRunnable);
		return v;
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(refreshRunnable);
		super.onDestroyView();
	}

	/**
	 * Takes the latest received line of tire data ("ID,pressure kPa,temperature °C,...") into
	 * readings, then shows each tire's ID and reading.
	 */
	final Runnable refreshRunnable = new Runnable() {
		public void run() {
			handler.postDelayed(refreshRunnable, 1000);

			String data = Globals.getInstance().getData();
			if (data != null) {
				String[] fields = data.split(",");
				try {
					readings.put(fields[0].trim(), new float[] {
							Float.parseFloat(fields[1].trim()),
							Float.parseFloat(fields[2].trim()) });
				} catch (RuntimeException e) {
					// not a reading: too few fields, or not numbers
				}
			}

			SharedPreferences sp = getActivity().getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
			String pUnit = sp.getString("pUnit", "psi");
			String tempUnit = sp.getString("tempUnit", "°C");
			for (int i = 0; i <= 3; i++) {
				String id = sp.getString("tire" + (i + 1), null);
				idViews[i].setText(id);
				float[] reading = readings.get(id);
				readingViews[i].setText(reading == null ? "" : showPressure(reading[0], pUnit)
						+ "  " + showTemperature(reading[1], tempUnit));
			}
		}
	};

	/**
	 * As FragSetting shows pressures: psi and kPa as whole numbers, Bar with one decimal.
	 */
	private static String showPressure(float kPa, String unit) {
		if (unit.equals("Bar")) {
			return String.format("%.01f", kPa * 0.010f) + " " + unit;
		}
		float factor = unit.equals("kPa") ? 1.000f : 0.145037760f;
		return String.format("%d", (int) (kPa * factor)) + " " + unit;
	}

	private static String showTemperature(float celsius, String unit) {
		float t = unit.equals("°C") ? celsius : (9 * celsius) / 5 + 32;
		return String.format("%d", (int) t) + " " + unit;
	}
}
