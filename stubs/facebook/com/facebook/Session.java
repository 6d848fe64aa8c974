/*
 * Stand-in for the Facebook SDK 3 class com.facebook.Session: only what Blur calls. No sign-in
 * happens here, so no session is ever opened and no StatusCallback is ever called.
 */
package com.facebook;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
