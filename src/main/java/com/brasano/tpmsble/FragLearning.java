/*
 * Tab page with three buttons that open the manual, automatic and QR entry screens. Before opening
 * the manual or automatic screen, it writes the same code (2 or 3) to both the clear value and the
 * warn-symbol value in Globals; the QR button writes neither.
 */
package com.brasano.tpmsble;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FragLearning extends Fragment{
	
	/**
	 * Only logs. The system needs a public no-argument constructor to recreate the fragment.
	 */
	public FragLearning(){			
			Log.d("TPMS", "-----------FragLearning---------");	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    Log.d("TPMS", "-----------FragLearning- onCreate--------");
	
	}
	
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	     Bundle savedInstanceState) {

		Log.d("TPMS", "-----------FragLearning--onCreateView-------");
	  View v = inflater.inflate(R.layout.fragment_frag_learning, container, false);
	 
	  Button manualButton = (Button) v.findViewById(R.id.button1);
	  manualButton.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {
		   Log.d("TPMS", "--------manual OnClick------");
		   // Manual writes 2 to both values, the automatic button writes 3 and FragSwitch writes
		   // 1. Whichever button was pressed last decides what later reads of these Globals values
		   // return.
		   Globals.getInstance().setClearData(2);
		   Globals.getInstance().setWarnSymbolClear(2);
		    Intent intent = new Intent();
		    intent.setClass(getActivity(), ManualActivity.class);
			startActivity(intent);
	   }
	  });

	  Button autoButton = (Button) v.findViewById(R.id.button2);
	  autoButton.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {
		   Globals.getInstance().setClearData(3);
		   Globals.getInstance().setWarnSymbolClear(3);
		   Log.d("TPMS", "--------Auto OnClick------");
		    Intent intent = new Intent();
		    intent.setClass(getActivity(), AutoActivity.class);
			startActivity(intent);
	   }
	  });

	  Button qrButton = (Button) v.findViewById(R.id.button3);
	  qrButton.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {
		   
		   Log.d("TPMS", "--------Qr OnClick------");
		    Intent intent = new Intent();
		    intent.setClass(getActivity(), QrActivity.class);
			startActivity(intent);
	   }
	  });
	
		
	return v;
	 }
   
	   
	   
	   
}
