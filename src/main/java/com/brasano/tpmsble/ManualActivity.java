/*
 * Lets the user type a tire ID for one of four slots and stores it in the "tire_memory"
 * preferences under keys tire1 to tire4. onCreate fills the four buttons from those keys and gives
 * each a listener that records its slot in tireNo and shows one shared input dialog. The dialog is
 * built once by getAlertDialog and reads tireNo only when OK is pressed, so a button must set
 * tireNo before showing it. Valid input goes to the button and the preferences at once; invalid
 * input opens an error dialog instead.
 */
package com.brasano.tpmsble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ManualActivity extends Activity {
	
	int tireSlot;
	/**
	 * Slot number 1 to 4 of the last pressed button; the OK handler writes to button index
	 * tireNo-1 and key "tire"+tireNo.
	 */
	int tireNo;
	private Button[] tireButtons = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		
		String tString = getResources().getString(R.string.input_tire_no);
		String cString = getResources().getString(R.string.char_limit);
		// One dialog instance serves all four buttons, which is why the chosen slot travels
		// through the tireNo field rather than through the dialog.
		final AlertDialog alertDialog = getAlertDialog(tString,cString);
		
		/*
		 * Load saved TireId to the buttons.
		*/
		
		SharedPreferences sp = getSharedPreferences ( "tire_memory", MODE_PRIVATE);
		tireButtons = new Button[4];
		tireButtons[0] = (Button)findViewById(R.id.tire1_button);
		tireButtons[1] = (Button)findViewById(R.id.tire2_button);
		tireButtons[2] = (Button)findViewById(R.id.tire3_button);
		tireButtons[3] = (Button)findViewById(R.id.tire4_button);
		
		// The key for index i is "tire"+(i+1), so button 0 shows tire1; a missing key yields null
		// and the button shows no text.
		for(int i=0;i<=3;i++){  // load saved tireId data
			String ss = "tire"+(i+1);
			tireButtons[i].setText(sp.getString(ss, null));
		}
    	
		tireButtons[0].setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			
    			tireNo = 1;
    			Log.d("TPMS","--------manual: "+tireNo+" OnClick------");
    			
    			alertDialog.show();
    			} });
    	
    	tireButtons[1].setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			
    			tireNo = 2;
    			Log.d("TPMS","--------manual: "+tireNo+" OnClick------");
    			
    			alertDialog.show();
    			} });
    	
    	tireButtons[2].setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			
    			tireNo = 3;
    			Log.d("TPMS","--------manual: "+tireNo+" OnClick------");
    			
    			alertDialog.show();
    			} });
    	
    	tireButtons[3].setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			
    			tireNo = 4;
    			Log.d("TPMS","--------manual: "+tireNo+" OnClick------");
    			
    			alertDialog.show();
    			} });
	}
	
	/**
	 * Builds the input dialog around a single EditText; OK validates and saves the text, Cancel
	 * only shows a toast.
	 */
	private AlertDialog getAlertDialog(String title, String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(title);
    	builder.setMessage(message);

    	final EditText input = new EditText(this);
    	builder.setView(input);

    	builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) 
    	{
    		// Uppercasing first lets lowercase hex pass: "1a2b3" becomes "1A2B3" and is accepted,
    		// "1A2G3" fails on 'G', and "1A2B" fails on length.
    		String str = input.getEditableText().toString().toUpperCase();
    		
    		// a tire ID must be exactly 5 hexadecimal characters
    		int errChar = 0;
    		if(str.length() != 5){
    			errChar ++;
    		}
    		for (int i=0;i<str.length();i++){
    			if( (str.charAt(i) < '0' || str.charAt(i) > '9') && (str.charAt(i) < 'A' || str.charAt(i) > 'F') ){
    				errChar ++;
    				break;
    			}
    		}
    		if(errChar == 0){
    		
    			Log.d("TPMS","input="+str+" tire:"+tireNo);
    			/*
    			 * Save TireId data
    			 */
    			 
    			 SharedPreferences sp = getSharedPreferences ( "tire_memory", MODE_PRIVATE);
    			 // The chosen slot is part of this loop too, so its new text is set only
    			 // afterwards; setting it first would let the loop blank a slot that is given its
    			 // own ID again.
    			 for(int i=0;i<=3;i++){ //make sure the tire ID is unique
    				 if( str.equals(tireButtons[i].getText())){
    					 tireButtons[i].setText("");
    					 String ss = "tire"+(i+1);
    	    			 sp.edit().putString(ss, "").commit(); 
    				 }
    			 }

    			 tireButtons[tireNo-1].setText(str.toUpperCase());
    			 
    			 String ss = "tire"+(tireNo);
    			 // commit writes synchronously; the QR screen reads the same file and keys, so it
    			 // sees this ID the next time it loads them.
    			 sp.edit().putString(ss, str).commit(); 
    			 
    			 str += getResources().getString(R.string.has_save);
    			 Toast.makeText(ManualActivity.this, str, Toast.LENGTH_SHORT).show();
    		}
    		else{
    			AlertDialog.Builder dialog1 = new AlertDialog.Builder(ManualActivity.this);
    		    
    			dialog1.setTitle(R.string.input_tire_err);
    		    
    			dialog1.setMessage(R.string.char_limit);

    			dialog1.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
    	            @Override
    	            public void onClick(DialogInterface dialoginterface, int i) {
    	                
    	            }
    	        });
    			dialog1.show();
    		}
    		// Clearing runs on both the saved and the error path, so the shared dialog opens empty
    		// next time.
    		input.setText("");
    	} });
    	builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
    		   @Override
    		   public void onClick(DialogInterface dialog, int which) {
    		    Toast.makeText(ManualActivity.this, R.string.cancel_pressed, Toast.LENGTH_SHORT).show();
    	    }
    	});

    	return builder.create();
	}

}
