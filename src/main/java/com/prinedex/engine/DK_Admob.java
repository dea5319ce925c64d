/*
 * Shows one banner ad for the game, starting at the bottom left, and reports its height to the
 * shared game state. Creating an instance stores the activity and a Handler in static fields, then
 * posts the banner setup to that handler's thread. The static showAdView and hideAdView calls post
 * their view changes the same way, so they act only after an instance exists. Of the AdListener
 * callbacks, only onReceiveAd changes state, by setting a flag.
 */
package com.prinedex.engine;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinedex.penguin_gloplus.GlovalVariable;
import com.prinedex.penguin_gloplus.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DK_Admob implements AdListener {
		

	private static Handler mHandler = null;
	public static AdView				adView = null;
	public static LinearLayout	        AdViewLayout = null;
    private static FrameLayout 		 	adFrame;
    private static FrameLayout.LayoutParams adLayoutParams;
	private static Activity mActivity; 
	private static boolean isShow = false;
	private static boolean enableAD = false;

	public DK_Admob(Activity pActivity){
		// The Handler binds to the constructing thread's looper, so the posted view work runs on
		// that thread.
		mHandler = new Handler();
		mActivity = pActivity;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					AdViewLayout = (LinearLayout)mActivity.findViewById(R.id.admobLayout);
					AdViewLayout.setVisibility(View.VISIBLE);	        
			        adView = new AdView(mActivity , AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
			        AdViewLayout.addView(adView);
			        AdViewLayout.setGravity(Gravity.BOTTOM |Gravity.LEFT);
			        adView.loadAd(new AdRequest()); 
					adView.setAdListener(DK_Admob.this);
					// The banner loads while invisible and stays hidden until showAdView is
					// called.
					adView.setVisibility(View.INVISIBLE);
					isShow = false;
				}
				catch (Exception e) {
					e.printStackTrace();
				}	

			}
		});	
	}
	
	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		System.out.print(error);
	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {
		System.out.print(ad);
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		System.out.print(ad);	
		enableAD = true;
	}

	public static void showAdView(final int align){
		// Calls made before any instance is constructed are dropped because mHandler is still
		// null.
		if (mHandler !=null)
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
						if (adView != null){
							
							AdViewLayout.setGravity(align);
							adView.setVisibility(View.VISIBLE);
							isShow = true;		
							// The cast requires admobLayout's parent to be a FrameLayout; the top
							// margin is reset to zero before reapplying.
							adLayoutParams = (FrameLayout.LayoutParams) AdViewLayout.getLayoutParams();
							adLayoutParams.topMargin=0;
							AdViewLayout.setLayoutParams(adLayoutParams);
							
							// Banner height scaled to a 480-unit-high game screen; zero when the banner is narrower than half the screen
							GlovalVariable.ad_height =  (int)(480f/GlovalVariable.APactivity.getWindowManager().getDefaultDisplay().getHeight() * adView.getHeight());
							int screenw = GlovalVariable.APactivity.getWindowManager().getDefaultDisplay().getWidth();
							// For example, on an 800-pixel-wide screen a banner under 400 pixels
							// wide leaves ad_height at zero.
							if (screenw /2 > adView.getWidth())
							{
								GlovalVariable.ad_height = 0;
							}
						}					
					}
				
			});
		}
	}
	
	public static void hideAdView(){
		// ad_height is cleared at once, while the banner is hidden later, when the posted runnable
		// runs.
		GlovalVariable.ad_height = 0;
		if (mHandler !=null)
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (adView != null){
						adView.setVisibility(View.INVISIBLE); 
						isShow = false;		
					}					
				}
			});
		}
	}
	  
}
