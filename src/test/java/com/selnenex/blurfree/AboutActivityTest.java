/*
 * Drives AboutActivity under Robolectric and checks its window, fonts and buttons, its share, rate
 * and Facebook actions, and its promotion code unlock. Each test builds a fresh activity through
 * open(), clicks views by id, then reads what the activity started, the latest toast or dialog, or
 * the unlock preference. The promo code answer shows only after the main looper handles it, so
 * those tests poll through nextToast instead of reading the toast at once. setUnlocked and
 * assertLightFont are shared with the other test classes of the app.
 */
package com.selnenex.blurfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import promo.PromoCodeServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/**
	 * The store address that both the general share and the Facebook share must carry.
	 */
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.selnenex.blurfree";

	private static AboutActivity open() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	/**
	 * Uses commit, which writes before it returns, so an activity built right afterwards finds the
	 * flag; call it before open().
	 */
	static void setUnlocked() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_is_appgratis_unlocked), true)
				.commit();
	}

	/** Fails unless the view draws text as Roboto-Light from the assets does, measured large. */
	public static void assertLightFont(TextView view) {
		String sample = "Blur turns your pics into stunning wallpapers";
		// The three paints start as copies of the view's own paint, so size, style and other
		// settings match the view and only the typeface differs between the measurements.
		Paint viewPaint = new Paint(view.getPaint());
		Paint light = new Paint(viewPaint);
		light.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Light.ttf"));
		Paint plain = new Paint(viewPaint);
		plain.setTypeface(Typeface.DEFAULT);
		// At size 200 a change of font shifts the sample's width by far more than the 0.001
		// tolerance, so the equality below really tells the faces apart.
		for (Paint paint : new Paint[] { viewPaint, light, plain }) {
			paint.setTextSize(200);
		}
		assertEquals(light.measureText(sample), viewPaint.measureText(sample), 0.001f);
		// Guards against a false pass: if Light measured the same as the default face, the first
		// check would prove nothing, so the two must differ by more than 10 pixels.
		assertTrue(Math.abs(plain.measureText(sample) - light.measureText(sample)) > 10);
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Runs the main looper until a toast beyond the given count shows, for at most ten seconds. */
	private static String nextToast(int shownBefore) throws InterruptedException {
		// Idling once is not enough when the toast is posted some time after the click; each round
		// idles the looper and then pauses 20 ms to give that work time to post.
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.shownToastCount() == shownBefore && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// After a timeout the latest toast is still returned, an older one or null, so the
		// caller's assertEquals fails with the wrong text instead of hanging.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String unlockWith(AboutActivity activity, String code) throws InterruptedException {
		// Counts the toasts before the click, so an earlier toast with the same text can't end the
		// wait.
		int shown = ShadowToast.shownToastCount();
		((EditText) activity.findViewById(R.id.et_promotion_code)).setText(code);
		activity.findViewById(R.id.btn_unlock_all_aa).performClick();
		return nextToast(shown);
	}

	@Test
	public void opensFullScreenLockedWithLightFont() {
		AboutActivity activity = open();
		Window window = activity.getWindow();
		// Both the missing title bar and the fullscreen flag are checked on the window itself.
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		for (int id : new int[] { R.id.tv_about_desc_da, R.id.tv_about_copyright_da, R.id.et_promotion_code }) {
			assertLightFont((TextView) activity.findViewById(id));
		}
		for (int id : new int[] { R.id.btn_share_fb, R.id.btn_share_general, R.id.btn_rate, R.id.btn_unlock_all_aa,
				R.id.et_promotion_code }) {
			assertEquals(View.VISIBLE, visibility(activity, id));
		}
		// While locked, the unlocked-state button is the only one of these views that is hidden.
		assertEquals(View.GONE, visibility(activity, R.id.btn_unlocked_aa));
		assertEquals(activity.getString(R.string.about_desc),
				((TextView) activity.findViewById(R.id.tv_about_desc_da)).getText().toString());
	}

	@Test
	public void shareStartsChooserWithStoreLink() {
		AboutActivity activity = open();
		activity.findViewById(R.id.btn_share_general).performClick();

		// The chooser wraps the real ACTION_SEND intent, which is read from its EXTRA_INTENT
		// below.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Blur", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensStorePage() {
		AboutActivity activity = open();
		activity.findViewById(R.id.btn_rate).performClick();

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.selnenex.blurfree", view.getDataString());
	}

	@Test
	public void facebookShareWithoutAndWithFacebookApp() {
		AboutActivity activity = open();
		activity.findViewById(R.id.btn_share_fb).performClick();
		// Without com.facebook.katana installed the stub's canPresentOpenGraphActionDialog returns
		// false, so only the toast appears and no activity starts.
		assertEquals("Please install facebook app for sharing on facebook.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Once the package is installed the stub's getPackageInfo check passes, and the second
		// click presents the share dialog through startActivityForResult.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		activity.findViewById(R.id.btn_share_fb).performClick();

		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.katana", share.intent.getPackage());
		// These extras are the ones the stub's ShareDialogBuilder setters put on the intent.
		assertEquals(STORE_LINK, share.intent.getStringExtra("link"));
		assertEquals("http://images.example/share/fbshare.PNG", share.intent.getStringExtra("picture"));
		assertEquals("Blur - Android App", share.intent.getStringExtra("name"));
		assertEquals("Turn your pics into stunning wallpapers.", share.intent.getStringExtra("caption"));
		assertTrue(share.intent.getStringExtra("description").startsWith("Blur turns your pics"));
		// Sends RESULT_OK back under the request code the share was started with; nothing is
		// asserted afterwards, so this only shows the result is handled without an exception.
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void promoCodeIsRefusedByServer() throws Exception {
		// The server is stopped in finally, so a failed assertion doesn't leave port 80 bound for
		// later tests.
		PromoCodeServer server = new PromoCodeServer(80);
		server.start();
		try {
			AboutActivity activity = open();
			((EditText) activity.findViewById(R.id.et_promotion_code)).setText("Abc 12");
			activity.findViewById(R.id.btn_unlock_all_aa).performClick();
			// Runs the click's posted work, so the progress dialog is already showing before the
			// answer comes.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());

			// nextToast(0) expects no toast earlier in this test, since Robolectric clears the
			// toast count between tests.
			assertEquals("Error : Incorrect Code, Please enter correct code.", nextToast(0));
			// The typed "Abc 12" arrives as abc12: the code is lower-cased and its space dropped
			// before it goes into the path.
			assertEquals("/code/abc12/", server.getRequestedPaths().get(0));
			// Once the answer is handled the progress dialog is dismissed and the locked layout
			// stays.
			assertFalse(progress.isShowing());
			assertEquals(View.VISIBLE, visibility(activity, R.id.btn_unlock_all_aa));
			assertEquals(View.GONE, visibility(activity, R.id.btn_unlocked_aa));
			// A refused code leaves the unlock flag unset; false is the default when it was never
			// written.
			assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
					.getBoolean(activity.getString(R.string.pref_key_is_appgratis_unlocked), false));
		} finally {
			server.stop();
		}
	}

	@Test
	public void promoCodeErrors() throws Exception {
		AboutActivity activity = open();
		// A code of only a space counts as empty and gives the entry error.
		assertEquals("Error : Please enter promotion code.", unlockWith(activity, " "));
		// Nothing listens on promo.example's port 80 here.
		assertEquals("Error : Please try again to unlock.", unlockWith(activity, "abc12"));

		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// With no active network the unlock fails with the network error rather than the retry
		// error.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("Network Error : Failed to connect network.", unlockWith(activity, "abc12"));
	}

	@Test
	public void unlockedShowsUnlockedButton() {
		// Set before open(), so the activity starts in the unlocked layout and shows the unlocked
		// description.
		setUnlocked();
		AboutActivity activity = open();
		assertEquals(View.GONE, visibility(activity, R.id.et_promotion_code));
		assertEquals(View.GONE, visibility(activity, R.id.btn_unlock_all_aa));
		assertEquals(View.VISIBLE, visibility(activity, R.id.btn_unlocked_aa));
		assertEquals(activity.getString(R.string.about_desc_after_unlock),
				((TextView) activity.findViewById(R.id.tv_about_desc_da)).getText().toString());

		activity.findViewById(R.id.btn_unlocked_aa).performClick();
		assertEquals("You have FREE unlocked version of Blur!", ShadowToast.getTextOfLatestToast());
	}
}
