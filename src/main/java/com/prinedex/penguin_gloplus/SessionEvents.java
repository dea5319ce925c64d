package com.prinedex.penguin_gloplus;

/**
 * The Facebook session listeners that RankingActivity implements: sign-in succeeded or failed, and
 * sign-out begun and finished.
 */
public class SessionEvents {

	public interface AuthListener {
		public void onAuthSucceed();

		/**
		 * Receives the error text of a failed sign-in.
		 */
		public void onAuthFail(String error);
	}

	public interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
