package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	void log(SceneGame g, String s) {
		System.out.println(s + " gs " + g.gameState.state + " hero " + g.hero.state + " t " + g.hero.t + " pos " + g.hero.nowPosition.x + "," + g.hero.nowPosition.y + " init " + g.initAccels[1] + " acc " + g.accels[1] + " idx " + g.iceIndexOfHero + " ices " + g.iceController.ices.size() + " count " + g.iceController.iceCount + " best " + TAG_SaveData.bestRecord + " fish " + TAG_SaveData.getFish() + " dead " + g.stage.deadCount);
	}

	@Test
	public void explore() {
		AirPenguinActivity a = startAtTitle();
		TAG_SaveData.setFish(50);
		touch(a, 160, 168);
		advance(500);
		SceneGame g = layer(SceneGame.class);
		log(g, "enter");
		Intent i = shadowOf(a).getNextStartedActivity();
		System.out.println("started " + i + " dlg " + GlovalVariable.g_inxDialog);
		touch(a, 300, 20);
		advance(500);
		tilt(0, 5, 9.8f);
		for (int k = 0; k < 60 && g.gameState.state != 2; k++) {
			advance(100);
			if (g.hero.state == 1 && g.accels[1] < -0.45) tilt(0, 3.5f, 9.8f);
			if (g.hero.nowPosition.y > 300) tilt(-5, 5, 9.8f);
			if (k % 5 == 0) log(g, "k" + k);
		}
		log(g, "dead");
		advance(5000);
		log(g, "board");
		System.out.println("1122 " + g.hud.getChild(1122) + " 12 " + g.hud.getChild(12) + " 8 " + g.hud.getChild(8) + " 10 " + g.hud.getChild(10) + " rate " + g.bRateMessageDone + " cont fish " + g.survivalContinueFish);
		touch(a, 90, 116);
		System.out.println("cont " + g.bSurvivalContinue);
		touch(a, 300, 20);
		advance(200);
		log(g, "after retry");
		for (int k = 0; k < 40; k++) { advance(100); if (k % 5 == 0) log(g, "r" + k); }
	}
}
