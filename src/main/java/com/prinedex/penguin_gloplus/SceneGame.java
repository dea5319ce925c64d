package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;
import android.content.Intent;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.nodes.CCNode;
import android.net.Uri;
import android.view.MotionEvent;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import java.util.List;
import org.cocos2d.types.CGRect;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.actions.interval.CCDelayTime;

public class SceneGame extends CCLayer{
	public HUD hud;	//HUD
	Background background;
	CommunityFacebook communityFacebook;
	int scoreIndexOfFriendsFacebook;
	int scoreIndexOfFriendsGamecenter;

	boolean bRateMessageDone;
	boolean bSurvivalCheckPoint;
	boolean bSurvivalContinue;
	int survivalCheckPointFish;
	int survivalContinueFish;

	CCTexture2D texGameOverBG = null;

	CGSize size;	//디바이스 크기 스크린크기
	CGPoint start;
	CGPoint end;

	boolean bIceTransparent;
	boolean bCameraMove;
	int octopusInkType;
	int logTime;
	boolean bHeroBlackRevival;
	float debugDeltaTime;
	float playTime;

	int iceIndexOfHero;
	int iceIndexSteped;
	int numOfStepsOnSameIce;

	double accels[];
	double initAccels[];
	double preAccels[];

	CCTexture2D texWhale = null;

	CCLayer seaLayer;
	CCLayer whaleLayer;
	Fishes fishesLayer;
	Wave wave;

	ArrayList<Blowfish> blowfishes;
	ArrayList<Crab> crabs;
	ArrayList<Fish> fishes;
	ArrayList<Octopus> octopuses;
	ArrayList<Shark> sharks;
	ArrayList<Starfish> starfishes;
	ArrayList<Swordfish> swordfishes;
	ArrayList<Whale> whales;
	Turtle turtle;

	CCSprite sprReviewPopup;
	CCSprite sprReviewPopupBG;

	Stage stage;
	IceController iceController;
	Hero hero;
	SealController sealController;
	public GameState gameState;
	Buoy buoy1;

	CCSprite heroShadow;
	ItemSlot itemSlot;

	protected SceneGame(){
		setIsTouchEnabled(true);
		GlovalVariable.APactivity.setCallBackPress(this, "onBackPress");
		size = CCDirector.sharedDirector().winSize();
		start = CGPoint.ccp(0, 0);
		end = CGPoint.ccp(0, 0);
		accels = new double[3];
		initAccels = new double[3];
		preAccels = new double[3];
		GlovalVariable.gameLayer = this;
		schedule("tick", 0.033f);
		setIsAccelerometerEnabled(true);
		size = CCDirector.sharedDirector().winSize();

		stage = new Stage();
		stage.stageNum = GlovalVariable.AD_stage;
		stage.deadCount = 0;

		texGameOverBG = CCTextureCache.sharedTextureCache().addImage("gameover_bg.png");
		texWhale = CCTextureCache.sharedTextureCache().addImage("whale01.png");

		if(stage.stageNum==0){
			Animation.addPlist("tiltJump.plist");
			Animation.addPlist("num_on_ice@2x.plist");
		}
		else{
			Animation.addPlist("iceSpray.plist");
		}
		Animation.addPlist("sharkStar.plist");
		Animation.addPlist("iceLong.plist");
		Animation.addPlist("newrecord@2x.plist");
		Animation.addPlist("star.plist");
		Animation.addPlist("turtleBoard.plist");
		Animation.addPlist("turtleSwim.plist");
		Animation.addPlist("sharkAttack.plist");
		Animation.addPlist("whale.plist");
		Animation.addPlist("whaleSpray.plist");
		Animation.addPlist("octopus.plist");
		Animation.addPlist("starfish.plist");
		Animation.addPlist("starfishSteped.plist");
		Animation.addPlist("swordfish.plist");
		Animation.addPlist("fish@2x.plist");
		Animation.addPlist("fishboneAni.plist");
		if(stage.stageNum==0 || stage.stageNum>100){
			Animation.addPlist("blowfish.plist");
			Animation.addPlist("crab.plist");
		}

		iceController = new IceController();
		hero = new Hero();
		sealController = new SealController();
		gameState = new GameState();

		buoy1 = new Buoy();
		buoy1.sprite = CCSprite.sprite("buoy1.png");
		buoy1.setNumber(0);

		heroShadow = CCSprite.sprite("shadow.png");
		heroShadow.setOpacity(128);
		itemSlot = new ItemSlot();
	}

	public static CCScene scene(){
		CCScene scene = CCScene.node();
		CCLayer sealayer = CCLayer.node();
		CCLayer backgroundLayer = new Background();
		CCLayer fishesLayer = new Fishes();
		CCLayer waveLayer = new Wave();
		CCLayer layer = new SceneGame();
		CCLayer whalelayer = CCLayer.node();
		CCLayer hudLayer = new HUD();

		scene.addChild(sealayer, 0, 2);
		scene.addChild(backgroundLayer, 0, 1);
		scene.addChild(fishesLayer, 0, 5);
		scene.addChild(waveLayer, 0, 4);
		scene.addChild(whalelayer, 0, 6);
		scene.addChild(layer, 0, 0);
		scene.addChild(hudLayer, 0, 3);
		GlovalVariable.AD_scene = scene;	// onEnter finds the layers here

		DK_SoundEngine.StopBGM();
		return scene;
	}

	@Override
	public void draw(GL10 gl){
		// sea-blue clear color
		gl.glClearColor(0.019607844f, 0.39215687f, 0.7058824f, 1.0f);
	}

	/**
	 * hud, seaLayer and whaleLayer must already be assigned before this runs, since they are
	 * dereferenced without null checks.
	 */
	public void restartGame(){
		if(hud!=null) hud.netStop();
		removeAllChildren(true);
		// Tags 10 to 19 on seaLayer hold the star ripples from the previous run, so they are
		// cleared before new ones are added under the same tags.
		for(int i=0;i<10;i++)
			if(seaLayer.getChild(i+10)!=null)
				seaLayer.removeChild(i+10, true);
		if(stage.stageNum>0){
			int a;
			// Stages come in blocks of five and the block index cycles with period six; block
			// indices 0 and 1 are both treated as 1. Stage 23 gives (22/5)%6 = 4.
			if(((stage.stageNum-1)/5)%6<2) a = 1;
			else a = ((stage.stageNum-1)/5)%6;

			// Star ripples are added only for block indices 4 and 5 of stages up to 100; the empty
			// statement covers every other case.
			if(stage.stageNum>100 || (a !=4 && a!=5) ) ;
			else
				for(int i=0;i<10;i++){
					AnimationSprite s = new AnimationSprite();
					s.animations = new ArrayList<>();
					s.addAnimation("star","star","star_ripple%02d.png",1,9);
					s.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("star_ripple01.png"));
					seaLayer.addChild(s.spriteAnimate("star_ripple01.png","star",1+MathLib.random(0.0f,1.0f),0.8f + 0.5f*MathLib.random(0.0f,1.0f),true),1,i+10);
					s.sprite.setPosition(CGPoint.ccp(size.width*MathLib.random(0.0f,1.0f), size.height*MathLib.random(0.0f,1.0f)));
				}
		}
		// Seal, creature and HUD state is dropped here so that resetGame can rebuild the level
		// from empty lists.
		sealController.sealCount = 0;
		if(sealController.seals!=null) {
			sealController.seals.clear();
			sealController.seals = null;
		}
		if(turtle!=null){
			turtle = null;
		}
		if(sharks!=null){
			sharks.clear();
			sharks = null;
		}
		if(whales!=null){
			for(int i=0;i<whales.size();i++){
				// Whale sprites sit on whaleLayer under tags 0 to whales.size()-1, so this cleanup
				// relies on whales still holding its old size.
				if(whaleLayer.getChild(i)!=null)
					whaleLayer.removeChild(i, true);
			}
			whales.clear();
			whales = null;
		}
		if(octopuses!=null){
			octopuses.clear();
			octopuses = null;
		}
		// This loop stops at the first free tag from 350 up, so a gap leaves later tags in place;
		// the fixed 350 to 359 sweep below removes those.
		for(int i=0 ; hud.getChild(i+350)!=null ; i++)
			hud.removeChild(i+350, true);

		
		if(starfishes!=null){
			starfishes.clear();
			starfishes = null;
		}
		if(swordfishes!=null){
			swordfishes.clear();
			swordfishes = null;
		}
		if(fishes!=null){
			fishes.clear();
			fishes = null;
		}

		if(blowfishes!=null){
			blowfishes.clear();
			blowfishes = null;
		}
		if(crabs!=null){
			crabs.clear();
			crabs = null;
		}

		for(int i=0 ; i<10  ; i++)
			if(hud.getChild(i+350)!=null)
				hud.removeChild(i+350, true);
		
