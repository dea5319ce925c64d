// Stand-in for the Facebook Android SDK: runs Graph requests on a thread of its own and calls the listener there.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			public void run() {
				String response;
				// Only FacebookError is caught here; the stub never calls the IOException,
				// FileNotFoundException or MalformedURLException callbacks, which the SDK's runner
				// uses for failures.
				try {
					response = fb.request(graphPath, parameters, httpMethod);
				} catch (FacebookError e) {
					listener.onFacebookError(e, state);
					return;
				}
				listener.onComplete(response, state);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
		void onIOException(IOException e, Object state);
		void onFileNotFoundException(FileNotFoundException e, Object state);
		void onMalformedURLException(MalformedURLException e, Object state);
		void onFacebookError(FacebookError e, Object state);
	}
}
