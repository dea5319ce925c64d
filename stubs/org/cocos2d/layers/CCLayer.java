// Stand-in for cocos2d-android's CCLayer: a node that can take touches and accelerometer readings.
package org.cocos2d.layers;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean touchEnabled, accelerometerEnabled, listening;
	private SensorManager sensors;
	private final SensorEventListener listener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent e) {
			ccAccelerometerChanged(e.values[0], e.values[1], e.values[2]);
		}

		public void onAccuracyChanged(Sensor s, int accuracy) {
		}
	};

	public CCLayer() {
	}

	public static CCLayer node() {
		return new CCLayer();
	}

	public static CCLayer node_2() {
		return node();
	}

	/** While enabled and running, the view's touches come to ccTouchesBegan/Moved/Ended. */
	public void setIsTouchEnabled(boolean enabled) {
		// Only the flag is stored here; cocos2d-android also registers the layer with its touch
		// dispatcher while it is running, and removes it when disabled.
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	/** While enabled and running, the accelerometer's readings come to ccAccelerometerChanged. */
	public void setIsAccelerometerEnabled(boolean enabled) {
		accelerometerEnabled = enabled;
		listen(enabled && isRunning());
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public void ccAccelerometerChanged(float x, float y, float z) {
	}

	@Override
	public void onEnter() {
		super.onEnter();
		listen(accelerometerEnabled);
	}

	@Override
	public void onExit() {
		listen(false);
		super.onExit();
	}

	private synchronized void listen(boolean on) {
		if (on == listening)
			return;
		if (on) {
			Activity a = CCDirector.sharedDirector().getActivity();
			sensors = a == null ? null : (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
			Sensor s = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (s == null)
				return;
			sensors.registerListener(listener, s, SensorManager.SENSOR_DELAY_GAME);
		} else
			sensors.unregisterListener(listener);
		listening = on;
	}
}
