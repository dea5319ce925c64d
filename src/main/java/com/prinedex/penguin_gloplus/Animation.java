package com.prinedex.penguin_gloplus;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * This class only opens CCAnimation's constructors to subclasses and adds a plist loading helper.
 */
public class Animation extends CCAnimation { 

    /** creates a CCAnimation with name 
     */
	protected Animation(String name) {
		super(name);
	}

    /** creates a CCAnimation with name and a delay between frames
     */
	protected Animation(String name, float delay) {
		super(name, delay, (ArrayList<CCSpriteFrame>)null);
	}

    /** creates an animation with an array and the delay between frames in seconds
        The final animation will contain several frames.
     */
	protected Animation(String name, float delay, final ArrayList<CCSpriteFrame> arrayOfSpriteFrameNames) {
		super(name, delay, arrayOfSpriteFrameNames);
	}

    /** add frames from a plist file.
     The plist file contain the sprite frames
     */    
    public static void addPlist(String str){
    	CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(str);
    }
}
