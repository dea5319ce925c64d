package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Survival (stage 0) from the title: the start board, a run to game over, the paid continue. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	AirPenguinActivity a;
	SceneGame g;

	/** Title -> survival: the start board (state 6). */
	void openSurvival() {
		// The survival band of the title, as in TitleTest.
		touch(a, 160, 168);
		advance(500);
		g = layer(SceneGame.class);
		assertEquals(6, g.gameState.state);
	}

	/** Play, two hops forward, then a tilt to the left that ends on the sea: the game-over board. */
	void runToGameOver() {
		touch(a, 300, 20);	// play
		advance(500);
		tilt(0, 5, 9.8f);
		while (g.hero.state != 1)
			advance(100);
		tilt(0, 3.5f, 9.8f);
		// Hops forward until the hero is at y 300 or more, so the run has some distance before it
		// ends.
		while (g.hero.nowPosition.y < 300)
			advance(100);
		// The sideways tilt puts the hero off the ice.
		tilt(5, 5, 9.8f);
		while (g.gameState.state != 2)
			advance(100);
		// Gives the game-over board 5 s to appear.
		advance(5000);
		assertNotNull(g.hud.getChild(1100));
	}

	@Test
	public void firstRunAsksForTheNicknameAndSavesIt() {
		a = startAtTitle();
		openSurvival();
		Intent popup = shadowOf(a).getNextStartedActivity();
		assertEquals(1111, GlovalVariable.g_inxDialog);
		Robolectric.buildActivity(PopupActivity.class, popup).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Pingu");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(100);
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		assertEquals("Pingu", TAG_SaveData.name);
	}

	@Test
	public void aRunEndsOnTheGameOverBoardWithTheBestRecordSavedAndQuitGoesToTheTitle() {
		a = startAtTitle();
		openSurvival();
		runToGameOver();
		int best = TAG_SaveData.bestRecord;
		// The record is the hero's y over 5, cut to an int: y 312.7 gives 62. A record above 50
		// needs y of 255 or more.
		assertEquals((int) (g.hero.nowPosition.y / 5), best);
		assertTrue(best > 50);
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		assertEquals(best, TAG_SaveData.bestRecord);
		touch(a, 20, 20);	// quit
		advance(1000);
		assertNotNull(layer(SceneTitle.class));
	}

	@Test
	public void aTickedContinueCostsItsFishOnRetryAndRevivesInPlace() {
		a = startAtTitle();
		TAG_SaveData.setFish(50);
		openSurvival();
		runToGameOver();
		float y = g.hero.nowPosition.y;
		touch(a, 90, 116);	// continue, 10 fish under 5000
		assertTrue(g.bSurvivalContinue);
		// Ticking continue takes no fish yet.
		assertEquals(50, TAG_SaveData.getFish());
		touch(a, 300, 20);	// retry
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		// The charge comes with the retry: 50 - 10 = 40, and it is saved.
		assertEquals(40, TAG_SaveData.getFish());
		advance(4000);
		assertEquals(1, g.gameState.state);
		// The hero starts again within 1 of where the run ended.
		assertEquals(y, g.hero.nowPosition.y, 1);
	}

	@Test
	public void theCentreRetryStartsAgainFromZeroEvenWithATickedContinue() {
		a = startAtTitle();
		TAG_SaveData.setFish(50);
		// A distance of 5000 is y 5000 * 5 = 25000 in the game.
		TAG_SaveData.survivalSavedDistance = 5000;	// a saved check-point brings the centre retry
		openSurvival();
		runToGameOver();
		touch(a, 90, 116);	// continue
		assertTrue(g.bSurvivalContinue);
		touch(a, 160, 20);	// centre retry
		advance(1000);
		// The centre retry keeps all 50 fish even though continue was ticked.
		assertEquals(50, TAG_SaveData.getFish());
		assertEquals(0, g.hero.nowPosition.y, 0.1);
	}

	@Test
	public void quittingAfterAVisitToTheStoreStartsTheNextRunOnTheStartBoard() {
		a = startAtTitle();
		openSurvival();
		runToGameOver();
		touch(a, 90, 116);	// continue without fish: the store button comes
		advance(1000);
		touch(a, 137.6f, 44.6f);	// store
		advance(1000);
		assertNotNull(layer(SceneStore.class));
		a.onBackPressed();
		advance(1000);
		g = layer(SceneGame.class);
		assertEquals(2, g.gameState.state);	// back on the game-over board
		advance(1000);
		touch(a, 20, 20);	// quit
		advance(1000);
		// openSurvival asserts the start board (state 6), which is the check of this test.
		openSurvival();
	}

	@Test
	public void aContinueAfterTheStoreGoesOnFromTheDistanceReachedEvenWhereARectRunBegins() {
		a = startAtTitle();
		TAG_SaveData.setFish(50);
		GlovalVariable.AD_stage = 0;
		GlovalVariable.bExitToStoreFromGameover = true;	// back from the store, as SceneStore leaves it
		// A distance of 530 is y 530 * 5 = 2650, the least y the hero may go on from.
		GlovalVariable.stageY0 = 530;	// ice count 13: a rect run begins there
		CCDirector.sharedDirector().replaceScene(SceneGame.scene());
		advance(5000);
		g = layer(SceneGame.class);
		touch(a, 90, 116);	// continue
		touch(a, 300, 20);	// retry
		advance(4000);
		assertEquals(1, g.gameState.state);
		assertTrue(g.hero.nowPosition.y >= 530 * 5);	// it goes on from there
	}

	@Test
	public void playFromTheSavedCheckPointPutsEveryIceAboveIt() {
		a = startAtTitle();
		TAG_SaveData.survivalSavedDistance = 5000;
		openSurvival();
		touch(a, 300, 20);	// play from the check-point
		advance(1000);
		// The ices hold both Ice and IceRect; any other type fails the cast.
		for (Object ice : g.iceController.ices)
			assertTrue((ice instanceof Ice ? ((Ice) ice).sprite : ((IceRect) ice).sprite).getPosition().y > 5000 * 5 - 480);
	}
}
