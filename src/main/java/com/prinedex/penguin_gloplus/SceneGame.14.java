package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

// Swordfish enemies: their spawning, movement, parachutes, collisions with the hero and their removal.
public class SceneGame extends CCLayer{


	ArrayList<Swordfish> swordfishes;

	Hero hero;
	Turtle turtle;
	IceController iceController;
	ItemSlot itemSlot;

	public GameState gameState;
	Stage stage;

	CGSize size;

	int iceIndexOfHero;

	// Child tags: 3000 + i is the i-th swordfish sprite, 3500 + i its parachute.
	public void tickSwordfish(float dTime)
	{
		//----------swordfish---------//
		float heroT = hero.t + dTime;
		// Predicted hero height one frame ahead from the jump formula; heroZ <= 0 means the hero
		// is on or below ground at the next tick.
		float heroZ = hero.v0 * heroT - hero.g * heroT* heroT / 2;
		// Duration is the hero's full jump time, 2·v0/g; with item 10 active it is stretched to
		// 3·v0/g to match the slower parachute descent.
		float duration = hero.v0/ hero.g * 2;
		if(itemSlot.isUseful(10))
		{
			duration = hero.v0/ hero.g * 3;
		}

		//swordfish
		if(swordfishes == null || swordfishes.size() == 0)
		{
			if(stage.stageNum == 0)
			{
				// Spawning happens only in stage 0, once enough ice exists, the last ice is a
				// plain Ice, no turtle is active, and the hero is in state 1 at ground level on a
				// y step where y mod 20 is 10.
				if(	iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 18 * 15 && (turtle == null || turtle.state == 0)
						&& hero.state == 1 && (int)hero.nowPosition.y % 20 == 10 && heroZ <= 0
						)
				{
					Ice ice = (Ice)iceController.ices.get(iceController.ices.size() - 1);
					if(swordfishes == null)
					{
						swordfishes = new ArrayList<Swordfish>();
					}
					// The count grows by one per 100 ices, capped at 100 extra, plus 5; for
					// example 2700 ices gives 27 + 5 = 32 swordfish.
					for(int i = 0; i < ((iceController.iceCount / 100) >100? 100:(iceController.iceCount / 100)) + 5; i ++)
					{
						Swordfish swordfish = new Swordfish();
						if(itemSlot.isUseful(10))
						{
							swordfish.state = 3;
						}
						else
						{
							swordfish.state = 1;
						}
						// Tags are 3000 + list index, so every later getChild and removeChild
						// relies on the list keeping its insertion order and never removing single
						// entries.
						this.addChild(swordfish.initSprite(), 6,  3000 + i);
						// Each swordfish starts just off one side edge, by two thirds of its
						// width, and they are stacked half a screen height apart above the last
						// ice.
						swordfish.sprite.setPosition(CGPoint.ccp(swordfish.direct * (this.size.width/2 + swordfish.sprite.getTextureRect().size.width * 2 / 3), ice.sprite.getPosition().y + this.size.height/2 * i));
						swordfish.position0 = swordfish.sprite.getPosition();
						// One pass moves the full screen width plus one sprite width toward the
						// opposite side, so it ends off screen on the far edge.
						swordfish.dPosition = CGPoint.ccp(-swordfish.direct * (this.size.width + swordfish.sprite.getTextureRect().size.width), 0);
						this.swordfishes.add(swordfish);
						if(itemSlot.isUseful(10))
						{
							CCSprite parachute = CCSprite.sprite("parachute.png");
							parachute.setPosition(swordfish.sprite.getPosition());
							parachute.setRotation(-40);
							if(swordfish.direct == -1)
							{
								parachute.setFlipX(true);
							}
							this.addChild(parachute, 6,  3500 + i);
						}
					}
				}
			}
			return;
		}
		// When the hero has climbed a full screen height past the highest swordfish, all sprites
		// and parachutes are removed together and the list is emptied, which allows a new wave to
		// spawn.
		if(swordfishes.size() > 0 && hero.nowPosition.y >= swordfishes.get(swordfishes.size() - 1).sprite.getPosition().y + this.size.height)
		{
			for(int i = 0; i < swordfishes.size(); i ++)
			{
				Swordfish swordfish = swordfishes.get(i);
				CCSprite sprite = swordfish.sprite;
				sprite.stopAllActions();
				if(this.getChild(3000 + i) != null)
				{
					this.removeChild(3000 + i, true);
				}
				if(this.getChild(3500 + i) != null)
				{
					this.removeChild(3500 + i, true);
				}
			}

			swordfishes.clear();
		}
		for(int i = 0; i < swordfishes.size(); i ++)
		{
			Swordfish swordfish = swordfishes.get(i);
			CCSprite sprite = swordfish.sprite;
			swordfish.t += dTime;
			switch(swordfish.state)
			{
				case 1:
				case 3:
				{
					if(iceController.ices.size() > iceIndexOfHero + 1 && iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0
							&&
							(swordfish.t >= duration || heroZ <= 0)
							)
					{
						swordfish.state = 0;
						sprite.setOpacity(0);
						if(this.getChild(3500 + i) != null)
						{
							CCSprite parachute = (CCSprite)this.getChild(3500 + i);
							parachute.setOpacity(0);
						}

						break;
					}
				}
				case 2:
				case 4:
				{
					if(hero.state == 1 || hero.state == 4 || (hero.state == 8 && swordfish.t < duration))
					{
						if(swordfish.state != 3 && swordfish.state != 4)
						{
							if(heroZ <= 0 && hero.state != 8)
							{
								swordfish.t = 0;
							}
						}
						else
						{
							if(heroZ <= 0 && hero.state != 8 && swordfish.t > duration)
							{
								swordfish.t = 0;
							}
						}
							// The case 1/3 block has no break when its removal test fails, so a
							// live swordfish falls through into this shared hit test; only a
							// removed one (state 0) skips it.
							if(hero.z <= 6.802721088435375
									&& MathLib.abs(hero.nowPosition.y - (sprite.getPosition().y + sprite.getTextureRect().size.height/8)) <=
											( hero.state == 8?(hero.textureRectSize.height * 2f / 5 * hero.sprite.getScale())
													:(hero.textureRectSize.height / 3))
									&& MathLib.abs(hero.nowPosition.x + swordfish.direct * (hero.state == 8?(hero.textureRectSize.width / 3 * hero.sprite.getScale())
											:(hero.textureRectSize.width / 3)) - (sprite.getPosition().x - swordfish.direct * (hero.state == 8?(hero.textureRectSize.width / 3 * hero.sprite.getScale())
											:(hero.textureRectSize.width / 3)))) <= (hero.state == 8?(hero.textureRectSize.width / 4 * hero.sprite.getScale())
											:(hero.textureRectSize.width / 4))
							)
						{
							if(hero.who == 2)
							{
								// For hero.who 2 the hero is shoved back half its width and the
								// swordfish drops, fades and tilts away, instead of the hero being
								// skewered.
								CCAction actionMove = CCMoveBy.action(0.2f, CGPoint.ccp(-swordfish.direct * hero.sprite.getTextureRect().size.width/2,0)  );
								hero.sprite.runAction(actionMove);
								swordfish.state = 5;
								CGPoint pos = sprite.getPosition();
								this.removeChild(3000 + i, true);
								// The sprite is rebuilt with the new state 5 image before
								// animating, and the local sprite variable is reassigned so later
								// code uses the new node.
								this.addChild(swordfish.initSprite(), 6,  3000 + i);
								sprite = swordfish.sprite;
								sprite.setPosition(pos);
								CCIntervalAction actionMoveBackDown = CCMoveBy.action(0.5f , CGPoint.ccp(swordfish.direct * sprite.getTextureRect().size.width/4,-sprite.getTextureRect().size.height/3)  );
								CCIntervalAction actionFade = CCFadeTo.action(0.5f, 0);
								CCIntervalAction actionRotate = CCRotateBy.action(0.5f, swordfish.direct * 30);
								sprite.runAction(actionMoveBackDown);
								sprite.runAction(actionFade);
								sprite.runAction(actionRotate);
								if(itemSlot.isUseful(10))
								{
									CCSprite parachute = (CCSprite)this.getChild(3500 + i);
									actionMoveBackDown = CCMoveBy.action(0.5f , CGPoint.ccp(swordfish.direct * sprite.getTextureRect().size.width/4,-sprite.getTextureRect().size.height/3)  );
									actionFade = CCFadeTo.action(0.5f, 0);
									actionRotate = CCRotateBy.action(0.5f, swordfish.direct * 30);
									parachute.runAction(actionMoveBackDown);
									parachute.runAction(actionFade);
									parachute.runAction(actionRotate);
								}
								// If the shove carries the hero out of a third of the turtle's
								// scaled width while riding it (state 8), the hero leaves the
								// turtle.
								if(CGPoint.ccpLength(CGPoint.ccpSub(CGPoint.ccpAdd(hero.nowPosition, CGPoint.ccp(-swordfish.direct * hero.sprite.getTextureRect().size.width/2,0)), turtle.sprite.getPosition()))
										>
										turtle.sprite.getTextureRect().size.width * turtle.sprite.getScale() / 3
										&& hero.state == 8)
								{
									hero.state = 11;
									hero.t = 0.3f;
									turtle.state = 1;
								}


							}
							else
							{
								// The push lasts half the remaining flight time per leg, so both
								// legs finish together with the scale and rotate; for example with
								// duration 2 and t 0.5, each leg takes 0.75 s.
								CCFiniteTimeAction actionMove = CCMoveBy.action((duration - swordfish.t)/2, CGPoint.ccp(swordfish.dPosition.x * (duration - swordfish.t) / duration / 2,-sprite.getTextureRect().size.height/2/3)  );
								CCFiniteTimeAction actionMove2 = CCMoveBy.action((duration - swordfish.t)/2, CGPoint.ccp(swordfish.dPosition.x * (duration - swordfish.t) / duration / 4,-sprite.getTextureRect().size.height/2/2)  );
								CCAction actionScale = CCScaleTo.action(duration - swordfish.t, 0.3f);
								CCAction actionRotate = CCRotateBy.action(duration - swordfish.t, swordfish.direct * -30);
								if(hero.state == 8)
								{
									turtle.state = 1;
								}
								hero.state = 11;
								hero.t = 0;
								hero.sprite.runAction(CCSequence.actions(actionMove, actionMove2));
								hero.sprite.runAction(actionScale);
								hero.sprite.runAction(actionRotate);

							}
							DK_SoundEngine.PlayEffect("a20_pierced");
							this.reportAchievementIdentifier("SwordfishSkewer");
						}

					}
					else
					{
						if(swordfish.t >= duration)
						{
							if(swordfish.state != 4 && swordfish.state != 2)
							{
								swordfish.t = 0;
							}
							else
							{
								swordfish.state = 0;
							}
						}
					}

					if(sprite.getPosition().y < hero.nowPosition.y + this.size.height && sprite.getPosition().y > hero.nowPosition.y - this.size.height/2)
					{
						// A t of 0 marks a restarted pass; the sprite is rebuilt at the starting
						// edge while keeping its current height.
						if(swordfish.t == 0)
						{
							if(itemSlot.isUseful(10))
							{
								swordfish.state = 3;
							}
							else
							{
								swordfish.state = 1;
							}
							int posY = (int)sprite.getPosition().y;
							this.removeChild(3000 + i, true);
							this.addChild(swordfish.initSprite(), 6,  3000 + i);
							sprite = swordfish.sprite;
							sprite.setPosition(CGPoint.ccp(swordfish.direct * (this.size.width/2 + sprite.getTextureRect().size.width * 2 / 3), posY));
							swordfish.position0 = sprite.getPosition();
							swordfish.dPosition = CGPoint.ccp(-swordfish.direct * (this.size.width + sprite.getTextureRect().size.width), 0);
							swordfish.t = 0;
						}
						else if(swordfish.t <= duration)
						{
							boolean bChanged = swordfish.changeSprite();
							sprite = swordfish.sprite;

							// re-add the swordfish when its animation frame sprite was replaced
							if(bChanged)
							{
								this.removeChild(3000 + i, true);
								this.addChild(swordfish.sprite, 6,  3000 + i);
							}


							//parachute-----------------------
							if(itemSlot.isUseful(10))
							{
								CCSprite parachute = (CCSprite)this.getChild(3500 + i);
								parachute.setOpacity(255);
								parachute.setPosition(CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(parachute.getTextureRect().size.width/16 * swordfish.direct, parachute.getTextureRect().size.height * 30/100)));
								// The parachute swings in tilt steps every 3 frames, from 30
								// degrees one way to 30 the other, mirrored by direct.
								if(swordfish.spriteFrame <= 3 * 2)
								{
									parachute.setRotation(swordfish.direct *-30 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * 3)
								{
									parachute.setRotation(swordfish.direct * -15 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * 4)
								{
									parachute.setRotation(swordfish.direct * -5 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * 5)
								{
									parachute.setRotation(swordfish.direct * 0 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * (5+1))
								{
									parachute.setRotation(swordfish.direct * 5 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * (6+1))
								{
									parachute.setRotation(swordfish.direct * 20 * -1);
								}
								else
								{
									parachute.setRotation(swordfish.direct * 30 * -1);
								}
							}

								if(swordfish.spriteFrame == 1)
								{
									DK_SoundEngine.PlayEffect("a09_swordfish_1");
								}

							//parachute End-----------------------

						}
						else if (swordfish.t > duration + 0.4)
						{
							if(swordfish.state == 2 || swordfish.state == 4)
							{
								hero.sprite.setOpacity(0);
								hero.sprite.setRotation(0);
								swordfish.state = 0;
							}

						}
						else if (swordfish.t > duration)
						{
							sprite.setOpacity(0);
							CCSprite parachute =(CCSprite) this.getChild(3500 + i);
							if(parachute != null)
							{
								parachute.setOpacity(0);
							}
						}

					}

				}
				break;
			default:
				break;
			}
		}

		// The hero.t > 0.6 wait lets the skewer or knock-away animations play before gameover();
		// gameState.state 2 is excluded so gameover() is not entered from that state.
		if(gameState.state != 2 && hero.state == 11
				&&hero.t > 0.6)
		{
			gameover();
		}
	}
}
