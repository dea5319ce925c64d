// Stand-in for cocos2d-android's CCFadeTo: changes its sprite's opacity to a value over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCFadeTo extends CCIntervalAction {
	private final int end;
	private int from;

	protected CCFadeTo(float d, int opacity) {
		super(d);
		end = opacity;
	}

	public static CCFadeTo action(float d, int opacity) {
		return new CCFadeTo(d, opacity);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		if (node instanceof CCSprite)
			from = ((CCSprite) node).getOpacity();
	}

	@Override
	protected void update(float t) {
		if (target instanceof CCSprite)
			((CCSprite) target).setOpacity((int) (from + (end - from) * t));
	}
}
