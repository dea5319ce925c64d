// Stand-in for the Facebook Android SDK: an error answered by the service (unchecked).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
