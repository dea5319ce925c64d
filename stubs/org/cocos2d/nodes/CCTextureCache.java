// Stand-in for cocos2d-android's CCTextureCache: image sizes by name, read from the PNG header under assets.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.app.Activity;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache INSTANCE = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new ConcurrentHashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return INSTANCE;
	}

	/** The size of asset name, else of asset "placeholder.png", else 0x0. */
	public CCTexture2D addImage(String name) {
		CCTexture2D t = textures.get(name);
		if (t != null)
			return t;
		Activity a = CCDirector.sharedDirector().getActivity();
		int[] size = pngSize(a, name);
		if (size == null)
			size = pngSize(a, "placeholder.png");
		t = size == null ? new CCTexture2D(0, 0) : new CCTexture2D(size[0], size[1]);
		if (a != null)
			textures.put(name, t);
		return t;
	}

	/** Nothing is held but sizes, so nothing is freed. */
	public void removeUnusedTextures() {
	}

	private static int[] pngSize(Activity a, String name) {
		if (a == null)
			return null;
		try {
			InputStream in = a.getAssets().open(name);
			try {
				// 8-byte signature, then the IHDR chunk: length, type, width, height.
				DataInputStream d = new DataInputStream(in);
				byte[] head = new byte[16];
				d.readFully(head);
				if (head[1] != 'P' || head[12] != 'I' || head[13] != 'H')
					return null;
				return new int[] { d.readInt(), d.readInt() };
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
