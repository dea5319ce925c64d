package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	CGSize			size;
	Stage			stage;
	Hero			hero;
	Turtle			turtle;
	IceController	iceController;
	ItemSlot		itemSlot;
	ArrayList<Octopus> octopuses;
	public HUD hud;
	boolean			bCameraMove;
	boolean			bHeroBlackRevival;
	ArrayList<Blowfish> blowfishes;
	int iceIndexOfHero;
	/**
	 * Per-frame turtle update. The turtle lives under child tag 3 and the hero under tag 0, so
	 * both are removed and re-added under the same tags whenever their sprite is swapped. States
	 * handled here: 1 waiting, 2 landing sequence, 3 after landing; any other state does nothing.
	 */
	public void tickTurtle(float dt)
	{
		if (turtle != null) 
		{
			turtle.t += dt;
			switch (turtle.state) 
			{
			case 1:
				if (hero.state == 12) 
				{
					if ((itemSlot.isUseful(1) 
							||(hero.who == 3 && !bHeroBlackRevival))
							&& turtle.sprite.getAction(2) != null) 
					{
						turtle.sprite.stopAction(2);
					} 
				} 
				else if (hero.state == 1
						|| hero.state == 4) 
				{
					// Height of the hero's jump at the end of this frame, h = v0*t - g*t^2/2.
					// Landing is only checked once h reaches 0 or below. For example, v0 = 20 and
					// g = 10 give h = 0 at t = 4.
					float heroFallTime = hero.t + dt;
					float heroFallheight = hero.v0 * heroFallTime - hero.g
							* heroFallTime * heroFallTime / 2.0f;
					// At landing, the hero must come down within a third of the turtle texture's
					// width of the turtle's centre to board it.
					if (heroFallheight <= 0.0f) 
					{
						CGPoint point = CGPoint.ccpSub(hero.sprite.getPosition(), 
								CGPoint.ccpAdd(turtle.sprite.getPosition(), 
								CGPoint.ccp(0, 0)));
						if (CGPoint.ccpLength(point) <= turtle
								.sprite.getTextureRect().size.width / 3.0f) 
						{
							reportAchievementIdentifier("TurtleRider");
							// Action tag 2 is the turtle's drift-away move set at the end of this
							// method. It is still running only if the turtle was already leaving
							// when the hero caught it.
							if(turtle.sprite.getAction(2) != null)
								reportAchievementIdentifier("DontGo");
							
							if (hero.state == 4) 
								reportAchievementIdentifier("Sniper");
							
							hero.state = 8;
							turtle.state = 2;
							turtle.t = 0;
							// The turtle's position is read after removeChild and restored on the
							// new sprite, so the sprite swap leaves it in place.
							removeChild(3,
									true);
							CGPoint pos = turtle.sprite.getPosition();
							addChild(turtle.initSprite(), 2
									, 3);
							turtle.sprite.setPosition(pos);
							removeChild(0, true);
							hero.sprite.stopAllActions();
							addChild(hero.runAnimation("onTurtle"), 
									8
									, 0);
							bCameraMove = false;
							DK_SoundEngine.PlayEffect("a09_turtle");
							// Copies nowPosition into flyPosition at the moment of boarding.
							hero.flyPosition = hero.nowPosition;
						}
					}
				}
				// Once the hero is half a screen above the turtle, the turtle moves to the next
				// type-17 stage object above the hero. Index 0 is skipped. If none is found, the
				// turtle is dropped to state 0 and its sprite is removed.
				if (hero.nowPosition.y >= turtle.sprite.getPosition().y
						 + size.height / 2) 
				{
					if (stage.stageArray != null) 
					{
						// move the turtle to the next stage object of type 17 above the hero
						for (int i = 1; i < stage.stageArray.size(); i++) 
						{
							if (stage.stageArray.get(i).iType == 17
									&& stage.stageArray.get(i).getPosition().y >
									hero.nowPosition.y) 
							{
								turtle.sprite.stopAllActions();
								turtle.state = 1;
								turtle.sprite.setPosition(stage.stageArray.get(i)
										.getPosition());
								// Returns early, so the collision checks below are skipped this
								// frame.
								return;
							}
						}
					}
					turtle.state = 0;
					removeChild(3, true);
				}
				break;
			case 2:
				CGPoint pt = turtle.sprite.getPosition();
				boolean bChangeSprite = turtle.changeSprite();
				if (bChangeSprite) 
				{
					removeChild(3, true);
					addChild(turtle.sprite, 2, 3);
					turtle.sprite.setPosition(pt);
				}
				// The landing sequence lasts just over one second of turtle time before moving to
				// state 3.
				if (turtle.t > 1.0) 
				{
					turtle.state = 3;
					turtle.t = 0.0f;
					removeChild(3, true);
					pt = turtle.sprite.getPosition();
					addChild(turtle.initSprite(), 2
							, 3);
					turtle.sprite.setPosition(pt);
				}
				return;
			case 3:
				break;
			default:
				return;
			}
			
			// Once the hero is back in state 1, a turtle in state 3 returns to waiting.
			if (turtle.state == 3 && hero.state == 1)
				turtle.state = 1;
			
			CGPoint pt = turtle.sprite.getPosition();
			boolean bChangeSprite = turtle.changeSprite();
			if (bChangeSprite) 
			{
				removeChild(3, true);
				addChild(turtle.sprite, 2
						, 3);
				turtle.sprite.setPosition(pt);
			}
			CCSprite s = null;
			boolean collide = false;
			
			// Only the ice pieces at the hero's index and its two neighbours are tested. Indexes
			// outside the list are skipped.
			for (int i = -1; i < 2; i++) 
			{
				if (iceIndexOfHero + i < 0|| 
						iceIndexOfHero + i > iceController.ices.size() - 1) 
				{
					;
				} 
				else 
				{
					// Ice types are told apart by exact class name, so a subclass matches neither
					// branch.
					if (iceController.ices.get(iceIndexOfHero + i).getClass().getName().
							compareTo("com.prinedex.penguin_gloplus.Ice") == 0) 
					{
						Ice ice = (Ice) iceController.ices.get(iceIndexOfHero + i);
						CGPoint p = CGPoint.ccpSub(turtle.sprite.getPosition(), 
								ice.sprite.getPosition());
						if (CGPoint.ccpLength(p) <= ice.radius
								+ turtle.sprite.getTextureRect().size.width
								* turtle.sprite.getScale() / 4.0f) 
						{
							collide = true;
							s = ice.sprite;
							break;
						}
					} 
					else if (iceController.ices.get(iceIndexOfHero + i).getClass().
							getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0) 
					{
						IceRect iceRect = (IceRect) iceController.ices.
								get(iceIndexOfHero +i);
						// IceRect is tested only when type is 0, and only in the vertical
						// direction: the top third of the scaled turtle reaching the rect's y.
						if (iceRect.type == 0
								&& turtle.sprite.getPosition().y
								+ turtle.sprite.getTextureRect().size.height
								* turtle.sprite.getScale() / 3.0f 
								>= iceRect.sprite.getPosition().y) 
						{
							collide = true;
							s = iceRect.sprite;
							break;
						}
					}
				}
			}
			if (octopuses != null) 
			{
				for (int i = 0; i < octopuses.size(); i++) 
				{
					if (octopuses.get(i).state != 2
							&& CGPoint.ccpLength(CGPoint.ccpSub(turtle.sprite.getPosition(),
							octopuses.get(i).sprite.getPosition())) 
							<= octopuses.get(i).sprite.getTextureRect().size.width / 3.0f
							+ turtle.sprite.getTextureRect().size.width * 
							turtle.sprite.getScale() / 4.0f) 
					{
						collide = true;
						s = octopuses.get(i).sprite;
						break;
					}
				}
			}
			
			if (blowfishes != null) 
			{
				for (int i = 0; i < blowfishes.size(); i++) 
				{
					if (blowfishes.get(i).state != 0
							&& CGPoint.ccpLength
							(CGPoint.ccpSub(turtle.sprite.getPosition(),
							blowfishes.get(i).sprite.getPosition())) 
							<= (blowfishes.get(i).sprite.getTextureRect().size.width 
							* blowfishes.get(i).sprite.getScale()) / 3.0f 
							+ turtle.sprite.getTextureRect().size.width 
							* turtle.sprite.getScale() / 4.0f) 
					{
						collide = true;
						s = blowfishes.get(i).sprite;
						// A blowfish in state 1 is switched to state 2 with a fresh sprite under
						// tag 5500 plus its list index. This means the tags depend on list order.
						if (blowfishes.get(i).state == 1) 
						{
							Blowfish blowfish = blowfishes.get(i);
							blowfish.state = 2;
							blowfish.t = 0;
							CGPoint p = blowfish.sprite.getPosition();
							removeChild(i+5500, true);
							addChild(blowfish.initSprite()
									, 4, i+5500);
							blowfish.sprite.setPosition(p);
							DK_SoundEngine.PlayEffect("a03_blowfish");
						}
						break;
					}
				}
			}
			// s is non-null whenever collide is set. Without a rider, the 0.1 s threshold keeps
			// the turtle from reacting again to a hit it has just started moving away from.
			if (collide
					&& (hero.state == 8 || turtle.t > 0.1)) 
			{
				// A turtle carrying the hero throws the hero off with a somersault jump (v0 = 20),
				// and the turtle goes back to waiting.
				if (hero.state == 8) 
				{
					hud.hideFlyingDistance();
					turtle.state = 1;
					removeChild(3, true);
					pt = turtle.sprite.getPosition();
					addChild(turtle.initSprite(), 2
							, 3);
					turtle.sprite.setPosition(pt);
					hero.state = 1;
					removeChild(0, true);
					addChild(hero.runAnimation("somersault"), 8
							, 0);
					hero.t = 0;
					hero.v0 = 20.0f;
					hero.z = 0;
					CCAction action = CCScaleTo.action(0.5f, 1.0f);
					hero.sprite.runAction(action);
					if (getChild(6) != null) 
					{
						removeChild(6, true);
					}
					DK_SoundEngine.PlayEffect("a09_turtlecrash");
				} 
				else if (turtle.t > 1.0) 
				{
					DK_SoundEngine.PlayEffect("a09_turtlecrash");
				}
				turtle.t = 0;
				CCAction action = null;
				// The turtle drifts one screen width away from the obstacle and a tenth of a
				// screen down over 5 seconds. The tag is 2, so it can later be found and stopped.
				if (turtle.sprite.getPosition().x 
						>= s.getPosition().x) 
				{
					action = CCMoveBy.action_3(5, CGPoint.ccp(size.width, -size.height / 10));
				} 
				else 
				{
					action = CCMoveBy.action_3(5, CGPoint.ccp(-size.width, -size.height / 10));
				}
				action.setTag(2);
				turtle.sprite.stopAllActions();
				turtle.sprite.runAction(action);
			}
		} 
		else 
		{
			// Spawn rule, stage 0 only: the newest ice must be a plain Ice and iceCount must be
			// above 70 and outside 110–260. The iceCount == 20 term can never be true when
			// iceCount > 70. Otherwise it needs a y position ending in 29 (mod 30) and a random
			// draw above 0.9 + 0.07*min(iceCount/1000, 1). At iceCount 500 that threshold is
			// 0.935.
			if (stage.stageNum == 0
					&& iceController.ices.get(iceController.ices.size() - 1).getClass()
					.getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
					&& iceController.iceCount > 70
					&& !(iceController.iceCount >= 110 && iceController.iceCount <= 180)
					&& !(iceController.iceCount >= 150 &&iceController.iceCount <= 220)
					&& !(iceController.iceCount >= 190 &&iceController.iceCount <= 260)
					&& (iceController.iceCount == 20 || ((int) hero.nowPosition.y) % 30 == 29
					&& MathLib.random(0.0f, 1.0f) > 0.9 + 0.07 * ((double) iceController.iceCount / 1000.0 > 1.0 ?
					1.0 : (double) iceController.iceCount / 1000.0))) 
			{
				if (turtle != null) 
				{
					turtle = null;
				}
				turtle = new Turtle();
				turtle.state = 1;
				addChild(turtle.initSprite(), 2
						, 3);
				Ice ice = (Ice) iceController.ices.get(iceController.ices.size() - 1);
				turtle.sprite.setPosition(ice.sprite.getPosition());
				if (ice.sprite.getAction(2) != null)
					ice.sprite.stopAction(2);
				
				if (ice.spriteRoot.getAction(2) != null) 
				{
					ice.spriteRoot.stopAction(2);
				}
				
				if (ice.spriteStreamCircle.getAction(2) != null) 
				{
					ice.spriteStreamCircle.stopAction(2);
				}
				
				// The newest ice and its parts are shifted up 3/4 of the screen height, leaving
				// the turtle at the ice's old spot.
				ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.
						ccp(0, size.height * 3 / 4)));
				ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.
						ccp(0, size.height * 3 / 4)));
				ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd
						(ice.spriteStreamCircle.getPosition(), CGPoint.
						ccp(0, size.height * 3 / 4)));
			}
		}
	}
}
