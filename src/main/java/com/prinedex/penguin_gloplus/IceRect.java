/*
 * Represents one ice piece as a cocos2d node that owns a sprite plus a list of hole sprites placed
 * on it. addIceHole randomly adds one hole inside center-type pieces, so the piece's sprite must
 * already be set and positioned before it is called. addIceHoleData instead places a hole at a
 * given point and picks side or center art, frozen or open, from that point's x. The constructor
 * creates the hole list, and addIceHoleData also creates it if it is still null.
 */
package com.prinedex.penguin_gloplus;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class IceRect extends CCNode //얼음 조각
{
	CCSprite sprite;
	int type;
    ArrayList<IceHole> iceHoles;
    void addIceHole()
    {
    	// Holes appear only on center pieces, and only on roughly a third of the calls (random
    	// value below 0.34).
    	if(this.type == GlovalVariable.ICE_RECT_TYPE_CENTER && MathLib.random(0.0, 1.0) < 0.34)
    	{
    		IceHole iceHole = new IceHole();
    		iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8.png"));
    		CGSize sz = CGSize.make(sprite.getTextureRect().size.width, sprite.getTextureRect().size.height);
    		
    		double rx = MathLib.random(0.0, 1.0);
    		double ry = MathLib.random(0.0, 1.0);
    		// The random offset keeps the hole inside the piece. With piece width 100 and hole
    		// width 20, x spans from -50+15 to -50+15+70, giving -35 to 35, a margin of three
    		// quarters of the hole width on each side. The y offset runs from -h/2 plus the hole
    		// height up to +h/2.
    		iceHole.sprite.setPosition(CGPoint.ccpAdd(sprite.getPosition(),CGPoint.ccp((float)(-sz.width/2.0f + iceHole.sprite.getTextureRect().size.width*3.0f/4.0f + (sz.width - iceHole.sprite.getTextureRect().size.width*1.5f)*rx),(float) (-sz.height/2.0f + iceHole.sprite.getTextureRect().size.height + (sz.height - iceHole.sprite.getTextureRect().size.height)*ry))));
    		iceHoles.add(iceHole);
    	}
    }
	public IceRect() {
		iceHoles = new ArrayList();
	}
	void addIceHoleData(CGPoint pos, boolean bFrozen)
	{
		if(iceHoles == null)
			iceHoles = new ArrayList();
		IceHole iceHole = new IceHole();
		CGSize windowSize = CCDirector.sharedDirector().winSize();
		// Exact float equality, so callers must pass x computed by the same expression, minus or
		// plus two fifths of the window width, to get side art.
		if(pos.x == -2.0f*windowSize.width/5.0f)
		{
			if(bFrozen)
			 iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("iceholefrozenside.png"));
			else
			 iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8side.png"));		
		}
		else if(pos.x == 2.0f*windowSize.width/5.0f)
		{
			if(bFrozen)
				iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("iceholefrozenside.png"));
			else
				iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8side.png"));		
			// The right edge reuses the left-side art, mirrored horizontally.
			iceHole.sprite.setFlipX(true);
		}
		else
		{
			if(bFrozen)
			 iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("iceholefrozen.png"));
			else
			 iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8.png"));			
		}
		iceHole.sprite.setPosition(pos);
		iceHoles.add(iceHole);
	}
}
