// Stand-in for cocos2d-android's CCRotateTo: turns its node to an angle (degrees, the short way) over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCIntervalAction {
	private final float angle;
	private float from, diff;

	protected CCRotateTo(float d, float a) {
		super(d);
		angle = a;
	}

	public static CCRotateTo action(float d, float a) {
		return new CCRotateTo(d, a);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from = node.getRotation() % 360;
		diff = angle - from;
		if (diff > 180)
			diff -= 360;
		if (diff < -180)
			diff += 360;
	}

	@Override
	protected void update(float t) {
		target.setRotation(from + diff * t);
	}
}
