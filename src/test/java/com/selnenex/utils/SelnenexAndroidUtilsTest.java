/*
 * Checks the SelnenexAndroidUtils helpers under Robolectric: turning a picked Uri into a file
 * path, reading and checking file extensions, reading display size, showing toasts, setting a
 * button font, resolving intents, reading storage state and making file names from the date.
 * Picked pictures come from the content rows that SelnenexBitmapUtilsTest registers on the shadow
 * content resolver.
 */
package com.selnenex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.selnenex.blurfree.AboutActivity;
import com.selnenex.blurfree.AboutActivityTest;
import com.selnenex.blurfree.ConstantKeys;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelnenexAndroidUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pickedFilePathExtensionAndSupport() {
		// A file Uri gives its path directly; a content Uri is looked up through the DATA column
		// of the cursor registered for it.
		assertEquals("/sdcard/a.jpg", SelnenexAndroidUtils.getFilePathFromUri(Uri.parse("file:///sdcard/a.jpg"), context));
		Uri picked = SelnenexBitmapUtilsTest.registerContent(context, "b.PNG", new byte[0]);
		String path = SelnenexAndroidUtils.getFilePathFromUri(picked, context);
		assertEquals("/sdcard/Pictures/b.PNG", path);
		assertNull(SelnenexAndroidUtils.getFilePathFromUri(null, context));
		// The picture was deleted: the query finds no row.
		Uri deleted = Uri.parse("content://com.example.gallery/images/gone");
		SelnenexBitmapUtilsTest.setRows(context, deleted, new MatrixCursor(new String[] { MediaStore.Images.Media.DATA }));
		assertNull(SelnenexAndroidUtils.getFilePathFromUri(deleted, context));

		// The extension keeps its case, and "PNG" is still found in the support list.
		String extension = SelnenexAndroidUtils.getFileExtension(path);
		assertEquals("PNG", extension);
		assertTrue(SelnenexAndroidUtils.isImageFileFormatSupported(extension, ConstantKeys.FILE_SUPPORT_LIST));
		// Only the text after the last dot counts; a trailing dot gives an empty string and no dot
		// gives null.
		assertEquals("gz", SelnenexAndroidUtils.getFileExtension("a.tar.gz"));
		assertEquals("", SelnenexAndroidUtils.getFileExtension("name."));
		assertNull(SelnenexAndroidUtils.getFileExtension("name"));
		assertFalse(SelnenexAndroidUtils.isImageFileFormatSupported("gif", ConstantKeys.FILE_SUPPORT_LIST));
		assertFalse(SelnenexAndroidUtils.isImageFileFormatSupported(null, ConstantKeys.FILE_SUPPORT_LIST));
	}

	@Test
	public void displayDimensions() {
		Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The fourth slot is preset to 7 to show that only width, height and density are written.
		int[] stats = { -1, -1, -1, 7 };
		assertTrue(SelnenexAndroidUtils.getDeviceDisplayDimension(activity, stats));
		assertArrayEquals(new int[] { metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, 7 }, stats);
		int[] tooShort = { -1, -1 };
		// An array shorter than three is refused and left untouched.
		assertFalse(SelnenexAndroidUtils.getDeviceDisplayDimension(activity, tooShort));
		assertArrayEquals(new int[] { -1, -1 }, tooShort);

		SelnenexAndroidUtils.displayDeviceDimensions(activity);
		// The toast puts height first, and there is no space after "W :".
		assertEquals("H : " + metrics.heightPixels + " W :" + metrics.widthPixels, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toastsPlainAndCentred() {
		SelnenexAndroidUtils.showToast(context, "plain", Toast.LENGTH_SHORT);
		assertEquals("plain", ShadowToast.getTextOfLatestToast());
		SelnenexAndroidUtils.showToastInScreenCenter(context, "centred", Toast.LENGTH_LONG);
		assertEquals("centred", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void buttonTypeFaceFromAsset() {
		Button button = new Button(context);
		SelnenexAndroidUtils.setActivityButtonTypeFace(context, "fonts/Roboto-Light.ttf", button);
		AboutActivityTest.assertLightFont(button);
	}

	@Test
	public void intentAvailableOnceAnActivityResolves() {
		String action = "com.selnenex.blurfree.TEST_ACTION";
		// Returns false until some activity resolves the action, here added to the shadow package
		// manager.
		assertFalse(SelnenexAndroidUtils.isIntentAvailable(context, action));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.viewer";
		info.activityInfo.name = "Viewer";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
		assertTrue(SelnenexAndroidUtils.isIntentAvailable(context, action));
	}

	@Test
	public void storageStates() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SelnenexAndroidUtils.isExternalStorageAvailable());
		assertFalse(SelnenexAndroidUtils.isExternalStorageReadOnly());
		// A read-only mount counts as not available but read-only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(SelnenexAndroidUtils.isExternalStorageAvailable());
		assertTrue(SelnenexAndroidUtils.isExternalStorageReadOnly());
	}

	@Test
	public void fileNameFromDateAndTime() {
		String name = SelnenexAndroidUtils.generateFileNameFromDateAndTime();
		// The name is an underscore and digits only, and includes the current year.
		assertTrue(name.matches("_\\d+"));
		assertTrue(name.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
	}
}
