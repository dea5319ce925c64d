package com.prinedex.penguin_gloplus;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

/***********************************************************************************************************************
 * 펭귄탑 - 게임메인화면 
 **********************************************************************************************************************/
public class SceneGame extends CCLayer{
	
	/***********************************************************************************************************************
	 * 펭귄 기본 정보
	 **********************************************************************************************************************/
	Hero hero;
	/**
	 * Overlay layer that holds every button and popup; its children are looked up by integer tag
	 * throughout this handler, so tag numbers here must match the ones the overlay assigns.
	 */
	public HUD hud;
	IceController iceController;
	ItemSlot itemSlot;
	Stage stage;
	
	/**
	 * Phase codes read in this handler: 1 playing, 2 game over (hero.t must reach 1.0 first), 3
	 * paused, 4 stage clear, 6 a separate survival result screen, 7 leaving the scene. Setting 7
	 * before a delayed schedule keeps a second touch from matching any branch.
	 */
	public GameState gameState;
	
	CGSize size;
	
	CGPoint start, end;

	CCSprite sprReviewPopup, sprReviewPopupBG;
	boolean bRateMessageDone;
	
	/**
	 * Survival-mode paid options chosen on the game-over screen. The fish they cost is only
	 * deducted when retry or quit is pressed, not when the box is ticked.
	 */
	boolean bSurvivalCheckPoint, bSurvivalContinue;
	int survivalCheckPointFish, survivalContinueFish;
	
	/**
	 * Single touch entry point for the scene. A visible rating popup takes every touch first;
	 * otherwise the current game phase decides which hit areas are tested. The handler always
	 * returns true, so the touch is always consumed.
	 */
	@Override public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		start.set(location);
		end.set(location);

		// Touch point is shifted by the layer's own offset and converted to world space, so the
		// screen-fixed hit boxes below still match when the layer has been moved.
		location = CGPoint.ccpSub(location, getPosition());
		CGPoint child = convertToWorldSpace(location.x, location.y);

		// Every pixel constant below is multiplied by this factor, so changing it scales all fixed
		// hit radii and offsets together.
		int iscale = 1;

