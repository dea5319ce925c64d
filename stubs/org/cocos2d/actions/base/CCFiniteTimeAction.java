// Stand-in for cocos2d-android's CCFiniteTimeAction: an action with a duration in seconds.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
	protected final float duration;
	protected float elapsed;

	protected CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		elapsed = 0;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	/** Time stepped past the end, carried into what follows in a sequence or repeat. */
	public float overrun() {
		return Math.max(0, elapsed - duration);
	}

	public CCFiniteTimeAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
	}
}
