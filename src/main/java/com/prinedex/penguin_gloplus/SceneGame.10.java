package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
    // system variables
    Stage stage;        // for calling tile map
    CGSize size;        // for screen width and height
    public GameState gameState;        // for get set gamestate
    boolean bCameraMove;        // moving a screen?
    ItemSlot itemSlot;
    
    // each element
    Hero hero;                  // hero penguin
    IceController iceController; // ice controller
    int iceIndexOfHero;

    SealController sealController;

    public void ripple(CGPoint pos) {}

    public void tickSeal(float dt) {
       if(gameState.state == 1) {
           // 씰 출력
           if(stage.stageNum == 0 && (hero.state == 5 || hero.state == 2)
               && (iceController.iceCount/100)%2 == 0 && iceController.ices.get(iceIndexOfHero+2).getClass().getName().compareTo("com.prinedex.penguin_gloplus.IceRect") == 0 ) {
               double random_num = MathLib.random(0.0f, 1.0f);
               // Spawn chance per tick is rate*dt, where the rate grows from 0.75 by 1.25 per 1000
               // ices and is capped at 1.25 extra. Example: iceCount 400 gives (0.75 + 0.5)*dt =
               // 1.25*dt; from iceCount 1000 on the rate stays at 2.0*dt.
               if(random_num < (0.75 + (1.25*iceController.iceCount/1000.0 > 1.25 ? 1.25 : 1.25*iceController.iceCount/1000.0))*dt) {
                   if(sealController.seals == null) sealController.seals = new ArrayList<Seal>();
                   Seal sealSprite = sealController.addSeal(hero.sprite.getPosition());
                   // The seal just added is taken as the last element of the list, so addSeal must
                   // append to seals.
                   Seal seal = sealController.seals.get(sealController.seals.size()-1); 
                   addChild(sealSprite.sprite, 6, seal.sprite.getTag()); 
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
                                   if(itemSlot.isUseful(4)) totalRadius /= 2;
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
                                   if(itemSlot.isUseful(4)) hero.t = hero.who == 2 ? 0.4f : 0.3f; // 눈싸래기 아이템을 사용한 경우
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
                       float since_dive_time = seal.t;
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
}
