/*
 * Abstract callback for billing answers: ResponseHandler posts each answer as a Runnable to
 * mHandler, so every callback runs on the thread of the Handler given here, not on the thread that
 * sent the request through BillingService.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.os.Handler;

// Receives the Market's answers. ResponseHandler calls these methods on the observer's handler.
public abstract class PurchaseObserver {
	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
