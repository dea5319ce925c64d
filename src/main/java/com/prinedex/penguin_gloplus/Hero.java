/*
 * Builds and drives the hero character's animated sprite in a cocos2d scene, with one of four
 * looks chosen once at construction. The constructor picks who from saved achievement flags and
 * stage data, then initAnimation loads sprite-sheet plists and registers named CCAnimation objects
 * in the animations list. runAnimation maps a requested action name, for the current look, to a
 * starting frame, scale and duration, and passes them to spriteAnimate or spriteAnimateSequence.
 * Those two look animations up by name, build a fresh sprite at nowPosition and start it.
 * setSpriteSlide instead picks one still frame from a tilt value and a clock. Each successful
 * build replaces the shared sprite field and refreshes textureRectSize, so callers should use the
 * returned sprite rather than keep an older one.
 */
package com.prinedex.penguin_gloplus;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Holds one character's animation set and its current sprite; the look is fixed by who at
 * construction, and every name-based lookup assumes initAnimation has filled animations for that
 * look.
 */
public class Hero {

    /**
     * Current sprite; spriteAnimate, spriteAnimateSequence (once both lookups succeed) and
     * setSpriteSlide each replace it with a new CCSprite, and runAnimation and changeSprite return
     * it.
     */
    CCSprite sprite;

    int state;
    int velocity;


    float acceleration;
    float g;
    float t;

	/**
	 * Incremented by runAnimation on every "somersault" or "somersaultSlow" request, for each
	 * look, before the animation is built, so it counts even if the build finds nothing; nothing
	 * here resets it.
	 */
	int somersaultCount;

    float v0;
    float z;
    CGPoint prePosition;
    CGPoint flyPosition;

    /**
     * Position given to each sprite built by spriteAnimate, spriteAnimateSequence and
     * setSpriteSlide; it starts at the origin and is not updated here, so a caller must move it
     * before building a sprite that should appear elsewhere.
     */
    CGPoint nowPosition;
    /**
     * Size of the latest sprite's texture rectangle, overwritten whenever a sprite is built;
     * before that it holds the constructor's square of 128 per scale step.
     */
    CGSize textureRectSize;


    /**
     * Which look is active, one of the GlovalVariable.HERO_WHO_* constants; the branches in
     * initAnimation, runAnimation and setSpriteSlide all key on it, and any value other than
     * black, bear or mom falls to the penguin3 defaults.
     */
    int who;
    /**
     * Named animations for the current look, in registration order; the same names recur across
     * looks so runAnimation can use the same keys, and duplicate names within one list are not
     * rejected.
     */
    ArrayList<CCAnimation> animations;

    /**
     * Sets the positions and placeholder size, picks the look, then builds that look's animations.
     */
    public Hero() {

        // Whole scale steps of screen height per 480: a height of 800 gives 1, 960 gives 2, and
        // anything under 480 gives 0, which makes the placeholder size 0 by 0.
        int iscale = (int)( CCDirector.sharedDirector().winSize().height/480);
        prePosition = CGPoint.ccp(0,0);
        flyPosition = CGPoint.ccp(0,0);
        nowPosition = CGPoint.ccp(0,0);
        textureRectSize = CGSize.make(128*iscale,128*iscale);
        // Checks run in a fixed priority: achievement flags 44, 49, 48 and 47 win in that order
        // over stage data; with none set, AD_stage 0 gives dad, AD_stage above 100 with
        // bPenguinMomBought gives mom, and every other case gives dad. For example, flags 48 and
        // 47 both set, with 44 and 49 clear, yields mom.
        if (TAG_SaveData.bAchievement[44])
            who = GlovalVariable.HERO_WHO_BLACK;
        else if (TAG_SaveData.bAchievement[49])
            who =GlovalVariable.HERO_WHO_BEAR;
        else if (TAG_SaveData.bAchievement[48])
            who = GlovalVariable.HERO_WHO_MOM;
        else if (TAG_SaveData.bAchievement[47])
            who =GlovalVariable.HERO_WHO_DAD;
        else if (GlovalVariable.AD_stage == 0)
            who = GlovalVariable.HERO_WHO_DAD;
        else if ((GlovalVariable.AD_stage > 100) && (TAG_SaveData.bPenguinMomBought))
            who = GlovalVariable.HERO_WHO_MOM;
        else
            who = GlovalVariable.HERO_WHO_DAD;
        // Has to come after who is set, because initAnimation reads who to decide which sheets and
        // frame names to register.
        initAnimation();
    }


