/*
 * Animates a fish item, using the state and time tracked by SpriteForAnimation. initSprite builds
 * the first frame and its scale from the state (laid down, eaten or bone) and the type.
 * changeSprite picks the frame index for elapsed time t and rebuilds the sprite only when that
 * index changes, returning true in that case.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class Fish extends SpriteForAnimation
{
	int type;
	
	public Fish()
	{
		// Starts in state 0.
		state = 0;
	}
	
	@Override
	CCSprite initSprite() {		
		 
		
		switch(state)
		{
		case GlovalVariable.FISH_STATE_LAID_DOWN:

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fish00.png"));	// 물고기(이모티콘) 크기 변경.
			
			if (type == GlovalVariable.FISH_TYPE_BOTTOM)
			{
				sprite.setScaleX(0.375f * 0.9f);
				sprite.setScaleY(0.5f * 0.9f);
			}
			else
			{
				sprite.setScaleX(0.5f);
				sprite.setScaleY(0.6f);	
			}
			break;
		case GlovalVariable.FISH_STATE_EATEN:
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fishbone01.png"));
			// The integer cast truncates the height ratio: a height of 800 gives 1 and a scale of
			// 0.9, 960 gives 2 and a scale of 1.8, and under 480 gives a scale of 0.
			sprite.setScale(0.9f * (int)(CCDirector.sharedDirector().winSize().height/480));
			break;
		case GlovalVariable.FISH_STATE_BONE:
			sprite = CCSprite.sprite("fishbone.png");
			sprite.setScale(0.9f);
			break;
		}
		// Marks frame 1 as current, so changeSprite does not rebuild the sprite when frame 1 is
		// chosen first.
		spriteFrame = 1;
		return sprite;
	}
	
	@Override
	boolean changeSprite()
	{
		int numberOfSprite = 0;	
		float duration = 0.f;
		boolean repeat = false;
		String format = null;
		switch(state)
		{
		case GlovalVariable.FISH_STATE_LAID_DOWN:
			numberOfSprite = 16;
			duration = 1.0f;
			repeat = true;
			format = "fish%02d.png";
			break;
		case GlovalVariable.FISH_STATE_EATEN:
			numberOfSprite = 12;
			duration = 0.5f;
			repeat = false;
			format = "fishbone%02d.png";
			break;
		}
		
		// The eaten animation stops after its last frame. The bone state has 0 frames and no
		// repeat, so it always returns false here.
		if (spriteFrame >= numberOfSprite && !repeat)
		{
			return false;
		}
		
		// Scans from the last frame down, and the first frame whose start time is at or below t
		// mod duration wins. For example, when laid down at t=2.3, 2.3 % 1.0 = 0.3 ≥ (i-1)/16
		// first holds at i=5, which selects "fish05.png".
		for (int i = numberOfSprite; i > 0; --i)
		{		
			if (t % duration >= (float)(i - 1) * duration / (float)numberOfSprite)
			{
				if (spriteFrame != i)
				{
					spriteFrame = i;
					// A format without "%" is used as a literal frame name.
					if (format.indexOf("%") == -1)
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(format));
					else
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(format, i)));
					if (state == GlovalVariable.FISH_STATE_LAID_DOWN)
					{
						sprite.setScaleX(0.8f * (0.5625f));
						sprite.setScaleY(0.55f);
					}
					else if (state == GlovalVariable.FISH_STATE_EATEN)
					{
						sprite.setScale(1.0f * (int)(CCDirector.sharedDirector().winSize().height/480));
					}
					return true;
				}
				else 		// frame has not changed
				{
					return false;
				}
			}
		}
		
		return false;
	}
}
