package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	public GameState gameState;			//going, pause, ...
	
	Hero hero;
	IceController iceController;
	
	ItemSlot itemSlot;
	
	Stage stage;
	
	CGSize size;
	float playTime;
	public HUD hud;
	boolean bCameraMove;
	
	//brief: 스테이지 클리어를 했을 때 호출됌.
	public void clear()
	{
		gameState.state = 4;
		
		playTime = 0.0F;
		hero.t = 0.0F;
		hero.sprite.stopAllActions();
		// Tag 0 holds the hero's current animation; removing it first keeps only one hero sprite
		// when the turtle animation is added back under the same tag.
		removeChild(0, true);
		addChild(hero.runAnimation("onTurtle"), 8, 0);
		hero.state = 100;
		bCameraMove = false;
		CCSprite sprite = null;
		if(hero.who == 3)
		{
			sprite = CCSprite.sprite("stageclear4.png");
		}
		else if(hero.who == 2)
		{
			sprite = CCSprite.sprite("stageclear3.png");
		}
		else if(hero.who == 1)
		{
			sprite = CCSprite.sprite("stageclear2.png");
		}
		else
		{
			sprite = CCSprite.sprite("stageclear.png");
		}
		sprite.setScaleY(sprite.getScale()*GlovalVariable.AP_scaleY);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f, size.height + sprite.getTextureRect().size.height / 2.0f));
		CCAction moveTo = CCMoveTo.action(0.3f, CGPoint.ccp(size.width / 2.0f, size.height * 6.55f / 10.0f));
		moveTo.setTag(1);
		sprite.runAction(moveTo);
		// Tag 40 on the HUD holds the clear banner; any earlier one is removed so a repeat clear
		// does not stack banners.
		if(hud.getChild(40) != null)
		{
			hud.removeChild(40, true);
		}
		hud.addChild(sprite, 1, 40);
		//Achievement
		if(stage.stageNum == 25)
		{
			reportAchievementIdentifier("FirstChild");
		}
		else if(stage.stageNum == 50)
		{
			reportAchievementIdentifier("SecondChild");
		}
		else if(stage.stageNum == 75)
		{
			reportAchievementIdentifier("ThirdChild");
		}
		else if(stage.stageNum == 100)
		{
			reportAchievementIdentifier("HappyEnd");
		}
		else if(stage.stageNum == 125)
		{
			reportAchievementIdentifier("HappyHusband");
		}
		//표시
		CCSprite board =(CCSprite)getChild(11);
		CCAction fadeto = CCFadeTo.action(0.3f, 0);
		board.stopAllActions();
		board.runAction(fadeto);
		//톱니바퀴 체크.
		CCSprite circle = (CCSprite)getChild(20);
		boolean bCrach = false;
		final int iscale = 1;
		// The hero counts as on the circle only inside its radius, the texture width halved; the
		// same test in clearMenu decides whether a bonus is scored.
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), circle.getPosition())) <= circle.getTextureRect().size.width/2*iscale){
			bCrach = true;
		}
		if(bCrach)
		{
			fadeto = CCFadeTo.action(0.6f, 255);
			DK_SoundEngine.PlayEffect("use3");
			//보너스 표시.
			CGPoint pos = circle.getPosition();
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org0.png"));
			sprite.setScale(0.5f);
			int dx = (int)(pos.x + sprite.getTextureRect().size.width * 0.5f * 2);
			int dy = (int)(pos.y + sprite.getTextureRect().size.height * 0.5f * 2);
			int pointTag = 22;
			// Bonus falls linearly with horizontal distance from the circle centre: 1000 at the
			// centre, 0 at the rim. Example: a 100-wide circle with the hero 20 off centre gives
			// 1000 - 1000*20/50 = 600.
			int point = (int)(1000 - 1000 * MathLib.abs(hero.sprite.getPosition().x - circle.getPosition().x) / (circle.getTextureRect().size.width / 2 * iscale));
			// Truncates to hundreds then adds 100, so 600 becomes 700 and 0 becomes 100; the
			// clamps below keep the result within 100..1000.
			point = (point / 100) * 100 + 100;
			if(point > 1000)
			{
				point = 1000;
			}
			else if(point < 100)
			{
				point = 100;
			}
			// Only index 4 and the digit indices are filled; a three- or four-digit point never
			// reaches index 4 in the loop.
			CCAction moveby[] = new CCAction[5];
			CCAction fadeTo[] = new CCAction[5];
			CCAction scaleTo[] = new CCAction[5];
			
			// Walks the decimal digits of point from least significant upward; the loop condition
			// alone never fails, so the exit is the break once no higher digits remain.
			for(int i = 0; (int)(MathLib.abs(point) % (int)(MathLib.pow(10, i + 1)) / (int)(MathLib.pow(10, i))) >= 0; i++)
			{
				int digit = (int)(MathLib.abs(point) % (int)(MathLib.pow(10, i + 1)) / (int)(MathLib.pow(10, i)));
				int digitTag = pointTag + i;
				if(getChild(digitTag) != null)
				{
					removeChild(digitTag, true);
				}
				// Stops at the first position past the top digit, after removing any leftover
				// sprite at that tag from an earlier, longer number. Digit 0 is always drawn, so a
				// point of 100 shows three digits.
				if(i != 0 && (int)(MathLib.abs(point)/(int)(MathLib.pow(10, i))) == 0)
				{
					break;
				}
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit)));
				sprite.setScale(0.5f);
				// Digits are laid out right to left, so dx moves left by half a digit width before
				// placing each sprite and again after it.
				dx = (int)(dx - sprite.getTextureRect().size.width * 0.5f * (10.0f / 20.0f));
				sprite.setPosition(CGPoint.ccp(dx, dy));
				addChild(sprite, 4, pointTag + i);
				dx = (int)(dx - sprite.getTextureRect().size.width * 0.5f *(10.0f / 20.0f)) ;
				moveby[i] = CCMoveBy.action_3(1.0f, CGPoint.ccp(0, size.height / 4));
				fadeTo[i] = CCFadeTo.action(1.0f, 0);
				scaleTo[i] = CCScaleTo.action(1.0f, 2.0f);
				sprite.runAction(moveby[i]);
				sprite.runAction(fadeTo[i]);
			}
			// The plus sign goes left of the most significant digit and takes tag 21, one below
			// the first digit tag.
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org+.png"));
			sprite.setScale(0.5f);
			dx = (int)(dx - sprite.getTextureRect().size.width * 0.5f * 0.5f * (11.0f / 20.0f));
			sprite.setPosition(CGPoint.ccp(dx, dy));
			addChild(sprite, 4, pointTag - 1);
			moveby[4] = CCMoveBy.action_3(1.0f, CGPoint.ccp(0, size.height / 4));
			fadeTo[4] = CCFadeTo.action(1.0f, 0);
			scaleTo[4] = CCScaleTo.action(1.0f, 2.0f);
			sprite.runAction(moveby[4]);
			sprite.runAction(fadeTo[4]);
		}
		else
		{
			fadeto = CCFadeTo.action(0.6f, 0);
		}
		circle.stopAllActions();
		circle.runAction(fadeto);
		bCameraMove = false;
		// stageScore still holds the old value here, since clearMenu writes the new score later,
		// so a nonzero entry means the stage was cleared before.
		if(TAG_SaveData.stageScore[stage.stageNum - 1] > 0)
		{
			FlurryAgent.logEvent("ReClear");
		}
		else
		{
			FlurryAgent.logEvent("clear");
		}
	}
    public void nextStage(float dt) {

        unschedule("nextStage");

		// Only an IceRect as the last ice makes the world continue from the previous stage; any
		// other type leads to the list being cleared below.
		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			// This offset is applied before stage.read so the new stage is built above the old
			// ice, and is then replaced by the hero's height once reading is done.
			stage.y0 += (((IceRect)(iceController.ices.get(iceController.ices.size()-1))).sprite.getTextureRect().size.height) * 2;
		}

		if (stage.stageNum <= 125) {
			stage.read();
		}

		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			stage.y0 = hero.nowPosition.y;
		}

		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			int iceCount = iceController.ices.size();
			// Keeps the last two ices of the finished stage, then prepends two floor pieces below
			// them, each stacked under the current first one with 1 pixel of overlap and a tag 3
			// lower.
			for (int i = 0; i < (iceCount - 2); i++ )
			{
				iceController.ices.remove(0);
			}
			
			IceRect iceRect0 = new IceRect();
			iceRect0.type = 1;
			iceRect0.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
			iceRect0.sprite.setPosition(CGPoint.ccp((float)(0.0f), (float)(((IceRect)iceController.ices.get(0)).sprite.getPosition().y - ((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect0.sprite.getTextureRect().size.height / 2.0f + 1)));
			iceRect0.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
			
			iceController.ices.add(0, iceRect0);
			
			IceRect iceRect1 = new IceRect();
			iceRect1.type = 0;
			iceRect1.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
			iceRect1.sprite.setPosition(CGPoint.ccp((float)(0.0f), (float)(((IceRect)iceController.ices.get(0)).sprite.getPosition().y - ((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect1.sprite.getTextureRect().size.height / 2.0f + 1)));
			iceRect1.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
			
			iceController.ices.add(0, iceRect1);
		}
		else
		{
			iceController.ices.clear();
			iceController.iceCount = 0;
		}
		
		// Removes HUD tags 100..119 and 500..119+400 left from the previous stage before the item
		// slot is shown again.
		for (int i = 0; i < 20; i++)
		{
			if (hud.getChild(100 + i) != null)
				hud.removeChild(100 + i, true);
			if (hud.getChild(500 + i) != null)
				hud.removeChild(500 + i, true);
		}

        itemSlot = new ItemSlot();
        hud.displayItem(itemSlot);

        stage.fishCount = 0;
		
		restartGame();

		readStage();
        continueStage();

        stage.stageTime = 0.0f;
        stage.deadCount = 0;
		
		// All HUD children are cleared after the stage is rebuilt, so only the pause button, stage
		// number and fish count stay.
		hud.removeAllChildren(true);
		hud.addPauseButton();
		hud.displayStage(stage.stageNum, 0);
		hud.displayPoint(stage.fishCount);

		// Scale is relative to a 480-high screen, truncated to an integer, so a 720-high screen
		// gives 1.
		final int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480);
		// The sunshine overlay is added once, for the first Ice whose state is 5, and only when
		// tag 19 is not already present.
		if (hud.getChild(19) == null) {
			for (int i = 0; i < iceController.ices.size(); i++) {
				if (iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0 && ((Ice) iceController.ices.get(i)).state == 5) {
					CCSprite sunSprite = CCSprite.sprite("sunshine.png");
					sunSprite.setScale(iscale);
					sunSprite.setPosition(CGPoint.ccp(size.width / 2.0f, size.height / 2.0f + 4 * iscale));
					hud.addChild(sunSprite, 0, 19);
					break;
				}
			}
		}
	}
	
	//스테이지 종료 & 번호 증가.
	public void clearMenu()
	{
		for(int i = 0; i < 20; i++)
		{
			if(hud.getChild(100 + i) != null)
			{
				hud.removeChild(100 + i, true);
			}
		}
		hud.displayPoint(stage.fishCount);
		//save
		if(stage.fishCount > TAG_SaveData.stageFishes[stage.stageNum - 1])
		{
			if(stage.fishCount > 5)
			{
				stage.fishCount = 5;
			}
			TAG_SaveData.setFish(TAG_SaveData.getFish() + (stage.fishCount - TAG_SaveData.stageFishes[stage.stageNum - 1]));
			TAG_SaveData.stageFishes[stage.stageNum - 1] = stage.fishCount;
		}
		//낚시성적
		int score_fish = ((int)stage.fishCount) * 1000;
		float tAllDY = stage.stageArray.get(stage.stageArray.size() - 1).getPosition().y - stage.stageArray.get(0).getPosition().y;
		// Reference time grows with the stage's vertical span in screen heights; finishing in that
		// time scores 4000, and slower runs lose in proportion.
		float tPerfectTime = 1.3605442f * tAllDY / size.height;
		// Example: a reference of 10 and a stage time of 20 give 4000 - 4000*0.5 = 2000, truncated
		// to tens and clamped to 0..4000.
		int score_time = (int)(4000 - 4000 * (1 - tPerfectTime / stage.stageTime));
		stage.stageTime = 0.0f;
		score_time = (score_time / 10)*10;
		if(score_time > 4000)
		{
			score_time = 4000;
		}
		else if(score_time < 0)
		{
			score_time = 0;
		}
		
		//보너스 성적 표시.
		CCSprite sprite = (CCSprite)getChild(20);
		int score_bonus = 0;
		final int iscale = 1;
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), sprite.getPosition())) <= sprite.getTextureRect().size.width/2*iscale)
		{
			score_bonus = (int)(1000 - 1000 * MathLib.abs(hero.sprite.getPosition().x - sprite.getPosition().x) / (sprite.getTextureRect().size.width / 2 * iscale));
			score_bonus = (score_bonus / 100) * 100 + 100;
			if(score_bonus > 1000)
			{
				score_bonus = 1000;
			}
			else if(score_bonus < 100)
			{
				score_bonus = 100;
			}
		}
		
		int score_total = score_fish + score_time + score_bonus;
		int score_other = 0;
		// Sums the best scores of stages 1 to 124, skipping the current one, to pass on as the
		// total of the other stages.
		for(int i = 0; i < 124; i++)
		{
			if(i != stage.stageNum - 1)
			{
				score_other = score_other + TAG_SaveData.stageScore[i];
			}
		}
		
		if(score_total > TAG_SaveData.stageScore[stage.stageNum - 1])
		{
			// The new-record banner appears only when an earlier nonzero score is beaten; a first
			// clear saves its score without the banner.
			if(TAG_SaveData.stageScore[stage.stageNum - 1] != 0)
			{
				//New records
				AnimationSprite animationSprite = new AnimationSprite();
				animationSprite.animations = new ArrayList<>();
				animationSprite.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1, 6);
				animationSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord1.png"));
				hud.addChild(animationSprite.spriteAnimate("newrecord1.png", "newrecord", 1.0f, 0.8f, true), 1, 901);
                animationSprite.sprite.setScale(0.5f);
                animationSprite.sprite.setPosition(CGPoint.ccp(size.width / 2.0f, size.height + animationSprite.sprite.getTextureRect().size.height * animationSprite.sprite.getScale() / 2.0f));
                CCFiniteTimeAction delay = CCDelayTime.action_3(2.5f);
                CCFiniteTimeAction action0 = CCMoveTo.action(0.5f,CGPoint.ccp(size.width / 2.0f, size.height - animationSprite.sprite.getTextureRect().size.height * animationSprite.sprite.getScale() / 2.0f));
                animationSprite.sprite.runAction(CCSequence.actions(delay, action0));
			}
			TAG_SaveData.stageScore[stage.stageNum - 1] = score_total;
			hud.setScore(score_fish, score_time, score_bonus, score_other);
		}
		else
		{
			// -1 for score_other marks that the stored best was not beaten.
			hud.setScore(score_fish, score_time, score_bonus, -1);
		}
		
		//brief: 스테이지 번호 증가.
		GlovalVariable.AD_stage++;
		stage.stageNum = (int)GlovalVariable.AD_stage;
		
		// y0 is taken from the top of the last ice so the next stage can continue from where this
		// one ended.
		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			stage.y0 = ((IceRect)(iceController.ices.get(iceController.ices.size()-1))).sprite.getPosition().y;
		}
		else
		{
			stage.y0 = ((Ice)(iceController.ices.get(iceController.ices.size()-1))).sprite.getPosition().y;
		}

		if (GlovalVariable.AD_stage <= 125) {
			TAG_SaveData.stageNow = (int) GlovalVariable.AD_stage;
		}
		TAG_SaveData.SaveData();
		
		final float scale = 0.9f;
		int dy = (int)(size.height / 2.0f + 100 * iscale);
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));
		sprite.setScale(scale);
		CGPoint pos = CGPoint.ccp(size.width / 2.0f, dy);
		sprite.setPosition(pos);
		hud.addChild(sprite, 0, 902);
		// The three board pieces are stacked downward, each placed half its scaled height below
		// the last edge, with a 3-pixel extra gap before the bottom piece.
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale));
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
		sprite.setScale(scale);
		sprite.setScaleY(0.7f);
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale * 0.7f));
		sprite.setPosition(pos);
		hud.addChild(sprite, 0, 903);
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale * 0.7f));
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
		sprite.setScale(scale);
		sprite.setScaleY(0.7f);
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale * 0.7f + 3 * iscale));
		sprite.setPosition(pos);
		hud.addChild(sprite, 0, 904);
		
		//점수 표시
		sprite = CCSprite.sprite("clearboard_fish.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f - 70 * iscale, dy + 13 * iscale));
		hud.addChild(sprite, 0, 910);
		sprite = CCSprite.sprite("clearboard_score.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f - 70 * iscale, dy + 13 * iscale - 25 * iscale));
		hud.addChild(sprite, 0, 906);
		sprite = CCSprite.sprite("clearboard_total.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f - 70 * iscale, dy + 13 * iscale - 51 * iscale));
		hud.addChild(sprite, 0, 907);
		//소셜 버튼
		sprite = CCSprite.sprite("title14_commu_facebook.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f + 65 * iscale, dy + 63 * iscale));
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		hud.addChild(sprite, 0, 908);
		sprite.setOpacity(0);
		CCFiniteTimeAction delay = CCDelayTime.action_3(0.6f);
		CCFiniteTimeAction action0 = CCFadeTo.action(0.01f, 255);
		sprite.runAction(CCSequence.actions(delay, action0));
		
		sprite = CCSprite.sprite("title14_commu_twitter.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f + 108 * iscale, dy + 63 * iscale));
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		hud.addChild(sprite, 0, 909);
		sprite.setOpacity(0);
		delay = CCDelayTime.action_3(0.6f);
		action0 = CCFadeTo.action(0.01f, 255);
		sprite.runAction(CCSequence.actions(delay, action0));
		//버튼들 변형.
		hud.removeChild(800, true);
		for(int i = 0; i < 3; i++)
		{
			hud.removeChild(20 + i * 2, true);
			hud.removeChild(21 + i * 2, true);
		}
		sprite = CCSprite.sprite("back.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(sprite.getTextureRect().size.width * 0.5f * 5/9, sprite.getTextureRect().size.width * 0.5f * 5/9));
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		if(hud.getChild(8) != null)
		{
			hud.removeChild(8, true);
		}
		hud.addChild(sprite, 0, 8);
		CCSprite nextSprite = CCSprite.sprite("play.png");
		nextSprite.setScale(0.5f);
		nextSprite.setPosition(CGPoint.ccp(size.width - nextSprite.getTextureRect().size.width * 0.5f * 5/9, nextSprite.getTextureRect().size.width * 0.5f * 5/9));
		nextSprite.setScaleY(nextSprite.getScaleY()*GlovalVariable.AP_scaleY);
		if(hud.getChild(12) != null)
		{
			hud.removeChild(12, true);
		}
		hud.addChild(nextSprite, 0, 12);
		sprite = CCSprite.sprite("goal_retry.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f, sprite.getTextureRect().size.width * 0.5f * 5/9));
		sprite.setScale(0.525f);
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		if(hud.getChild(10) != null)
		{
			hud.removeChild(10, true);
		}
		hud.addChild(sprite, 0, 10);
		CCFiniteTimeAction scaleTo = CCScaleBy.action_3(0.5f, 1.3f);
		// reverse of the scale-up undoes it, so the repeated pulse returns to the starting scale
		// instead of growing each cycle.
		CCFiniteTimeAction revScaleTo = scaleTo.reverse();
		CCSequence sequence = CCSequence.actions(scaleTo, revScaleTo);
		nextSprite.runAction(CCRepeatForever.action(sequence));
		
		//버튼 움직임.
		CCFiniteTimeAction movdTo = CCMoveBy.action_3(0.5f, CGPoint.ccp(-(nextSprite.getTextureRect().size.width * 0.5f) * 1.5f / 10, nextSprite.getTextureRect().size.width * 0.5f * 1.5f / 10));
		// The move runs forward and then back, so the repeating wobble never moves the button away
		// from its place.
		revScaleTo = movdTo.reverse();
		sequence = CCSequence.actions(movdTo, revScaleTo);
		nextSprite.runAction(CCRepeatForever.action(sequence));
	}

}
