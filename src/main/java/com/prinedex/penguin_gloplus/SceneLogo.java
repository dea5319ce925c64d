/*
 * Runs a timed splash: a first logo over a filled rectangle, a logo sound at 1 s, a second logo
 * added on top at 4 s, and a switch to the title scene 2 s later. It also loads the save data at
 * startup and applies the stored mute settings. Each timed step unschedules itself, so each one
 * runs only once.
 */
package com.prinedex.penguin_gloplus;

import com.prinedex.engine.DK_SoundEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class SceneLogo extends CCLayer {

	/**
	 * Static, so every instance shares it and it is reused across frames.
	 */
	private static FloatBuffer tmpFloatBuf;
	NexusXmlChecker updateChecker;

	private static FloatBuffer getVertices(int size) {
		// Reallocates only when the buffer is absent or too small; 8 floats take 32 bytes in
		// native byte order, which GL expects.
		if (tmpFloatBuf == null || tmpFloatBuf.capacity() < size) {
			ByteBuffer vbb = ByteBuffer.allocateDirect(size * 4); // 4 bytes per float
			vbb.order(ByteOrder.nativeOrder());

			tmpFloatBuf = vbb.asFloatBuffer();
		}

		// Rewinding lets draw() refill the buffer from index 0 on every frame.
		tmpFloatBuf.rewind();

		return tmpFloatBuf;
	}
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new SceneLogo();
		scene.addChild(layer);
		return scene;
	}

	public void draw(GL10 gl) {
    	CGRect rect = CGRect.make(0,0,320,480);
        // Fixed-point colour: 0xff<<8 is 65280/65536, just under 1.0 for red, green and blue, with
        // alpha 0.
        gl.glColor4x(0xff<<8, 0xff<<8, 0xff<<8, 0x00);
        // The four corners of a 320x480 rectangle at the origin, drawn as a four-vertex triangle
        // fan.
        FloatBuffer vertices = getVertices(8); 

        vertices.put(rect.origin.x);
        vertices.put(rect.origin.y);

        vertices.put(rect.origin.x + rect.size.width);
        vertices.put(rect.origin.y);

        vertices.put(rect.origin.x + rect.size.width);
        vertices.put(rect.origin.y + rect.size.height);

        vertices.put(rect.origin.x);
        vertices.put(rect.origin.y + rect.size.height);

        vertices.position(0);

		// The texture and colour arrays are switched off for this untextured quad and turned back
		// on afterwards, so later sprite draws still get them.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	protected SceneLogo() {
		setIsTouchEnabled(true);

		CGSize win = CCDirector.sharedDirector().winSize();
		CCSprite sprite = CCSprite.sprite("GAMEVIL_CI@2x.png");
		sprite.setPosition(CGPoint.ccp(win.width/2, win.height/2));
        sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
		// Both logos use tag 1 and z 0; the second one is simply added over the first.
		addChild(sprite, 0, 1);

		TAG_SaveData.LoadData();
		// The saved mute settings (bCBTBuy[0] music, [1] effects) override InitSound's full volume.
		DK_SoundEngine.SetBGMVolume(TAG_SaveData.bCBTBuy[0] ? 0.0f : 1.0f);
		DK_SoundEngine.SetEffectVolume(TAG_SaveData.bCBTBuy[1] ? 0.0f : 1.0f);
		schedule("logoSound", 1.0f);
		schedule("prinedex", 4.0f);
	}

	public void logoSound(float dt) {
		unschedule("logoSound");
		DK_SoundEngine.PlayEffect("gamevil_logo", false);
	}

	public void prinedex(float dt) {
		unschedule("prinedex");
		CGSize win = CCDirector.sharedDirector().winSize();
		CCSprite sprite = CCSprite.sprite("prinedex@2x.png");
		sprite.setPosition(CGPoint.ccp(win.width/2, win.height/2));
        sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
		addChild(sprite, 0, 1);
		schedule("toTitle", 2.0f);
	}

	public void toTitle(float dt) {
		unschedule("toTitle");
		CCDirector.sharedDirector().replaceScene(SceneTitle.scene());
	}
}
