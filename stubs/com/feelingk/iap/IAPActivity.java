// Stand-in for the SK T store carrier billing library (IAP): its purchase dialog charges nothing and
// answers unpaid (the player cancels); only a test's own setPaid(true) makes it answer paid.
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IAPActivity extends Activity {
	static boolean paid = false;
	IAPLibSetting setting;

	/** For tests only: whether the next purchases are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void IAPLibInit(IAPLibSetting s) {
		setting = s;
	}

	/** Answers on the main thread, as the library's dialog does. */
	public void popPurchaseDlg(final String pid) {
		final IAPLib.OnClientListener l = setting.ClientListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i("IAP", "purchase " + pid + (paid ? " paid" : " not paid"));
				if (paid && l.onItemQueryComplete()) l.onItemPurchaseComplete();
				else if (!paid) l.onDlgPurchaseCancel();
			}
		});
	}
}
