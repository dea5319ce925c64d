/*
 * Animates a starfish. initSprite rebuilds the node for a state, carrying over position, rotation
 * and, in the waiting states, scale. changeSprite swaps in a new frame sprite whenever elapsed
 * time t reaches the next frame. The waiting states run a two-phase idle sequence, stepped plays
 * eight frames once, and iced stepped keeps its single frozen image.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Starfish extends SpriteForAnimation {

	CGPoint initPosition;
	
	@Override
	CCSprite initSprite() {
		CGPoint pos = CGPoint.ccp(0.0f, 0.0f);
		float rot = 0.0f;
		float scale = 1.0f;
		// Reading from the old node lets a state change keep the starfish's placement.
		if (this.sprite != null) {
			pos = this.sprite.getPosition();
			rot = this.sprite.getRotation();
			scale = this.sprite.getScale();
		}
		
		
		switch (this.state) {			
		case GlovalVariable.STARFISH_STATE_STEPED:
			this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("starfishSteped01.png"));
			// The stepped sprite uses the integer screen scale: the 480-high design size gives 1.
			this.sprite.setScale((int)(CCDirector.sharedDirector().winSize().height/480)*1.0f);
			break;
		case GlovalVariable.STARFISH_STATE_WAIT:
		case GlovalVariable.STARFISH_STATE_ICED_WAIT:
			this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("starfish09.png"));
			this.sprite.setScale(scale);
			break;
		case GlovalVariable.STARFISH_STATE_ICED_STEPED:			
			this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("starfish_frozen01.png"));
			this.sprite.setScale(1.0f);
		default:
			break;
		}

		this.sprite.setPosition(pos);
		this.sprite.setRotation(rot);
		this.spriteFrame = 1;
		
		return this.sprite;
	}
	
	@Override
	boolean changeSprite() {
		// Integer screen scale: 1 on 480-high screens, 2 from 960.
		int iscale = (int)(CCDirector.sharedDirector().winSize().height/480);
		int frame = 0;
		float duration = 0;
		boolean repeat = false;
		boolean reverse = false;
		int frame0 = 0;
		float t0 = 0.0f;
		
		String str = null;
		
		switch (state) {
		case GlovalVariable.STARFISH_STATE_WAIT:
		case GlovalVariable.STARFISH_STATE_ICED_WAIT:
			duration = 0.5f;
			// Two phases from t. From 0.66 s it plays frames 10..15 (frame0 9, 6 frames). From
			// 1.56 s it plays frames 1..9 once and stays on frame 9, the image initSprite shows;
			// the caller starts the cycle again by resetting t. Before 0.66 s frame stays 0, so
			// nothing changes.
			if (t >= 1.5605442176870747) {
				frame = 9;
				frame0 = 0;
				t0 = 1.5605443f;
			}else if(t >= 0.6605442176870748){
				frame = 6;
				frame0 = 9;
				t0 = 0.6605442f;
			}
			
			str = "starfish%02d.png";
			break;
		case GlovalVariable.STARFISH_STATE_STEPED:
			// A new stepped frame comes every 0.0875 s (0.7/8).
			frame = 8;
			duration = 0.7f;
			str = "starfishSteped%02d.png";
			break;
		case GlovalVariable.STARFISH_STATE_ICED_STEPED:
			return false;
		default:
			break;
		}
		
		// A sequence stops once spriteFrame reaches its last frame.
		if ((spriteFrame < frame) || repeat || (reverse && spriteFrame > 1)) {
		
			// For example, waiting at t 0.9 gives (0.9-0.6605)%0.5 ≈ 0.24, so i is 3 and
			// starfish12.png is shown.
			for(int i=frame;i>0;i--) {
				// The time is measured from the phase start t0 and wrapped by duration.
				if(((t-t0) % duration) >= duration*(i-1)/frame) {
					if(spriteFrame == i) {
						return false;
					}
					spriteFrame = i;
					
					CGPoint pos = this.sprite.getPosition();
					int inx = str.indexOf("%");
					if (inx == -1) {
						this.sprite = CCSprite.sprite(str);
						this.sprite.setScale(1.0f*iscale);
					}else {

						if (reverse) {
							this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(str, frame-i+1+frame0)));
						}else if (frame0 == 9 && !(state == GlovalVariable.STARFISH_STATE_ICED_WAIT && i+frame0 == 15)) {
							this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(str, i+frame0)));
							this.sprite.setScale(1.0f*iscale);
						}else {
							// In the iced state, images 1 and 15 are replaced by the frozen image
							// at scale 1.
							if ((state == GlovalVariable.STARFISH_STATE_ICED_WAIT) && ((i+frame0 == 1) || ((i+frame0 == 15)))) {
								this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("starfish_frozen01.png"));
								this.sprite.setScale(1.0f);
							}else {
								this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(str, i+frame0)));
								this.sprite.setScale(1.0f*iscale);
							}
						}

					}
					// A true return tells the caller that a new node now exists at the old
					// position.
					this.sprite.setPosition(pos);
					return true;
				}
			}
		}
		
		return false;
	}
}
