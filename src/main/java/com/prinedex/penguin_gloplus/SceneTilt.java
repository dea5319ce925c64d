/*
 * Runs a tilt tutorial on a 0.033 s tick. It swaps the direction image every 0.3 s, adds a
 * sensitivity image once 3 s have passed, and moves to the game scene after 3.9 s. The current
 * direction image is always kept under tag 1 so that the next swap can remove it.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SceneTilt extends CCLayer {
	float elapsedTime;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new SceneTilt();
		scene.addChild(layer);
		return scene;
	}

	protected SceneTilt() {
		setIsTouchEnabled(true);
		schedule("tick", 0.033f);
		GlovalVariable.APactivity.setCallBackPress(this, null);
		CGSize win = CCDirector.sharedDirector().winSize();
		
		CCSprite sprite = CCSprite.sprite("bg_bk.png");
		sprite.setPosition(CGPoint.ccp(win.width/2, win.height/2));
		addChild(sprite, 0, 0);

		// Each direction sprite is added and removed at once, which leaves tag 1 free for the
		// centre image below.
		sprite = CCSprite.sprite("tutorial_tilt_l.png");
		addChild(sprite, 0, 1);
		removeChild(1, false);
		sprite = CCSprite.sprite("tutorial_tilt_r.png");
		addChild(sprite, 0, 1);
		removeChild(1, false);
		sprite = CCSprite.sprite("tutorial_tilt_f.png");
		addChild(sprite, 0, 1);
		removeChild(1, false);
		sprite = CCSprite.sprite("tutorial_tilt_b.png");
		addChild(sprite, 0, 1);
		removeChild(1, false);

		sprite = CCSprite.sprite("tutorial_tilt_c.png");
        sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
		sprite.setPosition(CGPoint.ccp(win.width/2, win.height *290/480));
		addChild(sprite, 0, 1);
		
		elapsedTime = 0;
	}

	public void tick(float dTime) {
        
		// On the first tick, the frame delta is replaced by the nominal 0.033 s interval.
		if(elapsedTime == 0.0f)
			dTime = 0.033f;
		elapsedTime += dTime;

		CGSize win = CCDirector.sharedDirector().winSize();
		
		// True when the elapsed time crosses a multiple of 0.3 s, because the remainder wraps
		// around: 0.297 then 0.330 gives 0.030 < 0.297.
		if(elapsedTime%0.3f < (elapsedTime-dTime)%0.3f)
		{
			if(getChild(1) != null)
				removeChild(1, false);
			
			CCSprite sprite;
			
			// Within each 3.6 s cycle, the centre shows for the first 0.3 s of every 0.9 s;
			// otherwise left shows at 0.3–0.9, right at 1.2–1.8, forward at 2.1–2.7 and back at
			// 3.0–3.6.
			if(elapsedTime%0.9f < 0.3f)
				sprite = CCSprite.sprite("tutorial_tilt_c.png");
			else if(elapsedTime%3.6f < 0.9f)
				sprite = CCSprite.sprite("tutorial_tilt_l.png");
			else if(elapsedTime%3.6f < 1.8f)
				sprite = CCSprite.sprite("tutorial_tilt_r.png");
			else if(elapsedTime%3.6f < 2.7f)
				sprite = CCSprite.sprite("tutorial_tilt_f.png");
			else
				sprite = CCSprite.sprite("tutorial_tilt_b.png");

            sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			sprite.setPosition(CGPoint.ccp(win.width/2, win.height * 290/480));
			addChild(sprite, 0, 1);
		}

		// Fires only on the one tick that crosses 3 s.
		if(elapsedTime > 3 && elapsedTime - dTime < 3)
		{
			CCSprite sprite = CCSprite.sprite("tutorial_tilt_sensitivity_d.png");
            sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
	        sprite.setPosition(CGPoint.ccp(win.width / 2, win.height * 94 / 480));
	        addChild(sprite, 0, 2);
		}
		else if(elapsedTime > 3.9f)
		{
			CCDirector.sharedDirector().replaceScene(SceneGame.scene());
		}
	}
}
