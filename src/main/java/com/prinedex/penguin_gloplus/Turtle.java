/*
 * Supplies the turtle's frames to SpriteForAnimation. initSprite picks the first board or swim
 * frame for the current state, and changeSprite swaps in the frame that matches the elapsed time
 * t, looping while swimming and stopping at the last frame once stepped on.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class Turtle extends SpriteForAnimation {
	@Override
	CCSprite initSprite() {
		switch(state){
			case GlovalVariable.TURTLE_STATE_WAIT:
			case GlovalVariable.TURTLE_STATE_STEPED:
				sprite = CCSprite.sprite("turtle_board01.png");
				break;
			case GlovalVariable.TURTLE_STATE_SWIM:
				sprite = CCSprite.sprite("turtle_swim01.png");
				sprite.setScale((int)(CCDirector
						.sharedDirector().winSize().height / 480));
				break;
		}
		spriteFrame=1;
		return sprite;
	}

	@Override
	boolean changeSprite() {
		int frameMax=0;
		float runtime=0;
		boolean repeat=false;
		String spriteStr=null;
		switch(state){
		case GlovalVariable.TURTLE_STATE_SWIM:
			frameMax=10;
			runtime=1.0f;
			repeat=true;
			spriteStr="turtle_swim%02d.png";
			break;
		case GlovalVariable.TURTLE_STATE_STEPED:
			frameMax=10;
			runtime=1.0f;
			spriteStr="turtle_board%02d.png";
			break;
		}
		// The frame is the highest i with t mod runtime ≥ (i-1)·runtime/frameMax; with runtime 1.0
		// and 10 frames, t = 2.37 gives 0.37, so frame 4. It returns true only when a new sprite
		// has replaced the field.
		if(spriteFrame<frameMax||repeat){
			for (int i = frameMax; i > 0; i--) {
				if (t % runtime >= (i - 1) * runtime / frameMax) {
					if (spriteFrame != i){
						spriteFrame = i;
						sprite = CCSprite
								.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
										.getSpriteFrame(String.format(
												spriteStr,
												i)));
						sprite.setScale((int)(CCDirector
								.sharedDirector().winSize().height / 480));
						return true;
					}
					else return false;
				}
			}
		}
		return false;
	}
	
}
