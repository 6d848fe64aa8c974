/*
 * Stand-in for the Facebook SDK 3 class com.facebook.widget.FacebookDialog: only what Blur
 * calls. The dialog can be presented only when the Facebook app (com.facebook.katana) is
 * installed; present() starts an intent aimed at that app that carries the builder's link,
 * picture, name, caption and description, for a result.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	private static final int REQUEST_CODE = 0xFB;

	public enum OpenGraphActionDialogFeature {
		OG_ACTION_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE).setType("text/plain");

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The setters return void here; in the SDK they return the builder for chaining.
		 */
		public void setLink(String link) {
			intent.putExtra("link", link);
		}

		public void setPicture(String picture) {
			intent.putExtra("picture", picture);
		}

		public void setName(String name) {
			intent.putExtra("name", name);
		}

		public void setCaption(String caption) {
			intent.putExtra("caption", caption);
		}

		public void setDescription(String description) {
			intent.putExtra("description", description);
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, new Intent(intent));
		}
	}

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	/**
	 * Ignores the features and only checks that the package is installed; the SDK also checks the
	 * installed app's protocol version.
	 */
	public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}
}
