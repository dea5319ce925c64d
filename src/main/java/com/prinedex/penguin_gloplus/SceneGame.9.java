package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	
	int iceIndexOfHero;
	Hero hero;
	IceController iceController;
	SealController sealController;

	Stage stage;
	CGSize size;
	Background background;
	Fishes fishesLayer;
	int iceIndexSteped;
	int numOfStepsOnSameIce;
	
	public GameState gameState;
	public HUD hud;
	ItemSlot itemSlot;
	
	boolean bCameraMove;
	boolean bIceTransparent;

	double[] accels;
	double[] initAccels;
	
	public void tickHero(float dTime) {
		
		int iscale=1;
		float preT=hero.t;
		
		hero.t+=dTime;	
		if(hero.state==1 || hero.state==4)
		{
			// Height above the ice follows z = v0*t - g*t^2/2, so it returns to 0 at t = 2*v0/g. A
			// new jump restarts t at 0 with v0 = 20.
			hero.z=hero.v0*hero.t-(hero.g*hero.t*hero.t)/2.0f;
			if(hero.z<=0)
			{
				// the hero touches down: look for an ice around him
				for(int i=-2;i<3;++i)
				{
					// Only the ices from two before to two after iceIndexOfHero are tested, each
					// kept inside the list bounds.
					if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1)
					{
						// On a staged level, a normal jump near the start of a list that begins
						// with a rect ice lands only on rect ices. The continue below keeps circle
						// ices from being tested in this case.
						if(stage.stageNum>0
							&& hero.state==1
							&& iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
							&& iceIndexOfHero<4
							&& iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
						)
						{
							IceRect ice=(IceRect)iceController.ices.get(iceIndexOfHero+i);
							if(ice.type!=0
							&&MathLib.abs(hero.nowPosition.x-ice.sprite.getPosition().x)<=ice.sprite.getTextureRect().size.width/2.0f
							&&MathLib.abs(hero.nowPosition.y-ice.sprite.getPosition().y)<=ice.sprite.getTextureRect().size.height/2.0f)
							{
								// t > 1.0 keeps the hero from bouncing again right after leaving
								// the same rect ice.
								if(hero.t>1.0)
								{
									removeChild(0,true);
									addChild(hero.runAnimation("somersault"),8,0);
									hero.t=0;
									hero.z=0;
									hero.v0=20;
									DK_SoundEngine.PlayEffect("a01_icelong");
								}
							}
							continue;
						}
						if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						{
							Ice ice=(Ice)iceController.ices.get(iceIndexOfHero+i);
							// The circle's centre is raised by radius/10 and the catch radius is
							// widened to 1.1*radius. For radius 50 the centre moves up 5 and the
							// hero lands within 55 of it.
							if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,ice.radius/10.0f))))
									<=ice.radius*11.0f/10.0f && hero.t>1.0)
							{
								// Broken ices (state 3 or 8) do not reset the jump. t is set to
								// 0.01 instead, so the hero.t != 0 check after the loop still ends
								// the game.
								if(ice.state!=3 && ice.state!=8)
								{
									hero.t=0;
									hero.z=0;
									hero.v0=20;
									removeChild(0,true);
									addChild(hero.runAnimation("somersault"),8,0);
									if(hero.state==4)
									{
										hero.state=1;
										if(stage.stageNum>0)
										{
											int iNewIce=0;
											// The list is trimmed from the end and refilled until
											// the last entry is a circle ice in state 1. The goal
											// is then placed on that ice.
											while(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")!=0 || ((Ice)iceController.ices.get(iceController.ices.size()-1)).state!=1)
											{
												iceController.ices.remove(iceController.ices.size()-1);
												iNewIce=iceController.addIceCircle();
											}
											if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
												((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.stopAllActions();
											else
												for(int j=0;j<iNewIce;j++)
												{
													if(iceController.ices.get(iceController.ices.size()-1-j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
													{
														addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot ,0,((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
														addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle ,0,((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
														addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite ,3,((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
													}
												}
											CGPoint realPos;
											if("com.prinedex.penguin_gloplus.Ice".compareTo(iceController.ices.get(iceController.ices.size()-1).getClass().getName())==0)
											{
												stage.stageArray.get(stage.stageArray.size()-1).getPosition().set(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition());
												// The goal floor lands at a random offset of -35 to
												// +35 on each axis from the last ice's centre.
												realPos=CGPoint.ccpAdd(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition(),CGPoint.ccp(iscale*-35+iscale*70*MathLib.random(0.0f,1.0f),iscale*-35+iscale*70*MathLib.random(0.0f,1.0f)));
											}
											else
											{
												stage.stageArray.get(stage.stageArray.size()-1).getPosition().set(((IceRect)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition());
												realPos=CGPoint.ccpAdd(((IceRect)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition(),CGPoint.ccp(iscale*-35+iscale*70*MathLib.random(0.0f,1.0f),iscale*-35+iscale*70*MathLib.random(0.0f,1.0f)));
											}
											CCSprite sprDestination=CCSprite.sprite("goalfloor.png");
											sprDestination.setScale(iscale);
											sprDestination.setPosition(realPos);
											sprDestination.setOpacity(128);
											addChild(sprDestination,4,20);
											AnimationSprite aFlag=new AnimationSprite();
											aFlag.animations=new ArrayList<>();
											aFlag.addAnimation("goal", "goal", "goal%02d.png", 1, 12);
											aFlag.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("goal01.png"));
											addChild(aFlag.spriteAnimate("goal01.png", "goal", 1, 0.4f, true),4,11);
											// The flag is shifted up and right by 37% of its own
											// frame size so it stands on the goal floor.
											aFlag.sprite.setPosition(CGPoint.ccpAdd(realPos,CGPoint.ccp(aFlag.sprite.getTextureRect().size.width*iscale*37.0f/100.0f,aFlag.sprite.getTextureRect().size.height*iscale*37.0f/100.0f)));
										}
									}
								}
								else
									hero.t=0.01f;
								CCSprite iceExplosion=null;
								switch (ice.state) 
								{
								case 1:
								case 4:
								case 5:
									if(GlovalVariable.bCheatAchievement)
										TAG_SaveData.numberOfIcesSteped=TAG_SaveData.numberOfIcesSteped/1000*1000+1000;
									else
										TAG_SaveData.numberOfIcesSteped++;
									if(ice.state==4)
									{
										if(GlovalVariable.bCheatAchievement)
											TAG_SaveData.numberOfMovingIcesSteped=TAG_SaveData.numberOfMovingIcesSteped/100*100+100;
										else
											TAG_SaveData.numberOfMovingIcesSteped++;
										// These are equality tests, so each achievement is
										// reported only when the counter lands exactly on that
										// value.
										if(TAG_SaveData.numberOfMovingIcesSteped==10000)
											reportAchievementIdentifier("StuntMan");
										else if(TAG_SaveData.numberOfMovingIcesSteped==1000)
											reportAchievementIdentifier("ChallengingMan");
										else if(TAG_SaveData.numberOfMovingIcesSteped==100)
											reportAchievementIdentifier("BraveMan");
									}
									ice.sprite.stopAllActions();
									ice.runAnimationWithScale("steped",ice.sprite.getScale());
									// A fresh ice moves to state 2. Later steps go to the breaking
									// cases below.
									ice.state=2;
									if(ice.spriteRoot.getAction(2)!=null)
									ice.spriteRoot.stopAction(2);
									if(ice.spriteStreamCircle.getAction(2)!=null)
									ice.spriteStreamCircle.stopAction(2);
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 2:
								case 6:
									removeChild(ice.sprite.getTag(),true);
									// hero.who == 2 gets one extra step before the ice breaks: 2
									// -> 6 -> 7, and then break moves it to 8.
									if(hero.who==2)
									{
										if (ice.state==2)
										{
											ice.state=6;
											iceExplosion=ice.runAnimationWithScale("steped",ice.sprite.getScale());
										}
										else if(ice.state==6)
										{
											ice.state=7;
											iceExplosion=ice.runAnimationWithScale("stepedAndBreak",ice.sprite.getScale());
										}
									}
									else
										iceExplosion=ice.runAnimationWithScale("steped",ice.sprite.getScale());
									// The steped animation takes the sprite's tag, so later
									// lookups by tag find it.
									addChild(iceExplosion,3 ,ice.sprite.getTag()        );
									if(ice.spriteRoot.getAction(2)!=null)
									ice.spriteRoot.stopAction(2);
									if(ice.spriteStreamCircle.getAction(2)!=null)
									ice.spriteStreamCircle.stopAction(2);
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 3:
								case 7:
									final CGPoint pot=ice.sprite.getPosition();
									removeChild(ice.sprite.getTag(),true);
									iceExplosion=ice.runAnimationWithScale("break",ice.sprite.getScale()/iscale);
									iceExplosion.setPosition(pot);
									// The break animation uses tag + 100 so it does not clash with
									// the tag of the removed ice sprite.
									addChild(iceExplosion,3 ,ice.sprite.getTag()+100        );
									DK_SoundEngine.PlayEffect("a02_icebreak");
									if(ice.state==7)
										ice.state=8;
									break;
								default:
									break;
								}
								ice.spriteStreamCircle.setOpacity(255);
								ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
								ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
								CCFiniteTimeAction scaleBy0=CCScaleBy.action_3(0.3f, 1.3f);
								CCFiniteTimeAction scaleBy1=CCScaleBy.action_3(0.3f, 1.2f);
								CCFiniteTimeAction scaleBy2=CCScaleBy.action_3(0.4f, 1.1f);
								// 0.58275056 is 1/(1.3*1.2*1.1) = 1/1.716. It brings the ripple
								// back to the scale it had before the three grow steps.
								CCFiniteTimeAction scaleBy=CCScaleBy.action_3(0.01f, 0.58275056f);
								CCSequence scaleS=CCSequence.actions(scaleBy0,scaleBy1,scaleBy2,scaleBy);
								CCFiniteTimeAction fadeOut=CCFadeTo.action(1, 0);
								CCFiniteTimeAction fadeBack=CCFadeTo.action(0.5f, 255);
								CCSequence fadeS=CCSequence.actions(fadeOut,fadeBack);
								ice.spriteStreamCircle.runAction(scaleS);
								ice.spriteStreamCircle.runAction(fadeS);
								// These checks compare the landed index with the previous
								// iceIndexSteped. That field must stay unchanged until the update
								// at the end of this block.
								if(iceIndexSteped==iceIndexOfHero+i)
								{
									numOfStepsOnSameIce++;
								}
								else
								{
									numOfStepsOnSameIce=0;
								}
								// A gap of more than one index counts as a long jump. Gaps over 5,
								// 10 and 15 add the tiered achievements below.
								if(iceIndexOfHero+i>iceIndexSteped+1)
								{
									reportAchievementIdentifier("LongJumper");
								}
								if(numOfStepsOnSameIce>=5)
								{
									reportAchievementIdentifier("StableJumper");
								}
								if(iceIndexOfHero+i<iceIndexSteped)
								{
									reportAchievementIdentifier("BackJumper");
								}
								if(iceIndexOfHero+i>iceIndexSteped+15)
								{
									reportAchievementIdentifier("LightSpeed");
								}
								else if(iceIndexOfHero+i>iceIndexSteped+10)
								{
									reportAchievementIdentifier("AirCushion");
								}
								else if(iceIndexOfHero+i>iceIndexSteped+5)
								{
									reportAchievementIdentifier("HotTemper");
								}
								if(TAG_SaveData.numberOfIcesSteped==100000)
								{
									reportAchievementIdentifier("IceAge");
								}
								else if(TAG_SaveData.numberOfIcesSteped==10000)
								{
									reportAchievementIdentifier("IceBreaker");
								}
								else if(TAG_SaveData.numberOfIcesSteped==1000)
								{
									reportAchievementIdentifier("IceHopper");
								}
								iceIndexSteped=iceIndexOfHero+i;
								// Only the first ice that catches the hero is handled on this
								// touchdown.
								break;
							}
						}
						else if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
						{
							IceRect ice=(IceRect)iceController.ices.get(iceIndexOfHero+i);
							CGRect rect=CGRect.make(0,0,0,0);
							rect.origin=CGPoint.ccpSub(ice.sprite.getPosition(), CGPoint.ccp(ice.sprite.getTextureRect().size.width/2.0f, ice.sprite.getTextureRect().size.height/2.0f));
							rect.size=ice.sprite.getTextureRect().size;
							// Landing on a non-zero rect ice turns the jump into a run (state 5)
							// at speed 300.
							if(ice.type!=0 && CGRect.containsPoint(rect,hero.sprite.getPosition()))
							{
								hero.state=5;
								hero.t=0;
								hero.z=0;
								hero.velocity=300;
								hero.acceleration=0;
								hero.sprite.stopAllActions();
								removeChild(0,true);
								addChild(hero.runAnimation("runSlow"),8,0);
								bCameraMove=false;
							}
						}
					}
				}
				// no safe ice under the hero: stop the nearby ices and end the game
				if(hero.t!=0)
				{
					for(int i=-1;i<2;i++)
						if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1
							&& iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						{
							Ice ice=(Ice)iceController.ices.get(iceIndexOfHero+i);
							// Ices already in state 3 are left with their break actions running.
							if(ice.state!=3)
							{
								ice.sprite.stopAllActions();
								ice.spriteRoot.stopAllActions();
								ice.spriteStreamCircle.stopAllActions();
							}
						}
					gameover();
				}
				else if(stage.stageNum>0
					&& iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0
					&& ((Ice)iceController.ices.get(iceController.ices.size()-1)).state==2)
				{
					AnimationSprite aSpray=new AnimationSprite();
					aSpray.animations=new ArrayList<>();
					aSpray.addAnimation("iceSpray", "iceSpray", "ice_spray%d.png", 1, 5);
					aSpray.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_spray1.png"));
					addChild(aSpray.spriteAnimate("ice_spray1.png", "iceSpray", 1, 0.8f, false),3,31);
					aSpray.sprite.setPosition(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition());
					clear();
				}
			}
		}
		else if(hero.state==5 || hero.state==2 || hero.state==7 || hero.state==6)
		{
			// the hero reaches the take-off part of a ramp ice
			if((stage.stageNum<=0 || iceIndexOfHero!=iceController.ices.size()-1)
				&& iceController.ices.get(iceIndexOfHero+1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")!=0
				&& iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
				&& (((IceRect)iceController.ices.get(iceIndexOfHero)).type==3)
				&& hero.nowPosition.y>((IceRect)iceController.ices.get(iceIndexOfHero)).sprite.getPosition().y+((IceRect)iceController.ices.get(iceIndexOfHero)).sprite.getTextureRect().size.height*1.0f/5
			)
			{
				// Distance is y/5 divided by the whole-number screen factor height/480. For
				// example, at 960 high the factor is 2, so y = 5000 gives 500. The branch shows
				// the tilt-jump prompt only below 2500 on stage 0, and only while bestRecord is
				// under 110% of that distance.
				if(((int)(hero.nowPosition.y/5/((int)(CCDirector.sharedDirector().winSize().height/480))))<2500
					&&stage.stageNum==0
					&&TAG_SaveData.bestRecord<((int)(hero.nowPosition.y/5/((int)(CCDirector.sharedDirector().winSize().height/480))))*11/10
				)
				{
					gameState.state=5;
					AnimationSprite aRank=new AnimationSprite();
					aRank.animations=new ArrayList<>();
					aRank.addAnimation("tiltJump", "tiltJump", "jump%d.png", 1, 2);
					aRank.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("jump1.png"));
					hud.addChild(aRank.spriteAnimate("jump1.png", "tiltJump",1,2, true), 0, 3);
					aRank.sprite.setPosition(CGPoint.ccp(size.width/2,size.height/2));
					aRank.sprite.setScaleY(aRank.sprite.getScale()*GlovalVariable.AP_scaleY);
					CCSprite sprFlag=CCSprite.sprite("jump3.png");
					sprFlag.setScaleY(sprFlag.getScale()*GlovalVariable.AP_scaleY);
					hud.addChild(sprFlag, 0, 2);
					sprFlag.setPosition(CGPoint.ccp(size.width/2,size.height*2/5));
					return;
				}
				// Flight keeps the take-off point and starts at the apex height v0^2/(2g) of the
				// jump arc.
				hero.flyPosition=hero.nowPosition;
				hero.state=3;				
				hero.acceleration=100;
				hero.t=0;
				hero.z=(hero.v0*hero.v0)/(2*hero.g);
				removeChild(0,true);
				addChild(hero.runAnimation("fly"),8,0);
				CCAction action=CCScaleTo.action(1.5f, 1.0f*iscale);
				hero.sprite.runAction(action);
				bCameraMove=false;
				DK_SoundEngine.PlayEffect("add_2_takeoff");
				return;
			}
			if(hero.state==5)
			{
				if(hero.who==2 && hero.t>1.5 && hero.t<=1.75)
				{
					// The roll animation is swapped in once, on the frame where t first crosses
					// 1.5.
					if(hero.t>1.5 && preT<=1.5f)
					{
						removeChild(0, true);
						addChild(hero.runAnimation("roll"),8,0);
					}
				}
				else if(hero.t>1.5f)
				{
					hero.t=0;
					hero.state=2;
					hero.velocity=450;
					hero.acceleration=0;
					removeChild(0,true);
					// The slide sprite is chosen from tilt relative to the calibration value in
					// initAccels[0].
					addChild(hero.setSpriteSlide((float)(accels[0]-initAccels[0]),hero.t),8,0);
					DK_SoundEngine.PlayEffect("a05_slide");
				}
				else if(preT<=0.75f && hero.t>0.75f)
				{
					hero.velocity=400;
					removeChild(0,true);
					addChild(hero.runAnimation("run"),8,0);
					DK_SoundEngine.PlayEffect("add_1_runfast");
				}
			}
			else if(hero.state==2)
			{
				// A positive initAccels[2] reverses the tilt direction used for sliding.
				int g=1;
				if(initAccels[2]>0)
					g=-1;
				removeChild(0,true);
				addChild(hero.setSpriteSlide((float)((accels[0]-initAccels[0])*g),hero.t),8,0);
				// t is reused here as a timer: the slide sound repeats at most every 0.5 s while
				// tilt is at least 0.15.
				if(MathLib.abs(accels[0]-initAccels[0])>=0.15 && hero.t>0.5f)
				{
					DK_SoundEngine.PlayEffect("a05_slide");
					hero.t=0;
				}
				// Slide speed climbs by 10 per tick until it reaches 450.
				if(hero.velocity<450)
					hero.velocity+=10;
			}
			else if(hero.state==7)
			{
				removeChild(0,true);
				addChild(hero.setSpriteSlide(-0.6f,hero.t),8,0);
			}
			else if(hero.state==6)
			{
				removeChild(0,true);
				addChild(hero.setSpriteSlide(0.6f,hero.t),8,0);
			}
			// Passing half the screen width from the centre line ends the game. The sprite is
			// nudged outward by a sixth of its width, and state 15 or 16 records whether the hero
			// was sliding sideways.
			if(MathLib.abs(hero.nowPosition.x)>size.width/2.0f)
			{
				hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x+hero.textureRectSize.width/6.0f*((hero.nowPosition.x>0)?1:-1), hero.nowPosition.y));
				if(hero.state!=7 && hero.state!=6)
					hero.state=15;
				else
					hero.state=16;
				gameover();
			}
			else if(stage.stageNum>0 && stage.stageArray.get(stage.stageArray.size()-2).iType==11 && stage.stageArray.get(stage.stageArray.size()-1).iType==13
					&& stage.stageArray.get(stage.stageArray.size()-2).getPosition().y==stage.stageArray.get(stage.stageArray.size()-1).getPosition().y		)
			{
				CCSprite spice;
				if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
					spice=((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite;
				else
					spice=((IceRect)iceController.ices.get(iceController.ices.size()-1)).sprite;
				if(hero.nowPosition.y>spice.getPosition().y-spice.getTextureRect().size.height)
				{
					hero.state=101;
					hero.acceleration=-700;
					removeChild(0,true);
					addChild(hero.setSpriteSlide(0,hero.t),8,0);
				}
			}
		}
		else if(hero.state==101)
		{
			if(gameState.state!=4 && hero.velocity==0)
				clear();
		}
		else if(hero.state==3)
		{
			// speed lines scrolling down the screen while flying
			hud.flyEffectTime+=dTime;
			// Speed lines spawn every 300/velocity*3/4 s and take 300/velocity s to cross. At 600
			// that is every 0.375 s for 0.5 s, so at most two exist, using tags 55 and 56.
			if(hero.t>0.5 && hud.flyEffectTime>300.0/hero.velocity*3.0/4.0)
			{
				hud.flyEffectTime=0;
				CCSprite sprEffect=CCSprite.sprite("speedeffect.png");
				sprEffect.setPosition(CGPoint.ccp(size.width/2.0f, size.height+size.width/2.0f));
				// The fly sound plays only when the second slot is already taken.
				if(hud.getChild(56)!=null)
				{
					hud.addChild(sprEffect,0,55);
					DK_SoundEngine.PlayEffect("add_3_fly");
				}
				else
					hud.addChild(sprEffect,0,56);
				CCAction actionMove=CCMoveTo.action(300.0f/hero.velocity, CGPoint.ccp(size.width/2.0f, -size.width/2.0f));
				sprEffect.runAction(actionMove);
			}
			if(hud.getChild(55)!=null && hud.getChild(55).getPosition().y<=-size.width/2.0f)
				hud.removeChild(55, true);
			if(hud.getChild(56)!=null && hud.getChild(56).getPosition().y<=-size.width/2.0f)
				hud.removeChild(56, true);
			if(preT<0.4 && hero.t>0.4)
			{
				// nothing changes at this moment
			}
			else if(preT<0.5 && hero.t>0.5)
			{
				// At the 0.5 s mark, a fast flight fades tall ice sprites near the hero: to 64 at
				// 1000 or more, otherwise to 32. Sprites farther than a screen height are set at
				// once. A slow flight instead falls back to speed 300 and starts slowing down.
				if(hero.velocity>=550)
				{
					bIceTransparent=true;
					List<CCNode> children=this.getChildren();
					for(int i=0;i<children.size();i++)
					{
						CCNode nChild=children.get(i);
						// Tags above 10000 pick out ice sprites. They must also be no wider than
						// 310 screen units and taller than a third of their width.
						if(nChild.getTag()>10000 && ((CCSprite)nChild).getTextureRect().size.width<=((int)(CCDirector.sharedDirector().winSize().height/480))*310 && ((CCSprite)nChild).getTextureRect().size.height>((CCSprite)nChild).getTextureRect().size.width/3.0f)
						{
							CCSprite spr=(CCSprite)nChild;
							if(MathLib.abs(spr.getPosition().y-hero.nowPosition.y)<size.height)
							{
								CCAction action=null;
								if(hero.velocity>=1000)
									action=CCFadeTo.action(1.0f,64);
								else
									action=CCFadeTo.action(1.0f,32);
								spr.runAction(action);
							}
							else
							{
								if(hero.velocity>=1000)
									spr.setOpacity(64);
								else
									spr.setOpacity(32);
							}
						}
					}
					children=background.getChildren();
					if(children!=null)
					{
						for(int i=0;i<children.size();i++)
						{
							CCNode nChild=children.get(i);
							CCSprite spr=(CCSprite)nChild;
							CCAction action=CCFadeTo.action(0.5f,64);
							spr.runAction(action);
						}
					}
					children=fishesLayer.getChildren();
					if(children!=null)
					{
						for(int i=0;i<children.size();i++)
						{
							CCNode nChild=children.get(i);
							CCSprite spr=(CCSprite)nChild;
							CCAction action=CCFadeTo.action(0.5f,32);
							spr.runAction(action);
						}
					}
				}
				else
				{
					hero.velocity=300;
					hero.acceleration*=-1;
				}
			}
			else if(preT<1.0f && hero.t>=1.0f)
			{
				// Seals are dropped one second into the flight.
				if(sealController.seals!=null)
					sealController.seals.clear();
			}
			else if(preT<1.50f && hero.t>=1.5f)
			{
				// From 1.5 s on, acceleration is forced negative so the flight slows down.
				if(hero.acceleration>0)
					hero.acceleration*=-1;
			}
			else
			{
				if(hero.acceleration<0)
				{
					// This condition is true on the frame where velocity crosses down through 300;
					// the test at 450 works the same way.
					if(hero.velocity<=300 && hero.velocity-hero.acceleration*dTime/1.0f>=300)
					{
						removeChild(0,true);
						addChild(hero.runAnimation("readyToLand"),8,0);
						if(getChild(2)!=null)
							removeChild(2, true);
					}
					else if(hero.velocity<=450 && hero.velocity-hero.acceleration*dTime/1.0f>=450)
					{
						removeChild(0,true);
						addChild(hero.runAnimation("slowFly"),8,0);
					}
					// Once speed falls below 300, the faded ices, background and fish are restored
					// one time, tracked by bIceTransparent.
					if(hero.velocity<300 && bIceTransparent)
					{
						bIceTransparent=false;
						List<CCNode> children=this.getChildren();
						for(int i=0;i<children.size();i++)
						{
							CCNode nChild=children.get(i);
							if(nChild.getTag()>10000)
							{
								CCSprite spr=(CCSprite)nChild;
								if(MathLib.abs(spr.getPosition().y-hero.nowPosition.y)<size.height)
								{
									CCAction action=CCFadeTo.action(0.5f,255);
									spr.runAction(action);
								}
								else
									spr.setOpacity(255);
							}
						}
						children=background.getChildren();
						if(children!=null)
						{
							for(int i=0;i<children.size();i++)
							{
								CCNode nChild=children.get(i);
								CCSprite spr=(CCSprite)nChild;
								CCAction action=CCFadeTo.action(0.5f,255);
								spr.runAction(action);
							}
							children=fishesLayer.getChildren();
							for(int i=0;i<children.size();i++)
							{
								CCNode nChild=children.get(i);
								CCSprite spr=(CCSprite)nChild;
								CCAction action=CCFadeTo.action(0.5f,128);
								spr.runAction(action);
							}
						}
					}
				}
				if(hero.velocity<=20)
				{
					// Setting t = v0/g starts the landing from the top of the arc, so z falls back
					// to 0 as usual.
					hero.t=hero.v0/hero.g;
					hero.state=4;
					hero.acceleration=0;
					removeChild(0,true);
					addChild(hero.runAnimation("land"),8,0);
					if(getChild(2)!=null)
						removeChild(2, true);
					bCameraMove=false;
					DK_SoundEngine.PlayEffect("add_4_landing");
				}
			}
		}
		// push the hero off the edge of a nearby ice
		if (hero.state==12 && hero.t==0) 
			for(int i=+1;i>-2;--i)
				if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1)
				{
					if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
					{
						Ice ice=(Ice)iceController.ices.get(iceIndexOfHero+i);
						if(ice.state!=3 && ice.state!=8)
						{
							if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,ice.radius/10.0f))))
									<=ice.radius+hero.textureRectSize.width/2.0f)
							{
								// The hero is pushed out along the line from the raised centre
								// until he is radius + half his width away.
								CCAction action=CCMoveTo.action(1.5f, CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(hero.sprite.getPosition(),CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,ice.radius/10.0f)))),ice.radius+hero.textureRectSize.width/2.0f)));
								action.setTag(1);
								hero.sprite.runAction(action);
							}
						}
					}
					else if("com.prinedex.penguin_gloplus.IceRect".compareTo(iceController.ices.get(iceIndexOfHero+i).getClass().getName())==0)
					{
						IceRect iceRect=(IceRect) iceController.ices.get(iceIndexOfHero+i);
						CGRect rect=CGRect.make(0,0,0,0);
						rect.origin=CGPoint.ccpSub(iceRect.sprite.getPosition(), CGPoint.ccp(iceRect.sprite.getTextureRect().size.width/2.0f, iceRect.sprite.getTextureRect().size.height/2.0f));
						rect.size=iceRect.sprite.getTextureRect().size;
						// Near a rect ice's top or bottom edge, the hero is pushed to half his
						// width beyond that edge.
						if(hero.nowPosition.y<=rect.origin.y+rect.size.height+hero.textureRectSize.width/2.0f
								&&hero.nowPosition.y>rect.origin.y+rect.size.height)
						{
							CCAction action=CCMoveTo.action(1.5f, CGPoint.ccp(hero.nowPosition.x, rect.origin.y+rect.size.height+hero.textureRectSize.width/2.0f));
							action.setTag(1);
							hero.sprite.runAction(action);
						}
						else if(hero.nowPosition.y>=rect.origin.y-hero.textureRectSize.width/2.0f
								&&hero.nowPosition.y<rect.origin.y)
						{
							CCAction action=CCMoveTo.action(1.5f, CGPoint.ccp(hero.nowPosition.x, rect.origin.y-hero.textureRectSize.width/2.0f));
							action.setTag(1);
							hero.sprite.runAction(action);
						}
					}
				}
		//check ice hole
		if(!itemSlot.isUseful(3))
		{
			// Hole size is 99 by 55 times the whole-number screen factor. For example, 800 high
			// gives factor 1.
			final int tmpw=((int)(CCDirector.sharedDirector().winSize().height/480))*99;
			final int tmph=((int)(CCDirector.sharedDirector().winSize().height/480))*55;
			if(hero.state==5 || hero.state==2 
					|| hero.state==7 || hero.state==6)
				for(int i=-1;i<2;i++)
					if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1)
					{
						if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
						{
							IceRect ice = (IceRect)iceController.ices.get(iceIndexOfHero+i);
							CGRect rect=CGRect.make(0,0,0,0);
							for(int k=0;k<ice.iceHoles.size();k++)
							{
								IceHole tmpHole=ice.iceHoles.get(k);
								// The hole rect is narrowed by two thirds of the hero's width and
								// shortened by half his height. The hero must be well inside it to
								// fall in.
								rect.origin=CGPoint.ccpSub(tmpHole.sprite.getPosition(), CGPoint.ccp(tmpw/2-hero.textureRectSize.width/3.0f,0));
								rect.size.width=tmpw-hero.textureRectSize.width*2/3.0f;
								rect.size.height=tmph-hero.textureRectSize.height/2.0f;
								if(CGRect.containsPoint(rect,hero.nowPosition))
								{
									// Dropping into a hole on the very tick a run starts earns
									// HoleInOne.
									if(hero.state==5 && hero.t==0)
									{
										reportAchievementIdentifier("HoleInOne");
									}
									hero.state=9;
									hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x,tmpHole.sprite.getPosition().y+tmph/6));
									// The hero is clamped so he stays inside the hole's edges.
									if(MathLib.abs(hero.nowPosition.x-tmpHole.sprite.getPosition().x)>tmpw/2-hero.textureRectSize.width*3.0f/5.0f)
									{
										hero.sprite.setPosition(CGPoint.ccpAdd(tmpHole.sprite.getPosition(),CGPoint.ccp((tmpw/2-hero.textureRectSize.width*3.0f/5.0f)*((hero.nowPosition.x>tmpHole.sprite.getPosition().x)?1:-1),tmph/6)));
									}
									gameover();
									break;
								}
							}
						}
					}
		}
		// t == 0 in state 5 means a run started this tick, so the run sound plays once.
		if(hero.state==5 && hero.t==0)
			DK_SoundEngine.PlayEffect("a04_run");
	}
	

}
