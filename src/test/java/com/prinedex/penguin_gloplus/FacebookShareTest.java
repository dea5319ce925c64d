/*
 * Covers sharing a survival score to Facebook. The popup's OK leads to RankingActivity, which
 * signs in with the graph set on the Facebook class, posts the score and reports back. A failed
 * sign-in or a refused session must clear the pending post and close the loading spinner.
 * Robolectric does not launch activities, so next() builds each one the program asked for.
 */
package com.prinedex.penguin_gloplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	/** Runs the main Looper until the program starts an activity, and starts it. */
	static Activity next() throws Exception {
		// Polls up to 200 rounds of 10 ms, about 2 s, then builds the activity the program last
		// started, looked up by its class name.
		Intent i = null;
		for (int t = 0; t < 200 && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; t++) {
			Thread.sleep(10);
			GameTestSupport.advance(10);
		}
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/**
	 * Presses the positive button of the latest dialog and gives its handler 10 ms of Looper time.
	 */
	static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameTestSupport.advance(10);
	}

	@Test
	public void postsTheScoreAndSaysPublished() throws Exception {
		AirPenguinActivity a = GameTestSupport.start();
		Facebook.setGraph("{\"me\":{\"id\":\"7\",\"name\":\"Penny\"},\"friends\":[]}");
		GlovalVariable.temp_score = 4321;
		GlovalVariable.g_inxDialog = 3000;	// as SceneGame.submitScoreFacebook does
		a.startActivity(new Intent(a, PopupActivity.class));
		// Builds PopupActivity. Its OK then starts RankingActivity, and the third next() builds
		// the screen that shows the published message.
		next();
		ok();
		assertTrue(next() instanceof RankingActivity);
		next();
		assertEquals("You have successfully published.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("I scored 4321 in Air Penguin’s Survival Mode. Beat me!", Facebook.getPosts().get(0).getString("description"));
		// The pending-post flag is cleared once the post has gone out.
		assertFalse(GlovalVariable.isFaceBookFeed);
	}

	@Test
	public void aFailedSignInLeavesNoPostPendingForTheRanking() throws Exception {
		GameTestSupport.start();
		Facebook.setGraph(null);	// no Facebook account
		GlovalVariable.facebook = null;
		GlovalVariable.isFaceBookFeed = true;	// PopupActivity 3000's OK
		// Built with no intent at all, so the flag alone tells it to post.
		Robolectric.buildActivity(RankingActivity.class).setup();
		GameTestSupport.advance(10);
		assertFalse(GlovalVariable.isFaceBookFeed);
		assertTrue(GlovalVariable.g_netError);
	}

	@Test
	public void aRefusedRequestAfterSignInClosesTheLoading() throws Exception {
		AirPenguinActivity a = GameTestSupport.start();
		Facebook.setGraph("{\"me\":{\"id\":\"7\",\"name\":\"Penny\"},\"friends\":[]}");
		GlovalVariable.facebook = null;
		GlovalVariable.isFaceBookFeed = true;
		Robolectric.buildActivity(RankingActivity.class).setup();	// signs in and posts
		next();	// "published"
		Facebook.setGraph(null);	// the account is gone: the Graph refuses the session
		GlovalVariable.g_rankMode = 1;
		for (boolean feed : new boolean[] { true, false }) {	// a share, then the Facebook tab
			GlovalVariable.isFaceBookFeed = feed;
			RankingActivity r = Robolectric.buildActivity(RankingActivity.class).setup().get();
			// Waits in real time only, then gives the Looper 10 ms to carry out the close.
			for (int t = 0; t < 200 && !r.isFinishing(); t++) Thread.sleep(10);
			GameTestSupport.advance(10);
			assertTrue(r.isFinishing());
			assertFalse(a.mSpinner.isShowing());
		}
	}
}
