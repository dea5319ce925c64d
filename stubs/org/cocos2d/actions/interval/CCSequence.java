// Stand-in for cocos2d-android's CCSequence: runs its actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] list;
	private int current;

	protected CCSequence(CCFiniteTimeAction[] list, float total) {
		super(total);
		this.list = list;
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
		list[0] = first;
		System.arraycopy(rest, 0, list, 1, rest.length);
		float total = 0;
		for (CCFiniteTimeAction a : list)
			total += a.getDuration();
		return new CCSequence(list, total);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		current = -1;	// the first action starts at the first step, from where the node is then
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		if (current < 0)
			list[current = 0].start(target);
		// Time left over when one action ends goes to the next.
		while (current < list.length) {
			CCFiniteTimeAction a = list[current];
			a.step(dt);
			if (!a.isDone())
				return;
			a.stop();
			dt = a.overrun();
			if (++current < list.length)
				list[current].start(target);
		}
	}

	@Override
	public boolean isDone() {
		return current >= list.length;
	}

	@Override
	public float overrun() {
		return list[list.length - 1].overrun();
	}

	@Override
	public void stop() {
		if (current >= 0 && current < list.length)
			list[current].stop();
	}
}
