/*
 * Extends AnimationSprite for ice blocks. The constructor builds two extra sprites from the shared
 * frame cache, and runAnimationWithScale maps a name to one of three animations built by the
 * overridden spriteAnimate or spriteAnimateSequence. spriteAnimate replaces this.sprite with a new
 * sprite at the old position, while spriteAnimateSequence plays two named animations back to back
 * on the existing sprite. Both search the inherited animations list by name, so it must be filled
 * first.
 */
package com.prinedex.penguin_gloplus;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Ice extends AnimationSprite{

	float radius;
	int state;
	
	public CCSprite spriteRoot;
	public CCSprite spriteStreamCircle;
	
	public Ice()
	{
		super();
		// Frames are fetched by name from the shared cache, so their sheet must be loaded before
		// construction.
		spriteRoot=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_sink.png"));
		
		spriteStreamCircle=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png"));

	}
	
	CCSprite runAnimationWithScale(String animation_name, float animation_scale)
	{
		CCSprite ret=null;
    	if(0==animation_name.compareTo("steped"))
    	{
    		// The tag is saved and restored around each call because spriteAnimate replaces
    		// this.sprite with a new node. The inner return values are ignored, so ret is
    		// this.sprite even when an animation is missing; an unrecognised name returns null.
    		int seq_tag=this.sprite.getTag();
    		this.spriteAnimateSequence("ice_n101.png", "steped1", "steped2", animation_scale, 0.06f, 0.7f, false);
    		this.sprite.setTag(seq_tag);
    		this.sprite.setScaleY(this.sprite.getScale()*GlovalVariable.AP_scaleY);
    		ret=this.sprite;
    	}
    	else if(0==animation_name.compareTo("break"))
    	{
    		int seq_tag=this.sprite.getTag();
    		this.spriteAnimate("ice_n200.png", animation_name, animation_scale, 0.2f, false);
    		this.sprite.setTag(seq_tag);
    		this.sprite.setScaleY(this.sprite.getScale()*GlovalVariable.AP_scaleY);
    		ret=this.sprite;
    	}
    	else if(0==animation_name.compareTo("stepedAndBreak"))
    	{
    		int seq_tag=this.sprite.getTag();
    		// This holds "steped" for 0.7 s and then "broken" for 0.06 s, the reverse of the
    		// "steped" branch's 0.06 then 0.7.
    		this.spriteAnimateSequence("ice_n101.png", "steped", "broken", animation_scale, 0.7f, 0.06f, false);
    		this.sprite.setTag(seq_tag);
    		this.sprite.setScaleY(this.sprite.getScale()*GlovalVariable.AP_scaleY);
    		ret=this.sprite;
    	}
    	
		return ret;
	}
	@Override
	CCSprite spriteAnimate(String file_name, String animation_name, float animation_scale,float duration, boolean isRepeat)
    {
	    CCAnimation ani=null;
	    int lenAnis=this.animations.size();
	    float origin_scaleX=0.0f;
	    float origin_scaleY=0.0f;
	    // A scale of 0 keeps the current X and Y scale. They are read here, before the
	    // replacement, and this.sprite must not be null at this point.
	    if(0f==animation_scale)
	    {
	    	origin_scaleX=this.sprite.getScaleX();
	    	origin_scaleY=this.sprite.getScaleY();
	    }
	    CGPoint last_point=null;
	    if(null!=this.sprite)
	    	last_point=this.sprite.getPosition();
	    else
	    	last_point=CGPoint.ccp(0, 0);
	    // The sprite is replaced before the lookup, so on a missed name this.sprite is a new,
	    // unanimated sprite. It is not added to a parent here, and the old sprite is not removed.
	    this.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(file_name));
	    this.sprite.setPosition(last_point);
	    for(int i=0;i<lenAnis;i++)
		{
			// The first animation with a matching name is used.
			if(0==animation_name.compareTo(this.animations.get(i).name()))
			{
				ani=this.animations.get(i);
				break;
			}
		}
		
		if(null==ani)
		{
			return null;
		}
		if(0f==animation_scale)
		{
			this.sprite.setScaleX(origin_scaleX);
			this.sprite.setScaleY(origin_scaleY);
		}
		else
			this.sprite.setScale(animation_scale);
		CCAction ca1=CCAnimate.action(duration, ani, false);
		if(isRepeat)
		{
			ca1=CCRepeatForever.action((CCIntervalAction) ca1);
		}
			
		this.sprite.runAction(ca1);

		return this.sprite;
	
    }
	@Override
	CCSprite spriteAnimateSequence(String file_name, String animation_name1,String animation_name2, float animation_scale,float duration1, float duration2, boolean isRepeat)
    {
	    CCAnimation ani1=null;
	    CCAnimation ani2=null;
	    int lenAnis=this.animations.size();
	    // Without a break the last match wins. If either name is missing the method returns null
	    // and leaves the sprite unchanged.
	    for(int i=0;i<lenAnis;i++)
		{
			if(0==animation_name1.compareTo(this.animations.get(i).name()))
			{
				ani1=this.animations.get(i);
			}
			if(0==animation_name2.compareTo(this.animations.get(i).name()))
			{
				ani2=this.animations.get(i);
			}
		}
		
		if(null==ani1 || null==ani2)
		{
			return null;
		}
		if(0f!=animation_scale)
			this.sprite.setScale(animation_scale);
		CCAnimate ca1=CCAnimate.action(duration1, ani1, false);
		CCAnimate ca2=CCAnimate.action(duration2, ani2, false);
		// Repeating wraps the whole two-step sequence.
		if(isRepeat)
			this.sprite.runAction(CCRepeatForever.action(CCSequence.actions(ca1,ca2)));
		else
			this.sprite.runAction(CCSequence.actions(ca1,ca2));
		
		
		
		return this.sprite;
	
    }

}
