/*
 * Hosts the game. onCreate registers the activity in GlovalVariable.APactivity, places a cocos2d
 * GL surface under a news frame, sets the director to a 320x480 logical screen at 60 fps, loads
 * sounds and starts the logo scene. Lifecycle and focus callbacks pause and resume the director
 * and music, and losing focus also moves a game in play to its paused state. The back key either
 * shows the quit dialog or calls a method registered by name through setCallBackPress. Numbered
 * dialogs cover quitting and the tweet flow, where a successful result for request 10 asks whether
 * to continue.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class AirPenguinActivity extends Activity{
	/**
	 * The GL view the director draws into; it is added to the flayout container before
	 * attachInView.
	 */
	private CCGLSurfaceView mGLSurfaceView;

	/**
	 * Back-key handler found by reflection; null means the default quit dialog.
	 */
	Method callOnBackPressed;
	Object callbackTarget;
	/**
	 * setCancelable(false) below means the back key cannot close mSpinner, only its own button
	 * can; mIntervalLoading is only built here.
	 */
	ProgressDialog mSpinner = null;
	ProgressDialog mIntervalLoading = null;
	Handler m_handler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// 안드로이드 디바이스에 화면이 꺼지지 않게 함.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    callOnBackPressed = null;
	    
	    // Set early because DK_SoundEngine.InitSound below resolves every sound resource through
	    // this global.
	    GlovalVariable.APactivity = this;
	    
	    // For any COMPANY except "LGT", the news checker fetches two pages, using one pair of URLs
	    // for "GLO" and another for every other value.
	    if (GlovalVariable.COMPANY.compareTo("LGT") != 0 )
	    {
	    	NexusXmlChecker updateChecker = new NexusXmlChecker(this);
	        if (GlovalVariable.COMPANY.compareTo("GLO") == 0 )
	        	   updateChecker.execute("http://www.publisher.example/preload/ad.php?area=en", "http://www.publisher.example/preload/ad_time.php?area=en");
	        else
	                   updateChecker.execute("http://www.publisher.example/preload/ad.php?area=kr", "http://www.publisher.example/preload/ad_time.php?area=kr");
	    }
        
        setContentView(R.layout.newsmain);
        mGLSurfaceView = new CCGLSurfaceView(this);
        FrameLayout f = (FrameLayout)findViewById(R.id.flayout);
		f.addView(mGLSurfaceView);
		// Brought to front so the news frame draws above the GL surface that was just added to
		// flayout.
		newsFrame = (FrameLayout)findViewById(R.id.FrameNews);
		newsFrame.bringToFront(); 
        
        m_handler = new Handler();
        // The spinner's text is Korean unless COMPANY is "GLO". Its cancel button hides it, sets
        // the recommended user count to 0 and flags a network error.
        mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage( (GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "페이스 북에 연결중입니다." : "Loading...") );
        mSpinner.setButton( (GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "취소" : "Cancel") ,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				mSpinner.hide();
				
				// Recommend 유저 수를 0으로 만들잔다.
				GlovalVariable.f_lenUser = 0;
				// 네트워크 로딩 에러로 체크한다.
				GlovalVariable.g_netError = true;
			}
		});
        mSpinner.setCancelable(false);
        mIntervalLoading = new ProgressDialog(this);
        mIntervalLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mIntervalLoading.setMessage("Loading...");
        
        CCDirector.sharedDirector().setDisplayFPS(false);
        // The director is bound to the GL view first, then given a 320x480 logical screen and a
        // frame interval of 1/60 s.
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setScreenSize(320f, 480f);	
        CCDirector.sharedDirector().setDeviceOrientation(1);
        CCDirector.sharedDirector().setAnimationInterval( 1.0f / 60.0f );
        
        DK_SoundEngine.InitSound();
        
        // 320 x 480 기준 스크린 비례 계산
        int screen_width = getWindowManager().getDefaultDisplay().getWidth();
        int screen_height = getWindowManager().getDefaultDisplay().getHeight();
        // Compares the device aspect ratio with 320x480. A 480x800 display gives
        // (480*480)/(320*800) = 0.9, and an exact 320x480 display gives 1.0, so the value drops
        // below 1 when the screen is taller than 2:3.
        GlovalVariable.AP_scaleY = ( (480f*screen_width) / (320f*screen_height));
		
        // The first scene starts only after the sounds and the scale are ready.
        CCDirector.sharedDirector().runWithScene(SceneLogo.scene());
        
        MyPhoneStateListener phoneListener=new MyPhoneStateListener(); //수신전화 리스너
		TelephonyManager telephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE); //수신전화 리스너 등록
        
        // The licensing screen opens for every COMPANY value except "GLO", until the "profiled"
        // preference that ProfileSender sets in "MyPrefsFile" is true.
        if (GlovalVariable.COMPANY.compareTo("GLO")!=0 && !getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("profiled", false)) {
			Intent intent = new Intent(this, DRMLicensing.class);
			startActivity(intent);
		}
        
        // Location reporting is turned off before the session starts; onDestroy closes the
        // session.
        FlurryAgent.setReportLocation(false);
        FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);   
    }
    
    @Override
    public void onBackPressed(){
    	// With no registered callback, managed dialog 0 (quit) is shown. Otherwise the registered
    	// no-argument method is invoked on callbackTarget, and any failure, including an exception
    	// thrown inside it, is only printed.
    	if(callOnBackPressed == null){
    		showDialog( 0 );
    	}else{
    		try {
    			callOnBackPressed.invoke(callbackTarget, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * The method is looked up by name with no parameters. If methodName or target is null, the callback is
     * cleared. If the lookup throws, the previous callback is kept but the target still changes.
     */
    public void setCallBackPress(Object target, String methodName){
    	callbackTarget = target;
    	
    	if(methodName != null && callbackTarget != null){
    		try {
    			// getMethod finds only public methods with no parameters, inherited ones included.
    			callOnBackPressed = callbackTarget.getClass().getMethod(methodName, null);	
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else{
    		callOnBackPressed = null;
    	}
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The director is paused here but not resumed in onResume; it restarts in
        // onWindowFocusChanged when the window regains focus.
        CCDirector.sharedDirector().pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
        CCDirector.sharedDirector().end();
        // Ends the analytics session and the director, then terminates the whole process.
        System.exit(0);
        
    }
  
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
		// Focus is also lost while this activity's own dialogs are showing, so closing one resumes
		// music and the director here.
		if (hasFocus){
			DK_SoundEngine.ResumeBGM(); 
			CCDirector.sharedDirector().resume();
		}else{
			// Music pauses on every focus loss. The game moves to paused only when it is in play,
			// HUD child 800 is present and child 30 is absent. Unlike the battery receiver, this
			// path does not pause the director itself.
			DK_SoundEngine.PauseBGM();
			// 전화/알람 등으로 phone focus가 out되었을 때,
			if (GlovalVariable.gameLayer != null && 
				GlovalVariable.gameLayer.gameState!=null && 
				GlovalVariable.gameLayer.gameState.state==GlovalVariable.GAME_STATE_PLAY &&
				GlovalVariable.gameLayer.hud.getChild(800)!=null &&
				GlovalVariable.gameLayer.hud.getChild(30)==null){
				
				GlovalVariable.gameLayer.gameState.state=GlovalVariable.GAME_STATE_PAUSED;
				GlovalVariable.gameLayer.pauseGame(0.0f);
			}
		}
    }

    @Override
    protected Dialog onCreateDialog( int id ) {
    	// Android calls this once per id and reuses the dialog after that. Ids 0, 3010, 3011 and
    	// 3012 are built, with Korean text unless COMPANY is "GLO"; any other id yields null.
    	return (id==0?
		    			(GlovalVariable.COMPANY.compareTo("GLO")!=0 ?
		    			        new AlertDialog.Builder(this)
		    			.setTitle("종료")
		    			.setMessage("정말 종료하시겠습니까? 정말로요?")
		    			.setIcon(R.drawable.alert_dialog_icon)
		    			.setOnCancelListener(new OnCancelListener() {
		    				@Override
							public void onCancel(DialogInterface dialog) {
		    					dismissDialog( 0 ) ;
		    				}
		    			})
		    			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					// Confirming ends the process directly instead of finishing the
		    					// activity, so onDestroy does not run.
		    					System.exit(0);
		    				}
		    			})
		    			.setNeutralButton("취소", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					dismissDialog( 0 ) ;
		    	
		    				}
		    			})
		    			.create():
		    			        new AlertDialog.Builder(this)
		    			.setTitle("QUIT")
		    			.setMessage("Are you sure you want to quit?")
		    			.setIcon(R.drawable.alert_dialog_icon)
		    			.setOnCancelListener(new OnCancelListener() {
		    				@Override
							public void onCancel(DialogInterface dialog) {
		    					dismissDialog( 0 ) ;
		    				}
		    			})
		    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					System.exit(0);
		    				}
		    			})
		    			.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					dismissDialog( 0 ) ;
		    	
		    				}
		    			})
		    			.create()
		    			
		    	):
		    			(id==3010?
		    					new AlertDialog.Builder(this)
				    			.setTitle( GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "트위터에 기록 남기기" : "Twitter")
				    			.setIcon(R.drawable.icon_twitter)
				    			.setMessage( (GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "트위터에 현재 스코어를 기록하시겠습니까?" : "Do you want to tweet the score?") )
				    			.setOnCancelListener(new OnCancelListener() {
				    				@Override
									public void onCancel(DialogInterface dialog) {	
				    					dismissDialog( 3010 ) ;
				    				}
				    			})
				    			.setPositiveButton((GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "예" : "OK"), new DialogInterface.OnClickListener() {
				    				// Each confirmation replaces GlovalVariable.commTwit with a
				    				// new CommunityTwitter before logging in, so any earlier
				    				// instance is dropped.
				    				public void onClick(DialogInterface dialog, int whichButton) {
				    					// Login 하고,  객체를 한개 파자.
				    					GlovalVariable.commTwit = new CommunityTwitter();
				    					GlovalVariable.commTwit.login();
				    				}
				    			})
				    			.setNeutralButton((GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "아니오" : "Cancel"), new DialogInterface.OnClickListener() {
				    				public void onClick(DialogInterface dialog, int whichButton) {
				    					dismissDialog( 3010 ) ;
				    	
				    				}
				    			})
				    			.create()
				    			:
				    			(id==3011?
				    					new AlertDialog.Builder(this)
						    			.setTitle("Twitter")
						    			.setIcon(R.drawable.icon_twitter)
						    			.setMessage((GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "트위터에 현재 스코어를 기록했습니다." : "You have successfully tweeted."))
						    			.setOnCancelListener(new OnCancelListener() {
						    				@Override
											public void onCancel(DialogInterface dialog) {	
						    					dismissDialog( 3011 ) ;
						    				}
						    			})
						    			.setPositiveButton((GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "확인" : "OK"), new DialogInterface.OnClickListener() {
						    				public void onClick(DialogInterface dialog, int whichButton) {
						    					dismissDialog( 3011 ) ;
						    	
						    				}
						    			})
						    			.create()
						    			:
						    			(id==3012?
						    					new AlertDialog.Builder(this)
								    			.setTitle( GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "트위터에 기록 남기기" : "Twitter")
								    			.setIcon(R.drawable.icon_twitter)
								    			.setMessage( (GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "트위터에 로그인 하셨습니다. 계속 진행 하시겠습니까?" : "You are logged in to Twitter. Do you want to continue?") )
								    			.setOnCancelListener(new OnCancelListener() {
								    				@Override
													public void onCancel(DialogInterface dialog) {	
								    					dismissDialog( 3012 ) ;
								    				}
								    			})
								    			.setPositiveButton((GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "예" : "OK"), new DialogInterface.OnClickListener() {
								    				// Same as the 3010 prompt: a fresh CommunityTwitter
								    				// is created and logged in again.
								    				public void onClick(DialogInterface dialog, int whichButton) {
								    					// Login 하고,  객체를 한개 파자.
								    					GlovalVariable.commTwit = new CommunityTwitter();
								    					GlovalVariable.commTwit.login();
								    				}
								    			})
								    			.setNeutralButton((GlovalVariable.COMPANY.compareTo("GLO")!=0 ? "아니오" : "Cancel"), new DialogInterface.OnClickListener() {
								    				public void onClick(DialogInterface dialog, int whichButton) {
								    					dismissDialog( 3012 ) ;
								    	
								    				}
								    			})
								    			.create()
										
								    			:null
								    			)
				    			)
		    			)					
		    					
		    			);
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 with RESULT_OK and an existing commTwit goes on to dialog 3012; any
		// other result does nothing.
		if (resultCode == RESULT_OK && requestCode == 10 && GlovalVariable.commTwit != null) {
			System.out.println("트위터 성공!1");
			System.out.println("트위터 성공!2");
			System.out.println("트위터 성공!3");
			// Signed in: ask to go on with the tweet.
			showDialog(3012);
		}
	}
    
    /**
     * The phone state listener only pauses music while the phone rings and resumes it when the
     * call ends with the game in front.
     */
    class MyPhoneStateListener extends PhoneStateListener{ //수신전화 리스너 정의
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			/* 수신전화가 오면 음악을 일시정지 시킨다. */
			switch(state){
			// Resuming only with window focus keeps music paused if the call ends while another
			// screen is in front; regaining focus resumes it later.
			case TelephonyManager.CALL_STATE_IDLE:
		    	if (hasWindowFocus()) DK_SoundEngine.ResumeBGM(); // IDLE: 통화가 끝나면 음악을 다시 재생 시킨다.
				break;
			// Other states, such as off-hook, take no action, so music paused on ringing stays
			// paused for the call.
			case TelephonyManager.CALL_STATE_RINGING :
		    	DK_SoundEngine.PauseBGM(); // RINGING: 음악은 일시정지 시킨다.
				break;
			}
		}
	}
    
    /**
     * Set from R.id.FrameNews in onCreate and null until then.
     */
    public FrameLayout newsFrame = null;
}
