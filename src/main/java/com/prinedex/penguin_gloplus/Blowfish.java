/*
 * Sets up and advances the blowfish sprite frames according to its state. state, t and spriteFrame
 * come from SpriteForAnimation. initSprite builds the first frame for the current state and sets
 * spriteFrame to 1. changeSprite, driven by t, replaces sprite with a new object only when the
 * frame number changes, and returns true only in that case.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Blowfish extends SpriteForAnimation {

	public CCSprite initSprite(){
		spriteFrame = 1;
    	int screenDiv = (int)(CCDirector.sharedDirector().winSize().height/480);
		switch(state){
			case GlovalVariable.BLOWFISH_STATE_WAIT:
			case GlovalVariable.BLOWFISH_STATE_STEPED:
				// Waiting and stepped states load the image file directly rather than from the
				// frame cache, and no scale is set.
				this.sprite = CCSprite.sprite("blowfish_start01.png");
			break;
			case GlovalVariable.BLOWFISH_STATE_SWIM:
			case GlovalVariable.BLOWFISH_STATE_SWIM_BUMP:
				this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("blowfish_swim01.png"));
		        this.sprite.setScale(1.0f*screenDiv);
		        break;
			case GlovalVariable.BLOWFISH_STATE_SWIM_STEPED:
			case GlovalVariable.BLOWFISH_STATE_SWIM_STEPED_BUMP:
				this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("blowfish_sink01.png"));
		        this.sprite.setScale(1.0f*screenDiv);
		        break;
		}
		return sprite;
	}
	boolean changeSprite(){
    	int size = 0;
    	float seconds = 0.0f;
    	boolean repeat = false;
    	String name = null;
		switch(state){
			case GlovalVariable.BLOWFISH_STATE_SWIM:
			case GlovalVariable.BLOWFISH_STATE_SWIM_BUMP:
				size = 4;
		        seconds = 0.3f;
		        repeat = true;
				name = "blowfish_swim%02d.png";
				break;
			case GlovalVariable.BLOWFISH_STATE_SWIM_STEPED:
			case GlovalVariable.BLOWFISH_STATE_SWIM_STEPED_BUMP:
				size = 8;
		        seconds = 0.6f;
		        name = "blowfish_sink%02d.png";
				break;
			case GlovalVariable.BLOWFISH_STATE_STEPED:
				size = 12;
				seconds = 1.0f;
				name = "blowfish_start%02d.png";
				break;
			// Any other state leaves size 0 and repeat false, so the frame check below fails for
			// any spriteFrame of 0 or more.
			default:
				break;
		}
		
		// Non-repeating animations stop changing once spriteFrame reaches the last frame.
		if(spriteFrame<size || repeat){
			// pick the frame matching the current point in the animation cycle
			for(int i = size; i>0 ; i--){
		    	// Picks the highest frame whose start time has passed. For example, swim has
		    	// seconds 0.3 and size 4; with t%0.3 = 0.16, frame 4 needs 0.225 (no) and frame 3
		    	// needs 0.15 (yes), so frame 3 is shown.
		    	if( (t % seconds) >= (i-1)*seconds/size){
		    		if(spriteFrame!=i){
		        		spriteFrame=i;
		        		// The position is copied because a new sprite object replaces the old one.
		        		CGPoint pos = sprite.getPosition();
		        		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(name, i)));
		        		sprite.setPosition(pos);
		        		sprite.setScale(1.0f*CCDirector.sharedDirector().winSize().height/480);
		        		return true;
		    		}
		    		else{
		    			return false;
		    		}
		    	}
			}
		}
		return false;
	}
}
