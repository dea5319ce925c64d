package com.prinedex.penguin_gloplus;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;

// Sends the support check, purchase and restore requests to the Android Market's billing service and
// passes its answers to ResponseHandler.
public class BillingService {
	private Context mContext;
	private MarketBillingService mService;

	// A purchase request for one product.
	public class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	// A request to send again the orders the user already owns.
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	// Binds to the Market's billing service before the first request and after unbind().
	private Bundle send(String method, String itemId, String developerPayload) {
		if (mService == null)
			mService = new MarketBillingService();
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		// setContext must be called before the first request, or this line throws a
		// NullPointerException.
		request.putString("PACKAGE_NAME", mContext.getPackageName());
		request.putString("ITEM_ID", itemId);
		request.putString("DEVELOPER_PAYLOAD", developerPayload);
		return mService.sendBillingRequest(request);
	}

	private static Consts.ResponseCode responseCode(Bundle answer) {
		// The code is used as an index into ResponseCode, so the enum order must follow the
		// service's numbers. A code past RESULT_ERROR throws ArrayIndexOutOfBoundsException.
		return Consts.ResponseCode.values()[answer.getInt("RESPONSE_CODE")];
	}

	public boolean checkBillingSupported() {
		Bundle answer = send("CHECK_BILLING_SUPPORTED", null, null);
		ResponseHandler.checkBillingSupportedResponse(responseCode(answer) == Consts.ResponseCode.RESULT_OK);
		// Always true. The outcome reaches the observer through ResponseHandler.
		return true;
	}

	// The Market answers the request, then tells the state of the order.
	public boolean requestPurchase(String productId, String developerPayload) {
		Bundle answer = send("REQUEST_PURCHASE", productId, developerPayload);
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), responseCode(answer));
		// A state is reported only when the answer carries PURCHASE_STATE, and the quantity is
		// always 1.
		if (answer.containsKey("PURCHASE_STATE"))
			ResponseHandler.purchaseResponse(Consts.PurchaseState.values()[answer.getInt("PURCHASE_STATE")], productId, 1,
					answer.getLong("PURCHASE_TIME"), answer.getString("DEVELOPER_PAYLOAD"));
		return true;
	}

	public boolean restoreTransactions() {
		Bundle answer = send("RESTORE_TRANSACTIONS", null, null);
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), responseCode(answer));
		return true;
	}

	public void unbind() {
		// The next request creates a new MarketBillingService.
		mService = null;
	}
}
