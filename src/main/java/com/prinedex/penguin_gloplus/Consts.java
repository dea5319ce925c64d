package com.prinedex.penguin_gloplus;

// Values of the Android Market billing service, in the order of its numeric codes.
public class Consts {
	// The state of an order.
	public enum PurchaseState {
		/**
		 * values()[code] maps the state number, so PURCHASED must stay first.
		 */
		PURCHASED,
		CANCELED,
		REFUNDED
	}

	// The answer to a billing request.
	public enum ResponseCode {
		/**
		 * BillingService indexes values() by the code, so do not reorder or insert entries.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR
	}
}
