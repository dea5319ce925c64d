/*
 * An activity that, on creation, opens a Facebook stream.publish feed dialog with the last score
 * from GlovalVariable.temp_score. It closes itself whatever the dialog's outcome. The app id, link
 * and description are chosen from GlovalVariable.COMPANY and GlovalVariable.AD_stage. Achievement
 * slot 10 is marked and saved as soon as the dialog is opened. onActivityResult hands results back
 * to the Facebook object.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class CommunityFacebook extends Activity {

	Facebook					facebook;
	String []					permissions			= { "publish_stream","offline_access" };
	String						kAppId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Showing a blank screen before facebook feed screen
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_facebook);
		// Blurs whatever lies behind this activity's window while the dialog is prepared.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		// A COMPANY equal to "GLO" selects the first id string; any other value selects the
		// second.
		kAppId = ( (GlovalVariable.COMPANY.compareTo("GLO")==0)?"YOUR_FACEBOOK_APP_ID_GLO":"YOUR_FACEBOOK_APP_ID");
		facebook = new Facebook(kAppId);
		
		// Publishing starts straight from onCreate, so no user action is needed before the dialog
		// opens.
		publishStream(GlovalVariable.temp_score);
		 
	}
	
	void publishStream(int score) {
		Bundle bundle = new Bundle();
		// Both branches set the same four keys. Only the description differs: for GLO it names
		// Survival Mode when AD_stage is 0 and Story Mode otherwise.
		if(GlovalVariable.AD_stage==0){
			bundle.putString("app_id", kAppId );
			bundle.putString("link", ((GlovalVariable.COMPANY.compareTo("GLO")==0)?"http://m.gamepublisher.example/event/r/penguin/fb.php":"http://m.gamepublisher.example/event/AD/airPenguin/fb/index.php"));
			bundle.putString("picture", "http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
			bundle.putString("description", ((GlovalVariable.COMPANY.compareTo("GLO")==0)?"I scored "+ GlovalVariable.temp_score +"in Air Penguin\u2019s Survival Mode. Beat me!":"\ub0a8\uadf9\ub300\ub959\uc744 \ud6a1\ub2e8\ud558\ub77c! \ubd81\ubbf8 1\uc704 \uac8c\uc784 \uc5d0\uc5b4\ud3ad\uadc4\uc758 \uc11c\ubc14\uc774\ubc8c \ubaa8\ub4dc\uc5d0\uc11c"+ GlovalVariable.temp_score +"\uc810\uc744 \ub2ec\uc131 \ud588\uc2b5\ub2c8\ub2e4. \ub180\ub784\ub9cc\ud07c \uac04\ub2e8\ud558\uace0 \ubbf8\uce60\ub4ef\ud55c \uc911\ub3c5\uc131\uc744 \uc6d0\ud558\uc2e0\ub2e4\uba74 \uc5d0\uc5b4\ud3ad\uadc4\uc744 \ucc3e\uc544\uc8fc\uc138\uc694!"));
		}
		else{
			bundle.putString("app_id", kAppId );
			bundle.putString("link", ((GlovalVariable.COMPANY.compareTo("GLO")==0)?"http://m.gamepublisher.example/event/r/penguin/fb.php":"http://m.gamepublisher.example/event/AD/airPenguin/fb/index.php"));
			bundle.putString("picture", "http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
			bundle.putString("description", ((GlovalVariable.COMPANY.compareTo("GLO")==0)?"I scored "+ GlovalVariable.temp_score +"in Air Penguin\u2019s Story Mode. Beat me!":"\ub0a8\uadf9\ub300\ub959\uc744 \ud6a1\ub2e8\ud558\ub77c! \ubd81\ubbf8 1\uc704 \uac8c\uc784 \uc5d0\uc5b4\ud3ad\uadc4\uc758 Survival \ubaa8\ub4dc\uc5d0\uc11c"+ GlovalVariable.temp_score +"\uc810\uc744 \ub2ec\uc131 \ud588\uc2b5\ub2c8\ub2e4. \ub180\ub784\ub9cc\ud07c \uac04\ub2e8\ud558\uace0 \ubbf8\uce60\ub4ef\ud55c \uc911\ub3c5\uc131\uc744 \uc6d0\ud558\uc2e0\ub2e4\uba74 \uc5d0\uc5b4\ud3ad\uadc4\uc744 \ucc3e\uc544\uc8fc\uc138\uc694!"));
		}
		// All four callbacks log and call finish, so the activity ends on completion, error or
		// cancel alike.
		facebook.dialog(CommunityFacebook.this, "stream.publish", bundle, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				Log.d("facebook", "onComplete");
				finish();
			}

			public void onFacebookError(FacebookError error) {
				Log.d("facebook", "onFacebookError");
				finish();
			}

			public void onError(DialogError e) {
				Log.d("facebook", "onError");
				finish();
			}

			public void onCancel() {
				Log.d("facebook", "onCancel");
				finish();
			}
		});
		
		// achievement 최초 접속시 
		
		TAG_SaveData.bAchievement[10] = true;	
		// The achievement set just above is saved right after the dialog is requested, before any
		// callback runs, so it is recorded even if the user cancels.
		TAG_SaveData.SaveData();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Facebook object, which the SDK needs to complete any
		// authorization flow it started.
		facebook.authorizeCallback(requestCode, resultCode, data);

	}
}
