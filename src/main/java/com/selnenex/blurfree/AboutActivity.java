/*
 * Shows an about screen with share, rate and promo-code unlock buttons, and keeps an unlock flag
 * in the default shared preferences. An unlock tap checks connectivity, then posts a message to
 * mHTTPRequestHandler on the main thread. That handler builds a URL from the typed code, shows a
 * blocking progress dialog and starts a worker thread for the HTTP GET. The worker stores the body
 * in mHTTPGetResponseString and posts a second message, so dismissing the dialog and parsing the
 * JSON in upgradeToFull run back on the main thread. The UiLifecycleHelper is fed every lifecycle
 * callback and activity result so share dialogs can complete.
 */
package com.selnenex.blurfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.selnenex.utils.SelnenexAndroidUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {

	private static final String TAG = AboutActivity.class.getSimpleName();
	private static final String JSON_UNLOCK_STATUS_KEY = "status";
	private ImageButton mBtnRateApp;
	private ImageButton mBtnShareApp;
	private ImageButton mBtnShareFB;
	private ImageButton mBtnUnlockFull;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private String mUnlockCode = null;
	private EditText mETPromotionCode;
	private UiLifecycleHelper uiHelper;
	/**
	 * Static initializers run in textual order, so the two message ids below become 400001 and
	 * 400002.
	 */
	private static int constantId = 400000;
	private static final int THRD_MSG_HTTP_GET_RESPONSE = ++constantId;
	private static final int THRD_MSG_DONE_HTTP_GET_RESPONSE = ++constantId;

	private final String BASE_URL = "http://promo.example/code/";
	/**
	 * Written by the worker thread just before it posts THRD_MSG_DONE_HTTP_GET_RESPONSE, and read
	 * by upgradeToFull when that message is handled; null means the request failed or returned an
	 * empty body.
	 */
	private String mHTTPGetResponseString = null;

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and both messages, including the one the worker sends, are handled on the UI thread.
	 */
	Handler mHTTPRequestHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int msgId = msg.what;

			if (msgId == THRD_MSG_HTTP_GET_RESPONSE) {

				// Only space characters are removed before lowercasing, so " Ab C1" becomes "abc1"
				// and the request goes to BASE_URL + "abc1/"; tabs or line breaks would stay in
				// the URL.
				String codewospace = mETPromotionCode.getText().toString().replaceAll(" ", "");
				String code = codewospace.toLowerCase();

				if (code.length() != 0) {
					mUnlockCode = BASE_URL + code + "/";
					SelnenexAndroidUtils.LOGD(TAG, "Unlock URL : " + mUnlockCode);
					// The dialog cannot be cancelled, which keeps the unlock button out of reach
					// until the done message dismisses it.
					showProcessDialog("Blur", "Unlocking, Please wait...");

					// Fetch the unlock status off the UI thread, then report back through this handler
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The field is assigned before the message is sent, so the handler
							// reads this request's result.
							mHTTPGetResponseString = getHTTPResponse(mUnlockCode);
							mHTTPRequestHandler.sendEmptyMessage(THRD_MSG_DONE_HTTP_GET_RESPONSE);
						}
					});

					thread.start();
				} else {
					SelnenexAndroidUtils.showToast(getApplicationContext(), "Error : Please enter promotion code.",
							Toast.LENGTH_LONG);
				}
			} else if (msgId == THRD_MSG_DONE_HTTP_GET_RESPONSE) {
				dismissProcessDialog();
				upgradeToFull();
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here because it is not overridden.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);

		updateFullUnlockStatusView();
	}

	/**
	 * Reads the unlock flag, which defaults to false when never written, and switches between the
	 * code entry with its unlock button and the unlocked badge. It runs at startup and after each
	 * parsed unlock response, so the screen follows the stored flag.
	 */
	private void updateFullUnlockStatusView() {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean isFullUnlock = sharedPref.getBoolean(getString(R.string.pref_key_is_appgratis_unlocked), false);

		SelnenexAndroidUtils.LOGD(TAG, "updateFullUnlockStatusView isFullUnlock: " + isFullUnlock);
		ImageButton unlockedBtn = findViewById(R.id.btn_unlocked_aa);

		if (isFullUnlock) {
			mETPromotionCode.setVisibility(View.GONE);
			mBtnUnlockFull.setVisibility(View.GONE);
			unlockedBtn.setVisibility(View.VISIBLE);
			// The badge listener only shows a toast; it is attached again each time the flag is
			// found set.
			unlockedBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SelnenexAndroidUtils.showToast(getApplicationContext(),
							"You have FREE unlocked version of Blur!", Toast.LENGTH_LONG);
				}
			});

			TextView tvDesc = findViewById(R.id.tv_about_desc_da);
			tvDesc.setText(getString(R.string.about_desc_after_unlock));

		} else {

			mETPromotionCode.setVisibility(View.VISIBLE);
			mBtnUnlockFull.setVisibility(View.VISIBLE);
			unlockedBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * commit writes the flag synchronously, so the updateFullUnlockStatusView call that follows in
	 * upgradeToFull reads true.
	 */
	private void enableAppGratisFeatures() {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(getString(R.string.pref_key_is_appgratis_unlocked), true);
		editor.commit();

		SelnenexAndroidUtils
				.showToast(
						mContext,
						"Congratulations! The promo code has been successfully redeemed. Color controller is now unlocked and ads are removed.",
						Toast.LENGTH_LONG);
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			SelnenexAndroidUtils.LOGD(TAG, "Logged in...");
		} else if (state.isClosed()) {
			SelnenexAndroidUtils.LOGD(TAG, "Logged out...");
		}
	}

	private void showFBShareDialog() {

		// The share dialog is only built when FacebookDialog reports it can present it; otherwise
		// a toast is shown instead.
		if (FacebookDialog.canPresentOpenGraphActionDialog(getApplicationContext(),
				FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {

			FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(
					AboutActivity.this);

			shareDialogBuilder
					.setLink("https://play.google.com/store/apps/details?id=com.selnenex.blurfree");
			shareDialogBuilder.setPicture("http://images.example/share/fbshare.PNG");

			shareDialogBuilder.setName("Blur - Android App");
			shareDialogBuilder.setCaption("Turn your pics into stunning wallpapers.");
			shareDialogBuilder
					.setDescription("Blur turns your pics into stunning wallpapers. Create awesome colorful backgrounds for your Android and make your phone more beautiful than ever. Blur is simple fun app to create beautiful wallpapers which fit perfectly to your device screen.");

			FacebookDialog shareDialog = shareDialogBuilder.build();
			// Registering the pending call lets uiHelper match the later activity result to this
			// dialog in handleFBShareDialogResult.
			uiHelper.trackPendingDialogCall(shareDialog.present());

		} else {

			SelnenexAndroidUtils.showToast(mContext, "Please install facebook app for sharing on facebook.",
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Passes every activity result to uiHelper, which dispatches results of tracked dialog calls
	 * to this callback; errors are logged and completion is ignored.
	 */
	private void handleFBShareDialogResult(int requestCode, int resultCode, Intent data) {

		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {

			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				SelnenexAndroidUtils.LOGD(TAG, String.format("Error: %s", error.toString()));
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			}
		});
	}

	/**
	 * This override and the two that follow forward each lifecycle step to uiHelper after the
	 * superclass call, so the helper can track session and dialog state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * Must run before updateFullUnlockStatusView, because that method uses mETPromotionCode and
	 * mBtnUnlockFull, which are set here.
	 */
	private void initView() {
		SelnenexAndroidUtils.setFullScreen(this, false);
		setContentView(R.layout.activity_about_layout);

		mBtnShareFB = findViewById(R.id.btn_share_fb);
		mBtnShareFB.setOnClickListener(this);

		mBtnShareApp = findViewById(R.id.btn_share_general);
		mBtnShareApp.setOnClickListener(this);

		mBtnRateApp = findViewById(R.id.btn_rate);
		mBtnRateApp.setOnClickListener(this);

		mBtnUnlockFull = findViewById(R.id.btn_unlock_all_aa);
		mBtnUnlockFull.setOnClickListener(this);

		mETPromotionCode = findViewById(R.id.et_promotion_code);

		mContext = getApplicationContext();

		TextView tvDesc = findViewById(R.id.tv_about_desc_da);
		TextView tvCR = findViewById(R.id.tv_about_copyright_da);

		SelnenexAndroidUtils.setActivityTextViewTypeFace(getApplicationContext(), "fonts/Roboto-Light.ttf", tvDesc, tvCR);
		SelnenexAndroidUtils.setActivityEditTextTypeFace(getApplicationContext(), "fonts/Roboto-Light.ttf",
				mETPromotionCode);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mBtnShareFB.getId()) {
			showFBShareDialog();
		} else if (id == mBtnShareApp.getId()) {
			startActivity(Intent.createChooser(
					SelnenexAndroidUtils.generateAppLinkShareIntent(
							"https://play.google.com/store/apps/details?id=com.selnenex.blurfree"), "Share Blur"));
		} else if (id == mBtnRateApp.getId()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selnenex.blurfree")));
		} else if (id == mBtnUnlockFull.getId()) {
			startUnlockingAppGratisFeatures();
		}
	}

	/**
	 * Only queues the request message when a network is connected; the handler checks the typed
	 * code afterwards, so an empty code gets its own toast there.
	 */
	public void startUnlockingAppGratisFeatures() {

		if (SelnenexAndroidUtils.isNetworkConnected(getApplicationContext())) {
			mHTTPRequestHandler.sendEmptyMessage(THRD_MSG_HTTP_GET_RESPONSE);
		} else {
			SelnenexAndroidUtils.LOGE(TAG, "Network Error : Failed to connect network.");
			SelnenexAndroidUtils.showToast(getApplicationContext(), "Network Error : Failed to connect network.",
					Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleFBShareDialogResult(requestCode, resultCode, data);
	}

	/**
	 * Expects a JSON body such as {"status":"true"}. The comparison ignores case, so "TRUE"
	 * unlocks too, while any other value, such as "false", counts as a wrong code. A missing key
	 * or a non-JSON body throws JSONException and shows a retry toast, as does a null response.
	 */
	private void upgradeToFull() {

		if (mHTTPGetResponseString != null) {

			SelnenexAndroidUtils.LOGD(TAG, "Response Status : " + mHTTPGetResponseString);

			try {
				JSONObject jsonObject = new JSONObject(mHTTPGetResponseString);
				String unlockStatus = jsonObject.getString(JSON_UNLOCK_STATUS_KEY);

				if (unlockStatus != null) {

					if (unlockStatus.equalsIgnoreCase("true")) {
						enableAppGratisFeatures();
						updateFullUnlockStatusView();
					} else {
						SelnenexAndroidUtils.LOGE(TAG, "Error : Incorrect Code, Please enter correct code.");
						SelnenexAndroidUtils.showToast(getApplicationContext(),
								"Error : Incorrect Code, Please enter correct code.",
								Toast.LENGTH_LONG);

						updateFullUnlockStatusView();
					}
				} else {
					SelnenexAndroidUtils.LOGE(TAG, "Error : Failed to unlock. Failed to create JSON Object.");
					SelnenexAndroidUtils.showToast(getApplicationContext(),
							"Error : Please try again to unlock.", Toast.LENGTH_LONG);
				}

			} catch (JSONException e) {
				SelnenexAndroidUtils.LOGE(TAG, "Error : Failed to unlock. Failed to create JSON Object.");
				SelnenexAndroidUtils.showToast(getApplicationContext(), "Error : Please try again to unlock.",
						Toast.LENGTH_LONG);
				e.printStackTrace();
			}
		} else {
			SelnenexAndroidUtils.LOGE(TAG, "Error : Failed to unlock. Response string null");
			SelnenexAndroidUtils.showToast(getApplicationContext(), "Error : Please try again to unlock.",
					Toast.LENGTH_LONG);
		}

	}

	/**
	 * Performs a blocking GET, so it has to run off the main thread, as the worker in
	 * mHTTPRequestHandler does. An empty body, a null stream or any exception all return null,
	 * which upgradeToFull reports as a failed attempt.
	 */
	private String getHTTPResponse(String url) {

		String result = null;
		InputStream inputStream = null;

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpclient.execute(httpGet);
			inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);

				if (result.equalsIgnoreCase("")) {
					result = null;
				}
			} else {
				result = null;
				SelnenexAndroidUtils.LOGE(TAG, "Error : Failed to get response content. InputStream NULL");
			}

		} catch (ClientProtocolException e) {
			SelnenexAndroidUtils.LOGE(TAG, "Error : ClientProtocolException");
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			SelnenexAndroidUtils.LOGE(TAG, "Error : IOException");
			e.printStackTrace();
			result = null;
		} catch (Exception e) {
			SelnenexAndroidUtils.LOGE(TAG, "Error : Exception" + e.toString());
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Concatenates lines without separators, so "{\n\"status\":\"true\"\n}" becomes one line; JSON
	 * parsing still works because JSON allows line breaks only as whitespace. The stream is closed
	 * after the last line is read.
	 */
	private String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}

		inputStream.close();
		return result;
	}

	/**
	 * Shows a dialog only when none is tracked, so a second call while one is open is ignored;
	 * dismissProcessDialog clears the field so the next attempt creates a fresh dialog.
	 */
	private void showProcessDialog(String title, String string) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(string);
			mProgressDialog.setTitle(title);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	private void dismissProcessDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
