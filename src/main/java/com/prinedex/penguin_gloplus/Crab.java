package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * Crab on the long ice: hidden in a hole (1), waiting (2), coming out (3), leaving (4), running sideways
 * toward direct (5), stopped by a seal (6), pushing the hero away (8). Frames come from crab.plist.
 */
public class Crab extends SpriteForAnimation {

	int direct;	// -1 runs left, 1 runs right
	String frameName;	// the frame shown now

	@Override
	CCSprite initSprite() {
		if (state == GlovalVariable.CRAB_STATE_WALK || state == GlovalVariable.CRAB_STATE_CRASH)
			frameName = "crab_run01.png";
		else
			frameName = "crab_start01.png";
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameName));
		// Only whole multiples are kept: a height of 800 gives 1.67, which is cast to 1, and 960
		// gives 2.
		sprite.setScale((int)(CCDirector.sharedDirector().winSize().height / 480));
		if (direct == -1) sprite.setFlipX(true);
		// a crab in its hole is not seen until it comes out
		if (state == GlovalVariable.CRAB_STATE_WAIT_WALK) {
			sprite.setVisible(false);
			// A null name makes climbing frame 1 count as a change, so changeSprite always
			// replaces this hidden sprite.
			frameName = null;
		}
		spriteFrame = 1;
		return sprite;
	}

	@Override
	boolean changeSprite() {
		String name;
		int frame;
		switch (state) {
			case GlovalVariable.CRAB_STATE_CLIMB_UP:	// comes out in 0.6 s
				name = "crab_start%02d.png";
				// t = 0.25 gives frame 3; from 0.5 s on the frame stays at 6.
				frame = Math.min(6, (int)(t / 0.1f) + 1);
				break;
			case GlovalVariable.CRAB_STATE_CLIMB_DOWN:	// goes back down in 0.5 s
				name = "crab_start%02d.png";
				// t = 0.25 gives frame 4; from 0.5 s on the frame stays at 1.
				frame = Math.max(1, 6 - (int)(t / 0.1f));
				break;
			case GlovalVariable.CRAB_STATE_WALK:
			case GlovalVariable.CRAB_STATE_CRASH:	// runs, 6 frames every 0.3 s
				name = "crab_run%02d.png";
				// t = 0.37 is 0.07 into the cycle, which is frame 2.
				frame = (int)((t % 0.3f) / 0.05f) + 1;
				break;
			default:
				return false;
		}
		String newName = String.format(name, frame);
		// On the same frame the current sprite is kept and no change is reported.
		if (newName.equals(frameName))
			return false;
		frameName = newName;
		spriteFrame = frame;
		CGPoint pos = sprite.getPosition();
		// Each frame gets a new sprite, so position, scale and flip are set again.
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(newName));
		sprite.setPosition(pos);
		sprite.setScale((int)(CCDirector.sharedDirector().winSize().height / 480));
		if (direct == -1) sprite.setFlipX(true);
		return true;
	}
}
