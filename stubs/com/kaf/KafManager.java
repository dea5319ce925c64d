// Stand-in for KT's KAF licence manager (ARM): no licence service runs here, so it always refuses.
package com.kaf;

import android.content.Context;

public class KafManager {
	static final KafManager instance = new KafManager();

	public static KafManager getInstance() {
		return instance;
	}

	/** Always -4: "KAF is not installed". */
	public int Initialize(Context context, int copyRight) throws IllegalAccessException, GeneralException {
		return -4;
	}
}
