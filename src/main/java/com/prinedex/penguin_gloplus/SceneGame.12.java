package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer{
	
	
	Turtle turtle;

	
	ArrayList<Shark> sharks;//盛放鲨鱼的容器
	public void tickShark(float dt)
	{
		//鲨鱼起始缺省化生位置
		if (sharks == null || sharks.size() == 0)
		{
			//鲨鱼在石头连串中生成
			if (stage.stageNum == 0)
			{
				// At least two ices are needed, because the shark is placed midway between the
				// last two.
				if (iceController.ices.size() - 2 >= 0)
				{
					if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 110
						&& hero.state == 1
						&&
						(((int)(hero.nowPosition.y) % 30 == 15
									&& MathLib.random(0.0f, 1.0f) > (0.9 - 0.2 * (iceController.iceCount/ 1000.0 > 1.0 ? 
											1.0 : iceController.iceCount/ 1000.0)))
							//出现连环鲨鱼的几率非常低
							||(sharks != null 
							&& sharks.size() > 0 
							&& sharks.get(sharks.size() - 1).state == 1
							&& sharks.get(sharks.size() - 1).t >= 3.0f * dt
							&& sharks.get(sharks.size() - 1).t <= 4.0f * dt
							&& MathLib.random(0.0f, 1.0f) < (iceController.iceCount/ 1000.0 > 0.9 ? 0.9 : iceController.iceCount/ 1000)))
					)
					{
						
						Shark shark = new Shark();
						if (itemSlot.isUseful(6) == true)//水晶鲨鱼可以绕行
						{
							shark.state = 4;
						}
						else//正常的鲨鱼
						{
							shark.state = 1;
						}
						if (sharks == null)
						{
							sharks = new ArrayList();
						}
						// The tag is taken before the add, so shark i always carries tag 4000 + i.
						// Its water stream uses 5000 + i and its bubble uses 4500 + i. Every
						// removeChild below relies on this mapping.
						addChild(shark.initSprite(), 4, sharks.size() + 4000);
						
						// Keep regenerating the newest ice circle until its last ice has state 1.
						// Rejected ices are popped off the list before the next try.
						while(true)
						{
							int iceCircleCount = iceController.addIceCircle();
							Ice iceNew = (Ice)(iceController.ices.get(iceController.ices.size() - 1));
							if(iceNew.state == 1)
							{
								//add ice
								//冰流根
								for(int i = 0; i < iceCircleCount; i++)
								{
									// The circle's ices are the last iceCircleCount entries of the
									// list. Each one's root and stream circle go on z 0 with tags
									// sprite tag + 1 and + 2, and the ice sprite goes on z 3 under
									// its own tag.
									addChild(((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).spriteRoot, 0, 
											((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite.getTag() + 1);
									addChild(((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).spriteStreamCircle, 0, 
											((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite.getTag() + 2);
									addChild(((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite, 3, 
											((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite.getTag());
								}
								Ice ice = (Ice)iceController.ices.get(
										iceController.ices.size() - 1);
								
								// Action tag 2 is stopped on all three sprites before they are
								// moved. Otherwise a running action would keep overriding the
								// manual shift below.
								if(ice.sprite.getAction(2) != null)
								{
									ice.sprite.stopAction(2);
								}
								if(ice.spriteRoot.getAction(2) != null)
								{
									ice.spriteRoot.stopAction(2);
								}
								if(ice.spriteStreamCircle.getAction(2) != null)
								{
									ice.spriteStreamCircle.stopAction(2);
								}
								// The newest ice is pushed up by a quarter screen height. This
								// widens the gap that the shark sits in.
								ice.sprite.setPosition(CGPoint.ccpAdd(
										ice.sprite.getPosition(),
										CGPoint.ccp(0.0f, size.height * 0.25f)));
								ice.spriteRoot.setPosition(CGPoint.ccpAdd(
										ice.spriteRoot.getPosition(), 
										CGPoint.ccp(0.0f, size.height * 0.25f)));
								ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(
										ice.spriteStreamCircle.getPosition(), 
										CGPoint.ccp(0.0f, size.height * 0.25f)));
								shark.sprite.setPosition(CGPoint.ccp
										((((Ice)(iceController.ices.get(iceController.ices.size() - 2))).sprite.getPosition().x
										+ ((Ice)(iceController.ices.get(iceController.ices.size() - 1))).sprite.getPosition().x) / 2.0f,
										(((Ice)(iceController.ices.get(iceController.ices.size() - 2))).sprite.getPosition().y
										+ ((Ice)(iceController.ices.get(iceController.ices.size() - 1))).sprite.getPosition().y) / 2.0f));
								
								
								sharks.add(shark);
								break;
							}
							else
							{
								//新冰块状态不对就丢弃重来
								iceController.ices.remove(iceController.ices.size() - 1);
							}
						}
					}
				}
			}
			// When no shark exists, only the spawn check runs this frame; the sharks are not
			// updated.
			return;
		}
		// The sharks are cleared only once the hero is a full screen height above the last one.
		// Every shark is checked against both the 4000 and 5000 tag ranges, because the stream may
		// not have been created yet.
		if (sharks.size() > 0 && 
				hero.nowPosition.y > sharks.get(sharks.size() - 1).sprite.getPosition().y + size.height)
		{
			//若最后一只鲨鱼已经到达英雄的下面，所有鲨鱼就可以删除了
			for(int i = 0; i < sharks.size(); i++)
			{
				sharks.get(i).sprite.stopAllActions();
				if (this.getChild(i + 4000) != null)
				{
					this.removeChild(i + 4000, true);
				}
				if (this.getChild(i + 5000) != null)
				{
					this.removeChild(i + 5000, true);
				}

			}
			sharks.clear();
			return;
		}
		//具体执行某个鲨鱼
		for(int i = 0; i < sharks.size(); i++)
		{
			
			Shark shark = (Shark)sharks.get(i);
			// The previous time is kept so the stream effect fires exactly once, on the frame
			// where t first passes the threshold.
			float tPre = shark.t;
			shark.t += dt;
			boolean bChanged;
			switch(shark.state)
			{
			case 1:
				//等待跳出来
				if(hero.state == 1 || hero.state == 4 || hero.state == 8)
				{
					// A hero in state 8 triggers the jump later, at a sixth of the sprite width
					// below the shark instead of a third.
					if ((hero.state == 8 && 
						hero.nowPosition.y > (shark.sprite.getPosition().y - shark.sprite.getTextureRect().size.width / 6.0f))
						|| (hero.state != 8 && 
						hero.nowPosition.y > shark.sprite.getPosition().y - shark.sprite.getTextureRect().size.width / 3.0f))
					{
						shark.state = 2;
						shark.t = 0;
						//切换精灵帧
						bChanged = shark.changeSprite();
						if (bChanged)
						{
							removeChild(i + 4000, true);
							addChild(shark.sprite, 4, i + 4000);
						}
						DK_SoundEngine.PlayEffect("a11_sharkjump");//鲨鱼的跳起声音
					}
				}
				break;
			case 2:
				//跳出来的过程
				//切换精灵帧
				bChanged = shark.changeSprite();
				if (bChanged)
				{
					removeChild(i + 4000, true);
					addChild(shark.sprite, 4, i + 4000);
				}
				// A hero with who == 2 has a smaller hit radius (2/5 of its width instead of 3/4).
				// The kill window is t in [0.2, 0.4] unless the hero is in state 10 or 12. A
				// state-8 hero is hit at any t below 0.4.
				if ((
						(hero.who == 2
						&& CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, 
								CGPoint.ccpAdd(
										shark.sprite.getPosition(), 
										CGPoint.ccp(0.0f, 0.0f)
								)
						)) <= hero.textureRectSize.width * 2.0f / 5.0f
			
						)
						||
						(
						hero.who != 2
						&& CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, 
								CGPoint.ccpAdd(
										shark.sprite.getPosition(), 
										CGPoint.ccp(0.0f, 0.0f)
										)
									)) <= hero.textureRectSize.width * 3.0f / 4.0f
						)
						)
					&&
						(
						(hero.state == 8 && 
								shark.t < (0.4))
						||
						(hero.state != 10 
								&& hero.state != 12
								)
							&& shark.t >= (0.2)
							&& shark.t <= (0.4)
						)
					)//碰到鲨鱼死亡
				{
					reportAchievementIdentifier("SharksMeal");
					// While the hero is in state 8, the turtle at child tag 3 is removed and
					// dropped before the game ends.
					if (hero.state == 8)
					{
						turtle.state = 0;
						removeChild(3, true);//烏龜消失
						turtle = null;
					}
					hero.state = 10;
					gameover();
				}
				if (shark.t > (0.5) && tPre <= 0.5)
				{
					//启动水流
					CCSprite spriteStream;
					spriteStream = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png"));
					addChild(spriteStream, 4, i + 5000);
					spriteStream.setPosition(shark.sprite.getPosition());
					spriteStream.setOpacity(255);
					// The window-height ratio is truncated to an int before scaling. For example,
					// height 800 gives 800/480 = 1.66, which becomes 1, so the scale is 0.2.
					spriteStream.setScale(0.2f * (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
					CCFiniteTimeAction action1 = CCScaleBy.action_3(0.3f, 2.0f);
					CCFiniteTimeAction action2 = CCScaleBy.action_3(0.3f, 1.5f);
					CCFiniteTimeAction action3 = CCScaleBy.action_3(0.4f, 1.2f);
					CCAction action = CCSequence.actions(action1, action2, action3);
					CCAction actionFade = CCFadeTo.action(1.0f, 0);
					spriteStream.runAction(action);
					spriteStream.runAction(actionFade);
					// This break leaves the switch, so on the stream frame the check for state 0
					// waits until the next frame.
					break;
				}
				if (shark.t > 0.75f)
				{
					//鲨鱼跳出游动
					shark.state = 0;
				}
				break;
			// Crystal shark: state 4 waits, then becomes 5 through state++. It shows a spinning
			// bubble at tag 4500 + i once the hero is within 3/4 of a screen height below it.
			case 4:
				//水晶鲨鱼的帧泡泡
				if(hero.nowPosition.y > shark.sprite.getPosition().y - size.height * 3.0f / 4.0f
						&& this.getChild(i + 4500) == null)
				{
					AnimationSprite animationSprite = new AnimationSprite();
					animationSprite.animations = new ArrayList<>();
					animationSprite.addAnimation("sharkStar", "sharkStar", "item_shark_spin%d.png", 1, 3);
					animationSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_shark_spin1.png"));
					addChild(animationSprite.spriteAnimate("item_shark_spin1.png", "sharkStar", 1, 0.2f, true), 4, i + 4500);
					animationSprite.sprite.setPosition(CGPoint.ccpAdd(
							shark.sprite.getPosition(), 
							CGPoint.ccp(0.0f, animationSprite.sprite.getTextureRect().size.height * 3.0f / 5.0f)));//设置位置
					
					
					CCFiniteTimeAction action1 = CCRotateTo.action(0.25f, -10.0f);
					CCFiniteTimeAction action2 = CCRotateTo.action(0.5f, 10.0f);
					CCFiniteTimeAction action3 = CCRotateTo.action(0.25f, 0.0f);
					CCIntervalAction actionRotate = CCSequence.actions(action1, action2, action3);
					CCAction action =  CCRepeatForever.action(actionRotate);
					animationSprite.sprite.runAction(action);
				}
				else if (hero.nowPosition.y > shark.sprite.getPosition().y + size.height
						&& this.getChild(i + 4500) != null)
				{
					// The bubble is also removed once the hero has passed a full screen height
					// above the shark without triggering it.
					removeChild(i + 4500, true);
				}
				if(hero.state == 1 || hero.state == 4 || hero.state == 8)
				{
					// Here a state-8 hero must be above the shark by a sixth of the sprite width,
					// and any other hero must simply be above the shark's y.
					if ((hero.state == 8 && 
						hero.nowPosition.y > (
								shark.sprite.getPosition().y + 
								shark.sprite.getTextureRect().size.width / 6.0f))
						|| (hero.state != 8 && 
								hero.nowPosition.y > shark.sprite.getPosition().y - 0
								))
					{
						shark.state++;
						shark.t = 0;
						//切换精灵帧
						bChanged = shark.changeSprite();
						if (bChanged)
						{
							removeChild(i + 4000, true);
							addChild(shark.sprite, 4, i + 4000);
						}
						DK_SoundEngine.PlayEffect("a11_sharkjump");//鲨鱼的跳起声音
						removeChild(i + 4500, true);//删除气泡
					}
				}
				
				break;
				
			case 5:
				//跳出来的过程
				//切换精灵帧
				bChanged = shark.changeSprite();
				if (bChanged)
				{
					removeChild(i + 4000, true);
					addChild(shark.sprite, 4, i + 4000);
				}
				
				// The crystal shark's timing is doubled. The kill window is [0.4, 0.8], the stream
				// starts at 1.0 and the shark becomes state 0 after 1.5.
				if ((
						CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, 
								CGPoint.ccpAdd(
										shark.sprite.getPosition(), 
										CGPoint.ccp(0.0f, 0.0f)
										)
									)) <= hero.textureRectSize.width * 3.0f / 4.0f
						
						)
					&&
						(
						(hero.state == 8 && 
								shark.t < (0.8))
						||
						(hero.state != 10 
								&& hero.state != 12)
							&& shark.t >= (0.4)
							&& shark.t <= (0.8)
						)
					)//碰到鲨鱼死亡
				{
					reportAchievementIdentifier("SharksMeal");
					if (hero.state == 8)
					{
						turtle.state = 0;
						removeChild(3, true);//烏龜消失
						turtle = null;
					}
					hero.state = 10;
					gameover();
				}
				if (shark.t > (1.0) && tPre <= 1.0)
				{
					//启动水流
					CCSprite spriteStream;
					spriteStream = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png"));
					addChild(spriteStream, 4, i + 5000);
					spriteStream.setPosition(shark.sprite.getPosition());
					spriteStream.setOpacity(255);
					spriteStream.setScale(0.2f * (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
					CCFiniteTimeAction action1 = CCScaleBy.action_3(0.3f, 2.0f);
					CCFiniteTimeAction action2 = CCScaleBy.action_3(0.3f, 1.5f);
					CCFiniteTimeAction action3 = CCScaleBy.action_3(0.4f, 1.2f);
					CCAction action = CCSequence.actions(action1, action2, action3);
					CCAction actionFade = CCFadeTo.action(1.0f, 0);
					spriteStream.runAction(action);
					spriteStream.runAction(actionFade);
					break;
				}
				if (shark.t > 1.5f)
				{
					//鲨鱼跳出游动
					shark.state = 0;
				}
				
				break;
				
			default:
				break;
			}
		}
	}
	

	
	ArrayList<Whale> whales;//鲸鱼池
	CGSize size;
	Stage stage;
	CCLayer whaleLayer;//鯨魚身體的渲染層
	CCTexture2D texWhale = null;
	
	IceController iceController;
	
	Hero hero;
	ItemSlot itemSlot;
	/**
	 * Whales use tags 6000 + i on this layer for their spout sprite, and tag i on whaleLayer for
	 * their translucent body. Both are removed together during cleanup.
	 */
	public void tickWhale(float dt)
	{
		if (whales == null || whales.size() == 0)
		{
			if (stage.stageNum == 0)
			{
				if (iceController.ices != null 
						&& iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 150
						&& (turtle == null || turtle.state == 0)//龟戴之时不会出现大鲸鱼
						&& hero.state == 1
						&&
						(((int)(hero.nowPosition.y) % 30 == 10
									&& MathLib.random(0.0f, 1.0f) > (0.95 + 0.035 * (iceController.iceCount/ 1000.0 > 1.0 ? 
											1.0 : iceController.iceCount/ 1000.0)))
						)
				)
				{
					if(whales == null)
					{
						whales = new ArrayList();
					}
					//鲸鱼只在冰上出现
					Ice ice = ((Ice)(iceController.ices.get(iceController.ices.size() - 1)));
					//创建主灵
					Whale whale = new Whale();
					whale.state = 1;
					whale.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("whale_windpipe01.png"));
					addChild(whale.sprite, 1, 6000 + whales.size());
					// x falls in [-w/4, w/4]: -w/4 plus a random fraction of w/2. y is a quarter
					// screen height above the newest ice.
					whale.sprite.setPosition(CGPoint.ccp(
								-this.size.width/4.0f
								+ this.size.width/2.0f
									* MathLib.random(0.0f, 1.0f)
								, ice.sprite.getPosition().y + this.size.height/4.0f));
					whales.add(whale);
					//创建鲸鱼的真实图像
					CCSprite whaleBody;
					whaleBody = CCSprite.sprite(texWhale);
					whaleBody.setOpacity(160);
					whaleBody.setPosition(whale.sprite.getPosition());
					whaleBody.setScale(2.0f);
					// The body's tag equals the whale's index in the list. It is added after
					// whales.add, which is why size() - 1 is used.
					this.whaleLayer.addChild(whaleBody, 0, whales.size() - 1);
					
					
					//冰块往上拖
					if(ice.sprite.getAction(2) != null)
					{
						ice.sprite.stopAction(2);
					}
					if(ice.spriteRoot.getAction(2) != null)
					{
						ice.spriteRoot.stopAction(2);
					}
					if(ice.spriteStreamCircle.getAction(2) != null)
					{
						ice.spriteStreamCircle.stopAction(2);
					}

					// The newest ice is lifted two screen heights to clear space for the whale.
					// The stopped actions would otherwise pull it back.
					ice.sprite.setPosition(CGPoint.ccpAdd(
							ice.sprite.getPosition(), 
							CGPoint.ccp(0.0f, this.size.height * 2.0f)));
					ice.spriteRoot.setPosition(CGPoint.ccpAdd(
							ice.spriteRoot.getPosition(), 
							CGPoint.ccp(0.0f, this.size.height * 2.0f)));
					ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(
							ice.spriteStreamCircle.getPosition(), 
							CGPoint.ccp(0.0f, this.size.height * 2.0f)));
					
					while (true)
					{
						int iceCircleCount = iceController.addIceCircle();
						Ice iceNew = (Ice)(iceController.ices.get(iceController.ices.size() - 1));
						if(iceNew.state == 1)
						{
							//add ice
							//冰流根
							for(int i = 0; i < iceCircleCount; i++)
							{
								addChild(((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).spriteRoot, 0, 
										((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite.getTag() + 1);
								addChild(((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).spriteStreamCircle, 0, 
										((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite.getTag() + 2);
								addChild(((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite, 3, 
										((Ice)(iceController.ices.get(iceController.ices.size() - 1 - i))).sprite.getTag());
							}
							
							break;
						}
						else
						{
							iceController.ices.remove(iceController.ices.size() - 1);
						}
					}
				}
			}
			
			return;
		}
		// The whales are cleared once the hero is a screen height above the last one.
		if (whales.size() > 0 
				&& hero.nowPosition.y > whales.get(whales.size() - 1).sprite.getPosition().y + this.size.height)
		{
			//若最后一只鲸鱼已经到达英雄的下面，所有鲸鱼就可以删除了
			for(int i = 0; i < whales.size(); i++)
			{
				whales.get(i).sprite.stopAllActions();
				if (this.whaleLayer.getChild(i) != null)
				{
					this.whaleLayer.removeChild(i, true);
				}
				if (this.getChild(6000 + i) != null)
				{
					this.removeChild(6000 + i, true);
				}

			}
			whales.clear();
			return;
		}
		//具体执行某个鲸鱼
		for(int i = 0; i < whales.size(); i++)
		{
			Whale whale = (Whale)whales.get(i);
			whale.t += dt;
			boolean bChanged;
			switch(whale.state)
			{
			case 1:
				// Frames only animate once the whale is within a screen height above the hero.
				if (whale.sprite.getPosition().y < hero.nowPosition.y + this.size.height)
				{
					bChanged = whale.changeSprite();
					if (bChanged)
					{
						//改变主灵帧
						removeChild(6000 + i, true);
						this.addChild(whale.sprite, 1, 6000 + i);
					}
				}
				if (hero.state == 1
						|| hero.state == 4)
				{
					if(
							//英雄即将落地
							(hero.v0 * (hero.t + dt) - hero.g * (hero.t + dt) * (hero.t + dt) / 2) <= 0.0f 
							&& hero.z != 0.0f
						  )
					{
						{
							// The hit point is offset from the whale by (width/12, width/3)
							// below-left. The radius is 65% of the hero's width.
							if (CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, 
									CGPoint.ccpSub(
											whale.sprite.getPosition(), 
											CGPoint.ccp(
													hero.textureRectSize.width / 12.0f,
													hero.textureRectSize.width / 3.0f
											)					
									)
									)) <= 
									hero.textureRectSize.width * 65 / 100)
							{
								//碰撞处理
								//处理hero起跳
								removeChild(0, true);
								addChild(hero.runAnimation("somersaultSlow"), 8, 0);

								// t is set one frame before zero and z is reset, which restarts
								// the jump arc from the whale. A state-3 whale gives a stronger
								// launch (v0 40 instead of 30).
								hero.t =  0.0f - dt;
								hero.z = 0.0f;
								if (whale.state == 3)
								{
									hero.v0 =  (40.0f);
								}
								else
								{
									hero.v0 =  (30.0f);
								}
								if (hero.state == 4)
								{
									hero.state = 1;
								}
								hero.velocity =  (350);
								hero.acceleration =  (200.0f);
								
								// After a bounce, state 1 moves to 2 and state 3 moves to 4.
								// States 2 and 4 only play frames, so each whale bounces the hero
								// at most once.
								if (whale.state == 3)
								{
									whale.state = 4;
								}
								else
								{
									whale.state = 2;
								}
								whale.t = 0.0f;
								removeChild(6000 + i, true);
								this.addChild(whale.initSprite(), 1, 6000 + i);
								DK_SoundEngine.PlayEffect("a12_whale");//鲸鱼的喷水声音
								reportAchievementIdentifier("WhaleFountain");
							}
						}
					}
				}
				break;
				
			case 3:
				if (whale.sprite.getPosition().y < hero.nowPosition.y + this.size.height)
				{
					bChanged = whale.changeSprite();
					if (bChanged)
					{
						//改变主灵帧
						removeChild(6000 + i, true);
						this.addChild(whale.sprite, 1, 6000 + i);
					}
				}
				
				if (hero.state == 1
						|| hero.state == 4)
				{
					if(
							//英雄即将落地
							(hero.v0 * (hero.t + dt) - hero.g * (hero.t + dt) * (hero.t + dt) / 2) <= 0.0f
							&& hero.z != 0.0f
						  )
					{
						{
							if (CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, 
									CGPoint.ccpSub(
											whale.sprite.getPosition(), 
											CGPoint.ccp(
													hero.textureRectSize.width / 12.0f,
													hero.textureRectSize.width / 3.0f
											)					
									)
									)) <= 
											hero.textureRectSize.width * 65 / 100)
							{
								//碰撞处理
								//处理hero起跳
								removeChild(0, true);
								addChild(hero.runAnimation("somersaultSlow"), 8, 0);
								hero.t =  0.0f - dt;
								hero.z = 0.0f;
								if (whale.state == 3)
								{
									hero.v0 =  (40.0f);
								}
								else
								{
									hero.v0 =  (30.0f);
								}
								if (hero.state == 4)
								{
									hero.state = 1;
								}
								hero.velocity =  (350);
								hero.acceleration =  (200.0f);
								
								if (whale.state == 3)
								{
									whale.state = 4;
								}
								else
								{
									whale.state = 2;
								}
								whale.t = 0.0f;
								removeChild(6000 + i, true);
								this.addChild(whale.initSprite(), 1, 6000 + i);
								DK_SoundEngine.PlayEffect("a12_whale");//鲸鱼的喷水声音
								reportAchievementIdentifier("WhaleFountain");
							}
						}
					}
				}
				break;
				
			case 2:
				//切换精灵帧
				bChanged = whale.changeSprite();
				if (bChanged)
				{
					//改变主灵帧
					removeChild(6000 + i, true);
					this.addChild(whale.sprite, 1, 6000 + i);
				}
				break;
				
			case 4:
				//切换精灵帧
				bChanged = whale.changeSprite();
				if (bChanged)
				{
					//改变主灵帧
					removeChild(6000 + i, true);
					this.addChild(whale.sprite, 1, 6000 + i);
				}
				break;
				
			default:
				break;
			}
		}
	}
}
