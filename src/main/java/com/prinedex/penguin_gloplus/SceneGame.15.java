package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {

	CGSize size;
	Hero hero;
	Stage stage;
	IceController iceController;
	int iceIndexOfHero;
	ArrayList<Octopus> octopuses;
	ArrayList<Shark> sharks;
	ArrayList<Blowfish> blowfishes;//5500
	Turtle turtle;
	
	public void tickBlowfish(float dTime)
	{
		if (blowfishes==null||blowfishes.size()==0)
		{
			// A spawn happens only on stage 0, when the newest ice is a plain Ice, after more than
			// 310 ices, with no active turtle and the hero in state 1 at a y whose integer part
			// mod 30 is 20.
			if(stage.stageNum==0
				&& iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0
				&& iceController.iceCount>310
				&& (turtle==null||turtle.state==0)
				&&hero.state==1&&(int)hero.nowPosition.y%30==20){
				// Spawn chance per qualifying tick rises with ice count, capped at 1000 ices: at
				// 500 ices the threshold is 0.95+0.035*0.5=0.9675, about a 3.25% chance.
				if (MathLib.random(0.0f,1.0f) > 0.95+0.035*(iceController.iceCount/1000.0>1.0?1.0:iceController.iceCount/1000.0))
					{
					if (blowfishes==null)
					{
						blowfishes=new ArrayList<Blowfish>(); 
					}
					Ice ice=(Ice) iceController.ices.get(iceController.ices.size()-1);
					

					//add blowfish
					Blowfish blowfish=new Blowfish();
					blowfish.state=1;
					// Tag 5500+index is how later code finds and replaces this sprite, so list
					// index and tag must stay in step; clearing the list below keeps that true.
					addChild(blowfish.initSprite(),4,5500+blowfishes.size());
					blowfish.sprite.setPosition(CGPoint.ccp(-size.width/4+size.width/2*MathLib.random(0.0f,1.0f), ice.sprite.getPosition().y+size.height/6));
					blowfishes.add(blowfish);

					//rise ice
					//1:stop the action
					if(ice.sprite.getAction(2)!=null)
						ice.sprite.stopAction(2);
					if ( ice.spriteRoot.getAction(2)!=null)
					 ice.spriteRoot.stopAction(2);
					if ( ice.spriteStreamCircle.getAction(2)!=null)
					 ice.spriteStreamCircle.stopAction(2);

					// The last ice is lifted one and a half screens so the blowfish, set a sixth
					// of a screen above the ice's old spot, sits in the gap it leaves.
					ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, size.height*3/2)));
					ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.ccp(0, size.height*3/2)));
					ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height*3/2)));
					
					
					// New ice circles are added until the newest ice has state 1; ices with any
					// other state are dropped and another circle is tried.
					while (true)
					{
						int addedIceCount = iceController.addIceCircle();
						Ice newIce=(Ice) iceController.ices.get(iceController.ices.size()-1);
						if(newIce.state==1){
							for (int i = 0; i < addedIceCount; i++)
							{
								// Each added ice gets three children: root at tag+1, stream circle
								// at tag+2, both at z 0, and the sprite itself at z 3.
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteRoot,0,(int)((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+1);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteStreamCircle,0,(int)((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+2);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite,3,(int)((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
							}
							break;
						}
						iceController.ices.remove(iceController.ices.size()-1);
					}
				}
			}
		}
		else
		{
			if(stage.stageNum==0&&blowfishes.size()>0){
				// Once the hero is a full screen above the newest blowfish, all blowfish sprites
				// are removed and the list emptied, so the next spawn may start again.
				if(hero.nowPosition.y>blowfishes.get(blowfishes.size()-1).sprite.getPosition().y+size.height){
					for (int i = 0; i < blowfishes.size(); i++)
					{
						Blowfish blowfish = blowfishes.get(i);
						blowfish.sprite.stopAllActions();
						CCNode spSpriteLast = getChild(i +5500);
						if (spSpriteLast!=null)
							removeChild(i +5500, true);
					}
					blowfishes.clear();
					return;
				}
			}
			for (int i = 0; i < blowfishes.size(); i++)
			{
				Blowfish blowfish = blowfishes.get(i);
				float preT = blowfish.t;
				blowfish.t += dTime;
				switch (blowfish.state) {
				case 1:
					if(hero.state==1||hero.state==4){
						float heroTime=hero.t+dTime;
						// The height offset v0*t-g*t*t/2 being zero or less means the hero is
						// landing this frame; only then can a landing on the blowfish count as a
						// bounce.
						if (hero.v0*heroTime-hero.g*heroTime*heroTime/2<=0){
							// In state 1 the hit radius ignores sprite scale; later states
							// multiply by getScale().
							boolean bBounce=CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition,CGPoint.ccpAdd(blowfish.sprite.getPosition(),CGPoint.ccp(0, blowfish.sprite.getTextureRect().size.height/(float)8))))<=blowfish.sprite.getTextureRect().size.width/3.0f;
							if (bBounce){
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),7+1,0);
								// Set to -dTime so the hero's own tick, adding dTime, starts the
								// new jump from t=0.
								hero.t=0-dTime;
								hero.z=0;
								hero.v0=20.0f;
								if(hero.state==4)
									hero.state=1;
								//change blowfish state
								blowfish.state=2;
								blowfish.t=0;
								//1:save the state of sprite
								CGPoint pos=blowfish.sprite.getPosition();
								//2:remove sprite,and add a new sprite
								removeChild(5500+i, true);
								addChild(blowfish.initSprite(),4,5500+i);
								//3:retrive the state of sprite
								blowfish.sprite.setPosition(pos);
								
								//play sound
								DK_SoundEngine.PlayEffect("a03_blowfish");
								reportAchievementIdentifier("BlowfishBouncer");
							}
						}
					}
					break;
				case 2:
					//the bounce state lasts 1 second
					if (blowfish.t>1&&preT<=1)
					{
						blowfish.state=3;
						blowfish.t=0;
						CGPoint pos=blowfish.sprite.getPosition();
						removeChild(5500+i, true);
						addChild(blowfish.initSprite(),4,5500+i);

						blowfish.sprite.setPosition(pos);
					}
				// No break after case 2: a blowfish in state 2 or 3 falls through into the fly
				// check, the state-3 bounce test and then the case 4/6 block, so it still moves
				// and collides this tick.
				case 3:
				case 5:
					//hero fly
					if (hero.state==12||hero.state==10||hero.state==11)
					{
						boolean bChanged=blowfish.changeSprite();
						if (bChanged){
							removeChild(5500+i, true);
							addChild(blowfish.sprite, 4, 5500+i);
						}
						// While the hero is in state 10, 11 or 12 this returns from the whole
						// tick, so blowfishes after index i are not updated this frame.
						return;
					}
					if (hero.state==1||hero.state==4){
						float heroTime=hero.t+dTime;
						if (hero.v0*heroTime-hero.g*heroTime*heroTime/2<=0)
						{
							boolean bBounce=CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition,CGPoint.ccpAdd(blowfish.sprite.getPosition(),CGPoint.ccp(0, blowfish.sprite.getTextureRect().size.height/(float)8))))<=blowfish.sprite.getTextureRect().size.width/3.0f*blowfish.sprite.getScale();
							if (bBounce){
								
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),7+1,0);
								hero.t=0-dTime;
								hero.z=0;
								hero.v0=20.0f;
								if(hero.state==4)
									hero.state=1;
								// A state-2 blowfish reaching here by fall-through keeps state 2
								// until its one-second timer ends.
								if (blowfish.state!=2)
								{
									blowfish.state=4;
									blowfish.t=0;
								}
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
						}
					}
				// States 3 and 5 reach here by fall-through; a blowfish in state 5 only refreshes
				// its sprite and stops, so it no longer rises.
				case 4:
				case 6:
				{
					boolean bChanged=blowfish.changeSprite();
					if (bChanged)
					{
						removeChild(5500+i, true);
						addChild(blowfish.sprite, 4, 5500+i);
					}
					if (blowfish.state==5)
					{
						break;
					}
					if (blowfish.state==4){
						// States 4 and 6 each last 0.6 seconds; the preT check makes the switch
						// fire only on the tick that crosses that time.
						if (blowfish.t>0.6&&preT<=0.6)
						{
							blowfish.state=3;
							blowfish.t=0;
						}
					}
					else if (blowfish.state==6)
					{
						if (blowfish.t>0.6&&preT<=0.6)
						{
							blowfish.state=5;
							blowfish.t=0;
						}
						break;
					}
					//collision
					boolean bCollision=false;
					//1:ice and iceRect
					int k=-2;
					for ( k = -2; k < 3; k++)
					{
						// Only ices from two before to two after the hero's ice index are tested,
						// with the bounds kept inside the list.
						if (iceIndexOfHero+k>=0&&iceIndexOfHero+k<=iceController.ices.size()-1)
						{
							if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
							{
								Ice ice=(Ice) iceController.ices.get(iceIndexOfHero+k);
								if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),ice.sprite.getPosition()))<=ice.radius+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
								{
									bCollision = true;
									
									// stop rise
									ice.sprite.stopAllActions();
									if (ice.spriteRoot.getAction(2)!=null)
										ice.spriteRoot.stopAction(2);
									if (ice.spriteStreamCircle.getAction(2)!=null)
										ice.spriteStreamCircle.stopAction(2);
									
									break;
								}
							}
							else if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
							{
								IceRect iceRect=(IceRect) iceController.ices.get(iceIndexOfHero+k);
								// A type-0 IceRect blocks the blowfish once its top, a third of
								// its scaled height above center, reaches the rect's y.
								if (iceRect.type==0&&blowfish.sprite.getPosition().y+blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()/3>=iceRect.sprite.getPosition().y)
								{
									bCollision = true;
									break;
								}
							}
						}
					}
					



					//2:octopuses
					if (octopuses!=null)
					{
						for (int j = 0; j < octopuses.size(); j++)
						{
							if (octopuses.get(j).state!=2)
							{
								if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),octopuses.get(j).sprite.getPosition()))<=octopuses.get(j).sprite.getTextureRect().size.width/3+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
								{
									bCollision = true;
									break;
								}
							}
						}
					}

					//3:sharks
					if (sharks!=null)
					{
						for (int j = 0; j < sharks.size(); j++)
						{
							if (sharks.get(j).state!=0)
							{
								if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),sharks.get(j).sprite.getPosition()))<=sharks.get(j).sprite.getTextureRect().size.width/4+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
								{
									bCollision = true;
									break;
								}
							}
						}
					}

					//4:turtle
					if (turtle!=null&&turtle.state!=0)
					{
						if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),turtle.sprite.getPosition()))<=turtle.sprite.getTextureRect().size.width/2+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
							bCollision = true;
					}
					
					
					//5:other blowfish
					for (int j = 0; j < blowfishes.size(); j++)
					{
						if (i!=j)
						{
							Blowfish blowfishOther = blowfishes.get(j);
							if (blowfishOther.state!=0)
							{
								// Only a blowfish directly below another with the same exact x
								// counts as stacked; hitting a resting one from below starts its
								// state-2 bounce.
								if (blowfish.sprite.getPosition().x==blowfishOther.sprite.getPosition().x
									&& blowfish.sprite.getPosition().y<blowfishOther.sprite.getPosition().y
									&& CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),blowfishOther.sprite.getPosition()))<=blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()*3/5)
								{
									bCollision = true;
									if (blowfishOther.state==1){
										blowfishOther.state=2;
										blowfishOther.t=0;
										
										CGPoint pos=blowfishOther.sprite.getPosition();
										removeChild(5500+j, true);
										addChild(blowfishOther.initSprite(),4,5500+j);
										blowfishOther.sprite.setPosition(pos);
										DK_SoundEngine.PlayEffect("a03_blowfish");
									}
									break;
								}
							}
						}
					}
					
					// After a bump, state 4 goes to 6 and any state but 2 goes to 5, so a stopped
					// blowfish stops rising.
					if (bCollision){
						if (blowfish.state==4)
						{
							blowfish.state=6;
							blowfish.t=0;
							DK_SoundEngine.PlayEffect("a03_blowfishbump");
						}
						else if(blowfish.state!=2)
						{
							blowfish.state=5;
							blowfish.t=0;
							DK_SoundEngine.PlayEffect("a03_blowfishbump");
						}
					}
					else 
					blowfish.sprite.setPosition(CGPoint.ccpAdd(blowfish.sprite.getPosition(), CGPoint.ccp(0, size.height*3/10*0.03f)));

				}	break;
				default:
					break;
				}
			}
		}
	}

}
