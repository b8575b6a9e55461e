/*
 * Tab page that shows the four stored tire IDs from the "tire_memory" preferences and a button
 * that opens TireSwitchActivity. The labels are read when the view is built. They are read again
 * when TireSwitchActivity returns, and when a broadcast with action
 * "com.example.tpmsble.Broadcast" carries act_tab equal to 2. The receiver is registered with the
 * host activity while the view exists. The four tire buttons only show a hint toast.
 */
package com.brasano.tpmsble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class FragSwitch extends Fragment {

	private Button tireButton1;
	private Button tireButton2;
	private Button tireButton3;
	private Button tireButton4;
	private ImageButton switchButton;
	private MyReceiver receiver;
	
	public FragSwitch() {

		Log.d("TPMS", "---------------FragSwitch-----------");

	}

	/**
	 * An inner, non-static class, so it writes straight into this fragment's buttons. It must only
	 * run while those buttons exist, which is why registration spans onCreateView to
	 * onDestroyView.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// getInt returns 0 when act_tab is absent, so only an explicit 2 reloads the labels;
			// other values are ignored.
			if (intent.getExtras().getInt("act_tab") == 2) 
			{
				SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
				tireButton1.setText(sp.getString("tire1", null));
				tireButton2.setText(sp.getString("tire2", null));
				tireButton3.setText(sp.getString("tire3", null));
				tireButton4.setText(sp.getString("tire4", null));
			
				Log.d("TPMS", "---replace Switch tire Button title----"+intent.getExtras().getInt("act_tab"));
			}
		}
	};

	@Override
	public void onResume() {

		Log.d("TPMS", "---------------FragSwitch-----------onResume");
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_frag_switch, container,false);			

		// A missing key gives null, which setText shows as an empty label.
		SharedPreferences sp = getActivity().getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
		switchButton = (ImageButton) v.findViewById(R.id.button1);
		switchButton.setOnClickListener(new View.OnClickListener() {		
			
			public void onClick(View v) {
				
				// Both Globals values are set to 1 before the switch screen starts; FragLearning
				// sets them to 2 or 3.
				Globals.getInstance().setClearData(1);
				Globals.getInstance().setWarnSymbolClear(1);
				
				Intent intent = new Intent();
				intent.setClass(getActivity(), TireSwitchActivity.class);
				// The screen is started for a result so that onActivityResult runs on return and
				// reloads any labels the switch screen changed.
				startActivityForResult(intent, 0);		
			}
		});

		tireButton1=(Button)v.findViewById(R.id.tire1_buttonSW);
		tireButton1.setText(sp.getString("tire1", null));
		tireButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Toast.makeText(getActivity(), R.string.switch_tire,	Toast.LENGTH_SHORT).show();
				
			}

		});

		tireButton2=(Button)v.findViewById(R.id.tire2_buttonSW);
		tireButton2.setText(sp.getString("tire2", null));
		tireButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Toast.makeText(getActivity(), R.string.switch_tire,	Toast.LENGTH_SHORT).show();
				
			}

		});

		tireButton3=(Button)v.findViewById(R.id.tire3_buttonSW);
		tireButton3.setText(sp.getString("tire3", null));
		tireButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Toast.makeText(getActivity(), R.string.switch_tire,	Toast.LENGTH_SHORT).show();
				
			}

		});

		tireButton4= (Button) v.findViewById(R.id.tire4_buttonSW);
		tireButton4.setText(sp.getString("tire4", null));
		tireButton4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Toast.makeText(getActivity(), R.string.switch_tire,	Toast.LENGTH_SHORT).show();
				
			}

		});
		
		// The host activity holds the registration. The receiver field keeps only the latest
		// object, which is the one onDestroyView must pass back to unregister.
		IntentFilter filter = new IntentFilter("com.example.tpmsble.Broadcast");
		receiver = new MyReceiver();	
		getActivity().registerReceiver(receiver, filter);
		
		return v;
	}

	@Override
	public void onDestroyView() {
		// Each new view registers its own receiver, so this one goes with its view.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 
		// requestCode and resultCode are ignored, so the labels reload however the switch screen
		// finished.
		Context context = getActivity();
		Log.d("TPMS", "--------frag Switch--onActivityResult------------");  
	    
		SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
		tireButton1.setText(sp.getString("tire1", null));
		tireButton2.setText(sp.getString("tire2", null));
		tireButton3.setText(sp.getString("tire3", null));
		tireButton4.setText(sp.getString("tire4", null));
		
	}
}
