/*
 * Runs the game as a scripted session and prints what happens; it asserts nothing. It starts a
 * local publisher, plus a game server unless a port is already set, and launches the game
 * activity. Each step of the play property either runs the clock in 500 ms slices or performs one
 * input, and a report of what changed follows each slice or input. Activities the game starts are
 * built by hand and kept on a stack whose bottom is the game activity; finished ones are popped
 * and their results handed back to it.
 */
package com.prinedex.penguin_gloplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import stubserver.PublisherServer;

/**
 * The start command (see README): launches AirPenguinActivity under Robolectric and follows the steps of the
 * property "play", separated by spaces: "3s" waits, "160,240" taps at a point of the 320x480 design space (y up),
 * "drag:x1,y1,x2,y2", "tilt:x,y,z", "back", "ok"/"cancel"/"later" press a button of the dialog shown,
 * "text:word" types into it, "link:Allow" follows the link of that text on a web page shown. It prints the scenes entered, the news frame, the dialogs shown and the activities started.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLauncher {
	/**
	 * Index 0 is the game activity, which receives every tap and drag and never leaves the list.
	 */
	ArrayList<Activity> shown = new ArrayList<Activity>();
	/**
	 * Records how each pushed screen was started, so its result can be returned when it finishes.
	 */
	HashMap<Activity, IntentForResult> forResult = new HashMap<Activity, IntentForResult>();
	/**
	 * Holds the last printed values, so report() prints a line only when one of them changes.
	 */
	String lastScene = "", lastState = "", lastRanking = "";
	/**
	 * The dialog last announced; the ok, cancel, later and text steps act on it.
	 */
	Dialog lastDialog;
	boolean newsShown;

	@Test
	public void play() throws Exception {
		if (System.getProperty("penguin.gameserver.port") == null) {	// else a game server already runs there
			GameTestSupport.gameServer().loadFacebookScores(new File("stubs/data/facebook-scores.txt"));
		}
		if (System.getProperty("facebook.graph") == null) System.setProperty("facebook.graph", "stubs/data/facebook-graph.json");
		PublisherServer publisher = PublisherServer.start(new File("stubs/data/publisher"), 0);
		System.setProperty("publisher.host", "127.0.0.1:" + publisher.port());
		say("game server on 127.0.0.1:" + System.getProperty("penguin.gameserver.port") + ", publisher on 127.0.0.1:" + publisher.port());
		shown.add(GameTestSupport.start());
		say("started " + top().getClass().getSimpleName());
		report();
		for (String step : System.getProperty("play", "8s").trim().split("\\s+")) {
			say("> " + step);
			// A step is a wait only if it ends in s and has no colon, so "text:yes" counts as an
			// input. For example, "2.2s" runs slices of 500, 500, 500, 500 and 200 ms, each
			// followed by 100 ms of real sleep and a report.
			if (step.endsWith("s") && !step.contains(":"))
				for (float t = Float.parseFloat(step.substring(0, step.length() - 1)) * 1000; t > 0; t -= 500) {
					GameTestSupport.advance((long) Math.min(t, 500));
					Thread.sleep(100);	// network threads run in real time
					report();
				}
			else {
				do_(step);
				GameTestSupport.advance(100);
				report();
			}
		}
	}

	void do_(String step) {
		// Takes everything after the first colon, split at commas. A plain tap such as "160,240"
		// has no colon, so indexOf gives -1 and the whole step is kept.
		String[] a = step.substring(step.indexOf(':') + 1).split(",");
		if (step.startsWith("drag:"))
			GameTestSupport.touch(shown.get(0), f(a[0]), f(a[1]), f(a[2]), f(a[3]));
		else if (step.startsWith("tilt:"))
			GameTestSupport.tilt(f(a[0]), f(a[1]), f(a[2]));
		else if (step.startsWith("link:")) {
			WebView w = (WebView) top().findViewById(R.id.webView);
			// Finds the href of the anchor whose text is the given word in the HTML the web view
			// last loaded, and hands it to the page's WebViewClient. If nothing matches, nothing
			// happens.
			Matcher m = Pattern.compile("href=\"([^\"]*)\">" + a[0] + "<").matcher(shadowOf(w).getLastLoadData().data);
			if (m.find()) shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, m.group(1));
		}
		else if (step.equals("back"))
			top().onBackPressed();
		else if (step.startsWith("text:"))
			find(lastDialog.getWindow().getDecorView()).setText(a[0]);
		else if (step.equals("ok") || step.equals("cancel") || step.equals("later"))
			((AlertDialog) lastDialog).getButton(step.equals("ok") ? DialogInterface.BUTTON_POSITIVE
					: step.equals("cancel") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL).performClick();
		else
			GameTestSupport.touch(shown.get(0), f(a[0]), f(a[1]));
	}

	/**
	 * Searches depth-first for the first EditText under a view, returning null if there is none.
	 */
	EditText find(android.view.View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = find(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	Activity top() {
		// The loop stops above index 0, so the game activity is never removed.
		for (int i = shown.size() - 1; i > 0; i--)
			if (shown.get(i).isFinishing()) {
				Activity done = shown.remove(i);
				IntentForResult r = forResult.remove(done);
				// Only entries with a request code of zero or more pass on their result, and
				// always to the game activity.
				if (r != null && r.requestCode >= 0)
					shadowOf(shown.get(0)).receiveResult(r.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
		return shown.get(shown.size() - 1);
	}

	/** Hands on the results of finished screens and prints what changed: a new scene, the news frame, a dialog, an activity started. */
	void report() {
		// Pops finished screens first, so their results reach the game before its state is
		// printed.
		top();
		String scene = "";
		if (CCDirector.sharedDirector().getRunningScene() != null)
			for (CCNode n : CCDirector.sharedDirector().getRunningScene().getChildren())
				scene += n.getClass().getSimpleName() + " ";
		if (!scene.equals(lastScene)) say("scene: " + (lastScene = scene));
		if (newsShown != (shown.get(0).findViewById(R.id.FrameNews).getVisibility() == android.view.View.VISIBLE))
			say((newsShown = !newsShown) ? "news: the banner covers the top of the screen (GO 80,358; CLOSE 240,358)" : "news: closed");
		SceneGame g = GlovalVariable.gameLayer;
		String state = g == null || g.gameState == null ? "" : "game state " + g.gameState.state + " (1 play, 2 game over, 3 pause, 4 clear, 6 survival board), stage " + GlovalVariable.AD_stage + ", fish " + TAG_SaveData.getFish() + ", best " + TAG_SaveData.bestRecord;
		if (!state.equals(lastState) && !state.isEmpty()) say(lastState = state);
		String ranking = "";
		CCNode table = GlovalVariable.g_hud == null ? null : GlovalVariable.g_hud.getChild(1142);	// the ranking panel's rows
		if (table != null)
			for (CCNode n : table.getChildren())
				if (n instanceof CCLabel) ranking += ((CCLabel) n).getString() + " ";
		if (!ranking.equals(lastRanking)) say("ranking panel: " + (lastRanking = ranking));
		IntentForResult r;
		// Drains every activity the game activity has started, builds each one and records how it
		// was started. A class outside this program fails the lookup and is only reported.
		while ((r = shadowOf(shown.get(0)).getNextStartedActivityForResult()) != null) {
			Intent next = r.intent;
			say("activity started: " + next);
			try {
				shown.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
				forResult.put(shown.get(shown.size() - 1), r);
			} catch (Exception e) {
				say("  (not a screen of this program)");
			}
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// Announces each newly shown dialog once and makes it the target of later dialog steps.
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			AlertDialog ad = d instanceof AlertDialog ? (AlertDialog) d : null;
			say("dialog: " + (ad == null ? d.getClass().getSimpleName() : shadowOf(ad).getTitle() + " / " + shadowOf(ad).getMessage()));
		}
	}

	static void say(String s) {
		System.out.println("[play] " + s);
	}
}
