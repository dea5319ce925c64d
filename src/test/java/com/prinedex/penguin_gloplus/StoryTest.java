package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Story mode: stage select, stage 1 (after the tilt tutorial), clear, loss, pause and the option bar. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	AirPenguinActivity a;
	SceneGame g;

	/** Title -> stage select -> stage 1 -> play; waits until the hero hops, the phone held at y 5. */
	void startStageOne() {
		a = startAtTitle();
		touch(a, 160, 216);
		advance(300);
		touch(a, 42.5f, 73.5f);	// stage 1
		advance(300);
		touch(a, 300, 20);	// play
		assertNotNull(layer(SceneTilt.class));
		advance(4500);
		g = layer(SceneGame.class);
		tilt(0, 5, 9.8f);
		while (g.hero.state != 1)
			advance(100);
	}

	/** Holds the phone tilted forward (y 4.25 against 5 at the start) until the game state is one of these. */
	void hopUntil(int... states) {
		tilt(0, 4.25f, 9.8f);
		// Up to 300 steps of 100 ms (30 s of game time), then fails with the state reached.
		for (int i = 0; i < 300; i++) {
			advance(100);
			for (int s : states)
				if (g.gameState.state == s) return;
		}
		fail("state " + g.gameState.state);
	}

	@Test
	public void stageOneClearsSavesScoreAndFishThenPlayGoesOnAndStageTwoIsOpen() {
		startStageOne();
		hopUntil(4);
		advance(2500);
		assertNotNull(g.hud.getChild(12));	// the clear board's play button
		// Index 0 is stage 1.
		assertEquals(2, TAG_SaveData.stageFishes[0]);	// both fish of stage 1
		int score = TAG_SaveData.stageScore[0];
		assertTrue(score > 2000);
		// The reload shows the score and the next stage were saved, not only set in memory.
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		assertEquals(score, TAG_SaveData.stageScore[0]);
		assertEquals(2, TAG_SaveData.stageNow);

		touch(a, 300, 20);	// play: stage 2 goes on from here
		advance(3000);
		assertEquals(2, g.stage.stageNum);
		assertEquals(1, g.gameState.state);
		a.onBackPressed();	// pause, then quit to stage select
		touch(a, 203, 196);
		advance(1000);
		assertNotNull(layer(SceneStageSelect.class));
		advance(300);
		touch(a, 42.5f, 73.5f);
		advance(300);
		touch(a, 98, 76.5f);	// stage 2 is open
		// The tile for stage 2 selects it.
		assertEquals(2, GlovalVariable.AD_stage);
		advance(300);
		touch(a, 158, 83.5f);	// stage 3 is not
		// The tap on the locked stage 3 leaves the selection at 2.
		assertEquals(2, GlovalVariable.AD_stage);
	}

	@Test
	public void hoppingOffTheIceEndsOnTheGameOverBoardAndRetryPlaysAgain() {
		startStageOne();
		tilt(0, 8, 9.8f);	// backwards, into the sea
		while (g.gameState.state != 2)
			advance(100);
		advance(4000);
		assertNotNull(g.hud.getChild(1100));
		assertTrue(g.stage.recommendedItems.isEmpty());	// none before stage 6
		assertTrue(g.bRateMessageDone);	// the review popup comes first
		touch(a, 210, 100);	// later
		touch(a, 220, 140);	// retry
		advance(1000);
		assertEquals(1, g.gameState.state);
		assertNull(g.hud.getChild(1100));
		// A retry puts the hero back at the start, within 0.1.
		assertEquals(0, g.hero.nowPosition.y, 0.1);
	}

	@Test
	public void pauseButtonAndBackKeyPauseAndResume() {
		startStageOne();
		advance(4000);	// past the start messages (HUD 4-7)
		touch(a, 300, 20);	// pause button
		assertEquals(3, g.gameState.state);
		assertNotNull(g.hud.getChild(810));
		// The hero's y before the resume; it must grow once play goes on with the forward tilt.
		float y = g.hero.nowPosition.y;
		tilt(0, 4.25f, 9.8f);
		touch(a, 107, 251);	// resume
		assertEquals(1, g.gameState.state);
		assertNotNull(g.hud.getChild(5));	// the countdown's "3"
		advance(1000);
		assertTrue(g.hero.nowPosition.y > y);
		assertNotNull(g.hud.getChild(6));	// then "2"
		a.onBackPressed();
		assertEquals(3, g.gameState.state);
		y = g.hero.nowPosition.y;
		advance(1000);
		// No movement at all while paused (delta 0).
		assertEquals(y, g.hero.nowPosition.y, 0);
		a.onBackPressed();
		assertEquals(1, g.gameState.state);
	}

	@Test
	public void optionBarSavesMusicAndTiltSensitivity() {
		startStageOne();
		assertEquals(47, TAG_SaveData.tiltToPixel);	// a fresh save starts mid-slider
		touch(a, 300, 20);
		touch(a, 295, 25);	// open the option bar
		touch(a, 161, 24);	// music off
		assertTrue(TAG_SaveData.bCBTBuy[0]);
		touch(a, 251, 24);	// tilt slider
		touch(a, 242, 140, 242, 207);	// drag the knob up
		// A drag from y 140 to 207 moves the setting from 47 to 71.
		assertEquals(71, TAG_SaveData.tiltToPixel);
		touch(a, 295, 25);	// close: saved
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		assertTrue(TAG_SaveData.bCBTBuy[0]);
		assertEquals(71, TAG_SaveData.tiltToPixel);
	}
}
