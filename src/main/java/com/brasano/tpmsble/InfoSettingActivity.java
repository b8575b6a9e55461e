/*
 * Lets the user edit a car name, a notification email, an email on/off switch and a sample period
 * from 1 to 30. These are loaded from the "tire_memory" preferences in onCreate and written back
 * only when b2 is tapped; b1 leaves without saving. Any edit to a text field, the switch or the
 * picker puts the s_tv13 message in tv3, and a save replaces it with s_tv13_3. The picker changes
 * only the in-memory sampleValue and the tv4 label until a save.
 */
package com.brasano.tpmsble;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.Field;

public class InfoSettingActivity extends Activity {
	private Button b1;
	private Button b2;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private EditText et1;
	private EditText et2;
	private Switch sw1;
	private NumberPicker np1;
	private String sampleValueString;
	/**
	 * The picker's current value; b2 turns it back into the decimal string kept under
	 * "sampleTime".
	 */
	private int sampleValue;
	/**
	 * Shared by et1 and et2. Any text change puts the s_tv13 message back in tv3, so the message
	 * left by a save is replaced by a later edit.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tv3.setText(R.string.s_tv13);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_setting);
		b1 = (Button) findViewById(R.id.b1);
		b2 = (Button) findViewById(R.id.b2);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);

		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		sw1 = (Switch) findViewById(R.id.sw1);
		np1 = (NumberPicker) findViewById(R.id.np1);
		// Bounds are set before the stored value is applied further down, so that value is placed
		// within 1 to 30.
		np1.setMaxValue(30);
		np1.setMinValue(1);

		SharedPreferences sp = this.getSharedPreferences("tire_memory", MODE_PRIVATE);
		String mailString = sp.getString("email", null);
		String carString = sp.getString("car", null);
		et2.setText(mailString);
		et1.setText(carString);
		tv3.setText("");
		boolean chk = sp.getBoolean("emailenable", true);
		sampleValueString = sp.getString("sampleTime", null);
		// "sampleTime" is absent until the first save, so the picker then starts at 10.
		if (sampleValueString == null) {
			sampleValueString = "10";
		}

		Log.v("ISA", "------------------1-------------------:"
				+ sampleValueString);
		// A stored string that is not a whole decimal number makes parseInt throw here, and
		// onCreate fails.
		sampleValue = Integer.parseInt(sampleValueString);
		Log.v("ISA", "sampleValue=" + sampleValue + " ss=" + sampleValueString);
		np1.setValue(sampleValue);
		sw1.setChecked(chk);

		tv4.setText(getResources().getString(R.string.sample_period) + ":"
				+ sampleValueString);
		Log.v("ISA", "------------------2------------------");
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("tire_memory",
						MODE_PRIVATE);
				// Each key goes through its own editor and commit, so the four writes happen one
				// after another rather than as a single batch.
				sp.edit().putString("email", et2.getText().toString()).commit();
				sp.edit().putString("car", et1.getText().toString()).commit();
				boolean swCheck = sw1.isChecked();
				sp.edit().putBoolean("emailenable", swCheck).commit();
				// Only the picker's last value is stored; scrolling from 10 to 15 saves "15".
				sampleValueString = "" + sampleValue;
				sp.edit().putString("sampleTime", sampleValueString).commit();
				tv3.setText(R.string.s_tv13_3);
				Log.v("ISA", "save:sampleVale=" + sampleValue);
			}
		});
		// Listeners are attached after the loaded values are applied above, so loading does not
		// set the status message; the text watchers below follow the same order.
		sw1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				tv3.setText(R.string.s_tv13);
			}
		});

		et1.addTextChangedListener(textWatcher);
		et2.addTextChangedListener(textWatcher);

		np1.setValue(sampleValue);
		// A false result only means the default picker colors stay.
		InfoSettingActivity.setNumberPickerTextColor(np1, Color.WHITE);
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker view, int oldValue,
					int newValue) {
				sampleValue = newValue;
				tv4.setText(getResources().getString(R.string.sample_period)
						+ ":" + String.valueOf(newValue));
				tv3.setText(R.string.s_tv13);
			}
		});

	}

	/**
	 * Finds the first EditText child and recolors it, together with the wheel paint, and then
	 * returns true. A failed reflective step is logged and the loop goes on to later children. It
	 * returns false if there is no EditText child or every attempt fails. The lookup uses the
	 * runtime class, so a subclass of NumberPicker does not declare the field and ends in
	 * NoSuchFieldException.
	 */
	public static boolean setNumberPickerTextColor(NumberPicker numberPicker,
			int color) {

		// Recolors both the selector wheel paint (via reflection) and the edit field
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint) selectorWheelPaintField.get(numberPicker))
							.setColor(color);
					((EditText) child).setTextColor(color);
					// Forces a redraw so the wheel is painted again with the recolored paint.
					numberPicker.invalidate();
					return true;
				} catch (NoSuchFieldException e) {
					// setTextColor comes after the reflective step, so on any caught failure the
					// edit field keeps its old color as well.
					Log.w("setNumberPickerTextColor", e);
				} catch (IllegalAccessException e) {
					Log.w("setNumberPickerTextColor", e);
				} catch (IllegalArgumentException e) {
					Log.w("setNumberPickerTextColor", e);
				}
			}
		}
		return false;
	}

}
