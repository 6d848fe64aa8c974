/*
 * Checks the NativeInterface image routines on small Robolectric bitmaps: a fast blur, a
 * rectangular crop and a mid-tone colour balance, each writing into a given output bitmap of the
 * stated width and height.
 */
package com.selnenex.blurfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {

	private static Bitmap filled(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void blurKeepsFlatImageAndSpreadsLonePixel() {
		int flat = Color.rgb(30, 120, 220);
		// The output starts as colour 0, so any pixel left unwritten would fail the checks below.
		Bitmap out = filled(8, 6, 0);
		// A flat image blurs to itself with radius 3 on an 8 by 6 bitmap, checked along the bottom
		// row at the edge.
		NativeInterface.nativeApplyFastBlur(filled(8, 6, flat), out, 8, 6, 3);
		for (int x = 0; x < 8; x++) {
			assertEquals(flat, out.getPixel(x, 5));
		}

		Bitmap dot = filled(9, 9, Color.BLACK);
		dot.setPixel(4, 4, Color.WHITE);
		// With radius 1, the lone white pixel at (4,4) spreads to its neighbours with the same
		// weight: the centre, the diagonal (5,5) and the side (3,4) get equal values, while (6,4),
		// two pixels away, stays black.
		NativeInterface.nativeApplyFastBlur(dot, out = filled(9, 9, 0), 9, 9, 1);
		int centre = Color.red(out.getPixel(4, 4));
		assertTrue(centre > 0 && centre < 255);
		assertEquals(out.getPixel(4, 4), out.getPixel(5, 5));
		assertEquals(out.getPixel(4, 4), out.getPixel(3, 4));
		assertEquals(Color.BLACK, out.getPixel(6, 4));
		assertEquals(Color.BLACK, out.getPixel(0, 0));
	}

	@Test
	public void cropCopiesRegionFromStart() {
		Bitmap src = Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 5; y++) {
			for (int x = 0; x < 6; x++) {
				src.setPixel(x, y, Color.rgb(x * 40, y * 50, 90));
			}
		}
		Bitmap dst = filled(3, 2, 0);
		// Arguments: source 6 by 5, output 3 by 2, region starting at x 2, y 1; so output (2,1)
		// comes from source (4,2).
		NativeInterface.nativeSimpleImageCrop(src, dst, 6, 5, 3, 2, 2, 1);
		assertEquals(src.getPixel(2, 1), dst.getPixel(0, 0));
		assertEquals(src.getPixel(4, 1), dst.getPixel(2, 0));
		assertEquals(src.getPixel(2, 2), dst.getPixel(0, 1));
		assertEquals(src.getPixel(4, 2), dst.getPixel(2, 1));
	}

	@Test
	public void colorBalanceMovesMidTonesOnly() {
		Bitmap in = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		in.setPixel(0, 0, Color.BLACK);
		in.setPixel(1, 0, Color.WHITE);
		in.setPixel(2, 0, Color.rgb(128, 128, 128));
		in.setPixel(3, 0, Color.argb(100, 128, 128, 128));
		Bitmap out = filled(4, 1, 0);
		// Shifts of +30 red, -30 green and 0 blue move mid grey 128 to (148, 108, 128), while
		// black and white stay as they are and the alpha of 100 is kept.
		NativeInterface.nativeApplyColorBalanceMidTonesRGB(in, out, 4, 1, 30, -30, 0);
		assertEquals(Color.BLACK, out.getPixel(0, 0));
		assertEquals(Color.WHITE, out.getPixel(1, 0));
		assertEquals(Color.rgb(148, 108, 128), out.getPixel(2, 0));
		assertEquals(100, Color.alpha(out.getPixel(3, 0)));

		NativeInterface.nativeApplyColorBalanceMidTonesRGB(in, out, 4, 1, 0, 0, 0);
		// Zero shifts give the input back; only the three opaque pixels are compared.
		for (int x = 0; x < 3; x++) {
			assertEquals(in.getPixel(x, 0), out.getPixel(x, 0));
		}
	}
}
