package com.prinedex.penguin_gloplus;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// The store, opened from the game-over board: fish packs and characters.

public class SceneStore extends CCLayer {
	/**
	 * True while a purchase for money runs: buyCheckMom/Bear/Black then take no fish.
	 */
	boolean isBuying;

	/**
	 * Row i of the list sells moneyType i+1: fish packs 1-5, then Mom, Bear and Black (6-8).
	 * The characters can also be bought for fish through these popups.
	 */
	final int LEN_ITEM = 8;
	/**
	 * Index i - 5 of a character row: row 5 is Mom, 6 is Bear, 7 is Black.
	 */
	final int[] POPUP_CHARACTER = { GlovalVariable.POPUP_SHOP_MOM, GlovalVariable.POPUP_SHOP_BEAR, GlovalVariable.POPUP_SHOP_BLACK };

	protected SceneStore() {

		GlovalVariable.g_store = this;
		GlovalVariable.APactivity.setCallBackPress(this, "onBackPress");

		setIsTouchEnabled(true);

		CGSize sz = CCDirector.sharedDirector().winSize();

		Animation.addPlist("number.plist");

		CCSprite s = CCSprite.sprite("store_bg.png");
		s.setPosition(CGPoint.ccp(sz.width / 2, sz.height / 2));
		s.setScale(0.5f);
		addChild(s, 0, 0);

		// Rows are 1/12 of the height each, from 10/12 down to 3/12; a character row has its fish
		// price on the left half and its money price on the right half.
		for (int i = 0; i < LEN_ITEM; i++) {
			s = CCSprite.sprite(String.format("store_item%d.png", i + 1));
			// Row 0 sits at 10.5/12 of the height and row 7 at 3.5/12.
			s.setPosition(CGPoint.ccp(sz.width * 3 / 4, sz.height * (10.5f - i) / 12));
			s.setScale(0.5f);
			// Item rows use tags 100+i and fish prices 200+i; 550 and 551 up belong to the fish
			// total.
			addChild(s, 1, 100 + i);

			if (i >= 5) {
				s = CCSprite.sprite(String.format("store_fish_price%d.png", i + 1));
				s.setPosition(CGPoint.ccp(sz.width / 4, sz.height * (10.5f - i) / 12));
				s.setScale(0.5f);
				addChild(s, 1, 200 + i);
			}
		}

		// back
		s = CCSprite.sprite("back.png");
		s.setScale(0.5f);
		s.setPosition(CGPoint.ccp(s.getTextureRect().size.width*0.5f*5/9, s.getTextureRect().size.width*0.5f*5/9));
		s.setScaleY(s.getScaleY()*GlovalVariable.AP_scaleY);
		addChild(s, 1, 1);

		displayTotalFish();
	}

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SceneStore(), 0, 0);
		return scene;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		CGSize sz = CCDirector.sharedDirector().winSize();

		// back
		if (location.x < sz.width * 1.5 / 10 && location.y < sz.height / 10) {
			DK_SoundEngine.PlayEffect("a00_select");
			// The scene is replaced in back(), which runs after 0.1 s.
			schedule("back", 0.1f);
			return true;
		}

		// This is the inverse of the row layout: y at 10.5/12 gives 0.5, which is row 0. Below
		// 3/12 the value is 8, and above 11/12 it is negative; both are ignored.
		float row = 11 - location.y * 12 / sz.height;
		if (row < 0 || row >= LEN_ITEM)
			return true;
		int i = (int) row;

		DK_SoundEngine.PlayEffect("a00_select");

		// The left half of a character row (5-7) buys with fish; every other row touch buys
		// moneyType i+1.
		if (i >= 5 && location.x < sz.width / 2) {
			// Bought for fish: the popup asks, then buyCheck* takes the fish.
			isBuying = false;
			popup(POPUP_CHARACTER[i - 5]);
		} else
			buy(i + 1);

		return true;
	}

	/**
	 * Starts a purchase for money the way each COMPANY's code expects.
	 */
	void buy(int type) {
		GlovalVariable.moneyType = type;
		isBuying = true;

		if (GlovalVariable.COMPANY.compareTo("GLO") == 0) {
			// BillingModule is created on the activity's handler, not in the touch handler.
			GlovalVariable.APactivity.m_handler.post(new Runnable() {
				public void run() {
					new BillingModule();
				}
			});
		} else {
			// 0 makes NetworkActivity run a purchase; 1 runs the gift check.
			GlovalVariable.networkFeature = 0;
			GlovalVariable.APactivity.startActivity(new Intent(GlovalVariable.APactivity, NetworkActivity.class));
		}
	}

	void popup(int id) {
		GlovalVariable.g_inxDialog = id;
		GlovalVariable.APactivity.startActivity(new Intent(GlovalVariable.APactivity, PopupActivity.class));
	}

	public void buyCheckMom() {
		if (takeFish(100)) {
			TAG_SaveData.bPenguinMomBought = true;
			select(48);
		}
	}

	public void buyCheckBear() {
		if (takeFish(300)) {
			TAG_SaveData.bAchievement[46] = true;
			select(49);
		}
	}

	public void buyCheckBlack() {
		if (takeFish(500)) {
			TAG_SaveData.bAchievement[43] = true;
			select(44);
		}
	}

	/**
	 * After a purchase for money the character is paid; from the fish popups the price is taken in
	 * fish, or "not enough fish" shows and nothing is bought.
	 */
	boolean takeFish(int price) {
		if (isBuying) {
			// Cleared so that one money purchase grants only one character.
			isBuying = false;
			return true;
		}
		if (TAG_SaveData.getFish() < price) {
			popup(GlovalVariable.POPUP_SHOP_NO_FISH);
			return false;
		}
		// For example, 350 fish and the Bear price of 300 leave 50.
		TAG_SaveData.setFish(TAG_SaveData.getFish() - price);
		return true;
	}

	/**
	 * Makes the bought character the one played (Hero reads 44 black, 49 bear, 48 mom, 47 dad),
	 * saves, and redraws the fish total.
	 */
	void select(int flag) {
		// Only one of the four character flags may be set, so all of them are cleared first.
		TAG_SaveData.bAchievement[44] = TAG_SaveData.bAchievement[49] = TAG_SaveData.bAchievement[48] = TAG_SaveData.bAchievement[47] = false;
		TAG_SaveData.bAchievement[flag] = true;
		TAG_SaveData.SaveData();
		displayTotalFish();
	}

	/**
	 * Draws the fish total at the top right: digits at tags 551+i, the fish icon at 550.
	 */
	public void displayTotalFish() {
		CGSize sz = CCDirector.sharedDirector().winSize();
		int fish = TAG_SaveData.getFish();
		int x = (int) (sz.width - sz.width / 100);
		int y = (int) (sz.height - sz.height / 30);
		CCSprite spr;

		// Every old digit is removed, however many there were, since the new total may have fewer.
		for (int i = 0; getChild(551 + i) != null; i++)
			removeChild(551 + i, true);
		// i == 0 draws a single 0 when there are no fish. 305 draws 5, 0 and 3 from right to left.
		for (int i = 0; i == 0 || fish / (int) Math.pow(10, i) != 0; i++) {

			spr = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame(String.format("font_org%d.png", fish / (int) Math.pow(10, i) % 10)));
			spr.setScale(0.5f);
			// x moves 0.225 texture widths before and after each digit, so digits sit 0.45 texture
			// widths apart, a little less than one scaled width.
			x -= spr.getTextureRect().size.width * 0.5f * 9 / 20;
			spr.setPosition(CGPoint.ccp(x, y));
			addChild(spr, 4, 551 + i);
			x -= spr.getTextureRect().size.width * 0.5f * 9 / 20;
		}

		spr = CCSprite.sprite("ui_fish_h.png");
		spr.setScale(0.5f);
		// The icon sits to the left of the highest digit.
		spr.setPosition(CGPoint.ccp(x - spr.getTextureRect().size.width * 0.5f * 11 / 20, y));
		if (getChild(550) != null) removeChild(550, true);
		addChild(spr, 4, 550);
	}

	public void onBackPress() {
		schedule("back", 0.1f);
	}

	/**
	 * Back to the game-over board the store was opened from: SceneGame rebuilds it from
	 * bExitToStoreFromGameover and stageY0, which the store leaves as they are.
	 */
	public void back(float dt) {
		// Unscheduled first so back runs once per schedule call.
		unschedule("back");
		removeAllChildren(true);
		CCDirector.sharedDirector().replaceScene(SceneGame.scene());
	}
}
