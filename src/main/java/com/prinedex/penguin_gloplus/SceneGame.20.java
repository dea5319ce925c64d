package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer
{
	CCTexture2D texGameOverBG = null;

    public HUD hud;
	IceController iceController;

	Stage stage;
	Hero hero;
	
	CGSize size;
	
	int survivalContinueFish;	// 생존모드에서 continue 가격
	int survivalCheckPointFish;	// 생존모드에서 checkPoint 가격
	boolean bSurvivalContinue;
	
	boolean bSurvivalCheckPoint;
	
    public void gameoverMenu()
	{
		// 게임 오버 시 Review 팝업 띄우기
		if (GlovalVariable.COMPANY.compareTo("GLO") == 0 && TAG_SaveData.bRateMessageOn > 0 && !GlovalVariable.showReviewPopup && stage.stageNum > 0)
		{
			GlovalVariable.showReviewPopup = true;
			// The flag set just above keeps the rating prompt to once, no matter how many times
			// the game ends afterwards.
			schedule("rating", 0.6f);
		}
		
		// Display game over menu items
		int iscale = 1;
		
		CCSprite background = CCSprite.sprite(texGameOverBG);
		background.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		hud.addChild(background, 0, 1100);

		if( stage.stageNum  <= 0) // 생존모드
		{
			// Distance is the hero's height divided by 5 and by the whole-number screen scale
			// against a 480-pixel-tall reference. A 960-tall screen gives scale 2, so a height of
			// 10000 reads as 1000.
			int dist = (int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));

			if(stage.stageNum  == 0) 
			{
				// Record and fish are credited only when stageNum is exactly 0. A negative
				// stageNum takes the survival layout but leaves both untouched.
				if(dist > TAG_SaveData.bestRecord) 
					TAG_SaveData.bestRecord = dist;
				
				// Collected fish are added before line 114 saves, so the save includes them.
				TAG_SaveData.setFish(TAG_SaveData.getFish() + stage.fishCount);
			}

			// Clears HUD children tagged 100 to 119 before the distance is shown.
			for(int i=0; i<20; i++) 
				if(hud.getChild(i+100) != null ) 
					hud.removeChild(i+100, true);

			hud.displayDistance(dist, 2);	// 생존모드 : 상단 센터
			hud.displayHighScore(TAG_SaveData.bestRecord);
			
			// bestRecord has already been raised at line 59, so equality here means this run set
			// or tied the record.
			if((int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == TAG_SaveData.bestRecord)
			{
				// newrecord@2x.png
				AnimationSprite animationSprite = new AnimationSprite();
				animationSprite.animations = new ArrayList<>();
				animationSprite.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1, 6);
				
				animationSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord1.png"));
				hud.addChild(animationSprite.spriteAnimate("newrecord1.png", "newrecord", 1.0f, 0.8f, true), 4, 1101);
				animationSprite.sprite.setScale(0.5f);
				// Places the badge centre half its scaled height above the top edge of the screen.
				animationSprite.sprite.setPosition(CGPoint.ccp(size.width/2, size.height + (animationSprite.sprite.getTextureRect().size.height * animationSprite.sprite.getScale()/2))); 
				DK_SoundEngine.PlayEffect("a00_point");
			}
			else
			{
				if( hero.who == 3 )
					DK_SoundEngine.PlayEffect( "short_3" );
				else if( hero.who == 2 )
					DK_SoundEngine.PlayEffect( "a02_038_bear_gameover" );
				else if( hero.who == 1 )
					DK_SoundEngine.PlayEffect( "a01_099_mom_gameover" );
				else
					DK_SoundEngine.PlayEffect( "short_5" );
			}
		}
		else			// 일반모드 : 상단 센터
		{
			hud.displayStage(stage.stageNum, -1);
			hud.displayTotalFish(TAG_SaveData.getFish(), false);	// 남은 물고기 수

			schedule("gameoverItems", 0.2f);
			
			if( hero.who == 3 )
				DK_SoundEngine.PlayEffect( "short_3" );
			else if( hero.who == 2 )
				DK_SoundEngine.PlayEffect( "a02_038_bear_gameover" );
			else if( hero.who == 1 )
				DK_SoundEngine.PlayEffect( "a01_099_mom_gameover" );
			else
				DK_SoundEngine.PlayEffect( "short_5" );
		}
		
		// Saving comes after every record and fish update above, so reordering it would lose this
		// run's totals.
		TAG_SaveData.SaveData();

		// Character game over image (back layer)
		if( hero.who == 3 )
			background = CCSprite.sprite("gameover_penguin5_2.png");
		else if( hero.who == 2 ) 
			background = CCSprite.sprite("gameover_bear2.png");
		else if( hero.who == 1 ) 
			background = CCSprite.sprite("gameover_penguin4_2.png");
		else 
			background = CCSprite.sprite("gameover_penguin2.png");
		background.setPosition(CGPoint.ccp(size.width/2+10, size.height-iscale*130));
		hud.addChild(background, 0 , 1109);
		
		// Character game over image (front layer)
		if( hero.who == 3 )
			background = CCSprite.sprite("gameover_penguin5_1.png");
		else if( hero.who == 2 ) 
			background = CCSprite.sprite("gameover_bear1.png");
		else if( hero.who == 1 ) 
			background = CCSprite.sprite("gameover_penguin4_1.png");
		else 
			background = CCSprite.sprite("gameover_penguin1.png");
		background.setPosition(CGPoint.ccp(size.width/2+10, size.height-iscale*130));
		hud.addChild(background, 0, 1110);
		
		// Retry, quit and store buttons fade in
		if( stage.stageNum  > 0)
		{
			// The three buttons fade in one after another: quit at 0.6 s, retry at 0.7 s, store at
			// 0.8 s, each taking 0.3 s.
			hud.iceButtonRetry = iceController.makeIceButton("button_retry.png", 0.75f, CGPoint.ccp(iscale*220,iscale*130), 0, 1111, hud);
			
			hud.iceButtonRetry.sprite.setOpacity(0);
			hud.iceButtonRetry.spriteRoot.setOpacity(0);
			hud.iceButtonRetry.spriteStreamCircle.setOpacity(0);
			hud.iceButtonRetry.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			
			// The button's tag+3 and tag+4 HUD children are faded in with the button itself, so
			// they do not show before it. The casts assume both children exist as sprites.
			CCSprite sgs = (CCSprite)hud.getChild((hud.iceButtonRetry.sprite.getTag()+3));
			sgs.setOpacity(0);
			sgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			sgs = (CCSprite)hud.getChild((hud.iceButtonRetry.sprite.getTag()+4));
			sgs.setOpacity(0);
			sgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			
			hud.iceButtonQuit = iceController.makeIceButton("button_quit.png", 0.5f, CGPoint.ccp(iscale*80,iscale*135), 0, 1121, hud);
			
			hud.iceButtonQuit.sprite.setOpacity(0);
			hud.iceButtonQuit.spriteRoot.setOpacity(0);
			hud.iceButtonQuit.spriteStreamCircle.setOpacity(0);
			hud.iceButtonQuit.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonQuit.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonQuit.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			
			CCSprite qgs = (CCSprite)hud.getChild((hud.iceButtonQuit.sprite.getTag()+3));
			qgs.setOpacity(0);
			qgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			qgs = (CCSprite)hud.getChild((hud.iceButtonQuit.sprite.getTag()+4));
			qgs.setOpacity(0);
			qgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			
			hud.iceButtonStore = iceController.makeIceButton("button_store.png", 0.4f, CGPoint.ccp(size.width*(40)/100,size.height*(14)/100), 2, 1211, hud);
			
			hud.iceButtonStore.sprite.setOpacity(0);
			hud.iceButtonStore.spriteRoot.setOpacity(0);
			hud.iceButtonStore.spriteStreamCircle.setOpacity(0);
			hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));

			CCSprite pgs = (CCSprite)hud.getChild((hud.iceButtonStore.sprite.getTag()+3));
			pgs.setOpacity(0);
			pgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			pgs = (CCSprite)hud.getChild((hud.iceButtonStore.sprite.getTag()+4));
			pgs.setOpacity(0);
			pgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
		}
		else 
		{
			// Removes this layer's child tagged 0, if there is one.
			if(getChild(0) != null) 	removeChild(0, true);

			int dist = (int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
			if(TAG_SaveData.bestRecord==dist)
			{
				// A score is sent only when this run equals the best record.
				hud.networkStart(TAG_SaveData.bestRecord);
			}

			gameoverSurvival();
		}
	}
	
    void gameoverSurvival()
    {
		CCSprite background;

		int iscale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		boolean bRankingShort = false;
 
		int dist = (int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
		// A paid continue is offered only while deadCount is at most 1.
		if(stage.deadCount <= 1)
		{
			int iTag = 1122;
			bRankingShort = true;
			
			hud.iceButtonContinue = iceController.makeIceButton("survive_continue.png", 0.5f, CGPoint.ccp(iscale*90,iscale*116), 4, iTag, hud);
			
			hud.iceButtonContinue.sprite.setOpacity(0);
			hud.iceButtonContinue.spriteRoot.setOpacity(0);
			hud.iceButtonContinue.spriteStreamCircle.setOpacity(0);
			hud.iceButtonContinue.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			
			CCSprite bs = (CCSprite)hud.getChild((hud.iceButtonContinue.sprite.getTag()+3));
			bs.setOpacity(0);
			bs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			background = (CCSprite)hud.getChild((hud.iceButtonContinue.sprite.getTag()+4));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			
			/*
			 * 거리별 이어하기 가격
			 */
			if( dist < 5000 ){
				survivalContinueFish = 10;}
			else if( dist < 10000 ){
				survivalContinueFish = 20;}
			else if( dist < 20000 ){
				survivalContinueFish = 30;}
			else{
				survivalContinueFish = 50;
			}
			
			// survivalContinueFish is always one of the four cases, so background is always
			// replaced with a price sprite here.
			switch(survivalContinueFish)
			{
			case 10:
				CCSprite background3 = CCSprite.sprite("item_price10.png");
				background = background3;
				break;
			case 20:
				CCSprite background2 = CCSprite.sprite("item_price20.png");
				background = background2;
				break;
			case 30:
				CCSprite background1 = CCSprite.sprite("item_price30.png");
				background = background1;
				break;
			case 50:
				CCSprite background0 = CCSprite.sprite("item_price50.png");
				background = background0;
				break;
			}
			
			background.setPosition(CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), (CGPoint.ccp(iscale * 0, iscale * -25))));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+5);
			
			// The option starts unticked, which matches the check_off image added below.
			bSurvivalContinue = false;
			
			background = CCSprite.sprite("button_check_off@2x.png");
			// getScale() is read before setScale(0.9f), so the x offset uses the sprite's default
			// scale.
			background.setPosition(CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), (CGPoint.ccp(33 * background.getScale() * iscale, iscale * -20))));
			background.setScale(0.9f);
			background.setScaleY(background.getScaleY()*GlovalVariable.AP_scaleY);
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+6);
		}
		
		System.out.println("TAG_SaveData.survivalSavedDistance : " + TAG_SaveData.survivalSavedDistance);
		
		// Check point offer once the saved distance is passed by 5000
		if( dist >= TAG_SaveData.survivalSavedDistance + 5000)
		{
			int iTag = 1112;
			bRankingShort = true;
			hud.iceButtonCheckPoint = iceController.makeIceButton("survive_check.png", 0.675f, CGPoint.ccp(iscale*220,iscale*110), 4, iTag, hud);
			
			hud.iceButtonCheckPoint.sprite.setOpacity(0);
			hud.iceButtonCheckPoint.spriteRoot.setOpacity(0);
			hud.iceButtonCheckPoint.spriteStreamCircle.setOpacity(0);
			hud.iceButtonCheckPoint.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonCheckPoint.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonCheckPoint.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			
			CCSprite cgs = (CCSprite)hud.getChild((hud.iceButtonCheckPoint.sprite.getTag()+3));
			cgs.setOpacity(0);
			cgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			background = (CCSprite)hud.getChild((hud.iceButtonCheckPoint.sprite.getTag()+4));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));

			/*
			 * 거리별 내 기록부터 하기 가격
			 */
			dist = dist / 5000 * 5000;
						
			// After rounding, 5000 costs 30, 10000 costs 50, 15000 and 20000 cost 70, and 25000 or
			// more costs 100.
			if( dist < 10000) {
				survivalCheckPointFish = 30;
				}
			else if( dist < 15000 ){
				survivalCheckPointFish = 50;
				}
			else if( dist < 25000 ){
				survivalCheckPointFish = 70;
				}
			else{
				survivalCheckPointFish = 100;
				}
			
			switch(survivalCheckPointFish)
			{
			case 30:
				CCSprite Checkbackground3 = CCSprite.sprite("item_price30.png");
				background = Checkbackground3;
				break;
			case 50:
				CCSprite Checkbackground2 = CCSprite.sprite("item_price50.png");
				background = Checkbackground2;
				break;
			case 70:
				CCSprite Checkbackground1 = CCSprite.sprite("item_price70.png");
				background = Checkbackground1;
				break;
			case 100:
				CCSprite Checkbackground0 = CCSprite.sprite("item_price100.png");
				background = Checkbackground0;
				break;
			}

			background.setPosition(CGPoint.ccpAdd(hud.iceButtonCheckPoint.sprite.getPosition(), (CGPoint.ccp(iscale * 0, iscale * -39))));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+5);
			
			// The check-point option also starts unticked.
			bSurvivalCheckPoint = false;
			
			background = CCSprite.sprite("button_check_off@2x.png");
			background.setPosition(CGPoint.ccpAdd(hud.iceButtonCheckPoint.sprite.getPosition(), (CGPoint.ccp(37 * background.getScale() * iscale, iscale * -38))));
			background.setScale(0.9f);
			background.setScaleY(background.getScaleY()*GlovalVariable.AP_scaleY);
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+6);

			CCSprite sprite = null;
			int iTag_New = 1132;
			
			//문자열길이에따라 숫자 길이를 구함
			float fs = 0.5f;
			int digit = 1;
			// Counts decimal digits, with a minimum of 1 so that 0 still counts as one digit. 9999
			// gives 4, 10000 gives 5, and 123456 gives 6.
			for(int i=1; ; i++)
				if(dist / (int)MathLib.pow(10, i) != 0) 
					digit++;
				else
					break;
			
			// Shrinks the digits by 0.05 for each digit past five, so 123456 is drawn at scale
			// 0.45 instead of 0.5.
			if( digit > 5 )
				fs = 0.5f - 0.05f * (digit-5);

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("num_on_Ice0.png"));
			// The digits become children of the tag+3 sprite, so dividing by that parent's scale
			// makes their on-screen scale equal to fs.
			sprite.setScale(fs / hud.getChild(hud.iceButtonCheckPoint.sprite.getTag()+3).getScale());

			// The starting x is the right edge of the number, centred on 156 across all digits.
			// The loop below lays the digits out right to left from here.
			int x = (int) (130+26 + sprite.getTextureRect().size.width*sprite.getScale() * digit/2);
			int y = 140-3;
			for(int i=0; ; i++)	
			{
				// Takes the digit at place i, counting from the right. With dist 10000, i = 4
				// gives 1.
				int num = MathLib.abs(dist) % (int)MathLib.pow(10, i+1) / (int)MathLib.pow(10, i);
				
				// Any old digit sprite with this tag is removed before the break test. This also
				// clears a stale digit left one place past the new number's length.
				if( hud.getChild(iTag_New + i) != null ) 
					hud.removeChild(iTag_New + i, true);
				
				// Digit 0 is always drawn, so a value of 0 still shows as a single "0".
				if (i != 0 && MathLib.abs(dist)/(int)MathLib.pow(10, i) == 0) 
					break;
				
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("num_on_Ice%d.png", num)));
				sprite.setOpacity(0);
				sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
				
				sprite.setScale(fs / hud.getChild(hud.iceButtonCheckPoint.sprite.getTag()+3).getScale());
				
				// Steps left half a digit width to reach this digit's centre. Line 401 then steps
				// a further 9/20, so neighbouring digits sit slightly closer than a full width
				// apart.
				x = (int)(x - sprite.getTextureRect().size.width * sprite.getScale() * 10 / 20);
			
				sprite.setPosition(CGPoint.ccp(x, y)); 
				
				hud.getChild(hud.iceButtonCheckPoint.sprite.getTag()+3).addChild(sprite, 4, iTag_New+i);
				
				x = (int)(x - sprite.getTextureRect().size.width * sprite.getScale() * 9 / 20);
			}
		}
		
		// The network error flag is cleared before the ranking is shown.
		GlovalVariable.g_netError = false;
		// bRankingShort is true when either offer was shown, which selects the shorter ranking and
		// also shows the fish total.
		hud.displayRanking(bRankingShort, true);
		if(bRankingShort)
		hud.displayTotalFish(TAG_SaveData.getFish(), true);
		
		// HUD children tagged 550 to 559 fade in at 1.8 s, after the buttons have finished
		// appearing.
		for(int i=0; i<10; i++) 
			if( hud.getChild(550+i) != null) 
			{
				CCSprite td = (CCSprite)hud.getChild(550+i);
				td.setOpacity(0);
				td.runAction(CCSequence.actions(CCDelayTime.action_3(1.8f), CCFadeTo.action(0.5f, 255)));
			}
    }
}
