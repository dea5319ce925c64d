package com.prinedex.penguin_gloplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import stubserver.GameServer;

/** Starts the program as a person would and drives it: the clock, taps in the 320x480 design space, tilts. */
public class GameTestSupport {
	/**
	 * Replaced on every start(); tilt() sends its events for this sensor.
	 */
	static Sensor accelerometer;

	/** Starts AirPenguinActivity (never destroy it: its onDestroy ends the process). */
	public static AirPenguinActivity start() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shadow SensorManager lists no sensors until one is added.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		return Robolectric.buildActivity(AirPenguinActivity.class).setup().get();
	}

	/** Starts a game server stand-in on a free port and points the game at it (the build sets the host to 127.0.0.1). */
	public static GameServer gameServer() throws IOException {
		// Port 0 lets the system pick a free port. The property hands it to the game.
		GameServer server = GameServer.start(0);
		System.setProperty("penguin.gameserver.port", "" + server.port());
		return server;
	}

	/** Runs the main Looper, and with it the engine's frames, for the given time. */
	public static void advance(long millis) {
		// idleFor moves the shadow clock forward and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the program and waits past the logo (6 s) onto the title. */
	public static AirPenguinActivity startAtTitle() {
		AirPenguinActivity a = start();
		// 6500 ms is the 6 s logo plus a 0.5 s margin.
		advance(6500);
		return a;
	}

	/** The running scene's child of the given class, or null. */
	@SuppressWarnings("unchecked")
	public static <T> T layer(Class<T> type) {
		// Returns the first child of that class. Needs a running scene.
		for (CCNode n : CCDirector.sharedDirector().getRunningScene().getChildren())
			if (type.isInstance(n)) return (T) n;
		return null;
	}

	static View gameView(Activity a) {
		return ((FrameLayout) a.findViewById(R.id.flayout)).getChildAt(0);
	}

	/** A touch gesture through the activity's window; points are in the design space (320x480, y up). */
	public static void touch(Activity a, float... xy) {
		View v = gameView(a);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Every event carries the same time, so the gesture takes no time.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first point goes down and the later points move. With one point the gesture is a
			// tap. An odd count of numbers runs past the end of xy.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, px(v, at, xy[i], true), px(v, at, xy[i + 1], false), 0));
		}
		int n = xy.length;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, px(v, at, xy[n - 2], true), px(v, at, xy[n - 1], false), 0));
		advance(50);
	}

	static float px(View v, int[] at, float d, boolean x) {
		// The y axis is flipped from design space (y up) to the window (y down). For a 640x960
		// view at (0,0), design (160,168) gives x = 160*640/320 = 320 and y = 960 - 168*960/480 =
		// 624.
		return x ? at[0] + d * v.getWidth() / 320f : at[1] + v.getHeight() - d * v.getHeight() / 480f;
	}

	/** Tilts the phone: the accelerometer reports these values. */
	public static void tilt(float x, float y, float z) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}
}
