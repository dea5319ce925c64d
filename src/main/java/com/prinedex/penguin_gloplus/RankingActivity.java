/*
 * Loads the data for the ranking screen or posts the player's score to a Facebook feed, depending
 * on shared flags in GlovalVariable. onCreate shows the main activity's spinner. It then either
 * starts RankingModule with "0" or goes through publishStream, which reuses a valid Facebook
 * session or authorizes a new one. publishStream then sends either a feed POST or a chain of
 * requests for the user's profile and friends. The request listener advances facebookState from
 * MYINFO to FRIENDLIST, fills the shared Facebook ID and name arrays, then starts RankingModule
 * with "1". Facebook failures set g_netError, hide the spinner and finish this activity.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends Activity{

    /**
     * Holds the most recently created instance, set in onCreate, so it can be reached statically.
     */
    public static Activity myActivity;
    RankingModule network;
    
    
    //////////// FACEBOOK//////////////
   
    
    AsyncFacebookRunner aRunner;
  

    /**
     * When g_rankMode is not 0, onCreate fills this from the "FacebookCon" preferences, which
     * yields an empty string if nothing was stored. A successful sign-in through the dialog
     * overwrites it with the session token.
     */
    private String mFacebookAccessToken = null;
    
    /**
     * Permissions requested by authorize when no valid session exists.
     */
    String[] permissions = { "publish_stream", "offline_access" }; 
    /**
     * Chosen by GlovalVariable.COMPANY: any value other than "GLO" picks the first ID. The same
     * value is sent as app_id in feed posts.
     */
    String	kAppId =  GlovalVariable.COMPANY.compareTo("GLO")!=0?"YOUR_FACEBOOK_APP_ID":"YOUR_FACEBOOK_APP_ID_GLO";
    /**
     * Listener for the latest Graph request. The MYINFO case reuses it for the follow-up friends
     * request, so it must be assigned before that request is sent.
     */
    SampleRequestListener requester;
    
    /**
     * States read by SampleRequestListener.onComplete to decide how to parse a response. onCreate
     * starts the chain at MYINFO, which moves on to FRIENDLIST.
     */
    final int FACEBOOK_ST_NONE		 = 0;
    final int FACEBOOK_ST_MYINFO     = 1;
    final int FACEBOOK_ST_FRIENDLIST = 2;
    final int FACEBOOK_ST_MYPHOTO    = 3;
    final int FACEBOOK_ST_PHOTO 	 = 4;
    final int FACEBOOK_ST_ERROR 	 = 597;
    
    int facebookState = FACEBOOK_ST_NONE;
    ////////// FACEBOOK//////////////    
    
   
 
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set before any request goes out so the first non-feed response is parsed as the user's
        // profile.
        facebookState = FACEBOOK_ST_MYINFO ;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.drmview);
        
        myActivity = this;
        
        network = new  RankingModule();
        // The spinner belongs to the main activity, so it is shown through that activity's handler
        // rather than touched from here.
        GlovalVariable.APactivity.m_handler.post(new Runnable() {
			public void run()
			{
				GlovalVariable.APactivity.mSpinner.show();
			}
		});
        
        // Three entry modes: a feed post when isFaceBookFeed is set, the plain ranking request
        // when g_rankMode is 0, and otherwise the Facebook profile and friends requests.
        if(GlovalVariable.isFaceBookFeed)
    	{ 	
    		publishStream();
    	}
        else if(GlovalVariable.g_rankMode == 0 )
        {
        	// The friends path later starts RankingModule with "1" instead of "0".
        	network.execute("0");
        }
        else
        {
        	// 이전 사용자 검색
            mFacebookAccessToken = getAppPreferences(this, "ACCESS_TOKEN");
            publishStream();
        }
    }
    
    
  //////////FACEBOOK  	
    
    void publishStream()
    {
    	// The Facebook object is created lazily and kept in GlovalVariable, so later instances
    	// reuse it and its session.
    	if( GlovalVariable.facebook == null)GlovalVariable.facebook = new Facebook(kAppId); 
        // A new runner is made on every call, wrapping the shared Facebook object.
        aRunner = new AsyncFacebookRunner( GlovalVariable.facebook);


    	// Used only when the session is invalid. Its onComplete repeats the request choice of the
    	// valid-session branch below, and in the non-feed case it also saves the access token.
    	Facebook.DialogListener listener = new Facebook.DialogListener() {

        
           
            
            @Override
            public void onComplete(Bundle values) {
            	
            	Log.d( "facebook", "onComplete" );
            	
            	if( GlovalVariable.isFaceBookFeed)
            	{
            		Bundle parameters=new Bundle();
            		// AD_stage 0 selects the survival-mode description and any other value selects
            		// the other one. The text also varies by COMPANY, while the link and picture
            		// are the same in both branches.
            		if(  GlovalVariable.AD_stage == 0 ) 
            		{
	            		parameters.putString("app_id",kAppId);
	                	parameters.putString("link", GlovalVariable.COMPANY.compareTo("GLO")!=0?"http://m.publisher.example/event/AD/airPenguin/fb/index.php":"http://m.publisher.example/event/r/penguin/fb.php");
	                	parameters.putString("picture","http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
	                	parameters.putString("description", GlovalVariable.COMPANY.compareTo("GLO")!=0?"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 서바이벌 모드에서"+GlovalVariable.temp_score+"점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!":"I scored "+GlovalVariable.temp_score+" in Air Penguin’s Survival Mode. Beat me!"  );
	                	
	                	
            		}
            		else
            		{            			
            			parameters.putString("app_id",kAppId);
                    	parameters.putString("link", GlovalVariable.COMPANY.compareTo("GLO")!=0?"http://m.publisher.example/event/AD/airPenguin/fb/index.php":"http://m.publisher.example/event/r/penguin/fb.php");
                    	parameters.putString("picture","http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
                    	parameters.putString("description", GlovalVariable.COMPANY.compareTo("GLO")!=0?"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 Survival 모드에서"+GlovalVariable.temp_score+"점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!":"I scored "+GlovalVariable.temp_score+" in Air Penguin’s Story Mode. Beat me!" );
                    	
            		}
            		
            		requester = new SampleRequestListener();
            		// The POST goes to me/feed. SampleRequestListener sees isFaceBookFeed still
            		// set, so it shows the success popup instead of parsing the response.
            		aRunner.request( "me/feed", parameters, "POST", requester, null);
            		
            		
            		
            	}
            	else
            	{
	                requester = new SampleRequestListener();
	                // 자신의 정보를 요청한다.
	                aRunner.request("me", requester);                
	           
	                // 정상 처리되었을 때에는 저장하기
	                mFacebookAccessToken =  GlovalVariable.facebook.getAccessToken();
	                // Stored under ACCESS_TOKEN in the "FacebookCon" preferences, which onCreate
	                // reads back when g_rankMode is non-zero.
	                setAppPreferences(RankingActivity.this, "ACCESS_TOKEN", mFacebookAccessToken);
            	}
                
                
            }

            @Override
            public void onFacebookError(FacebookError error) {
                Log.d( "facebook", "onFacebookError" );
                GlovalVariable.APactivity.m_handler.post(new Runnable() {
        			public void run()
        			{
        				GlovalVariable.APactivity.mSpinner.hide();
        			}
        		});
                // Besides flagging the error, this resets f_lenUser to 0 and clears feed mode, so
                // the next visit does not post again. onError and onCancel below do the same.
                GlovalVariable.g_netError = true;
               GlovalVariable.f_lenUser = 0;
               GlovalVariable.isFaceBookFeed = false;
               RankingActivity.this.finish();
            }
           
            @Override
            public void onError(DialogError e) {
            	Log.d( "facebook", "onError" );
            	GlovalVariable.g_netError = true;
            	GlovalVariable.f_lenUser = 0;
            	GlovalVariable.isFaceBookFeed = false;
            	GlovalVariable.APactivity.m_handler.post(new Runnable() {
        			public void run()
        			{
        				GlovalVariable.APactivity.mSpinner.hide();
        			}
        		});
        
            	RankingActivity.this.finish();
            }
           
            @Override
            public void onCancel() {
            	Log.d( "facebook", "onCancel" ); 
            	GlovalVariable.APactivity.m_handler.post(new Runnable() {
        			public void run()
        			{
        				GlovalVariable.APactivity.mSpinner.hide();
        			}
        		});
            
            	GlovalVariable.f_lenUser = 0;
            	GlovalVariable.g_netError = true;
            	GlovalVariable.isFaceBookFeed = false;
            	RankingActivity.this.finish();
            }
        };
        
        // With a valid session the sign-in dialog is skipped and the request goes out at once. The
        // token is not saved again on this path.
        if( GlovalVariable.facebook.isSessionValid())
        {
        	
        	if( GlovalVariable.isFaceBookFeed)
        	{
        		Bundle parameters=new Bundle();
        		if(  GlovalVariable.AD_stage == 0 ) 
        		{
            		parameters.putString("app_id",kAppId);
                	parameters.putString("link", GlovalVariable.COMPANY.compareTo("GLO")!=0?"http://m.publisher.example/event/AD/airPenguin/fb/index.php":"http://m.publisher.example/event/r/penguin/fb.php");
                	parameters.putString("picture","http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
                	parameters.putString("description",GlovalVariable.COMPANY.compareTo("GLO")!=0?"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 서바이벌 모드에서"+GlovalVariable.temp_score+"점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!" :"I scored "+GlovalVariable.temp_score+" in Air Penguin’s Survival Mode. Beat me!" );
                	
                	
        		}
        		else
        		{            			
        			parameters.putString("app_id",kAppId);
                	parameters.putString("link", GlovalVariable.COMPANY.compareTo("GLO")!=0?"http://m.publisher.example/event/AD/airPenguin/fb/index.php":"http://m.publisher.example/event/r/penguin/fb.php");
                	parameters.putString("picture","http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
                	parameters.putString("description",GlovalVariable.COMPANY.compareTo("GLO")!=0?"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 Survival 모드에서"+GlovalVariable.temp_score+"점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!":"I scored "+GlovalVariable.temp_score+" in Air Penguin’s Story Mode. Beat me!" );
                	
        		}
        		
        		requester = new SampleRequestListener();
        		aRunner.request( "me/feed", parameters, "POST", requester, null);
        	}
        	else
        	{
        		 requester = new SampleRequestListener();
                // 자신의 정보를 요청한다.
                 aRunner.request("me", requester);    
                 
        	}
        }
        else
        {
        	// 인증 받기
        	 GlovalVariable.facebook.authorize(this, permissions,listener);
        }
               
       
    }
    
  
    /**
     * Shared failure handling for every Graph request. Each of the four error callbacks logs the
     * error, shows a network-error popup (dialog index 11) only if a feed post was in progress,
     * clears the feed flag, then calls requestFailed.
     */
    public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
    	
    	// a failed request hides the spinner and closes this screen, as the sign-in errors do;
    	// a ranking panel that waits shows the error row, as a failed ranking request does
    	void requestFailed() {
    		GlovalVariable.APactivity.m_handler.post(new Runnable() {
    			public void run()
    			{
    				GlovalVariable.APactivity.mSpinner.hide();
    				// -1 signals the ranking panel that loading failed. The null check skips this
    				// when no panel is set.
    				if (GlovalVariable.g_hud != null) GlovalVariable.g_hud.OnReadyRankData(-1);
    			}
    		});
    		GlovalVariable.g_netError = true;
    		RankingActivity.this.finish();
    	}
    	
    	@Override
		public void onFacebookError(FacebookError e, final Object state) { 
    		Log.e("Facebook", e.getMessage());
    		
    		
    		if( GlovalVariable.isFaceBookFeed) 
        	{
    			GlovalVariable.g_inxDialog = 11;
    			GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
    			Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
    			GlovalVariable.APactivity.startActivity(intent); 
    			GlovalVariable.isFaceBookFeed = false;
        	}
    		
    		
            requestFailed();
            e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			
	    	Log.e("Facebook", e.getMessage());
	    	
	    	if( GlovalVariable.isFaceBookFeed) 
	    	{
	    		GlovalVariable.g_inxDialog = 11;
	    		GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
	    		Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
	    		GlovalVariable.APactivity.startActivity(intent); 
	    		GlovalVariable.isFaceBookFeed = false;
	    	}
	    	
	    	
	        requestFailed();
	        e.printStackTrace();
			
		}

		@Override
		public void onIOException(IOException e, Object state) {
			
	    	Log.e("Facebook", e.getMessage());
	    	
	    	if( GlovalVariable.isFaceBookFeed) 
	    	{
	    		GlovalVariable.g_inxDialog = 11;
	    		GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
	    		Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
	    		GlovalVariable.APactivity.startActivity(intent); 
	    		GlovalVariable.isFaceBookFeed = false;
	    	}
	    	
	        requestFailed();
	        e.printStackTrace();
			
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			
	    	Log.e("Facebook", e.getMessage());
	    	
	    	if( GlovalVariable.isFaceBookFeed) 
	    	{
	    		GlovalVariable.g_inxDialog = 11;
	    		GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
	    		Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
	    		GlovalVariable.APactivity.startActivity(intent); 
	    		GlovalVariable.isFaceBookFeed = false;
	    	}
	    	
	        requestFailed();
	        e.printStackTrace();
			
		}

    }
    
    ///////////////FACEBOOK SETTING
    public class SampleRequestListener extends BaseRequestListener {

        /**
         * Parses each successful response according to facebookState. While a feed post is in
         * progress the response body is ignored and success popup 3001 is shown instead.
         */
        public void onComplete(final String response, final Object state) {
            JSONObject jsonObject;
            JSONArray jsonarray;
            try {
                // 내용을 로그에 남긴다.
            	
            	if( GlovalVariable.isFaceBookFeed)
            	{
            		GlovalVariable.APactivity.m_handler.post(new Runnable() {
            			public void run()
            			{
            				GlovalVariable.APactivity.mSpinner.hide();
            				GlovalVariable.g_inxDialog = 3001;
                			Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
                			GlovalVariable.APactivity.startActivity(intent); 
            			}
            		});
            		
            		RankingActivity.this.finish();
            		
            		// Clearing the flag here makes the next visit follow the ranking flow instead
            		// of posting.
            		GlovalVariable.isFaceBookFeed = false;
            		
            	}
            	else
            	{
            	
                Log.d("Facebook-Example", "Response: " + response.toString());
                // MYINFO stores the user's name and numeric ID, moves to FRIENDLIST and requests
                // me/friends with the same listener. This method therefore runs again for the
                // friends response.
                switch(facebookState)
                {
                case FACEBOOK_ST_MYINFO:
                	 jsonObject = Util.parseJson(response);
                	 
                     // 자신의 이름을 설정한다.
                     GlovalVariable.f_myName = jsonObject.getString("name");
                     GlovalVariable.g_myFacebookID = Long.parseLong(jsonObject.getString("id"));
                     
               
                     facebookState = FACEBOOK_ST_FRIENDLIST;
                     aRunner.request("me/friends",requester);
                     
                	break;
                	
                case FACEBOOK_ST_FRIENDLIST:
                	jsonObject = Util.parseJson(response);
                	
                	 jsonarray = jsonObject.getJSONArray("data");
                	
                	 // Both arrays are sized from data's length and replaced on each response. An
                	 // empty friends list gives zero-length arrays rather than null. For example,
                	 // three friends fill indexes 0 to 2 in the same order in both arrays.
                	 GlovalVariable.g_FacebookID = new long[jsonarray.length()];
                	 GlovalVariable.g_FacebookName = new String[jsonarray.length()];
                	 for(int  i = 0; i < jsonarray.length(); i++)
                	 {
                		 GlovalVariable.g_FacebookID[i] = Long.parseLong(jsonarray.getJSONObject(i).getString("id"));
                		 GlovalVariable.g_FacebookName[i] = jsonarray.getJSONObject(i).getString("name");
                	 }
                	// The ranking request starts only after both arrays are filled. The spinner is
                	// then hidden and this activity closes.
                	network.execute("1");
                	
                	Log.d( "facebook", "onCancel" ); 
                 	GlovalVariable.APactivity.m_handler.post(new Runnable() {
             			public void run()
             			{
             				GlovalVariable.APactivity.mSpinner.hide();
             			}
             		});
                 	
                 	RankingActivity.this.finish();
                	
                break;
                case FACEBOOK_ST_MYPHOTO:
                break;

                }
            	}
               
            } catch (JSONException e) {
                Log.w("Facebook-Example", "JSON Error in response");
                requestFailed();
            } catch (FacebookError e) {
                Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
                requestFailed();
            }
        }

    }
    
    
    
    /**
     * Only logs, except that a failed sign-in also sets g_netError.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener {

        public void onAuthSucceed() {
            Log.d("Facebook-Example", "onAuthSucceed!");
           
            
        }

        public void onAuthFail(String error) {
            Log.d("Facebook-Example", "onAuthFail!");
            GlovalVariable.g_netError = true;
        }
    }

    /**
     * Only logs logout events.
     */
    public class SampleLogoutListener implements SessionEvents.LogoutListener {
       
    	@Override
        public void onLogoutBegin() {
            Log.d("Facebook-Example", "onLogoutBegin!");
            
        }

        @Override
        public void onLogoutFinish() {
            Log.d("Facebook-Example", "onLogoutFinish!");
        }
    }

 /**
  * Writes one string to the private "FacebookCon" preferences. commit writes synchronously before
  * returning.
  */
 private void setAppPreferences(Activity context, String key, String val) {
     SharedPreferences.Editor prefEditor = context.getSharedPreferences("FacebookCon",
             Context.MODE_PRIVATE).edit();
     prefEditor.putString(key, val);
     prefEditor.commit();
 }

 /**
  * Returns an empty string, not null, when the key was never stored.
  */
 private String getAppPreferences(Activity context, String key) {
     SharedPreferences prefPref = context.getSharedPreferences("FacebookCon",
             Context.MODE_PRIVATE);
     return prefPref.getString(key, "");
 }
   
 
 public void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     // Forwarding the result lets the Facebook object finish authorize and call the dialog
     // listener. It is skipped when no Facebook object exists yet.
     if( GlovalVariable.facebook != null )  GlovalVariable.facebook.authorizeCallback(requestCode, resultCode, data);
 }
    ////////////////////////////

    

}
