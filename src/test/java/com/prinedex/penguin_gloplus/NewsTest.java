/*
 * Tests the news frame shown at start. A local publisher serves files from a temporary folder: a
 * timing value and an ad page with a version, a banner and a link. The tests check the banner and
 * buttons, the skipped fetch on a repeat start, the update dialog, and a start with the server
 * down.
 */
package com.prinedex.penguin_gloplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	PublisherServer server;

	/** The publisher stand-in serves an ad page announcing this version, with the shipped banner. */
	void serve(String version) throws Exception {
		File d = dir.newFolder("preload");
		// The timing file is read on every start. The second-start test shows that with this value
		// unchanged, ad.php is not fetched again.
		Files.write(new File(d, "ad_time.php").toPath(), "1".getBytes());
		Files.write(new File(d, "ad.php").toPath(), ("<ad><version>" + version + "</version><banner>http://www.publisher.example/preload/banner.png</banner>"
				+ "<link>http://www.publisher.example/news</link></ad>").getBytes());
		Files.copy(Paths.get("stubs/data/publisher/preload/banner.png"), new File(d, "banner.png").toPath());
		// Port 0 takes a free port, which reaches the game through the publisher.host property.
		server = PublisherServer.start(dir.getRoot(), 0);
		System.setProperty("publisher.host", "127.0.0.1:" + server.port());
	}

	@After
	public void stop() {
		// The server is null if serve() never got as far as starting it.
		if (server != null) server.stop();
	}

	/** Runs the clock until the check has come back and shown the frame, or for 2 s. */
	static View frame(Activity a) throws InterruptedException {
		View f = a.findViewById(R.id.FrameNews);
		// Runs up to 80 rounds of 25 ms, 2 s in all. It returns the frame even if the frame never
		// shows, so callers can assert GONE.
		for (int i = 0; i < 80 && f.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(25);
			GameTestSupport.advance(25);
		}
		return f;
	}

	@Test
	public void newsFrameSlidesInWithTheBannerGoesToTheLinkAndCloses() throws Exception {
		serve("1.0");
		AirPenguinActivity a = GameTestSupport.start();
		View f = frame(a);
		assertEquals(View.VISIBLE, f.getVisibility());
		// The banner is 320 pixels wide, and with version 1.0 no update dialog appears.
		assertEquals(320, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.defaultImg)).getDrawable()).getBitmap().getWidth());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		a.findViewById(R.id.button_go).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.publisher.example/news", i.getDataString());
		a.findViewById(R.id.button_cancle).performClick();
		assertEquals(View.GONE, f.getVisibility());
	}

	@Test
	public void secondStartWithTheSameTimingFetchesNoPage() throws Exception {
		serve("1.0");
		frame(GameTestSupport.start());
		AirPenguinActivity second = GameTestSupport.start();
		assertEquals(View.GONE, frame(second).getVisibility());
		// Two starts read the timing file twice but fetch the page only once.
		assertEquals(2, Collections.frequency(server.requests, "/preload/ad_time.php"));
		assertEquals(1, Collections.frequency(server.requests, "/preload/ad.php"));
	}

	@Test
	public void newsActivityShowsTheSameFrame() throws Exception {
		serve("1.0");
		assertEquals(View.VISIBLE, frame(Robolectric.buildActivity(NewsActivity.class).setup().get()).getVisibility());
	}

	@Test
	public void newerVersionIsToldWithADialog() throws Exception {
		serve("1.0.1");
		frame(GameTestSupport.start());
		// With 1.0.1 on the page the game shows a dialog, where for 1.0 it stays silent.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void serverDownStartsTheGameWithoutTheFrame() throws Exception {
		serve("1.0");
		server.stop();
		AirPenguinActivity a = GameTestSupport.start();
		assertEquals(View.GONE, frame(a).getVisibility());
		// The logo scene still runs, so the failed check does not hold up the game.
		assertNotNull(GameTestSupport.layer(SceneLogo.class));
	}
}
