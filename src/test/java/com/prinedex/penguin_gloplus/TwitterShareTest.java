/*
 * Checks the Twitter share of a survival score from end to end: the share dialog, the sign-in
 * activity, whose web page is answered by following its link, and the tweet text.
 */
package com.prinedex.penguin_gloplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import twitter.Twitter;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

	/**
	 * Presses OK on the latest dialog and runs 10 ms, so its handlers act.
	 */
	static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameTestSupport.advance(10);
	}

	@Test
	public void signsInThenTweetsTheScore() {
		AirPenguinActivity a = GameTestSupport.start();
		GlovalVariable.temp_score = 1234;
		a.showDialog(3010);	// as SceneGame.submitScoreTwitter does
		ok();
		ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(10, signIn.requestCode);
		CommunityTwitter.LoginActivity login = Robolectric.buildActivity(CommunityTwitter.LoginActivity.class, signIn.intent).setup().get();
		WebView page = login.findViewById(R.id.webView);
		// Pulls the href of the link out of the HTML the page loaded.
		String allow = shadowOf(page).getLastLoadData().data.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		assertTrue(Twitter.getStatuses().isEmpty());
		// Following that link finishes the sign-in activity.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow);
		assertTrue(login.isFinishing());
		// Hands the sign-in result to the game activity, which then asks whether to continue.
		shadowOf(a).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);
		assertEquals("You are logged in to Twitter. Do you want to continue?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		assertEquals("You have successfully tweeted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The tweet carries temp_score.
		assertEquals("I scored 1234 in Air Penguin’s Survival Mode. Beat me!", Twitter.getStatuses().get(0));
	}
}
