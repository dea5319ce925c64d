/*
 * Holds one parsed stage object: its type and a screen position computed from its grid column and
 * row.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class StageObject {

	int iType;
	public CGPoint pos;

	private StageObject(int type, int ix, int iy, float y0) {
		iType = type;
		
		CGSize size = CCDirector.sharedDirector().winSize();
		// At width 320, maxR is 100, so row 3 sits at 309 + y0. Column 4 is at x 128 for types 12,
		// 15 and 16, and at 131.84 for the rest, which get the 1.03 spread.
		int maxR = (int)(100 * size.width/320);
		if ((type == 12) || (type == 15) || (type == 16)) {
			pos = CGPoint.ccp((ix-2)*size.width/5, iy*maxR*1.03f+y0);
		}else {
			pos = CGPoint.ccp((ix-2)*size.width/5*1.03f, iy*maxR*1.03f+y0);
		}
	}
	
	public void setPosition(CGPoint pot) {
		pos.set(pot);
	}
	
	public void setPosition(float x, float y) {
		pos.set(x, y);
	}
	
	public CGPoint getPosition() {
		return pos;
	}
	
    public static StageObject initWithData(int type, int ix, int iy, float y0) {
    	return new StageObject(type, ix, iy, y0);
    }
}
