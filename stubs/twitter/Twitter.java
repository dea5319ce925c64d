// Stand-in for the Twitter sign-in (OAuth web page) and status service: its sign-in page sends the browser to
// CALLBACK with a verifier when the player allows the game, signIn() takes that address, and update() keeps
// the statuses posted by the signed-in player (getStatuses()).
package twitter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Twitter {
	public static final String CALLBACK = "penguin-twitter://signed-in";
	static String verifier;
	static boolean signedIn;
	static final List<String> statuses = new ArrayList<String>();

	/** A fresh sign-in page (HTML). */
	public static synchronized String signInPage() {
		verifier = UUID.randomUUID().toString();
		return "<html><body><p>Let Air Penguin post to your Twitter account?</p>"
				+ "<p><a href=\"" + CALLBACK + "?oauth_verifier=" + verifier + "\">Allow</a></p></body></html>";
	}

	/** Signs the player in when the address is the one the latest sign-in page allowed. */
	public static synchronized boolean signIn(String url) {
		if (verifier == null || !url.equals(CALLBACK + "?oauth_verifier=" + verifier)) return false;
		verifier = null;
		return signedIn = true;
	}

	public static synchronized boolean isSignedIn() {
		return signedIn;
	}

	/** Posts a status for the signed-in player. */
	public static synchronized void update(String status) {
		if (!signedIn) throw new IllegalStateException("not signed in");
		statuses.add(status);
	}

	public static synchronized List<String> getStatuses() {
		return new ArrayList<String>(statuses);
	}
}
