/*
 * Runs a licensing and terms screen that either closes at once or asks the user to accept terms,
 * keeping its state in the "MyPrefsFile" preferences under "accept_terms" and "profiled". onCreate
 * wires every button before runArmService calls startGameActivity, so the listeners exist before
 * any frame is shown. Each ProfileSender gets this activity, an identifier from getPhoneNumber,
 * the device model, the app version and the acceptance flag, and is then executed with "0", "1" or
 * "2" depending on the caller. KafManagerInitializer turns KafManager result codes into blocking
 * alerts from getKafArmDialogue, and these alerts finish both this activity and
 * GlovalVariable.APactivity.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kaf.GeneralException;
import com.kaf.KafManager;

public class DRMLicensing extends Activity{

	private ProgressBar progress; 
	private TextView textview; 
	/**
	 * Static handle to the newest instance, assigned in onCreate, so other classes can reach this
	 * screen.
	 */
	public static Activity myActivity;
	private String version;
	
	private String ARM_ID = "8100AF76";
	
	final Handler mHandler = new Handler();
	

	public static int timesAppLaunched = 0;
	static int drmGraceRun = 0;
    
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		System.out.println("+----------------------------------------+");
		System.out.println("|------------ DRMLicensing --------------|");
		System.out.println("+----------------------------------------+");

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        setContentView(R.layout.drmview);
        myActivity = this;
        PackageManager pm = getPackageManager();
        // The version name goes into every profile; "1.0.0" is used if the package lookup fails.
        try{
	        	PackageInfo info = pm.getPackageInfo(
					    getPackageName(), 0);
	        	version = info.versionName;
        }catch(PackageManager.NameNotFoundException e){
        	version = new String("1.0.0");
        }
        
        
        //Ready the Terms and Conditions
        Button CertifiYes = (Button)findViewById(R.id.CertifiYes);
        CertifiYes.setOnClickListener(mCertifiYesListener);
        // The real accept button starts disabled, and only the checkbox listener below enables it.
        CertifiYes.setEnabled(false);
        
        // While the box is unchecked this second button stays visible and opens dialog 1111, which
        // asks the user to agree first.
        Button CertifiYes1 = (Button)findViewById(R.id.CertifiYes1);
        CertifiYes1.setOnClickListener(mCertifiYesListener1);
        CertifiYes1.setEnabled(true);
        
        CheckBox checkbox1 = (CheckBox)findViewById(R.id.check1);
        checkbox1.setOnClickListener(new CheckBox.OnClickListener() {
	            public void onClick(View v) {
	            	Button CertifiYes = (Button)findViewById(R.id.CertifiYes);	            	
	            	Button CertifiYes1 = (Button)findViewById(R.id.CertifiYes1);

	            	// Perform action on clicks
	            	if (((CheckBox) v).isChecked()) {
	            		CertifiYes.setEnabled(true);
	            		CertifiYes1.setVisibility(View.INVISIBLE);
	            	} else {
	            		CertifiYes.setEnabled(false);
	            		CertifiYes1.setVisibility(View.VISIBLE);
	            	}
	            }
	        });
        
        
        Button SmsYes = (Button)findViewById(R.id.SmsYes);
        SmsYes.setOnClickListener(mSmsYesListener);

        Button SmsCancel = (Button)findViewById(R.id.SmsCancel);
        SmsCancel.setOnClickListener(mSmsCancelListener);
        
        
        Button closeYes = (Button)findViewById(R.id.closeYes);
        closeYes.setOnClickListener(mCloseYesListener);
        
        Button closeCancel = (Button)findViewById(R.id.closeCancel);
        closeCancel.setOnClickListener(mCloseCancelListener);
        
        Button confirmOk = (Button)findViewById(R.id.ConfirmOk);
        confirmOk.setOnClickListener(mConfirmOkListener);
        
        
		// Runs last so that every listener is attached before a frame can become visible.
		runArmService();
	}
	
	
	private void runArmService() {
		startGameActivity();
	}
	
	// Continue to the game if the terms are accepted, otherwise show the terms
	private void startGameActivity()
	{
		System.out.println("+--------------------------");
		System.out.println("|startGameActivity()");
		
		// isTermsAccepted returns 1 or 0, so 1 means "accept_terms" is stored as true.
		if( isTermsAccepted() == 1 )
		{
			System.out.println("+--------------------------");
			System.out.println("|DRMLicensing TermsAccepted");		
			
	    	SharedPreferences settingsLicense = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		        // The profile is sent until "profiled" becomes true. ProfileSender sets that flag
		        // when the server accepts the profile.
		        if (settingsLicense.getBoolean("profiled", false) == false)
		        {
		        	System.out.println("|send Profile in background");
		        	
					ProfileSender sendProfile = new ProfileSender();
					// The acceptance flag is 1 here, since this branch runs only once the terms
					// are accepted.
					sendProfile.setProfileData(this, getPhoneNumber(), Build.MODEL, version, (byte)isTermsAccepted());
					sendProfile.execute("2");
		        }	
		        System.out.println("|settingsLicense.getBoolean(profiled, false): " + settingsLicense.getBoolean("profiled", false));			

	    	
			System.out.println("+--------------------------");
			callGameActivitIntent();
		}
		else 
		{
			System.out.println("| Start Gamevil Certification");		
			System.out.println("+--------------------------");

			// A background colour of 0 is fully transparent ARGB, so the layout behind the terms
			// page shows through.
			WebView wb = (WebView)findViewById(R.id.wv1);
			wb.setBackgroundColor(0);
			wb.loadUrl("file:///android_asset/auth_terms.html");

			// If a profile was already sent, this closes the screen instead of showing the terms.
			showCertificationFrame();
		}
	}

	// Close the licensing screen
	public void callGameActivitIntent(){
		
		System.out.println("+--------------------------");
		System.out.println("|callGameActivitIntent()");		
		System.out.println("+--------------------------");
		
		// Closing this activity uncovers whatever activity lies beneath it in the task.
		finish();
	    
	}
	

	    
	/**
	 * The flag is committed before the sender is built, so isTermsAccepted() reads 1 and the
	 * profile carries the acceptance; commit writes synchronously.
	 */
	View.OnClickListener mCertifiYesListener = new View.OnClickListener() {
	        public void onClick(View v) {
			    SharedPreferences settingsTerms = getSharedPreferences("MyPrefsFile",
			            MODE_PRIVATE);
			    Editor settingsTermsedit= settingsTerms.edit();
			    settingsTermsedit.putBoolean("accept_terms",true);
			    settingsTermsedit.commit();
				
				ProfileSender sendProfile = new ProfileSender();
				sendProfile.setProfileData(DRMLicensing.this, getPhoneNumber(), Build.MODEL, version, (byte)isTermsAccepted());
				sendProfile.execute("0");
		}	
	    };        
	    
		View.OnClickListener mCertifiYesListener1 = new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(1111);
			}	
		};
    
		View.OnClickListener mCertifiCancelListener = new View.OnClickListener() {
			public void onClick(View v) {
				LinearLayout gameCloseLayout = (LinearLayout)findViewById(R.id.gameCloseLayout);
				gameCloseLayout.setVisibility(View.VISIBLE);
				LinearLayout certifiSelectLayout = (LinearLayout)findViewById(R.id.certifiSelectLayout);
				certifiSelectLayout.setVisibility(View.INVISIBLE);				
			}	
		};		
    
		View.OnClickListener mSmsYesListener = new View.OnClickListener() {
			public void onClick(View v) {
				ProfileSender sendProfile = new ProfileSender();
				sendProfile.setProfileData(DRMLicensing.this, getPhoneNumber(), Build.MODEL, version, (byte)isTermsAccepted());
				sendProfile.execute("1");
			}	
		};		
    
		/**
		 * Hides the frame and closes without sending a profile.
		 */
		View.OnClickListener mSmsCancelListener = new View.OnClickListener() {
			public void onClick(View v) {
				hideCertificationFrame();				
				callGameActivitIntent();
			}	
		};
    
		/**
		 * Ends only this activity, whereas the back key and the KAF alerts also end
		 * GlovalVariable.APactivity.
		 */
		View.OnClickListener mCloseYesListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}	
		};		
    
		/**
		 * Swaps back from the close-confirmation layout to the terms selection layout.
		 */
		View.OnClickListener mCloseCancelListener = new View.OnClickListener() {
			public void onClick(View v) {
				LinearLayout gameCloseLayout = (LinearLayout)findViewById(R.id.gameCloseLayout);
				gameCloseLayout.setVisibility(View.INVISIBLE);
				LinearLayout certifiSelectLayout = (LinearLayout)findViewById(R.id.certifiSelectLayout);
				certifiSelectLayout.setVisibility(View.VISIBLE);
			}	
		};
		View.OnClickListener mConfirmOkListener = new View.OnClickListener() {
			public void onClick(View v) {
				hideCertificationFrame();	
				callGameActivitIntent();
			}	
		};
	// Ask the user to agree to the terms
	@Override
	protected Dialog onCreateDialog(int id) {
			// Only id 1111, the agree-to-terms prompt, builds a dialog; the OK button merely
			// dismisses it.
			if (id != 1111)
				return null;
			return new AlertDialog.Builder(DRMLicensing.this)
				.setTitle("약관 동의")
				.setMessage("개인정보 수집 및 이용안내에 동의해 주세요.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					    }
				})
				.create();	
	}	
	/**
	 * Maps a result code from -1 to -8 to a message, and any other code gets an empty message.
	 * Both the OK button and any key event finish this activity and GlovalVariable.APactivity, so
	 * the alert always ends the app screens.
	 */
	protected Dialog getKafArmDialogue(final int returnValue)
	{
		String descString = "";
		switch (returnValue) {
		case -8 :
			descString = "일반오류. 게임을 종료합니다.";
			break;
		case -7 :
			descString = "매개변수가 잘못되었습니다. 게임을 종료합니다.";
			break;
		case -6 :
			descString = "잘못된 접근으로 인한 오류입니다. 게임을 종료합니다.";
			break;
		case -5 :
			descString = "잠시후에 게임을 다시 실행하여 주십시오. 게임을 종료합니다.";
			break;
		case -4 :
			descString = "KAF가 설치되어 있지 않습니다. 게임을 종료합니다.";
			break;
		case -3 :
			descString = "불법복제 프로그램 입니다. 게임을 종료합니다.";
			break;
		case -2 :
			descString = "USIM을 장착후 프로그램을 실행해 주세요.";
			break;
		case -1 :
			descString = "오류가 발생하였습니다. 잠시 후, 다시 실행하세요.";
			break;
		default :
			descString = "";
			break;
		}				
		
		final DRMLicensing kafArm = this;
		Dialog rtn = new AlertDialog.Builder(kafArm)
			.setTitle("ALERT!")
			.setMessage(descString)
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					DRMLicensing.this.finish();
					GlovalVariable.APactivity.finish();
					return false;
				}
			})
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					DRMLicensing.this.finish();
					GlovalVariable.APactivity.finish();
					}
			})
			.create();
			
		// Not cancelable, so the back key cannot dismiss the alert without going through the key
		// listener.
		rtn.setCancelable(false);
		return rtn;
	}

	
	/**
	 * Initialize calls KafManager.Initialize. Result 0 continues through startGameActivity; -1 to
	 * -4 show the matching alert; any other code shows the -5 retry-later alert. The three
	 * exceptions map to -6, -7 and -8. It returns "" on success, otherwise a diagnostic string,
	 * and _dialog holds the last alert shown.
	 */
	public class KafManagerInitializer
	{
		Dialog _dialog;

		public void ShowTimeOutDialog()
		{
			_dialog = getKafArmDialogue(-5);
			_dialog.show();
		}
		
		public String Initialize(Context ct, int copyRight)
		{
			String sResult = "";
			KafManager kafManager = KafManager.getInstance();			
			try {
				int returnValue = kafManager.Initialize(ct, copyRight);
				if(returnValue == 0){
					startGameActivity();
				}else if (returnValue == -1){
					_dialog = getKafArmDialogue(-1);
					_dialog.show();
					sResult = "##### Result : " + returnValue;
				}else if (returnValue == -2) {
					_dialog = getKafArmDialogue(-2);
					_dialog.show();
					sResult = "##### Result : " + returnValue;
				}else if (returnValue == -3) {
					_dialog = getKafArmDialogue(-3);
					_dialog.show();
					sResult = "########### Result : " + returnValue;
				}else if (returnValue == -4) {
					_dialog = getKafArmDialogue(-4);
					_dialog.show();
					sResult = "########### Result : " + returnValue;
				}else{
					_dialog = getKafArmDialogue(-5);
					_dialog.show();
					sResult = "########### Result : " + returnValue;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				_dialog = getKafArmDialogue(-6);
				_dialog.show();
				sResult = "############ IllegalAccessException";
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				_dialog = getKafArmDialogue(-7);
				_dialog.show();
				sResult = "################### IllegalArgumentException";
			} catch (GeneralException e) {
				e.printStackTrace();
				_dialog = getKafArmDialogue(-8);
				_dialog.show();
				sResult = "#################### GeneralException";
			}
			return sResult;
		}
	};
	
	private KafManagerInitializer kafManagerInitializer = new KafManagerInitializer();

	
	/**
	 * Returns an int rather than a boolean so it can be cast to the byte that ProfileSender takes.
	 */
	private int isTermsAccepted() {
	    SharedPreferences settingsTerms = getSharedPreferences("MyPrefsFile",
	            MODE_PRIVATE);

		if (settingsTerms.getBoolean("accept_terms", false) )
            return 1;
		return 0;		
	}	    
    
 public void  hideCertificationFrame()
 {	    
 	 FrameLayout lFrame = (FrameLayout)findViewById(R.id.CertificationFrame); 
 	 lFrame.setVisibility(View.INVISIBLE);
 }    

 	    /**
 	     * Shows the terms frame only while "profiled" is false; otherwise it closes the screen.
 	     */
 	    public void  showCertificationFrame()
 	    {	    
			// Skip when the profile was already sent
		    SharedPreferences settingsLicense = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
	        if (settingsLicense.getBoolean("profiled", false) == false)
	        {
 				System.out.println("+--------------------------");
 				System.out.println("|showCertificationFrame  d");		
 				System.out.println("+--------------------------");
 	    	 	FrameLayout certifiFrame = (FrameLayout)findViewById(R.id.CertificationFrame); 
 	         	certifiFrame.setVisibility(View.VISIBLE); 	 
 	        }
	        else
	        {
	        	callGameActivitIntent();
	        }	    	 	
 	    }
    
 	   
 	   

	/**
	 * Leaving the app, for example with the home key, ends both this screen and
	 * GlovalVariable.APactivity.
	 */
	@Override
	protected void onUserLeaveHint() {
		finish();
		GlovalVariable.APactivity.finish();
	}	
	
    /**
     * Back ends both activities and consumes the event; every other key gets the default handling.
     */
    @Override            
    public boolean onKeyDown(int keyCode, KeyEvent event) {          
    	boolean bResult;
    	switch(keyCode){
	        case KeyEvent.KEYCODE_BACK:
	        	finish();
	        	GlovalVariable.APactivity.finish();
	        	bResult = true;
	        	break;
	        default:
	            bResult = super.onKeyDown(keyCode, event);
	            break;
    	}
    	return bResult;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	Log.i("DRMLicensing", "onPause()");
    	
    }
    


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("DRMLicensing", "onDestroy()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
    
	// Phone number, else Wi-Fi MAC address, else device id, else Android id
	private String getPhoneNumber()
	{
		String phone_num = null;
		TelephonyManager phoneMgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 

		phone_num = phoneMgr.getLine1Number();
		
		int num_length = 0;
		if (phone_num != null)
			num_length = phone_num.length();
		
		// Normalize to a local number beginning with "01"
		if(num_length >= 10 ){
			String parsed_head = phone_num.substring(0,2);
			if(!parsed_head.equals("01")){
				phone_num = "01" + phone_num.substring(num_length - 9, num_length);
			}
		}
		// A null, empty or single-space number falls back to the Wi-Fi MAC address.
		if(phone_num == null || phone_num.equals(" ") || phone_num.equals("")){
			WifiManager wm =  (WifiManager)getSystemService(Service.WIFI_SERVICE);
			phone_num = wm.getConnectionInfo().getMacAddress();
		}
		
		// If the result is still missing or under 5 characters, the telephony device id is tried,
		// and after that the Android id.
		if(phone_num == null || phone_num.length() < 5){
			phone_num = ((TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE)).getDeviceId();			
		}
		if(phone_num == null || phone_num.length() < 5){
			phone_num = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		
		return phone_num;

	}	
}
