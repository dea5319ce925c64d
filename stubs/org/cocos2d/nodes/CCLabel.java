// Stand-in for cocos2d-android's CCLabel: a sprite holding its text, sized to the given dimensions; no font is drawn.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	private final String text;

	protected CCLabel(String text, CGSize dimensions) {
		super(new CCSpriteFrame(new CCTexture2D(dimensions.width, dimensions.height), CGRect.make(0, 0, dimensions.width, dimensions.height)));
		this.text = text;
	}

	public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String font, float size) {
		// Alignment, font and size go unused here, unlike cocos2d-android.
		return new CCLabel(text, dimensions);
	}

	public String getString() {
		return text;
	}
}
