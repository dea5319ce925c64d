package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	public HUD hud;
	public GameState gameState;
	CGSize size;
	Hero hero;
	Stage stage;

	IceController iceController;
	SealController sealController;
	ArrayList<Fish> fishes;
	ArrayList<Shark> sharks;
	ArrayList<Starfish> starfishes;
	ArrayList<Octopus> octopuses;
	ArrayList<Swordfish> swordfishes;

	int iceIndexOfHero;
	int scoreIndexOfFriendsFacebook;
	boolean bSurvivalContinue;

	void tickFriends(float dTime) {
		if (scoreIndexOfFriendsFacebook == -1) {
			return;
		}
		if (scoreIndexOfFriendsFacebook < GlovalVariable.f_lenUser) {
			if (getChild(9000) == null) {
				if (getChild(9000) == null) {
					if (GlovalVariable.f_lenUser == 0)
						return;
					int score = GlovalVariable.f_scores[scoreIndexOfFriendsFacebook];
					// The pixel scale is truncated to an int before multiplying, so on a screen
					// shorter than 480 it is 0 and every initY is 0; e.g. 960 high gives
					// 2*score*5.
					int initY = (int)(CCDirector.sharedDirector().winSize().height/480.0f)*score*5;

					// A zero height skips this friend and moves to the next lower index; the
					// method quits at -1.
					if(initY == 0) 
					{
						scoreIndexOfFriendsFacebook -= 1;
						return;
					}
					else if(!(initY < hero.nowPosition.y + size.height + size.height/2.0f && (initY > hero.nowPosition.y + size.height || hero.state == 0)))
					{
						return;
					}

					// find the first ice at or above the friend's height
					int indexGreater;
					for (indexGreater = iceIndexOfHero; indexGreater < iceIndexOfHero+10; indexGreater++) { 
						if (indexGreater < iceController.ices.size()) { 
							CCSprite sprite;
							if (iceController.ices.get(indexGreater).getClass().getName().compareTo(IceRect.class.getName()) == 0) {
								sprite =((IceRect) iceController.ices.get(indexGreater)).sprite;
							} else {
								sprite =((Ice) iceController.ices.get(indexGreater)).sprite;
							}

							if(initY <= sprite.getPosition().y) {
								break;
							}
						} 
						else { 
							// Past the end of the list, fall back to the last ice; with fewer than
							// two ices there is no pair to place between, so nothing spawns.
							indexGreater = indexGreater-1; 
							if(indexGreater <= 0) return;
							break;
						} 
					}

					int indexLower;
					if(indexGreater == 0) indexLower = 0; 
					else indexLower = indexGreater - 1; 

					// the opacity value marks which friend sprite was chosen
					float r0 = MathLib.random(0.0f, 1.0f);
					CCSprite spriteF;
					int alphaFriend;
					if(r0 < 0.25)	{
						spriteF = CCSprite.sprite("pen3_corpse.png");
						alphaFriend = 255;
					}
					else if(r0 < 0.5)			{
						spriteF = CCSprite.sprite("pen4_corpse.png");
						alphaFriend = 254;
					}
					else if(r0 < 0.75)			{
						spriteF = CCSprite.sprite("pen5_corpse.png");
						alphaFriend = 253;
					}
					else {
						spriteF = CCSprite.sprite("bear_corpse.png");
						alphaFriend = 252;
					}
					spriteF.setOpacity(alphaFriend);

					// A rectangular ice above a round one: place against the round one by making
					// both indices point at it.
					if(iceController.ices.get(indexGreater).getClass().getName().compareTo(IceRect.class.getName()) == 0 && iceController.ices.get(indexLower).getClass().getName().compareTo(Ice.class.getName()) == 0) {
						indexGreater = indexLower;
					}
					else if(iceController.ices.get(indexGreater).getClass().getName().compareTo(Ice.class.getName()) == 0 && iceController.ices.get(indexLower).getClass().getName().compareTo(IceRect.class.getName()) == 0) {
						IceRect ice = (IceRect) iceController.ices.get(indexLower);

						// The friend sits wholly above the rectangle's top edge (top is center
						// plus half the scaled height), so the round ice above is used.
						if(initY > ice.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() + spriteF.getTextureRect().size.height/2.0f) {
							indexLower = indexGreater;
						}
						else if(initY > ice.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale()) {
							indexLower = indexGreater;
							initY = (int)(ice.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() + spriteF.getTextureRect().size.height/2.0f);
						}
						else if(initY > ice.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() - spriteF.getTextureRect().size.height/2.0f) {
							indexGreater = indexLower;
							initY = (int)(ice.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() - spriteF.getTextureRect().size.height/2.0f);
						}
						else {
							indexGreater = indexLower;
						}
					}

					// Reaching this branch means at least one of the two indices holds a
					// rectangle; the casts to IceRect below rely on both being rectangles.
					if(iceController.ices.get(indexGreater).getClass().getName().compareTo(Ice.class.getName()) != 0 || iceController.ices.get(indexLower).getClass().getName().compareTo(Ice.class.getName()) != 0) 
					{
						float r = MathLib.random(0.0f, 1.0f);

						if(r < 0.25)	{spriteF = CCSprite.sprite("pen3_corpse_ice.png");}
						else if(r < 0.5){spriteF = CCSprite.sprite("pen4_corpse_ice.png");}
						else if(r < 0.75){spriteF = CCSprite.sprite("pen5_corpse_ice.png");}
						else 			{spriteF = CCSprite.sprite("bear_corpse_ice.png");}

						r = MathLib.random(0.0f, 1.0f);
						// The x spread is centered on zero: with r from 0 to 1 it runs from -5/12
						// to +5/12 of the width.
						int initX = (int)(-size.width/2.0f*5/6 + size.width*r*10/12);
						spriteF.setPosition(CGPoint.ccp(initX, initY));
						// Opacity 249 is below the 250 threshold checked at landing, so a friend
						// lying on a rectangle never bounces the hero.
						alphaFriend = 249;
						spriteF.setOpacity(alphaFriend);

						int ret = 0;
						int debug=0;

						do{
							ret = 0;
							debug++;

							for(int ii = 0; ii< 2 ; ii++) {	
								IceRect ice = null;
								if(ii == 0) ice = (IceRect) iceController.ices.get(indexGreater);
								else ice = (IceRect) iceController.ices.get(indexLower);

								CGRect rec = CGRect.make(0, 0, 0, 0);
								for(int i = 0; i < ice.iceHoles.size(); i++) {
									IceHole iceHole = ice.iceHoles.get(i);

									// The hole test box is the hole size scaled by 1.2 wide and
									// 1.4 high, times the integer pixel scale, shifted left by 0.6
									// of its width.
									rec.size.width = (int)(CCDirector.sharedDirector().winSize().height/480.0f) * 99*12/10;
									rec.size.height = (int)(CCDirector.sharedDirector().winSize().height/480.0f) * 55 *14/10;
									rec.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), CGPoint.ccp(rec.size.width/2.0f*12.0f/10.0f, 0));
									if(CGRect.containsPoint(rec, spriteF.getPosition())) {
										ret = 1;
										break;
									}	
								}	
								if(ret == 1) {
									break;
								}	
							}

							// After 41 tries the friend is added even if it still lands in a hole,
							// so the loop always ends.
							if(ret == 0 || debug > 40) {
								addChild(spriteF, 3, 9000);
								break;
							}	
						}while(true);
					}
					else {
						int debug=0;

						do{
							debug++;
							float r = MathLib.random(0.0f, 1.0f);
							int initX = (int)(-size.width/2.0f*11.0f/12.0f + size.width*r*11.0f/12.0f);
							spriteF.setPosition(CGPoint.ccp(initX, initY));
						}while(!(CGPoint.ccpLength(CGPoint.ccpSub(((Ice)iceController.ices.get(indexGreater)).sprite.getPosition(), spriteF.getPosition())) >= ((Ice)iceController.ices.get(indexGreater)).radius + spriteF.getTextureRect().size.height/2.0f*spriteF.getScale() && 
								(CGPoint.ccpLength(CGPoint.ccpSub(((Ice)iceController.ices.get(indexLower)).sprite.getPosition(), spriteF.getPosition())) >= ((Ice)iceController.ices.get(indexLower)).radius + spriteF.getTextureRect().size.height/2.0f*spriteF.getScale())) && debug <= 200);
						addChild(spriteF, 2, 9000);
					}

					CCLabel faceBookName = CCLabel.makeLabel(GlovalVariable.f_names[scoreIndexOfFriendsFacebook], CGSize.make(size.width/2.0f, size.height/24.0f), CCLabel.TextAlignment.CENTER, "han_font.ttf", 16);
					faceBookName.setPosition(CGPoint.ccpAdd(spriteF.getPosition(), CGPoint.ccp(0, spriteF.getTextureRect().size.height/2.0f*spriteF.getScale())));
					faceBookName.setColor(ccColor3B.ccBLACK);
					addChild(faceBookName, 8, 9001);
					// Friends are taken from the highest index downward, one at a time, since tag
					// 9000 must be free before the next spawns.
					scoreIndexOfFriendsFacebook -= 1;

					// Converts the pixel height back to score units, the inverse of the scaling at
					// initY; it divides by zero if the integer scale is 0.
					int height = (int)(initY/5/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
					int h0 = (int)stage.y0;
					// A fish is placed on the friend only when its score is at least 500 from
					// stage.y0.
					if(MathLib.abs(height - h0) >= 500)
					{
						Fish fish = new Fish();
						fish.type = 1;
						fish.state = 1;
						if(fishes == null) fishes = new ArrayList<Fish>();

						// Tags are 8000 plus the list index, so a leftover child under the next
						// index is removed before reuse.
						if(getChild(8000 + fishes.size()) != null)
						{
							removeChild(8000 + fishes.size(), true);
						}

						addChild(fish.initSprite(), 7, 8000 + fishes.size());
						fish.sprite.setPosition(CGPoint.ccpAdd(spriteF.getPosition(), CGPoint.ccp(0, fish.sprite.getTextureRect().size.height/2.0f)));
						fish.position = fish.sprite.getPosition();
						fishes.add(fish);
					}
				}
			}
			else {
				// The friend has scrolled half a screen below the hero: remove it, its name label
				// and any death animation.
				if(getChild(9000).getPosition().y < hero.nowPosition.y - size.height/2.0f){
					if(getChild(9000) != null){
						removeChild(9000, true);
					}
					if(getChild(9001) != null){
						removeChild(9001, true);
					}
					if(getChild(9002) != null){
						removeChild(9002, true);
					}
				}
				else {
					if(hero.state == 1 || hero.state == 4)
					{
						float t = hero.t + dTime;
						float height = hero.v0*t - hero.g*t*t/2.0f;
						// the hero is landing: bounce off a friend still lying there
						if(height <= 0.0f)
						{	
							CCSprite spriteF = (CCSprite)getChild(9000);
							// Only friends on round ice (opacity 252 to 255) bounce the hero, and
							// only when its center is within a third of the friend's scaled width.
							if(spriteF.getOpacity() >= 250 && 
									CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),spriteF.getPosition())) <= spriteF.getTextureRect().size.width/3.0f*spriteF.getScale())
							{
								removeChild(0, true);

								CCSprite sprite =  hero.runAnimation("somersault");
								addChild(sprite, 8, 0);
								// Starting t at -dTime makes the next tick begin the new jump at
								// exactly t = 0.
								hero.t = 0.0f - dTime;
								hero.z = 0.0f;
								hero.v0 = 20;
								if(hero.state == 4) hero.state = 1;

								AnimationSprite friendSprite = new AnimationSprite();
								friendSprite.animations = new ArrayList<>();
								if(spriteF.getOpacity() == 255){
									friendSprite.addAnimation("die1", "penguin3Die", "penguin3_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_die001.png"));
								}
								else if(spriteF.getOpacity() == 254){
									// The plist is loaded only when the hero is not the same
									// character, whose frames are assumed loaded already.
									if(hero.who != 1)
										Animation.addPlist("penguin4Die.plist");
									friendSprite.addAnimation("die1", "penguin4Die", "penguin4_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_die001.png"));
								}
								else if(spriteF.getOpacity() == 253){
									if(hero.who != 3)
										Animation.addPlist("penguin5Die.plist");	
									friendSprite.addAnimation("die1", "penguin5Die", "penguin5_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_die001.png"));
								}
								else if(spriteF.getOpacity() == 252){
									if(hero.who != 2)
										Animation.addPlist("bearDie.plist");
									friendSprite.addAnimation("die1", "bearDie", "bear_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_die001.png"));
								}
								// The second phase always uses penguin3 frames whatever friend
								// died.
								friendSprite.addAnimation("die2", "penguin3Die", "penguin3_die%03d.png", 3, 9);
								friendSprite.sprite.setPosition(spriteF.getPosition());
								addChild(friendSprite.sprite, 2, 9002);

								int iscale = (int)(CCDirector.sharedDirector().winSize().height/480.0f);
								if(spriteF.getOpacity() == 255){
									friendSprite.spriteAnimateSequence("penguin3_die001.png", "die1", "die2", 0.024f * 50* iscale, 0.2f, 0.7f, false);
								}
								else if(spriteF.getOpacity() == 254){
									friendSprite.spriteAnimateSequence("penguin4_die001.png", "die1", "die2", 0.024f * 50* iscale, 0.2f, 0.7f, false);
								}
								else if(spriteF.getOpacity() == 253){
									friendSprite.spriteAnimateSequence("penguin5_die001.png", "die1", "die2", 0.024f * 50* iscale, 0.2f, 0.7f, false);
								}
								else if(spriteF.getOpacity() == 252){
									friendSprite.spriteAnimateSequence("bear_die001.png", "die1", "die2", 1.3f * iscale, 0.2f, 0.7f, false);
								}
								// Opacity 0 keeps the corpse in place but below 250, so the same
								// friend cannot bounce the hero twice.
								spriteF.setOpacity(0);
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
						}
					}
				}
			}
		}
	}		


	public void tickFish(float dTime) {
		if(fishes == null) fishes = new ArrayList<Fish>();

		// Fish spawn only on stage 0, when the truncated hero height is 7 modulo 30 and a 3% roll
		// passes.
		if(stage.stageNum == 0 && hero.state != 3 &&((int)hero.nowPosition.y)%30 == 7 && MathLib.random(0.0f, 1.0f) > 0.97)
		{
			Fish fish = new Fish();
			fish.type = 1;
			fish.state = 1;

			if(getChild(8000+fishes.size()) != null)
			{
				removeChild(8000+fishes.size(), true);
			}
			addChild(fish.initSprite(), 7, 8000+fishes.size());

			// The fish goes on the ice five ahead of the hero, or the last ice when fewer remain;
			// an empty ice list would throw here.
			if(iceIndexOfHero + 5 < iceController.ices.size()) {
				CCSprite sprite;
				if(iceController.ices.get(iceIndexOfHero + 5).getClass().getName().compareTo(Ice.class.getName()) == 0) {
					sprite = ((Ice)iceController.ices.get(iceIndexOfHero + 5)).sprite;
				}
				else {
					sprite = ((IceRect)iceController.ices.get(iceIndexOfHero + 5)).sprite;
				}	
				fish.sprite.setPosition(sprite.getPosition());
				fish.setPosition(sprite.getPosition());
			}
			else {
				CCSprite sprite;
				if(iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(Ice.class.getName()) == 0) {
					sprite = ((Ice)iceController.ices.get(iceController.ices.size()- 1)).sprite;
				}
				else {
					sprite = ((IceRect)iceController.ices.get(iceController.ices.size()- 1)).sprite;
				}	
				fish.sprite.setPosition(sprite.getPosition());
				fish.setPosition(sprite.getPosition());
			}	
			for(int i = 0; i < fishes.size(); i++) {
				// If within one fish height of an existing fish, it is moved sideways into the
				// middle half of the width and up by half to one screen.
				if(MathLib.abs(fish.getPosition().y - fishes.get(i).getPosition().y) < fish.sprite.getTextureRect().size.height)
				{
					fish.setPosition(CGPoint.ccp(size.width/4.0f + size.width/2.0f*MathLib.random(0.0f, 1.0f), fish.getPosition().y + size.height/2.0f + size.height/2.0f*MathLib.random(0.0f, 1.0f)));
					break;
				}	
			}	
			fishes.add(fish);
		}

		// Once the hero is a screen above the newest fish, all fish and their catch sprites are
		// cleared so tags restart at 8000.
		if(stage.stageNum == 0 && fishes.size() > 0 && hero.nowPosition.y > fishes.get(fishes.size()-1).sprite.getPosition().y + size.height)
		{
			for(int i = 0; i < fishes.size(); i++)
			{
				fishes.get(i).sprite.stopAllActions();
				if(getChild(8000 + i) != null)
				{
					removeChild(8000 + i, true);
				}
				if(getChild(8500 + i) != null)
				{
					removeChild(8500 + i, true);
				}
			}	
			fishes.clear();
		}

		for(int i = 0; i < fishes.size(); i++)
		{
			Fish fish = fishes.get(i);
			if(fish.state == 1)
			{	
				if(fish.sprite.getPosition().y < hero.nowPosition.y + size.height)
				{
					boolean bChangeSprite = false;
					fish.t += dTime;

					if(fish.type != 2)
					{
						CGPoint pt = fish.getPosition();
						bChangeSprite = fish.changeSprite();
						if(bChangeSprite) { 	
							removeChild(8000 + i, true);
							addChild(fish.sprite, 7, 8000 + i);
							fish.sprite.setPosition(pt);
						}
					}

					if(CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, fish.sprite.getPosition())) <= fish.sprite.getTextureRect().size.height/2.0f + (hero.who == 2 ? hero.textureRectSize.width*3.0f/10.0f: hero.textureRectSize.width*2.0f/5.0f))
					{
						// A type 2 fish is caught only while the hero is on the ground (z at or
						// below 0).
						if(fish.type != 2 || (fish.type == 2 && hero.z <= 0.0f)) {
							fish.state = 2;
							fish.t = 0;

							CGPoint pt = fish.getPosition();	
							if(fish.type == 2) {
								addChild(fish.initSprite(), 5, 8500 + i);
							}
							else {
								addChild(fish.initSprite(), 7, 8500 + i);
							}
							fish.sprite.setPosition(pt);

							stage.fishCount++;
							if(stage.stageNum > 0) {
								hud.displayPoint(stage.fishCount);
							}
							DK_SoundEngine.PlayEffect("money");
						}
					}
				}	
			}
			else if(fish.state == 2)
			{
				fish.t += dTime;
				CGPoint pt = fish.getPosition();
				boolean bChangeSprite = fish.changeSprite();
				if(bChangeSprite) { 
					removeChild(8500 + i, true);
					addChild(fish.sprite, 7, 8500 + i);
					fish.sprite.setPosition(pt);
				}

				// After 0.25 s the original fish sprite goes; after 0.4 s the catch sprite fades
				// out over 0.4 s, and state 3 is never touched again.
				if(fish.t > 0.25)
					if(getChild(8000 + i) != null) {
						removeChild(8000 + i, true);
					}
				if(fish.t > 0.4)
				{
					fish.state = 3;
					pt = fish.getPosition();

					removeChild(8500 + i, true);
					addChild(fish.initSprite(), 7, 8500 + i);
					fish.sprite.setPosition(pt);

					CCAction action = CCFadeTo.action(0.4f, 0);
					fish.sprite.runAction(action);
				}
			}
		}
	}
	public void gameover() {
		gameState.state = 2;
		hero.t = 0.0f;
		bSurvivalContinue = false; 
		stage.deadCount++;
		if(stage.recommendedItems == null) {
			stage.recommendedItems = new ArrayList<Item>();
		}
		stage.recommendedItems.clear();

		if(getChild(0) != null) {
			removeChild(0, true);
		}
		Item item;
		item = new Item();
		item.setIType(1);
		stage.recommendedItems.add(item);

		if(iceController.ices.size() > 0 && iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(IceRect.class.getName()) == 0) { 
			item = new Item();
			item.setIType(3);
			stage.recommendedItems.add(item);
		}
		if(sealController.seals != null) {
			item = new Item();
			item.setIType(4);
			stage.recommendedItems.add(item);
		}
		if(sharks != null) {
			item = new Item();
			item.setIType(6);
			stage.recommendedItems.add(item);
		}
		if(octopuses != null) {
			item = new Item();
			item.setIType(9);
			stage.recommendedItems.add(item);
		}
		if(starfishes != null) {
			item = new Item();
			item.setIType(8);
			stage.recommendedItems.add(item);
		}
		if(swordfishes != null) {
			item = new Item();
			item.setIType(10);
			stage.recommendedItems.add(item);
		}

		if(hero.state == 10) 
		{
		} else if(hero.state == 9) 
		{
			CCSprite sprite;
			sprite = hero.runAnimation("sink");
			addChild(sprite, 8, 0);
			DK_SoundEngine.PlayEffect("a06_hole");
		}
		else if(hero.state == 11) 
		{
			CCSprite sprite;
			sprite = hero.runAnimation("pierced");
			addChild(sprite, 8, 0);
		}
		else if(hero.state == 15) 
		{
			CCSprite sprite;
			sprite = hero.runAnimation("die");
			addChild(sprite, 8, 0);
			DK_SoundEngine.PlayEffect("a03_die");
		} else if(hero.state == 16) 
		{
			CCSprite sprite;
			sprite = hero.runAnimation("die");
			addChild(sprite, 8, 0);
			DK_SoundEngine.PlayEffect("a03_die");
		}
		else {
			hero.state = 12; 
			CCSprite sprite;

			if(hero.sprite != null) {
				hero.sprite.stopAllActions();
			}
			sprite = hero.runAnimation("die");
			addChild(sprite, 8, 0);
			DK_SoundEngine.PlayEffect("a03_die");
		}
		// Trims only one item, keeping at most seven of the eight possible.
		if(stage.recommendedItems.size() > 7) {
			stage.recommendedItems.remove(stage.recommendedItems.size() - 1);
		}
		// Stages up to 5 get no recommended items, overriding the list built above.
		if(stage.stageNum <= 5) {
			stage.recommendedItems.clear();
		}
	}
}
