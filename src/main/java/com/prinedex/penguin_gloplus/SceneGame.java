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
		if(GlovalVariable.bExitToStoreFromGameover!=true){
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
						ArrayList<IceHole> a = ((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).iceHoles;
						for(int j=0;j<a.size();j++){
							IceHole b = a.get(j);
							addChild(b.sprite,4,((IceRect)iceController.ices.get(iceController.ices.size()-1-i)).getTag()+1+j);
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
			float y0_temp;
			if(stage.stageNum>0){	//스테이지
				y0_temp = stage.y0;
				hero.prePosition = CGPoint.ccp(0, y0_temp);
				hero.sprite.setPosition(CGPoint.ccp(0, y0_temp));
			}else{		//서바이벌 parallax setposition
				// The int cast truncates the height ratio, so on screens under 960 pixels tall the
				// start height is y0*5.
				y0_temp =  stage.y0*(int) ( (1 * (CCDirector.sharedDirector().winSize().height/480)) )*5;
				hero.sprite.setPosition(CGPoint.ccp(0, y0_temp));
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
			gameState.state = 1;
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
}
