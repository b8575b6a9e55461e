/*
 * Lets the user view and change tire alarm limits (low pressure, high pressure, temperature) for a
 * front or a rear tire group, plus the pressure and temperature display units, all kept in the
 * "tire_memory" SharedPreferences. onCreateView reads the stored units and limit strings.
 * changeSettingData then splits the chosen group's comma-separated triple into pressureLoValue,
 * pressureHiValue and tempValue and moves three seek bars to match. The seek bar listeners turn
 * progress back into values and show them through paraConver and tempConver. Values stay in kPa
 * and °C, and the unit radio buttons change only the labels. Editing controls stay disabled until
 * the lock button is pressed; after that, save stores the shown group, reset writes defaults, and
 * mail rebuilds two CSV files on external storage and hands them to a mail app.
 */
package com.brasano.tpmsble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class FragSetting extends Fragment{

	private Context context;
	/**
	 * The current limits in kPa and °C, whatever unit is shown. They are set by changeSettingData
	 * or by the seek bar listeners, and the save button stores whatever they hold.
	 */
	private float pressureLoValue,pressureHiValue,tempValue;
	private Button saveButton,resetButton,mailButton,infoButton;
	/**
	 * Each array holds the min label, current value label and max label of one seek bar panel, in
	 * that order, so index 1 is always the live value.
	 */
	private TextView[] splv=null,sphv=null, stv=null;
	private TextView tv2,tv13;
	private RadioGroup mRadioGroup1,mRadioGroup2,mRadioGroup3;
	private RadioButton mRadio1,mRadio2,mRadio5,mRadio6,mRadio7,mRadio8,mRadio9;
	private View sbv1,sbv2,sbv3,sbv4;
	private ImageButton lockButton;
	private SeekBar skb1, skb2, skb3;
	private String path,uriString;
	private String fileName="tireData.csv";
	/**
	 * These fields are static, so every instance of this fragment shares them. The last instance
	 * to load or change them sets what the others see.
	 */
	private static String tempString,prsString,musicString,IDString,tireSelectedString
	,tireFrontData,tireRearData,tire1String,tire2String,tire3String,tire4String;
    /**
     * lockState is 1 when locked and 0 when unlocked. tNOfr is 1 for the front group and 2 for the
     * rear group. pu is 1 only for Bar, which switches pressure text from whole numbers to one
     * decimal.
     */
    private int lockState,tNOfr,dataLimitType,pu;
    private File fileDir;
    private String setFileName="tireSetData.csv";
    /**
     * The paths are built once, when the fragment is constructed. sendMail attaches these two
     * files, which saveSetDataCSV recreates from the same directory and names.
     */
    String myPath = Environment.getExternalStorageDirectory().getPath();
	File myDir = new File(myPath+"/bleTpmsDir");
	File myFile = new File(myDir+"/"+fileName);
	File mySetFile = new File(myDir+"/"+setFileName);
	
	
	//---------------------------------------------------------------------
	private static String[] dataToken;
	private String myFilePaths[];
	private Uri pathFile,usePathFile;
	public FragSetting() {
		Log.d("ZACH", "-----------FragSetting---------");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Log.d("ZACH", "-----------FragSetting- onCreate--------");
	}
	@Override
	public void onStart(){
	    super.onStart();
	     Log.d("ZACH", "-----------FragSetting- onStart--------");
	   
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		Log.d("ZACH", "-----------FragSetting- onCreateView-------");
		v = inflater.inflate(R.layout.fragment_frag_setting, container, false);
		context = getActivity();
		saveButton = (Button) v.findViewById(R.id.s_btn2);
		resetButton = (Button) v.findViewById(R.id.s_btn3);
		mailButton = (Button) v.findViewById(R.id.s_btn4);
		infoButton = (Button) v.findViewById(R.id.s_btn5);
	
        tv2 = (TextView) v.findViewById(R.id.tv2);
		sbv1 = v.findViewById(R.id.skV1);
		sbv2 = v.findViewById(R.id.skV2);
		sbv3 = v.findViewById(R.id.skV3);
		sbv4 = v.findViewById(R.id.skV4);
		
        splv = new TextView[]{
				  (TextView) sbv1.findViewById(R.id.sbmin),
				  (TextView) sbv1.findViewById(R.id.sbval),
				  (TextView) sbv1.findViewById(R.id.sbmax)
				 };
        sphv = new TextView[]{
				  (TextView) sbv2.findViewById(R.id.sbmin),
				  (TextView) sbv2.findViewById(R.id.sbval),
				  (TextView) sbv2.findViewById(R.id.sbmax)
				 };
        stv = new TextView[]{
				  (TextView) sbv3.findViewById(R.id.sbmin),
				  (TextView) sbv3.findViewById(R.id.sbval),
				  (TextView) sbv3.findViewById(R.id.sbmax)
				 };
		tv13 = (TextView) v.findViewById(R.id.tv13);
		skb1 = (SeekBar) v.findViewById(R.id.seekBar1);
		skb2 = (SeekBar) v.findViewById(R.id.seekBar2);
		skb3 = (SeekBar) v.findViewById(R.id.seekBar3);
		lockButton = (ImageButton) v.findViewById(R.id.s_btn100);

		mRadioGroup1 = (RadioGroup) v.findViewById(R.id.radioGroup1);
		mRadioGroup2 = (RadioGroup) v.findViewById(R.id.radioGroup2);
		mRadioGroup3 = (RadioGroup) v.findViewById(R.id.radioGroup3);

		mRadio1 = (RadioButton) v.findViewById(R.id.radio1);
		mRadio2 = (RadioButton) v.findViewById(R.id.radio2);		
		mRadio5 = (RadioButton) v.findViewById(R.id.radio5);
		mRadio6 = (RadioButton) v.findViewById(R.id.radio6);
		mRadio7 = (RadioButton) v.findViewById(R.id.radio7);
		mRadio8 = (RadioButton) v.findViewById(R.id.radio8);
		mRadio9 = (RadioButton) v.findViewById(R.id.radio9);

		mRadioGroup1.setOnCheckedChangeListener(mChangeRadio1);
		mRadioGroup2.setOnCheckedChangeListener(mChangeRadio2);
		mRadioGroup3.setOnCheckedChangeListener(mChangeRadio3);

	    SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
	    Log.d("ZACH", "-----------FragSetting- onCreateView------(1)-");
	    prsString = sp.getString("pUnit", null);
		tempString = sp.getString("tempUnit", null);
		musicString = sp.getString("music",null);
		Log.d("ZACH", "-----------FragSetting- onCreateView------(1.1)-"+prsString+" "+tempString);
		// Only "Bar" gives one decimal place, because psi and kPa values are shown truncated to
		// whole numbers. A missing "pUnit" makes this equals call throw, so the unit must be
		// stored before this view is created.
		pu=(prsString.equals("Bar"))?1:0;
		
		Log.d("ZACH", "-----------FragSetting- onCreateView------(1.2)-"+pu);
		uriString = sp.getString("musicUri",null);
		if(uriString!=null){
			usePathFile = Uri.parse(uriString);
		}
		tireSelectedString = sp.getString("selectedTire", null);
		// Any stored value other than "front", including "rear", selects group 2. A missing
		// "selectedTire" throws here.
		tNOfr=tireSelectedString.equals("front")?1:2;
			
		tireFrontData = sp.getString("frontLimit", null);
		tireRearData = sp.getString("rearLimit", null);
		
		Log.d("ZACH", "tire1 c:" + tireFrontData);		
		Log.d("ZACH", "tire2 c:" + tireFrontData);
		Log.d("ZACH", "tire3 c:" + tireRearData);
		Log.d("ZACH", "tire4 c:" + tireRearData);
	
		// The radio group listeners are already attached, so each setChecked that changes a check
		// runs its listener. The tire group goes first so that its values are loaded before the
		// temperature and pressure listeners render them.
		radioGSetCheck(tireSelectedString);
		radioGSetCheck(tempString);
		radioGSetCheck(prsString);

		skb1.setEnabled(false);
		skb2.setEnabled(false);
		skb3.setEnabled(false);
		saveButton.setEnabled(false);
		resetButton.setEnabled(false);
		mailButton.setEnabled(false);
		infoButton.setEnabled(false);
		// The screen opens locked. Every editing control stays disabled until lockButton toggles
		// lockState to 0.
		lockState = 1; //1,locked
		tv13.setText(R.string.s_tv13_2);
		mRadio5.setEnabled(false);
		mRadio6.setEnabled(false);
		mRadio7.setEnabled(false);
		mRadio8.setEnabled(false);
		mRadio9.setEnabled(false);

		// The view opens showing the limits of the stored tire group. This call runs before
		// the seek bar listeners are attached, so setProgress here does not overwrite the parsed
		// values.
		changeSettingData(tNOfr);
		Log.d("ZACH", "-----------FragSetting- onCreateView------(2)-");
		lockButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A single button toggles both ways. The same eleven controls are switched in each
				// branch, so any new editing control must be added to both lists.
				if(lockState==1) {
					//button is open state
					saveButton.setEnabled(true);
					resetButton.setEnabled(true);
					mailButton.setEnabled(true);
					infoButton.setEnabled(true);
					skb1.setEnabled(true);
					skb2.setEnabled(true);
					skb3.setEnabled(true);
					
					mRadio5.setEnabled(true);
					mRadio6.setEnabled(true);
					mRadio7.setEnabled(true);
					mRadio8.setEnabled(true);
					mRadio9.setEnabled(true);
					Log.d("ZACH", "Switch is currently ON");
					lockButton.setImageResource(R.drawable.unlock_cub);
					lockState = 0;
				}
				else{
					lockButton.setImageResource(R.drawable.lock_cub);
					//button is close state
					saveButton.setEnabled(false);
					resetButton.setEnabled(false);
					mailButton.setEnabled(false);
					infoButton.setEnabled(false);
					skb1.setEnabled(false);
					skb2.setEnabled(false);
					skb3.setEnabled(false);
					
					mRadio5.setEnabled(false);
					mRadio6.setEnabled(false);
					mRadio7.setEnabled(false);
					mRadio8.setEnabled(false);
					mRadio9.setEnabled(false);
					Log.d("ZACH", "Switch is currently OFF");

					lockState = 1;
				}
			}
		});
		
		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InfoSettingActivity.class);
				startActivity(intent);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				  String dataS;
				  // Each key is written with its own commit, which is a separate synchronous
				  // write. If one write fails, the keys written before it are kept.
				  SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
				  // Stored as low pressure, high pressure, temperature, each left-justified to
				  // width 6 with two decimals and a decimal point whatever the locale. 80 becomes
				  // "80.00 " with a trailing space, which Float.parseFloat trims when it is read
				  // back. Values stay in kPa and °C whatever unit is shown.
				  dataS =  String.format(Locale.US, "%-6.2f,%-6.2f,%-6.2f", pressureLoValue,pressureHiValue,tempValue) ;
				  sp.edit().putString("pUnit", prsString).commit();
				  sp.edit().putString("tempUnit", tempString).commit();
	
				  // Only the group shown on screen is written. Switching groups without saving
				  // reloads the other group's stored triple and drops these edits.
				  String limitKey = (tNOfr==1)?"frontLimit":"rearLimit";

				  sp.edit().putString(limitKey, dataS).commit();
				  Log.d("ZACH", "dataString=" + limitKey);
				  
				  switch(tNOfr){
				  case 1:

					  	tireFrontData = dataS;
			       		break;
			       case 2:
			       		tireRearData = dataS;
			       		break;
			  }
				
				// The shown group is stored as the one to open next time.
				sp.edit().putString("selectedTire", (tNOfr==1)? "front":"rear").commit();
				Toast.makeText(getActivity(),
				R.string.s_tv13_1, Toast.LENGTH_SHORT).show();
				tv13.setText("");
				Log.d("ZACH2","dataString="+dataS+" tireFrontData:" + tireFrontData
				+" tireRearData:"+tireRearData);


				
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = getActivity();
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(R.string.notes_title);
				dialog.setMessage(R.string.reset_string);				
				dialog.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						
						
						SharedPreferences sp = getActivity().getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
						//--------Erase.........
						for(int h=1;h<=4;h++){
							String init = "tireData"+h;
							Log.d("ZACH","init="+init);
							sp.edit().putString(init, "180.0,300.0,80.0").commit();
						}
						Log.v("ZACH","tireFrontData="+sp.getString("frontLimit",null));
						Log.v("ZACH","tireRearData="+sp.getString("rearLimit",null));
											
						sp.edit().putString("frontLimit", "180.0,300.0,80.0").commit();
						sp.edit().putString("rearLimit", "180.0,300.0,80.0").commit();
						tireFrontData = "180.0,300.0,80.0";
						tireRearData = "180.0,300.0,80.0";
						
						// Both groups now hold the same defaults, so loading rear and then front
						// leaves the correct values on screen whichever group tNOfr names. The
						// seek bar listeners are attached by now, so setProgress also recomputes
						// the values from progress.
						changeSettingData(2);
						changeSettingData(1);
						
						// tireSelectedString is the group loaded at view creation or by
						// mailHeader, not necessarily the group shown now, so this can switch the
						// shown group. Both groups hold the same defaults at this point, so the
						// limits on screen do not change.
						radioGSetCheck(tireSelectedString);
						// The unit defaults are set in memory and on the radio buttons only; they
						// reach preferences when the save button is pressed.
						tempString = "°C";
						prsString = "psi";
						radioGSetCheck(tempString);
						radioGSetCheck(prsString);
					
						Toast.makeText(getActivity(),
								R.string.s_tv13_1, Toast.LENGTH_SHORT).show();
						tv13.setText(R.string.s_tv13_2);
					}
					
				});
				dialog.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						// button press
					}
				});
				dialog.show();
			}
		});

		mailButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
		skb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Progress maps to kPa in tenths above 100. For example, progress 800
						// gives 180.0 kPa, which shows as "26 psi" (180 × 0.14503776 = 26.1,
						// truncated) or "1.8 Bar". The listener ignores fromUser, so setProgress
						// from code also rewrites pressureLoValue.
						pressureLoValue = 100f+(float)(progress/10.0);
						float plValue = pressureLoValue*paraConver();
						String s = (pu==0)?String.format("%d", (int)plValue ):String.format("%.01f",plValue );
						splv[1].setText( s+" "+prsString);
				Log.v("ZACH","=======seeker lo P:"+pressureLoValue);
			}
		});
		skb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Progress maps to kPa in tenths above 280. For example, progress 200
						// gives 300.0 kPa, which shows as "43 psi" (43.5 truncated), "300 kPa" or
						// "3.0 Bar".
						pressureHiValue = 280+(float)(progress/10.0);
						float phValue=pressureHiValue*paraConver();
						String s = (pu==0)?String.format("%d",(int) phValue ):String.format("%.01f",phValue );
						sphv[1].setText( s+" "+prsString);
		
			}
		});
		skb3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Progress maps to °C in tenths above 60, so progress 200 gives 80 °C. In
						// °F that shows as 176 (80 × 9 / 5 + 32).
						tempValue=(float) (60+(progress/10.0));
						stv[1].setText(String.format("%d", (int)(tempConver(tempValue))) +" "+tempString);
			
			}
		});

        return v;


	}

    /**
     * Picks the tire group and reloads its stored triple, so any unsaved edits to the other group
     * are dropped.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio1 = new RadioGroup.OnCheckedChangeListener() {


		@Override
		public void onCheckedChanged(RadioGroup group, int checkedID) {
	
			if (checkedID == mRadio1.getId()) {
				tNOfr=1;
				changeSettingData(tNOfr);

			}
			if (checkedID == mRadio2.getId()) {
				tNOfr=2;
				changeSettingData(tNOfr);
			}
		}
		
	};
	private RadioGroup.OnCheckedChangeListener mChangeRadio2 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedID) {
			
			// Only the temperature labels are rewritten. tempValue stays in °C, and tempString
			// must be set before tempConver runs because tempConver reads it. The min and max
			// labels read 60 and 80 in °C, or 140 and 176 in °F.
			if (checkedID == mRadio5.getId()) {
			  tempString="°C";
			  stv[1].setText(String.format("%d", (int)(tempConver(tempValue)))+" "+tempString);
		      stv[0].setText(String.format("%d", (int)(tempConver(60))));
			  stv[2].setText(String.format("%d", (int)(tempConver(80))));
			  Log.d("ZACH", "---Radio5 pressed");
			}
			if (checkedID == mRadio6.getId()) {
			  tempString="°F";
			  stv[1].setText(String.format("%d", (int)(tempConver(tempValue)))+" "+tempString);
			  stv[0].setText(String.format("%d", (int)(tempConver(60))));
			  stv[2].setText(String.format("%d", (int)(tempConver(80))));
			  Log.d("ZACH", "---Radio6 pressed");
			}
		}
	
	};
	private RadioGroup.OnCheckedChangeListener mChangeRadio3 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedID) {
			
			if (checkedID == mRadio7.getId()) {
			  // prsString has to be assigned before unitChangeRelativeField, because paraConver
			  // reads the field rather than the string passed in. Both psi and kPa use pu 0, so
			  // they display as whole numbers.
			  prsString="psi"; pu=0;
			  unitChangeRelativeField(pu,prsString);
			  Log.d("ZACH", "---Radio5 pressed");
			}
			if (checkedID == mRadio8.getId()) {
			  prsString="kPa"; pu=0;
			  unitChangeRelativeField(pu,prsString);
			  Log.d("ZACH", "---Radio7 pressed");
			}
			if (checkedID == mRadio9.getId()) {
			  prsString="Bar"; pu=1;
			  unitChangeRelativeField(pu,prsString);
			  Log.d("ZACH", "---Radio9 pressed");
			}
		}
	
	};
    /**
     * Gives the factor that turns kPa into the display unit: 1 for kPa, 0.14503776 for psi, and
     * 0.01 for anything else, which covers Bar. A null prsString throws.
     */
    public float paraConver(){
		return prsString.equals("kPa")?1.000f:prsString.equals("psi")?0.145037760f:0.010f;
	}
	/**
	 * Any unit string other than "°C" is treated as Fahrenheit. For example, 60 °C gives 60 × 9 /
	 * 5 + 32 = 140.
	 */
	public float tempConver(float tc){
		return (tempString.equals("°C")?tc : (9*tc)/5+32);
	}
	/**
	 * Picks a name from the item_music array into the static musicString and shows it in a second
	 * dialog. Nothing is written to preferences here.
	 */
	View.OnClickListener myShowAlertDialog = new View.OnClickListener(){
		public void onClick(View v){
			
			new AlertDialog.Builder(context)
			.setTitle(R.string.item_music_title)
			.setItems(R.array.item_music, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int whichMusic) {
					CharSequence strDialogBody = getString(R.string.item_music_selected);
					String [] arrayMusic = getResources().getStringArray(R.array.item_music);
					
					musicString = arrayMusic[whichMusic];
					new AlertDialog.Builder(context)
					.setMessage(strDialogBody +arrayMusic[whichMusic])
					.setNeutralButton(R.string.string_ok, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							
						}
					})
					.show();
				}
			}).show();
		}
	};
	/**
	 * Opens the system ringtone picker with the device's current default ringtone preselected. The
	 * result returns to onActivityResult with request code 5.
	 */
	public void pickRingtone(View view) {
	    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");
	    Uri urie=RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,urie);
	    startActivityForResult(intent, 5);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode != Activity.RESULT_OK)
	        return;
	    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);  
	    if (uri != null) {

	        String ringTonePath = uri.toString();
	        Log.d("RING","----------(2)back---onactivity----:"+uri.toString());
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            String title = ringtone.getTitle(context);
            
	        Log.d("RING","----------(2)back---onactivity----:"+ringTonePath
			+"===="+":"+title);
	        pathFile = uri;
	        
	        
	    }
	}

	/**
	 * The caller must pass 1 or 2 and must have loaded tireFrontData and tireRearData. Any other
	 * number skips both cases and parses the previous dataToken, which is null before the first
	 * load.
	 */
	public void changeSettingData(int i){
		switch(i){

			case 1:
				dataToken = tireFrontData.split(",");
				break;
			case 2:
				dataToken = tireRearData.split(",");
				break;
		}
		// Expects at least three comma-separated numbers. The trailing padding that save writes,
		// as in "80.00 ", is accepted because Float.parseFloat trims whitespace.
		pressureLoValue=Float.parseFloat(dataToken[0]);
		pressureHiValue=Float.parseFloat(dataToken[1]);
		tempValue=Float.parseFloat(dataToken[2]);
		
		Log.d("ZACH1","changeSettingData(F)="+tireFrontData+"(R)"+tireRearData);
		Log.d("ZACH1","bi.prsLo="+pressureLoValue
		+" prsHi="+pressureHiValue+" tmp="+tempValue
		);
		
		// Set value on view
		String plString;
		// The current value labels and the range labels use the same rule: whole numbers for psi
		// and kPa, one decimal for Bar. The fixed ends 100 to 250, 280 to 420 and 60 to 80 are in
		// kPa and °C, and each is converted before it is shown.
		plString = (pu==0)? (String.format("%d",(int)(pressureLoValue*paraConver()) )):(String.format("%.01f",(pressureLoValue*paraConver()) ));
		splv[1].setText(plString +" "+prsString);
		
		String phString;
		phString = (pu==0)? (String.format("%d",(int)(pressureHiValue*paraConver())  )):(String.format("%.01f",(pressureHiValue*paraConver()) ));
		sphv[1].setText(phString+" "+prsString);
	
		stv[1].setText(String.format("%d",(int)(tempConver(tempValue)) )+" "+tempString);
		

		String plvl;
		plvl = (pu==0)? (String.format("%d",(int)(100f*paraConver())  )):(String.format("%.01f",(100f*paraConver()) ));
		splv[0].setText(plvl );

		String plvh;
		plvh = (pu==0)? (String.format("%d",(int)(250f*paraConver()) )):(String.format("%.01f",(250f*paraConver()) ));
		splv[2].setText(plvh);

		String pphvl;
		pphvl = (pu==0)? (String.format("%d",(int)(280f*paraConver())  )):(String.format("%.01f",(280f*paraConver()) ));
		sphv[0].setText(pphvl );

		String s = (pu==0)? (String.format("%d",(int)(420f*paraConver()) )):(String.format("%.01f",(420f*paraConver()) ));
		sphv[2].setText(s);

		stv[0].setText(String.format("%d",(int) tempConver(60)));
		stv[2].setText(String.format("%d",(int) tempConver(80)));

		// Maps a value back to seek bar progress with the same offsets, so a stored 180.0 gives
		// progress 800 and 180.5 gives 805.
		int loP = (int)Math.round((pressureLoValue - 100.0)*10);
		int hiP = (int)Math.round((pressureHiValue -280.0)*10);
		int tValue = Math.round((tempValue - 60.0f)*10);

		// When this runs after the seek bar listeners are attached, setProgress feeds the values
		// back through the listeners. So a stored value is rounded to the nearest tenth, as 180.04
		// becomes 180.0.
		skb1.setProgress(loP);
		skb2.setProgress(hiP);
		skb3.setProgress(tValue);

	}
	/**
	 * Rewrites only the pressure labels, because the stored values never change unit. The unit
	 * argument picks the number format, and uString supplies only the suffix on the value labels.
	 */
	public void unitChangeRelativeField(int unit, String uString){
		if(unit==0){
			splv[1].setText(
			String.format("%d", (int)(pressureLoValue*paraConver()) ) 
				+ " "+ uString);
			sphv[1].setText(
			String.format("%d", (int)(pressureHiValue*paraConver()) ) 
				+" "+ uString);
			splv[0].setText(String.format("%d",(int)(100f*paraConver())));
			splv[2].setText(String.format("%d",(int)(250f*paraConver())));
			sphv[0].setText(String.format("%d",(int)(280f*paraConver())));
			sphv[2].setText(String.format("%d",(int)(420f*paraConver())));
	
		}
		else{
			splv[1].setText(
				String.format("%.01f", pressureLoValue*paraConver())+" "+ uString);
			sphv[1].setText(
				String.format("%.01f", pressureHiValue*paraConver())+" "+ uString);
			splv[0].setText(String.format("%.01f",(100f*paraConver())));
			splv[2].setText(String.format("%.01f",(250f*paraConver())));
			sphv[0].setText(String.format("%.01f",(280f*paraConver())));
			sphv[2].setText(String.format("%.01f",(420f*paraConver())));
	
		}
	}
	/**
	 * Checks the radio button whose label matches exactly one of seven known strings and ignores
	 * any other string. A null argument throws on the first equals.
	 */
	public void radioGSetCheck(String tString){
		Log.d("ZACH"," String="+tString);	
		if(tString.equals("front"))
			mRadio1.setChecked(true);
		if(tString.equals("rear"))
			mRadio2.setChecked(true);
		if(tString.equals("°C"))
			mRadio5.setChecked(true);
		if(tString.equals("°F"))
			mRadio6.setChecked(true);
		if(tString.equals("psi"))
			mRadio7.setChecked(true);
		if(tString.equals("kPa"))
			mRadio8.setChecked(true);
		if(tString.equals("Bar"))
			mRadio9.setChecked(true);
	} 

	/**
	 * Builds a numeric entry dialog. On OK the typed number is checked against the range for
	 * dataLimitType (1 low pressure, 2 high pressure, 3 temperature), with the range converted to
	 * the shown unit; an out-of-range number is reported in a toast and nothing is set.
	 */
	private AlertDialog getAlertDialog(String title, String message){
	    Context context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		final EditText input = new EditText(context);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str = input.getEditableText().toString().toUpperCase();
				Log.v("ZACH","---input:"+"str="+str);
				// An empty entry closes the dialog and changes nothing. Text that is not a number
				// makes Float.parseFloat throw.
				if (str == null || str == "" || str.length()==0)
					return;
				float fdata = Float.parseFloat(str);
				
				switch(dataLimitType){
					case 1:
						if(!(fdata>=100f*paraConver()&&fdata<=250f*paraConver())){
							String tsString = String.format("%s %4.1f", getString(R.string.lp_range_msg), fdata);
							Toast.makeText(getActivity(),
							tsString, Toast.LENGTH_LONG).show();
						}
						else{
							pressureLoValue = fdata;
							Log.v("ZACH","loPressure:" + String.format("%.01f", pressureLoValue*paraConver()));
							// The cast applies before the multiply, so the fraction is dropped
							// first. For example, 180.5 gives (int) 80.5 = 80, then 800.
							int loP = (int)(pressureLoValue - 100.0)*10;
							skb1.setProgress(loP);
						}
						break;
					case 2:
						if(!(fdata>=280f*paraConver()&&fdata<=420f*paraConver())){
							String tsString = String.format("%s %4.1f", getText(R.string.hp_range_msg), fdata);
							Toast.makeText(getActivity(),
							tsString, Toast.LENGTH_LONG).show();
						}
						else{
							pressureHiValue = fdata;
							Log.v("ZACH","hiPressure:" + String.format("%.01f", pressureHiValue*paraConver()));
							int hiP = (int)(pressureHiValue -280.0)*10;
							skb2.setProgress(hiP);
						}
						break;
					case 3:
						if(!(fdata>=tempConver(60f)&&fdata<=tempConver(80f))){
							String tsString = String.format("%s %4d", getText(R.string.tp_range_msg), (int)fdata);
							Toast.makeText(getActivity(),
							tsString, Toast.LENGTH_LONG).show();
						}
						else{
							tempValue = fdata;
							Log.v("ZACH", "temperature:" + String.format("%d", (int)(tempConver(tempValue)) ));
							int tValue = (int)(tempValue - 60.0f)*10;
							skb3.setProgress(tValue);
						}
						break;
			
				}
			}
		});
		builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
				Toast.makeText(getActivity(),
				R.string.cancel_pressed, Toast.LENGTH_LONG).show();
			}
		});
		return builder.create();
	}
    /**
     * Mail is allowed when "emailenable" is missing, because the default is true. The two CSV
     * files are rebuilt by mailHeader before the intent is built, so the attachments hold the
     * current header and title.
     */
    public void sendMail() {

		SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
		boolean chk =  sp.getBoolean("emailenable",true);
		if(chk==false){
			Toast.makeText(context, R.string.mail_disable, Toast.LENGTH_LONG).show();}
		else{
		mailHeader();
		SimpleDateFormat sdf;
		String currentDateandTime;
		// This uses the default locale, and the same pattern names the subject, as in "TPMS log:"
		// followed by an eight-digit date, a colon and six time digits.
		sdf = new SimpleDateFormat("yyyyMMdd:HHmmss");
		currentDateandTime = sdf.format(new Date());
		Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
		i.setType("plain/text");
		i.putExtra(android.content.Intent.EXTRA_EMAIL,
		new String[] { "service@mail.example"});
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "TPMS log:"+currentDateandTime);
		i.putExtra(android.content.Intent.EXTRA_TEXT, "TPMS log");

		Uri myUri = Uri.fromFile(myFile);
		Uri mySetUri = Uri.fromFile(mySetFile);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(myUri);
		uris.add(mySetUri);
		
		i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		try {
		// The chooser lets the user pick any app that accepts a multi-file send. If none can be
		// started, the exception is caught and a toast is shown instead.
		context.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
		}
		}
	
	public void mailHeader(){
		SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
		// Overwrites the static group string with the stored one. Reset later reads it for the
		// group to check.
		tireSelectedString = sp.getString("selectedTire", null);
		// tNOfr keeps the group shown on screen, so a later save goes to that group.
		// frontLimit and rearLimit must be present, or the calls below throw on null.
		String mailString = sp.getString("email", null);

		String vNameString = sp.getString("car", null);
		tireFrontData = sp.getString("frontLimit", null);
		tireRearData = sp.getString("rearLimit", null);
		// Each limit string must hold at least three comma-separated parts, or indexing throws.
		dataToken = tireFrontData.split(",");
		String FPmin = dataToken[0];
		String FPmax = dataToken[1];
		String FTT = dataToken[2];
		dataToken = tireRearData.split(",");
		String RPmin = dataToken[0];
		String RPmax = dataToken[1];
		String RTT = dataToken[2];
		

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd:HHmmss");  

		String cDateandTime = sdf.format(new Date());    
			
		// Any missing ID key gives null, which string concatenation writes into the CSV as the
		// text "null".
		String ID1String = sp.getString("tire1", null);
		String ID2String = sp.getString("tire2", null);
		String ID3String = sp.getString("tire3", null);
		String ID4String = sp.getString("tire4", null);


		
		// One header line and one data row. Each tire number is written as a two-digit label (01
		// to 04) followed by that tire's ID, matching the Tire and ID column pairs.
		String s1="Name,Account,Time,FP min,FP max,Temp,RP min,RP max,Temp,Tire1,ID1,Tire2,ID2,Tire3,ID3,Tire4,ID4"+"\n";
		String s2=(mailString+","+vNameString+","+cDateandTime+","
				   +FPmin+","+FPmax+","+FTT+","+
				   RPmin+","+RPmax+","+RTT+","+"01,"+
				   ID1String+","+"02,"+ID2String+","+
				   "03,"+ID3String+","+"04,"+ID4String+"\n");
		String hString = s1+s2;
		Log.v("PACK","headerString:"+s2);
		// Type 0 writes the settings file. Type 1 rewrites fileName so that it holds only the
		// column title line.
		saveSetDataCSV(hString, 0);
		String setTitle = "Time,Speed,Tire Loc,Tire ID,Pressure,Temp,Battery,Alert Status";
		saveSetDataCSV(setTitle, 1);
	}
	/**
	 * Each call deletes the target file, creates it again, and then appends, so afterwards the
	 * file holds exactly inString followed by one line separator. mkdir makes only the last
	 * directory level.
	 */
	public void saveSetDataCSV(String inString, int ftype) {
		String myPath = Environment.getExternalStorageDirectory().getPath();
		
		File myDir = new File(myPath+"/bleTpmsDir");  
		 		
		   if(!myDir.exists())
		   {
			 myDir.mkdir();
		   }
		   File myFile;
		   if(ftype==0){
		   	   // write header
			   myFile = new File(myDir+"/"+setFileName);
				
		   }
		   else{
		   	   // write data
			   myFile = new File(myPath+"/bleTpmsDir/"+fileName); 		   
		   }
		   
		   try{
			   if(myFile.exists())
			   {
			      myFile.delete(); 
			      
			   }
			   if(!myFile.exists())
			   {
			     	myFile.createNewFile();
			   }
		   }
		   catch(Exception e){
			   Log.d("Queue","**************File Save Error*************");
			   e.printStackTrace();
			   }
		try{
		     BufferedWriter bw = new BufferedWriter(new FileWriter(myFile,true));
			Log.d("Queue","file---:"+bw.toString());
		     bw.write(inString, 0, inString.length());
		     bw.newLine();
		     bw.close();
		  }
		  catch(Exception ex){
		    Log.d("Queue","--------save----file open error------------");
		    ex.printStackTrace();
		  }
	}
}
