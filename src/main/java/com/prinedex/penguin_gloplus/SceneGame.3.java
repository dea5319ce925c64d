package com.prinedex.penguin_gloplus;

import android.content.Intent;

import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SceneGame extends CCLayer {
	double[] accels;
	double[] preAccels;
	double[] initAccels;
	
	int iceIndexOfHero;
	int iceIndexSteped;	// index of ice which hero is on & steped last
	int numOfStepsOnSameIce;

	Stage stage;
	IceController iceController;

	Hero hero;
	public GameState gameState;
	boolean bHeroBlackRevival=false;

	CCSprite heroShadow;
	
	public HUD hud;
	Wave wave;
	CCLayer seaLayer;
	Fishes fishesLayer;
	CCLayer whaleLayer;
	Background background;

	CGSize size;
	
	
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
			
			CCSprite spriteTmp;
			if ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0 )
				spriteTmp= ((IceRect)iceController.ices.get(j)).sprite;
			else
				spriteTmp= ((Ice)iceController.ices.get(j)).sprite;
			

			
			addChild(  spriteTmp , 3 , spriteTmp.getTag() );
			// The first four IceRect entries get no fade-in or hole sprites here; every other
			// entry that is not a melted Ice fades in when it is above the hero and is not the
			// first entry.
			if ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")!=0 ||  j>=4){
				if ( ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.Ice")!=0  || ((Ice)iceController.ices.get(j)).state!= 5 )
						&& spriteTmp.getPosition().y < hero.nowPosition.y + size.height && j>0){
					spriteTmp.setOpacity(0);
					action = CCFadeTo.action(1, 255);
					spriteTmp.runAction( action );
				}

				if ( iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect")==0 ){
					
					ArrayList<IceHole> iceHoles;
					iceHoles = ((IceRect)iceController
							.ices.get(j)).iceHoles;
					
					
					if ( iceHoles.size()>0 ) 
					for( int k=0; k<iceHoles.size(); k++)
					{
						IceHole iceHole_tmp = iceHoles.get(k);
						
						// Hole sprites are tagged from the IceRect tag plus 1, one per hole, so a
						// rect with many holes can reach the tags of the next entry.
						addChild(iceHole_tmp.sprite, 4, ((IceRect)iceController.ices.get(j)).getTag() + 1 + k);
						
						if( iceHole_tmp.sprite.getPosition().y < hero.nowPosition.y + size.height) {
							iceHole_tmp.sprite.setOpacity(0);
							action = CCFadeTo.action(1, 255);
							iceHole_tmp.sprite.runAction( action );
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
		

		gameState.state = 1;
		hud.displayStage(stage.stageNum,0);
		iceIndexSteped = 0;
		numOfStepsOnSameIce=0;
		
		if ( DK_SoundEngine.GetNowBGM()==null){
			DK_SoundEngine.PlayBGM( "new_story", true);
		}
		
		HashMap<String, String> StepM5 = new HashMap<String, String>();

		// Flurry
		StepM5.put( ""+ (stage.stageNum-(stage.stageNum-1)/5*5), "StageNumberMod5");
		 
		// Labels are the group of 25 and the block start within it. For example, stage 32 gives
		// group 2 and offset 5.
		FlurryAgent.logEvent( String.format("ClearedStage%d-%d-", (stage.stageNum-1)/25+1,  ((stage.stageNum-1)/5*5)%25),   StepM5);
		FlurryAgent.logEvent( String.format("Stage%d-%d-", (stage.stageNum-1)/25+1,  ((stage.stageNum-1)/5*5)%25),   StepM5);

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
	
	CCTexture2D texGameOverBG = null;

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
		gameState.state = 6;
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
	
}
