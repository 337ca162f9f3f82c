/*
 * Lets the user edit one line of watermark text and returns it to the caller. The starting text
 * comes from the "prevString" extra, and a TextWatcher copies every edit into watermarkText. That
 * field is sent back under "newString" with RESULT_OK when the keyboard's Done action or an Enter
 * key release ends the activity. Back and the home item finish without setting a result. The soft
 * keyboard is hidden before each of these finishes.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import util.DisplayUtils;

public class WaterMarkTextEditActivity extends Activity {
    private static final String LOG_TAG = "WaterMarkTextEditActivity";

    /**
     * Holds the current text. It is filled from the extra only while still null, and kept in step
     * with the field by the TextWatcher.
     */
    private String watermarkText = null;
    private EditText inputEditText = null;
    private TextView countTextView = null;
    private UiModeManager uiModeManager;

    /**
     * Editor setup happens only when the intent has extras. Without them inputEditText stays null,
     * so no listeners are attached and the keyboard is not requested; only the counter is cleared.
     */
    private void loadIntentData() {
        Log.d(LOG_TAG, "getIntentData");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            inputEditText = findViewById(R.id.edit_text_input);
            if (watermarkText == null) {
                watermarkText = "" + extras.getString("prevString");
            }
            inputEditText.setText(watermarkText);
            // Puts the cursor after the last character.
            inputEditText.setSelection(inputEditText.getText().length());
            // IME_ACTION_DONE is the action the listener below checks.
            inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Passes a private option string to the keyboard to turn off emoticon input.
            inputEditText.setPrivateImeOptions("disableEmoticonInput=true");
            inputEditText.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        // Done is consumed and returns the text; other actions return false and
                        // keep their default handling.
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                Bundle extras = new Bundle();
                                extras.putString("newString", watermarkText);
                                Intent intent = new Intent();
                                intent.putExtras(extras);
                                hideKeyboard();
                                setResult(RESULT_OK, intent);
                                finish();
                                return true;
                            }
                            return false;
                        }
                    });
        }
        // The counter view is cleared here and again after every edit, so it never shows text.
        countTextView = findViewById(R.id.CameraRemain);
        countTextView.setText(null);
        if (inputEditText != null) {
            inputEditText.addTextChangedListener(
                    new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            countTextView.setText(null);
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Stores the whole current text, not just the changed part, so the
                        // returned value always matches the field.
                        public void onTextChanged(CharSequence cs, int start, int before, int count) {
                            watermarkText = cs.toString();
                        }
                    });
            // The keyboard is requested 200 ms after setup rather than immediately.
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(inputEditText, 0);
                    }
                }
            }, 200);
        }
    }

    /**
     * Returns early when the keyboard is not showing or no view has focus. Otherwise it hides the
     * keyboard using the focused view's window token.
     */
    private void hideKeyboard() {
        if (!DisplayUtils.isSoftInputVisible(this)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets both system bars to the link background color, then sets or clears the light status bar
     * bit depending on whether getNightMode() reports 1.
     */
    private void applySystemUi() {
        uiModeManager = (UiModeManager)getSystemService("uimode");
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().setStatusBarColor(getResources().getColor(R.color.about_pe_link_bg_color));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.about_pe_link_bg_color));
        // Light status bar flag (0x2000) follows the night mode setting
        if (uiModeManager.getNightMode() == 1) {
            systemUiVisibility |= 0x2000;
        } else {
            systemUiVisibility &= 0xFFFFDFFF;
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    public void onBackPressed() {
        hideKeyboard();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The edit system UI mode and bar colors are applied before the superclass handles the new
        // configuration.
        DisplayUtils.applyEditSystemUiMode(this);
        applySystemUi();
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_mark_edit_activity);
        loadIntentData();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enter is handled on key release and sends back the same "newString" result as the Done
     * action. Other keys go to the superclass.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyUp(), keyCode = " + keyCode + ", event = " + event.getAction());

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            Log.d(LOG_TAG, "KEYCODE_ENTER");
            Bundle extras = new Bundle();
            extras.putString("newString", watermarkText);
            Intent intent = new Intent();
            intent.putExtras(extras);
            hideKeyboard();
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (inputEditText != null) {
            inputEditText.setText(watermarkText);
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }

    /**
     * Home hides the keyboard and finishes without setting a result, the same as back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * The edit system UI mode and the action bar title are reapplied on every resume.
     */
    protected void onResume() {
        super.onResume();
        DisplayUtils.applyEditSystemUiMode(this);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.edit_text);
        }
    }
}
