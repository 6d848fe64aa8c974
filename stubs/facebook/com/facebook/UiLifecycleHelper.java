/*
 * Stand-in for the Facebook SDK 3 class com.facebook.UiLifecycleHelper: only what Blur calls.
 * No sign-in happens here, so the lifecycle calls have nothing to do; it keeps the tracked
 * dialog call and hands that call's activity result to the FacebookDialog.Callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall call = pendingCall;
		// Matches the call by request code only; the SDK also checks the call id carried in the
		// result.
		if (call == null || call.getRequestCode() != requestCode) {
			return;
		}
		pendingCall = null;
		Bundle extras = data != null ? data.getExtras() : null;
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, extras);
		} else {
			callback.onError(call, new Exception("Facebook share dialog ended with result " + resultCode), extras);
		}
	}
}
