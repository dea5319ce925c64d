package com.prinedex.penguin_gloplus;

import android.util.Base64;

// Request bodies for the game server in plain Base64, on one line
public class Base64Nexus2 {
	public static String encode(byte[] data) {
		// NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters, so the whole
		// body stays on one line.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
