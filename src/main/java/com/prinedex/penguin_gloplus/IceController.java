/*
 * Builds and keeps a bottom-to-top list of ice platforms, each either a round Ice or a run of
 * IceRect segments, and sets up the sprites, scale, position and optional side-to-side sliding for
 * each new piece. The random generators (addIce, addIceSmall and the circle and rect builders they
 * call) place each piece relative to the last entry in `ices` and make radius, gap and the chance
 * of breakable or sliding ice depend on iceCount, with most terms capped at iceCount 1000. The
 * Data variants build pieces from a given size, type and position instead. iceCount is the shared
 * state: every add method raises it once per piece, and it feeds difficulty, sprite tags and the
 * choice between circle and rect. addIceCircle and addIceCircleData can start an empty list, while
 * the other add methods read the last entry, so a piece must exist before they run. makeIceButton
 * and iceButtonPush reuse the ice images and animations for a menu button whose extra sprites are
 * found again through fixed tag offsets.
 */
package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

/**
 * Uses the animations list and addAnimation inherited from AnimationSprite; every Ice built here
 * is given that same list.
 */
public class IceController extends AnimationSprite {
	
	/**
	 * Holds Ice and IceRect objects in the order they were placed. The concrete type is tested by
	 * comparing class-name strings before casting.
	 */
	ArrayList<Object> ices = new ArrayList<Object>();	// ice 객체 어레이
	/**
	 * Counts every piece added through this controller and is never lowered here. Each add method
	 * increments it once per piece it appends.
	 */
	int iceCount = 0;	// ice tag count
	
	// 생성자 - animation 정보 불러오기
	public IceController() {
		// The clips must be registered before any add method runs, because each new Ice copies the
		// animations reference.
		initAnimation();
	}
	
	// ice animation 정보  생성
	public void initAnimation() {
		// Replaces any inherited list with a fresh one. The name patterns are printf-style, so
		// %02d with index 4 gives a two-digit 04 in the file name.
		animations = new ArrayList<>();
		
		addAnimation("break", "ice", "ice_n2%02d.png", 1, 4);
		addAnimation("steped1", "ice", "ice_n1%02d.png", 1, 3);
		addAnimation("steped2", "ice", "ice_n1%02d.png", 4, 8);
		// "steped" covers frames 1 through 8 in one clip, the same range that "steped1" and
		// "steped2" split between them.
		addAnimation("steped", "ice", "ice_n1%02d.png", 1, 8);
		addAnimation("broken", "ice", "ice_n2%02d.png", 0, 0);
	}
	
	// Ice not Small addIice()
	public int addIce() {
		// Chooses a piece type. In AD stage 2 a rect run comes at iceCount 1, 31, 61 and so on.
		// Otherwise an empty list always gets a circle, and a rect run comes at iceCount 13 and
		// whenever (iceCount - 13) divides evenly by min(iceCount/30 + 40, 100). For example, at
		// 53 the period is 41 and the remainder is 40, so a circle is built; at 54 the remainder
		// is 0, so a rect run is built.
		if(GlovalVariable.AD_stage == 2 && iceCount % 30 == 1)
			return addIceRect();
		else if(ices.size() == 0)	// the first ice is round, also when a run goes on from a distance
			return addIceCircle();
		else if(iceCount != 13 && !(iceCount > 13 && (iceCount - 13) % ((iceCount / 30 + 40) > 100 ? 100 : (iceCount / 30 + 40)) == 0) )
			return addIceCircle();
		else
			return addIceRect();
	}
	
	// Ice Small addIice()
	public int addIceSmall() {
		// The period here is 40 + min(iceCount/30, 60), which also tops out at 100. At iceCount
		// 13, or for example 54 (period 41), this gives a rect run and otherwise a small circle.
		// Unlike addIce, it has no empty-list case.
		if(iceCount != 13 && !(iceCount > 13 && (iceCount - 13) % (40 + (iceCount / 30 > 60 ? 60 : (iceCount / 30)) ) == 0) )
			return addIceSmallCircle();
		else
			return addIceRect();
	}
	
