/*
 * Draws the game's heads-up display as a cocos2d layer: the pause button, number counters, item
 * slots, countdowns, the option panel and an online ranking board. Numbers are not text labels;
 * each digit is a sprite fetched by frame name from the shared sprite-frame cache and stored under
 * a fixed integer tag, so a redraw removes the old sprite at that tag before adding the new one.
 * Animated counters run as scheduled callbacks that unschedule themselves and then reschedule
 * while work remains. displayScore and displayTotalFish start their animations from state kept in
 * fields (score, scoreStage, scoreTotal, totalFishFrom, totalFishTo); setScore must fill score
 * first. The option panel writes mute flags and volumes to TAG_SaveData and DK_SoundEngine, and
 * the ranking board reads the ranking arrays held in GlovalVariable.
 */
package com.prinedex.penguin_gloplus;

import android.content.Intent;
import android.util.Log;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/////////////////////////////////////////////////////////////////////////////////////////
//class HUD
/////////////////////////////////////////////////////////////////////////////////////////
public class HUD extends CCLayer {

	float flyEffectTime;

	CCLayer mainLayer;

	int scoreFish;
	int scoreTime;
	int scoreBonus;
	/**
	 * Amounts still to be counted up on the clear board, filled by setScore from fish, time and
	 * stage. displayScoreAni drains them one index at a time until all three reach zero.
	 */
	int []score;
	/**
	 * Running total of what displayScoreAni has moved out of score so far; setScore resets it to 0
	 * and it is drawn as the second row.
	 */
	int scoreStage;
	/**
	 * Total drawn as the third row. When it is -1, the sum of TAG_SaveData.stageScore is drawn
	 * instead and this field does not grow with each drained step.
	 */
	int scoreTotal;

	/**
	 * Count currently drawn by displayTotalFishAni; each tick moves it one step toward
	 * totalFishTo, up or down.
	 */
	int totalFishFrom;
	/**
	 * Target count for the fish counter animation. When it equals totalFishFrom, displayTotalFish
	 * schedules no animation.
	 */
	int totalFishTo;

	/**
	 * True while the option panel is expanded. optionOpenClose flips it, removePauseOption clears
	 * it, and optionTouchesBegan ignores touches while it is false.
	 */
	boolean	bOptionOpened;

	/**
	 * Set by optionTouchesBegan when a touch lands near the tilt slider knob (tag 308) while the
	 * tilt sub-panel is open. This file never clears it.
	 */
	boolean	bTiltOptionSlideSelected;

	/**
	 * Layer holding the ranking rows. displayRanking creates a new one on every call and swaps it
	 * in under tag 1142.
	 */
	CCLayer layerTable;

	Ice iceButton1;
	Ice iceButton2;
	Ice iceButton3;
	Ice iceButton4;
	Ice iceButton5;
	Ice iceButton6;
	Ice iceButton7;

	Ice iceButtonMenu;
	Ice iceButtonResume;
	Ice iceButtonQuit;
	Ice iceButtonStore;
	Ice iceButtonRetry;
	Ice iceButtonCheckPoint;
	Ice iceButtonResetTilt;

	Ice iceButtonContinue;

	public HUD() {

		// Three slots, one for each index 0 to 2 that setScore and displayScoreAni use.
		score = new int[3];

		// Runs before any digit is drawn. The display methods look up frames such as font_org0.png
		// by name in the shared sprite-frame cache.
		Animation.addPlist("number.plist");

		addPauseButton();
	}

	public void addPauseButton() {

		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite pPause = CCSprite.sprite("pause.png");

		// The centre sits 5/9 of the texture width in from the right edge and 5/9 of the width up
		// from the bottom. The width is used for both axes, so a 90-pixel-wide sprite lands 50
		// pixels from the right and 50 pixels up.
		pPause.setPosition(CGPoint.ccp(winSize.width-pPause.getTextureRect().size.width*5.0f/9.0f,pPause.getTextureRect().size.width*5.0f/9.0f));
		pPause.setScaleY(pPause.getScaleY()*GlovalVariable.AP_scaleY);
		// Removing tag 800 first keeps a single pause button when this method is called more than
		// once.
		if (getChild(800) != null) removeChild(800, true);
		addChild(pPause, 0, 800);
	}

