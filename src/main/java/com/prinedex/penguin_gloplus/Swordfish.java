/*
 * Animates a swordfish moving in a straight line. changeSprite picks a step from elapsed time t,
 * shows the matching image and places the sprite that fraction of the way from position0 along
 * dPosition. direct records the facing, chosen at random on the first fly setup and applied again
 * as a flip on each new sprite.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.javolution.MathLib;

public class Swordfish extends SpriteForAnimation {

	CGPoint dPosition;
	CGPoint position0;
	/**
	 * 0 means not yet chosen, -1 flipped, 1 unflipped.
	 */
	int direct;
		
	@Override
	CCSprite initSprite() {
		switch (this.state) {			
		case GlovalVariable.SWORDFISH_STATE_CRUSHED:
			this.sprite = CCSprite.sprite("swordfish_c1.png");
			if (direct == -1) this.sprite.setFlipX(true);
			break;
		case GlovalVariable.SWORDFISH_STATE_FLY:
		case GlovalVariable.SWORDFISH_STATE_SLOW_FLY:
			this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("swordfish01.png"));
			if (direct == 0) {
				if (MathLib.random(0.0f, 1.0f) < 0.5) {
					direct = -1;
					this.sprite.setFlipX(true);
				}else {
					direct = 1;
				}
			}
			break;
		default:
			break;
		}
		
		this.sprite.setScale(1.0f);
		this.spriteFrame = 1;
		
		return this.sprite;
	}
	
	@Override
	boolean changeSprite() {
		int frame = 0;
		float duration = 0;
		boolean repeat = false;
		int repeatFrame = 1;
		String str = null;
		
		switch (state) {			
		case GlovalVariable.SWORDFISH_STATE_FLY:
		case GlovalVariable.SWORDFISH_STATE_PIERCE:
			// Each image lasts repeatFrame steps: 18 steps over 1.36 s show nine images at two
			// steps each, and the slow states stretch the same nine images to 27 steps over 2.04
			// s.
			frame = 18;
			repeatFrame = 2;
			duration = 1.3605442f;
			str = "swordfish%02d.png";
			break;
		case GlovalVariable.SWORDFISH_STATE_SLOW_FLY:
		case GlovalVariable.SWORDFISH_STATE_SLOW_PIERCE:
			frame = 27;
			repeatFrame = 3;
			duration = 2.0408163f;
			str = "swordfish%02d.png";
			break;
		default:
			break;
		}
		

		if ((spriteFrame < frame) || repeat) {
			for(int i=frame;i>0;i--) {
				if((t % duration) >= duration*(i-1)/frame) {
					if(spriteFrame == i) {
						return false;
					}
					spriteFrame = i;
					
					int inx = str.indexOf("%");
					if (inx == -1) {
						this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(str));
					}else {
						// (repeatFrame-1+i)/repeatFrame rounds up: with 2, steps 1 and 2 give
						// image 1 and step 18 gives image 9.
						this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(str, (repeatFrame-1+i)/repeatFrame)));
					}		
					
					// Step 9 of 18 puts the sprite halfway along dPosition.
					this.sprite.setPosition(CGPoint.ccpAdd(position0, CGPoint.ccpMult(dPosition, (float)i/frame)));		
					this.sprite.setScale(1.0f);
					
					if (direct == -1) this.sprite.setFlipX(true);
					return true;
				}
			}
		}
		
		return false;
	}
}
