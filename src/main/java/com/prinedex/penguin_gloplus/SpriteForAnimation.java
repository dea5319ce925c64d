/*
 * Base for animated objects: subclasses read state and the time t to rebuild sprite in initSprite
 * and changeSprite, recording the frame shown in spriteFrame.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class SpriteForAnimation {

	int state;
	CCSprite sprite;
	
	int spriteFrame;
	float t;
	
	boolean bChangedSprite;
	CGPoint position = null;
	
	/**
	 * Copies the values into a point created on first use; getPosition returns that same point, so
	 * changing it changes the stored position.
	 */
	public void setPosition(CGPoint pot) {
		if (position == null) {
			position = CGPoint.ccp(0.0f, 0.0f);
			position.set(pot);
		}else {
			position.set(pot);
		}

	}
	
	public void setPosition(float x, float y) {
		if (position == null) {
			position = CGPoint.ccp(0.0f, 0.0f);
			position.set(x, y);
		}else {
			position.set(x, y);
		}
	}
	
	public CGPoint getPosition() {
		if (position == null) {
			position = CGPoint.ccp(0.0f, 0.0f);
		}
		
		return position;
	}
	
	CCSprite initSprite() {
		return null;
	}
	
	boolean changeSprite() {
		return false;
	}
}
