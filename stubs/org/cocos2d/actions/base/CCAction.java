// Stand-in for cocos2d-android's CCAction: an action a node runs frame by frame, found again by its tag.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	private int tag = -1;
	protected CCNode target;

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	/** The node starts running this action on itself. */
	public void start(CCNode node) {
		target = node;
	}

	/** Advances the action by dt seconds of frame time. */
	public abstract void step(float dt);

	public abstract boolean isDone();

	/** The action ends (done or stopped). */
	public void stop() {
	}
}
