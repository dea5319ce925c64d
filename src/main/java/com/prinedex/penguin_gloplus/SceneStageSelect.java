/*
 * Runs the stage-select screen: five pages of 25 stages laid side by side. The player drags or
 * flicks between pages, taps a stage marker to select it, and uses the play and back buttons to
 * reach the game or title scene. scene() builds the layer stack and stores it in
 * GlovalVariable.AD_scene, which onEnter() reads to find the HUD and background layers, so the
 * layer must be created through scene(). The selection lives in GlovalVariable.AD_stage and is
 * saved to TAG_SaveData.stageNow; drawStage() places the two penguin sprites from it. tick(),
 * scheduled every 0.033 s, animates those sprites, eases the page position and moves AD_stage
 * between stages 1-100 and 101-125 when page 5 is entered or left. Touch handlers only record drag
 * deltas and target pages; tick() applies them.
 */
package com.prinedex.penguin_gloplus;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintBy;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.MathLib;

//세부스테이지 선택화면

public class SceneStageSelect extends CCLayer {
	/**
	 * Page currently settled on screen, 1 to LEN_PAGE; after the constructor it changes only in
	 * tick(), once the slide toward movePage snaps into place.
	 */
	int page;
	/**
	 * Page the layer is sliding toward; ccTouchesEnded sets it one step from page, clamped to
	 * 1..LEN_PAGE, and tick() eases the layer toward it.
	 */
	int movePage;
	/**
	 * fingerX is drag distance not yet applied to the layer; tick() adds it and resets it to 0
	 * each frame. curX is the last touch x in GL coordinates.
	 */
	float fingerX, curX;
	/**
	 * True between touch-down and touch-up; while set, tick() moves the layer with the finger
	 * instead of easing it.
	 */
	boolean isPushed;
	float startX, prevX, totalW;	//드래그를 구분하기 위해 누른곳 부터 움직인값 검사
	/**
	 * Stays true while the touch has not moved more than 10 units from startX, so ccTouchesEnded
	 * treats the gesture as a tap rather than a page flick.
	 */
	boolean isSelectStage;

	/**
	 * Frame number 1-7 shown on both penguin sprites; tick() rebuilds them only when the computed
	 * frame differs from this.
	 */
	int animationFrame;

	/**
	 * HUD layer (scene child tag 5), fetched in onEnter(); it is null while the constructor runs.
	 */
	CCLayer hudLayer;
	/**
	 * Highlight dot for the current page, placed over sprDot[page-1] at x 120 + (page-1)*20.
	 */
	CCSprite sprBigDot;
	CCSprite [] sprDot;

	final int LEN_PAGE = 5;

	/**
	 * Seconds since onEnter() or the last stage selection; drives the penguin animation phase and
	 * the 0.2 s tap guard in ccTouchesEnded.
	 */
	float t;

	/**
	 * Builds the page artwork, penguins and fish trays before the layer is on stage. hudLayer is
	 * not available yet, which is why drawStage() skips the stage label on this first call.
	 */
	protected SceneStageSelect() {

		GlovalVariable.APactivity.setCallBackPress(this, "onBackPress");

		fingerX = 0;
		curX = 0;
		startX = 0;
		// Opens on the page holding the saved stage: stageNow 30 gives 29/25+1 = 2. page and
		// movePage start equal, so tick() does not slide at start.
		movePage = page = (TAG_SaveData.stageNow - 1) / 25 + 1;

		// Sprite-frame sheets must be loaded before drawStage() and displayStage() look frames up
		// by name in the shared cache.
		Animation.addPlist("number.plist");

		Animation.addPlist("stagePenguin@2x.plist");
		Animation.addPlist("stagePenguin4@2x.plist");

		// Each page is 320 units wide in layer space, so page 2 starts with the layer at x -320.
		setPosition(-320 * (page - 1), getPosition().y);
		schedule("tick", 0.033f);

		setIsTouchEnabled(true);

		CGSize sz = CCDirector.sharedDirector().winSize();

		// Integer scale from the 480-point base height: a 960-high screen gives 2, and 1024 also
		// gives 2 after truncation, so the 1024 case gets its own stretch factors below.
		int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480);

		// Background strips alternate stage2 and stage1 images, one per sz.width step starting
		// half a screen left of page 1, each later strip one more unit to the left.
		CCSprite s3 = CCSprite.sprite("stage2.png");
		s3.setPosition(CGPoint.ccp(-sz.width / 2 + 1, (sz.height - iscale * 76) / 2));
		s3.setScale(0.5f);
		addChild(s3);

		CCSprite s2 = CCSprite.sprite("stage1.png");
		s2.setPosition(CGPoint.ccp(sz.width / 2, (sz.height - iscale * 76) / 2));

		if (CCDirector.sharedDirector().winSize().height == 1024) {
			s2.setScaleX(1.2f);	//1024
			s2.setScaleY(1024.0f/960.0f);	//1024
			s2.setPosition(CGPoint.ccp(sz.width / 2 - 192, sz.height / 2));
		}
		
		s2.setScale(0.5f);
		addChild(s2);

		CCSprite s4 = CCSprite.sprite("stage2.png");

		if (CCDirector.sharedDirector().winSize().height == 1024) {
			s4.setScaleX(1.2f);	//1024
			s4.setScaleY(1024.0f/960.0f);	//1024
		}
		
		s4.setPosition(CGPoint.ccp(sz.width * 3 / 2 - 1, (sz.height - iscale * 76) / 2));
		s4.setScale(0.5f);
		addChild(s4);

		CCSprite s5 = CCSprite.sprite("stage1.png");

		if (CCDirector.sharedDirector().winSize().height == 1024) {
			s5.setScaleX(1.2f);	//1024
			s5.setScaleY(1024.0f/960.0f);	//1024
		}
		
		s5.setPosition(CGPoint.ccp(sz.width * 5 / 2 - 2, (sz.height - iscale * 76) / 2));
		s5.setScale(0.5f);
		addChild(s5);

		CCSprite s6 = CCSprite.sprite("stage2.png");
		
		s6.setPosition(CGPoint.ccp(sz.width * 7 / 2 - 3, (sz.height - iscale * 76) / 2));
		
		if (CCDirector.sharedDirector().winSize().height == 1024) {
			s6.setScaleX(1.2f);	//1024
			s6.setScaleY(1024.0f/960.0f);	//1024
			s6.setPosition(CGPoint.ccp(sz.width * 7 / 2 + 60, (sz.height - iscale * 76) / 2));
		}
		
		s6.setScale(0.5f);
		addChild(s6);

		CCSprite s7 = CCSprite.sprite("stage1.png");
		s7.setPosition(CGPoint.ccp(sz.width * 9 / 2 - 4, (sz.height - iscale * 76) / 2));
		
		s7.setScale(0.5f);
		addChild(s7);

		CCSprite s8 = CCSprite.sprite("stage2.png");
		s8.setPosition(CGPoint.ccp(sz.width * 11 / 2 - 5, (sz.height - iscale * 76) / 2));
		
		s8.setScale(0.5f);
		addChild(s8);

