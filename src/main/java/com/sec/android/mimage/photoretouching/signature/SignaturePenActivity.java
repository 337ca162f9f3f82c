/*
 * Runs a full-screen handwriting canvas where the user draws a signature over a scaled background
 * image, then returns the drawing, cropped to its bounding box, as an activity result. onCreate
 * starts an AsyncTask whose background step posts all setup to the UI thread in this order:
 * setData reads the intent and builds ImageData, then the main layout, SCanvasView, top custom bar
 * and bottom buttons are built. Canvas listeners keep the pen and eraser buttons, colour swatches
 * and undo/redo state in step. Rotation rebuilds the bars and reopens any settings popup. Done
 * stores the cropped pixels in CommonInputData, while cancel returns only the pen colour.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.sdraw.PenSettingInfo;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.ColorPickerColorChangeListener;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.CommonInputData;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.HashMap;

public class SignaturePenActivity extends Activity {
    /**
     * Holds the source pixel buffer, the fitted preview sizes for both orientations, the top
     * margins and one scaled bitmap used as the canvas background. The orientation flag decides
     * which preview size getWidth and getHeight report.
     */
    public class ImageData {
        private int[] mImageBuff = null;
        private int mImageWidth = 0;
        private int mImageHeight = 0;
        private int mPrePWidth = 0;
        private int mPrePHeight = 0;
        private int mPreLWidth = 0;
        private int mPreLHeight = 0;
        private Bitmap mDrawBitmap;
        private boolean isPortrait = false;
        private int mMarginPort = 0;
        private int mMarginLand = 0;

        public ImageData (int buff[],int wdt,int hgt,int p_wdt,int p_hgt,int l_wdt,int l_hgt,boolean portrait,int marginPort,int marginLand) {
            mImageBuff = buff;
            mImageWidth = wdt;
            mImageHeight = hgt;
            mPrePWidth = p_wdt;
            mPrePHeight= p_hgt;
            mPreLWidth = l_wdt;
            mPreLHeight= l_hgt;
            isPortrait = portrait;
            mMarginPort = marginPort;
            mMarginLand = marginLand;
            int bitmapWidth = 0;
            int bitmapHeight = 0;
            // The bitmap is built once, at the preview size for the orientation given here.
            // setPortrait later changes only the sizes that are reported, not this bitmap.
            if (isPortrait) {
                bitmapWidth = p_wdt;
                bitmapHeight = p_hgt;
            } else {
                bitmapWidth = l_wdt;
                bitmapHeight = l_hgt;
            }
            try {
                // The buffer is read as wdt*hgt ARGB_8888 colours and then scaled with filtering.
                // A zero size or a buffer shorter than wdt*hgt throws here; the catch logs the
                // error and finishes, and mDrawBitmap stays null, which setData reports as
                // failure.
                mDrawBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(mImageBuff, wdt, hgt, Bitmap.Config.ARGB_8888), bitmapWidth, bitmapHeight, true);
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                QuramUtil.LogE("Bitmap creating FAILED in pen mode");
                finish();
            }
            // Sets the outer activity's mSrcImageRect, which setCanvasSize reads to size the
            // canvas container, so ImageData must exist before setCanvasView runs.
            mSrcImageRect = new Rect (0,0,bitmapWidth,bitmapHeight);
        }
        /**
         * Changes only which stored preview size is reported. Callers must call
         * refreshSrcImageRect afterwards so the canvas rect follows.
         */
        public void setPortrait (boolean port) {
            isPortrait = port;
        }

        public boolean isPortrait () {
            return isPortrait;
        }

        public Bitmap getDrawBitmap () {
            return mDrawBitmap;
        }

        public int getWidth () {
            return isPortrait ? mPrePWidth : mPreLWidth;
        }

        public int getHeight () {
            return isPortrait ? mPrePHeight : mPreLHeight;
        }
    }

    /**
     * Rebuilds the canvas rect from the preview size for the current orientation. For example,
     * after onConfigurationChanged marks ImageData as landscape, the rect becomes 0,0 to
     * mPreLWidth x mPreLHeight. It does nothing while ImageData has not been built.
     */
    private void refreshSrcImageRect () {
        if (mImageData != null) {
            mSrcImageRect = new Rect (0,0,mImageData.getWidth(),mImageData.getHeight());
        }
    }

    /**
     * Values for mHoverButtonAction. They choose what a side-button release does in
     * mSPenHoverListener: step to the next pen preset, or close the settings popup.
     */
    private final int MENU_SIDEBUTTON_CHANGE_PEN = 0;
    private final int MENU_SIDEBUTTON_SHOW_SETTING = 1;

    /**
     * Starts as CHANGE_PEN, so by default a side-button release steps through the pen presets.
     */
    private int mHoverButtonAction = MENU_SIDEBUTTON_CHANGE_PEN;

    /**
     * Set when a side-button release has applied a new stroke preset to the canvas.
     */
    private boolean mCalledFromHoverBtn = false;

    /**
     * Null on devices without NFC; every use checks for null first.
     */
    private NfcAdapter nfcAdapter;

    /**
     * Last stroke style reported by onStrokeStyleChanged, excluding style 4. refreshMenuIcon uses
     * it to redraw the top and bottom pen icons after rotation.
     */
    private int penStyle = 0;
    /**
     * Current pen colour. It starts from the intent's penColor extra, follows stroke colour
     * changes once the canvas is initialized, and is sent back in every result.
     */
    private int mBottomPenUnderLineColor = 0xffffffff;
    private int mBottomTextUnderLineColor = 0xffffffff;
    /**
     * Pen colour before the latest stroke colour change, recorded in onStrokeColorChanged.
     */
    private int mPreviousColor       = 0xffffffff;

    /**
     * Canvas area in pixels, from 0,0 to the preview size for the current orientation. It is set
     * by ImageData's constructor and by refreshSrcImageRect.
     */
    private Rect mSrcImageRect = null;

    ImageData mImageData = null;

    private Context mContext;
    RelativeLayout mCanvasContainer = null;  //relative layout which has SCanvasView and Image View above SCanvasView
    RelativeLayout mSettingContainer = null; //RelativeLayout for pen settings.
    private ImageView mImageView = null;
    SCanvasView mCanvasView = null;
    private SignatureCustomBar mCustomBar = null;    //SCanvasView custombar

    /**
     * Ids of the top bar items that onKeyDown and onKeyUp check for focus. The position in this
     * array matters, because onKeyUp skips the synthesized down event for index 2.
     */
    private int[] MenuKeys = { R.id.custom_bar_home_key,
                                    R.id.custom_bar_multigrid,
                                    R.id.custom_bar_extra_layout,
                                    R.id.custom_bar_cancel,
                                    R.id.custom_bar_done,
                                    R.id.custom_bar_save };

    /**
     * CommonInputData slot that the source image buffer came from.
     */
    private int mCommonInpuDataIndex = 0;
    /**
     * Canvas area for each orientation: the full main width, and the main height minus the action
     * bar and the signature bottom view. setData fills these and setSignatureTextMainLayoutSize
     * applies them.
     */
    private int mLandCanvasWidth = 0;
    private int mLandCanvasHeight = 0;
    private int mPortCanvasWidth = 0;
    private int mPortCanvasHeight = 0;
    /**
     * True only during onClearAll, so that penMode switches to the pen without toggling the pen
     * settings popup open.
     */
    private boolean mIsClearedAll = false;

    /**
     * False until the canvas initialize callback runs. Until then onStrokeColorChanged repaints
     * the swatches but does not overwrite the colour taken from the intent.
     */
    private boolean mInitialized = false;

    /**
     * Mode value saved in onPause and restored in onResume if it changed while paused; -1 means
     * the activity has not been paused yet.
     */
    private int mTempMode = -1;

    LayoutInflater mInflater = null; //To generate bottom Button Layout
    private LinearLayout mButtonMenu = null;    //Bottom button menu layout
    private View mBottomPenStyleImage = null;
    private View mBottomPenColorImage = null;
    private View mBottomTextUnderline = null;

    /** Custom Bar items*/
    private View mPenStyleImage = null;
    private View mPenPressImage = null;
    private View mEraserPressImage = null;
    private View mPenColorImage = null;

    /**
     * Passed to setPopupLayoutParam while the colour picker is on, so that the setting container
     * fills its parent.
     */
    private final int SCANVAS_MODE_INPUT_COLORPICKER = 9;

    /**More Button related variables*/
    private LinearLayout[] mMoreBtn    = null;
    private Dialog         mMoreDialog = null;


    /**
    ***     Identify whether a stroke is being drawn
    ***     Drawing -> true
    ***     !Drawing -> false
    **/
    private MotionEvent mCurMotionEvent = null;
    /**
     * Together with mCurMotionEvent, lets onConfigurationChanged end a stroke that rotation cut
     * off part way.
     */
    private boolean isDrawing = false;
    /**
     * Keeps its own copy of the latest event, because the framework recycles the original after
     * dispatch. The previous copy is recycled first, so at most one copy is held.
     */
    private void keepMotionEvent(MotionEvent e) {
        if (mCurMotionEvent != null) {
            mCurMotionEvent.recycle();
        }
        mCurMotionEvent = MotionEvent.obtain(e);
    }
    /**
     * Only records stroke state; returning false leaves the event for the canvas to draw with.
     */
    private View.OnTouchListener mCanvasTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // getAction is compared unmasked, so multi-touch pointer down and up actions fall to
            // default and leave isDrawing unchanged.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    isDrawing = true;
                    keepMotionEvent(e);
                    break;
                case MotionEvent.ACTION_MOVE :
                    isDrawing = true;
                    keepMotionEvent(e);
                    break;
                case MotionEvent.ACTION_CANCEL :
                case MotionEvent.ACTION_UP :
                    isDrawing = false;
                    break;
                default :
                    break;
            }
            return false;
        }
    };

    /**
     * Runs once the canvas is ready. Canvas options, the background and the starting pen colour
     * are applied here rather than in setCanvasView.
     */
    SCanvasInitializeListener mSCanvasInitializeListener = new SCanvasInitializeListener() {
        @Override
        public void onInitialized() {
            mCanvasView.setSCanvasHoverPointerStyle(3);
            mCanvasView.setSCanvasHoverPointerShowOption(1);
            mCanvasView.setColorPickerViewOffset(1,1);

            mCanvasView.setEnableMultiTouch(true);
            mCanvasView.setCanvasZoomEnable(false);
            mCanvasView.setScrollDrawing(false);
            // The background is the bitmap already scaled to the preview size in ImageData.
            mCanvasView.setBackgroundImageExpress(mImageData.getDrawBitmap());// Set the background image
            // Applies the intent's pen colour to both the pen settings and the settings view
            // stroke, then paints both swatches with it; either swatch may not exist yet, hence
            // the null checks.
            PenSettingInfo info = mCanvasView.getPenSettingInfo();
            info.setPenColor (mBottomPenUnderLineColor);
            SettingStrokeInfo strokeInfo = mCanvasView.getSettingViewStrokeInfo();
            strokeInfo.setStrokeColor(mBottomPenUnderLineColor);
            if(mBottomPenColorImage != null) {
                mBottomPenColorImage.setBackgroundColor(mBottomPenUnderLineColor);
            }
            if(mPenColorImage != null ) {
                mPenColorImage.setBackgroundColor(mBottomPenUnderLineColor);
            }
            // From here on, stroke colour changes from the settings view are recorded as the pen
            // colour.
            mInitialized = true;
            QuramUtil.LogD("JW onInitialized mBottomPenUnderLineColor="+mBottomPenUnderLineColor);
        }
    };

    /**
     * Runs on each history change. The flags are ignored and refreshUndoRedoBtnState reads the
     * state from the canvas again.
     */
    HistoryUpdateListener mHistoryUpdateListener = new HistoryUpdateListener() {
        @Override
        public void onHistoryChanged(boolean undoable, boolean redoable) {
            refreshUndoRedoBtnState();
        }
    };

    /**
     * Returns null for every pointer kind: picker, text, stroke, filling and default.
     */
    CustomHoverPointerSettingListener mCustomHoverPointerSettingListener = new CustomHoverPointerSettingListener() {
        @Override
        public Drawable onHoverPointerForPicker(Drawable drawable) {
            return null;
        }
        @Override
        public Drawable onHoverPointerForText(SettingTextInfo textInfo, Drawable drawable) {
            return null;
        }
        @Override
        public Drawable onHoverPointerForStroke(SettingStrokeInfo strokeInfo, Drawable drawable) {
            return null;
        }
        @Override
        public Drawable onHoverPointerForFilling(SettingFillingInfo fillingInfo, Drawable drawable) {
            return null;
        }
        @Override
        public Drawable onHoverPointerDefault(Drawable drawable) {
            return null;
        }
    };

    /**
     * A finger, pen, eraser or side-button touch on the canvas closes any open settings popup.
     * Returning false lets drawing carry on with the same touch.
     */
    SPenTouchListener mSCanvasTouchListener = new SPenTouchListener() {
        @Override
        public boolean onTouchFinger(View view, MotionEvent event) {
            closeSettingView();
            return false;
        }
        @Override
        public boolean onTouchPen(View view, MotionEvent event) {
            closeSettingView();
            return false;
        }
        @Override
        public boolean onTouchPenEraser(View view, MotionEvent event) {
            closeSettingView();
            return false;
        }
        @Override
        public void onTouchButtonDown(View view, MotionEvent event) {
            closeSettingView();
        }
        @Override
        public void onTouchButtonUp(View view, MotionEvent event) {
        }
    };

    /**
     * Applies a picked colour to the stroke only while the canvas is in mode 10, the mode penMode
     * sets.
     */
    ColorPickerColorChangeListener mColorPickerColorChangeListener = new ColorPickerColorChangeListener() {
        @Override
        public void onColorPickerColorChanged(int nColor) {
            if (mCanvasView.getCanvasMode() == 10) {
                SettingStrokeInfo strokeInfo = mCanvasView.getSettingViewStrokeInfo();
                if (strokeInfo != null) {
                    strokeInfo.setStrokeColor(nColor);
                }
            }
        }
    };

    //This is an EventListener for changing stroke setting for the pen mode.
    SettingStrokeChangeListener mSettingStrokeChangeListener = new SettingStrokeChangeListener() {

        @Override
        public void onStrokeWidthChanged(int width) {
        }

        // The stroke style is applied only in mode 10, but both icons are updated for every style.
        @Override
        public void onStrokeStyleChanged(int style) {
            if (mCanvasView.getCanvasMode() == 10) {
                SettingStrokeInfo strokeInfo = mCanvasView.getSettingViewStrokeInfo();
                if (strokeInfo != null) {
                    strokeInfo.setStrokeStyle(style);
                }
            }
            setBottomPenButtonImage(style);
            mCustomBar.setCustomBarPenButtonImage(style);

            // Style 4 is never stored, so refreshMenuIcon keeps showing the last other style after
            // rotation.
            if (style != 4)
                penStyle = style;
        }

        // The swatches are painted with alpha forced to full: for example 0x80FF0000 becomes
        // 0xFFFF0000. The stored pen colour keeps the alpha as it was given.
        @Override
        public void onStrokeColorChanged(int color) {
            if (mPenColorImage != null) {
                mPenColorImage.setBackgroundColor((color & 0x00FFFFFF)| 0xFF000000);
            }
            if (mBottomPenColorImage != null) {
                mBottomPenColorImage.setBackgroundColor((color & 0x00FFFFFF)| 0xFF000000);
            }
            // Before initialization the settings view may report its own default colour; the guard
            // keeps the intent's colour instead.
            if(mInitialized) {
                mPreviousColor = mBottomPenUnderLineColor;
                mBottomPenUnderLineColor = color;
            }
        }

        @Override
        public void onStrokeAlphaChanged(int alpha) {
        }

        @Override
        public void onEraserWidthChanged(int width) {
        }

        // The flag is raised only around penMode, so clearing all returns to the pen without
        // toggling the pen popup open.
        @Override
        public void onClearAll(boolean cleared) {
            mIsClearedAll = true;
            penMode();
            mIsClearedAll = false;
        }
    };

    //Handle the S Pen side button while hovering.
    SPenHoverListener mSPenHoverListener = new SPenHoverListener() {

        // Hover events always pass on to the canvas.
        public boolean onHover(View view, MotionEvent event) {
            return false;
        }

        // Set by button down. Button up acts only when it is set and then clears it, so a release
        // without a matching press is ignored.
        boolean isPenButtonDown = false;

        @Override
        public void onHoverButtonDown(View view, MotionEvent event) {
            //If Sidebutton is down, hover button is down. So, to handle long push event, we use isPenButtonDown
            isPenButtonDown = true;
        }

        @Override
        public void onHoverButtonUp(View view, MotionEvent event) {
            if (isPenButtonDown)
                isPenButtonDown = false;
            else
                return;

            if (mHoverButtonAction == MENU_SIDEBUTTON_CHANGE_PEN) {

                //Get next pen preset.
                boolean isPresetEmpty = false;
                boolean bIncludeCustomSetting = true;
                boolean bIncludeEraserSetting = true;

                // isPresetEmpty is true when the settings view reports no presets. It is passed
                // with flags that include custom and eraser settings in the search for the next
                // stroke info.
                isPresetEmpty = mCanvasView.getSettingViewPresetNum() <= 0 ? true : false;
                SettingStrokeInfo settingInfo = mCanvasView.getSettingViewNextStrokeInfo(isPresetEmpty, bIncludeCustomSetting, bIncludeEraserSetting);
                if (settingInfo != null) {
                    // The flag is set only when the canvas accepts the new stroke info; a null
                    // result or a refusal changes nothing.
                    if (mCanvasView.setSettingViewStrokeInfo(settingInfo) == true) {
                        mCanvasView.getCanvasMode();
                        mCalledFromHoverBtn = true;
                    }
                }

            } else if (mHoverButtonAction == MENU_SIDEBUTTON_SHOW_SETTING) {

                closeSettingView();
            }
        }
    };

    /**
     * Picker on gives the full-size container; picker off restores the pen-mode layout through
     * mode 10.
     */
    SCanvasModeChangedListener mSCanvasModeChangedListener = new SCanvasModeChangedListener() {
        public void onModeChanged(int mode) {}
        @Override
        public void onColorPickerModeEnabled(boolean enabled) {
            if(enabled){
                setPopupLayoutParam (SCANVAS_MODE_INPUT_COLORPICKER);
            }else{
                setPopupLayoutParam (10);
            }
        }
        @Override
        public void onMovingModeEnabled(boolean enabled) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.j_signature_pen);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // change full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.privateFlags |= 0x4000000;
        win.setAttributes(lp);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if(nfcAdapter != null){
            // A null message clears the NDEF push for this activity.
            nfcAdapter.setNdefPushMessage(null, this);
        }

        Intent intent = getIntent();
        init(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tag-discovered intents, which arrive through the foreground dispatch set up in onResume,
        // are dropped without calling super; every other intent goes through.
        if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause(){
        // Foreground dispatch must be turned off before pausing, matching the
        // enableForegroundDispatch call in onResume.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        mTempMode = Mode.get();

        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        QuramUtil.setRemoveSystemUI(this, true);

        // Restores the Mode value saved in onPause only when something else changed it meanwhile.
        if( mTempMode != -1 && mTempMode != Mode.get()) {
            Mode.set(mTempMode);
        }

        // The PendingIntent targets this activity with SINGLE_TOP, so scanned tags reach
        // onNewIntent instead of starting a new instance. Null filters and tech lists make the
        // dispatch catch all tags.
        final Intent intent = new Intent(getApplicationContext(), getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,0);

        if (nfcAdapter != null && pIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, pIntent, null, null);
        }

    }

    @Override
    public void finish() {
        super.finish();
        if (mImageView != null)
            mImageView.setVisibility(View.VISIBLE);
        if(mCanvasView != null)
            mCanvasView.closeSCanvasView();
        mImageView = null;

        this.overridePendingTransition(0, 0);
    }

    private MyAsyncTask myAsyncTask;

    /**
     * doInBackground only posts the whole setup to the UI thread, because views and the canvas
     * must be built there; the background thread itself does no work.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = ((Activity)mContext).getIntent();
                    // Setup stops when setData fails, since it has already called finish. The
                    // order matters: layout sizing and setCanvasView need mImageData and
                    // mSrcImageRect, initCustombar reads mCanvasView, and initButtons creates the
                    // bottom swatch that the listeners repaint.
                    if (setData(intent)) {
                        setSignatureTextMainLayoutSize();
                        setCanvasView();
                        initCustombar();
                        initButtons();
                    }
                }
            });
            return null;
        }
    }

    /**
     * Starts the asynchronous setup; onCreate calls it once.
     */
    private void init(Intent intent) {
        myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute();
    }

    /**
     * Reads the buffer index, source size and colours from the intent, computes the canvas area
     * and fitted preview size for both orientations, and builds ImageData. It returns true only
     * when the background bitmap was created.
     */
    private boolean setData (Intent intent){
        int index = intent.getIntExtra("imageIndex", -1);
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        int landMainWidth = Constants.getCanvasWidthLandscapeMain();
        int landMainHeight = Constants.getCanvasHeightLandscapeMain();
        int portMainWidth = Constants.getCanvasWidthPortraitMain();
        int portMainHeight = Constants.getCanvasHeightPortraitMain();

        int landTopMenuHeight = Constants.getActionBarHeight (false);
        int portTopMenuHeight = Constants.getActionBarHeight (true);
        int bottomMenuHeight = Constants.getSignatureBottomViewHeight ();
        mLandCanvasWidth = landMainWidth;
        mLandCanvasHeight = landMainHeight - landTopMenuHeight - bottomMenuHeight;
        mPortCanvasWidth = portMainWidth;
        mPortCanvasHeight = portMainHeight - portTopMenuHeight - bottomMenuHeight;
        // Each scale fits the image inside the canvas and keeps its aspect ratio. For example, a
        // 1080x1500 portrait canvas and a 2000x1000 image give min(1.5, 0.54) = 0.54, which yields
        // a 1080x540 preview.
        float Pscale = Math.min ((float)mPortCanvasHeight / (float)height , (float)mPortCanvasWidth /(float) width);
        float Lscale = Math.min ((float)mLandCanvasHeight / (float)height , (float)mLandCanvasWidth /(float) width);
        // The casts truncate, so the preview never exceeds the canvas area.
        int Pwidth = (int) (width * Pscale);
        int Pheight = (int) (height * Pscale);
        int Lwidth = (int) (width * Lscale);
        int Lheight = (int) (height * Lscale);
        int marginPort = intent.getIntExtra("marginTopPort", 0);
        int marginLand = intent.getIntExtra("marginTopLand", 0);
        mBottomTextUnderLineColor = intent.getIntExtra("textColor", 0xffffffff);
        mBottomPenUnderLineColor = intent.getIntExtra("penColor", 0xffffffff);
        QuramUtil.LogD("JW setdata mBottomTextUnderLineColor="+mBottomTextUnderLineColor);
        QuramUtil.LogD("JW setdata mBottomPenUnderLineColor="+mBottomPenUnderLineColor);
        mCommonInpuDataIndex = index;
        // A missing index, a zero size or an empty CommonInputData slot finishes the activity and
        // returns false, so no further setup runs.
        if (index == -1 || width == 0 || height == 0 || CommonInputData.getBuffData(index) == null){
            finish ();
            return false;
        } else {
            int orientation = getWindowManager ().getDefaultDisplay ().getOrientation ();
            // Rotation 0 or 180 counts as portrait.
            boolean isPortrait = (orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270) ? true : false;
            // ImageData is built only on the first successful call; later calls keep the existing
            // one and its bitmap.
            if (mImageData == null) {
            mImageData = new ImageData (CommonInputData.getBuffData(index),width,height,Pwidth,Pheight,Lwidth,Lheight,isPortrait,marginPort, marginLand);
            }
            return mImageData.getDrawBitmap() != null;
        }
    }

    /**
     * Sizes the main frame to the canvas area for the current orientation and places it below the
     * action bar.
     */
    private void setSignatureTextMainLayoutSize() {
        FrameLayout mMain = (FrameLayout)findViewById(R.id.signature_pen_main);
        FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams)mMain.getLayoutParams();
        if (mImageData.isPortrait()) {
            rp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_port);
            rp.width = mPortCanvasWidth;
            rp.height = mPortCanvasHeight;
        } else {
            rp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_land);
            rp.width = mLandCanvasWidth;
            rp.height = mLandCanvasHeight;
        }
        mMain.setLayoutParams(rp);
    }

    /**
     * Rebuilds the top custom bar. Any previous bar is cleared first, so rotation can call this
     * again. It must run after setCanvasView, since it reads the canvas mode and history.
     */
    private void initCustombar () {
        QuramUtil.LogD("Cheus, SignaturePenActivity : initCustombar");
        LinearLayout topMenuLayout = (LinearLayout)findViewById(R.id.signature_pen_top_menu);

        topMenuLayout.removeAllViews();

        if (mCustomBar != null) {
            mCustomBar.clearSignatureCustomBar();
            mCustomBar = null;
        }
        mCustomBar = new SignatureCustomBar (this,2,
                mHomeListener,
                mGotoHomeListener,
                mPenListener,
                mEraserListener,
                null,mUndoListener,mRedoListener,mCancelListener,mDoneListener,
                null,null);

        // Loads the current undo and redo state into the new bar, so it is right after a rebuild.
        mCustomBar.updateUndoRedoState(mCanvasView.isUndoable(), mCanvasView.isRedoable());

        LinearLayout.LayoutParams lp = null;
        if (mImageData.isPortrait()) {
            lp = new LinearLayout.LayoutParams(Constants.getCanvasWidthPortraitWorkspace(), getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_port));
        } else {
            lp = new LinearLayout.LayoutParams(Constants.getCanvasWidthLandscapeWorkspace(), getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_land));
        }
        // The bar's pen, eraser and swatch views are looked up again each time, because the
        // previous ones belonged to the discarded bar.
        LinearLayout customBar = mCustomBar.getCustomBar();
        mPenPressImage = customBar.findViewById(R.id.custom_bar_pen_press);
        mEraserPressImage = customBar.findViewById(R.id.custom_bar_eraser_press);
        mPenStyleImage = customBar.findViewById(R.id.custom_bar_pen_image);
        mPenColorImage = customBar.findViewById(R.id.custom_bar_pen_image_underline);
        topMenuLayout.addView(customBar, lp);

        //Update the pen/eraser selection for the current mode.
        if(mCanvasView.getCanvasMode() == 11){
            QuramUtil.LogD("Cheus, SignaturePenActivity : initCustombar : 01");
            mPenStyleImage.setSelected(false);
            mPenPressImage.setSelected(false);
            mEraserPressImage.setSelected(true);
            mCustomBar.getEraserImage().setSelected(true);
        } else {
            QuramUtil.LogD("Cheus, SignaturePenActivity : initCustombar : 02");
            mPenStyleImage.setSelected(true);
            mPenPressImage.setSelected(true);
            mEraserPressImage.setSelected(false);
            mCustomBar.getEraserImage().setSelected(false);
        }

        refreshUndoRedoBtnState();
    }

    //Set a pen setting window or eraser setting window size and position
    private void setPopupLayoutParam(int mode){
        mCanvasView.setColorPickerViewOffset(1,1);
        if (mode == 10) {
            mPenStyleImage.setSelected(true);
            mPenPressImage.setSelected(true);
            mEraserPressImage.setSelected(false);
            mCustomBar.getEraserImage().setSelected(false);

            if(mImageData.isPortrait ()){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                mSettingContainer.setLayoutParams(params);
            }else{
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
                params.setMargins(200, 0, 0, 0);
                mSettingContainer.setLayoutParams(params);
            }
        } else if (mode == 11) {
            mPenStyleImage.setSelected(false);
            mPenPressImage.setSelected(false);
            mEraserPressImage.setSelected(true);
            mCustomBar.getEraserImage().setSelected(true);

            if(mImageData.isPortrait ()){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
                mSettingContainer.setLayoutParams(params);
            }else{
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
                params.setMargins(450, 0, 0, 0);
                mSettingContainer.setLayoutParams(params);
            }
        }else if (mode == SCANVAS_MODE_INPUT_COLORPICKER){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);
            mSettingContainer.setLayoutParams(params);
        }
    }

    /**
     * Finds the bounding box of all non-zero pixels in the canvas bitmap, stores it in sx, sy, ex
     * and ey, and returns those pixels as a new bitmap. It returns null when nothing is drawn.
     */
    private Bitmap getResultBitmap () {
        Bitmap bitmap = null;
        Bitmap orgbitmap = mCanvasView.getBitmap(true);
        if (orgbitmap == null || orgbitmap.getWidth() <= 0 || orgbitmap.getHeight() <= 0) {
            return bitmap;
        }
        int w = orgbitmap.getWidth();
        int h = orgbitmap.getHeight();
        // The start corner begins at the far edges and the end corner at -1, so the first drawn
        // pixel sets all four values.
        sx = w;
        sy = h;
        ex = -1;
        ey = -1;
        int i, j;
        int pixels[] = new int[w * h];
        orgbitmap.getPixels(pixels,0,w,0,0,w,h);
        for (i = 0; i < w; i++) {
            for (j = 0; j < h; j++) {
                // A pixel counts as drawn whenever its ARGB value is not 0.
                if (pixels[j*w+i] != 0) {
                    if (sx > i) {
                        sx = i;
                    }
                    if (sy > j) {
                        sy = j;
                    }
                    if (ex < i) {
                        ex = i;
                    }
                    if (ey < j) {
                        ey = j;
                    }
                }
            }
        }

        // Size is ex - sx + 1 and ey - sy + 1, as both corners lie inside the box.
        int nw = ex - sx + 1;
        int nh = ey - sy + 1;
        // When nothing is drawn, ex stays -1 and sx stays w, so nw = -w; for example w = 500 gives
        // -500. The method then returns null.
        if (nw <= 0 || nh <= 0) {
            return bitmap;
        }
        int[] croppedPixel = new int[nw*nh];
        for (i = 0; i < nw; i++) {
            for (j = 0; j < nh; j++) {
                // Copies the box one pixel at a time. For example, with sx = 10, sy = 20 and w =
                // 500, croppedPixel[0] takes pixels[20*500+10], which is pixels[10010].
                croppedPixel[j*nw+i] = pixels[(sy+j)*w+(sx+i)];
            }
        }
        bitmap = Bitmap.createBitmap(croppedPixel,0,nw,nw,nh,Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Inclusive bounds of the last crop in canvas pixels, written by getResultBitmap and sent back
     * by doDone.
     */
    int sx;
    int sy;
    int ex;
    int ey;

    /**
     * Stores the cropped drawing in CommonInputData and returns the slot index, the crop bounds
     * and the pen colour as RESULT_OK. When nothing is drawn, it cancels instead.
     */
    private void doDone () {
        Bitmap bitmap = getResultBitmap();
        if (bitmap != null) {
            Intent intent = new Intent (this,SignatureActivity.class);
            int index = CommonInputData.setData(bitmap);
            intent.putExtra("resultBitmap", index);
            intent.putExtra("startPositionX", sx);
            intent.putExtra("startPositionY", sy);
            intent.putExtra("endPositionX", ex);
            intent.putExtra("endPositionY", ey);
            intent.putExtra("penColor", mBottomPenUnderLineColor);
            setResult(Activity.RESULT_OK, intent);
            finish ();
        } else {
            doCancel (null);
        }
    }

    /**
     * Cancels with the pen colour. v may be null; when it is given, its id is sent as vId.
     */
    private void doCancel (View v) {

        Intent intent = new Intent (this,SignatureActivity.class);
        if (v != null) {
            intent.putExtra("vId", v.getId());
        }
        intent.putExtra("penColor", mBottomPenUnderLineColor);
        setResult(Activity.RESULT_CANCELED, intent);
        finish ();
    }

    /**
     * Rebuilds the bottom menu. The row is placed at the signature view height minus the menu
     * height; for example, a 300 px view and a 100 px menu give a 200 px top margin. Only the
     * handwriting button is enabled and selected.
     */
    private void initButtons () {

        if (mButtonMenu != null) {
            mButtonMenu.removeAllViews();
            mButtonMenu = null;
        }
        mButtonMenu = (LinearLayout)findViewById(R.id.signature_pen_bottom_menu);
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams)mButtonMenu.getLayoutParams();
        if (mImageData.isPortrait()) {
            fp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_bottom_signature_view_height_port) - getResources().getDimensionPixelSize(R.dimen.j_bottom_menu_height);
        } else {
            fp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_bottom_signature_view_height_land) - getResources().getDimensionPixelSize(R.dimen.j_bottom_menu_height);
        }
        mButtonMenu.setLayoutParams(fp);
        LinearLayout l = (LinearLayout) mInflater.inflate (R.layout.j_signature_bottombutton, null);
        if (l != null) {

            mBottomPenStyleImage = l.findViewById (R.id.j_bottom_menu_signature_handwriting_image);
            // These views are kept in fields so that the stroke listeners and refreshMenuIcon can
            // repaint the bottom icon and swatch later.
            mBottomPenColorImage = l.findViewById (R.id.j_bottom_menu_signature_handwriting_underline);

            mBottomTextUnderline = l.findViewById (R.id.j_bottom_menu_signature_text_underline);
            // The text underline shows the text colour passed in the intent; nothing in this
            // activity changes it afterwards.
            mBottomTextUnderline.setBackgroundColor(mBottomTextUnderLineColor);
            QuramUtil.LogD("JW initButton");
            QuramUtil.LogD("JW mBottomPenUnderLineColor="+mBottomPenUnderLineColor);

            LinearLayout btn1 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_text);
            LinearLayout btn2 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_handwriting);
            LinearLayout btn3 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_image);
            LinearLayout btn4 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_mysignature);
            LinearLayout btn5 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_reset);

            btn1.setEnabled(false);
            btn2.setEnabled(true);
            btn2.setSelected(true);
            btn3.setEnabled(false);
            btn4.setEnabled(false);
            btn5.setEnabled(false);

            mButtonMenu.addView(l);
        }
    }
    /**
    ***     Set up the SCanvasView and its setting view
    **/
    private void setCanvasView(){
        mCanvasView = new SCanvasView(this);
        //Add SCanvasView on mcanvasContainer.

        mCanvasContainer = (RelativeLayout)findViewById(R.id.signature_canvasview_container);

        mSettingContainer = (RelativeLayout)findViewById(R.id.signature_settingview_container);

        // setCanvasSize also adds the hidden ImageView here, before the canvas is added, so the
        // canvas sits above it in the container.
        setCanvasSize();
        mCanvasContainer.setVisibility(View.VISIBLE);
        mSettingContainer.setVisibility(View.VISIBLE);

        mCanvasContainer.addView((mCanvasView));
        mCanvasView.setOnTouchListener(mCanvasTouchListener);
        mCanvasView.setSCanvasInitializeListener(mSCanvasInitializeListener);

        mCanvasView.setHistoryUpdateListener(mHistoryUpdateListener);
        mCanvasView.setCustomHoverPointerListener(mCustomHoverPointerSettingListener);
        mCanvasView.setSPenTouchListener(mSCanvasTouchListener);
        mCanvasView.setSPenHoverListener(mSPenHoverListener);
        mCanvasView.setEraserCursorVisible(true);

        mCanvasView.setSCanvasModeChangedListener(mSCanvasModeChangedListener);
        mCanvasView.setColorPickerColorChangeListener(mColorPickerColorChangeListener);
        mCanvasView.setSettingStrokeChangeListener(mSettingStrokeChangeListener);

        // Maps the resource names the settings view asks for to this app's strings and spinner
        // layout.
        HashMap<String,Integer> settingResourceMapInt = new HashMap<String, Integer>();
        settingResourceMapInt.put("R.string.pen_settings", R.string.draw_pen_setting);
        settingResourceMapInt.put("R.string.eraser_settings", R.string.draw_eraser);
        settingResourceMapInt.put("R.string.clear_all", R.string.draw_eraser_clear_all);
        settingResourceMapInt.put("R.string.pen_settings_preset_empty", R.string.pen_settings_preset_empty);
        settingResourceMapInt.put("R.string.pen_settings_preset_delete_title", R.string.delete);
        settingResourceMapInt.put("R.string.pen_settings_preset_delete_msg", R.string.pen_settings_preset_delete_msg);
        settingResourceMapInt.put("R.string.settingview_close_btn_desc", R.string.close);
        settingResourceMapInt.put("R.string.preset_exists", R.string.pen_settings_already_exists);
        settingResourceMapInt.put("R.string.preset_maximum_msg", R.string.pen_settings_preset_maximum_msg);
        settingResourceMapInt.put("R.string.preset_add_desc", R.string.select_area_add);
        settingResourceMapInt.put("R.string.preset_delete_desc", R.string.delete);

        settingResourceMapInt.put("R.layout.mspinnertext", R.layout.mspinnertext);

        mCanvasView.createSettingView(mSettingContainer, settingResourceMapInt);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        WindowManager wm = getWindowManager();
        mCanvasView.setEnableMultiTouch(false);
        mCanvasView.setCanvasZoomEnable(true);

        int orientation = wm.getDefaultDisplay().getOrientation();
        boolean isPortrait = (orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270) ? true : false;
        mImageData.setPortrait(isPortrait);

        // re-initialize the layout for the current orientation.
        refreshSrcImageRect ();
        setSignatureTextMainLayoutSize();
        setCanvasSize();
        initCustombar();
        initButtons();

        // finish the stroke in progress.
        if(isDrawing){
            mCurMotionEvent.setAction(MotionEvent.ACTION_UP);
            mCanvasView.dispatchTouchEvent(mCurMotionEvent);
        }

        // Popups are reopened only after the bars are rebuilt, because refreshPopupState selects
        // views on the new bar.
        refreshPopupState();
        refreshMenuIcon();

        refreshUndoRedoBtnState();

        // The eraser button is selected when the eraser popup is open or the canvas is in mode 11.
        if (mCanvasView.isSettingViewVisible(2))
            mEraserPressImage.setSelected(true);

        if(mCanvasView.getCanvasMode() == 11){
            mPenPressImage.setSelected(false);
            mEraserPressImage.setSelected(true);
        }

        mCanvasView.setColorPickerViewOffset(1,1);
        super.onConfigurationChanged(newConfig);
    }

    /**
    ***     handle the reset setting window sequence when orientation changed.
    **/
    public void refreshPopupState(){
        int mSettingPopupStatus = 0;
        if (mCanvasView.isSettingViewVisible(1))
        {
            mSettingPopupStatus = 1;
            mPenStyleImage.setSelected(true);
            mPenPressImage.setSelected(true);
            mEraserPressImage.setSelected(false);
            mCustomBar.getEraserImage().setSelected(false);
        }
        else if (mCanvasView.isSettingViewVisible(2))
        {
            mSettingPopupStatus = 2;

            mPenStyleImage.setSelected(false);
            mPenPressImage.setSelected(false);
            mEraserPressImage.setSelected(true);
            mCustomBar.getEraserImage().setSelected(true);
        }

        closeSettingView();
        // The popup was closed just above, so the toggle opens it again at the new position.
        if( mSettingPopupStatus == 1 && mCanvasView.isShown()){
            setPopupLayoutParam(10);
            mCanvasView.setSettingViewSizeOption(1, 2);
            mCanvasView.toggleShowSettingView(1);
        }else if(mSettingPopupStatus == 2 && mCanvasView.isShown()){
            setPopupLayoutParam(11);
            mCanvasView.setSettingViewSizeOption(2, 0);
            mCanvasView.toggleShowSettingView(2);
        }
    }

    /**
    ***     handle the Item icon when orientation changed.
    **/
    public void refreshMenuIcon() {
        switch (penStyle) {
        case 0:
            if (mPenStyleImage != null) {
                mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_pen02);
                mPenStyleImage.setSelected(true);
                mEraserPressImage.setSelected(false);
                mCustomBar.getEraserImage().setSelected(false);
            }
            break;
        case 1:
            if (mPenStyleImage != null) {
                mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_pencil);
                mPenStyleImage.setSelected(true);
                mEraserPressImage.setSelected(false);
                mCustomBar.getEraserImage().setSelected(false);
            }
            break;
        case 2:
            if (mPenStyleImage != null) {
                mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_maker);
                mPenStyleImage.setSelected(true);
                mEraserPressImage.setSelected(false);
                mCustomBar.getEraserImage().setSelected(false);
            }
            break;
        case 6:
            if (mPenStyleImage != null) {
                mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_brush);
                mPenStyleImage.setSelected(true);
                mEraserPressImage.setSelected(false);
                mCustomBar.getEraserImage().setSelected(false);
            }
            break;
        case 7:
            if (mPenStyleImage != null) {
                mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_brush_2);
                mPenStyleImage.setSelected(true);
                mEraserPressImage.setSelected(false);
                mCustomBar.getEraserImage().setSelected(false);
            }
            break;
        default:
            break;
        }

        setBottomPenButtonImage(penStyle);

        if(mPenColorImage != null ) {
            mPenColorImage.setBackgroundColor((mBottomPenUnderLineColor & 0x00FFFFFF) | 0xFF000000);
        }
        if(mBottomPenColorImage != null ) {
            mBottomPenColorImage.setBackgroundColor((mBottomPenUnderLineColor & 0x00FFFFFF) | 0xFF000000);
        }
    }

    /**
    ***     Set the bottom pen button image for the given pen style.
    **/
    public void setBottomPenButtonImage(int penMode) {
        if (penMode == 0) {
            if (mBottomPenStyleImage != null) {
                mBottomPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_pen03);
            }
        } else if (penMode == 6) {
            if (mBottomPenStyleImage != null) {
                mBottomPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_brush);
            }
        } else if (penMode == 7) {
            if (mBottomPenStyleImage != null) {
                mBottomPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_brush_2);
            }
        } else if (penMode == 1) {
            if (mBottomPenStyleImage != null) {
                mBottomPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_pencil);
            }
        } else if (penMode == 2) {
            if (mBottomPenStyleImage != null) {
                mBottomPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_sig_top_maker);
            }
        }
    }

    /**
     * Sizes the canvas container to mSrcImageRect, centres it with the top margin for the current
     * orientation, and replaces the ImageView with a new invisible one using the same layout
     * params.
     */
    public void setCanvasSize() {
        int nCurWidth = mSrcImageRect.right - mSrcImageRect.left;
        int nCurHeight = mSrcImageRect.bottom - mSrcImageRect.top;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasContainer.getLayoutParams();
        layoutParams.height = nCurHeight;
        layoutParams.width = nCurWidth;
        if (mImageData.isPortrait()) {
            layoutParams.topMargin = mImageData.mMarginPort;
        } else {
            layoutParams.topMargin = mImageData.mMarginLand;
        }
        layoutParams.height = nCurHeight;
        layoutParams.gravity = Gravity.CENTER;
        mCanvasContainer.setLayoutParams(layoutParams);

        mCanvasContainer.removeView(mImageView);
        mImageView = null;
        mImageView = new ImageView (this);
        mCanvasContainer.addView(mImageView,layoutParams);
        mImageView.setVisibility(View.INVISIBLE);
    }

    //Close custom bar pop up window.
    private void closeSettingView(){
        if (mCanvasView.isSettingViewVisible(1))
            mCanvasView.showSettingView(1, false);
        else if(mCanvasView.isSettingViewVisible(2)){
            mCanvasView.showSettingView(2, false);
        }
    }

    /**
    ***     Refresh Undo/Redo button state and image.
    **/
    public void refreshUndoRedoBtnState() {
        mCustomBar.updateUndoRedoState(mCanvasView.isUndoable(),mCanvasView.isRedoable());
    }

    /**
    ***     Get maximum supported 'Scanvas' area
    **/
    Rect getMaximumCanvasRect(Rect rectImage, int nMarginWidth, int nMarginHeight) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int menuMargin = 0;
        int topMargin =  Constants.getPenActionBarHeight(mImageData.isPortrait()) + Constants.getStatusBarHeight(mImageData.isPortrait());
        int botoomMenuSize = Constants.getPenBottomViewHeight();

        int nScreenWidth = displayMetrics.widthPixels + nMarginWidth;
        int nScreenHeight = displayMetrics.heightPixels + (menuMargin - topMargin - botoomMenuSize);
        int nImageWidth = rectImage.right - rectImage.left;
        int nImageHeight = rectImage.bottom - rectImage.top;

        float fResizeWidth = (float)nScreenWidth / (float)nImageWidth;
        float fResizeHeight = (float)nScreenHeight / (float)nImageHeight;

        float fResizeRatio;
        if(fResizeWidth > fResizeHeight)    fResizeRatio = fResizeHeight;
        else    fResizeRatio = fResizeWidth;

        int nResizeWidth = (int) (fResizeRatio * (float)nImageWidth);
        // The height is derived from the rounded width, with 0.5 added so the cast rounds, which
        // keeps the aspect ratio.
        int nResizeHeight = (int) (0.5 + (float)(nResizeWidth * nImageHeight) / (float)nImageWidth);

        return new Rect(0, 0, nResizeWidth, nResizeHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On an Enter or centre key press, remembers which top bar item had focus, so that onKeyUp
        // clicks only when the same item gets both press and release.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            for (int i = 0; i < MenuKeys.length; i++) {
                LinearLayout iv = (LinearLayout)findViewById(MenuKeys[i]);
                if (iv == null) {
                    QuramUtil.LogD("onKeyUp iv null");
                    continue;
                }
                if(iv.isFocused()) {
                    mDownLayout = iv;
                    return super.onKeyDown(keyCode, event);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private LinearLayout mDownLayout = null;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes an open popup first. Otherwise it finishes with the drawing when something
        // is undoable, or cancels with the pen colour when there is nothing to undo.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCanvasView.isSettingViewVisible(1) ||
                    mCanvasView.isSettingViewVisible(2) ||
                    mCanvasView.isSettingViewVisible(3)){
                closeSettingView();
                return false;
            } else if (mCanvasView.isUndoable()){
                doDone ();
                return false;
            } else {
                Intent intent = new Intent (this,SignatureActivity.class);
                intent.putExtra("penColor", mBottomPenUnderLineColor);
                setResult(Activity.RESULT_CANCELED, intent);
                finish ();
            }
        } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            for (int i = 0; i < MenuKeys.length; i++) {
                LinearLayout iv = (LinearLayout)findViewById(MenuKeys[i]);
                if (iv == null) {
                    QuramUtil.LogD("onKeyUp iv null");
                    continue;
                }
                if(iv.isFocused()) {
                    // Turns the key into a tap by sending a down and an up touch at 0,0 to the
                    // focused item; item index 2 gets only the up event.
                    if (mDownLayout != null && mDownLayout.getId() == iv.getId()) {
                        QuramUtil.LogD("MenuKeys : "+i);
                        MotionEvent e = null;
                        long upTime = SystemClock.uptimeMillis();
                        long eventTime = SystemClock.uptimeMillis();
                        e = MotionEvent.obtain(upTime,
                                eventTime,
                                MotionEvent.ACTION_DOWN, 0, 0, 0);
                        if (i != 2) {
                            iv.dispatchTouchEvent(e);
                        }
                        upTime = SystemClock.uptimeMillis();
                        eventTime = SystemClock.uptimeMillis();
                        e = MotionEvent.obtain(upTime,
                                eventTime,
                                MotionEvent.ACTION_UP, 0, 0, 0);
                        if (e != null) {
                            iv.dispatchTouchEvent(e);
                        }
                        mDownLayout = null;
                    }
                    return super.onKeyUp(keyCode, event);
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * With nothing left to undo, undo acts as cancel and closes the activity.
     */
    private void penUndo() {
        if (mCanvasView.isUndoable()) {
            mCanvasView.undo();
        } else {
            mCancelListener.onClick (null);
        }
    }

    private void penRedo() {
        if (mCanvasView.isRedoable()) {
            mCanvasView.redo();
        }
    }

    /**
     * In mode 10, shows or hides the pen popup, unless clear-all is in progress. In any other
     * mode, it switches to mode 10 and keeps the popup hidden, so the first tap only selects the
     * pen.
     */
    private void penMode() {
        setPopupLayoutParam(10);

        if (mCanvasView.getCanvasMode() == 10) {
            mCanvasView.setSettingViewSizeOption(1, 2);

            if (!mIsClearedAll)
                mCanvasView.toggleShowSettingView(1);
            mCustomBar.getPenImage().setSelected(true);
        } else {//If not in pen mode, change to pen mode and hide the pen setting window.
            mCanvasView.setCanvasMode(10);
            mCanvasView.showSettingView(1, false);
            mCustomBar.getPenImage().setSelected(true);
            mCustomBar.getEraserImage().setSelected(false);
        }
    }

    /**
     * Works the same way as penMode, but for mode 11 and the eraser popup: the first tap selects
     * the eraser and a later tap shows or hides its popup.
     */
    private void eraserMode() {
        setPopupLayoutParam(11);

        if (mCanvasView.getCanvasMode() == 11) {
            mCanvasView.setSettingViewSizeOption(2, 0);
            mCanvasView.toggleShowSettingView(2);
            mCustomBar.getEraserImage().setSelected(true);
            mCustomBar.getPenImage().setSelected(false);
        } else {//If not in eraser mode, change to eraser mode and hide the eraser setting window.
            mCanvasView.setCanvasMode(11);
            mCanvasView.showSettingView(2, false);
            mCustomBar.getEraserImage().setSelected(true);
            mCustomBar.getPenImage().setSelected(false);
        }
    }

    public void goToHome(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Goes to the home screen and then sends a broadcast with a fixed action; the activity itself
     * is not finished.
     */
    public View.OnClickListener mGotoHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToHome();
            sendBroadcast (new Intent("com.sec.android.app.camera.HOME_PAUSE"));
        }
    };

    /**
     * Home and done both return the drawing when anything is undoable; otherwise they cancel and
     * pass the tapped view's id.
     */
    private View.OnClickListener mHomeListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mCanvasView.isUndoable()) {
                doDone ();
            } else {
                doCancel (v);
            }
        }
    };

    private View.OnClickListener mDoneListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mCanvasView.isUndoable()) {
                doDone ();
            } else {
                doCancel (v);
            }
        }
    };

    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            doCancel (v);
        }
    };

    private View.OnClickListener mUndoListener = new View.OnClickListener() {
        public void onClick(View v) {
            penUndo();
        }
    };

    private View.OnClickListener mRedoListener = new View.OnClickListener() {
        public void onClick(View v) {
            penRedo();
        }
    };

    private View.OnClickListener mPenListener = new View.OnClickListener() {
        public void onClick(View v) {
                 penMode();
        }
    };

    private View.OnClickListener mEraserListener = new View.OnClickListener() {
        public void onClick(View v) {
            eraserMode();
        }
    };
}
