/*
 * Stand-in for the Facebook SDK 3 enum com.facebook.SessionState: only what Blur calls.
 */
package com.facebook;

/**
 * Two states only, unlike the SDK enum, whose isOpened and isClosed also cover its other states.
 */
public enum SessionState {
	OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
