// Stand-in for cocos2d-android's CCNode: the node tree with z-order, tags, transform, schedules and actions (draws nothing).
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	// Copy-on-write lists: network threads add and remove nodes while the frame loop iterates.
	private final List<CCNode> children = new CopyOnWriteArrayList<CCNode>();
	private final List<Timer> timers = new CopyOnWriteArrayList<Timer>();
	private final List<CCAction> actions = new CopyOnWriteArrayList<CCAction>();
	private CCNode parent;
	private int tag = -1, zOrder;
	private float x, y, rotation, scaleX = 1, scaleY = 1;
	private boolean visible = true;
	/** Anchor as a fraction of the content size; layers and scenes keep 0,0. */
	protected float anchorX, anchorY;
	volatile boolean running;

	public CCNode() {
	}

	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder, child.tag);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag);
	}

	/** Children stay sorted by z; a child goes after the others of the same z. */
	public CCNode addChild(CCNode child, int z, int tag) {
		// A child that still has a parent is taken over with no check; cocos2d-android asserts it
		// has none.
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		synchronized (children) {
			int i = children.size();
			while (i > 0 && children.get(i - 1).zOrder > z)
				i--;
			children.add(i, child);
		}
		if (running)
			child.onEnter();
		return this;
	}

	public CCNode getChild(int tag) {
		for (CCNode c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.remove(child))
			return;
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public void removeChild(int tag, boolean cleanup) {
		removeChild(getChild(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : children)
			removeChild(c, cleanup);
	}

	/** Stops the actions and schedules of this node and its children. */
	private void cleanup() {
		stopAllActions();
		for (Timer t : timers)
			t.alive = false;
		timers.clear();
		for (CCNode c : children)
			c.cleanup();
	}

	public CCNode getParent() {
		return parent;
	}

	public void setParent(CCNode parent) {
		this.parent = parent;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/** A copy: moving the point does not move the node. */
	public CGPoint getPosition() {
		return CGPoint.ccp(x, y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public float getScale() {
		return scaleX;
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	/** Size that the anchor is a fraction of; sprites give their texture rect. */
	protected CGSize contentSize() {
		return CGSize.make(0, 0);
	}

	/** From this node's space to the scene's: anchor, scale, rotation (clockwise) and position of each ancestor. */
	public CGPoint convertToWorldSpace(float px, float py) {
		for (CCNode n = this; n != null; n = n.parent) {
			CGSize cs = n.contentSize();
			float ax = (px - n.anchorX * cs.width) * n.scaleX, ay = (py - n.anchorY * cs.height) * n.scaleY;
			double r = Math.toRadians(n.rotation);
			px = n.x + (float) (ax * Math.cos(r) + ay * Math.sin(r));
			py = n.y + (float) (-ax * Math.sin(r) + ay * Math.cos(r));
		}
		return CGPoint.ccp(px, py);
	}

	/** Nothing is drawn; scenes that override it are never asked to draw. */
	public void draw(GL10 gl) {
	}

	/** The node joins the running scene: its schedules and actions run from now on, and so do its children's. */
	public void onEnter() {
		running = true;
		CCDirector.sharedDirector().activate(this);
		for (CCNode c : children)
			c.onEnter();
	}

	public void onExit() {
		for (CCNode c : children)
			c.onExit();
		running = false;
		CCDirector.sharedDirector().deactivate(this);
	}

	public boolean isRunning() {
		return running;
	}

	public CCAction runAction(CCAction action) {
		action.start(this);
		actions.add(action);
		return action;
	}

	public CCAction getAction(int tag) {
		for (CCAction a : actions)
			if (a.getTag() == tag)
				return a;
		return null;
	}

	public void stopAction(int tag) {
		CCAction a = getAction(tag);
		if (a != null && actions.remove(a))
			a.stop();
	}

	public void stopAllActions() {
		for (CCAction a : actions)
			if (actions.remove(a))
				a.stop();
	}

	/** Calls the public method name(float dt) of this node every interval seconds (0: every frame) while it runs. */
	public void schedule(String name, float interval) {
		for (Timer t : timers)
			if (t.name.equals(name)) {
				t.interval = interval;
				return;
			}
		try {
			Method m = getClass().getMethod(name, float.class);
			m.setAccessible(true);
			timers.add(new Timer(name, m, interval));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(getClass().getName() + " has no public void " + name + "(float)", e);
		}
	}

	public void unschedule(String name) {
		for (Timer t : timers)
			if (t.name.equals(name)) {
				t.alive = false;
				timers.remove(t);
			}
	}

	/** One frame of dt seconds for this node's schedules and actions (the director calls it). */
	void update(float dt) {
		for (Timer t : timers) {
			if (!running)
				return;
			if (t.alive)
				t.tick(dt);
		}
		for (CCAction a : actions) {
			if (!running)
				return;
			if (!actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone() && actions.remove(a))
				a.stop();
		}
	}

	private final class Timer {
		final String name;
		final Method method;
		float interval, elapsed;
		volatile boolean alive = true;

		Timer(String name, Method method, float interval) {
			this.name = name;
			this.method = method;
			this.interval = interval;
		}

		void tick(float dt) {
			elapsed += dt;
			if (elapsed < interval)
				return;
			float since = elapsed;
			elapsed = 0;
			try {
				method.invoke(CCNode.this, since);
			} catch (InvocationTargetException e) {
				// The game's own failure goes on to the caller (a test sees it), not swallowed.
				Throwable c = e.getCause();
				if (c instanceof RuntimeException)
					throw (RuntimeException) c;
				if (c instanceof Error)
					throw (Error) c;
				throw new RuntimeException(c);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
