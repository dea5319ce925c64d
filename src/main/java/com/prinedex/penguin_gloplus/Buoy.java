/*
 * Draws a buoy sprite whose child sprites show the digits of a distance. The constructor loads the
 * buoy frames and shows a single zero digit. setNumber rebuilds every digit child, adding one per
 * decimal place until the quotient reaches zero. When AD_stage is above zero it then lays an
 * overlay image on top.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Buoy {
	 CCSprite sprite;
	 CCSprite spriteNum[] = new CCSprite[10];
	
	public Buoy
	()
	{
		// add the plist
		 
		// 부표
		Animation.addPlist("buoyNumber.plist");

		sprite =CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("buoy_font00.png"));
		sprite.setScale(0.5f);
		
		spriteNum[0] =CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("buoy_font00.png"));
		spriteNum[0].setScale(0.5f);
		// Digit i sits at 64% of the buoy width minus i digit widths plus 1, so index 0 is the
		// rightmost digit.
		spriteNum[0].setPosition(CGPoint.ccp(sprite.getTextureRect().size.width*6.4f/10 -0*(spriteNum[0].getTextureRect().size.width*spriteNum[0].getScale()+1 ), sprite.getTextureRect().size.height*7.3f/10 ));
		sprite.addChild(spriteNum[0],0,0);
	}
	
	void setNumber
	(int dist)
	{
		// The units slot is always rebuilt with the font00 frame, so places from tens upward come
		// from dist. For 345: i=1 gives 4, i=2 gives 3, and at i=3 the quotient 0 ends the loop.
		sprite.removeAllChildren(true);
		spriteNum[0] =CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("buoy_font00.png"));
		spriteNum[0].setScale(0.5f);
		spriteNum[0].setPosition(CGPoint.ccp(sprite.getTextureRect().size.width*6.4f/10 -0*(spriteNum[0].getTextureRect().size.width*spriteNum[0].getScale()+1 ), sprite.getTextureRect().size.height*7.3f/10 ));
		sprite.addChild(spriteNum[0],0,0);
		
	    		
		// Each slot is cleared first; the loop stops at the first place where dist divided by 10^i
		// is zero.
		for(int i=1 ; ; i++)
		{
			sprite.removeChild(spriteNum[i], true);
			spriteNum[i] = null;
			
			if(dist/(int)Math.pow(10, i)==0 && i>0)
				break;

			int portion = (dist/(int)Math.pow(10, i))%10;
			
			// Always true here, because the slot was nulled just above.
			if(spriteNum[i]==null){
				// The digit is appended to "buoy_font0", e.g. portion 7 gives "buoy_font07.png".
				spriteNum[i] = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("buoy_font0%d.png", portion)));
				sprite.addChild(spriteNum[i],0,i);
			}
			spriteNum[i].setScale(0.5f);
			spriteNum[i].setPosition(CGPoint.ccp(sprite.getTextureRect().size.width*6.4f/10 -i*(spriteNum[0].getTextureRect().size.width*spriteNum[0].getScale()+1 ), sprite.getTextureRect().size.height*7.3f/10 ));
		}

		if(GlovalVariable.AD_stage>0)
		{
			// A distance of 1 puts buoy2.png in slot 0; any other distance puts buoy3.png in slot
			// 9. Both are centred on the buoy.
			if(dist==1){
				spriteNum[0] = CCSprite.sprite("buoy2.png");
				spriteNum[0].setPosition(CGPoint.ccp(sprite.getTextureRect().size.width/2 , sprite.getTextureRect().size.height/2));			
		    	sprite.addChild(spriteNum[0], 0, 0);
			}
			else{
				spriteNum[9] = CCSprite.sprite("buoy3.png");
				spriteNum[9].setPosition(CGPoint.ccp(sprite.getTextureRect().size.width/2 , sprite.getTextureRect().size.height/2));			
		    	sprite.addChild(spriteNum[9], 0, 0);
			}
		}
	}
}