		// Two overlay images at fixed offsets from the screen size: the first just right of where
		// page 3 begins, the second just left of where page 5 begins.
		CCSprite s0 = CCSprite.sprite("stage1c.png");
		s0.setPosition(CGPoint.ccp(sz.width * 4 / 2 - 2 + iscale * 20, sz.height - iscale * 151));
		addChild(s0);

		CCSprite s1 = CCSprite.sprite("stage2c.png");
		s1.setPosition(CGPoint.ccp(sz.width * 4 - iscale * 14, sz.height - iscale * 391));
		addChild(s1);

		// 가족스테이지 도움말
		if(TAG_SaveData.stageScore[24] == 0) {
			// Shown only while the last stage of page 1 (index 24) has no score: a family image
			// above that marker plus a help bubble. stagePosition holds doubled coordinates
			// measured from the top, so x/2*iscale and (480 - y/2)*iscale give layer points; (532,
			// 208) at iscale 2 becomes (532, 752).
			CCSprite s = CCSprite.sprite("stage_family1.png");
			s.setPosition(CGPoint.ccp(stagePosition[0][24].x/2*iscale, (480 - stagePosition[0][24].y/2)*iscale));
			// Lifted by 2/5 of its texture height so it sits above the marker rather than on it.
			s.setPosition(CGPoint.ccpAdd(s.getPosition(),CGPoint.ccp(0,s.getTextureRect().size.height*2/5)));
			s.setScale(0.9f);
			addChild(s,1);
			
			CGPoint familyPos = s.getPosition();
			
			// The help bubble is placed relative to the family image, a sixth of its own width
			// left and half its own height up.
			s = CCSprite.sprite("stage_help.png");
			s.setPosition(CGPoint.ccpAdd(familyPos,CGPoint.ccp(-s.getTextureRect().size.width/6, s.getTextureRect().size.height/2)));
			addChild(s,1);
		}

		// Same pair for page 2's last stage (index 49); page content sits one sz.width further
		// right per page.
		if(TAG_SaveData.stageScore[49] == 0) {
			CCSprite s = CCSprite.sprite("stage_family2.png");
			s.setPosition(CGPoint.ccp(stagePosition[1][24].x/2*iscale, (480 - stagePosition[1][24].y/2)*iscale));
			s.setPosition(CGPoint.ccpAdd(s.getPosition(), CGPoint.ccp(sz.width, 0)));
			s.setPosition(CGPoint.ccpAdd(s.getPosition(),CGPoint.ccp(0,s.getTextureRect().size.height*2/5)));
			addChild(s,1);
			
			CGPoint familyPos = s.getPosition();
			
			s = CCSprite.sprite("stage_help.png");
			s.setPosition(CGPoint.ccpAdd(familyPos,CGPoint.ccp(-s.getTextureRect().size.width/6, s.getTextureRect().size.height/2)));
			addChild(s,1);
		}

		if(TAG_SaveData.stageScore[74] == 0) {
			CCSprite s = CCSprite.sprite("stage_family3.png");
			s.setPosition(CGPoint.ccp(stagePosition[2][24].x/2*iscale, (480 - stagePosition[2][24].y/2)*iscale));
			// Page 3's image is shifted two screen widths and lifted by a third of its height
			// instead of 2/5.
			s.setPosition(CGPoint.ccpAdd(s.getPosition(), CGPoint.ccp(sz.width * 2, 0)));
			s.setPosition(CGPoint.ccpAdd(s.getPosition(),CGPoint.ccp(0,s.getTextureRect().size.height*1/3)));
			s.setScale(0.9f);
			addChild(s,1);

			CGPoint familyPos = s.getPosition();
			
			s = CCSprite.sprite("stage_help.png");
			s.setPosition(CGPoint.ccpAdd(familyPos,CGPoint.ccp(-s.getTextureRect().size.width/6, s.getTextureRect().size.height/2)));
			addChild(s,1);
		}

		// 스테이지 값 복사
		GlovalVariable.AD_stage = TAG_SaveData.stageNow;

		// AD_stage, copied from stageNow just above, decides where drawStage() puts the penguins.
		drawStage();

