/*
 * Drives the whale's blowhole and spray frames for SpriteForAnimation. The two wait states loop
 * the windpipe frames, while the two spray states play the spray frames once and then hide the
 * sprite. Each new frame sprite takes over the previous sprite's position and a scale equal to the
 * integer screen factor times 1, 1.3, 2.5 or 3.5.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Whale extends SpriteForAnimation {
	@Override
	CCSprite initSprite() {
		// The sprite starts at the origin on first use; later calls keep the previous sprite's
		// position.
		CGPoint pos=CGPoint.ccp(0,0);
		if(sprite!=null) pos=sprite.getPosition();
		
		switch(state){
			case GlovalVariable.WHALE_STATE_WAIT:
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("whale_windpipe01.png"));
				sprite.setScale((int)(CCDirector
						.sharedDirector().winSize().height / 480)*1);
				break;
			case GlovalVariable.WHALE_STATE_SPRAY:
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("whale_spray01.png"));
				sprite.setScale((int)(CCDirector
						.sharedDirector().winSize().height / 480)*2.5f);
				break;
			case GlovalVariable.WHALE_STATE_BIGGER_WAIT:
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("whale_windpipe01.png"));
				sprite.setScale((int)(CCDirector
						.sharedDirector().winSize().height / 480)*1.3f);
				break;
			case GlovalVariable.WHALE_STATE_BIGGER_SPRAY:
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("whale_spray01.png"));
				sprite.setScale((int)(CCDirector
						.sharedDirector().winSize().height / 480)*3.5f);
				break;
		}
		sprite.setPosition(pos);
		spriteFrame=1;
		return sprite;
	}

	@Override
	boolean changeSprite() {
		int frameMax=0;
		float runtime=0;
		float scale =1;
		boolean repeat=false;
		boolean disappear=false;
		String spriteStr=null;
		switch(state){
		case GlovalVariable.WHALE_STATE_WAIT:
		case GlovalVariable.WHALE_STATE_BIGGER_WAIT:
			frameMax=4;
			if(state==GlovalVariable.WHALE_STATE_BIGGER_WAIT)
				runtime=0.2f;
			else runtime=0.4f;
			repeat=true;
			scale=(int)(CCDirector
					.sharedDirector().winSize().height / 480)*(state==GlovalVariable.WHALE_STATE_BIGGER_WAIT?1.3f:1);
			spriteStr="whale_windpipe%02d.png";
			break;
		case GlovalVariable.WHALE_STATE_SPRAY:
		case GlovalVariable.WHALE_STATE_BIGGER_SPRAY:
			frameMax=6;
			// State 4's spray runs faster, as state 3's windpipe does.
			if(state==GlovalVariable.WHALE_STATE_BIGGER_SPRAY)
				runtime=0.3f;
			else runtime=0.6f;
			disappear=true;
			// The frames keep the scale initSprite gave the first one.
			scale=(int)(CCDirector
					.sharedDirector().winSize().height / 480)*(state==GlovalVariable.WHALE_STATE_BIGGER_SPRAY?3.5f:2.5f);
			spriteStr="whale_spray%02d.png";
			break;
		}
		// For non-negative t the i = 1 test always passes, so while frames remain the loop
		// returns. For example, the bigger wait shows each of its 4 frames for 0.05 s, and t =
		// 0.13 gives frame 3.
		if(spriteFrame<frameMax||repeat){
			for (int i = frameMax; i > 0; i--) {
				if (t % runtime >= (i - 1) * runtime / frameMax) {
					if (spriteFrame != i){
						spriteFrame = i;
						CGPoint pos=sprite.getPosition();
						sprite = CCSprite
								.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
										.getSpriteFrame(String.format(
												spriteStr,
												i)));
						sprite.setPosition(pos);
						sprite.setScale(scale);
						return true;
					}
					else return false;
				}
			}
		}
		// This line is reached only after the last spray frame, since the loop above returns until
		// then; opacity 0 hides the sprite once t exceeds one run.
		if(disappear&&t>runtime) sprite.setOpacity(0);
		return false;
	}
	
}
