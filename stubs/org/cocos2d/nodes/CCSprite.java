// Stand-in for cocos2d-android's CCSprite: a node showing a sprite frame (texture rect, opacity, colour, flip); no pixels.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
	private CCSpriteFrame frame;
	private int opacity = 255;
	private boolean flipX;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	protected CCSprite(CCSpriteFrame frame) {
		this.frame = frame;
		anchorX = 0.5f;
		anchorY = 0.5f;
	}

	public static CCSprite sprite(String name) {
		return sprite(CCTextureCache.sharedTextureCache().addImage(name));
	}

	public static CCSprite sprite(String name, CGRect rect) {
		return sprite(CCTextureCache.sharedTextureCache().addImage(name), rect);
	}

	public static CCSprite sprite(CCTexture2D tex) {
		return sprite(tex, CGRect.make(0, 0, tex.width, tex.height));
	}

	public static CCSprite sprite(CCTexture2D tex, CGRect rect) {
		return new CCSprite(new CCSpriteFrame(tex, CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height)));
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		return new CCSprite(frame);
	}

	public static CCSprite sprite(Bitmap bm) {
		// Only the bitmap's size is used, unlike cocos2d-android, which makes the texture from its
		// pixels.
		return sprite(new CCTexture2D(bm.getWidth(), bm.getHeight()));
	}

	public CGRect getTextureRect() {
		CGRect r = frame.rect;
		return CGRect.make(r.origin.x, r.origin.y, r.size.width, r.size.height);
	}

	@Override
	protected CGSize contentSize() {
		return CGSize.make(frame.rect.size.width, frame.rect.size.height);
	}

	/** The frame shown now (animations change it). */
	public CCSpriteFrame displayedFrame() {
		return frame;
	}

	public void setDisplayFrame(CCSpriteFrame f) {
		frame = f;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	public void setFlipX(boolean f) {
		// Only stored here; cocos2d-android also flips the drawn texture.
		flipX = f;
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public void setColor(ccColor3B c) {
		color = ccColor3B.ccc3(c.r, c.g, c.b);
	}
}