		if(bRateMessageDone)
		{
			// Left half of the popup (x 60..160, y 50..160) opens the store page; the right half
			// (x 160..260) dismisses the popup.
			if(	child.x < iscale*160 && child.y < iscale*160 && 
				child.x > iscale*60 && child.y > iscale*50)
			{
				Intent intent = null;

				bRateMessageDone = false;
				// The rate flag is saved before the store activity starts, so the popup stays off
				// even if the app is left for the store and not resumed.
				TAG_SaveData.bRate = true;
				
				System.gc();
				
				if(GlovalVariable.COMPANY.compareTo("SKT") == 0)
				{
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/0000234000/0"));
				}
				else if(GlovalVariable.COMPANY.compareTo("KTF") == 0)
				{
					intent = new Intent( Intent.ACTION_VIEW , Uri.parse("http://m.partner-games.example/event/AD/penguin/k_free.php"));
				}
				else if(GlovalVariable.COMPANY.compareTo("GLO") == 0)
				{
					intent = new Intent( Intent.ACTION_VIEW , Uri.parse("https://market.android.com/details?id=com.prinedex.penguin_gloplus"));
				}
				
				// The intent stays null when COMPANY matches none of the three codes, and
				// startActivity then receives null.
				GlovalVariable.APactivity.startActivity(intent);
				
				hud.removeChild(sprReviewPopup, true);
				hud.removeChild(sprReviewPopupBG, true);
				sprReviewPopup = null;
				sprReviewPopupBG = null;	
				// Zero disables the popup for good. Dismissing instead decrements the counter, so
				// the popup can come back later until the count runs out.
				TAG_SaveData.bRateMessageOn = 0;
			}
			else if(child.x > iscale*160 && child.y < iscale*160 && child.x < iscale*260 && child.y > iscale*50)
			{
				bRateMessageDone = false;
				
				// 팝업 해제
				hud.removeChild(sprReviewPopup, true);
				hud.removeChild(sprReviewPopupBG, true);
				sprReviewPopup = null;
				sprReviewPopupBG = null;	
				
				TAG_SaveData.bRateMessageOn--;
			}
			
			// Runs after either popup branch and also after a touch outside both halves, which
			// saves even when nothing changed.
			TAG_SaveData.SaveData();
		}
		else
		{
			if(gameState.state == 1)
			{
				// Top-right tenth of the screen is the pause button. The check for children 800
				// and 30 stops a pause before the button exists, or while whatever uses tag 30 is
				// shown.
				if(	child.x > size.width*8.5/10 && child.y < size.height/10)
				{
					// 일시정지로 전환
					if(hud.getChild(800) != null && hud.getChild(30) == null)
					{
						// The director is paused before the state changes; every resume path below
						// must call CCDirector resume, or actions stay frozen.
						CCDirector.sharedDirector().pause();
						gameState.state = 3;
						
						CCSprite pause = CCSprite.sprite("pause_push.png");
						pause.setScaleY(pause.getScaleY() * GlovalVariable.AP_scaleY);
						pause.setPosition(CGPoint.ccp(size.width - pause.getTextureRect().size.width*5.0f/9.0f, 
													  pause.getTextureRect().size.width*5.0f/9.0f));
						
						// 정지 버튼 교체
						hud.removeChild(800, true);
						// The pressed image reuses tag 800, so later lookups for the pause button
						// find the swapped sprite.
						hud.addChild(pause, 0, 800);				
			
						DK_SoundEngine.PlayEffect("a00_select", false);

						pauseGame(0);
					}
				}
			}
			else if(gameState.state == 3)
			{
				// 일시정지 상태시
				if(CGPoint.ccpLength(CGPoint.ccpSub(child, CGPoint.ccp(size.width-iscale*25, iscale*25))) <= iscale*25)
				{
					DK_SoundEngine.PlayEffect("a00_select", false);
					hud.optionOpenClose();
				}
				else
				{
					hud.optionTouchesBegan(child);
				}

				// While the tilt slider in the open options panel (tag 306) is being dragged, the
				// touch must not also fall through to the ice buttons under it.
				if(hud.getChild(306) != null)
				{
					if(hud.bTiltOptionSlideSelected)
					{
						return true;
					}
				}

				for(int i = 0; i < 3; i++)
				{
					Ice iceButton = null;
					if(i == 0)
					{
						iceButton = hud.iceButtonResume;
					}
					else if(i == 1)
					{
						iceButton = hud.iceButtonResetTilt;
					}
					else if(i == 2)
					{
						iceButton = hud.iceButtonMenu;
					}
					
					// Circular hit test. The radius is half the sprite's texture width times its X
					// scale, for example a 100px texture at scale 0.6 gives a 30px radius.
					if(	CGPoint.ccpLength(CGPoint.ccpSub(child, iceButton.sprite.getPosition())) <  
						iceButton.sprite.getTextureRect().size.width/2.0f * iceButton.sprite.getScaleX())
					{
						
						// Closes the options panel first so it does not stay on screen after the
						// game resumes or leaves.
						if(hud.getChild(306) != null)
						{
							hud.optionOpenClose();
						}
						
						iceController.iceButtonPush(iceButton, hud);
						// Resume comes before the action so the button-push animation and the
						// scheduled work can run; the director was paused on entry to state 3.
						CCDirector.sharedDirector().resume();
						
						
						// 1. 게임계속
						// 2. 기울기리셋
						// 3. 메뉴
						switch(i)
						{
						case 0:		
							resumeAgain();
							break;
						case 1:		
							resetTilt();
							break;
						case 2:		
							gameState.state = 7;
							DK_SoundEngine.StopBGM();
							mainMenu(0);
							break;
						}	
						
						// Stops after the first hit so one touch never fires two buttons.
						break;
					}
				}
			}
			else if(gameState.state == 2 && hero.t >= 1.0 && hud.getChild(1100) != null)
			{
				if(stage.stageNum == 0)
				{
					// 페이스북
					if(hud.getChild(34) != null &&
					   CGPoint.ccpLength(CGPoint.ccpSub(child, hud.getChild(34).getPosition())) <= iscale*20)
					{
						submitScoreFacebook(0);
					}
					// 트위터
					else if(hud.getChild(35) != null &&
							CGPoint.ccpLength(CGPoint.ccpSub(child, hud.getChild(35).getPosition())) <= iscale*20)
					{
						schedule("submitScoreTwitter", 0.1f);
					}				
				}

				
				// An action tagged 2 on the penguin (1110) or on a button's label (tag+3) means an
				// animation is still running, and touches are ignored until it finishes.
				if( hud.getChild(1110) != null && 
					hud.getChild(1110).getAction(2) != null)
				{
					return true;
				}
				else if(hud.iceButtonRetry != null && hud.getChild(hud.iceButtonRetry.sprite.getTag()+3).getAction(2) != null)
				{
					return true;
				}
				else if(hud.iceButtonQuit != null && hud.getChild(hud.iceButtonQuit.sprite.getTag()+3).getAction(2) != null)
				{
					return true;
				}
				
				// Retry test. Story stages (stageNum > 0) use a circle of radius 70 at (220,140)
				// and need the retry button at least half opaque. Survival (stageNum 0) needs the
				// play and back buttons (12, 8) present and either no saved distance, a retry
				// button (10) or a store button (1211), then accepts the top-right tenth or, when
				// button 10 exists, the centre strip 15% of the width wide.
				if(	stage.stageNum > 0 && CGPoint.ccpLength((CGPoint.ccpSub(child, CGPoint.ccp(iscale*220, iscale*140)))) < iscale*70 &&
					hud.iceButtonRetry.sprite.getOpacity() >= 128 ||
					stage.stageNum == 0 && hud.getChild(12) != null && hud.getChild(8) != null && 
					(TAG_SaveData.survivalSavedDistance == 0 || hud.getChild(10) != null || 
					 hud.getChild(1211) != null) &&
					(child.x > size.width*8.5/10 && child.y < size.height/10 || 
					hud.getChild(10) != null && 
					child.x > size.width/2 - size.width*1.5/10/2 && child.x < size.width/2 + size.width*1.5/10/2 && 
					child.y < size.height/10)
					)
				{
					
					if(stage.stageNum > 0)
					{
						iceController.iceButtonPush(hud.iceButtonRetry, hud);
					}
					else
					{
						if(bSurvivalCheckPoint == true)
						{
							// Converts hero height to a distance, dividing by 5 and by the integer
							// screen-height multiple of 480, then rounds down to a whole 5000. For
							// example y=60000 on an 800px screen: 800/480 truncates to 1, so
							// 12000, which floors to 10000. On screens under 480px tall the
							// divisor is 0 and the integer division throws.
							int dist = (int)((hero.nowPosition.y / 5.0f) / 
									(int)(CCDirector.sharedDirector().winSize().height/480.f));
					        dist = dist / 5000;
					        dist = dist * 5000;
					        
					        TAG_SaveData.survivalSavedDistance = dist;
							// Check-point fish is charged only here, when retry or quit is
							// actually pressed.
							TAG_SaveData.setFish(TAG_SaveData.getFish() - survivalCheckPointFish);
						}
						
						if(child.x > size.width/2 - size.width*1.5/10/2 && child.x < size.width/2 + size.width*1.5/10/2 && 
						   child.y < size.height/10)
						{
							CCSprite back = CCSprite.sprite("goal_retry_p.png");
							back.setScaleY(back.getScaleY() * GlovalVariable.AP_scaleY);
							back.setPosition(CGPoint.ccp(size.width/2, back.getTextureRect().size.width*back.getScale()*5.0f/9.0f));
							
							// 해당버튼 교체
							hud.removeChild(10, true);
							// Retry from the centre button starts from distance 0, while the play
							// button below starts from the saved check-point distance.
							hud.addChild(back, 4, 11);	
							
							stage.y0 = 0.0f;
						}
						else
						{
							CCSprite sprite = CCSprite.sprite("play_push.png");
							sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
							sprite.setPosition(CGPoint.ccp(	size.width - sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, 
															sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f));
							
							// 해당버튼 교체
							hud.removeChild(12, true);
							hud.addChild(sprite, 4, 13);	
							
							if(bSurvivalContinue == true)
							{
								// A bought continue is paid here instead of resetting the start
								// distance, because the run carries on from the current point.
								TAG_SaveData.setFish(TAG_SaveData.getFish() - survivalContinueFish);
							}
							else
							{
								stage.y0 = TAG_SaveData.survivalSavedDistance;
							}

							// Sets the displayed fish total to its target so the count animation
							// does not replay after the purchase.
							hud.totalFishFrom = hud.totalFishTo;
						}
						
						if(bSurvivalContinue == false)
						{
							stage.deadCount = 0;
						}
					}
					
					DK_SoundEngine.PlayEffect("a04_retry_1", false);

	                // Survival continue normally resumes in place; if the player went to the store
	                // from the game-over screen, the scene was rebuilt, so the stored start height
	                // is restored and a full reset is used.
	                if(stage.stageNum == 0 && bSurvivalContinue == true)
	                {
	                    if(GlovalVariable.bExitToStoreFromGameover == true)
	                    {
	                    	stage.y0 = GlovalVariable.stageY0;
	                        GlovalVariable.bExitToStoreFromGameover = false;
	                        schedule("resetGame", 0.6f);
	                    }
	                    else
	                    {
	                        schedule("survivalContinue", 0.6f);
	                    }
	                }
	                else
	                {

	                	if(GlovalVariable.bExitToStoreFromGameover == true)
	                    {
	                        GlovalVariable.bExitToStoreFromGameover = false;
	                    }
	                    
	                    // 스테이지 재시작
	                	schedule("resetGame", 0.6f);
	                }
					
					// The sprite matches the hero type in `who`; values other than 1 to 3 fall
					// back to the default penguin image.
					CCSprite corpse;
					if(hero.who == 3)
					{
						corpse = CCSprite.sprite("gameover_penguin5_3.png");
					}
					else if(hero.who == 2)
					{
						corpse = CCSprite.sprite("gameover_bear3.png");
					}
					else if(hero.who == 1)
					{
						corpse = CCSprite.sprite("gameover_penguin4_3.png");
					}
					else
					{
						corpse = CCSprite.sprite("gameover_penguin3.png");
					}
					
					// Child 1110 must still exist here; it is replaced only further down.
					corpse.setPosition(hud.getChild(1110).getPosition());
					
					if(stage.stageNum == 0)
					{
						// Clears the survival result widgets: tags 1101-1108, the ranking tab
						// 1111, the ranking table, ranking rows 131-160 and entries 550-559.
						for(int i = 1; i <= 8; i++)
						{
							hud.removeChild(1100 + i, true);
						}
						
						hud.removeChild(1111, true);			
						
						if(hud.layerTable != null)
						{
							hud.layerTable.removeAllChildren(true);
						}
						
						for(int i = 0; i < 3; i++)
						{
							for(int j = 0; j < 10; j++)
							{
								hud.removeChild(131 + j + i*10, true);
							}
						}
						
						for(int i = 0; i < 10; i++)
						{
							if(hud.getChild(550 + i) != null)
							{
								hud.removeChild(550 + i, true);
							}
						}
					}
	                
					// 펭귄 날리기 이동
	                CCAction actionMove = CCMoveBy.action_3(1.0f, CGPoint.ccp(0, iscale*225));
					// Tag 2 is the "animating" marker that blocks touches at the checks above
					// until the 1-second flight ends.
					actionMove.setTag(2);
					corpse.runAction(actionMove);	

				
					if(hud.getChild(1109) != null)
					{
						hud.removeChild(1109, true);
					}
					
					hud.removeChild(1110, true);
					
					// Readded under tag 1110 so the position lookup for the bubbles below, and the
					// animation guard, find the new sprite.
					hud.addChild(corpse, 0, 1110);
					
					for(int i = 0; i < 10; i++)
					{
						CCSprite bubble = CCSprite.sprite("gameover_bubble.png");
						bubble.setPosition(CGPoint.ccp(	size.width/2 - iscale*30 + iscale*60*MathLib.random(0.0f, 1.0f), 
														hud.getChild(1110).getPosition().y + iscale*30 -
														iscale*15 + iscale*30 * MathLib.random(0.0f, 1.0f)));
						bubble.setScale(1.2f - 1.0f * MathLib.random(0.0f, 1.0f));
						
						CCAction bubbleMove = CCMoveBy.action_3(1.0f, 
																CGPoint.ccp(0, size.height/2+size.height/2 * MathLib.random(0.0f, 1.0f)));
						bubble.runAction(bubbleMove);
						hud.addChild(bubble);
					}
					
					// Ticked recommended items are charged only once the player commits to a
					// retry. For example 300 fish with ticked items of 50 and 80 leaves 170.
					int totalFish = TAG_SaveData.getFish();
					for(int i = 0; i < stage.recommendedItems.size(); i++)
					{		
						if(stage.recommendedItems.get(i).bUseful == true)
						{
							totalFish -= stage.recommendedItems.get(i).price;
						}
					}
					
					TAG_SaveData.setFish(totalFish);
					
					TAG_SaveData.SaveData();
		
					if(stage.stageNum > 0)
					{
						FlurryAgent.logEvent("StoryRetry");
					}		
					
					
					// 아이템사용시 기록
					if(itemSlot.isUseful(1) == true)
					{
						FlurryAgent.logEvent("ItemRevival");
					}
					if(itemSlot.isUseful(3) == true)
					{
						FlurryAgent.logEvent("ItemHole");
					}
					if(itemSlot.isUseful(4) == true)
					{
						FlurryAgent.logEvent("ItemSeal");
					}
					if(itemSlot.isUseful(6) == true)
					{
						FlurryAgent.logEvent("ItemShark");
					}
					if(itemSlot.isUseful(8) == true)
					{
						FlurryAgent.logEvent("ItemStarfish");
					}
					if(itemSlot.isUseful(9) == true)
					{
						FlurryAgent.logEvent("ItemOctopus");
					}
					if(itemSlot.isUseful(10) == true)
					{
						FlurryAgent.logEvent("ItemSwordfish");
					}		
				}
				else if(stage.stageNum > 0 && CGPoint.ccpLength(CGPoint.ccpSub(child, CGPoint.ccp(iscale*80, iscale*125))) < iscale*45 &&
						hud.iceButtonQuit.sprite.getOpacity() >= 128 ||
						stage.stageNum == 0 && hud.getChild(12) != null && hud.getChild(8) != null && 
						(TAG_SaveData.survivalSavedDistance == 0 || hud.getChild(10) != null || 
						 hud.getChild(1211) != null) &&
						child.x < size.width*1.5/10 && child.y < size.height/10
					   )
				{
					if(stage.stageNum > 0)
					{
						iceController.iceButtonPush(hud.iceButtonQuit, hud);
					}
					else
					{
						if(bSurvivalCheckPoint == true)
						{
							int dist = (int)((hero.nowPosition.y / 5.0f) / 
									(int)(CCDirector.sharedDirector().winSize().height/480.f));
					        dist = dist / 5000;
					        dist = dist * 5000;
					        
					        TAG_SaveData.survivalSavedDistance = dist;
							TAG_SaveData.setFish(TAG_SaveData.getFish() - survivalCheckPointFish);
						}
						
						CCSprite sprite = CCSprite.sprite("back_push.png");
						sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
						
						sprite.setPosition(CGPoint.ccp(	sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, 
														sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f));
						
						// 해당버튼 교체
						hud.removeChild(8, true);
						hud.addChild(sprite, 4, 9);
					}
					
					// State 7 stops later touches from matching during the 0.5 s before mainMenu
					// runs.
					gameState.state = 7;
					DK_SoundEngine.StopBGM();
					schedule("mainMenu", 0.5f);
				}
				else
				{
					// 진행여부 버튼 중 하나 누를 경우
					for(int i = 0; i < 2; i++)
					{
						Ice iceButton = null;
						if(i == 0)
						{
							if(hud.getChild(1122) != null)
							{
								if(hud.iceButtonContinue == null) continue;
								
								iceButton = hud.iceButtonContinue;
							}
							else
							{
								continue;
							}
						}
						else if(i == 1)
						{
							if(hud.getChild(1112) != null)
							{
								if(hud.iceButtonCheckPoint == null) break;
								
								iceButton = hud.iceButtonCheckPoint;
							}
							else
							{
								break;
							}
						}
						
						if(	CGPoint.ccpLength(CGPoint.ccpSub(child, iceButton.sprite.getPosition())) <  
								iceButton.sprite.getTextureRect().size.width/2 * iceButton.sprite.getScale() && 
								iceButton.sprite.getOpacity() >= 128 && hud.getChild(iceButton.sprite.getTag()+3).getAction(2) == null)
						{
							iceController.iceButtonPush(iceButton, hud);
							
							// Fish balance with the current ticks already subtracted, used both
							// for the affordability test and as the starting value of the count
							// animation.
							int preTotalFish = TAG_SaveData.getFish();
							
							if(bSurvivalContinue == true)
							{
								preTotalFish -= survivalContinueFish;
							}
							
							if(bSurvivalCheckPoint == true)
							{
								preTotalFish -= survivalCheckPointFish;
							}
							
							int iTag = 0;
							boolean bCheck = false;
							int price = 0;
							
							if(i == 0)
							{
								iTag = 1128;
								bCheck = bSurvivalContinue;
								price = survivalContinueFish;
							}
							else if(i == 1)
							{
								iTag = 1118;
								bCheck = bSurvivalCheckPoint;
								price = survivalCheckPointFish;
							}

							if(bCheck == true)
							{
								if(i == 0)
								{
									bSurvivalContinue = false;
								}
								if(i == 1)
								{
									bSurvivalCheckPoint = false;
								}
								
								CCSprite sprite = CCSprite.sprite("button_check_off@2x.png");
								sprite.setPosition(hud.getChild(iTag).getPosition());
								sprite.setScale(0.9f);
								sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
								
								// 해당버튼 교체
								hud.removeChild(iTag, true);
								hud.addChild(sprite, 5, iTag);						
							}
							else
							{
								// Ticking needs enough fish after every other pending charge.
								// Otherwise the store button is shown, or flashes if it is already
								// there.
								if(preTotalFish >= price)
								{
									if(i == 0)
									{
										bSurvivalContinue = true;
									}
									if(i == 1)
									{
										bSurvivalCheckPoint = true;
									}
									
									CCSprite sprite = CCSprite.sprite("button_check@2x.png");
									sprite.setPosition(hud.getChild(iTag).getPosition());
									sprite.setScale(0.9f);
									sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		
									// 해당버튼 교체
									hud.removeChild(iTag, true);
									hud.addChild(sprite, 5, iTag);							
								}
								else
								{
									// First shortage: the centre retry button (10) is swapped for
									// a store button (1211) at 43% width, 9.3% height, and all
									// five of its parts fade in over 0.3 s.
									if(hud.getChild(1211) == null)
									{
										if(hud.getChild(10) != null)
										{
											hud.removeChild(10, true);
										}
										
										hud.iceButtonStore = iceController.makeIceButton(	"button_store.png", 0.4f, 
																							CGPoint.ccp(size.width*43/100, size.height*9.3f/100), 
																							5, 1211,
																							hud);
										hud.iceButtonStore.sprite.setOpacity(0);
										hud.iceButtonStore.spriteRoot.setOpacity(0);
										hud.iceButtonStore.spriteStreamCircle.setOpacity(0);
										
										hud.iceButtonStore.sprite.runAction(CCFadeTo.action(0.3f, 255));
										hud.iceButtonStore.spriteRoot.runAction(CCFadeTo.action(0.3f, 255));
										hud.iceButtonStore.spriteStreamCircle.runAction(CCFadeTo.action(0.3f, 255));

										// The label and extra sprite of an ice button sit on the
										// overlay at its sprite tag + 3 and + 4.
										CCSprite spriteTmp = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag()+3);
										spriteTmp.setOpacity(0);
										spriteTmp.runAction(CCFadeTo.action(0.3f, 255));
		
										spriteTmp = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag()+4);
										spriteTmp.setOpacity(0);
										spriteTmp.runAction(CCFadeTo.action(0.3f, 255));
									}
									else
									{
										hud.iceButtonStore.sprite.runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
										hud.iceButtonStore.spriteRoot.runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
										hud.iceButtonStore.spriteStreamCircle.runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));

										hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
										hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
									}
								}
							}
				
							int totalFish = TAG_SaveData.getFish();
							if(bSurvivalContinue == true)
							{
								totalFish -= survivalContinueFish;
							}
							
							if(bSurvivalCheckPoint == true)
							{
								totalFish -= survivalCheckPointFish;
							}
							
							hud.totalFishFrom = preTotalFish;
							hud.totalFishTo = totalFish;
							
							hud.displayTotalFish(preTotalFish, true);
							
							// A tick-box touch is fully handled here, so the store and item checks
							// below are skipped.
							return true;
						}
						
					}				
				}
				
				// The store button can only be pressed once it is at least half opaque, which
				// blocks presses during its fade-in.
				if( hud.iceButtonStore != null && CGPoint.ccpLength(CGPoint.ccpSub(child, hud.iceButtonStore.sprite.getPosition())) <  
					hud.iceButtonStore.sprite.getTextureRect().size.width/2 * hud.iceButtonStore.sprite.getScaleX() && 
					hud.iceButtonStore.sprite.getOpacity() >= 128 && 
					(hud.iceButtonStore.sprite.getChild(hud.iceButtonStore.sprite.getTag()+3) == null ||
					 hud.iceButtonStore.sprite.getChild(hud.iceButtonStore.sprite.getTag()+3).getAction(2) == null))
				{
					iceController.iceButtonPush(hud.iceButtonStore, hud);
					gameState.state = 7;

					schedule("toStore", 0.5f);
				}
				else
				{
					// Recommended-item buttons map by index to iceButton1..7, so at most 7 items
					// are reachable. A null button ends the whole handler, not just the loop.
					for(int i = 0; i < stage.recommendedItems.size(); i++)
					{
						Ice iceButton = null;
						if(i == 0) iceButton = hud.iceButton1;
						if(i == 1) iceButton = hud.iceButton2;
						if(i == 2) iceButton = hud.iceButton3;
						if(i == 3) iceButton = hud.iceButton4;
						if(i == 4) iceButton = hud.iceButton5;
						if(i == 5) iceButton = hud.iceButton6;
						if(i == 6) iceButton = hud.iceButton7;
						
						if(iceButton == null)
						{
							return true;
						}
						
						if(	CGPoint.ccpLength(CGPoint.ccpSub(child, iceButton.sprite.getPosition())) <  
							iscale*50 &&
							iceButton.sprite.getOpacity() >= 128 && hud.getChild(iceButton.sprite.getTag()+3) != null && 
							hud.getChild(iceButton.sprite.getTag()+3).getAction(2) == null)
						{
							iceController.iceButtonPush(iceButton, hud);
							
							Item item = stage.recommendedItems.get(i);
							// Balance with every ticked item already charged; a new tick must fit
							// within what is left.
							int preTotalFish = TAG_SaveData.getFish();
							
							int j;
							for(j = 0; j < stage.recommendedItems.size(); j++)
							{		
								if(stage.recommendedItems.get(j).bUseful == true)
								{
									preTotalFish -= stage.recommendedItems.get(j).price;
								}
							}
							
							// Check-mark scale relative to a base button scale of 0.6. The mark
							// sits at (+40, -11) scaled by the same factor, and it is always
							// stored under tag 750 + index.
							float s = iceButton.sprite.getScaleX() * 1.0f / 0.6f / iscale;
							if(item.bUseful == true)
							{
								item.bUseful = false;

								hud.removeChild(750 + i, true);
								
								CCSprite itemCheck = CCSprite.sprite("button_check_off@2x.png");
								itemCheck.setScale(s);
								itemCheck.setPosition(CGPoint.ccpAdd(iceButton.sprite.getPosition(), CGPoint.ccp(40*s*iscale, -11*s*iscale)));
								itemCheck.setScaleY(itemCheck.getScaleY() * GlovalVariable.AP_scaleY);
		
								hud.addChild(itemCheck, 3, 750 + i);
								
								itemSlot.remove(item.iType);								
							}
							else
							{
								if(preTotalFish >= item.price)
								{
									// A new item is accepted only while slot 2 of the item slot is
									// empty, which caps how many items can be ticked.
									if(itemSlot.getItemType(2) == 0)
									{
										item.bUseful = true;	
										
										CCSprite itemCheck = CCSprite.sprite("button_check@2x.png");							
										itemCheck.setScale(iceButton.sprite.getScaleX() * 1.0f / 0.6f / iscale);
										itemCheck.setPosition(CGPoint.ccpAdd(iceButton.sprite.getPosition(), CGPoint.ccp(40*s*iscale, -11*s*iscale)));
										itemCheck.setScaleY(itemCheck.getScaleY() * GlovalVariable.AP_scaleY);
										
										hud.removeChild(750 + i, true);
										hud.addChild(itemCheck, 3, 750 + i);							
										
										itemSlot.insert(item.iType);										
									}
								}
								else
								{
									if(hud.getChild(1211) != null)
									{
										hud.iceButtonStore.sprite.runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
										hud.iceButtonStore.spriteRoot.runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
										hud.iceButtonStore.spriteStreamCircle.runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));

										hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
										hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(
												CCSequence.actions(
														CCFadeTo.action(0.2f, 64),
														CCFadeTo.action(0.2f, 255)
														));
									}
								}
							}
							
							// Recomputed after the toggle so the display animates from the old to
							// the new balance.
							int totalFish = TAG_SaveData.getFish();
							
							for(j = 0; j < stage.recommendedItems.size(); j++)
							{		
								if(stage.recommendedItems.get(j).bUseful == true)
								{
									totalFish -= stage.recommendedItems.get(j).price;
								}
							}
							
							hud.totalFishFrom = preTotalFish;
							hud.totalFishTo = totalFish;
							
							hud.displayTotalFish(preTotalFish, false);
							hud.displayItem(itemSlot);
						}
					}
				}
			}		
			else if(gameState.state == 4)
			{
				if(hud.getChild(12) != null && hud.getChild(8) != null && hud.getChild(10) != null)
				{
					if(child.x > size.width*8.5/10 && child.y < size.height/10)
					{
						DK_SoundEngine.PlayEffect("add_20_play", false);
						
						CCSprite sprite = CCSprite.sprite("play_push.png");
						sprite.setPosition(CGPoint.ccp(	size.width - sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, 
														sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f));
						sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
						
						// 해당버튼 교체
						hud.removeChild(12, true);					
						hud.addChild(sprite, 0, 13);
						
						// Stages 26, 51, 76, 101 and 126 end a chapter: a cartoon scene replaces
						// this one. nextStage is still scheduled below, on a layer whose children
						// have already been removed.
						if(	stage.stageNum == 126 || stage.stageNum == 101 || stage.stageNum == 76 ||
							stage.stageNum == 51 || stage.stageNum == 26 )
						{
							removeAllChildren(true);
							hud.removeAllChildren(true);

							CCDirector.sharedDirector().replaceScene(SceneCartoon.scene());
							
							DK_SoundEngine.PlayBGM("new_title", true);
						}
						
	                    
	                    schedule("nextStage", 0.3f);
					}
					else if(child.x > size.width/2 - size.width*1.5/10/2 && child.x < size.width/2 + size.width*1.5/10/2 && child.y < size.height/10)
					{					
						DK_SoundEngine.PlayEffect("a00_select", false);
						
						CCSprite back = CCSprite.sprite("goal_retry_p.png");
						back.setPosition(CGPoint.ccp(size.width/2, back.getTextureRect().size.width*back.getScale()*5.0f/9.0f));
						back.setScaleY(back.getScaleY() * GlovalVariable.AP_scaleY);
						
						// 해당버튼 교체
						hud.removeChild(10, true);
						hud.addChild(back, 0, 11);	
						
						// Both counters are decreased so that the resetGame call, which presumably
						// advances the stage, replays the same stage.
						GlovalVariable.AD_stage--;
						stage.stageNum--;
						
						schedule("resetGame", 0.3f);
					}
					else if(child.x < size.width*1.5/10 && child.y < size.height/10)
					{
						DK_SoundEngine.PlayEffect("a00_select", false);
						
						CCSprite sprite = CCSprite.sprite("back_push.png");
						sprite.setPosition(CGPoint.ccp(	sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, 
														sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f));
						sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
						
						// 해당버튼 교체
						hud.removeChild(8, true);
						hud.addChild(sprite, 0, 9);
						
						gameState.state = 7;
						DK_SoundEngine.StopBGM();
						schedule("mainMenu", 0.3f);
					}
					else if(CGPoint.ccpLength(CGPoint.ccpSub(child, CGPoint.ccp(size.width/2+iscale*65, size.height/2+iscale*163))) <= iscale*25)
					{
						submitScoreFacebook(0);
					}
					else if(CGPoint.ccpLength(CGPoint.ccpSub(child, CGPoint.ccp(size.width/2+iscale*108, size.height/2+iscale*163))) <= iscale*25)
					{
						schedule("submitScoreTwitter", 0.1f);
					}
				}
			}
			else if(gameState.state == 6)
			{
				if(hud.getChild(12) != null && hud.getChild(8) != null)
				{
					if(child.x > size.width*8.5/10 && child.y < size.height/10)
					{
						// These calls leave out the loop flag given in the other branches.
						DK_SoundEngine.PlayEffect("add_20_play");
						
						CCSprite sprite = CCSprite.sprite("play_push.png");
						sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
						
						sprite.setPosition(CGPoint.ccp(	size.width - sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, 
														sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f));
						
						// 해당버튼 교체
						hud.removeChild(12, true);					
						hud.addChild(sprite, 4, 13);
						
						stage.y0 = TAG_SaveData.survivalSavedDistance;
						
						DK_SoundEngine.PlayEffect("a04_retry_1");
						
						schedule("resetGame", 0.3f);
					}
					else if(child.x < size.width*1.5/10 && child.y < size.height/10)
					{
						DK_SoundEngine.PlayEffect("a00_select");
						
						CCSprite sprite = CCSprite.sprite("back_push.png");
						sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
						
						sprite.setPosition(CGPoint.ccp(	sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, 
														sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f));
						
						// 해당버튼 교체
						hud.removeChild(8, true);
						hud.addChild(sprite, 4, 9);
						
						gameState.state = 7;
						DK_SoundEngine.StopBGM();
						schedule("mainMenu", 0.3f);
					}		
					else if(	TAG_SaveData.survivalSavedDistance > 0 &&
								child.x > size.width/2 - size.width*1.5/10/2 && child.x < size.width/2 + size.width*1.5/10/2 && 
								child.y < size.height/10)
					{
						DK_SoundEngine.PlayEffect("a00_select");
						
						CCSprite back = CCSprite.sprite("goal_retry_p.png");
						back.setPosition(CGPoint.ccp(size.width/2, back.getTextureRect().size.width*back.getScale()*5.0f/9.0f));
						
						// 해당버튼 교체
						hud.removeChild(10, true);
						hud.addChild(back, 4, 11);	
						
						schedule("resetGame", 0.5f);
					}
				}
				
			}
			
			// The ranking tab is live on the survival result screen and on survival game over once
			// the hero animation ends.
			if(	gameState.state == 6 || 
				(gameState.state == 2 && hero.t >= 1.0 && stage.stageNum == 0))
			{
				// 랭킹 탭
				CCSprite rank = (CCSprite)hud.getChild(1111);
				if(rank != null)
				{
					// 리스트를 돌릴 수 있도록 한다.
					if(	GlovalVariable.g_scrollView != null && 
						child.x > GlovalVariable.g_scrollView.origin.x  && child.y >  GlovalVariable.g_scrollView.origin.y && 
						child.x <  GlovalVariable.g_scrollView.origin.x + GlovalVariable.g_scrollView.size.width && 
						child.y <  GlovalVariable.g_scrollView.origin.y + GlovalVariable.g_scrollView.size.height)
					{
						GlovalVariable.g_touchScrollView = true;
						GlovalVariable.g_scrollViewStartY = child.y;
					}
					
					// 랭킹화면 
					boolean bFrm = false;
					// Tab in the upper three quarters means the full ranking frame layout, which
					// is passed on to displayRanking.
					if(rank.getPosition().y >= size.height/4)
					{
						bFrm = true;
					}
					
					// 버튼으로 작동하도록
					boolean bRankingChanged = false;
					// Tab strip spans the left two thirds of the width: the first third selects
					// the Facebook list, the second the other list. A touch on the already active
					// side changes nothing.
					if(	child.x < size.width*2/3 && 
						child.y > rank.getPosition().y - rank.getTextureRect().size.height*rank.getScale()/2 && 
						child.y < rank.getPosition().y + rank.getTextureRect().size.height*rank.getScale()/2)
					{
						if(hud.bSurvivalRankingFacebook == true && child.x > size.width/3)
						{
							// gamecenter
							hud.bSurvivalRankingFacebook = false;
							bRankingChanged = true;
						}
						else if(hud.bSurvivalRankingFacebook == false && child.x < size.width/3)
						{
							// facebook
							hud.bSurvivalRankingFacebook = true;	
							bRankingChanged = true;
						}
						
						if(bRankingChanged)
						{
							DK_SoundEngine.PlayEffect("a01_ice");
							
							CGPoint tabPosition = rank.getPosition();
							
							if(hud.bSurvivalRankingFacebook == true)
							{
								rank = CCSprite.sprite("rank_Tab_fb.png");	
							}
							else
							{
								rank = CCSprite.sprite("rank_Tab_gc.png");
							}
							rank.setPosition(tabPosition);						
							
							// 이전 랭킹 항목을 지운다.
							int iTag = 1142;
							while(hud.getChild(iTag) != null)
							{
								for(int j = 0; j < 7; j++)
								{
									if(hud.getChild(iTag + j) != null)
									{
										hud.removeChild(iTag + j, true);
									}
								}
							}
							
							// 새로운 버튼을 그린다.
							hud.removeChild(1111, true);
							// The tab is readded under 1111 so the lookup at the top of this block
							// finds it next time.
							hud.addChild(rank, 3, 1111);
							
							if(hud.bSurvivalRankingFacebook == true)
							{
								GlovalVariable.g_rankMode = 1;
								TAG_SaveData.SaveData();
								
								GlovalVariable.g_netError = false;
								
								hud.displayRanking(bFrm, false);
								
								// An empty cached list for the chosen mode starts a network fetch.
								// When that reports a start, the handler returns at once.
								if(GlovalVariable.f_lenUser == 0)
								{
									boolean bGameStart = hud.networkStart(TAG_SaveData.bestRecord);
									if(bGameStart == true)
									{
										return true;
									}
								}							
							}
							else
							{
								GlovalVariable.g_rankMode = 0;
								TAG_SaveData.SaveData();
								
								GlovalVariable.g_netError = false;
								
								hud.displayRanking(bFrm, false);
								
								if(GlovalVariable.g_lenUser == 0)
								{
									boolean bGameStart = hud.networkStart(TAG_SaveData.bestRecord);
									if(bGameStart == true)
									{
										return true;
									}
								}
							}			
						}
					}
				}
			}
		}
		return true;
	}
}
