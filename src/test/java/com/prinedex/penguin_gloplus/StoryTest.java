package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	void log(SceneGame g, String s) {
		System.out.println(s + " gs " + g.gameState.state + " hero " + g.hero.state + " t " + g.hero.t + " pos " + g.hero.nowPosition.x + "," + g.hero.nowPosition.y + " init " + g.initAccels[1] + " acc " + g.accels[1] + " idx " + g.iceIndexOfHero + " fish " + g.stage.fishCount + " stage " + g.stage.stageNum+ " ices " + g.iceController.ices.size());
	}

	@Test
	public void explore() {
		AirPenguinActivity a = startAtTitle();
		touch(a, 160, 216);
		advance(300);
		touch(a, 42.5f, 73.5f);
		advance(300);
		touch(a, 300, 20);
		advance(4500);
		tilt(0, 5, 9.8f);
		SceneGame g = layer(SceneGame.class);
		for (int i = 0; i < 100 && g.gameState.state != 4; i++) {
			advance(100);
			if (g.hero.state == 1 && g.accels[1] < -0.45) tilt(0, 4.25f, 9.8f);
		}
		log(g, "cleared");
		advance(2500);
		System.out.println("score " + TAG_SaveData.stageScore[0] + " fishes " + TAG_SaveData.stageFishes[0] + " now " + TAG_SaveData.stageNow + " AD " + GlovalVariable.AD_stage
			+ " hud " + g.hud.getChild(8) + g.hud.getChild(10) + g.hud.getChild(12) + " fish total " + TAG_SaveData.getFish());
		touch(a, 300, 20);
		System.out.println("after touch: same " + (layer(SceneGame.class) == g) + " 13 " + g.hud.getChild(13) + " 12 " + g.hud.getChild(12));
		advance(500);
		log(g, "after 500");
		for (int i = 0; i < 150 && g.gameState.state != 2 && g.gameState.state != 4; i++) {
			advance(100);
			if (i % 5 == 0) log(g, "s2 " + i);
		}
		log(g, "end");
		for (Object o : g.iceController.ices) if (o instanceof Ice) System.out.println(((Ice)o).sprite.getPosition().x + "," + ((Ice)o).sprite.getPosition().y + " r " + ((Ice)o).radius + " st " + ((Ice)o).state);
	}
}
