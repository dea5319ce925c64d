package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

@SuppressWarnings("unused")
public class SceneGame extends CCLayer {

	public GameState gameState; // Gamestate

	double[] accels; // Current acceleration values
	double[] initAccels; // accelerometer initial setting
	double[] preAccels; // Last acceleration values

	Stage stage; // Stage
	IceController iceController; // Ice management
	Hero hero; // Hero
	Turtle turtle; // The rider

	int iceIndexOfHero; // Index of the ice the hero is on

	CGSize size;

	float playTime;

	public HUD hud;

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
				// Velocity never goes below zero, and once it reaches zero, acceleration stops.
				if (hero.velocity < 0) {
					hero.velocity = 0;
					hero.acceleration = 0.0f;
				}
				hero.velocity += hero.acceleration * dTime / 1.0f;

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

		if (gameState.state == 1 && stage.stageNum == 0) { // record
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

}
