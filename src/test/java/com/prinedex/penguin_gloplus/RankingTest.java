/*
 * Tests the survival board's global ranking against a local game server. Each test taps into
 * survival from the title and waits for the ranking task to fill the shared GlovalVariable lists
 * and the HUD's table at tag 1142, or to show the error row when the server is down.
 */
package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameServer;

/** The survival board's global ranking against the game server (RankingModule "0"). */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	GameServer server;

	@Before
	public void startServer() throws Exception {
		server = gameServer();
		// Cleared so that waits on the user count start from an empty list.
		GlovalVariable.g_lenUser = 0;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	// the ranking task runs on its own thread: let it and the game's frames run
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 300 rounds of 10 ms real sleep plus 10 ms of Looper time, then fails if the
		// condition still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			advance(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static HUD startSurvival(String name, int best) {
		AirPenguinActivity a = startAtTitle();
		TAG_SaveData.name = GlovalVariable.g_myName = name;
		TAG_SaveData.bestRecord = best;
		touch(a, 160, 168);
		return layer(HUD.class);
	}

	@Test
	public void rankingShowsTheServersAnswerWithThePlayersScore() throws Exception {
		HUD hud = startSurvival("Rival", 5000);
		// The report made on entering survival lists only this player's best.
		waitFor(() -> GlovalVariable.g_lenUser == 1);
		assertEquals(5000, GlovalVariable.g_scores[0]);

		// another player's best run reports its score at game over
		TAG_SaveData.name = GlovalVariable.g_myName = "Tester";
		TAG_SaveData.bestRecord = 1234;
		hud.networkStart(TAG_SaveData.bestRecord);
		waitFor(() -> GlovalVariable.g_lenUser == 2 && hud.getChild(1142) != null);
		assertArrayEquals(new String[] { "Rival", "Tester" }, GlovalVariable.g_names);
		assertArrayEquals(new int[] { 5000, 1234 }, GlovalVariable.g_scores);
		// The rank counts from 1 and the index from 0, so the second row is rank 2 at index 1.
		assertEquals(2, GlovalVariable.g_myRank);
		assertEquals(1, GlovalVariable.g_myIndex);
		assertFalse(GlovalVariable.g_netError);
		CCNode table = hud.getChild(1142);
		// Each row takes 8 tags, so row 1's name is at 1142 + 8 + 2 and its score at 1142 + 8 + 4.
		assertEquals("Tester", ((CCLabel) table.getChild(1 * 8 + 1142 + 2)).getString());
		assertEquals("1234", ((CCLabel) table.getChild(1 * 8 + 1142 + 4)).getString());
	}

	@Test
	public void serverDownShowsTheErrorRow() throws Exception {
		server.stop();
		HUD hud = startSurvival("Tester", 100);
		waitFor(() -> hasErrorRow(hud));
		assertTrue(GlovalVariable.g_netError);
		assertEquals(0, GlovalVariable.g_lenUser);
	}

	static boolean hasErrorRow(HUD hud) {
		CCNode table = hud.getChild(1142);
		if (table == null) return false;
		for (CCNode n : table.getChildren())
			if (((CCSprite) n).displayedFrame().getTexture() == CCTextureCache.sharedTextureCache().addImage("rank_blank_gc1.png"))
				return true;
		return false;
	}
}