	// addIce circle type
	public int addIceCircle() {
		// Adds exactly one circle in either branch, so the return value is always 1.
		int addedIceCount = 0;
		
		// Ice object 생성
		Ice ice = new Ice();
		ice.animations = animations;		
		// The next test compares r with 0.05 + min(0.5 * iceCount / 1000, 0.5), which gives 25% at
		// iceCount 400 and 55% from 1000 on. It also requires a non-empty list and iceCount above
		// ICECOUNT_BROKEN_ICE_APPEAR, and it refuses when the previous entry is a breakable Ice,
		// so two breakable circles never come in a row.
		double r = MathLib.random(0.0f, 1.0f);
		
		// Ice core 이미지 설정
		if(ices.size() > 0 && r < 0.05 + ((0.5 * iceCount / 1000.0 > 0.5) ? 0.5 : 0.5 * iceCount / 1000.0) && iceCount > GlovalVariable.ICECOUNT_BROKEN_ICE_APPEAR && !(ices.get(ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0 && ((Ice)ices.get(ices.size()-1)).state == GlovalVariable.ICE_STATE_BREAK) ) {
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n200.png") );
			ice.state = GlovalVariable.ICE_STATE_BREAK;
		}
		else {
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png") );
			ice.state = GlovalVariable.ICE_STATE_CLEAN;
		}
		
		// 얼음 크기 및 위치 설정
		CGSize size = CCDirector.sharedDirector().winSize();
		// Both values are 100 scaled by width/320, for example 200 on a 640-wide screen. imgR is
		// the size the ice image is drawn at scale 1, so each sprite's scale is radius/imgR.
		int maxR = (int) (100.0f * size.width / 320.0f);
		int imgR = (int) (100.0f * size.width / 320.0f);
		// The first piece sits at the origin with the largest radius, and no random offset or
		// sliding is applied to it.
		if(ices.size() == 0) {
			ice.radius = maxR;
			ice.sprite.setPosition( CGPoint.ccp(0.0f, 0.0f) );
			ice.spriteRoot.setPosition( ice.sprite.getPosition() );
			ice.spriteStreamCircle.setPosition( ice.sprite.getPosition() );
			// The integer height/480 factor is 1 for heights from 480 to 959 and 2 for heights
			// from 960 to 1439.
			ice.sprite.setScale( ice.radius / imgR * ((int)(size.height / 480.0f)) );
			// The Y stretch is applied after the uniform scale. The root and stream-circle sprites
			// then copy both axes so that all three layers line up.
			ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
			ice.spriteRoot.setScaleX( ice.sprite.getScaleX() );
			ice.spriteRoot.setScaleY( ice.sprite.getScaleY() );
			ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
			ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
			// The first piece's tag is iceCount + 10000, which is 10000 when the count starts at
			// 0.
			ice.sprite.setTag(iceCount + 10000);
			iceCount++;
			addedIceCount++;
			// Only the list is updated; nothing here attaches the sprites to a scene node.
			ices.add(ice);
		}
		else {
			// Radius rule: below iceCount 7 it is the full maxR. From 7 to 12 it is imgR minus up
			// to minR/4. From 13 on it is base = 2*minR - minR*min(iceCount/1000, 1), grown by
			// base*r, so it lands between base and 2*base. With width 320 (maxR 100, minR 25) and
			// iceCount 500, base is 37.5 and the radius falls between 37.5 and 75.
			r = MathLib.random(0.0f, 1.0f);
			int minR = maxR / 4;
			if(iceCount < 7)
				ice.radius = maxR;
			else if(iceCount < 13)
				ice.radius = (float) (imgR - (minR / 4) * r);
			else {
				ice.radius = (float) (minR * 2 - (minR * (((iceCount / 1000.0) > 1.0) ? 1.0 : (iceCount / 1000.0))));
				ice.radius += ice.radius * r;
			}
			
			// This r sets the horizontal position below, not the gap.
			r = MathLib.random(0.0f, 1.0f);
			float iceGap;
			// A negative gap makes a circle overlap the one below. With minR 25 the gap is -12
			// below iceCount 7 and -4 up to 12. After that it is -6 + 56*min(iceCount/1000, 1),
			// for example 22 at iceCount 500.
			if(iceCount < 7)
				iceGap = -( minR / 2 );
			else if(iceCount < 13)
				iceGap = -( minR / 6 );
			else
				iceGap = -( minR / 4 ) + (minR * 9 / 4) * (iceCount / 1000.0f > 1.0f ? 1.0f : (iceCount / 1000.0f));		
			// Above a rect run, the offset uses the last segment's full texture height times two.
			// Above a circle, it uses last radius + new radius + gap, so the edges just touch when
			// the gap is 0.
			if(ices.get(ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0) {
				IceRect lastIce = (IceRect) ices.get(ices.size()-1);
				// x = -w/2 + radius + (w - 2*radius)*r keeps the whole circle inside a screen
				// centred on x 0. For example, w 320, radius 50 and r 0.5 give x 0.
				ice.sprite.setPosition( CGPoint.ccp( (float) (-size.width / 2.0f + ice.radius + (size.width - (ice.radius * 2.0f)) * r), lastIce.sprite.getPosition().y + (lastIce.sprite.getTextureRect().size.height * 2.0f) + ice.radius + iceGap) );
			}
			else {
				Ice lastIce = (Ice) ices.get(ices.size()-1);
				ice.sprite.setPosition( CGPoint.ccp( (float) (-size.width / 2.0f + ice.radius + (size.width - (ice.radius * 2.0f)) * r), lastIce.sprite.getPosition().y + lastIce.radius + ice.radius + iceGap) );
			}
			ice.spriteRoot.setPosition( ice.sprite.getPosition() );
			ice.spriteStreamCircle.setPosition( ice.sprite.getPosition() );
			// The height factor is applied only when it equals exactly 2.
			if(((int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == 2) 
				ice.sprite.setScale( (ice.radius / imgR) * (int)(CCDirector.sharedDirector().winSize().height / 480.0f) );
			else
				ice.sprite.setScale( ice.radius / imgR );
			ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
			ice.spriteRoot.setScaleX( ice.sprite.getScaleX() );
			ice.spriteRoot.setScaleY( ice.sprite.getScaleY() );
			ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
			ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
			// From the second piece on, the tag is iceCount*3 + 10000 before the increment, so
			// iceCount 5 gives 10015.
			ice.sprite.setTag(iceCount * 3 + 10000);
			iceCount++;
			addedIceCount++;
			
			// 얼음 좌우 움직이기 설정
			r = MathLib.random( 0.0f, 1.0f );
			// The chance is 0.1 + min(0.4 * iceCount / 1000, 0.4), using the already-incremented
			// count. The test also requires iceCount above ICECOUNT_MOVING_ICE_APPEAR and skips
			// breakable ice.
			if( r < 0.1 + ((0.4 * iceCount / 1000.0 > 0.4) ? 0.4 : 0.4 * iceCount / 1000.0) && iceCount > GlovalVariable.ICECOUNT_MOVING_ICE_APPEAR && ice.state != GlovalVariable.ICE_STATE_BREAK ) {
				r = MathLib.random( 0.0f, 1.0f );
				// A piece right of centre moves to the left limit, and a piece left of centre
				// moves to the right limit. The limit sits one radius in from the screen edge, and
				// the offset is target minus current position. The move takes 1 + r seconds, plays
				// forward then reversed, and repeats forever. Tag 2 lets other code find or stop
				// it.
				CCFiniteTimeAction actionBy = CCMoveBy.action_3( (float) (1.0 + r), CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
				CCFiniteTimeAction actionReverse = actionBy.reverse();
				CCAction actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
				actionRepeat.setTag( 2 );
				ice.sprite.runAction( actionRepeat );
				
				// A separate action is built for each of the three sprites, since a cocos2d action
				// instance drives only one node at a time.
				actionBy = CCMoveBy.action_3( (float) (1.0 + r), CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
				actionReverse = actionBy.reverse();
				actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
				actionRepeat.setTag( 2 );
				ice.spriteRoot.runAction( actionRepeat );
				
				actionBy = CCMoveBy.action_3( (float) (1.0 + r), CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
				actionReverse = actionBy.reverse();
				actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
				actionRepeat.setTag( 2 );
				ice.spriteStreamCircle.runAction( actionRepeat );
				
				// Overwrites CLEAN. Breakable ice never reaches here, so MOVE and BREAK never
				// combine.
				ice.state = GlovalVariable.ICE_STATE_MOVE;
			}
			ices.add(ice);
		}
		
		return addedIceCount;
	}
	
	// addIce rect type
	public int addIceRect() {
		int addedIceCount = 0;
		// Center count is 7 + min(iceCount/60, 30), and the loop adds two more pieces below the
		// centers and one on top. At iceCount 300 that is 12 centers and 15 pieces, which is also
		// the return value.
		int numOfCenter = 7 + ((iceCount / 60 > 30) ? 30 : (iceCount / 60));
		for(int i=0; i < numOfCenter + 3; i++) {
			CCSprite lastIceSprite;
			// The last entry is re-read on every pass, so after the first pass each segment stacks
			// on the one just added.
			if(ices.get(ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
				lastIceSprite = ( (IceRect) ices.get(ices.size()-1) ).sprite;
			else
				lastIceSprite = ( (Ice) ices.get(ices.size()-1) ).sprite;
			IceRect iceRect = new IceRect();
			if(i == 0) {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_CLIFF;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
			}
			else if(i == 1) {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_BOTTOM;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
			}
			else if(i == numOfCenter + 2) {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_TOP;
				// The top piece is loaded from its own image file rather than from the
				// sprite-frame cache.
				iceRect.sprite = CCSprite.sprite("longice_m3_jump.png");
			}
			else {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_CENTER;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));
			}
			// Centred at x 0, placed half the last sprite's height plus half its own above the
			// last sprite, less 1, so neighbours overlap by one unit.
			iceRect.sprite.setPosition(CGPoint.ccp(0.0f, (lastIceSprite.getPosition().y + (lastIceSprite.getTextureRect().size.height / 2.0f) + (iceRect.sprite.getTextureRect().size.height / 2.0f) ) - 1.0f) );
			// The cliff piece is raised by a further half of its own height.
			if(iceRect.type == GlovalVariable.ICE_RECT_TYPE_CLIFF)
				iceRect.sprite.setPosition( CGPoint.ccpAdd( iceRect.sprite.getPosition() , CGPoint.ccp(0.0f, iceRect.sprite.getTextureRect().size.height / 2.0f) ) );
			// On screens whose height factor is 2, the top piece gets the same extra half-height
			// lift.
			if(iceRect.type == GlovalVariable.ICE_RECT_TYPE_TOP && ((int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == 2)
				iceRect.sprite.setPosition( CGPoint.ccpAdd( iceRect.sprite.getPosition() , CGPoint.ccp(0.0f, iceRect.sprite.getTextureRect().size.height / 2.0f) ) );
			// Here the tag is set on the IceRect itself, not on its sprite as the circle builders
			// do.
			iceRect.setTag(iceCount * 3 + 10000);
			iceCount++;
			addedIceCount++;
			// Only center segments get addIceHole.
			if(iceRect.type == GlovalVariable.ICE_RECT_TYPE_CENTER)
				iceRect.addIceHole();
			ices.add(iceRect);
		}
		
		return addedIceCount;
	}
	
	// addIce Small circle type
	public int addIceSmallCircle() {
		int addedIceCount = 0;
		
		// Ice object 생성
		Ice ice = new Ice();
		ice.animations = animations;
		float r = MathLib.random(0.0f, 1.0f);
		
		// Ice core 이미지 설정
		ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png") );
		ice.state = GlovalVariable.ICE_STATE_CLEAN;
		
		// 얼음 크기 및 위치 설정
		CGSize size = CCDirector.sharedDirector().winSize();
		// With width 320, imgR is 100, maxR is 66 and minR is 16, so small circles are at most
		// two-thirds of the normal size.
		int imgR = (int) (100.0f * size.width / 320.0f);
		int maxR = imgR * 2 / 3;
		int minR = maxR / 4;
		
		// Both branches apply the same formula, radius = 2*minR + (maxR - 2*minR)*r, which gives
		// 32 to 66 at width 320.
		if(r < 0.7) ice.radius = minR * 2 + (maxR - minR * 2) * r;
		else 		ice.radius = minR * 2 + (maxR - minR * 2) * r;
		
		r = MathLib.random(0.0f, 1.0f);
		// The gap is always positive here: 2*minR + imgR + 2*minR - 2*minR*min(iceCount/1000, 1).
		// At width 320 that is 164 at the start and 132 from iceCount 1000 on.
		float iceGap = (minR * 2) + imgR + (minR * 2) - ((minR * 2) * ( ((iceCount / 1000.0f > 1.0f) ? 1.0f : (iceCount / 1000.0f)) ) );
		if(ices.get(ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0) {
			IceRect lastIce = (IceRect) ices.get(ices.size()-1);
			// The same r sets both the x position and a random share of the (half-height + radius)
			// spacing above the gap.
			ice.sprite.setPosition( CGPoint.ccp( -size.width / 2.0f + ice.radius + (size.width - (ice.radius * 2.0f)) * r, lastIce.sprite.getPosition().y + ((lastIce.sprite.getTextureRect().size.height / 2.0f) + ice.radius) * r + iceGap) );
		}
		else {
			Ice lastIce = (Ice) ices.get(ices.size()-1);
			ice.sprite.setPosition( CGPoint.ccp( -size.width / 2.0f + ice.radius + (size.width - (ice.radius * 2.0f)) * r, lastIce.sprite.getPosition().y + (lastIce.radius + ice.radius) * r + iceGap) );
		}
		ice.spriteRoot.setPosition( ice.sprite.getPosition() );
		ice.spriteStreamCircle.setPosition( ice.sprite.getPosition() );
		if(((int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == 2) 
			ice.sprite.setScale( (ice.radius / imgR) * (int)(CCDirector.sharedDirector().winSize().height / 480.0f) );
		else
			ice.sprite.setScale( ice.radius / imgR );
		ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
		ice.spriteRoot.setScaleX( ice.sprite.getScaleX() );
		ice.spriteRoot.setScaleY( ice.sprite.getScaleY() );
		ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
		ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
		ice.sprite.setTag(iceCount * 3 + 10000);
		iceCount++;
		addedIceCount++;
		
		// 얼음 좌우 움직이기 설정
		r = MathLib.random( 0.0f, 1.0f );
		// The chance is 0.1 + min(0.2 * iceCount / 1000, 0.2), and there is no minimum-count
		// threshold, unlike addIceCircle.
		if( r < 0.1 + ((0.2 * iceCount / 1000.0 > 0.2) ? 0.2 : 0.2 * iceCount / 1000.0) && ice.state != GlovalVariable.ICE_STATE_BREAK ) {
			r = MathLib.random( 0.0f, 1.0f );
			CCFiniteTimeAction actionBy = CCMoveBy.action_3( 1.0f + r, CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
			CCFiniteTimeAction actionReverse = actionBy.reverse();
			CCAction actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
			actionRepeat.setTag( 2 );
			ice.sprite.runAction( actionRepeat );
			
			actionBy = CCMoveBy.action_3( 1.0f + r, CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
			actionReverse = actionBy.reverse();
			actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
			actionRepeat.setTag( 2 );
			ice.spriteRoot.runAction( actionRepeat );
			
			actionBy = CCMoveBy.action_3( 1.0f + r, CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
			actionReverse = actionBy.reverse();
			actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
			actionRepeat.setTag( 2 );
			ice.spriteStreamCircle.runAction( actionRepeat );
			
			ice.state = GlovalVariable.ICE_STATE_MOVE;
		}
		ices.add(ice);
		
		return addedIceCount;
	}
	
	// addIceData circle type
	public int addIceCircleData(int iSize, int iType, CGPoint pos) {
		
		int addedIceCount = 0;
		
		// Ice Object set
		Ice ice = new Ice();
		ice.animations = animations;
		// This first r is overwritten before the slide below uses it.
		float r = MathLib.random(0.0f, 1.0f);
		
		// Ice Core Bitmap load
		if(iType == GlovalVariable.ICE_BASIC || iType == GlovalVariable.ICE_MOVE || iType == GlovalVariable.ICE_START_END) {
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png"));
			ice.state = GlovalVariable.ICE_STATE_CLEAN;
		}
		else if(iType == GlovalVariable.ICE_BROKEN) {
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n200.png"));
			ice.state = GlovalVariable.ICE_STATE_BREAK;
		}
		else if(iType == GlovalVariable.ICE_MELT) {
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n705.png"));
			ice.state = GlovalVariable.ICE_STATE_MELT;
		}
		
		// Ice Position set
		CGSize size = CCDirector.sharedDirector().winSize();
		// Radius by size class at width 320 (maxR 100): HUGE 125, BIG 100 (90 if breakable),
		// MEDIUM and MEDIUM_SEAL 75, any other size 44 from the integer 400/9.
		int maxR = (int) (100.0f * size.width / 320.0f);
		if(iSize == GlovalVariable.ICE_HUGE) {
			ice.radius = maxR * 1.25f;
		}
		else if (iSize == GlovalVariable.ICE_BIG) {
			ice.radius = maxR;
			if(ice.state == GlovalVariable.ICE_STATE_BREAK) {
				ice.radius = maxR * 0.9f;
			}
		}
		else if (iSize == GlovalVariable.ICE_MEDIUM || iSize == GlovalVariable.ICE_MEDIUM_SEAL) {
			ice.radius = maxR * 3 / 4;
		}
		else {
			ice.radius = maxR * 4 / 9;
		}
		// MEDIUM_SEAL gets a fixed +maxR/16 (+6 at width 320). Other pieces below maxR, with iSize
		// not 0, get a random shift of up to ±6. A clean BIG at exactly maxR and HUGE get no
		// shift.
		if(iSize == GlovalVariable.ICE_MEDIUM_SEAL)
			ice.radius += (maxR / 8) * 0.5f;
		else if(ice.radius < maxR && iSize != 0)
			ice.radius += (maxR / 8) * (MathLib.random(0.0f, 1.0f) - 0.5f);
		// Scale is relative to maxR here, not to a separate image radius.
		if( ((int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == 2 ) 
			ice.sprite.setScale( (ice.radius / (float)maxR) * (int) (CCDirector.sharedDirector().winSize().height / 480.0f) );
		else
			ice.sprite.setScale(ice.radius / (float)maxR);
		ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
		ice.spriteRoot.setScaleX( ice.sprite.getScaleX() );
		ice.spriteRoot.setScaleY( ice.sprite.getScaleY() );
		ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
		ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
		ice.sprite.setPosition( pos );
		
		// MEDIUM_SEAL moves up by a fifth of its radius. Other types except START_END get x jitter
		// of ±w/20, plus the same y jitter only when the radius is at most 9/10 of maxR (90 at
		// width 320).
		if(iSize == GlovalVariable.ICE_MEDIUM_SEAL) {
			ice.sprite.setPosition( CGPoint.ccpAdd( ice.sprite.getPosition(), CGPoint.ccp( 0.0f, ice.radius / 5.0f ) ) );
		}
		else if ( iType != GlovalVariable.ICE_START_END ) {
			ice.sprite.setPosition(CGPoint.ccpAdd( ice.sprite.getPosition(), CGPoint.ccp( (size.width / 10.0f) * (MathLib.random(0.0f, 1.0f) - 0.5f), ((ice.radius > maxR * 9 / 10) ? 0.0f : ((size.width / 10.0f) * (MathLib.random(0.0f, 1.0f) - 0.5f))))) );
		}
		
		// Root and stream sprites are positioned after the jitter so all layers share the final
		// point.
		ice.spriteRoot.setPosition( ice.sprite.getPosition() );
		ice.spriteStreamCircle.setPosition( ice.sprite.getPosition() );
		
		// Ice move left to right
		if(iType == GlovalVariable.ICE_MOVE) {
			r = MathLib.random( 0.0f, 1.0f );
			CCFiniteTimeAction actionBy = CCMoveBy.action_3( 1.0f + r, CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
			CCFiniteTimeAction actionReverse = actionBy.reverse();
			CCAction actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
			actionRepeat.setTag( 2 );
			ice.sprite.runAction( actionRepeat );
			
			actionBy = CCMoveBy.action_3( 1.0f + r, CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
			actionReverse = actionBy.reverse();
			actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
			actionRepeat.setTag( 2 );
			ice.spriteRoot.runAction( actionRepeat );
			
			actionBy = CCMoveBy.action_3( 1.0f + r, CGPoint.ccpSub( (ice.sprite.getPosition().x > 0.0f ? CGPoint.ccp(-size.width / 2.0f + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width / 2.0f - ice.radius, ice.sprite.getPosition().y) ), ice.sprite.getPosition() ) );
			actionReverse = actionBy.reverse();
			actionRepeat = CCRepeatForever.action( CCSequence.actions(actionBy, actionReverse) );
			actionRepeat.setTag( 2 );
			ice.spriteStreamCircle.runAction( actionRepeat );
			
			ice.state = GlovalVariable.ICE_STATE_MOVE;
		}
		
		// if ice is new item
		if(iType == GlovalVariable.ICE_MELT) {
			ice.spriteRoot = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png"));
			ice.spriteRoot.setScale( ice.sprite.getScale() * 19.0f / 20.0f );
			ice.spriteRoot.setPosition( ice.sprite.getPosition() );
		}
		
		// Ice Object additional information set
		ice.sprite.setTag(iceCount * 3 + 10000);
		iceCount++;
		addedIceCount++;
		ices.add(ice);
		
		return addedIceCount;
	}
	
	// addIceData rect type
	public int addIceRectData(int height, CGPoint pos_P) {
		int addedIceCount = 0;
		CGPoint pos = CGPoint.ccp(0.0f, 0.0f);
		// Works on a copy of pos_P.
		pos.set( pos_P );
		// This sprite is used only to measure a center segment. With a height of 40 and a
		// requested height of 400, numOfCenter is round(9) = 9, so 12 pieces are added.
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));
		int numOfCenter = MathLib.round((height - sprite.getTextureRect().size.height) / sprite.getTextureRect().size.height);
		
		CCSprite iceSprite = null;
		for(int i = 0; i < numOfCenter + 3; i++) {
			// For i of 1 or more, the last entry is always the segment added on the previous pass,
			// so iceSprite is that segment. At i 0 the last entry is still read, which needs a
			// non-empty list, and the cliff takes pos directly.
			if(ices.get(ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0 && i != 0) {
				if(ices.get(ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0) {
					iceSprite = ( (IceRect) ices.get(ices.size()-1) ).sprite;
				}
				else {
					iceSprite = ( (Ice) ices.get(ices.size()-1) ).sprite;
				}
			}
			
			IceRect iceRect = new IceRect();
			if(i == 0) {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_CLIFF;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
			}
			else if(i == 1) {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_BOTTOM;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
			}
			else if(i == numOfCenter + 2) {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_TOP;
				// Unlike addIceRect, the top segment here uses the cached longice_m3 frame.
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));
			}
			else {
				iceRect.type = GlovalVariable.ICE_RECT_TYPE_CENTER;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));
			}
			
			if(i == 0) {
				iceRect.sprite.setPosition( pos );
			}
			else {
				// Stacks at x 0 with the same one-unit overlap as addIceRect, but without the
				// cliff or top lifts and without holes.
				iceRect.sprite.setPosition(CGPoint.ccp(0.0f, (iceSprite.getPosition().y + (iceSprite.getTextureRect().size.height / 2.0f) + (iceRect.sprite.getTextureRect().size.height / 2.0f) ) - 1.0f) );
			}
			
			iceRect.setTag(iceCount * 3 + 10000);
			iceCount++;
			addedIceCount++;
			ices.add(iceRect);
		}
		return addedIceCount;
	}
	
	// addIceHoleData Rect type
	public void addIceRectHole(CGPoint pos, boolean frozen) {
		// Gives a hole to each center segment whose vertical span, from its lower edge inclusive
		// to its upper edge exclusive, contains pos.y.
		for(int i=0; i<ices.size()-1; i++) {
			if(ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0) {
				IceRect iceRect = (IceRect) ices.get(i);
				if(iceRect.type == GlovalVariable.ICE_RECT_TYPE_CENTER && pos.y >= iceRect.sprite.getPosition().y - iceRect.sprite.getTextureRect().size.height / 2.0f && pos.y < iceRect.sprite.getPosition().y + iceRect.sprite.getTextureRect().size.height / 2.0f) {
					iceRect.addIceHoleData(pos, frozen);
				}
			}
		}
	}
	
	// Ice Button
	// imgStr - icon image name
	// iceScale - ice scale
	// pos - position
	// z - ice z value + 1 for additional sprite
	// iTag - ice tag value + additional value for price
	// node - parent layer
	public Ice makeIceButton(String imgStr, float iceScale, CGPoint pos, int z, int iTag, CCNode node) {
		// The tag layout is iTag for the ice, +1 root, +2 stream circle, +3 background and +4
		// icon. iceButtonPush also looks up +5 for an optional price sprite that this method never
		// adds.
		CCSprite sprite;
		int iscale = ((int)(CCDirector.sharedDirector().winSize().height / 480.0f));
		Ice iceButton = new Ice();
		iceButton.animations = animations;
		
		iceButton.sprite = CCSprite.sprite( CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png") );
		iceButton.sprite.setPosition( pos );
		iceButton.spriteRoot.setPosition( iceButton.sprite.getPosition() );
		iceButton.spriteStreamCircle.setPosition( iceButton.sprite.getPosition() );
		// The button scale is the integer height factor times iceScale, so iceScale 0.5 on a
		// factor-2 screen gives 1.0.
		iceButton.sprite.setScale(iscale * iceScale);
		iceButton.sprite.setScaleY(iceButton.sprite.getScaleY() * GlovalVariable.AP_scaleY);
		iceButton.spriteRoot.setScaleX(iceButton.sprite.getScaleX());
		iceButton.spriteRoot.setScaleY(iceButton.sprite.getScaleY());
		iceButton.spriteStreamCircle.setScaleX(iceButton.sprite.getScaleX());
		iceButton.spriteStreamCircle.setScaleY(iceButton.sprite.getScaleY());
		// State 1 marks a button not yet pushed; iceButtonPush checks for it and then sets 2.
		iceButton.state = 1;
		iceButton.sprite.setTag( iTag );
		
		// The three ice layers share z, and the overlays go at z + 1 so they draw above them.
		node.addChild(iceButton.spriteRoot, z, iTag + 1);
		node.addChild(iceButton.spriteStreamCircle, z, iTag + 2);
		node.addChild(iceButton.sprite, z, iTag);
		
		sprite = CCSprite.sprite("button_bg.png");
		sprite.setPosition( iceButton.sprite.getPosition() );
		sprite.setScaleX( iceButton.sprite.getScaleX() );
		sprite.setScaleY( iceButton.sprite.getScaleY() );
		node.addChild(sprite, z + 1, iTag + 3);
		
		if(imgStr != null) {
			sprite = CCSprite.sprite( imgStr );
			sprite.setPosition( iceButton.sprite.getPosition() );
			// The icon keeps its own scale and only gets the vertical stretch, not iceScale.
			sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
			node.addChild(sprite, z + 1, iTag + 4);
		}
		
		return iceButton;
	}
	
	// Ice Button Push
	public void iceButtonPush(Ice iceButton, CCNode node) {
		// Replays the stepped frames at the button's current scale.
		iceButton.runAnimationWithScale("steped", iceButton.sprite.getScale());		
		DK_SoundEngine.PlayEffect( "a01_ice", false );
		
		// Resets the stream circle to full opacity and the ice scale, so every push pulses from
		// the same starting size.
		iceButton.spriteStreamCircle.setOpacity( 255 );
		iceButton.spriteStreamCircle.setScaleX( iceButton.sprite.getScaleX() );
		iceButton.spriteStreamCircle.setScaleY( iceButton.sprite.getScaleY() );
		
		// The growth is 1.3 * 1.2 * 1.1 = 1.716, and 0.58275056 is 1/1.716, so the circle ends at
		// its starting size after 0.51 seconds.
		CCFiniteTimeAction action1 = CCScaleBy.action_3(0.15f, 1.3f);
		CCFiniteTimeAction action2 = CCScaleBy.action_3(0.15f, 1.2f);
		CCFiniteTimeAction action3 = CCScaleBy.action_3(0.2f, 1.1f);
		CCFiniteTimeAction action4 = CCScaleBy.action_3(0.01f, 0.58275056f);
		CCAction actionSeq = CCSequence.actions(action1, action2, action3, action4);
		
		// The fade (0.5 s out, 0.25 s back) runs alongside the scale pulse on the same sprite.
		CCFiniteTimeAction actionFade = CCFadeTo.action(0.5f, 0);
		CCFiniteTimeAction actionFadeBack = CCFadeTo.action(0.25f, 255);
		CCAction actionSeqFade = CCSequence.actions(actionFade, actionFadeBack);
		
		iceButton.spriteStreamCircle.runAction(actionSeq);
		iceButton.spriteStreamCircle.runAction(actionSeqFade);
		
		float fs = iceButton.sprite.getScaleY();
		// Children are found by the offsets set in makeIceButton. The price sprite may be absent,
		// so it alone is null-checked below.
		CCSprite spriteBack = (CCSprite) node.getChild(iceButton.sprite.getTag() + 3);
		CCSprite spriteText = (CCSprite) node.getChild(iceButton.sprite.getTag() + 4);
		CCSprite spritePrice = (CCSprite) node.getChild(iceButton.sprite.getTag() + 5);
		
		// On the first push only, background and icon drop 6*fs at once, and the later state 2
		// stops this from repeating.
		if(iceButton.state == 1) {
			spriteBack.setPosition( CGPoint.ccp(spriteBack.getPosition().x, spriteBack.getPosition().y - 6.0f * fs) );
			spriteText.setPosition( CGPoint.ccp(spriteText.getPosition().x, spriteText.getPosition().y - 6.0f * fs) );			
		}
		// The bounce steps -6, -4, +1, +3, +4 and +2 sum to zero over 0.76 s, so after the first
		// push each overlay rests 6*fs below where it started.
		CCFiniteTimeAction action01 = CCMoveBy.action_3(0.03f, CGPoint.ccp(0.0f, -6.0f * fs));
		CCFiniteTimeAction action02 = CCMoveBy.action_3(0.03f, CGPoint.ccp(0.0f, -4.0f * fs));
		CCFiniteTimeAction action03 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 1.0f * fs));
		CCFiniteTimeAction action04 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 3.0f * fs));
		CCFiniteTimeAction action05 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 4.0f * fs));
		CCFiniteTimeAction action06 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 2.0f * fs));
		CCAction actionSeq1 = CCSequence.actions( action01, action02, action03, action04, action05, action06 );
		
		// A second identical sequence is needed because the icon is a different node from the
		// background.
		CCFiniteTimeAction action11 = CCMoveBy.action_3(0.03f, CGPoint.ccp(0.0f, -6.0f * fs));
		CCFiniteTimeAction action12 = CCMoveBy.action_3(0.03f, CGPoint.ccp(0.0f, -4.0f * fs));
		CCFiniteTimeAction action13 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 1.0f * fs));
		CCFiniteTimeAction action14 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 3.0f * fs));
		CCFiniteTimeAction action15 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 4.0f * fs));
		CCFiniteTimeAction action16 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 2.0f * fs));
		CCAction actionSeq2 = CCSequence.actions( action11, action12, action13, action14, action15, action16 );
		
		// Only the background's bounce carries tag 2.
		actionSeq1.setTag(2);
		spriteBack.runAction(actionSeq1);
		spriteText.runAction(actionSeq2);
		
		if (spritePrice != null) {
			if(iceButton.state == 1)
				spritePrice.setPosition( CGPoint.ccp(spritePrice.getPosition().x, spritePrice.getPosition().y - 6.0f * fs) );
			
			CCFiniteTimeAction action21 = CCMoveBy.action_3(0.03f, CGPoint.ccp(0.0f, -6.0f * fs));
			CCFiniteTimeAction action22 = CCMoveBy.action_3(0.03f, CGPoint.ccp(0.0f, -4.0f * fs));
			CCFiniteTimeAction action23 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 1.0f * fs));
			CCFiniteTimeAction action24 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 3.0f * fs));
			CCFiniteTimeAction action25 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 4.0f * fs));
			CCFiniteTimeAction action26 = CCMoveBy.action_3(0.175f, CGPoint.ccp(0.0f, 2.0f * fs));
			CCAction actionSeq3 = CCSequence.actions( action21, action22, action23, action24, action25, action26 );
			
			spritePrice.runAction(actionSeq3);
		}
		
		// Marks the button as pushed, so later pushes skip the one-time 6*fs drop.
		iceButton.state = 2;
	}
}
