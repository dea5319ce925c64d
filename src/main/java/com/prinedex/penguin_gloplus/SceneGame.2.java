package com.prinedex.penguin_gloplus;

import java.util.ArrayList;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
    Stage stage;
    ArrayList<Whale> whales;
    ArrayList<Crab> crabs;
    Turtle turtle;
    ArrayList<Octopus> octopuses;
    ArrayList<Starfish> starfishes;
    ArrayList<Swordfish> swordfishes;
    ArrayList<Blowfish> blowfishes;
    ArrayList<Shark> sharks;
    ArrayList<Fish> fishes;
    ItemSlot itemSlot;
    IceController iceController;
    SealController sealController;
    CGSize size;
    CCLayer whaleLayer;

    CCTexture2D texWhale = null;

    // Reads the stage layout and creates the ice, animals and decorative sprites for each stage object.
    // Sprite frames of each animal are added and removed once so that they are loaded before play.
    public void readStage()
    {
        int iType;
        int i, j, k;
        int addedIceCount = 0;
        int totalAddedIceCount = 0;
        boolean isTurtlePreloaded = false;
        boolean isSharkPreloaded = false;
        boolean isWhalePreloaded = false;
        boolean isOctopusPreloaded = false;
        boolean isStarfishPreloaded = false;
        boolean isSwordfishPreloaded = false;
        boolean isSealPreloaded = false;
        boolean isCrabPreloaded = false;
        float duration = 1.3605442f;
        int iscale = 1;
        Seal seal;
        Whale whale;
        CCSprite effect;

        // Reading starts at stage.readArrayIndex, so entries before that index are not processed
        // again by this call.
        for (i=stage.readArrayIndex; i<stage.stageArray.size() ; i++) {
            iType = stage.stageArray.get(i).iType;
            CGPoint pos = stage.stageArray.get(i).pos;
            switch (iType)
            {
                case 0:
                    addedIceCount = iceController.addIceCircleData(20, 13, pos);
                    break;
                case 1:
                    addedIceCount = iceController.addIceCircleData(20, 10, pos);
                    break;
                case 2:
                    // Reads both neighbouring entries, so a type 2 entry must have an entry before
                    // and after it in stageArray. An adjacent type 16 seal selects the 23 variant
                    // instead of 21.
                    if (stage.stageArray.get(i-1).iType == 16 || stage.stageArray.get(i+1).iType == 16)
                    {
                        addedIceCount = iceController.addIceCircleData(23, 10, pos);
                    }
                    else
                    {
                        addedIceCount = iceController.addIceCircleData(21, 10, pos);
                    }
                    break;
                case 3:
                    addedIceCount = iceController.addIceCircleData(22, 10, pos);
                    break;
                case 4:
                    addedIceCount = iceController.addIceCircleData(20, 12, pos);
                    break;
                case 5:
                    addedIceCount = iceController.addIceCircleData(21, 12, pos);
                    break;
                case 6:
                    addedIceCount = iceController.addIceCircleData(22, 12, pos);
                    break;
                case 7:
                    addedIceCount = iceController.addIceCircleData(20, 11, pos);
                    break;
                case 8:
                    addedIceCount = iceController.addIceCircleData(21, 11, pos);
                    break;
                case 9:
                    addedIceCount = iceController.addIceCircleData(22, 11, pos);
                    break;
                case 10:
                    CGPoint p1, p2;
                    // Looks forward for the first type 11 entry and uses the vertical distance to
                    // it as the rectangle length. For example, y 100 to y 340 gives 240. If no
                    // type 11 follows, no rectangle is added.
                    for (j=i+1;j<stage.stageArray.size();j++) {
                        if (stage.stageArray.get(j).iType == 11) {
                            p2 = stage.stageArray.get(j).getPosition();
                            p1 = pos;
                            iceController.addIceRectData((int)(p2.y-p1.y), pos);
                            break;
                        }
                    }
                    break;
                case 11:
                    // A type 11 entry directly followed by a type 13 goal places the goal effect
                    // on the most recently added ice. The return ends readStage, so entries after
                    // this one are not read in this call.
                    if (stage.stageArray.get(i + 1).iType == 13) {
                        CGPoint _pos;
                        CCSprite iceSprite;
                        // The last ice can be an IceRect or an Ice, and only the class name tells
                        // which one to cast to for its sprite.
                        if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
                            iceSprite = ((IceRect) iceController.ices.get(iceController.ices.size() - 1)).sprite;
                        else iceSprite = ((Ice) iceController.ices.get(iceController.ices.size() - 1)).sprite;
                        // The goal is placed randomly within ±70 horizontally and 10 above the ice
                        // sprite. A random value of 0.25 gives an x offset of -35.
                        _pos = CGPoint.ccpAdd(iceSprite.getPosition(), CGPoint.ccp(iscale * -70 + iscale * 140 * MathLib.random(0.0f, 1.0f), iscale * 10));
                        CCSprite effect2;
                        effect2 = CCSprite.sprite("goalfloor.png");
                        effect2.setScale(iscale);
                        effect2.setPosition(_pos);
                        effect2.setOpacity(128);
                        addChild(effect2, 4, 20);
                        AnimationSprite _aniSprite = new AnimationSprite();
                        _aniSprite.animations = new ArrayList<>();
                        _aniSprite.addAnimation("goal", "goal", "goal%02d.png", 1, 12);

                        _aniSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("goal01.png"));
                        addChild(_aniSprite.spriteAnimate("goal01.png", "goal", 0.8f, 0.4f, true), 4, 11);
                        // Shifts the animation by 37% of its frame size, so a 100x80 frame moves
                        // by 37 right and 29.6 up from the floor mark.
                        _aniSprite.sprite.setPosition(CGPoint.ccpAdd(_pos, CGPoint.ccp(_aniSprite.sprite.getTextureRect().size.width * iscale * 37 / 100, _aniSprite.sprite.getTextureRect().size.height * iscale * 37 / 100)));
                        return;
                    }
                    break;
                case 12:
                    if (itemSlot.isUseful(3)) iceController.addIceRectHole(pos, true);
                    else iceController.addIceRectHole(pos, false);
                    break;
                case 13:
                {
                    addedIceCount = iceController.addIceCircleData(20, 13, pos);
                    // no goal effect here when an earlier vertical line ends before this goal
                    for (j=i-2;j>0;j--)
                    {
                        if (stage.stageArray.get(j).iType == 11) return;
                    }
                    // A random offset within ±35 on both axes keeps the goal marks from lining up
                    // exactly on the ice centre.
                    CGPoint _pos = CGPoint.ccpAdd(pos, CGPoint.ccp(iscale * -35 + iscale * 70 * MathLib.random(0.0f, 1.0f), iscale * -35 + iscale * 70 * MathLib.random(0.0f, 1.0f)));
                    CCSprite effect2;
                    effect2 = CCSprite.sprite("goalfloor.png");
                    effect2.setScale(iscale);
                    effect2.setPosition(_pos);
                    effect2.setOpacity(128);
                    addChild(effect2, 4, 20);
                    AnimationSprite _aniSprite = new AnimationSprite();
                    _aniSprite.animations = new ArrayList<>();
                    _aniSprite.addAnimation("goal", "goal", "goal%02d.png", 1, 12);

                    _aniSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("goal01.png"));
                    addChild(_aniSprite.spriteAnimate("goal01.png", "goal", 0.8f, 0.4f, true), 4, 11);
                    _aniSprite.sprite.setPosition(CGPoint.ccpAdd(_pos, CGPoint.ccp(_aniSprite.sprite.getTextureRect().size.width * iscale * 37 / 100, _aniSprite.sprite.getTextureRect().size.height * iscale * 37 / 100)));

                    _aniSprite = new AnimationSprite();
                    _aniSprite.animations = new ArrayList<>();
                    _aniSprite.addAnimation("iceSpray", "iceSpray", "ice_spray%d.png", 1, 5);
                    // The spray animation is added and then removed right away under tag 31, only
                    // to load its frames before play.
                    addChild(_aniSprite.spriteAnimate("ice_spray1.png", "iceSpray", 1, 0.4f, false), 3, 31);
                    removeChild(31, true);
                    break;
                }
                // Seal animations are loaded once per call, then control falls through into case
                // 16 so the type 15 seal is still added.
                case 15:
                    if (!isSealPreloaded)
                    {
                        seal = new Seal();
                        for (k = 0; k < seal.animations.size(); k++)
                        {
                            addChild(seal.runAnimation(seal.animations.get(k).name()), 2, 100 + k);
                            removeChild(100 + k, true);
                        }
                        isSealPreloaded = true;
                    }
                    // falls through to add the seal
                case 16:
                    if (sealController.seals == null) {
                        sealController.seals = new ArrayList<>();
                    }
                    // With item 4 usable, seals use data types 9 and 10 instead of 0 and 1. Type
                    // 15 always takes the first of each pair.
                    if (itemSlot.isUseful(4))
                    {
                        if (iType == 15) seal = sealController.addSealData(9, pos);
                        else seal = sealController.addSealData(10, pos);
                    }
                    else
                    {
                        if (iType == 15) seal = sealController.addSealData(0, pos);
                        else seal = sealController.addSealData(1, pos);
                    }
                    addChild(seal.sprite, 6, seal.sprite.getTag());
                    break;
                case 17:
                    // Only the first type 17 entry creates a turtle. Later ones are ignored while
                    // the field is set.
                    if (turtle == null)
                    {
                        turtle = new Turtle();
                        turtle.state = 1;
                        addChild(turtle.initSprite(), 2, 3);

                        turtle.sprite.setPosition(pos);
                        if (!isTurtlePreloaded)
                        {
                            // Tags 501 and up are reused by every preload loop. Each sprite is
                            // removed before the next one takes the same tag.
                            for (k = 1; k <= 10; k++)
                            {
                                effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("turtle_board%02d.png", k)));
                                addChild(effect, 0, k + 500);
                                removeChild(k + 500, true);
                            }

                            effect = CCSprite.sprite("turtle_swim01.png");
                            addChild(effect, 0, 500);
                            removeChild(500, true);
                            isTurtlePreloaded = true;
                        }
                    }
                    break;
                case 18:
                {
                    Shark shark = new Shark();
                    if (itemSlot.isUseful(6))
                    {
                        shark.state = 4;
                    }
                    else
                    {
                        shark.state = 1;
                    }
                    if (sharks == null) sharks = new ArrayList<>();
                    // Shark tags are 4000 plus the list index, so the tag of each shark matches
                    // its position in sharks.
                    addChild(shark.initSprite(), 4, 4000 + sharks.size());
                    shark.sprite.setPosition(pos);
                    sharks.add(shark);
                    if (!isSharkPreloaded)
                    {
                        for (k = 1; k <= 13; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("shark%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        isSharkPreloaded = true;
                    }
                    break;
                }
                case 19:
                    whale = new Whale();
                    whale.state = 1;
                    if (whales == null) whales = new ArrayList<>();
                    addChild(whale.initSprite(), 1, 6000 + whales.size());
                    whale.sprite.setPosition(pos);
                    whales.add(whale);
                    // Each whale gets a translucent, doubled shadow sprite in whaleLayer. Its tag
                    // equals the whale's index in whales.
                    effect = CCSprite.sprite(texWhale);
                    effect.setOpacity(160);
                    effect.setPosition(whale.sprite.getPosition());
                    effect.setScale(2.0f);
                    whaleLayer.addChild(effect, 0, whales.size() - 1);
                    if (!isWhalePreloaded)
                    {
                        for (k = 1; k <= 4; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("whale_windpipe%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        for (k = 1; k <= 6; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("whale_spray%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        isWhalePreloaded = true;
                    }
                    break;
                case 20:
                {
                    Octopus octopus = new Octopus();
                    if (itemSlot.isUseful(9))
                    {
                        octopus.state = 3;
                    }
                    else
                    {
                        octopus.state = 1;
                    }
                    if (octopuses == null) octopuses = new ArrayList<>();
                    addChild(octopus.initSprite(), 1, 7000 + octopuses.size());
                    octopus.sprite.setPosition(pos);
                    octopuses.add(octopus);
                    if (!isOctopusPreloaded)
                    {
                        for (k = 1; k <= 6; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("octo%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        isOctopusPreloaded = true;
                    }
                    break;
                }
                case 21:
                {
                    Starfish starfish = new Starfish();
                    if (itemSlot.isUseful(8))
                    {
                        starfish.state = 3;
                    }
                    else
                    {
                        starfish.state = 1;
                    }
                    if (starfishes == null) starfishes = new ArrayList<>();
                    addChild(starfish.initSprite(), 1, 2000 + starfishes.size());
                    starfish.sprite.setPosition(pos);
                    starfish.initPosition = pos;
                    starfishes.add(starfish);
                    // Starfish alternate by count: odd ones start at t 0 at half opacity, even
                    // ones at t = duration fully opaque. This puts neighbouring starfish out of
                    // phase.
                    if (starfishes.size() % 2 == 1)
                    {
                        starfish.t = 0;
                        starfish.sprite.setScale(1.0f * iscale);
                        starfish.sprite.setOpacity(128);
                    }
                    else
                    {
                        starfish.t = duration;
                        starfish.sprite.setScale(1.0f * iscale);
                        starfish.sprite.setOpacity(255);
                    }
                    if (!isStarfishPreloaded)
                    {
                        for (k = 1; k <= 9; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("starfish%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        for (k = 1; k <= 8; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("starfishSteped%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        isStarfishPreloaded = true;
                    }
                    break;
                }
                case 22:
                {
                    Swordfish swordfish = new Swordfish();
                    if (itemSlot.isUseful(10))
                    {
                        swordfish.state = 3;
                    }
                    else
                    {
                        swordfish.state = 1;
                    }
                    if (swordfishes == null) swordfishes = new ArrayList<>();
                    addChild(swordfish.initSprite(), 6, 3000 + swordfishes.size());

                    // A swordfish with x >= 0 starts off the right edge, otherwise off the left
                    // edge. The stage x only picks the side.
                    if (pos.x >= 0) swordfish.direct = 1;
                    else swordfish.direct = -1;
                    // Starts half the screen width plus two thirds of the sprite width from
                    // centre. With width 480 and sprite 60, that is x = ±280.
                    swordfish.sprite.setPosition(CGPoint.ccp(swordfish.direct * (size.width / 2 + swordfish.sprite.getTextureRect().size.width * 2 / 3), pos.y));
                    swordfish.position0 = swordfish.sprite.getPosition();

                    // Travels the screen width plus one sprite width toward the other side. With
                    // width 480 and sprite 60, it moves 540 from 280 to -260.
                    swordfish.dPosition = CGPoint.ccp(-swordfish.direct * (size.width + swordfish.sprite.getTextureRect().size.width), 0);
                    swordfishes.add(swordfish);
                    if (!isSwordfishPreloaded)
                    {
                        for (k = 1; k <= 9; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("swordfish%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        isSwordfishPreloaded = true;
                    }
                    if (itemSlot.isUseful(10))
                    {
                        effect = CCSprite.sprite("parachute.png");
                        effect.setPosition(swordfish.sprite.getPosition());
                        effect.setRotation(-40);
                        if (swordfish.direct == -1) effect.setFlipX(true);
                        // Parachute tags are 3500 plus the index of the swordfish just added,
                        // which pairs each parachute with its swordfish.
                        addChild(effect, 6, 3500 + swordfishes.size() - 1);
                    }
                    break;
                }
                case 23:
                case 24:
                {
                    Fish fish = new Fish();
                    if (iType == 24)
                    {
                        fish.type = 2;
                    }
                    else
                    {
                        fish.type = 1;
                    }
                    fish.state = 1;
                    if (fishes == null) fishes = new ArrayList<>();
                    // Type 24 fish are drawn at z 5 and type 23 fish at z 7, so the two kinds sit
                    // at different depths around other sprites.
                    if (iType == 24) addChild(fish.initSprite(), 5, 8000 + fishes.size());
                    else addChild(fish.initSprite(), 7, 8000 + fishes.size());
                    fish.setPosition(pos);
                    fish.sprite.setPosition(pos);
                    fishes.add(fish);
                    break;
                }
                case 25:
                {
                    Blowfish blowfish = new Blowfish();
                    blowfish.state = 1;
                    if (blowfishes == null) blowfishes = new ArrayList<>();
                    addChild(blowfish.initSprite(), 4, 5500 + blowfishes.size());
                    blowfish.sprite.setPosition(pos);
                    blowfishes.add(blowfish);
                    if (!isSwordfishPreloaded)
                    {
                        for (k = 1; k <= 12; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("blowfish_start%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        for (k = 1; k <= 4; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("blowfish_swim%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        for (k = 1; k <= 4; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("blowfish_sink%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        isSwordfishPreloaded = true;
                    }
                    break;
                }
                case 26:
                {
                    Crab crab = new Crab();
                    // A crab starts in state 2 when it is beyond 30% of the screen width from
                    // centre, or when the previous entry is a hole within 2% of the width. With
                    // width 480, those limits are 144 and 9.6. This also reads entry i-1, so a
                    // crab cannot be the first entry.
                    if( MathLib.abs(pos.x) > size.width / 2 * 3 / 5 || (stage.stageArray.get(i - 1).iType == 12 && CGPoint.ccpLength(CGPoint.ccpSub(stage.stageArray.get(i - 1).pos, pos)) <= size.width * 2 / 5 * 0.05))
                    {
                        crab.state = 2;
                    }
                    else
                    {
                        crab.state = 1;
                    }
                    // A crab faces toward the centre. At exactly x 0 its direction is chosen at
                    // random.
                    if (pos.x > 0) crab.direct = -1;
                    else if (pos.x < 0) crab.direct = 1;
                    else crab.direct = (MathLib.random(0.0f, 1.0f) > 0.5 ? -1 : 1);
                    if (crabs == null) crabs = new ArrayList<>();
                    addChild(crab.initSprite(), 5, crabs.size() + 6500);
                    crab.sprite.setPosition(pos);
                    if (stage.stageArray.get(i - 1).iType == 12)
                    {
                        CGPoint prevPos = stage.stageArray.get(i - 1).pos;
                        if (CGPoint.ccpLength(CGPoint.ccpSub(prevPos, pos)) <= size.width * 2 / 5 * 0.05)
                        {
                            // A crab on a hole is pushed 4/3 of its width in its facing direction
                            // so that it starts beside the hole.
                            crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(), CGPoint.ccp(crab.direct * crab.sprite.getTextureRect().size.width * 4 / 3, 0)));
                        }
                    }
                    // Every crab is raised by a third of its height above the stage position.
                    crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(), CGPoint.ccp(0, crab.sprite.getTextureRect().size.height / 3)));
                    crabs.add(crab);
                    if (!isCrabPreloaded)
                    {
                        for (k = 1; k <= 6; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("crab_start%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        for (k = 1; k <= 6; k++)
                        {
                            effect = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("crab_run%02d.png", k)));
                            addChild(effect, 0, k + 500);
                            removeChild(k + 500, true);
                        }
                        isCrabPreloaded = true;
                    }
                    break;
                }
                case 27:
                    addedIceCount = iceController.addIceCircleData(20, 24, pos);
                    break;
                case 28:
                    addedIceCount = iceController.addIceCircleData(21, 24, pos);
                    break;
                case 29:
                    addedIceCount = iceController.addIceCircleData(22, 24, pos);
                    break;
                default:
                    break;
            }
            // Accumulates the ice count from the last ice-producing case across all entries read.
            totalAddedIceCount += addedIceCount;
        }
    }

}
