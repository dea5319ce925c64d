package com.prinedex.penguin_gloplus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreExploreTmp {
	@Test
	public void explore() {
		AirPenguinActivity a = GameTestSupport.startAtTitle();
		TAG_SaveData.name = GlovalVariable.g_myName = "Bob";
		GameTestSupport.touch(a, 160, 168);
		GameTestSupport.advance(1000);
		SceneGame g = GlovalVariable.gameLayer;
		System.out.println("XX state " + g.gameState.state + " hero " + g.hero.state);
		GameTestSupport.touch(a, 300, 20);
		for (int i = 0; i < 40; i++) {
			GameTestSupport.advance(1000);
			HUD h = GameTestSupport.layer(HUD.class);
			System.out.println("XX t" + i + " state " + g.gameState.state + " hero " + g.hero.state + " cont " + (h.iceButtonContinue != null ? h.iceButtonContinue.sprite.getPosition().x + "," + h.iceButtonContinue.sprite.getPosition().y + " op " + h.iceButtonContinue.sprite.getOpacity() : "-") + " 1122 " + (h.getChild(1122) != null));
		}
	}
}
