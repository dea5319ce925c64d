package com.prinedex.penguin_gloplus;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {

	Background background;
	Wave wave;
	public HUD hud;
	Fishes fishesLayer;
	
	//<stage object>
	Stage stage;
	
	//<item object>
	ItemSlot itemSlot;
	
	boolean bHeroBlackRevival;
	boolean bSurvivalContinue;
	public GameState gameState;
	double[] accels;
	double[] initAccels;
	double[] preAccels;
	
	//<ice object>
	IceController iceController; 
	//<hero object>
	Hero hero;
	CGSize size;
	int logTime;
	
	boolean bCameraMove;
	
	CGPoint start;
	CGPoint end;
	
	float debugDeltaTime;
	
	float playTime; 

	public void toStore(float dt) {
		this.unschedule("toStore");
		
		hud.iceButtonStore.sprite.stopAllActions();
		GlovalVariable.bExitToStoreFromGameover = true;
		removeAllChildren(true);
		hud.removeAllChildren(true);
		if(stage.stageNum == 0) {
			// The score is height / 5 divided by the whole-number screen multiple of 480. For
			// example, on an 800-high screen the multiple is 1, so y = 500 gives 100. A screen
			// under 480 high makes the divisor 0, and the float division gives infinity or NaN.
			GlovalVariable.stageY0 = (int) (hero.nowPosition.y / 5.0f / (int) (CCDirector.sharedDirector().winSize().height/480.0f));
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		} else {
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		}
	}
	
	//sending score to facebook
	public void submitScoreFacebook(float dt) {
		
		int score = 0; 
		if(stage.stageNum == 0) {
			// This uses the same height-based score as toStore.
			score = (int) (hero.nowPosition.y / 5.0f / (int) (CCDirector.sharedDirector().winSize().height/480.0f));
		}else{
			// On numbered stages the score is the sum of all 124 saved stage scores.
			for(int i = 0; i < 124; i++)
				score += TAG_SaveData.stageScore[i];
		}
	
		GlovalVariable.temp_score = score;
		int scale = 1;
		CCSprite node = CCSprite.sprite("title14_commu_facebook.png");
		node.setScale(0.5f);
		node.setPosition(CGPoint.ccp(195*scale ,this.size.height - 95*scale));
		node.setScaleY(node.getScaleY() * GlovalVariable.AP_scaleY);
		// The old button sprite (tag 1105) is removed before a new one is added, so repeated calls
		// do not stack sprites.
		this.removeChild(1105, true);
		this.addChild(node, 1, 1105);
	
		GlovalVariable.g_inxDialog = 3000;
		
		Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
		GlovalVariable.APactivity.startActivity(intent);
		
	}
	
	//send score to twitter
	public void submitScoreTwitter(float dt) {
		this.unschedule("submitScoreTwitter");
		int score = 0; 
		if(stage.stageNum == 0) {
			score = (int) (hero.nowPosition.y / 5.0f / (int) (CCDirector.sharedDirector().winSize().height/480.0f));
		}else{
			for(int i = 0; i < 124; i++)
				score += TAG_SaveData.stageScore[i];
		}
	
		GlovalVariable.temp_score = score;
		int scale = 1;
		CCSprite node = CCSprite.sprite("title14_commu_twitter.png");
		node.setScale(0.5f);
		node.setPosition(CGPoint.ccp(240*scale ,this.size.height - 95*scale));
		node.setScaleY(node.getScaleY() * GlovalVariable.AP_scaleY * 0.5f);
		this.removeChild(35, true);
		this.addChild(node, 1, 35);
		// The dialog must be shown on the UI thread, so it is posted to the activity handler.
		GlovalVariable.APactivity.m_handler.post(new Runnable() { 
			public void run() { 
				GlovalVariable.APactivity.showDialog(3010);
			} 
		}); 
		
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		if(GlovalVariable.g_touchScrollView)
		{
			CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
			CGPoint touchpoint = CGPoint.ccp(location.x, location.y);
			
			if(this.hud.layerTable != null)
			{
				// The table follows the drag offset from the touch start, clamped to the range 0
				// to g_scrollViewHeight.
				float Y = (float)GlovalVariable.g_scrollViewY + ((float)touchpoint.y - (float)GlovalVariable.g_scrollViewStartY);
				if(Y < 0)
					Y = 0;
				if(Y > (float)GlovalVariable.g_scrollViewHeight)
					Y = (float)GlovalVariable.g_scrollViewHeight;
				this.hud.layerTable.setPosition(CGPoint.ccp(0, Y));
			}
			
		}
		
		if (this.hud.bTiltOptionSlideSelected == true) {
			int scale = 1;
			CCSprite tiltSlider = CCSprite.sprite("tilt_control_b.png");
			CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
			
			end.set(location);
			// lowest slider position; the slider travels 148 pixels above it
			float startY = 24*scale + 18 + 25;
			// The slider moves by the change in y since the last move event, and start is updated
			// below so the deltas add up.
			tiltSlider.setPosition(CGPoint.ccpAdd(GlovalVariable.tiltPot, CGPoint.ccp(0, end.y - start.y)));
			if(tiltSlider.getPosition().y < startY)
				tiltSlider.setPosition(CGPoint.ccp(tiltSlider.getPosition().x, startY));
			else if(tiltSlider.getPosition().y > 148*scale + startY)
				tiltSlider.setPosition(CGPoint.ccp(tiltSlider.getPosition().x, 148*scale + startY));
			float scaleY = tiltSlider.getScaleY();
			tiltSlider.setScaleY(scaleY*GlovalVariable.AP_scaleY);
			// The slider's 0 to 148 travel maps linearly onto tiltToPixel 20 to 75. For example,
			// the midpoint, 74, gives 47.
			TAG_SaveData.tiltToPixel = (int) (20.0f + 55.0f * (tiltSlider.getPosition().y - startY) / 148.0f);
			GlovalVariable.tiltPot.set(tiltSlider.getPosition());
			start.set(location);
			
			this.hud.removeChild(308, true);
			this.hud.addChild(tiltSlider, 5, 308);
		}
		
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		if(GlovalVariable.g_touchScrollView)
		{
			GlovalVariable.g_touchScrollView = false;
			
			CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
			CGPoint touchpoint = CGPoint.ccp(location.x, location.y);
			
			if(this.hud.layerTable != null)
			{
				float Y = (float)GlovalVariable.g_scrollViewY + ((float)touchpoint.y - (float)GlovalVariable.g_scrollViewStartY);
				if(Y < 0)
					Y = 0;
				if(Y > (float)GlovalVariable.g_scrollViewHeight)
					Y = (float)GlovalVariable.g_scrollViewHeight;
				this.hud.layerTable.setPosition(CGPoint.ccp(0, Y));
				// The position is saved only when the touch ends, so the next drag starts from
				// where this one stopped.
				GlovalVariable.g_scrollViewY = Y;
			}
			
		}
		
		if (this.hud.bTiltOptionSlideSelected) {
			this.hud.bTiltOptionSlideSelected = false;
		}	
		
		return true;
	}


	
	//<pause functions>
	public void pauseGame(float dt) {
		this.unschedule("pauseGame");
		
		int scale = 1;
		CCSprite menuBg = CCSprite.sprite("pause_bg.png");
		menuBg.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		menuBg.setScale(2.0f*scale);
		
		hud.removeChild(800, true);
		hud.addChild(menuBg, 1, 800);
		
		hud.iceButtonResume = iceController.makeIceButton("pause_resume.png", 0.725f, CGPoint.ccp(107*scale, 251*scale), 1, 810, hud);
		hud.iceButtonResetTilt = iceController.makeIceButton("pause_tilt.png", 0.55f, CGPoint.ccp(241*scale, 281*scale), 1, 820, hud);
		hud.iceButtonMenu = iceController.makeIceButton("pause_quit.png", 0.365f, CGPoint.ccp(203*scale, 196*scale), 1, 830, hud);
		
		hud.addPauseOption();
	}
	

	public void resetTilt() {
		// This removes tags 810 to 836, covering the three pause buttons and up to seven children
		// each.
		for (int i=0; i<3; i++) {
			for (int kk=0; kk<7; kk++)
				hud.removeChild(810+10*i+kk, true);
		}
		hud.removeChild(800, true);
		hud.removePauseOption();
		
		// Recalibration is deferred to a scheduled callback instead of being done inline.
		schedule("resetTiltResume", 0.0f);
	}
	
	public void resetTiltResume(float dt) {
		this.unschedule("resetTiltResume");
		
		initAccels[1] = accels[1];
		initAccels[2] = accels[2];
		
		// The neutral y tilt is capped at -0.66 when z is positive and held at -0.33 or below
		// otherwise.
		if(initAccels[2] > 0) {
			if(initAccels[1] < -0.66)
				initAccels[1] = -0.66;
		} else {
			if(initAccels[1] > -0.33)
				initAccels[1] = -0.33;
		}
		
		gameState.state = 1;
		// The director was paused, so it must be resumed here or the game stays frozen.
		CCDirector.sharedDirector().resume();
		hud.addPauseButton();
	}
	
	public void resumeAgain() {
		for (int i=0; i<3; i++) {
			for (int kk=0; kk<7; kk++)
				hud.removeChild(810+10*i+kk, true);
		}
		hud.removeChild(800, true);
		hud.removePauseOption();
		
		gameState.state = 1;
		hud.displayResume(0.0f);
		resumeAgainResume(0.0f);
		
	}
	
	public void resumeAgainResume(float dt) {
		unschedule("resumeAgainResume");
		hud.removePauseOption();
		hud.addPauseButton();
	}
	
	public void mainMenu(float dt) {
		this.unschedule("mainMenu");
		this.removeAllChildren(true);
		hud.removeAllChildren(true);
		DK_SoundEngine.StopBGM();

		// Numbered stages return to stage select, and stage 0 returns to the title.
		if(stage.stageNum > 0)
			CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
		else
			CCDirector.sharedDirector().replaceScene(SceneTitle.scene());
	}
	
	public void tick(float ft) {
		// This field is written on every tick but not read in this method.
		debugDeltaTime = 0.033f;
		float dt = ft;
		
		int tiltToPixel = TAG_SaveData.tiltToPixel;

		int scale = 1;
		
		//***********revival object
		//16: peaky sword, 15: transmit, 12: electric shock, 14: make big bubble, 13: come out from bubble
		if(gameState.state == 2) {
			// Revival is offered only while no game-over menu (tag 1100) is shown, and only for
			// hero 3's one free revival, a survival continue, or an item in slot 1 being usable;
			// otherwise the else branch runs the game-over sequence.
			if((hud.getChild(1100) == null)&&(((hero.who == 3 && bHeroBlackRevival == false)&&(hero.state == 16 || hero.state == 15 || hero.state == 12 || hero.state == 14 || hero.state == 13))||(bSurvivalContinue==true)||(itemSlot.isUseful(1)&&(hero.state == 15||hero.state == 12||hero.state == 14||hero.state == 13)))) {	// Continue
				// Sword, transmit and shock states, or stage 0 before the bubble states, first
				// show the whirlpool and then switch to the bubble state once hero.t passes 1.3.
				if(((hero.state == 16||hero.state == 15||hero.state == 12))||((stage.stageNum == 0)&&(hero.state != 14&&hero.state != 13))) {
					// The getChild(1) check keeps the whirlpool from being recreated on every tick
					// between 0.5 and 1.3.
					if(hero.t > 0.5 && getChild(1)==null) {
						DK_SoundEngine.PlayEffect("bubbs", false);
						CCSprite biggerBall = CCSprite.sprite("whirlpool.png");
						biggerBall.setPosition(hero.nowPosition);
						biggerBall.setScale(scale);
						biggerBall.setOpacity(0);
						
						addChild(biggerBall, 8, 1);
						CCIntervalAction spin = CCRotateBy.action(0.5f, 360);
						biggerBall.runAction(CCRepeatForever.action(spin));
						CCFiniteTimeAction bigger = CCFadeTo.action(1.5f, 255);
						biggerBall.runAction(bigger);
					}
					
					if(hero.t > 1.3) {
						hero.state = 14;
						removeChild(0, true);
						addChild(hero.runAnimation("bubble"), 8, 0);
					}		
					
				}else if(hero.state == 14) {
					if(hero.t > 2.0f) {
						DK_SoundEngine.PlayEffect("add_7_highscore", false);
						// hero show;
						CCSprite biggerBall = (CCSprite)getChild(1);
						CCIntervalAction bigger = CCFadeTo.action(0.7f, 0);
						biggerBall.runAction(bigger);
						
						hero.state = 13;
						removeChild(0, true);
						addChild(hero.runAnimation("revival"), 8, 0);
					}
					
				}else if(hero.state == 13) {
					// Once the revival animation has played, control goes back to the playing
					// state and the hero is relaunched with v0 = 20.
					if(hero.t > 2.72) {
						removeChild(1, true);
						//hero show;
						// 새로 GameState 부여
						gameState.state = 1;
						
						DK_SoundEngine.PlayEffect("a03_die", false);
						hero.state = 1;
						hero.t = 0.0f;
						hero.v0 = 20.0f;
						
						if(getChild(0) != null) removeChild(0, true);
						addChild(hero.runAnimation("somersault"), 8, 0);
						CCIntervalAction smaller = CCScaleTo.action(0.5f, 1.0f);
						hero.sprite.runAction(smaller);
						hero.z = 1.0f;
						
						// Hero 3 spends its one free revival first, and the deadCount is reset;
						// any later revival uses up item 1.
						if(hero.who == 3 && bHeroBlackRevival == false) {
							bHeroBlackRevival = true;
							stage.deadCount = 0;
						} else{
							itemSlot.remove(1);
							hud.displayItem(itemSlot);
						}
						
						// Returning here skips the per-frame object updates for the frame in which
						// the revival finishes.
						return;
					}
				}
				
			}else{
				
				// The test "t+dt >= x && t < x" is true only on the one tick where hero.t crosses
				// x, so the effect fires once per crossing.
				if((hero.t+dt >= 0.5&&hero.t < 0.5)==true) { //hitPoint
					if(hero.state == 10)
						DK_SoundEngine.PlayEffect("a19_eaten");
				}
				
				else if(((hero.t+dt >= 0.9&&hero.t < 0.9)||(hero.t >= 0.9 && hud.getChild(1100) == null)) == true) {
					// The item slot is replaced so the used items are not carried into the menu
					// that follows.
					itemSlot = new ItemSlot(); 
					gameoverMenu();
					hero.t += dt;
					for (int i=0; i<10; i++) {
						CCSprite bubbSprite = CCSprite.sprite("gameover_bubble.png");
						// Ten bubbles spread 60 wide around the screen centre, starting near the
						// child with tag 1110, which must already exist once gameoverMenu has run.
						bubbSprite.setPosition(CGPoint.ccp(size.width/2-30*scale+60*scale*MathLib.random(0.0f, 1.0f), hud.getChild(1110).getPosition().y+30*scale-15*scale+30*scale*MathLib.random(0.0f, 1.0f)));
						float bubbSpriteScale = 1.2f - 1.0f*MathLib.random(0.0f, 1.0f);
						bubbSprite.setScale(bubbSpriteScale);
						CCAction actnBubb = CCMoveBy.action_3(1.0f, CGPoint.ccp(0, size.height/2 + size.height/2*MathLib.random(0.0f, 1.0f)));
						bubbSprite.runAction(actnBubb);
						hud.addChild(bubbSprite);
					}
					return;
					
				}else if(hero.t >= 0.9) {
					// With random(1,100) < 3, about 2 ticks in 100 spawn an extra bubble while the
					// game-over menu is shown.
					if(MathLib.random(1, 100) < 3&&hero.t < 1000.0f) {
						CCSprite bubbSprite = CCSprite.sprite("gameover_bubble.png");
						bubbSprite.setPosition(CGPoint.ccp(size.width/2-15*scale+30*scale*MathLib.random(0.0f, 1.0f), hud.getChild(1110).getPosition().y+30*scale));
						float bubbSpriteScale = 1.2f - 1.0f*MathLib.random(0.0f, 1.0f);
						bubbSprite.setScale(bubbSpriteScale*scale);
						CCAction actnBubb = CCMoveBy.action_3(3.0f, CGPoint.ccp(0,size.height*2/3));
						bubbSprite.runAction(actnBubb);
						hud.addChild(bubbSprite);
					}
					
					// hero.t is used as a step counter here: 100, then 200, then 300, with one
					// step per tick, so gameoverMenuAni runs exactly once, on the third tick.
					if(hero.t < 100.0f){
						hero.t = 100.0f;
						
						boolean bSend = false;
						if (bSend) { 
							CCSprite send = CCSprite.sprite("sendingresult.png");
							send.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100));
							hud.addChild(send, 0, 15);
						}
						
					} else if(hero.t < 200.0f){
						hero.t = 200.0f;
						
					} else if(hero.t < 300.0f){
						if(hud.getChild(15) != null)
							hud.removeChild(15, true);
						gameoverMenuAni();
						hero.t = 300.0f;
					}
					
					playTime += ft;
					// playTime%4 falls below its previous value only when playTime crosses a
					// multiple of 4, so the sound plays about every 4 seconds.
					if(playTime%4 < (playTime-dt)%4) {
						if(hud.getChild(1109) != null)
						DK_SoundEngine.PlayEffect("bubbles2");
					}
					return;
				}
			}
		} else if(gameState.state == 4) {
			
			playTime += dt;
			// State 4 is stage clear. The clear menu is built when playTime crosses 0.5, or again
			// later if the child with tag 902 is missing while tag 400 is present.
			if(stage.stageTime != 0 && ((((playTime+dt >= 0.5&&playTime < 0.5)||(playTime > 0.5 && hud.getChild(902) == null && hud.getChild(400) != null)))==true)) {
				if(hero.who == 3)
					DK_SoundEngine.PlayEffect("long_3");
				else if(hero.who == 2)
					DK_SoundEngine.PlayEffect("a02_009_bear_clear");
				else if(hero.who == 1)
					DK_SoundEngine.PlayEffect("a01_064_mom_clear");
				else
					DK_SoundEngine.PlayEffect("good_4");
				clearMenu();
				removeChild(0, true);
				CGPoint proPos = CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);
				hero.sprite.stopAllActions();
				if(hero.who == 2) {
					addChild(hero.runAnimation("lie"), 8, 0);
					// A negative hero.t marks that hero 2's "lie" animation is still waiting for
					// the switch to "breathe" at 0.8 seconds.
					hero.t = -1000.0f;
				}
				else
					addChild(hero.runAnimation("turnBack"), 8, 0);
				hero.sprite.setPosition(proPos);

			} else if (hero.who == 2 && ((playTime+dt >= 0.8&&playTime < 0.8)||(playTime > 0.8 && hero.t < 0.0f))) {
				removeChild(0, true);
				addChild(hero.runAnimation("breathe"), 8, 0);
				hero.t = 0.0f;
			} else if (((playTime+dt >= 1.0&&playTime < 1.0)||(playTime > 1.0 && hud.getChild(400) != null && hud.getChild(40).getAction(2) == null))==true) {
				CCSprite traceSprite = (CCSprite) hud.getChild(40);
				CCAction traceAction = CCMoveTo.action(0.3f, CGPoint.ccp(traceSprite.getPosition().x, size.height + traceSprite.getTextureRect().size.height/2)); 
				traceAction.setTag(2);
				traceSprite.runAction(traceAction);
			} else if ((playTime+dt >= 1.3&&playTime < 1.3)==true) {
				boolean bSend = false;
				if (bSend) {
					CCSprite send = CCSprite.sprite("sendingresult.png");
					send.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100));
					hud.addChild(send, 0, 15);
				}
			} else if (((playTime+dt >= 1.5&&playTime < 1.5)||(playTime > 1.5 && hud.getChild(920) == null && hud.getChild(950) == null && hud.getChild(400) != null)) == true) {
				hud.displayScore();
				
				int Score = 0; 
				for(int i = 0; i < 124; i++)
					Score += TAG_SaveData.stageScore[i];
			
			} else if ((playTime+dt >= 1.7)&&(hud.getChild(15) != null)) {
				hud.removeChild(15, true);
			}
			
			if(playTime%4 < (playTime-dt)%4) {
				if(hud.getChild(902) != null)
					DK_SoundEngine.PlayEffect("a07_wave_bird_1");
			}
			
		} else if(gameState.state == 5) {
			playTime += dt;
			// A drop in the y tilt of more than 0.3 since the last reading launches the hero from
			// state 5 into flight.
			if ((hero.state == 5 || hero.state == 2 || hero.state == 7 || hero.state == 6) && preAccels[1] - accels[1] > 0.3) {
				gameState.state = 1;
				hero.flyPosition = hero.nowPosition;
				hero.state = 3;
				hero.acceleration = 100.0f;
				hero.t = 0;
				// z is the peak height of a throw, v0²/(2g). For example, v0 = 20 and g = 10 give
				// z = 20.
				hero.z = hero.v0*hero.v0/(2.0f*hero.g);
				removeChild(0, true);
				addChild(hero.runAnimation("fly"), 8, 0);
				CCIntervalAction smaller = CCScaleTo.action(1.5f, 1.0f*scale);
				hero.sprite.runAction(smaller);
				
				bCameraMove = false;
				DK_SoundEngine.PlayEffect("a05_slide");
				
				if(hud.getChild(3) != null) hud.removeChild(3, true);
				if(hud.getChild(2) != null) hud.removeChild(2, true);
			}
		}
		
		// stageTime counts only while actually playing on numbered stages, and stops during the
		// game-over animation in state 2.
		if(gameState.state == 1 || gameState.state == 2) {
			if(stage.stageNum > 0 && gameState.state == 1)
				stage.stageTime += dt;
			
			playTime += dt;
			
			tickIce(dt);
			
			background.rearrangeSprite();
			wave.rearrangeSprite();
			fishesLayer.rearrangeSprite();	

			// foreground objects
			tickSeal(dt);
			tickTurtle(dt);
			tickShark(dt);
			tickBlowfish(dt);
			tickWhale(dt);
			tickOctopus(dt);
			if(hero.state != 0) tickStarfish(dt);
			tickSwordfish(dt);
			tickCrab(dt);
			if(stage.stageNum == 0)
				tickFriends(dt);
			
			// This is never true inside this block, which runs only for states 1 and 2, so
			// tickHero always runs.
			if(gameState.state == 4)
				hero.t += dt;
			else
				tickHero(dt);
			
			tickBuoy();
			tickFish(dt);
			tickStreakAndShadow();
		}
		
		// front objects
		if (gameState.state == 1
				|| gameState.state == 2
				|| gameState.state == 4) {
			// The self-position tick also runs during stage clear (state 4), so the display
			// follows the hero's clear animation.
			tickSelfPosition();
		} 
		
		if (gameState.state == 1) {
			tickTilt(dt);
			tickHudAndAchievement();
		}
		
		// logTime counts ticks, not seconds.
		logTime++;
		
	}
	
}
