/*
 * Shows the help screen for blurring and cropping. onCreate builds the view once: it loads the
 * help layout, sets a light Roboto typeface on the two title views, and reads the default shared
 * preferences to choose the blur guide text.
 */
package com.selnenex.blurfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.selnenex.utils.SelnenexAndroidUtils;

/**
 * This activity shows the help for the application.
 */
public class HelpActivity extends Activity {

    /**
     * Tag for the debug log of the unlock status.
     */
    private static final String TAG = HelpActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initView();
    }


    private void initView() {

        SelnenexAndroidUtils.setFullScreen(this, false);

        setContentView(R.layout.activity_help_layout);

        TextView tvBlurTitle = findViewById(R.id.tv_blur_guide_title_help);
        TextView tvBlurGuide = findViewById(R.id.tv_blur_guide_help);

        TextView tvCropTitle = findViewById(R.id.tv_crop_guide_title_help);
        TextView tvCropGuide = findViewById(R.id.tv_crop_guide_help);



        // Only the two titles get this typeface; both guide texts keep the layout's font.
        SelnenexAndroidUtils.setActivityTextViewTypeFace(getApplicationContext(), "fonts/Roboto-Light.ttf", tvBlurTitle, tvCropTitle);


        final SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());
        // If the preference was never written, the value defaults to false, so a fresh install is
        // treated as locked.
        final boolean isFullUnlock = sharedPref.getBoolean(getString(R.string.pref_key_is_appgratis_unlocked), false);
        SelnenexAndroidUtils.LOGD(TAG, "updateFullUnlockStatusView isFullUnlock: " + isFullUnlock);

        // There is no else branch, so locked users see whatever blur guide text the layout
        // defines.
        if (isFullUnlock) {
            tvBlurGuide.setText(getResources().getString(R.string.blur_guide_unlocked));
        }

    }
}
