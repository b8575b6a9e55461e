/*
 * Shows a screen with one button. Each press logs a line and then passes 2 to setClearData and to
 * setWarnSymbolClear on the object returned by Globals.getInstance(); the screen starts no scan
 * and reads nothing back.
 */
package com.brasano.tpmsble;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Scanner extends Activity {
	
	private Button qrButton;
	private Activity mActivity;
	
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		Log.v("TPMS","(1)------------------Scanner----------------");
		
		setContentView(R.layout.scanner);
		
		qrButton = (Button)findViewById(R.id.butQR);
		
		qrButton.setOnClickListener(new View.OnClickListener(){
		       		@Override
		   			public void onClick(View v) {
		       			
		       			Log.d("TPMS","--------Scanner OnClick------");
		       			Globals.getInstance().setClearData(2);
		       			Globals.getInstance().setWarnSymbolClear(2);
		   			} });
	}
}
