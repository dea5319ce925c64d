/*
 * Tiles the sea with a 4×5 grid of animated wave sprites and keeps it covering the view as the
 * layer scrolls. Each child's tag encodes its slot as column*5+row, and rearrangeSprite relies on
 * that. When the grid drifts too far, it moves the trailing column or row to the opposite edge and
 * renumbers the tags so the rule still holds. reset must run first, since rearrangeSprite fetches
 * children 0 and 19 by tag.
 */
package com.prinedex.penguin_gloplus;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class Wave extends CCLayer {
	CCAnimation animation;
	
	public Wave() {
		Animation.addPlist("wave.plist");
			
		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
		for ( int i = 1; i <=8; i++ ) {
			CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("wave%02d.png", i));
			animFrames.add(frame);
		}

		animation = CCAnimation.animation("wave", animFrames);
		reset();
	}
	
	void reset() {
		CGSize size = CCDirector.sharedDirector().winSize();
		this.removeAllChildren(false);
		
		// The scale is an integer factor from screen height, so 800 px gives 1 and 1024 px gives
		// 2.
		int iscale = (int)(CCDirector
				.sharedDirector().winSize().height / 480);
		for(int i=0;i<4;i++)
			for(int j=0;j<5;j++) {
				CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("wave01.png"));
				sprite.setScale(iscale);
				
				int tileWidth = (int)sprite.getTextureRect().size.width * iscale;
				
				// Columns sit from -1.5 to +1.5 tiles around the screen centre and rows from -1.5
				// to +2.5 tiles around the origin. With a 128 px tile on a 480 px wide screen, the
				// column centres are 48, 176, 304 and 432.
				sprite.setPosition(CGPoint.ccp(size.width / 2 + tileWidth/2 + (i - 2) * tileWidth, tileWidth/2 + (j - 2) * tileWidth));
				CCAnimate animate = CCAnimate.action(1, animation, false);
				sprite.runAction(CCRepeatForever.action(animate));
				this.addChild(sprite, 0, i*5+j);
			}
	}
	
		
	
	void rearrangeSprite() {

		CGSize size = CCDirector.sharedDirector().winSize();
		int iscale = (int)(CCDirector
				.sharedDirector().winSize().height / 480);

		CCNode sprite00 = getChild(0);
		CCNode sprite33 = getChild(19);
		CGPoint originLeftUp = sprite00.getPosition();
		CGPoint originRightUp = sprite33.getPosition();
		
		int tileWidth = (int)((CCSprite)sprite00).getTextureRect().size.width * iscale;

		int coordinatorWidth;
		if (CCDirector.sharedDirector().winSize().height == 1024)
			coordinatorWidth = 512;
		else
			coordinatorWidth = (int) size.width;
		
		// Adding the layer's offset from the centre gives the tile's screen x. With a 480 px width
		// and 128 px tiles, the left column wraps once that value drops below 16.
		if (originRightUp.x + (this.getPosition().x - size.width / 2) < tileWidth * 2 - coordinatorWidth / 2) {
			// 1.5칸이 남았니?

			// 뒤에 오는 칸의 태그 값을 앞 항목들에 적당히 부여함.
			for (int j = 0; j < 5; j++) {
				// Ascending order lets each tile take the tag its left neighbour just freed, while
				// column 0 parks at 20 to 24. Each row pass leaves only one parked tag, hence the
				// null check below.
				for (int i = 0; i < 4; i++) {
					CCNode sprite = getChild(i*5+j);
					if(i==0){
						sprite.setTag(sprite.getTag() + 20);
						// 맨끝오브젝트는 화면 밖으로 나갈 예정이기 때문에 태그 지정에 유념해야됨.
					}
					else
						sprite.setTag(sprite.getTag() - 5);
				}
	
				
				for (int i = 0; i < 5; i++) {
					CCNode sprite = getChild(i+5*4);
					if(sprite!=null) {
						CGPoint pos = CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(tileWidth * 4, 0));
						sprite.setPosition(pos);
					
						sprite.setTag(sprite.getTag() - 5); // 맨끝오브젝트는
															// 가장 앞항목으로 오게
															// 됨.
					}
					
				}
			}
			
		} else if (originLeftUp.x + (this.getPosition().x - size.width / 2) > -(tileWidth * 2 - coordinatorWidth / 2)) {
			// 1.5칸이 더 왼쪽에 있니?

			// 앞에 오는 칸의 태그 값을 뒤 항목들에 적당히 부여함.
			for (int j = 0; j < 5; j++) {
				// Descending order frees each tag before the tile to its left claims it; column 3
				// parks at 20 to 24 and returns to 0 to 4 below.
				for (int i = 3; i>=0; i--) {
					CCNode sprite = getChild(i*5+j);
					sprite.setTag(sprite.getTag() + 5);
					// 맨끝오브젝트는 화면 밖으로 나갈 예정이기 때문에 태그 지정에 유념해야됨.
				}
			}

			for (int i = 0; i < 5; i++) {
				CCNode sprite = getChild(i+5*4);

				CGPoint pos = CGPoint.ccpSub(sprite.getPosition(), CGPoint.ccp(tileWidth * 4, 0));
				sprite.setPosition(pos);
				sprite.setTag(sprite.getTag() - 20);
			}

		}

		// These are re-read because either tile may just have moved four tiles across.
		originLeftUp = sprite00.getPosition();
		originRightUp = sprite33.getPosition();

		if (originRightUp.y + (this.getPosition().y - size.height / 4)< tileWidth * 2+tileWidth/2 - (tileWidth*3-size.height * 3 / 4)) {
			// 1.25칸이 남았니?

			// 뒤에 오는 칸의 태그 값을 앞 항목들에 적당히 부여함.
			for (int j = 0; j < 4; j++) {
				// Rows follow the same scheme: each column's bottom tile parks at +20 and the
				// others drop one tag, then it moves up five tiles to tag column*5+4.
				for (int i = 0; i < 5; i++) {
					CCNode sprite = getChild(i+j*5);
					if(i==0){
						sprite.setTag(sprite.getTag() + 20);
						// 맨끝오브젝트는 화면 밖으로 나갈 예정이기 때문에 태그 지정에 유념해야됨.
					}
					else
						sprite.setTag(sprite.getTag() - 1); // 맨끝오브젝트는
																// 가장 앞항목으로 오게
																// 됨.

				}
			}
			
			
			for (int j = 0; j < 4; j++) {
				CCNode sprite = getChild(j*5+20);
				CGPoint pos = CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(0, tileWidth*5));
				sprite.setPosition(pos);
				sprite.setTag(sprite.getTag() - 16);
			}
			
		} else if (originLeftUp.y + (this.getPosition().y - size.height / 4) > -tileWidth- tileWidth/2 + (tileWidth * 2 - size.height /4.0f)) {

			// 1.25칸이 위쪽에 있을 때.
			for (int j = 0; j < 4; j++) {
				// This mirrors the branch above: the top tile parks at column*5+24, then moves
				// down five tiles to tag column*5.
				for (int i = 4; i >= 0; i--) {
					CCNode sprite = getChild(i+j*5);
					if(i==4){
						sprite.setTag(sprite.getTag() + 20);
						//맨끝오브젝트는 화면 밖으로 나갈 예정이기 때문에 태그 지정에 유념해야됨. 														
					}
					else
						sprite.setTag(sprite.getTag() + 1);
				}
			}
			
			for (int j = 0; j < 4; j++) {
				CCNode sprite = getChild(j*5+20+4);
				CGPoint pos = CGPoint.ccpSub(sprite.getPosition(), CGPoint.ccp(0, tileWidth*5));
				sprite.setPosition(pos);
				sprite.setTag( sprite.getTag() - 24);
			}

		}

	}
}
