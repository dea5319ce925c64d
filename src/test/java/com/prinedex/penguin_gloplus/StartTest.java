package com.prinedex.penguin_gloplus;

import static org.junit.Assert.*;

import android.content.Intent;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void logoHandsOverToTitleAfterSixSeconds() {
		GameTestSupport.start();
		GameTestSupport.advance(5000);
		assertNotNull(GameTestSupport.layer(SceneLogo.class));
		GameTestSupport.advance(1500);
		assertNotNull(GameTestSupport.layer(SceneTitle.class));
	}

	@Test
	public void saveFileLoadsBackWhatItWroteAndAMissingFileStartsFresh() {
		GameTestSupport.start();
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("save.sav").exists());
		assertEquals("UNKNOWN", TAG_SaveData.name);
		assertEquals(0, TAG_SaveData.getFish());
		TAG_SaveData.name = "Pingu";
		TAG_SaveData.setFish(120);
		TAG_SaveData.stageScore[3] = 777;
		TAG_SaveData.stageNow = 4;
		TAG_SaveData.SaveData();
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
		for (int i = 0; i < 100 && (GlovalVariable.gameLayer == null || GlovalVariable.gameLayer.gameState.state != 1); i++)
			GameTestSupport.advance(100);
		assertEquals(1, GlovalVariable.gameLayer.gameState.state);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		GameTestSupport.advance(10);
		assertEquals(3, GlovalVariable.gameLayer.gameState.state);
	}
}
