package com.selnenex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public class SelnenexBitmapUtils {
	private final static String TAG = SelnenexBitmapUtils.class.getSimpleName();

	/**
	 * 
	 * Takes a bitmap and saves it as Jpeg file in a sub directory of the
	 * public Pictures directory, named with the prefix and the current date
	 * and time.
	 * 
	 * @param context
	 * @param bitmap
	 * @param saveToDir
	 * @param prefixFileName
	 * @return
	 */
	public static String compressAndSaveBitmap(Context context, Bitmap bitmap,
			String saveToDir, String prefixFileName) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting. The whole image is encoded into memory before
		// any file is touched.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		int sec = cal.get(Calendar.SECOND);
		int ms = cal.get(Calendar.MILLISECOND);

		File picDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!picDir.exists()) {
			SelnenexAndroidUtils.LOGD(TAG, "Creating Picture Directory");
			picDir.mkdirs();
		}
		// saveToDir is created under the public Pictures directory. The results of mkdirs are not
		// checked.
		File saveDir = new File(picDir + File.separator + saveToDir);
		if (!saveDir.exists()) {
			SelnenexAndroidUtils.LOGD(TAG, "Creating InstaWatermark Directory");
			saveDir.mkdirs();
		}

		// Same unpadded concatenation of date fields as generateFileNameFromDateAndTime, without
		// the leading underscore.
		String fName = prefixFileName + day + month + year + hour + minute
				+ sec + ms + ".jpg";

		File f = new File(saveDir + File.separator + fName);
		// On an IOException the file is removed and null is returned, with no media scan.
		try {
			f.createNewFile();
			FileOutputStream fout = new FileOutputStream(f);
			fout.write(bytes.toByteArray());
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
			return null;
		}
		// Make Media Scanner Aware that there is new file in the storage.
		MediaScannerConnection.scanFile(context, new String[] { f.getPath() },
				null, null);
		return f.getPath();
	}
	
	/**
	 * 
	 * Used to scale down an input bitmap.
	 * 
	 * @param inPath
	 * @param isResizeRequired
	 * @param maxWidth
	 * @param maxHeight
	 * @param shouldInBitmapResize
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(String inPath,
			Boolean isResizeRequired, int maxWidth, int maxHeight,
			boolean shouldInBitmapResize) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;	
		// With inJustDecodeBounds set, only the header is read. outWidth and outHeight are filled,
		// no pixels are allocated, and null is returned.
		BitmapFactory.decodeFile(inPath, options);

		// Calculate inSampleSize of Bitmap
		if (isResizeRequired) {
			options.inSampleSize = calculateInSampleSize(options, maxWidth,
					maxHeight,shouldInBitmapResize);
		} else {
			options.inSampleSize = 1;
		}
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second decode reads the file again, this time allocating pixels at the chosen sample
		// size.
		return BitmapFactory.decodeFile(inPath, options);

	}
	
	/**
	 * Calculates the InSampleSize for Bitmap 
	 * 
	 * @param options
	 * @param maxWidth
	 * @param maxHeight
	 * @param shouldInBitmapResize
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int maxWidth, int maxHeight,boolean shouldInBitmapResize) {
		int inSampleSize = 1;

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		// No sampling happens when both dimensions already fit within the limits.
		if (height > maxHeight || width > maxWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) maxHeight);
			final int widthRatio = Math.round((float) width / (float) maxWidth);

			// Take the larger ratio and sample down further until the
			// pixel count fits, otherwise take the smaller ratio
			if(shouldInBitmapResize) {
				// For a 4000x3000 image with a 1000x1000 limit, the ratios are width 4 and height
				// 3, so the larger ratio gives 4. Then 12,000,000 / 16 = 750,000 pixels, which is
				// within the 1,000,000 cap, so the loop stops. The decoder may still round the
				// sample size down to a power of two.
				inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

				final float totalReqPixelsCap = maxWidth * maxHeight;
				final float totalPixels = width * height;
				// Anything more than the requested pixels we'll sample down
				// further
				while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
					inSampleSize++;
				} 
			} else {
			// With the smaller ratio, 4000x3000 into 1000x1000 gives 3, which decodes to about
			// 1333x1000. One side exceeds the limit.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			}

			SelnenexAndroidUtils.LOGD(TAG, "@SelnenexBitmapUtils Sample Size"
					+ inSampleSize);
		}
		return inSampleSize;
	}
	
	/**
	 * 
	 * Used to scale down an input stream as one bitmap
	 * 
	 * @param inputStream
	 * @param isResizeRequired
	 * @param maxWidth
	 * @param maxHeight
	 * @param shouldInBitmapResize
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(InputStream inputStream,
			boolean isResizeRequired, int maxWidth, int maxHeight,
			boolean shouldInBitmapResize) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The bounds pass reads the stream, so mark its start to read it again for the decode.
		inputStream = new BufferedInputStream(inputStream);
		inputStream.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(inputStream, null ,options);

		// Calculate inSampleSize of Bitmap
		if (isResizeRequired) {
			options.inSampleSize = calculateInSampleSize(options, maxWidth,
					maxHeight,shouldInBitmapResize);
		} else {
			options.inSampleSize = 1;
		}
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			inputStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(inputStream, null, options);

	}
	
	/**
	 * 
	 * Used to take input file path as String
	 * and return it's Width and Height in an Array {Width,Height}
	 * 
	 * @param inPath
	 * @param o_res
	 * @return
	 */
	public static boolean justDecodeToGetWidthAndHeight(String inPath,
			int[] o_res) {

		boolean result = true;
		// Only a null path or an array shorter than 2 gives false. A file that cannot be decoded
		// still returns true, with -1 written for width and height.
		if ((inPath == null) || (o_res.length < 2)) {
			result = false;
		} else {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;		
			BitmapFactory.decodeFile(inPath, options);

			o_res[0] = options.outWidth;
			o_res[1] = options.outHeight;
		}
		return result;
	}

	/**
	 * 
	 * Takes an bitmap and draw a shadow effect on it and display on an
	 * ImageView.
	 * 
	 * @param inImageView
	 * @param inBitmap
	 * @param isShadow
	 */
	public static void showImage(ImageView inImageView, Bitmap inBitmap,
			boolean isShadow) {

		if (isShadow) {
			BlurMaskFilter blurFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.OUTER);
			Paint shadowPaint = new Paint();
			shadowPaint.setMaskFilter(blurFilter);
			int[] offsetXY = new int[2];
			// The blurred alpha mask is larger than the source. offsetXY receives the mask's
			// offset from the source, so drawing at the negated offset lays the original over its
			// outline.
			Bitmap shadowImageAlpha = inBitmap.extractAlpha(shadowPaint,
					offsetXY);
			// extractAlpha yields an alpha-only bitmap. A mutable ARGB_8888 copy is needed for a
			// Canvas to draw colour onto it.
			Bitmap shadowImageFull = shadowImageAlpha.copy(
					Bitmap.Config.ARGB_8888, true);
			Canvas c = new Canvas(shadowImageFull);
			c.drawBitmap(inBitmap, -offsetXY[0], -offsetXY[1], null);
			inImageView.setImageBitmap(shadowImageFull);
		} else {
			inImageView.setImageBitmap(inBitmap);
		}

	}

	/**
	 * 
	 * Used for recycling the input bitmap.
	 * 
	 * @param inBitmap
	 * @return
	 */
	public static boolean recycleBitmap(Bitmap inBitmap) {
		boolean result=false;
		// Returns false for a null or already recycled bitmap. True only after this call has
		// recycled it.
		if (inBitmap != null && inBitmap.isRecycled() == false) {
			
			
			
			inBitmap.recycle();
			if(inBitmap.isRecycled()==true)
			{
				SelnenexAndroidUtils.LOGD(TAG, "RecycledBitmap");
				result=true;
			}
		}
		return result;
	}

	// -------------------------------------------------------
	/**
	 * 
	 * Copies the image behind the content Uri into the BlurWallpaper
	 * directory and returns the path of the copy, or the Uri path for
	 * file Uris.
	 * 
	 * @param context
	 * @param contentUri
	 * @return NULL if fails.
	 */
	public static String downloadAndSaveImage(Context context, Uri contentUri) {
		// Stays null for a null Uri, a null context, a null cursor, a missing DISPLAY_NAME column,
		// an unknown or undecodable image type, or a failed copy.
		String OutPath = null;
		if (contentUri == null) {
			SelnenexAndroidUtils.LOGE(TAG, "Error : contentUri is null");
		} else if (context == null) {
			SelnenexAndroidUtils.LOGE(TAG, "Error : context is null");
		} else if (contentUri.getScheme().equalsIgnoreCase("file")) {
			OutPath = contentUri.getPath();
		} else {
			String[] filePathColumn = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME };
			SelnenexAndroidUtils.LOGD(TAG, "context.getContentResolver().query");
			Cursor cursor = context.getContentResolver().query(contentUri,
					filePathColumn, null, null, null);
			if (cursor != null) {

				cursor.moveToFirst();

				int columnIndexName = cursor
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

				// Only the presence of the DISPLAY_NAME column is checked. The name itself is not
				// used, and the copy is named from the current time.
				if (columnIndexName != -1) {
					File picDir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					if (!picDir.exists()) {
						SelnenexAndroidUtils.LOGD(TAG,
								"Creating Picture Directory");
						picDir.mkdirs();
					}
					File blurAppDir = new File(picDir + File.separator
							+ "BlurWallpaper");
					if (!blurAppDir.exists()) {
						SelnenexAndroidUtils.LOGD(TAG,
								"Creating Blur Directory");
						blurAppDir.mkdirs();
					}
					SelnenexAndroidUtils.LOGD(TAG,
							"getImageMimeTypeFromInputStream Start");
					// The type comes from decoding the image header, not from the Uri or the
					// content resolver's declared type.
					String imageMimeType = getImageMimeTypeFromInputStream(
							context, contentUri);
					if (imageMimeType != null) {
						String Path = null;
						String fName = null;
						SelnenexAndroidUtils.LOGD(TAG,
								"downloadAndSaveImage : Image MIME Type : "
										+ imageMimeType);

						// Only image/jpeg, image/png and image/jpg are accepted. Any other type
						// closes the cursor and returns null.
						if (imageMimeType.equalsIgnoreCase("image/jpeg")) {
							fName = "IMG"
									+ SelnenexAndroidUtils
											.generateFileNameFromDateAndTime()
									+ ".jpeg";
						} else if (imageMimeType.equalsIgnoreCase("image/png")) {
							fName = "IMG"
									+ SelnenexAndroidUtils
											.generateFileNameFromDateAndTime()
									+ ".png";
						} else if (imageMimeType.equalsIgnoreCase("image/jpg")) {
							fName = "IMG"
									+ SelnenexAndroidUtils
											.generateFileNameFromDateAndTime()
									+ ".jpg";
						} else {
							SelnenexAndroidUtils.LOGE(TAG,
									"Error : Unsupported imageMimeType");
							cursor.close();
							return OutPath;
						}

						Path = blurAppDir + File.separator + fName;

						File f = new File(Path);
						SelnenexAndroidUtils.LOGD(TAG, "FileOutputStream Start");
						InputStream is = null;
						try {
							is = context.getContentResolver().openInputStream(
									contentUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						try {
							f.createNewFile();
							FileOutputStream fout = new FileOutputStream(f);
							byte[] buffer = new byte[1024];
							// The content is copied in 1024-byte chunks until read returns -1 at
							// end of stream.
							for (int readNum; (readNum = is.read(buffer)) != -1;) {
								fout.write(buffer, 0, readNum);
							}

							fout.close();
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
							f.delete();
							cursor.close();
							return OutPath;
						}
						// Make Media Scanner Aware that there is new file in
						// the storage.
						MediaScannerConnection.scanFile(context,
								new String[] { f.getPath() }, null, null);

						cursor.close();
						OutPath = f.getPath();
					} else {
						SelnenexAndroidUtils.LOGE(TAG,
								"Error : imageMimeType  NULL");
						cursor.close();
					}

				} else {
					SelnenexAndroidUtils.LOGE(TAG, "Error : Column Index -1");
					cursor.close();
				}
			} else {
				SelnenexAndroidUtils.LOGE(TAG, "Error : Cursor NULL");
			}
		}
		return OutPath;
	}

	/**
	 * 
	 * @param context
	 * @param dataUri
	 * @return NULL if fails.
	 */
	private static String getImageMimeTypeFromInputStream(Context context,
			Uri dataUri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		InputStream input;
		try {
			input = context.getContentResolver().openInputStream(dataUri);
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, options);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// outMimeType stays null when the stream cannot be opened or the header cannot be decoded.
		return options.outMimeType;
	}

}
