/*
 * Lets the user reorder effects and turn each one on or off, then saves that choice as a JSON
 * table of [id, enabled] rows under "effects_data" in the "effect" shared preferences. onCreate
 * starts InitEM, which posts initialize to the main thread; initialize loads GPU filter titles
 * when supported, then loadPreferences builds mBtnInfoList, initActionBar wires Cancel and Done,
 * and initButtons creates one MyButton per row with a thumbnail from getEffectManagerThumbnail.
 * Stored ids and on-screen button ids differ for non-preloaded effects and are converted through
 * mappingGPUIds in both directions. Done copies the buttons' order and checks back through
 * savePref and publishes the enabled ids via Constants.setEffectButtonOrder. Configuration changes
 * rebuild the buttons while keeping unsaved edits, whereas locale and package events relabel or
 * reload them.
 */
package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.SecImaging;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButton;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButtonInterface;

public class EffectManagerActivity extends Activity {
    private static final String TAG = "PEDIT_EffectManagerActivity";

    public static final String BTN_ORDER = "btn_order";
    public static final String BTN_USE = "btn_use";
    public static final String EFFECT_PREF = "effect";

    public static final int SUB_STATE_EFFECT_IMPRESSIONIST_2 = 1;
    public static final int SUB_STATE_EFFECT_DAWN_CAST_2 = 2;

    /**
     * Filter provider URI that mFilterDBObserverForLanguage watches once a locale broadcast has
     * registered it.
     */
    private static final String AUTHORITY_FILTERS = "com.samsung.android.provider.filterprovider/filters";
    private static final Uri BASE_URI_FILTERS = Uri.parse("content://" + AUTHORITY_FILTERS);

    private Context mActivityContext;
    private Locale mLocale;

    private SecImaging mSecImaging;

    /**
     * Created only when Utils.isGPUFilterSupported is true; every later caller here checks it for
     * null first.
     */
    GPUFilterLoader gpuloader = null;
    /**
     * Stays 0 without GPU support, so mEffectIds is then left empty.
     */
    int mGPUEffectCount = 0;

    SharedPreferences mPref = null;
    private SharedPreferences mPrefer;

    ArrayList<Integer> mEffectIds;
    private ButtonControlManager mButtonControlManager = null;
    /**
     * mBtnOrder and mBtnUse are parallel lists, one slot per stored row, and they keep the same
     * length.
     */
    private ArrayList<Integer> mBtnOrder;
    /**
     * One entry per stored row holding the stored id, the enabled flag and the row's load-time
     * position, which later picks its thumbnail.
     */
    private ArrayList<Constants.EffectButtonInfo> mBtnInfoList = null;
    private ArrayList<Boolean> mBtnUse;
    /**
     * Carries the manager's "updated" flag across the rebuild in onConfigurationChanged, so Done
     * still saves edits made before a rotation.
     */
    private Boolean saveButtonChanged = false;
    /**
     * Indexed by each row's load-time position (EffectButtonInfo index), not by where its button
     * currently sits.
     */
    private Bitmap[] mThumbnailList = null;

    private LinearLayout mEffectDone = null;
    private LinearLayout mEffectCancel = null;

    /**
     * Filled from Constants.getMappingIds in initButtons and used by every stored-id to button-id
     * conversion, so it must be set before any of them run.
     */
    static SparseIntArray mappingGPUIds;

    private ArrayList<String> mGpuEffectsNames = new ArrayList<String>();

    private CPUEffetctsInstalledBroadcastReceiver mCpuEffectReceiver = null;
    private RefreshtaskForLanguageChange mLangaugeChangetask;
    ProgressDialog mProgressDialog;

    private LocaleChangedBroadcastReceiver mLocaleChangedReceiver = null;

    /**
     * Counts observer notifications until they match gpuloader.getCursorCount().
     */
    private int mOnChangecount = 0;
    /**
     * True from onCreate until InitEM's posted runnable has run initialize; while it is true,
     * onConfigurationChanged does nothing because the buttons and rows may not exist yet.
     */
    private boolean isIntitializing = false;

    private ContentObserver mFilterDBObserverForLanguage = new ContentObserver(new Handler(
            Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // A refresh starts only when the notification count equals the loader's cursor count.
            // For example, with a count of 3 the first two changes are ignored, and the third
            // resets the counter and starts one reload.
            mOnChangecount++;
            if (gpuloader != null && gpuloader.getCursorCount() == mOnChangecount) {
                mOnChangecount = 0;
                // Start the gpu filter reload and refresh task
                if (mLangaugeChangetask != null && (mLangaugeChangetask.getStatus() == AsyncTask.Status.RUNNING)) {
                    mLangaugeChangetask.cancel(true);
                    mLangaugeChangetask = null;
                }
                mLangaugeChangetask = new RefreshtaskForLanguageChange();
                mLangaugeChangetask.execute();
            }
        }
    };

