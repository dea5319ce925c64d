/*
 * Builds the octopus sprite for its current state and, while spraying, swaps in animation frames
 * while keeping the sprite's position. initSprite makes a fresh sprite and resets spriteFrame to
 * 1; changeSprite derives the frame from t and rebuilds the sprite only when that frame changes.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Octopus extends SpriteForAnimation
{

	@Override
	CCSprite initSprite() {
		CGPoint prevPos = CGPoint.ccp(0.0f, 0.0f);
		if (sprite != null) {
			prevPos = sprite.getPosition();
		}
		
		switch (state) {
		case GlovalVariable.OCTOPUS_STATE_WAIT:
			sprite = CCSprite.sprite("octo00.png");
			sprite.setScale(1);
			break;
			
		case GlovalVariable.OCTOPUS_STATE_SPRAY://0.2초마다. 6개. Loop
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("octo01.png"));
			// The scale is truncated to an int, so a 800-pixel-high window gives 800/480 = 1.66,
			// which becomes 1.
			sprite.setScale(1 * (int)(CCDirector.sharedDirector().winSize().height / 480.0f)); 
			break;
			
		case GlovalVariable.OCTOPUS_STATE_TIED_WAIT:
			sprite = CCSprite.sprite("octo_tied.png");
			sprite.setScale(1);
			break;

		default:
			break;
		}
		
		sprite.setPosition(prevPos);
		spriteFrame = 1;
		
		return sprite;
	}

	@Override
	boolean changeSprite() {
		String sprite_name = null;
		float timeInterval = 0.0f;
		int cnt = 0;
		boolean forceChange = false;
		
		switch (state) {
		case GlovalVariable.OCTOPUS_STATE_SPRAY://0.2초마다. 6개. Loop
			timeInterval = 0.2f;
			cnt = 6;
			sprite_name = "octo%02d.png";
			break;

		default:
			break;
		}
		
		//동일 sprite loop 끝일 때 forceChange 필요함!!!
		if ((spriteFrame < (cnt)) || forceChange) {
			for (int i=(cnt); i>0; --i) {
				// Scanning from the highest index picks the last threshold passed; t = 0.47 gives
				// 0.07, past (3-1)*0.2/6 = 0.067, so frame 3.
				if ((t % timeInterval) >= ((i-1) * timeInterval / (float)cnt)) {
					if (spriteFrame != i) {
						spriteFrame = i;
					}
					else {
						return false;
					}
					
					{
						CGPoint prevPos = sprite.getPosition();
						
						// Frame 3 formats to "octo03.png".
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(sprite_name, i)));
						sprite.setPosition(prevPos);
						sprite.setScale(1 * (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
}
