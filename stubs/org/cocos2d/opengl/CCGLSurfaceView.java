// Stand-in for cocos2d-android's CCGLSurfaceView: the game's view; renders nothing, hands touches to the scene's layers.
package org.cocos2d.opengl;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	/** Touch-enabled layers of the running scene, topmost first, until one takes the touch. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCNode scene = CCDirector.sharedDirector().getRunningScene();
		if (scene == null)
			return true;
		List<CCLayer> layers = new ArrayList<CCLayer>();
		collect(scene, layers);
		for (int i = layers.size() - 1; i >= 0; i--) {
			CCLayer l = layers.get(i);
			boolean taken;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				taken = l.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				taken = l.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				taken = l.ccTouchesEnded(event);
				break;
			default:
				return true;
			}
			if (taken)
				break;
		}
		return true;
	}

	/** In drawing order: a node, then its children by z. */
	private static void collect(CCNode n, List<CCLayer> out) {
		if (n instanceof CCLayer && ((CCLayer) n).isTouchEnabled() && n.isRunning())
			out.add((CCLayer) n);
		for (CCNode c : n.getChildren())
			collect(c, out);
	}
}
