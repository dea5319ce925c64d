// Stand-in for cocos2d-android's CCAnimate: steps its sprite through an animation's frames over its duration.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame original;

	protected CCAnimate(float d, CCAnimation anim, boolean restore) {
		super(d);
		animation = anim;
		restoreOriginalFrame = restore;
	}

	public static CCAnimate action(float d, CCAnimation anim, boolean restore) {
		return new CCAnimate(d, anim, restore);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		if (node instanceof CCSprite)
			original = ((CCSprite) node).displayedFrame();
	}

	@Override
	protected void update(float t) {
		List<CCSpriteFrame> frames = animation.frames();
		if (!(target instanceof CCSprite) || frames.isEmpty())
			return;
		int i = Math.min(frames.size() - 1, (int) (t * frames.size()));
		CCSprite sprite = (CCSprite) target;
		if (sprite.displayedFrame() != frames.get(i))
			sprite.setDisplayFrame(frames.get(i));
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && target instanceof CCSprite)
			((CCSprite) target).setDisplayFrame(original);
	}
}
