/*
 * Relays billing answers from BillingService to the one registered PurchaseObserver: each method
 * reads the static observer once and, if one is set, posts a Runnable to its mHandler that calls
 * the matching callback; with no observer registered, the answer is dropped.
 */
package com.prinedex.penguin_gloplus;

// Hands the answers of the Market's billing service to the registered observer, on the observer's handler.
public class ResponseHandler {
	/**
	 * Only the latest registration is kept, because register replaces any earlier observer.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	static void checkBillingSupportedResponse(final boolean supported) {
		// A final local copy means the posted Runnable calls the observer that was registered when
		// the answer arrived, even if register changes it before the Runnable runs.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onBillingSupported(supported);
			}
		});
	}

	static void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	static void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}

	static void purchaseResponse(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
