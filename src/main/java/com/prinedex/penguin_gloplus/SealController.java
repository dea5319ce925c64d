/*
 * Creates seals for the game, all sharing one animation list that the constructor registers from
 * four plists. addSeal places a seal at random in one of five lanes above the hero's position,
 * while addSealData builds one from a stage type and a given position. Both move a new seal past
 * an overlapping one, tag it and append it to seals, which must already be non-null.
 */
package com.prinedex.penguin_gloplus;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SealController extends AnimationSprite {

	ArrayList<Seal> seals;
	int sealCount = 0;
	
	public SealController() {
		initAnimation();
	}
	
	void initAnimation() {
		animations = new ArrayList<>();
		
		Animation.addPlist("sealCrawl.plist");
		addAnimation("crawlFast", "sealCrawl", "seal_run%02d.png", 1, 8);
		addAnimation("crawlSlow", "sealCrawl", "seal_run%02d.png", 1, 8);
		
		Animation.addPlist("sealPushed.plist");
		addAnimation("pushedLeft", "sealPushed", "seal_crashL.png", 1, 2);
		addAnimation("pushedRight", "sealPushed", "seal_crashR.png", 1, 2);
		
		Animation.addPlist("sealDive.plist");
		addAnimation("dive", "sealDive", "seal_dive%02d.png", 1, 9);
		
		Animation.addPlist("sealWake.plist");
		addAnimation("wakeSpin", "sealWake", "seal_wake%02d.png", 1, 3);
	}

	Seal addSeal(CGPoint heroPosition) {
		Seal temp = new Seal();
		// The seal gets the controller's list by reference, so one registration serves every seal.
		temp.animations = this.animations;
    	
    	float probaSleep = MathLib.random(0.0f, 1.0f);
    	// The +2 then %5 shifts the draw, so 0..4 maps to lanes 2, 3, 4, 0, 1; a draw of 0.5 gives
    	// 2, then 4, a 300-speed fast crawl. A draw of exactly 1 still lands in range (7 % 5 = 2).
    	int dx = ((int)(MathLib.random(0.0f, 1.0f)*5)+2)%5;
   	 	CGSize wb = CCDirector.sharedDirector().winSize();
   	 	
   	 	// About 15% of random spawns start asleep.
   	 	if (probaSleep < 0.15) {
   	 		temp.state = GlovalVariable.SEAL_STATE_SLEEP;
   	 		temp.changeSprite("sleep");
   	 		temp.bSlept = true;
   	 		temp.velocity = 0;
   	 	}else {
   	 		temp.state = GlovalVariable.SEAL_STATE_CRAWL;
	   	 	switch (dx) {
				case 0:
					temp.velocity = 350;
					temp.runAnimation("crawlFast");
					break;
				case 1:
					temp.velocity = 250;
					temp.runAnimation("crawlSlow");
					break;
				case 2:
					temp.velocity = 150;
					temp.runAnimation("crawlSlow");
					break;
				case 3:
					temp.velocity = 200;
					temp.runAnimation("crawlSlow");
					break;
				case 4:
					temp.velocity = 300;
					temp.runAnimation("crawlFast");
					break;
				default:
					break;
			}
   	 	}
   	 	
   	 	
   	 	// Lane x is -0.35w + 0.175w*dx, five lanes centred on 0: for w 320 that is -112, -56, 0,
   	 	// 56, 112. y is 4/5 of a screen above the hero, and sleeping seals also take a lane.
   	 	temp.sprite.setPosition(CGPoint.ccp(-wb.width/2*7/10+wb.width/2*3.5f/10*dx, heroPosition.y+wb.height*4/5));
   	 	
   	 	// Stops at the newest seal in the same lane within 65 times the integer screen scale (65
   	 	// for heights 480 to 959, 130 at 960) and moves the new seal that far above it.
   	 	for (int i=seals.size()-1; i>=0; i--) {
   	 		if ((seals.get(i).sprite.getPosition().x == temp.sprite.getPosition().x)&&
   	 			(Math.abs(seals.get(i).sprite.getPosition().y-temp.sprite.getPosition().y) < 65*(int)(CCDirector.sharedDirector().winSize().height/480))) {
   	 			temp.sprite.setPosition(CGPoint.ccp(temp.sprite.getPosition().x, seals.get(i).sprite.getPosition().y+65*(int)(CCDirector.sharedDirector().winSize().height/480)));
   	 			break;
   	 		}
   	 	}
   	 	
   	 	// The first seal gets tag 100.
   	 	temp.sprite.setTag(sealCount+100);
   	 	sealCount++;
   	 	seals.add(temp);
   	 	
   	 	return temp;
	}
	
	Seal addSealData(int iType, CGPoint position) {
		Seal temp = new Seal();
		temp.animations = this.animations;
    	
   	 	CGSize wb = CCDirector.sharedDirector().winSize();
   	 	
   	 	// Both sleeping types end up as SEAL_STATE_SLEEP; only bSmall and the 0.75 scale tell them
   	 	// apart.
   	 	if (iType == GlovalVariable.SEAL_STATE_SLEEP || iType == GlovalVariable.SEAL_STATE_SLEEP_SMALL) {
   	 		if (iType == GlovalVariable.SEAL_STATE_SLEEP_SMALL) {
   	 			temp.bSmall = true;
   	 		}
   	 		
   	 		temp.state = GlovalVariable.SEAL_STATE_SLEEP;
   	 		temp.sprite = CCSprite.sprite("seal_sleep.png");
   	 		temp.bSlept = true;
   	 		temp.velocity = 0;
   	 		
   	 		if (temp.bSmall) temp.sprite.setScale(0.75f);
   	 	}else {
   	 		if (iType == GlovalVariable.SEAL_STATE_WAIT_SMALL) {
	   	 		temp.bSmall = true;
	   	 	}
   	 		
   	 		temp.state = GlovalVariable.SEAL_STATE_WAIT;
	   	 	
   	 		// Recovers the lane from x as (x + 0.5w)/(0.2w), truncated: for w 320, x 0 gives 2.5 →
   	 		// 2 and x 112 gives 4.25 → 4. An x outside the lanes falls to default, which sets no
   	 		// velocity and runs no animation.
   	 		int dx = (int)((position.x+wb.width*2/5+wb.width/10)/(wb.width/5));
   	 		switch (dx) {
				case 0:
					temp.velocity = 350;
					temp.runAnimation("crawlFast");
					break;
				case 1:
					temp.velocity = 250;
					temp.runAnimation("crawlSlow");
					break;
				case 2:
					temp.velocity = 150;
					temp.runAnimation("crawlSlow");
					break;
				case 3:
					temp.velocity = 200;
					temp.runAnimation("crawlSlow");
					break;
				case 4:
					temp.velocity = 300;
					temp.runAnimation("crawlFast");
					break;
				default:
					break;
			}
   	 	}
   	 	
   	 	
   	 	temp.sprite.setPosition(position);
   	 	
   	 	// Any seal in the same column whose y is above the new seal's bottom edge counts here, and
   	 	// the new seal goes one texture height above the newest such seal.
   	 	for (int i=seals.size()-1; i>=0; i--) {
   	 		if ((seals.get(i).sprite.getPosition().x == temp.sprite.getPosition().x)&&
   	 			(seals.get(i).sprite.getPosition().y > temp.sprite.getPosition().y-temp.sprite.getTextureRect().size.height)) {
   	 			temp.sprite.setPosition(CGPoint.ccp(temp.sprite.getPosition().x, seals.get(i).sprite.getPosition().y+temp.sprite.getTextureRect().size.height));
   	 			break;
   	 		}
   	 	}
   	 	
   	 	temp.sprite.setTag(sealCount+100);
   	 	sealCount++;
   	 	seals.add(temp);
   	 	
   	 	return temp;
	}
}
