package com.prinedex.penguin_gloplus;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
    int iceIndexOfHero;
    CGSize size;
    Stage stage;
    IceController iceController;
    Hero hero;
    Buoy buoy1;
	/**
	 * 给冰块加入浮标
	 */
	public void tickBuoy(){
		// Vertical unit for all distances in this method: 5 times the whole part of screen height
		// / 480. A 800-high screen gives 5, a 960-high screen gives 10.
		int divide=5*(int)(CCDirector.sharedDirector().winSize().height/480.0f);
		// Hero height in those units. Every position compared below is divided by the same value
		// so they share one scale.
		int dist=(int)(hero.nowPosition.y/divide);
		int diff=100;
		int distGap;
		if(stage.stageNum==0)
			distGap=500;
		else
			distGap=(int)((stage.stageArray.get(stage.stageArray.size()-1).pos.y-stage.stageArray.get(0).pos.y)/2.f/divide);
		// Tag 5 is the buoy's slot in this layer. Checking it tells whether a buoy is currently
		// shown.
		if(getChild(5)!=null){//浮标存在
			if(stage.stageNum>0){
				// The buoy is dropped once the hero is half a screen above it, not when the hero
				// merely reaches it.
				if(hero.nowPosition.y>=buoy1.sprite.getPosition().y + size.height/2.f){//主角越过浮标，移除浮标
					removeChild(5, true);
				}
			}
			else if(dist%distGap>diff && dist%distGap<distGap-diff)
				removeChild(5, true);
		}
		else{
			if((stage.stageNum>0&& (
					iceIndexOfHero==0||
					iceIndexOfHero==3&&iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0||
					dist-stage.stageArray.get(0).pos.y/divide>distGap-diff&&dist-stage.stageArray.get(0).pos.y/divide<distGap))
				||stage.stageNum==0&&(
								dist>-diff&&dist<diff||dist%distGap>distGap-diff||dist%distGap<diff))
			{
				// This branch does nothing on purpose; no buoy is placed in these cases.
				if(stage.stageNum>0&&(hero.nowPosition.y>stage.stageArray.get(0).pos.y+distGap*divide
							||!(iceIndexOfHero==0||
									iceIndexOfHero==3&&iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
									&&distGap*divide<size.height*3/2.f))
					;
				else{
					//求主角运动方向上，浮标的位置
					float gapX=0,radius=0;
					// The nearest multiple of distGap to the hero. With dist 1230 and distGap 500,
					// round(2.46) gives 2, so the mark is 1000.
					int distNum=MathLib.round(dist/(distGap*1.f))*distGap;
					int i;
					// The hero has just entered the band near a mark coming from above it. So the
					// search runs back through lower ices, not forward.
					if(dist<diff&&(int)(hero.prePosition.y/divide)>=diff||
							dist%distGap<diff&&((int)(hero.prePosition.y/divide))%distGap>=diff)
					{
						for(i=iceIndexOfHero;i>=0;i--){
							CCSprite spr1;
							if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
								spr1=((Ice)iceController.ices.get(i)).sprite;
							else spr1=((IceRect)iceController.ices.get(i)).sprite;
							int y1=(int)(spr1.getPosition().y/divide);
							if(y1<=distNum){
								// Step back over the ice at or below the mark, so i is the first
								// ice above it, like the forward search.
								i++;
								break;
							}
						}
					}
					else{
						for(i=iceIndexOfHero;i<iceController.ices.size();i++){
							CCSprite spr;
							if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
								spr=((Ice)iceController.ices.get(i)).sprite;
							else spr=((IceRect)iceController.ices.get(i)).sprite;
							int y=(int)(spr.getPosition().y/divide);
							if(distNum<y)
								break;
						}
					}
					if(stage.stageNum>0){
						if(iceIndexOfHero==0){
							i=1;
							distNum=(int)(stage.stageArray.get(0).pos.y/divide);
						}
						else if(iceIndexOfHero==3&&iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0){
							i=4;
							distNum=(int)(stage.stageArray.get(0).pos.y/divide);
						}
						else
							distNum=(int)(stage.stageArray.get(0).pos.y/divide+distGap);
					}
					else{
						// Both i and i-1 are read below, so i must be at least 1 and inside the
						// list.
						if(i>=iceController.ices.size()||i<=0)
							return;
					}
					if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
					{
						radius=size.width/2;
						gapX=0+radius;
					}
					else if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0){
						radius=((Ice)iceController.ices.get(i)).radius;
						gapX=((Ice)iceController.ices.get(i)).sprite.getPosition().x+radius;
					}
					if(iceController.ices.get(i-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0||
							iceController.ices.get(i-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
							&&((IceRect)iceController.ices.get(i-1)).type==3){
						float radius1,x;
						if(iceController.ices.get(i-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
								&&((IceRect)iceController.ices.get(i-1)).type==3)
							radius1=size.width/2;
						else radius1=((Ice)iceController.ices.get(i-1)).radius;
						CCSprite spr,spr1;
						if(iceController.ices.get(i-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
							spr=((Ice)iceController.ices.get(i-1)).sprite;
						else spr=((IceRect)iceController.ices.get(i-1)).sprite;
						if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
							spr1=((Ice)iceController.ices.get(i)).sprite;
						else spr1=((IceRect)iceController.ices.get(i)).sprite;
						x=spr.getPosition().x+radius1;
						float d1=spr1.getPosition().y/divide-distNum,d2=distNum-spr.getPosition().y/divide;
						// Linear interpolation between the right edges of the ice below and the
						// ice above, weighted by vertical distance. With d1=2 and d2=3 the result
						// is (3*gapX + 2*x)/5, which leans toward the ice the mark is nearer to.
						x=(gapX*d2+x*d1)/(d1+d2);
						if(stage.stageNum==0)
							buoy1.setNumber(distNum);
						else{
							// Remaining distance to the last stage entry, rounded down to tens, so
							// 347 shows as 340.
							int d=(int)(stage.stageArray.get(stage.stageArray.size()-1).pos.y/divide-distNum)/10*10;
							if(!(iceIndexOfHero==0||
									iceIndexOfHero==3&&iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0))
								buoy1.setNumber(1);
							else{
								buoy1.setNumber(d);
								// On the opening ices, x is fixed at half of 100 scaled to screen
								// width instead of the interpolated value.
								int maxR=(int)(100*size.width/320.0f);
								x=maxR/2;
							}
						}
						buoy1.sprite.setPosition(CGPoint.ccp(buoy1.sprite.getTextureRect().size.width/5.f+x, distNum*divide));
						//浮标不能与冰相交
						boolean bOverlap=false;
						// If the buoy sits closer than its radius plus the ice radius, push it out
						// along the line from the ice centre. The buoy radius is a fifth of its
						// texture width.
						if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), spr.getPosition()))<buoy1.sprite.getTextureRect().size.width/5.f+radius1){
							buoy1.sprite.setPosition(CGPoint.ccpAdd( spr.getPosition(),
									CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(buoy1.sprite.getPosition(), spr.getPosition()))
											, buoy1.sprite.getTextureRect().size.width/5.f+radius1)));
							bOverlap=true;
						}
						if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), spr1.getPosition()))<buoy1.sprite.getTextureRect().size.width/5.f+radius){
							CGPoint newPosition=CGPoint.ccpAdd(spr1.getPosition(),
									CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(buoy1.sprite.getPosition(), spr1.getPosition()))
											, buoy1.sprite.getTextureRect().size.width/5.f+radius));
							// When the buoy overlaps both ices, keep the larger x and the midpoint
							// y so neither push is lost.
							if(bOverlap)
								buoy1.sprite.setPosition(CGPoint.ccp(MathLib.max(buoy1.sprite.getPosition().x, newPosition.x),(buoy1.sprite.getPosition().y+newPosition.y)/2.f));
							else buoy1.sprite.setPosition(newPosition);
						}
						//浮标不能与运动的冰相交
						if(spr1.getAction(2)!=null&&buoy1.sprite.getPosition().y>=spr1.getPosition().y-radius-25){
							buoy1.sprite.setPosition(CGPoint.ccp(buoy1.sprite.getPosition().x, spr1.getPosition().y-radius-25));
							if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), spr.getPosition()))<buoy1.sprite.getTextureRect().size.width/5.f+radius1){
								buoy1.sprite.setPosition(CGPoint.ccpAdd( spr.getPosition(),
										CGPoint.ccp(buoy1.sprite.getTextureRect().size.width/5.f+radius1,
												radius1-buoy1.sprite.getTextureRect().size.width/5.f)));
							}
						}
						if(spr.getAction(2)!=null&&buoy1.sprite.getPosition().y<=spr.getPosition().y+radius1+25){
							buoy1.sprite.setPosition(CGPoint.ccp(buoy1.sprite.getPosition().x, spr.getPosition().y+radius1+25));
							if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), spr1.getPosition()))<buoy1.sprite.getTextureRect().size.width/5.f+radius){
								buoy1.sprite.setPosition(CGPoint.ccpAdd( spr1.getPosition(),
										CGPoint.ccp(buoy1.sprite.getTextureRect().size.width/5.f+radius,
												-(radius-buoy1.sprite.getTextureRect().size.width/5.f))));
							}
						}
						//加一个动作
						CCFiniteTimeAction rotLeft=CCRotateTo.action(0.5f, -10);
						CCFiniteTimeAction rotRight=CCRotateTo.action(1, 10);
						CCFiniteTimeAction rotLeft1=CCRotateTo.action(0.5f, 0);
						CCIntervalAction seq=CCSequence.actions(rotLeft,rotRight,rotLeft1);
						CCAction rep=CCRepeatForever.action(seq);
						buoy1.sprite.runAction(rep);
						// Tag 5 may still hold an old buoy here. Removing it first keeps a single
						// buoy before re-adding at z 4.
						if(getChild(5)!=null)
							removeChild(5, true);
						addChild(buoy1.sprite,4,5);
					}
				}
			}
		}
	}

}