    private SecImaging.OnSecImagingManagerListener mSecImagingManagerListener = new SecImaging.OnSecImagingManagerListener() {

        @Override
        public void onPackageChange() {
        }

        @Override
        public void onLanguageChange() {
            // The counter is reset right after being raised whenever a loader exists, so each
            // callback starts a reload at once, unlike the observer, which waits.
            mOnChangecount++;
            if (gpuloader != null) {
                mOnChangecount = 0;
                // Start the gpu filter reload and refresh task
                if (mLangaugeChangetask != null && (mLangaugeChangetask.getStatus() == AsyncTask.Status.RUNNING)) {
                    mLangaugeChangetask.cancel(true);
                    mLangaugeChangetask = null;
                }
                mLangaugeChangetask = new RefreshtaskForLanguageChange();
                mLangaugeChangetask.execute();
            }
        }
    };

    private InitEM initEMTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated instance is asked to finish, but the rest of onCreate still runs, so the
        // receivers that onDestroy unregisters are registered.
        if (savedInstanceState != null) {
            finish();
        }

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.effect_manager_layout);

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setAttributes(lp);
        int color = win.getNavigationBarColor();
        win.setNavigationBarColor(color);
        mActivityContext = this;
        initCPUEffectsInstalledBroadcastReceiver();
        // Set before the task starts, so configuration changes that arrive before initialize has
        // run are ignored.
        isIntitializing = true;
        if (initEMTask != null && (initEMTask.getStatus() == AsyncTask.Status.RUNNING)) {
            initEMTask.cancel(true);
            initEMTask = null;
        }
        // InitEM only posts initialize to the UI thread, so all view setup happens on the main
        // thread after onCreate returns.
        initEMTask = new InitEM(this);
        initEMTask.execute();
        // Any broadcast with this action closes the screen with RESULT_CANCELED through
        // CancelRequestReceiver.
        IntentFilter cancelReqFilter = new IntentFilter(
                "request_cancel_effects_manager");
        mCancelReceiver = new CancelRequestReceiver();
        registerReceiver(mCancelReceiver, cancelReqFilter);

    }

    /**
     * Order matters: the GPU titles and count are loaded before loadPreferences and initButtons,
     * because getEffectNames reads mGpuEffectsNames when it labels the buttons. mContext is used
     * only to obtain the SecImaging instance.
     */
    private void initialize(Context mContext) {
        Configuration config = getResources().getConfiguration();
        mLocale = config.locale;

        if (Utils.isGPUFilterSupported(this)) {
            mSecImaging = Utils.getNewSecImagingInstance(mContext, "EffectManagerActivity");
            mGpuEffectsNames.clear();
            gpuloader = new GPUFilterLoader(this, null, mSecImaging);
            gpuloader.loadExternalFilters();
            mGpuEffectsNames = gpuloader.getGPUTitleNames();
            mGPUEffectCount = gpuloader.getExternalEffectCount();
            // Registering the listener lets a language change reported by the loader start
            // RefreshtaskForLanguageChange.
            gpuloader.setGPUFilterChangeListener(mSecImagingManagerListener);
        }
        mEffectIds = new ArrayList<Integer>();

        for (int i = 0; i < mGPUEffectCount; i++) {
            mEffectIds.add(i);
        }

        loadPreferences();
        initActionBar();
        initButtons();
    }

    /**
     * Re-reads the stored preferences, so any unsaved reordering or checks are discarded before
     * the bar and buttons are rebuilt.
     */
    private void reload() {
        loadPreferences();
        initActionBar();
        initButtons();
    }

    /**
     * Takes the loader's current titles without re-reading preferences, then rebuilds the buttons;
     * initButtons reuses the existing thumbnails unless the row count changed.
     */
    private void reloadOnlyThumbnails() {
        if (gpuloader != null) {
            mGpuEffectsNames = gpuloader.getGPUTitleNames();
        }
        initActionBar();
        initButtons();
    }

    /**
     * Relabels the existing buttons in place by pairing row i with button i of the manager's list.
     */
    private void onLanguageChanged() {
        if (mBtnInfoList != null) {
            for (int i = 0; i < mBtnInfoList.size(); i++) {
                int id = mBtnInfoList.get(i).getId();
                if (!Utils.isPreloadedEffects(id)) {
                    // With mapping value v and NO_OF_PRELOAD_GPU = N, the button id is v + 4139 -
                    // N; getEffectNames turns an id of at least 4114 back into title index v.
                    id = mappingGPUIds.get(id)
                            + (4139 - Constants.NO_OF_PRELOAD_GPU);
                }
                ((MyButton) mButtonControlManager.getButtonList().get(i))
                        .setText(getEffectNames(id));
            }
        }
    }

    /**
     * Rebuilds only the bar height and the buttons from mBtnInfoList as onConfigurationChanged
     * just updated it; preferences are not re-read and the action bar listeners are not wired
     * again.
     */
    private void reInit() {
        if (mButtonControlManager != null) {
            mButtonControlManager.destroy();
            mButtonControlManager = null;

        }
        adjustActionbarHeight();
        initButtons();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (!isIntitializing) {

            adjustActionbarHeight();
            // Icon size and margins are re-applied from dimension resources, which are resolved
            // again for the new configuration.
            View cancelButtonImage = findViewById(R.id.cancel);
            cancelButtonImage = cancelButtonImage.findViewById(R.id.image);

            Utils.updateLinearLayoutParamsForView(this, cancelButtonImage,
                    R.dimen.sub_actionbar_icon_height,
                    R.dimen.sub_actionbar_icon_height,
                    R.dimen.text_sub_actionbar_margin_left,
                    R.dimen.text_sub_actionbar_margin_left, 0, 0);

            View doneButtonImage = findViewById(R.id.done);
            doneButtonImage = doneButtonImage.findViewById(R.id.image);

            Utils.updateLinearLayoutParamsForView(this, doneButtonImage,
                    R.dimen.sub_actionbar_icon_height,
                    R.dimen.sub_actionbar_icon_height,
                    R.dimen.text_sub_actionbar_margin_left,
                    R.dimen.text_sub_actionbar_margin_left, 0, 0);

            // Only a change of language or country counts. Without GPU support every label comes
            // from string resources and is refreshed here; with GPU support the reload task
            // relabels after the filters reload.
            if (mLocale != null
                    && (!newConfig.locale.getLanguage().equals(mLocale.getLanguage()) || !newConfig.locale
                            .getCountry().equals(mLocale.getCountry()))) {
                if (!Utils.isGPUFilterSupported(this)) {
                    onLanguageChanged();
                }
            }

            mLocale = newConfig.locale;

            // Construct new list with retained values in current EffectManager
            // layout so that this retained values added to new
            // EffectManager layout
            if (mBtnInfoList != null) {
                // Each on-screen button is copied back into row i: its thumbnail index, its stored
                // id and its checked state. The rebuild therefore shows the user's unsaved order
                // and checks.
                for (int i = 0; i < mBtnInfoList.size(); i++) {
                    MyButton button = (MyButton) mButtonControlManager
                            .getButtonList().get(i);
                    int id = button.getButtonId();
                    if (!Utils.isPreloadedEffects(id)) {
                        // This reverses the forward conversion: button id v + 4139 - N gives index
                        // v, and keyAt(v) returns the v-th smallest key, which is the original key
                        // only when mapped values match sorted key positions.
                        int index = id - 4139
                                + Constants.NO_OF_PRELOAD_GPU;
                        id = mappingGPUIds.keyAt(index);
                    }
                    mBtnInfoList.get(i).setIndex(button.getIndex());
                    mBtnInfoList.get(i).setmId(id);
                    mBtnInfoList.get(i).setUse(button.isChecked());
                }
            }

            if (mButtonControlManager != null) {
                // Read before reInit destroys the manager, then applied to the new one afterwards.
                saveButtonChanged = mButtonControlManager.isButtonUpdated();
            }
            reInit();

            mButtonControlManager.setChange(saveButtonChanged);
        }
    }

    // For multi window mode
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Acts only while in multi-window mode, re-initialising each button's checkbox.
        if (isInMultiWindowMode() && mBtnInfoList != null) {
            // Construct new list with retained values in current EffectManager
            // for Muiti Window mode
            for (int i = 0; i < mBtnInfoList.size(); i++) {
                MyButton button = (MyButton) mButtonControlManager.getButtonList().get(i);
                button.reInitCheckbox();
            }
        }
    }

    // For CTRL+A
    private boolean isPressCtrl = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isPressCtrl stays true between Ctrl key down and up. Ctrl+A then checks every button,
        // and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            isPressCtrl = true;
        }
        if (isPressCtrl && keyCode == KeyEvent.KEYCODE_A) {
            selectAllItem();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            isPressCtrl = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Needs initButtons to have run. The manager is flagged as changed only if at least one box
     * was unchecked, so Ctrl+A on an all-checked list still counts as "no update" for Done.
     */
    public void selectAllItem() {
        // Update all checkboxes to checked
        ArrayList<MyButtonInterface> btnList = mButtonControlManager
                .getButtonList();
        for (int i = 0; i < btnList.size(); i++) {
            MyButton button = (MyButton) btnList.get(i);
            if (!button.isChecked()) {
                mButtonControlManager.setChange(true);
            }
            button.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the reload keeps its onPostExecute from relabelling views after destruction.
        if (mLangaugeChangetask != null) {
            mLangaugeChangetask.cancel(true);
            mLangaugeChangetask = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        if (mLocaleChangedReceiver != null) {
            unregisterLocaleChangedReceiver();
            mLocaleChangedReceiver = null;
        }
        Utils.releaseSecImaging(mSecImaging, " EffectmanagerActivity");
        mActivityContext.getContentResolver().unregisterContentObserver(
                mFilterDBObserverForLanguage);
        // The activity owns the thumbnail bitmaps and recycles them here.
        if (mThumbnailList != null) {
            for (Bitmap b : mThumbnailList) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            mThumbnailList = null;
        }
        // Both receivers were registered in onCreate; unlike the locale receiver, these calls have
        // no guard against IllegalArgumentException.
        unregisterReceiver(mCpuEffectReceiver);
        unregisterReceiver(mCancelReceiver);

    }

    /**
     * mJsonStringPref keeps the raw loaded string so savePref can tell whether the new table
     * differs. isSavePrefCalledFromBackPress stays false in the shown code, so savePref's toast is
     * shown.
     */
    private String mJsonStringPref = null;
    private Boolean isSavePrefCalledFromBackPress = false;

    /**
     * Stored format, e.g. "[[4097,true],[4138,false]]", yields mBtnOrder [4097,4138], mBtnUse
     * [true,false] and rows with index 0 and 1.
     */
    public void loadPreferences() {
        mPref = getSharedPreferences(EFFECT_PREF, Context.MODE_PRIVATE);
        String jsonString = mPref.getString("effects_data", null);
        mJsonStringPref = jsonString;
        mBtnOrder = new ArrayList<Integer>();
        mBtnUse = new ArrayList<Boolean>();
        try {
            JSONArray data = new JSONArray(jsonString);
            for (int index = 0, len = data.length(); index < len; index++) {
                JSONArray row = data.getJSONArray(index);
                // Both values of a row are read before either list grows, so a malformed row
                // throws with the lists still equal in length. Rows before it are kept and the
                // rest are dropped.
                int id = row.getInt(0);
                boolean check = row.getBoolean(1);
                mBtnOrder.add(id);
                mBtnUse.add(check);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mBtnInfoList = new ArrayList<Constants.EffectButtonInfo>();
        for (int i = 0; i < mBtnOrder.size(); i++) {
            Log.d(TAG, "Adding to Btn Info List:" + i + " id:" + mBtnOrder.get(i));
            mBtnInfoList
                    .add(new Constants.EffectButtonInfo(mBtnOrder.get(i), mBtnUse.get(i), i));
        }
    }

    private void initActionBar() {
        adjustActionbarHeight();

        mEffectDone = (LinearLayout) findViewById(R.id.done);

        mEffectDone.setFocusable(true);
        // Generic motion events are consumed so they do not reach other handlers.
        mEffectDone.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return true;
            }
        });

        // Enter or D-pad center presses the view on key down and runs done() with a click sound on
        // key up. Returning false lets the event continue to default handling.
        mEffectDone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            mEffectDone.setPressed(true);
                            break;
                        case KeyEvent.ACTION_UP:
                            mEffectDone.playSoundEffect(SoundEffectConstants.CLICK);
                            mEffectDone.setPressed(false);
                            done();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        mEffectCancel = (LinearLayout) findViewById(R.id.cancel);
        setCancelDoneShapeBackground();
        mEffectCancel.setFocusable(true);
        mEffectCancel.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return true;
            }
        });

        mEffectCancel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            mEffectCancel.setPressed(true);
                            break;
                        case KeyEvent.ACTION_UP:
                            mEffectCancel.playSoundEffect(SoundEffectConstants.CLICK);
                            mEffectCancel.setPressed(false);
                            cancel();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // ACTION BAR SETTINGS LISTENER
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Acts only if the view is still pressed when the finger lifts, meaning it
                        // was not dragged out, and only while the manager's getNullBtn() returns
                        // null.
                        if (v.isPressed()) {
                            if (mButtonControlManager.getNullBtn() == null) {
                                if (v.getId() == R.id.cancel) {
                                    v.playSoundEffect(SoundEffectConstants.CLICK);
                                    cancel();
                                } else if (v.getId() == R.id.done) {
                                    v.playSoundEffect(SoundEffectConstants.CLICK);
                                    done();
                                }
                            }
                        }
                        v.setPressed(false);
                        break;

                    // Leaving the view's bounds un-presses it and re-entering presses it again, so
                    // lifting outside does nothing.
                    case MotionEvent.ACTION_MOVE:
                        if (ev.getX() < 0 || ev.getX() >= v.getWidth() || ev.getY() < 0
                                || ev.getY() >= v.getHeight()) {
                            v.setPressed(false);
                        } else {
                            v.setPressed(true);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        break;
                }
                // Moves the background's hotspot to the touch point.
                if (v.getBackground() != null) {
                    v.getBackground().setHotspot(ev.getX(), ev.getY());
                }
                // Returning true for every action keeps the whole gesture coming to this listener.
                return true;
            }
        };

        // With TalkBack on, the labels are passed through getContenDescriptionButton; otherwise
        // the plain strings are used.
        if (Utils.isTalkBackEnabled(this)) {
            mEffectDone.setContentDescription(Utils.getContenDescriptionButton(this,
                    Utils.getString(this, R.string.apply)));
            mEffectCancel.setContentDescription(Utils.getContenDescriptionButton(this,
                    Utils.getString(this, R.string.cancel)));
        } else {
            mEffectDone.setContentDescription(Utils.getString(this, R.string.apply));
            mEffectCancel.setContentDescription(Utils.getString(this, R.string.cancel));
        }
        Utils.setHovering(this, mEffectDone);
        Utils.setHovering(this, mEffectCancel);

        LinearLayout done = (LinearLayout) findViewById(R.id.done);
        LinearLayout cancel = (LinearLayout) findViewById(R.id.cancel);

        done.setOnTouchListener(listener);
        cancel.setOnTouchListener(listener);

        done.setEnabled(true);
    }

    private void adjustActionbarHeight() {
        LinearLayout actionbar = (LinearLayout) findViewById(R.id.actionbar_layout);
        ViewGroup.LayoutParams param = actionbar.getLayoutParams();

        // Landscape uses the effect-manager-specific height; any other orientation uses the shared
        // sub action bar height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.height = (int) getResources().getDimension(
                    R.dimen.effect_manager_actionbar_layout_height_l);
        } else {
            param.height = (int) getResources().getDimension(
                    R.dimen.sub_actionbar_height);
        }
        actionbar.setLayoutParams(param);

    }

    /**
     * Replaces any existing manager and adds one button per row of mBtnInfoList, in row order.
     */
    private void initButtons() {
        LinearLayout done = (LinearLayout) findViewById(R.id.done);
        if (mButtonControlManager != null) {
            mButtonControlManager.destroy();
            mButtonControlManager = null;
        }

        mButtonControlManager = new ButtonControlManager(this);
        mButtonControlManager.init(done);

        // Loaded before checkThumbnailList because that method converts ids through this mapping.
        mappingGPUIds = Constants.getMappingIds();

        checkThumbnailList();

        if (mBtnInfoList != null) {
            for (int i = 0; i < mBtnInfoList.size(); i++) {
                int id = mBtnInfoList.get(i).getId();
                if (!Utils.isPreloadedEffects(id)) {
                    id = mappingGPUIds.get(id)
                            + (4139 - Constants.NO_OF_PRELOAD_GPU);
                }
                boolean use = mBtnInfoList.get(i).getUse();
                Log.i(TAG, "Putting it into the BCM id: " + id + " use: " + use);
                int index = mBtnInfoList.get(i).getIndex();
                // The thumbnail is chosen by the row's index rather than the loop position, so
                // rows reordered by onConfigurationChanged keep their own pictures.
                mButtonControlManager.addButton(id, index, mThumbnailList[index],
                        getEffectNames(id), use);
            }

            // Layout is updated in a second pass, after every button has been added.
            for (int i = 0; i < mBtnInfoList.size(); i++) {
                MyButton button = (MyButton) mButtonControlManager.getButtonList().get(i);
                // Update the details on the checkboxes
                button.updateLayout();
            }
        }

        // The screen width must be known before setButtonsPos lays out the buttons.
        mButtonControlManager.updateScreenWidth(Utils.getWindowWidth(this));
        mButtonControlManager.setButtonsPos();
    }

    /**
     * Needs mBtnInfoList to be non-null. The array is kept while the row count is unchanged;
     * otherwise it is recycled and rebuilt. The base image is decoded once, and its pixels are the
     * input for every row's thumbnail.
     */
    private void checkThumbnailList() {
        if (mThumbnailList != null && mThumbnailList.length != mBtnInfoList.size()) {
            for (Bitmap b : mThumbnailList) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            mThumbnailList = null;
        }
        if (mThumbnailList == null) {
            mThumbnailList = new Bitmap[mBtnInfoList.size()];
            Bitmap effectM = BitmapFactory.decodeResource(getResources(),
                    R.drawable.effect_manager_image);
            int mWidth = effectM.getWidth();
            int mHeight = effectM.getHeight();
            int mData[] = new int[mWidth * mHeight];
            effectM.getPixels(mData, 0, mWidth, 0, 0, mWidth, mHeight);

            for (int j = 0; j < mBtnInfoList.size(); j++) {
                int id = mBtnInfoList.get(j).getId();
                if (!Utils.isPreloadedEffects(id)) {
                    id = mappingGPUIds.get(id)
                            + (4139 - Constants.NO_OF_PRELOAD_GPU);
                }
                mThumbnailList[j] = getEffectManagerThumbnail(mData, mWidth, mHeight, id);
            }
            effectM.recycle();
        }
    }

    /**
     * Button i overwrites slot i of mBtnOrder and mBtnUse, so the button list must not be longer
     * than the loaded rows, or ArrayList.set throws.
     */
    private boolean savePref(Boolean isSavePrefCalledFromBackPress) {

        // Save the positions of the checkboxes when Done button is pressed
        ArrayList<MyButtonInterface> btnList = mButtonControlManager
                .getButtonList();
        for (int i = 0; i < btnList.size(); i++) {
            int id = ((MyButton) btnList.get(i)).getButtonId();
            boolean use = ((MyButton) btnList.get(i)).isChecked();
            // Enable NoEffect checkbox during click on apply tick
            if (id == 4097) {
                use = true;
            }
            // Same reverse conversion through keyAt as in onConfigurationChanged.
            if (!Utils.isPreloadedEffects(id)) {
                int index = id - 4139
                        + Constants.NO_OF_PRELOAD_GPU;
                id = mappingGPUIds.keyAt(index);
            }
            mBtnOrder.set(i, id);
            mBtnUse.set(i, use);
        }
        int count = 0;

        // Writes the same format loadPreferences reads. commit() writes synchronously, so the data
        // is stored before done() finishes the activity.
        mPrefer = getSharedPreferences(EFFECT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefer.edit();
        JSONArray table = new JSONArray();
        for (int i = 0; i < mBtnOrder.size(); i++) {
            JSONArray row = new JSONArray();
            row.put(mBtnOrder.get(i));
            row.put(mBtnUse.get(i));
            if (mBtnUse.get(i) == true) {
                count++;
            }
            table.put(row);
        }
        editor.putString("effects_data", table.toString());
        editor.commit();

        // Collects only the enabled ids in display order; e.g. mBtnOrder [a,b,c] with mBtnUse
        // [true,false,true] gives [a,c].
        int m = 0;
        ArrayList<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < mBtnUse.size(); i++) {
            if (mBtnUse.get(i) == true) {
                order.add(m, mBtnOrder.get(i));
                m++;
            }
        }
        Constants.setEffectButtonOrder(order);
        // If the new table equals the loaded string (ignoring case), the result becomes
        // RESULT_CANCELED, overriding the RESULT_OK set by done().
        if (mJsonStringPref.equalsIgnoreCase(table.toString())) {
            if (!isSavePrefCalledFromBackPress) {
                Toast.makeText(this, R.string.no_content_to_save, Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        }
        return true;
    }

    /**
     * With no recorded button change, the screen shows a toast and closes with RESULT_CANCELED.
     * Otherwise RESULT_OK is set first so savePref can still downgrade it.
     */
    private void done() {
        Utils.insertEventSALog(Constants.SCREEN_EFFECTS_MANAGE, Constants.FEATURE_EFFECTS_MANAGE_DONE, "Done");
        if (!mButtonControlManager.isButtonUpdated()) {
            Toast.makeText(this, R.string.no_content_to_save, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
            if (!savePref(isSavePrefCalledFromBackPress)) {
                return;
            }
        }

        finish();
    }

    /**
     * Leaves the stored preferences untouched.
     */
    private void cancel() {
        Utils.insertEventSALog(Constants.SCREEN_EFFECTS_MANAGE, Constants.FEATURE_EFFECTS_MANAGE_CANCEL, "Cancel");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Takes width*height ARGB pixels and returns one thumbnail. out starts zero-filled; non-CPU
     * ids first go through Utils.doProcess, then any matching case below overwrites out. A CPU id
     * with no case leaves out all zeros.
     */
    public Bitmap getEffectManagerThumbnail(int[] in, int width, int height, int effectType) {
        int[] texture1;
        int[] out = new int[width * height];
        byte[] mask = new byte[width * height];
        int[] texture2 = null;
        Rect roi = new Rect();
        // roi is set to left=width, top=height, right=0, bottom=0 and passed unchanged to the
        // calls that take it.
        roi.set(width, height, 0, 0);

        if (!Utils.isCPUEffects(effectType)) {
            int effectId;
            // Ids below 4114 map to effectType - 4098 (4100 gives 2); others map to effectType -
            // 4139 + NO_OF_PRELOAD_GPU (4139 gives NO_OF_PRELOAD_GPU).
            if (effectType < 4114) {
                effectId = effectType - 4098;
            } else {
                effectId = effectType - 4139
                        + Constants.NO_OF_PRELOAD_GPU;
            }
            Bitmap inputBitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
            Bitmap outputBitmap = Utils.doProcess(this, mSecImaging, inputBitmap, effectId);
            // When processing returns null, the unprocessed input is used so the thumbnail is
            // never blank on this path.
            if (outputBitmap != null) {
                outputBitmap.getPixels(out, 0, width, 0, 0, width, height);
            } else {
                inputBitmap.getPixels(out, 0, width, 0, 0, width, height);
            }
            // Both temporary bitmaps are recycled once their pixels have been copied into out.
            if (inputBitmap != null && !inputBitmap.isRecycled())
                inputBitmap.recycle();
            if (outputBitmap != null && !outputBitmap.isRecycled())
                outputBitmap.recycle();
        }

        switch (effectType) {
            case 4097:
                // A copy, so the returned bitmap does not share the caller's array.
                out = Arrays.copyOf(in, in.length);
                break;

            case 4138:
                Engine.applySepia(in, out, width, height);
                break;

            case 4137:
                Engine.controlGreyscale(in, mask, out, width, height, 10, roi);
                break;

            case 4136:
                Engine.applyNostalgia(in, out, width, height);
                break;

            case 4135:
                Engine.controlFadedColour(in, mask, out, width, height, 50, roi);
                break;

            case 4134:
                Engine.applyVignette(in, out, width, height);
                break;

            case 4133:
                Engine.applyMagicPenPartial(in, mask, out, width, height, roi);
                break;

            case 4132:
                Engine.applyGothicNoirPartial(in, out, mask, width, height, roi);
                break;

            case 4131:
                Engine.applyPosterizePartial(in, mask, out, width, height, 100, roi);
                break;

            case 4130:
                Engine.applyPopArt(in, out, width, height);
                break;

            case 4129:
                texture1 = getEffectTexture(4129, width, height);
                Engine.applySketchTexture(in, out, texture1, width, height);
                break;

            case 4128:
                Engine.applyInvert(in, mask, out, width, height, roi);
                break;

            case 4127:
                texture1 = getEffectTexture(4127, width, height);
                texture2 = getEffectTexture(SUB_STATE_EFFECT_IMPRESSIONIST_2, width, height);
                // A null result leaves this row's thumbnail slot null.
                if (texture1 == null || texture2 == null)
                    return null;

                Engine.applyImpressionist(in, out, texture1, texture2, width, height);
                break;

            case 4126:
                Engine.applyTurquoise(in, out, width, height);
                break;

            case 4125:
                texture1 = getEffectTexture(4125, width, height);
                texture2 = getEffectTexture(SUB_STATE_EFFECT_DAWN_CAST_2, width, height);
                if (texture1 == null || texture2 == null)
                    return null;

                Engine.applyDawnCast(in, out, texture1, texture2, width, height);
                break;

            case 4124:
                Engine.applyYellowglow(in, out, width, height);
                break;

            case 4123:
                Engine.applyBluewash(in, out, width, height);
                break;

            case 4122:
                Engine.applyDownlight(in, out, width, height);
                break;

            case 4121:
                texture1 = getEffectTexture(4121, width, height);
                Engine.applyLightStreakPartial(in, out, texture1, mask, width, height, roi);
                break;

            case 4120:
                Engine.applyRainbow(in, out, width, height);
                break;

            case 4119:
                Engine.applyVintage(in, out, width, height);
                break;

            case 4118:
                Engine.applyCartoonize(in, out, width, height);
                break;

            case 4117:
                texture1 = getEffectTexture(4117, width, height);
                Engine.applyLightFlarePartial(in, out, texture1, mask, width, height, roi);
                break;

            case 4116:
                texture1 = getEffectTexture(4116, width, height);
                Engine.applyStardustPartial(in, out, texture1, mask, width, height, roi);
                break;

            case 4115:
                Engine.applySoftglow(in, out, width, height, 50);
                break;

            case 4114:
                Engine.applySharpen(in, out, width, height, 4);
                break;

            case 4170:
                Utils.applyAutoEnhance(mActivityContext, in, out, width, height, 0, 0, null);
                break;
        }

        // Every path ends here, building the bitmap from whatever out holds.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public int[] getEffectTexture(int effect, int width, int height) {
        return createTexture(effect, width, height);
    }

    /**
     * Always returns a width*height array; an id without a case, or a failed decode, leaves it
     * zero-filled. The second textures use keys 1 and 2, which do not collide with the 4xxx effect
     * ids.
     */
    private int[] createTexture(int effectType, int width, int height) {
        Bitmap texture = null;
        int texturePreview[] = new int[width * height];

        switch (effectType) {
            case 4127:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_impressionist);
                break;
            case SUB_STATE_EFFECT_IMPRESSIONIST_2:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_impressionist2);
                break;

            case 4117:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_lightflare);
                break;

            case 4125:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_dawncast);
                break;

            case SUB_STATE_EFFECT_DAWN_CAST_2:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_dawncast2);
                break;

            case 4121:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_lightstreak);
                break;

            case 4129:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_sketchart);
                break;

            case 4116:
                texture = BitmapFactory.decodeResource(getResources(),
                        R.drawable.texture_thumb_startdust);
                break;

        }

        if (texture != null)
            makeScaledIntBuffer(texture, texturePreview, width, height);

        return texturePreview;
    }

    /**
     * Scales src to the thumbnail size with filtering and copies the pixels into outBuffer, which
     * must hold at least width*height ints. Only the scaled copy is recycled.
     */
    private void makeScaledIntBuffer(Bitmap src, int[] outBuffer, int width, int height) {
        Bitmap resized = Bitmap.createScaledBitmap(src, width, height, true);
        resized.getPixels(outBuffer, 0, width, 0, 0, width, height);
        resized.recycle();
    }

    /**
     * Ids 4097 and 4170 have fixed strings, CPU ids use Constants' string resource, and other ids
     * index mGpuEffectsNames with the same arithmetic as the thumbnail code.
     */
    private String getEffectNames(int id) {
        String effectNames = null;
        switch (id) {
            case 4097:
                effectNames = getResources().getString(R.string.no_effect);
                break;

            case 4170:
                effectNames = getResources().getString(R.string.auto);
                break;

            default:
                if (Utils.isCPUEffects(id))
                    effectNames = getResources().getString(Constants.getStringResource(id));
                else if (!Utils.isCPUEffects(id)) {
                    int i;
                    if (id < 4114) {
                        i = id - 4098;
                    } else {
                        i = id - 4139
                                + Constants.NO_OF_PRELOAD_GPU;
                    }
                    // With no titles loaded the no_effect string is used; an index past the end of
                    // a non-empty list leaves the name null.
                    if (mGpuEffectsNames.size() > 0) {
                        if (i < mGpuEffectsNames.size()) {
                            effectNames = mGpuEffectsNames.get(i);
                        }
                    } else {
                        effectNames = getResources().getString(R.string.no_effect);
                    }

                }
        }
        return effectNames;
    }

    /**
     * The "package" data scheme is needed for package add and remove broadcasts to match this
     * filter.
     */
    private void initCPUEffectsInstalledBroadcastReceiver() {
        mCpuEffectReceiver = new CPUEffetctsInstalledBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(mCpuEffectReceiver, filter);
    }

    private class CPUEffetctsInstalledBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getDataString() != null) {
                // Only one package's add or remove toggles the CPU effects in Constants and calls
                // reload(), which discards unsaved edits.
                if (intent.getDataString().equalsIgnoreCase(
                        "package:com.sec.android.mimage.photoretouching.downloadCPUfilters")) {
                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        Constants.updateCPUEffects(false);
                    } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                        Constants.updateCPUEffects(true);
                    }
                    reload();
                }

            }
        }
    }

    /**
     * Reloads GPU filters off the main thread behind a spinner dialog, then relabels the buttons.
     */
    private class RefreshtaskForLanguageChange extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Returns -1 when there is no loader.
            int filterCount = -1;
            if (gpuloader != null) {
                filterCount = gpuloader.loadExternalFilters();
            }
            return filterCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog already showing is replaced, and a new one is made only while the
            // activity is not finishing.
            if(mProgressDialog!=null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            if (!((Activity) mActivityContext).isFinishing()) {
                mProgressDialog = new ProgressDialog(mActivityContext);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                mProgressDialog.show();
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setContentView(new ProgressBar(mActivityContext));
            }
        }

        @Override
        protected void onPostExecute(Integer filterCount) {
            super.onPostExecute(filterCount);
            // Relabels using the current mGpuEffectsNames, then dismisses and clears the dialog.
            onLanguageChanged();
            // Dismiss the progress dialog
            if (mProgressDialog != null
                    && (mProgressDialog.isShowing() || isProgressDialogDissmissable())) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        protected void onCancelled(Integer filterCount) {
            // Dismisses only while the activity is alive and the dialog is showing; the field
            // keeps its reference.
            super.onCancelled(filterCount);
            if (isProgressDialogDissmissable()) {
                mProgressDialog.dismiss();
            }
        }

        private boolean isProgressDialogDissmissable() {
            return mActivityContext instanceof Activity
                    && !((Activity) mActivityContext).isFinishing() && (mProgressDialog != null)
                    && mProgressDialog.isShowing();
        }
    }

    /**
     * Overwrites the stored table with Constants' default order for 4096, with every row enabled.
     * The in-memory lists are untouched until the next loadPreferences.
     */
    public void updatePreferences() {

        mPref = getSharedPreferences(EFFECT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        ArrayList<Integer> effectorderItems = Constants.getSubButtonOrderForEffects(
                4096, this);
        JSONArray table = new JSONArray();
        for (int i = 0; i < effectorderItems.size(); i++) {
            JSONArray row = new JSONArray();
            row.put(effectorderItems.get(i));
            row.put(true);
            table.put(row);
        }
        editor.putString("effects_data", table.toString());
        editor.commit();
    }

    /**
     * Registers the filter observer with notifyForDescendants true, so changes anywhere under the
     * filters URI count, and shows a spinner. Without GPU support the reload starts at once; with
     * it the observer starts the reload once its count matches.
     */
    class LocaleChangedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            mActivityContext.getContentResolver().registerContentObserver(BASE_URI_FILTERS, true,
                    mFilterDBObserverForLanguage);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (!((Activity) mActivityContext).isFinishing()) {

                mProgressDialog = new ProgressDialog(mActivityContext);
                mProgressDialog.setIndeterminate(true);

                mProgressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                mProgressDialog.show();
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setContentView(new ProgressBar(mActivityContext));
                if (!Utils.isGPUFilterSupported(mActivityContext)) {
                    // Start the regular reload and refresh task
                    if (mLangaugeChangetask != null
                            && (mLangaugeChangetask.getStatus() == AsyncTask.Status.RUNNING)) {
                        mLangaugeChangetask.cancel(true);
                        mLangaugeChangetask = null;
                    }
                    mLangaugeChangetask = new RefreshtaskForLanguageChange();
                    mLangaugeChangetask.execute();
                }
            } else {
                // While finishing, only an existing dialog is dismissed.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();

                }
            }
        }
    }

    public void initLocaleChangedBroadcastReceiver() {
        mLocaleChangedReceiver = new LocaleChangedBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocaleChangedReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that exception is swallowed here.
     */
    private void unregisterLocaleChangedReceiver() {
        try {
            unregisterReceiver(mLocaleChangedReceiver);
        } catch (IllegalArgumentException e) {
            e.toString();
        }
    }

    /**
     * Needs mEffectCancel and mEffectDone assigned; both get the drawable only when
     * Utils.isButtonBackgroundShown is true.
     */
    private void setCancelDoneShapeBackground() {
        if (Utils.isButtonBackgroundShown(mActivityContext)) {
            mEffectCancel.setBackgroundResource(R.drawable.show_background);
            mEffectDone.setBackgroundResource(R.drawable.show_background);
        }
    }

    private class InitEM extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public InitEM(Context context) {
            this.mContext = context;
        }

        public InitEM() {
        }

        /**
         * The background thread only posts a runnable and returns, so initialize and the flag
         * reset run on the UI thread.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    EffectManagerActivity.this.initialize(InitEM.this.mContext);
                    EffectManagerActivity.this.isIntitializing = false;
                }
            });
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isIntitializing = false;
        }
    }

    private CancelRequestReceiver mCancelReceiver;

    /**
     * Closes with RESULT_CANCELED whatever the intent holds, dropping unsaved edits.
     */
    public class CancelRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EffectManagerActivity.this.setResult(RESULT_CANCELED);
            finish();
        }
    }
}
