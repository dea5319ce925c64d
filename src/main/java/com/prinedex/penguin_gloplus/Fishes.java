/*
 * A cocos2d layer holding a big-fish sprite and three fish animations, with reset and arrangement
 * methods that have empty bodies.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class Fishes extends CCLayer
{
	
	void reset()
	{
		
	}
	
	CCSprite bigFish;
	CCAnimation animationBigFish;
	CCAnimation animationSmallFish;
	CCAnimation animationGroupFish;
	
	void resetBigFish(float time)
	{
		
	}

	void rearrangeSprite()
	{
		
	}
}
