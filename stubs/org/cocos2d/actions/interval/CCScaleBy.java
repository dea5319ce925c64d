// Stand-in for cocos2d-android's CCScaleBy: multiplies its node's scale (x and y) over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCIntervalAction {
	private final float by;
	private float fromX, fromY;

	protected CCScaleBy(float d, float s) {
		super(d);
		by = s;
	}

	public static CCScaleBy action(float d, float s) {
		return new CCScaleBy(d, s);
	}

	public static CCScaleBy action_3(float d, float s) {
		return action(d, s);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		fromX = node.getScaleX();
		fromY = node.getScaleY();
	}

	@Override
	protected void update(float t) {
		target.setScaleX(fromX + (fromX * by - fromX) * t);
		target.setScaleY(fromY + (fromY * by - fromY) * t);
	}

	@Override
	public CCFiniteTimeAction reverse() {
		return new CCScaleBy(duration, 1.0f / by);
	}
}
