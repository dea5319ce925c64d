package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	public GameState gameState;
	
	CGSize size;
	boolean bRateMessageDone;
	
	Stage stage;
	
	SealController sealController;
	ArrayList<Fish> fishes;
	ArrayList<Shark> sharks;
	Hero hero;
	CCSprite heroShadow;
	public HUD hud;

	Turtle turtle;
	Buoy buoy1;
	ArrayList<Swordfish> swordfishes;
	ArrayList<Whale> whales;
	ArrayList<Octopus> octopuses;
	ArrayList<Starfish> starfishes;

	IceController iceController;
	ItemSlot itemSlot;

	CCSprite sprReviewPopup, sprReviewPopupBG;
	
	
	
	public void gameoverItems(float dt) {
		unschedule("gameoverItems");
		
		if (hud.getChild(1100) == null) return;
		
		// Each call reveals one more recommended item and reschedules itself, so the whole list
		// fades in step by step. The per-item fade time spreads 0.7s over the list, capped at
		// 0.2s: 7 items give 0.1s each, 3 items give 0.233s, capped to 0.2s.
		float duration = 0.7f / stage.recommendedItems.size();
		if (duration > 0.2f) duration = 0.2f;
		CCSprite sprite;
		if (stage.recommendedItems.size() == 0) {
			return;
			
		} else {
			// The first pass only fades in the "sub_items" header (tag 1130) and returns. The
			// items start on the next call, 0.2s later.
			if (hud.getChild(1130) == null) {
				sprite = CCSprite.sprite("sub_items.png");
				sprite.setPosition(CGPoint.ccp(size.width / 5.5f, size.height * 17.5f/20));
				sprite.setOpacity(0);
				sprite.runAction(CCFadeTo.action(duration, 255));
				hud.addChild(sprite, 1, 1130);
				
				schedule("gameoverItems", 0.2f);
				return;
			}
			DK_SoundEngine.PlayEffect("a00_point");
		}
		int iscale = 1;
		// index of the next item to show: one past the highest item already on screen
		int itag = 0;
		// Scanning down from the top index finds the last item image shown. With none present itag
		// stays 0, so the first item is shown.
		for (int i = 7; i >= 1; i--) {
			if (hud.getChild(1135 + (i - 1) * 10) != null) {
				itag = i;
				break;
			}
		}		
		
		
		int max = 7;
		CGPoint[] ppos = new CGPoint[max] ;
		for (int i = 0; i < ppos.length; i++) {
			ppos[i] = CGPoint.ccp(0, 0);
		}
		
		// 0.60 is the base scale, and each layout shrinks it as the count grows. With 7 items it
		// becomes 0.42, so the images and offsets below scale by 0.42/0.60 = 0.7.
		float scale = 0.60f;
		// Layouts are hand-placed per list size from 1 to 7. For 1 to 3 items a small random
		// jitter of up to 10 is added. Entries above the list size stay at (0,0).
		if (stage.recommendedItems.size() == 1) {
			ppos[0].x = (70 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[0].y = size.height - (155 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			
		} else if (stage.recommendedItems.size() == 2) {
			ppos[0].x = (70 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[0].y = size.height - (155 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			
			ppos[1].x = (240 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[1].y = size.height - (130 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			
		} else if (stage.recommendedItems.size() == 3) {
			ppos[0].x = (70 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[0].y = size.height - (215 + 0 * MathLib.random(0.0f, 1.0f)) * iscale;
			
			ppos[1].x = (160 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[1].y = size.height - (100 + 0 * MathLib.random(0.0f, 1.0f)) * iscale;
			
			ppos[2].x = (240 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[2].y = size.height - (205 + 0 * MathLib.random(0.0f, 1.0f)) * iscale;
			
		} else if (stage.recommendedItems.size() == 4) {
			ppos[0].x = 83 * iscale;
			ppos[0].y = size.height - 130 * iscale;
			
			ppos[1].x = 222 * iscale;
			ppos[1].y = size.height - 102 * iscale;
			
			ppos[2].x = 68 * iscale;
			ppos[2].y = size.height - 241 * iscale;
			
			ppos[3].x = 237 * iscale;
			ppos[3].y = size.height - 212 * iscale;
			scale *= 0.90;
			
		} else if (stage.recommendedItems.size() == 5) {
			ppos[0].x = 57 * iscale;
			ppos[0].y = size.height - 135 * iscale;
			
			ppos[1].x = 156 * iscale;
			ppos[1].y = size.height - 111 * iscale;
			
			ppos[2].x = 266 * iscale;
			ppos[2].y = size.height - 125 * iscale;
			
			ppos[3].x = 72 * iscale;
			ppos[3].y = size.height - 235 * iscale;
			
			ppos[4].x = 230 * iscale;
			ppos[4].y = size.height - 221 * iscale;
			scale *= 0.80;
			
		} else if (stage.recommendedItems.size() == 6) {
			ppos[0].x = 68 * iscale;
			ppos[0].y = size.height - 120 * iscale;
			
			ppos[1].x = 176 * iscale;
			ppos[1].y = size.height - 75 * iscale;
			
			ppos[2].x = 269 * iscale;
			ppos[2].y = size.height - 123 * iscale;
			
			ppos[3].x = 149 * iscale;
			ppos[3].y = size.height - 185 * iscale;
			
			ppos[4].x = 62 * iscale;
			ppos[4].y = size.height - 225 * iscale;
			
			ppos[5].x = 240 * iscale;
			ppos[5].y = size.height - 218 * iscale;
			scale *= 0.75;
			
		} else if (stage.recommendedItems.size() == 7) {
			ppos[0].x = 73 * iscale;
			ppos[0].y = size.height - 129 * iscale;
			
			ppos[1].x = 152 * iscale;
			ppos[1].y = size.height - 76 * iscale;
			
			ppos[2].x = 200 * iscale;
			ppos[2].y = size.height - 156 * iscale;
			
			ppos[3].x = 274 * iscale;
			ppos[3].y = size.height - 98 * iscale;
			
			ppos[4].x = 50 * iscale;
			ppos[4].y = size.height - 249 * iscale;
			
			ppos[5].x = 155 * iscale;
			ppos[5].y = size.height - 233 * iscale;
			
			ppos[6].x = 263 * iscale;
			ppos[6].y = size.height - 232 * iscale;
			scale *= 0.70;
		} 
		
		Ice iceItem = null;
		
		// itag picks which of the seven HUD ice button fields gets this item, and its tag comes
		// from the same scheme as the image.
		if (itag == 0) {
			hud.iceButton1 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton1;
			
		} else if (itag == 1) {
			hud.iceButton2 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton2;
			
		} else if (itag == 2) {
			hud.iceButton3 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton3;
			
		} else if (itag == 3) {
			hud.iceButton4 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton4;
			
		} else if (itag == 4) {
			hud.iceButton5 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton5;
			
		} else if (itag == 5) {
			hud.iceButton6 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton6;
			
		} else if (itag == 6) {
			hud.iceButton7 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton7;
		}
		iceItem.sprite.setOpacity(0);
		iceItem.sprite.runAction(CCFadeTo.action(duration, 255));
		
		iceItem.spriteRoot.setOpacity(0);
		iceItem.spriteRoot.runAction(CCFadeTo.action(duration, 255));
		iceItem.spriteStreamCircle.setOpacity(0);
		iceItem.spriteStreamCircle.runAction(CCFadeTo.action(duration, 255));
		// The button's extra sprite sits at the button sprite's tag + 3 and must fade in with the
		// rest.
		CCSprite sprite2 = (CCSprite)hud.getChild(iceItem.sprite.getTag() + 3);
		sprite2.setOpacity(0);
		sprite2.runAction(CCFadeTo.action(duration, 255));

		sprite = CCSprite.sprite(stage.recommendedItems.get(itag).imgName);
		// Sizes and offsets are tuned at scale 0.60, so they are multiplied by scale/0.60 to
		// follow the shrunken layout.
		sprite.setScale(1.0f * scale / 0.60f);
		sprite.setPosition(CGPoint.ccpAdd(ppos[itag], CGPoint.ccp(0, 17 * sprite.getScale() * iscale)));
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		sprite.setOpacity(0);
		sprite.runAction(CCFadeTo.action(duration, 255));
		hud.addChild(sprite, 2, itag * 10 + 1135);

		// The price image is picked from the item price; only 5, 10, 20, 30 and 40 have images.
		switch (stage.recommendedItems.get(itag).price) {
			case 5:
				sprite = CCSprite.sprite("item_price5.png"); 
				break;
				
			case 10: 
				sprite = CCSprite.sprite("item_price10.png"); 
				break;
				
			case 20: 
				sprite = CCSprite.sprite("item_price20.png");
				break;
				
			case 30: 
				sprite = CCSprite.sprite("item_price30.png");
				break;
				
			case 40: 
				sprite = CCSprite.sprite("item_price40.png");
				break;
		}
		sprite.setScale(1.0f * scale / 0.60f);
		sprite.setPosition(CGPoint.ccpAdd(ppos[itag], CGPoint.ccp((1.0f * scale / 0.60f) * 5 * iscale, (1.0f * scale / 0.60f) * -30 * iscale)));
		sprite.setOpacity(0);
		sprite.runAction(CCFadeTo.action(duration, 255));
		hud.addChild(sprite, 3, itag * 10 + 1136);

		sprite = CCSprite.sprite("button_check_off@2x.png");
		sprite.setScale(1.0f * scale / 0.60f);
		sprite.setPosition(CGPoint.ccpAdd(iceItem.sprite.getPosition(), CGPoint.ccp((1.0f * scale / 0.60f) * 40 * iscale, (1.0f * scale / 0.60f) * -11 * iscale)));
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		hud.addChild(sprite, 3, 750 + itag);

		// Rescheduling stops once the last item index has been shown.
		if (itag < stage.recommendedItems.size() - 1) {
			schedule("gameoverItems", duration);
		}
	}
	
	public void gameoverMenuAni() {
		int iscale = 1;

		// Only in stage 0, and only when this run equals the best record, does banner 1101 slide
		// down, hold 1s and slide back up. Height is divided by 5 and by the integer screen
		// factor: on a 960-high screen the factor is 2, so y=1000 gives 100.
		if (stage.stageNum == 0 && (int)(hero.nowPosition.y / 5.0f / (int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == TAG_SaveData.bestRecord ) {
			CGPoint endPoint1 = CGPoint.ccp(size.width / 2 , size.height - ((CCSprite)hud.getChild(1101)).getTextureRect().size.height * 
					((CCSprite)hud.getChild(1101)).getScale() / 2);
			CCFiniteTimeAction actionMoveDown = CCMoveTo.action(0.5f, endPoint1);
			CCFiniteTimeAction actionDelay = CCDelayTime.action_3(1.0f);
			CCFiniteTimeAction actionMoveUp = CCMoveTo.action(0.5f, CGPoint.ccp(size.width / 2, size.height + ((CCSprite)hud.getChild(1101)).getTextureRect().size.height * 
					((CCSprite)hud.getChild(1101)).getScale() / 2));
			((CCSprite)hud.getChild(1101)).runAction(CCSequence.actions(actionMoveDown, actionDelay, actionMoveUp));
		}
		
		CCSprite menu_btn_replay = (CCSprite)hud.getChild(1109);
		if (menu_btn_replay != null) {
			// This first 1.5s move serves as a delay before the button slides down to 300 and then
			// to 325.
			CCFiniteTimeAction actionDelay = CCMoveTo.action(1.5f, CGPoint.ccp(size.width / 2 + 10, size.height - 255 * iscale));
			CCFiniteTimeAction actionMoveDown = CCMoveTo.action(0.7f, CGPoint.ccp(size.width / 2 + 10, size.height - 300 * iscale));
			CCFiniteTimeAction actionMoveUp = CCMoveTo.action(1.0f, CGPoint.ccp(size.width / 2 + 10, size.height - 325 * iscale));
			menu_btn_replay.runAction(CCSequence.actions(actionDelay, actionMoveDown, actionMoveUp));
		}
		CCSprite menu_btn_left = (CCSprite)hud.getChild(1110);
		if (menu_btn_left != null) {
			CCFiniteTimeAction actionDelay = CCMoveTo.action(1.5f, CGPoint.ccp(size.width / 2 + 10, size.height - 255 * iscale));
			CCFiniteTimeAction actionMoveDown = CCMoveTo.action(0.7f, CGPoint.ccp(size.width / 2 + 10, size.height - 300 * iscale));
			CCFiniteTimeAction actionMoveUp = CCMoveTo.action(1.0f, CGPoint.ccp(size.width / 2 + 10, size.height - 325 * iscale));
			menu_btn_left.runAction(CCSequence.actions(actionDelay, actionMoveDown, actionMoveUp));
			
			// The fade to 64 runs alongside the move sequence, so the button dims while it moves.
			CCAction cairFadeOut = CCFadeTo.action(3.2f, 64);
			menu_btn_left.runAction(cairFadeOut);
		}
	}

	public void reportAchievementIdentifier(String identifier) {
	}

	public void displayAchievement(String identifier) {
	}
	
	public void draw() {
	}
	
	/**
	 * Dropping these references lets the collector reclaim the scene's objects once the layer
	 * leaves.
	 */
	public void releaseAll()
	{		
		hero = null;
		sharks = null;
		iceController = null;
		
		gameState = null;

		sealController = null;
		
		turtle = null;
		buoy1 = null;
		whales = null;
		
		octopuses = null;
		starfishes = null;
		swordfishes = null;

		stage = null;
		heroShadow = null;
		fishes = null;
		itemSlot = null;
		System.gc();
	}

	public void onBackPress() {
		// State 1 pauses the game, but only while child 800 is present and child 30 is absent.
		// Then it switches to state 3.
		if (gameState.state == 1) {
			if (hud.getChild(800) != null) {
				if (hud.getChild(30) == null) {
					CCDirector.sharedDirector().pause();
					gameState.state = 3;
					pauseGame(0);
				}
			}
		} else if (gameState.state == 3) {
			// In state 3 the director is resumed before the options panel closes and play resumes.
			CCDirector.sharedDirector().resume();
			hud.optionOpenClose();
			resumeAgain();
		} else if (gameState.state == 2 && hero.t >= 1.0D) {
			
		} else if (gameState.state == 6) {
		
		} else if (gameState.state == 4) {
			// State 4 moves to state 7 and stops the music. It leaves for the main menu after
			// 0.3s. States 2 and 6 ignore the back key.
			gameState.state = 7;
			DK_SoundEngine.StopBGM();
			schedule("mainMenu", 0.3f);
		}
	}
	
	@Override
	public void onExit() {
	    // The global layer reference is cleared first, so nothing reaches this layer while its
	    // fields are being released.
	    GlovalVariable.gameLayer = null;
		releaseAll();
		// The unused textures can only be freed here, after the scene's references to them are
		// dropped.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
	    super.onExit();
	}

	/**
	 * The popup is shown once per schedule. bRateMessageDone records that it has appeared.
	 */
	public void rating(float dt) {
		unschedule("rating");
		bRateMessageDone = true;
		
		sprReviewPopup = CCSprite.sprite("review_popup.png");
		sprReviewPopup.setPosition(160, 240);
		// The popup and its backdrop share tag 1234. The popup's z of 20 keeps it above the
		// backdrop at 19.
		hud.addChild(sprReviewPopup, 20, 1234);
		
		sprReviewPopupBG = CCSprite.sprite("bk50.png");
		sprReviewPopupBG.setPosition(160, 240);
		hud.addChild(sprReviewPopupBG, 19, 1234);
	}
}
