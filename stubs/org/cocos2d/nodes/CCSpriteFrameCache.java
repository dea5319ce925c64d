// Stand-in for cocos2d-android's CCSpriteFrameCache: sprite frames made on demand by name, sized like the image of that name.
package org.cocos2d.nodes;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache INSTANCE = new CCSpriteFrameCache();
	private final Set<String> plists = ConcurrentHashMap.newKeySet();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return INSTANCE;
	}

	/** Only recorded: frames are made by name when asked for. */
	public void addSpriteFrames(String plist) {
		plists.add(plist);
	}

	/**
	 * The frame is built from the image of that name and covers all of it, not looked up among
	 * frames loaded from the plists as in cocos2d-android.
	 */
	public CCSpriteFrame getSpriteFrame(String name) {
		CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(name);
		return new CCSpriteFrame(t, CGRect.make(0, 0, t.width, t.height));
	}
}
