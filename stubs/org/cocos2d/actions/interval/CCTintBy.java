// Stand-in for cocos2d-android's CCTintBy: shifts its sprite's colour by a delta over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class CCTintBy extends CCIntervalAction {
	private final ccColor3B delta;
	private ccColor3B from;

	protected CCTintBy(float d, ccColor3B c) {
		super(d);
		delta = ccColor3B.ccc3(c.r, c.g, c.b);
	}

	public static CCTintBy action(float d, ccColor3B c) {
		return new CCTintBy(d, c);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		if (node instanceof CCSprite)
			from = ((CCSprite) node).getColor();
	}

	@Override
	protected void update(float t) {
		if (target instanceof CCSprite)
			((CCSprite) target).setColor(ccColor3B.ccc3(clamp(from.r + delta.r * t), clamp(from.g + delta.g * t), clamp(from.b + delta.b * t)));
	}

	private static int clamp(float v) {
		return Math.max(0, Math.min(255, (int) v));
	}
}
