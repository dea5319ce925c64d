// Stand-in for cocos2d-android's CCIntervalAction: changes its node over its duration, driven by frame time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float duration) {
		super(duration);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	/** Sets the node to the state at t, from 0 (start) to 1 (end). */
	protected void update(float t) {
	}
}
