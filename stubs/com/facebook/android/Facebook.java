// Stand-in for the Facebook Android SDK (a sign-in and Graph service): it holds a small social graph,
// read from the JSON file named by the system property "facebook.graph" (stubs/data/facebook-graph.json)
// or set by a test, and answers "me", "me/friends" and "me/feed" posts from it; posts are kept in getPosts().
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	static JSONObject graph;
	static final List<Bundle> posts = new ArrayList<Bundle>();
	String accessToken;

	/**
	 * The app id is ignored, so a null one passes here; the SDK throws IllegalArgumentException
	 * for it.
	 */
	public Facebook(String appId) {
	}

	/** The graph: {"me":{"id","name"},"friends":[{"id","name"},...]}. */
	public static synchronized void setGraph(String json) throws JSONException {
		graph = json == null ? null : new JSONObject(json);
	}

	/** The posts made to "me/feed" so far. */
	public static synchronized List<Bundle> getPosts() {
		return new ArrayList<Bundle>(posts);
	}

	static synchronized JSONObject graph() {
		String file = System.getProperty("facebook.graph");
		try {
			if (graph == null && file != null) graph = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		} catch (Exception e) {
			throw new FacebookError("cannot read the graph " + file + ": " + e);
		}
		return graph;
	}

	/** Signs the graph's player in; the listener is called on the main thread, as after the sign-in page. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (graph() == null) {
					listener.onFacebookError(new FacebookError("no Facebook account to sign in"));
					return;
				}
				accessToken = UUID.randomUUID().toString();
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				listener.onComplete(values);
			}
		});
	}

	/** No sign-in activity is started, so no result comes back. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** The "stream.publish" dialog: signs in if needed and posts to "me/feed". */
	public void dialog(Context context, String action, final Bundle parameters, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					if (!isSessionValid() && graph() != null) accessToken = UUID.randomUUID().toString();
					Bundle values = new Bundle();
					values.putString("post_id", new JSONObject(request("me/feed", parameters, "POST")).getString("id"));
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.toString()));
				} catch (FacebookError e) {
					listener.onFacebookError(e);
				}
			}
		});
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** Answers a Graph request from the graph held. */
	String request(String path, Bundle parameters, String method) {
		JSONObject g = graph();
		if (!isSessionValid() || g == null) throw new FacebookError("An active access token must be used");
		try {
			JSONObject me = g.getJSONObject("me");
			if (path.equals("me")) return me.toString();
			if (path.equals("me/friends")) return new JSONObject().put("data", g.getJSONArray("friends")).toString();
			if (path.equals("me/feed") && "POST".equals(method)) {
				synchronized (Facebook.class) {
					posts.add(new Bundle(parameters));
					return new JSONObject().put("id", me.getString("id") + "_" + posts.size()).toString();
				}
			}
		} catch (JSONException e) {
			throw new FacebookError("bad graph: " + e.getMessage());
		}
		throw new FacebookError("Unknown path: " + path);
	}

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}
}