		// Fish trays treat the saved stageNow as unlocked, independent of AD_stage.
		drawFishes();
	}

	/**
	 * Creates the scene with this layer as tag 0 (z 1), four background layers as tags 1-4 (z 0)
	 * and an empty HUD layer as tag 5 (z 2). onEnter() finds these by tag through
	 * GlovalVariable.AD_scene, so the global must be set here before the scene is entered.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new SceneStageSelect();
		CCLayer sunLayer = CCLayer.node();
		CCLayer mountainLayer = CCLayer.node();
		CCLayer boardLayer = CCLayer.node();
		CCLayer islandLayer = CCLayer.node();
		CCLayer hudlayer = CCLayer.node();
		
		scene.addChild(layer, 1, 0);
		scene.addChild(sunLayer, 0, 1);
		scene.addChild(mountainLayer, 0, 2);
		scene.addChild(boardLayer, 0, 3);
		scene.addChild(islandLayer, 0, 4);
		scene.addChild(hudlayer, 2, 5);
		GlovalVariable.AD_scene = scene;
	

		// onEnter() plays new_title when GetNowBGM() returns null after this stop.
		DK_SoundEngine.StopBGM();

		return scene;
	}

	/**
	 * Scheduled-callback target that only unschedules itself, so it fires at most once and has no
	 * other effect.
	 */
	public void bringViewToFront(float t) {
		unschedule("bringViewToFront");
	}

	/**
	 * Builds what lives on the HUD and background layers, which exist only once the scene from
	 * scene() is running: buttons, page dots, stage label, fish total and backgrounds.
	 */
	@Override
	public void onEnter() {
		super.onEnter();

		CGSize sz = CCDirector.sharedDirector().winSize();

		int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480);


		// Button sprites get HUD tags 0 (back) and 1 (play); ccTouchesEnded tests tag 0 and
		// loading() removes both.
		hudLayer = (CCLayer) GlovalVariable.AD_scene.getChild(5);


		// 뒤로
		CCSprite s1 = CCSprite.sprite("back.png");
		s1.setScale(0.5f);
		// Back button sits in the lower-left corner, offset by 5/9 of its half-scale width on both
		// axes; its y scale is then stretched by AP_scaleY.
		s1.setPosition(CGPoint.ccp(s1.getTextureRect().size.width*0.5f*5/9, s1.getTextureRect().size.width*0.5f*5/9));
		s1.setScaleY(s1.getScaleY()*GlovalVariable.AP_scaleY);
		hudLayer.addChild(s1, 0, 0);

		// 플레이
		CCSprite s2 = CCSprite.sprite("play.png");
		s2.setScale(0.5f);
		s2.setPosition(CGPoint.ccp(sz.width - s2.getTextureRect().size.width*0.5f*5/9, s2.getTextureRect().size.width*0.5f*5/9));
		s2.setScaleY(s2.getScaleY()*GlovalVariable.AP_scaleY);
		hudLayer.addChild(s2, 0, 1);

		// Two endless loops run together on the play button: a pulse to 1.3x and back each second,
		// and a small diagonal nudge with the same period.
		CCFiniteTimeAction action = CCScaleBy.action(0.5f, 1.3f);
		CCFiniteTimeAction actionReverse = action.reverse();

		CCAction actionRepeaterActivity = CCRepeatForever.action(CCSequence
				.actions(action, actionReverse));
		s2.runAction(actionRepeaterActivity);

		action = CCMoveBy.action(0.5f,  CGPoint.ccp(-s2.getTextureRect().size.width*0.5f*1.5f/10,
				s2.getTextureRect().size.width*0.5f*1.5f/10));
		actionReverse = action.reverse();

		actionRepeaterActivity = CCRepeatForever.action(CCSequence.actions(action,
				actionReverse));
		s2.runAction(actionRepeaterActivity);

		// 스테이지 선택 Dot
		sprDot = new CCSprite[5];

		// Five page dots, 20 units apart from x 120, one per page up to LEN_PAGE.
		for(int i=0 ; i<5 ; i++)
		{
			sprDot[i] = CCSprite.sprite("w-dot50.png");
			sprDot[i].setPosition(CGPoint.ccp(120+i*20, 45));
			hudLayer.addChild(sprDot[i], 0);
		}
		// The big dot is on z 1 so it draws over the current page's small dot; tick() moves it
		// when page changes.
		sprBigDot = CCSprite.sprite("w-dot100.png");
		sprBigDot.setPosition(CGPoint.ccp(120+(page-1)*20, 45));
		hudLayer.addChild(sprBigDot, 1);

		// dx is the page index times screen width; integer division happens first, so stageNow 60
		// on a 320-wide screen gives 2 * 320 = 640.
		float dx = (TAG_SaveData.stageNow-1) / 25 * sz.width;	// 시야 이동
		// Layer 1 gets a fixed backdrop; layers 2-4 are shifted right by dx/7, dx/5 and dx/4 once
		// here, and tick() does not move them.
		CCLayer lS = (CCLayer) GlovalVariable.AD_scene.getChild(1);
		CCSprite sS = CCSprite.sprite("Stagebk.png");
		if (CCDirector.sharedDirector().winSize().height == 1024) {
			sS.setScaleX(1.2f);	
			sS.setScaleY(1024.0f/960.0f);	
		}
		sS.setPosition(CGPoint.ccp(sz.width / 2, sz.height - iscale * 76 + iscale * 76/2));
		lS.addChild(sS);

		CCLayer lB = (CCLayer) GlovalVariable.AD_scene.getChild(2);
		CCSprite sB = CCSprite.sprite("Stage_sight3.png");
		if (CCDirector.sharedDirector().winSize().height == 1024) {
			sB.setScaleX(1.2f);	
			sB.setScaleY(1024.0f/960.0f);	
		}
		sB.setPosition(CGPoint.ccp(sz.width * 9 / 10, sz.height - 76 + 76/2));
		lB.addChild(sB);
		lB.setPosition(CGPoint.ccpAdd(lB.getPosition(),CGPoint.ccp(dx / 7,0)));	// 시야 이동

		lB = (CCLayer) GlovalVariable.AD_scene.getChild(3);
		sB = CCSprite.sprite("Stage_sight2.png");
		if (CCDirector.sharedDirector().winSize().height == 1024) {
			sB.setScaleX(1.2f);	
			sB.setScaleY(1024.0f/960.0f);	
		}
		sB.setPosition(CGPoint.ccp(sz.width * 9 / 10, sz.height - 76 + 76/2));
		lB.addChild(sB);
		lB.setPosition(CGPoint.ccpAdd(lB.getPosition(),CGPoint.ccp(dx / 5,0)));	// 시야 이동

		lB = (CCLayer) GlovalVariable.AD_scene.getChild(4);
		sB = CCSprite.sprite("Stage_sight1.png");
		if (CCDirector.sharedDirector().winSize().height == 1024) {
			sB.setScaleX(1.2f);	
			sB.setScaleY(1024.0f/960.0f);	
		}
		sB.setPosition(CGPoint.ccp(sz.width * 9 / 10, sz.height - 76 + 76/2));
		lB.addChild(sB);
		lB.setPosition(CGPoint.ccpAdd(lB.getPosition(),CGPoint.ccp(dx / 4,0)));	// 시야 이동

		// hudLayer is now set, so the stage label that the constructor's drawStage() skipped is
		// drawn here.
		displayStage(GlovalVariable.AD_stage);

		// Counts each unlocked stage: stage 1, any of 1-100 that has a score or follows one that
		// does, stage 101 once stage 25 has a score, and 102-125 after the previous one has a
		// score. Each adds its saved fish and 5 to the maximum; three unlocked stages with 3, 5
		// and 0 fish give 8 of 15.
		int totalFish = 0;
		int perfectPoint = 0;
		for(int k=0 ; k<125 ; k++)
		{
			if(	k == 0 || (k < 100 && (TAG_SaveData.stageScore[k] > 0 || TAG_SaveData.stageScore[k-1] > 0)) ||
				k == 100 && TAG_SaveData.stageScore[24] > 0 ||	// 가족 스테이지
				k > 100 && TAG_SaveData.stageScore[k-1] > 0 )
			{
				totalFish += TAG_SaveData.stageFishes[k];
				perfectPoint += 5;
			}
		}

		displayTotalPoint(totalFish, perfectPoint);

		// 스테이지 선택 오브젝트 애니메이션 타이머
		t = 0;

		if (DK_SoundEngine.GetNowBGM() == null)
			DK_SoundEngine.PlayBGM("new_title", true);
	}

	/**
	 * Like bringViewToFront, a callback that only unschedules itself.
	 */
	public void rating(float t) {
		unschedule("rating");
	}

	/**
	 * Places two penguin sprites, tag 100 on a stage from 1-100 and tag 101 on one from 101-125,
	 * replacing any earlier ones, then refreshes the stage label if the HUD exists. tick() swaps
	 * these sprites for animation frames but keeps their positions, so only this method decides
	 * where they stand.
	 */
	void drawStage() {

		CGSize sz = CCDirector.sharedDirector().winSize();

		// 아빠펭귄
		int stageNow_Dad = 100;
		// The dad penguin stands on the first stage that has no score or equals AD_stage,
		// whichever comes first, or on 100 if neither occurs. With stages 1-4 scored, AD_stage 2
		// gives stage 2 and AD_stage 120 gives stage 5.
		for(int k=0 ; k<100 ; k++)
		{
			if(TAG_SaveData.stageScore[k] == 0 || GlovalVariable.AD_stage == k+1)
			{
				stageNow_Dad = k+1;
				break;
			}
		}

		CCSprite sS = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
						"stage_penguin01.png"));
		
		// With i = (stage-1) % 25, the scale shrinks linearly from 0.5 by up to 24% along pages 1
		// and 3 and grows from 0.375 along pages 2 and 4; stage 13 gives 0.5 * (1 - 0.25*12/25) =
		// 0.44.
		sS.setScale(0.5f);
		// 패밀리 모드 특수 설정(아빠 펭귄 크기)
		
		
		if(stageNow_Dad <= 25 || stageNow_Dad > 50 && stageNow_Dad <= 75)
			sS.setScale(sS.getScale() * (1f - (0.25f *((stageNow_Dad-1) % 25) / 25)));
		else
			sS.setScale(sS.getScale() * (0.75f + (0.25f *((stageNow_Dad-1) % 25) / 25)));


		// Page offset plus the marker converted from stagePosition as in the constructor; the next
		// line raises the sprite by 1.18 of its scaled texture height above the marker.
		sS.setPosition(CGPoint.ccpAdd(CGPoint.ccp((stageNow_Dad-1) / 25 * sz.width , 0),
				CGPoint.ccp(stagePosition[(stageNow_Dad-1) / 25][(stageNow_Dad-1) % 25].x/2*(int) (CCDirector.sharedDirector().winSize().height / 480),
						(480 - stagePosition[(stageNow_Dad-1) / 25][(stageNow_Dad-1) % 25].y/2)*(int) (CCDirector.sharedDirector().winSize().height / 480))));
		
		sS.setPosition(CGPoint.ccpAdd(sS.getPosition(),CGPoint.ccp(sS.getTextureRect().size.width/40, sS.getTextureRect().size.height * 118/100 * sS.getScale()) ));

		// 높이 1024 화면(아빠 펭귄 위치)
		if (CCDirector.sharedDirector().winSize().height == 1024) {
			// On a 1024-high screen the marker is converted with exact 768/320 and 1024/480
			// factors instead of the truncated iscale, and the lift is 0.43 of the scaled height
			// times 1024/960.
			sS.setPosition(CGPoint.ccpAdd(CGPoint.ccp((stageNow_Dad-1) / 25 * sz.width , 0),
				CGPoint.ccp(stagePosition[(stageNow_Dad-1) / 25][(stageNow_Dad-1) % 25].x/2*768/320,
				(480 - stagePosition[(stageNow_Dad-1) / 25][(stageNow_Dad-1) % 25].y/2)*1024/480 )));
				
			sS.setPosition(CGPoint.ccpAdd(sS.getPosition(),
						CGPoint.ccp(sS.getTextureRect().size.width /40 , sS.getTextureRect().size.height * 43/100 * sS.getScale() * 1024/960) ));
		}

		// Removing the old tag first keeps a single sprite per tag, since drawStage() runs again
		// on each tap selection and each page-5 switch in tick().
		if (getChild(100) != null)
			removeChild(100, false);

		addChild(sS, 1, 100);

		// 엄마펭귄
		int stageNow_Mom = 125;
		// Mom penguin: first stage among 101-125 without a score or equal to AD_stage, else 125.
		for(int k=100; k<125 ; k++)
		{
			if(TAG_SaveData.stageScore[k] == 0  || GlovalVariable.AD_stage == k+1)
			{
				stageNow_Mom = k+1;
				break;
			}
		}

		sS = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
						"stage_penguin4_01.png"));
		
		// The mom scale grows linearly from 0.4 on the first stage of page 5 to 0.496 on the last.
		sS.setScale(0.5f);
		// 가족모드 특수 설정(엄마펭귄 크기)
		sS.setScale(sS.getScale() * (0.8f + (0.2f * ((stageNow_Mom-1) % 25) / 25)));

		// Positioned the same way as the dad sprite, but with no 1024 special case.
		sS.setPosition(CGPoint.ccpAdd(CGPoint.ccp((stageNow_Mom-1) / 25 * sz.width , 0),
				CGPoint.ccp(stagePosition[(stageNow_Mom-1) / 25][(stageNow_Mom-1) % 25].x/2*(int) (CCDirector.sharedDirector().winSize().height / 480),
						(480 - stagePosition[(stageNow_Mom-1) / 25][(stageNow_Mom-1) % 25].y/2)*(int) (CCDirector.sharedDirector().winSize().height / 480))));
		
		sS.setPosition(CGPoint.ccpAdd(sS.getPosition(),CGPoint.ccp(sS.getTextureRect().size.width/40, sS.getTextureRect().size.height * 118/100 * sS.getScale()) ));

		if (getChild(101) != null)
			removeChild(101, false);

		addChild(sS, 1, 101);

		// Clamps AD_stage to at least 1 before the label is built from it.
		if (GlovalVariable.AD_stage <= 0)
			GlovalVariable.AD_stage = 1;

		// 스테이지 번호 표시
		// The first call comes from the constructor, before onEnter() has set hudLayer, so the
		// label is drawn later in onEnter() instead.
		if (hudLayer != null)
			displayStage(GlovalVariable.AD_stage);
	}

	/**
	 * Per-frame driver: recomputes both penguin stages exactly as drawStage() does, steps the
	 * animation, moves the layer, and switches AD_stage between the two penguin ranges when page 5
	 * is entered or left.
	 */
	public void tick(float dt) {

		// 스테이지 선택화면 타이머 설정
		
		t += dt;

		int stageNow_Dad = 100;
		for(int k=0 ; k<100 ; k++)
		{
			if(	TAG_SaveData.stageScore[k] == 0 ||
			GlovalVariable.AD_stage == k+1)
			{
				stageNow_Dad = k+1;
				break;
			}

		}

		int stageNow_Mom = 125;
		for(int k=100; k<125 ; k++)
		{
			if(TAG_SaveData.stageScore[k] == 0  || GlovalVariable.AD_stage == k+1)
			{
				stageNow_Mom = k+1;
				break;
			}
		}
		

		// 애니메이션 기능
		if (getChild(100) != null) {
			// Seven frames cycle every 0.6 s; the loop picks the highest k whose start time
			// (k-1)*0.6/7 the phase has reached. At t = 1.0 the phase is 0.4, which passes
			// 4*0.0857 but not 5*0.0857, so the frame is 5.
			int count = 7;
			float time = 0.5f + 0.1f;
			
			for (int k = count; k > 0; k--) {
				if (t % (time) >= (k - 1) * (time) / count) {
					// Sprites are rebuilt only on a frame change, keeping the old position but
					// recomputing scale from the current stage; the new sprites are added on z 0,
					// whereas drawStage() uses z 1.
					if (animationFrame != k) {
						CGPoint pos = getChild(100).getPosition();
						removeChild(100, false);

						animationFrame = k;
						CCSprite sS = CCSprite
								.sprite(CCSpriteFrameCache
										.sharedSpriteFrameCache()
										.getSpriteFrame(
												String.format(
														"stage_penguin%02d.png",
														k)));
						sS.setScale(0.5f);


						// 아빠 펭귄
						if(stageNow_Dad <= 25 ||  stageNow_Dad > 50 && stageNow_Dad <= 75)
							
							sS.setScale(sS.getScale() * (1f - (0.25f *((stageNow_Dad-1) % 25) / 25)));
						else
							sS.setScale(sS.getScale() * (0.75f + (0.25f *((stageNow_Dad-1) % 25) / 25)));
						
						sS.setPosition(pos);
						addChild(sS, 0, 100);

						// 엄마 펭귄
						pos = getChild(101).getPosition();
						removeChild(101, false);

						sS = CCSprite
								.sprite(CCSpriteFrameCache
										.sharedSpriteFrameCache()
										.getSpriteFrame(
												String.format(
														"stage_penguin4_%02d.png",
														k)));
						sS.setScale(0.5f);


						sS.setScale(sS.getScale() * (0.8f + (0.2f * ((stageNow_Mom-1) % 25) / 25)));
						sS.setPosition(pos);
						addChild(sS, 0, 101);
					}

					break;
				}
			}
		}
		
		// 동작
		if (page < movePage) {
			// Sliding left to a higher page: w is half the remaining distance and negative. The
			// layer closes half the gap each frame and snaps once w is above -10, within 20 units.
			// From x 0 to -320: -160, -240, -280, -300, -310, then snap.
			float w = ((movePage - 1) * -320 - getPosition().x) / 2;
			if (w > -10) {

				setPosition(-320 * (movePage - 1),
						getPosition().y);
				page = movePage;

				// page changes only at the snap, which moves the big dot and lets the page-5 check
				// below react.
				sprBigDot.setPosition(CGPoint.ccp(120+(page-1)*20, 45));
			} else {
				setPosition(getPosition().x + w, getPosition().y);
			}
		} else if (page > movePage) {
			// Mirror case for sliding right: w is again negative, so subtracting it moves the
			// layer right.
			float w = (getPosition().x - (movePage - 1) * -320) / 2;
			if (w > -10) {
				setPosition(-320 * (movePage - 1),
						getPosition().y);
				page = movePage;

				sprBigDot.setPosition(CGPoint.ccp(120+(page-1)*20, 45));
			} else
				setPosition(getPosition().x - w, getPosition().y);
		} else if (isPushed) {
			// While the finger is down, the layer follows the accumulated drag exactly; no page
			// change happens until release.
			setPosition(getPosition().x + fingerX, getPosition().y);
			fingerX = 0;
		} else if (page == movePage) {
			// After release with no page change (short drags and taps), leftover drag is applied
			// and the layer eases back to its page's rest position with the same halving and snap.
			setPosition(getPosition().x + fingerX, getPosition().y);
			fingerX = 0;
			if ((page - 1) * -320 < getPosition().x) {
				float w = ((page - 1) * -320 - getPosition().x) / 2;
				if (w > -10)
					setPosition(-320 * (page - 1),
							getPosition().y);
				else
					setPosition(getPosition().x + w, getPosition().y);
			} else if ((page - 1) * -320 > getPosition()
					.x) {
				float w = (getPosition().x - (page - 1)
						* -320) / 2;
				if (w > -10)
					setPosition(-320 * (page - 1),
							getPosition().y);
				else
					setPosition(getPosition().x - w, getPosition().y);
			}
		}

		// Entering page 5 moves the selection to the mom stage, and leaving it for pages 1-4 moves
		// it back to the dad stage. The assignment makes the condition false, so drawStage() runs
		// once per switch.
		if(	!(GlovalVariable.AD_stage > 100 && GlovalVariable.AD_stage <= 125) && page == 5)
		{
			GlovalVariable.AD_stage = stageNow_Mom;
			drawStage();
		}
		else if(GlovalVariable.AD_stage > 100 && GlovalVariable.AD_stage <= 125 && page < 5)
		{
			GlovalVariable.AD_stage = stageNow_Dad;
			drawStage();
		}
	}

	/**
	 * Starts a gesture: resets the drag accumulators and marks the touch as a possible tap.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// Get event.getX() and event.getY()
		// Convert to CCNode space
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		isSelectStage = true;
		isPushed = true;

		startX = location.x;
		prevX = startX;
		fingerX = 0;
		totalW = 0;

		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		// Get event.getX() and event.getY()
		// Convert to CCNode space
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));


		curX = location.x;
		
		if(MathLib.abs(startX-curX) > 10)	// 누른곳에서 10 이상 움직이면 드래그로 판단
			isSelectStage = false;

		// fingerX is consumed by tick() each frame; totalW keeps the whole gesture's net movement
		// for the flick decision.
		fingerX += curX - prevX;
		totalW += curX - prevX;
		prevX = curX;

		return true;
	}
	
	/**
	 * Resolves a gesture on release: a drag becomes a page change; a tap is tested against play,
	 * then back, then the stage markers.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		// A tap that moved a little has shifted the layer too; tick() snaps it back once released.
		isPushed = false;
		if(!isSelectStage)
		{
			// A net drag of more than 80 units left advances a page and more than 80 right goes
			// back one. Anything shorter leaves movePage alone, so tick() returns to the current
			// page.
			if(totalW < -80)
			{
				movePage = page + 1;
				if(movePage > LEN_PAGE)
					movePage = LEN_PAGE;
			}
			else if(totalW > 80)
			{
				movePage = page - 1;
				if(movePage < 1)
					movePage = 1;
			}
			
			return true;
		}
		
		// Taps within 0.2 s of onEnter() or of the last selection are ignored, since selecting a
		// stage resets t.
		if(t < 0.2) return true;

		// Get event.getX() and event.getY()
		// Convert to CCNode space
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		// Play hit area is the bottom-right 15% by 10% of the screen. It works only while the back
		// button (HUD tag 0) exists and the back-press sprite (tag 200) does not; loading()
		// removes tag 0, so play cannot start twice.
		CGSize sz = CCDirector.sharedDirector().winSize();

		// 플레이
		if (location.x > sz.width * 8.5 / 10 && location.y < sz.height / 10
				&& hudLayer.getChild(0) != null
				&& hudLayer.getChild(200) == null) {

			DK_SoundEngine.PlayEffect("add_20_play");


			// Stage 101 stays locked until stage 25 has a score; a popup activity with dialog
			// index 4000 opens instead and nothing else changes.
			if (GlovalVariable.AD_stage == 101 && TAG_SaveData.stageScore[24] <= 0) {
				GlovalVariable.g_inxDialog = 4000;
				Intent popup = new Intent(GlovalVariable.APactivity, PopupActivity.class);
				GlovalVariable.APactivity.startActivity(popup);

				return true;
			}
			DK_SoundEngine.StopBGM();
			
			// loading() swaps the buttons for the loading graphic before the scene change.
			loading();

			// Stage 1 goes to SceneTilt immediately; any other stage reaches SceneGame through
			// play() 0.1 s later.
			if (GlovalVariable.AD_stage == 1) {
				removeAllChildren(true);
				CCDirector.sharedDirector().replaceScene(SceneTilt.scene());
			}
			else if (GlovalVariable.AD_stage == 101 && TAG_SaveData.stageNow != 101 && !TAG_SaveData.bAchievement[49]) {
				// When stage 101 is started while it is not the saved stage and achievement 49 is
				// unset, achievements 47 and 48 are cleared before play.
				TAG_SaveData.bAchievement[47] = false;
				TAG_SaveData.bAchievement[48] = false;
				schedule("play", 0.1f);
			} else
				schedule("play", 0.1f);
		}
		// 뒤로
		else if (location.x < sz.width * 1.5 / 10
				&& location.y < sz.height / 10 && hudLayer.getChild(0) != null
				&& hudLayer.getChild(200) == null) {

			DK_SoundEngine.PlayEffect("a00_select");

			// Pressed-button image on HUD tag 200; while it exists both buttons are disabled,
			// until back() replaces the scene 0.1 s later.
			CCSprite sB = CCSprite.sprite("back_push.png");
			sB.setPosition(CGPoint.ccp(sB.getTextureRect().size.width*sB.getScale()*5/9, sB.getTextureRect().size.width*sB.getScale()*5/9));
			sB.setScaleY(sB.getScaleY()*GlovalVariable.AP_scaleY);
			hudLayer.addChild(sB, 1, 200);
			schedule("back", 0.1f);
			
		} else {
			
			// 스테이지 위치와 터치 거리로 선택 판정
			for(int stagenum = 0; stagenum < 25; stagenum++)
			{
				// A stage is tappable if it is stage 1 or 101 or the stage before it is cleared.
				int k = (page - 1) * 25 + stagenum;
				if(k == 0 || TAG_SaveData.stageScore[k-1] > 0 || k == 100)
				{

					float length;
					float scaleX, scaleY;
					// Touch-to-marker scale: exact 2.4 and 2.1333 for a 1024 height, otherwise the
					// integer iscale on both axes.
					if (CCDirector.sharedDirector().winSize().height == 1024) {
						scaleX = 2.4f;
						scaleY = 2.1333334f;
					} else
						scaleX = scaleY = (int) (CCDirector.sharedDirector().winSize().height / 480);
					
					// Distance from the touch to the marker in page-local coordinates; no page
					// offset is added to the marker position.
					length = CGPoint.ccpLength(CGPoint.ccpSub(
							location,
							CGPoint.ccpAdd(CGPoint.ccp(0  , 0),
									CGPoint.ccp(stagePosition[(page - 1)][stagenum % 25].x/2*scaleX, (480 - stagePosition[(page - 1)][stagenum].y/2)*scaleY )
									
									)));
					
					// Hit radius is 20 units times the mean scale, 40 at iscale 2; the break makes
					// the lowest-numbered stage in range win.
					if (length <= 20 * (scaleX+scaleY)/2) {
						// Global 1-based stage number: page 3, stagenum 4 gives 2*25 + 4 + 1 = 55.
						GlovalVariable.AD_stage = (page - 1) * 25 + stagenum + 1;
						
						if(GlovalVariable.AD_stage == 101 && TAG_SaveData.stageScore[24] <= 0)
						{
							GlovalVariable.g_inxDialog = 4000;
							Intent popup = new Intent(GlovalVariable.APactivity, PopupActivity.class);
							GlovalVariable.APactivity.startActivity(popup);

							return true;
						}

						// Resetting t restarts the tap guard and the animation phase; drawStage()
						// moves the penguins and relabels, and the choice is saved at once.
						t = 0;
						drawStage();

						DK_SoundEngine.PlayEffect("a00_select");
						
						TAG_SaveData.stageNow = GlovalVariable.AD_stage;
						TAG_SaveData.SaveData();
						
						break;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Removes the back and play buttons (HUD tags 0 and 1) and adds a loading image (tag 102) with
	 * three dots (tags 103-105), anchored 95*iscale right of centre near the bottom edge.
	 */
	void loading()
	{
		CGSize sz = CCDirector.sharedDirector().winSize();

		hudLayer.removeChild(0, true);
		hudLayer.removeChild(1, true);

		int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480);
		int x = (int) (sz.width/2 + 95 * iscale);
		int y = -3 * iscale;
		

		CCSprite sLoading = CCSprite.sprite("loading.png");
		sLoading.setPosition(CGPoint.ccp(x - 5 * iscale, y + sLoading.getTextureRect().size.height*7.0f/10));
		hudLayer.addChild(sLoading, 1, 102);

		CCSprite sLoadingDot = CCSprite.sprite("loading_dot.png");
		sLoadingDot.setPosition(CGPoint.ccp(x + 40 * iscale, y + sLoadingDot.getTextureRect().size.height*17.0f/10));
		hudLayer.addChild(sLoadingDot, 1, 103);

		sLoadingDot = CCSprite.sprite("loading_dot.png");
		sLoadingDot.setPosition(CGPoint.ccp(x + 47 * iscale, y + sLoadingDot.getTextureRect().size.height*17.0f/10));
		hudLayer.addChild(sLoadingDot, 1, 104);

		sLoadingDot = CCSprite.sprite("loading_dot.png");
		sLoadingDot.setPosition(CGPoint.ccp(x + 54 * iscale, y + sLoadingDot.getTextureRect().size.height*17.0f/10));
		hudLayer.addChild(sLoadingDot, 1, 105);
	}
	
	/**
	 * Scheduled from ccTouchesEnded: saves AD_stage as stageNow, clears this layer's children with
	 * cleanup and replaces the scene with the game.
	 */
	public void play(float t2) {

		TAG_SaveData.stageNow = GlovalVariable.AD_stage;
					
		TAG_SaveData.SaveData(); // 설정. 스테이지 값 저장.

		removeAllChildren(true);
		CCDirector.sharedDirector().replaceScene(SceneGame.scene());
	}

	/**
	 * Resets the selection to stage 1 and returns to the title scene; reached from the back button
	 * or from the hardware back key via onBackPress().
	 */
	public void back(float dt) {
		GlovalVariable.AD_stage = 1;
		removeAllChildren(true);
		CCDirector.sharedDirector().replaceScene(SceneTitle.scene());
	}

	/**
	 * Draws a page-stage label such as 2-17 for stage 42 on the HUD, using tags 95 (page digit),
	 * 96 (dash), 98 (tens) and 97 (ones). Each part replaces the sprite already under its tag, so
	 * repeated calls leave one label.
	 */
	void displayStage(int stage)
	{
		CGSize sz = CCDirector.sharedDirector().winSize();

		int iTag = 95;

		CCSprite spr = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame(
						String.format("font_wht%d.png", (stage-1) / 25 + 1)));
		spr.setScale(0.5f);
		// x is an int, so each later float advance is truncated by the compound assignment; the
		// label starts a little left of centre.
		int x = (int) (sz.width/2 - sz.width/30 - spr.getTextureRect().size.width / 2);
		
		int y = (int) (spr.getTextureRect().size.height*0.5f*9/10);
			
		// Two-digit in-page numbers (10-25) start the label a further sz.width/40 to the left.
		if (((stage-1) % 25) >= 9) {
			x -= sz.width / 40;
		}

		x += spr.getTextureRect().size.width*0.5f*9/20;
		
		spr.setPosition(CGPoint.ccp(x, y));
		if (hudLayer.getChild(iTag) != null) {
			hudLayer.removeChild(iTag, false);
		}

		hudLayer.addChild(spr, 0, iTag);

		x += spr.getTextureRect().size.width*0.5f*9/20;

		// Each glyph gets a 0.01 s CCTintBy of (0, -128, -255), which takes green and blue down
		// from their current values.
		CCFiniteTimeAction tintAction = CCTintBy.action(0.01f, ccColor3B.ccc3(0, -128, -255));
		
		spr.runAction(tintAction);

		spr = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("font_wht-.png"));
		spr.setScale(0.5f);
		x += spr.getTextureRect().size.width*0.5f*6.5/10;
		spr.setPosition(CGPoint.ccp(x, y));

		if (hudLayer.getChild(iTag+1) != null) {
			hudLayer.removeChild(iTag+1, false);
		}
		hudLayer.addChild(spr, 0, iTag+1);

		x += spr.getTextureRect().size.width*0.5f*4/10;
		
		tintAction = CCTintBy.action(0.01f, ccColor3B.ccc3(0, -128, -255));
		
		spr.runAction(tintAction);

		int stageInPage = (stage-1) % 25 + 1;
		
		// Tens place first, so digits run left to right.
		for(int iPlace = 1 ; iPlace >= 0 ; iPlace--)
		{
			// Extracts the digit at iPlace; stageInPage 17 gives 1 for iPlace 1 and 7 for iPlace 0. The
			// tens digit is skipped for values 1-9, but its old sprite is still removed.
			int i = stageInPage % (int) Math.pow(10, iPlace+1) / (int) Math.pow(10, iPlace);
			if (hudLayer.getChild(iTag+2+iPlace) != null) {
				hudLayer.removeChild(iTag+2+iPlace, false);
			}

			// The ones digit is always drawn; the tens digit only when stageInPage is 10 or more.
			if(iPlace == 0 || stageInPage / (int) Math.pow(10, iPlace) != 0)
			{
				spr = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame(String.format("font_wht%d.png", i)));
				spr.setScale(0.5f);
				x += spr.getTextureRect().size.width*0.5f*10/20;
				// Digit 1 gets extra spacing of a quarter of its half-scale width on each side.
				if(i ==1) x += spr.getTextureRect().size.width*0.5f*5/20;
				spr.setPosition(CGPoint.ccp(x, y));
				hudLayer.addChild(spr, 0, iTag+2+iPlace);
				x += spr.getTextureRect().size.width*0.5f*10/20;
				if(i ==1) x += spr.getTextureRect().size.width*0.5f*5/20;

				tintAction = CCTintBy.action(0.01f, ccColor3B.ccc3(0, -128, -255));
				spr.runAction(tintAction);
			}
		}
	}

	/**
	 * Draws the fish total at the top left: a fish icon (tag 301), the collected count, a
	 * separator glyph (tag 300) and the maximum at 0.85 size. Digit tags run from 302 up by place
	 * value, with the maximum's continuing after the count's; count 37 and maximum 60 use 302-303
	 * and 304-305.
	 */
	void displayTotalPoint(int point, int perfectPoint)
	{

		CGSize sz = CCDirector.sharedDirector().winSize();

		CCSprite spr = CCSprite.sprite("ui_fish_h.png");
		spr.setScale(0.5f);
		spr.setPosition(CGPoint.ccp(spr.getTextureRect().size.width*0.5f/2*4/3, sz.height - spr.getTextureRect().size.height*0.5f/2*6/5));
		hudLayer.addChild(spr, 0, 301);

		int iTag = 302;
		int x = (int) (sz.width / 12);
		int y = (int) (sz.height - sz.height / 30);

		// Counts digits: 0 gives 1, and 123 gives 3 because 123/10 and 123/100 are nonzero but
		// 123/1000 is 0.
		int iPlaces = 1;
		int i;
		for(i=1 ; point / (int) Math.pow(10, i) != 0 ; i++) {
			iPlaces++;
		}

		for(i=iPlaces-1 ; i>=0 ; i--)
		{
			// Digit at place i; for 123 at i = 1 this is 123 % 100 / 10 = 2.
			int iNum = point % (int) Math.pow(10, i+1) / (int) Math.pow(10, i);

			if (hudLayer.getChild(iTag+i) != null) {
				hudLayer.removeChild(iTag+i, false);
			}

			if(i == 0 || point / (int) Math.pow(10, i) != 0) {

				spr = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame(String.format("font_org%d.png", iNum)));
				spr.setScale(0.5f);
				x += spr.getTextureRect().size.width*0.5f*10/20;
				if(iNum==1) x += spr.getTextureRect().size.width*0.5f*5/20;
					
				spr.setPosition(CGPoint.ccp(x, y));
				hudLayer.addChild(spr, 0, iTag+i);

				x += spr.getTextureRect().size.width*0.5f*10/20;
				if(iNum==1) x += spr.getTextureRect().size.width*0.5f*5/20;
			}
		}

		spr = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("font_orgp.png"));
		spr.setScale(spr.getScale()* 0.85f * 0.5f);
		x += spr.getTextureRect().size.width*0.5f*5/10;
		y -= spr.getTextureRect().size.height*0.5f*1/12;
		spr.setPosition(CGPoint.ccp(x, y));

		if (hudLayer.getChild(300) != null) {
			hudLayer.removeChild(300, false);
		}

		hudLayer.addChild(spr, 0, 300);

		x += spr.getTextureRect().size.width*0.5f*4/10;

		// Shift the tag base past the count's digits so the maximum's digits do not replace them.
		iTag += iPlaces;
		iPlaces = 1;
		for(i=1 ; perfectPoint / (int) Math.pow(10, i) != 0 ; i++) {
			iPlaces++;
		}

		for(i=iPlaces-1 ; i>=0 ; i--)
		{
			int iNum = perfectPoint % (int) Math.pow(10, i+1) / (int) Math.pow(10, i);

			if (hudLayer.getChild(iTag+i) != null) {
				hudLayer.removeChild(iTag+i, false);
			}

			if(i == 0 || perfectPoint / (int) Math.pow(10, i) != 0) {

				spr = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame(String.format("font_org%d.png", iNum)));
				spr.setScale(spr.getScale()* 0.85f * 0.5f);
				x += spr.getTextureRect().size.width*0.5f*8/20;
				if(iNum==1) x += spr.getTextureRect().size.width*0.5f*5/20;
					
				spr.setPosition(CGPoint.ccp(x, y));
				hudLayer.addChild(spr, 0, iTag+i);

				x += spr.getTextureRect().size.width*0.5f*8/20;
				if(iNum==1) x += spr.getTextureRect().size.width*0.5f*5/20;
			}
		}
	}

	/**
	 * For each unlocked stage, draws an empty fish tray above its marker and up to five fish, one
	 * per fish collected. Stage k owns tags k*6+1000 (tray) through k*6+1005, so no two stages
	 * share a tag; the last stage ends at 1749.
	 */
	void drawFishes()
	{
		CGSize sz = CCDirector.sharedDirector().winSize();
		CGPoint pos;

		for(int k=0 ; k<125 ; k++)
		{
			// Unlocked here means stage 1, stage 101, the stage after one with a score, or the
			// saved current stage; onEnter()'s total instead needs stage 25 scored for stage 101.
			if(k == 0 || k == 100 ||TAG_SaveData.stageScore[k-1] > 0 ||
				TAG_SaveData.stageNow == k+1)
			{

				pos = CGPoint.ccpAdd(CGPoint.ccp((k) / 25 * sz.width, 0),
								CGPoint.ccp(stagePosition[(k) / 25][(k) % 25].x/2*(int) (CCDirector.sharedDirector().winSize().height / 480), (480 - stagePosition[(k) / 25][(k) % 25].y/2)*(int) (CCDirector.sharedDirector().winSize().height / 480) ));
				
				CCSprite spr = CCSprite.sprite("stage_fish_e.png");
				spr.setPosition(CGPoint.ccpAdd(pos,CGPoint.ccp(0,spr.getTextureRect().size.height * 9/10)));

				if(getChild(k*6+1000) != null)
					removeChild(k*6+1000, true);

				addChild(spr,0,k*6+1000);

				// Fish n is offset (n-3)*0.4 of its width from the tray centre, giving -0.8, -0.4,
				// 0, 0.4 and 0.8 widths for fish 1-5.
				for(int fish=5 ; fish>0 ; fish--)
				{
					if(TAG_SaveData.stageFishes[k] >=fish)
					{
						spr = CCSprite.sprite("stage_fish.png");
						spr.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(spr.getTextureRect().size.width * (fish-3) *4/10, spr.getTextureRect().size.height * 9/10)));

						if(getChild(k*6+1000+fish) != null)
							removeChild(k*6+1000+fish, true);

						addChild(spr,0,k*6+1000+fish);
					}
				}
			}
		}
	}
	/**
	 * Registered by name in the constructor through setCallBackPress; the hardware back key leads
	 * to back() after 0.1 s.
	 */
	public void onBackPress() {

		schedule("back", 0.1f);
	}


	// 페이지별 스테이지 위치 (이미지 좌표, y는 위에서부터)
	final CGPoint[][] stagePosition = {
			{							
				CGPoint.ccp(85, 813),	//1	
				CGPoint.ccp(196, 807),	//2 
				CGPoint.ccp(316, 793),	//3
				CGPoint.ccp(446, 807),	//4 
				CGPoint.ccp(523, 754),	//5 
							  
				CGPoint.ccp(442, 715),	//6
				CGPoint.ccp(416, 631),	//7
				CGPoint.ccp(437, 555),	//8
				CGPoint.ccp(326, 576),	//9
				CGPoint.ccp(230, 654),	//10
							
				CGPoint.ccp(122, 670),	//11
				CGPoint.ccp(55, 601),	//12
				CGPoint.ccp(113, 528),	//13
				CGPoint.ccp(148, 439),	//14
				CGPoint.ccp(250, 477),	//15
							  
				CGPoint.ccp(367, 447),	//16
				CGPoint.ccp(479, 468),	//17
				CGPoint.ccp(581, 442),	//18
				CGPoint.ccp(524, 351),	//19
				CGPoint.ccp(415, 357),	//20
							
				CGPoint.ccp(285, 345),	//21
				CGPoint.ccp(254, 274),	//22
				CGPoint.ccp(325, 220),	//23
				CGPoint.ccp(404, 259),	//24
				CGPoint.ccp(532, 208),	//25
			},

			{							  
				CGPoint.ccp(221, 226),	//1	
				CGPoint.ccp(316, 222),	//2 
				CGPoint.ccp(420, 226),	//3
				CGPoint.ccp(513, 278),	//4 
				CGPoint.ccp(428, 317),	//5 
							
				CGPoint.ccp(325, 311),	//6
				CGPoint.ccp(295, 382),	//7
				CGPoint.ccp(221, 403),	//8
				CGPoint.ccp(151, 380),	//9
				CGPoint.ccp(83, 442),	//10
							  
				CGPoint.ccp(169, 507),	//11
				CGPoint.ccp(269, 484),	//12
				CGPoint.ccp(364, 466),	//13
				CGPoint.ccp(454, 478),	//14
				CGPoint.ccp(528, 544),	//15
							
				CGPoint.ccp(551, 623),	//16
				CGPoint.ccp(446, 620),	//17
				CGPoint.ccp(369, 566),	//18
				CGPoint.ccp(294, 617),	//19
				CGPoint.ccp(185, 653),	//20
							  
				CGPoint.ccp(118, 729),	//21
				CGPoint.ccp(182, 784),	//22
				CGPoint.ccp(300, 798),	//23
				CGPoint.ccp(411, 797),	//24
				CGPoint.ccp(531, 790),	//25

			},
			{							  
				CGPoint.ccp(85, 813),	//1	
				CGPoint.ccp(196, 807),	//2 
				CGPoint.ccp(316, 793),	//3
				CGPoint.ccp(446, 807),	//4 
				CGPoint.ccp(523, 754),	//5 
							  
				CGPoint.ccp(442, 715),	//6
				CGPoint.ccp(416, 631),	//7
				CGPoint.ccp(437, 555),	//8
				CGPoint.ccp(326, 576),	//9
				CGPoint.ccp(230, 654),	//10
							
				CGPoint.ccp(122, 670),	//11
				CGPoint.ccp(55, 601),	//12
				CGPoint.ccp(113, 528),	//13
				CGPoint.ccp(148, 439),	//14
				CGPoint.ccp(250, 477),	//15
							  
				CGPoint.ccp(367, 447),	//16
				CGPoint.ccp(479, 468),	//17
				CGPoint.ccp(581, 442),	//18
				CGPoint.ccp(524, 351),	//19
				CGPoint.ccp(415, 357),	//20
							
				CGPoint.ccp(285, 345),	//21
				CGPoint.ccp(254, 274),	//22
				CGPoint.ccp(325, 220),	//23
				CGPoint.ccp(404, 259),	//24
				CGPoint.ccp(532, 208),	//25
			},
			{							  
				CGPoint.ccp(221, 226),	//1	
				CGPoint.ccp(316, 222),	//2 
				CGPoint.ccp(420, 226),	//3
				CGPoint.ccp(513, 278),	//4 
				CGPoint.ccp(428, 317),	//5 
							
				CGPoint.ccp(325, 311),	//6
				CGPoint.ccp(295, 382),	//7
				CGPoint.ccp(221, 403),	//8
				CGPoint.ccp(151, 380),	//9
				CGPoint.ccp(83, 442),	//10
							  
				CGPoint.ccp(169, 507),	//11
				CGPoint.ccp(269, 484),	//12
				CGPoint.ccp(364, 466),	//13
				CGPoint.ccp(454, 478),	//14
				CGPoint.ccp(528, 544),	//15
							
				CGPoint.ccp(551, 623),	//16
				CGPoint.ccp(446, 620),	//17
				CGPoint.ccp(369, 566),	//18
				CGPoint.ccp(294, 617),	//19
				CGPoint.ccp(185, 653),	//20
							  
				CGPoint.ccp(118, 729),	//21
				CGPoint.ccp(182, 784),	//22
				CGPoint.ccp(300, 798),	//23
				CGPoint.ccp(411, 797),	//24
				CGPoint.ccp(531, 790),	//25

			},
			{
				CGPoint.ccp(532, 208),	//25
				CGPoint.ccp(404, 259),	//24
				CGPoint.ccp(325, 220),	//23
				CGPoint.ccp(254, 274),	//22
				CGPoint.ccp(285, 345),	//21

				CGPoint.ccp(415, 357),	//20
				CGPoint.ccp(524, 351),	//19
				CGPoint.ccp(581, 442),	//18
				CGPoint.ccp(479, 468),	//17
				CGPoint.ccp(367, 447),	//16

				CGPoint.ccp(250, 477),	//15
				CGPoint.ccp(148, 439),	//14
				CGPoint.ccp(113, 528),	//13
				CGPoint.ccp(55, 601),	//12
				CGPoint.ccp(122, 670),	//11

				CGPoint.ccp(230, 654),	//10
				CGPoint.ccp(326, 576),	//9
				CGPoint.ccp(437, 555),	//8
				CGPoint.ccp(416, 631),	//7
				CGPoint.ccp(442, 715),	//6

				CGPoint.ccp(523, 754),	//5
				CGPoint.ccp(446, 807),	//4
				CGPoint.ccp(316, 793),	//3
				CGPoint.ccp(196, 807),	//2
				CGPoint.ccp(85, 813),	//1
			},		
	};

}
