/*
 * Wraps the native image routines of the SelnenexFilters library. Each public method calls one
 * private native function with the caller's bitmaps and sizes, then logs how many milliseconds the
 * call took.
 */
package com.selnenex.blurfree;

import android.graphics.Bitmap;

import com.selnenex.utils.SelnenexAndroidUtils;

public class NativeInterface {

	private static final String TAG = NativeInterface.class.getSimpleName();

	static {
		// The library is loaded once, when the class is first initialized and before any wrapper
		// can reach a native method; if loading fails, class initialization throws and no method
		// here can be used.
		System.loadLibrary("SelnenexFilters");
	}

	public static void nativeApplyFastBlur(Bitmap inBitmap, Bitmap outBitmap, int width, int height, int strength) {

		// currentTimeMillis gives wall-clock time at millisecond resolution, and the measured span
		// covers only the native call, not the logging.
		long startTime = System.currentTimeMillis();
		applyFastBlur(inBitmap, outBitmap, width, height, strength);
		long totalTime = System.currentTimeMillis() - startTime;

		SelnenexAndroidUtils.LOGD(TAG, "Native Blur Total Time : " + totalTime + " (ms)");
	}

	/**
	 * Sizes and offsets are passed through unchanged; nothing here checks them against the
	 * bitmaps, so callers must supply values that match.
	 */
	public static void nativeSimpleImageCrop(Bitmap srcBitmap, Bitmap dstBitmap, int srcW, int srcH, int dstW, int dstH,
			int startX, int startY) {

		long startTime = System.currentTimeMillis();
		simpleImageCrop(srcBitmap, dstBitmap, srcW, srcH, dstW, dstH, startX, startY);
		long totalTime = System.currentTimeMillis() - startTime;

		SelnenexAndroidUtils.LOGD(TAG, "Native Crop Total Time : " + totalTime + " (ms)");
	}

	public static void nativeApplyColorBalanceMidTonesRGB(Bitmap inBitmap, Bitmap outBitmap, int width, int height,
			double midToneInputR, double midToneInputG, double midToneInputB) {

		long startTime = System.currentTimeMillis();
		applyColorBalanceMidTonesRGB(inBitmap, outBitmap, width, height, midToneInputR, midToneInputG, midToneInputB);
		long totalTime = System.currentTimeMillis() - startTime;

		SelnenexAndroidUtils.LOGD(TAG, "apply color balance RGB Total Time : " + totalTime + " (ms)");
	}

	private native static void applyFastBlur(Bitmap inBitmap, Bitmap outBitmap, int width, int height, int strength);

	private native static void applySoftLight(Bitmap inBitmap, Bitmap outBitmap, int width, int height, int strength);

	private native static void simpleImageCrop(Bitmap srcBitmap, Bitmap dstBitmap, int srcW, int srcH, int dstW,
			int dstH, int startX, int startY);

	private native static void applyColorBalanceMidTonesRGB(Bitmap inBitmap, Bitmap outBitmap, int width, int height,
			double midToneInputR, double midToneInputG, double midToneInputB);
}
