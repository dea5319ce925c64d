/*
 * Drives the shark's sprite. initSprite sets a still image for the wait and drunken states, and
 * changeSprite steps the attack states through 13 frames by elapsed time t, replacing the sprite
 * node each time the frame changes.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Shark extends SpriteForAnimation {
			
	@Override
	CCSprite initSprite() {
		CGPoint pos = CGPoint.ccp(0.0f, 0.0f);
		if (this.sprite != null) pos = this.sprite.getPosition();
		
		switch (state) {
		case GlovalVariable.SHARK_STATE_WAIT:
			this.sprite = CCSprite.sprite("shark00.png");
			break;
		case GlovalVariable.SHARK_STATE_DRUNKEN:
			this.sprite = CCSprite.sprite("sharkdrunken01.png");
			break;
		default:
			break;
		}
		
		this.sprite.setScale(1.0f);
		// The new node keeps the old one's position; on a first call it is placed at the origin.
		this.sprite.setPosition(pos);
		this.spriteFrame = 1;
		
		return this.sprite;
	}
	
	@Override
	boolean changeSprite() {
		int frame = 0;
		float duration = 0;
		boolean disappear = false;
		String str = null;
		
		switch (state) {			
		case GlovalVariable.SHARK_STATE_ATTACK:
			frame = 13;
			duration = 0.75f;
			disappear = true;
			str = "shark%02d.png";
			break;
		case GlovalVariable.SHARK_STATE_DRUNKEN_ATTACK:
			frame = 13;
			duration = 1.25f;
			disappear = true;
			str = "shark%02d.png";
			break;	
		default:
			break;
		}

		// Frame i is the highest with t >= duration*(i-1)/13, so at t 0.4 of a 0.75 s attack, i is
		// 7. A true return means a new node was created.
		if (spriteFrame < frame) {
			for(int i=frame;i>0;i--) {
				if(t >= duration*(i-1)/frame) {
					if(spriteFrame == i) {
						return false;
					}
					spriteFrame = i;
					CGPoint pos = this.sprite.getPosition();
					this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(str, i)) );
					this.sprite.setScale(2.0f);
					if (state == GlovalVariable.SHARK_STATE_DRUNKEN_ATTACK) {
						this.sprite.setScale(1.7f);
					}
					this.sprite.setPosition(pos);
					return true;
				}
			}
		}
		
		// After the last frame, the sprite is hidden once t passes the duration.
		if (disappear && t > duration) {
			this.sprite.setOpacity(0);
		}
		
		return false;
	}
}
