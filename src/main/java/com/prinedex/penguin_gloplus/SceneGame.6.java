package com.prinedex.penguin_gloplus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer 
{
	Background background;
	Fishes fishesLayer;
	CCLayer whaleLayer;
	Wave wave;
	
	CGSize size;
	Stage stage;
	ItemSlot itemSlot;
	IceController iceController;	
	Hero hero;
	public GameState gameState;
	CCSprite heroShadow;
	boolean bHeroBlackRevival;
	double[] initAccels;
	double[] accels;
	boolean bCameraMove;
	
    public void tickStreakAndShadow()
    {
    	// rotateDecel is computed but not read anywhere in this method.
    	float rotateDecel = hero.v0/hero.g;

    	if(heroShadow != null)
    	{
			if( hero.state == 1 ||
				hero.state == 100 ||
				hero.state == 0 )
    		{
				if(hero.who == 3)
	    			heroShadow.setScale(0.9f);
	    		else if(hero.who == 2)
	    			heroShadow.setScale(1.2f);
				else if(hero.who == 1)
					heroShadow.setScale(0.9f);
				else
					heroShadow.setScale(1.0f);
	    		heroShadow.setOpacity(128);
				if(hero.state == 1)
				{
					// fade the shadow as the device tilts away from its calibrated position
					int tiltToPixel = TAG_SaveData.tiltToPixel;
					// Opacity falls in steps as the tilt from the calibrated value grows: 16 at 15
					// units or more, 32 at 10 units or more, and otherwise the 128 set just above.
					if(MathLib.abs((accels[1]-initAccels[1])*tiltToPixel) >= 15.0)
			    	{
			    		heroShadow.setOpacity(16);
			    	}
			    	else if(MathLib.abs((accels[1]-initAccels[1])*tiltToPixel) >= 10.0)
			    	{
			    		heroShadow.setOpacity(32);
			    	}
				}
				// The shadow sits a sixth of its texture height below last frame's position. This
				// uses prePosition because tickSelfPosition overwrites it afterwards.
				heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition, 
					    				 		   CGPoint.ccp(0.0f, 
					    				 					-heroShadow.getTextureRect().size.height/6.0f ) ));
			}
			else if( hero.state == 12 ||
		    		 hero.state == 13 ||
		    		 hero.state == 10 ||
		    		 hero.state == 9 ||
		    		 hero.state == 11 ||
		    		 hero.state == 15 ||
		    		 hero.state == 16 ||
		    		 hero.state == 8
		    		)
    		{
    			heroShadow.setScale(0.0f);
    		}
			else if( hero.state == 2 ||
					 hero.state == 101 ||
					 hero.state == 5 ||
					 hero.state == 6 ||
					 hero.state == 6 )
			{
				if(hero.who == 2)
	    			heroShadow.setScale(1.0f);
	    		else if(hero.who == 3)
	    			heroShadow.setScale(0.63f);
				else if(hero.who == 1)
					heroShadow.setScale(0.63f);
				else
					heroShadow.setScale(0.7f);
	    		heroShadow.setOpacity(64);	    		
	    		if(hero.state != 2 &&
	    		   hero.state != 101)
	    		{
	    			// The offset is divided by the scale, so the on-screen gap stays at a fixed
	    			// share of the texture height whatever scale was set above.
	    			heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition, 
							 				    	   CGPoint.ccp(0.0f, 
							 				    				heroShadow.getTextureRect().size.height/12.0f*1.0f/heroShadow.getScale()) ));
	    		}
	    		else
	    		{
		    		heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition, 
							 				    	   CGPoint.ccp(0.0f, 
							 				    				heroShadow.getTextureRect().size.height/5.0f*1.0f/heroShadow.getScale()) ));
	    		}
			}
    	}
	}
	
    public void tickSelfPosition()
    {
    	int nSlow = 1;
    	float preX;
    	float preY;
    	float posY;
    	
		preX = hero.prePosition.x;
		// while the hero is below the last ice, the camera keeps that ice in view
		if(stage.stageNum > 0 &&
				gameState.state == 4 &&
				iceController.ices.size() > 0 &&
				iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0 &&
				hero.nowPosition.y < ((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y)
		{
			preY = hero.prePosition.y;
			// posY puts the tracked height a quarter of the screen below the centre. Example: at a
			// height of 480 and a tracked y of 100, posY is 240 - 120 - 100 = 20.
			posY = (float)(size.height/2.0f-size.height/4.0f -
					((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y);
		}
		else
		{
			preY = hero.prePosition.y;
			posY = (float)(size.height/2.0f-size.height/4.0f -
					hero.nowPosition.y);
		}
		
    	if( hero.state != 12 &&
    			hero.state != 15 &&
    			hero.state != 16 &&
    			hero.state != 11)
    	{
    		CGPoint pos = getPosition();
	    	if( hero.state == 3 )
	    	{
	    		if( hero.acceleration > 0.0f )
				{
					setPosition(CGPoint.ccp(getPosition().x, 
			    						 getPosition().y >= (size.height/2.0f+size.height/6.0f-hero.nowPosition.y)?(size.height/2.0f+size.height/6.0f-hero.nowPosition.y):getPosition().y - (hero.nowPosition.y - hero.prePosition.y) + 
			    						 			 (int)(CCDirector.sharedDirector().winSize().height/480.0f)*5));
				}
				else 
				{
					setPosition(CGPoint.ccp(getPosition().x, 
			    				 			getPosition().y <= posY?posY:getPosition().y - (hero.nowPosition.y - hero.prePosition.y) -
									   (int)(CCDirector.sharedDirector().winSize().height/480.0f)*1));
				}
	    	}
	    	else if(bCameraMove)
			{
				// slide the camera step by step until it is centred on the hero
				if(getPosition().x != size.width/2-preX && 
						MathLib.abs(getPosition().x - (size.width/2-preX))  >
					(int)(CCDirector.sharedDirector().winSize().height/480.0f)*1)
				{
					setPosition(CGPoint.ccp(getPosition().x - 
										   (nSlow * (
										   (getPosition().x - (size.width/2-preX) >= 0.0f?
										   (int)(CCDirector.sharedDirector().winSize().height/480.0f)*1:
										   (int)(CCDirector.sharedDirector().winSize().height/480.0f)*-1)
							   ) ), posY));
				}
				else
				{
					setPosition(CGPoint.ccp(size.width/2 - hero.nowPosition.x, posY));
				}
			}
			else
			{
				if( hero.state == 0)
					setPosition(CGPoint.ccp(size.width/2, posY));
				else if(hero.state != 12 &&
						 hero.state != 15 &&
						 hero.state != 16 &&
						 hero.state != 14 &&
						 hero.state != 13)
				{	
					if( gameState.state == 4)
					{
						if( preY > posY + nSlow*4
								&& getPosition().y > posY)
						{
							setPosition(CGPoint.ccp(size.width/2, 
												 getPosition().y - nSlow*4));
						}
					}
					else if(gameState.state == 1 && 
							hero.state == 100 &&
							getPosition().y < (posY) -nSlow*4)
					{
						setPosition(CGPoint.ccp(size.width/2, 
								 getPosition().y + nSlow*4));
					}
					else if(getPosition().x != size.width/2 && 
							MathLib.abs(getPosition().x - size.width/2) >
						(int)(CCDirector.sharedDirector().winSize().height/480.0f)*4)
					{
						setPosition(CGPoint.ccp(getPosition().x - 
											 (nSlow*((getPosition().x - size.width/2 >= 0.0f? 
											 (int)(CCDirector.sharedDirector().winSize().height/480.0f)*4:
											 (int)(CCDirector.sharedDirector().winSize().height/480.0f)*-4))), posY));
					}
					else
					{
						setPosition(CGPoint.ccp(size.width/2, posY));
					}
				}
				if(hero.state == 1 )
				{
					float selfPreX = getPosition().x;
					// The 64-unit margin (128/2) keeps a hero near a side edge at least that far
					// inside the view.
					if(hero.nowPosition.x < -size.width/2 + nSlow*128/2 )
					{
						setPosition(CGPoint.ccp(size.width/2 + 
											 (-size.width/2 + nSlow*128/2 - 
											 hero.nowPosition.x), getPosition().y));
						
						// While child 3 is running action 2, the sideways jump is capped to 8
						// units from last frame's x whenever it would go past 16.
						if(this.getChild(3) != null &&
									this.getChild(3).getAction(2) != null &&
									getPosition().x > selfPreX + nSlow*16)
						{
							setPosition(CGPoint.ccp(selfPreX + nSlow*8, getPosition().y));
						}
					}
					else if(hero.nowPosition.x > size.width/2-nSlow*128/2 )
					{
						setPosition(CGPoint.ccp(size.width/2 - 
											 (hero.nowPosition.x - size.width/2+ nSlow*128/2), getPosition().y));
												
						if(this.getChild(3) != null &&
									this.getChild(3).getAction(2) != null &&
									getPosition().x < selfPreX - nSlow*16)
						{
							setPosition(CGPoint.ccp(selfPreX - nSlow*8, getPosition().y));
						}
					}
				}
			}

	    	// In state 4, or state 3 below velocity 300, the layer falls back toward posY by 3
	    	// units a frame and snaps to it once at or below it, so it never ends up under posY.
	    	if( (hero.state == 3 && hero.velocity < 300) ||
	    			hero.state == 4)
	    	{
	    		if( getPosition().y > posY )
	    			setPosition(CGPoint.ccp(getPosition().x, getPosition().y - nSlow*3));
				else
				{
					setPosition(CGPoint.ccp(getPosition().x, posY));
				}
	    	}
			// parallax: each layer follows a fraction of the camera movement
			background.setPosition(CGPoint.ccpAdd( background.getPosition(), CGPoint.ccp( 
																	(getPosition().x - pos.x)/2.0f , 
																	(getPosition().y - pos.y)/2.0f ) ));
						
			wave.setPosition(CGPoint.ccpAdd( wave.getPosition(), CGPoint.ccp( 
																	(getPosition().x - pos.x)*3.0f/4.0f, 
																	(getPosition().y - pos.y)*3.0f/4.0f ) ));

			fishesLayer.setPosition(CGPoint.ccpAdd( fishesLayer.getPosition(), CGPoint.ccp( 
																	(getPosition().x - pos.x)*9.0f/10.0f, 
																	(getPosition().y - pos.y)*9.0f/10.0f ) ));
			
            // The whale layer takes the camera position exactly rather than a fraction, so it
            // moves as if it were part of this layer.
            whaleLayer.setPosition(this.getPosition());
    	}

    	// The side-edge follow only happens in these states when a revival is possible: in stage 0
    	// with at most one death, with item 1 usable, or with who 3 before its revival has been
    	// spent.
    	if( (hero.state == 5 ||
    				hero.state == 2 ||
    				hero.state == 7 ||
					hero.state == 6 ||
					hero.state == 15 ||
					hero.state == 16 ||
					(stage.stageNum==0 && hero.state==11)
					) &&
			(
			 ((stage.stageNum==0?(stage.deadCount<=1):false) ||
			 itemSlot.isUseful(1) ||
			 (hero.who == 3 &&
			 !bHeroBlackRevival )
			)) )
		{
			// keep a hero that flew off the side of the screen in view
			if(MathLib.abs(hero.nowPosition.x) > size.width/2 )
			{
				float selfPreX = getPosition().x;
				if(hero.nowPosition.x < -size.width/2 + nSlow*128/2 )
				{
					setPosition(CGPoint.ccp(size.width/2 + 
										 (-size.width/2 + nSlow*128/2 - 
										 hero.nowPosition.x), getPosition().y));
							
					if(getPosition().x > selfPreX + nSlow*16)
					{
						setPosition(CGPoint.ccp(selfPreX + nSlow*8, getPosition().y));
					}
				}
				else if(hero.nowPosition.x > size.width/2-nSlow*128/2 )
				{
					setPosition(CGPoint.ccp(size.width/2 - 
										 (hero.nowPosition.x - size.width/2+ nSlow*128/2), getPosition().y));
												
					if(getPosition().x < selfPreX - nSlow*16)
					{
						setPosition(CGPoint.ccp(selfPreX - nSlow*8, getPosition().y));
					}
				}
			}
		}

    	// Saving the current position as prePosition must come last: every step above reads
    	// prePosition as last frame's position, both for the shadow and for the per-frame delta
    	// used in state 3.
    	hero.prePosition = CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);

    }
}
