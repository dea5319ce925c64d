/*
 * Builds named frame animations from sprite-sheet frames and plays them on a sprite it creates or
 * reuses. addAnimation loads a sheet's plist, looks up each numbered frame in the shared frame
 * cache and stores the resulting animation in a list. spriteAnimate and spriteAnimateSequence then
 * find animations in that list by name, so the matching addAnimation calls must come first.
 * spriteAnimate replaces the held sprite but keeps the old position. spriteAnimateSequence reuses
 * the held sprite without a null check, so a sprite must already exist.
 */
package com.prinedex.penguin_gloplus;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class AnimationSprite {
	
	/**
	 * Searched by name with a linear scan; on duplicate names spriteAnimate takes the first match
	 * and spriteAnimateSequence the last.
	 */
	ArrayList<CCAnimation>	animations		= null;
	public CCSprite			sprite			= null;

	public AnimationSprite() {
		this.animations = new ArrayList<CCAnimation>();
	}
	
	void addAnimation(String animationName, String sheetName, String frameFormat,
			int startFrame, int endFrame) {
		// Create Animation
		CCSpriteFrame frame;				// 프레임

		// The sheet name is passed without an extension, e.g. "penguin" becomes "penguin.plist".
		sheetName += ".plist";

		Animation.addPlist(sheetName);
		
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();	// 프레임 저장 array
		
		
		// Frames may run backwards: start 5, end 2 collects frames 5, 4, 3, 2; equal bounds give a
		// single frame.
		if(endFrame<startFrame){
			for (int i = startFrame; i >= endFrame; i--) {
				// frameFormat takes one int argument, e.g. "walk%02d.png" with 3 gives
				// "walk03.png".
				frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(frameFormat, i));
				frames.add(frame);
			}
		}
		else{
			for (int i = startFrame; i <= endFrame; i++) {
				frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(frameFormat, i));
				frames.add(frame);
			}
		}

		CCAnimation animation = CCAnimation.animation(animationName, frames);
		this.animations.add(animation);
	}

	CCSprite spriteAnimate(String name, String aniName, float scaled, float timer, boolean ani){

		int len = this.animations.size();						// 애니메이션의 길이
		CCAnimation animation = null;
		CGPoint pot;

		//checking sprite Position
		if(this.sprite !=null){
			pot = this.sprite.getPosition();
		}
		else{
			pot = CGPoint.ccp(0,0);
		}
		
		this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
		this.sprite.setPosition(pot);

		
		for(int i = 0; i<len; i++){
			if(aniName.compareTo(this.animations.get(i).name())==0){
				animation = this.animations.get(i);
				break;
			}
		}
		// The held sprite has already been replaced at this point, so a null return still leaves
		// the new unanimated sprite in place.
		if (animation == null){
			return null;
		}
		this.sprite.setScale(scaled);
		


		// timer is the duration of one pass through the animation.
		CCAction action = CCAnimate.action(timer,animation, false);

		if(ani)
		{
			// The cast holds because CCAnimate is an interval action, which CCRepeatForever needs.
			action = CCRepeatForever.action((CCIntervalAction) action);
		}
		
		this.sprite.runAction(action);
		return this.sprite;
	}
	
	CCSprite spriteAnimateSequence(String name, String aniName1, String aniName2, float scaled, float timer1, float timer2, boolean ani){
		
		CCAnimation animation1 = null;
		CCAnimation animation2 = null;
		CCAction action;
		
		int len = this.animations.size();						// 애니메이션의 길이

		// No break here, so both names are resolved in one pass, and aniName1 and aniName2 may be
		// the same animation.
		for(int i = 0; i<len; i++){
			if(aniName1.compareTo(this.animations.get(i).name())==0){
				animation1 = this.animations.get(i);
			}
			
			if(aniName2.compareTo(this.animations.get(i).name())==0){
				animation2 = this.animations.get(i);
			}
		}
		
		if (animation1 == null || animation2 == null){
			return null;
		}
		
		this.sprite.setScale(scaled);
		CCAnimate animate1 = CCAnimate.action(timer1,animation1, false);
		CCAnimate animate2 = CCAnimate.action(timer2,animation2, false);
		
		if(ani){
			 // The whole two-part sequence repeats, not just the second animation.
			 action = CCRepeatForever.action(CCSequence.actions(animate1, animate2));
		}
		else{
			 action = CCSequence.actions(animate1, animate2);
		}
		
		this.sprite.runAction(action);
		return this.sprite;
		
	}

}
