package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter.Twitter;

/**
 * Tweets GlovalVariable.temp_score. When the player is not signed in, login() opens the sign-in page
 * (request code 10); AirPenguinActivity then asks to continue (dialog 3012), which calls login() again.
 * Once signed in, login() posts the score and shows dialog 3011.
 */
public class CommunityTwitter {

	public void login() {
		Activity act = GlovalVariable.APactivity;
		if (!Twitter.isSignedIn()) {
			// Nothing is posted now; the score stays in temp_score until the next login() call.
			act.startActivityForResult(new Intent(act, LoginActivity.class), 10);
			return;
		}
		// The same text as the Facebook post.
		Twitter.update(GlovalVariable.COMPANY.compareTo("GLO") != 0
				? "남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 " + (GlovalVariable.AD_stage == 0 ? "서바이벌" : "스토리") + " 모드에서 " + GlovalVariable.temp_score + "점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!"
				: "I scored " + GlovalVariable.temp_score + " in Air Penguin’s " + (GlovalVariable.AD_stage == 0 ? "Survival" : "Story") + " Mode. Beat me!");
		act.showDialog(3011);
	}

	/** The sign-in page (layout twitter_login); RESULT_OK once the player allowed the game. */
	public static class LoginActivity extends Activity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.twitter_login);
			WebView webView = (WebView) findViewById(R.id.webView);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only the callback URL ends the sign-in. Every other page loads in the
					// WebView as usual.
					if (!url.startsWith(Twitter.CALLBACK)) return false;
					// When signIn refuses the callback the result is RESULT_CANCELED, so the
					// caller always gets a result for request code 10.
					setResult(Twitter.signIn(url) ? RESULT_OK : RESULT_CANCELED);
					finish();
					return true;
				}
			});
			// The sign-in page is HTML text, not an address, so it goes through loadData.
			webView.loadData(Twitter.signInPage(), "text/html", "UTF-8");
		}
	}
}
