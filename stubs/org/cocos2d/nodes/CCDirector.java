// Stand-in for cocos2d-android's CCDirector: runs the scene and a frame loop on the main Looper (Robolectric's clock drives it).
package org.cocos2d.nodes;

import java.util.LinkedHashSet;
import java.util.Set;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector INSTANCE = new CCDirector();

	private View view;
	private Activity activity;
	private float width, height;
	private long intervalMs = 16, lastTime;
	private boolean displayFPS;
	private int orientation;
	private volatile boolean paused;
	private volatile CCScene running, next;
	private Handler handler;
	// Nodes between onEnter and onExit; each frame steps their schedules and actions.
	private final Set<CCNode> active = new LinkedHashSet<CCNode>();
	private final Runnable frame = new Runnable() {
		public void run() {
			mainLoop();
		}
	};

	public static CCDirector sharedDirector() {
		return INSTANCE;
	}

	/**
	 * Only keeps the view and its activity; cocos2d-android also sets up its GL rendering there.
	 */
	public boolean attachInView(View v) {
		view = v;
		if (v.getContext() instanceof Activity)
			activity = (Activity) v.getContext();
		return true;
	}

	public Activity getActivity() {
		return activity;
	}

	/** The design size that winSize() gives. */
	public void setScreenSize(float w, float h) {
		width = w;
		height = h;
	}

	public CGSize winSize() {
		return CGSize.make(width, height);
	}

	/** View pixels (y down) to the design space (y up). */
	public CGPoint convertToGL(CGPoint p) {
		float vw = view == null ? 0 : view.getWidth(), vh = view == null ? 0 : view.getHeight();
		if ((vw <= 0 || vh <= 0) && activity != null) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			vw = dm.widthPixels;
			vh = dm.heightPixels;
		}
		if (vw <= 0 || vh <= 0) {
			vw = width;
			vh = height;
		}
		return CGPoint.ccp(p.x * width / vw, height - p.y * height / vh);
	}

	public void setAnimationInterval(double seconds) {
		intervalMs = Math.max(1, (long) (seconds * 1000));
	}

	/**
	 * Only stored: no frame rate is ever shown, unlike cocos2d-android.
	 */
	public void setDisplayFPS(boolean show) {
		displayFPS = show;
	}

	public void setDeviceOrientation(int o) {
		orientation = o;
	}

	public CCScene getRunningScene() {
		return running;
	}

	/** Enters the first scene and starts the frame loop. */
	public void runWithScene(CCScene scene) {
		if (handler != null)
			handler.removeCallbacks(frame);
		next = null;
		paused = false;
		setScene(scene);
		handler = new Handler(Looper.getMainLooper());
		lastTime = SystemClock.uptimeMillis();
		handler.postDelayed(frame, intervalMs);
	}

	/** The swap happens at the start of the next frame, on the main thread. */
	public void replaceScene(CCScene scene) {
		if (handler == null)
			runWithScene(scene);
		else
			next = scene;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		if (paused)
			lastTime = SystemClock.uptimeMillis();
		paused = false;
	}

	/** Stops the loop and drops the scene. */
	public void end() {
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = null;
		next = null;
		CCScene old = running;
		running = null;
		if (old != null)
			old.onExit();
		synchronized (active) {
			active.clear();
		}
	}

	private void setScene(CCScene scene) {
		CCScene old = running;
		if (old != null)
			old.onExit();
		synchronized (active) {
			active.clear();
		}
		running = scene;
		scene.onEnter();
		StringBuilder names = new StringBuilder();
		for (CCNode c : scene.getChildren())
			names.append(names.length() == 0 ? "" : ", ").append(c.getClass().getSimpleName());
		Log.i("cocos2d", "scene entered: " + names);
	}

	void activate(CCNode n) {
		synchronized (active) {
			active.add(n);
		}
	}

	void deactivate(CCNode n) {
		synchronized (active) {
			active.remove(n);
		}
	}

	private void mainLoop() {
		// The next frame is posted first, so a failure thrown from this one does not end the loop.
		handler.postDelayed(frame, intervalMs);
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastTime) / 1000f;
		lastTime = now;
		CCScene s = next;
		if (s != null) {
			next = null;
			setScene(s);
		}
		if (paused || running == null || dt <= 0)
			return;
		// A stall (a blocked thread, a clock jump) counts as at most a quarter second.
		dt = Math.min(dt, 0.25f);
		CCNode[] nodes;
		synchronized (active) {
			nodes = active.toArray(new CCNode[0]);
		}
		for (CCNode n : nodes)
			if (n.running)
				n.update(dt);
	}
}
