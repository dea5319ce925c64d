/*
 * Builds the seal's sprite for a named animation or still pose, scaled to 0.75 for small seals.
 * runAnimation passes the animation to spriteAnimate, while changeSprite replaces the sprite
 * outright.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class Seal extends AnimationSprite {
	int state;
	float t;
	float velocity;
	public boolean bSlept;
	public boolean bSmall;

	CCSprite runAnimation(String type) {
		float scaleF = (bSmall?0.75F:1.0F);
		if (type.compareTo("crawlFast") == 0) {
			// Crawl values shrink as velocity grows: a velocity of 150 gives 2.0 here and about
			// 1.33 for crawlSlow.
			spriteAnimate("seal_run01.png", type, scaleF, 300 / velocity, true);
		} else if (type.compareTo("crawlSlow") == 0) {
			spriteAnimate("seal_run01.png", type, scaleF, 200 / velocity, true);
		} else if (type.compareTo("pushedLeft") == 0) {
			spriteAnimate("seal_crashL.png", type, scaleF, 0.1f, false);
		} else if (type.compareTo("pushedRight") == 0) {
			spriteAnimate("seal_crashR.png", type, scaleF, 0.1f, false);
		} else if (type.compareTo("dive") == 0) {
			spriteAnimate("seal_dive01.png", type, scaleF, 0.5f, false);
		} else if (type.compareTo("wakeSpin") == 0) {
			spriteAnimate("seal_wake01.png", type, scaleF, 0.2f, false);
		}

		// The returned sprite is cut loose from any parent link.
		if (sprite.getParent() != null)
			sprite.setParent(null);

		return sprite;
	}

	CCSprite changeSprite(String type) {
		// An unknown type keeps the current sprite and only rescales it.
		if (type.compareTo("sleep") == 0) {
			sprite = CCSprite.sprite("seal_sleep.png");
		} else if (type.compareTo("wake") == 0) {
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("seal_wake01.png"));
		} else if (type.compareTo("dive") == 0) {
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("seal_dive01.png"));
		}
		float scaleF = (bSmall?0.75F:1.0F);
		sprite.setScale(scaleF);
		return sprite;
	}
}
