package com.selnenex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelnenexAndroidUtils {
	private final static String TAG = SelnenexAndroidUtils.class.getSimpleName();
	/**
	 * Constant switches: LOGD never prints while isDebug is false, and LOGE always prints while
	 * isError is true.
	 */
	private final static boolean isDebug = false, isError = true;
	
	// Array index 
		public static final int DISPLAY_WIDTH=0;
		public static final int DISPLAY_HEIGHT=1;
		public static final int DISPLAY_DENSITY_DPI=2;
		/**
		 * Indices into the array filled by getDeviceDisplayDimension, which must hold at least
		 * DISPLAY_STATS_ARRAY_LEN (3) entries.
		 */
		public static final int DISPLAY_STATS_ARRAY_LEN=3;
	
	/**
	 * Requests a fullscreen mode on an Activity.
	 * 
	 * @param activity
	 *            The Activity to set to fullscreen mode
	 * @param isTitle
	 *            Value indicating if the Activity has a title.
	 */
	public static void setFullScreen(Activity activity, boolean isTitle) {
		// Window features must be requested before the Activity sets its content view, so call
		// this before setContentView.
		if (!isTitle) {
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * 
	 * checks whether an activity will match the input intent.
	 * 
	 * @param context
	 * @param intentStr
	 * @return
	 */
	public static boolean isIntentAvailable(Context context, String intentStr) {
		final PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(intentStr);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
		// ones startActivity can launch for this action.
		return list.size() > 0;
	}
	
	/**
	 * Shows device screen width, height in a toast.
	 * 
	 * @param thisActivity
	 */
	public static void displayDeviceDimensions(Activity thisActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		thisActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		showToast(thisActivity.getApplicationContext(), "H : " + dm.heightPixels + " W :" + dm.widthPixels, Toast.LENGTH_LONG);
	}
	
	/**
	 * 
	 * Fills DisplayStats in an array of integers ,
	 * 0 displayWidth;1 displayHeight;2 displayDensityDPI;
	 */
	public static boolean getDeviceDisplayDimension(Activity thisActivity, int[] displayStats) {
		boolean result = false;
		DisplayMetrics dm = new DisplayMetrics();
		thisActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A shorter array is left untouched and false is returned. In a longer array, entries past
		// index 2 keep their values.
		if(displayStats.length >= DISPLAY_STATS_ARRAY_LEN) {
			displayStats[DISPLAY_WIDTH] = dm.widthPixels;
			displayStats[DISPLAY_HEIGHT] = dm.heightPixels;
			displayStats[DISPLAY_DENSITY_DPI] = dm.densityDpi;
			result = true;
		} 
		return result;
	}
	
	/**
	 * Show Toast wrapper.
	 * 
	 * @param ctx
	 * @param message
	 * @param Toast_Length
	 */
	public static void showToast(Context ctx,String message, int Toast_Length)
    	{
    		Toast toast = Toast.makeText(ctx,message,Toast_Length);
    	      
    	    toast.show();
    	}
	/**
	 * 
	 * Show Toast in center of screen wrapper.
	 * 
	 * @param ctx
	 * @param message
	 * @param Toast_Length
	 */
	public static void showToastInScreenCenter(Context ctx,String message, int Toast_Length) 
    	{
    		Toast toast = Toast.makeText(ctx,message,Toast_Length);
    	      toast.setGravity(Gravity.CENTER,0,0);
    	      toast.show();
    	}
	
		/**
		 * Print DebugMessage on LOGCAT
		 * 
		 * @param String
		 *            TAG :Source of message.
		 * @param String
		 *            message :Debug Message to print.
		 * @return Nothing
		 */
		public static void LOGD(String TAG, String message) {
			if (isDebug) {
				Log.d(TAG, message);
			}
		}

		/**
		 * Print Error Message on LOGCAT
		 * 
		 * @param String
		 *            TAG :Source of message.
		 * @param String
		 *            message :Error Message to print.
		 * @return Nothing
		 */
		public static void LOGE(String TAG, String message) {
			if (isError) {
				Log.e(TAG, message);
			}
		}
	
	/**
	 * 
	 * Fetches the file from given content Uri and returns the file path.
	 * @param contentUri
	 * @param context
	 * @return
	 */
	public static String getFilePathFromUri(Uri contentUri, Context context){
		// Stays null for a null Uri, a null context, a null or empty cursor or a missing DATA column.
		String filePath = null;
		if(contentUri == null) {
			LOGE(TAG, "Error : contentUri is null");
		} else if(context == null ) {
			LOGE(TAG, "Error : context is null");
		} else if (contentUri.getScheme().equalsIgnoreCase("file")) {
			filePath = contentUri.getPath();
		} else {
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(contentUri,filePathColumn,null,null,null);
			if(cursor != null) {
				try {
					// Only the first row is read; with no row the path stays null.
					boolean hasRow = cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if(columnIndex != -1) {
						filePath = hasRow ? cursor.getString(columnIndex) : null;
					} else {
						LOGE(TAG, "Error : getFilePathFromUri columnIndex -1 the column name does not exist.");
					}
				} finally {
					cursor.close();
				}
			} else {
				LOGE(TAG, "Error : getFilePathFromUri Cursor Null ");
			}
		}
		return filePath;
	}
	
	/**
	 * 
	 * Returns file extension.
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileExtension(String filePath) {
		String fileExtn = null;
		if(filePath == null) {
			LOGE(TAG, "Error : path is null");
		} else {
			// Uses the last dot, so "a.tar.gz" gives "gz". A name ending in a dot gives "", and a
			// name with no dot gives null.
			int pos = filePath.lastIndexOf(".");
			if(pos != -1) {
				fileExtn = filePath.substring(pos + 1, filePath.length());
			}
		}
		return fileExtn;
	}
	
	/**
	 * 
	 * @param fileExtn
	 * @return true if fileExtn present in fileSupportList[] 
	 */
	public static boolean isImageFileFormatSupported(String fileExtn,
			String[] fileSupportList) {
		boolean isFileSupported = false;
		// A null extension returns false without reading the list. The comparison ignores case, so
		// "JPG" matches "jpg".
		if(fileExtn != null) {
			for(int i=0; i< fileSupportList.length; ++i) {
				if(fileExtn.equalsIgnoreCase(fileSupportList[i])) {
					isFileSupported = true;
					break;
				}
			}
			return isFileSupported;
		}
		return isFileSupported;
	}
	
	/**
	 * Set Typeface of TextViews
	 * 
	 * @param Context
	 *            context : context of the activity.
	 * @param TextView
	 *            textViews[]: Array of textViews.
	 * @param String
	 *            url:asset path of the font file.
	 * @return Nothing
	 */
	public static void setActivityTextViewTypeFace(Context context, String url,
			TextView... textViews) {
		// One Typeface is created per call and shared by every view passed in.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),url);
		for (TextView tv : textViews) {
			tv.setTypeface(tf);
		}
	}
	
	/**
	 * Set Typeface of Buttons
	 * 
	 * @param Context
	 *            context : context of the activity.
	 * @param Button
	 *            Button buttons[]: Array of buttons.
	 * @param String
	 *            url:asset path of the font file.
	 * @return Nothing
	 */
	public static void setActivityButtonTypeFace(Context context, String url,
			Button... buttons) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), url);
		for (Button bv : buttons) {
			bv.setTypeface(tf);
		}
	}

	/**
	 * Set Typeface of EditText
	 * 
	 * @param Context
	 *            context : context of the activity.
	 * @param EditText
	 *            editTextElements[]: Array of EditText.
	 * @param String
	 *            url:asset path of the font file.
	 * @return Nothing
	 */
	public static void setActivityEditTextTypeFace(Context context, String url,
			EditText... editTextElements) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), url);
		for (EditText etv : editTextElements) {
			etv.setTypeface(tf);
		}
	}

	/**
	 * 
	 * Generates Share Intent.
	 * 
	 * @param uri
	 * @return
	 */
	public static Intent generateAppLinkShareIntent(String uri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, uri);
		return shareIntent;
	}

	/**
	 * Generates File Name (String) based on current System Date and Time.
	 * 
	 * @return
	 */
	public static String generateFileNameFromDateAndTime() {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, so adding 1 gives 1..12.
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		int ms = cal.get(Calendar.MILLISECOND);
		// Fields are joined without padding or separators, so the length varies. For example, day
		// 5 and month 3 contribute "53".
		String fileName = "_" + day + month + year + hour + minute + sec + ms;
		return fileName;
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * 
	 * Check if Network is available Returns true if Network is available
	 * otherwise false.
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkConnected(Context ctx) {

		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// This is null when there is no default network. A network that is still connecting also
		// counts as connected.
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		if (activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * 
	 * Checks if External storage is available for read and write
	 * 
	 * @return
	 */
	public static boolean isExternalStorageAvailable() {
		boolean result = false;
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts. A read-only mount returns false here and true from
		// isExternalStorageReadOnly.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 
	 * Checks if External storage is available for read only
	 *  
	 * @return
	 */
	public static boolean isExternalStorageReadOnly() {
		boolean result = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			result = true;
		}
		return result;
	}
}
