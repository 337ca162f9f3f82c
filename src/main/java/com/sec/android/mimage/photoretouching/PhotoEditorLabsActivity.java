/*
 * Screen with one switch for a sticker feature, whose state is kept in shared preferences.
 * Toggling the switch stores the value, logs an event and broadcasts an enable or disable action,
 * and onResume reads the stored value back into the switch. A timer alternates the preview image
 * once a second on the UI thread until onDestroy cancels it. Configuration changes are compared
 * against the last one seen, to reload texts after a locale change and to resize texts for
 * multi-window mode.
 */
package com.sec.android.mimage.photoretouching;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class PhotoEditorLabsActivity extends Activity {

    Switch mSwitch;
    SharedPreferences mSharedPreferences;
    ImageSwitcher mImageSwitcher;
    Timer mTimer;
    /**
     * Index of the image shown next, 0 or 1; it is only changed on the UI thread.
     */
    int position;
    View mReturnLayout;
    TextView mDescTxt;
    TextView mDepthControlTxt;
    TextView mPeLabsTxt;

    ActionBar mActionbar;
    View mCustomActionbar;
    /**
     * The last configuration handled. It is set in onResume and after each handled change, so
     * onConfigurationChanged can tell what differs.
     */
    private Configuration mLastConfiguration = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setFullScreen(this);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.photo_editor_labs);

        mActionbar = getActionBar();
        mActionbar.hide();

        mCustomActionbar = getLayoutInflater().inflate(R.layout.pe_labs_actionbar, null);
        mActionbar.setCustomView(mCustomActionbar, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        // Only the custom view is displayed; the default title and home items are turned off.
        mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionbar.show();

        mDescTxt = (TextView) findViewById(R.id.desc_text_id);
        mDepthControlTxt = (TextView) findViewById(R.id.depth_control_text_id);
        mPeLabsTxt = (TextView) findViewById(R.id.pe_labs_text_id);

        mDescTxt.setTextColor(Color.BLACK);
        mDepthControlTxt.setTextColor(Color.BLACK);
        mPeLabsTxt.setTextColor(Color.BLACK);

        mSwitch = (Switch)findViewById(R.id.switch_id);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton view, boolean mChecked) {
                // The file name and key must match those read in onResume, or the switch would not
                // show the stored value.
                mSharedPreferences = getSharedPreferences("PE_3D_Stickers_Pref", MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                mEditor.putBoolean("PE_3D_Stickers", mChecked);
                // commit writes synchronously, so the value is saved before the broadcast goes
                // out.
                mEditor.commit();

                Intent mIntent = new Intent();

                if (mChecked) {
                    // The logged value is 0 when enabling and 1 when disabling.
                    com.sec.android.mimage.photoretouching.lpe.util.Utils.insertEventHaveValueSALog(
                            "453", "2135",
                            "Stickers with depth control", 0L);
                    mIntent.setAction("com.sec.android.mimage.photoretouching.ENABLE_3D_STICKER");
                } else {
                    mIntent.setAction("com.sec.android.mimage.photoretouching.DISABLE_3D_STICKER");
                    com.sec.android.mimage.photoretouching.lpe.util.Utils.insertEventHaveValueSALog(
                            "453", "2135",
                            "Stickers with depth control", 1L);
                }
                // This listener also fires when setChecked in onResume changes the switch state.
                // Restoring a stored value that differs from the current state therefore re-stores
                // it, logs it and sends the broadcast again.
                sendBroadcast(mIntent);
            }
        });

        mImageSwitcher = (ImageSwitcher)findViewById(R.id.image_id);
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(getApplicationContext());
                return myView;
            }
        });

        mTimer = new Timer();
        // Runs at once and then every 1000 ms on the timer's own thread. runOnUiThread moves the
        // image change to the UI thread, where views must be touched.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(position == 0) {
                            mImageSwitcher.setImageResource(R.drawable.photo_editor_labs_00);
                            position = 1;
                        } else {
                            mImageSwitcher.setImageResource(R.drawable.photo_editor_labs_01);
                            position = 0;
                        }
                    }
                });
            }
        }, 0, 1000);

        mReturnLayout = findViewById(R.id.pe_labs_action_bar_return);
        mReturnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.sec.android.mimage.photoretouching.lpe.util.Utils.insertEventSALog(
                        "453", Constants.FEATURE_UP_BUTTON,
                        com.sec.android.mimage.spe.util.Constants.SPE_UP_BUTTON_EVENT_NAME);
                finish();
            }
        });
        // Sets the text sizes for the starting window mode.
        updateTextParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken here so a later onConfigurationChanged compares with the configuration seen on
        // resume.
        mLastConfiguration.setTo(getResources().getConfiguration());
        mSharedPreferences = getSharedPreferences("PE_3D_Stickers_Pref", MODE_PRIVATE);
        // Defaults to false when nothing has been stored yet.
        boolean mChecked = mSharedPreferences.getBoolean("PE_3D_Stickers", false);
        if (mSwitch != null) {
            mSwitch.setChecked(mChecked);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Utils.setFullScreen(this);
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }

        // Reacts only when something differs from the last handled configuration.
        if (!newConfig.equals(mLastConfiguration)) {
            int diffConfig = 0;
            if (mLastConfiguration != null) {
                diffConfig = newConfig.diff(mLastConfiguration);
            }

            // diff sets one bit per changed field. The texts are reloaded only when the locale bit
            // is set and the language or country actually differs.
            if (com.sec.android.mimage.photoretouching.lpe.util.Utils.isBitMaskEnabled(diffConfig, android.content.pm.ActivityInfo.CONFIG_LOCALE)) {
                if (!newConfig.locale.getLanguage().equals(mLastConfiguration.locale.getLanguage())
                        || !newConfig.locale.getCountry().equals(mLastConfiguration.locale.getCountry())) {
                    updateTextOnLanguageChange();
                }
            }
            updateTextParams();
            // Stored after handling so the next change is compared with this one.
            mLastConfiguration.setTo(newConfig);
        }
    }

    /**
     * Reloads every string on the screen from resources so it shows the new language.
     */
    private void updateTextOnLanguageChange() {
        TextView mTitleTxt = (TextView) findViewById(R.id.action_bar_text_id);
        mTitleTxt.setText(R.string.photo_editor_labs);
        mDescTxt.setText(R.string.check_out_more_experimental_features_in_photo_editor_labs_they_dont_work_perfectly_yet_but_will_be_fun_to_try_out);
        mDepthControlTxt.setText(R.string.stickers_with_depth_control);
        mPeLabsTxt.setText(R.string.add_stickers_or_images_to_pictures_taken_using_dual_camera_then_adjust_the_depth_of_the_stickers_or_images);
    }

    private void updateTextParams() {
        // Multi-window mode uses 12 for all texts; otherwise the title uses 17 and the others 18.
        // The title is sized in sp, which follows the user's font scale, while the other texts are
        // sized in dp, which do not.
        if (isInMultiWindowMode()) {
            ((TextView)findViewById(R.id.action_bar_text_id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mDescTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)12);
            mDepthControlTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)12);
            mPeLabsTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)12);
        } else {
            ((TextView)findViewById(R.id.action_bar_text_id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mDescTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)18);
            mDepthControlTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)18);
            mPeLabsTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)18);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread, so no further image switches are posted after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
