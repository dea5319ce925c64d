/*
 * Plays a still-image cartoon as a series of numbered shots. The constructor picks the series
 * once, from the current stage value: a prologue, three single-image cut scenes or two epilogue
 * variants. A tick scheduled every 0.033 s adds up time and calls next() when the current shot's
 * delay runs out. In the prologue, a touch calls next() at once. Each next() raises the shot
 * counter, clears the layer at page boundaries, and places the new shot's image on top. Once a
 * series passes its last shot, control moves to the stage-select scene.
 */
package com.prinedex.penguin_gloplus;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SceneCartoon extends CCLayer {
	/**
	 * Series identifiers compared against iType, which only the constructor assigns.
	 */
	final int CARTOON_PROLOGUE = 0;
	final int CARTOON_CUT1 = 1;
	final int CARTOON_CUT2 = 2;
	final int CARTOON_CUT3 = 3;
	final int CARTOON_EPILOGUE = 4;
	final int CARTOON_EPILOGUE_MOM = 5;
	int iType;
	/**
	 * Seconds since the current shot began; next() resets it to zero and tick() adds each frame
	 * delta.
	 */
	float timeAfterTouch = 0;
	/**
	 * Count of shots shown so far; it is zero until the first next(), so the layer starts empty.
	 */
	int shotNumber = 0;
	CCSprite sprite;

	/**
	 * Wraps a fresh layer in a scene under tag 0 and stops any background music before the cartoon
	 * starts.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new SceneCartoon();
		scene.addChild(layer, 0, 0);
		DK_SoundEngine.StopBGM();
		return scene;
	}

	/**
	 * Only the prologue can be advanced by touch; other series ignore touches but still report
	 * them as handled.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
		if (iType == CARTOON_PROLOGUE)
			next();
		return true;
	}

	public void onEnter() {
		super.onEnter();
	}

	public SceneCartoon() {
		schedule("tick", 0.033f);
		GlovalVariable.APactivity.setCallBackPress(this, null);
		setIsTouchEnabled(true);
		// Stage values 126, 101, 26, 51 and 76 select the two epilogues and the three cut scenes;
		// any other value, 0 included, plays the prologue.
		if(GlovalVariable.AD_stage == 126)
		{
			iType = CARTOON_EPILOGUE_MOM;
		}
		else if(GlovalVariable.AD_stage == 101)
		{
			iType = CARTOON_EPILOGUE;
		}
		else if(GlovalVariable.AD_stage == 26)
		{
			iType = CARTOON_CUT1;
		}
		else if(GlovalVariable.AD_stage == 51)
		{
			iType = CARTOON_CUT2;
		}
		else if(GlovalVariable.AD_stage == 76)
		{
			iType = CARTOON_CUT3;
		}
		else
			iType = CARTOON_PROLOGUE;
	}

	public void tick(float dTime) {
		timeAfterTouch += dTime;

		// Every epilogue shot lasts just over 2 s.
		if(iType == CARTOON_EPILOGUE || iType == CARTOON_EPILOGUE_MOM)
		{
			if (timeAfterTouch > 2)
				next();
		}
		else if((iType == CARTOON_CUT1 || iType == CARTOON_CUT2 || iType == CARTOON_CUT3) && shotNumber == 1)
		{
			// the cut scene image stays longer than the other shots
			if (timeAfterTouch > 4)
				next();
		}
		else if ((timeAfterTouch > 1 && shotNumber != 0 && shotNumber != 14) || timeAfterTouch > 2)
			next();
	}

	/**
	 * Only sets the GL clear colour to opaque black; the shots themselves are drawn as child
	 * sprites.
	 */
	public void draw(GL10 gl) {
		gl.glClearColor(0.f, 0.f, 0.f, 1);
	}

	/**
	 * Advances one shot: resets the timer and increments shotNumber, then either leaves the scene
	 * or builds, places and adds the next sprite over those already on the page.
	 */
	void next() {
		CGSize win = CCDirector.sharedDirector().winSize();
		timeAfterTouch = 0;
		shotNumber++;
		if(iType == CARTOON_PROLOGUE)
		{
			// Shots 7 and 10 start the second and third prologue pages, so earlier panels are
			// removed first; the clear at 15 comes just before leaving.
			if (shotNumber == 7 || shotNumber == 10 || shotNumber == 15)
				removeAllChildren(true);
			if (shotNumber > 14)
			{
				// Finishing the prologue from stage 0 sets the stage value to 1; a replay from a
				// later stage keeps that stage.
				if(GlovalVariable.AD_stage == 0)
				{
					GlovalVariable.AD_stage = 1;
				}
				DK_SoundEngine.StopBGM();
				CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
				return;
			}
			// Shots 1–6 map to prologue1_1..6, 7–9 to prologue2_1..3 and 10–14 to prologue3_1..5;
			// e.g. shot 12 loads prologue3_3.png through 12-9.
			if (shotNumber == 7)
				sprite = CCSprite.sprite("prologue2_1.png");
	        else if (shotNumber == 10)
				sprite = CCSprite.sprite("prologue3_1.png");
            else if (shotNumber <= 6)
	        	sprite = CCSprite.sprite(String.format("prologue1_%d.png", shotNumber));
            else if (shotNumber <= 9)
	        	sprite = CCSprite.sprite(String.format("prologue2_%d.png", shotNumber-6));
            else
	        	sprite = CCSprite.sprite(String.format("prologue3_%d.png", shotNumber-9));
		}
		else if(iType == CARTOON_EPILOGUE)
		{
			// Pages start at shots 7 and 11; the series ends after shot 12, so the clear at 13
			// runs just before the exit.
			if (shotNumber == 7 || shotNumber == 11 || shotNumber == 13)
				removeAllChildren(true);
			if (shotNumber > 12)
			{
				CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
				return;
			}
			// Shots 1–6 use epilogue1-1..6, shots 7–10 use epilogue2-1..4, and shots 11 and 12 use
			// the two epilogue3 images.
			if (shotNumber == 11)
				sprite = CCSprite.sprite("epilogue3-1.png");
			else if (shotNumber == 12)
				sprite = CCSprite.sprite("epilogue3-2.png");
	        else if (shotNumber <= 6)
	        	sprite = CCSprite.sprite(String.format("epilogue1-%d.png", shotNumber));
	        else if (shotNumber <= 10)
	        	sprite = CCSprite.sprite(String.format("epilogue2-%d.png", shotNumber-6));
	        else
	        	sprite = CCSprite.sprite(String.format("epilogue3-%d.png", shotNumber-10));
		}
		else if(iType == CARTOON_EPILOGUE_MOM)
		{
			// This shorter epilogue clears at shots 5 and 8 and ends after shot 9; the clear at 10
			// comes just before leaving.
			if (shotNumber == 5 || shotNumber == 8 || shotNumber == 10)
				removeAllChildren(true);
			if (shotNumber > 9)
			{
				CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
				return;
			}
			// Shots 1–4 load epilogue4-1..4 and shots 5–6 load epilogue5-1..2; shot 7 reuses
			// epilogue2-4, and shots 8–9 reuse the two epilogue3 images.
			if (shotNumber == 8)
				sprite = CCSprite.sprite("epilogue3-1.png");
			else if (shotNumber == 9)
				sprite = CCSprite.sprite("epilogue3-2.png");
	        else if (shotNumber <= 4)
	        	sprite = CCSprite.sprite(String.format("epilogue4-%d.png", shotNumber));
	        else if (shotNumber <= 7)
	        {
	        	if(shotNumber <= 6)
	        		sprite = CCSprite.sprite(String.format("epilogue5-%d.png", shotNumber-4));
	        	else
	        		sprite = CCSprite.sprite("epilogue2-4.png");
	        }
	        else
	        	sprite = CCSprite.sprite(String.format("epilogue3-%d.png", shotNumber-7));
		}
		else
		{
			// The cut image is built on every call, but only shot 1 reaches addChild, because at
			// shot 2 the branch below leaves first.
			if(iType == CARTOON_CUT1)
			{
				sprite = CCSprite.sprite("cutseane1.jpg");
			}
			else if(iType == CARTOON_CUT2)
			{
				sprite = CCSprite.sprite("cutseane2.jpg");
			}
			else if(iType == CARTOON_CUT3)
			{
				sprite = CCSprite.sprite("cutseane3.jpg");
			}
			
			if(shotNumber > 1)
			{
				removeAllChildren(true);

				// Only the first cut scene sets dialog index 5200, sets the epilogue flag in the
				// save data, writes it and opens PopupActivity before switching scenes.
				if(iType == CARTOON_CUT1)
				{
					GlovalVariable.g_inxDialog = 5200;
					TAG_SaveData.isEpilogue = true;
					TAG_SaveData.SaveData();
					Intent popup = new Intent(GlovalVariable.APactivity, PopupActivity.class);
					GlovalVariable.APactivity.startActivity(popup);
				}

				CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
				return;
			}
		}
		
		// Integer scale from the window height, truncated: 480 gives 1, 800 gives 1 (1.67 cut
		// down) and 960 gives 2; every offset below is a multiple of it.
		int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480f);

		if(iType == CARTOON_PROLOGUE)
		{
	        // Each shot sits at a fixed offset from the window centre; e.g. shot 2 with iscale 2
	        // lands 256 px left of centre and 156 px above it.
	        if(shotNumber == 1)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 184));
	        else if(shotNumber == 2)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 128, win.height / 2 + iscale * 78));
	        else if(shotNumber == 3)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 46, win.height / 2 + iscale * 74));
	        else if(shotNumber == 4)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 92, win.height / 2 + iscale * 74));
	        else if(shotNumber == 5)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 50, win.height / 2 - iscale * 60));
	        else if(shotNumber == 6)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 126));
	        else if(shotNumber == 7)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 48));
	        else if(shotNumber == 8)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 66, win.height / 2 - iscale * 188));
	        else if(shotNumber == 9)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 70, win.height / 2 - iscale * 188));
	        else if(shotNumber == 10)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 120));
	        else if(shotNumber == 11)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 74, win.height / 2 - iscale * 16));
	        else if(shotNumber == 12)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 84, win.height / 2 - iscale * 10));
	        else if(shotNumber == 13)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 132));
	        else if(shotNumber == 14)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 190));
	        else
				sprite.setPosition(CGPoint.ccp(win.width / 2, win.height / 2));
		}
		else if(iType == CARTOON_EPILOGUE)
		{
			if(shotNumber == 1)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 100, win.height / 2 + iscale * 154));
	        else if(shotNumber == 2)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 11, win.height / 2 + iscale * 170));
	        else if(shotNumber == 3)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 102, win.height / 2 + iscale * 168));
	        else if(shotNumber == 4)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 6));
	        else if(shotNumber == 5)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 80, win.height / 2 - iscale * 148));
	        else if(shotNumber == 6)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 50, win.height / 2 - iscale * 148));
	        else if(shotNumber == 7)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 108, win.height / 2 + iscale * 128));
	        else if(shotNumber == 8)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 80, win.height / 2 + iscale * 132));
	        else if(shotNumber == 9)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 62, win.height / 2 + iscale * 134));
	        else if(shotNumber == 10)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 94));
	        else if(shotNumber == 11)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 126));
	        else if(shotNumber == 12)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 112));
	        else
				sprite.setPosition(CGPoint.ccp(win.width / 2, win.height / 2));
		}
		else if(iType == CARTOON_EPILOGUE_MOM)
		{
			if(shotNumber == 1)
				sprite.setPosition(CGPoint.ccp(win.width / 2 - iscale * 85, win.height / 2 + iscale * 143));
	        else if(shotNumber == 2)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 62, win.height / 2 + iscale * 151));
	        else if(shotNumber == 3)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 46));
	        else if(shotNumber == 4)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 181));
	        else if(shotNumber == 5)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 181));
	        else if(shotNumber == 6)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 76));
	        else if(shotNumber == 7)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 94));
	        else if(shotNumber == 8)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 + iscale * 126));
	        else if(shotNumber == 9)
				sprite.setPosition(CGPoint.ccp(win.width / 2 + iscale * 0, win.height / 2 - iscale * 112));
	        else
				sprite.setPosition(CGPoint.ccp(win.width / 2, win.height / 2));
		}
		else
		{
			// Cut-scene images are centred with no offset.
			sprite.setPosition(CGPoint.ccp(win.width / 2, win.height / 2));
		}
		// Earlier sprites are not removed here, so panels pile up until the next clear.
		addChild(sprite);

	}

	/**
	 * Back presses do nothing while the cartoon plays; the constructor registered this layer as
	 * the back-press target.
	 */
	public void onBackPress() {
	}

	/**
	 * Advances one shot, just like a tick timeout or a prologue touch, for any series type.
	 */
	public void back(float dt) {
		next();
	}
}
