// Stand-in for cocos2d-android's CCDelayTime: waits its duration and changes nothing.
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
	protected CCDelayTime(float d) {
		super(d);
	}

	public static CCDelayTime action(float d) {
		return new CCDelayTime(d);
	}

	public static CCDelayTime action_3(float d) {
		return action(d);
	}
}
