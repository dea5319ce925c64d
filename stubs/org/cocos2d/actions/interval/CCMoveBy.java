// Stand-in for cocos2d-android's CCMoveBy: moves its node by an offset over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
	private final CGPoint delta;
	private CGPoint from;

	protected CCMoveBy(float d, CGPoint p) {
		super(d);
		delta = CGPoint.make(p.x, p.y);
	}

	public static CCMoveBy action(float d, CGPoint p) {
		return new CCMoveBy(d, p);
	}

	public static CCMoveBy action_3(float d, CGPoint p) {
		return action(d, p);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from = node.getPosition();
	}

	@Override
	protected void update(float t) {
		target.setPosition(from.x + delta.x * t, from.y + delta.y * t);
	}

	@Override
	public CCFiniteTimeAction reverse() {
		return new CCMoveBy(duration, CGPoint.make(-delta.x, -delta.y));
	}
}
