/*
 * Checks the SelnenexBitmapUtils helpers under Robolectric: saving a bitmap as JPEG under
 * Pictures, decoding with a sample size, choosing that sample size, showing a bitmap in an
 * ImageView, recycling, and copying a picked content Uri into Pictures. Bitmaps are built with a
 * colour gradient, encoded to bytes or temp files, and the saved files are read back and compared.
 * setRows and registerContent fake picked pictures on the shadow content resolver and are also
 * used by SelnenexAndroidUtilsTest.
 */
package com.selnenex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class SelnenexBitmapUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every pixel depends on its position, so sameAs comparisons and size checks can't pass on a
	 * blank bitmap.
	 */
	private static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x + y) % 256));
			}
		}
		return bitmap;
	}

	private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(format, 100, bytes);
		return bytes.toByteArray();
	}

	private static File pngFile(int width, int height) throws Exception {
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(encode(picture(width, height), Bitmap.CompressFormat.PNG));
		}
		return file;
	}

	/**
	 * Fills only the bounds that a decode with inJustDecodeBounds would report, which is all
	 * calculateInSampleSize is given here.
	 */
	private static BitmapFactory.Options bounds(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return options;
	}

	@Test
	public void compressAndSaveBitmapWritesJpegUnderPictures() throws Exception {
		// The JPEG lands in Pictures/BlurTest as IMG_ plus digits, keeps its 40 by 30 size and is
		// handed to the media scanner.
		String path = SelnenexBitmapUtils.compressAndSaveBitmap(context, picture(40, 30), "BlurTest", "IMG_");
		File file = new File(path);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertEquals(new File(pictures, "BlurTest"), file.getParentFile());
		assertTrue(file.getName().matches("IMG_\\d+\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(40, saved.getWidth());
		assertEquals(30, saved.getHeight());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

		// A file stands where the folder should be, so the JPEG can't be written.
		assertTrue(new File(pictures, "Taken").createNewFile());
		// Saving fails with null rather than an exception when the folder can't be made.
		assertNull(SelnenexBitmapUtils.compressAndSaveBitmap(context, picture(4, 4), "Taken", "IMG_"));
	}

	@Test
	public void decodeSampledBitmapFollowsSamplingRules() throws Exception {
		String path = pngFile(400, 300).getPath();
		// With sampling off the picture comes back at its full 400 width.
		Bitmap whole = SelnenexBitmapUtils.decodeSampledBitmap(path, false, 100, 100, true);
		assertEquals(400, whole.getWidth());
		// 400 by 300 against 100 by 100 gives ratios 4 and 3; the larger, 4, is used, so the
		// result is 100 by 75.
		Bitmap sampled = SelnenexBitmapUtils.decodeSampledBitmap(path, true, 100, 100, true);
		assertEquals(100, sampled.getWidth());
		assertEquals(75, sampled.getHeight());
		try (FileInputStream stream = new FileInputStream(path)) {
			// Decoding from a stream gives the same pixels as decoding from the path.
			assertTrue(sampled.sameAs(SelnenexBitmapUtils.decodeSampledBitmap(stream, true, 100, 100, true)));
		}

		int[] size = new int[2];
		assertTrue(SelnenexBitmapUtils.justDecodeToGetWidthAndHeight(path, size));
		assertArrayEquals(new int[] { 400, 300 }, size);
		// A null path gives false.
		assertFalse(SelnenexBitmapUtils.justDecodeToGetWidthAndHeight(null, size));
	}

	@Test
	public void calculateInSampleSizeLargerRatioThenPixelCapOrSmallerRatio() {
		// Ratios 4000/1000 = 4 and 3000/1000 = 3: true picks the larger, false the smaller.
		assertEquals(4, SelnenexBitmapUtils.calculateInSampleSize(bounds(4000, 3000), 1000, 1000, true));
		assertEquals(3, SelnenexBitmapUtils.calculateInSampleSize(bounds(4000, 3000), 1000, 1000, false));
		// Both ratios round to 1, but 1400 x 1400 pixels exceed the 1000 x 1000 cap.
		assertEquals(2, SelnenexBitmapUtils.calculateInSampleSize(bounds(1400, 1400), 1000, 1000, true));
		// With false the result stays 1 even though 1400 by 1400 is over the pixel cap.
		assertEquals(1, SelnenexBitmapUtils.calculateInSampleSize(bounds(1400, 1400), 1000, 1000, false));
		// A picture smaller than requested is never sampled down.
		assertEquals(1, SelnenexBitmapUtils.calculateInSampleSize(bounds(800, 600), 1000, 1000, true));
	}

	@Test
	public void showImagePlainOrWithOuterShadow() {
		Bitmap bitmap = picture(20, 10);
		ImageView view = new ImageView(context);
		SelnenexBitmapUtils.showImage(view, bitmap, false);
		// Without a shadow the very same bitmap object is shown.
		assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap() == bitmap);

		SelnenexBitmapUtils.showImage(view, bitmap, true);
		Bitmap shadowed = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The outer shadow needs a margin, so the shown bitmap is larger than the input.
		assertTrue(shadowed.getWidth() > 20 && shadowed.getHeight() > 10);
	}

	@Test
	public void recycleBitmapOnlyOnce() {
		Bitmap bitmap = picture(4, 4);
		// Returns true only when it recycles; a bitmap already recycled and null both give false.
		assertTrue(SelnenexBitmapUtils.recycleBitmap(bitmap));
		assertTrue(bitmap.isRecycled());
		assertFalse(SelnenexBitmapUtils.recycleBitmap(bitmap));
		assertFalse(SelnenexBitmapUtils.recycleBitmap(null));
	}

	/** Answers queries of the Uri with the given rows; the rows stay open for the next query. */
	static void setRows(Context context, Uri uri, final MatrixCursor rows) {
		// Only moveToFirst, getColumnIndex and getString are passed to the rows, and close does
		// nothing, so the same MatrixCursor can answer every later query of the Uri.
		shadowOf(context.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return rows.moveToFirst();
			}

			@Override
			public int getColumnIndex(String column) {
				return rows.getColumnIndex(column);
			}

			@Override
			public String getString(int column) {
				return rows.getString(column);
			}

			@Override
			public void close() {
			}
		});
	}

	/** Registers a picked picture: a one-row cursor with DATA and DISPLAY_NAME, and its bytes. */
	static Uri registerContent(Context context, String name, final byte[] bytes) {
		// The name ends the Uri, so each registration gets its own Uri, rows and bytes.
		Uri uri = Uri.parse("content://com.example.gallery/images/" + name);
		MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME });
		rows.addRow(new Object[] { "/sdcard/Pictures/" + name, name });
		setRows(context, uri, rows);
		// The supplier makes a new stream on each open, so the bytes can be read more than once.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		return uri;
	}

	@Test
	public void downloadAndSaveImageCopiesSupportedContent() throws Exception {
		// A file Uri gives back its own path without copying anything.
		assertEquals("/sdcard/a.jpg", SelnenexBitmapUtils.downloadAndSaveImage(context, Uri.parse("file:///sdcard/a.jpg")));

		byte[] png = encode(picture(30, 20), Bitmap.CompressFormat.PNG);
		// The copy goes to Pictures/BlurWallpaper as IMG_ plus digits, keeping the picked name's
		// extension, with the same bytes.
		String path = SelnenexBitmapUtils.downloadAndSaveImage(context, registerContent(context, "7.png", png));
		File copy = new File(path);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertEquals(new File(pictures, "BlurWallpaper"), copy.getParentFile());
		assertTrue(copy.getName().matches("IMG_\\d+\\.png"));
		assertArrayEquals(png, Files.readAllBytes(copy.toPath()));

		// A file stands where the folder should be, so the copy can't be written.
		assertTrue(copy.delete() && copy.getParentFile().delete() && copy.getParentFile().createNewFile());
		// Records the scanner count so the check below shows a failed copy is never scanned.
		int scanned = ShadowMediaScannerConnection.getSavedPaths().size();
		assertNull(SelnenexBitmapUtils.downloadAndSaveImage(context, registerContent(context, "9.png", png)));
		assertEquals(scanned, ShadowMediaScannerConnection.getSavedPaths().size());

		byte[] webp = encode(picture(30, 20), Bitmap.CompressFormat.WEBP);
		// WebP is refused and gives null, as do a null Uri and a null context.
		assertNull(SelnenexBitmapUtils.downloadAndSaveImage(context, registerContent(context, "8.webp", webp)));
		assertNull(SelnenexBitmapUtils.downloadAndSaveImage(context, null));
		assertNull(SelnenexBitmapUtils.downloadAndSaveImage(null, Uri.parse("file:///sdcard/a.jpg")));
	}
}
