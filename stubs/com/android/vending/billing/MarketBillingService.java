// Stand-in for the Android Market billing service that BillingService binds to. It answers every
// purchase unpaid (order canceled); only a test's own call to setPaid(true) makes it answer paid.
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBillingService {
	private static boolean paid = false;

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	// Answers a request with RESPONSE_CODE 0 (OK); a purchase also gets the order's PURCHASE_STATE:
	// 0 purchased, 1 canceled.
	public Bundle sendBillingRequest(Bundle request) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
			answer.putInt("PURCHASE_STATE", paid ? 0 : 1);
			answer.putLong("PURCHASE_TIME", System.currentTimeMillis());
			answer.putString("DEVELOPER_PAYLOAD", request.getString("DEVELOPER_PAYLOAD"));
		}
		return answer;
	}
}