	/**
	 * Draws a signed number right-aligned, starting from the right end and moving left. The least
	 * significant digit goes at tag base+1, the next at base+2, and so on; the minus sign goes at
	 * the base itself. Location 1 uses white digits at scale 0.35 and base 200. Any other location
	 * uses orange digits at scale 0.5 and base 100, and location 2 also adds the two share icons.
	 */
	public void displayDistance(int distance, int location) {

		CCSprite pShareSprite;
		CCSprite pNumberSprite;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		// The number's right edge starts 1% of the screen width in from the right side.
		int x = (int) (winSize.width - winSize.width / 100);
		int y;

		int tag;

		// 0  = top = ingame, 1 = middle = result   /  2: facebook
		if (location == 1) {
			y = (int) (winSize.height - winSize.height / 12);
			tag = 201;
		}
		else {
			y = (int) (winSize.height - winSize.height / 30);
			tag = 101;
		}

		for(int i = 0;; i++) {
			// Extracts digit i. For example, with 4705 and i = 2: 4705 % 1000 = 705, and 705 / 100
			// = 7.
			int num = Math.abs(distance) % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(tag+i) != null) removeChild(tag+i, true);
			// The loop stops at the first power of ten that exceeds the magnitude, and i != 0
			// makes zero still draw one "0". Trace for -47: i=0 draws 7 at 101, i=1 draws 4 at
			// 102, i=2 stops (47/100 is 0) and then draws the minus sign at tag 100.
			if (i != 0 && Math.abs(distance) / (int)Math.pow(10, i) == 0) {
				if (location == 1) {
					tag = 200;
				}
				else {
					tag = 100;
				}
				if (distance < 0) {
					if (location == 1) {
						pNumberSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_wht-.png"));
					}
					else {
						pNumberSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org-.png"));
					}
					pNumberSprite.setScale(0.5f);
					// The minus sign is placed 0.35 of its half-scale width left of the last
					// digit. x then moves past it so the share icons on location 2 start to its
					// left.
					x -= pNumberSprite.getTextureRect().size.width*0.5f * 7.0f / 10.0f;

					pNumberSprite.setPosition(CGPoint.ccp(x, y));
					if (getChild(tag) != null) removeChild(tag, true);
					addChild(pNumberSprite, 0, tag);

					x -= pNumberSprite.getTextureRect().size.width / 2;
				}
				else {
					// A non-negative number clears any minus sign left at the base tag by an
					// earlier negative value.
					if (getChild(tag) != null) removeChild(tag, true);
				}
				if (location == 2) {
					// The icons sit a tenth of the gap to the top lower than the digits. Each
					// icon's centre is stepped by 11/20 of its scaled width, and the next one by
					// 9/20 more, so two adjacent icons are spaced by one full width.
					y = (int) (y - (winSize.height - y) / 10.0f);
					pShareSprite = CCSprite.sprite("title14_commu_twitter.png");
					pShareSprite.setScale(0.4f);
					x -= pShareSprite.getTextureRect().size.width * 11 / 20 * pShareSprite.getScale();
					pShareSprite.setPosition(CGPoint.ccp(x, y));
					pShareSprite.setScaleY(pShareSprite.getScaleY()*GlovalVariable.AP_scaleY);
					addChild(pShareSprite, 5, 35);

					x -= pShareSprite.getTextureRect().size.width * 9 / 20 * pShareSprite.getScale();
					pShareSprite = CCSprite.sprite("title14_commu_facebook.png");
					pShareSprite.setScale(0.4f);
					x -= pShareSprite.getTextureRect().size.width * 11 / 20 * pShareSprite.getScale();
					pShareSprite.setPosition(CGPoint.ccp(x, y));
					pShareSprite.setScaleY(pShareSprite.getScaleY()*GlovalVariable.AP_scaleY);
					addChild(pShareSprite, 5, 34);
				}
				return;
			}
			if (location == 1) {
				pNumberSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", num)));
				pNumberSprite.setScale(0.35f);
			}
			else {
				pNumberSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));
				pNumberSprite.setScale(0.5f);
			}
			// Each digit advances x by 9/20 before and 9/20 after its scaled width, 0.9 widths in
			// total, so neighbouring glyphs overlap slightly.
			x -= pNumberSprite.getTextureRect().size.width * pNumberSprite.getScale() * 9.0f / 20.0f;
			pNumberSprite.setPosition(CGPoint.ccp(x, y));
			addChild(pNumberSprite, 4, tag+i);

			x -= pNumberSprite.getTextureRect().size.width *pNumberSprite.getScale()* 9.0f / 20.0f;
		}
	}

	/**
	 * Shows a stage as "world-level", 25 levels per world. Stage 37 gives world (36/25)+1 = 2 and
	 * level (36%25)+1 = 12, so it draws "2-12". Tag 400 holds the world digit, 401 the dash, and
	 * 402 and 403 the units and tens of the level. Location 1 puts it near the bottom centre; any
	 * other value puts it at the top left, and -1 also skips the pop-in.
	 */
	public void displayStage(int stage, int location) {

		CCSprite pStageSprite;
		CCSprite pNumberStage;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		int numStage;
		int imageNum;
		int i;
		int x;
		int y;

		if (location == 1) {
			x = (int) (winSize.width / 2 - winSize.width / 20);
			// A two-digit level ((stage-1)%25 of 9 or more, i.e. level 10 to 25) starts a further
			// 1/40 of the width to the left, so the wider label stays near the centre.
			if ((stage - 1) % 25 >= 9) x -= winSize.width / 40;
		}
		else x = (int) (winSize.width / 50);

		if (location == 1) {
			y = (int) (winSize.height / 20);
		}
		else {
			y = (int) (winSize.height - winSize.height / 30);
		}

		pNumberStage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", (stage-1) / 25+1)));
		pNumberStage.setScale(0.5f);
		x += (int)(pNumberStage.getTextureRect().size.width * 0.5f * 9.0f / 20.0f);
		pNumberStage.setPosition(CGPoint.ccp(x, y));
		if (getChild(400) != null) removeChild(400, true);

		addChild(pNumberStage, 0, 400);

		x += pNumberStage.getTextureRect().size.width * 0.5f * 9.0f / 20.0f;

		pNumberStage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org-.png"));
		pNumberStage.setScale(0.5f);
		x += pNumberStage.getTextureRect().size.width * 0.5f * 6.5 / 10;
		pNumberStage.setPosition(CGPoint.ccp(x, y));
		if (getChild(401) != null) removeChild(401, true);
		addChild(pNumberStage, 0, 401);

		// Moving x back by 2/10 of the dash's scaled width tucks the first level digit close to
		// the dash.
		x -= pNumberStage.getTextureRect().size.width * 0.5f * 2.0f / 10.0f;

		numStage = (stage - 1) % 25+1;

		// Goes from tens (i=1) down to units. A level below 10 removes any old tens sprite at 403
		// and then skips drawing it.
		for(i = 1; i >= 0; i--) {
			imageNum = numStage % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(402 + i) != null) removeChild(402 + i, true);
			if (i != 0 && numStage / (int)Math.pow(10, i) == 0) continue;

			pStageSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", imageNum)));

			pStageSprite.setScale(0.5f);

			x += (pStageSprite.getTextureRect().size.width*0.5f-1) * 10.0f / 20.0f;

			// A "1" glyph gets an extra quarter of its scaled width of space on both sides.
			if (imageNum == 1) x += pStageSprite.getTextureRect().size.width * 0.5f * 5.0f / 20.0f;

			pStageSprite.setPosition(CGPoint.ccp(x, y));
			addChild(pStageSprite, 0, 402+i);

			x += (pStageSprite.getTextureRect().size.width*0.5f-1) * 10.0f / 20.0f;

			if (imageNum == 1) x += pStageSprite.getTextureRect().size.width * 0.5f * 5.0f / 20.0f;

			// Pop-in: the digit starts transparent at scale 2 and half a glyph height below its
			// slot. Over 0.5 s it then fades to opaque, shrinks to 0.5 and rises back to y, with
			// the three actions running at the same time.
			pStageSprite.setOpacity(0);
			CCFiniteTimeAction pFadeIn = CCFadeTo.action(0.5f, 255);
			pStageSprite.setScale(2.0f);
			CCFiniteTimeAction pScale = CCScaleTo.action(0.5f, 0.5f);
			pStageSprite.setPosition(CGPoint.ccp(x,y-pStageSprite.getTextureRect().size.height*0.5f));
			CCFiniteTimeAction pMove = CCMoveBy.action_3(0.5f, CGPoint.ccp(0, pStageSprite.getTextureRect().size.height*0.5f));

			// -1 shows the digits in place without the pop-in animation
			if (location == -1) {
				pStageSprite.setOpacity(255);
				pStageSprite.setScale(0.5f);
				pStageSprite.setPosition(CGPoint.ccp(x, y));
			}
			else {
				pStageSprite.runAction(pFadeIn);
				pStageSprite.runAction(pScale);
				pStageSprite.runAction(pMove);
			}
		}
	}

	/**
	 * Fades tags 200 to 219 to transparent over 2 s. This covers the location-1 distance digits
	 * and their minus sign. The sprites stay as children at opacity 0 until the next
	 * displayDistance replaces them.
	 */
	public void hideFlyingDistance() {
		CCFiniteTimeAction pFade;
		for(int i = 0; i < 20; i++) {
			if (getChild(200 + i) != null) {
				pFade = CCFadeTo.action(2.0f, 0);
				getChild(200 + i).runAction(pFade);
			}
		}
	}

	/**
	 * Draws a non-negative score left to right in white, starting 1% of the width in from the
	 * left. The digit for 10^i goes at tag 500+i.
	 */
	public void displayHighScore(int highScore) {

		CCSprite pHighScore;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		int num;
		int digit = 1;
		int i;
		int x = (int) (winSize.width / 100);
		int y = (int) (winSize.height - winSize.height / 30);

		i = 1;
		// Counts the digits: 4705 divides by 10, 100 and 1000 without reaching zero, so digit ends
		// at 4.
		while (highScore / (int)Math.pow(10, i) != 0) {
			digit++;
			i++;
		}

		// Clears the tag one place beyond the new length, which may hold a digit from a longer
		// earlier score.
		if (getChild(digit + 500) != null) removeChild(digit + 500, true);
		for(i = digit-1; i >= 0; i--) {
			num = highScore % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(i+500) != null) removeChild(i+500, true);
			if (i == 0 || highScore / (int)Math.pow(10, i) != 0) {
				pHighScore = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", num)));
				pHighScore.setScale(0.5f);

				x += pHighScore.getTextureRect().size.width * 0.5f * 10 / 20;

				// Narrow "1" glyphs get an extra quarter-width of space on each side, as in
				// displayStage.
				if (num == 1) x += pHighScore.getTextureRect().size.width * 0.5f * 5 / 20;

				pHighScore.setPosition(CGPoint.ccp(x, y));
				addChild(pHighScore, 4, i+500);

				x += pHighScore.getTextureRect().size.width * 0.5f * 10 / 20;

				if (num == 1) x += pHighScore.getTextureRect().size.width * 0.5f * 5 / 20;
			}
		}
	}

	/**
	 * Shows 0 to 5 fish marks at the top right. An outline frame goes at tag 100, and a filled
	 * fish goes at tag 100+j for each j from 1 up to point. For example, point 2 draws tags 101
	 * and 102 and removes 103 to 105.
	 */
	public void displayPoint(int point) {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite pPoint;

		pPoint = CCSprite.sprite("ui_fish_e.png");
		pPoint.setScale(0.5f);
		// The frame is inset by 10/9 of its half-scale half-width from the right edge and by 7/5
		// of its half-height from the top.
		CGPoint pos = CGPoint.ccp(winSize.width-pPoint.getTextureRect().size.width*0.5f/2.0f*10/9, winSize.height-pPoint.getTextureRect().size.height*0.5f/2.0f *7/5);
		pPoint.setPosition(pos);
		if (getChild(100) != null) removeChild(100, true);
		addChild(pPoint, 0, 100);

		for (int j = 5; j > 0; j--) {
			if (getChild(j+100) != null) removeChild(j+100, true);
			if (point >= j) {
				pPoint = CCSprite.sprite("ui_fish.png");
				pPoint.setScale(0.5f);
				// Fish j is offset by (j-3) times 0.55 of a scaled fish width. Fish 3 sits on the
				// frame centre, fish 1 two steps left and fish 5 two steps right.
				pPoint.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp((j - 3) * (pPoint.getTextureRect().size.width * 0.5f) * 55 / 100, 0)));
				addChild(pPoint, 0, j+100);
			}
		}
	}

	/**
	 * Top-left counter drawn as "<totalpoint> <separator> <totalPerfectPoint>": icon at tag 501,
	 * first number at 502+i, separator glyph at 500. The second number is smaller (0.85 scale) and
	 * its tags follow the first number's digits.
	 */
	public void displayTotalPoint(int totalpoint, int totalPerfectPoint)
	{
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite totalPoint;
		int digit = 1;
		// Digit count of totalpoint; for example, 0 to 9 gives 1 and 10 to 99 gives 2.
		for(int i = 1; totalpoint / (int)Math.pow(10, i) != 0; i++) {
			digit++;
		}

		totalPoint = CCSprite.sprite("ui_fish_h.png");
		totalPoint.setScale(0.5f);
		int x = 0;
		// The icon sits at the left edge, inset by 4/3 of its scaled half-width and 6/5 of its
		// scaled half-height from the top.
		totalPoint.setPosition(CGPoint.ccp(x+totalPoint.getTextureRect().size.width*0.5f/2.0f*4/3, winSize.height-totalPoint.getTextureRect().size.height*0.5f/2.0f*6/5));
		if (getChild(501) != null) removeChild(501, true);
		addChild(totalPoint, 0, 501);

		// The first number starts one twelfth of the width in from the left, to the right of the
		// icon.
		x = (int) (winSize.width / 12);
		int y = (int) (winSize.height - winSize.height / 30);

		for(int i = digit-1; i >= 0; i--) {
			int num = totalpoint % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(i+502) != null) removeChild(i+502, true);
			if (i == 0 || totalpoint / (int)Math.pow(10, i) != 0) {
				totalPoint = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));
				totalPoint.setScale(0.5f);

				x += totalPoint.getTextureRect().size.width * 0.5f * 10.0f / 20.0f;

				if (num == 1) x += totalPoint.getTextureRect().size.width * 0.5f * 5.0f / 20.0f;

				totalPoint.setPosition(CGPoint.ccp(x, y));
				addChild(totalPoint, 0, i+502);

				x += totalPoint.getTextureRect().size.width * 0.5f * 10.0f / 20.0f;

				if (num == 1) x += totalPoint.getTextureRect().size.width * 0.5f * 5.0f / 20.0f;
			}
		}

		totalPoint = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_orgp.png")));
		totalPoint.setScale(totalPoint.getScale() * 0.85f * 0.5f);
		x += totalPoint.getTextureRect().size.width * 0.5f * 5.0f / 10.0f;
		// The smaller separator and second number sit a twelfth of the separator's scaled height
		// lower than the first number.
		y -= totalPoint.getTextureRect().size.height * 0.5f * 1.0f / 12.0f;
		totalPoint.setPosition(CGPoint.ccp(x, y));
		if (getChild(500) != null) removeChild(500, true);
		addChild(totalPoint, 0, 500);
		x += totalPoint.getTextureRect().size.width * 0.5f * 4.0f / 10.0f;

		// The second number's tags start right after the first's. If totalpoint is 123 (tags 502
		// to 504), totalPerfectPoint starts at tag 505.
		int tag = 502 + digit;
		digit = 1;
		for(int i = 1; totalPerfectPoint / (int)Math.pow(10, i) != 0; i++) {
			digit++;
		}

		for(int i = digit-1; i >= 0; i--) {
			int num = totalPerfectPoint % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(i+tag) != null) removeChild(i+tag, true);
			if (i == 0 || totalPerfectPoint / (int)Math.pow(10, i) != 0) {
				totalPoint = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));
				totalPoint.setScale(totalPoint.getScale() * 0.85f * 0.5f);

				// Smaller spacing than the first number: 8/20 of the scaled width on each side
				// instead of 10/20.
				x += totalPoint.getTextureRect().size.width * 0.5f * 8.0f / 20.0f;

				if (num == 1) x += totalPoint.getTextureRect().size.width * 0.5f * 5.0f / 20.0f;

				totalPoint.setPosition(CGPoint.ccp(x, y));
				addChild(totalPoint, 0, i+tag);

				x += totalPoint.getTextureRect().size.width * 0.5f * 8.0f / 20.0f;

				if (num == 1) x += totalPoint.getTextureRect().size.width * 0.5f * 5.0f / 20.0f;
			}
		}
	}

	/**
	 * Draws a fish count right-aligned, with orange digits at tags 551+i and a fish icon at tag
	 * 550 to their left. In game it is placed in the top right row. After a clear it is placed
	 * 1/25 of the width from the right edge and 1/10 of the height below centre. It draws
	 * nTotalFish directly and starts displayTotalFishAni when totalFishFrom and totalFishTo
	 * differ.
	 */
	public void displayTotalFish(int nTotalFish, boolean isGameClear) {
		CCSprite pTotalFishSprite;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		int num;
		int i;
		int x;
		int y;
		int tag;

		if (!isGameClear) {
			x = (int) (winSize.width - winSize.width / 100);
			y = (int) (winSize.height - winSize.height / 30);
		}
		else {
			x = (int) (winSize.width - winSize.width / 25);
			y = (int) (winSize.height / 2 - winSize.height / 10);
		}

		tag = 551;
		for(i = 0; ; i++) {
			num = Math.abs(nTotalFish) % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(tag+i) != null) removeChild(tag+i, true);
			if (i != 0 && Math.abs(nTotalFish) / (int)Math.pow(10, i) == 0) break;

			pTotalFishSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));

			pTotalFishSprite.setScale(0.5f);
			x -= pTotalFishSprite.getTextureRect().size.width * 0.5f * 9.0f / 20.0f;

			pTotalFishSprite.setPosition(CGPoint.ccp(x, y));
			addChild(pTotalFishSprite, 4, tag+i);

			x -= pTotalFishSprite.getTextureRect().size.width * 0.5f * 9.0f / 20.0f;
		}

		pTotalFishSprite = CCSprite.sprite("ui_fish_h.png");
		pTotalFishSprite.setScale(0.5f);
		// The icon's centre is placed 11/20 of its scaled width left of the last digit. It is
		// lined up with the top of the row by undoing the winSize.height/30 offset and stepping
		// down 6/5 of the icon's scaled half-height.
		pTotalFishSprite.setPosition(CGPoint.ccp((int)(x - pTotalFishSprite.getTextureRect().size.width * 0.5f * 11 / 20),
					y + winSize.height/30 - pTotalFishSprite.getTextureRect().size.height*0.5f/2.0f*6/5));
		if (getChild(550) != null) removeChild(550, true);
		addChild(pTotalFishSprite, 4, 550);

		if (totalFishFrom != totalFishTo)
			schedule("displayTotalFishAni", 0.05f);
	}

	/**
	 * Runs one step of the fish count animation every 0.05 s. Each tick plays the "money" effect,
	 * redraws totalFishFrom and then moves it one step toward totalFishTo. Going from 10 to 13,
	 * the ticks draw 10, 11, 12 and 13; the fourth tick finds the two equal and does not
	 * reschedule.
	 */
	public void displayTotalFishAni(float dt) {
		// Unscheduling first makes every tick one-shot; the step reschedules itself below only
		// while the counts still differ.
		unschedule("displayTotalFishAni");

		// Without tag 1100 the animation stops at once and jumps the count to its target.
		if (getChild(1100) == null) {
			Log.d("GG", "ABCDEFG");
			totalFishFrom = totalFishTo;
			return;
		}

		CGSize winSize = CCDirector.sharedDirector().winSize();

		CCSprite pTotalFishSprite;

		int nTotalFish = totalFishFrom;
		DK_SoundEngine.PlayEffect("money", false);

		int num;
		int i;
		int x;
		int y;
		int tag;

		tag = 551;

		// Picks the layout from where the fish icon (tag 550) currently is. At or above the top
		// row line it keeps the in-game position; otherwise it uses the game-clear position that
		// displayTotalFish chose.
		if (getChild(550) != null && getChild(550).getPosition().y >= winSize.height - winSize.height/30) {
			x = (int) (winSize.width - winSize.width / 100);
			y = (int) (winSize.height - winSize.height / 30);

			// In the top layout, fish marks sitting in the top 1/20 of the screen (tags 100 to
			// 109) are removed so they do not overlap the counter.
			if (getChild(100) != null && getChild(100).getPosition().y >= winSize.height - winSize.height/20) {
				for (i = 0; i< 10; i++) {
					removeChild(i+100, true);
				}
			}
		}
		else {
			x = (int) (winSize.width - winSize.width / 25);
			y = (int) (winSize.height / 2 - winSize.height / 10);
		}

		// Clears all ten digit tags first, so a count that gets shorter while counting down leaves
		// no old digits behind.
		for(i = 9; i >= 0; i--) {
			if (getChild(tag+i) != null) removeChild(tag+i, true);
		}

		for(i = 0; ; i++) {
			num = Math.abs(nTotalFish) % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(tag+i) != null) removeChild(tag+i, true);
			if (i != 0 && Math.abs(nTotalFish) / (int)Math.pow(10, i) == 0) break;

			pTotalFishSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));

			pTotalFishSprite.setScale(0.5f);
			x -= pTotalFishSprite.getTextureRect().size.width * 0.5f * 9.0f / 20.0f;

			pTotalFishSprite.setPosition(CGPoint.ccp(x, y));
			addChild(pTotalFishSprite, 4, tag+i);

			x -= pTotalFishSprite.getTextureRect().size.width * 0.5f * 9.0f / 20.0f;
		}

		pTotalFishSprite = CCSprite.sprite("ui_fish_h.png");
		pTotalFishSprite.setScale(0.5f);
		pTotalFishSprite.setPosition(CGPoint.ccp((int)(x - pTotalFishSprite.getTextureRect().size.width * 0.5f * 11 / 20),
					y + winSize.height/30 - pTotalFishSprite.getTextureRect().size.height*0.5f/2.0f*6/5));
		if (getChild(550) != null) removeChild(550, true);
		addChild(pTotalFishSprite, 4, 550);

		if (totalFishFrom < totalFishTo) {
			totalFishFrom++;
			schedule("displayTotalFishAni", 0.05f);
		}
		else if (totalFishFrom > totalFishTo) {
			totalFishFrom--;
			schedule("displayTotalFishAni", 0.05f);
		}
	}

	/**
	 * Loads the clear-board amounts and restarts the running stage total at 0. Pass -1 as total to
	 * show the saved per-stage sum instead.
	 */
	public void setScore(int fish, int time, int stage, int total) {

		score[0] = fish;
		score[1] = time;
		score[2] = stage;

		scoreStage = 0;
		scoreTotal = total;

	}

	public void displayScore() {
		// The int cast truncates. A 480 to 959 pixel high screen gives 1 and 960 to 1439 gives 2,
		// and every board offset below is multiplied by it.
		int iScale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		CGSize winSize = CCDirector.sharedDirector().winSize();

		CCSprite pScoreSprite;

		int num;
		int i;
		int x;
		int y;
		int tag;

		// Row 0 is right-aligned at 105 units right of centre and 113 units above it.
		x = (int) (winSize.width/2 + iScale*105);
		y = (int) (winSize.height/2 + iScale*100+iScale*13);
		tag = 920;

		i = 0;
		int fish = score[0];

		while (true) {
			num = Math.abs(fish) % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(tag+i) != null) removeChild(tag+i, true);
			if (i != 0 && Math.abs(fish) / (int)Math.pow(10, i) == 0) break;

			pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));

			pScoreSprite.setScale(0.5f);
			x -= pScoreSprite.getTextureRect().size.width * 0.5f * 9.0f / 20.0f;

			pScoreSprite.setPosition(CGPoint.ccp(x, y));
			addChild(pScoreSprite, 0, tag+i);

			x -= pScoreSprite.getTextureRect().size.width * 0.5f * 10.0f / 20.0f;
			++i;
		}

		// Draws only the first amount right away, plays the point sound and starts the counting
		// animation one second later.
		DK_SoundEngine.PlayEffect("a00_point", false);

		schedule("displayScoreAni", 1.0f);
	}

	/**
	 * Clear-board counting, re-run by the scheduler. Each tick picks the category to work on
	 * (toThings), redraws three rows, and then either shows that category's label, removes a
	 * finished label, or moves a chunk from score into scoreStage. It does nothing if tag 902 or
	 * tag 8 (the back button that displayRanking adds) is missing.
	 */
	public void displayScoreAni(float dt) {
		unschedule("displayScoreAni");
		if (getChild(902) == null || getChild(8) == null) return;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		int iScale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);

		int total = 0;
		int num;
		int i,j;
		int toThings = 0;
		int x;
		int y;
		int tag;

		int iScore = 0, iDv = 0;
		float fTime = 0.0f;

		// Category choice. Fish or time with a zero amount and its label still shown is picked so
		// that the label is removed below. Otherwise it is the first index with a positive amount,
		// and 2 when none is left. For example, with {0, 350, 0}, label 910 already gone and 911
		// not yet added, the result is 1.
		if (score[0] == 0 && getChild(910) != null) toThings = 0;
		else if (score[1] == 0 && getChild(911) != null) toThings = 1;
		else {
			for(i = 0; i < 3; i++) {
				if (score[i] > 0) break;
			}
			toThings = i;
			if (toThings > 2) toThings = 2;
		}

		CCSprite pScoreSprite;

		// Clears tags 920 to 969 in one pass, covering the three category rows (920, 930, 940),
		// the stage row (950) and the total row (960).
		for(i = 49; i >= 0; i--) {
			if (getChild(i+920) != null) removeChild(i+920, true);
		}

		// Sum of all 150 saved stage scores, used for the third row when scoreTotal is -1.
		for(i = 0; i < 150; i++) {
			total += TAG_SaveData.stageScore[i];
		}

		for(j = 0; j < 3; j++) {
			x = (int) (winSize.width/2 + iScale*105);
			// Each row sits 25 units below the previous one.
			y = (int) (winSize.height/2 + iScale*100+iScale*13-iScale*25*j);

			if (j == 0) {
				iScore = score[toThings];
				tag = 920+toThings*10;
			}
			else if (j == 1) {
				iScore = scoreStage;
				tag = 950;
			}
			else {
				if (scoreTotal == -1) iScore = total;
				else iScore = scoreTotal;
				tag = 960;
			}

			i = 0;
			while (true) {
				num = Math.abs(iScore) % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
				if (getChild(tag+i) != null) removeChild(tag+i, true);
				if (i != 0 && Math.abs(iScore) / (int)Math.pow(10, i) == 0) break;

				// Colour: while the time or bonus label is about to appear, row 0 is orange and
				// the other rows white. Otherwise the stage row is orange and rows 0 and 2 are
				// white.
				if ((toThings == 1 && getChild(911) == null) || (toThings == 2 && getChild(912) == null)){
					if (j == 0) {
						pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));
					}
					else {
						pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", num)));
					}
					pScoreSprite.setScale(0.5f);
				}
				else {
					if (j == 1) {
						pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", num)));
					}
					else{
						pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", num)));
					}
					pScoreSprite.setScale(0.5f);
				}
				x -= (pScoreSprite.getTextureRect().size.width * 0.5f - 1) * 9.0f / 20.0f;

				pScoreSprite.setPosition(CGPoint.ccp(x, y));
				addChild(pScoreSprite, 0, tag+i);

				x -= (pScoreSprite.getTextureRect().size.width * 0.5f - 1) * 10.0f / 20.0f;
				++i;
			}
		}

		if (score[0] == 0 && getChild(910) != null) removeChild(910, true);
		else if (score[1] == 0 && getChild(911) != null) removeChild(911, true);
		else {
			// The first tick on time or bonus only adds its label and waits one second before
			// counting starts.
			if (toThings == 1 && getChild(911) == null) {
				fTime = 1.0f;

				pScoreSprite = CCSprite.sprite("clearboard_time.png");
				pScoreSprite.setPosition(CGPoint.ccp(winSize.width/2-iScale*70, winSize.height/2 + iScale*100+iScale*13));
				addChild(pScoreSprite, 0, 911);
				DK_SoundEngine.PlayEffect("a00_point", false);
			}
			else if (toThings == 2 && getChild(912) == null) {
				fTime = 1.0f;

				pScoreSprite = CCSprite.sprite("clearboard_bonus.png");
				pScoreSprite.setPosition(CGPoint.ccp(winSize.width/2-iScale*70, winSize.height/2 + iScale*100+iScale*13));
				addChild(pScoreSprite, 0, 912);
				DK_SoundEngine.PlayEffect("a00_point", false);
			}
			else {
				// Fish drains 200 per tick and the others 100, with 0.03 s between ticks.
				if (toThings == 0) {
					iDv = 200;
					fTime = 0.03f;
				}
				else if (toThings == 1) {
					iDv = 100;
					fTime = 0.03f;
				}
				else if (toThings == 2) {
					iDv = 100;
					fTime = 0.03f;
				}

				// Clamps the last chunk so the amount stops at zero. With 350 of time left, the
				// steps are 100, 100, 100 and then 50.
				if (score[toThings] - iDv <= 0) iDv = score[toThings];
				score[toThings] -= iDv;
				scoreStage += iDv;
				if(scoreTotal != -1) scoreTotal += iDv;
			}
		}
		// Counting ends only on the bonus category with nothing left and nothing moved this tick.
		// Every other branch reschedules; after a label is removed fTime is still 0, so the next
		// tick follows at once.
		if (toThings == 2 && score[toThings] == 0 && iDv == 0) return;

		schedule("displayScoreAni", fTime);
	}

	/**
	 * Pops a "+1000" above position. Digits go at tags 47+i and "+" at 46. Each glyph rises a
	 * fifth of the screen height while fading out over 0.5 s. The sprites remain as invisible
	 * children until the next call replaces them.
	 */
	public void displayBonusPoint(CGPoint position) {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite pScoreSprite;

		pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org0.png"));
		pScoreSprite.setScale(0.5f);
		// The number's right end is placed two half-scale glyph widths right of position and half
		// a glyph height above it.
		int x = (int) (position.x + pScoreSprite.getTextureRect().size.width * 0.5f * 2);
		int y = (int) (position.y + pScoreSprite.getTextureRect().size.height * 0.5f);
		int tag = 47;

		// The amount is fixed at 1000, so the loop draws four digits at tags 47 to 50.
		int point = 1000;

		CCFiniteTimeAction []pMove = new CCFiniteTimeAction[4];
		CCFiniteTimeAction []pFade = new CCFiniteTimeAction[4];

		int i = 0;
		while (true) {
			int num = Math.abs(point) % (int)Math.pow(10, i+1) / (int)Math.pow(10, i);
			if (getChild(tag+i) != null) removeChild(tag+i, true);
			if (i != 0 && Math.abs(point) / (int)Math.pow(10, i) == 0) break;

			pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", num)));

			pScoreSprite.setScale(0.5f);
			// Digits are packed 2 pixels tighter than their scaled width on each side.
			x -= (pScoreSprite.getTextureRect().size.width * 0.5f-2) * 9.0f / 20.0f;

			pScoreSprite.setPosition(CGPoint.ccp(x, y));
			addChild(pScoreSprite, 0, tag+i);

			x -= (pScoreSprite.getTextureRect().size.width * 0.5f - 2) * 9.0f / 20.0f;
			pMove[i] = CCMoveBy.action_3(0.5f, CGPoint.ccp(0, winSize.height/5));
			pFade[i] = CCFadeTo.action(0.5f, 0);
			pScoreSprite.runAction(pMove[i]);
			pScoreSprite.runAction(pFade[i]);
			++i;
		}

		pScoreSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_wht+.png"));

		pScoreSprite.setPosition(CGPoint.ccp((int)(x - pScoreSprite.getTextureRect().size.width * 0.5f * 11 / 20), y));
		if (getChild(46) != null) removeChild(46, true);
		addChild(pScoreSprite, 0, 46);

		pMove[3] = CCMoveBy.action_3(0.5f, CGPoint.ccp(0, winSize.height/5));
		pFade[3] = CCFadeTo.action(0.5f, 0);
		pScoreSprite.runAction(pMove[3]);
		pScoreSprite.runAction(pFade[3]);
	}

	/**
	 * Redraws the three item slots along the bottom left, with a shield at tag 20+2i and the item
	 * icon at tag 21+2i. Both tags are removed first, so a slot of ITEM_TYPE_NONE ends up empty.
	 */
	public void displayItem(ItemSlot pItemslot) {

		CCSprite pItem1 = null, pShield;

		for (int i = 0; i < 3; i++) {
			removeChild(20+i*2, true);
			removeChild(20+i*2+1, true);
			switch (pItemslot.getItemType(i)) {
			case GlovalVariable.ITEM_TYPE_NONE:
				continue;
			case GlovalVariable.ITEM_TYPE_REVIVAL:
				// The revival icon is picked by achievement flags in the order 44, 49, 48, 47. If
				// none is set, it uses the second icon only past stage 100 with bPenguinMomBought
				// set.
				if (TAG_SaveData.bAchievement[44]) {
					pItem1 = CCSprite.sprite("item_rebirth4.png");
				}
				else if (TAG_SaveData.bAchievement[49]) {
					pItem1 = CCSprite.sprite("item_rebirth3.png");
				}
				else if (TAG_SaveData.bAchievement[48]) {
					pItem1 = CCSprite.sprite("item_rebirth2.png");
				}
				else if (TAG_SaveData.bAchievement[47]) {
					pItem1 = CCSprite.sprite("item_rebirth.png");
				}
				else {
					if (GlovalVariable.AD_stage > 100 && TAG_SaveData.bPenguinMomBought) pItem1 = CCSprite.sprite("item_rebirth2.png");
					else pItem1 = CCSprite.sprite("item_rebirth.png");
				}
				break;
			case GlovalVariable.ITEM_TYPE_STARFISH:
				pItem1 = CCSprite.sprite("item_starfish.png");
				break;
			case GlovalVariable.ITEM_TYPE_SEAL:
				pItem1 = CCSprite.sprite("item_seal2.png");
				break;
			case GlovalVariable.ITEM_TYPE_SWORDFISH:
				pItem1 = CCSprite.sprite("item_swordfish.png");
				break;
			case GlovalVariable.ITEM_TYPE_HOLE:
				pItem1 = CCSprite.sprite("item_icehole.png");
				break;
			case GlovalVariable.ITEM_TYPE_OCTOPUS:
				pItem1 = CCSprite.sprite("item_octo.png");
				break;
			case GlovalVariable.ITEM_TYPE_SHARK:
				pItem1 = CCSprite.sprite("item_shark.png");
				break;
			}
			pShield = CCSprite.sprite("shield.png");
			pShield.setScale(0.75f);
			pShield.setScaleY(pShield.getScaleY()*GlovalVariable.AP_scaleY);
			int wid = (int) (pShield.getTextureRect().size.width*0.75f);
			// Integer layout with wid set to the shield's scaled width. For wid 60, slot 0 is
			// centred at x 33, slot 1 at 93 and slot 2 at 153, all at y 33.
			pShield.setPosition(CGPoint.ccp((i * wid) * 10 / 10 + (wid / 20) + wid / 2, (wid / 20) + wid / 2));
			pItem1.setScale(0.5f);
			pItem1.setScaleY(pItem1.getScaleY()*GlovalVariable.AP_scaleY);
			// The icon sits 1/20 of wid above the shield's centre.
			pItem1.setPosition(CGPoint.ccpAdd(pShield.getPosition(), CGPoint.ccp(0, wid / 20)));
			addChild(pItem1, 0, i * 2 + 20+1);
			addChild(pShield, 0, i * 2 + 20);

		}
	}

	/**
	 * "Reset your tilt" countdown driven by which of tags 4 to 7 exist. Tag 4 is the message, and
	 * 5, 6 and 7 are the "3", "2" and "1" images. Each 0.4 s tick hides the current number, or on
	 * the next tick adds the following one. The sequence is 3 shown, hidden, 2 shown, hidden, 1
	 * shown, and then all four are removed, about 2 s in total.
	 */
	public void displayResetYourTilt(float dt) {
		unschedule("displayResetYourTilt");
		CGSize winSize = CCDirector.sharedDirector().winSize();

		CCSprite pCountdown;
		// No message yet means this is the first call, so it creates the message and the "3".
		if (getChild(4) == null) {
			pCountdown = CCSprite.sprite("reset_tilt_m.png");
			pCountdown.setPosition(CGPoint.ccp(winSize.width/2-winSize.width/50, winSize.height*48.0f/100.0f));
			addChild(pCountdown, 0, 4);

			pCountdown = CCSprite.sprite("reset_count3.png");
			pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width*1/7.3f, winSize.height*48.1f/100.0f));
			pCountdown.setScale(1.1f);
			addChild(pCountdown, 0, 5);

			schedule("displayResetYourTilt", 0.4f);
		}
		else if (getChild(7) != null) {
			removeChild(4, true);
			removeChild(5, true);
			removeChild(6, true);
			removeChild(7, true);
		}
		else if (getChild(6) != null) {
			if (getChild(6).getVisible()) {
				getChild(6).setVisible(false);
			}
			else {
				pCountdown = CCSprite.sprite("reset_count1.png");
				pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width*1/7.3f, winSize.height*48.1f/100.0f));
				addChild(pCountdown, 0, 7);
			}
			schedule("displayResetYourTilt", 0.4f);
		}
		else if (getChild(5) != null) {
			if (getChild(5).getVisible()) {
				getChild(5).setVisible(false);
			}
			else {
				pCountdown = CCSprite.sprite("reset_count2.png");
				pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width*1/7.3f, winSize.height*48.1f/100.0f));
				addChild(pCountdown, 0, 6);
			}
			schedule("displayResetYourTilt", 0.4f);
		}
	}

	/**
	 * Shows the tilt guide image at 63% of the screen height under tag 30, replacing any earlier
	 * one.
	 */
	void displayTiltOX() {
		CGSize winSize = CCDirector.sharedDirector().winSize();

		CCSprite pOX;

		pOX = CCSprite.sprite("tilt_guide1.png");
		pOX.setScaleY(pOX.getScale()*GlovalVariable.AP_scaleY);
		pOX.setPosition(CGPoint.ccp(winSize.width/2, winSize.height* 63.0f/100.0f));
		if (getChild(30) != null) removeChild(30, true);
		addChild(pOX, 5, 30);
	}

	/**
	 * Same 3-2-1 tag-4-to-7 countdown as displayResetYourTilt, but it adds no message of its own:
	 * it returns at once unless tag 4 already exists. The numbers sit lower, at 38.3% of the
	 * height. These countdowns share tags 4 to 7, so only one of them can run at a time without
	 * advancing another's state.
	 */
	public void displayReady(float dt) {
		unschedule("displayReady");
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite pCountdown;

		if (getChild(4) == null) return;
		if (getChild(5) == null) {
			pCountdown = CCSprite.sprite("reset_count3.png");
			pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width*1/7.5f, winSize.height*38.3f/100.0f));
			pCountdown.setScale(1.1f);
			addChild(pCountdown, 0, 5);
			schedule("displayReady", 0.4f);
		}
		else if (getChild(7) != null) {
			removeChild(4, true);
			removeChild(5, true);
			removeChild(6, true);
			removeChild(7, true);
		}
		else if (getChild(6) != null) {
			if (getChild(6).getVisible()) {
				getChild(6).setVisible(false);
			}
			else {
				pCountdown = CCSprite.sprite("reset_count1.png");
				pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width*1/7.5f, winSize.height*38.3f/100.0f));
				pCountdown.setScale(1.1f);
				addChild(pCountdown, 0, 7);
			}
			schedule("displayReady", 0.4f);
		}
		else if (getChild(5) != null) {
			if (getChild(5).getVisible()) {
				getChild(5).setVisible(false);
			}
			else {
				pCountdown = CCSprite.sprite("reset_count2.png");
				pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width*1/7.5f, winSize.height*38.3f/100.0f));
				pCountdown.setScale(1.1f);
				addChild(pCountdown, 0, 6);
			}
			schedule("displayReady", 0.4f);
		}
	}

	/**
	 * Resume countdown with the same tag-4..7 state machine as the tilt countdown, run by the
	 * scheduler every 0.4 s.
	 */
	public void displayResume(float dt)
	{
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite pCountdown;

		// Unscheduling first means the countdown runs again only where one of the branches below
		// reschedules it.
		unschedule("displayResume");
		if (getChild(4) == null) {
			pCountdown = CCSprite.sprite("resume_m.png");
			pCountdown.setPosition(CGPoint.ccp(winSize.width/2-winSize.width/60, winSize.height*48.0f/100.0f));
			addChild(pCountdown, 0, 4);

			pCountdown = CCSprite.sprite("reset_count3.png");
			pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width/7.3f, winSize.height*48.0f/100.0f));
			addChild(pCountdown, 0, 5);

			schedule("displayResume", 0.4f);
		}
		else if (getChild(7) != null) {
			removeChild(4, true);
			removeChild(5, true);
			removeChild(6, true);
			removeChild(7, true);
		}
		else if (getChild(6) != null) {
			if (getChild(6).getVisible()) {
				getChild(6).setVisible(false);
			}
			else {
				pCountdown = CCSprite.sprite("reset_count1.png");
				pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width/7.5f, winSize.height*48.0f/100.0f));
				addChild(pCountdown, 0, 7);
			}
			schedule("displayResume", 0.4f);
		}
		else if (getChild(5) != null) {
			if (getChild(5).getVisible()) {
				getChild(5).setVisible(false);
			}
			else {
				pCountdown = CCSprite.sprite("reset_count2.png");
				pCountdown.setPosition(CGPoint.ccp(winSize.width/2+winSize.width/7.5f, winSize.height*48.0f/100.0f));
				addChild(pCountdown, 0, 6);
			}
			schedule("displayResume", 0.4f);
		}
	}

	/**
	 * Handles a touch while the option panel is open. Buttons are laid out leftward from the
	 * option button at (width - 24u, 24u), where u is iScale, in steps of 45u: tilt at -45u, sound
	 * at -90u and music at -135u, each hit within a radius of 25u.
	 */
	public void optionTouchesBegan(CGPoint location) {

		CGSize winSize = CCDirector.sharedDirector().winSize();
		int iScale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);

		CCSprite pOption;

		if (bOptionOpened) {
			if (CGPoint.ccpLength(CGPoint.ccpSub(location, CGPoint.ccp(winSize.width-iScale*24-iScale*45, iScale*24))) <= iScale*25) {
				// The tilt button works as a toggle: the pressed sprite at tag 306 is both the
				// visible state and the flag that tiltOption reads.
				if (getChild(306) == null) {
					pOption = CCSprite.sprite("title14_option_tilt_push.png");
					pOption.setScale(0.5f);
					pOption.setPosition(CGPoint.ccp(winSize.width-iScale*24-iScale*45, iScale*24));
					pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);
					addChild(pOption, 5, 306);
				}
				else {
					removeChild(306, true);
				}
				tiltOption();
			}
			else {
				if (getChild(306) != null) {
					pOption = (CCSprite)getChild(308);
					// With the tilt panel open, a touch within two knob widths of a point half a
					// knob width right of the knob's position selects the slider.
					if (!bTiltOptionSlideSelected && CGPoint.ccpLength(CGPoint.ccpSub(location, CGPoint.ccpAdd(pOption.getPosition(), CGPoint.ccp(pOption.getTextureRect().size.width/2, 0)))) < pOption.getTextureRect().size.width*2) {
						bTiltOptionSlideSelected = true;
					}
				}
			}
			// bCBTBuy[1] holds the effects-muted state. It is flipped, the effect volume is set to
			// match, and the result is saved at once.
			if (CGPoint.ccpLength(CGPoint.ccpSub(location, CGPoint.ccp(winSize.width-iScale*24-iScale*90, iScale*24))) <= iScale*25) {
				if (TAG_SaveData.bCBTBuy[1]) {
					TAG_SaveData.bCBTBuy[1] = false;
					DK_SoundEngine.SetEffectVolume(1.0f);
					// The select sound plays only on unmuting, after the volume is already 1.
					DK_SoundEngine.PlayEffect("a00_select", false);
					pOption = CCSprite.sprite("title14_option_sound.png");
				}
				else {
					TAG_SaveData.bCBTBuy[1] = true;
					DK_SoundEngine.SetEffectVolume(0.0f);
					pOption = CCSprite.sprite("title14_option_sound_off.png");
				}
				pOption.setScale(0.5f);
				TAG_SaveData.SaveData();
				pOption.setPosition(CGPoint.ccp(winSize.width-iScale*24-iScale*90, iScale*24));
				pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);
				removeChild(303, true);
				addChild(pOption, 5, 303);
			}
			else if (CGPoint.ccpLength(CGPoint.ccpSub(location, CGPoint.ccp(winSize.width-iScale*24-iScale*135, iScale*24))) <= iScale*25) {
				// bCBTBuy[0] is the matching flag for background music, applied through the BGM
				// volume.
				if (TAG_SaveData.bCBTBuy[0]) {
					TAG_SaveData.bCBTBuy[0] = false;
					DK_SoundEngine.SetBGMVolume(1.0f);
					pOption = CCSprite.sprite("title14_option_music.png");
				}
				else {
					TAG_SaveData.bCBTBuy[0] = true;
					DK_SoundEngine.SetBGMVolume(0.0f);
					pOption = CCSprite.sprite("title14_option_music_off.png");
				}
				pOption.setScale(0.5f);
				TAG_SaveData.SaveData();
				pOption.setPosition(CGPoint.ccp(winSize.width-iScale*24-iScale*135, iScale*24));
				pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);
				removeChild(302, true);
				addChild(pOption, 5, 302);
			}
		}
	}

	/**
	 * Adds the closed option button at tag 300, 24 units in from the bottom-right corner.
	 */
	public void addPauseOption() {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		int iScale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		CGPoint pPosition = CGPoint.ccp(winSize.width - iScale*24, iScale*24);

		CCSprite pOption;
		pOption = CCSprite.sprite("title14_option.png");
		pOption.setScale(0.5f);
		pOption.setPosition(pPosition);
		pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);
		addChild(pOption, 5, 300);
	}

	/**
	 * Clears the open flag and removes the panel background, music, sound and tilt buttons and the
	 * option button itself.
	 */
	public void removePauseOption() {
		bOptionOpened = false;

		if (getChild(301) != null) removeChild(301, true);
		if (getChild(302) != null) removeChild(302, true);
		if (getChild(303) != null) removeChild(303, true);
		if (getChild(305) != null) removeChild(305, true);
		if (getChild(300) != null) removeChild(300, true);
	}

	/**
	 * Opens or closes the option panel. Opening adds the background (301), music (302), sound
	 * (303) and tilt (305) buttons to the left of the option button; closing removes them and
	 * saves data. Either way the tilt sub-panel (306 to 308) is closed.
	 */
	public void optionOpenClose() {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		int iScale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		CGPoint pPosition = CGPoint.ccp(winSize.width - iScale*24, iScale*24);

		CCSprite pOption;

		removeChild(300, true);
		// The art is chosen from the state before it is flipped below, so a closed panel gets the
		// "open" image.
		if (!bOptionOpened) pOption = CCSprite.sprite("title14_option_open.png");
		else pOption = CCSprite.sprite("title14_option.png");

		pOption.setScale(0.5f);
		pOption.setPosition(pPosition);
		pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);
		addChild(pOption, 5 , 300);

		// Negative, so each multiple of dUnit steps further left of the option button.
		int dUnit = iScale*-45;
		if (!bOptionOpened) {

			pPosition = CGPoint.ccp(winSize.width - iScale*24, iScale*24);

			pOption = CCSprite.sprite("title14_option_openbg.png");
			// For iScale 1, the background centre sits 2/5 of its width, minus 135 + 9 pixels,
			// from the option button.
			pOption.setPosition(CGPoint.ccpAdd(pPosition, CGPoint.ccp(pOption.getTextureRect().size.width*pOption.getScale()*2.0f/5.0f+dUnit*3+dUnit*9/45,0)));
			pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);

			if (getChild(301) != null) removeChild(301, true);
			addChild(pOption, 5, 301);

			// Music and sound art here follow the engine volumes, not the saved bCBTBuy flags;
			// optionTouchesBegan keeps the two in step.
			if (DK_SoundEngine.GetBGMVolume() == 0.0f)
				pOption = CCSprite.sprite("title14_option_music_off.png");
			else
				pOption = CCSprite.sprite("title14_option_music.png");
			pOption.setScale(0.5f);

			pOption.setPosition(CGPoint.ccpAdd(pPosition, CGPoint.ccp(dUnit*3, 0)));
			pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);

			if (getChild(302) != null) removeChild(302, true);
			addChild(pOption, 5, 302);

			if (DK_SoundEngine.GetEffectVolume() == 0.0f)
				pOption = CCSprite.sprite("title14_option_sound_off.png");
			else
				pOption = CCSprite.sprite("title14_option_sound.png");
			pOption.setScale(0.5f);

			pOption.setPosition(CGPoint.ccpAdd(pPosition, CGPoint.ccp(dUnit*2, 0)));
			pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);

			if (getChild(303) != null) removeChild(303, true);
			addChild(pOption, 5, 303);

			pOption = CCSprite.sprite("title14_option_tilt.png");
			pOption.setScale(0.5f);

			pOption.setPosition(CGPoint.ccpAdd(pPosition, CGPoint.ccp(dUnit, 0)));
			pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);

			if (getChild(305) != null) removeChild(305, true);
			addChild(pOption, 5, 305);
		}
		else {
			if (getChild(301) != null) removeChild(301, true);
			if (getChild(302) != null) removeChild(302, true);
			if (getChild(303) != null) removeChild(303, true);
			if (getChild(305) != null) removeChild(305, true);
		}

		if (getChild(306) != null) removeChild(306, true);
		if (getChild(307) != null) removeChild(307, true);
		if (getChild(308) != null) removeChild(308, true);

		// Data is saved only when the panel closes.
		if (!bOptionOpened) bOptionOpened = true;
		else {
			bOptionOpened = false;
			TAG_SaveData.SaveData();
		}
	}

	/**
	 * Shows or hides the tilt slider depending on whether the pressed tilt sprite (306) exists.
	 * The track goes at tag 307 and the knob at tag 308.
	 */
	public void tiltOption() {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		int iScale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		CCSprite pOption;

		if (getChild(306) == null) {
			removeChild(307, true);
			removeChild(308, true);
		}
		else {
			pOption = CCSprite.sprite("tilt_control.png");
			pOption.setPosition(CGPoint.ccp(winSize.width-iScale*24-iScale*45, iScale*24 + iScale*18 + pOption.getTextureRect().size.height/2));
			addChild(pOption, 5, 307);

			pOption = CCSprite.sprite("tilt_control_b.png");
			// The knob height is linear in tiltToPixel, 148u per 55 units above 20, starting 67u
			// up. With iScale 1, a value of 20 gives y 67 and 75 gives y 215; the integer division
			// rounds toward zero.
			pOption.setPosition(CGPoint.ccp(winSize.width-iScale*24-iScale*45 - iScale*9, iScale*24 + iScale*18 + iScale*25 + (TAG_SaveData.tiltToPixel-20)*148*iScale/55));
			pOption.setScaleY(pOption.getScaleY()*GlovalVariable.AP_scaleY);
			// Copies the knob position into GlovalVariable.tiltPot.
			GlovalVariable.tiltPot.set(pOption.getPosition());
			addChild(pOption, 5, 308);
		}
	}

	/**
	 * Disconnects and drops the shared ranking module, then asks the JVM to run garbage
	 * collection.
	 */
	void netStop() {
		if (network != null) {
			network.Disconnect();
			network = null;
			System.gc(); // java heap
		}
	}

	/**
	 * Static, so one ranking module is shared by all HUD instances; netStop ends it before
	 * networkStart creates another.
	 */
	static RankingModule network=null;

	/**
	 * Starts fetching ranking data unless the Facebook ranking flag is set, in which case it
	 * returns false. It registers this HUD as GlovalVariable.g_hud. The work is posted to the
	 * activity's m_handler instead of being run inside this call: rank mode 1 opens
	 * RankingActivity, and otherwise a new RankingModule is executed with "0".
	 */
	boolean networkStart(int mode) {
		if (GlovalVariable.isFacebookRank) return false;
		GlovalVariable.g_hud = this;

		netStop();

		if (GlovalVariable.g_rankMode == 1) {
			GlovalVariable.APactivity.m_handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(GlovalVariable.APactivity, RankingActivity.class);
					GlovalVariable.APactivity.startActivity(intent);
				}
			});
		}
		else {
			GlovalVariable.APactivity.m_handler.post(new Runnable() {
				public void run() {
					network = new RankingModule();
					network.execute("0");
				}
			});
		}
		return true;
	}

	/**
	 * Result callback for the ranking fetch. It acts only when the board's tab (1111) exists. It
	 * keeps the board's size, reading it as long when the tab sits below a quarter of the height.
	 * Code -1 sets the network error flag and 2 clears it, and each redraws the board in place;
	 * other codes change nothing.
	 */
	public void OnReadyRankData(int err) {
		boolean bShort = true;

		CGSize winSize = CCDirector.sharedDirector().winSize();

		CCSprite pSp = (CCSprite) getChild(1111);
		if (pSp != null) {
			if (pSp.getPosition().y < winSize.height / 4) bShort = false;
			if (err == -1) {
				GlovalVariable.g_netError = true;
				if (getChild(1100) != null) displayRanking(bShort, false);
				return;
			} else if (err == 2) {
				GlovalVariable.g_netError = false;
				if (getChild(1100) != null) displayRanking(bShort, false);
			}
		}
	}

	/**
	 * Picks the Facebook art variants and the face pictures for the ranking rows and tab.
	 */
	boolean bSurvivalRankingFacebook = false;

	/**
	 * Builds the ranking board: header, ice frame, bottom panel, tab, back, play and retry
	 * buttons, and a layer of rows. On the title scene the pieces start 1.3 screen heights up and
	 * slide into place over 2 s; otherwise the move takes 0 s. bShort gives a board of 4 visible
	 * rows instead of 6.
	 */
	void displayRanking(boolean bShort, boolean bTitleScene) {
		GlovalVariable.cancelRanking = false;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		int iScale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		CCSprite pSp, pSp3;
		CGPoint pot, pot3;
		int y0 = (int)(winSize.height-iScale*48);
		float fsX = 1.0f, fsY = bShort?0.54f:0.84f;
		int iAd = (int)(bTitleScene ? winSize.height*13.0f/10.0f : 0);
		float fadeD = bTitleScene? 2.0f : 0;

		// Nothing is built unless tag 1100 exists and none of tags 9, 13 or 11 does.
		if (getChild(1100) == null) return;
		if (getChild(9) != null) return;
		if (getChild(13) != null) return;
		if (getChild(11) != null) return;

		// Header: the top 320 x 48 strip of gameover_bg, scaled by iScale.
		pSp = CCSprite.sprite("gameover_bg.png", CGRect.make(0, 0, 320, 48));
		pSp.setScale(iScale);
		pot = CGPoint.ccp(winSize.width/2, winSize.height-iScale*48/2);
		pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
		pSp.runAction(CCMoveTo.action(fadeD, pot));
		if (getChild(1106) != null) removeChild(1106, true);
		addChild(pSp, 3, 1106);

		CCSpriteFrame pSpFrame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png");		//back
		pSp = CCSprite.sprite(pSpFrame.getTexture(), CGRect.make(0, 0, iScale*307, iScale*18));
		pSp.setScaleX(fsX);
		pSp.setScaleY(fsY);
		pot = CGPoint.ccp(winSize.width/2-iScale/2, y0+ pSp.getTextureRect().size.height/2*fsY);
		pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
		pSp.runAction(CCMoveTo.action(fadeD, pot));
		if (getChild(1107) != null) removeChild(1107, true);
		addChild(pSp, 3, 1107);

		// Bottom panel from gameover_bg: rows 260 to 480 (220 tall) for the short board, rows 385
		// to 480 for the long one. Centring at half its height puts its bottom edge on the
		// screen's bottom edge.
		pSp = CCSprite.sprite("gameover_bg.png",CGRect.make(0, 385-(bShort?1:0)*125, 320, 95+(bShort?1:0)*125));
		pSp.setScale(iScale);
		pSp.setPosition(CGPoint.ccp(winSize.width/2, iScale*95/2+(bShort?1:0)*125*iScale/2));
		if (getChild(1108) != null) removeChild(1108, true);
		addChild(pSp, 3, 1108);

		pSp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));				//top
		pSp.setScaleX(fsX);
		pSp.setScaleY(fsY);
		pot = CGPoint.ccp(winSize.width/2, winSize.height/2+(205-50*fsY)*iScale);
		pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
		pSp.runAction(CCMoveTo.action(fadeD, pot));
		if (getChild(1102) != null) removeChild(1102, true);
		addChild(pSp, 1, 1102);
		// The frame is stacked downward. Each piece is centred half its scaled height below the
		// previous piece's bottom edge, raised 1 pixel to overlap.
		pot = CGPoint.ccpSub(pot, CGPoint.ccp(0, pSp.getTextureRect().size.height/2*pSp.getScaleY()));

		pSp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));				//middle
		pSp.setScaleX(fsX);
		pSp.setScaleY(fsY);
		pot = CGPoint.ccpSub(pot, CGPoint.ccp(0, pSp.getTextureRect().size.height/2*pSp.getScaleY()-1));
		pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
		pSp.runAction(CCMoveTo.action(fadeD, pot));
		if (getChild(1103) != null) removeChild(1103, true);
		addChild(pSp, 1, 1103);
		pot = CGPoint.ccpSub(pot, CGPoint.ccp(0, pSp.getTextureRect().size.height/2*pSp.getScaleY()));

		pSp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));				//middle
		pSp.setScaleX(fsX);
		pSp.setScaleY(0.5f);
		pot = CGPoint.ccpSub(pot, CGPoint.ccp(0, pSp.getTextureRect().size.height/2*pSp.getScaleY()-1));
		pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
		pSp.runAction(CCMoveTo.action(fadeD, pot));
		if (getChild(1104) != null) removeChild(1104, true);
		addChild(pSp, 3, 1104);
		pot = CGPoint.ccpSub(pot, CGPoint.ccp(0, pSp.getTextureRect().size.height/2*pSp.getScaleY()));

		pSp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));				//bottom
		pSp.setScaleX(fsX);
		pSp.setScaleY(0.5f);
		pot = CGPoint.ccpSub(pot, CGPoint.ccp(0, pSp.getTextureRect().size.height/2*pSp.getScaleY()-1));
		pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
		pSp.runAction(CCMoveTo.action(fadeD, pot));
		if (getChild(1105) != null) removeChild(1105, true);
		addChild(pSp, 3, 1105);

		pSp = CCSprite.sprite("rank_r_fb.png");
		final int rankHeight_Unit = (int)(pSp.getTextureRect().size.height+iScale*3);
		final int rankSize = 6;
		// Visible list height in rows: 6 - 0.5 - 2 = 3.5 for the short board and 5.5 for the long
		// one.
		int height = (int)(rankHeight_Unit*(((double)rankSize)-0.5f-2.0f*(bShort?1:0)));
		int y0Top = y0;
		pot3 = CGPoint.ccp(iScale*115, y0-height-iScale*26);
		if (bSurvivalRankingFacebook)
			pSp3 = CCSprite.sprite("rank_Tab_fb.png");
		else
			pSp3 = CCSprite.sprite("rank_Tab_gc.png");
		pSp3.setPosition(CGPoint.ccpAdd(pot3, CGPoint.ccp(0,iAd)));
		pSp3.runAction(CCMoveTo.action(fadeD, pot3));
		if (getChild(1111) != null) removeChild(1111, true);
		addChild(pSp3, 3, 1111);

		pSp3 = CCSprite.sprite("back.png");
		pSp3.setScale(0.5f);
		// The back button sits at the bottom left and play at the bottom right, each inset by 5/9
		// of its half-scale width.
		pSp3.setPosition(CGPoint.ccp(pSp3.getTextureRect().size.width*0.5f*5/9, pSp3.getTextureRect().size.width*0.5f*5/9));
		pSp3.setScaleY(pSp3.getScaleY()*GlovalVariable.AP_scaleY);
		if (getChild(8) != null) removeChild(8, true);
		addChild(pSp3, 3, 8);

		CCSprite pSp2play = CCSprite.sprite("play.png");
		pSp2play.setScale(0.5f);
		pSp2play.setPosition(CGPoint.ccp(winSize.width-pSp2play.getTextureRect().size.width*0.5f*5/9, pSp2play.getTextureRect().size.width*0.5f*5/9));
		pSp2play.setScaleY(pSp2play.getScaleY()*GlovalVariable.AP_scaleY);
		if (getChild(12) != null) removeChild(12, true);
		addChild(pSp2play, 3, 12);

		// Retry appears only with a saved survival distance and only while tag 1211 is absent.
		if (TAG_SaveData.survivalSavedDistance > 0) {
			pSp3 = CCSprite.sprite("goal_retry.png");
			pSp3.setScale(0.5f);
			pSp3.setPosition(CGPoint.ccp(winSize.width/2, pSp3.getTextureRect().size.width*0.5f*5/9));
			pSp3.setScaleY(pSp3.getScaleY()*GlovalVariable.AP_scaleY);
			if (getChild(10) != null) removeChild(10, true);
			if (getChild(1211) == null)
				addChild(pSp3, 3, 10);
		}

		CCSequence sequence;
		// Play pulses forever by scaling up 1.3x and back, 0.5 s each way. At the same time it
		// drifts up-left by 0.15 of its half-scale width and back.
		CCFiniteTimeAction action = CCScaleBy.action_3(0.5f, 1.3f);
		CCFiniteTimeAction pScaleBack = action.reverse();

		sequence = CCSequence.actions(action, pScaleBack);

		CCRepeatForever pAction;
		pAction = CCRepeatForever.action(sequence);
		pSp2play.runAction(pAction);


		action = CCMoveBy.action_3(0.5f, CGPoint.ccp(-(pSp2play.getTextureRect().size.width*0.5f)*1.5f/10, pSp2play.getTextureRect().size.width*0.5f*1.5f/10));
		pScaleBack = action.reverse();
		sequence = CCSequence.actions(action, pScaleBack);
		pAction = CCRepeatForever.action(sequence);
		pSp2play.runAction(pAction);

		layerTable = CCLayer.node_2();
		// The scroll height is reset to 0 here and set again only once rows are in place.
		GlovalVariable.g_scrollViewHeight = 0;
		GlovalVariable.g_scrollViewY = 0;

		final int offsetIng = 1142;
		pSp = CCSprite.sprite("rank_r_fb.png");
		// first row is centred half a row below the top edge
		y0 -= pSp.getTextureRect().size.height/2;

		// Mode 0 reads the g_ arrays and mode 1 the f_ arrays. Data counts only when its length is
		// positive and its scores array exists.
		boolean bHasRanking = ((GlovalVariable.g_rankMode == 0 && GlovalVariable.g_lenUser > 0 && GlovalVariable.g_scores != null) || (GlovalVariable.g_rankMode == 1 && GlovalVariable.f_lenUser > 0 && GlovalVariable.f_scores != null));
		if (bHasRanking) {
			int len;
			if (GlovalVariable.g_rankMode == 0) len = GlovalVariable.g_lenUser;
			else len = GlovalVariable.f_lenUser;
			// Pads to at least 4 or 6 rows so the visible area is filled; indexes past the real
			// length get blank rows.
			if (bShort && len < 4) len = 4;
			else if (!bShort && len < 6) len = 6;
			for (int i = 0; i < len; i++) {
				// If tag 1100 disappears while the rows are being built, the build is cancelled
				// and the partial rows are discarded.
				if (getChild(1100) == null) {
					if (layerTable != null) {
						GlovalVariable.cancelRanking = true;
						layerTable.removeAllChildren(true);
					}
					return;
				}
				// Rows beyond the visible count skip the slide-in and appear in place.
				if (bShort && i >= 4) iAd = 0;
				if (!bShort && i >= 6) iAd = 0;
				if (i >= ((GlovalVariable.g_rankMode == 0) ? GlovalVariable.g_lenUser : GlovalVariable.f_lenUser)) {
					pSp = CCSprite.sprite("rank_blank.png");
					pot = CGPoint.ccp(winSize.width/2-iScale*1, y0-(pSp.getTextureRect().size.height+iScale*3)*i);
					pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
					pSp.runAction(CCMoveTo.action(fadeD, pot));
					// Each row uses 8 tags from 1142 + 8i: +0 background, +1 frame, +2 name, +3
					// rank, +4 score, +7 face. Row 2, for example, starts at tag 1158.
					layerTable.addChild(pSp, 2, i * 8 + offsetIng + 0);
					continue;
				}

				if (bSurvivalRankingFacebook) {
					// The row whose index equals the player's own index gets the highlighted
					// background.
					if (i == GlovalVariable.f_myIndex) pSp = CCSprite.sprite("rank_r_fb.png");
					else pSp = CCSprite.sprite("rank_k_fb.png");
				}
				else {
					if (i == GlovalVariable.g_myIndex) pSp = CCSprite.sprite("rank_r_fb.png");
					else pSp = CCSprite.sprite("rank_k.png");
				}
				pot = CGPoint.ccp(iScale*47, y0-(pSp.getTextureRect().size.height+iScale*3)*i);
				pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
				pSp.runAction(CCMoveTo.action(fadeD, pot));
				layerTable.addChild(pSp, 2, i * 8 + offsetIng + 0);
				if (bSurvivalRankingFacebook)
					pSp = CCSprite.sprite("rank_g_fb.png");
				else
					pSp = CCSprite.sprite("rank_g.png");
				pot = CGPoint.ccp(iScale*191, y0-(pSp.getTextureRect().size.height*pSp.getScale()+iScale*3)*i);
				pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
				pSp.runAction(CCMoveTo.action(fadeD, pot));
				layerTable.addChild(pSp, 2, i * 8 + offsetIng + 1);
				if (bSurvivalRankingFacebook) {
					pot = CGPoint.ccp(iScale*108, y0-(pSp.getTextureRect().size.height*pSp.getScale()+iScale*3)*i);
					if (GlovalVariable.f_rankFace[i] != null && i < GlovalVariable.f_rankFace.length) {
						// The face is scaled to 48 units wide, whatever its texture size.
						GlovalVariable.f_rankFace[i].setScale(iScale*48/GlovalVariable.f_rankFace[i].getTextureRect().size.width);
						GlovalVariable.f_rankFace[i].setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
						GlovalVariable.f_rankFace[i].runAction(CCMoveTo.action(fadeD, pot));
						GlovalVariable.f_rankFace[i].setOpacity(255);
						layerTable.addChild(GlovalVariable.f_rankFace[i], 3, i * 8 + offsetIng + 7);
					}
				}
				CCLabel pLabel;
				if (GlovalVariable.g_rankMode == 0) pLabel = GlovalVariable.g_rankLable_Name[i];
				else pLabel = GlovalVariable.f_rankLable_Name[i];
				if (pLabel != null) {
					if (GlovalVariable.g_rankMode == 0) {
						pot = CGPoint.ccp(iScale*180, y0-(pSp.getTextureRect().size.height*pSp.getScale()+iScale*3)*i+iScale*12);
						pLabel.setColor(ccColor3B.ccBLACK);
					}
					else {
						pot = CGPoint.ccp(iScale*220, y0-(pSp.getTextureRect().size.height*pSp.getScale()+iScale*3)*i+iScale*12);
						pLabel.setColor(ccColor3B.ccWHITE);
					}
					pLabel.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
					pLabel.runAction(CCMoveTo.action(fadeD, pot));

					layerTable.addChild(pLabel, 2, i * 8 + offsetIng + 2);
				}
				if (GlovalVariable.g_rankMode == 0) pLabel = GlovalVariable.g_rankLable_Rank[i];
				else pLabel = GlovalVariable.f_rankLable_Rank[i];
				if (pLabel != null) {
					pot = CGPoint.ccp(iScale*38, y0-(pSp.getTextureRect().size.height*pSp.getScale()+iScale*3)*i);
					if (GlovalVariable.g_rankMode == 0) pLabel.setColor(ccColor3B.ccWHITE);
					else pLabel.setColor(ccColor3B.ccYELLOW);
					pLabel.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
					pLabel.runAction(CCMoveTo.action(fadeD, pot));
					layerTable.addChild(pLabel, 2, i * 8 + offsetIng + 3);
				}
				if (GlovalVariable.g_rankMode == 0) pLabel = GlovalVariable.g_rankLable_Score[i];
				else pLabel = GlovalVariable.f_rankLable_Score[i];
				if (pLabel != null) {
					pot = CGPoint.ccp(iScale*220, y0-(pSp.getTextureRect().size.height*pSp.getScale()+iScale*3)*i-iScale*13);
					if (GlovalVariable.g_rankMode == 0) pLabel.setColor(ccColor3B.ccWHITE);
					else pLabel.setColor(ccColor3B.ccYELLOW);
					pLabel.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
					pLabel.runAction(CCMoveTo.action(fadeD, pot));
					layerTable.addChild(pLabel, 2, i * 8 + offsetIng + 4);
				}
			}
			// Swaps in the new layer, unless a cancel was flagged during the build, in which case
			// its rows are discarded.
			if (getChild(offsetIng) != null) removeChild(offsetIng, true);
			if (!GlovalVariable.cancelRanking)
				addChild(layerTable, 2, offsetIng);
			else layerTable.removeAllChildren(true);
			GlovalVariable.g_scrollViewHeight = 800;
			// The scroll rectangle is in units of iScale: 10 across, 300 wide, the list's height
			// tall, and its y is the header's depth from the top. For a 480-pixel screen with
			// iScale 1, y is 48.
			GlovalVariable.g_scrollView = CGRect.make(10, (winSize.height - y0Top) / iScale, 300, height/iScale);
		}
		else {
			// With no data it draws 4 or 6 blank rows, each one iScale further left than the last.
			// A loading or network-error image goes on row 1 of the short board or row 2 of the
			// long one.
			int max = 0;
			if (bShort) max = 4;
			else max = 6;
			int mine = 1;
			if (!bShort) mine = 2;
			for (int i = 0; i < max; i++) {
				pSp = CCSprite.sprite("rank_blank.png");
				pot = CGPoint.ccp(winSize.width/2-i*iScale, y0-(pSp.getTextureRect().size.height+iScale*3)*i);
				pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
				pSp.runAction(CCMoveTo.action(fadeD, pot));
				layerTable.addChild(pSp, 2, i * 8 + offsetIng + 0);
			}
			if (!GlovalVariable.g_netError) pSp = CCSprite.sprite("rank_load.png");
			else pSp = CCSprite.sprite("rank_blank_gc1.png");
			pot = CGPoint.ccp(winSize.width/2-mine*iScale, y0-(pSp.getTextureRect().size.height+iScale*3)*mine);
			pSp.setPosition(CGPoint.ccpAdd(pot, CGPoint.ccp(0, iAd)));
			pSp.runAction(CCMoveTo.action(fadeD, pot));
			layerTable.addChild(pSp, 2, mine * 8 + offsetIng + 0);

			if (getChild(offsetIng) != null) removeChild(offsetIng, true);
			if (!GlovalVariable.cancelRanking)
				addChild(layerTable, 2, offsetIng);
			else layerTable.removeAllChildren(true);
		}
	}
}
