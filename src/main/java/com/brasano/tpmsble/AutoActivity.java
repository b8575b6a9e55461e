/*
 * Lets the user assign sensor IDs to four tire positions by listening for them instead of typing
 * them. Each position button opens a spinner dialog and starts updateRunnable. Every second the
 * runnable reads the latest data string from Globals and takes the text before the first comma as
 * an ID. If none of the four positions already holds that ID, it keeps it as the candidate and
 * beeps. Pressing OK stores the candidate in its position, on its button and under keys tire1 to
 * tire4 of the "tire_memory" preferences. The scan position, countdown and candidate are fields
 * shared by the click handlers and the runnable, and onPause stops any scan in progress.
 */
package com.brasano.tpmsble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class AutoActivity extends Activity {

	/**
	 * These are static, so the four IDs outlive this activity object. onCreate reloads them from
	 * preferences each time, and tireNString corresponds to tIDString[N-1].
	 */
	private static String tire1String;
	private static String tire2String;
	private static String tire3String;
	private static String tire4String;
	
	private ProgressDialog barProgressDialog;
	private Handler ubarHandler;

	/**
	 * The four current IDs in position order. Both the capture loop and the OK handler scan it to
	 * reject an ID already in use, so it must stay in step with tire1String to tire4String.
	 */
	private String[] tIDString;
	private Button tireButton1;
	private Button tireButton2;
	private Button tireButton3;
	private Button tireButton4;	
	private Button saveButton;

	private String getTireIDString;
	/**
	 * Seconds left in the current scan. Each position click sets it to 120, and updateRunnable
	 * counts it down to 0.
	 */
	private int progressCnt;
	private String tempIDString;
	private float tempRSSI;
	/**
	 * The position (1 to 4) being scanned. It picks the preference key "tire"+tNo and the
	 * tIDString slot tNo-1.
	 */
	private int tNo;
	private String[]   inData;
	private String   inIDString;
	
	private String tireData1;
	private String tireData2;
	private String tireData3;
	private String tireData4;
	private String opIDString;
	private String execLocString;
	
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auto);

		tireButton1 = (Button) findViewById(R.id.a_btn1);
		tireButton2 = (Button) findViewById(R.id.a_btn2);
		tireButton3 = (Button) findViewById(R.id.a_btn3);
		tireButton4 = (Button) findViewById(R.id.a_btn4);
		saveButton= (Button)findViewById(R.id.s_btn);
		
		SharedPreferences sp = getSharedPreferences("tire_memory", MODE_PRIVATE);
		
		tire1String = sp.getString("tire1",null);
		tire2String = sp.getString("tire2",null);
		tire3String = sp.getString("tire3",null);
		tire4String = sp.getString("tire4",null);
		
		tIDString=new String[4];
		tIDString[0]=tire1String;
		tIDString[1]=tire2String;
		tIDString[2]=tire3String;
		tIDString[3]=tire4String;
		
		Log.d("TPMS", "atire1:"+tire1String);
		Log.d("TPMS", "atire2:"+tire2String);
		Log.d("TPMS", "atire3:"+tire3String);
		Log.d("TPMS", "atire4:"+tire4String);
		
		tireButton1.setText(tire1String);
		tireButton2.setText(tire2String);
		tireButton3.setText(tire3String);
		tireButton4.setText(tire4String);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("tire_memory", MODE_PRIVATE);
				// All four values are written, including positions still null; putString with a
				// null value removes that key. Each put is committed on its own.
				sp.edit().putString("tire1", tire1String).commit();
				sp.edit().putString("tire2", tire2String).commit();
				sp.edit().putString("tire3", tire3String).commit();
				sp.edit().putString("tire4", tire4String).commit();
				Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_save), Toast.LENGTH_SHORT).show();		
				
			}
			
		});
		
		tireButton1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				tNo = 1;
				tempRSSI=-130;
				String s;
				
				if(getResources().getString(R.string.rb1)==null)
				{
					s="";
				}
				else
				{
					s = getResources().getString(R.string.rb1);
				}
					
				// Resetting the countdown here, before launchBarDialog starts the runnable, gives
				// every scan the full 120 ticks, even right after an earlier scan.
				progressCnt = 120;
				launchBarDialog(v,s,tNo);
			}
		});

		tireButton2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				tNo=2;
				tempRSSI=-130;
				String s;
				
				if(getResources().getString(R.string.rb2)==null)
				{
					s="";
				}
				else
				{
					s = getResources().getString(R.string.rb2);
				}

				
				progressCnt=120;

				launchBarDialog(v,s,tNo);
			}
		});

		tireButton3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				tNo=3;
				tempRSSI=-130;
				String s;
				
				if(getResources().getString(R.string.rb3)==null)
				{
					s="";
				}
				else
				{
					s = getResources().getString(R.string.rb3);
				}

			
				progressCnt=120;

				launchBarDialog(v,s,tNo);
			}
		});

		tireButton4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				tNo=4;
				tempRSSI=-130;
				String s;
				
				if(getResources().getString(R.string.rb4)==null)
				{
					s="";
				}
				else
				{
					s = getResources().getString(R.string.rb4);
				}
		
				progressCnt=120;

				launchBarDialog(v,s,tNo);
			}
		});
		



	}

	/**
	 * Builds and shows the scan dialog, then starts polling on a fresh Handler. The OK handler and
	 * updateRunnable read the field tNo, which the caller sets first, rather than tireNo.
	 */
	public void launchBarDialog(View view, String tString,int tireNo) {

		barProgressDialog = new ProgressDialog(AutoActivity.this);
		
		barProgressDialog.setTitle("ID:");
		// This text is replaced by the countdown on the first tick, which is posted right after
		// show.
		barProgressDialog.setMessage(tString + ":"+getResources().getString(R.string.auto_scanning));
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		barProgressDialog.setProgress(0);
		barProgressDialog.setMax(120);
		barProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.string_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removing the callback is what stops the self-reposting loop; dismissing
						// alone would leave it polling Globals and updating a closed dialog.
						ubarHandler.removeCallbacks(updateRunnable);
						dialog.dismiss();
					}
				});
		// The back key cancels the dialog without the button, so polling is stopped here too.
		barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				ubarHandler.removeCallbacks(updateRunnable);
			}
		});

		// Assigns the ID captured by this scan to position tNo; each scan starts with none.
		tempIDString = null;
		barProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				ubarHandler.removeCallbacks(updateRunnable);
				
				SharedPreferences sp = getSharedPreferences("tire_memory", MODE_PRIVATE);
				
	            String tString="tire"+tNo;
				
	            if(tempIDString!=null)
	            {
	            	// If any of the four positions already holds the candidate, including the one
	            	// being set, the save is blocked with the collision message and nothing
	            	// changes.
	            	for(int k=0;k<=3;k++)
	            	{	
	            		if(tempIDString.equals(tIDString[k]))
	            		{
	            			Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_collision), Toast.LENGTH_SHORT).show();
	            			return;
	            		}
	            	}
					
					// Each case updates the static field, the tIDString slot, the button label and
					// the preference key for that position, so all four copies of the ID agree.
					switch(tNo)
					{
					case 1:
						 tire1String=tempIDString;
						 tIDString[tNo-1]=tempIDString;
						 Log.d("TPMS", tString+"::"+tire1String);
						 tireButton1.setText(tire1String);
						 sp.edit().putString("tire1", tire1String).commit();
						 Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_save), Toast.LENGTH_SHORT).show();	 
						 break;
					case 2:
						 tire2String=tempIDString;
						 tIDString[tNo-1]=tempIDString;
						 Log.d("TPMS", tString+"::"+tire2String);
						 tireButton2.setText(tire2String);
						 sp.edit().putString("tire2", tire2String).commit();
						 Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_save), Toast.LENGTH_SHORT).show();	
						 break;
					case 3:
						 tire3String=tempIDString;
						 tIDString[tNo-1]=tempIDString;
						 Log.d("TPMS", tString+"::"+tire3String);
						 tireButton3.setText(tire3String);
						 sp.edit().putString("tire3", tire3String).commit();
						 Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_save), Toast.LENGTH_SHORT).show();	
						 break;
					case 4:
						 tire4String=tempIDString;	
						 tIDString[tNo-1]=tempIDString;
						 Log.d("TPMS", tString+"::"+tire4String);
						 tireButton4.setText(tire4String);
						 sp.edit().putString("tire4", tire4String).commit();
						 Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_save), Toast.LENGTH_SHORT).show();	
						 break;
	            	}
	            	
					dialog.dismiss();
	            }
	            else
	            {
	            	// With no candidate captured, the same collision message is shown and nothing
	            	// is stored.
	            	Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_collision), Toast.LENGTH_SHORT).show();
	            }
				
				
			}

		});
		
		barProgressDialog.show();
		
		
		// A new Handler is made for each scan on the UI thread. The cancel, OK and pause paths
		// remove updateRunnable from whichever handler is current.
		ubarHandler = new Handler();
		ubarHandler.post(updateRunnable);



	}
	
	/**
	 * Plays the default notification sound once. It is called each time a new candidate is
	 * captured.
	 */
	public void playSound() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }

	/**
	 * Runs once per second on the UI thread. It reposts itself first, so the loop keeps going even
	 * when it returns early for missing data. It stops only when progressCnt reaches 0 or another
	 * path removes it. Worked count: from 120, ticks 1 to 119 leave 119 down to 1 and poll
	 * Globals; tick 120 leaves 0, skips the poll and ends the loop, about two minutes after the
	 * dialog opens.
	 */
	final Runnable updateRunnable = new Runnable() {
		public void run() {
			
			String smsg,outString;
			ubarHandler.postDelayed(updateRunnable, 1000);

			barProgressDialog.incrementProgressBy(1);
			progressCnt--;
		
			barProgressDialog.setMessage(getResources().getString(R.string.auto_scanning)+" "+progressCnt+" "+getResources().getString(R.string.sec));
		
			barProgressDialog.setMax(120);
			Log.d("CMP", "----------barProgress Run----afterAdded---"+ barProgressDialog.getProgress());
		
			if (progressCnt>0)
			{

				// Globals holds only the latest string, and nothing here clears it, so each tick
				// sees whatever was last set. A newer unused ID replaces the current candidate.
				getTireIDString=Globals.getInstance().getData();

				if(getTireIDString==null)
				{
					return;
				}
				else
				{
					Log.d("CMP", "Globals data:=" + getTireIDString);

					// A string with no comma is taken whole as the ID.
					inData=getTireIDString.split(",");
					inIDString=inData[0];
					boolean ckUsed=false;
					
					for(int k=0;k<=3;k++)
					{	
						// equals against a null slot is false, so empty positions never count as
						// in use.
						if(inIDString.equals(tIDString[k]))
						{
							ckUsed=true;
						}
						Log.d("CMP", "inIDString:="+inIDString+":["+k+"]"+tIDString[k]);	
					}
					
					if(ckUsed==false)
					{
						tempIDString=inData[0];
						smsg=getResources().getString(R.string.tire)+tNo+" ID:"+tempIDString;
						barProgressDialog.setTitle(smsg);
						playSound();
						Log.d("CMP", "Globals data(tempIDString):=" + tempIDString);
					}
				}
			}
			
			// This is checked after the poll branch, so the final tick ends the loop and shows the
			// stop message. The dialog stays open for OK or Cancel.
			if (progressCnt==0)
			{
				ubarHandler.removeCallbacks(updateRunnable);
				outString = getResources().getString(R.string.auto_scanning_stop);
				barProgressDialog.setMessage(outString);
			}
		}
	};



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Leaving the activity closes the dialog and stops polling, so no tick runs against a
		// hidden screen. The scan does not resume on return.
		if (barProgressDialog != null) {
			barProgressDialog.dismiss();
		
		}
		if (ubarHandler != null) {
			ubarHandler.removeCallbacks(updateRunnable);
		
		}
	}
	

}
