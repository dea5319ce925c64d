package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer{
	IceController iceController;
	public GameState gameState;
	ArrayList<Crab> crabs;	// 게
	int iceIndexOfHero;
	Hero hero;
	SealController sealController;
	Stage stage;
	CGSize size;
	ItemSlot itemSlot;
	
	/*게*/
	public void tickCrab(float dTime)
	{
		if(gameState.state == 1 && stage.stageNum==0 && (hero.state == 5 || hero.state == 2))
		{
			// Crabs only spawn during odd hundreds of iceCount (100-199, 300-399, ...) and only
			// when the ice two ahead of the hero is an IceRect, which the cast below relies on.
			if( ((iceController.iceCount/100)%2==1) && iceController.ices.get(iceIndexOfHero+2).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
			{
				final float CRAB_DEVIANCE = (float)0.2;
				// Spawn rate per second grows from 0.75 with iceCount and is capped at 2.0; e.g.
				// iceCount 400 gives 0.75 + 0.5 = 1.25.
				double PROBABILITY = 0.75 + (1.25 *iceController.iceCount / 1000.0 > 1.25 ? 1.25 : 1.25 *iceController.iceCount / 1000.0);
				double r = MathLib.random((float)0,(float)1);
				// Comparing against rate times dTime makes spawning frame-rate independent; with
				// dTime 0.016 and rate 1.25 the chance per frame is 0.02.
				if(r < PROBABILITY * dTime)
				{
					Crab crab = new Crab();
					CGPoint p = CGPoint.ccp(-size.width/2+size.width*MathLib.random((float)0,(float)1), hero.nowPosition.y + size.height*4.0f/5);
					// 좌우 어느편
					if(p.x>0)
						crab.direct = -1;
					else if(p.x<0)
						crab.direct = 1;
					else
						crab.direct = MathLib.random((float)0,(float)1)>0.5? -1 : 1;
					
					// 출몰위치 설정
					boolean bInHole = false;
					IceHole iceHole = null;
					// Spawns near the screen edge are pulled inward to 1.03 times the 80% boundary
					// and shown at once, so they never start inside the edge-exit zone.
					if(MathLib.abs(p.x) >= size.width/2 * (1.0f-CRAB_DEVIANCE))	// 시작지점기 너무 바깥쪽이면
					{
						crab.state = 2;	//모습 바로 보임
						if(p.x>0)
							p = CGPoint.ccp(size.width/2*(1.0f-CRAB_DEVIANCE)*(1+0.03f), p.y);
						else
							p = CGPoint.ccp(-size.width/2*(1.0f-CRAB_DEVIANCE)*(1+0.03f), p.y);
					}
					else
					{
						// 이동방향 정하고,   그 해당 오른쪽 (즉, 바로 전 아이스)의 hole 에서만 나와야 사정거리 벗어나지 않음!
						IceRect iceRect = (IceRect)iceController.ices.get(iceIndexOfHero+2);
						CGRect rect = CGRect.make(0, 0, 0, 0);
						// Integer division of winSize height by 480 truncates: a 720-high screen
						// scales by 1, not 1.5.
						int CRAB_APPEAR_PATH_WIDTH = (int) (CCDirector.sharedDirector().winSize().height/480) * 99;
						int CRAB_APPEAR_PATH_HEIGHT = (int) (CCDirector.sharedDirector().winSize().height/480)*55;
						
						for(int j=0; j<iceRect.iceHoles.size(); j++)	// hole별로
						{
							iceHole = iceRect.iceHoles.get(j);
							rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), CGPoint.ccp(CRAB_APPEAR_PATH_WIDTH/2 + CRAB_APPEAR_PATH_WIDTH/2/2, iceHole.sprite.getTextureRect().size.height/4));
							rect.size.width = CRAB_APPEAR_PATH_WIDTH/2 + CRAB_APPEAR_PATH_WIDTH;
							// For a right-moving crab the hit box is shifted right and narrowed so
							// holes behind it are not matched.
							if(crab.direct == 1)
							{
								rect.origin.x += CRAB_APPEAR_PATH_WIDTH/2/3;
								rect.size.width -= CRAB_APPEAR_PATH_WIDTH/2*2/3;
							}
							rect.size.height = CRAB_APPEAR_PATH_HEIGHT*3/4;

							if(CGRect.containsPoint(rect, p))
							{
								bInHole = true;
								break;
							}
						}

						//결과처리
						if(bInHole)	
							crab.state = 1;
						else 
							crab.state = 2;
					}
				
					if(crabs==null)
						crabs = new ArrayList<Crab>();
					// Tag is 6500 plus the list index the crab will get; every later
					// removeChild/addChild uses i+6500, so crabs must never be removed from the
					// middle of the list or tags would stop matching indexes.
					this.addChild(crab.initSprite(), 5, this.crabs.size() + 6500);
					crab.sprite.setPosition(p);
					if(bInHole)	// hole에서 나오도록
					{
						// A crab matched to a hole is placed beside that hole on the side opposite
						// its direction, so it walks out of it.
						crab.sprite.setPosition(CGPoint.ccp(iceHole.sprite.getPosition().x + (crab.direct) * crab.sprite.getTextureRect().size.width*4.0f/3, iceHole.sprite.getPosition().y));
					}
					crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(),CGPoint.ccp(0, crab.sprite.getTextureRect().size.height/3)));
					crabs.add(crab);
					
				}
			}
		}
		
		
		//갖고있는 crab 모두 처리
		if(crabs != null)
		{
			// When the hero is more than a screen height above the newest crab, all crabs are
			// dropped at once; clearing the list is the only way crabs leave it, which keeps the
			// index-to-tag mapping valid.
			if(crabs.size()>0 && hero.nowPosition.y > crabs.get(crabs.size()-1).sprite.getPosition().y+size.height)	// 크랩 리셋
			{
				for(int i=0; i<crabs.size(); i++)
				{
					crabs.get(i).sprite.stopAllActions();
					// Children may already be gone, so the tag is checked before removal.
					if(this.getChild(i+6500)!=null)
						this.removeChild(i+6500, true);
				}
				crabs.clear();
				return;
			}
			
			for(int i=0; i<crabs.size(); i++)
			{
				Crab crab = crabs.get(i);
				float preT = crab.t;	// 이전 t값. 현재 t값과 비교용
				crab.t += dTime;		// 경과시간
				switch(crab.state)
				{
				case 1:
					{
						// Hidden (1) and shown (2) crabs wait until they come within three
						// quarters of a screen above the hero before acting.
						if(crab.sprite.getPosition().y <= hero.nowPosition.y + size.height*3.0f/4)
						{
							crab.state = 5;
							crab.t = 0;
						}
						break;
					}
				case 2:
					{
						if(crab.sprite.getPosition().y <= hero.nowPosition.y + size.height*3.0f/4)
						{
							crab.state = 3;
							crab.t = 0;
						}
						break;
					}
				case 3:
					{
						// Comparing preT and t fires the 0.6 s transition exactly once even with
						// large frame steps.
						if(crab.t > 0.6 && preT <= 0.6)
						{
							crab.state = 5;
							crab.t = 0;
						}
					}
				// Case 3 has no break on purpose: it falls through so a crab that just switched to
				// 5 also runs the sprite, move and collision step in the same tick.
				case 4:
				case 5:
					{
						boolean bChanged = crab.changeSprite();
						if(bChanged)	//sprite 바뀜
						{
							this.removeChild(i+6500, true);	// old sprite 제거!
							this.addChild(crab.sprite, 5, i+6500);	// new sprite 새로 붙음 !
						}
						if(crab.state == 5)	// 이동
							crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(),CGPoint.ccp(crab.direct * size.width*3.0f/10*0.03f, 0)));
						else if(crab.state == 4 && crab.t > 0.5)	// 퇴장
							crab.state = 0;
						
						// ice hole 에서 hero없을 때 빠지게
						if(crab.state==5 && !itemSlot.isUseful(3))
						{
							int CRAB_APPEAR_PATH_WIDTH = (int) (CCDirector.sharedDirector().winSize().height/480) * 99;
							int CRAB_APPEAR_PATH_HEIGHT = (int) (CCDirector.sharedDirector().winSize().height/480)*55;
							// The last ice is skipped; the loop assumes it is never a rect holding
							// holes.
							for(int k=0; k<iceController.ices.size()-1/*고래섬제외*/; k++)
							{
								if( iceController.ices.get(k).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)	//rect
								{
									IceRect iceRect = (IceRect)iceController.ices.get(k);
									CGRect rect = CGRect.make(0, 0, 0, 0);
									for(int j=0; j<iceRect.iceHoles.size(); j++)	// hole별로
									{
										IceHole iceHole = iceRect.iceHoles.get(j);
										rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), CGPoint.ccp(CRAB_APPEAR_PATH_WIDTH/2 + crab.sprite.getTextureRect().size.width*crab.sprite.getScale()/2, iceHole.sprite.getTextureRect().size.height/4));
										rect.size.width = CRAB_APPEAR_PATH_WIDTH + crab.sprite.getTextureRect().size.width/2*crab.sprite.getScale();
										if(crab.direct == 1)
										{
											rect.origin.x += crab.sprite.getTextureRect().size.width*crab.sprite.getScale()/3;
											rect.size.width -= crab.sprite.getTextureRect().size.width*crab.sprite.getScale()*2.0f/3;
										}
										rect.size.height = CRAB_APPEAR_PATH_HEIGHT*3/4;
										
										// Only a crab moving toward the hole's centre falls in;
										// the sign test rejects one already past it.
										if(CGRect.containsPoint(rect, crab.sprite.getPosition()) && (((crab.sprite.getPosition().x - iceHole.sprite.getPosition().x) * crab.direct) < 0))	// hole에 빠짐
										{
											crab.state = 4;
											crab.t = 0;
											break;
										}
									}
								}
							}
						}
						
						
						// 이동/소멸 만
						if(crab.state==5 && (
						(crab.direct == 1 && crab.sprite.getPosition().x > size.width/2 - crab.sprite.getTextureRect().size.width*3.0f/5 * crab.sprite.getScale())
						|| (crab.direct == -1 && crab.sprite.getPosition().x < -size.width/2 + crab.sprite.getTextureRect().size.width*3.0f/5 * crab.sprite.getScale()) ))
						{
							crab.state = 4;
							crab.t = 0;
						}
						
						// 충돌
						if(MathLib.abs(hero.nowPosition.y - crab.sprite.getPosition().y) < crab.sprite.getTextureRect().size.height/3 + hero.textureRectSize.height/3)
						{
							int pushed = 0;
							// The push band is a third of the crab width plus a third of the hero
							// width on each side.
							final int w = (int)(crab.sprite.getTextureRect().size.width/3);	// 밀려나냐 여부
							if(hero.nowPosition.x >= crab.sprite.getPosition().x && hero.nowPosition.x < crab.sprite.getPosition().x + w + hero.textureRectSize.width/3)
								// hero 가 오른쪽에 있을 때
								pushed = -1;
							else if(hero.nowPosition.x <= crab.sprite.getPosition().x && hero.nowPosition.x > crab.sprite.getPosition().x - w - hero.textureRectSize.width/3)
								// hero 가 왼쪽에 있을 때
								pushed = 1;
							if(pushed != 0)
							{
								if(pushed == -1)
								{
									hero.state = 6;
								}
								else if(pushed == 1)
								{
									hero.state = 7;
								}
								// Hero type 2 is pushed for 0.3 s, others for 0.25 s.
								if(hero.who == 2)
									hero.t = 0.3f;
								else
									hero.t = 0.25f;
								hero.z = 0.0f;
								crab.state = 8;
								crab.t = 0;
								
								
								CGPoint pos = crab.sprite.getPosition();
								// The crab sprite is rebuilt for the new state, keeping the old
								// position and the same tag.
								removeChild(i+6500, true);  addChild(crab.initSprite(), 5, i+6500);
								crab.sprite.setPosition(pos);
								
								DK_SoundEngine.PlayEffect("a02_crab");
								reportAchievementIdentifier("CrabSquasher");
							}
						}
						
						if(sealController.seals!=null)	// 크랩<->바다표범 충돌
						for(int j=0; j<sealController.seals.size(); j++)
						{
							Seal seal = sealController.seals.get(j);
							if((seal.state == 2 || seal.state == 1) && MathLib.abs(crab.sprite.getPosition().y - seal.sprite.getPosition().y) < seal.sprite.getTextureRect().size.height/3 + crab.sprite.getTextureRect().size.height/3
								&& MathLib.abs(crab.sprite.getPosition().x - seal.sprite.getPosition().x) < seal.sprite.getTextureRect().size.width/3 + crab.sprite.getTextureRect().size.width/3)
							{
								// A sleeping seal wakes and turns the crab back; an active seal
								// stops the crab (state 6), and only the first seal hit counts.
								if(seal.state == 1)
								{
									seal.state = 8;
									removeChild(seal.sprite.getTag(), true);
									this.addChild(seal.runAnimation("wakeSpin"), 6, seal.sprite.getTag());
									seal.t = 0;
									crab.direct*=-1;
									break;
								}
								else 
								{
									crab.state = 6;
									CGPoint pos = crab.sprite.getPosition();
									removeChild(i+6500, true);  addChild(crab.initSprite(), 5, i+6500);
									crab.sprite.setPosition(pos);
									
									DK_SoundEngine.PlayEffect("a02_crab");
									break;
								}
							}
						}
						
						break;
					}
				case 8:	// 밀후
					{
						boolean bChanged = crab.changeSprite();
						if(bChanged)	//sprite 바뀜
						{
							this.removeChild(i+6500, true);
							this.addChild(crab.sprite, 5, i + 6500);
						}
						break;
					}
				default:
					break;
				}
			}
		}
	}
	
}
