// Stand-in for cocos2d-android's CCTexture2D: an image's size only, no pixels are loaded.
package org.cocos2d.opengl;

public class CCTexture2D {
	public final float width, height;

	public CCTexture2D(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
