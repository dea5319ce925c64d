/*
 * Robolectric tests of the in-game store: reaching it from a survival game over and going back,
 * and buying fish packs and characters for money or for fish. A game server stub is started before
 * each test and stopped after it, and the billing stub is set back to unpaid at the same time.
 * Store tests open the store with openStore, tap rows with tapRow and confirm popups with
 * answerPopup. Results are read from TAG_SaveData at once and again after InitData and LoadData,
 * which checks that they survive a reload of the save.
 */
package com.prinedex.penguin_gloplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	AirPenguinActivity a;
	GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameTestSupport.gameServer();
	}

	void openStore() {
		a = GameTestSupport.start();
		GameTestSupport.advance(100);
		CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		GameTestSupport.advance(100);
	}

	@After
	public void stop() throws Exception {
		// paid is static in the billing stub, so without this reset a paid test would make later
		// purchases, in any test class, answer paid.
		MarketBillingService.setPaid(false);
		server.stop();
	}

	// Row i of the store (moneyType i+1) is at y = 480*(10.5-i)/12; characters: fish left, money right.
	void tapRow(int i, float x) {
		// Rows are 40 apart: row 0 is tapped at y 420, row 1 at 380 and row 7 at 140; x 80 hits
		// the fish price and 240 the money price.
		GameTestSupport.touch(a, x, 480 * (10.5f - i) / 12);
		GameTestSupport.advance(500);
	}

	// Opens the popup the store started and presses its first button.
	void answerPopup(int id) {
		Intent popup = shadowOf(a).getNextStartedActivity();
		// The popup id is checked before the dialog is built, so a wrong popup fails here.
		assertEquals(id, GlovalVariable.g_inxDialog);
		Robolectric.buildActivity(PopupActivity.class, popup).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameTestSupport.advance(100);
	}

	@Test
	public void survivalGameOverWithTooFewFishOpensTheStoreAndBackReturnsToTheBoard() {
		a = GameTestSupport.startAtTitle();
		TAG_SaveData.name = "Bob";
		GameTestSupport.touch(a, 160, 168);	// survival
		GameTestSupport.touch(a, 300, 20);	// play
		HUD hud = GameTestSupport.layer(HUD.class);
		GameTestSupport.tilt(0, 5, 9.8f);
		while (GlovalVariable.gameLayer.hero.state != 1)
			GameTestSupport.advance(100);
		GameTestSupport.tilt(5, 5, 9.8f);	// off the side of the ice: game over
		// At most 60 steps of 500 ms; the continue button is only tapped once it has faded fully
		// in (opacity 255).
		for (int i = 0; i < 60 && (hud.iceButtonContinue == null || hud.iceButtonContinue.sprite.getOpacity() < 255); i++)
			GameTestSupport.advance(500);
		GameTestSupport.touch(a, 90, 116);	// continue: too few fish, so the store button shows
		GameTestSupport.advance(500);
		// 43% and 9.3% of the 320 by 480 screen give x 137.6 and y 44.64.
		GameTestSupport.touch(a, 320 * 43 / 100f, 480 * 9.3f / 100);
		GameTestSupport.advance(1000);
		SceneStore store = GameTestSupport.layer(SceneStore.class);
		assertSame(store, GlovalVariable.g_store);
		assertNotNull(store.getChild(550));	// the fish total

		a.onBackPressed();
		GameTestSupport.advance(1000);
		// State 2 is the game-over board.
		assertEquals(2, GlovalVariable.gameLayer.gameState.state);
		assertNotNull(GameTestSupport.layer(HUD.class).getChild(1122));	// the board's continue button
	}

	@Test
	public void unpaidPurchaseGrantsNothing() {
		openStore();
		TAG_SaveData.setFish(10);
		tapRow(0, 240);
		assertEquals(1, GlovalVariable.moneyType);
		// The billing stub answers canceled, so the fish stay at 10.
		assertEquals(10, TAG_SaveData.getFish());
	}

	@Test
	public void paidPurchaseGrantsThePackAndACharacterWithoutFish() throws Exception {
		openStore();
		MarketBillingService.setPaid(true);
		TAG_SaveData.setFish(10);
		tapRow(1, 240);	// 350 fish
		// 10 plus the 350 of the pack.
		assertEquals(360, TAG_SaveData.getFish());
		// Polls up to 100 times 50 ms, 5 s of real time.
		for (int i = 0; i < 100 && server.purchases().isEmpty(); i++)
			Thread.sleep(50);	// the report goes out on a network thread
		assertTrue(server.purchases().toString(), server.purchases().get(0).contains("350"));
		tapRow(6, 240);	// Bear for money takes no fish
		assertEquals(360, TAG_SaveData.getFish());
		assertTrue(TAG_SaveData.bAchievement[46] && TAG_SaveData.bAchievement[49]);
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		assertEquals(360, TAG_SaveData.getFish());
		assertTrue(TAG_SaveData.bAchievement[46]);
	}

	@Test
	public void characterForFishTakesTheFishOrSaysThereAreTooFew() {
		openStore();
		TAG_SaveData.setFish(150);
		tapRow(5, 80);	// Mom for 100 fish
		answerPopup(GlovalVariable.POPUP_SHOP_MOM);
		assertEquals(50, TAG_SaveData.getFish());
		assertTrue(TAG_SaveData.bPenguinMomBought && TAG_SaveData.bAchievement[48]);
		tapRow(7, 80);	// Black needs 500
		answerPopup(GlovalVariable.POPUP_SHOP_BLACK);
		// 50 fish are short of 500, so confirming brings the no-fish popup and nothing is bought.
		assertEquals(GlovalVariable.POPUP_SHOP_NO_FISH, GlovalVariable.g_inxDialog);
		assertFalse(TAG_SaveData.bAchievement[43]);
		TAG_SaveData.InitData();
		TAG_SaveData.LoadData();
		assertEquals(50, TAG_SaveData.getFish());
		assertTrue(TAG_SaveData.bPenguinMomBought);
	}
}