		// HUD tags 100 to 119 and 200 to 219 are cleared so a restart does not stack new labels on
		// old ones.
		for(int i=0;i<20;i++){
			if(hud.getChild(i+100)!=null) hud.removeChild(i+100,true);
			if(hud.getChild(i+200)!=null) hud.removeChild(i+200,true);
		}
		if(stage.stageNum>0){
			hud.displayStage(stage.stageNum, 0);	//STAGE
			hud.displayPoint(stage.fishCount);		//점수
		}
		else{
			hud.displayHighScore(TAG_SaveData.bestRecord); //최고기록
		}
		bCameraMove = false;
		bIceTransparent = false;
	}

	/**
	 * Runs as a one-shot scheduled callback; unscheduling first keeps it from firing again every
	 * interval.
	 */
	public void resetGame(float dt){
		unschedule("resetGame");

		if(hud!=null)
			hud.netStop();

		// A return from the store opened at game over skips the level rebuild and shows the game
		// over screen again.
		if(!GlovalVariable.bExitToStoreFromGameover){
			GlovalVariable.gameLayer = this;
			// preload sprites by adding and removing them once
			if(stage.stageNum==0){
				Seal s = new Seal();
				s.animations = new ArrayList<>();
				// animations was just set to an empty list, so this loop does not run as written.
				for(int i=0;i<s.animations.size();i++){
					addChild(s.runAnimation(s.animations.get(i).name()),2,100+i);
					removeChild(100+i,true);
				}
			}
			// Each frame is attached and detached once under tags 501 to 516 and 500, leaving the
			// layer unchanged.
			for(int i=1;i<=16;i++){
				CCSprite s = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("fish%02d.png", i)));
				addChild(s,0,i+500);
				removeChild(i+500,true);
			}
			for(int i=1;i<=12;i++){
				CCSprite s = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("fishbone%02d.png", i)));
				addChild(s,0,i+500);
				removeChild(i+500,true);
			}
			CCSprite s = CCSprite.sprite("fishbone.png");
			addChild(s,0,500);
			removeChild(500,true);
			
			GlovalVariable.achievementsDoneNow = new ArrayList<>();
			
			hud.removeAllChildren(true);
			hud.addPauseButton();

			// Ices and the fish count are cleared before restartGame so the HUD shows 0 and
			// stage.read starts from an empty list.
			iceController.ices.clear();
			iceController.iceCount = 0;
			stage.fishCount = 0;	//GET한 FISH
			restartGame();
			
			//STAGE MODE, SURVIVAL MODE
			if(stage.stageNum> 0){
				stage.stageTime = 0;
				stage.y0 = 0;
				stage.read();	//STAGE DATA READ ( ICE 추가 포함 )
				readStage();	//ICE 결과 처리
				
				hud.displayItem(itemSlot);
				
				// Whole-number scale against a 480-pixel-tall base; a 960-pixel-tall screen gives
				// 2, and anything under 960 gives 1.
				int iscale = (int) (CCDirector.sharedDirector().winSize().height/480);
				
				// Only one sunshine sprite, tag 19, is added, and only when some Ice is in state
				// 5, which marks melting.
				if(hud.getChild(19) == null){
					for(int i=0;i<iceController.ices.size();i++) if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						if(((Ice) iceController.ices.get(i)).state==5){
							CCSprite sunshine = CCSprite.sprite("sunshine.png");
							sunshine.setScale(iscale);
							sunshine.setPosition(CGPoint.ccp(size.width/2, size.height/2+(iscale*4)));
							hud.addChild(sunshine,0,19);
							break;
						}
				}
				
				HashMap<String, String> parameters = new HashMap<String, String>();
				
				// Position within a block of five, 1 to 5. Stage 23 gives 23 - 20 = 3.
				parameters.put("StageNumberMod5", "" + (stage.stageNum - (((stage.stageNum-1)/5)*5)));
				
				// stageScore is indexed from 0 while stage numbers start at 1. A score above 0
				// logs the stage as already cleared.
				if(TAG_SaveData.stageScore[stage.stageNum-1] > 0){
					// Event name parts: group of 25 stages, counted from 1, then the block's
					// starting offset inside that group. Stage 23 gives "Stage1-20-".
					FlurryAgent.logEvent(String.format("ClearedStage%d-%d-", ((stage.stageNum-1)/25)+1 ,(((stage.stageNum-1)/5)*5)%25) , parameters);
				}else{
					FlurryAgent.logEvent(String.format("Stage%d-%d-", ((stage.stageNum-1)/25)+1 ,(((stage.stageNum-1)/5)*5)%25), parameters);
				}
				
			}else{
				//SURVIVAL MODE
				if(stage.y0>0){
					// Scales the survival start height into an ice count. On a 320x480 screen
					// mtmpV is 100, so y0 = 400 gives 400*1*5/200 = 10 ices.
					int mtmpV =(int) (100*size.width/320.0f);
					iceController.iceCount = (int)(stage.y0 * (CCDirector.sharedDirector().winSize().height/480.0f)*5 /( mtmpV*2 ) ); 
				}
				// At least one ice is always added, then more until 20 are present; small ices are
				// used while the turtle is not in state 0.
				do{
					if(turtle!=null && turtle.state!=0)
						iceController.addIceSmall();
					else	iceController.addIce();
				}while(iceController.ices.size()<20);

				itemSlot = new ItemSlot();
				if(GlovalVariable.f_lenUser>0){
					// The scan runs from the end of the list and keeps the last index whose score
					// is at least y0; if none qualifies, the previous index stays.
					for(int i=GlovalVariable.f_lenUser-1;i>=0;i--){
						if(GlovalVariable.f_scores[i]>=stage.y0){
							scoreIndexOfFriendsFacebook = i;
							break;
						}
					}
				}
				CCTextureCache.sharedTextureCache().removeUnusedTextures();
				bSurvivalContinue = false;
				bSurvivalCheckPoint = false;
				
				GlovalVariable.cancelRanking = true;
				
				FlurryAgent.logEvent("Survival");
			}


			// Ices are added from last to first. Each Ice uses its sprite tag, tag+1 for the root
			// and tag+2 for the stream circle; melt overlays use 7500 plus the list index.
			for(int i=0;i<iceController.ices.size();i++){
				if(iceController.ices.get(iceController.ices.size()-1-i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0){
					addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteRoot , 0 , ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag() +1);
					addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteStreamCircle , 0 , ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag() +2);
					addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite,3,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
					
					if(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).state == 5){ //is melting
						CCSprite iceMelt = CCSprite.sprite("ice_melt.png");
						iceMelt.setPosition(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getPosition());
						iceMelt.setScaleX(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getScaleX());
						iceMelt.setScaleY(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getScaleY());
						addChild(iceMelt, 0 , 7500+iceController.ices.size()-1-i);
					}
				} else {
					addChild(((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).sprite,3,((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
				}
				// Holes on type 2 IceRects take tags just above the rect's own tag, one per hole.
				if(iceController.ices.get(iceController.ices.size()-1-i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
					if(((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).type==2 && ((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).iceHoles.size()>0){
						ArrayList<IceHole> holes = ((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).iceHoles;
						for(int j=0;j<holes.size();j++){
							IceHole hole = holes.get(j);
							addChild(hole.sprite,4,((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).getTag()+1+j);
						}
					}
			}
			
			iceIndexOfHero =0;
			hero = new Hero();
			// hero.who picks the character frame. The matching stage clear image is added and
			// removed once so it is loaded before the level ends.
			if( hero.who ==3 ){
				hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_land07.png"));
				//LEVELUP
				s = CCSprite.sprite("stageclear4.png");
				hud.addChild(s,0,40);
				hud.removeChild(40, true);
			}
			else if( hero.who ==2){
				hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_land06.png"));
				//LEVELUP
				s = CCSprite.sprite("stageclear3.png");
				hud.addChild(s,0,40);
				hud.removeChild(40, true);
			}
			else if( hero.who ==1){
				hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_land07.png"));
				//LEVELUP
				s = CCSprite.sprite("stageclear2.png");
				hud.addChild(s,0,40);
				hud.removeChild(40, true);
			}
			else{
				hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_land07.png"));
			}

			//카메라 워킹
			
			hero.sprite.setScale(0.5f * 1);	//펭귄 크기 설정
			float heroStartY;
			if(stage.stageNum>0){	//스테이지
				heroStartY = stage.y0;
				hero.prePosition = CGPoint.ccp(0, heroStartY);
				hero.sprite.setPosition(CGPoint.ccp(0, heroStartY));
			}else{		//서바이벌 parallax setposition
				// The int cast truncates the height ratio, so on screens under 960 pixels tall the
				// start height is y0*5.
				heroStartY =  stage.y0*(int) ( (1 * (CCDirector.sharedDirector().winSize().height/480)) )*5;
				hero.sprite.setPosition(CGPoint.ccp(0, heroStartY));
				hero.nowPosition = hero.sprite.getPosition();
				hero.prePosition = hero.nowPosition;
				// In survival every ice is shifted up by the hero's start height so the ice stays
				// at the same place relative to the hero.
				for(int i=0;i<iceController.ices.size();i++){
					if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0){
						((Ice)(iceController.ices.get(i))).sprite.setPosition(CGPoint.ccpAdd(((Ice)(iceController.ices.get(i))).sprite.getPosition(),CGPoint.ccp(0, hero.sprite.getPosition().y)));
						((Ice)(iceController.ices.get(i))).spriteRoot.setPosition(CGPoint.ccpAdd(((Ice)(iceController.ices.get(i))).spriteRoot.getPosition(),CGPoint.ccp(0, hero.sprite.getPosition().y)));
						((Ice)(iceController.ices.get(i))).spriteStreamCircle.setPosition(CGPoint.ccpAdd(((Ice)(iceController.ices.get(i))).spriteStreamCircle.getPosition(),CGPoint.ccp(0, hero.sprite.getPosition().y)));
					}else{
						((IceRect)iceController.ices.get(i)).sprite.setPosition(CGPoint.ccpAdd(((IceRect)iceController.ices.get(i)).sprite.getPosition(),CGPoint.ccp(0, hero.sprite.getPosition().y)));
					}
				}
			}

			heroShadow.setScale(0.9f);		//그림자 설정
			heroShadow.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(0, -heroShadow.getTextureRect().size.height/(12)))	);
			heroShadow.setOpacity(128);

			addChild(heroShadow,5,7);					// 캐릭 - 그림자

			//케릭터 설정
			if(getChild(0)!=null)
				removeChild(0,true);
			addChild(hero.sprite,8,0);
			
			// The somersault is scheduled only when a nonzero initial tilt on axis 1 has been
			// recorded.
			if(initAccels[1]!=0)
				schedule("heroSomersault",0.7f);
			hero.state = 0;
			hero.sprite.setRotation(0);
			hero.velocity = 0;
			hero.acceleration = 0;
			hero.z = 0;
			hero.v0 = 20.0f;
			hero.g = 29.4f;
			
			setPosition(CGPoint.ccpSub(CGPoint.ccp(size.width/2,size.height/2), hero.sprite.getPosition()));
			// Shifts the view down by a quarter of the screen height, since cos(pi/2) is 0 and
			// sin(pi/2) is 1, so the hero appears below center.
			setPosition(CGPoint.ccpSub(getPosition(), CGPoint.ccpMult(	CGPoint.ccp((float)MathLib.cos(Math.PI/2),(float)MathLib.sin(Math.PI/2)),	size.height/4	)	));
			
			background.setPosition(CGPoint.ccp(0,0));
			background.reset();

			//WAVE
			wave.setPosition(CGPoint.ccp(0,0));
			wave.reset();
			
			//FISHES
			fishesLayer.setPosition(CGPoint.ccp(0,0));
			fishesLayer.reset();

			// whaleLayer copies the game layer's offset so whales scroll with the ice.
			whaleLayer.setPosition(getPosition());

			//PLAYER SETTING
			preAccels[0] = preAccels[1] = preAccels[2] = accels[0] = accels[1] = accels[2] = 0;
			gameState.state = GlovalVariable.GAME_STATE_PLAY;
			playTime = 0;
			iceIndexSteped = 0;
			numOfStepsOnSameIce = 0;
			
			//background MUSIC
			if(DK_SoundEngine.GetNowBGM()==null)
				DK_SoundEngine.PlayBGM("new_story", true);
		}else{
			// Stage data is read again so the game over screen has stage values to show.
			if(stage.stageNum>0) {
				stage.read();
				readStage();
			}
			gameover();

			gameoverMenu();
			gameoverMenuAni();

			// A large t puts the hero's timer past any point in its sequence.
			hero.t =1000;
			GlovalVariable.bExitToStoreFromGameover = false;
		}
	}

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
        boolean isBlowfishPreloaded = false;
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
                    if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_HOLE)) iceController.addIceRectHole(pos, true);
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
                    if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SEAL))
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
                    if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SHARK))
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
                    if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_OCTOPUS))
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
                    if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_STARFISH))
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
                    if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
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
                    if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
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
                    if (!isBlowfishPreloaded)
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
                        isBlowfishPreloaded = true;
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


	public void continueStage(){
		//Add the ice sprites again, then put the hero back on the first ice
		CCFiniteTimeAction action;
		    
		int j;
		
		for(j=0; j<iceController.ices.size(); j++){
			// Entries are told apart by exact class name, so a subclass of Ice or IceRect matches
			// neither branch and is treated as an Ice by the sprite cast below.
			if ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0 )
			{	
				// The root and stream-circle sprites take the ice sprite's tag plus 1 and plus 2,
				// so ice tags must be spaced at least 3 apart to stay unique.
				addChild( ((Ice)iceController.ices.get(j)).spriteRoot, 0 ,((Ice)iceController.ices.get(j)).sprite.getTag()+1 );
				addChild( ((Ice)iceController.ices.get(j)).spriteStreamCircle, 0 ,((Ice)iceController.ices.get(j)).sprite.getTag()+2 );
				// State 5 ice gets a separate melt sprite, tagged 7500 plus its list index,
				// instead of fading in.
				if(   ((Ice)iceController.ices.get(j)).state == 5){	
					CCSprite sprite = CCSprite.sprite( "ice_melt.png" );
					sprite.setPosition( ((Ice)iceController.ices.get(j)).sprite.getPosition() );
					sprite.setScaleX( ((Ice)iceController.ices.get(j)).sprite.getScaleX() );
					sprite.setScaleY( ((Ice)iceController.ices.get(j)).sprite.getScaleY() );
					addChild( sprite, 0, 7500 + j);
				}
				else if (((Ice)iceController.ices.get(j)).spriteRoot.getPosition().y < hero.nowPosition.y + size.height ){
					((Ice)iceController.ices.get(j)).spriteRoot.setOpacity(0);
					((Ice)iceController.ices.get(j)).spriteRoot.runAction(CCFadeTo.action(1, 255));
					((Ice)iceController.ices.get(j)).spriteStreamCircle.setOpacity(0);
					((Ice)iceController.ices.get(j)).spriteStreamCircle.runAction(CCFadeTo.action(1, 255));
				}
			}
			
			CCSprite iceSprite;
			if ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0 )
				iceSprite= ((IceRect)iceController.ices.get(j)).sprite;
			else
				iceSprite= ((Ice)iceController.ices.get(j)).sprite;
			

			
			addChild(  iceSprite , 3 , iceSprite.getTag() );
			// The first four IceRect entries get no fade-in or hole sprites here; every other
			// entry that is not a melted Ice fades in when it is above the hero and is not the
			// first entry.
			if ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")!=0 ||  j>=4){
				if ( ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")!=0  || ((Ice)iceController.ices.get(j)).state!= 5 )
						&& iceSprite.getPosition().y < hero.nowPosition.y + size.height && j>0){
					iceSprite.setOpacity(0);
					action = CCFadeTo.action(1, 255);
					iceSprite.runAction( action );
				}

				if ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0 ){
					
					ArrayList<IceHole> iceHoles;
					iceHoles = ((IceRect)iceController
							.ices.get(j)).iceHoles;
					
					
					if ( iceHoles.size()>0 ) 
					for( int k=0; k<iceHoles.size(); k++)
					{
						IceHole iceHole = iceHoles.get(k);
						
						// Hole sprites are tagged from the IceRect tag plus 1, one per hole, so a
						// rect with many holes can reach the tags of the next entry.
						addChild(iceHole.sprite, 4, ((IceRect)iceController.ices.get(j)).getTag() + 1 + k);
						
						if( iceHole.sprite.getPosition().y < hero.nowPosition.y + size.height) {
							iceHole.sprite.setOpacity(0);
							action = CCFadeTo.action(1, 255);
							iceHole.sprite.runAction( action );
						}
					}
				}
			}
		}

		// Tag 0 is the hero's animation sprite; the old one is dropped before a fresh one is added
		// under the same tag.
		removeChild( 0, true );
		
		
		////Put character to here
		CGPoint pos=CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y );

		if( hero.who == 2 )
			addChild( hero.runAnimation("getUp"), 8 , 0);
		else
			addChild( hero.runAnimation("turnFront"), 8 , 0);
		hero.sprite.setPosition(pos);
		hero.somersaultCount = 0;
		
		
		heroShadow.setScale(0.9f);
		heroShadow.setPosition( CGPoint.ccpAdd( hero.sprite.getPosition(), CGPoint.ccp(0 , -heroShadow.getTextureRect().size.height/12 )) );
		heroShadow.setOpacity(128);
		addChild( heroShadow, 5 , 7 );
		
		schedule("heroSomersault", 0.7f);
		
		// The hero restarts on entry 0. A plain Ice is redrawn with frame ice_n101 and set to
		// state 2; for an IceRect the hero index becomes 3.
		if ( iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0 )
		{
			Ice ice = (Ice)iceController.ices.get(0);

			removeChild( ice.sprite.getTag() , true);

			CCSprite sprite = CCSprite.sprite( CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n"+101+".png") );
			sprite.setPosition( ice.sprite.getPosition() );
			sprite.setScaleX( ice.sprite.getScaleX() );
			sprite.setScaleY( ice.sprite.getScaleY() );
			addChild( sprite, 3, ice.sprite.getTag());

			ice.state = 2;
			iceIndexOfHero = 0;
		}
		else if ( iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0  )
			iceIndexOfHero = 3; 
		

		gameState.state = GlovalVariable.GAME_STATE_PLAY;
		hud.displayStage(stage.stageNum,0);
		iceIndexSteped = 0;
		numOfStepsOnSameIce=0;
		
		if ( DK_SoundEngine.GetNowBGM()==null){
			DK_SoundEngine.PlayBGM( "new_story", true);
		}
		
		HashMap<String, String> parameters = new HashMap<String, String>();

		// Flurry
		parameters.put("StageNumberMod5", ""+ (stage.stageNum-(stage.stageNum-1)/5*5));
		 
		// Labels are the group of 25 and the block start within it. For example, stage 32 gives
		// group 2 and offset 5.
		FlurryAgent.logEvent( String.format("ClearedStage%d-%d-", (stage.stageNum-1)/25+1,  ((stage.stageNum-1)/5*5)%25),   parameters);
		FlurryAgent.logEvent( String.format("Stage%d-%d-", (stage.stageNum-1)/25+1,  ((stage.stageNum-1)/5*5)%25),   parameters);

	}

	public void heroSomersault( float dt ){
		// Runs once, 0.7 seconds after continueStage, because it unschedules itself at once.
		unschedule("heroSomersault");
		
		hero.state = 1;
		hero.t = 0;
		hero.z = 0;
		hero.v0 = 20;

		hero.sprite.stopAllActions();
		if( getChild( 0 )!=null )
		removeChild( 0, true );

		addChild( hero.runAnimation("somersault"), 8, 0);
		CCFiniteTimeAction action = CCScaleTo.action(0.5f, 1);
		hero.sprite.runAction(action);
		
		// take the first accelerometer reading as the neutral tilt, clamped
		if( initAccels[1]==0 ){
			initAccels[1] = accels[1];
			initAccels[2] = accels[2];

			// With a positive Z, neutral Y is kept at -0.66 or above; otherwise it is kept at
			// -0.33 or below.
			if( initAccels[2]>0 ){
				if( initAccels[1]<-0.66 )
					initAccels[1]=-0.66;
			}
			else{
				if( initAccels[1]>-0.33 )
					initAccels[1]=-0.33;
			}
		}
		
		if( hero.who == 1 )
			reportAchievementIdentifier("MommyPenguin");

		bHeroBlackRevival = false;
	}

	/**
	 * onEnter()
	 * Picks up the HUD, background, wave, fish, whale and sea layers from the scene,
	 * then starts survival mode or resets the game.
	 */


		@Override
		public void onEnter()
		{
			super.onEnter();

			CCNode node;

			// Fixed child tags of the shared scene: 1 background, 2 sea, 3 HUD, 4 wave, 5 fish, 6
			// whale. A missing child or a different type fails at the cast.
			node = GlovalVariable.AD_scene.getChild(3);
			hud = (HUD) node;

			node = GlovalVariable.AD_scene.getChild(1);
			background = (Background) node;
			background.setPosition( this.getPosition() );

			node = GlovalVariable.AD_scene.getChild(4);
			wave =(Wave) node;
			wave.setPosition( this.getPosition() );

			node = GlovalVariable.AD_scene.getChild(5);
			fishesLayer =(Fishes) node;
			fishesLayer.setPosition( this.getPosition() );
			
			node = GlovalVariable.AD_scene.getChild(6);
			whaleLayer =(CCLayer) node;
			whaleLayer.setPosition( this.getPosition() );
			
			node = GlovalVariable.AD_scene.getChild(2);
			seaLayer =(CCLayer) node;
			
		// Stage 0 is survival mode; any other stage resets the game at once.
		if( stage.stageNum == 0 ){

			if( GlovalVariable.g_rankMode == 1 ){
				hud.bSurvivalRankingFacebook = true;
			}
				
			if( GlovalVariable.bExitToStoreFromGameover ){

				gameover();
				// The Y position is scaled by the whole-number ratio of screen height to 480, so
				// heights under 480 give 0.
				hero.nowPosition = CGPoint.ccp(0, GlovalVariable.stageY0*(int)(CCDirector.sharedDirector().winSize().height/480)*5);
				gameoverMenu();
				gameoverMenuAni();
				// A large t holds the hero in its finished state while the game-over menu shows.
				hero.t=1000;
			}
			else
				beforeSurvival();
		}
		else
			resetGame(0);
	}

	void beforeSurvival(){
		gameState.state = GlovalVariable.GAME_STATE_BEFORE_SURVIVAL;
		CCSprite sprite = CCSprite.sprite( texGameOverBG );
		sprite.setPosition( CGPoint.ccp( size.width/2 , size.height/2 ) );
		hud.addChild( sprite, 0, 1100);

		hud.displayDistance( 0, 0);
		hud.displayHighScore( TAG_SaveData.bestRecord );
		
		GlovalVariable.g_netError = false;
		hud.displayRanking( false, false);
				
		// With no player name set yet, the name popup opens and ranking is not started here.
		if( TAG_SaveData.name.trim().compareTo("UNKNOWN")==0 ){
			
			GlovalVariable.g_hud = hud;
			GlovalVariable.g_inxDialog = 1111;
	        Intent intent = new Intent();
	        intent.setClass( GlovalVariable.APactivity, PopupActivity.class);
	        GlovalVariable.APactivity.startActivity(intent);
		}
		else{
			// Ranking data is fetched only when the list for the current mode is still empty.
			if( ( GlovalVariable.g_rankMode == 0 && GlovalVariable.g_lenUser==0 ) 
				|| ( GlovalVariable.g_rankMode == 1 &&GlovalVariable.f_lenUser==0 ) ){
				hud.networkStart( TAG_SaveData.bestRecord );
			}
		}
	}

	public void survivalContinue(float dt){
		unschedule("survivalContinue");

		hud.removeAllChildren(true);
		hud.addPauseButton();

		hud.displayHighScore( TAG_SaveData.bestRecord );
		
		hero.t = 0;
	}

	@Override
	public void ccAccelerometerChanged (float accelX, float accelY, float accelZ) {

		preAccels[0] = accels[0];
		preAccels[1] = accels[1];
		preAccels[2] = accels[2];
		
		// Readings are negated and divided by ten. The previous values are copied first so the
		// change between frames can be compared.
		accels[0] = - accelX/10;
		accels[1] = - accelY/10;
		accels[2] = - accelZ/10;
	}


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
			if(gameState.state == GlovalVariable.GAME_STATE_PLAY)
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
						gameState.state = GlovalVariable.GAME_STATE_PAUSED;
						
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
			else if(gameState.state == GlovalVariable.GAME_STATE_PAUSED)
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
							gameState.state = GlovalVariable.GAME_STATE_EXIT;
							DK_SoundEngine.StopBGM();
							mainMenu(0);
							break;
						}	
						
						// Stops after the first hit so one touch never fires two buttons.
						break;
					}
				}
			}
			else if(gameState.state == GlovalVariable.GAME_STATE_GAMEOVER && hero.t >= 1.0 && hud.getChild(1100) != null)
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
						if(bSurvivalCheckPoint)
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
							// button below starts from the saved check-point distance or, with a
							// ticked continue, goes on in place; the continue is not used here.
							hud.addChild(back, 4, 11);	
							
							stage.y0 = 0.0f;
							bSurvivalContinue = false;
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
							
							if(bSurvivalContinue)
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
						
						if(!bSurvivalContinue)
						{
							stage.deadCount = 0;
						}
					}
					
					DK_SoundEngine.PlayEffect("a04_retry_1", false);

	                // Survival continue normally resumes in place; if the player went to the store
	                // from the game-over screen, the scene was rebuilt, so the stored start height
	                // is restored and a full reset is used.
	                if(stage.stageNum == 0 && bSurvivalContinue)
	                {
	                    if(GlovalVariable.bExitToStoreFromGameover)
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

	                	if(GlovalVariable.bExitToStoreFromGameover)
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
						if(stage.recommendedItems.get(i).bUseful)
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
					if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_REVIVAL))
					{
						FlurryAgent.logEvent("ItemRevival");
					}
					if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_HOLE))
					{
						FlurryAgent.logEvent("ItemHole");
					}
					if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SEAL))
					{
						FlurryAgent.logEvent("ItemSeal");
					}
					if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SHARK))
					{
						FlurryAgent.logEvent("ItemShark");
					}
					if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_STARFISH))
					{
						FlurryAgent.logEvent("ItemStarfish");
					}
					if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_OCTOPUS))
					{
						FlurryAgent.logEvent("ItemOctopus");
					}
					if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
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
						if(bSurvivalCheckPoint)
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
					gameState.state = GlovalVariable.GAME_STATE_EXIT;
					GlovalVariable.bExitToStoreFromGameover = false;	// the next run starts afresh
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
							
							if(bSurvivalContinue)
							{
								preTotalFish -= survivalContinueFish;
							}
							
							if(bSurvivalCheckPoint)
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

							if(bCheck)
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
							if(bSurvivalContinue)
							{
								totalFish -= survivalContinueFish;
							}
							
							if(bSurvivalCheckPoint)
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
					(hud.getChild(hud.iceButtonStore.sprite.getTag()+3) == null ||
					 hud.getChild(hud.iceButtonStore.sprite.getTag()+3).getAction(2) == null))
				{
					iceController.iceButtonPush(hud.iceButtonStore, hud);
					gameState.state = GlovalVariable.GAME_STATE_EXIT;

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
								if(stage.recommendedItems.get(j).bUseful)
								{
									preTotalFish -= stage.recommendedItems.get(j).price;
								}
							}
							
							// Check-mark scale relative to a base button scale of 0.6. The mark
							// sits at (+40, -11) scaled by the same factor, and it is always
							// stored under tag 750 + index.
							float s = iceButton.sprite.getScaleX() * 1.0f / 0.6f / iscale;
							if(item.bUseful)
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
									if(itemSlot.getItemType(2) == GlovalVariable.ITEM_TYPE_NONE)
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
								if(stage.recommendedItems.get(j).bUseful)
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
			else if(gameState.state == GlovalVariable.GAME_STATE_CLEAR)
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
						
						gameState.state = GlovalVariable.GAME_STATE_EXIT;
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
			else if(gameState.state == GlovalVariable.GAME_STATE_BEFORE_SURVIVAL)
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
						
						gameState.state = GlovalVariable.GAME_STATE_EXIT;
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
			if(	gameState.state == GlovalVariable.GAME_STATE_BEFORE_SURVIVAL || 
				(gameState.state == GlovalVariable.GAME_STATE_GAMEOVER && hero.t >= 1.0 && stage.stageNum == 0))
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
						if(hud.bSurvivalRankingFacebook && child.x > size.width/3)
						{
							// gamecenter
							hud.bSurvivalRankingFacebook = false;
							bRankingChanged = true;
						}
						else if(!hud.bSurvivalRankingFacebook && child.x < size.width/3)
						{
							// facebook
							hud.bSurvivalRankingFacebook = true;	
							bRankingChanged = true;
						}
						
						if(bRankingChanged)
						{
							DK_SoundEngine.PlayEffect("a01_ice");
							
							CGPoint tabPosition = rank.getPosition();
							
							if(hud.bSurvivalRankingFacebook)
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
							
							if(hud.bSurvivalRankingFacebook)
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
									if(bGameStart)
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
									if(bGameStart)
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


	public void toStore(float dt) {
		this.unschedule("toStore");
		
		hud.iceButtonStore.sprite.stopAllActions();
		GlovalVariable.bExitToStoreFromGameover = true;
		removeAllChildren(true);
		hud.removeAllChildren(true);
		if(stage.stageNum == 0) {
			// The score is height / 5 divided by the whole-number screen multiple of 480. For
			// example, on an 800-high screen the multiple is 1, so y = 500 gives 100. A screen
			// under 480 high makes the divisor 0, and the float division gives infinity or NaN.
			GlovalVariable.stageY0 = (int) (hero.nowPosition.y / 5.0f / (int) (CCDirector.sharedDirector().winSize().height/480.0f));
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		} else {
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		}
	}

	//sending score to facebook
	public void submitScoreFacebook(float dt) {
		
		int score = 0; 
		if(stage.stageNum == 0) {
			// This uses the same height-based score as toStore.
			score = (int) (hero.nowPosition.y / 5.0f / (int) (CCDirector.sharedDirector().winSize().height/480.0f));
		}else{
			// On numbered stages the score is the sum of all 125 saved stage scores.
			for(int i = 0; i < 125; i++)
				score += TAG_SaveData.stageScore[i];
		}
	
		GlovalVariable.temp_score = score;
		int scale = 1;
		CCSprite node = CCSprite.sprite("title14_commu_facebook.png");
		node.setScale(0.5f);
		node.setPosition(CGPoint.ccp(195*scale ,this.size.height - 95*scale));
		node.setScaleY(node.getScaleY() * GlovalVariable.AP_scaleY);
		// The old button sprite (tag 1105) is removed before a new one is added, so repeated calls
		// do not stack sprites.
		this.removeChild(1105, true);
		this.addChild(node, 1, 1105);
	
		GlovalVariable.g_inxDialog = 3000;
		
		Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
		GlovalVariable.APactivity.startActivity(intent);
		
	}

	//send score to twitter
	public void submitScoreTwitter(float dt) {
		this.unschedule("submitScoreTwitter");
		int score = 0; 
		if(stage.stageNum == 0) {
			score = (int) (hero.nowPosition.y / 5.0f / (int) (CCDirector.sharedDirector().winSize().height/480.0f));
		}else{
			for(int i = 0; i < 125; i++)
				score += TAG_SaveData.stageScore[i];
		}
	
		GlovalVariable.temp_score = score;
		int scale = 1;
		CCSprite node = CCSprite.sprite("title14_commu_twitter.png");
		node.setScale(0.5f);
		node.setPosition(CGPoint.ccp(240*scale ,this.size.height - 95*scale));
		node.setScaleY(node.getScaleY() * GlovalVariable.AP_scaleY * 0.5f);
		this.removeChild(35, true);
		this.addChild(node, 1, 35);
		// The dialog must be shown on the UI thread, so it is posted to the activity handler.
		GlovalVariable.APactivity.m_handler.post(new Runnable() { 
			public void run() { 
				GlovalVariable.APactivity.showDialog(3010);
			} 
		}); 
		
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		if(GlovalVariable.g_touchScrollView)
		{
			CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
			CGPoint touchpoint = CGPoint.ccp(location.x, location.y);
			
			if(this.hud.layerTable != null)
			{
				// The table follows the drag offset from the touch start, clamped to the range 0
				// to g_scrollViewHeight.
				float Y = GlovalVariable.g_scrollViewY + (touchpoint.y - GlovalVariable.g_scrollViewStartY);
				if(Y < 0)
					Y = 0;
				if(Y > GlovalVariable.g_scrollViewHeight)
					Y = GlovalVariable.g_scrollViewHeight;
				this.hud.layerTable.setPosition(CGPoint.ccp(0, Y));
			}
			
		}
		
		if (this.hud.bTiltOptionSlideSelected) {
			int scale = 1;
			CCSprite tiltSlider = CCSprite.sprite("tilt_control_b.png");
			CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
			
			end.set(location);
			// lowest slider position; the slider travels 148 pixels above it
			float startY = 24*scale + 18 + 25;
			// The slider moves by the change in y since the last move event, and start is updated
			// below so the deltas add up.
			tiltSlider.setPosition(CGPoint.ccpAdd(GlovalVariable.tiltPot, CGPoint.ccp(0, end.y - start.y)));
			if(tiltSlider.getPosition().y < startY)
				tiltSlider.setPosition(CGPoint.ccp(tiltSlider.getPosition().x, startY));
			else if(tiltSlider.getPosition().y > 148*scale + startY)
				tiltSlider.setPosition(CGPoint.ccp(tiltSlider.getPosition().x, 148*scale + startY));
			float scaleY = tiltSlider.getScaleY();
			tiltSlider.setScaleY(scaleY*GlovalVariable.AP_scaleY);
			// The slider's 0 to 148 travel maps linearly onto tiltToPixel 20 to 75. For example,
			// the midpoint, 74, gives 47.
			TAG_SaveData.tiltToPixel = (int) (20.0f + 55.0f * (tiltSlider.getPosition().y - startY) / 148.0f);
			GlovalVariable.tiltPot.set(tiltSlider.getPosition());
			start.set(location);
			
			this.hud.removeChild(308, true);
			this.hud.addChild(tiltSlider, 5, 308);
		}
		
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		if(GlovalVariable.g_touchScrollView)
		{
			GlovalVariable.g_touchScrollView = false;
			
			CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
			CGPoint touchpoint = CGPoint.ccp(location.x, location.y);
			
			if(this.hud.layerTable != null)
			{
				float Y = GlovalVariable.g_scrollViewY + (touchpoint.y - GlovalVariable.g_scrollViewStartY);
				if(Y < 0)
					Y = 0;
				if(Y > GlovalVariable.g_scrollViewHeight)
					Y = GlovalVariable.g_scrollViewHeight;
				this.hud.layerTable.setPosition(CGPoint.ccp(0, Y));
				// The position is saved only when the touch ends, so the next drag starts from
				// where this one stopped.
				GlovalVariable.g_scrollViewY = Y;
			}
			
		}
		
		if (this.hud.bTiltOptionSlideSelected) {
			this.hud.bTiltOptionSlideSelected = false;
		}	
		
		return true;
	}

	//<pause functions>
	public void pauseGame(float dt) {
		this.unschedule("pauseGame");
		
		int scale = 1;
		CCSprite menuBg = CCSprite.sprite("pause_bg.png");
		menuBg.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		menuBg.setScale(2.0f*scale);
		
		hud.removeChild(800, true);
		hud.addChild(menuBg, 1, 800);
		
		hud.iceButtonResume = iceController.makeIceButton("pause_resume.png", 0.725f, CGPoint.ccp(107*scale, 251*scale), 1, 810, hud);
		hud.iceButtonResetTilt = iceController.makeIceButton("pause_tilt.png", 0.55f, CGPoint.ccp(241*scale, 281*scale), 1, 820, hud);
		hud.iceButtonMenu = iceController.makeIceButton("pause_quit.png", 0.365f, CGPoint.ccp(203*scale, 196*scale), 1, 830, hud);
		
		hud.addPauseOption();
	}

	public void resetTilt() {
		// This removes tags 810 to 836, covering the three pause buttons and up to seven children
		// each.
		for (int i=0; i<3; i++) {
			for (int kk=0; kk<7; kk++)
				hud.removeChild(810+10*i+kk, true);
		}
		hud.removeChild(800, true);
		hud.removePauseOption();
		
		// Recalibration is deferred to a scheduled callback instead of being done inline.
		schedule("resetTiltResume", 0.0f);
	}

	public void resetTiltResume(float dt) {
		this.unschedule("resetTiltResume");
		
		initAccels[1] = accels[1];
		initAccels[2] = accels[2];
		
		// The neutral y tilt is capped at -0.66 when z is positive and held at -0.33 or below
		// otherwise.
		if(initAccels[2] > 0) {
			if(initAccels[1] < -0.66)
				initAccels[1] = -0.66;
		} else {
			if(initAccels[1] > -0.33)
				initAccels[1] = -0.33;
		}
		
		gameState.state = GlovalVariable.GAME_STATE_PLAY;
		// The director was paused, so it must be resumed here or the game stays frozen.
		CCDirector.sharedDirector().resume();
		hud.addPauseButton();
	}

	public void resumeAgain() {
		for (int i=0; i<3; i++) {
			for (int kk=0; kk<7; kk++)
				hud.removeChild(810+10*i+kk, true);
		}
		hud.removeChild(800, true);
		hud.removePauseOption();
		
		gameState.state = GlovalVariable.GAME_STATE_PLAY;
		hud.displayResume(0.0f);
		resumeAgainResume(0.0f);
		
	}

	public void resumeAgainResume(float dt) {
		unschedule("resumeAgainResume");
		hud.removePauseOption();
		hud.addPauseButton();
	}

	public void mainMenu(float dt) {
		this.unschedule("mainMenu");
		this.removeAllChildren(true);
		hud.removeAllChildren(true);
		DK_SoundEngine.StopBGM();

		// Numbered stages return to stage select, and stage 0 returns to the title.
		if(stage.stageNum > 0)
			CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
		else
			CCDirector.sharedDirector().replaceScene(SceneTitle.scene());
	}

	public void tick(float dt) {
		// This field is written on every tick but not read in this method.
		debugDeltaTime = 0.033f;
		
		int scale = 1;
		
		//***********revival object
		//16: peaky sword, 15: transmit, 12: electric shock, 14: make big bubble, 13: come out from bubble
		if(gameState.state == GlovalVariable.GAME_STATE_GAMEOVER) {
			// Revival is offered only while no game-over menu (tag 1100) is shown, and only for
			// hero 3's one free revival, a survival continue, or an item in slot 1 being usable;
			// otherwise the else branch runs the game-over sequence.
			if((hud.getChild(1100) == null)&&(((hero.who == 3 && !bHeroBlackRevival)&&(hero.state == 16 || hero.state == 15 || hero.state == 12 || hero.state == 14 || hero.state == 13))||(bSurvivalContinue)||(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_REVIVAL)&&(hero.state == 15||hero.state == 12||hero.state == 14||hero.state == 13)))) {	// Continue
				// Sword, transmit and shock states, or stage 0 before the bubble states, first
				// show the whirlpool and then switch to the bubble state once hero.t passes 1.3.
				if(((hero.state == 16||hero.state == 15||hero.state == 12))||((stage.stageNum == 0)&&(hero.state != 14&&hero.state != 13))) {
					// The getChild(1) check keeps the whirlpool from being recreated on every tick
					// between 0.5 and 1.3.
					if(hero.t > 0.5 && getChild(1)==null) {
						DK_SoundEngine.PlayEffect("bubbs", false);
						CCSprite biggerBall = CCSprite.sprite("whirlpool.png");
						biggerBall.setPosition(hero.nowPosition);
						biggerBall.setScale(scale);
						biggerBall.setOpacity(0);
						
						addChild(biggerBall, 8, 1);
						CCIntervalAction spin = CCRotateBy.action(0.5f, 360);
						biggerBall.runAction(CCRepeatForever.action(spin));
						CCFiniteTimeAction bigger = CCFadeTo.action(1.5f, 255);
						biggerBall.runAction(bigger);
					}
					
					if(hero.t > 1.3) {
						hero.state = 14;
						removeChild(0, true);
						addChild(hero.runAnimation("bubble"), 8, 0);
					}		
					
				}else if(hero.state == 14) {
					if(hero.t > 2.0f) {
						DK_SoundEngine.PlayEffect("add_7_highscore", false);
						// hero show;
						CCSprite biggerBall = (CCSprite)getChild(1);
						CCIntervalAction bigger = CCFadeTo.action(0.7f, 0);
						biggerBall.runAction(bigger);
						
						hero.state = 13;
						removeChild(0, true);
						addChild(hero.runAnimation("revival"), 8, 0);
					}
					
				}else if(hero.state == 13) {
					// Once the revival animation has played, control goes back to the playing
					// state and the hero is relaunched with v0 = 20.
					if(hero.t > 2.72) {
						removeChild(1, true);
						//hero show;
						// 새로 GameState 부여
						gameState.state = GlovalVariable.GAME_STATE_PLAY;
						
						DK_SoundEngine.PlayEffect("a03_die", false);
						hero.state = 1;
						hero.t = 0.0f;
						hero.v0 = 20.0f;
						
						if(getChild(0) != null) removeChild(0, true);
						addChild(hero.runAnimation("somersault"), 8, 0);
						CCIntervalAction smaller = CCScaleTo.action(0.5f, 1.0f);
						hero.sprite.runAction(smaller);
						hero.z = 1.0f;
						
						// Hero 3 spends its one free revival first, and the deadCount is reset;
						// any later revival uses up item 1.
						if(hero.who == 3 && !bHeroBlackRevival) {
							bHeroBlackRevival = true;
							stage.deadCount = 0;
						} else{
							itemSlot.remove(GlovalVariable.ITEM_TYPE_REVIVAL);
							hud.displayItem(itemSlot);
						}
						
						// Returning here skips the per-frame object updates for the frame in which
						// the revival finishes.
						return;
					}
				}
				
			}else{
				
				// The test "t+dt >= x && t < x" is true only on the one tick where hero.t crosses
				// x, so the effect fires once per crossing.
				if(hero.t+dt >= 0.5&&hero.t < 0.5) { //hitPoint
					if(hero.state == 10)
						DK_SoundEngine.PlayEffect("a19_eaten");
				}
				
				else if((hero.t+dt >= 0.9&&hero.t < 0.9)||(hero.t >= 0.9 && hud.getChild(1100) == null)) {
					// The item slot is replaced so the used items are not carried into the menu
					// that follows.
					itemSlot = new ItemSlot(); 
					gameoverMenu();
					hero.t += dt;
					for (int i=0; i<10; i++) {
						CCSprite bubbSprite = CCSprite.sprite("gameover_bubble.png");
						// Ten bubbles spread 60 wide around the screen centre, starting near the
						// child with tag 1110, which must already exist once gameoverMenu has run.
						bubbSprite.setPosition(CGPoint.ccp(size.width/2-30*scale+60*scale*MathLib.random(0.0f, 1.0f), hud.getChild(1110).getPosition().y+30*scale-15*scale+30*scale*MathLib.random(0.0f, 1.0f)));
						float bubbSpriteScale = 1.2f - 1.0f*MathLib.random(0.0f, 1.0f);
						bubbSprite.setScale(bubbSpriteScale);
						CCAction actnBubb = CCMoveBy.action_3(1.0f, CGPoint.ccp(0, size.height/2 + size.height/2*MathLib.random(0.0f, 1.0f)));
						bubbSprite.runAction(actnBubb);
						hud.addChild(bubbSprite);
					}
					return;
					
				}else if(hero.t >= 0.9) {
					// With random(1,100) < 3, about 2 ticks in 100 spawn an extra bubble while the
					// game-over menu is shown.
					if(MathLib.random(1, 100) < 3&&hero.t < 1000.0f) {
						CCSprite bubbSprite = CCSprite.sprite("gameover_bubble.png");
						bubbSprite.setPosition(CGPoint.ccp(size.width/2-15*scale+30*scale*MathLib.random(0.0f, 1.0f), hud.getChild(1110).getPosition().y+30*scale));
						float bubbSpriteScale = 1.2f - 1.0f*MathLib.random(0.0f, 1.0f);
						bubbSprite.setScale(bubbSpriteScale*scale);
						CCAction actnBubb = CCMoveBy.action_3(3.0f, CGPoint.ccp(0,size.height*2/3));
						bubbSprite.runAction(actnBubb);
						hud.addChild(bubbSprite);
					}
					
					// hero.t is used as a step counter here: 100, then 200, then 300, with one
					// step per tick, so gameoverMenuAni runs exactly once, on the third tick.
					if(hero.t < 100.0f){
						hero.t = 100.0f;
						
						boolean bSend = false;
						if (bSend) { 
							CCSprite send = CCSprite.sprite("sendingresult.png");
							send.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100));
							hud.addChild(send, 0, 15);
						}
						
					} else if(hero.t < 200.0f){
						hero.t = 200.0f;
						
					} else if(hero.t < 300.0f){
						if(hud.getChild(15) != null)
							hud.removeChild(15, true);
						gameoverMenuAni();
						hero.t = 300.0f;
					}
					
					playTime += dt;
					// playTime%4 falls below its previous value only when playTime crosses a
					// multiple of 4, so the sound plays about every 4 seconds.
					if(playTime%4 < (playTime-dt)%4) {
						if(hud.getChild(1109) != null)
						DK_SoundEngine.PlayEffect("bubbles2");
					}
					return;
				}
			}
		} else if(gameState.state == GlovalVariable.GAME_STATE_CLEAR) {
			
			playTime += dt;
			// State 4 is stage clear. The clear menu is built when playTime crosses 0.5, or again
			// later if the child with tag 902 is missing while tag 400 is present.
			if(stage.stageTime != 0 && ((playTime+dt >= 0.5&&playTime < 0.5)||(playTime > 0.5 && hud.getChild(902) == null && hud.getChild(400) != null))) {
				if(hero.who == 3)
					DK_SoundEngine.PlayEffect("long_3");
				else if(hero.who == 2)
					DK_SoundEngine.PlayEffect("a02_009_bear_clear");
				else if(hero.who == 1)
					DK_SoundEngine.PlayEffect("a01_064_mom_clear");
				else
					DK_SoundEngine.PlayEffect("good_4");
				clearMenu();
				removeChild(0, true);
				CGPoint heroPos = CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);
				hero.sprite.stopAllActions();
				if(hero.who == 2) {
					addChild(hero.runAnimation("lie"), 8, 0);
					// A negative hero.t marks that hero 2's "lie" animation is still waiting for
					// the switch to "breathe" at 0.8 seconds.
					hero.t = -1000.0f;
				}
				else
					addChild(hero.runAnimation("turnBack"), 8, 0);
				hero.sprite.setPosition(heroPos);

			} else if (hero.who == 2 && ((playTime+dt >= 0.8&&playTime < 0.8)||(playTime > 0.8 && hero.t < 0.0f))) {
				removeChild(0, true);
				addChild(hero.runAnimation("breathe"), 8, 0);
				hero.t = 0.0f;
			} else if ((playTime+dt >= 1.0&&playTime < 1.0)||(playTime > 1.0 && hud.getChild(400) != null && hud.getChild(40).getAction(2) == null)) {
				CCSprite traceSprite = (CCSprite) hud.getChild(40);
				CCAction traceAction = CCMoveTo.action(0.3f, CGPoint.ccp(traceSprite.getPosition().x, size.height + traceSprite.getTextureRect().size.height/2)); 
				traceAction.setTag(2);
				traceSprite.runAction(traceAction);
			} else if (playTime+dt >= 1.3&&playTime < 1.3) {
				boolean bSend = false;
				if (bSend) {
					CCSprite send = CCSprite.sprite("sendingresult.png");
					send.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100));
					hud.addChild(send, 0, 15);
				}
			} else if ((playTime+dt >= 1.5&&playTime < 1.5)||(playTime > 1.5 && hud.getChild(920) == null && hud.getChild(950) == null && hud.getChild(400) != null)) {
				hud.displayScore();
			} else if ((playTime+dt >= 1.7)&&(hud.getChild(15) != null)) {
				hud.removeChild(15, true);
			}
			
			if(playTime%4 < (playTime-dt)%4) {
				if(hud.getChild(902) != null)
					DK_SoundEngine.PlayEffect("a07_wave_bird_1");
			}
			
		} else if(gameState.state == GlovalVariable.GAME_STATE_TUTORIAL) {
			playTime += dt;
			// A drop in the y tilt of more than 0.3 since the last reading launches the hero from
			// state 5 into flight.
			if ((hero.state == 5 || hero.state == 2 || hero.state == 7 || hero.state == 6) && preAccels[1] - accels[1] > 0.3) {
				gameState.state = GlovalVariable.GAME_STATE_PLAY;
				hero.flyPosition = hero.nowPosition;
				hero.state = 3;
				hero.acceleration = 100.0f;
				hero.t = 0;
				// z is the peak height of a throw, v0²/(2g). For example, v0 = 20 and g = 10 give
				// z = 20.
				hero.z = hero.v0*hero.v0/(2.0f*hero.g);
				removeChild(0, true);
				addChild(hero.runAnimation("fly"), 8, 0);
				CCIntervalAction smaller = CCScaleTo.action(1.5f, 1.0f*scale);
				hero.sprite.runAction(smaller);
				
				bCameraMove = false;
				DK_SoundEngine.PlayEffect("a05_slide");
				
				if(hud.getChild(3) != null) hud.removeChild(3, true);
				if(hud.getChild(2) != null) hud.removeChild(2, true);
			}
		}
		
		// stageTime counts only while actually playing on numbered stages, and stops during the
		// game-over animation in state 2.
		if(gameState.state == GlovalVariable.GAME_STATE_PLAY || gameState.state == GlovalVariable.GAME_STATE_GAMEOVER) {
			if(stage.stageNum > 0 && gameState.state == GlovalVariable.GAME_STATE_PLAY)
				stage.stageTime += dt;
			
			playTime += dt;
			
			tickIce(dt);
			
			background.rearrangeSprite();
			wave.rearrangeSprite();
			fishesLayer.rearrangeSprite();	

			// foreground objects
			tickSeal(dt);
			tickTurtle(dt);
			tickShark(dt);
			tickBlowfish(dt);
			tickWhale(dt);
			tickOctopus(dt);
			if(hero.state != 0) tickStarfish(dt);
			tickSwordfish(dt);
			tickCrab(dt);
			if(stage.stageNum == 0)
				tickFriends(dt);
			
			// This is never true inside this block, which runs only for states 1 and 2, so
			// tickHero always runs.
			if(gameState.state == GlovalVariable.GAME_STATE_CLEAR)
				hero.t += dt;
			else
				tickHero(dt);
			
			tickBuoy();
			tickFish(dt);
			tickStreakAndShadow();
		}
		
		// front objects
		if (gameState.state == GlovalVariable.GAME_STATE_PLAY
				|| gameState.state == GlovalVariable.GAME_STATE_GAMEOVER
				|| gameState.state == GlovalVariable.GAME_STATE_CLEAR) {
			// The self-position tick also runs during stage clear (state 4), so the display
			// follows the hero's clear animation.
			tickSelfPosition();
		} 
		
		if (gameState.state == GlovalVariable.GAME_STATE_PLAY) {
			tickTilt(dt);
			tickHudAndAchievement();
		}
		
		// logTime counts ticks, not seconds.
		logTime++;
		
	}


    public void tickStreakAndShadow()
    {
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
					 hero.state == 7 )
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
				gameState.state == GlovalVariable.GAME_STATE_CLEAR &&
				iceController.ices.size() > 0 &&
				iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0 &&
				hero.nowPosition.y < ((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y)
		{
			preY = hero.prePosition.y;
			// posY puts the tracked height a quarter of the screen below the centre. Example: at a
			// height of 480 and a tracked y of 100, posY is 240 - 120 - 100 = 20.
			posY = (size.height/2.0f-size.height/4.0f -
					((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y);
		}
		else
		{
			preY = hero.prePosition.y;
			posY = (size.height/2.0f-size.height/4.0f -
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
					if( gameState.state == GlovalVariable.GAME_STATE_CLEAR)
					{
						if( preY > posY + nSlow*4
								&& getPosition().y > posY)
						{
							setPosition(CGPoint.ccp(size.width/2, 
												 getPosition().y - nSlow*4));
						}
					}
					else if(gameState.state == GlovalVariable.GAME_STATE_PLAY && 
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
			 itemSlot.isUseful(GlovalVariable.ITEM_TYPE_REVIVAL) ||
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


	public void tickTilt(float dTime) {
		float fT;
		int tiltToPixel = TAG_SaveData.tiltToPixel;
		int tiltDirect = 1;
		int scale_SpeedUpDown = 1;
		int j;

		fT = dTime / 1.0f;
		if (hero.state == 0 && initAccels[1] == 0.0) {
			// tilt mode phone left-right tilt effect
			if ((playTime > 0.5 && playTime < 2.0)
					&& ((initAccels[2] > 0.0 && accels[1] < -0.75) || (initAccels[2] <= 0.0 && accels[1] > -0.25))) {
				if (hud.getChild(30) == null) {
					hud.displayTiltOX();
				}
				// The guide blinks with a 0.5 s period. It is visible in the second half of each
				// period and removed in the first half.
				if ((playTime % 0.5f < 0.25f) && (hud.getChild(31) != null)) {
					hud.removeChild(31, true);
				} else if ((playTime % 0.5f >= 0.25f) && (hud.getChild(31) == null)) {
					CCSprite aNewSprite = CCSprite.sprite("tilt_guide2.png");
					aNewSprite.setScaleY(aNewSprite.getScale() * GlovalVariable.AP_scaleY);
					aNewSprite.setPosition(CGPoint.ccp(size.width / 2, size.height * 63 / 100));
					hud.addChild(aNewSprite, 5, 31);
				}
			}
			// After 3 s the guides are cleared and the starting somersault begins.
			if (playTime > 3.0) {
				if (hud.getChild(30) != null) {
					hud.removeChild(30, true);
					hud.removeChild(31, true);
				}
				heroSomersault(0.0f);

			} else if (((initAccels[2] > 0.0 && accels[1] >= -0.66) || (initAccels[2] <= 0.0 && accels[1] <= -0.33))
					&& hud.getChild(30) != null) {
				hud.removeChild(30, true);
				hud.removeChild(31, true);
			}
			// This is true only on the frame where playTime crosses 0.5, so the ready sprite is
			// added once.
			if ((playTime > 0.5) && (playTime - dTime <= 0.5)) {
				CCSprite aNewReady = CCSprite.sprite("ready.png");
				aNewReady.setPosition(CGPoint.ccp(size.width / 2 - size.width / 60, size.height * 38 / 100));
				hud.addChild(aNewReady, 0, 4);
				hud.displayReady(0.0f);

			}

		} else if ((hero.state == 1) && (playTime > 3.0) && (playTime < 7.0)
				&& ((hud.getChild(4) != null) || (hud.getChild(5) != null) || (hud.getChild(6) != null) || (hud.getChild(7) != null))) {
			// HUD children with tags 4 to 7 are the start messages, and all of them are removed
			// together.
			for (int i = 0; i < 4; i++) {
				hud.removeChild(i + 4, true);
			}

		}
		if (hero.state == 101) {
			hero.velocity += hero.acceleration * dTime / 1.0f;
			if (hero.velocity < 0)
				hero.velocity = 0;
			hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(
					0,
					(int) (hero.velocity * fT * scale_SpeedUpDown / 1.0f))));

		}
		// tilt direction depends on how the phone is held
	    if (initAccels[2] > 0.0)
	    	tiltDirect = -1;
	    // The sign flip is applied before any use of tiltToPixel, so every later pixel conversion
	    // follows how the phone is held.
	    tiltToPixel *= tiltDirect;
	    // With this hold, a positive z reading pins the y tilt to -0.99 so it stays at the
	    // extreme.
	    if ((initAccels[2] < 0.0) && (accels[2] > 0.0))
	    	accels[1] = -0.99;
	    // accelerate effect
		if ((hero.state == 5) || (hero.state == 2)
				|| (hero.state == 3)) {
			hero.velocity += hero.acceleration * dTime / 1.0f;
		}
		// Jumping (state 1) and slow flight (state 3 below velocity 300) use the free two-axis
		// tilt branch below. All other states use the sideways-tilt-plus-velocity physics.
		if ((hero.state != 1) && ((hero.state != 3) || (hero.velocity >= 300)))
		{
			if ((hero.state == 5) || (hero.state == 2)
					|| (hero.state == 3) || (hero.state == 4)
					|| (hero.state == 7) || (hero.state == 6)) {
				if ((hero.state == 7) || (hero.state == 6)) {
					// look for the ice the hero is standing on among the neighbours
					j = iceIndexOfHero;
					// Check the ices from two before to two after the current index, staying
					// within the list bounds. A later match overwrites an earlier one, and if none
					// match, j stays at the current index.
					for (int i = -2; i < 3; i++) {
						if (((iceIndexOfHero + i) >= 0)
								&& ((iceIndexOfHero + i) < iceController.ices.size())
								&& (iceController.ices.get(iceIndexOfHero + i).getClass().getName()
										.compareTo("com.prinedex.penguin_gloplus.Ice") == 0))
							if (CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),
									((Ice) (iceController.ices.get(iceIndexOfHero + i))).sprite
											.getPosition())) <= ((Ice) (iceController.ices
									.get(iceIndexOfHero + i))).radius * 11.0f / 10.0f)
								j = iceIndexOfHero + i;
					}
					if (iceController.ices.get(j).getClass().getName()
							.compareTo("com.prinedex.penguin_gloplus.Ice") == 0) {
						// The ice centre is shifted up by a tenth of its radius. A hero outside
						// that circle falls off and the game ends. Staying in this state for 0.6 s
						// or more also ends it.
						if (CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),
								CGPoint.ccpAdd(((Ice) (iceController.ices.get(j))).sprite.getPosition(),
										CGPoint.ccp(0, ((Ice) (iceController.ices.get(j))).radius / 10.0f))))
								- ((Ice) (iceController.ices.get(j))).radius > 0)
							gameover();
						else if (hero.t >= 0.6)
							gameover();
					}
					// While t < 0.6, accels[0] gets a sideways push that shrinks to zero at 0.6 s.
					// Below, it is multiplied by tiltToPixel, so it becomes (0.6 - t) * 50 pixels
					// per frame before the screen factor. For example, t = 0.1 gives 25. State 7
					// pushes left and state 6 pushes right.
					if (hero.t < 0.6) {
						if (hero.state == 7)
							accels[0] = -(0.6 - hero.t) * 1.0 * 50 / tiltToPixel;
						else if (hero.state == 6)
							accels[0] = (0.6 - hero.t) * 1.0 * 50 / tiltToPixel;
					} else {
						// Once the push has run out, the hero goes back to state 2 with a fresh
						// timer.
						hero.state = 2;
						hero.t = 0.0f;
					}
				}
				// calculate physics, tilt phone left-right
				hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(
						(int) ((accels[0] - initAccels[0]) * tiltToPixel * ((int) (CCDirector.sharedDirector().winSize().height / 480.0f))), 0)));
				hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(
						0,
						(int) (hero.velocity
								* 0.0333
								* ((int) (CCDirector.sharedDirector().winSize().height / 480.0f)) / 1.0))));
				if ((hero.state == 3) || (hero.state == 4)) {
					// In states 3 and 4 the hero is kept within the screen width, minus a third of
					// its texture width at each side.
					if (hero.sprite.getPosition().x < -size.width / 2 + hero.textureRectSize.width / 3)
						hero.sprite.setPosition(CGPoint.ccp(-size.width / 2 + hero.textureRectSize.width / 3,
								hero.sprite.getPosition().y));
					else if (hero.sprite.getPosition().x > size.width / 2 - hero.textureRectSize.width / 3)
						hero.sprite.setPosition(CGPoint.ccp(size.width / 2 - hero.textureRectSize.width / 3,
								hero.sprite.getPosition().y));
				}
				// calculate velocity, tilt extent
				if ((hero.state == 3) && (hero.t < 0.5f)) {
					// When the phone is held with initAccels[2] <= 0, the previous y tilt is
					// capped at 0.33. This limits how much speed a single swing can add.
					if ((initAccels[2] > 0.0) || (preAccels[1] <= 0.33f)) {
						// Do Nothing
					} else
						preAccels[1] = 0.33f;
					// Only a swing in the tilt direction adds speed, proportional to how far the
					// tilt changed. When who is 2, the gain is halved.
					if ((preAccels[1] - accels[1]) * tiltDirect > 0)
						if (hero.who == 2) // if bear same power
							hero.velocity += MathLib.abs(preAccels[1] - accels[1]) * 25;
						else
							// normal
							hero.velocity += MathLib.abs(preAccels[1] - accels[1]) * 50;
				}
			} else if (hero.state == 8) {
				// riding the turtle
				if (turtle.state == 2) {
					// push the turtle back from the screen edges
					if (turtle.sprite.getPosition().x
							< -size.width / 2 + turtle.sprite.getTextureRect().size.width / 4) {
						hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(
								4.9950004f * (int) (CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
						turtle.sprite.setPosition(CGPoint.ccpAdd(turtle.sprite.getPosition(), CGPoint.ccp(
								4.9950004f * (int) (CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
					} else if (turtle.sprite.getPosition().x
							> size.width / 2 - turtle.sprite.getTextureRect().size.width / 4) {
						hero.sprite.setPosition(CGPoint.ccpSub(hero.sprite.getPosition(), CGPoint.ccp(
								4.9950004f * (int) (CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
						turtle.sprite.setPosition(CGPoint.ccpSub(turtle.sprite.getPosition(), CGPoint.ccp(
								4.9950004f * (int) (CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
					}
				} else if (turtle.state == 3) {
					// move hero and turtle together by the tilt
					CGPoint moveAccel = CGPoint.ccpMult(CGPoint.ccp((float) (accels[0] - initAccels[0]),
							(float) (accels[1] - initAccels[1])),
							(int) (CCDirector.sharedDirector().winSize().height / 480.0f) * tiltToPixel);
					hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(),
							CGPoint.ccp(moveAccel.x, moveAccel.y)));
					turtle.sprite.setPosition(CGPoint.ccpAdd(turtle.sprite.getPosition(),
							CGPoint.ccp(moveAccel.x, moveAccel.y)));
					// keep the turtle inside the screen horizontally
					if (turtle.sprite.getPosition().x
							< -size.width / 2 + turtle.sprite.getTextureRect().size.width / 4) {
						// The hero is shifted by the same correction applied to the turtle, so the
						// rider keeps its offset on the turtle.
						hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x
								- turtle.sprite.getPosition().x - size.width / 2
								+ turtle.sprite.getTextureRect().size.width / 4,
								hero.sprite.getPosition().y));
						turtle.sprite.setPosition(CGPoint.ccp(-size.width / 2
								+ turtle.sprite.getTextureRect().size.width / 4, turtle.sprite.getPosition().y));
					} else if (turtle.sprite.getPosition().x
							> size.width / 2 - turtle.sprite.getTextureRect().size.width / 4) {
						hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x
								- turtle.sprite.getPosition().x + size.width / 2
								- turtle.sprite.getTextureRect().size.width / 4,
								hero.sprite.getPosition().y));
						turtle.sprite.setPosition(CGPoint.ccp(size.width / 2
								- turtle.sprite.getTextureRect().size.width / 4, turtle.sprite.getPosition().y));
					}
					// keep the turtle between the stage start and the last ice
					CCSprite lastIceSprite;
					// The last entry may be an Ice or an IceRect, and both expose a sprite. This
					// limit applies only on stages above 0.
					if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName()
							.compareTo("com.prinedex.penguin_gloplus.Ice") == 0) {
						lastIceSprite = ((Ice) iceController.ices.get(iceController.ices.size() - 1)).sprite;
					} else {
						lastIceSprite = ((IceRect) iceController.ices.get(iceController.ices.size() - 1)).sprite;
					}
					if (stage.stageNum > 0
							&& turtle.sprite.getPosition().y > lastIceSprite.getPosition().y + size.height / 2) {
						hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x,
								hero.sprite.getPosition().y - turtle.sprite.getPosition().y
								+ lastIceSprite.getPosition().y + size.height / 2));
						turtle.sprite.setPosition(CGPoint.ccp(turtle.sprite.getPosition().x,
								lastIceSprite.getPosition().y + size.height / 2));
					} else if (stage.stageNum > 0 && turtle.sprite.getPosition().y < stage.y0 - size.height / 2) {
						hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x,
								hero.sprite.getPosition().y - turtle.sprite.getPosition().y + stage.y0
								- size.height / 2));
						turtle.sprite.setPosition(CGPoint.ccp(turtle.sprite.getPosition().x,
								stage.y0 - size.height / 2));
					}
				}
			}
		} else {
			if (hero.state == 3
					&& hero.velocity < 300) {
				// Slow flight gains speed only while the tilt exceeds 16.5 pixels. Above velocity
				// 100 the gain doubles.
				if ((accels[1] - initAccels[1]) * tiltToPixel > 16.5) {
					if (hero.velocity > 100)
						hero.velocity += hero.acceleration * 2.0f * dTime
								/ 1.0f;
					else
						hero.velocity += hero.acceleration * dTime / 1.0f;
				}
			} else if ((accels[1] - initAccels[1]) * tiltToPixel > 16.5) {
				// limit the vertical tilt
				if (dTime > 0.0666) {
					// Do Nothing
				} else if (dTime > 0.0333) {
					if ((accels[1] - initAccels[1]) * tiltToPixel > 10.0f * dTime * 50.0f)
						accels[1] = initAccels[1] + 10.0f * dTime * 50.0f / tiltToPixel;
				} else
					accels[1] = initAccels[1] + 16.5 / tiltToPixel;
			} else if ((accels[1] - initAccels[1]) * tiltToPixel < -16.5)
				accels[1] = initAccels[1] - 16.5 / tiltToPixel;

			CGPoint moveAccel = CGPoint.ccpMult(CGPoint.ccp((float) (accels[0] - initAccels[0]),
					(float) (accels[1] - initAccels[1])), tiltToPixel * scale_SpeedUpDown);

			// penguin skiing rise then prevent fall from skiing
			if ((hero.state == 3) && (hero.nowPosition.y <= hero.flyPosition.y) && (moveAccel.y < 0))
				moveAccel.y = 0;
			hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(),
					CGPoint.ccp(moveAccel.x, moveAccel.y)));

			if (hero.state == 1 && hero.acceleration != 0.0f) {
				// jump velocity down
				if ((hero.t > hero.v0 / hero.g) && (hero.acceleration > 0))
					hero.acceleration = -hero.acceleration * 1.5f;
				hero.velocity += hero.acceleration * dTime / 1.0f;
				// Velocity never goes below zero, and once it reaches zero, acceleration stops.
				if (hero.velocity < 0) {
					hero.velocity = 0;
					hero.acceleration = 0.0f;
				}

				fT = dTime / 1.0f;
				hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(
						0,
						(int) (hero.velocity * fT
								* ((int) (CCDirector.sharedDirector().winSize().height / 480.0f)) / 1.0f))));
			}
		}

		if (hero.state == 1) {
			// v0² / (2g) is the apex height. Just after the apex, the sprite shrinks to half
			// scale, and on landing (z <= 0) it scales back by v0 / 20.
			if ((hero.z >= hero.v0 * hero.v0 / (2 * hero.g)
					- 0.5f)
					&& hero.t > hero.v0 / hero.g + 0.1f)
			{
				CCAction change1 = CCScaleTo.action((0.5f * (hero.v0 / 20.0f)), 0.5f);
				hero.sprite.runAction(change1);
			} else if (hero.z <= 0)
			{
				CCAction change1 = CCScaleTo.action((0.5f * (hero.v0 / 20.0f)),
						(1.0f * (hero.v0 / 20.0f)));
				hero.sprite.runAction(change1);
			}
		} else if (hero.state == 4) {
			if ((hero.z >= hero.v0 * hero.v0 / (2 * hero.g)
					- 0.5f)
					&& hero.t > hero.v0 / hero.g + 0.1f)
			{
				CCAction change1 = CCScaleTo.action((0.5f * (hero.v0 / 20.0f)),
						(scale_SpeedUpDown / 2.0f));
				hero.sprite.runAction(change1);
			}
		}

		// nowPosition is taken after all movement in this tick, and tickHudAndAchievement reads
		// it.
		hero.nowPosition = CGPoint.ccp(hero.sprite.getPosition().x, hero.sprite.getPosition().y); // Hero's position

		if (hero.state == 3) {
			// Child tag 2 follows the hero while flying.
			if (this.getChild(2) != null) {
				((CCSprite) getChild(2)).setPosition(hero.nowPosition);
			}
		}
	}

	public void tickHudAndAchievement() {
		int nowDist = 0;
		if (stage.stageNum <= 0) {
			// Distance is the hero's height divided by 5 and then by the whole-number screen
			// factor (winSize height / 480, truncated). For example, y = 5000 on a 960-pixel-high
			// screen gives 5000 / 5 / 2 = 500.
			nowDist = (int) (hero.nowPosition.y / 5 / ((int) (CCDirector.sharedDirector().winSize().height / 480.0f)));
			hud.displayDistance(nowDist, 0); // display score
		}

		if (gameState.state == GlovalVariable.GAME_STATE_PLAY && stage.stageNum == 0) { // record
			if (GlovalVariable.bCheatAchievement) {
				// Each achievement is checked against a 10-unit window rather than one exact
				// value, because the distance jumps by several units per frame and could skip an
				// exact number. It can be reported on several frames while inside the window.
				if ((nowDist >= 1000) && (nowDist <= 1010)) {
					//Achievement
					reportAchievementIdentifier("TenThousand");
				} else if ((nowDist >= 2000) && (nowDist <= 2010)) {
					//Achievement
					reportAchievementIdentifier("TwentyThousand");
				} else if ((nowDist >= 3000) && (nowDist <= 3010)) {
					//Achievement
					reportAchievementIdentifier("ThirtyThousand");
				}

			}
			// The high score is shown on every frame where the current distance is at or above the
			// saved best record.
			if (nowDist >= TAG_SaveData.bestRecord && stage.stageNum == 0) {
				hud.displayHighScore(nowDist);
				int preDist = (int) (hero.prePosition.y / 5 / ((int) (CCDirector.sharedDirector()
						.winSize().height / 480.0f)));
				// play a sound when the best record is just passed
				if (preDist < TAG_SaveData.bestRecord && TAG_SaveData.bestRecord > 0) {
					if (hero.who == 3) {
						DK_SoundEngine.PlayEffect("long_3");
					} else if (hero.who == 2) {
						DK_SoundEngine.PlayEffect("a02_009_bear_clear");
					} else if (hero.who == 1) {
						DK_SoundEngine.PlayEffect("a01_064_mom_clear");
					} else {
						DK_SoundEngine.PlayEffect("good_4");
					}
				}
				if ((nowDist >= 10000) && (nowDist <= 10010)) {
					//Achievement
					reportAchievementIdentifier("TenThousand");
				} else if ((nowDist >= 20000) && (nowDist <= 20010)) {
					//Achievement
					reportAchievementIdentifier("TwentyThousand");
				} else if ((nowDist >= 30000) && (nowDist <= 30010)) {
					//Achievement
					reportAchievementIdentifier("ThirtyThousand");
				}
			}
		}

		if ((hero.state == 3 || hero.state == 8)) {
			// In flight (state 3) and turtle riding (state 8), distance counts from flyPosition,
			// not from the stage start.
			nowDist = (int) ((hero.nowPosition.y - hero.flyPosition.y) / 5 / ((int) (CCDirector
					.sharedDirector().winSize().height / 480.0f)));
			hud.displayDistance(nowDist, 1); // display score
			if (hero.state == 3) {
				if (GlovalVariable.bCheatAchievement) {
					if ((nowDist >= 250) && (nowDist <= 260)) {
						//Achievement
						reportAchievementIdentifier("CanFly");
					} else if ((nowDist >= 400) && (nowDist <= 410)) {
						//Achievement
						reportAchievementIdentifier("LikeBird");
					} else if ((nowDist >= 500) && (nowDist <= 510)) {
						//Achievement
						reportAchievementIdentifier("AnAirplane");
					}
				}
				if ((nowDist >= 500) && (nowDist <= 510)) {
					reportAchievementIdentifier("CanFly");
				} else if ((nowDist >= 800) && (nowDist <= 810)) {
					reportAchievementIdentifier("LikeBird");
				} else if ((nowDist >= 1000) && (nowDist <= 1010)) {
					reportAchievementIdentifier("AnAirplane");
				}

			} 

			else if ((hero.state == 8)) { // Achievement
				if (GlovalVariable.bCheatAchievement) { 
					if ((nowDist >= 250) && (nowDist <= 260)) {
						//Achievement
						reportAchievementIdentifier("DriverLicense");
					} else if ((nowDist >= 500) && (nowDist <= 510)) {
						//Achievement
						reportAchievementIdentifier("BestDriver");
					} else if ((nowDist >= 750) && (nowDist <= 760)) {
						//Achievement
						reportAchievementIdentifier("F1Driver");
					}
				}	
				if ((nowDist >= 500) && (nowDist <= 510)) {
					reportAchievementIdentifier("DriverLicense");
				} else if ((nowDist >= 1000) && (nowDist <= 1010)) {
					reportAchievementIdentifier("BestDriver");
				} else if ((nowDist >= 1500) && (nowDist <= 1510)) {
					reportAchievementIdentifier("F1Driver");
				}
			}

		} else if ((hero.state == 4)
				&& ((hero.t == hero.v0 / hero.g))) // hide after rising
		{
			hud.hideFlyingDistance();
		}
	}


	/**
	 * Per-frame ice column logic: tracks which ice the hero stands on, adds and removes
	 * ice pieces as the hero climbs, and animates the stream circles on small ice.
	 */
	public void tickIce(float dt)
	{
		float preH=hero.prePosition.y;
		float thisH=hero.nowPosition.y;
		
		
		CCSprite ice;
		CCSprite iceAbove;
		CCSprite iceBelow;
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
		iceAbove=null;
		if(iceIndexOfHero + 1 < iceController.ices.size() )
		{
			if(iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
			{
				iceAbove=((Ice) iceController.ices.get(iceIndexOfHero + 1)).sprite;
			}
			else
			{
				iceAbove=((IceRect) iceController.ices.get(iceIndexOfHero + 1)).sprite;
				
			}
				
		}
		
		iceBelow=null;
		if(iceIndexOfHero > 0)
		{
			if(iceController.ices.get(iceIndexOfHero - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
			{
				iceBelow=((Ice) iceController.ices.get(iceIndexOfHero - 1)).sprite;
			}
			else
			{
				iceBelow=((IceRect) iceController.ices.get(iceIndexOfHero - 1)).sprite;
				
			}
		}
		float upperBound = 0;
		if(iceController.ices.size()<=1)
		{
			upperBound=0;
		}
		else if(iceIndexOfHero == iceController.ices.size()-1)
		{
			// On the top ice the boundary is pushed out of reach, so upward crossing cannot step
			// past the end.
			upperBound=1E09F;
		}
		else
		{
			// The upper boundary is the midpoint between this ice and the next one. For example,
			// ice at y 100 and the next at y 300 give a boundary of 200.
			upperBound= (ice.getPosition().y + iceAbove.getPosition().y)/2;
		}
		float lowerBound;
		if(iceIndexOfHero == 0)
		{
			// On the bottom ice the lower boundary sits below any reachable height, so the index
			// cannot drop under 0.
			lowerBound=-1000;
		}
		else
		{
			lowerBound = (ice.getPosition().y + iceBelow.getPosition().y)/2;
		}
		// A crossing counts only when the previous frame was at or below the boundary, so the
		// index moves once per crossing.
		if(thisH > upperBound && preH <= upperBound)
		{
			if(iceIndexOfHero < iceController.ices.size() - 1)
			{	
				iceIndexOfHero ++;
				ice = iceAbove;
			}
			// A fast hero can pass several boundaries in one frame, so the loop keeps advancing
			// while thisH is above the next midpoint.
			while(iceIndexOfHero + 1 < iceController.ices.size() )
			{	
				if(iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
				{
					iceAbove=((Ice) iceController.ices.get(iceIndexOfHero + 1)).sprite;
				}
				else
				{
					iceAbove=((IceRect) iceController.ices.get(iceIndexOfHero + 1)).sprite;
					
				}
				if(iceIndexOfHero == iceController.ices.size() - 1)
				{
					upperBound=1E09F;
				}
				else
				{
					upperBound  = (ice.getPosition().y + iceAbove.getPosition().y)/2;					
				}
				if( thisH > upperBound )
				{
					iceIndexOfHero++;				
					ice = iceAbove;	// the next midpoint is taken from the ice now passed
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
									CCSprite holeSprite = null;
									IceHole iceHole = iceH.get(k);
									holeSprite = iceHole.sprite;
									// Hole k of an IceRect uses tag getTag()+1+k, matching the
									// removal loop below.
									this.addChild(holeSprite,4,((IceRect) iceController.ices.get(iceController.ices.size() - 1 - i)).getTag() + 1 + k);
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
							Ice bottomIce = (Ice) iceController.ices.get(0);
							this.removeChild(bottomIce.sprite.getTag(), true);
							this.removeChild(bottomIce.sprite.getTag()+1, true);
							this.removeChild(bottomIce.sprite.getTag()+2, true);
						}
						else if(iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
						{
							IceRect bottomIce =(IceRect) iceController.ices.get(0);
							this.removeChild(bottomIce.sprite, true);	// its sprite was added under its own tag, not the node's
							for(int i=0;i<bottomIce.iceHoles.size();i++ )
							{
								this.removeChild(bottomIce.getTag()+1+i, true);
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
		if(thisH < lowerBound && preH >= lowerBound)
		{
			if(iceIndexOfHero > 0)
			{
				iceIndexOfHero --;
			}
			CCSprite lowerIce = null;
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
					lowerIce=((Ice) iceController.ices.get(iceIndexOfHero - 1)).sprite;
				}
				else if(iceIndexOfHero > 0)
				{
					lowerIce=((IceRect) iceController.ices.get(iceIndexOfHero - 1)).sprite;
				}
				if(iceIndexOfHero <= 0)
				{
					lowerBound  = -10000;					
				}
				else
				{
					lowerBound= (ice.getPosition().y+ lowerIce.getPosition().y)/2;					
				}	
				if(thisH < lowerBound)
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
								CCIntervalAction scaleBy0 = CCScaleBy.action_3(0.3f, 1.15f);
								CCIntervalAction scaleBy1 = CCScaleBy.action_3(0.3f, 1.1f);
								CCIntervalAction scaleBy2 = CCScaleBy.action_3(0.4f, 1.05f);
								// undoes the three scale-ups above
								CCIntervalAction scaleBy = CCScaleBy.action_3(0.01f, 0.7528704f);
								CCIntervalAction scaleS = CCSequence.actions(scaleBy0,scaleBy1,scaleBy2,scaleBy);
								
								// The fade to 0 spans the same 1 s as the scale-up, then opacity
								// snaps back to 255.
								CCIntervalAction fadeOut = CCFadeTo.action(1.0f, (0));
								CCIntervalAction fadeBack = CCFadeTo.action(0.01f, 255);
								CCIntervalAction fadeS = CCSequence.actions(fadeOut,fadeBack);					
			
								ice1.spriteStreamCircle.runAction(scaleS);
								ice1.spriteStreamCircle.runAction(fadeS);
							}
							if(playTime%1.01<(playTime-dt)%1.01)
							{
								ice1.spriteStreamCircle.setOpacity(255);
								ice1.spriteStreamCircle.setScaleX(ice1.sprite.getScaleX()* 19/20);
								ice1.spriteStreamCircle.setScaleY(ice1.sprite.getScaleY()* 19/20);
								ice1.spriteStreamCircle.stopAllActions();
			
								CCIntervalAction scaleBy0 = CCScaleBy.action_3(0.3f, 1.15f);
								CCIntervalAction scaleBy1 = CCScaleBy.action_3(0.3f, 1.1f);
								CCIntervalAction scaleBy2 = CCScaleBy.action_3(0.4f, 1.05f);
								CCIntervalAction scaleBy = CCScaleBy.action_3(0.01f, 0.7528704f);
								CCIntervalAction scaleS = CCSequence.actions(scaleBy0,scaleBy1,scaleBy2,scaleBy);
								
								CCIntervalAction fadeOut = CCFadeTo.action(1.0f, (0));
								CCIntervalAction fadeBack = CCFadeTo.action(0.01f, 255);
								CCIntervalAction fadeS = CCSequence.actions(fadeOut,fadeBack);
								
								ice1.spriteStreamCircle.runAction(scaleS);
								ice1.spriteStreamCircle.runAction(fadeS);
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


	public void tickHero(float dTime) {
		
		int iscale=1;
		float preT=hero.t;
		
		hero.t+=dTime;	
		if(hero.state==1 || hero.state==4)
		{
			// Height above the ice follows z = v0*t - g*t^2/2, so it returns to 0 at t = 2*v0/g. A
			// new jump restarts t at 0 with v0 = 20.
			hero.z=hero.v0*hero.t-(hero.g*hero.t*hero.t)/2.0f;
			if(hero.z<=0)
			{
				// the hero touches down: look for an ice around him
				for(int i=-2;i<3;++i)
				{
					// Only the ices from two before to two after iceIndexOfHero are tested, each
					// kept inside the list bounds.
					if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1)
					{
						// On a staged level, a normal jump near the start of a list that begins
						// with a rect ice lands only on rect ices. The continue below keeps circle
						// ices from being tested in this case.
						if(stage.stageNum>0
							&& hero.state==1
							&& iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
							&& iceIndexOfHero<4
							&& iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
						)
						{
							IceRect ice=(IceRect)iceController.ices.get(iceIndexOfHero+i);
							if(ice.type!=0
							&&MathLib.abs(hero.nowPosition.x-ice.sprite.getPosition().x)<=ice.sprite.getTextureRect().size.width/2.0f
							&&MathLib.abs(hero.nowPosition.y-ice.sprite.getPosition().y)<=ice.sprite.getTextureRect().size.height/2.0f)
							{
								// t > 1.0 keeps the hero from bouncing again right after leaving
								// the same rect ice.
								if(hero.t>1.0)
								{
									removeChild(0,true);
									addChild(hero.runAnimation("somersault"),8,0);
									hero.t=0;
									hero.z=0;
									hero.v0=20;
									DK_SoundEngine.PlayEffect("a01_icelong");
								}
							}
							continue;
						}
						if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						{
							Ice ice=(Ice)iceController.ices.get(iceIndexOfHero+i);
							// The circle's centre is raised by radius/10 and the catch radius is
							// widened to 1.1*radius. For radius 50 the centre moves up 5 and the
							// hero lands within 55 of it.
							if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,ice.radius/10.0f))))
									<=ice.radius*11.0f/10.0f && hero.t>1.0)
							{
								// Broken ices (state 3 or 8) do not reset the jump. t is set to
								// 0.01 instead, so the hero.t != 0 check after the loop still ends
								// the game.
								if(ice.state!=3 && ice.state!=8)
								{
									hero.t=0;
									hero.z=0;
									hero.v0=20;
									removeChild(0,true);
									addChild(hero.runAnimation("somersault"),8,0);
									if(hero.state==4)
									{
										hero.state=1;
										if(stage.stageNum>0)
										{
											int iNewIce=0;
											// The list is trimmed from the end and refilled until
											// the last entry is a circle ice in state 1. The goal
											// is then placed on that ice.
											while(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")!=0 || ((Ice)iceController.ices.get(iceController.ices.size()-1)).state!=1)
											{
												iceController.ices.remove(iceController.ices.size()-1);
												iNewIce=iceController.addIceCircle();
											}
											if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
												((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.stopAllActions();
											// the new ices are added to the layer too
											for(int j=0;j<iNewIce;j++)
												{
													if(iceController.ices.get(iceController.ices.size()-1-j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
													{
														addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot ,0,((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
														addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle ,0,((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
														addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite ,3,((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
													}
												}
											CGPoint realPos;
											if("com.prinedex.penguin_gloplus.Ice".compareTo(iceController.ices.get(iceController.ices.size()-1).getClass().getName())==0)
											{
												stage.stageArray.get(stage.stageArray.size()-1).getPosition().set(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition());
												// The goal floor lands at a random offset of -35 to
												// +35 on each axis from the last ice's centre.
												realPos=CGPoint.ccpAdd(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition(),CGPoint.ccp(iscale*-35+iscale*70*MathLib.random(0.0f,1.0f),iscale*-35+iscale*70*MathLib.random(0.0f,1.0f)));
											}
											else
											{
												stage.stageArray.get(stage.stageArray.size()-1).getPosition().set(((IceRect)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition());
												realPos=CGPoint.ccpAdd(((IceRect)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition(),CGPoint.ccp(iscale*-35+iscale*70*MathLib.random(0.0f,1.0f),iscale*-35+iscale*70*MathLib.random(0.0f,1.0f)));
											}
											CCSprite sprDestination=CCSprite.sprite("goalfloor.png");
											sprDestination.setScale(iscale);
											sprDestination.setPosition(realPos);
											sprDestination.setOpacity(128);
											addChild(sprDestination,4,20);
											AnimationSprite aFlag=new AnimationSprite();
											aFlag.animations=new ArrayList<>();
											aFlag.addAnimation("goal", "goal", "goal%02d.png", 1, 12);
											aFlag.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("goal01.png"));
											addChild(aFlag.spriteAnimate("goal01.png", "goal", 1, 0.4f, true),4,11);
											// The flag is shifted up and right by 37% of its own
											// frame size so it stands on the goal floor.
											aFlag.sprite.setPosition(CGPoint.ccpAdd(realPos,CGPoint.ccp(aFlag.sprite.getTextureRect().size.width*iscale*37.0f/100.0f,aFlag.sprite.getTextureRect().size.height*iscale*37.0f/100.0f)));
										}
									}
								}
								else
									hero.t=0.01f;
								CCSprite iceExplosion=null;
								switch (ice.state) 
								{
								case 1:
								case 4:
								case 5:
									if(GlovalVariable.bCheatAchievement)
										TAG_SaveData.numberOfIcesSteped=TAG_SaveData.numberOfIcesSteped/1000*1000+1000;
									else
										TAG_SaveData.numberOfIcesSteped++;
									if(ice.state==4)
									{
										if(GlovalVariable.bCheatAchievement)
											TAG_SaveData.numberOfMovingIcesSteped=TAG_SaveData.numberOfMovingIcesSteped/100*100+100;
										else
											TAG_SaveData.numberOfMovingIcesSteped++;
										// These are equality tests, so each achievement is
										// reported only when the counter lands exactly on that
										// value.
										if(TAG_SaveData.numberOfMovingIcesSteped==10000)
											reportAchievementIdentifier("StuntMan");
										else if(TAG_SaveData.numberOfMovingIcesSteped==1000)
											reportAchievementIdentifier("ChallengingMan");
										else if(TAG_SaveData.numberOfMovingIcesSteped==100)
											reportAchievementIdentifier("BraveMan");
									}
									ice.sprite.stopAllActions();
									ice.runAnimationWithScale("steped",ice.sprite.getScale());
									// A fresh ice moves to state 2. Later steps go to the breaking
									// cases below.
									ice.state=2;
									if(ice.spriteRoot.getAction(2)!=null)
									ice.spriteRoot.stopAction(2);
									if(ice.spriteStreamCircle.getAction(2)!=null)
									ice.spriteStreamCircle.stopAction(2);
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 2:
								case 6:
									removeChild(ice.sprite.getTag(),true);
									// Only the bear (hero.who == 2) breaks a stepped ice: 2 -> 6
									// -> 7, and then break moves it to 8. It stays 2 for the others.
									if(hero.who==2)
									{
										if (ice.state==2)
										{
											ice.state=6;
											iceExplosion=ice.runAnimationWithScale("steped",ice.sprite.getScale());
										}
										else if(ice.state==6)
										{
											ice.state=7;
											iceExplosion=ice.runAnimationWithScale("stepedAndBreak",ice.sprite.getScale());
										}
									}
									else
										iceExplosion=ice.runAnimationWithScale("steped",ice.sprite.getScale());
									// The steped animation takes the sprite's tag, so later
									// lookups by tag find it.
									addChild(iceExplosion,3 ,ice.sprite.getTag()        );
									if(ice.spriteRoot.getAction(2)!=null)
									ice.spriteRoot.stopAction(2);
									if(ice.spriteStreamCircle.getAction(2)!=null)
									ice.spriteStreamCircle.stopAction(2);
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 3:
								case 7:
									final CGPoint pot=ice.sprite.getPosition();
									removeChild(ice.sprite.getTag(),true);
									iceExplosion=ice.runAnimationWithScale("break",ice.sprite.getScale()/iscale);
									iceExplosion.setPosition(pot);
									// The break animation uses tag + 100 so it does not clash with
									// the tag of the removed ice sprite.
									addChild(iceExplosion,3 ,ice.sprite.getTag()+100        );
									DK_SoundEngine.PlayEffect("a02_icebreak");
									if(ice.state==7)
										ice.state=8;
									break;
								default:
									break;
								}
								ice.spriteStreamCircle.setOpacity(255);
								ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
								ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
								CCFiniteTimeAction scaleBy0=CCScaleBy.action_3(0.3f, 1.3f);
								CCFiniteTimeAction scaleBy1=CCScaleBy.action_3(0.3f, 1.2f);
								CCFiniteTimeAction scaleBy2=CCScaleBy.action_3(0.4f, 1.1f);
								// 0.58275056 is 1/(1.3*1.2*1.1) = 1/1.716. It brings the ripple
								// back to the scale it had before the three grow steps.
								CCFiniteTimeAction scaleBy=CCScaleBy.action_3(0.01f, 0.58275056f);
								CCSequence scaleS=CCSequence.actions(scaleBy0,scaleBy1,scaleBy2,scaleBy);
								CCFiniteTimeAction fadeOut=CCFadeTo.action(1, 0);
								CCFiniteTimeAction fadeBack=CCFadeTo.action(0.5f, 255);
								CCSequence fadeS=CCSequence.actions(fadeOut,fadeBack);
								ice.spriteStreamCircle.runAction(scaleS);
								ice.spriteStreamCircle.runAction(fadeS);
								// These checks compare the landed index with the previous
								// iceIndexSteped. That field must stay unchanged until the update
								// at the end of this block.
								if(iceIndexSteped==iceIndexOfHero+i)
								{
									numOfStepsOnSameIce++;
								}
								else
								{
									numOfStepsOnSameIce=0;
								}
								// A gap of more than one index counts as a long jump. Gaps over 5,
								// 10 and 15 add the tiered achievements below.
								if(iceIndexOfHero+i>iceIndexSteped+1)
								{
									reportAchievementIdentifier("LongJumper");
								}
								if(numOfStepsOnSameIce>=5)
								{
									reportAchievementIdentifier("StableJumper");
								}
								if(iceIndexOfHero+i<iceIndexSteped)
								{
									reportAchievementIdentifier("BackJumper");
								}
								if(iceIndexOfHero+i>iceIndexSteped+15)
								{
									reportAchievementIdentifier("LightSpeed");
								}
								else if(iceIndexOfHero+i>iceIndexSteped+10)
								{
									reportAchievementIdentifier("AirCushion");
								}
								else if(iceIndexOfHero+i>iceIndexSteped+5)
								{
									reportAchievementIdentifier("HotTemper");
								}
								if(TAG_SaveData.numberOfIcesSteped==100000)
								{
									reportAchievementIdentifier("IceAge");
								}
								else if(TAG_SaveData.numberOfIcesSteped==10000)
								{
									reportAchievementIdentifier("IceBreaker");
								}
								else if(TAG_SaveData.numberOfIcesSteped==1000)
								{
									reportAchievementIdentifier("IceHopper");
								}
								iceIndexSteped=iceIndexOfHero+i;
								// Only the first ice that catches the hero is handled on this
								// touchdown.
								break;
							}
						}
						else if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
						{
							IceRect ice=(IceRect)iceController.ices.get(iceIndexOfHero+i);
							CGRect rect=CGRect.make(0,0,0,0);
							rect.origin=CGPoint.ccpSub(ice.sprite.getPosition(), CGPoint.ccp(ice.sprite.getTextureRect().size.width/2.0f, ice.sprite.getTextureRect().size.height/2.0f));
							rect.size=ice.sprite.getTextureRect().size;
							// Landing on a non-zero rect ice turns the jump into a run (state 5)
							// at speed 300.
							if(ice.type!=0 && CGRect.containsPoint(rect,hero.sprite.getPosition()))
							{
								hero.state=5;
								hero.t=0;
								hero.z=0;
								hero.velocity=300;
								hero.acceleration=0;
								hero.sprite.stopAllActions();
								removeChild(0,true);
								addChild(hero.runAnimation("runSlow"),8,0);
								bCameraMove=false;
							}
						}
					}
				}
				// no safe ice under the hero: stop the nearby ices and end the game
				if(hero.t!=0)
				{
					for(int i=-1;i<2;i++)
						if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1
							&& iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
						{
							Ice ice=(Ice)iceController.ices.get(iceIndexOfHero+i);
							// Ices already in state 3 are left with their break actions running.
							if(ice.state!=3)
							{
								ice.sprite.stopAllActions();
								ice.spriteRoot.stopAllActions();
								ice.spriteStreamCircle.stopAllActions();
							}
						}
					gameover();
				}
				else if(stage.stageNum>0
					&& iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0
					&& ((Ice)iceController.ices.get(iceController.ices.size()-1)).state==2)
				{
					AnimationSprite aSpray=new AnimationSprite();
					aSpray.animations=new ArrayList<>();
					aSpray.addAnimation("iceSpray", "iceSpray", "ice_spray%d.png", 1, 5);
					aSpray.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_spray1.png"));
					addChild(aSpray.spriteAnimate("ice_spray1.png", "iceSpray", 1, 0.8f, false),3,31);
					aSpray.sprite.setPosition(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition());
					clear();
				}
			}
		}
		else if(hero.state==5 || hero.state==2 || hero.state==7 || hero.state==6)
		{
			// the hero reaches the take-off part of a ramp ice
			if((stage.stageNum<=0 || iceIndexOfHero!=iceController.ices.size()-1)
				&& iceController.ices.get(iceIndexOfHero+1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")!=0
				&& iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0
				&& (((IceRect)iceController.ices.get(iceIndexOfHero)).type==3)
				&& hero.nowPosition.y>((IceRect)iceController.ices.get(iceIndexOfHero)).sprite.getPosition().y+((IceRect)iceController.ices.get(iceIndexOfHero)).sprite.getTextureRect().size.height*1.0f/5
			)
			{
				// Distance is y/5 divided by the whole-number screen factor height/480. For
				// example, at 960 high the factor is 2, so y = 5000 gives 500. The branch shows
				// the tilt-jump prompt only below 2500 on stage 0, and only while bestRecord is
				// under 110% of that distance.
				if(((int)(hero.nowPosition.y/5/((int)(CCDirector.sharedDirector().winSize().height/480))))<2500
					&&stage.stageNum==0
					&&TAG_SaveData.bestRecord<((int)(hero.nowPosition.y/5/((int)(CCDirector.sharedDirector().winSize().height/480))))*11/10
				)
				{
					gameState.state=GlovalVariable.GAME_STATE_TUTORIAL;
					AnimationSprite aTiltJump=new AnimationSprite();
					aTiltJump.animations=new ArrayList<>();
					aTiltJump.addAnimation("tiltJump", "tiltJump", "jump%d.png", 1, 2);
					aTiltJump.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("jump1.png"));
					hud.addChild(aTiltJump.spriteAnimate("jump1.png", "tiltJump",1,2, true), 0, 3);
					aTiltJump.sprite.setPosition(CGPoint.ccp(size.width/2,size.height/2));
					aTiltJump.sprite.setScaleY(aTiltJump.sprite.getScale()*GlovalVariable.AP_scaleY);
					CCSprite sprFlag=CCSprite.sprite("jump3.png");
					sprFlag.setScaleY(sprFlag.getScale()*GlovalVariable.AP_scaleY);
					hud.addChild(sprFlag, 0, 2);
					sprFlag.setPosition(CGPoint.ccp(size.width/2,size.height*2/5));
					return;
				}
				// Flight keeps the take-off point and starts at the apex height v0^2/(2g) of the
				// jump arc.
				hero.flyPosition=hero.nowPosition;
				hero.state=3;				
				hero.acceleration=100;
				hero.t=0;
				hero.z=(hero.v0*hero.v0)/(2*hero.g);
				removeChild(0,true);
				addChild(hero.runAnimation("fly"),8,0);
				CCAction action=CCScaleTo.action(1.5f, 1.0f*iscale);
				hero.sprite.runAction(action);
				bCameraMove=false;
				DK_SoundEngine.PlayEffect("add_2_takeoff");
				return;
			}
			if(hero.state==5)
			{
				if(hero.who==2 && hero.t>1.5 && hero.t<=1.75)
				{
					// The roll animation is swapped in once, on the frame where t first crosses
					// 1.5.
					if(hero.t>1.5 && preT<=1.5f)
					{
						removeChild(0, true);
						addChild(hero.runAnimation("roll"),8,0);
					}
				}
				else if(hero.t>1.5f)
				{
					hero.t=0;
					hero.state=2;
					hero.velocity=450;
					hero.acceleration=0;
					removeChild(0,true);
					// The slide sprite is chosen from tilt relative to the calibration value in
					// initAccels[0].
					addChild(hero.setSpriteSlide((float)(accels[0]-initAccels[0]),hero.t),8,0);
					DK_SoundEngine.PlayEffect("a05_slide");
				}
				else if(preT<=0.75f && hero.t>0.75f)
				{
					hero.velocity=400;
					removeChild(0,true);
					addChild(hero.runAnimation("run"),8,0);
					DK_SoundEngine.PlayEffect("add_1_runfast");
				}
			}
			else if(hero.state==2)
			{
				// A positive initAccels[2] reverses the tilt direction used for sliding.
				int tiltDirect=1;
				if(initAccels[2]>0)
					tiltDirect=-1;
				removeChild(0,true);
				addChild(hero.setSpriteSlide((float)((accels[0]-initAccels[0])*tiltDirect),hero.t),8,0);
				// t is reused here as a timer: the slide sound repeats at most every 0.5 s while
				// tilt is at least 0.15.
				if(MathLib.abs(accels[0]-initAccels[0])>=0.15 && hero.t>0.5f)
				{
					DK_SoundEngine.PlayEffect("a05_slide");
					hero.t=0;
				}
				// Slide speed climbs by 10 per tick until it reaches 450.
				if(hero.velocity<450)
					hero.velocity+=10;
			}
			else if(hero.state==7)
			{
				removeChild(0,true);
				addChild(hero.setSpriteSlide(-0.6f,hero.t),8,0);
			}
			else if(hero.state==6)
			{
				removeChild(0,true);
				addChild(hero.setSpriteSlide(0.6f,hero.t),8,0);
			}
			// Passing half the screen width from the centre line ends the game. The sprite is
			// nudged outward by a sixth of its width, and state 15 or 16 records whether the hero
			// was sliding sideways.
			if(MathLib.abs(hero.nowPosition.x)>size.width/2.0f)
			{
				hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x+hero.textureRectSize.width/6.0f*((hero.nowPosition.x>0)?1:-1), hero.nowPosition.y));
				if(hero.state!=7 && hero.state!=6)
					hero.state=15;
				else
					hero.state=16;
				gameover();
			}
			else if(stage.stageNum>0 && stage.stageArray.get(stage.stageArray.size()-2).iType==11 && stage.stageArray.get(stage.stageArray.size()-1).iType==13
					&& stage.stageArray.get(stage.stageArray.size()-2).getPosition().y==stage.stageArray.get(stage.stageArray.size()-1).getPosition().y		)
			{
				CCSprite lastIceSprite;
				if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
					lastIceSprite=((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite;
				else
					lastIceSprite=((IceRect)iceController.ices.get(iceController.ices.size()-1)).sprite;
				if(hero.nowPosition.y>lastIceSprite.getPosition().y-lastIceSprite.getTextureRect().size.height)
				{
					hero.state=101;
					hero.acceleration=-700;
					removeChild(0,true);
					addChild(hero.setSpriteSlide(0,hero.t),8,0);
				}
			}
		}
		else if(hero.state==101)
		{
			if(gameState.state!=GlovalVariable.GAME_STATE_CLEAR && hero.velocity==0)
				clear();
		}
		else if(hero.state==3)
		{
			// speed lines scrolling down the screen while flying
			hud.flyEffectTime+=dTime;
			// Speed lines spawn every 300/velocity*3/4 s and take 300/velocity s to cross. At 600
			// that is every 0.375 s for 0.5 s, so at most two exist, using tags 55 and 56.
			if(hero.t>0.5 && hud.flyEffectTime>300.0/hero.velocity*3.0/4.0)
			{
				hud.flyEffectTime=0;
				CCSprite sprEffect=CCSprite.sprite("speedeffect.png");
				sprEffect.setPosition(CGPoint.ccp(size.width/2.0f, size.height+size.width/2.0f));
				// The fly sound plays only when the second slot is already taken.
				if(hud.getChild(56)!=null)
				{
					hud.addChild(sprEffect,0,55);
					DK_SoundEngine.PlayEffect("add_3_fly");
				}
				else
					hud.addChild(sprEffect,0,56);
				CCAction actionMove=CCMoveTo.action(300.0f/hero.velocity, CGPoint.ccp(size.width/2.0f, -size.width/2.0f));
				sprEffect.runAction(actionMove);
			}
			if(hud.getChild(55)!=null && hud.getChild(55).getPosition().y<=-size.width/2.0f)
				hud.removeChild(55, true);
			if(hud.getChild(56)!=null && hud.getChild(56).getPosition().y<=-size.width/2.0f)
				hud.removeChild(56, true);
			if(preT<0.4 && hero.t>0.4)
			{
				// nothing changes at this moment
			}
			else if(preT<0.5 && hero.t>0.5)
			{
				// At the 0.5 s mark, a fast flight fades tall ice sprites near the hero: to 64 at
				// 1000 or more, otherwise to 32. Sprites farther than a screen height are set at
				// once. A slow flight instead falls back to speed 300 and starts slowing down.
				if(hero.velocity>=550)
				{
					bIceTransparent=true;
					List<CCNode> children=this.getChildren();
					for(int i=0;i<children.size();i++)
					{
						CCNode nChild=children.get(i);
						// Tags above 10000 pick out ice sprites. They must also be no wider than
						// 310 screen units and taller than a third of their width.
						if(nChild.getTag()>10000 && ((CCSprite)nChild).getTextureRect().size.width<=((int)(CCDirector.sharedDirector().winSize().height/480))*310 && ((CCSprite)nChild).getTextureRect().size.height>((CCSprite)nChild).getTextureRect().size.width/3.0f)
						{
							CCSprite spr=(CCSprite)nChild;
							if(MathLib.abs(spr.getPosition().y-hero.nowPosition.y)<size.height)
							{
								CCAction action=null;
								if(hero.velocity>=1000)
									action=CCFadeTo.action(1.0f,64);
								else
									action=CCFadeTo.action(1.0f,32);
								spr.runAction(action);
							}
							else
							{
								if(hero.velocity>=1000)
									spr.setOpacity(64);
								else
									spr.setOpacity(32);
							}
						}
					}
					children=background.getChildren();
					if(children!=null)
					{
						for(int i=0;i<children.size();i++)
						{
							CCNode nChild=children.get(i);
							CCSprite spr=(CCSprite)nChild;
							CCAction action=CCFadeTo.action(0.5f,64);
							spr.runAction(action);
						}
					}
					children=fishesLayer.getChildren();
					if(children!=null)
					{
						for(int i=0;i<children.size();i++)
						{
							CCNode nChild=children.get(i);
							CCSprite spr=(CCSprite)nChild;
							CCAction action=CCFadeTo.action(0.5f,32);
							spr.runAction(action);
						}
					}
				}
				else
				{
					hero.velocity=300;
					hero.acceleration*=-1;
				}
			}
			else if(preT<1.0f && hero.t>=1.0f)
			{
				// Seals are dropped one second into the flight.
				if(sealController.seals!=null)
					sealController.seals.clear();
			}
			else if(preT<1.50f && hero.t>=1.5f)
			{
				// From 1.5 s on, acceleration is forced negative so the flight slows down.
				if(hero.acceleration>0)
					hero.acceleration*=-1;
			}
			else
			{
				if(hero.acceleration<0)
				{
					// This condition is true on the frame where velocity crosses down through 300;
					// the test at 450 works the same way.
					if(hero.velocity<=300 && hero.velocity-hero.acceleration*dTime/1.0f>=300)
					{
						removeChild(0,true);
						addChild(hero.runAnimation("readyToLand"),8,0);
						if(getChild(2)!=null)
							removeChild(2, true);
					}
					else if(hero.velocity<=450 && hero.velocity-hero.acceleration*dTime/1.0f>=450)
					{
						removeChild(0,true);
						addChild(hero.runAnimation("slowFly"),8,0);
					}
					// Once speed falls below 300, the faded ices, background and fish are restored
					// one time, tracked by bIceTransparent.
					if(hero.velocity<300 && bIceTransparent)
					{
						bIceTransparent=false;
						List<CCNode> children=this.getChildren();
						for(int i=0;i<children.size();i++)
						{
							CCNode nChild=children.get(i);
							if(nChild.getTag()>10000)
							{
								CCSprite spr=(CCSprite)nChild;
								if(MathLib.abs(spr.getPosition().y-hero.nowPosition.y)<size.height)
								{
									CCAction action=CCFadeTo.action(0.5f,255);
									spr.runAction(action);
								}
								else
									spr.setOpacity(255);
							}
						}
						children=background.getChildren();
						if(children!=null)
						{
							for(int i=0;i<children.size();i++)
							{
								CCNode nChild=children.get(i);
								CCSprite spr=(CCSprite)nChild;
								CCAction action=CCFadeTo.action(0.5f,255);
								spr.runAction(action);
							}
							children=fishesLayer.getChildren();
							for(int i=0;i<children.size();i++)
							{
								CCNode nChild=children.get(i);
								CCSprite spr=(CCSprite)nChild;
								CCAction action=CCFadeTo.action(0.5f,128);
								spr.runAction(action);
							}
						}
					}
				}
				if(hero.velocity<=20)
				{
					// Setting t = v0/g starts the landing from the top of the arc, so z falls back
					// to 0 as usual.
					hero.t=hero.v0/hero.g;
					hero.state=4;
					hero.acceleration=0;
					removeChild(0,true);
					addChild(hero.runAnimation("land"),8,0);
					if(getChild(2)!=null)
						removeChild(2, true);
					bCameraMove=false;
					DK_SoundEngine.PlayEffect("add_4_landing");
				}
			}
		}
		// push the hero off the edge of a nearby ice
		if (hero.state==12 && hero.t==0) 
			for(int i=+1;i>-2;--i)
				if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1)
				{
					if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
					{
						Ice ice=(Ice)iceController.ices.get(iceIndexOfHero+i);
						if(ice.state!=3 && ice.state!=8)
						{
							if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,ice.radius/10.0f))))
									<=ice.radius+hero.textureRectSize.width/2.0f)
							{
								// The hero is pushed out along the line from the raised centre
								// until he is radius + half his width away.
								CCAction action=CCMoveTo.action(1.5f, CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(hero.sprite.getPosition(),CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,ice.radius/10.0f)))),ice.radius+hero.textureRectSize.width/2.0f)));
								action.setTag(1);
								hero.sprite.runAction(action);
							}
						}
					}
					else if("com.prinedex.penguin_gloplus.IceRect".compareTo(iceController.ices.get(iceIndexOfHero+i).getClass().getName())==0)
					{
						IceRect iceRect=(IceRect) iceController.ices.get(iceIndexOfHero+i);
						CGRect rect=CGRect.make(0,0,0,0);
						rect.origin=CGPoint.ccpSub(iceRect.sprite.getPosition(), CGPoint.ccp(iceRect.sprite.getTextureRect().size.width/2.0f, iceRect.sprite.getTextureRect().size.height/2.0f));
						rect.size=iceRect.sprite.getTextureRect().size;
						// Near a rect ice's top or bottom edge, the hero is pushed to half his
						// width beyond that edge.
						if(hero.nowPosition.y<=rect.origin.y+rect.size.height+hero.textureRectSize.width/2.0f
								&&hero.nowPosition.y>rect.origin.y+rect.size.height)
						{
							CCAction action=CCMoveTo.action(1.5f, CGPoint.ccp(hero.nowPosition.x, rect.origin.y+rect.size.height+hero.textureRectSize.width/2.0f));
							action.setTag(1);
							hero.sprite.runAction(action);
						}
						else if(hero.nowPosition.y>=rect.origin.y-hero.textureRectSize.width/2.0f
								&&hero.nowPosition.y<rect.origin.y)
						{
							CCAction action=CCMoveTo.action(1.5f, CGPoint.ccp(hero.nowPosition.x, rect.origin.y-hero.textureRectSize.width/2.0f));
							action.setTag(1);
							hero.sprite.runAction(action);
						}
					}
				}
		//check ice hole
		if(!itemSlot.isUseful(GlovalVariable.ITEM_TYPE_HOLE))
		{
			// Hole size is 99 by 55 times the whole-number screen factor. For example, 800 high
			// gives factor 1.
			final int holeWidth=((int)(CCDirector.sharedDirector().winSize().height/480))*99;
			final int holeHeight=((int)(CCDirector.sharedDirector().winSize().height/480))*55;
			if(hero.state==5 || hero.state==2 
					|| hero.state==7 || hero.state==6)
				for(int i=-1;i<2;i++)
					if(iceIndexOfHero+i>=0 && iceIndexOfHero+i<=iceController.ices.size()-1)
					{
						if(iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
						{
							IceRect ice = (IceRect)iceController.ices.get(iceIndexOfHero+i);
							CGRect rect=CGRect.make(0,0,0,0);
							for(int k=0;k<ice.iceHoles.size();k++)
							{
								IceHole hole=ice.iceHoles.get(k);
								// The hole rect is narrowed by two thirds of the hero's width and
								// shortened by half his height. The hero must be well inside it to
								// fall in.
								rect.origin=CGPoint.ccpSub(hole.sprite.getPosition(), CGPoint.ccp(holeWidth/2-hero.textureRectSize.width/3.0f,0));
								rect.size.width=holeWidth-hero.textureRectSize.width*2/3.0f;
								rect.size.height=holeHeight-hero.textureRectSize.height/2.0f;
								if(CGRect.containsPoint(rect,hero.nowPosition))
								{
									// Dropping into a hole on the very tick a run starts earns
									// HoleInOne.
									if(hero.state==5 && hero.t==0)
									{
										reportAchievementIdentifier("HoleInOne");
									}
									hero.state=9;
									hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x,hole.sprite.getPosition().y+holeHeight/6));
									// The hero is clamped so he stays inside the hole's edges.
									if(MathLib.abs(hero.nowPosition.x-hole.sprite.getPosition().x)>holeWidth/2-hero.textureRectSize.width*3.0f/5.0f)
									{
										hero.sprite.setPosition(CGPoint.ccpAdd(hole.sprite.getPosition(),CGPoint.ccp((holeWidth/2-hero.textureRectSize.width*3.0f/5.0f)*((hero.nowPosition.x>hole.sprite.getPosition().x)?1:-1),holeHeight/6)));
									}
									gameover();
									break;
								}
							}
						}
					}
		}
		// t == 0 in state 5 means a run started this tick, so the run sound plays once.
		if(hero.state==5 && hero.t==0)
			DK_SoundEngine.PlayEffect("a04_run");
	}


    public void ripple(CGPoint pos) {}

    public void tickSeal(float dt) {
       if(gameState.state == GlovalVariable.GAME_STATE_PLAY) {
           // 씰 출력
           if(stage.stageNum == 0 && (hero.state == 5 || hero.state == 2)
               && (iceController.iceCount/100)%2 == 0 && iceController.ices.get(iceIndexOfHero+2).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0 ) {
               double random_num = MathLib.random(0.0f, 1.0f);
               // Spawn chance per tick is rate*dt, where the rate grows from 0.75 by 1.25 per 1000
               // ices and is capped at 1.25 extra. Example: iceCount 400 gives (0.75 + 0.5)*dt =
               // 1.25*dt; from iceCount 1000 on the rate stays at 2.0*dt.
               if(random_num < (0.75 + (1.25*iceController.iceCount/1000.0 > 1.25 ? 1.25 : 1.25*iceController.iceCount/1000.0))*dt) {
                   if(sealController.seals == null) sealController.seals = new ArrayList<Seal>();
                   Seal newSeal = sealController.addSeal(hero.sprite.getPosition());
                   // The seal just added is taken as the last element of the list, so addSeal must
                   // append to seals.
                   Seal seal = sealController.seals.get(sealController.seals.size()-1); 
                   addChild(newSeal.sprite, 6, seal.sprite.getTag()); 
                   DK_SoundEngine.PlayEffect("a07_seal");
               }
           }


           if(sealController.seals != null) {
               // 게임이 다시 시작되었는지 check
               if(hero.state == 3 && hero.t > 1.0) {
                   for(int i=0;i<sealController.seals.size();i++) {
                       removeChild(sealController.seals.get(i).sprite.getTag(), true);
                   }
                   sealController.seals.clear(); sealController.sealCount = 0;
               }
   
               // 스크린을 벗어난 씰 처리
               for(int i=sealController.seals.size()-1;i>=0;i--) {
                   Seal seal = sealController.seals.get(i);
                   if(seal.state == 1) {
                       if(seal.sprite.getPosition().y < hero.nowPosition.y - size.height*2/3) {
                           removeChild(seal.sprite.getTag(), true);
                           sealController.seals.remove(i);
                       }
                   } else if(seal.sprite.getPosition().y < hero.nowPosition.y - size.height/3 || seal.state == 3) {
                        removeChild(seal.sprite.getTag(), true);
                        sealController.seals.remove(i);
                   }
               }
   
               // 씰 process
               for(int i=0;i<sealController.seals.size();i++) {
                   int tag;
                   Seal seal = sealController.seals.get(i); seal.t += dt;
                   // 화면 안으로 들어오면 상태 2로 전환
                   if(seal.state == 0) {
                       // A crawling-in seal (state 0) becomes active (state 2) once its lower edge
                       // is within three quarters of a screen height above the hero.
                       if(seal.sprite.getPosition().y <= hero.nowPosition.y + 3*size.height/4 + seal.sprite.getTextureRect().size.height/2) {
                           seal.state = 2;
                           DK_SoundEngine.PlayEffect("a07_seal");
                       }
                   }
                   // 펭귄과 씰과의 close check
                   else if(seal.state == 2 || seal.state == 1) {   // pushed 되는 sprite가 아닌지 확인
                       if(MathLib.abs(hero.nowPosition.y - seal.sprite.getPosition().y) < seal.sprite.getTextureRect().size.height/3 + hero.textureRectSize.height/3) {
                           // The hero can only hit a seal when not in state 1 or 3, or when in
                           // state 1 with z at or below 0, that is, on the ground.
                           if(hero.state != 1 && hero.state != 3 || hero.state == 1 && hero.z <= 0) {   // 펭귄과 close check
                               int direction = 0;
                               tag = seal.sprite.getTag();
                               // 펭귄이 슬라이딩한 경우 얼음이 가까이 있으면 충돌 체크
                               if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0) {    // 눈썰매에 대해서만 처리
                                   int totalRadius = (int)seal.sprite.getTextureRect().size.width/4;
                                   // Item slot 4 halves the seal's hit radius. Example: a seal 120
                                   // wide gives radius 30, or 15 with the item.
                                   if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SEAL)) totalRadius /= 2;
                                   // Hero width counts for less when hero.who is 2 (a fifth
                                   // instead of a third), so that hero needs to come closer to
                                   // hit.
                                   if(CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, seal.sprite.getPosition())) < totalRadius + (hero.who==2 ? hero.textureRectSize.width/5 : hero.textureRectSize.width/3) ) {
                                       if(hero.nowPosition.x >= seal.sprite.getPosition().x) direction = -1;
                                       else if(hero.nowPosition.x <= seal.sprite.getPosition().x) direction = +1;
                                   }
                               }
                               else {
                                   int totalLength = (int)seal.sprite.getTextureRect().size.width/3;
                                   if(hero.nowPosition.x >= seal.sprite.getPosition().x && hero.nowPosition.x < seal.sprite.getPosition().x + totalLength + (hero.who==2 ? hero.textureRectSize.width/4 : hero.textureRectSize.width/3) ) direction = -1;
                                   else if(hero.nowPosition.x <= seal.sprite.getPosition().x && hero.nowPosition.x > seal.sprite.getPosition().x - totalLength - (hero.who==2 ? hero.textureRectSize.width/4 : hero.textureRectSize.width/3)  ) direction = +1;
                               }
   
                               // 결과에 따라 sprite 변경
                               if(direction != 0) {
                                   // The tag is read before the sprite is swapped because
                                   // changeSprite/runAnimation replace seal.sprite, and the new
                                   // child must be registered under the same tag so later
                                   // removeChild(tag) calls still find it.
                                   tag = seal.sprite.getTag();      // animation이 바뀌기 전에 tag를 임시 보관
                                   CGPoint previousPosition = seal.sprite.getPosition();
                                   // A sleeping seal is woken with the "wake" sprite and takes
                                   // half the hero's speed; an active seal instead plays the
                                   // pushed animation facing the side it is knocked toward.
                                   if(seal.state == 1) {
                                       removeChild(seal.sprite.getTag(), true);
                                       addChild(seal.changeSprite("wake"), 6, tag);
                                       seal.sprite.setTag(tag);
                                       seal.velocity = hero.velocity/2;
                                   } else {
                                       // 기존 animation 종료
                                       removeChild(seal.sprite.getTag(), true); 
                                       // CRAWL 상태였다면 새로운 animation 적용
                                       if(direction == -1) addChild(seal.runAnimation("pushedLeft"), 6, tag);
                                       else if(direction ==  1) addChild(seal.runAnimation("pushedRight"), 6, tag);
                                   }
                                   // The replacement sprite does not keep the old position, so the
                                   // position captured before the swap is put back; without this
                                   // the seal would jump when its animation changes.
                                   seal.sprite.setPosition(previousPosition); // 위치를 이전 위치로 재조정한다.
                                   // State 4 moves the seal left and state 5 moves it right; see
                                   // the motion step below.
                                   if(direction == -1) seal.state = 4;
                                   else if(direction == 1) seal.state = 5;
                                   seal.t = 0;
                                   
                                   // 펭귄 처리
                                   if(hero.state == 1){
                                   	 hero.z = 0;
                                   	 hero.velocity = 450;
                                   	 hero.acceleration = 0;
                                   	 bCameraMove = false;
                                   }
                                   // While the hero is sliding on an Ice tile the seal goes to
                                   // state 7 instead, moving straight along and waiting for the
                                   // hero to leave that state.
                                   if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0) seal.state = 7;
                                   
                                   // The hero's state timer is set by item slot 4, by whether it
                                   // was already in a bounce state (6/7), and by hero.who.
                                   if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SEAL)) hero.t = hero.who == 2 ? 0.4f : 0.3f; // 눈싸래기 아이템을 사용한 경우
                                   else if(hero.state != 6 && hero.state != 7) hero.t = hero.who == 2 ? 0.2f : 0.1f;
                                   else hero.t = hero.who == 2 ? 0.3f : 0.2f;

                                   if(direction == -1) hero.state = 6;
                                   if(direction ==  1) hero.state = 7; 
                                   DK_SoundEngine.PlayEffect("a07_seal");
	
                                   // 업적
                                   reportAchievementIdentifier("BumperSeal");
                                   // save data update
                                   if(GlovalVariable.bCheatAchievement)          TAG_SaveData.numberOfSealsPushedOff = (TAG_SaveData.numberOfSealsPushedOff/10)*10+10;
                                   else                                   TAG_SaveData.numberOfSealsPushedOff++;
                                   
                                   // These are exact-equality checks, so each achievement is
                                   // reported only on the push that reaches the count.
                                   if(TAG_SaveData.numberOfSealsPushedOff ==10) reportAchievementIdentifier("IceAttacker");
                                   else if(TAG_SaveData.numberOfSealsPushedOff == 100) reportAchievementIdentifier("IceAssassin");
                                   else if(TAG_SaveData.numberOfSealsPushedOff == 1000) reportAchievementIdentifier("IceDesperado");
                               }
                           }    
                       } 
                   } 
   
   
                   float y = seal.sprite.getPosition().y;
                   tag = seal.sprite.getTag();
                   // system process
                   if(seal.state == 2) {
                       // The step per tick assumes about 30 frames per second (0.0333) and scales
                       // by the whole-number ratio of screen height to 480. Example: velocity 300
                       // at height 960 gives (int)(300*0.0333*2) = 19 per tick. Below a height of
                       // 480 the ratio truncates to 0 and the seal does not move.
                       seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)(seal.velocity*0.0333f*(int)(CCDirector.sharedDirector().winSize().height/480.0f)/1.0f))));
                   } else if(seal.state == 4 || seal.state == 5) {
                       // 씰의 x 방향 속도는 펭귄 속도의 3/4
                       float seal_velocity = hero.velocity;
                       // The sideways speed is three quarters of the hero's speed, raised by half
                       // again when hero.who is 2 and that hero is in a bounce state.
                       if(hero.who == 2 && (hero.state == 6 || hero.state == 7))  seal_velocity *= 1.5;
                       if(seal.state == 4) seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(-(int)(3*seal_velocity/4*0.0333*(int)(CCDirector.sharedDirector().winSize().height/480.0f)/1.0), (int)(0.0333f*seal_velocity*(int)(CCDirector.sharedDirector().winSize().height/480.0f)/1.0f))));
                       else if(seal.state == 5) seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp((int)(3*seal_velocity/4*0.0333*(int)(CCDirector.sharedDirector().winSize().height/480.0f)/1.0), (int)(0.0333f*seal_velocity*(int)(CCDirector.sharedDirector().winSize().height/480.0f)/1.0f))));
                       // After 0.3 time units of being pushed, a seal more than 10% beyond half
                       // the screen width from the centre is marked off screen (state 3);
                       // otherwise it goes back to crawling, and a seal that was asleep plays
                       // wakeSpin first.
                       if(seal.t > 0.3) {
                           if(MathLib.abs(seal.sprite.getPosition().x) > size.width/2*11/10) seal.state = 3;
                           else {
                               if(seal.bSlept) {    // 잠들어 있던 씰은 wakeSpin으로 바꾸어야 함
                                   seal.state = 8;
                                   removeChild(seal.sprite.getTag(), true); 
                                   addChild(seal.runAnimation("wakeSpin"), 6, tag);
                                   seal.t = 0f;
                               } else {
                                   seal.state = 2;
                                   removeChild(seal.sprite.getTag(), true); 
                                   addChild(seal.runAnimation("crawlSlow"), 6, tag);
                               }
                           }
                       }
                   } else if(seal.state == 7) {
                       seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)(seal.velocity*0.0333f*(int)(CCDirector.sharedDirector().winSize().height/480.0f)/1.0f))));
                       // 펭귄상태가 바뀌면
                       if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0) seal.state = 7;
                       else if(seal.t > 0.3) {   
                           seal.state = 8;
                           removeChild(seal.sprite.getTag(), true); 
                           addChild(seal.runAnimation("wakeSpin"), 6, tag);
                           seal.t = 0f;
                       }
                   } else if(seal.state == 8) {
                       seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)(seal.velocity*0.0333f*(int)(CCDirector.sharedDirector().winSize().height/480.0f)/1.0f))));
                       // 팽이 회전하는 animation 끝나면 떠나가는 씰을 기본상태로 전환
                       if(seal.t > 0.3) {
                           seal.state = 2;
                           removeChild(seal.sprite.getTag(), true); 
                           addChild(seal.runAnimation("crawlFast"), 6, tag);
                       }
                   } else if(seal.state == 6) {
                   }
   
                   // 얼음 충돌 check
                   for(int j=iceController.ices.size()-1;j>=0;j--) {
                       // Only the last IceRect of type 3 in the list is checked, because of the
                       // break below; once the seal is above its top edge it dives and fades out
                       // over 0.5 time units.
                       if(iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0) {
                           IceRect iceRect = (IceRect)iceController.ices.get(j);
                           if (iceRect.type == 3) {
                               // 씰이 물에 들어가면 사라지도록 한다.
                               if(seal.sprite.getPosition().y >= iceRect.sprite.getPosition().y + iceRect.sprite.getTextureRect().size.height/2) {
                                   // A seal that is already diving or still asleep is not started
                                   // on a new dive.
                                   if (!(seal.state == 6 || seal.state == 1)) {
                                       seal.state = 6;
                                       seal.t = 0f;
                                       seal.sprite.stopAllActions();
                                       CGPoint previousPosition = seal.sprite.getPosition();
                                       // 기존 animation 제거
                                       removeChild(seal.sprite.getTag(), true); if(seal.sprite.getParent() != null) removeChild(seal.sprite, true);
                                       // dive animation 적용
                                       addChild(seal.changeSprite("dive"), 6, tag);
                                       removeChild(seal.sprite.getTag(), true); addChild(seal.runAnimation("dive"), 6, tag);
                                       seal.sprite.setPosition(previousPosition); // 위치를 이전 위치로 재조정한다.
                                       
                                       CCAction action = CCFadeTo.action(0.5f, 0);
                                       seal.sprite.runAction(action);
                                   }
                               }
                               break;
                           }
                       }
                   }
   
                   // Seal-to-seal hits are only tested for active seals, and only against others
                   // that are crawling (2) or asleep (1) and overlap in y by less than 2/5 of each
                   // height combined.
                   if(seal.state != 0 && seal.state != 1) {
                       for(int j=0;j<sealController.seals.size();j++) {
                           if(i != j) {
                               Seal other = sealController.seals.get(j);    // seal[i], seal[j] test
                               int otherTag = other.sprite.getTag(); 
                               if (( other.state == 2 || other.state == 1) && MathLib.abs(seal.sprite.getPosition().y - other.sprite.getPosition().y) < other.sprite.getTextureRect().size.height/2.5 + seal.sprite.getTextureRect().size.height/2.5) {
                                   // 씰과 씰의 충돌 check - speed 필요 X
                                   if(other.state == 1 && (seal.state == 4 || seal.state == 5 || seal.state == 2)) {
                                       CGPoint previousPosition = other.sprite.getPosition();
                                       // A crawling seal at exactly the same x as a sleeping one
                                       // carries it along at its own speed (state 7); otherwise
                                       // the sleeper is knocked to the side the pusher is on.
                                       if(seal.state == 2 && seal.sprite.getPosition().x == other.sprite.getPosition().x) { // 같은 위치에 있을 때
                                           other.state = 7; other.velocity = seal.velocity; other.t = 0;
                                           // 기존 animation 종료
                                           removeChild(other.sprite.getTag(), true); 
                                           addChild(other.changeSprite("wake"), 6, otherTag);
                                       } else if(seal.sprite.getPosition().x >= other.sprite.getPosition().x && seal.sprite.getPosition().x < other.sprite.getPosition().x + seal.sprite.getTextureRect().size.width/3*2) {
                                           removeChild(other.sprite.getTag(), true); addChild(other.changeSprite("wake"), 6, otherTag);
                                           other.state = 4; other.t = 0;
                                       } else if(seal.sprite.getPosition().x < other.sprite.getPosition().x && seal.sprite.getPosition().x > other.sprite.getPosition().x - seal.sprite.getTextureRect().size.width/3*2) {
                                           removeChild(other.sprite.getTag(), true); addChild(other.changeSprite("wake"), 6, otherTag);
                                           other.state = 5; other.t = 0;
                                       }
   
                                       other.sprite.setPosition(previousPosition); // 위치를 이전 위치로 재조정한다.
                                   } else { // 밀려나는 씰과의 충돌 check
                                       // A pushed seal passes the push on to a crawling neighbour
                                       // within 15% of the screen width, knocking it away from the
                                       // pusher.
                                       if(seal.sprite.getPosition().x > other.sprite.getPosition().x && seal.sprite.getPosition().x < other.sprite.getPosition().x + size.width/2*3/10 && (seal.state == 4 || seal.state == 5)) {
                                           removeChild(other.sprite.getTag(), true); addChild(other.runAnimation("pushedLeft"), 6, otherTag);
                                           other.state = 4; other.t = 0;
                                       } else if(seal.sprite.getPosition().x < other.sprite.getPosition().x && seal.sprite.getPosition().x > other.sprite.getPosition().x - size.width/2*3/10 && (seal.state == 4 || seal.state == 5)) {
                                           removeChild(other.sprite.getTag(), true); addChild(other.runAnimation("pushedRight"), 6, otherTag);
                                           other.state = 5; other.t = 0;
                                       }
                                   }
                               } // end if touch test
                           } // end seal test
                       }       
                   } 
               }
           }
       }
    }


	/**
	 * Per-frame turtle update. The turtle lives under child tag 3 and the hero under tag 0, so
	 * both are removed and re-added under the same tags whenever their sprite is swapped. States
	 * handled here: 1 waiting, 2 landing sequence, 3 after landing; any other state does nothing.
	 */
	public void tickTurtle(float dt)
	{
		// in survival a turtle that is gone makes room for the next one
		if (turtle != null && turtle.state == 0 && stage.stageNum == 0)
			turtle = null;
		if (turtle != null) 
		{
			turtle.t += dt;
			switch (turtle.state) 
			{
			case 1:
				if (hero.state == 12) 
				{
					if ((itemSlot.isUseful(GlovalVariable.ITEM_TYPE_REVIVAL) 
							||(hero.who == 3 && !bHeroBlackRevival))
							&& turtle.sprite.getAction(2) != null) 
					{
						turtle.sprite.stopAction(2);
					} 
				} 
				else if (hero.state == 1
						|| hero.state == 4) 
				{
					// Height of the hero's jump at the end of this frame, h = v0*t - g*t^2/2.
					// Landing is only checked once h reaches 0 or below. For example, v0 = 20 and
					// g = 10 give h = 0 at t = 4.
					float heroFallTime = hero.t + dt;
					float heroFallheight = hero.v0 * heroFallTime - hero.g
							* heroFallTime * heroFallTime / 2.0f;
					// At landing, the hero must come down within a third of the turtle texture's
					// width of the turtle's centre to board it.
					if (heroFallheight <= 0.0f) 
					{
						CGPoint point = CGPoint.ccpSub(hero.sprite.getPosition(), 
								CGPoint.ccpAdd(turtle.sprite.getPosition(), 
								CGPoint.ccp(0, 0)));
						if (CGPoint.ccpLength(point) <= turtle
								.sprite.getTextureRect().size.width / 3.0f) 
						{
							reportAchievementIdentifier("TurtleRider");
							// Action tag 2 is the turtle's drift-away move set at the end of this
							// method. It is still running only if the turtle was already leaving
							// when the hero caught it.
							if(turtle.sprite.getAction(2) != null)
								reportAchievementIdentifier("DontGo");
							
							if (hero.state == 4) 
								reportAchievementIdentifier("Sniper");
							
							hero.state = 8;
							turtle.state = 2;
							turtle.t = 0;
							// The turtle's position is read after removeChild and restored on the
							// new sprite, so the sprite swap leaves it in place.
							removeChild(3,
									true);
							CGPoint pos = turtle.sprite.getPosition();
							addChild(turtle.initSprite(), 2
									, 3);
							turtle.sprite.setPosition(pos);
							removeChild(0, true);
							hero.sprite.stopAllActions();
							addChild(hero.runAnimation("onTurtle"), 
									8
									, 0);
							bCameraMove = false;
							DK_SoundEngine.PlayEffect("a09_turtle");
							// Copies nowPosition into flyPosition at the moment of boarding.
							hero.flyPosition = hero.nowPosition;
						}
					}
				}
				// Once the hero is half a screen above the turtle, the turtle moves to the next
				// type-17 stage object above the hero. Index 0 is skipped. If none is found, the
				// turtle is dropped to state 0 and its sprite is removed, and the checks below
				// are skipped.
				if (hero.nowPosition.y >= turtle.sprite.getPosition().y
						 + size.height / 2) 
				{
					if (stage.stageArray != null) 
					{
						// move the turtle to the next stage object of type 17 above the hero
						for (int i = 1; i < stage.stageArray.size(); i++) 
						{
							if (stage.stageArray.get(i).iType == 17
									&& stage.stageArray.get(i).getPosition().y >
									hero.nowPosition.y) 
							{
								turtle.sprite.stopAllActions();
								turtle.state = 1;
								turtle.sprite.setPosition(stage.stageArray.get(i)
										.getPosition());
								// Returns early, so the collision checks below are skipped this
								// frame.
								return;
							}
						}
					}
					turtle.state = 0;
					removeChild(3, true);
					return;
				}
				break;
			case 2:
				CGPoint pt = turtle.sprite.getPosition();
				boolean bChangeSprite = turtle.changeSprite();
				if (bChangeSprite) 
				{
					removeChild(3, true);
					addChild(turtle.sprite, 2, 3);
					turtle.sprite.setPosition(pt);
				}
				// The landing sequence lasts just over one second of turtle time before moving to
				// state 3.
				if (turtle.t > 1.0) 
				{
					turtle.state = 3;
					turtle.t = 0.0f;
					removeChild(3, true);
					pt = turtle.sprite.getPosition();
					addChild(turtle.initSprite(), 2
							, 3);
					turtle.sprite.setPosition(pt);
				}
				return;
			case 3:
				break;
			default:
				return;
			}
			
			// Once the hero is back in state 1, a turtle in state 3 returns to waiting.
			if (turtle.state == 3 && hero.state == 1)
				turtle.state = 1;
			
			CGPoint pt = turtle.sprite.getPosition();
			boolean bChangeSprite = turtle.changeSprite();
			if (bChangeSprite) 
			{
				removeChild(3, true);
				addChild(turtle.sprite, 2
						, 3);
				turtle.sprite.setPosition(pt);
			}
			CCSprite obstacle = null;
			boolean collide = false;
			
			// Only the ice pieces at the hero's index and its two neighbours are tested. Indexes
			// outside the list are skipped.
			for (int i = -1; i < 2; i++) 
			{
				if (iceIndexOfHero + i < 0|| 
						iceIndexOfHero + i > iceController.ices.size() - 1) 
				{
					;
				} 
				else 
				{
					// Ice types are told apart by exact class name, so a subclass matches neither
					// branch.
					if (iceController.ices.get(iceIndexOfHero + i).getClass().getName().
							compareTo("com.prinedex.penguin_gloplus.Ice") == 0) 
					{
						Ice ice = (Ice) iceController.ices.get(iceIndexOfHero + i);
						CGPoint p = CGPoint.ccpSub(turtle.sprite.getPosition(), 
								ice.sprite.getPosition());
						if (CGPoint.ccpLength(p) <= ice.radius
								+ turtle.sprite.getTextureRect().size.width
								* turtle.sprite.getScale() / 4.0f) 
						{
							collide = true;
							obstacle = ice.sprite;
							break;
						}
					} 
					else if (iceController.ices.get(iceIndexOfHero + i).getClass().
							getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0) 
					{
						IceRect iceRect = (IceRect) iceController.ices.
								get(iceIndexOfHero +i);
						// IceRect is tested only when type is 0, and only in the vertical
						// direction: the top third of the scaled turtle reaching the rect's y.
						if (iceRect.type == 0
								&& turtle.sprite.getPosition().y
								+ turtle.sprite.getTextureRect().size.height
								* turtle.sprite.getScale() / 3.0f 
								>= iceRect.sprite.getPosition().y) 
						{
							collide = true;
							obstacle = iceRect.sprite;
							break;
						}
					}
				}
			}
			if (octopuses != null) 
			{
				for (int i = 0; i < octopuses.size(); i++) 
				{
					if (octopuses.get(i).state != 2
							&& CGPoint.ccpLength(CGPoint.ccpSub(turtle.sprite.getPosition(),
							octopuses.get(i).sprite.getPosition())) 
							<= octopuses.get(i).sprite.getTextureRect().size.width / 3.0f
							+ turtle.sprite.getTextureRect().size.width * 
							turtle.sprite.getScale() / 4.0f) 
					{
						collide = true;
						obstacle = octopuses.get(i).sprite;
						break;
					}
				}
			}
			
			if (blowfishes != null) 
			{
				for (int i = 0; i < blowfishes.size(); i++) 
				{
					if (blowfishes.get(i).state != 0
							&& CGPoint.ccpLength
							(CGPoint.ccpSub(turtle.sprite.getPosition(),
							blowfishes.get(i).sprite.getPosition())) 
							<= (blowfishes.get(i).sprite.getTextureRect().size.width 
							* blowfishes.get(i).sprite.getScale()) / 3.0f 
							+ turtle.sprite.getTextureRect().size.width 
							* turtle.sprite.getScale() / 4.0f) 
					{
						collide = true;
						obstacle = blowfishes.get(i).sprite;
						// A blowfish in state 1 is switched to state 2 with a fresh sprite under
						// tag 5500 plus its list index. This means the tags depend on list order.
						if (blowfishes.get(i).state == 1) 
						{
							Blowfish blowfish = blowfishes.get(i);
							blowfish.state = 2;
							blowfish.t = 0;
							CGPoint p = blowfish.sprite.getPosition();
							removeChild(i+5500, true);
							addChild(blowfish.initSprite()
									, 4, i+5500);
							blowfish.sprite.setPosition(p);
							DK_SoundEngine.PlayEffect("a03_blowfish");
						}
						break;
					}
				}
			}
			// obstacle is non-null whenever collide is set. Without a rider, the 0.1 s threshold keeps
			// the turtle from reacting again to a hit it has just started moving away from.
			if (collide
					&& (hero.state == 8 || turtle.t > 0.1)) 
			{
				// A turtle carrying the hero throws the hero off with a somersault jump (v0 = 20),
				// and the turtle goes back to waiting.
				if (hero.state == 8) 
				{
					hud.hideFlyingDistance();
					turtle.state = 1;
					removeChild(3, true);
					pt = turtle.sprite.getPosition();
					addChild(turtle.initSprite(), 2
							, 3);
					turtle.sprite.setPosition(pt);
					hero.state = 1;
					removeChild(0, true);
					addChild(hero.runAnimation("somersault"), 8
							, 0);
					hero.t = 0;
					hero.v0 = 20.0f;
					hero.z = 0;
					CCAction action = CCScaleTo.action(0.5f, 1.0f);
					hero.sprite.runAction(action);
					if (getChild(6) != null) 
					{
						removeChild(6, true);
					}
					DK_SoundEngine.PlayEffect("a09_turtlecrash");
				} 
				else if (turtle.t > 1.0) 
				{
					DK_SoundEngine.PlayEffect("a09_turtlecrash");
				}
				turtle.t = 0;
				CCAction action = null;
				// The turtle drifts one screen width away from the obstacle and a tenth of a
				// screen down over 5 seconds. The tag is 2, so it can later be found and stopped.
				if (turtle.sprite.getPosition().x 
						>= obstacle.getPosition().x) 
				{
					action = CCMoveBy.action_3(5, CGPoint.ccp(size.width, -size.height / 10));
				} 
				else 
				{
					action = CCMoveBy.action_3(5, CGPoint.ccp(-size.width, -size.height / 10));
				}
				action.setTag(2);
				turtle.sprite.stopAllActions();
				turtle.sprite.runAction(action);
			}
		} 
		else 
		{
			// Spawn rule, stage 0 only: the newest ice must be a plain Ice and iceCount must be
			// above 70 and outside 110–260. The iceCount == 20 term can never be true when
			// iceCount > 70. Otherwise it needs a y position ending in 29 (mod 30) and a random
			// draw above 0.9 + 0.07*min(iceCount/1000, 1). At iceCount 500 that threshold is
			// 0.935.
			if (stage.stageNum == 0
					&& iceController.ices.get(iceController.ices.size() - 1).getClass()
					.getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
					&& iceController.iceCount > 70
					&& !(iceController.iceCount >= 110 && iceController.iceCount <= 180)
					&& !(iceController.iceCount >= 150 &&iceController.iceCount <= 220)
					&& !(iceController.iceCount >= 190 &&iceController.iceCount <= 260)
					&& (iceController.iceCount == 20 || ((int) hero.nowPosition.y) % 30 == 29
					&& MathLib.random(0.0f, 1.0f) > 0.9 + 0.07 * ((double) iceController.iceCount / 1000.0 > 1.0 ?
					1.0 : (double) iceController.iceCount / 1000.0))) 
			{
				if (turtle != null) 
				{
					turtle = null;
				}
				turtle = new Turtle();
				turtle.state = 1;
				addChild(turtle.initSprite(), 2
						, 3);
				Ice ice = (Ice) iceController.ices.get(iceController.ices.size() - 1);
				turtle.sprite.setPosition(ice.sprite.getPosition());
				if (ice.sprite.getAction(2) != null)
					ice.sprite.stopAction(2);
				
				if (ice.spriteRoot.getAction(2) != null) 
				{
					ice.spriteRoot.stopAction(2);
				}
				
				if (ice.spriteStreamCircle.getAction(2) != null) 
				{
					ice.spriteStreamCircle.stopAction(2);
				}
				
				// The newest ice and its parts are shifted up 3/4 of the screen height, leaving
				// the turtle at the ice's old spot.
				ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.
						ccp(0, size.height * 3 / 4)));
				ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.
						ccp(0, size.height * 3 / 4)));
				ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd
						(ice.spriteStreamCircle.getPosition(), CGPoint.
						ccp(0, size.height * 3 / 4)));
			}
		}
	}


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
						if (itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SHARK))//水晶鲨鱼可以绕行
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
		// Every shark is checked against the 4000, 4500 and 5000 tag ranges, because the stream
		// and the crystal shark's bubble may not exist.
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
				if (this.getChild(i + 4500) != null)
				{
					this.removeChild(i + 4500, true);
				}

			}
			sharks.clear();
			return;
		}
		//具体执行某个鲨鱼
		for(int i = 0; i < sharks.size(); i++)
		{
			
			Shark shark = sharks.get(i);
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
			Whale whale = whales.get(i);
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


	public void tickOctopus(float dTime) {
		if(octopuses == null || octopuses.size() == 0) {
			if(stage.stageNum == 0){
				// An octopus may spawn only on stage 0, when the newest ice is exactly of class
				// Ice (subclasses fail the name compare), after 190 ices, while no turtle is
				// active and the hero is in state 1.
				if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 190
						&& (turtle == null || turtle.state == 0)
						&&hero.state == 1){
					if((int)hero.nowPosition.y%30 == 20
							&& MathLib.random(0.0f, 1.0f) > 0.95+0.035*(iceController.iceCount/1000.0>1.0?1.0:(iceController.iceCount/1000.0))){
						if(octopuses == null) octopuses = new ArrayList<Octopus>();
						Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1); //now displayed ice
						
						Octopus octopus = new Octopus();
						octopus.state = 1;
						// Octopus tags run from 7000 plus the list index. Removal and re-adding
						// depend on index and tag staying paired, so the list must only be cleared
						// as a whole.
						addChild(octopus.initSprite(), 1, 7000+octopuses.size());
						octopus.sprite.setPosition(CGPoint.ccp(-size.width/4+size.width/2*MathLib.random(0.0f, 1.0f), ice.sprite.getPosition().y+size.height/6));
						octopuses.add(octopus);
						
						// Any running action with tag 2 on the ice parts is stopped first, so it
						// cannot undo the jump of one screen height that follows.
						if(ice.sprite.getAction(2) != null) ice.sprite.stopAction(2);
						if(ice.spriteRoot.getAction(2) != null) ice.spriteRoot.stopAction(2);
						if(ice.spriteStreamCircle.getAction(2) != null) ice.spriteStreamCircle.stopAction(2);
						
						// The current ice is pushed one screen up so the octopus sits in the gap
						// before it.
						ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, size.height)));
						ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.ccp(0, size.height)));
						ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height)));

						for(;;){
							int addedIceCount = iceController.addIceCircle();
							if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state == 1){
								for(int i = 0; i < addedIceCount; i++){
									// Each new ring is attached as three children: root and stream
									// circle at z 0 with the ice's tag +1 and +2, and the ice
									// sprite itself at z 3 under its own tag. Other code can reach
									// the parts only through these tag offsets.
									addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteRoot, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+1);
									addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+2);
									addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
								}
								break;
							}else{
								// A trailing ice whose state is not 1 is dropped, and addIceCircle
								// runs again. This loop only ends once the newest ice has state 1.
								iceController.ices.remove(iceController.ices.size()-1);
							}
						}
					}
				}
			}
		}else{
			// Once the hero is a full screen past the last octopus, every octopus sprite is
			// removed and the list is emptied, which lets a new spawn happen.
			if(octopuses.size() > 0 && hero.nowPosition.y > octopuses.get(octopuses.size()-1).sprite.getPosition().y + size.height){
				for(int i = 0; i < octopuses.size(); i++){
					octopuses.get(i).sprite.stopAllActions();
					if(getChild(7000+i) != null){
						removeChild(7000+i, true);
					}
				}
				octopuses.clear();
			}else{
				for(int i = 0; i < octopuses.size(); i++){
					Octopus octopus = octopuses.get(i);
					float preT = octopus.t;
					octopus.t += dTime;
					
					switch(octopus.state){
					case 1:
					case 3:{
						if(hero.state == 1 || hero.state == 4){
							// This looks one frame ahead. heroZ is the hero's height from v0*t -
							// g*t^2/2, and a landing counts when it is at or below 0.
							float heroT = hero.t + dTime;
							float heroZ = hero.v0*heroT-hero.g*heroT*heroT/2;
							
							if(heroZ <= 0){
								if(CGPoint.ccpLength(
										CGPoint.ccpSub(
												hero.nowPosition, 
												CGPoint.ccpAdd(octopus.sprite.getPosition(), 
														CGPoint.ccp(0, octopus.sprite.getTextureRect().size.height/8)))) 
										<= octopus.sprite.getTextureRect().size.width/3){
									removeChild(0, true);
									
									addChild(hero.runAnimation("somersault"), 8, 0);
									
									// t is set to -dTime so that it becomes 0 after the hero's own
									// tick adds dTime. Together with v0 20, this restarts the hop
									// as a bounce.
									hero.t = 0-dTime;
									hero.z = 0;
									hero.v0 = 20.0f;
									if(hero.state == 4) hero.state = 1;
									
									octopus.state = 2;
									octopus.t = 0;
									removeChild(7000+i, true);
									addChild(octopus.initSprite(), 1, 7000+i);
									
									DK_SoundEngine.PlayEffect("a14_octopus");
									reportAchievementIdentifier("InkShower");
								}
							}
						}
					};break;
					case 2:{
						boolean bChanged = octopus.changeSprite();
						if(bChanged){
							removeChild(7000+i, true);
							addChild(octopus.sprite, 1, 7000+i);
						}
						
						// The ink fires once, on the frame where t crosses 0.3. preT makes sure it
						// never repeats on later frames.
						if(octopus.t > 0.3 && preT <= 0.3){
							CCFiniteTimeAction actionFade = CCFadeTo.action(2.0f, 96);
							octopus.sprite.runAction(actionFade);
							
							CCSprite sprite;
							// Ink images alternate between ink1 and ink2 on each hit.
							if(octopusInkType == 1){
								sprite = CCSprite.sprite("ink2.png");
								octopusInkType = 0;
							}else{
								sprite = CCSprite.sprite("ink1.png");
								octopusInkType = 1;
							}

							sprite.setPosition(convertToWorldSpace(octopus.sprite.getPosition().x, octopus.sprite.getPosition().y));
							CCFiniteTimeAction actionFade1;
							CCFiniteTimeAction actionFade2;
							// With item 9 the ink starts half transparent. Hero who == 3 gets a
							// much shorter fade.
							if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_OCTOPUS)){
								sprite.setOpacity(128);
								actionFade1 = CCFadeTo.action(5.0f, 128);
								actionFade2 = CCFadeTo.action(2.0f, 0);
							}else{
								if(hero.who == 3){
									sprite.setOpacity(192);
									actionFade1 = CCFadeTo.action(0.5f, 128);
									actionFade2 = CCFadeTo.action(0.25f, 0);
								}else{
									sprite.setOpacity(255);
									actionFade1 = CCFadeTo.action(5.0f, 128);
									actionFade2 = CCFadeTo.action(2.0f, 0);
								}
							}
							sprite.setScale(0.5f);
							CCAction actionMove = CCMoveTo.action(0.05f*1, CGPoint.ccp(size.width/2, size.height/2));
							sprite.runAction(actionMove);
							CCFiniteTimeAction actionScale = CCScaleBy.action_3(0.05f*1, 4.0f);
							sprite.runAction(actionScale);
							sprite.runAction(CCSequence.actions(actionFade1, actionFade2));
							// Each octopus owns HUD tag 350+i. An older splash is replaced, and
							// the splash is cleared when t passes 8 s.
							if(hud.getChild(350+i) != null){
								hud.removeChild(350+i, true);
							}
							hud.addChild(sprite, 0, 350+i);
						}else if(octopus.t > 8.0 && preT <= 8.0){
							if(hud.getChild(350+i) != null){
								hud.removeChild(350+i, true);
							}
						}
					};break;
					}
				}
			}
		}
	}

	public void tickStarfish(float dTime) {
		float heroT = hero.t + dTime;
		float heroZ = hero.v0*heroT-hero.g*heroT*heroT/2;
		
		// Duration is the flight time of one hop: 2*v0/g.
		float duration = hero.v0/hero.g*2;
		//	starfish
		if(starfishes == null || starfishes.size() == 0){
			if(stage.stageNum == 0){
				if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 230
						&& (turtle == null || turtle.state == 0)
						&&hero.state == 1
						&& heroZ <= 0
						&& (int)hero.nowPosition.y%20 == 0){
					Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1); //now displayed ice
					
					if(starfishes == null)
						starfishes = new ArrayList<Starfish>();
					
					int i;
					// One starfish per 100 ices, capped at 100, plus one more. For example, 230
					// ices gives 3 starfish, set screen/3 apart and on alternating sides.
					for(i = 0; i < (iceController.iceCount/100>100?100:iceController.iceCount/100)+1; i++){
						Starfish starfish = new Starfish();
						starfish.state = 1;
						addChild(starfish.initSprite(), 1, 2000+i);
							
						starfish.sprite.setPosition(CGPoint.ccp(
								(size.width/12+size.width/3*MathLib.random(0.0f, 1.0f))*(i%2 == 0 ? -1 : 1), 
								ice.sprite.getPosition().y+size.height/3*i));
	
						starfish.initPosition = starfish.sprite.getPosition();
						starfishes.add(starfish);
						
						// Even starfish start in phase 0 and odd ones in phase duration, so the
						// two sets move in turn.
						if(i%2 == 0){
							starfish.t = 0;
						}else{
							starfish.t = duration;
						}
					}
					
					if(ice.sprite.getAction(2) != null) ice.sprite.stopAction(2);
					if(ice.spriteRoot.getAction(2) != null) ice.spriteRoot.stopAction(2);
					if(ice.spriteStreamCircle.getAction(2) != null) ice.spriteStreamCircle.stopAction(2);
					
					// After the loop, i holds the starfish count, so the ice is moved past all of
					// them plus half a screen.
					ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, size.height/3*i+size.height/2)));
					ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.ccp(0, size.height/3*i+size.height/2)));
					ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height/3*i+size.height/2)));
					
					for(;;){
						int addedIceCount = iceController.addIceCircle();
						if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state == 1){
							for(int j = 0; j < addedIceCount; j++){
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
							}
							break;
						}else{
							iceController.ices.remove(iceController.ices.size()-1);
						}
					}
				}
			}
		}else{
			if(starfishes.size() > 0 && hero.nowPosition.y >= starfishes.get(starfishes.size()-1).sprite.getPosition().y + size.height){
				for(int i = 0; i < starfishes.size(); i++){
					starfishes.get(i).sprite.stopAllActions();
					if(getChild(2000+i) != null){
						removeChild(2000+i, true);
					}
					if(getChild(2500+i) != null){
						removeChild(2500+i, true);
					}
				}
				starfishes.clear();
			}
			for(int i = 0; i < starfishes.size(); i++){
				Starfish starfish = starfishes.get(i);
				float preT = starfish.t;
				
				// A phase at exactly 0 or duration is pushed forward a fixed 0.033 rather than by
				// dTime, so the exact-equality checks below do not fire again on the next frame.
				if(starfish.t == 0 || starfish.t == duration){
					starfish.t += 0.033;
				}else{
					starfish.t += dTime;
				}
				// Full logic runs only within one screen below and 1.5 screens above the hero.
				// Off-screen starfish only keep their phase in step.
				if(!(starfish.sprite.getPosition().y > hero.nowPosition.y+size.height*3/2)
				&& !(starfish.sprite.getPosition().y < hero.nowPosition.y - size.height)){
					switch(starfish.state){
					case 1:
					case 3:{
						boolean bChanged = starfish.changeSprite();
						if(bChanged){
							removeChild(2000+i, true);
							addChild(starfish.sprite, 1, 2000+i);
						}
						
						if(hero.state == 1 || hero.state == 4){					
							if(hero.z == 0 || hero.z == 1){
								// On each landing, the phase is resynced by parity: the starfish
								// whose parity differs from somersaultCount's goes to phase 0, and
								// the other goes to duration.
								if((i%2 == 0 && hero.somersaultCount%2 == 1)
								|| (i%2 == 1 && hero.somersaultCount%2 == 0)){
									starfish.t = 0;
								}else{
									starfish.t = duration;
									if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_STARFISH) && starfish.state != 4){
										starfish.state = 4;
										starfish.sprite.stopAllActions();
										removeChild(2000+i, true);
										addChild(starfish.initSprite(), 1, 2000+i);
									}
								}
							}
							if(heroZ <= 0){
								//jump 
								if( CGPoint.ccpLength(
										CGPoint.ccpSub(
												hero.nowPosition, 
												CGPoint.ccpAdd(starfish.sprite.getPosition(), CGPoint.ccp(0, 0)))) 
									<= starfish.sprite.getTextureRect().size.width*starfish.sprite.getScale()/2){
									// A stomp counts only within 0.4 s of the middle of the 4*v0/g
									// cycle.
									if(starfish.t%(hero.v0/hero.g*4)>hero.v0/hero.g*4/2-0.4
									&& starfish.t%(hero.v0/hero.g*4)<hero.v0/hero.g*4/2+0.4){
										removeChild(0, true);
										
										addChild(hero.runAnimation("somersault"), 8, 0);

										hero.t = 0-dTime;
										hero.z = 0;
										hero.v0 = 20.0f;
										if(hero.state == 4) hero.state = 1;
										
										// Item 8 turns the starfish into state 4, a harmless
										// springboard that just dips. Without the item it turns
										// into state 2, stunned for one duration.
										if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_STARFISH)){
											starfish.state = 4;
											starfish.sprite.stopAllActions();
											removeChild(2000+i, true);
											addChild(starfish.initSprite(), 1, 2000+i);

											CCFiniteTimeAction actionDown = CCMoveBy.action_3(0.1f, CGPoint.ccp(0, -starfish.sprite.getTextureRect().size.height/10/2));
											CCFiniteTimeAction actionUp = actionDown.reverse();
											starfish.sprite.runAction(CCSequence.actions(actionDown, actionUp));
										}else{
											starfish.state = 2;
											starfish.t = 0;
											removeChild(2000+i, true);
											addChild(starfish.initSprite(), 1, 2000+i);
										}
										
										DK_SoundEngine.PlayEffect("a12_starfishsteped");
										reportAchievementIdentifier("OuchStarfish");
									}
								}
							}
						}else{
							if(starfish.t > duration*2){
								starfish.t = 0;
							}
						}
						
						if(starfish.t == 0){
							starfish.sprite.stopAllActions();
							removeChild(2000+i, true);
							addChild(starfish.initSprite(), 1, 2000+i);
						}else if(starfish.t < duration-0.2 || starfish.t > duration+0.2){
							if(starfish.t >= duration-0.7 && starfish.t <= duration+0.7){
								if(starfish.sprite.getPosition().y < hero.nowPosition.y+size.height){
									bChanged = starfish.changeSprite();
									if(bChanged){
										starfish.sprite.stopAllActions();
										removeChild(2000+i, true);
										addChild(starfish.sprite, 1, 2000+i);
										if(getChild(2500+i) != null){
											removeChild(2500+i, true);
										}
										starfish.sprite.setVisible(true);
										
										if(starfish.spriteFrame == 1){
											DK_SoundEngine.PlayEffect("a09_starfish");
										}
									}
								}
							}else if(starfish.t > duration+0.7 && preT <= duration+0.7){
								if(getChild(2500+i) != null){
									removeChild(2500+i, true);
								}
							}
						}
					};break;
					case 2:{
						if(getChild(2500+i) != null){
							removeChild(2500+i, true);
						}
						if(starfish.t > duration){
							// The stunned starfish recovers to state 1 exactly once, when its
							// phase crosses duration.
							if(starfish.t > duration && preT <= duration){
								starfish.state = 1;
								starfish.t = 0;
								starfish.sprite.stopAllActions();
								removeChild(2000+i, true);
								addChild(starfish.initSprite(), 1, 2000+i);
							}
						}else{
							boolean bChanged = starfish.changeSprite();
							if(bChanged){
								removeChild(2000+i, true);
								addChild(starfish.sprite, 1, 2000+i);
							}
						}
					};break;
					case 4:{
						//jump
						if(heroZ <= 0){
							if( CGPoint.ccpLength(
									CGPoint.ccpSub(
											hero.nowPosition, 
											CGPoint.ccpAdd(starfish.sprite.getPosition(), CGPoint.ccp(0, 0)))) 
									<= starfish.sprite.getTextureRect().size.width/2){
								CCFiniteTimeAction actionDown = CCMoveBy.action_3(0.1f, CGPoint.ccp(0, -starfish.sprite.getTextureRect().size.height/10/2));
								CCFiniteTimeAction actionUp = actionDown.reverse();
								starfish.sprite.runAction(CCSequence.actions(actionDown, actionUp));
								
								removeChild(0, true);
								
								addChild(hero.runAnimation("somersault"), 8, 0);
		
								hero.t = 0-dTime;
								hero.z = 0;
								hero.v0 = 20.0f;
								hero.state = 1;
								
								DK_SoundEngine.PlayEffect("a12_starfishsteped");
							}
						}
					};break;
					}
				}else{
					if(hero.state == 1 || hero.state == 4){
						if(hero.z == 0){
							if((i%2 == 0 && hero.somersaultCount%2 == 1)
							|| (i%2 == 1 && hero.somersaultCount%2 == 0)){
								starfish.t = 0;
							}else{
								starfish.t = duration;
							}
						}
					}
					if(starfish.t > duration*2){
						starfish.t = 0;
					}
				}
			}
		}

	}


	// Child tags: 3000 + i is the i-th swordfish sprite, 3500 + i its parachute.
	public void tickSwordfish(float dTime)
	{
		//----------swordfish---------//
		float heroT = hero.t + dTime;
		// Predicted hero height one frame ahead from the jump formula; heroZ <= 0 means the hero
		// is on or below ground at the next tick.
		float heroZ = hero.v0 * heroT - hero.g * heroT* heroT / 2;
		// Duration is the hero's full jump time, 2·v0/g; with item 10 active it is stretched to
		// 3·v0/g to match the slower parachute descent.
		float duration = hero.v0/ hero.g * 2;
		if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
		{
			duration = hero.v0/ hero.g * 3;
		}

		//swordfish
		if(swordfishes == null || swordfishes.size() == 0)
		{
			if(stage.stageNum == 0)
			{
				// Spawning happens only in stage 0, once enough ice exists, the last ice is a
				// plain Ice, no turtle is active, and the hero is in state 1 at ground level on a
				// y step where y mod 20 is 10.
				if(	iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0
						&& iceController.iceCount > 18 * 15 && (turtle == null || turtle.state == 0)
						&& hero.state == 1 && (int)hero.nowPosition.y % 20 == 10 && heroZ <= 0
						)
				{
					Ice ice = (Ice)iceController.ices.get(iceController.ices.size() - 1);
					if(swordfishes == null)
					{
						swordfishes = new ArrayList<Swordfish>();
					}
					// The count grows by one per 100 ices, capped at 100 extra, plus 5; for
					// example 2700 ices gives 27 + 5 = 32 swordfish.
					for(int i = 0; i < ((iceController.iceCount / 100) >100? 100:(iceController.iceCount / 100)) + 5; i ++)
					{
						Swordfish swordfish = new Swordfish();
						if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
						{
							swordfish.state = 3;
						}
						else
						{
							swordfish.state = 1;
						}
						// Tags are 3000 + list index, so every later getChild and removeChild
						// relies on the list keeping its insertion order and never removing single
						// entries.
						this.addChild(swordfish.initSprite(), 6,  3000 + i);
						// Each swordfish starts just off one side edge, by two thirds of its
						// width, and they are stacked half a screen height apart above the last
						// ice.
						swordfish.sprite.setPosition(CGPoint.ccp(swordfish.direct * (this.size.width/2 + swordfish.sprite.getTextureRect().size.width * 2 / 3), ice.sprite.getPosition().y + this.size.height/2 * i));
						swordfish.position0 = swordfish.sprite.getPosition();
						// One pass moves the full screen width plus one sprite width toward the
						// opposite side, so it ends off screen on the far edge.
						swordfish.dPosition = CGPoint.ccp(-swordfish.direct * (this.size.width + swordfish.sprite.getTextureRect().size.width), 0);
						this.swordfishes.add(swordfish);
						if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
						{
							CCSprite parachute = CCSprite.sprite("parachute.png");
							parachute.setPosition(swordfish.sprite.getPosition());
							parachute.setRotation(-40);
							if(swordfish.direct == -1)
							{
								parachute.setFlipX(true);
							}
							this.addChild(parachute, 6,  3500 + i);
						}
					}
				}
			}
			return;
		}
		// When the hero has climbed a full screen height past the highest swordfish, all sprites
		// and parachutes are removed together and the list is emptied, which allows a new wave to
		// spawn.
		if(swordfishes.size() > 0 && hero.nowPosition.y >= swordfishes.get(swordfishes.size() - 1).sprite.getPosition().y + this.size.height)
		{
			for(int i = 0; i < swordfishes.size(); i ++)
			{
				swordfishes.get(i).sprite.stopAllActions();
				if(this.getChild(3000 + i) != null)
				{
					this.removeChild(3000 + i, true);
				}
				if(this.getChild(3500 + i) != null)
				{
					this.removeChild(3500 + i, true);
				}
			}

			swordfishes.clear();
		}
		for(int i = 0; i < swordfishes.size(); i ++)
		{
			Swordfish swordfish = swordfishes.get(i);
			CCSprite sprite = swordfish.sprite;
			swordfish.t += dTime;
			switch(swordfish.state)
			{
				case 1:
				case 3:
				{
					if(iceController.ices.size() > iceIndexOfHero + 1 && iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0
							&&
							(swordfish.t >= duration || heroZ <= 0)
							)
					{
						swordfish.state = 0;
						sprite.setOpacity(0);
						if(this.getChild(3500 + i) != null)
						{
							CCSprite parachute = (CCSprite)this.getChild(3500 + i);
							parachute.setOpacity(0);
						}

						break;
					}
				}
				case 2:
				case 4:
				{
					if(hero.state == 1 || hero.state == 4 || (hero.state == 8 && swordfish.t < duration))
					{
						if(swordfish.state != 3 && swordfish.state != 4)
						{
							if(heroZ <= 0 && hero.state != 8)
							{
								swordfish.t = 0;
							}
						}
						else
						{
							if(heroZ <= 0 && hero.state != 8 && swordfish.t > duration)
							{
								swordfish.t = 0;
							}
						}
							// The case 1/3 block has no break when its removal test fails, so a
							// live swordfish falls through into this shared hit test; only a
							// removed one (state 0) skips it.
							if(hero.z <= 6.802721088435375
									&& MathLib.abs(hero.nowPosition.y - (sprite.getPosition().y + sprite.getTextureRect().size.height/8)) <=
											( hero.state == 8?(hero.textureRectSize.height * 2f / 5 * hero.sprite.getScale())
													:(hero.textureRectSize.height / 3))
									&& MathLib.abs(hero.nowPosition.x + swordfish.direct * (hero.state == 8?(hero.textureRectSize.width / 3 * hero.sprite.getScale())
											:(hero.textureRectSize.width / 3)) - (sprite.getPosition().x - swordfish.direct * (hero.state == 8?(hero.textureRectSize.width / 3 * hero.sprite.getScale())
											:(hero.textureRectSize.width / 3)))) <= (hero.state == 8?(hero.textureRectSize.width / 4 * hero.sprite.getScale())
											:(hero.textureRectSize.width / 4))
							)
						{
							if(hero.who == 2)
							{
								// For hero.who 2 the hero is shoved back half its width and the
								// swordfish drops, fades and tilts away, instead of the hero being
								// skewered.
								CCAction actionMove = CCMoveBy.action(0.2f, CGPoint.ccp(-swordfish.direct * hero.sprite.getTextureRect().size.width/2,0)  );
								hero.sprite.runAction(actionMove);
								swordfish.state = 5;
								CGPoint pos = sprite.getPosition();
								this.removeChild(3000 + i, true);
								// The sprite is rebuilt with the new state 5 image before
								// animating, and the local sprite variable is reassigned so later
								// code uses the new node.
								this.addChild(swordfish.initSprite(), 6,  3000 + i);
								sprite = swordfish.sprite;
								sprite.setPosition(pos);
								CCIntervalAction actionMoveBackDown = CCMoveBy.action(0.5f , CGPoint.ccp(swordfish.direct * sprite.getTextureRect().size.width/4,-sprite.getTextureRect().size.height/3)  );
								CCIntervalAction actionFade = CCFadeTo.action(0.5f, 0);
								CCIntervalAction actionRotate = CCRotateBy.action(0.5f, swordfish.direct * 30);
								sprite.runAction(actionMoveBackDown);
								sprite.runAction(actionFade);
								sprite.runAction(actionRotate);
								if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
								{
									CCSprite parachute = (CCSprite)this.getChild(3500 + i);
									actionMoveBackDown = CCMoveBy.action(0.5f , CGPoint.ccp(swordfish.direct * sprite.getTextureRect().size.width/4,-sprite.getTextureRect().size.height/3)  );
									actionFade = CCFadeTo.action(0.5f, 0);
									actionRotate = CCRotateBy.action(0.5f, swordfish.direct * 30);
									parachute.runAction(actionMoveBackDown);
									parachute.runAction(actionFade);
									parachute.runAction(actionRotate);
								}
								// If the shove carries the hero out of a third of the turtle's
								// scaled width while riding it (state 8), the hero leaves the
								// turtle.
								// (the state is tested first: without a turtle there is nothing to leave)
								if(hero.state == 8 && CGPoint.ccpLength(CGPoint.ccpSub(CGPoint.ccpAdd(hero.nowPosition, CGPoint.ccp(-swordfish.direct * hero.sprite.getTextureRect().size.width/2,0)), turtle.sprite.getPosition()))
										>
										turtle.sprite.getTextureRect().size.width * turtle.sprite.getScale() / 3)
								{
									hero.state = 11;
									hero.t = 0.3f;
									turtle.state = 1;
								}


							}
							else
							{
								// The push lasts half the remaining flight time per leg, so both
								// legs finish together with the scale and rotate; for example with
								// duration 2 and t 0.5, each leg takes 0.75 s.
								CCFiniteTimeAction actionMove = CCMoveBy.action((duration - swordfish.t)/2, CGPoint.ccp(swordfish.dPosition.x * (duration - swordfish.t) / duration / 2,-sprite.getTextureRect().size.height/2/3)  );
								CCFiniteTimeAction actionMove2 = CCMoveBy.action((duration - swordfish.t)/2, CGPoint.ccp(swordfish.dPosition.x * (duration - swordfish.t) / duration / 4,-sprite.getTextureRect().size.height/2/2)  );
								CCAction actionScale = CCScaleTo.action(duration - swordfish.t, 0.3f);
								CCAction actionRotate = CCRotateBy.action(duration - swordfish.t, swordfish.direct * -30);
								if(hero.state == 8)
								{
									turtle.state = 1;
								}
								swordfish.state = swordfish.state < 3 ? 2 : 4;	// it carries the hero off: 1 -> 2, 3 -> 4
								hero.state = 11;
								hero.t = 0;
								hero.sprite.runAction(CCSequence.actions(actionMove, actionMove2));
								hero.sprite.runAction(actionScale);
								hero.sprite.runAction(actionRotate);

							}
							DK_SoundEngine.PlayEffect("a20_pierced");
							this.reportAchievementIdentifier("SwordfishSkewer");
						}

					}
					else
					{
						if(swordfish.t >= duration)
						{
							if(swordfish.state != 4 && swordfish.state != 2)
							{
								swordfish.t = 0;
							}
							else
							{
								swordfish.state = 0;
							}
						}
					}

					if(sprite.getPosition().y < hero.nowPosition.y + this.size.height && sprite.getPosition().y > hero.nowPosition.y - this.size.height/2)
					{
						// A t of 0 marks a restarted pass; the sprite is rebuilt at the starting
						// edge while keeping its current height.
						if(swordfish.t == 0)
						{
							if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
							{
								swordfish.state = 3;
							}
							else
							{
								swordfish.state = 1;
							}
							int posY = (int)sprite.getPosition().y;
							this.removeChild(3000 + i, true);
							this.addChild(swordfish.initSprite(), 6,  3000 + i);
							sprite = swordfish.sprite;
							sprite.setPosition(CGPoint.ccp(swordfish.direct * (this.size.width/2 + sprite.getTextureRect().size.width * 2 / 3), posY));
							swordfish.position0 = sprite.getPosition();
							swordfish.dPosition = CGPoint.ccp(-swordfish.direct * (this.size.width + sprite.getTextureRect().size.width), 0);
							swordfish.t = 0;
						}
						else if(swordfish.t <= duration)
						{
							boolean bChanged = swordfish.changeSprite();
							sprite = swordfish.sprite;

							// re-add the swordfish when its animation frame sprite was replaced
							if(bChanged)
							{
								this.removeChild(3000 + i, true);
								this.addChild(swordfish.sprite, 6,  3000 + i);
							}


							//parachute-----------------------
							if(itemSlot.isUseful(GlovalVariable.ITEM_TYPE_SWORDFISH))
							{
								CCSprite parachute = (CCSprite)this.getChild(3500 + i);
								parachute.setOpacity(255);
								parachute.setPosition(CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(parachute.getTextureRect().size.width/16 * swordfish.direct, parachute.getTextureRect().size.height * 30/100)));
								// The parachute swings in tilt steps every 3 frames, from 30
								// degrees one way to 30 the other, mirrored by direct.
								if(swordfish.spriteFrame <= 3 * 2)
								{
									parachute.setRotation(swordfish.direct *-30 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * 3)
								{
									parachute.setRotation(swordfish.direct * -15 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * 4)
								{
									parachute.setRotation(swordfish.direct * -5 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * 5)
								{
									parachute.setRotation(swordfish.direct * 0 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * (5+1))
								{
									parachute.setRotation(swordfish.direct * 5 * -1);
								}
								else if(swordfish.spriteFrame <= 3 * (6+1))
								{
									parachute.setRotation(swordfish.direct * 20 * -1);
								}
								else
								{
									parachute.setRotation(swordfish.direct * 30 * -1);
								}
							}

								if(swordfish.spriteFrame == 1)
								{
									DK_SoundEngine.PlayEffect("a09_swordfish_1");
								}

							//parachute End-----------------------

						}
						else if (swordfish.t > duration + 0.4)
						{
							if(swordfish.state == 2 || swordfish.state == 4)
							{
								hero.sprite.setOpacity(0);
								hero.sprite.setRotation(0);
								swordfish.state = 0;
							}

						}
						else if (swordfish.t > duration)
						{
							sprite.setOpacity(0);
							CCSprite parachute =(CCSprite) this.getChild(3500 + i);
							if(parachute != null)
							{
								parachute.setOpacity(0);
							}
						}

					}

				}
				break;
			default:
				break;
			}
		}

		// The hero.t > 0.6 wait lets the skewer or knock-away animations play before gameover();
		// gameState.state 2 is excluded so gameover() is not entered from that state.
		if(gameState.state != GlovalVariable.GAME_STATE_GAMEOVER && hero.state == 11
				&&hero.t > 0.6)
		{
			gameover();
		}
	}


	public void tickBlowfish(float dTime)
	{
		if (blowfishes==null||blowfishes.size()==0)
		{
			// A spawn happens only on stage 0, when the newest ice is a plain Ice, after more than
			// 310 ices, with no active turtle and the hero in state 1 at a y whose integer part
			// mod 30 is 20.
			if(stage.stageNum==0
				&& iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0
				&& iceController.iceCount>310
				&& (turtle==null||turtle.state==0)
				&&hero.state==1&&(int)hero.nowPosition.y%30==20){
				// Spawn chance per qualifying tick rises with ice count, capped at 1000 ices: at
				// 500 ices the threshold is 0.95+0.035*0.5=0.9675, about a 3.25% chance.
				if (MathLib.random(0.0f,1.0f) > 0.95+0.035*(iceController.iceCount/1000.0>1.0?1.0:iceController.iceCount/1000.0))
					{
					if (blowfishes==null)
					{
						blowfishes=new ArrayList<Blowfish>(); 
					}
					Ice ice=(Ice) iceController.ices.get(iceController.ices.size()-1);
					

					//add blowfish
					Blowfish blowfish=new Blowfish();
					blowfish.state=1;
					// Tag 5500+index is how later code finds and replaces this sprite, so list
					// index and tag must stay in step; clearing the list below keeps that true.
					addChild(blowfish.initSprite(),4,5500+blowfishes.size());
					blowfish.sprite.setPosition(CGPoint.ccp(-size.width/4+size.width/2*MathLib.random(0.0f,1.0f), ice.sprite.getPosition().y+size.height/6));
					blowfishes.add(blowfish);

					//rise ice
					//1:stop the action
					if(ice.sprite.getAction(2)!=null)
						ice.sprite.stopAction(2);
					if ( ice.spriteRoot.getAction(2)!=null)
					 ice.spriteRoot.stopAction(2);
					if ( ice.spriteStreamCircle.getAction(2)!=null)
					 ice.spriteStreamCircle.stopAction(2);

					// The last ice is lifted one and a half screens so the blowfish, set a sixth
					// of a screen above the ice's old spot, sits in the gap it leaves.
					ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, size.height*3/2)));
					ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(), CGPoint.ccp(0, size.height*3/2)));
					ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height*3/2)));
					
					
					// New ice circles are added until the newest ice has state 1; ices with any
					// other state are dropped and another circle is tried.
					while (true)
					{
						int addedIceCount = iceController.addIceCircle();
						Ice newIce=(Ice) iceController.ices.get(iceController.ices.size()-1);
						if(newIce.state==1){
							for (int i = 0; i < addedIceCount; i++)
							{
								// Each added ice gets three children: root at tag+1, stream circle
								// at tag+2, both at z 0, and the sprite itself at z 3.
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteRoot,0,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+1);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteStreamCircle,0,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+2);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite,3,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
							}
							break;
						}
						iceController.ices.remove(iceController.ices.size()-1);
					}
				}
			}
		}
		else
		{
			if(stage.stageNum==0&&blowfishes.size()>0){
				// Once the hero is a full screen above the newest blowfish, all blowfish sprites
				// are removed and the list emptied, so the next spawn may start again.
				if(hero.nowPosition.y>blowfishes.get(blowfishes.size()-1).sprite.getPosition().y+size.height){
					for (int i = 0; i < blowfishes.size(); i++)
					{
						Blowfish blowfish = blowfishes.get(i);
						blowfish.sprite.stopAllActions();
						if (getChild(i +5500)!=null)
							removeChild(i +5500, true);
					}
					blowfishes.clear();
					return;
				}
			}
			for (int i = 0; i < blowfishes.size(); i++)
			{
				Blowfish blowfish = blowfishes.get(i);
				float preT = blowfish.t;
				blowfish.t += dTime;
				switch (blowfish.state) {
				case 1:
					if(hero.state==1||hero.state==4){
						float heroTime=hero.t+dTime;
						// The height offset v0*t-g*t*t/2 being zero or less means the hero is
						// landing this frame; only then can a landing on the blowfish count as a
						// bounce.
						if (hero.v0*heroTime-hero.g*heroTime*heroTime/2<=0){
							// In state 1 the hit radius ignores sprite scale; later states
							// multiply by getScale().
							boolean bBounce=CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition,CGPoint.ccpAdd(blowfish.sprite.getPosition(),CGPoint.ccp(0, blowfish.sprite.getTextureRect().size.height/(float)8))))<=blowfish.sprite.getTextureRect().size.width/3.0f;
							if (bBounce){
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),7+1,0);
								// Set to -dTime so the hero's own tick, adding dTime, starts the
								// new jump from t=0.
								hero.t=0-dTime;
								hero.z=0;
								hero.v0=20.0f;
								if(hero.state==4)
									hero.state=1;
								//change blowfish state
								blowfish.state=2;
								blowfish.t=0;
								//1:save the state of sprite
								CGPoint pos=blowfish.sprite.getPosition();
								//2:remove sprite,and add a new sprite
								removeChild(5500+i, true);
								addChild(blowfish.initSprite(),4,5500+i);
								//3:retrive the state of sprite
								blowfish.sprite.setPosition(pos);
								
								//play sound
								DK_SoundEngine.PlayEffect("a03_blowfish");
								reportAchievementIdentifier("BlowfishBouncer");
							}
						}
					}
					break;
				case 2:
					//the bounce state lasts 1 second
					if (blowfish.t>1&&preT<=1)
					{
						blowfish.state=3;
						blowfish.t=0;
						CGPoint pos=blowfish.sprite.getPosition();
						removeChild(5500+i, true);
						addChild(blowfish.initSprite(),4,5500+i);

						blowfish.sprite.setPosition(pos);
					}
				// No break after case 2: a blowfish in state 2 or 3 falls through into the fly
				// check, the state-3 bounce test and then the case 4/6 block, so it still moves
				// and collides this tick.
				case 3:
				case 5:
					//hero fly
					if (hero.state==12||hero.state==10||hero.state==11)
					{
						boolean bChanged=blowfish.changeSprite();
						if (bChanged){
							removeChild(5500+i, true);
							addChild(blowfish.sprite, 4, 5500+i);
						}
						// While the hero is in state 10, 11 or 12 this returns from the whole
						// tick, so blowfishes after index i are not updated this frame.
						return;
					}
					if (hero.state==1||hero.state==4){
						float heroTime=hero.t+dTime;
						if (hero.v0*heroTime-hero.g*heroTime*heroTime/2<=0)
						{
							boolean bBounce=CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition,CGPoint.ccpAdd(blowfish.sprite.getPosition(),CGPoint.ccp(0, blowfish.sprite.getTextureRect().size.height/(float)8))))<=blowfish.sprite.getTextureRect().size.width/3.0f*blowfish.sprite.getScale();
							if (bBounce){
								
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),7+1,0);
								hero.t=0-dTime;
								hero.z=0;
								hero.v0=20.0f;
								if(hero.state==4)
									hero.state=1;
								// A state-2 blowfish reaching here by fall-through keeps state 2
								// until its one-second timer ends.
								if (blowfish.state!=2)
								{
									blowfish.state=4;
									blowfish.t=0;
								}
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
						}
					}
				// States 3 and 5 reach here by fall-through; a blowfish in state 5 only refreshes
				// its sprite and stops, so it no longer rises.
				case 4:
				case 6:
				{
					boolean bChanged=blowfish.changeSprite();
					if (bChanged)
					{
						removeChild(5500+i, true);
						addChild(blowfish.sprite, 4, 5500+i);
					}
					if (blowfish.state==5)
					{
						break;
					}
					if (blowfish.state==4){
						// States 4 and 6 each last 0.6 seconds; the preT check makes the switch
						// fire only on the tick that crosses that time.
						if (blowfish.t>0.6&&preT<=0.6)
						{
							blowfish.state=3;
							blowfish.t=0;
						}
					}
					else if (blowfish.state==6)
					{
						if (blowfish.t>0.6&&preT<=0.6)
						{
							blowfish.state=5;
							blowfish.t=0;
						}
						break;
					}
					//collision
					boolean bCollision=false;
					//1:ice and iceRect
					int k=-2;
					for ( k = -2; k < 3; k++)
					{
						// Only ices from two before to two after the hero's ice index are tested,
						// with the bounds kept inside the list.
						if (iceIndexOfHero+k>=0&&iceIndexOfHero+k<=iceController.ices.size()-1)
						{
							if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")==0)
							{
								Ice ice=(Ice) iceController.ices.get(iceIndexOfHero+k);
								if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),ice.sprite.getPosition()))<=ice.radius+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
								{
									bCollision = true;
									
									// stop rise
									ice.sprite.stopAllActions();
									if (ice.spriteRoot.getAction(2)!=null)
										ice.spriteRoot.stopAction(2);
									if (ice.spriteStreamCircle.getAction(2)!=null)
										ice.spriteStreamCircle.stopAction(2);
									
									break;
								}
							}
							else if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0)
							{
								IceRect iceRect=(IceRect) iceController.ices.get(iceIndexOfHero+k);
								// A type-0 IceRect blocks the blowfish once its top, a third of
								// its scaled height above center, reaches the rect's y.
								if (iceRect.type==0&&blowfish.sprite.getPosition().y+blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()/3>=iceRect.sprite.getPosition().y)
								{
									bCollision = true;
									break;
								}
							}
						}
					}
					



					//2:octopuses
					if (octopuses!=null)
					{
						for (int j = 0; j < octopuses.size(); j++)
						{
							if (octopuses.get(j).state!=2)
							{
								if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),octopuses.get(j).sprite.getPosition()))<=octopuses.get(j).sprite.getTextureRect().size.width/3+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
								{
									bCollision = true;
									break;
								}
							}
						}
					}

					//3:sharks
					if (sharks!=null)
					{
						for (int j = 0; j < sharks.size(); j++)
						{
							if (sharks.get(j).state!=0)
							{
								if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),sharks.get(j).sprite.getPosition()))<=sharks.get(j).sprite.getTextureRect().size.width/4+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
								{
									bCollision = true;
									break;
								}
							}
						}
					}

					//4:turtle
					if (turtle!=null&&turtle.state!=0)
					{
						if (CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),turtle.sprite.getPosition()))<=turtle.sprite.getTextureRect().size.width/2+blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)
							bCollision = true;
					}
					
					
					//5:other blowfish
					for (int j = 0; j < blowfishes.size(); j++)
					{
						if (i!=j)
						{
							Blowfish blowfishOther = blowfishes.get(j);
							if (blowfishOther.state!=0)
							{
								// Only a blowfish directly below another with the same exact x
								// counts as stacked; hitting a resting one from below starts its
								// state-2 bounce.
								if (blowfish.sprite.getPosition().x==blowfishOther.sprite.getPosition().x
									&& blowfish.sprite.getPosition().y<blowfishOther.sprite.getPosition().y
									&& CGPoint.ccpLength(CGPoint.ccpSub(blowfish.sprite.getPosition(),blowfishOther.sprite.getPosition()))<=blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()*3/5)
								{
									bCollision = true;
									if (blowfishOther.state==1){
										blowfishOther.state=2;
										blowfishOther.t=0;
										
										CGPoint pos=blowfishOther.sprite.getPosition();
										removeChild(5500+j, true);
										addChild(blowfishOther.initSprite(),4,5500+j);
										blowfishOther.sprite.setPosition(pos);
										DK_SoundEngine.PlayEffect("a03_blowfish");
									}
									break;
								}
							}
						}
					}
					
					// After a bump, state 4 goes to 6 and any state but 2 goes to 5, so a stopped
					// blowfish stops rising.
					if (bCollision){
						if (blowfish.state==4)
						{
							blowfish.state=6;
							blowfish.t=0;
							DK_SoundEngine.PlayEffect("a03_blowfishbump");
						}
						else if(blowfish.state!=2)
						{
							blowfish.state=5;
							blowfish.t=0;
							DK_SoundEngine.PlayEffect("a03_blowfishbump");
						}
					}
					else 
					blowfish.sprite.setPosition(CGPoint.ccpAdd(blowfish.sprite.getPosition(), CGPoint.ccp(0, size.height*3/10*0.03f)));

				}	break;
				default:
					break;
				}
			}
		}
	}


	/*게*/
	public void tickCrab(float dTime)
	{
		if(gameState.state == GlovalVariable.GAME_STATE_PLAY && stage.stageNum==0 && (hero.state == 5 || hero.state == 2))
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
						if(crab.state==5 && !itemSlot.isUseful(GlovalVariable.ITEM_TYPE_HOLE))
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
									int sealTag = seal.sprite.getTag();	// runAnimation makes a new sprite
									removeChild(sealTag, true);
									this.addChild(seal.runAnimation("wakeSpin"), 6, sealTag);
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


	void tickFriends(float dTime) {
		// past the last friend, its marker is still bounced on and removed below
		if (scoreIndexOfFriendsFacebook == -1 && getChild(9000) == null) {
			return;
		}
		if (scoreIndexOfFriendsFacebook < GlovalVariable.f_lenUser) {
			if (getChild(9000) == null) {
				if (getChild(9000) == null) {
					if (GlovalVariable.f_lenUser == 0)
						return;
					int score = GlovalVariable.f_scores[scoreIndexOfFriendsFacebook];
					// The pixel scale is truncated to an int before multiplying, so on a screen
					// shorter than 480 it is 0 and every initY is 0; e.g. 960 high gives
					// 2*score*5.
					int initY = (int)(CCDirector.sharedDirector().winSize().height/480.0f)*score*5;

					// A zero height skips this friend and moves to the next lower index; the
					// method quits at -1.
					if(initY == 0) 
					{
						scoreIndexOfFriendsFacebook -= 1;
						return;
					}
					else if(!(initY < hero.nowPosition.y + size.height + size.height/2.0f && (initY > hero.nowPosition.y + size.height || hero.state == 0)))
					{
						return;
					}

					// find the first ice at or above the friend's height
					int indexGreater;
					for (indexGreater = iceIndexOfHero; indexGreater < iceIndexOfHero+10; indexGreater++) { 
						if (indexGreater < iceController.ices.size()) { 
							CCSprite sprite;
							if (iceController.ices.get(indexGreater).getClass().getName().compareTo(IceRect.class.getName()) == 0) {
								sprite =((IceRect) iceController.ices.get(indexGreater)).sprite;
							} else {
								sprite =((Ice) iceController.ices.get(indexGreater)).sprite;
							}

							if(initY <= sprite.getPosition().y) {
								break;
							}
						} 
						else { 
							// Past the end of the list, fall back to the last ice; with fewer than
							// two ices there is no pair to place between, so nothing spawns.
							indexGreater = indexGreater-1; 
							if(indexGreater <= 0) return;
							break;
						} 
					}

					int indexLower;
					if(indexGreater == 0) indexLower = 0; 
					else indexLower = indexGreater - 1; 

					// the opacity value marks which friend sprite was chosen
					float r0 = MathLib.random(0.0f, 1.0f);
					CCSprite spriteF;
					int alphaFriend;
					if(r0 < 0.25)	{
						spriteF = CCSprite.sprite("pen3_corpse.png");
						alphaFriend = 255;
					}
					else if(r0 < 0.5)			{
						spriteF = CCSprite.sprite("pen4_corpse.png");
						alphaFriend = 254;
					}
					else if(r0 < 0.75)			{
						spriteF = CCSprite.sprite("pen5_corpse.png");
						alphaFriend = 253;
					}
					else {
						spriteF = CCSprite.sprite("bear_corpse.png");
						alphaFriend = 252;
					}
					spriteF.setOpacity(alphaFriend);

					// A rectangular ice above a round one: place against the round one by making
					// both indices point at it.
					if(iceController.ices.get(indexGreater).getClass().getName().compareTo(IceRect.class.getName()) == 0 && iceController.ices.get(indexLower).getClass().getName().compareTo(Ice.class.getName()) == 0) {
						indexGreater = indexLower;
					}
					else if(iceController.ices.get(indexGreater).getClass().getName().compareTo(Ice.class.getName()) == 0 && iceController.ices.get(indexLower).getClass().getName().compareTo(IceRect.class.getName()) == 0) {
						IceRect ice = (IceRect) iceController.ices.get(indexLower);

						// The friend sits wholly above the rectangle's top edge (top is center
						// plus half the scaled height), so the round ice above is used.
						if(initY > ice.sprite.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() + spriteF.getTextureRect().size.height/2.0f) {
							indexLower = indexGreater;
						}
						else if(initY > ice.sprite.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale()) {
							indexLower = indexGreater;
							initY = (int)(ice.sprite.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() + spriteF.getTextureRect().size.height/2.0f);
						}
						else if(initY > ice.sprite.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() - spriteF.getTextureRect().size.height/2.0f) {
							indexGreater = indexLower;
							initY = (int)(ice.sprite.getPosition().y + ice.sprite.getTextureRect().size.height/2.0f*ice.sprite.getScale() - spriteF.getTextureRect().size.height/2.0f);
						}
						else {
							indexGreater = indexLower;
						}
					}

					// Reaching this branch means at least one of the two indices holds a
					// rectangle; the casts to IceRect below rely on both being rectangles.
					if(iceController.ices.get(indexGreater).getClass().getName().compareTo(Ice.class.getName()) != 0 || iceController.ices.get(indexLower).getClass().getName().compareTo(Ice.class.getName()) != 0) 
					{
						float r = MathLib.random(0.0f, 1.0f);

						if(r < 0.25)	{spriteF = CCSprite.sprite("pen3_corpse_ice.png");}
						else if(r < 0.5){spriteF = CCSprite.sprite("pen4_corpse_ice.png");}
						else if(r < 0.75){spriteF = CCSprite.sprite("pen5_corpse_ice.png");}
						else 			{spriteF = CCSprite.sprite("bear_corpse_ice.png");}

						// Opacity 249 is below the 250 threshold checked at landing, so a friend
						// lying on a rectangle never bounces the hero.
						alphaFriend = 249;
						spriteF.setOpacity(alphaFriend);

						int inHole = 0;
						int tries=0;

						do{
							inHole = 0;
							tries++;
							r = MathLib.random(0.0f, 1.0f);
							// The x spread is centered on zero: with r from 0 to 1 it runs from -5/12
							// to +5/12 of the width. Each try takes a new x.
							int initX = (int)(-size.width/2.0f*5/6 + size.width*r*10/12);
							spriteF.setPosition(CGPoint.ccp(initX, initY));

							for(int ii = 0; ii< 2 ; ii++) {	
								IceRect ice = null;
								if(ii == 0) ice = (IceRect) iceController.ices.get(indexGreater);
								else ice = (IceRect) iceController.ices.get(indexLower);

								CGRect rec = CGRect.make(0, 0, 0, 0);
								for(int i = 0; i < ice.iceHoles.size(); i++) {
									IceHole iceHole = ice.iceHoles.get(i);

									// The hole test box is the hole size scaled by 1.2 wide and
									// 1.4 high, times the integer pixel scale, shifted left by 0.6
									// of its width.
									rec.size.width = (int)(CCDirector.sharedDirector().winSize().height/480.0f) * 99*12/10;
									rec.size.height = (int)(CCDirector.sharedDirector().winSize().height/480.0f) * 55 *14/10;
									rec.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), CGPoint.ccp(rec.size.width/2.0f*12.0f/10.0f, 0));
									if(CGRect.containsPoint(rec, spriteF.getPosition())) {
										inHole = 1;
										break;
									}	
								}	
								if(inHole == 1) {
									break;
								}	
							}

							// After 41 tries the friend is added even if it still lands in a hole,
							// so the loop always ends.
							if(inHole == 0 || tries > 40) {
								addChild(spriteF, 3, 9000);
								break;
							}	
						}while(true);
					}
					else {
						int tries=0;

						do{
							tries++;
							float r = MathLib.random(0.0f, 1.0f);
							int initX = (int)(-size.width/2.0f*11.0f/12.0f + size.width*r*11.0f/12.0f);
							spriteF.setPosition(CGPoint.ccp(initX, initY));
						}while(!(CGPoint.ccpLength(CGPoint.ccpSub(((Ice)iceController.ices.get(indexGreater)).sprite.getPosition(), spriteF.getPosition())) >= ((Ice)iceController.ices.get(indexGreater)).radius + spriteF.getTextureRect().size.height/2.0f*spriteF.getScale() && 
								(CGPoint.ccpLength(CGPoint.ccpSub(((Ice)iceController.ices.get(indexLower)).sprite.getPosition(), spriteF.getPosition())) >= ((Ice)iceController.ices.get(indexLower)).radius + spriteF.getTextureRect().size.height/2.0f*spriteF.getScale())) && tries <= 200);
						addChild(spriteF, 2, 9000);
					}

					CCLabel faceBookName = CCLabel.makeLabel(GlovalVariable.f_names[scoreIndexOfFriendsFacebook], CGSize.make(size.width/2.0f, size.height/24.0f), CCLabel.TextAlignment.CENTER, "han_font.ttf", 16);
					faceBookName.setPosition(CGPoint.ccpAdd(spriteF.getPosition(), CGPoint.ccp(0, spriteF.getTextureRect().size.height/2.0f*spriteF.getScale())));
					faceBookName.setColor(ccColor3B.ccBLACK);
					addChild(faceBookName, 8, 9001);
					// Friends are taken from the highest index downward, one at a time, since tag
					// 9000 must be free before the next spawns.
					scoreIndexOfFriendsFacebook -= 1;

					// Converts the pixel height back to score units, the inverse of the scaling at
					// initY; it divides by zero if the integer scale is 0.
					int height = (int)(initY/5/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
					int h0 = (int)stage.y0;
					// A fish is placed on the friend only when its score is at least 500 from
					// stage.y0.
					if(MathLib.abs(height - h0) >= 500)
					{
						Fish fish = new Fish();
						fish.type = 1;
						fish.state = 1;
						if(fishes == null) fishes = new ArrayList<Fish>();

						// Tags are 8000 plus the list index, so a leftover child under the next
						// index is removed before reuse.
						if(getChild(8000 + fishes.size()) != null)
						{
							removeChild(8000 + fishes.size(), true);
						}

						addChild(fish.initSprite(), 7, 8000 + fishes.size());
						fish.sprite.setPosition(CGPoint.ccpAdd(spriteF.getPosition(), CGPoint.ccp(0, fish.sprite.getTextureRect().size.height/2.0f)));
						fish.position = fish.sprite.getPosition();
						fishes.add(fish);
					}
				}
			}
			else {
				// The friend has scrolled half a screen below the hero: remove it, its name label
				// and any death animation.
				if(getChild(9000).getPosition().y < hero.nowPosition.y - size.height/2.0f){
					if(getChild(9000) != null){
						removeChild(9000, true);
					}
					if(getChild(9001) != null){
						removeChild(9001, true);
					}
					if(getChild(9002) != null){
						removeChild(9002, true);
					}
				}
				else {
					if(hero.state == 1 || hero.state == 4)
					{
						float t = hero.t + dTime;
						float height = hero.v0*t - hero.g*t*t/2.0f;
						// the hero is landing: bounce off a friend still lying there
						if(height <= 0.0f)
						{	
							CCSprite spriteF = (CCSprite)getChild(9000);
							// Only friends on round ice (opacity 252 to 255) bounce the hero, and
							// only when its center is within a third of the friend's scaled width.
							if(spriteF.getOpacity() >= 250 && 
									CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),spriteF.getPosition())) <= spriteF.getTextureRect().size.width/3.0f*spriteF.getScale())
							{
								removeChild(0, true);

								addChild(hero.runAnimation("somersault"), 8, 0);
								// Starting t at -dTime makes the next tick begin the new jump at
								// exactly t = 0.
								hero.t = 0.0f - dTime;
								hero.z = 0.0f;
								hero.v0 = 20;
								if(hero.state == 4) hero.state = 1;

								AnimationSprite friendSprite = new AnimationSprite();
								friendSprite.animations = new ArrayList<>();
								if(spriteF.getOpacity() == 255){
									friendSprite.addAnimation("die1", "penguin3Die", "penguin3_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_die001.png"));
								}
								else if(spriteF.getOpacity() == 254){
									// The plist is loaded only when the hero is not the same
									// character, whose frames are assumed loaded already.
									if(hero.who != 1)
										Animation.addPlist("penguin4Die.plist");
									friendSprite.addAnimation("die1", "penguin4Die", "penguin4_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_die001.png"));
								}
								else if(spriteF.getOpacity() == 253){
									if(hero.who != 3)
										Animation.addPlist("penguin5Die.plist");	
									friendSprite.addAnimation("die1", "penguin5Die", "penguin5_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_die001.png"));
								}
								else if(spriteF.getOpacity() == 252){
									if(hero.who != 2)
										Animation.addPlist("bearDie.plist");
									friendSprite.addAnimation("die1", "bearDie", "bear_die%03d.png", 1, 2);
									friendSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_die001.png"));
								}
								// The second phase always uses penguin3 frames whatever friend
								// died.
								friendSprite.addAnimation("die2", "penguin3Die", "penguin3_die%03d.png", 3, 9);
								friendSprite.sprite.setPosition(spriteF.getPosition());
								addChild(friendSprite.sprite, 2, 9002);

								int iscale = (int)(CCDirector.sharedDirector().winSize().height/480.0f);
								if(spriteF.getOpacity() == 255){
									friendSprite.spriteAnimateSequence("penguin3_die001.png", "die1", "die2", 0.024f * 50* iscale, 0.2f, 0.7f, false);
								}
								else if(spriteF.getOpacity() == 254){
									friendSprite.spriteAnimateSequence("penguin4_die001.png", "die1", "die2", 0.024f * 50* iscale, 0.2f, 0.7f, false);
								}
								else if(spriteF.getOpacity() == 253){
									friendSprite.spriteAnimateSequence("penguin5_die001.png", "die1", "die2", 0.024f * 50* iscale, 0.2f, 0.7f, false);
								}
								else if(spriteF.getOpacity() == 252){
									friendSprite.spriteAnimateSequence("bear_die001.png", "die1", "die2", 1.3f * iscale, 0.2f, 0.7f, false);
								}
								// Opacity 0 keeps the corpse in place but below 250, so the same
								// friend cannot bounce the hero twice.
								spriteF.setOpacity(0);
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
						}
					}
				}
			}
		}
	}		

	public void tickFish(float dTime) {
		if(fishes == null) fishes = new ArrayList<Fish>();

		// Fish spawn only on stage 0, when the truncated hero height is 7 modulo 30 and a 3% roll
		// passes.
		if(stage.stageNum == 0 && hero.state != 3 &&((int)hero.nowPosition.y)%30 == 7 && MathLib.random(0.0f, 1.0f) > 0.97)
		{
			Fish fish = new Fish();
			fish.type = 1;
			fish.state = 1;

			if(getChild(8000+fishes.size()) != null)
			{
				removeChild(8000+fishes.size(), true);
			}
			addChild(fish.initSprite(), 7, 8000+fishes.size());

			// The fish goes on the ice five ahead of the hero, or the last ice when fewer remain;
			// an empty ice list would throw here.
			if(iceIndexOfHero + 5 < iceController.ices.size()) {
				CCSprite sprite;
				if(iceController.ices.get(iceIndexOfHero + 5).getClass().getName().compareTo(Ice.class.getName()) == 0) {
					sprite = ((Ice)iceController.ices.get(iceIndexOfHero + 5)).sprite;
				}
				else {
					sprite = ((IceRect)iceController.ices.get(iceIndexOfHero + 5)).sprite;
				}	
				fish.sprite.setPosition(sprite.getPosition());
				fish.setPosition(sprite.getPosition());
			}
			else {
				CCSprite sprite;
				if(iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(Ice.class.getName()) == 0) {
					sprite = ((Ice)iceController.ices.get(iceController.ices.size()- 1)).sprite;
				}
				else {
					sprite = ((IceRect)iceController.ices.get(iceController.ices.size()- 1)).sprite;
				}	
				fish.sprite.setPosition(sprite.getPosition());
				fish.setPosition(sprite.getPosition());
			}	
			for(int i = 0; i < fishes.size(); i++) {
				// If within one fish height of an existing fish, it is moved sideways into the
				// middle half of the width and up by half to one screen.
				if(MathLib.abs(fish.getPosition().y - fishes.get(i).getPosition().y) < fish.sprite.getTextureRect().size.height)
				{
					fish.setPosition(CGPoint.ccp(size.width/4.0f + size.width/2.0f*MathLib.random(0.0f, 1.0f), fish.getPosition().y + size.height/2.0f + size.height/2.0f*MathLib.random(0.0f, 1.0f)));
					break;
				}	
			}	
			fishes.add(fish);
		}

		// Once the hero is a screen above the newest fish, all fish and their catch sprites are
		// cleared so tags restart at 8000.
		if(stage.stageNum == 0 && fishes.size() > 0 && hero.nowPosition.y > fishes.get(fishes.size()-1).sprite.getPosition().y + size.height)
		{
			for(int i = 0; i < fishes.size(); i++)
			{
				fishes.get(i).sprite.stopAllActions();
				if(getChild(8000 + i) != null)
				{
					removeChild(8000 + i, true);
				}
				if(getChild(8500 + i) != null)
				{
					removeChild(8500 + i, true);
				}
			}	
			fishes.clear();
		}

		for(int i = 0; i < fishes.size(); i++)
		{
			Fish fish = fishes.get(i);
			if(fish.state == 1)
			{	
				if(fish.sprite.getPosition().y < hero.nowPosition.y + size.height)
				{
					boolean bChangeSprite = false;
					fish.t += dTime;

					if(fish.type != 2)
					{
						CGPoint pt = fish.getPosition();
						bChangeSprite = fish.changeSprite();
						if(bChangeSprite) { 	
							removeChild(8000 + i, true);
							addChild(fish.sprite, 7, 8000 + i);
							fish.sprite.setPosition(pt);
						}
					}

					if(CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, fish.sprite.getPosition())) <= fish.sprite.getTextureRect().size.height/2.0f + (hero.who == 2 ? hero.textureRectSize.width*3.0f/10.0f: hero.textureRectSize.width*2.0f/5.0f))
					{
						// A type 2 fish is caught only while the hero is on the ground (z at or
						// below 0).
						if(fish.type != 2 || (fish.type == 2 && hero.z <= 0.0f)) {
							fish.state = 2;
							fish.t = 0;

							CGPoint pt = fish.getPosition();	
							if(fish.type == 2) {
								addChild(fish.initSprite(), 5, 8500 + i);
							}
							else {
								addChild(fish.initSprite(), 7, 8500 + i);
							}
							fish.sprite.setPosition(pt);

							stage.fishCount++;
							if(stage.stageNum > 0) {
								hud.displayPoint(stage.fishCount);
							}
							DK_SoundEngine.PlayEffect("money");
						}
					}
				}	
			}
			else if(fish.state == 2)
			{
				fish.t += dTime;
				CGPoint pt = fish.getPosition();
				boolean bChangeSprite = fish.changeSprite();
				if(bChangeSprite) { 
					removeChild(8500 + i, true);
					addChild(fish.sprite, 7, 8500 + i);
					fish.sprite.setPosition(pt);
				}

				// After 0.25 s the original fish sprite goes; after 0.4 s the catch sprite fades
				// out over 0.4 s, and state 3 is never touched again.
				if(fish.t > 0.25)
					if(getChild(8000 + i) != null) {
						removeChild(8000 + i, true);
					}
				if(fish.t > 0.4)
				{
					fish.state = 3;
					pt = fish.getPosition();

					removeChild(8500 + i, true);
					addChild(fish.initSprite(), 7, 8500 + i);
					fish.sprite.setPosition(pt);

					CCAction action = CCFadeTo.action(0.4f, 0);
					fish.sprite.runAction(action);
				}
			}
		}
	}

	public void gameover() {
		gameState.state = GlovalVariable.GAME_STATE_GAMEOVER;
		hero.t = 0.0f;
		bSurvivalContinue = false; 
		stage.deadCount++;
		if(stage.recommendedItems == null) {
			stage.recommendedItems = new ArrayList<Item>();
		}
		stage.recommendedItems.clear();

		if(getChild(0) != null) {
			removeChild(0, true);
		}
		Item item;
		item = new Item();
		item.setIType(GlovalVariable.ITEM_TYPE_REVIVAL);
		stage.recommendedItems.add(item);

		if(iceController.ices.size() > 0 && iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(IceRect.class.getName()) == 0) { 
			item = new Item();
			item.setIType(GlovalVariable.ITEM_TYPE_HOLE);
			stage.recommendedItems.add(item);
		}
		if(sealController.seals != null) {
			item = new Item();
			item.setIType(GlovalVariable.ITEM_TYPE_SEAL);
			stage.recommendedItems.add(item);
		}
		if(sharks != null) {
			item = new Item();
			item.setIType(GlovalVariable.ITEM_TYPE_SHARK);
			stage.recommendedItems.add(item);
		}
		if(octopuses != null) {
			item = new Item();
			item.setIType(GlovalVariable.ITEM_TYPE_OCTOPUS);
			stage.recommendedItems.add(item);
		}
		if(starfishes != null) {
			item = new Item();
			item.setIType(GlovalVariable.ITEM_TYPE_STARFISH);
			stage.recommendedItems.add(item);
		}
		if(swordfishes != null) {
			item = new Item();
			item.setIType(GlovalVariable.ITEM_TYPE_SWORDFISH);
			stage.recommendedItems.add(item);
		}

		if(hero.state == 10) 
		{
		} else if(hero.state == 9) 
		{
			addChild(hero.runAnimation("sink"), 8, 0);
			DK_SoundEngine.PlayEffect("a06_hole");
		}
		else if(hero.state == 11) 
		{
			addChild(hero.runAnimation("pierced"), 8, 0);
		}
		else if(hero.state == 15) 
		{
			addChild(hero.runAnimation("die"), 8, 0);
			DK_SoundEngine.PlayEffect("a03_die");
		} else if(hero.state == 16) 
		{
			addChild(hero.runAnimation("die"), 8, 0);
			DK_SoundEngine.PlayEffect("a03_die");
		}
		else {
			hero.state = 12; 

			if(hero.sprite != null) {
				hero.sprite.stopAllActions();
			}
			addChild(hero.runAnimation("die"), 8, 0);
			DK_SoundEngine.PlayEffect("a03_die");
		}
		// Trims only one item, keeping at most seven of the eight possible.
		if(stage.recommendedItems.size() > 7) {
			stage.recommendedItems.remove(stage.recommendedItems.size() - 1);
		}
		// Stages up to 5 get no recommended items, overriding the list built above.
		if(stage.stageNum <= 5) {
			stage.recommendedItems.clear();
		}
	}


	//brief: 스테이지 클리어를 했을 때 호출됌.
	public void clear()
	{
		gameState.state = GlovalVariable.GAME_STATE_CLEAR;
		
		playTime = 0.0F;
		hero.t = 0.0F;
		hero.sprite.stopAllActions();
		// Tag 0 holds the hero's current animation; removing it first keeps only one hero sprite
		// when the turtle animation is added back under the same tag.
		removeChild(0, true);
		addChild(hero.runAnimation("onTurtle"), 8, 0);
		hero.state = 100;
		bCameraMove = false;
		CCSprite sprite = null;
		if(hero.who == 3)
		{
			sprite = CCSprite.sprite("stageclear4.png");
		}
		else if(hero.who == 2)
		{
			sprite = CCSprite.sprite("stageclear3.png");
		}
		else if(hero.who == 1)
		{
			sprite = CCSprite.sprite("stageclear2.png");
		}
		else
		{
			sprite = CCSprite.sprite("stageclear.png");
		}
		sprite.setScaleY(sprite.getScale()*GlovalVariable.AP_scaleY);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f, size.height + sprite.getTextureRect().size.height / 2.0f));
		CCAction moveTo = CCMoveTo.action(0.3f, CGPoint.ccp(size.width / 2.0f, size.height * 6.55f / 10.0f));
		moveTo.setTag(1);
		sprite.runAction(moveTo);
		// Tag 40 on the HUD holds the clear banner; any earlier one is removed so a repeat clear
		// does not stack banners.
		if(hud.getChild(40) != null)
		{
			hud.removeChild(40, true);
		}
		hud.addChild(sprite, 1, 40);
		//Achievement
		if(stage.stageNum == 25)
		{
			reportAchievementIdentifier("FirstChild");
		}
		else if(stage.stageNum == 50)
		{
			reportAchievementIdentifier("SecondChild");
		}
		else if(stage.stageNum == 75)
		{
			reportAchievementIdentifier("ThirdChild");
		}
		else if(stage.stageNum == 100)
		{
			reportAchievementIdentifier("HappyEnd");
		}
		else if(stage.stageNum == 125)
		{
			reportAchievementIdentifier("HappyHusband");
		}
		//표시
		CCSprite board =(CCSprite)getChild(11);
		CCAction fadeto = CCFadeTo.action(0.3f, 0);
		board.stopAllActions();
		board.runAction(fadeto);
		//톱니바퀴 체크.
		CCSprite circle = (CCSprite)getChild(20);
		boolean bCrach = false;
		final int iscale = 1;
		// The hero counts as on the circle only inside its radius, the texture width halved; the
		// same test in clearMenu decides whether a bonus is scored.
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), circle.getPosition())) <= circle.getTextureRect().size.width/2*iscale){
			bCrach = true;
		}
		if(bCrach)
		{
			fadeto = CCFadeTo.action(0.6f, 255);
			DK_SoundEngine.PlayEffect("use3");
			//보너스 표시.
			CGPoint pos = circle.getPosition();
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org0.png"));
			sprite.setScale(0.5f);
			int dx = (int)(pos.x + sprite.getTextureRect().size.width * 0.5f * 2);
			int dy = (int)(pos.y + sprite.getTextureRect().size.height * 0.5f * 2);
			int pointTag = 22;
			// Bonus falls linearly with horizontal distance from the circle centre: 1000 at the
			// centre, 0 at the rim. Example: a 100-wide circle with the hero 20 off centre gives
			// 1000 - 1000*20/50 = 600.
			int point = (int)(1000 - 1000 * MathLib.abs(hero.sprite.getPosition().x - circle.getPosition().x) / (circle.getTextureRect().size.width / 2 * iscale));
			// Truncates to hundreds then adds 100, so 600 becomes 700 and 0 becomes 100; the
			// clamps below keep the result within 100..1000.
			point = (point / 100) * 100 + 100;
			if(point > 1000)
			{
				point = 1000;
			}
			else if(point < 100)
			{
				point = 100;
			}
			// Only index 4 and the digit indices are filled; a three- or four-digit point never
			// reaches index 4 in the loop.
			CCAction moveby[] = new CCAction[5];
			CCAction fadeTo[] = new CCAction[5];
			
			// Walks the decimal digits of point from least significant upward; the loop condition
			// alone never fails, so the exit is the break once no higher digits remain.
			for(int i = 0; MathLib.abs(point) % (int)(MathLib.pow(10, i + 1)) / (int)(MathLib.pow(10, i)) >= 0; i++)
			{
				int digit = MathLib.abs(point) % (int)(MathLib.pow(10, i + 1)) / (int)(MathLib.pow(10, i));
				int digitTag = pointTag + i;
				if(getChild(digitTag) != null)
				{
					removeChild(digitTag, true);
				}
				// Stops at the first position past the top digit, after removing any leftover
				// sprite at that tag from an earlier, longer number. Digit 0 is always drawn, so a
				// point of 100 shows three digits.
				if(i != 0 && MathLib.abs(point)/(int)(MathLib.pow(10, i)) == 0)
				{
					break;
				}
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit)));
				sprite.setScale(0.5f);
				// Digits are laid out right to left, so dx moves left by half a digit width before
				// placing each sprite and again after it.
				dx = (int)(dx - sprite.getTextureRect().size.width * 0.5f * (10.0f / 20.0f));
				sprite.setPosition(CGPoint.ccp(dx, dy));
				addChild(sprite, 4, pointTag + i);
				dx = (int)(dx - sprite.getTextureRect().size.width * 0.5f *(10.0f / 20.0f)) ;
				moveby[i] = CCMoveBy.action_3(1.0f, CGPoint.ccp(0, size.height / 4));
				fadeTo[i] = CCFadeTo.action(1.0f, 0);
				sprite.runAction(moveby[i]);
				sprite.runAction(fadeTo[i]);
			}
			// The plus sign goes left of the most significant digit and takes tag 21, one below
			// the first digit tag.
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org+.png"));
			sprite.setScale(0.5f);
			dx = (int)(dx - sprite.getTextureRect().size.width * 0.5f * 0.5f * (11.0f / 20.0f));
			sprite.setPosition(CGPoint.ccp(dx, dy));
			addChild(sprite, 4, pointTag - 1);
			moveby[4] = CCMoveBy.action_3(1.0f, CGPoint.ccp(0, size.height / 4));
			fadeTo[4] = CCFadeTo.action(1.0f, 0);
			sprite.runAction(moveby[4]);
			sprite.runAction(fadeTo[4]);
		}
		else
		{
			fadeto = CCFadeTo.action(0.6f, 0);
		}
		circle.stopAllActions();
		circle.runAction(fadeto);
		bCameraMove = false;
		// stageScore still holds the old value here, since clearMenu writes the new score later,
		// so a nonzero entry means the stage was cleared before.
		if(TAG_SaveData.stageScore[stage.stageNum - 1] > 0)
		{
			FlurryAgent.logEvent("ReClear");
		}
		else
		{
			FlurryAgent.logEvent("clear");
		}
	}

    public void nextStage(float dt) {

        unschedule("nextStage");

		// Only an IceRect as the last ice makes the world continue from the previous stage; any
		// other type leads to the list being cleared below.
		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			// This offset is applied before stage.read so the new stage is built above the old
			// ice, and is then replaced by the hero's height once reading is done.
			stage.y0 += (((IceRect)(iceController.ices.get(iceController.ices.size()-1))).sprite.getTextureRect().size.height) * 2;
		}

		if (stage.stageNum <= 125) {
			stage.read();
		}

		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			stage.y0 = hero.nowPosition.y;
		}

		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			int iceCount = iceController.ices.size();
			// Keeps the last two ices of the finished stage, then prepends two floor pieces below
			// them, each stacked under the current first one with 1 pixel of overlap and a tag 3
			// lower.
			for (int i = 0; i < (iceCount - 2); i++ )
			{
				iceController.ices.remove(0);
			}
			
			IceRect iceRect0 = new IceRect();
			iceRect0.type = 1;
			iceRect0.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
			iceRect0.sprite.setPosition(CGPoint.ccp(0.0f, ((IceRect)iceController.ices.get(0)).sprite.getPosition().y - ((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect0.sprite.getTextureRect().size.height / 2.0f + 1));
			iceRect0.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
			
			iceController.ices.add(0, iceRect0);
			
			IceRect iceRect1 = new IceRect();
			iceRect1.type = 0;
			iceRect1.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
			iceRect1.sprite.setPosition(CGPoint.ccp(0.0f, ((IceRect)iceController.ices.get(0)).sprite.getPosition().y - ((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect1.sprite.getTextureRect().size.height / 2.0f + 1));
			iceRect1.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
			
			iceController.ices.add(0, iceRect1);
		}
		else
		{
			iceController.ices.clear();
			iceController.iceCount = 0;
		}
		
		// Removes HUD tags 100..119 and 500..119+400 left from the previous stage before the item
		// slot is shown again.
		for (int i = 0; i < 20; i++)
		{
			if (hud.getChild(100 + i) != null)
				hud.removeChild(100 + i, true);
			if (hud.getChild(500 + i) != null)
				hud.removeChild(500 + i, true);
		}

        itemSlot = new ItemSlot();
        hud.displayItem(itemSlot);

        stage.fishCount = 0;
		
		restartGame();

		readStage();
        continueStage();

        stage.stageTime = 0.0f;
        stage.deadCount = 0;
		
		// All HUD children are cleared after the stage is rebuilt, so only the pause button, stage
		// number and fish count stay.
		hud.removeAllChildren(true);
		hud.addPauseButton();
		hud.displayStage(stage.stageNum, 0);
		hud.displayPoint(stage.fishCount);

		// Scale is relative to a 480-high screen, truncated to an integer, so a 720-high screen
		// gives 1.
		final int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480);
		// The sunshine overlay is added once, for the first Ice whose state is 5, and only when
		// tag 19 is not already present.
		if (hud.getChild(19) == null) {
			for (int i = 0; i < iceController.ices.size(); i++) {
				if (iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice") == 0 && ((Ice) iceController.ices.get(i)).state == 5) {
					CCSprite sunSprite = CCSprite.sprite("sunshine.png");
					sunSprite.setScale(iscale);
					sunSprite.setPosition(CGPoint.ccp(size.width / 2.0f, size.height / 2.0f + 4 * iscale));
					hud.addChild(sunSprite, 0, 19);
					break;
				}
			}
		}
	}

	//스테이지 종료 & 번호 증가.
	public void clearMenu()
	{
		for(int i = 0; i < 20; i++)
		{
			if(hud.getChild(100 + i) != null)
			{
				hud.removeChild(100 + i, true);
			}
		}
		hud.displayPoint(stage.fishCount);
		//save
		if(stage.fishCount > TAG_SaveData.stageFishes[stage.stageNum - 1])
		{
			if(stage.fishCount > 5)
			{
				stage.fishCount = 5;
			}
			TAG_SaveData.setFish(TAG_SaveData.getFish() + (stage.fishCount - TAG_SaveData.stageFishes[stage.stageNum - 1]));
			TAG_SaveData.stageFishes[stage.stageNum - 1] = stage.fishCount;
		}
		//낚시성적
		int score_fish = stage.fishCount * 1000;
		float tAllDY = stage.stageArray.get(stage.stageArray.size() - 1).getPosition().y - stage.stageArray.get(0).getPosition().y;
		// Reference time grows with the stage's vertical span in screen heights; finishing in that
		// time scores 4000, and slower runs lose in proportion.
		float tPerfectTime = 1.3605442f * tAllDY / size.height;
		// Example: a reference of 10 and a stage time of 20 give 4000 - 4000*0.5 = 2000, truncated
		// to tens and clamped to 0..4000.
		int score_time = (int)(4000 - 4000 * (1 - tPerfectTime / stage.stageTime));
		stage.stageTime = 0.0f;
		score_time = (score_time / 10)*10;
		if(score_time > 4000)
		{
			score_time = 4000;
		}
		else if(score_time < 0)
		{
			score_time = 0;
		}
		
		//보너스 성적 표시.
		CCSprite sprite = (CCSprite)getChild(20);
		int score_bonus = 0;
		final int iscale = 1;
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), sprite.getPosition())) <= sprite.getTextureRect().size.width/2*iscale)
		{
			score_bonus = (int)(1000 - 1000 * MathLib.abs(hero.sprite.getPosition().x - sprite.getPosition().x) / (sprite.getTextureRect().size.width / 2 * iscale));
			score_bonus = (score_bonus / 100) * 100 + 100;
			if(score_bonus > 1000)
			{
				score_bonus = 1000;
			}
			else if(score_bonus < 100)
			{
				score_bonus = 100;
			}
		}
		
		int score_total = score_fish + score_time + score_bonus;
		int score_other = 0;
		// Sums the best scores of stages 1 to 125, skipping the current one, to pass on as the
		// total of the other stages.
		for(int i = 0; i < 125; i++)
		{
			if(i != stage.stageNum - 1)
			{
				score_other = score_other + TAG_SaveData.stageScore[i];
			}
		}
		
		if(score_total > TAG_SaveData.stageScore[stage.stageNum - 1])
		{
			// The new-record banner appears only when an earlier nonzero score is beaten; a first
			// clear saves its score without the banner.
			if(TAG_SaveData.stageScore[stage.stageNum - 1] != 0)
			{
				//New records
				AnimationSprite animationSprite = new AnimationSprite();
				animationSprite.animations = new ArrayList<>();
				animationSprite.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1, 6);
				animationSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord1.png"));
				hud.addChild(animationSprite.spriteAnimate("newrecord1.png", "newrecord", 1.0f, 0.8f, true), 1, 901);
                animationSprite.sprite.setScale(0.5f);
                animationSprite.sprite.setPosition(CGPoint.ccp(size.width / 2.0f, size.height + animationSprite.sprite.getTextureRect().size.height * animationSprite.sprite.getScale() / 2.0f));
                CCFiniteTimeAction delay = CCDelayTime.action_3(2.5f);
                CCFiniteTimeAction action0 = CCMoveTo.action(0.5f,CGPoint.ccp(size.width / 2.0f, size.height - animationSprite.sprite.getTextureRect().size.height * animationSprite.sprite.getScale() / 2.0f));
                animationSprite.sprite.runAction(CCSequence.actions(delay, action0));
			}
			TAG_SaveData.stageScore[stage.stageNum - 1] = score_total;
			hud.setScore(score_fish, score_time, score_bonus, score_other);
		}
		else
		{
			// -1 for score_other marks that the stored best was not beaten.
			hud.setScore(score_fish, score_time, score_bonus, -1);
		}
		
		//brief: 스테이지 번호 증가.
		GlovalVariable.AD_stage++;
		stage.stageNum = GlovalVariable.AD_stage;
		
		// y0 is taken from the top of the last ice so the next stage can continue from where this
		// one ended.
		if (iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0)
		{
			stage.y0 = ((IceRect)(iceController.ices.get(iceController.ices.size()-1))).sprite.getPosition().y;
		}
		else
		{
			stage.y0 = ((Ice)(iceController.ices.get(iceController.ices.size()-1))).sprite.getPosition().y;
		}

		if (GlovalVariable.AD_stage <= 125) {
			TAG_SaveData.stageNow = GlovalVariable.AD_stage;
		}
		TAG_SaveData.SaveData();
		
		final float scale = 0.9f;
		int dy = (int)(size.height / 2.0f + 100 * iscale);
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));
		sprite.setScale(scale);
		CGPoint pos = CGPoint.ccp(size.width / 2.0f, dy);
		sprite.setPosition(pos);
		hud.addChild(sprite, 0, 902);
		// The three board pieces are stacked downward, each placed half its scaled height below
		// the last edge, with a 3-pixel extra gap before the bottom piece.
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale));
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
		sprite.setScale(scale);
		sprite.setScaleY(0.7f);
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale * 0.7f));
		sprite.setPosition(pos);
		hud.addChild(sprite, 0, 903);
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale * 0.7f));
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
		sprite.setScale(scale);
		sprite.setScaleY(0.7f);
		pos = CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sprite.getTextureRect().size.height / 2 * scale * 0.7f + 3 * iscale));
		sprite.setPosition(pos);
		hud.addChild(sprite, 0, 904);
		
		//점수 표시
		sprite = CCSprite.sprite("clearboard_fish.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f - 70 * iscale, dy + 13 * iscale));
		hud.addChild(sprite, 0, 910);
		sprite = CCSprite.sprite("clearboard_score.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f - 70 * iscale, dy + 13 * iscale - 25 * iscale));
		hud.addChild(sprite, 0, 906);
		sprite = CCSprite.sprite("clearboard_total.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f - 70 * iscale, dy + 13 * iscale - 51 * iscale));
		hud.addChild(sprite, 0, 907);
		//소셜 버튼
		sprite = CCSprite.sprite("title14_commu_facebook.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f + 65 * iscale, dy + 63 * iscale));
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		hud.addChild(sprite, 0, 908);
		sprite.setOpacity(0);
		CCFiniteTimeAction delay = CCDelayTime.action_3(0.6f);
		CCFiniteTimeAction action0 = CCFadeTo.action(0.01f, 255);
		sprite.runAction(CCSequence.actions(delay, action0));
		
		sprite = CCSprite.sprite("title14_commu_twitter.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f + 108 * iscale, dy + 63 * iscale));
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		hud.addChild(sprite, 0, 909);
		sprite.setOpacity(0);
		delay = CCDelayTime.action_3(0.6f);
		action0 = CCFadeTo.action(0.01f, 255);
		sprite.runAction(CCSequence.actions(delay, action0));
		//버튼들 변형.
		hud.removeChild(800, true);
		for(int i = 0; i < 3; i++)
		{
			hud.removeChild(20 + i * 2, true);
			hud.removeChild(21 + i * 2, true);
		}
		sprite = CCSprite.sprite("back.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(sprite.getTextureRect().size.width * 0.5f * 5/9, sprite.getTextureRect().size.width * 0.5f * 5/9));
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		if(hud.getChild(8) != null)
		{
			hud.removeChild(8, true);
		}
		hud.addChild(sprite, 0, 8);
		CCSprite nextSprite = CCSprite.sprite("play.png");
		nextSprite.setScale(0.5f);
		nextSprite.setPosition(CGPoint.ccp(size.width - nextSprite.getTextureRect().size.width * 0.5f * 5/9, nextSprite.getTextureRect().size.width * 0.5f * 5/9));
		nextSprite.setScaleY(nextSprite.getScaleY()*GlovalVariable.AP_scaleY);
		if(hud.getChild(12) != null)
		{
			hud.removeChild(12, true);
		}
		hud.addChild(nextSprite, 0, 12);
		sprite = CCSprite.sprite("goal_retry.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccp(size.width / 2.0f, sprite.getTextureRect().size.width * 0.5f * 5/9));
		sprite.setScale(0.525f);
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		if(hud.getChild(10) != null)
		{
			hud.removeChild(10, true);
		}
		hud.addChild(sprite, 0, 10);
		CCFiniteTimeAction scaleTo = CCScaleBy.action_3(0.5f, 1.3f);
		// reverse of the scale-up undoes it, so the repeated pulse returns to the starting scale
		// instead of growing each cycle.
		CCFiniteTimeAction revScaleTo = scaleTo.reverse();
		CCSequence sequence = CCSequence.actions(scaleTo, revScaleTo);
		nextSprite.runAction(CCRepeatForever.action(sequence));
		
		//버튼 움직임.
		CCFiniteTimeAction movdTo = CCMoveBy.action_3(0.5f, CGPoint.ccp(-(nextSprite.getTextureRect().size.width * 0.5f) * 1.5f / 10, nextSprite.getTextureRect().size.width * 0.5f * 1.5f / 10));
		// The move runs forward and then back, so the repeating wobble never moves the button away
		// from its place.
		revScaleTo = movdTo.reverse();
		sequence = CCSequence.actions(movdTo, revScaleTo);
		nextSprite.runAction(CCRepeatForever.action(sequence));
	}


    public void gameoverMenu()
	{
		// 게임 오버 시 Review 팝업 띄우기
		if (GlovalVariable.COMPANY.compareTo("GLO") == 0 && TAG_SaveData.bRateMessageOn > 0 && !GlovalVariable.showReviewPopup && stage.stageNum > 0)
		{
			GlovalVariable.showReviewPopup = true;
			// The flag set just above keeps the rating prompt to once, no matter how many times
			// the game ends afterwards.
			schedule("rating", 0.6f);
		}
		
		// Display game over menu items
		int iscale = 1;
		
		CCSprite background = CCSprite.sprite(texGameOverBG);
		background.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		hud.addChild(background, 0, 1100);

		if( stage.stageNum  <= 0) // 생존모드
		{
			// Distance is the hero's height divided by 5 and by the whole-number screen scale
			// against a 480-pixel-tall reference. A 960-tall screen gives scale 2, so a height of
			// 10000 reads as 1000.
			int dist = (int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));

			if(stage.stageNum  == 0) 
			{
				// Record and fish are credited only when stageNum is exactly 0. A negative
				// stageNum takes the survival layout but leaves both untouched.
				if(dist > TAG_SaveData.bestRecord) 
					TAG_SaveData.bestRecord = dist;
				
				// Collected fish are added before the save below, so the save includes them.
				TAG_SaveData.setFish(TAG_SaveData.getFish() + stage.fishCount);
			}

			// Clears HUD children tagged 100 to 119 before the distance is shown.
			for(int i=0; i<20; i++) 
				if(hud.getChild(i+100) != null ) 
					hud.removeChild(i+100, true);

			hud.displayDistance(dist, 2);	// 생존모드 : 상단 센터
			hud.displayHighScore(TAG_SaveData.bestRecord);
			
			// bestRecord has already been raised above, so equality here means this run set
			// or tied the record.
			if((int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == TAG_SaveData.bestRecord)
			{
				// newrecord@2x.png
				AnimationSprite animationSprite = new AnimationSprite();
				animationSprite.animations = new ArrayList<>();
				animationSprite.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1, 6);
				
				animationSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord1.png"));
				hud.addChild(animationSprite.spriteAnimate("newrecord1.png", "newrecord", 1.0f, 0.8f, true), 4, 1101);
				animationSprite.sprite.setScale(0.5f);
				// Places the badge centre half its scaled height above the top edge of the screen.
				animationSprite.sprite.setPosition(CGPoint.ccp(size.width/2, size.height + (animationSprite.sprite.getTextureRect().size.height * animationSprite.sprite.getScale()/2))); 
				DK_SoundEngine.PlayEffect("a00_point");
			}
			else
			{
				if( hero.who == 3 )
					DK_SoundEngine.PlayEffect( "short_3" );
				else if( hero.who == 2 )
					DK_SoundEngine.PlayEffect( "a02_038_bear_gameover" );
				else if( hero.who == 1 )
					DK_SoundEngine.PlayEffect( "a01_099_mom_gameover" );
				else
					DK_SoundEngine.PlayEffect( "short_5" );
			}
		}
		else			// 일반모드 : 상단 센터
		{
			hud.displayStage(stage.stageNum, -1);
			hud.displayTotalFish(TAG_SaveData.getFish(), false);	// 남은 물고기 수

			schedule("gameoverItems", 0.2f);
			
			if( hero.who == 3 )
				DK_SoundEngine.PlayEffect( "short_3" );
			else if( hero.who == 2 )
				DK_SoundEngine.PlayEffect( "a02_038_bear_gameover" );
			else if( hero.who == 1 )
				DK_SoundEngine.PlayEffect( "a01_099_mom_gameover" );
			else
				DK_SoundEngine.PlayEffect( "short_5" );
		}
		
		// Saving comes after every record and fish update above, so reordering it would lose this
		// run's totals.
		TAG_SaveData.SaveData();

		// Character game over image (back layer)
		if( hero.who == 3 )
			background = CCSprite.sprite("gameover_penguin5_2.png");
		else if( hero.who == 2 ) 
			background = CCSprite.sprite("gameover_bear2.png");
		else if( hero.who == 1 ) 
			background = CCSprite.sprite("gameover_penguin4_2.png");
		else 
			background = CCSprite.sprite("gameover_penguin2.png");
		background.setPosition(CGPoint.ccp(size.width/2+10, size.height-iscale*130));
		hud.addChild(background, 0 , 1109);
		
		// Character game over image (front layer)
		if( hero.who == 3 )
			background = CCSprite.sprite("gameover_penguin5_1.png");
		else if( hero.who == 2 ) 
			background = CCSprite.sprite("gameover_bear1.png");
		else if( hero.who == 1 ) 
			background = CCSprite.sprite("gameover_penguin4_1.png");
		else 
			background = CCSprite.sprite("gameover_penguin1.png");
		background.setPosition(CGPoint.ccp(size.width/2+10, size.height-iscale*130));
		hud.addChild(background, 0, 1110);
		
		// Retry, quit and store buttons fade in
		if( stage.stageNum  > 0)
		{
			// The three buttons fade in one after another: quit at 0.6 s, retry at 0.7 s, store at
			// 0.8 s, each taking 0.3 s.
			hud.iceButtonRetry = iceController.makeIceButton("button_retry.png", 0.75f, CGPoint.ccp(iscale*220,iscale*130), 0, 1111, hud);
			
			hud.iceButtonRetry.sprite.setOpacity(0);
			hud.iceButtonRetry.spriteRoot.setOpacity(0);
			hud.iceButtonRetry.spriteStreamCircle.setOpacity(0);
			hud.iceButtonRetry.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			
			// The button's tag+3 and tag+4 HUD children are faded in with the button itself, so
			// they do not show before it. The casts assume both children exist as sprites.
			CCSprite sgs = (CCSprite)hud.getChild((hud.iceButtonRetry.sprite.getTag()+3));
			sgs.setOpacity(0);
			sgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			sgs = (CCSprite)hud.getChild((hud.iceButtonRetry.sprite.getTag()+4));
			sgs.setOpacity(0);
			sgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			
			hud.iceButtonQuit = iceController.makeIceButton("button_quit.png", 0.5f, CGPoint.ccp(iscale*80,iscale*135), 0, 1121, hud);
			
			hud.iceButtonQuit.sprite.setOpacity(0);
			hud.iceButtonQuit.spriteRoot.setOpacity(0);
			hud.iceButtonQuit.spriteStreamCircle.setOpacity(0);
			hud.iceButtonQuit.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonQuit.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonQuit.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			
			CCSprite qgs = (CCSprite)hud.getChild((hud.iceButtonQuit.sprite.getTag()+3));
			qgs.setOpacity(0);
			qgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			qgs = (CCSprite)hud.getChild((hud.iceButtonQuit.sprite.getTag()+4));
			qgs.setOpacity(0);
			qgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			
			hud.iceButtonStore = iceController.makeIceButton("button_store.png", 0.4f, CGPoint.ccp(size.width*(40)/100,size.height*(14)/100), 2, 1211, hud);
			
			hud.iceButtonStore.sprite.setOpacity(0);
			hud.iceButtonStore.spriteRoot.setOpacity(0);
			hud.iceButtonStore.spriteStreamCircle.setOpacity(0);
			hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));

			CCSprite pgs = (CCSprite)hud.getChild((hud.iceButtonStore.sprite.getTag()+3));
			pgs.setOpacity(0);
			pgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			pgs = (CCSprite)hud.getChild((hud.iceButtonStore.sprite.getTag()+4));
			pgs.setOpacity(0);
			pgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
		}
		else 
		{
			// Removes this layer's child tagged 0, if there is one.
			if(getChild(0) != null) 	removeChild(0, true);

			int dist = (int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
			if(TAG_SaveData.bestRecord==dist)
			{
				// A score is sent only when this run equals the best record.
				hud.networkStart(TAG_SaveData.bestRecord);
			}

			gameoverSurvival();
		}
	}

    void gameoverSurvival()
    {
		CCSprite background;

		int iscale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		boolean bRankingShort = false;
 
		int dist = (int)(hero.nowPosition.y / 5 / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
		// A paid continue is offered only while deadCount is at most 1.
		if(stage.deadCount <= 1)
		{
			int iTag = 1122;
			bRankingShort = true;
			
			hud.iceButtonContinue = iceController.makeIceButton("survive_continue.png", 0.5f, CGPoint.ccp(iscale*90,iscale*116), 4, iTag, hud);
			
			hud.iceButtonContinue.sprite.setOpacity(0);
			hud.iceButtonContinue.spriteRoot.setOpacity(0);
			hud.iceButtonContinue.spriteStreamCircle.setOpacity(0);
			hud.iceButtonContinue.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			
			CCSprite bs = (CCSprite)hud.getChild((hud.iceButtonContinue.sprite.getTag()+3));
			bs.setOpacity(0);
			bs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			background = (CCSprite)hud.getChild((hud.iceButtonContinue.sprite.getTag()+4));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			
			/*
			 * 거리별 이어하기 가격
			 */
			if( dist < 5000 ){
				survivalContinueFish = 10;}
			else if( dist < 10000 ){
				survivalContinueFish = 20;}
			else if( dist < 20000 ){
				survivalContinueFish = 30;}
			else{
				survivalContinueFish = 50;
			}
			
			// survivalContinueFish is always one of the four cases, so background is always
			// replaced with a price sprite here.
			switch(survivalContinueFish)
			{
			case 10:
				background = CCSprite.sprite("item_price10.png");
				break;
			case 20:
				background = CCSprite.sprite("item_price20.png");
				break;
			case 30:
				background = CCSprite.sprite("item_price30.png");
				break;
			case 50:
				background = CCSprite.sprite("item_price50.png");
				break;
			}
			
			background.setPosition(CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), (CGPoint.ccp(iscale * 0, iscale * -25))));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+5);
			
			// The option starts unticked, which matches the check_off image added below.
			bSurvivalContinue = false;
			
			background = CCSprite.sprite("button_check_off@2x.png");
			// getScale() is read before setScale(0.9f), so the x offset uses the sprite's default
			// scale.
			background.setPosition(CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), (CGPoint.ccp(33 * background.getScale() * iscale, iscale * -20))));
			background.setScale(0.9f);
			background.setScaleY(background.getScaleY()*GlovalVariable.AP_scaleY);
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+6);
		}
		
		System.out.println("TAG_SaveData.survivalSavedDistance : " + TAG_SaveData.survivalSavedDistance);
		
		// Check point offer once the saved distance is passed by 5000
		if( dist >= TAG_SaveData.survivalSavedDistance + 5000)
		{
			int iTag = 1112;
			bRankingShort = true;
			hud.iceButtonCheckPoint = iceController.makeIceButton("survive_check.png", 0.675f, CGPoint.ccp(iscale*220,iscale*110), 4, iTag, hud);
			
			hud.iceButtonCheckPoint.sprite.setOpacity(0);
			hud.iceButtonCheckPoint.spriteRoot.setOpacity(0);
			hud.iceButtonCheckPoint.spriteStreamCircle.setOpacity(0);
			hud.iceButtonCheckPoint.sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonCheckPoint.spriteRoot.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonCheckPoint.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			
			CCSprite cgs = (CCSprite)hud.getChild((hud.iceButtonCheckPoint.sprite.getTag()+3));
			cgs.setOpacity(0);
			cgs.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			background = (CCSprite)hud.getChild((hud.iceButtonCheckPoint.sprite.getTag()+4));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));

			/*
			 * 거리별 내 기록부터 하기 가격
			 */
			dist = dist / 5000 * 5000;
						
			// After rounding, 5000 costs 30, 10000 costs 50, 15000 and 20000 cost 70, and 25000 or
			// more costs 100.
			if( dist < 10000) {
				survivalCheckPointFish = 30;
				}
			else if( dist < 15000 ){
				survivalCheckPointFish = 50;
				}
			else if( dist < 25000 ){
				survivalCheckPointFish = 70;
				}
			else{
				survivalCheckPointFish = 100;
				}
			
			switch(survivalCheckPointFish)
			{
			case 30:
				background = CCSprite.sprite("item_price30.png");
				break;
			case 50:
				background = CCSprite.sprite("item_price50.png");
				break;
			case 70:
				background = CCSprite.sprite("item_price70.png");
				break;
			case 100:
				background = CCSprite.sprite("item_price100.png");
				break;
			}

			background.setPosition(CGPoint.ccpAdd(hud.iceButtonCheckPoint.sprite.getPosition(), (CGPoint.ccp(iscale * 0, iscale * -39))));
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+5);
			
			// The check-point option also starts unticked.
			bSurvivalCheckPoint = false;
			
			background = CCSprite.sprite("button_check_off@2x.png");
			background.setPosition(CGPoint.ccpAdd(hud.iceButtonCheckPoint.sprite.getPosition(), (CGPoint.ccp(37 * background.getScale() * iscale, iscale * -38))));
			background.setScale(0.9f);
			background.setScaleY(background.getScaleY()*GlovalVariable.AP_scaleY);
			background.setOpacity(0);
			background.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(background, 5, iTag+6);

			CCSprite sprite = null;
			int iTag_New = 1132;
			
			//문자열길이에따라 숫자 길이를 구함
			float fs = 0.5f;
			int digit = 1;
			// Counts decimal digits, with a minimum of 1 so that 0 still counts as one digit. 9999
			// gives 4, 10000 gives 5, and 123456 gives 6.
			for(int i=1; ; i++)
				if(dist / (int)MathLib.pow(10, i) != 0) 
					digit++;
				else
					break;
			
			// Shrinks the digits by 0.05 for each digit past five, so 123456 is drawn at scale
			// 0.45 instead of 0.5.
			if( digit > 5 )
				fs = 0.5f - 0.05f * (digit-5);

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("num_on_Ice0.png"));
			// The digits become children of the tag+3 sprite, so dividing by that parent's scale
			// makes their on-screen scale equal to fs.
			sprite.setScale(fs / hud.getChild(hud.iceButtonCheckPoint.sprite.getTag()+3).getScale());

			// The starting x is the right edge of the number, centred on 156 across all digits.
			// The loop below lays the digits out right to left from here.
			int x = (int) (130+26 + sprite.getTextureRect().size.width*sprite.getScale() * digit/2);
			int y = 140-3;
			for(int i=0; ; i++)	
			{
				// Takes the digit at place i, counting from the right. With dist 10000, i = 4
				// gives 1.
				int num = MathLib.abs(dist) % (int)MathLib.pow(10, i+1) / (int)MathLib.pow(10, i);
				
				// Any old digit sprite with this tag is removed before the break test. This also
				// clears a stale digit left one place past the new number's length.
				if( hud.getChild(iTag_New + i) != null ) 
					hud.removeChild(iTag_New + i, true);
				
				// Digit 0 is always drawn, so a value of 0 still shows as a single "0".
				if (i != 0 && MathLib.abs(dist)/(int)MathLib.pow(10, i) == 0) 
					break;
				
				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("num_on_Ice%d.png", num)));
				sprite.setOpacity(0);
				sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
				
				sprite.setScale(fs / hud.getChild(hud.iceButtonCheckPoint.sprite.getTag()+3).getScale());
				
				// Steps left half a digit width to reach this digit's centre. The step after placing
				// it goes a further 9/20, so neighbouring digits sit slightly closer than a full width
				// apart.
				x = (int)(x - sprite.getTextureRect().size.width * sprite.getScale() * 10 / 20);
			
				sprite.setPosition(CGPoint.ccp(x, y)); 
				
				hud.getChild(hud.iceButtonCheckPoint.sprite.getTag()+3).addChild(sprite, 4, iTag_New+i);
				
				x = (int)(x - sprite.getTextureRect().size.width * sprite.getScale() * 9 / 20);
			}
		}
		
		// The network error flag is cleared before the ranking is shown.
		GlovalVariable.g_netError = false;
		// bRankingShort is true when either offer was shown, which selects the shorter ranking and
		// also shows the fish total.
		hud.displayRanking(bRankingShort, true);
		if(bRankingShort)
		hud.displayTotalFish(TAG_SaveData.getFish(), true);
		
		// HUD children tagged 550 to 559 fade in at 1.8 s, after the buttons have finished
		// appearing.
		for(int i=0; i<10; i++) 
			if( hud.getChild(550+i) != null) 
			{
				CCSprite td = (CCSprite)hud.getChild(550+i);
				td.setOpacity(0);
				td.runAction(CCSequence.actions(CCDelayTime.action_3(1.8f), CCFadeTo.action(0.5f, 255)));
			}
    }


	public void gameoverItems(float dt) {
		unschedule("gameoverItems");
		
		if (hud.getChild(1100) == null) return;
		
		// Each call reveals one more recommended item and reschedules itself, so the whole list
		// fades in step by step. The per-item fade time spreads 0.7s over the list, capped at
		// 0.2s: 7 items give 0.1s each, 3 items give 0.233s, capped to 0.2s.
		float duration = 0.7f / stage.recommendedItems.size();
		if (duration > 0.2f) duration = 0.2f;
		CCSprite sprite;
		if (stage.recommendedItems.size() == 0) {
			return;
			
		} else {
			// The first pass only fades in the "sub_items" header (tag 1130) and returns. The
			// items start on the next call, 0.2s later.
			if (hud.getChild(1130) == null) {
				sprite = CCSprite.sprite("sub_items.png");
				sprite.setPosition(CGPoint.ccp(size.width / 5.5f, size.height * 17.5f/20));
				sprite.setOpacity(0);
				sprite.runAction(CCFadeTo.action(duration, 255));
				hud.addChild(sprite, 1, 1130);
				
				schedule("gameoverItems", 0.2f);
				return;
			}
			DK_SoundEngine.PlayEffect("a00_point");
		}
		int iscale = 1;
		// index of the next item to show: one past the highest item already on screen
		int itag = 0;
		// Scanning down from the top index finds the last item image shown. With none present itag
		// stays 0, so the first item is shown.
		for (int i = 7; i >= 1; i--) {
			if (hud.getChild(1135 + (i - 1) * 10) != null) {
				itag = i;
				break;
			}
		}		
		
		
		int max = 7;
		CGPoint[] ppos = new CGPoint[max] ;
		for (int i = 0; i < ppos.length; i++) {
			ppos[i] = CGPoint.ccp(0, 0);
		}
		
		// 0.60 is the base scale, and each layout shrinks it as the count grows. With 7 items it
		// becomes 0.42, so the images and offsets below scale by 0.42/0.60 = 0.7.
		float scale = 0.60f;
		// Layouts are hand-placed per list size from 1 to 7. For 1 to 3 items a small random
		// jitter of up to 10 is added. Entries above the list size stay at (0,0).
		if (stage.recommendedItems.size() == 1) {
			ppos[0].x = (70 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[0].y = size.height - (155 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			
		} else if (stage.recommendedItems.size() == 2) {
			ppos[0].x = (70 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[0].y = size.height - (155 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			
			ppos[1].x = (240 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[1].y = size.height - (130 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			
		} else if (stage.recommendedItems.size() == 3) {
			ppos[0].x = (70 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[0].y = size.height - (215 + 0 * MathLib.random(0.0f, 1.0f)) * iscale;
			
			ppos[1].x = (160 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[1].y = size.height - (100 + 0 * MathLib.random(0.0f, 1.0f)) * iscale;
			
			ppos[2].x = (240 + 10 * MathLib.random(0.0f, 1.0f)) * iscale;
			ppos[2].y = size.height - (205 + 0 * MathLib.random(0.0f, 1.0f)) * iscale;
			
		} else if (stage.recommendedItems.size() == 4) {
			ppos[0].x = 83 * iscale;
			ppos[0].y = size.height - 130 * iscale;
			
			ppos[1].x = 222 * iscale;
			ppos[1].y = size.height - 102 * iscale;
			
			ppos[2].x = 68 * iscale;
			ppos[2].y = size.height - 241 * iscale;
			
			ppos[3].x = 237 * iscale;
			ppos[3].y = size.height - 212 * iscale;
			scale *= 0.90;
			
		} else if (stage.recommendedItems.size() == 5) {
			ppos[0].x = 57 * iscale;
			ppos[0].y = size.height - 135 * iscale;
			
			ppos[1].x = 156 * iscale;
			ppos[1].y = size.height - 111 * iscale;
			
			ppos[2].x = 266 * iscale;
			ppos[2].y = size.height - 125 * iscale;
			
			ppos[3].x = 72 * iscale;
			ppos[3].y = size.height - 235 * iscale;
			
			ppos[4].x = 230 * iscale;
			ppos[4].y = size.height - 221 * iscale;
			scale *= 0.80;
			
		} else if (stage.recommendedItems.size() == 6) {
			ppos[0].x = 68 * iscale;
			ppos[0].y = size.height - 120 * iscale;
			
			ppos[1].x = 176 * iscale;
			ppos[1].y = size.height - 75 * iscale;
			
			ppos[2].x = 269 * iscale;
			ppos[2].y = size.height - 123 * iscale;
			
			ppos[3].x = 149 * iscale;
			ppos[3].y = size.height - 185 * iscale;
			
			ppos[4].x = 62 * iscale;
			ppos[4].y = size.height - 225 * iscale;
			
			ppos[5].x = 240 * iscale;
			ppos[5].y = size.height - 218 * iscale;
			scale *= 0.75;
			
		} else if (stage.recommendedItems.size() == 7) {
			ppos[0].x = 73 * iscale;
			ppos[0].y = size.height - 129 * iscale;
			
			ppos[1].x = 152 * iscale;
			ppos[1].y = size.height - 76 * iscale;
			
			ppos[2].x = 200 * iscale;
			ppos[2].y = size.height - 156 * iscale;
			
			ppos[3].x = 274 * iscale;
			ppos[3].y = size.height - 98 * iscale;
			
			ppos[4].x = 50 * iscale;
			ppos[4].y = size.height - 249 * iscale;
			
			ppos[5].x = 155 * iscale;
			ppos[5].y = size.height - 233 * iscale;
			
			ppos[6].x = 263 * iscale;
			ppos[6].y = size.height - 232 * iscale;
			scale *= 0.70;
		} 
		
		Ice iceItem = null;
		
		// itag picks which of the seven HUD ice button fields gets this item, and its tag comes
		// from the same scheme as the image.
		if (itag == 0) {
			hud.iceButton1 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton1;
			
		} else if (itag == 1) {
			hud.iceButton2 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton2;
			
		} else if (itag == 2) {
			hud.iceButton3 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton3;
			
		} else if (itag == 3) {
			hud.iceButton4 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton4;
			
		} else if (itag == 4) {
			hud.iceButton5 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton5;
			
		} else if (itag == 5) {
			hud.iceButton6 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton6;
			
		} else if (itag == 6) {
			hud.iceButton7 = iceController.makeIceButton(null, scale, ppos[itag], 1, itag * 10 + 1131, hud);
			iceItem = hud.iceButton7;
		}
		iceItem.sprite.setOpacity(0);
		iceItem.sprite.runAction(CCFadeTo.action(duration, 255));
		
		iceItem.spriteRoot.setOpacity(0);
		iceItem.spriteRoot.runAction(CCFadeTo.action(duration, 255));
		iceItem.spriteStreamCircle.setOpacity(0);
		iceItem.spriteStreamCircle.runAction(CCFadeTo.action(duration, 255));
		// The button's extra sprite sits at the button sprite's tag + 3 and must fade in with the
		// rest.
		CCSprite sprite2 = (CCSprite)hud.getChild(iceItem.sprite.getTag() + 3);
		sprite2.setOpacity(0);
		sprite2.runAction(CCFadeTo.action(duration, 255));

		sprite = CCSprite.sprite(stage.recommendedItems.get(itag).imgName);
		// Sizes and offsets are tuned at scale 0.60, so they are multiplied by scale/0.60 to
		// follow the shrunken layout.
		sprite.setScale(1.0f * scale / 0.60f);
		sprite.setPosition(CGPoint.ccpAdd(ppos[itag], CGPoint.ccp(0, 17 * sprite.getScale() * iscale)));
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		sprite.setOpacity(0);
		sprite.runAction(CCFadeTo.action(duration, 255));
		hud.addChild(sprite, 2, itag * 10 + 1135);

		// The price image is picked from the item price; only 5, 10, 20, 30 and 40 have images.
		switch (stage.recommendedItems.get(itag).price) {
			case 5:
				sprite = CCSprite.sprite("item_price5.png"); 
				break;
				
			case 10: 
				sprite = CCSprite.sprite("item_price10.png"); 
				break;
				
			case 20: 
				sprite = CCSprite.sprite("item_price20.png");
				break;
				
			case 30: 
				sprite = CCSprite.sprite("item_price30.png");
				break;
				
			case 40: 
				sprite = CCSprite.sprite("item_price40.png");
				break;
		}
		sprite.setScale(1.0f * scale / 0.60f);
		sprite.setPosition(CGPoint.ccpAdd(ppos[itag], CGPoint.ccp((1.0f * scale / 0.60f) * 5 * iscale, (1.0f * scale / 0.60f) * -30 * iscale)));
		sprite.setOpacity(0);
		sprite.runAction(CCFadeTo.action(duration, 255));
		hud.addChild(sprite, 3, itag * 10 + 1136);

		sprite = CCSprite.sprite("button_check_off@2x.png");
		sprite.setScale(1.0f * scale / 0.60f);
		sprite.setPosition(CGPoint.ccpAdd(iceItem.sprite.getPosition(), CGPoint.ccp((1.0f * scale / 0.60f) * 40 * iscale, (1.0f * scale / 0.60f) * -11 * iscale)));
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		hud.addChild(sprite, 3, 750 + itag);

		// Rescheduling stops once the last item index has been shown.
		if (itag < stage.recommendedItems.size() - 1) {
			schedule("gameoverItems", duration);
		}
	}

	public void gameoverMenuAni() {
		int iscale = 1;

		// Only in stage 0, and only when this run equals the best record, does banner 1101 slide
		// down, hold 1s and slide back up. Height is divided by 5 and by the integer screen
		// factor: on a 960-high screen the factor is 2, so y=1000 gives 100.
		if (stage.stageNum == 0 && (int)(hero.nowPosition.y / 5.0f / (int)(CCDirector.sharedDirector().winSize().height / 480.0f)) == TAG_SaveData.bestRecord ) {
			CGPoint endPoint1 = CGPoint.ccp(size.width / 2 , size.height - ((CCSprite)hud.getChild(1101)).getTextureRect().size.height * 
					((CCSprite)hud.getChild(1101)).getScale() / 2);
			CCFiniteTimeAction actionMoveDown = CCMoveTo.action(0.5f, endPoint1);
			CCFiniteTimeAction actionDelay = CCDelayTime.action_3(1.0f);
			CCFiniteTimeAction actionMoveUp = CCMoveTo.action(0.5f, CGPoint.ccp(size.width / 2, size.height + ((CCSprite)hud.getChild(1101)).getTextureRect().size.height * 
					((CCSprite)hud.getChild(1101)).getScale() / 2));
			((CCSprite)hud.getChild(1101)).runAction(CCSequence.actions(actionMoveDown, actionDelay, actionMoveUp));
		}
		
		CCSprite characterBack = (CCSprite)hud.getChild(1109);
		if (characterBack != null) {
			// This first 1.5s move serves as a delay before the image slides down to 300 and then
			// to 325.
			CCFiniteTimeAction actionDelay = CCMoveTo.action(1.5f, CGPoint.ccp(size.width / 2 + 10, size.height - 255 * iscale));
			CCFiniteTimeAction actionMoveDown = CCMoveTo.action(0.7f, CGPoint.ccp(size.width / 2 + 10, size.height - 300 * iscale));
			CCFiniteTimeAction actionMoveUp = CCMoveTo.action(1.0f, CGPoint.ccp(size.width / 2 + 10, size.height - 325 * iscale));
			characterBack.runAction(CCSequence.actions(actionDelay, actionMoveDown, actionMoveUp));
		}
		CCSprite characterFront = (CCSprite)hud.getChild(1110);
		if (characterFront != null) {
			CCFiniteTimeAction actionDelay = CCMoveTo.action(1.5f, CGPoint.ccp(size.width / 2 + 10, size.height - 255 * iscale));
			CCFiniteTimeAction actionMoveDown = CCMoveTo.action(0.7f, CGPoint.ccp(size.width / 2 + 10, size.height - 300 * iscale));
			CCFiniteTimeAction actionMoveUp = CCMoveTo.action(1.0f, CGPoint.ccp(size.width / 2 + 10, size.height - 325 * iscale));
			characterFront.runAction(CCSequence.actions(actionDelay, actionMoveDown, actionMoveUp));
			
			// The fade to 64 runs alongside the move sequence, so the front image dims as it moves.
			CCAction fadeOut = CCFadeTo.action(3.2f, 64);
			characterFront.runAction(fadeOut);
		}
	}

	public void reportAchievementIdentifier(String identifier) {
	}

	public void displayAchievement(String identifier) {
	}

	public void draw() {
	}

	/**
	 * Dropping these references lets the collector reclaim the scene's objects once the layer
	 * leaves.
	 */
	public void releaseAll()
	{		
		hero = null;
		sharks = null;
		iceController = null;
		
		gameState = null;

		sealController = null;
		
		turtle = null;
		buoy1 = null;
		whales = null;
		
		octopuses = null;
		starfishes = null;
		swordfishes = null;

		stage = null;
		heroShadow = null;
		fishes = null;
		itemSlot = null;
		System.gc();
	}

	public void onBackPress() {
		// State 1 pauses the game, but only while child 800 is present and child 30 is absent.
		// Then it switches to state 3.
		if (gameState.state == GlovalVariable.GAME_STATE_PLAY) {
			if (hud.getChild(800) != null) {
				if (hud.getChild(30) == null) {
					CCDirector.sharedDirector().pause();
					gameState.state = GlovalVariable.GAME_STATE_PAUSED;
					pauseGame(0);
				}
			}
		} else if (gameState.state == GlovalVariable.GAME_STATE_PAUSED) {
			// In state 3 the director is resumed before the options panel closes and play resumes.
			CCDirector.sharedDirector().resume();
			hud.optionOpenClose();
			resumeAgain();
		} else if (gameState.state == GlovalVariable.GAME_STATE_GAMEOVER && hero.t >= 1.0D) {
			
		} else if (gameState.state == GlovalVariable.GAME_STATE_BEFORE_SURVIVAL) {
		
		} else if (gameState.state == GlovalVariable.GAME_STATE_CLEAR) {
			// State 4 moves to state 7 and stops the music. It leaves for the main menu after
			// 0.3s. States 2 and 6 ignore the back key.
			gameState.state = GlovalVariable.GAME_STATE_EXIT;
			DK_SoundEngine.StopBGM();
			schedule("mainMenu", 0.3f);
		}
	}

	@Override
	public void onExit() {
	    // The global layer reference is cleared first, so nothing reaches this layer while its
	    // fields are being released.
	    GlovalVariable.gameLayer = null;
		releaseAll();
		// The unused textures can only be freed here, after the scene's references to them are
		// dropped.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
	    super.onExit();
	}

	/**
	 * The popup is shown once per schedule. bRateMessageDone records that it has appeared.
	 */
	public void rating(float dt) {
		unschedule("rating");
		bRateMessageDone = true;
		
		sprReviewPopup = CCSprite.sprite("review_popup.png");
		sprReviewPopup.setPosition(160, 240);
		// The popup and its backdrop share tag 1234. The popup's z of 20 keeps it above the
		// backdrop at 19.
		hud.addChild(sprReviewPopup, 20, 1234);
		
		sprReviewPopupBG = CCSprite.sprite("bk50.png");
		sprReviewPopupBG.setPosition(160, 240);
		hud.addChild(sprReviewPopupBG, 19, 1234);
	}

}
