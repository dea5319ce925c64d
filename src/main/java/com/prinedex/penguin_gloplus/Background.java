/*
 * A layer whose reset and rearrangeSprite methods have empty bodies.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.layers.CCLayer;

public class Background extends CCLayer {
	void reset()
	{}
	void rearrangeSprite()
	{}
}
