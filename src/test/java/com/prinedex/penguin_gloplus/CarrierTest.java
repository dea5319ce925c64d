/*
 * Robolectric tests of the carrier flows against a GameServer started for each test. Each test
 * sets GlovalVariable.COMPANY, starts the game, drives screens by clicks and touches, and uses
 * waitFor while the network AsyncTasks finish. started() finds and builds the activities the game
 * launched. After each test the server stops and COMPANY goes back to "GLO", because it is a
 * static shared by every test.
 */
package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.GameServer;

/** The Korean carriers' paths (COMPANY "SKT"/"KTF"): terms screen and profile, carrier purchase, gifts. */
@RunWith(RobolectricTestRunner.class)
public class CarrierTest {
	GameServer server;
	AirPenguinActivity a;

	@Before
	public void startServer() throws Exception {
		server = gameServer();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		GlovalVariable.COMPANY = "GLO";
	}

	// the network tasks run on their own threads: let them and the main Looper run
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, sleeping 10 ms and calling advance(10) each round, so a task gets
		// about 3 s of real time before the final assertion fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			advance(10);
		}
		assertTrue(done.getAsBoolean());
	}

	// the next activity that the game started of this class, created
	<T extends Activity> T started(Class<T> type) {
		Intent i;
		// Consumes started intents in order and skips those of other classes, so a later call
		// never sees an activity passed over here; it returns null when none matches.
		while ((i = shadowOf(a).getNextStartedActivity()) != null)
			if (i.getComponent().getClassName().equals(type.getName()))
				return Robolectric.buildActivity(type, i).setup().get();
		return null;
	}

	// the store's first row: 100 fish pack (moneyType 1) for money
	NetworkActivity buyFirstPack() {
		CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		advance(100);
		// Assuming a 480-high window, y = 480·10.5/12 = 420 gives SceneStore row 11 − 420·12/480 =
		// 0.5, which is index 0. A row below 5 ignores x, so this calls buy(1).
		touch(a, 240, 480 * 10.5f / 12);
		return started(NetworkActivity.class);
	}

	@Test
	public void acceptedTermsSendTheProfileAndAreNotAskedAgain() throws Exception {
		GlovalVariable.COMPANY = "SKT";
		a = start();
		// The first start, before any profile is accepted, is expected to open DRMLicensing with
		// its certification frame shown.
		DRMLicensing d = started(DRMLicensing.class);
		assertEquals(View.VISIBLE, d.findViewById(R.id.CertificationFrame).getVisibility());
		d.findViewById(R.id.check1).performClick();
		d.findViewById(R.id.CertifiYes).performClick();
		// Waits for the confirm panel, then checks that the accepted profile set "profiled" in
		// MyPrefsFile.
		waitFor(() -> d.findViewById(R.id.certifiConfirmLayout).getVisibility() == View.VISIBLE);
		assertTrue(d.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("profiled", false));
		d.findViewById(R.id.ConfirmOk).performClick();
		assertTrue(d.isFinishing());

		// A second start finds "profiled" set and must not open the terms screen again.
		a = start();
		assertNull(started(DRMLicensing.class));
	}

	@Test
	public void ktfPurchaseIsRefusedUnpaidAndGrantedWhenPaid() throws Exception {
		GlovalVariable.COMPANY = "KTF";
		a = start();
		TAG_SaveData.setFish(10);
		// Buys the same pack twice with the fish carried over: 10 stays 10 when unpaid, then
		// becomes 120 once the server reports it paid.
		for (boolean paid : new boolean[] { false, true }) {
			server.setPaid(paid);
			NetworkActivity n = buyFirstPack();
			n.findViewById(R.id.ItemBuyYes).performClick();	// KTF asks again
			n.findViewById(R.id.ItemBuyYes).performClick();
			waitFor(() -> n.network.getStatus() == AsyncTask.Status.FINISHED);
			assertEquals(11, GlovalVariable.g_inxDialog);
			assertNotNull(started(PopupActivity.class));
			assertEquals(paid ? "정상적으로 처리되었습니다." : "결제가 승인되지 않았습니다.", GlovalVariable.g_popupMessage);
			assertEquals(paid ? 120 : 10, TAG_SaveData.getFish());
		}
	}

	@Test
	public void sktPurchaseReachesTheTStoreAndUnpaidGrantsNothing() throws Exception {
		GlovalVariable.COMPANY = "SKT";
		a = start();
		TAG_SaveData.setFish(10);
		NetworkActivity n = buyFirstPack();
		n.findViewById(R.id.ItemBuyYes).performClick();
		waitFor(() -> n.network.getStatus() == AsyncTask.Status.FINISHED);
		// After the unpaid purchase the SKT_IAP activity finishes, the store's isBuying is cleared
		// and the fish stay at 10.
		SKT_IAP iap = started(SKT_IAP.class);
		advance(100);
		assertTrue(iap.isFinishing());
		assertFalse(GlovalVariable.g_store.isBuying);
		assertEquals(10, TAG_SaveData.getFish());
	}

	@Test
	public void giftCheckShowsTheServersGift() throws Exception {
		GlovalVariable.COMPANY = "KTF";
		a = start();
		TAG_SaveData.setFish(10);
		// One gift of 100 fish, so the total should go from 10 to 110.
		server.addGift(null, 0, 100);
		GlovalVariable.networkFeature = 1;
		NetworkActivity n = Robolectric.buildActivity(NetworkActivity.class).setup().get();
		waitFor(() -> n.network.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(110, TAG_SaveData.getFish());
		assertNotNull(started(PopupActivity.class));
		assertEquals("물고기 100마리를 받았습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing the shadow's record lets the null check below see only dialogs opened after the
		// gift was confirmed.
		ShadowAlertDialog.reset();
		advance(10);
		assertTrue(started(PopupActivity.class).isFinishing());	// after the last gift: no empty dialog
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aReplyArrivingInTwoPiecesIsReadWhole() throws Exception {
		GlovalVariable.COMPANY = "KTF";
		a = start();
		TAG_SaveData.setFish(10);
		server.addGift(null, 0, 100);
		// A one-shot listener on a free local port takes the server info request; setting
		// penguin.gameserver.port sends the game's first connection here.
		ServerSocket info = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));	// answers the server info request
		System.setProperty("penguin.gameserver.port", "" + info.getLocalPort());
		new Thread(() -> {
			try (Socket c = info.accept()) {
				c.getInputStream().read(new byte[1024]);
				// The 26-byte little-endian reply is u16 length 26, u16 command 0x107, i32 1, the
				// address padded to 16 bytes, then u16 GameServer port: 2+2+4+16+2 = 26.
				byte[] r = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 26).putShort((short) 0x107)
						.putInt(1).put(Arrays.copyOf("127.0.0.1".getBytes(), 16)).putShort((short) server.port()).array();
				// Writes 10 bytes, then the other 16 after 300 ms, so the reader must keep reading
				// until the full length arrives; fish reaching 110 shows the GameServer was then
				// found at that address and port.
				c.getOutputStream().write(r, 0, 10);	// the game server is at the stand-in's address
				Thread.sleep(300);
				c.getOutputStream().write(r, 10, 16);
				info.close();
			} catch (Exception e) {
			}
		}).start();
		GlovalVariable.networkFeature = 1;
		NetworkActivity n = Robolectric.buildActivity(NetworkActivity.class).setup().get();
		waitFor(() -> n.network.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(110, TAG_SaveData.getFish());
	}
}
