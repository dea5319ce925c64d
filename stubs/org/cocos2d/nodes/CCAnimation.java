// Stand-in for cocos2d-android's CCAnimation: a named list of sprite frames.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final String name;
	private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

	public CCAnimation(String name) {
		this(name, 0, null);
	}

	/** The delay is not kept: CCAnimate's duration paces the frames. */
	public CCAnimation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		this.name = name;
		if (frames != null)
			this.frames.addAll(frames);
	}

	public static CCAnimation animation(String name, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(name, 0, frames);
	}

	public String name() {
		return name;
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}
}
