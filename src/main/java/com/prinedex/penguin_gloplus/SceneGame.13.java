package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer{
	
	//local
	ArrayList<Starfish>			starfishes;
	ArrayList<Octopus>			octopuses;
	
	int							octopusInkType;
	
	//referance
	Turtle						turtle;
	
	CGSize						size;

	Hero						hero;
	Stage						stage;
	ItemSlot					itemSlot;
	public HUD					hud;

	IceController				iceController;

	public void tickOctopus(float dTime) {
		if(octopuses == null || octopuses.size() == 0) {
			if(stage.stageNum == 0){
				// An octopus may spawn only on stage 0, when the newest ice is exactly of class
				// Ice (subclasses fail the name compare), after 190 ices, while no turtle is
				// active and the hero is in state 1.
				if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 190
						&& (turtle == null || turtle.state == 0)
						&&hero.state == 1){
					if((int)hero.nowPosition.y%30 == 20
							&& MathLib.random(0.0f, 1.0f) > 0.95+0.035*(iceController.iceCount/1000.0>1.0?1.0:(iceController.iceCount/1000.0))){
						if(octopuses == null) octopuses = new ArrayList<Octopus>();
						Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1); //now displayed ice
						
						Octopus octopus = new Octopus();
						octopus.state = 1;
						// Octopus tags run from 7000 plus the list index. Removal and re-adding
						// depend on index and tag staying paired, so the list must only be cleared
						// as a whole.
						addChild(octopus.initSprite(), 1, 7000+octopuses.size());
						octopus.sprite.setPosition(CGPoint.ccp(-size.width/4+size.width/2*MathLib.random(0.0f, 1.0f), ice.sprite.getPosition().y+size.height/6));
						octopuses.add(octopus);
						
						// Any running action with tag 2 on the ice parts is stopped first, so it
						// cannot undo the jump of one screen height that follows.
						if(ice.sprite.getAction(2) != null) ice.sprite.stopAction(2);
						if(ice.spriteRoot.getAction(2) != null) ice.spriteRoot.stopAction(2);
						if(ice.spriteStreamCircle.getAction(2) != null) ice.spriteStreamCircle.stopAction(2);
						
						// The current ice is pushed one screen up so the octopus sits in the gap
						// before it.
						ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, size.height)));
						ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.ccp(0, size.height)));
						ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height)));

						for(;;){
							int addedIceCount = iceController.addIceCircle();
							if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state == 1){
								for(int i = 0; i < addedIceCount; i++){
									// Each new ring is attached as three children: root and stream
									// circle at z 0 with the ice's tag +1 and +2, and the ice
									// sprite itself at z 3 under its own tag. Other code can reach
									// the parts only through these tag offsets.
									addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteRoot, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+1);
									addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+2);
									addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
								}
								break;
							}else{
								// A trailing ice whose state is not 1 is dropped, and addIceCircle
								// runs again. This loop only ends once the newest ice has state 1.
								iceController.ices.remove(iceController.ices.size()-1);
							}
						}
					}
				}
			}
		}else{
			// Once the hero is a full screen past the last octopus, every octopus sprite is
			// removed and the list is emptied, which lets a new spawn happen.
			if(octopuses.size() > 0 && hero.nowPosition.y > octopuses.get(octopuses.size()-1).sprite.getPosition().y + size.height){
				for(int i = 0; i < octopuses.size(); i++){
					octopuses.get(i).sprite.stopAllActions();
					if(getChild(7000+i) != null){
						removeChild(7000+i, true);
					}
				}
				octopuses.clear();
			}else{
				for(int i = 0; i < octopuses.size(); i++){
					Octopus octopus = octopuses.get(i);
					float preT = octopus.t;
					octopus.t += dTime;
					
					switch(octopus.state){
					case 1:
					case 3:{
						if(hero.state == 1 || hero.state == 4){
							// This looks one frame ahead. heroZ is the hero's height from v0*t -
							// g*t^2/2, and a landing counts when it is at or below 0.
							float heroT = hero.t + dTime;
							float heroZ = hero.v0*heroT-hero.g*heroT*heroT/2;
							
							if(heroZ <= 0){
								if(CGPoint.ccpLength(
										CGPoint.ccpSub(
												hero.nowPosition, 
												CGPoint.ccpAdd(octopus.sprite.getPosition(), 
														CGPoint.ccp(0, octopus.sprite.getTextureRect().size.height/8)))) 
										<= octopus.sprite.getTextureRect().size.width/3){
									removeChild(0, true);
									
									addChild(hero.runAnimation("somersault"), 8, 0);
									
									// t is set to -dTime so that it becomes 0 after the hero's own
									// tick adds dTime. Together with v0 20, this restarts the hop
									// as a bounce.
									hero.t = 0-dTime;
									hero.z = 0;
									hero.v0 = 20.0f;
									if(hero.state == 4) hero.state = 1;
									
									octopus.state = 2;
									octopus.t = 0;
									removeChild(7000+i, true);
									addChild(octopus.initSprite(), 1, 7000+i);
									
									DK_SoundEngine.PlayEffect("a14_octopus");
									reportAchievementIdentifier("InkShower");
								}
							}
						}
					};break;
					case 2:{
						boolean bChanged = octopus.changeSprite();
						if(bChanged){
							removeChild(7000+i, true);
							addChild(octopus.sprite, 1, 7000+i);
						}
						
						// The ink fires once, on the frame where t crosses 0.3. preT makes sure it
						// never repeats on later frames.
						if(octopus.t > 0.3 && preT <= 0.3){
							CCFiniteTimeAction actionFade = CCFadeTo.action(2.0f, 96);
							octopus.sprite.runAction(actionFade);
							
							CCSprite sprite;
							// Ink images alternate between ink1 and ink2 on each hit.
							if(octopusInkType == 1){
								sprite = CCSprite.sprite("ink2.png");
								octopusInkType = 0;
							}else{
								sprite = CCSprite.sprite("ink1.png");
								octopusInkType = 1;
							}

							sprite.setPosition(convertToWorldSpace(octopus.sprite.getPosition().x, octopus.sprite.getPosition().y));
							CCFiniteTimeAction actionFade1;
							CCFiniteTimeAction actionFade2;
							// With item 9 the ink starts half transparent. Hero who == 3 gets a
							// much shorter fade.
							if(itemSlot.isUseful(9)){
								sprite.setOpacity(128);
								actionFade1 = CCFadeTo.action(5.0f, 128);
								actionFade2 = CCFadeTo.action(2.0f, 0);
							}else{
								if(hero.who == 3){
									sprite.setOpacity(192);
									actionFade1 = CCFadeTo.action(0.5f, 128);
									actionFade2 = CCFadeTo.action(0.25f, 0);
								}else{
									sprite.setOpacity(255);
									actionFade1 = CCFadeTo.action(5.0f, 128);
									actionFade2 = CCFadeTo.action(2.0f, 0);
								}
							}
							sprite.setScale(0.5f);
							CCAction actionMove = CCMoveTo.action(0.05f*1, CGPoint.ccp(size.width/2, size.height/2));
							sprite.runAction(actionMove);
							CCFiniteTimeAction actionScale = CCScaleBy.action_3(0.05f*1, 4.0f);
							sprite.runAction(actionScale);
							sprite.runAction(CCSequence.actions(actionFade1, actionFade2));
							// Each octopus owns HUD tag 350+i. An older splash is replaced, and
							// the splash is cleared when t passes 8 s.
							if(hud.getChild(350+i) != null){
								hud.removeChild(350+i, true);
							}
							hud.addChild(sprite, 0, 350+i);
						}else if(octopus.t > 8.0 && preT <= 8.0){
							if(hud.getChild(350+i) != null){
								hud.removeChild(350+i, true);
							}
						}
					};break;
					}
				}
			}
		}
	}
	
	public void tickStarfish(float dTime) {
		float heroT = hero.t + dTime;
		float heroZ = hero.v0*heroT-hero.g*heroT*heroT/2;
		
		// Duration is the flight time of one hop: 2*v0/g.
		float duration = hero.v0/hero.g*2;
		//	starfish
		if(starfishes == null || starfishes.size() == 0){
			if(stage.stageNum == 0){
				if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 230
						&& (turtle == null || turtle.state == 0)
						&&hero.state == 1
						&& heroZ <= 0
						&& (int)hero.nowPosition.y%20 == 0){
					Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1); //now displayed ice
					
					if(starfishes == null)
						starfishes = new ArrayList<Starfish>();
					
					int i;
					// One starfish per 100 ices, capped at 100, plus one more. For example, 230
					// ices gives 3 starfish, set screen/3 apart and on alternating sides.
					for(i = 0; i < (iceController.iceCount/100>100?100:iceController.iceCount/100)+1; i++){
						Starfish starfish = new Starfish();
						starfish.state = 1;
						addChild(starfish.initSprite(), 1, 2000+i);
							
						starfish.sprite.setPosition(CGPoint.ccp(
								(size.width/12+size.width/3*MathLib.random(0.0f, 1.0f))*(i%2 == 0 ? -1 : 1), 
								ice.sprite.getPosition().y+size.height/3*i));
	
						starfish.initPosition = starfish.sprite.getPosition();
						starfishes.add(starfish);
						
						// Even starfish start in phase 0 and odd ones in phase duration, so the
						// two sets move in turn.
						if(i%2 == 0){
							starfish.t = 0;
						}else{
							starfish.t = duration;
						}
					}
					
					if(ice.sprite.getAction(2) != null) ice.sprite.stopAction(2);
					if(ice.spriteRoot.getAction(2) != null) ice.spriteRoot.stopAction(2);
					if(ice.spriteStreamCircle.getAction(2) != null) ice.spriteStreamCircle.stopAction(2);
					
					// After the loop, i holds the starfish count, so the ice is moved past all of
					// them plus half a screen.
					ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, size.height/3*i+size.height/2)));
					ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.ccp(0, size.height/3*i+size.height/2)));
					ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height/3*i+size.height/2)));
					
					for(;;){
						int addedIceCount = iceController.addIceCircle();
						if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state == 1){
							for(int j = 0; j < addedIceCount; j++){
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
							}
							break;
						}else{
							iceController.ices.remove(iceController.ices.size()-1);
						}
					}
				}
			}
		}else{
			if(starfishes.size() > 0 && hero.nowPosition.y >= starfishes.get(starfishes.size()-1).sprite.getPosition().y + size.height){
				for(int i = 0; i < starfishes.size(); i++){
					starfishes.get(i).sprite.stopAllActions();
					if(getChild(2000+i) != null){
						removeChild(2000+i, true);
					}
					if(getChild(2500+i) != null){
						removeChild(2500+i, true);
					}
				}
				starfishes.clear();
			}
			for(int i = 0; i < starfishes.size(); i++){
				Starfish starfish = starfishes.get(i);
				float preT = starfish.t;
				
				// A phase at exactly 0 or duration is pushed forward a fixed 0.033 rather than by
				// dTime, so the exact-equality checks below do not fire again on the next frame.
				if(starfish.t == 0 || starfish.t == duration){
					starfish.t += 0.033;
				}else{
					starfish.t += dTime;
				}
				// Full logic runs only within one screen below and 1.5 screens above the hero.
				// Off-screen starfish only keep their phase in step.
				if(!(starfish.sprite.getPosition().y > hero.nowPosition.y+size.height*3/2)
				&& !(starfish.sprite.getPosition().y < hero.nowPosition.y - size.height)){
					switch(starfish.state){
					case 1:
					case 3:{
						boolean bChanged = starfish.changeSprite();
						if(bChanged){
							removeChild(2000+i, true);
							addChild(starfish.sprite, 1, 2000+i);
						}
						
						if(hero.state == 1 || hero.state == 4){					
							if(hero.z == 0 || hero.z == 1){
								// On each landing, the phase is resynced by parity: the starfish
								// whose parity differs from somersaultCount's goes to phase 0, and
								// the other goes to duration.
								if((i%2 == 0 && hero.somersaultCount%2 == 1)
								|| (i%2 == 1 && hero.somersaultCount%2 == 0)){
									starfish.t = 0;
								}else{
									starfish.t = duration;
									if(itemSlot.isUseful(8) && starfish.state != 4){
										starfish.state = 4;
										starfish.sprite.stopAllActions();
										removeChild(2000+i, true);
										addChild(starfish.initSprite(), 1, 2000+i);
									}
								}
							}
							if(heroZ <= 0){
								//jump 
								if( CGPoint.ccpLength(
										CGPoint.ccpSub(
												hero.nowPosition, 
												CGPoint.ccpAdd(starfish.sprite.getPosition(), CGPoint.ccp(0, 0)))) 
									<= starfish.sprite.getTextureRect().size.width*starfish.sprite.getScale()/2){
									// A stomp counts only within 0.4 s of the middle of the 4*v0/g
									// cycle.
									if(starfish.t%(hero.v0/hero.g*4)>hero.v0/hero.g*4/2-0.4
									&& starfish.t%(hero.v0/hero.g*4)<hero.v0/hero.g*4/2+0.4){
										removeChild(0, true);
										
										addChild(hero.runAnimation("somersault"), 8, 0);

										hero.t = 0-dTime;
										hero.z = 0;
										hero.v0 = 20.0f;
										if(hero.state == 4) hero.state = 1;
										
										// Item 8 turns the starfish into state 4, a harmless
										// springboard that just dips. Without the item it turns
										// into state 2, stunned for one duration.
										if(itemSlot.isUseful(8)){
											starfish.state = 4;
											starfish.sprite.stopAllActions();
											removeChild(2000+i, true);
											addChild(starfish.initSprite(), 1, 2000+i);

											CCFiniteTimeAction actionDown = CCMoveBy.action_3(0.1f, CGPoint.ccp(0, -starfish.sprite.getTextureRect().size.height/10/2));
											CCFiniteTimeAction actionUp = actionDown.reverse();
											starfish.sprite.runAction(CCSequence.actions(actionDown, actionUp));
										}else{
											starfish.state = 2;
											starfish.t = 0;
											removeChild(2000+i, true);
											addChild(starfish.initSprite(), 1, 2000+i);
										}
										
										DK_SoundEngine.PlayEffect("a12_starfishsteped");
										reportAchievementIdentifier("OuchStarfish");
									}
								}
							}
						}else{
							if(starfish.t > duration*2){
								starfish.t = 0;
							}
						}
						
						if(starfish.t == 0){
							starfish.sprite.stopAllActions();
							removeChild(2000+i, true);
							addChild(starfish.initSprite(), 1, 2000+i);
						}else if(starfish.t < duration-0.2 || starfish.t > duration+0.2){
							if(starfish.t >= duration-0.7 && starfish.t <= duration+0.7){
								if(starfish.sprite.getPosition().y < hero.nowPosition.y+size.height){
									bChanged = starfish.changeSprite();
									if(bChanged){
										starfish.sprite.stopAllActions();
										removeChild(2000+i, true);
										addChild(starfish.sprite, 1, 2000+i);
										if(getChild(2500+i) != null){
											removeChild(2500+i, true);
										}
										starfish.sprite.setVisible(true);
										
										if(starfish.spriteFrame == 1){
											DK_SoundEngine.PlayEffect("a09_starfish");
										}
									}
								}
							}else if(starfish.t > duration+0.7 && preT <= duration+0.7){
								if(getChild(2500+i) != null){
									removeChild(2500+i, true);
								}
							}
						}
					};break;
					case 2:{
						if(getChild(2500+i) != null){
							removeChild(2500+i, true);
						}
						if(starfish.t > duration){
							// The stunned starfish recovers to state 1 exactly once, when its
							// phase crosses duration.
							if(starfish.t > duration && preT <= duration){
								starfish.state = 1;
								starfish.t = 0;
								starfish.sprite.stopAllActions();
								removeChild(2000+i, true);
								addChild(starfish.initSprite(), 1, 2000+i);
							}
						}else{
							boolean bChanged = starfish.changeSprite();
							if(bChanged){
								removeChild(2000+i, true);
								addChild(starfish.sprite, 1, 2000+i);
							}
						}
					};break;
					case 4:{
						//jump
						if(heroZ <= 0){
							if( CGPoint.ccpLength(
									CGPoint.ccpSub(
											hero.nowPosition, 
											CGPoint.ccpAdd(starfish.sprite.getPosition(), CGPoint.ccp(0, 0)))) 
									<= starfish.sprite.getTextureRect().size.width/2){
								CCFiniteTimeAction actionDown = CCMoveBy.action_3(0.1f, CGPoint.ccp(0, -starfish.sprite.getTextureRect().size.height/10/2));
								CCFiniteTimeAction actionUp = actionDown.reverse();
								starfish.sprite.runAction(CCSequence.actions(actionDown, actionUp));
								
								removeChild(0, true);
								
								addChild(hero.runAnimation("somersault"), 8, 0);
		
								hero.t = 0-dTime;
								hero.z = 0;
								hero.v0 = 20.0f;
								hero.state = 1;
								
								DK_SoundEngine.PlayEffect("a12_starfishsteped");
							}
						}
					};break;
					}
				}else{
					if(hero.state == 1 || hero.state == 4){
						if(hero.z == 0){
							if((i%2 == 0 && hero.somersaultCount%2 == 1)
							|| (i%2 == 1 && hero.somersaultCount%2 == 0)){
								starfish.t = 0;
							}else{
								starfish.t = duration;
							}
						}
					}
					if(starfish.t > duration*2){
						starfish.t = 0;
					}
				}
			}
		}

	}
	
	
}