    /**
     * Builds a CCAnimation named _name from numbered frames formatted through _animationName and
     * appends it to animations. Both bounds are inclusive, and a descending range gives the frames
     * in reverse: with "penguin3_die%03d.png", 9 and 3 the frames run from penguin3_die009.png
     * down to penguin3_die003.png, seven in all. Equal bounds give a single frame.
     */
    void addAnimation(String _name,String _fileName,String _animationName, int _from, int _to)
    {

        ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

        // a descending range plays the frames backwards
        if (_to < _from)
        {
            for (int i=_from; i>=_to; --i) {
                // Frames come from the shared sprite frame cache by exact name, so the sheet that
                // defines them has to be loaded beforehand; initAnimation calls Animation.addPlist
                // ahead of each group.
                CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(_animationName,i));
                animFrames.add(frame);
            }
        }
        else {
            // Ascending case: 1 to 7 with "%02d" gives frame names ending land01.png through
            // land07.png.
            for (int i=_from; i<=_to; ++i) {
                CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(_animationName,i));
                animFrames.add(frame);
            }
        }

        CCAnimation  animation = CCAnimation.animation(_name, animFrames);


        // Appended without checking the name, so the list can hold the same name twice.
        animations.add(animation);
    }


    /**
     * Builds a new sprite showing _frame at nowPosition and the given scale, then runs the first
     * animation named _name over _length seconds in total, looping it when _repeat is set. The
     * sprite field and textureRectSize are replaced before the lookup, so they change even when
     * the method returns null.
     */
    CCSprite spriteAnimate(String _frame,String _name, float scale, float _length, boolean _repeat )
    {
        CCAnimation animation = null;
        int len = animations.size();
        // _frame is only the starting image; the animation's own frames take over once the action
        // runs.
        sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(_frame));
        sprite.setPosition(nowPosition);
        sprite.setScale(scale);
        textureRectSize = sprite.getTextureRect().size;

        // Linear search by name using String.compareTo, stopping at the first equal name.
        for(int i=0; i<len; ++i)
        {
            animation = animations.get(i);
            if (_name.compareTo(animation.name())==0)
                break;
        }

        // With an empty list the loop never runs and animation stays null.
        if (animation == null)
            return null;

        // The whole animation, whatever its frame count, is spread over _length seconds, and false
        // leaves the sprite on the last frame when it ends rather than restoring the start frame.
        // For example, run has 6 frames at 0.15 seconds, so each frame shows for 0.025 seconds.
        CCAction action = CCAnimate.action(_length, animation, false);

        if (_repeat)
            action = CCRepeatForever.action((CCIntervalAction) action);

        // The action goes on the new sprite only; the previous sprite and its actions are left as
        // they were.
        sprite.runAction(action);


        return sprite;
    }

    /**
     * Like spriteAnimate, but plays _name1 over _length1 and then _name2 over _length2 as one
     * CCSequence, looping the pair when _repeat is set. For example, the die request plays die1
     * for 0.2 seconds and then die2 for 0.7, 0.9 seconds in all.
     */
    CCSprite spriteAnimateSequence(String _frame,String _name1,String _name2, float scale,float _length1, float _length2,boolean _repeat)
    {
        CCAnimation animation1 = null,animation2 = null;

        int len = animations.size();

        // Both names are found in one pass; without a break, the last matching entry wins for each
        // name, whereas spriteAnimate takes the first.
        for(int i=0; i<len; ++i)
        {
            if (_name1.compareTo(animations.get(i).name())==0)
                animation1 = animations.get(i);
            if (_name2.compareTo(animations.get(i).name())==0)
                animation2 = animations.get(i);
        }

        // Checked before the sprite is built, so when a name is missing the previous sprite and
        // textureRectSize stay as they were.
        if ((animation1 == null) || (animation2 == null))
            return null;

        sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(_frame));
        sprite.setPosition(nowPosition);
        sprite.setScale(scale);
        textureRectSize = sprite.getTextureRect().size;

        CCAnimate animate1 = CCAnimate.action(_length1, animation1, false);
        CCAnimate animate2 = CCAnimate.action(_length2, animation2, false);

        CCAction action;
        // The repeat wraps the whole sequence, so both halves replay in order on each cycle.
        if (_repeat)
            action = CCRepeatForever.action(CCSequence.actions(animate1,animate2));
        else
            action = CCSequence.actions(animate1,animate2);

        sprite.runAction(action);


        return sprite;
    }


    /**
     * Builds animations for the current look: for each group it loads a plist and registers named
     * frame ranges from it. The black, bear and mom looks split die and pierced into two parts,
     * two frames of their own die sheet followed by penguin3Die frames, so those branches also
     * load penguin3Die.plist; the default branch registers single die, revival and pierced
     * animations. The slide plists get no animation here; setSpriteSlide picks slide frames by
     * name directly.
     */
    void initAnimation()
    {
            // A new list on each call, so calling this again discards the earlier animations
            // rather than adding duplicates.
            animations = new ArrayList<CCAnimation>();
            if (who == GlovalVariable.HERO_WHO_BLACK)//penguin5
            {
                //land
                Animation.addPlist("penguin5Land.plist");
                addAnimation("land","penguin5Land", "penguin5_land%02d.png",1,7);

                //run
                Animation.addPlist("penguin5Run.plist");
                addAnimation("run","penguin5Run", "penguin5_run%02d.png",1,6);
                //ready to land
                Animation.addPlist("penguin5ReadyToLand.plist");
                addAnimation("readyToLand", "penguin5ReadyToLand", "penguin5_flutter%02d.png",1,4);
                //die
                Animation.addPlist("penguin5Die.plist");
                Animation.addPlist("penguin3Die.plist");
                addAnimation("die1", "penguin5Die","penguin5_die%03d.png",1,2);
                addAnimation("die2", "penguin3Die","penguin3_die%03d.png",3,9);
                // Revival plays the die frames backwards: revival1 runs penguin3 frames 9 down to
                // 3, and then revival2 runs the look's own frames 2 down to 1, the reverse of die1
                // followed by die2.
                addAnimation("revival1", "penguin3Die","penguin3_die%03d.png",9,3);
                addAnimation("revival2", "penguin5Die","penguin5_die%03d.png",2,1);

                //fly
                Animation.addPlist("penguin5Fly.plist");
                addAnimation("fly","penguin5Fly", "penguin5_fly%02d.png",1,4);
                // fly and slowFly share the same frames; they differ only in the scale and
                // duration that runAnimation passes.
                addAnimation("slowFly","penguin5Fly", "penguin5_fly%02d.png",1,4);

                //somersault
                Animation.addPlist("penguin5Somersault.plist");
                // Somersault is split at frame 17 into two ranges of seventeen and seven frames.
                // With the equal 0.75 second halves that runAnimation uses, frames 1 to 17 last
                // about 0.044 seconds each and frames 18 to 24 about 0.107.
                addAnimation("somersault1","penguin5Somersault","penguin5_somersault%02d.png",1,17);
                addAnimation("somersault2","penguin5Somersault","penguin5_somersault%02d.png",18,24);

                //sink
                Animation.addPlist("penguin5Sink.plist");
                addAnimation("sink", "penguin5Sink", "penguin5_die_slide%02d.png",1,11);

                //piercedBody
                addAnimation("pierced1","penguin5Die","penguin5_die%03d.png",1,2);
                addAnimation("pierced2","penguin3Die","penguin3_die%03d.png",3,7);

                //Jump down
                addAnimation("jumpDown", "penguin5Land", "penguin5_land%02d.png",5,1);

                //Jump Up
                addAnimation("jumpUp", "penguin5Land", "penguin5_land%02d.png",1,5);

                //bubble
                Animation.addPlist("penguinBubble.plist");
                // The bubble pattern uses %d, so its names carry no zero padding, burble1.png to
                // burble5.png; this group is registered for all four looks.
                addAnimation("bubble", "penguinBubble", "burble%d.png",1,5);

                //Clear
                Animation.addPlist("penguin5Clear@2x.plist");
                // turnBack plays clear frames 1 to 10 and turnFront the same frames from 10 back
                // to 1.
                addAnimation("turnBack","penguin5Clear@2x","penguin5_clear%02d.png",1,10);
                addAnimation("turnFront","penguin5Clear@2x","penguin5_clear%02d.png",10,1);

                //slide
                Animation.addPlist("penguin5Slide.plist");


            }
            else if (who == GlovalVariable.HERO_WHO_BEAR)//bear
            {
                //land
                Animation.addPlist("bearLand.plist");
                addAnimation("land","bearLand", "bear_land%02d.png",1,6);

                //run
                Animation.addPlist("bearRun.plist");
                addAnimation("run","bearRun", "bear_run%02d.png",1,4);
                //die
                Animation.addPlist("bearDie.plist");
                Animation.addPlist("penguin3Die.plist");
                addAnimation("die1", "bearDie","bear_die%03d.png",1,2);
                addAnimation("die2", "penguin3Die","penguin3_die%03d.png",3,9);
                addAnimation("revival1", "penguin3Die","penguin3_die%03d.png",9,3);
                addAnimation("revival2", "bearDie","bear_die%03d.png",2,1);

                //fly
                Animation.addPlist("bearRoll.plist");
                addAnimation("fly","bearRoll", "bear_roll%02d.png",1,6);
                addAnimation("slowFly","bearRoll", "bear_roll%02d.png",1,6);

                //somersault
                Animation.addPlist("bearSomersault.plist");
                // The bear's somersault splits at frame 9: frames 1 to 9, then 10 to 14.
                addAnimation("somersault1", "bearSomersault","polarbear_somersault%02d.png",1,9);
                addAnimation("somersault2", "bearSomersault","polarbear_somersault%02d.png",10,14);

                //sink;
                Animation.addPlist("bearSink.plist");
                addAnimation("sink", "bearSink", "bear_die_slide%02d.png",1,4);

                //piercedBody
                addAnimation("pierced1","bearDie","bear_die%03d.png",1,2);
                addAnimation("pierced2","penguin3Die","penguin3_die%03d.png",3,7);

                //Jump down
                addAnimation("jumpDown", "bearLand", "bear_land%02d.png",4,1);

                //Jump Up
                addAnimation("jumpUp", "bearLand", "bear_land%02d.png",1,4);

                //bubble
                Animation.addPlist("penguinBubble.plist");
                addAnimation("bubble", "penguinBubble", "burble%d.png",1,5);

                //Lie
                Animation.addPlist("bearLie@2x.plist");
                // The bear's lie starts at frame 0, so with %02d it runs bear_lie00.png to
                // bear_lie02.png, and getUp plays the same three frames back.
                addAnimation("lie","bearLie@2x","bear_lie%02d.png",0,2);
                addAnimation("getUp","bearLie@2x","bear_lie%02d.png",2,0);

                //Breath
                Animation.addPlist("bearBreath@2x.plist");
                addAnimation("breathe","bearBreath@2x","bear_breath%02d.png",1,4);

                //walk
                Animation.addPlist("bearWalk.plist");
                addAnimation("walk","bearWalk","bear_walk%02d.png",1,6);

                //roll
                Animation.addPlist("bearSlide.plist");
                // roll reuses somersault frames 4 to 8 from the bearSomersault sheet.
                addAnimation("roll","bearSomersault","polarbear_somersault%02d.png",4,8);



            }
            else if (who == GlovalVariable.HERO_WHO_MOM)//penguin4
            {
                //land
                Animation.addPlist("penguin4Land.plist");
                addAnimation("land","penguin4Land", "penguin4_land%02d.png",1,7);

                //run
                Animation.addPlist("penguin4Run.plist");
                addAnimation("run","penguin4Run", "penguin4_run%02d.png",1,6);
                //ready to land
                Animation.addPlist("penguin4ReadyToLand.plist");
                addAnimation("readyToLand", "penguin4ReadyToLand", "penguin4_flutter%02d.png",1,4);
                //die
                Animation.addPlist("penguin4Die.plist");
                Animation.addPlist("penguin3Die.plist");
                addAnimation("die1", "penguin4Die","penguin4_die%03d.png",1,2);
                addAnimation("die2", "penguin3Die","penguin3_die%03d.png",3,9);
                addAnimation("revival1", "penguin3Die","penguin3_die%03d.png",9,3);
                addAnimation("revival2", "penguin4Die","penguin4_die%03d.png",2,1);

                //fly
                Animation.addPlist("penguin4Fly.plist");
                addAnimation("fly","penguin4Fly", "penguin4_fly%02d.png",1,4);
                addAnimation("slowFly","penguin4Fly", "penguin4_fly%02d.png",1,4);

                //somersault
                Animation.addPlist("penguin4Somersault.plist");
                addAnimation("somersault1", "penguin4Somersault","penguin4_somersault%02d.png",1,17);
                addAnimation("somersault2", "penguin4Somersault","penguin4_somersault%02d.png",18,24);

                //sink;
                Animation.addPlist("penguin4Sink.plist");
                addAnimation("sink", "penguin4Sink", "penguin4_die_slide%02d.png",1,7);

                //piercedBody
                addAnimation("pierced1","penguin4Die","penguin4_die%03d.png",1,2);
                addAnimation("pierced2","penguin3Die","penguin3_die%03d.png",3,7);

                //Jump down
                addAnimation("jumpDown", "penguin4Land", "penguin4_land%02d.png",5,1);

                //Jump Up
                addAnimation("jumpUp", "penguin4Land", "penguin4_land%02d.png",1,5);

                //bubble
                Animation.addPlist("penguinBubble.plist");
                addAnimation("bubble", "penguinBubble", "burble%d.png",1,5);

                //Clear
                Animation.addPlist("penguin4Clear@2x.plist");
                // The mom's clear frames use %d without padding, penguin4_clear1.png to
                // penguin4_clear6.png, and turnFront is the same six frames reversed.
                addAnimation("turnBack", "penguin4Clear@2x", "penguin4_clear%d.png",1,6);
                addAnimation("turnFront", "penguin4Clear@2x", "penguin4_clear%d.png",6,1);

                //slide
                Animation.addPlist("penguin4Slide.plist");


            }
            else//penguin3
            {
                //land
                Animation.addPlist("penguin3Land.plist");
                addAnimation("land","penguin3Land", "penguin3_land%02d.png",1,7);

                //run
                Animation.addPlist("penguin3Run.plist");
                addAnimation("run","penguin3Run", "penguin3_run%02d.png",1,6);
                //ready to land
                Animation.addPlist("penguin3ReadyToLand.plist");
                addAnimation("readyToLand", "penguin3ReadyToLand", "penguin3_flutter%02d.png",1,4);
                //die
                Animation.addPlist("penguin3Die.plist");
                // The default look registers die as one range, frames 1 to 9 of its own sheet, and
                // revival as 9 back to 1; runAnimation plays these with spriteAnimate rather than
                // a two-part sequence.
                addAnimation("die","penguin3Die", "penguin3_die%03d.png",1,9);
                addAnimation("revival","penguin3Die","penguin3_die%03d.png",9,1);

                //fly
                Animation.addPlist("penguin3Fly.plist");
                addAnimation("fly","penguin3Fly", "penguin3_fly%02d.png",1,4);
                addAnimation("slowFly","penguin3Fly", "penguin3_fly%02d.png",1,4);

                //somersault
                Animation.addPlist("penguin3Somersault.plist");
                addAnimation("somersault1", "penguin3Somersault","penguin3_somersault%02d.png",1,17);
                addAnimation("somersault2", "penguin3Somersault","penguin3_somersault%02d.png",18,24);

                //sink;
                Animation.addPlist("penguin3Sink.plist");
                // Sink starts from frame 2 here, and runAnimation shows penguin3_die_slide02.png
                // as its first image.
                addAnimation("sink", "penguin3Sink", "penguin3_die_slide%02d.png",2,11);

                //piercedBody
                addAnimation("pierced", "penguin3Die","penguin3_die%03d.png",1,7);

                //Jump down
                addAnimation("jumpDown", "penguin3Land", "penguin3_land%02d.png",5,1);

                //Jump Up
                addAnimation("jumpUp", "penguin3Land", "penguin3_land%02d.png",1,5);

                //bubble
                Animation.addPlist("penguinBubble.plist");
                addAnimation("bubble", "penguinBubble", "burble%d.png",1,5);

                //Clear
                Animation.addPlist("penguin3Clear@2x.plist");
                addAnimation("turnBack","penguin3Clear@2x","penguin3_clear%d.png",1,6);
                addAnimation("turnFront","penguin3Clear@2x","penguin3_clear%d.png",6,1);

                //slide
                Animation.addPlist("penguin3Slide.plist");
            }
    }

    /**
     * Builds a still sprite, with no action, for sliding, choosing the frame from x and time. x
     * picks the lean: above 0.3 the R2 frame, above 0.1 R1, above -0.1 the centre frames, above
     * -0.3 L1, and otherwise L2. The bounds are strict, so an x of exactly 0.3 gives R1. The bear
     * is scaled 1.2 and the other looks 1.
     */
    CCSprite setSpriteSlide(float x,float time)
    {
        // pos refers to the same CGPoint object as nowPosition, since only the reference is
        // assigned.
        CGPoint pos = nowPosition;

        if (who == GlovalVariable.HERO_WHO_BLACK)
        {
            if (x > 0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slideR2.png"));
            else if (x > 0.1)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slideR1.png"));
            else if (x > -0.1)
            {
                // In the centre band the four frames cycle every 0.16 seconds of time, 0.04
                // seconds each: a time of 0.5 leaves 0.02 and shows slide1, and 0.3 leaves 0.14
                // and shows slide4. A negative time gives a negative remainder under Java's %,
                // which falls into the first frame.
                if ((time%0.16f)<0.04)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slide1.png"));
                else if ((time%0.16f)<0.08)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slide2.png"));
                else if ((time%0.16f)<0.12)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slide3.png"));
                else
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slide4.png"));
            }
            else if (x > -0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slideL1.png"));
            else
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_slideL2.png"));
            sprite.setScale(1);

        }
        else if (who == GlovalVariable.HERO_WHO_BEAR)
        {
            if (x > 0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideR2.png"));
            else if (x > 0.1)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideR1.png"));
            else if (x > -0.1)
            {
                if ((time%0.16f)<0.04)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideC1.png"));
                else if ((time%0.16f)<0.08)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideC2.png"));
                else if ((time%0.16f)<0.12)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideC3.png"));
                else
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideC4.png"));
            }
            else if (x > -0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideL1.png"));
            else
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_slideL2.png"));
            sprite.setScale((float) 1.2);
        }
        else if (who == GlovalVariable.HERO_WHO_MOM)
        {
            if (x > 0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slideR2.png"));
            else if (x > 0.1)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slideR1.png"));
            else if (x > -0.1)
            {
                // The mom and default looks number their centre frames with two digits, slide01 to
                // slide04, while black uses slide1 to slide4 and the bear slideC1 to slideC4.
                if ((time%0.16f)<0.04)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slide01.png"));
                else if ((time%0.16f)<0.08)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slide02.png"));
                else if ((time%0.16f)<0.12)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slide03.png"));
                else
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slide04.png"));
            }
            else if (x > -0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slideL1.png"));
            else
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_slideL2.png"));
            sprite.setScale(1);
        }
        else
        {
            if (x > 0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slideR2.png"));
            else if (x > 0.1)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slideR1.png"));
            else if (x > -0.1)
            {
                if ((time%0.16f)<0.04)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slide01.png"));
                else if ((time%0.16f)<0.08)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slide02.png"));
                else if ((time%0.16f)<0.12)
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slide03.png"));
                else
                    sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slide04.png"));
            }
            else if (x > -0.3)
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slideL1.png"));
            else
                sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_slideL2.png"));
            sprite.setScale(1);
        }
        // Set after the branches so every look's frame gets the same position; the size is then
        // refreshed from the frame that was chosen.
        sprite.setPosition(pos);
        textureRectSize = sprite.getTextureRect().size;
        return sprite;
    }
    /**
     * Keeps the current sprite and only resets its scale to 1, leaving its position as it was.
     */
    CCSprite changeSprite(String _name)
    {
        // Reads the field directly, so a call before any sprite has been built throws a
        // NullPointerException.
        CGPoint pos = sprite.getPosition();

        sprite.setScale(1);

        sprite.setPosition(pos);

        return sprite;
    }

    /**
     * Maps an action name to a starting frame, scale and durations for the current look, builds
     * the sprite through spriteAnimate or spriteAnimateSequence, and returns the sprite field. A
     * name with no branch for the look builds nothing, so the previous sprite comes back
     * unchanged; the builders' return values are not checked.
     */
    CCSprite runAnimation(String _name)
    {
        if (who == GlovalVariable.HERO_WHO_BLACK)
        {
            // Black look. fly and slowFly share frames but differ in scale and speed: 0.67 at 0.1
            // seconds per cycle against 1 at 0.3, so four frames in 0.1 seconds show for 0.025
            // seconds each.
            if (_name.compareTo("fly")==0)
                spriteAnimate("penguin5_fly01.png","fly",0.67f,0.1f,true);
            else if (_name.compareTo("slowFly")==0)
                spriteAnimate("penguin5_fly01.png","slowFly",1f,0.3f,true);
            else if (_name.compareTo("readyToLand")==0)
                spriteAnimate("penguin5_flutter01.png","readyToLand", 0.85f,0.15f,true);
            else if (_name.compareTo("somersault")==0) {
				somersaultCount++;
                // Scale 0.5 with two 0.75 second halves; the sequence does not repeat, so the
                // sprite rests on the last somersault frame when it ends.
                spriteAnimateSequence("penguin5_somersault01.png", "somersault1", "somersault2", 0.5f, 0.75f, 0.75f, false);
			}
			else if (_name.compareTo("somersaultSlow")==0) {
				somersaultCount++;
                // Same frames as somersault, with each half doubled to 1.5 seconds, so the flip
                // lasts 3 seconds instead of 1.5.
                spriteAnimateSequence("penguin5_somersault01.png", "somersault1", "somersault2", 0.5f, 1.5f, 1.5f, false);
			}
			else if (_name.compareTo("land")==0)
                spriteAnimate("penguin5_land01.png","land",0.75f,0.75f,false);
            else if (_name.compareTo("die")==0)
                spriteAnimateSequence("penguin5_die001.png","die1","die2",1f,0.2f,0.7f,false);
            else if (_name.compareTo("revival")==0)
                spriteAnimateSequence("penguin3_die009.png","revival1","revival2",1f,0.7f,0.2f,false);
            else if (_name.compareTo("runSlow")==0)
                spriteAnimate("penguin5_run01.png","run",1f,0.3f,true);
            else if (_name.compareTo("run")==0)
                spriteAnimate("penguin5_run01.png","run",1f,0.15f,true);
            else if (_name.compareTo("sink")==0)
                spriteAnimate("penguin5_die_slide02.png","sink",1f,1f,false);
            else if (_name.compareTo("onTurtle")==0)
                spriteAnimate("penguin5_land01.png","land",0.5f,0.5f,false);
            else if (_name.compareTo("pierced")==0)
                spriteAnimateSequence("penguin5_die001.png","pierced1","pierced2", 1f, 0.15f,0.25f,false);
            else if (_name.compareTo("jump")==0)
                spriteAnimateSequence("penguin5_land05.png","jumpUp","jumpDown", 0.5f, 0.75f,0.75f,false);
            else if (_name.compareTo("bubble")==0)
                spriteAnimate("burble1.png", "bubble",1f,0.4f,true);
            else if (_name.compareTo("turnBack")==0)
                spriteAnimate("penguin5_clear01.png", "turnBack", 0.5f,0.7f,false);
            else if (_name.compareTo("turnFront")==0)
                spriteAnimate("penguin5_clear10.png", "turnFront", 0.5f,0.7f,false);
        }
        else if (who == GlovalVariable.HERO_WHO_BEAR)
        {
            // The bear has no readyToLand animation registered, so that request replays slowFly at
            // 0.8 seconds per cycle; runSlow uses the walk frames at scale 1.1. lie, getUp,
            // breathe and roll exist only here, and the bear has no turnBack or turnFront branch.
            if (_name.compareTo("fly")==0)
                spriteAnimate("bear_roll01.png", "fly",0.67f,0.2f,true);
            else if (_name.compareTo("slowFly")==0)
                spriteAnimate("bear_roll01.png", "slowFly",1f,0.4f,true);
            else if (_name.compareTo("readyToLand")==0)
                spriteAnimate("bear_roll01.png", "slowFly",1f,0.8f,true);
            else if (_name.compareTo("somersault")==0) {
				somersaultCount++;
                // Same pairing and timing as the other looks' somersault, drawn from the
                // polarbear_somersault frames.
                spriteAnimateSequence("polarbear_somersault01.png", "somersault1", "somersault2", 0.5f, 0.75f, 0.75f, false);
			}
			else if (_name.compareTo("somersaultSlow")==0) {
				somersaultCount++;
                spriteAnimateSequence("polarbear_somersault01.png", "somersault1", "somersault2", 0.5f, 1.5f, 1.5f, false);
			}
            else if (_name.compareTo("land")==0)
                spriteAnimate("bear_land01.png","land",0.75f,0.75f,false);
            else if (_name.compareTo("die")==0)
                spriteAnimateSequence("bear_die001.png","die1","die2",1f,0.2f,0.7f,false);
            else if (_name.compareTo("revival")==0)
                spriteAnimateSequence("penguin3_die009.png","revival1","revival2",1f,0.7f,0.2f,false);
            else if (_name.compareTo("runSlow")==0)
                spriteAnimate("bear_walk01.png","walk",1.1f,0.5f,true);
            else if (_name.compareTo("run")==0)
                spriteAnimate("bear_run01.png","run",1.2f,0.25f,true);
            else if (_name.compareTo("sink")==0)
                spriteAnimate("bear_die_slide01.png","sink",1.2f,0.3f, false);
            else if (_name.compareTo("onTurtle")==0)
                spriteAnimate("bear_land01.png","land",0.6f,0.5f,false);
            else if (_name.compareTo("pierced")==0)
                spriteAnimateSequence("bear_die001.png","pierced1","pierced2", 1f, 0.15f,0.25f,false);
            else if (_name.compareTo("jump")==0)
                spriteAnimateSequence("bear_land04.png","jumpUp","jumpDown", 0.5f, 0.75f,0.75f,false);
            else if (_name.compareTo("bubble")==0)
                spriteAnimate("burble1.png", "bubble",1f,0.4f,true);
            else if (_name.compareTo("lie")==0)
                spriteAnimate("bear_lie00.png", "lie",0.6f,0.3f,false);
            else if (_name.compareTo("getUp")==0)
                spriteAnimate("bear_lie02.png", "getUp",0.6f,0.3f,false);
            else if (_name.compareTo("breathe")==0)
                spriteAnimate("bear_breath01.png", "breathe",0.65f,0.4f,true);
            else if (_name.compareTo("roll")==0)
                spriteAnimate("polarbear_somersault04.png","roll",0.6f,0.25f,false);
        }
        else if (who == GlovalVariable.HERO_WHO_MOM)
        {
            // The mom look follows black with its own penguin4 frames, except that readyToLand is
            // drawn at scale 0.75 instead of 0.85, sink runs 0.7 seconds instead of 1, and
            // turnBack and turnFront run 0.6 seconds instead of 0.7.
            if (_name.compareTo("fly")==0)
                spriteAnimate("penguin4_fly01.png","fly",0.67f,0.1f,true);
            else if (_name.compareTo("slowFly")==0)
                spriteAnimate("penguin4_fly01.png","slowFly",1f,0.3f,true);
            else if (_name.compareTo("readyToLand")==0)
                spriteAnimate("penguin4_flutter01.png","readyToLand", 0.75f,0.15f,true);
            else if (_name.compareTo("somersault")==0) {
				somersaultCount++;
                // Counted and built exactly as in the other looks, using the penguin4 somersault
                // frames.
                spriteAnimateSequence("penguin4_somersault01.png", "somersault1", "somersault2", 0.5f, 0.75f, 0.75f, false);
			}
			else if (_name.compareTo("somersaultSlow")==0) {
				somersaultCount++;
                spriteAnimateSequence("penguin4_somersault01.png", "somersault1", "somersault2", 0.5f, 1.5f, 1.5f, false);
			}
			else if (_name.compareTo("land")==0)
                spriteAnimate("penguin4_land01.png","land",0.75f,0.75f,false);
            else if (_name.compareTo("die")==0)
                spriteAnimateSequence("penguin4_die001.png","die1","die2",1f,0.2f,0.7f,false);
            else if (_name.compareTo("revival")==0)
                spriteAnimateSequence("penguin3_die009.png", "revival1","revival2", 1f,0.7f,0.2f,false);
            else if (_name.compareTo("runSlow")==0)
                spriteAnimate("penguin4_run01.png","run",1f,0.3f,true);
            else if (_name.compareTo("run")==0)
                spriteAnimate("penguin4_run01.png","run",1f,0.15f,true);
            else if (_name.compareTo("sink")==0)
                spriteAnimate("penguin4_die_slide02.png","sink",1f,0.7f,false);
            else if (_name.compareTo("onTurtle")==0)
                spriteAnimate("penguin4_land01.png","land",0.5f,0.5f,false);
            else if (_name.compareTo("pierced")==0)
                spriteAnimateSequence("penguin4_die001.png","pierced1","pierced2", 1f, 0.15f,0.25f,false);
            else if (_name.compareTo("jump")==0)
                spriteAnimateSequence("penguin4_land05.png","jumpUp","jumpDown", 0.5f, 0.75f,0.75f,false);
            else if (_name.compareTo("bubble")==0)
                spriteAnimate("burble1.png", "bubble",1f,0.4f,true);
            else if (_name.compareTo("turnBack")==0)
                spriteAnimate("penguin4_clear1.png", "turnBack", 0.5f,0.6f,false);
            else if (_name.compareTo("turnFront")==0)
                spriteAnimate("penguin4_clear6.png", "turnFront", 0.5f,0.6f,false);
        }
        else
        {
            // The default look plays single-range die, revival and pierced through spriteAnimate,
            // matching how initAnimation registered them. die and revival take 0.9 seconds and
            // pierced 0.4, the same totals as the 0.2 plus 0.7 and 0.15 plus 0.25 pairs used by
            // the other looks.
            if (_name.compareTo("fly")==0)
                spriteAnimate("penguin3_fly01.png","fly",0.67f,0.1f,true);
            else if (_name.compareTo("slowFly")==0)
                spriteAnimate("penguin3_fly01.png","slowFly",1f,0.3f,true);
            else if (_name.compareTo("readyToLand")==0)
                spriteAnimate("penguin3_flutter01.png","readyToLand", 0.75f,0.15f,true);
            else if (_name.compareTo("somersault")==0) {
				somersaultCount++;
                // The penguin3 frames are split at 17 just as for black and mom, so the halves
                // keep the same 0.75 second timing.
                spriteAnimateSequence("penguin3_somersault01.png", "somersault1", "somersault2", 0.5f, 0.75f, 0.75f, false);
			}
			else if (_name.compareTo("somersaultSlow")==0) {
				somersaultCount++;
                spriteAnimateSequence("penguin3_somersault01.png", "somersault1", "somersault2", 0.5f, 1.5f, 1.5f, false);
			}
			else if (_name.compareTo("land")==0)
                spriteAnimate("penguin3_land01.png","land",0.75f,0.75f,false);
            else if (_name.compareTo("die")==0)
                spriteAnimate("penguin3_die001.png","die",1f,0.9f,false);
            else if (_name.compareTo("revival")==0)
                spriteAnimate("penguin3_die009.png","revival",1f,0.9f,false);
            else if (_name.compareTo("runSlow")==0)
                spriteAnimate("penguin3_run01.png","run",1f,0.3f,true);
            else if (_name.compareTo("run")==0)
                spriteAnimate("penguin3_run01.png","run",1f,0.15f,true);
            else if (_name.compareTo("sink")==0)
                spriteAnimate("penguin3_die_slide02.png","sink",1f,1f,false);
            else if (_name.compareTo("onTurtle")==0)
                spriteAnimate("penguin3_land01.png","land",0.5f,0.5f,false);
            else if (_name.compareTo("pierced")==0)
                spriteAnimate("penguin3_die001.png","pierced",1f,0.4f,false);
            else if (_name.compareTo("jump")==0)
                spriteAnimateSequence("penguin3_land05.png","jumpUp","jumpDown", 0.5f, 0.75f,0.75f,false);
            else if (_name.compareTo("bubble")==0)
                spriteAnimate("burble1.png", "bubble",1f,0.4f,true);
            else if (_name.compareTo("turnBack")==0)
                spriteAnimate("penguin3_clear1.png", "turnBack", 0.5f,0.6f,false);
            else if (_name.compareTo("turnFront")==0)
                spriteAnimate("penguin3_clear6.png", "turnFront", 0.5f,0.6f,false);
        }


        // A newly built sprite has no parent, so this only changes anything when no branch matched
        // and an older sprite is returned; it sets that sprite's parent reference to null. If no
        // sprite has ever been built, sprite is null and this line throws.
        if (sprite.getParent()!=null)
            sprite.setParent(null);
        // Returns the field rather than a builder's result, so a spriteAnimate call that found no
        // animation still hands back the new sprite it created, without an action.
        return sprite;
    }
}
