/*
 * SelnenexFilters: the native filters behind com.selnenex.blurfree.NativeInterface.
 * Pixels are read and written through the Bitmap's own getPixels/setPixels (ARGB ints),
 * so the same code builds for a device and runs on a desktop JVM.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Reads the w x h pixels of bitmap from (0, 0) into a new buffer; the caller frees it. */
static jint *readPixels(JNIEnv *env, jobject bitmap, int w, int h) {
	jintArray array = (*env)->NewIntArray(env, w * h);
	jmethodID getPixels = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "getPixels", "([IIIIIII)V");
	jint *pixels = malloc(sizeof(jint) * w * h);
	(*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, w, 0, 0, w, h);
	(*env)->GetIntArrayRegion(env, array, 0, w * h, pixels);
	(*env)->DeleteLocalRef(env, array);
	return pixels;
}

/* Writes the w x h pixels to bitmap from (0, 0) and frees them. */
static void writePixels(JNIEnv *env, jobject bitmap, jint *pixels, int w, int h) {
	jintArray array = (*env)->NewIntArray(env, w * h);
	jmethodID setPixels = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "setPixels", "([IIIIIII)V");
	(*env)->SetIntArrayRegion(env, array, 0, w * h, pixels);
	(*env)->CallVoidMethod(env, bitmap, setPixels, array, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, array);
	free(pixels);
}

static int clampIndex(int i, int n) {
	return i < 0 ? 0 : (i >= n ? n - 1 : i);
}

static void addPixel(int *sum, jint pixel, int sign) {
	sum[0] += sign * ((pixel >> 16) & 0xFF);
	sum[1] += sign * ((pixel >> 8) & 0xFF);
	sum[2] += sign * (pixel & 0xFF);
}

/* Box blur of radius r along one line of n pixels, step apart; edges clamped, alpha kept. */
static void blurLine(const jint *src, jint *dst, int n, int step, int r) {
	int sum[3] = { 0, 0, 0 };
	int div = 2 * r + 1, i;
	for (i = -r; i <= r; i++) {
		addPixel(sum, src[clampIndex(i, n) * step], 1);
	}
	for (i = 0; i < n; i++) {
		dst[i * step] = (src[i * step] & 0xFF000000) | ((sum[0] + div / 2) / div) << 16
				| ((sum[1] + div / 2) / div) << 8 | (sum[2] + div / 2) / div;
		addPixel(sum, src[clampIndex(i + r + 1, n) * step], 1);
		addPixel(sum, src[clampIndex(i - r, n) * step], -1);
	}
}

JNIEXPORT void JNICALL Java_com_selnenex_blurfree_NativeInterface_applyFastBlur(JNIEnv *env, jclass clazz,
		jobject inBitmap, jobject outBitmap, jint width, jint height, jint strength) {
	jint *pixels = readPixels(env, inBitmap, width, height);
	jint *temp = malloc(sizeof(jint) * width * height);
	int x, y;
	for (y = 0; y < height; y++) {
		blurLine(pixels + y * width, temp + y * width, width, 1, strength);
	}
	for (x = 0; x < width; x++) {
		blurLine(temp + x, pixels + x, height, width, strength);
	}
	free(temp);
	writePixels(env, outBitmap, pixels, width, height);
}

JNIEXPORT void JNICALL Java_com_selnenex_blurfree_NativeInterface_simpleImageCrop(JNIEnv *env, jclass clazz,
		jobject srcBitmap, jobject dstBitmap, jint srcW, jint srcH, jint dstW, jint dstH, jint startX, jint startY) {
	jint *src = readPixels(env, srcBitmap, srcW, srcH);
	jint *dst = malloc(sizeof(jint) * dstW * dstH);
	int y;
	for (y = 0; y < dstH; y++) {
		memcpy(dst + y * dstW, src + (startY + y) * srcW + startX, sizeof(jint) * dstW);
	}
	free(src);
	writePixels(env, dstBitmap, dst, dstW, dstH);
}

/* Moves channel value v by input, weighted towards the mid-tones; black and white stay. */
static int balanceMidTone(int v, double input) {
	double d = (v - 127.5) / 127.5;
	double moved = v + input * 0.667 * (1 - d * d);
	int rounded = (int) (moved < 0 ? moved - 0.5 : moved + 0.5);
	return rounded < 0 ? 0 : (rounded > 255 ? 255 : rounded);
}

JNIEXPORT void JNICALL Java_com_selnenex_blurfree_NativeInterface_applyColorBalanceMidTonesRGB(JNIEnv *env,
		jclass clazz, jobject inBitmap, jobject outBitmap, jint width, jint height, jdouble midToneInputR,
		jdouble midToneInputG, jdouble midToneInputB) {
	jint *pixels = readPixels(env, inBitmap, width, height);
	int i;
	for (i = 0; i < width * height; i++) {
		jint p = pixels[i];
		pixels[i] = (p & 0xFF000000) | balanceMidTone((p >> 16) & 0xFF, midToneInputR) << 16
				| balanceMidTone((p >> 8) & 0xFF, midToneInputG) << 8 | balanceMidTone(p & 0xFF, midToneInputB);
	}
	writePixels(env, outBitmap, pixels, width, height);
}
