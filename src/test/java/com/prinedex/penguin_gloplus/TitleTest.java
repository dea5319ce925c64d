/*
 * Robolectric tests of the title screen and the scenes it leads to: the prologue cartoon, stage
 * select with its locks and saved choice, survival, the quit dialog, the cut scenes for stage 26
 * and 101, and the saved mute setting. Each test starts at the title through GameTestSupport, taps
 * design-space points and advances the game clock. It then checks the scene on screen,
 * GlovalVariable and TAG_SaveData, or the popup started, through assertPopup.
 */
package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.prinedex.engine.DK_SoundEngine;

import java.security.Permission;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title and the screens around it: prologue, story/stage select, survival, quit, cut scenes. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	// the title's bands (design space): story, survival, prologue
	static final float X = 160, STORY = 216, SURVIVAL = 168, PROLOGUE = 120;

	@Test
	public void prologueTapsThroughToStageSelect() {
		AirPenguinActivity a = startAtTitle();
		touch(a, X, PROLOGUE);
		SceneCartoon cartoon = layer(SceneCartoon.class);
		advance(1500);
		assertTrue(cartoon.getChildren().isEmpty());	// the first shot waits 2 s
		// Fourteen taps show shots 1 to 14; the fifteenth leaves for stage select.
		for (int shot = 1; shot <= 14; shot++) {
			touch(a, X, 240);
			assertEquals(shot, cartoon.shotNumber);
		}
		touch(a, X, 240);
		assertNotNull(layer(SceneStageSelect.class));
	}

	@Test
	public void storyLeadsToStageSelectAndBackReturnsToTitle() {
		AirPenguinActivity a = startAtTitle();
		touch(a, X, STORY);
		assertNotNull(layer(SceneStageSelect.class));
		assertEquals("new_title", DK_SoundEngine.GetNowBGM());
		advance(300);
		touch(a, 20, 20);	// back button
		advance(300);
		assertNotNull(layer(SceneTitle.class));
		touch(a, X, STORY);
		a.onBackPressed();	// back key
		advance(300);
		assertNotNull(layer(SceneTitle.class));
	}

	@Test
	public void survivalStartsGameAtStageZero() {
		// Set to 5 first, so the test shows that survival resets it to 0.
		GlovalVariable.AD_stage = 5;
		AirPenguinActivity a = startAtTitle();
		touch(a, X, SURVIVAL);
		assertEquals(0, GlovalVariable.AD_stage);
		assertNotNull(layer(SceneGame.class));
	}

	@Test
	public void backOnTitleAsksToQuitAndOkEndsTheProgram() {
		AirPenguinActivity a = startAtTitle();
		touch(a, X, STORY);	// stage select registers its own back key
		advance(300);
		touch(a, 20, 20);
		advance(300);
		a.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("QUIT", shadowOf(d).getTitle());
		// OK calls System.exit(0): refused here so that the test JVM lives on
		final int[] status = { -1 };
		// checkPermission allows everything, so only exit is refused; checkExit keeps the status
		// and throws, which the catch below swallows.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException();
			}
		});
		try {
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs any work the click posted to the main looper, so an exit from there is caught
			// too.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
		} finally {
			// Removed in finally, so later tests run without the manager.
			System.setSecurityManager(null);
		}
		// Stays -1 if System.exit was never called.
		assertEquals(0, status[0]);
	}

	@Test
	public void stageSelectSavesAnUnlockedStageAndRefusesALockedOne() {
		AirPenguinActivity a = startAtTitle();
		// A score in slot 0 counts as stage 1 cleared, which opens stage 2.
		TAG_SaveData.stageScore[0] = 100;	// stage 1 cleared
		touch(a, X, STORY);
		advance(300);
		touch(a, 98, 76.5f);	// stage 2
		assertEquals(2, TAG_SaveData.stageNow);
		// Zeroed, then reloaded, so the 2 must come from the save.
		TAG_SaveData.stageNow = 0;
		TAG_SaveData.LoadData();
		assertEquals(2, TAG_SaveData.stageNow);
		// A drag from x 250 to 100 turns one page.
		touch(a, 250, 240, 200, 240, 100, 240);	// drag to page 2
		advance(1000);
		touch(a, 110.5f, 367);	// stage 26: stage 25 is not cleared
		touch(a, 158, 369);	// stage 27
		// Neither tap on page 2 changed the saved stage.
		assertEquals(2, TAG_SaveData.stageNow);
	}

	@Test
	public void stage101IsLockedUntilStage25IsCleared() {
		AirPenguinActivity a = startAtTitle();
		touch(a, X, STORY);
		// Four drags go from page 1 to page 5.
		for (int page = 2; page <= 5; page++) {
			touch(a, 250, 240, 200, 240, 100, 240);
			advance(1000);
		}
		assertEquals(101, GlovalVariable.AD_stage);	// mom's page
		touch(a, 300, 20);	// play
		assertPopup(a, 4000);
		assertEquals("new_title", DK_SoundEngine.GetNowBGM());	// the music goes on
		advance(300);
		touch(a, 266, 376);	// stage 101
		assertPopup(a, 4000);
		// Slot 24 is stage 25; once it is cleared, the same tap selects stage 101.
		TAG_SaveData.stageScore[24] = 100;
		advance(300);
		touch(a, 266, 376);
		assertEquals(101, TAG_SaveData.stageNow);
	}

	@Test
	public void cutSceneOneOffersTheEpilogueMovieAndEpiloguesReturnToStageSelect() {
		AirPenguinActivity a = startAtTitle();
		GlovalVariable.AD_stage = 26;	// as the clear board of stage 25 leaves it
		CCDirector.sharedDirector().replaceScene(SceneCartoon.scene());
		// At 5.5 s the cut is still showing; by 6.5 s stage select is up.
		advance(5500);	// 2 s blank, then the cut 4 s
		assertNotNull(layer(SceneCartoon.class));
		advance(1000);
		assertNotNull(layer(SceneStageSelect.class));
		assertTrue(TAG_SaveData.isEpilogue);
		// Popup 5200 follows this first cut; after stage 101's cut no activity starts, as checked
		// at the end.
		assertPopup(a, 5200);
		GlovalVariable.AD_stage = 101;
		CCDirector.sharedDirector().replaceScene(SceneCartoon.scene());
		advance(25000);
		assertNotNull(layer(SceneCartoon.class));
		advance(3000);
		assertNotNull(layer(SceneStageSelect.class));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void savedMuteSettingsAreAppliedAtStart() {
		start();
		TAG_SaveData.bCBTBuy[0] = true;	// music off
		TAG_SaveData.SaveData();
		start();	// the next launch
		// Music muted, effects left at full volume.
		assertEquals(0f, DK_SoundEngine.GetBGMVolume(), 0);
		assertEquals(1f, DK_SoundEngine.GetEffectVolume(), 0);
	}

	static void assertPopup(AirPenguinActivity a, int dialog) {
		// Takes the next started activity off Robolectric's queue, so each call checks a new
		// popup.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(dialog, GlovalVariable.g_inxDialog);
	}
}
