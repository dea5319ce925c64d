/*
 * Holds one package-visible sprite field; the constructor sets nothing.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCSprite;

public class IceHole{

	CCSprite sprite;
	
	public IceHole()
	{
	}
}
