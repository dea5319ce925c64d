/*
 * Covers start-up behaviour: the logo handing over to the title, the save file round trip, a
 * low-battery broadcast pausing play, and the music pausing and resuming around a phone call
 * depending on window focus.
 */
package com.prinedex.penguin_gloplus;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void logoHandsOverToTitleAfterSixSeconds() {
		GameTestSupport.start();
		// At 5 s the logo is still up, and by 6.5 s the title has replaced it.
		GameTestSupport.advance(5000);
		assertNotNull(GameTestSupport.layer(SceneLogo.class));
		GameTestSupport.advance(1500);
		assertNotNull(GameTestSupport.layer(SceneTitle.class));
	}

	@Test
	public void saveFileLoadsBackWhatItWroteAndAMissingFileStartsFresh() {
		GameTestSupport.start();
		// A fresh start finds no save file and falls back to the values checked below.
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("save.sav").exists());
		assertEquals("UNKNOWN", TAG_SaveData.name);
		assertEquals(0, TAG_SaveData.getFish());
		TAG_SaveData.name = "Pingu";
		TAG_SaveData.setFish(120);
		TAG_SaveData.stageScore[3] = 777;
		TAG_SaveData.stageNow = 4;
		TAG_SaveData.SaveData();
		// InitData runs between save and load, so the values checked are the ones LoadData reads
		// back from the file.
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		assertEquals("Pingu", TAG_SaveData.name);
		assertEquals(120, TAG_SaveData.getFish());
		assertEquals(777, TAG_SaveData.stageScore[3]);
		assertEquals(4, TAG_SaveData.stageNow);
	}

	@Test
	public void lowBatteryPausesAGameInPlay() {
		GameTestSupport.start();
		GlovalVariable.AD_stage = 1;
		CCDirector.sharedDirector().replaceScene(SceneGame.scene());
		// Allows up to 100 steps of 100 ms for the new scene to set the game layer and reach state
		// 1.
		for (int i = 0; i < 100 && (GlovalVariable.gameLayer == null || GlovalVariable.gameLayer.gameState.state != 1); i++)
			GameTestSupport.advance(100);
		assertEquals(1, GlovalVariable.gameLayer.gameState.state);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		GameTestSupport.advance(10);
		// State 3 is the pause state.
		assertEquals(3, GlovalVariable.gameLayer.gameState.state);
	}

	@Test
	public void aCallEndingResumesTheMusicOnlyWithTheGameInFront() throws Exception {
		// Built without start(), so no accelerometer is added. The 6.5 s below get past the logo
		// to the title's music.
		ActivityController<AirPenguinActivity> c = Robolectric.buildActivity(AirPenguinActivity.class).setup();
		GameTestSupport.advance(6500);	// the title's music
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE));
		Field paused = SoundEngine.class.getDeclaredField("paused");	// the sound stand-in's state
		paused.setAccessible(true);
		for (boolean inFront : new boolean[] { true, false }) {
			c.windowFocusChanged(inFront);	// false: the player has left the game
			phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
			// Ringing pauses the sound whether or not the game has focus.
			assertTrue(paused.getBoolean(SoundEngine.sharedEngine()));
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
			// With focus, the end of the call resumes the music; without focus the music stays
			// paused until focus returns below.
			assertEquals(!inFront, paused.getBoolean(SoundEngine.sharedEngine()));
		}
		c.windowFocusChanged(true);	// back in the game
		assertFalse(paused.getBoolean(SoundEngine.sharedEngine()));
	}
}
