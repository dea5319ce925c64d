/*
 * Checks the survival board's Facebook tab end to end. Friends' scores are sent to a local game
 * server over a raw socket, and the friend list comes from the graph set on the Facebook class.
 * The tests tap into survival, build the RankingActivity that the tap asks for, and run the clock
 * until the shared GlovalVariable lists and the HUD's table fill in. Other cases cover a friend's
 * marker during play and the error row shown when the network or the profile's name is missing.
 */
package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.android.Facebook;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GameServer;

/** The survival board's Facebook tab: friends from the Facebook graph, their scores from the game server. */
@RunWith(RobolectricTestRunner.class)
public class FacebookRankingTest {

	// a friend's own game reports the friend's best score (RankingModule "1", request 0x302)
	static void friendPlays(GameServer s, long id, int score) throws Exception {
		try (Socket c = new Socket("127.0.0.1", s.port())) {
			// The buffer is 28 bytes, little-endian, and its first short repeats that length. The
			// request code, the 8-byte id and the 4-byte score fill 16 bytes, so the last 12 bytes
			// go out as zeros.
			c.getOutputStream().write(ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
					.putShort((short) 28).putShort((short) 0x302).putLong(id).putInt(score).array());
			// Blocks until the server answers or closes the connection, so the report has reached
			// it before the test goes on.
			c.getInputStream().read();
		}
	}

	@Test
	public void facebookTabShowsTheFriendsScores() throws Exception {
		GameServer server = gameServer();
		friendPlays(server, 102, 900);
		friendPlays(server, 103, 3000);
		// Friend 104 never reports a score, and the expected board lists only three names, so a
		// friend without a score is left out.
		Facebook.setGraph("{me:{id:'101',name:'Penny'},friends:[{id:'102',name:'Pingu'},{id:'103',name:'Skipper'},{id:'104',name:'Gunter'}]}");

		AirPenguinActivity a = startAtTitle();
		TAG_SaveData.name = GlovalVariable.g_myName = "Penny";
		TAG_SaveData.bestRecord = 1500;
		GlovalVariable.g_rankMode = 1;	// the Facebook tab, as saved
		touch(a, 160, 168);	// survival
		HUD hud = layer(HUD.class);
		// The survival tap asks for RankingActivity, but Robolectric only records the intent, so
		// the test takes it here and builds the activity with it.
		Intent ranking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
		Robolectric.buildActivity(RankingActivity.class, ranking).setup();
		// Runs up to 300 rounds of 10 ms real sleep plus 10 ms of Looper time, about 3 s, until
		// the list has a length and the table holds the first row's score label.
		for (int i = 0; i < 300 && (GlovalVariable.f_lenUser == 0 || hud.getChild(1142).getChild(1142 + 4) == null); i++) {
			Thread.sleep(10);
			advance(10);
		}
		// The player's own best of 1500 ranks between the two friends: 3000, 1500, 900.
		assertArrayEquals(new String[] { "Skipper", "Penny", "Pingu" }, GlovalVariable.f_names);
		assertArrayEquals(new int[] { 3000, 1500, 900 }, GlovalVariable.f_scores);
		CCNode table = hud.getChild(1142);
		// Row 0's name is at tag 1142 + 2 and its score at 1142 + 4.
		assertEquals("Skipper", ((CCLabel) table.getChild(1142 + 2)).getString());
		assertEquals("3000", ((CCLabel) table.getChild(1142 + 4)).getString());
		server.stop();
	}

	@Test
	public void aFriendsMarkerStandsAtTheFriendsScoreAndLeavesOnceThePenguinIsPast() throws Exception {
		GameServer server = gameServer();
		friendPlays(server, 102, 20);
		Facebook.setGraph("{me:{id:'101',name:'Penny'},friends:[{id:'102',name:'Pingu'}]}");
		AirPenguinActivity a = startAtTitle();
		TAG_SaveData.name = GlovalVariable.g_myName = "Penny";
		GlovalVariable.g_rankMode = 1;
		// Cleared so the wait below ends only once this run's friend list has arrived, not on a
		// count left from an earlier test.
		GlovalVariable.f_lenUser = 0;
		touch(a, 160, 168);	// survival
		Robolectric.buildActivity(RankingActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		for (int i = 0; i < 300 && GlovalVariable.f_lenUser == 0; i++) {
			Thread.sleep(10);
			advance(10);
		}
		SceneGame g = layer(SceneGame.class);
		touch(a, 300, 20);	// play
		advance(500);
		assertEquals(100, g.getChild(9000).getPosition().y, 0);	// Pingu, the last friend, at 20 * 5
		// The first tilt runs the frames until the hero reaches state 1. The second keeps them
		// running until its y reaches 400, past the marker at 100.
		tilt(0, 5, 9.8f);
		while (g.hero.state != 1)
			advance(100);
		tilt(0, 3.5f, 9.8f);
		while (g.hero.nowPosition.y < 400)
			advance(100);
		assertNull(g.getChild(9000));
		assertNull(g.getChild(9001));	// the name too
		server.stop();
	}

	@Test
	public void facebookTabWithoutNetworkShowsTheErrorRow() throws Exception {
		// No game server is started here, so only the missing network leads to the error row.
		Facebook.setGraph("{me:{id:'101',name:'Penny'},friends:[]}");
		AirPenguinActivity a = startAtTitle();
		TAG_SaveData.name = GlovalVariable.g_myName = "Penny";
		GlovalVariable.g_rankMode = 1;
		GlovalVariable.f_lenUser = 0;
		touch(a, 160, 168);	// survival
		HUD hud = layer(HUD.class);
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);	// no network for the ranking request
		Robolectric.buildActivity(RankingActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		for (int i = 0; i < 300 && !RankingTest.hasErrorRow(hud); i++) {
			Thread.sleep(10);
			advance(10);
		}
		assertTrue(RankingTest.hasErrorRow(hud));
	}

	@Test
	public void aProfileWithoutANameClosesTheLoadingWithTheErrorRow() throws Exception {
		Facebook.setGraph("{me:{id:'101'},friends:[]}");	// the profile lacks the name
		AirPenguinActivity a = startAtTitle();
		TAG_SaveData.name = GlovalVariable.g_myName = "Penny";
		GlovalVariable.g_rankMode = 1;
		GlovalVariable.f_lenUser = 0;
		touch(a, 160, 168);	// survival
		HUD hud = layer(HUD.class);
		RankingActivity r = Robolectric.buildActivity(RankingActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 300 && !RankingTest.hasErrorRow(hud); i++) {
			Thread.sleep(10);
			advance(10);
		}
		assertTrue(r.isFinishing());
		assertFalse(a.mSpinner.isShowing());
		assertTrue(RankingTest.hasErrorRow(hud));
	}
}
