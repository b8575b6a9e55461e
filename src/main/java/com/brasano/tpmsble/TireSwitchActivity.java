/*
 * Shows the four stored tire IDs on four buttons and lets the user swap pairs of them in memory by
 * tapping two buttons in turn. Nothing is written until Save, which stores every button's text,
 * then broadcasts and finishes with RESULT_OK.
 */
package com.brasano.tpmsble;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * Swaps the IDs of two tires: tap one tire, then another. Save stores all four in "tire_memory"
 * and tells FragSwitch by broadcast; Esc leaves without storing.
 */
public class TireSwitchActivity extends Activity {

	private Button[] tireButtons;
	/**
	 * Index of the tire tapped first, or -1 while none is waiting for its partner.
	 */
	private int firstTire = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tire_switch);

		SharedPreferences sp = getSharedPreferences("tire_memory", MODE_PRIVATE);
		tireButtons = new Button[] { (Button) findViewById(R.id.tire1_button),
				(Button) findViewById(R.id.tire2_button),
				(Button) findViewById(R.id.tire3_button),
				(Button) findViewById(R.id.tire4_button) };
		for (int i = 0; i <= 3; i++) {
			final int tire = i;
			// An unset tire gets null text, which the button shows as empty and Save later stores
			// as an empty string.
			tireButtons[i].setText(sp.getString("tire" + (i + 1), null));
			tireButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTire(tire);
				}
			});
		}

		findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("tire_memory", MODE_PRIVATE);
				for (int i = 0; i <= 3; i++) {
					// Each key is committed on its own; the stored value is whatever the button
					// shows after the swaps.
					sp.edit().putString("tire" + (i + 1), tireButtons[i].getText().toString()).commit();
				}
				Toast.makeText(TireSwitchActivity.this, R.string.has_save, Toast.LENGTH_SHORT).show();
				Intent broadcast = new Intent("com.example.tpmsble.Broadcast");
				broadcast.putExtra("act_tab", 2);
				sendBroadcast(broadcast);
				setResult(RESULT_OK);
				finish();
			}
		});

		findViewById(R.id.esc_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * E.g. tapping tire 1 then tire 3 puts tire 3's ID on tire 1 and tire 1's on tire 3; tapping
	 * one tire twice swaps it with itself and only clears the selection.
	 */
	private void selectTire(int tire) {
		if (firstTire < 0) {
			firstTire = tire;
			return;
		}
		CharSequence id = tireButtons[firstTire].getText();
		tireButtons[firstTire].setText(tireButtons[tire].getText());
		tireButtons[tire].setText(id);
		firstTire = -1;
	}
}
