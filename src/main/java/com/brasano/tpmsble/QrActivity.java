/*
 * Assigns tire IDs to four slots by scanning QR codes and saves them to the "tire_memory"
 * preferences shared with the manual entry screen. onCreate loads keys tire1 to tire4 into
 * tIDString and onto the four slot buttons. Pressing a slot button stores its number in tNo and
 * launches an external scanner through scanQR. onActivityResult validates the scanned text,
 * refuses IDs already held in any slot and writes an accepted one into tIDString and the button
 * for slot tNo. Scans stay in memory only until the save button checks for duplicates and commits
 * all four keys.
 */
package com.brasano.tpmsble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class QrActivity extends Activity {
	 
	 private Button tireButton1;
	 private Button tireButton2;
	 private Button tireButton3;
	 private Button tireButton4;
	 private Button saveButton;
	 
	 /**
	  * Slot 1 to 4 waiting for a scan result; a slot button sets it before scanQR and
	  * onActivityResult reads it, so it is also saved across recreation.
	  */
	 private int tNo; 
	 
	 /**
	  * Static, so the values last read from preferences are shared by every instance of this
	  * activity; they only seed tIDString and the log.
	  */
	 private static String tire1String; //read data from preference
	 private static String tire2String;
	 private static String tire3String;
	 private static String tire4String;
	 private String tireData1;
	 private String tireData2;
	 private String tireData3;
	 private String tireData4;
	 /**
	  * Working copy of the four IDs, index 0 for slot 1; it can differ from the preferences until
	  * save is pressed.
	  */
	 private String[] tIDString;
	 private Activity mActivity;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_qr);
	  
	  tireButton1 = (Button) findViewById(R.id.a_btn1);
	  tireButton2 = (Button) findViewById(R.id.a_btn2);
	  tireButton3 = (Button) findViewById(R.id.a_btn3);
	  tireButton4 = (Button) findViewById(R.id.a_btn4);
	  saveButton = (Button) findViewById(R.id.s_btn);
	  //SharedPreference
	  
	  SharedPreferences sp = getSharedPreferences ( "tire_memory", MODE_PRIVATE);
	  
	  tire1String = sp.getString("tire1", null);  //read data from preference by key name
	  tire2String = sp.getString("tire2", null);
	  tire3String = sp.getString("tire3", null);
	  tire4String = sp.getString("tire4", null);
	  
	  tIDString = new String[4];
	  tIDString[0] = tire1String;
	  tIDString[1] = tire2String;
	  tIDString[2] = tire3String;
	  tIDString[3] = tire4String;
	  // After a recreation, such as a rotation while the scanner is open, the slot being
	  // scanned and the unsaved scans come back.
	  if (savedInstanceState != null) {
	  	tNo = savedInstanceState.getInt("tNo");
	  	// The restored array replaces the one just read from preferences, so unsaved scans take
	  	// precedence over the stored IDs.
	  	tIDString = savedInstanceState.getStringArray("tIDString");
	  }
	  
	  mActivity = this;
	  
	  Log.d("TPMS","atire1:"+tire1String);
   	  Log.d("TPMS","atire2:"+tire2String);
   	  Log.d("TPMS","atire3:"+tire3String);
   	  Log.d("TPMS","atire4:"+tire4String);
   	  
   	  // The buttons show tIDString rather than the preference strings, so restored scans reappear
   	  // on screen.
   	  tireButton1.setText(tIDString[0]);  
      tireButton2.setText(tIDString[1]);
   	  tireButton3.setText(tIDString[2]);
   	  tireButton4.setText(tIDString[3]);
   	  
   	// Save checks the working copy for duplicate IDs and writes it only when none is found.
   	saveButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			SharedPreferences sp = getSharedPreferences ( "tire_memory", MODE_PRIVATE);
			
			// Slot 1 is compared with slots 2 to 4. An empty slot, as the manual screen leaves one,
			// matches none. The first match shows the collision toast and returns without saving.
			String tempIDString = tIDString[0]; //collision assert
			
			for(int i=1;i<=3;i++){
				if(!TextUtils.isEmpty(tempIDString) && tempIDString.equals(tIDString[i])){
					Toast.makeText(QrActivity.this, getResources().getString(R.string.id_collision), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// The remaining pairs (2,3), (2,4) and (3,4) are checked. Null or empty slots never
			// collide, so several empty slots can still be saved.
			boolean collision = false;
			
			if((!TextUtils.isEmpty(tIDString[1]) && (tIDString[2] != null))){ // if tIDString not empty, compare its data
				if(tIDString[1].equals(tIDString[2])){
					collision = true;
				}
			}
			
			if((!TextUtils.isEmpty(tIDString[1]) && (tIDString[3] != null))){
				if(tIDString[1].equals(tIDString[3])){
					collision = true;
				}
			}
			
			if((!TextUtils.isEmpty(tIDString[2]) && (tIDString[3] != null))){
				if(tIDString[2].equals(tIDString[3])){
					collision = true;
				}
			}
		
			if(collision){
				Toast.makeText(QrActivity.this, getResources().getString(R.string.id_collision), Toast.LENGTH_SHORT).show();
			}
			else{
				// All four keys are written, empty slots included, so the stored set matches what
				// the buttons show.
				sp.edit().putString("tire1", tIDString[0]).commit(); 
				sp.edit().putString("tire2", tIDString[1]).commit(); 
				sp.edit().putString("tire3", tIDString[2]).commit(); 
				sp.edit().putString("tire4", tIDString[3]).commit(); 
	
				Toast.makeText(QrActivity.this, getResources().getString(R.string.has_save), Toast.LENGTH_SHORT).show();
				
				
			}
			} });
   	  
	// Set the QR Scanner 
	        tireButton1.setOnClickListener(new View.OnClickListener(){
		       		@Override
		   			public void onClick(View v) {
		       			
		       			// tNo has to be set before scanQR because the result later arrives in
		       			// onActivityResult with no slot attached.
		       			tNo = 1;//get tire number for scanner

		       			scanQR(v);
		       			
		       			Log.v("TPMS","-----------------------to Scanner------------------");
		   			} });
	       tireButton2.setOnClickListener(new View.OnClickListener(){
				   		@Override
				   			public void onClick(View v) {
				       			
			       		    tNo = 2;//get tire number for scanner
				       			
		       			scanQR(v);
		   			} });
	       tireButton3.setOnClickListener(new View.OnClickListener(){
				   		@Override
				   			public void onClick(View v) {
			       			
				       		tNo = 3;//get tire number for scanner 
				       			
		       			scanQR(v);
		   			} });
	       tireButton4.setOnClickListener(new View.OnClickListener(){
				   		@Override
					   	public void onClick(View v) {
					   			
				       		tNo = 4;//get tire number for scanner
				       			
			       			scanQR(v);
			   			} });
		    }
	 
	 /**
	  * Implicit intent action, answered by whichever installed app declares it; request code 0
	  * pairs the launch with onActivityResult.
	  */
	 static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	 
	 public void scanQR(View v) {
	        try {
	            //start the scanning activity from the com.google.zxing.client.android.SCAN intent
	            Intent intent = new Intent(ACTION_SCAN);
	            // Asks the scanner to look for QR codes only.
	            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
	            startActivityForResult(intent, 0);
	        } catch (ActivityNotFoundException anfe) {
	            // no scanner app installed; nothing is done
	        }
	    }

	    //on ActivityResult method
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        // Only request code 0, the one scanQR uses, is handled; a scan that does not return
	        // RESULT_OK changes nothing.
	        if (requestCode == 0) {
	            if (resultCode == RESULT_OK) {
	                //get the extras that are returned from the intent
	                String contents = intent.getStringExtra("SCAN_RESULT");
	                Log.d("TPMS","QR Scan Content: "+contents);
	                
	                // Content of any other length, an empty one included, opens the error dialog
	                // instead of the checks below.
	                if(contents.length()==5){
	                	String tempIDString = contents.toUpperCase();
	                	
	                	// a tire ID must be exactly 5 hexadecimal characters
	                	int errChar = 0;
	            		if(tempIDString.length() != 5){
	            			errChar ++;
	            		}
	            		// For example "ab12f" becomes "AB12F" and passes, while "0x1F2" becomes
	            		// "0X1F2" and fails on 'X'.
	            		for (int i=0;i<tempIDString.length();i++){
	            			if( (tempIDString.charAt(i) < '0' || tempIDString.charAt(i) > '9') && (tempIDString.charAt(i) < 'A' || tempIDString.charAt(i) > 'F') ){
	            				errChar ++;
	            				break;
	            			}
	            		}
	            		if(errChar != 0){
	            			// A non-hex ID shows the same id_collision message as a duplicate and
	            			// leaves every slot unchanged.
	            			Toast.makeText(QrActivity.this, getResources().getString(R.string.id_collision), Toast.LENGTH_SHORT).show();
	            			return;
	            		}
	            		
	                	// Every slot is compared, slot tNo itself included, so scanning the ID a
	                	// slot already holds is refused as well.
	                	for(int i=0;i<=3;i++){
	    					if(tempIDString.equals(tIDString[i])){
	    						Toast.makeText(QrActivity.this, getResources().getString(R.string.id_collision), Toast.LENGTH_SHORT).show();
	    						return;
	    					}
	    				}
	                		// A tNo outside 1 to 4, such as the default 0 before any slot button
	                		// is pressed, stores nothing.
	                		switch(tNo){
			      				case 1: {
			      					tireButton1.setText(contents.toUpperCase());
			      					tIDString[0] = contents.toUpperCase();
			      				break;

			      				}
			      				case 2:{
			      					tireButton2.setText(contents.toUpperCase());
			      					tIDString[1] = contents.toUpperCase();
			      				break;

			      				}
			      				case 3:{
			      					tireButton3.setText(contents.toUpperCase());
			      					tIDString[2] = contents.toUpperCase();
			      				break;

			      				}
			      				case 4:{
			      					tireButton4.setText(contents.toUpperCase());
			      					tIDString[3] = contents.toUpperCase();
			      				break;

			      				}
			      				default:{
			      				}
	                		}
	                }
	                else{
	    				AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
	    			    
	    				dialog1.setTitle(R.string.input_qr_err);
	    			    
	    				dialog1.setMessage(R.string.select_qr_limit);

	    				// The OK handler is empty; pressing it only closes the dialog and no slot
	    				// changes.
	    				dialog1.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
	    		            @Override
	    		            public void onClick(DialogInterface dialoginterface, int i) {
	    		                
	    		            }
	    		        });
	    				dialog1.show();
	    			}
				
	            }
	        }
	    }

	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // These keys must match the ones read in onCreate for the pending slot and the unsaved
	        // scans to survive recreation.
	        outState.putInt("tNo", tNo);
	        outState.putStringArray("tIDString", tIDString);
	    }
}
