package com.prinedex.penguin_gloplus;

import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// Title screen: story, survival and the prologue

public class SceneTitle extends CCLayer {

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new SceneTitle();
		scene.addChild(layer);
		return scene;
	}

	protected SceneTitle() {
		// No callback: the back key opens the quit dialog (dialog 0).
		GlovalVariable.APactivity.setCallBackPress(this, null);
		setIsTouchEnabled(true);

		CGSize sz = CCDirector.sharedDirector().winSize();

		CCSprite sprite = CCSprite.sprite("title_bg.png");
		sprite.setPosition(CGPoint.ccp(sz.width / 2, sz.height / 2));
		// Only the background is stretched by AP_scaleY; the choices keep their shape.
		sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
		addChild(sprite, 0, 0);

		// The three choices are bands of a tenth of the height, from the top: story, survival,
		// prologue. ccTouchesEnded hit-tests the same bands.
		sprite = CCSprite.sprite("title_story.png");
		// Centre of the 4/10 to 5/10 band that ccTouchesEnded tests for story.
		sprite.setPosition(CGPoint.ccp(sz.width / 2, sz.height * 4.5f / 10));
		addChild(sprite, 1, 1);

		sprite = CCSprite.sprite("title_survival.png");
		sprite.setPosition(CGPoint.ccp(sz.width / 2, sz.height * 3.5f / 10));
		addChild(sprite, 1, 2);

		sprite = CCSprite.sprite("title_prologue.png");
		sprite.setPosition(CGPoint.ccp(sz.width / 2, sz.height * 2.5f / 10));
		addChild(sprite, 1, 3);
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// Music that is already playing is kept, so coming back to the title does not restart it.
		if (DK_SoundEngine.GetNowBGM() == null)
			DK_SoundEngine.PlayBGM("new_title", true);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		CGSize sz = CCDirector.sharedDirector().winSize();

		// Touches in the outer fifth on either side hit no choice.
		if (location.x < sz.width * 2 / 10 || location.x > sz.width * 8 / 10)
			return true;

		// story
		if (location.y >= sz.height * 4 / 10 && location.y < sz.height * 5 / 10) {
			DK_SoundEngine.PlayEffect("a00_select");
			// Story picks its stage in SceneStageSelect, so AD_stage is not set here.
			CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
		}
		// survival: stage 0
		else if (location.y >= sz.height * 3 / 10 && location.y < sz.height * 4 / 10) {
			DK_SoundEngine.PlayEffect("a00_select");
			// AD_stage 0 is also what CommunityTwitter reads as survival mode.
			GlovalVariable.AD_stage = 0;
			CCDirector.sharedDirector().replaceScene(SceneGame.scene());
		}
		// prologue: SceneCartoon plays the prologue for AD_stage 0 and moves it to 1
		else if (location.y >= sz.height * 2 / 10 && location.y < sz.height * 3 / 10) {
			DK_SoundEngine.PlayEffect("a00_select");
			GlovalVariable.AD_stage = 0;
			CCDirector.sharedDirector().replaceScene(SceneCartoon.scene());
		}

		return true;
	}
}
