package com.prinedex.penguin_gloplus;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

/**
 * Game layer that owns the ice column sprites and keeps iceIndexOfHero in step with the hero's
 * height.
 */
public class SceneGame extends CCLayer
{
	int iceIndexOfHero;
	boolean bIceTransparent;
	CGSize size;
	Hero hero;
	Stage stage;
	IceController iceController;
	Turtle turtle;
	float playTime;

	/**
	 * Per-frame ice column logic: tracks which ice the hero stands on, adds and removes
	 * ice pieces as the hero climbs, and animates the stream circles on small ice.
	 */
	public void tickIce(float dt)
	{
		float preH=hero.prePosition.y;
		float thisH=hero.nowPosition.y;
		
		
		CCSprite ice;
		CCSprite ice2;
		CCSprite ice3;
		// The exact runtime class name is compared, so a subclass of Ice would take the IceRect
		// branch.
		if(iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
		{
			ice=((Ice) iceController.ices.get(iceIndexOfHero)).sprite;
		}
		else
		{
			ice=((IceRect) iceController.ices.get(iceIndexOfHero)).sprite;
			
		}
		ice2=null;
		if(iceIndexOfHero + 1 < iceController.ices.size() )
		{
			if(iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
			{
				ice2=((Ice) iceController.ices.get(iceIndexOfHero + 1)).sprite;
			}
			else
			{
				ice2=((IceRect) iceController.ices.get(iceIndexOfHero + 1)).sprite;
				
			}
				
		}
		
		ice3=null;
		if(iceIndexOfHero > 0)
		{
			if(iceController.ices.get(iceIndexOfHero - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
			{
				ice3=((Ice) iceController.ices.get(iceIndexOfHero - 1)).sprite;
			}
			else
			{
				ice3=((IceRect) iceController.ices.get(iceIndexOfHero - 1)).sprite;
				
			}
		}
		float left = 0;
		if(iceController.ices.size()<=1)
		{
			left=0;
		}
		else if(iceIndexOfHero == iceController.ices.size()-1)
		{
			// On the top ice the boundary is pushed out of reach, so upward crossing cannot step
			// past the end.
			left=1E09F;
		}
		else
		{
			// The upper boundary is the midpoint between this ice and the next one. For example,
			// ice at y 100 and the next at y 300 give a boundary of 200.
			left= (ice.getPosition().y + ice2.getPosition().y)/2;
		}
		float right;
		if(iceIndexOfHero == 0)
		{
			// On the bottom ice the lower boundary sits below any reachable height, so the index
			// cannot drop under 0.
			right=-1000;
		}
		else
		{
			right = (ice.getPosition().y + ice3.getPosition().y)/2;
		}
		// A crossing counts only when the previous frame was at or below the boundary, so the
		// index moves once per crossing.
		if(thisH > left && preH <= left)
		{
			if(iceIndexOfHero < iceController.ices.size() - 1)
			{	
				iceIndexOfHero ++;
			}
			// A fast hero can pass several boundaries in one frame, so the loop keeps advancing
			// while thisH is above the next midpoint.
			while(iceIndexOfHero + 1 < iceController.ices.size() )
			{	
				if(iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
				{
					ice2=((Ice) iceController.ices.get(iceIndexOfHero + 1)).sprite;
				}
				else
				{
					ice2=((IceRect) iceController.ices.get(iceIndexOfHero + 1)).sprite;
					
				}
				if(iceIndexOfHero == iceController.ices.size() - 1)
				{
					left=1E09F;
				}
				else
				{
					left  = (ice.getPosition().y + ice2.getPosition().y)/2;					
				}
				if( thisH > left )
				{
					iceIndexOfHero++;				
				}
				else
				{
					break;					
				}	
			}
			if(stage.stageNum == 0
				|| hero.state == 3)
			{
				// New ice is added when fewer than 6 pieces remain above the hero, at count 13, or
				// every period after 13. The period is 40 + iceCount/30, capped at 100. For
				// example, at iceCount 313 the period is 50, and (313-13)%50 == 0 adds ice.
				if(iceController.ices.size()-iceIndexOfHero<6 || iceController.iceCount == 13 
					||  iceController.iceCount>13   && ((iceController.iceCount- 13)%((40+iceController.iceCount/30)>100? 100:(40+iceController.iceCount/30)))==0)
				{
					int n=0;
					if(turtle!=null&&turtle.state!=0  &&  iceController.iceCount> 70 )
					{
						n=iceController.addIceSmall();
					}
					else if(hero.state==3)
					{
						n = iceController.addIceCircle();
					}
					else if(hero.state!=1)
					{
						n = iceController.addIceCircle();
					}
					else
					{
						n = iceController.addIce();
					}
					// New pieces are the last n entries of ices, so they are read from the end of
					// the list.
					for(int i = 0; i < n; i++)
					{
						ArrayList<IceHole> iceH;
						if(iceController.ices.get(iceController.ices.size() - 1 - i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						{
							// The root sprite uses tag+1 and the stream circle uses tag+2. The
							// removal code below depends on these offsets.
							this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot, 0,((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag()+1);
							this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle, 0,((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag()+2);
							if(bIceTransparent)
							{
								// While bIceTransparent is set, new ice fades to opacity 32 above
								// hero velocity 1000 and to 64 otherwise.
								if((hero.velocity)>1000)
								{
									((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot.setOpacity(32);
								}
								else
								{
									((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot.setOpacity(64);
								}
								if(hero.velocity>1000)	
								{
									((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle.setOpacity(32);
								}
								else
								{
									((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle.setOpacity(64);
								}
							}
						}
	
						if(iceController.ices.get(iceController.ices.size() - 1 - i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						{
							this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3, ((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
						}
						else 
						{
							this.addChild(((IceRect) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3, ((IceRect) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
						}
						
						if(bIceTransparent)
						{
							if(iceController.ices.get(iceController.ices.size() - 1 - i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
							{
								if(hero.velocity>1000)
								{
									((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.setOpacity(32);
								}
								else
								{
									((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.setOpacity(64);
								}
							}
						}
						if(iceController.ices.get(iceController.ices.size() - 1 - i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
						{
							iceH = ((IceRect) iceController.ices.get(iceController.ices.size() - 1 - i)).iceHoles;
							if(iceH.size()>0)
							{
								for(int k=0;k<iceH.size();k++)
								{
									CCSprite mice = null;
									IceHole iceHole = (IceHole) iceH.get(k);
									mice = iceHole.sprite;
									// Hole k of an IceRect uses tag getTag()+1+k, matching the
									// removal loop below.
									this.addChild(mice,4,((IceRect) iceController.ices.get(iceController.ices.size() - 1 - i)).getTag() + 1 + k);
								}
							}
						}
					}
				}
				// The bottom ice is trimmed only once more than 10 pieces exist and the hero is
				// above one screen height.
				if(iceController.ices.size() > 10)
				{
					if(hero.nowPosition.y>size.height){
					if(iceIndexOfHero>1)
					{
						// Removing entry 0 shifts every index down by one, so the hero index is
						// decremented first. The index > 1 guard keeps it at least 1 after the
						// shift.
						iceIndexOfHero--;
						if(iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						{
							Ice dui = (Ice) iceController.ices.get(0);
							this.removeChild(dui.sprite.getTag(), true);
							this.removeChild(dui.sprite.getTag()+1, true);
							this.removeChild(dui.sprite.getTag()+2, true);
						}
						else if(iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
						{
							IceRect dui =(IceRect) iceController.ices.get(0);
							this.removeChild(dui.getTag(), true);
							for(int i=0;i<dui.iceHoles.size();i++ )
							{
								this.removeChild(dui.getTag()+1+i, true);
							}
						}
						
						iceController.ices.remove(0);
					}
					}
				}	
			}
		}
		// The downward crossing mirrors the upward one and may step down several pieces in one
		// frame.
		if(thisH < right && preH >= right)
		{
			if(iceIndexOfHero > 0)
			{
				iceIndexOfHero --;
			}
			CCSprite ice22 = null;
			while(true)
			{
				if(iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
				{
					ice=((Ice) iceController.ices.get(iceIndexOfHero)).sprite;
				}
				else
				{
					ice=((IceRect) iceController.ices.get(iceIndexOfHero)).sprite;
					
				}
				if(iceIndexOfHero > 0 && iceController.ices.get(iceIndexOfHero - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
				{
					ice22=((Ice) iceController.ices.get(iceIndexOfHero - 1)).sprite;
				}
				else if(iceIndexOfHero > 0)
				{
					ice22=((IceRect) iceController.ices.get(iceIndexOfHero - 1)).sprite;
				}
				if(iceIndexOfHero <= 0)
				{
					right  = -10000;					
				}
				else
				{
					right= (ice.getPosition().y+ ice22.getPosition().y)/2;					
				}	
				if(thisH < right)
				{
					iceIndexOfHero--;			
				}
				else
				{
					break;					
				}	
			}
		}
		if(stage.stageNum>100)
		{
			// This is an integer screen multiple of a 480-pixel height. Heights 480 to 959 give 1,
			// and 960 gives 2.
			int iscale=(int) (CCDirector.sharedDirector().winSize().height / 480.0f);
			for(int i =0;i<iceController.ices.size();i++)
			{
				if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0 && ((Ice) iceController.ices.get(i)).state==5)
				{
					Ice ice1 = (Ice) iceController.ices.get(i);
					ice1.radius = 100 * ice1.sprite.getScaleX();
					float scale1 = ice1.sprite.getScaleX();
					if(hero.state!=0)
					{
						// Tag 2 marks the grow action, so a piece within two screens above the
						// hero starts it only once.
						if(ice1.sprite.getPosition().y<hero.nowPosition.y+(size.height*2) && ice1.sprite.getAction(2)==null)
						{
							CCAction big=CCScaleTo.action(6, ( 0.33f * iscale));
							big.setTag(2);
							ice1.sprite.runAction(big);
						}
						if(ice1.sprite.getScaleX() > ( 0.34 * iscale ) )
						{
							// This fires when (playTime+0.505) wraps past a multiple of 1.01
							// during this frame. With the unshifted check below, that gives two
							// pulses per 1.01 s, half a period apart. For example, playTime
							// 0.50→0.51 takes 1.005 to 0.005, so a pulse fires.
							if((playTime+0.505f)%1.01<(playTime-dt+0.505)%1.01)
							{
								ice1.spriteStreamCircle.setOpacity(255);
								ice1.spriteStreamCircle.setScaleX(ice1.sprite.getScaleX()* 19/20);
								ice1.spriteStreamCircle.setScaleY(ice1.sprite.getScaleY()* 19/20);
								// Stopping first avoids stacking a new pulse on a running one.
								ice1.spriteStreamCircle.stopAllActions();
	 
								// Together 1.15 × 1.1 × 1.05 = 1.32825 over 1 s. The last step
								// multiplies by its inverse, 0.75287, back to 19/20 of the ice
								// scale.
								CCIntervalAction a1 = CCScaleBy.action_3(0.3f, 1.15f);
								CCIntervalAction a2 = CCScaleBy.action_3(0.3f, 1.1f);
								CCIntervalAction a3 = CCScaleBy.action_3(0.4f, 1.05f);
								// undoes the three scale-ups above
								CCIntervalAction a4 = CCScaleBy.action_3(0.01f, 0.7528704f);
								CCIntervalAction a6 = CCSequence.actions(a1,a2,a3,a4);
								
								// The fade to 0 spans the same 1 s as the scale-up, then opacity
								// snaps back to 255.
								CCIntervalAction a7 = CCFadeTo.action(1.0f, (0));
								CCIntervalAction a8 = CCFadeTo.action(0.01f, 255);
								CCIntervalAction a9 = CCSequence.actions(a7,a8);					
			
								ice1.spriteStreamCircle.runAction(a6);
								ice1.spriteStreamCircle.runAction(a9);
							}
							if(playTime%1.01<(playTime-dt)%1.01)
							{
								ice1.spriteStreamCircle.setOpacity(255);
								ice1.spriteStreamCircle.setScaleX(ice1.sprite.getScaleX()* 19/20);
								ice1.spriteStreamCircle.setScaleY(ice1.sprite.getScaleY()* 19/20);
								ice1.spriteStreamCircle.stopAllActions();
			
								CCIntervalAction a1 = CCScaleBy.action_3(0.3f, 1.15f);
								CCIntervalAction a2 = CCScaleBy.action_3(0.3f, 1.1f);
								CCIntervalAction a3 = CCScaleBy.action_3(0.4f, 1.05f);
								CCIntervalAction a4 = CCScaleBy.action_3(0.01f, 0.7528704f);
								CCIntervalAction a6 = CCSequence.actions(a1,a2,a3,a4);
								
								CCIntervalAction a7 = CCFadeTo.action(1.0f, (0));
								CCIntervalAction a8 = CCFadeTo.action(0.01f, 255);
								CCIntervalAction a9 = CCSequence.actions(a7,a8);
								
								ice1.spriteStreamCircle.runAction(a6);
								ice1.spriteStreamCircle.runAction(a9);
							}
						}
					}
					else
					{
						// While hero.state is 0, the root is hidden and the stream circle matches
						// the ice scale without pulsing.
						ice1.spriteRoot.setOpacity(0);
						ice1.spriteStreamCircle.setScaleX(ice1.sprite.getScaleX());
						ice1.spriteStreamCircle.setScaleY(ice1.sprite.getScaleY());
					}
				}
			}
		}
	}
}
