/*
 * Builds an animated GIF from a set of still images, or from the frames of an existing GIF, and
 * lets the user preview, crop and re-time it before encoding. The screen has two modes. ADD_MODE
 * shows the editable thumbnail list held in mAdapter.itemsAddMode, inside a vertical or horizontal
 * scroll view chosen by display rotation. PLAY_MODE plays the committed list
 * mAdapter.itemsPlayMode in mPhotoView through a CustomAnimationController, at the chosen aspect
 * ratio and speed. Done copies the add list into the play list and switches modes through
 * changeViewMode; Save runs saveFunc, which encodes the play list on a background task, registers
 * the file with the media store and turns the button into Share. Images come from the launching
 * intent and later from a picker through onActivityResult, and loading waits for the storage
 * permission.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.print.PrintHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.agifDecoder.QuramAGIFDecoder;
import com.obrovio.agifEncoder.QuramAGIFEncoder;
import com.sec.android.hardware.SecHardwareInterface;
import com.sec.android.mimage.photoretouching.HoverDialog;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ajif.Core.Image;
import com.sec.android.mimage.photoretouching.ajif.util.Constants;
import com.sec.android.mimage.photoretouching.ajif.util.QuramUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Several fields are touched off the UI thread. The GIF decoding thread in AddImages adds items to
 * mAdapter, and the save task writes mSavePath, mDuration and saveStartTime. UI changes from those
 * paths go through runOnUiThread.
 */
public class MotionPhotoActivity extends Activity
{
    /**
     * Upper bound on live items. The picker is told how many more it may return: this value minus
     * the items not marked for delete, so 12 items with 2 marked leave 40 picks.
     */
    public static int THUMB_VIEW_TOTAL_NUM = 50;
    /** The running motion photo screen (the editors finish it or ask whether one is open); one waiting to start again. */
    public static MotionPhotoActivity instance, pendingInstance;
    /**
     * Same view that doneButton wraps. Whenever Done is disabled it is faded to 0.3 alpha and made
     * unfocusable; it returns to full alpha when enabled.
     */
    public LinearLayout doneButtonLayout;
 
    private LinearLayout mSelectedImageLayout;
    LinearLayout bottom_buttons;
    private RelativeLayout motionPhotoMainLayout;
    /**
     * Path of the last encoded GIF, assigned on the save task's worker thread. It stays null until
     * a save starts, and both the print receiver and the Share tap depend on it.
     */
    private String                  mSavePath                    = null;

    private LocaleChangedBroadcastReceiver mLocaleChangedReceiver = null;
    /**
     * Most recent batch of picked URIs, replaced on every launch load and every picker result.
     */
    ArrayList<Uri> uriList;
    ImageListAdapter mAdapter;

    /**
     * Screen width in pixels, read again on each configuration change; used for list sizing, the
     * original-ratio preview aspect and the photo view area after rotation.
     */
    int deviceWidth;
    int deviceHeight;
    int decodedHeight;
    int decodedWidth;
    MotionPhotoViewGIF mPhotoView = null;
    public LinearLayout saveLayout;
    public ButtonWrapper cancelButton, doneButton;
    /**
     * Non-null while the please-wait dialog is up. dismissDialogAndUpdateLayout, finish and
     * onDestroy dismiss it, and onConfigurationChanged skips rebinding the list while it is set.
     */
    private Dialog mProgressDialog = null;
    private LinearLayout mLinearLayout = null;
    private HoverDialog mHoverDialog = null;
    private static LayoutInflater inflater = null;
    /**
     * Playback speeds, turned into per-frame milliseconds by changeSpeedToDuration; HalfX has no
     * button on this screen.
     */
    private enum SPEED {
        OneX, TwoX, ThreeX, HalfX
    }

    /**
     * Per-frame time in milliseconds that changeSpeedToDuration starts from before the speed
     * switch overrides it.
     */
    public static final int DEFAULT_DURATION_FOR_FRAME = 1000;
    /**
     * Read only by onConfigurationChanged: while false, the Done wrapper also receives the
     * configuration change.
     */
    private boolean mShareViaVisible = false;
    String baseImage;

    /**
     * Crop shapes as width to height. aOrig keeps each image's own shape; a3_4 and a_9_16 are the
     * upright forms reached by tapping the 4:3 or 16:9 button a second time.
     */
    public enum ASPECT_RATIO {
        aOrig, a4_3, a1_1, a16_9, a3_4, a_9_16
    }

    /**
     * Frame set for the current play list, rebuilt from scratch by imageViewAnim whenever the
     * list, speed or ratio changes.
     */
    private AnimationDrawable               mAnimation               = null;
    public SPEED                            currentSpeed             = SPEED.OneX;

    /**
     * Milliseconds per frame derived from currentSpeed, shared by the preview animation and the
     * encoder delay.
     */
    private int                             mDuration;

    /**
     * Becomes true the first time play mode is entered. After that, back in add mode returns to
     * play mode instead of leaving the screen.
     */
    private boolean                         mIsModeChanged           = false;
    public ASPECT_RATIO                     currentAspectRatio       = ASPECT_RATIO.aOrig;

    private EditImageView                   mEditImageLayout;
    public EditHorizontalScrollView mHorizontalScrollView;
    public EditScrollView mScrollView;
    /**
     * Scroll position as a fraction of the scrollable range. It is taken from the old list before
     * rotation and applied to the new list once that list is laid out.
     */
    private float scrollRatio;
    /**
     * Area the preview is fitted into. It is -1 until the first global layout records the photo
     * view's size, and onConfigurationChanged sets it to the screen size on each rotation.
     */
    int photoViewWidth                       = -1;
    int photoViewHeight                      = -1;
    private Handler handler                  = null;
    public ACTIVITY_MODE curActivityMode     = ACTIVITY_MODE.ADD_MODE;
	/**
	 * Gate for the scroll-restoring layout listeners added in onConfigurationChanged; set on each
	 * rotation and cleared by setScrollRatiotoZero.
	 */
	private boolean globalLayoutListenerActive = false;
	/**
	 * Set by finish so that onPause leaves the display mode alone while the screen is closing.
	 */
	private boolean isAppExiting = false;
	
    private LinearLayout backButton                   = null;

    private LinearLayout                    actionBarCancelSave  = null;

    private LinearLayout actionBarEditSave       = null;

    /**
     * Open state of the two bottom submenus as seen by touch, back and rotation handling; kept
     * alongside each menu's enabled flag.
     */
    private boolean isAspectRatioSubMenuShown = false;
    private boolean isSpeedSubMenuShown = false;

    /**
     * True once the current settings have been saved, which makes the save button share the saved
     * file instead of saving again; agifChanged turns it off.
     */
    private boolean                         isShareViaEnabled   = false;
    /**
     * True while the settings differ from the last save. It starts true, so leaving play mode
     * before any save asks whether to save or discard.
     */
    private boolean                         gif_setting_changed = true;
    /**
     * One-shot request for addADDButton to scroll the list to its end; set before a new batch is
     * added and cleared once used.
     */
    private boolean                         scrollToEnd         = true;

    /**
     * Time of the last add-button action, used for a 300 ms debounce so one press opens only one
     * picker.
     */
    private long                            lastClickTimeAddButton = 0;

    FrameLayout                        mainLayout = null;
    /**
     * Stays true until play mode is first entered. While it is true, Cancel in add mode closes the
     * screen instead of restoring the play list.
     */
    private boolean didNotGoToPlayMode       = true;

    Context  mContext = null;
    private LinearLayout aspectRatioSubMenu = null;
    private LinearLayout speedSubMenuLayout = null;

    private FrameLayout threeFourRatio = null;
    private FrameLayout nineSixteenRatio = null;

    /**
     * Request code matched in onRequestPermissionsResult for the storage permission.
     */
    private final int REQUEST_PERMISSION_STORAGE = 1001;
    /**
     * Set when the user is sent to the app's settings page. On return, onResume uses it to load
     * images or to show the dialog again.
     */
    private boolean mSettingPermission = false;
    private Dialog mDialogPermission = null;

    /**
     * Prints only when the shared URI equals the file URI of the last save, so print requests for
     * other files are ignored.
     */
    private BroadcastReceiver mPrintReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context,  Intent intent){
            if(intent.getAction().equals("android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE")){
                final Uri uri = (Uri)intent.getExtras().get(Intent.EXTRA_STREAM);
                if (uri != null && mSavePath != null && uri.equals(Uri.fromFile(new File(mSavePath)))) {
                    doShareViaPrint(uri, context);
                }
            }
        }
    };

/**
 * Builds the print job name from the saved file name without its extension (for example
 * /x/clip.gif gives clip) and prints the image fitted to the page. A missing file or a bad URI is
 * logged and nothing prints.
 */
protected void doShareViaPrint(final Uri uri, Context context) {
    
        PrintHelper printer = new PrintHelper(context); 
        
        String jobName = mSavePath.substring(mSavePath.lastIndexOf("/") + 1);
        jobName = jobName.substring(0, jobName.lastIndexOf("."));

        try {
            printer.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            printer.printBitmap(jobName, uri);
        } catch (FileNotFoundException | IllegalArgumentException e) {
            QuramUtil.LogE("Print image error");
        }
    }

    /**
     * Window features must be requested before the content view is set, so they come before
     * super.onCreate and setContentView. The method then wires the action bars, submenus and
     * preview, builds the thumbnail list for the current rotation, loads images if storage
     * permission is already granted, and sets accessibility labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Published before anything else so other screens can see this one while it starts.
        instance = this;
        this.setTheme(com.sec.android.mimage.photoretouching.R.style.PhotoeditorTheme_Light);

        /* Activity layout: its own, as motionphoto_main is the top-level motion photo screen's */
        setContentView(R.layout.agif_motionphoto_main);
        // Must exist before registerClickListener, which appends the cancel and save wrappers to
        // it.
        mActionBarButtonList = new ArrayList<>();
        saveLayout = (LinearLayout)findViewById(R.id.save_layout);
        saveLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.save)));
        registerClickListener();
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        mParams.privateFlags |= 0x100000;
        mWindow.setAttributes(mParams);
        bottom_buttons = (LinearLayout) findViewById(R.id.bottom_buttons);
        // Starts in add mode: playback controls hidden, cancel/done bar shown, edit/save bar
        // hidden.
        bottom_buttons.setVisibility(View.GONE);
        actionBarCancelSave = (LinearLayout) findViewById(R.id.actionbar_save_cancel);
        actionBarEditSave = (LinearLayout) findViewById(R.id.actionbar_edit_save);
        actionBarEditSave.setVisibility(View.GONE);
        actionBarCancelSave.setVisibility(View.VISIBLE);
        
        backButton     = (LinearLayout)findViewById(R.id.backButtonLayout);
        aspectRatioSubMenu = (LinearLayout) findViewById(R.id.aspect_ratio_submenu);
        // Each submenu's enabled flag doubles as its open state in enableAspectRatioSubMenu,
        // enableSpeedSubMenu and hideSubMenu, so both menus start closed.
        aspectRatioSubMenu.setEnabled(false);
        speedSubMenuLayout = (LinearLayout) findViewById(R.id.speed_submenu);
        speedSubMenuLayout.setEnabled(false);
        
        threeFourRatio = (FrameLayout)findViewById(R.id.three_to_four);
        threeFourRatio.setBackgroundResource(R.drawable.crop_popup_ic_43_1);
        nineSixteenRatio = (FrameLayout)findViewById(R.id.nine_to_sixteen);
        nineSixteenRatio.setBackgroundResource(R.drawable.crop_popup_ic_169_1);
        
        // Density is truncated to an int, so a density of 2.625 gives 2 and the edge buttons get 2
        // px margins.
        int density = (int) getResources().getDisplayMetrics().density;
        ((FrameLayout) findViewById(R.id.crop_original)).setSelected(true);
        LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams)((FrameLayout)findViewById(R.id.crop_original)).getLayoutParams();
        mParam.leftMargin = 1*density;
        ((FrameLayout)findViewById(R.id.crop_original)).setLayoutParams(mParam);
        ((FrameLayout) findViewById(R.id.one_x)).setSelected(true);
        LinearLayout.LayoutParams mParamOneX = (LinearLayout.LayoutParams)((FrameLayout)findViewById(R.id.one_x)).getLayoutParams();
        mParamOneX.leftMargin = 1*density;
        ((FrameLayout)findViewById(R.id.one_x)).setLayoutParams(mParamOneX);
       
        LinearLayout.LayoutParams mParamNineX = (LinearLayout.LayoutParams)((FrameLayout)findViewById(R.id.nine_to_sixteen)).getLayoutParams();
        mParamNineX.rightMargin = 1*density;
        ((FrameLayout)findViewById(R.id.nine_to_sixteen)).setLayoutParams(mParamNineX);
        LinearLayout.LayoutParams mParamThreeX = (LinearLayout.LayoutParams)((FrameLayout)findViewById(R.id.three_x)).getLayoutParams();
        mParamThreeX.rightMargin = 1*density;
        ((FrameLayout)findViewById(R.id.three_x)).setLayoutParams(mParamThreeX);
        
        Drawable myIcon    = getApplicationContext().getResources().getDrawable(R.drawable.action_bar_icon_back);
        myIcon.setAutoMirrored(true);

        ImageView imView = (ImageView) backButton.findViewById(R.id.actionbar_btn_home);

        if (imView != null) {
            imView.setImageDrawable(myIcon);
        }
        
        backButton.setVisibility(View.GONE);
        QuramUtil.setHovering(this, backButton);
        // Done stays disabled until updateDoneButton sees at least two live items.
        doneButton = new ButtonWrapper(findViewById(R.id.custom_bar_done), this);
        doneButtonLayout = (LinearLayout) findViewById(R.id.custom_bar_done);
        doneButtonLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.done)));
        doneButton.setEnabled(false);
        doneButtonLayout.setAlpha(0.3f);
        doneButtonLayout.setFocusable(false);
        cancelButton = new ButtonWrapper(findViewById(R.id.custom_bar_cancel), this);
        cancelButton.setContentDescription(findViewById(R.id.custom_bar_cancel), QuramUtil.getString(this, R.string.cancel));
        motionPhotoMainLayout = (RelativeLayout) findViewById(R.id.motionPhotoMainLayout);        
        
        mainLayout = (FrameLayout) findViewById(R.id.main_content);
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        deviceWidth = displayMetrics.widthPixels;        
        deviceHeight = displayMetrics.heightPixels;
        mContext = this;
        initLocaleChangedBroadcastReceiver();        
        // Orientation is judged from the display rotation. Portrait gets a vertical list as wide
        // as the screen; landscape gets a horizontal list as tall as the screen, shifted 9 dp in
        // from the left.
        if (isPortrait()) {
            mScrollView = (EditScrollView) inflater.inflate(R.layout.vertical_scroll, null);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(deviceWidth, -1);
           
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Offsets the list 56 dp from the top of its parent.
            params.setMargins(0, dpToPx(56), 0, 0);
            motionPhotoMainLayout.setLayoutParams(params);
            mScrollView.setLayoutParams(lp);

            mEditImageLayout = (EditImageView) mScrollView.findViewById(R.id.items_layout);

            mAdapter = new ImageListAdapter(this, mEditImageLayout);
            mScrollView.setAdapter(mAdapter);

            RelativeLayout.LayoutParams scrollViewparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            motionPhotoMainLayout.addView(mScrollView,scrollViewparams);
        } else {
            mHorizontalScrollView = (EditHorizontalScrollView) inflater.inflate(R.layout.horizontal_scroll, null);
            mHorizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, this.deviceHeight));
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(this.dpToPx(9), dpToPx(56), 0, 0);
            motionPhotoMainLayout.setLayoutParams(params);            

            mEditImageLayout = (EditImageView) mHorizontalScrollView.findViewById(R.id.items_layout);
            mAdapter = new ImageListAdapter(this, mEditImageLayout);
            mHorizontalScrollView.setAdapter(mAdapter);

            motionPhotoMainLayout.addView(mHorizontalScrollView);
        }

        // Images load now only if the storage permission is held. Otherwise loading waits for
        // onRequestPermissionsResult, or for onResume after a trip to settings.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            AddImages();
        } else {
            requestPermissions();
        }

        mPhotoView = (MotionPhotoViewGIF) findViewById(R.id.motionPhotoView);
        
        photoViewWidth = -1;
        photoViewHeight = -1;
        mPhotoView.setAdjustViewBounds(true);
        mPhotoView.setScaleType(ScaleType.FIT_CENTER);
        mPhotoView.setVisibility(View.INVISIBLE);

        final ViewTreeObserver observer = mPhotoView.getViewTreeObserver();
        // Captures the photo view's size on the first layout. The -1 checks keep later layouts
        // from changing it, so afterwards only onConfigurationChanged replaces it.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (photoViewWidth == -1) photoViewWidth = mPhotoView.getWidth();
                if (photoViewHeight == -1) photoViewHeight = mPhotoView.getHeight();
            }
        });

        currentAspectRatio = ASPECT_RATIO.aOrig;

        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 100);

        initSaveYesNoCancelForFinish();
        gif_setting_changed = true;
        lastClickTimeAddButton = 0;
        // Any touch on the main area closes an open submenu; returning false lets the touch reach
        // the views beneath.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                if(isAspectRatioSubMenuShown || isSpeedSubMenuShown)
                {
                    hideSubMenu();
                    isAspectRatioSubMenuShown = false;
                    isSpeedSubMenuShown = false;
                }
                
                return false;
            }
        });
        
        registerPrintReceiver();       
        // Sets display content mode 4 in one of two ways: through a system service class found by
        // reflection when isMass is true, or else through the hardware interface. Reflection
        // failures are only logged. The same block runs again on rotation, resume and pause.
        if(com.sec.android.mimage.photoretouching.util.QuramUtil.isMass()) {
            try {
                Object mdnie = getApplicationContext().getSystemService("mDNIe");

                Class<?> clazz = Class.forName("com.samsung.android.mdnie.MdnieManager");
                Method method   = clazz.getMethod("setContentMode", int.class);
                method.invoke(mdnie, 4);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            SecHardwareInterface.setmDNIeUIMode(4);
        }

        // The ratio label format takes two integers, so (4, 3) yields the spoken 4:3 label; the
        // speed format below takes one.
        String ratioFormat = QuramUtil.getString(mContext, R.string.ratio_button_tts);
         
        ((FrameLayout) findViewById(R.id.crop_original)).setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.collage_bottom_btn_01_proportions)));
        String talkbackString = String.format(ratioFormat, 1, 1);
        ((FrameLayout) findViewById(R.id.one_to_one)).setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        talkbackString = String.format(ratioFormat, 4, 3);
        threeFourRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        talkbackString = String.format(ratioFormat, 16, 9);
        nineSixteenRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));

        String speedFormat = QuramUtil.getString(mContext, R.string.dx_speed);
        talkbackString = String.format(speedFormat, 1);
        ((FrameLayout) findViewById(R.id.one_x)).setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        talkbackString = String.format(speedFormat, 2);
        ((FrameLayout) findViewById(R.id.two_x)).setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        talkbackString = String.format(speedFormat, 3);
        ((FrameLayout) findViewById(R.id.three_x)).setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        ((LinearLayout) findViewById(R.id.aspect_ratio)).setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.aspectratio)));
        ((LinearLayout) findViewById(R.id.speed)).setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.speed)));

    }
    /**
     * Asks for write access to external storage. When the system would show a rationale and the
     * stored permission-popup flag is set, the flag is cleared first, so a later permanent denial
     * closes the screen once before the settings dialog is offered.
     */
    public void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (com.sec.android.mimage.photoretouching.util.QuramUtil.isPermissonPopup(this, "PhotoEditor")) {
                    com.sec.android.mimage.photoretouching.util.QuramUtil.setPermissonPopup(this, "PhotoEditor", false);
                }
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }
    /**
     * Handles the storage request. A denial closes the screen, except when no rationale is allowed
     * and the popup flag is set; then the settings dialog is shown. A first permanent denial sets
     * the flag and closes. A grant, or an empty result array, goes on to AddImages.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A denial after returning from settings means the user still refused there,
                    // so the screen ends.
                    if(mSettingPermission)
                    {
                        finish();
                    }
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                          
                          if (com.sec.android.mimage.photoretouching.util.QuramUtil.isPermissonPopup(this, "PhotoEditor")) {
                            mSettingPermission = false;
                            showDialogPermission();                                   
                        } else {
                            com.sec.android.mimage.photoretouching.util.QuramUtil.setPermissonPopup(this, "PhotoEditor", true);    
                            finish();
                        }
                    }
                    else 
                    {
                        finish();
                    }
                    return;
                }
                AddImages();
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
        
    /**
     * Only one permission dialog is kept: an open one is dismissed before a new one is built. The
     * dialog cannot be cancelled, so the user must either go to settings or close the screen.
     */
    private void showDialogPermission() {
        
        if(mDialogPermission != null) {
            if(mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Fills the feature name into the message's placeholder.
        String textBuilder = String.format (getResources().getString(R.string.unable_to_open_ps_go_to_settings_permissions_then_allow_the_following_permissions_and_try_again), getResources().getString(R.string.animate));
        builder.setMessage(textBuilder)
                .setPositiveButton(com.sec.android.mimage.photoretouching.util.QuramUtil.getString(this, R.string.settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Marks the trip so that on return onResume checks the permission again
                        // and either loads images or shows this dialog again.
                        mSettingPermission = true;
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivity(intent);                       
                    }
                })
                .setNegativeButton(R.string.cancel , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setCancelable(false);
        mDialogPermission = builder.create();
        mDialogPermission.show();
    }
    
    /**
     * Toggles the ratio submenu. An open speed submenu is closed first, so at most one menu is
     * open. Opening applies the left margin from the dimension resource again. Closing this menu
     * hides it with INVISIBLE, while closing the other menu here uses GONE.
     */
    public void enableAspectRatioSubMenu(View v)
    {
        if(speedSubMenuLayout.isEnabled())
        {
            speedSubMenuLayout.setVisibility(View.GONE);
            speedSubMenuLayout.setEnabled(false);
            ((LinearLayout)findViewById(R.id.speed)).setSelected(false);
            isSpeedSubMenuShown = false;
        }
        
        if (!aspectRatioSubMenu.isEnabled()) { 
            aspectRatioSubMenu.setVisibility(View.VISIBLE); 
            aspectRatioSubMenu.setEnabled(true);
            v.setSelected(true);
            isAspectRatioSubMenuShown = true;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) aspectRatioSubMenu.getLayoutParams();
            params.leftMargin = (int)getResources().getDimension(R.dimen.left_margin_for_aspect_ratio_submenu);
            aspectRatioSubMenu.setLayoutParams(params);
        } 
        else { 
            aspectRatioSubMenu.setVisibility(View.INVISIBLE); 
            aspectRatioSubMenu.setEnabled(false); 
            v.setSelected(false);
            isAspectRatioSubMenuShown = false;
        }
        
    }    
    
    /**
     * Mirror of enableAspectRatioSubMenu for the speed submenu: closes the ratio menu, then
     * toggles this one and its tab selection.
     */
    public void enableSpeedSubMenu(View v)
    {
        if(aspectRatioSubMenu.isEnabled())
        {
            aspectRatioSubMenu.setVisibility(View.GONE);
            aspectRatioSubMenu.setEnabled(false);
            ((LinearLayout)findViewById(R.id.aspect_ratio)).setSelected(false);
            isAspectRatioSubMenuShown = false;
        }
        if (!speedSubMenuLayout.isEnabled()) { 
            speedSubMenuLayout.setVisibility(View.VISIBLE); 
            speedSubMenuLayout.setEnabled(true);
            v.setSelected(true);
            isSpeedSubMenuShown = true;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) speedSubMenuLayout.getLayoutParams();
            params.leftMargin = (int)getResources().getDimension(R.dimen.left_margin_for_speed_submenu);
            speedSubMenuLayout.setLayoutParams(params);
           }    
        else { speedSubMenuLayout.setVisibility(View.INVISIBLE); 
            speedSubMenuLayout.setEnabled(false); 
            v.setSelected(false);
            isSpeedSubMenuShown = false;
        }
    }    
    
    /**
     * Selects the original ratio. agifChanged runs only when the ratio really changes; then the
     * preview is resized and the animation rebuilt. The 4:3 and 16:9 icons are reset so the next
     * tap on them starts from the landscape form.
     */
    public void crop_original_click(View v)
    {
        ((FrameLayout) findViewById(R.id.one_to_one)).setSelected(false);
        ((FrameLayout) findViewById(R.id.three_to_four)).setSelected(false);
        ((FrameLayout) findViewById(R.id.nine_to_sixteen)).setSelected(false);
        v.setSelected(true);
        if(currentAspectRatio != ASPECT_RATIO.aOrig)
            agifChanged();
        currentAspectRatio = ASPECT_RATIO.aOrig;
        imageViewAspectUpdate();
        imageViewAnim();
        threeFourRatio.setBackgroundResource(R.drawable.crop_popup_ic_43_1);
        nineSixteenRatio.setBackgroundResource(R.drawable.crop_popup_ic_169_1); 
    }

    /**
     * Same as crop_original_click for the square ratio.
     */
    public void one_to_one_click(View v)
    {
        ((FrameLayout) findViewById(R.id.crop_original)).setSelected(false);
        ((FrameLayout) findViewById(R.id.three_to_four)).setSelected(false);
        ((FrameLayout) findViewById(R.id.nine_to_sixteen)).setSelected(false);
        v.setSelected(true);
        if(currentAspectRatio != ASPECT_RATIO.a1_1)
            agifChanged();
        currentAspectRatio = ASPECT_RATIO.a1_1;
        imageViewAspectUpdate();
        imageViewAnim();
        threeFourRatio.setBackgroundResource(R.drawable.crop_popup_ic_43_1);
        nineSixteenRatio.setBackgroundResource(R.drawable.crop_popup_ic_169_1); 
    }

    /**
     * Cycles between 4:3 and 3:4. A tap while 4:3 is chosen flips to 3:4, a tap while 3:4 is
     * chosen flips back, and from any other ratio it selects 4:3. The icon and spoken label follow
     * the chosen form, and the 16:9 button is reset to its landscape form.
     */
    public void three_to_four_click(View v)
    {
        ((FrameLayout) findViewById(R.id.crop_original)).setSelected(false);
        ((FrameLayout) findViewById(R.id.one_to_one)).setSelected(false);
        ((FrameLayout) findViewById(R.id.nine_to_sixteen)).setSelected(false);
        v.setSelected(true);

        String ratioFormat = QuramUtil.getString(mContext, R.string.ratio_button_tts);

        String talkbackString;

        if(currentAspectRatio == ASPECT_RATIO.a4_3)
        {
            // Here the ratio is a4_3, so the check always holds and the flip marks the GIF
            // changed.
            if(currentAspectRatio != ASPECT_RATIO.a3_4)
                agifChanged();
            currentAspectRatio = ASPECT_RATIO.a3_4;
            threeFourRatio.setBackgroundResource(R.drawable.crop_popup_ic_43_2);
            talkbackString = String.format(ratioFormat, 3, 4);
            threeFourRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        }
        else if(currentAspectRatio == ASPECT_RATIO.a3_4)
        {
            if(currentAspectRatio != ASPECT_RATIO.a4_3)
                agifChanged();
            currentAspectRatio = ASPECT_RATIO.a4_3;
            threeFourRatio.setBackgroundResource(R.drawable.crop_popup_ic_43_1);
            talkbackString = String.format(ratioFormat, 4, 3);
            threeFourRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        }
        else
        {
            if(currentAspectRatio != ASPECT_RATIO.a4_3)
                agifChanged();
            currentAspectRatio = ASPECT_RATIO.a4_3;
            threeFourRatio.setBackgroundResource(R.drawable.crop_popup_ic_43_1);
            talkbackString = String.format(ratioFormat, 4, 3);
            threeFourRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        }

        imageViewAspectUpdate();
        imageViewAnim();
        nineSixteenRatio.setBackgroundResource(R.drawable.crop_popup_ic_169_1);
        talkbackString = String.format(ratioFormat, 16, 9);
        nineSixteenRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
    }

    /**
     * Cycles 16:9 and 9:16 the same way as three_to_four_click, then resets the 4:3 button to its
     * landscape icon and label.
     */
    public void nine_to_sixteen_click(View v)
    {
        ((FrameLayout) findViewById(R.id.crop_original)).setSelected(false);
        ((FrameLayout) findViewById(R.id.one_to_one)).setSelected(false);
        ((FrameLayout) findViewById(R.id.three_to_four)).setSelected(false);
        v.setSelected(true);

        String ratioFormat = QuramUtil.getString(mContext, R.string.ratio_button_tts);

        String talkbackString;

        if(currentAspectRatio == ASPECT_RATIO.a16_9)
        {
            if(currentAspectRatio != ASPECT_RATIO.a_9_16)
                agifChanged();
            currentAspectRatio = ASPECT_RATIO.a_9_16;
            nineSixteenRatio.setBackgroundResource(R.drawable.crop_popup_ic_169_2);
            talkbackString = String.format(ratioFormat, 9, 16);
            nineSixteenRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));

        }
        else if(currentAspectRatio == ASPECT_RATIO.a_9_16)
        {
            if(currentAspectRatio != ASPECT_RATIO.a16_9)
                agifChanged();
            currentAspectRatio = ASPECT_RATIO.a16_9;
            nineSixteenRatio.setBackgroundResource(R.drawable.crop_popup_ic_169_1);
            talkbackString = String.format(ratioFormat, 16, 9);
            nineSixteenRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        }
        else
        {
            if(currentAspectRatio != ASPECT_RATIO.a16_9)
                agifChanged();
            currentAspectRatio = ASPECT_RATIO.a16_9;
            nineSixteenRatio.setBackgroundResource(R.drawable.crop_popup_ic_169_1);
            talkbackString = String.format(ratioFormat, 16, 9);
            nineSixteenRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
        }

        imageViewAspectUpdate();
        imageViewAnim();

        threeFourRatio.setBackgroundResource(R.drawable.crop_popup_ic_43_1);
        talkbackString = String.format(ratioFormat, 4, 3);
        threeFourRatio.setContentDescription(QuramUtil.getContenDescriptionButton(this, talkbackString));
    }
    
    /**
     * Selects 1x and marks the GIF unsaved when the speed differs. Only the speed changes, so the
     * preview is not resized; imageViewAnim rebuilds the frames with the new duration.
     */
    public void one_x_click(View v)
    {
        v.setSelected(true);
        ((FrameLayout) findViewById(R.id.two_x)).setSelected(false);
        ((FrameLayout) findViewById(R.id.three_x)).setSelected(false);
        if(currentSpeed != SPEED.OneX)
            agifChanged();
        currentSpeed = SPEED.OneX;
        imageViewAnim();
    }
    
    /**
     * Same as one_x_click at half the frame time.
     */
    public void two_x_click(View v)
    {
        v.setSelected(true);
        ((FrameLayout) findViewById(R.id.one_x)).setSelected(false);
        ((FrameLayout) findViewById(R.id.three_x)).setSelected(false);
        if(currentSpeed != SPEED.TwoX)
            agifChanged();
        currentSpeed = SPEED.TwoX;
        imageViewAnim();
    }
    
    /**
     * Same as one_x_click at roughly a third of the frame time.
     */
    public void three_x_click(View v)
    {
        v.setSelected(true);
        ((FrameLayout) findViewById(R.id.one_x)).setSelected(false);
        ((FrameLayout) findViewById(R.id.two_x)).setSelected(false);
        if(currentSpeed != SPEED.ThreeX)
            agifChanged();
        currentSpeed = SPEED.ThreeX;
        imageViewAnim();
    }

    /**
     * Registered once here and unregistered in onDestroy.
     */
    private void initLocaleChangedBroadcastReceiver() {
        mLocaleChangedReceiver = new LocaleChangedBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocaleChangedReceiver, filter);
    }

    /**
     * Listens for the print action handled by mPrintReceiver; unregistered in onDestroy.
     */
    private void registerPrintReceiver() {
        IntentFilter mFilter1 = new IntentFilter() ;
        mFilter1 = new IntentFilter("android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE");
        registerReceiver(mPrintReceiver, mFilter1);
    }

    class LocaleChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (isSpeedSubMenuShown) {
            }
        }
    }

    /**
     * Stops the layout listeners from moving the list back to the saved position; the argument is
     * not read.
     */
    public void setScrollRatiotoZero(int orignalLayoutDirection)
    {
        scrollRatio = 0.0f;
        globalLayoutListenerActive = false;
    }

    private void initSaveYesNoCancelForFinish() {
    }

    /**
     * Hands mAdapter to the current EditImageView, which is replaced on every rotation, so the
     * visible list reflects the adapter's items.
     */
    public void updateLayout()
    {
        mEditImageLayout.setAdapter(mAdapter);
    }

    /**
     * Receives the picker result. Each URI is resolved to a media-store path and kept only if its
     * extension is jpg, gif, wbmp, png or bmp in any letter case; rejected URIs are dropped from
     * uriList with a toast. URIs with no path stay in the list. The remaining URIs are queued on
     * the adapter behind a please-wait dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode , resultCode , data) ;

        if (resultCode == Activity.RESULT_OK )
        {
            uriList = data.getExtras().getParcelableArrayList("selectedItems");
            ArrayList<String> inputFiles = new ArrayList<String>();
            ArrayList<Uri> unSupported = new ArrayList<Uri>();
            if ( uriList.size() > 0)
            {
                for (int i = 0; i < uriList.size(); i++)
                {
                    String path = getPath(this, uriList.get(i));
                    if (path != null){
                        // The extension is the text after the last dot: IMG.01.JPG gives JPG and
                        // is kept, while clip.mp4 is rejected.
                        String temp[] = path.split("\\.");
                        if(!(temp[temp.length-1].equalsIgnoreCase("jpg") || temp[temp.length-1].equalsIgnoreCase("gif") || 
                            temp[temp.length-1].equalsIgnoreCase("wbmp") || temp[temp.length-1].equalsIgnoreCase("png") || 
                            temp[temp.length-1].equalsIgnoreCase("bmp") ))
                        {
                            // unsupported file extension
                            Toast.makeText(getApplicationContext(), R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again, Toast.LENGTH_LONG).show();
                            unSupported.add(uriList.get(i));
                        }
                        else
                        {
                            inputFiles.add(path);
                        }
                    }
                }
                // Rejected URIs are removed after the scan, so the index loop above never sees the
                // list shrink.
                for(int i=0;i < unSupported.size();i++)
                    uriList.remove(unSupported.get(i));
                // Makes the add tile scroll the list to its end so the new items show; agifChanged
                // marks the GIF unsaved.
                scrollToEnd = true;
                agifChanged();
            }

 
           if(uriList.size()>0 ) 
           {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                   CharSequence c = getText(R.string.alert_dialog_please_wait);
                   mProgressDialog = ProgressDialog.show(MotionPhotoActivity.this, "", c, true, false);
                   mProgressDialog.setCancelable(false);
                   }
               });

           }

           // The loader is told the batch size before the items are queued.
           mAdapter.imageLoader.setNoOfBitmapsToLoad(uriList.size());
           for (int i = 0; i < uriList.size(); i++)
           {
            // Each URI becomes one item; the adapter's loader loads its bitmap.
            BitmapInfo item = new  BitmapInfo(uriList.get(i));
            mAdapter.add(item);
           }
           // Counts the queued items right away, so Done can be enabled before their bitmaps
           // finish loading.
           updateDoneButton();
           scrollToEnd = false;
        }
    }

    /**
     * Drops the given items from the add list, then on the UI thread closes the wait dialog,
     * rebinds the list and scrolls to its end. The UI work is posted through runOnUiThread, so
     * callers may run on any thread.
     */
    public void dismissDialogAndUpdateLayout(ArrayList<BitmapInfo> removeList)
    {
        int i=0;
      for(i=0; i<removeList.size();i++)
              mAdapter.itemsAddMode.remove(removeList.get(i));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                updateLayout();
                if(mContext.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
                    // Scrolling is posted so it happens after the rebuilt list has been laid out;
                    // the null check covers a rotation that cleared this scroll view in between.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mScrollView != null)
                                mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    mHorizontalScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mHorizontalScrollView !=null)
                                mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                }
            }
        });
       
    }

    /**
     * Done needs at least two items that are not marked for delete: 3 items with 2 marked leaves 1
     * and disables it, while 3 items with 1 marked enables it.
     */
    public void updateDoneButton() {

        int i, markForDeleteCount = 0;
        
        for (i = 0; i<mAdapter.itemsAddMode.size(); i++) {
            if (mAdapter.itemsAddMode.get(i).isMarkedForDelete()) markForDeleteCount++;
        }
        if (mAdapter.itemsAddMode.size() - markForDeleteCount <= 1) {
            setSaveEnabled(false); 
            doneButtonLayout.setAlpha(0.3f);
            doneButtonLayout.setFocusable(false);
        } else {
            doneButton.setEnabled(true); 
            doneButtonLayout.setAlpha(1.0f);
            doneButtonLayout.setFocusable(true);
        }
    }

    /**
     * Top margin of the add tile in landscape.
     */
    public int getLandScapeTop() {
        return dpToPx(24); 
    }
    
    public int getMarginTopLandscape(){
        return dpToPx(72);
    }

    /**
     * Sizes a thumbnail to 240 dp along the list's cross axis (width in portrait, height in
     * landscape) and derives the other side from the ratio; at density 2, a 4:3 thumbnail in
     * portrait is 480x360 px. Original ratio uses the image's own aspect with FIT_XY. Cropped
     * ratios use a matrix centred on the face when faceRect is given, and CENTER_CROP otherwise.
     */
    public void setItemView(final ImageView mainImage, final float aspect_ratio, final Rect faceRect, final int bitmapWidth, final int bitmapHeight)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();

        if(currentAspectRatio == ASPECT_RATIO.aOrig)
        {
             mainImage.setScaleType(ScaleType.FIT_XY);
             if(isPortrait())
             {
                 params.width = dpToPx(240);
                 // aspect_ratio is width over height, so an image with ratio 1.5 that is 480 px
                 // wide gets 320 px of height.
                 params.height = (int)(dpToPx(240)/aspect_ratio);
             }
             else
             {
                 params.height = dpToPx(240);
                 params.width = (int)(dpToPx(240) * aspect_ratio);
             }
             mainImage.setLayoutParams(params);
        }
        else if(currentAspectRatio == ASPECT_RATIO.a1_1)
        { 
            mainImage.setScaleType(ScaleType.MATRIX);
            float ar = 1.0f;
            if(isPortrait())
            {
                params.width = dpToPx(240);
                params.height = (int)(dpToPx(240)/ar);
            }
            else
            {
                params.height = dpToPx(240);
                params.width = (int)(dpToPx(240) * ar);
            } 
            mainImage.setLayoutParams(params);
        }
        else if(currentAspectRatio == ASPECT_RATIO.a4_3)
        {
            mainImage.setScaleType(ScaleType.MATRIX);
            float ar = 4.0f/3.0f;
            if(isPortrait())
            {
                params.width = dpToPx(240);
                params.height = (int)(dpToPx(240)/ar);
            }
            else
            {
                params.height = dpToPx(240);
                params.width = (int)(dpToPx(240) * ar);
            } 
            mainImage.setLayoutParams(params);
        }
        else if(currentAspectRatio == ASPECT_RATIO.a3_4)
        {
            mainImage.setScaleType(ScaleType.MATRIX);
            float ar = 3.0f/4.0f;
            if(isPortrait())
            {
                params.width = dpToPx(240);
                params.height = (int)(dpToPx(240)/ar);
            }
            else
            {
                params.height = dpToPx(240);
                params.width = (int)(dpToPx(240) * ar);
            } 
            mainImage.setLayoutParams(params);
        }
        else if(currentAspectRatio == ASPECT_RATIO.a16_9)
        {
            mainImage.setScaleType(ScaleType.MATRIX);
            float ar = 16.0f/9.0f;
            if(isPortrait())
            {
                params.width = dpToPx(240);
                params.height = (int)(dpToPx(240)/ar);
            }
            else
            {
                params.height = dpToPx(240);
                params.width = (int)(dpToPx(240) * ar);
            } 
            mainImage.setLayoutParams(params);
        }
        else if(currentAspectRatio == ASPECT_RATIO.a_9_16)
        {
            mainImage.setScaleType(ScaleType.MATRIX);
            float ar = 9.0f/16.0f;
            if(isPortrait())
            {
                params.width = dpToPx(240);
                params.height = (int)(dpToPx(240)/ar);
            }
            else
            {
                params.height = dpToPx(240);
                params.width = (int)(dpToPx(240) * ar);
            } 
            mainImage.setLayoutParams(params);
        }

        // The matrix is built 100 ms later so the view has its new laid-out size, because the crop
        // shape comes from that size.
        if (faceRect != null && (currentAspectRatio != ASPECT_RATIO.aOrig)) {
            mainImage.postDelayed(new Runnable() {
                @Override
                public void run() {                    

                    boolean isLeft = false;
                    boolean isTop = false;
                    // The face counts as left when its gap to the left edge is smaller than its
                    // gap to the right: in a 1000-wide bitmap, a face from 100 to 300 has gaps 100
                    // and 700, so it is left.
                    if (faceRect.left < (bitmapWidth - faceRect.right)) {
                        isLeft = true;
                    }
                    if (faceRect.top < (bitmapHeight - faceRect.bottom)) {
                        isTop = true;
                    }

                    // Smallest gaps to the nearer horizontal and vertical edges, passed as x and y
                    // to getFaceRectRegionfromBitmap.
                    int minY = Math.min(faceRect.top, bitmapHeight - faceRect.bottom);
                    int minX = Math.min(faceRect.left, bitmapWidth - faceRect.right);
                    RectF finalRect = mAdapter.activity.getFaceRectRegionfromBitmap(bitmapWidth, bitmapHeight, faceRect, minX, minY, isLeft, isTop, mainImage.getWidth()/(float)mainImage.getHeight());
                    Log.d("satcAgif"," getWidth " + mainImage.getWidth() + " getHeight" + mainImage.getHeight());
                     if (finalRect != null) {

                        Matrix mat = new Matrix();
                        // CENTER scale-to-fit maps the crop region onto the whole view, centred
                        // and uniformly scaled.
                        mat.setRectToRect(finalRect, new RectF(0, 0, mainImage
                                .getWidth(), mainImage.getHeight()),
                                Matrix.ScaleToFit.CENTER);
                        mainImage.setImageMatrix(mat);
                    }
                }
            }, 100);
        } else {
            if(currentAspectRatio != ASPECT_RATIO.aOrig)
                mainImage.setScaleType(ScaleType.CENTER_CROP);
        }
    }

    // utility function
    public static String getPath( Context context, Uri uri )
    {
        // Looks up the file path in the DATA column of the media store for uri. Returns null for a
        // null URI, an empty cursor, a missing column or any exception during the query.
        String  s   = null;
        try {
            if ( uri != null )
            {
                Cursor  cur = MediaStore.Images.Media.query( context.getContentResolver( ), uri, null );

                if ( cur.moveToFirst( ) == false )
                {
                    cur.close( );
                    s = null;
                }
                else
                {
                    int columnIndex = cur.getColumnIndex( MediaStore.Images.Media.DATA );
                    if ( columnIndex >= 0 ) s = cur.getString( columnIndex );
                    cur.close( );
                }
            }
        }
        catch ( Exception e )
        {
            s = null;
        }
        return s;
    }

    /** Plays from frame index: the running playback continues at that frame. */
    public void startIndex(int index) {
        startIndex(index, true);
    }

    /** Moves the playback to frame index; with play false the frame stays shown. */
    public void startIndex(int index, boolean play) {
        // Does nothing before play mode has a controller, or for an index outside the play list.
        // Setting the controller index moves playback; when play is false, the controller's
        // pending frame messages are cleared so the chosen frame stays on screen.
        CustomAnimationController controller = mPhotoView.getCustomAnimationController();
        if (controller == null || index < 0 || index >= mAdapter.itemsPlayMode.size())
            return;
        controller.index = index;
        if (!play && controller.mAnimationHandler != null)
            controller.mAnimationHandler.removeCallbacksAndMessages(null);
        onAnimationFinishedSelectGridItemAtIndex(index);
    }

    /** Shows frame index of the play list in the photo view. */
    public void onAnimationFinishedSelectGridItemAtIndex(int index) {
        // Skips indexes outside the play list and frames whose bitmap is gone.
        if (index >= 0 && index < mAdapter.itemsPlayMode.size() && mAdapter.itemsPlayMode.get(index).getBitmap() != null)
            mPhotoView.setImageBitmap(mAdapter.itemsPlayMode.get(index).getBitmap());
    }

    /**
     * Closes both submenus and clears their tab selection. The isXShown flags are left to the
     * callers, which reset them themselves.
     */
    public void hideSubMenu()
    {
        if(speedSubMenuLayout.isEnabled())
        {
            speedSubMenuLayout.setEnabled(false);
            ((LinearLayout)findViewById(R.id.speed)).setSelected(false);
        }
        if(aspectRatioSubMenu.isEnabled())
        {
            aspectRatioSubMenu.setEnabled(false);
            ((LinearLayout)findViewById(R.id.aspect_ratio)).setSelected(false);
        }
        aspectRatioSubMenu.setVisibility(View.INVISIBLE);
        speedSubMenuLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Acts only on the first change after a save: restores the Save label and its spoken text,
     * leaves share state and marks the GIF unsaved. Further calls do nothing until the next save.
     */
    public void agifChanged()
    {
        if(!gif_setting_changed)
        {
            TextView tv = (TextView) saveLayout.findViewById(R.id.text);
            saveLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.save)));
            tv.setText(R.string.save);
            isShareViaEnabled = false;
            gif_setting_changed = true;
        }
    }

    /**
     * The static references are cleared only when they still point to this screen, so a newer
     * instance is not lost. The wait dialog is dismissed, the preview animation is stopped and
     * released, and both receivers registered in onCreate are unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
        if (pendingInstance == this) pendingInstance = null;

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mPhotoView != null) {
        	mPhotoView.clearAnimationCus();
        	mPhotoView.destroy();
        }

        if (mLocaleChangedReceiver != null) {
            unregisterReceiver(mLocaleChangedReceiver);
            mLocaleChangedReceiver = null;
        }

        unregisterReceiver(mPrintReceiver);
    }

    /** Starts the waiting screen again. */
    public void relaunch() {
        // recreate destroys this screen and builds a new one.
        pendingInstance = null;
        recreate();
    }

    /**
     * Handles rotation without recreating the screen. It refreshes the screen size and display
     * mode, records the old list's scroll fraction, builds the list for the new orientation and
     * points the drag listener at it. It then restores open submenus and the current mode, reloads
     * texts, and adds a listener that scrolls the new list to the same fraction.
     */
    public void onConfigurationChanged(Configuration config)
    {

        super.onConfigurationChanged(config);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;       
                if (com.sec.android.mimage.photoretouching.util.QuramUtil.isMass()) {
            try {
                Object mdnie = getApplicationContext().getSystemService("mDNIe");

                Class<?> clazz = Class.forName("com.samsung.android.mdnie.MdnieManager");
                Method method = clazz.getMethod("setContentMode", int.class);
                method.invoke(mdnie, 4);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            SecHardwareInterface.setmDNIeUIMode(4);
        }

        globalLayoutListenerActive = true;
        if(isPortrait())
        {
            scrollRatio = 0;
            if(mHorizontalScrollView!= null ){
                int scrollvW = mHorizontalScrollView.getWidth();
                // Fraction of the scrollable width: scrollX 300 with content 1500 and view 900
                // gives 300/600 = 0.5.
                scrollRatio = mHorizontalScrollView.getScrollX(  )/((float)mHorizontalScrollView.getChildAt(0).getWidth()-scrollvW) ;
            }
            mScrollView = (EditScrollView) inflater.inflate(R.layout.vertical_scroll, null);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(deviceWidth, -1);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, dpToPx(56), 0, 0);
            motionPhotoMainLayout.setLayoutParams(params); 

            mScrollView.setLayoutParams(lp);
            mScrollView.setAdapter(mAdapter);

            mEditImageLayout = (EditImageView) mScrollView.findViewById(R.id.items_layout);
            // The old scroll view is removed before the new one is added, so only one list is
            // shown.
            motionPhotoMainLayout.removeAllViews();
            
         
            motionPhotoMainLayout.addView(mScrollView);
            // The drag listener must work on the new item view, not on the one just removed.
            mAdapter.mDragListener.mEditView = mEditImageLayout;
            mAdapter.mDragListener.onConfigChanged();
        }
        else
        {
            scrollRatio = 0;
            if(mScrollView != null){
                int scrollvW = mScrollView.getHeight();
                scrollRatio = mScrollView.getScrollY(  )/((float)mScrollView.getChildAt(0).getHeight()-scrollvW) ;
            }
            
            mHorizontalScrollView = (EditHorizontalScrollView) inflater.inflate(R.layout.horizontal_scroll, null);
            mHorizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, this.deviceHeight));

            mHorizontalScrollView.setAdapter(mAdapter);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(dpToPx(9), dpToPx(56), 0, 0);
            motionPhotoMainLayout.setLayoutParams(params);

            mEditImageLayout = (EditImageView) mHorizontalScrollView.findViewById(R.id.items_layout);
            motionPhotoMainLayout.removeAllViews();
            
            motionPhotoMainLayout.addView(mHorizontalScrollView);
            mAdapter.mDragListener.mEditView = mEditImageLayout;
            mAdapter.mDragListener.onConfigChanged();
        }
        // The preview area becomes the full screen size, replacing the size measured at the first
        // layout.
        photoViewWidth = deviceWidth;
        photoViewHeight = deviceHeight;

        // An open submenu is shown again, with its margin read for the new configuration.
        if (isAspectRatioSubMenuShown)
        {
            aspectRatioSubMenu = (LinearLayout)findViewById(R.id.aspect_ratio_submenu);
            aspectRatioSubMenu.setVisibility(View.VISIBLE);
            aspectRatioSubMenu.setEnabled(true);
            isAspectRatioSubMenuShown = true;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) aspectRatioSubMenu.getLayoutParams();
            params.leftMargin = (int)getResources().getDimension(R.dimen.left_margin_for_aspect_ratio_submenu);
            aspectRatioSubMenu.setLayoutParams(params);
        }

        if (isSpeedSubMenuShown)
        {
            speedSubMenuLayout = (LinearLayout)findViewById(R.id.speed_submenu);
            speedSubMenuLayout.setVisibility(View.VISIBLE);
            speedSubMenuLayout.setEnabled(true);
            isSpeedSubMenuShown = true;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) speedSubMenuLayout.getLayoutParams();
            params.leftMargin = (int)getResources().getDimension(R.dimen.left_margin_for_speed_submenu);
            speedSubMenuLayout.setLayoutParams(params);
        }          

        mPhotoView.onConfigurationChanged();

        // Each action-bar wrapper gets the new configuration; the Done wrapper gets it only while
        // mShareViaVisible is false.
        if (mActionBarButtonList != null) {
            for (ButtonWrapper button : mActionBarButtonList) {
                if (button.getId() == R.id.custom_bar_done) {
                    QuramUtil.LogD("KT mShareViaVisible=" + mShareViaVisible);
                    if (mShareViaVisible == false) button.configurationChange(config);
                } else
                    button.configurationChange(config);
            }
        }

        // Rebinding waits while a load is showing the wait dialog; dismissDialogAndUpdateLayout
        // rebinds when the load ends.
        if (mProgressDialog == null){
            updateLayout();
        }
        // In play mode the preview is resized for the new area and the animation rebuilt. In add
        // mode the animation stops and the playback controls are hidden.
        if (curActivityMode == ACTIVITY_MODE.PLAY_MODE) {
            motionPhotoMainLayout.setVisibility(View.INVISIBLE);
            mPhotoView.setVisibility(View.VISIBLE);
            bottom_buttons.setVisibility(View.VISIBLE);
            curActivityMode = ACTIVITY_MODE.PLAY_MODE;
            imageViewAspectUpdate();
            imageViewAnim();

            if (!isSpeedSubMenuShown && !isAspectRatioSubMenuShown)
            {
                hideSubMenu();
            }
        } else {
            motionPhotoMainLayout.setVisibility(View.VISIBLE);
            mPhotoView.setVisibility(View.INVISIBLE);
            mPhotoView.clearAnimationCus();
            bottom_buttons.setVisibility(View.INVISIBLE);
            curActivityMode = ACTIVITY_MODE.ADD_MODE;
            hideSubMenu();
        }

        changeLanguage();
        
        // After the new list is laid out, scrolls it to scrollRatio of its range: 0.5 with content
        // 2000 and view 1000 scrolls to 500. The scroll view for the other orientation is dropped,
        // so the next rotation measures only the current one.
        if(isPortrait()) {
            mScrollView.getChildAt(0).getViewTreeObserver().
            addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout(){
                	if(globalLayoutListenerActive && mScrollView != null ) {
                		Log.i("scrollratio","Scroll Ratio " + scrollRatio + "Child height " + MotionPhotoActivity.this.mScrollView.getChildAt(0).getHeight()
                          + "scrollview height "+ mScrollView.getHeight());
                	    float scrollHeight = MotionPhotoActivity.this.mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() ;
                        MotionPhotoActivity.this.mScrollView.scrollTo(0, (int) (scrollRatio * scrollHeight ));
                	}
                }
            }
          );
            mHorizontalScrollView = null;
        }else {
                 mHorizontalScrollView.getChildAt(0).getViewTreeObserver(). 
                 addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                     @Override
                     public void onGlobalLayout(){
                    	 if(globalLayoutListenerActive && mHorizontalScrollView != null ) {
                     Log.i("scrollratio","Scroll Ratio " + scrollRatio + "Child height " + MotionPhotoActivity.this.mHorizontalScrollView.getChildAt(0).getWidth()
                       + "mHorizontalScrollView height "+ mHorizontalScrollView.getWidth());
                             float scrollWidth = MotionPhotoActivity.this.mHorizontalScrollView.getChildAt(0).getWidth() - mHorizontalScrollView.getWidth() ;
                             MotionPhotoActivity.this.mHorizontalScrollView.scrollTo( (int) (  scrollRatio * scrollWidth ) , 0 );
                    	 }
                     }
                 }
               );
                 mScrollView = null;
             } 
    }

    /**
     * Reloads texts after a rotation. An open save-or-discard dialog is closed and rebuilt so its
     * text reloads. The save label reads Share after a save and Save otherwise. Done is relabelled
     * only in add mode, because changeViewMode labels it Save in play mode.
     */
    private void changeLanguage() {
        if (mCurrDialog != null && mCurrDialog.isShowing()) {
            mCurrDialog.dismiss();
            showAlertDialog();
        }
        
        ((TextView)findViewById(R.id.speed_text)).setText(R.string.speed);
        ((TextView)findViewById(R.id.aspect_ratio_text)).setText(R.string.ratio);        
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        TextView tv = (TextView)editLayout.findViewById(R.id.text);
        tv.setText(R.string.edit);
        LinearLayout saveLayout = (LinearLayout) findViewById(R.id.save_layout);
        TextView tv2 = (TextView) saveLayout.findViewById(R.id.text);

        if (!isShareViaEnabled) {
            tv2.setText(R.string.save);
            saveLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.save)));
        } else {
            tv2.setText(R.string.share);
            saveLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.share)));
        }

        for (ButtonWrapper button : mActionBarButtonList) {
            if (button.getId() == R.id.custom_bar_cancel) {
                cancelButton.changeIconNText(R.drawable.action_bar_icon_share, R.string.cancel);
            } else if (button.getId() == R.id.custom_bar_done) {
                if(curActivityMode == ACTIVITY_MODE.ADD_MODE) {
                    doneButton.changeIconNText(R.drawable.action_bar_icon_share, R.string.done);
                }
            }
        }
    }

    /**
     * Marks the screen as exiting so onPause keeps the display mode, and closes the wait dialog
     * before the window goes away.
     */
    @Override
    public void finish() {
    	isAppExiting = true;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.finish();
    }

    public void showNoImageToast() {
        QuramUtil.showToast(this, "No images to make motion photo");
    }

    /**
     * Back is handled in this order. First, close an open ratio menu, or a speed menu in play
     * mode. In add mode after play mode has been visited, return to play mode without committing.
     * In play mode, ask to save or discard when unsaved, else use the default back. Otherwise
     * close the screen.
     */
    @Override
    public void onBackPressed() {

        if(isAspectRatioSubMenuShown || (isSpeedSubMenuShown && curActivityMode == ACTIVITY_MODE.PLAY_MODE)) {
            hideSubMenu();
            isAspectRatioSubMenuShown = false;
            isSpeedSubMenuShown = false;
            return;
        }

        if(mIsModeChanged && curActivityMode == ACTIVITY_MODE.ADD_MODE) {
            changeViewMode();
            return;
        }

        if(curActivityMode == ACTIVITY_MODE.PLAY_MODE) {
            if(gif_setting_changed) {
                showAlertDialog();
                return;
            }
            super.onBackPressed();
            return;
        }

        finish();
    }

    /**
     * Current save-or-discard dialog, kept so button handlers can dismiss it and changeLanguage
     * can rebuild it.
     */
    private Dialog           mCurrDialog;
    
    /**
     * Save encodes and then closes the screen, Discard closes without saving, and Cancel only
     * dismisses. The width is set after show, once the dialog window exists.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog)
        .setMessage(R.string.save_your_changes_or_discard_them)
        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mCurrDialog.dismiss();
                saveFunc(false);
            }})
        .setNegativeButton(R.string.discard, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mCurrDialog.dismiss();
                finish();
            }})
        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mCurrDialog.dismiss();
            }});

        // to adjust dialog width
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.question_dialog_width);
        mCurrDialog = builder.create();
        mCurrDialog.show();
        mCurrDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Wires the action-bar buttons, the back button, the Save/Share button and Edit, and records
     * the cancel and save wrappers in mActionBarButtonList.
     */
    private void registerClickListener() {
        ButtonWrapper cancel = new ButtonWrapper(findViewById(R.id.custom_bar_cancel), this);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel in add mode after play mode was entered discards the edits made since the
                // last Done. Bitmaps of uncommitted items are recycled, the add list is replaced
                // by the play list, and play mode is shown again. Before play mode, Cancel closes
                // the screen.
                if(curActivityMode == ACTIVITY_MODE.ADD_MODE) {
                    if(!didNotGoToPlayMode && mIsModeChanged) {
                        int i;
                        for (i=0;i<mAdapter.itemsAddMode.size();i++) {
                            // Only uncommitted items are recycled. Committed ones are the same
                            // objects held in itemsPlayMode, so freeing them would break playback.
                            if ((mAdapter.itemsAddMode.get(i).isCommited() == false ) && (mAdapter.itemsAddMode.get(i).mOrgBitmap != null)) {
                                mAdapter.itemsAddMode.get(i).mOrgBitmap.recycle();
                                mAdapter.itemsAddMode.get(i).mOrgBitmap = null;
                            }
                        }
                        mAdapter.itemsAddMode.clear();

                        // addAll copies references, so both lists now share the same BitmapInfo
                        // objects; all are marked committed and none for delete.
                        mAdapter.itemsAddMode.addAll(mAdapter.itemsPlayMode);
                        for (i=0;i<mAdapter.itemsAddMode.size();i++) {
                        mAdapter.itemsAddMode.get(i).setCommited(true);
                        mAdapter.itemsAddMode.get(i).setMarkedForDelete(false);
                        }
                        changeViewMode();
                    }
                    else finish();
                }
                else {
                    // Cancel in play mode returns to add mode, stopping playback and relabelling
                    // the bar.
                    backButton.setVisibility(View.GONE);
                    motionPhotoMainLayout.setVisibility(View.VISIBLE);
                    mPhotoView.setVisibility(View.INVISIBLE);
                    mPhotoView.clearAnimationCus();
                    bottom_buttons.setVisibility(View.INVISIBLE);
                    curActivityMode = ACTIVITY_MODE.ADD_MODE;
                    updateLayout();
                    hideSubMenu();
                    
                    for (ButtonWrapper button : mActionBarButtonList) {
                        if (button.getId() == R.id.custom_bar_cancel) button.changeIconNText(R.drawable.icon_menu_share, R.string.cancel);
                    }

                    for (ButtonWrapper button : mActionBarButtonList) {
                    if (button.getId() == R.id.custom_bar_done) {
                        button.changeIconNText(R.drawable.icon_menu_share, R.string.done);
                        }
                    }

                }
            }
        });
        cancel.setEnabled(true);        
        ButtonWrapper save = new ButtonWrapper(findViewById(R.id.custom_bar_done), this);
        // Done commits the add list. Items marked for delete are removed with their bitmaps
        // recycled, the play list becomes the same items in the same order, every item is marked
        // committed, and play mode opens.
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                
                // trim the deleted ones
                ArrayList<BitmapInfo> deleteIndex = new ArrayList<BitmapInfo>();
                int i=0;
                for (i=0; i<mAdapter.itemsAddMode.size(); i++) {
                    if (mAdapter.itemsAddMode.get(i).isMarkedForDelete()) {
                        if (mAdapter.itemsAddMode.get(i).mOrgBitmap != null) {
                            mAdapter.itemsAddMode.get(i).mOrgBitmap.recycle();
                            mAdapter.itemsAddMode.get(i).mOrgBitmap = null;
                        }
                        deleteIndex.add(mAdapter.itemsAddMode.get(i));
                    }
                }

                // Removing by object after the scan keeps the scan's indexes valid.
                for(i=0; i<deleteIndex.size();i++)
                    mAdapter.itemsAddMode.remove(deleteIndex.get(i));
                deleteIndex.clear();                    
                
                    
                mAdapter.itemsPlayMode.clear();
                mAdapter.itemsPlayMode.addAll(mAdapter.itemsAddMode);
                for (i=0;i<mAdapter.itemsAddMode.size();i++) {
                    mAdapter.itemsAddMode.get(i).setCommited(true);
                    mAdapter.itemsAddMode.get(i).setMarkedForDelete(false);
                }
                changeViewMode();
            }
        });
        
        LinearLayout backButtonPress     = (LinearLayout)findViewById(R.id.backButtonLayout);
        backButtonPress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        
        // The first tap saves without closing the screen and relabels the button Share; it
        // disables the button until the save task ends, and the settings count as saved at once.
        // Later taps, until a setting changes, open the share chooser for the saved file once
        // mSavePath is set.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               if (!isShareViaEnabled) {

                   TextView tv = (TextView) saveLayout.findViewById(R.id.text);
                   tv.setText(R.string.share);
                   saveLayout.setEnabled(false);
                   saveFunc(true);
                   isShareViaEnabled = true;
                   gif_setting_changed = false;
                   updateContentDescription();
               } else {
                   if (mSavePath != null) {
                       initSetAsOrShareViaLayout(makeShareViaIntent(Uri.fromFile(new File(mSavePath))), true);
                   }
               }
            }
        });

        // Edit returns to add mode with the lists unchanged, stopping playback and closing the
        // submenus. Done is enabled when more than one item is present.
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        editLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.edit)));
        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            if (mAdapter.itemsAddMode.size() > 1) {
                doneButton.setEnabled(true);
                doneButtonLayout.setAlpha(1.0f);
                doneButtonLayout.setFocusable(true);
            }
            else {
                doneButtonLayout.setAlpha(0.3f);
                doneButtonLayout.setFocusable(false);
            }
                backButton.setVisibility(View.GONE);
                actionBarEditSave.setVisibility(View.GONE);
                actionBarCancelSave.setVisibility(View.VISIBLE);
                motionPhotoMainLayout.setVisibility(View.VISIBLE);
                mPhotoView.setVisibility(View.INVISIBLE);
                mPhotoView.clearAnimationCus();
                bottom_buttons.setVisibility(View.INVISIBLE);
                curActivityMode = ACTIVITY_MODE.ADD_MODE;
                for (ButtonWrapper button : mActionBarButtonList) {
                    if (button.getId() == R.id.custom_bar_done) {
                        button.changeIconNText(R.drawable.icon_menu_share, R.string.done);
                    }
                }

                updateLayout();                
                isAspectRatioSubMenuShown = isSpeedSubMenuShown = false;
                hideSubMenu();
            }
        });
        // Registration starts with both submenus closed.
        isAspectRatioSubMenuShown = false;
        isSpeedSubMenuShown = false;

        mActionBarButtonList.add(cancel);
        mActionBarButtonList.add(save);
    }


/**
 * Keeps the spoken label of the save button in step with isShareViaEnabled.
 */
protected void updateContentDescription() {
    
      if(isShareViaEnabled == false)  
          saveLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.save)));         
      else 
          saveLayout.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.share)));     

}   

    /**
     * Action-bar wrappers for cancel and done. registerClickListener fills the list, and rotation,
     * relabelling and mode changes scan it by id.
     */
    private ArrayList<ButtonWrapper>       mActionBarButtonList = null;

    /**
     * ACTION_SEND intent for one image, with read access granted to the receiver; the extra keys
     * are passed to the share sheet as they are.
     */
    public static Intent makeShareViaIntent(Uri uri) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM,uri);
        intent.putExtra("more_actions_change_player", 0);
        intent.putExtra("more_actions_screen_mirroring", 1);
        intent.putExtra("more_actions_print", 1);
        intent.setType("image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Opens the system chooser, titled share_via, for the given intent.
     */
    private void initSetAsOrShareViaLayout(Intent baseIntent, boolean isShareVia) {

        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(baseIntent,0);
        int loc = -1;
        String package_name = getPackageName();

        for (int i=0;i<activities.size();i++) {
            ResolveInfo info  = activities.get(i);
            if(info.activityInfo.packageName.equals(package_name)) {
                loc = i;
                break;
            }
        }
        if(loc >= 0)    activities.remove(loc);

        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        // The chooser is given an empty initial-intents array alongside the base intent.
        Intent mTemptIntent = Intent.createChooser(baseIntent, getString(R.string.share_via));
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
        mTemptIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mTemptIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        mTemptIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mTemptIntent);
    }

    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Before super.onResume it enables hardware acceleration. It then turns on a brightness mode
     * through a PowerManager method found by reflection with a fresh Binder token (failures are
     * only logged) and sets the display content mode. Without the storage permission, it shows the
     * settings dialog again if the user went to settings or the dialog was open. With the
     * permission, it loads images after a settings trip and sets the back button's spoken label
     * for TalkBack.
     */
    @Override
    protected void onResume()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        IBinder mBinder = new Binder();
        try {
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);           
            Class<?>[] parameterTypes = {boolean.class, int.class, IBinder.class};  
            final Method pmMethod = pm.getClass().getMethod("setClearViewBrightnessMode",parameterTypes);             
            Object[] methodParams = new Object[]{ true, 0, mBinder};

            pmMethod.invoke(pm, methodParams);

            QuramUtil.LogD("setClearViewBrightnessMode true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if(com.sec.android.mimage.photoretouching.util.QuramUtil.isMass()) {        	
        	try {
                Object mdnie = getApplicationContext().getSystemService("mDNIe");
    
                Class<?> clazz = Class.forName("com.samsung.android.mdnie.MdnieManager");
                Method method   = clazz.getMethod("setContentMode", int.class);
                method.invoke(mdnie, 4);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            SecHardwareInterface.setmDNIeUIMode(4);
        }

        super.onResume();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (mSettingPermission || (mDialogPermission != null && mDialogPermission.isShowing())) {
                showDialogPermission();
            }
        } else {
            if (mSettingPermission) {
                mSettingPermission = false;
                AddImages();
            }
            if (QuramUtil.isTalkBackEnabled(mContext)) {
                backButton.setContentDescription(QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.Navigate_up)));
            } else {
                backButton.setContentDescription(QuramUtil.getString(this, R.string.Navigate_up));
            }
        }
    }

    /**
     * With the storage permission, turns the brightness mode off through the same reflected method
     * and sets the display content mode; the hardware interface gets mode 0 only when the screen
     * is not finishing. Without the permission, only the default pause runs.
     */
    @Override
    public void onPause() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            super.onPause();
        } else {
            IBinder mBinder = new Binder();
            try {
                PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                Class<?>[] parameterTypes = {boolean.class, int.class, IBinder.class};  
                final Method pmMethod = pm.getClass().getMethod("setClearViewBrightnessMode",parameterTypes);             
                Object[] methodParams = new Object[]{false, 0, mBinder};
                pmMethod.invoke(pm, methodParams);

                QuramUtil.LogD("setClearViewBrightnessMode true");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(com.sec.android.mimage.photoretouching.util.QuramUtil.isMass()) {
                try {
                    Object mdnie = getApplicationContext().getSystemService("mDNIe");

                    Class<?> clazz = Class.forName("com.samsung.android.mdnie.MdnieManager");
                    Method method   = clazz.getMethod("setContentMode", int.class);
                    method.invoke(mdnie, 4);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }          
            if(isAppExiting == false) {
                SecHardwareInterface.setmDNIeUIMode(0);
            }
            super.onPause();
        }
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event){
        switch (keyCode) {
        default:
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();

        return super.dispatchTouchEvent( ev );
    }

    /**
     * Loads the launch images. With a selectedItems list, each URI becomes an adapter item behind
     * a wait dialog. Otherwise the baseImage GIF is decoded frame by frame on a worker thread;
     * each frame is scaled to fit the preview size and added as an item. Done is updated at the
     * end, and again after decoding.
     */
    private void AddImages()
    {
        curActivityMode = ACTIVITY_MODE.ADD_MODE;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // get the URIs of selected images
        uriList  = bundle.getParcelableArrayList("selectedItems");
        // the list is null when the base image is a GIF
        if(uriList != null)
        {
            ArrayList<String> inputFiles = new ArrayList<String>();
            // Resolves media-store paths for the batch; URIs with no path are still added below.
            if ( uriList.size() > 0) {
                for(int i = 0; i < uriList.size(); i++){
                    String path = getPath(this, uriList.get(i));
                    if (path != null) inputFiles.add(path);
                }

                scrollToEnd = true;
                agifChanged();
            }

   
           if(uriList.size()>0 )
           {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                   CharSequence c = getText(R.string.alert_dialog_please_wait);
                   mProgressDialog = ProgressDialog.show(MotionPhotoActivity.this, "", c, true, false);
                   mProgressDialog.setCancelable(false);
                   }
               });

           }
                        
        mAdapter.imageLoader.setNoOfBitmapsToLoad(uriList.size());
               
        for (int i = 0; i < uriList.size(); i++)
        {
            BitmapInfo item = new  BitmapInfo(uriList.get(i));
            mAdapter.add(item);
        }
        }
        else         {
            // base image is GIF
            Uri uri = (Uri)bundle.getParcelable("baseImage");
            String path = com.sec.android.mimage.photoretouching.util.QuramUtil.getPath(mContext, uri);
            // One ARGB_8888 buffer of the GIF's size receives each decoded frame, which is copied
            // out before the next decode.
            final QuramAGIFDecoder agifdec = new QuramAGIFDecoder(path);
            final int num = agifdec.getNumOfFrame();
            final int width = agifdec.getWidth();
            final int height = agifdec.getHeight();
            final Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            agifChanged();
            // scale frames down to the preview size
            final Matrix resizeMat = new Matrix();
            resizeMat.reset();
            float scale = 1.0f;
            // Frames larger than the preview bounds shrink uniformly: a tall frame by preview
            // height over its height, others by preview width over its width. With a preview width
            // of 1000, for example, a 2000x1500 frame gets scale 0.5 and becomes 1000x750.
            if(width>Constants.getPreviewWidth() || height>Constants.getPreviewHeight()) {
                if(width<height)
                    scale = (float)Constants.getPreviewHeight()/(float)height;
                else
                    scale = (float)Constants.getPreviewWidth()/(float)width;
            }
            
            resizeMat.postScale(scale, scale);

            // The dialog shows only when the GIF has frames.
            if(num > 0)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    CharSequence c = getText(R.string.alert_dialog_please_wait);
                    mProgressDialog = ProgressDialog.show(MotionPhotoActivity.this, "", c, true, false);
                    mProgressDialog.setCancelable(false);
                    }
                });

            }

            mAdapter.imageLoader.setNoOfBitmapsToLoad(num);
                
            // Decoding runs off the UI thread. Each frame is copied through resizeMat, with
            // filtering, into its own bitmap so the shared buffer can be reused. A bad return code
            // stops the loop and keeps the frames already added. The buffer is then recycled, the
            // decoder closed and Done updated on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for(int i=0;i<num;i++) {
                        int ret = agifdec.decodeFrame(bm);                      
                        agifdec.getDelay();
                        // intermediate frames must return 1, the last frame must return 3
                        if ((ret != 1 && i != num - 1) || (i == num - 1 && ret != 3)) {
                            break;
                        }
                        Bitmap b = Bitmap.createBitmap(bm, 0, 0, width , height, resizeMat, true);
                        BitmapInfo item = new BitmapInfo(b,width, height);
                        mAdapter.add(item);     
                    }
                    bm.recycle();
                    agifdec.finish();
                    MotionPhotoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                updateDoneButton();                         
                        }
                    });
                    
                    
                }
            }).start();
        }
            // In the GIF case this runs before the worker has added frames, so the count may still
            // be zero here.
            updateDoneButton();
            scrollToEnd = false;  
    }

/**
 * Appends the add tile to the item container. In portrait the tile is 240 dp wide and centred by a
 * start margin of half the spare width: a 1080 px screen at density 3 gives (1080 - 720) / 2 = 180
 * px. In landscape it is wrap width, or in right-to-left layouts 75 dp for the original ratio and
 * the adapter's item width otherwise, with a 22 dp start and 24 dp top margin. Either way, the
 * list scrolls to its end once if requested.
 */
public void addADDButton(LinearLayout linearLayout) {        
        View vi = getAddButtonLayout();
        if(getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT ) {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(this.dpToPx(240), ViewGroup.LayoutParams.WRAP_CONTENT );
            int margin = (mAdapter.activity.deviceWidth - dpToPx(240)) / 2;
            lparams.setMarginsRelative(margin, this.dpToPx(22), 0, 0);
            linearLayout.addView(vi, lparams);

            if(mScrollView != null && scrollToEnd){
                mScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        if(mScrollView != null)
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                    }});
            }
            scrollToEnd = false;
        }  else  {
            LinearLayout.LayoutParams lparams;
            if(!isRTL())
                lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            else
            if(currentAspectRatio==ASPECT_RATIO.aOrig)
                lparams = new LinearLayout.LayoutParams(this.dpToPx(75), ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                 lparams = new LinearLayout.LayoutParams(mAdapter.getViewWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

            int topMargin =  this.getLandScapeTop();
            
            lparams.setMarginsRelative(dpToPx(22),topMargin  ,0,  0);
            linearLayout.addView(vi, lparams);

            if(mHorizontalScrollView != null && scrollToEnd){
                mHorizontalScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        if(mHorizontalScrollView !=null)
                            mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }});
            }
            scrollToEnd = false;
        }
    }

    /**
     * Reads the layout direction from the application's configuration.
     */
    private boolean isRTL() {
        Configuration configuration =  getApplicationContext( ).getResources().getConfiguration();
        return (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);        
    }
    /**
     * Inflates the add tile. Focus swaps its background. ENTER on the tile, or a tap on the image,
     * opens the multiple-image picker with a 300 ms debounce, asking for at most the free slots
     * and marking the request for GIF making. The result comes back to onActivityResult.
     */
    public View getAddButtonLayout(){

        View vi = inflater.inflate(R.layout.add_button_layout, null);
        RelativeLayout mainImage = (RelativeLayout) vi.findViewById(R.id.mainImage_agif_subroot);
        ImageView addImage = (ImageView) vi.findViewById(R.id.add_image_button);
        addImage.setContentDescription(QuramUtil.getString(this, R.string.add));
        
        mainImage.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view,boolean hasFocus){

                if(hasFocus) {
                    ((RelativeLayout)view).setBackgroundResource(R.drawable.add_gif_icon_focusable_drawable);
                } else {
                    ((RelativeLayout)view).setBackgroundResource(R.drawable.actionbar_ripple_background_lmr);
                }
            }
        });

        mainImage.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event){
                // Both key down and key up carry ENTER; the 300 ms window keeps a quick press from
                // opening two pickers.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    if ((System.currentTimeMillis() - lastClickTimeAddButton) > 300L) {
                        lastClickTimeAddButton = System.currentTimeMillis();
                        Intent intent = new Intent("android.intent.action.MULTIPLE_PICK");
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        int markForDeleteCount = 0;
                        for (int i = 0; i < mAdapter.itemsAddMode.size(); i++)
                        {
                            if (mAdapter.itemsAddMode.get(i).isMarkedForDelete()) markForDeleteCount++;
                        }

                        // Free slots are 50 minus the items not marked for delete, so 10 items
                        // with 1 marked allow 41.
                        intent.putExtra("select_num_key", THUMB_VIEW_TOTAL_NUM - (mAdapter.itemsAddMode.size() - markForDeleteCount));
                        intent.putExtra("photo-pick-gifmaker", true);

                        startActivityForResult(intent,0);
                    }
                }
                // Returns false so the key still gets default handling.
                return false;
                }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View arg0) {
                
                if ((System.currentTimeMillis() - lastClickTimeAddButton) > 300L) {
                    lastClickTimeAddButton = System.currentTimeMillis();
                    Intent intent = new Intent("android.intent.action.MULTIPLE_PICK");
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    int markForDeleteCount = 0;
                    for (int i = 0; i < mAdapter.itemsAddMode.size(); i++)
                    {
                        if (mAdapter.itemsAddMode.get(i).isMarkedForDelete()) markForDeleteCount++;
                    }

                    intent.putExtra("select_num_key", THUMB_VIEW_TOTAL_NUM - (mAdapter.itemsAddMode.size() - markForDeleteCount));
                    intent.putExtra("photo-pick-gifmaker", true);

                startActivityForResult(intent,0);
                }
            }});
        return vi;
    }

    /**
     * Each time the content view changes, frees the drawables and child views of
     * mSelectedImageLayout when it is set.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (mSelectedImageLayout != null) {
            QuramUtil.unbindDrawables(mSelectedImageLayout);
            mSelectedImageLayout.removeAllViewsInLayout();
        }
    }

    /**
     * Runs on the UI thread. It derives the frame time from the speed, clears the old controller's
     * pending messages and runnable, and builds a looping frame set from the play list's non-null
     * bitmaps. It then installs a new controller and posts a runnable that computes face crops for
     * the current ratio and starts playback.
     */
    private void imageViewAnim() {
                
        runOnUiThread(new Runnable() {
            public void run() {
                mDuration = changeSpeedToDuration(currentSpeed);
                    if (mPhotoView.getCustomAnimationController() != null && mPhotoView.getCustomAnimationController().mAnimationHandler != null) {
                        mPhotoView.getCustomAnimationController().mAnimationHandler.removeCallbacksAndMessages(null);
                        mPhotoView.getCustomAnimationController().mAnimationHandler.removeCallbacks(mPhotoView.runnable);
                    }

                mAnimation = new AnimationDrawable();
                mAnimation.setOneShot(false);

                for (int i = 0; i < mAdapter.itemsPlayMode.size(); i++) {
                    // Frames without a bitmap are skipped, so frame i of the animation is the i-th
                    // play item that has one.
                    if(mAdapter.itemsPlayMode.get(i).getBitmap()!=null){
                        BitmapDrawable temp = new BitmapDrawable(getApplicationContext().getResources(), mAdapter.itemsPlayMode.get(i).getBitmap());
                        if (temp != null) {
                            mAnimation.addFrame(temp, mDuration);
                        }
                    }
                }
                
                final CustomAnimationController customAnimController = new CustomAnimationController(mPhotoView,mAnimation);                
                mPhotoView.setCustomAnimationController(customAnimController);
                
                mPhotoView.runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mAnimation != null) {
                            updateFaceRects();
                            customAnimController.start();                            
                        }
                    }

                    private void updateFaceRects() {
                        ArrayList<RectF> faceRects = new ArrayList<RectF>();
                        // Uses the same null-bitmap skip as the frame loop, so entry i of
                        // faceRects belongs to frame i. Entries are null for frames without a
                        // face, and for all frames in original ratio. The ratio is read from
                        // mPhotoView and the crop shape from the view's current size.
                        for (int i = 0; i < mAdapter.itemsPlayMode.size(); i++) {
                            if (mAdapter.itemsPlayMode.get(i).getBitmap() != null) {
                                
                                Rect faceRect = mAdapter.itemsPlayMode.get(i).getRect();
                                if ((faceRect != null) && (mPhotoView.getCurentAspectRatio() != ASPECT_RATIO.aOrig))
                                {

                                    boolean isLeft = false;
                                    boolean isTop = false;
                                    int bitmapWidth = mAdapter.itemsPlayMode.get(i).getBitmap().getWidth();
                                    int bitmapHeight = mAdapter.itemsPlayMode.get(i).getBitmap().getHeight();
                                    if (faceRect.left < (bitmapWidth - faceRect.right)) {
                                        isLeft = true;
                                    }
                                    if (faceRect.top < (bitmapHeight - faceRect.bottom)) {
                                        isTop = true;
                                    }

                                    int minY = Math.min(faceRect.top, bitmapHeight - faceRect.bottom);
                                    int minX = Math.min(faceRect.left, bitmapWidth - faceRect.right);
                                    Log.d("satcAg","NEXT  mPhotoView.getWidth()  : " + mPhotoView.getWidth() + " getHeight " + mPhotoView.getHeight()+ " Aspect Ratio " + mPhotoView.getWidth()/(float)mPhotoView.getHeight()+ "bitmapWidth  " + bitmapWidth + "bitmapHeight  " + bitmapHeight + "faceRect  " + faceRect + "minX  " +minX+ "minY " + minY + " isLeft " + isLeft + " isTop " + isTop);
                                    RectF finalRect = getFaceRectRegionfromBitmap(bitmapWidth,
                                            bitmapHeight, faceRect, minX, minY, isLeft, isTop, mPhotoView.getWidth()/(float)mPhotoView.getHeight());                                
                                    faceRects.add(finalRect);                                    
                                } else
                                     faceRects.add(null); 
                            }
                        }
                        customAnimController.updateFaceRects(faceRects);
                    }
                };
                        
                mPhotoView.post(mPhotoView.runnable);
                                
            }
        });    
    }

    /**
     * Returns the largest window of aspect_ratio that spans the full bitmap height when the bitmap
     * is wider than that ratio, and the full width otherwise. The window slides along the other
     * axis to centre the face and is clamped inside the bitmap; the result is null when faceRect
     * is null. x and y are the face's gaps to the nearer edges; isLeft and isTop say which side it
     * is nearer to.
     */
    public RectF getFaceRectRegionfromBitmap(int bitmapWidth , int bitmapHeight , Rect faceRect, int x, int y,
            boolean isLeft, boolean isTop, float aspect_ratio) {
        if (faceRect == null) return null;
        int rectW, rectH;
        RectF f = null;
        

        // Example: a 1600x900 bitmap at ratio 1 gives a 900x900 window that moves horizontally.
        if (bitmapHeight*aspect_ratio < bitmapWidth) {
            //left or right
            rectW = (int)(bitmapHeight*aspect_ratio);
            rectH = bitmapHeight;

            if (isLeft) {
                int leftOffset;

                // Both forms put the window's centre on the face centre; when the face is further
                // from the left edge than the window is wide, the centre comes from x. A face from
                // 200 to 400 gives (200 + 400 - 900) / 2 = -150, clamped to 0, so the window is
                // 0..900.
                if (rectW < faceRect.left) {                    
                    leftOffset = x - rectW / 2 + faceRect.width() / 2;
                } else {
                    leftOffset = (faceRect.left + faceRect.right - rectW) / 2;
                }
                
                // Clamping keeps the window inside the bitmap: a negative offset becomes 0, and
                // one past bitmapWidth - rectW becomes that limit.
                if (leftOffset < 0) leftOffset = 0;
                if (leftOffset > bitmapWidth - rectW) leftOffset = bitmapWidth - rectW;
                f = new RectF(leftOffset, 0, leftOffset + rectW, rectH);
            } else {
                int rightOffset;
                // Works from the right edge. With a face from 1000 to 1200 in a 1600-wide bitmap,
                // 700 is not past 1200, so the offset is (3200 - 1200 - 1000 - 900) / 2 = 50. The
                // right edge is then 1600 - 50 = 1550, and the window 650..1550 is centred on
                // 1100.
                if ((bitmapWidth - rectW) > faceRect.right) {                    
                    rightOffset = x - rectW / 2 + faceRect.width() / 2;
                } else {
                    rightOffset = ((bitmapWidth*2) - faceRect.right - faceRect.left - rectW) / 2;
                }

                // The offset was measured from the right edge; converting it to an x coordinate
                // and clamping keeps the window within 0..bitmapWidth.
                rightOffset = bitmapWidth - rightOffset;
                if (rightOffset - rectW < 0) rightOffset = rectW;
                if (rightOffset > bitmapWidth ) rightOffset = bitmapWidth;
                f = new RectF(rightOffset - rectW, 0, rightOffset, rectH);
            }
        } else {
            // top or bottom
            rectW = bitmapWidth;
            // The vertical case mirrors the horizontal one. A 900x1600 bitmap at ratio 1 gives a
            // 900x900 window that moves vertically, and a face from 300 to 500 gives (800 - 900) /
            // 2 = -50, clamped to 0.
            rectH = (int)(bitmapWidth/aspect_ratio);
            if (isTop) {
                int topOffset;

                if (rectH < faceRect.top) {                    
                    topOffset = y - rectH / 2 + faceRect.height() / 2;
                } else {
                    topOffset = (faceRect.top + faceRect.bottom - rectH) / 2;
                }
                
                if (topOffset < 0) topOffset = 0;
                if (topOffset > bitmapHeight - rectH) topOffset = bitmapHeight - rectH;
                f = new RectF(0, topOffset, rectW, topOffset+rectH);
            } else {
                int bottomOffset;
                if ((bitmapHeight - rectH) > faceRect.bottom) {                    
                    bottomOffset = y - rectH / 2 + faceRect.height() / 2;
                } else {
                    bottomOffset = (bitmapHeight*2 - faceRect.top - faceRect.bottom - rectH) / 2;
                }

                bottomOffset = bitmapHeight - bottomOffset;
                // Same clamping as the right-edge case, applied to the bottom edge so the window
                // stays within 0..bitmapHeight.
                if (bottomOffset - rectH < 0) bottomOffset = rectH;
                if (bottomOffset > bitmapHeight) bottomOffset = bitmapHeight;
                f = new RectF(0, bottomOffset - rectH, rectW, bottomOffset);
            }
        }

        return f;
    }
    
    /**
     * On the UI thread, fits a box of the required ratio into photoViewWidth x photoViewHeight and
     * centres the photo view in it. Original ratio uses the screen's aspect with FIT_CENTER;
     * cropped ratios use MATRIX so the controller can place each frame. An area wider than the
     * target keeps full height, otherwise full width: a 1920x1000 area gives 1777x1000 at 16:9 and
     * 1000x1000 at 1:1.
     */
    private void imageViewAspectUpdate()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                float orig_aspect = ((float) (photoViewWidth) / (float) photoViewHeight);
                float required_aspect;

                if (currentAspectRatio == ASPECT_RATIO.a4_3) {
                    required_aspect = 4.0f / 3.0f;
                    mPhotoView.setAdjustViewBounds(true);
                    mPhotoView.setScaleType(ScaleType.MATRIX);
                } else if (currentAspectRatio == ASPECT_RATIO.a1_1) {
                    required_aspect = 1.0f;
                    mPhotoView.setAdjustViewBounds(true);
                    mPhotoView.setScaleType(ScaleType.MATRIX);
                } else if (currentAspectRatio == ASPECT_RATIO.a16_9) {
                    required_aspect = 16.0f / 9.0f;
                    mPhotoView.setAdjustViewBounds(true);
                    mPhotoView.setScaleType(ScaleType.MATRIX);
                } else if (currentAspectRatio == ASPECT_RATIO.a3_4) {
                    required_aspect = 3.0f / 4.0f;
                    mPhotoView.setAdjustViewBounds(true);
                    mPhotoView.setScaleType(ScaleType.MATRIX);
                } else if (currentAspectRatio == ASPECT_RATIO.a_9_16) {
                    required_aspect = 9.0f / 16.0f;
                    mPhotoView.setAdjustViewBounds(true);
                    mPhotoView.setScaleType(ScaleType.MATRIX);
                } else {
                    required_aspect = ((float) (deviceWidth) / (float) deviceHeight);
                    mPhotoView.setAdjustViewBounds(true);
                    mPhotoView.setScaleType(ScaleType.FIT_CENTER);
                }
 
                int newWidth = 0, newHeight = 0;
 
                if (photoViewWidth > photoViewHeight) {
                    if (orig_aspect > required_aspect) {
                        newWidth = (int) (photoViewHeight * (required_aspect));
                        newHeight = photoViewHeight;
                     } else {
                        newWidth = photoViewWidth;
                        newHeight = (int) (photoViewWidth / (required_aspect));
                    }
                } else {
                    // In a portrait area a target narrower than the area keeps the full height;
                    // otherwise the full width. Example: 1080x1600 at 4/3 gives 1080x810.
                    if (orig_aspect > required_aspect) {
                        newWidth = (int) (photoViewHeight * (required_aspect));
                        newHeight = photoViewHeight;
                    } else {
                        newWidth = photoViewWidth;
                        newHeight = (int) (photoViewWidth / (required_aspect));
                    }
                }
                FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams) mPhotoView.getLayoutParams();
                params.width = newWidth;
                params.height = newHeight;
                params.gravity = Gravity.CENTER;                
                mPhotoView.setLayoutParams(params);
            }
        });
    }

    /**
     * Start time of the last save, logged in milliseconds when it ends.
     */
    long saveStartTime;

    /**
     * Encodes the play list into a GIF on an AsyncTask. The list is copied when the method is
     * called, so later edits do not change the frames being written. On completion the save button
     * is re-enabled; success shows a toast, and failure calls agifChanged to restore the Save
     * state. With doNotFinish false, the screen then closes. A usage log entry is recorded with
     * 1000 times the frame count.
     */
    private void saveFunc(final boolean doNotFinish)
    {            

        final ArrayList<BitmapInfo> playList = new ArrayList<BitmapInfo>(mAdapter.itemsPlayMode);
        // One-element array so the background step can report failure to the completion callback.
        final boolean[] saveResult = { true };
        new loadingTask(new OnAsyncTaskCallback() {                
            @Override
            public void onPreExecute() {
            }
            
            @Override
            public void onPostExecute() {
                Log.i("SaveTime","deviceWidth: " + deviceWidth + "deviceHeight: " + deviceHeight + " " + (System.currentTimeMillis() - saveStartTime));
                saveLayout.setEnabled(true);
                if (saveResult[0]) {
                    String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
                    QuramUtil.showToastShort(mContext, text);
                } else {
                    agifChanged();
                }
                if (doNotFinish == false) finish();
            }
            
            @Override
            public void doInBackground() {

                saveStartTime = System.currentTimeMillis();
                final ArrayList<BitmapInfo> bitmapList = playList;
                // An empty list shows a toast on the UI thread and reports failure without
                // creating a file.
                if (bitmapList.size() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoImageToast();
                        }
                    });
                    saveResult[0] = false;
                    return;
                }

                // The encoder delay equals the preview frame time; the other encoder settings are
                // fixed values passed as they are.
                mDuration = changeSpeedToDuration(currentSpeed);            
                QuramAGIFEncoder agif = new QuramAGIFEncoder();
                agif.setDelay(mDuration);
                agif.setDispose(0);
                agif.setPosition(0, 0);
                agif.setRepeat(0);
                agif.setTransparent(-1);
                agif.setWriteFunc(2);
                agif.setDither(1);
                agif.setMaxTaskTP(3);
                
                mSavePath = null;
                // getOutPathName puts a generated file name in the motion-photo folder; the fixed
                // path is used only when it returns null.
                mSavePath = getOutPathName(mSavePath);
                if( mSavePath == null)
                {
                   String root = Environment.getExternalStorageDirectory().toString();
                   mSavePath = root + "/GifEncode/testAgifOrig.gif";
                }
                Log.i("savepath",mSavePath);
                
                // A failed start marks the save as failed.
                if (!agif.start(mSavePath)) {
                    QuramUtil.LogE("agif start error");
                    saveResult[0] = false;
                }
               
                // Output size follows the on-screen preview aspect. Upright ratios fix the height
                // to the save-width constant, and the other ratios fix it to the save-height
                // constant. With a save width of 1000, a 3:4 preview gives 750x1000.
                float aspect_save = mPhotoView.getWidth() / (float) mPhotoView.getHeight();
                int saveWidth ;
                int saveHeight;
                if ((currentAspectRatio == ASPECT_RATIO.a3_4) || (currentAspectRatio == ASPECT_RATIO.a_9_16)) {
                    saveWidth = (int)(aspect_save* Constants.getSaveWidth());
                    saveHeight = Constants.getSaveWidth();
                }
                else{ 
                    saveWidth = (int)(aspect_save * Constants.getSaveHeight());
                    saveHeight = Constants.getSaveHeight(); 
                }
                
                for (int i = 0; i < bitmapList.size(); i++) {
                    Bitmap bm = bitmapList.get(i).getBitmap();
                    Bitmap scaledBM;
                    // Original ratio fits each whole frame into a fixed box with black bars,
                    // saveWidth wide in landscape and saveHeight wide in portrait, and records
                    // that box size for the media store.
                    if (currentAspectRatio ==  ASPECT_RATIO.aOrig) {
                        if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            scaledBM = scaleFitInside(bm, Constants.getSaveHeight(),Constants.getSaveWidth());
                            saveWidth  = Constants.getSaveWidth();
                            saveHeight = Constants.getSaveHeight();
                        }
                        else
                        {
                            scaledBM = scaleFitInside(bm, Constants.getSaveWidth(),Constants.getSaveHeight());
                            saveWidth  = Constants.getSaveHeight();
                            saveHeight = Constants.getSaveWidth();
                        }
                    } else {
                        // scale image separately if Face rect was identified
                        Rect directFaceRect;
 
                        directFaceRect = bitmapList.get(i).faceRect;
                        // Frames with a detected face are cropped around it before scaling; other
                        // frames are centre-cropped.
                        if (directFaceRect != null) {
                            scaledBM = scaleCenterCropFaceRect(bm, saveHeight,
                                    saveWidth, directFaceRect);
                        } else {
                            scaledBM = scaleCenterCrop(bm, saveHeight, saveWidth);
                        }
                    }
                    
                    if (scaledBM != null && (scaledBM.isRecycled() == false))
                    {
                        // The frame size is set before each frame is added.
                        agif.setSize(scaledBM.getWidth() , scaledBM.getHeight());
                        Log.i("SaveTime", "aspect " + aspect_save + " index : " + i + "size : " + scaledBM.getWidth() + " " + scaledBM.getHeight());
                        if (!agif.addFrameTP(scaledBM)) QuramUtil.LogE("addFrame error");
                    }
                    else
                        QuramUtil.LogE("bitmap null [" + i + "]");
                    
                    scaledBM.recycle();
                }
                    
                // When finishing fails, the partial file is deleted and the save is reported as
                // failed.
                if (!agif.finish()) {
                   if(mSavePath != null){
                        File file = new File(mSavePath);
                        if(file != null && file.exists())
                                file.delete();
                   }
                    QuramUtil.LogE("finish error");
                    saveResult[0] = false;
                }
                else {
                    // Splits the path for the media-store record: /a/b/c.gif gives file c.gif in
                    // directory /a/b.
                    int st = mSavePath.lastIndexOf("/")+1;
                    int ed = mSavePath.length();                            
                    String filename  = mSavePath.substring(st, ed);
                    String directory = mSavePath.substring( 0, st-1 );
                    Image.addImage( getContentResolver(),
                                    filename,
                                    System.currentTimeMillis(),
                                    null,
                                    0,
                                    directory,
                                    filename,
                                    saveWidth,
                                    saveHeight);
              
                } 
            }
            
            }).execute(null, null, null);
            int count = 0;
        if(mAdapter!=null)
            count = mAdapter.itemsPlayMode.size();
            QuramUtil.insertLogAgif(this, "E500", (1000*count));
    }
        
        /**
         * Runs the callback's background step on a worker thread. When that step is done, it
         * invalidates the preview and runs the completion step on the UI thread.
         */
        private class loadingTask extends AsyncTask<Void, Void, Void>
        { 

            OnAsyncTaskCallback onAsyncTaskCallback = null; 
            
            public loadingTask(OnAsyncTaskCallback onAsyncTaskCallback) {
                this.onAsyncTaskCallback = onAsyncTaskCallback;
            }
            
        @Override
        protected Void doInBackground(Void... arg0) {
                onAsyncTaskCallback.doInBackground();
            return null;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onAsyncTaskCallback.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MotionPhotoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPhotoView.invalidate();
                }
            });

            onAsyncTaskCallback.onPostExecute();
        }

    }

    /**
     * The three steps run by loadingTask: before, in the background, and after.
     */
    interface OnAsyncTaskCallback {
        void onPreExecute(); 
        void doInBackground(); 
        void onPostExecute();
        
    }

    /**
     * Enables or disables Done through its wrapper, so its label follows.
     */
    public void setSaveEnabled(boolean bool) {
        doneButton.setEnabled(bool);
    }

    /**
     * Takes height before width and passes them in the library's width, height order, with
     * filtering.
     */
    public Bitmap createScaledBitmap(Bitmap source , int newHeight, int newWidth)
    {
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
// Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // Example: 400x300 into 200x200 gives scales 0.5 and 0.667. The larger one makes the image
        // 267x200, drawn from x = -33, so the overflow is cut off.
        float scale = Math.max(xScale, yScale);
// Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
// Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
// The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
// Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;

    }

    /**
     * Crops the region around the face at the ratio given by currentAspectRatio, centre-crops that
     * region to the output size, and frees the intermediate bitmap. Callers use it only for
     * cropped ratios.
     */
    public Bitmap scaleCenterCropFaceRect(Bitmap source, int newHeight, int newWidth, Rect faceRect) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        
        boolean isLeft = false;
        boolean isTop = false;
        if (faceRect.left < (sourceWidth - faceRect.right)) {
            isLeft = true;
        }
        if (faceRect.top < (sourceHeight - faceRect.bottom)) {
            isTop = true;
        }

        int minY = Math.min(faceRect.top, sourceHeight - faceRect.bottom);
        int minX = Math.min(faceRect.left, sourceWidth - faceRect.right);
        float aspect_ratio = 0;
        if (currentAspectRatio == ASPECT_RATIO.a1_1) {
            aspect_ratio = 1.0f;
       } else if (currentAspectRatio == ASPECT_RATIO.a4_3) {
           aspect_ratio = 4.0f / 3.0f;
       } else if (currentAspectRatio == ASPECT_RATIO.a3_4){
           aspect_ratio = 3.0f / 4.0f;
       } else if (currentAspectRatio == ASPECT_RATIO.a16_9){
           aspect_ratio = 16.0f / 9.0f;
       } else if (currentAspectRatio == ASPECT_RATIO.a_9_16){
           aspect_ratio = 9.0f / 16.0f;
       }
        
        RectF finalRect = getFaceRectRegionfromBitmap(sourceWidth, sourceHeight, faceRect, minX, minY, isLeft, isTop, aspect_ratio);
// Finally, we create a new bitmap of the specified size and draw our crop from the original bitmap onto it
        Bitmap dest = Bitmap.createBitmap(source, (int)finalRect.left, (int)finalRect.top,(int)finalRect.width() ,(int)finalRect.height());
        Bitmap ret = scaleCenterCrop(dest, newHeight, newWidth);
        dest.recycle();
        return ret;
    }

    /**
     * Scales the whole source into newWidth x newHeight, keeping its shape and centring it on
     * black. A 4000x3000 source in a 1920x1080 box becomes 1440x1080 at x 240; in a 1080x1920 box
     * it becomes 1080x810 at y 555.
     */
    public Bitmap scaleFitInside(Bitmap source, int newHeight, int  newWidth) {
        int width = source.getWidth();
        int height = source.getHeight();
        float ratioBitmap = (float) width / (float) height;
        float ratioMax = (float) newWidth / (float) newHeight;

        int finalWidth = newWidth;
        int finalHeight = newHeight;
        int offsetY;
        int offsetX;
        
        // A wide box starts from full height, and a tall or square box from full width; the other
        // side shrinks if it overflows.
        if (ratioMax > 1) {
            finalWidth = (int) ((float) newHeight * ratioBitmap);
            if (finalWidth > newWidth) {
                finalWidth = newWidth;
                finalHeight = (int) ((float)newWidth / ratioBitmap);
                offsetX = 0;
                offsetY = (newHeight - finalHeight) / 2;
            } else {
                offsetY = 0;
                offsetX = (newWidth - finalWidth) / 2;
            }
        } else {
            finalHeight = (int) ((float)newWidth / ratioBitmap);
            if (finalHeight > newHeight) {
                finalHeight = newHeight;
                finalWidth = (int) ((float) newHeight * ratioBitmap);
                offsetY = 0;
                offsetX = (newWidth - finalWidth) / 2;
            } else {
                offsetY = (newHeight - finalHeight) / 2;
                offsetX = 0;
            }        
        }
        
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas can = new Canvas(resizedBitmap);
        // The fill gives the bars around the fitted image an opaque black colour.
        can.drawARGB(0xFF, 0, 0, 0);
        Paint paint = new Paint( );
        can.drawBitmap(source, new Rect(0, 0, width, height), new RectF(offsetX, offsetY, finalWidth + offsetX, finalHeight + offsetY), paint);

        return resizedBitmap;
    }
    
    /**
     * Takes the last segment of the generated save name and places it in MOTION_PHOTO_SAVE_DIR,
     * after checkValidDirectory on that folder: a name ending in /clip.gif becomes
     * MOTION_PHOTO_SAVE_DIR/clip.gif.
     */
    private String getOutPathName(String pathString) {
        String outPathNFile = "";
        String tempFile[];

        if (pathString == null) pathString = Image.getSaveFileName(2);

        tempFile = pathString.split("/");

        QuramUtil.checkValidDirectory(Constants.MOTION_PHOTO_SAVE_DIR);

        outPathNFile = outPathNFile + Constants.MOTION_PHOTO_SAVE_DIR + "/" + tempFile[tempFile.length - 1].toString();
        return outPathNFile;
    }
  /**
   * True for display rotations 0 and 180. False for 90 and 270, and when there is no window
   * manager.
   */
  public boolean isPortrait(){                
       WindowManager wm = getWindowManager();
       if (wm != null) {
           int orientation = wm.getDefaultDisplay().getRotation();
           return ((orientation==Surface.ROTATION_0) || (orientation==Surface.ROTATION_180));
       }
       return false;
 }
  
  //convert dp to Pixels
  public int dpToPx(int dp) {
      // Rounds to the nearest pixel: 9 dp at density 2.625 is 23.625 + 0.5, giving 24.
      float density = getResources().getDisplayMetrics().density;
      return (int)(dp * density + 0.5f);
 }

  // Hover popup

  public Point getHoverDialogPosition(View v){
      // Places a hover popup at the view's screen position. x is kept; y stays between 50 px below
      // the action bar and 100 px above the bottom bar for the current rotation.
      Point ret = new Point();
      int [] loc = new int [2]   ;    
      v.getLocationOnScreen(loc);

      int x= loc[0] ;
      int y= loc[1] ;
      int orientation = getWindowManager().getDefaultDisplay().getRotation();
      boolean isPortrait = (orientation==Surface.ROTATION_0) || (orientation==Surface.ROTATION_180) ;

      if (isPortrait) {
           if(  (y>=Constants.getCanvasHeightPortraitMain() - Constants.getBottomViewHeight()-100) ) y = Constants.getCanvasHeightPortraitMain() - Constants.getBottomViewHeight()-100;
           else if(  (y<=Constants.getActionBarHeight(isPortrait ) + 50 )) y = Constants.getActionBarHeight(isPortrait ) +50 ; 
      }
      else{
           if(  (y>=Constants.getCanvasHeightLandscapeMain() - Constants.getBottomViewHeight()-100) ) 
               y = Constants.getCanvasHeightLandscapeMain() - Constants.getBottomViewHeight()-100;
           else if(  (y<=Constants.getActionBarHeight(isPortrait ) +50 )) y = Constants.getActionBarHeight(isPortrait ) + 50 ; 
      }
      ret.set(x, y);
      return ret;
      }


/**
 * Dismisses a showing popup and always drops the reference.
 */
public void closeHoverDialog()
 {
     if(mHoverDialog != null && mHoverDialog.isShowing()) mHoverDialog.dismiss();
     mHoverDialog = null;
 }
 /**
  * Shows a popup only when none is showing. Its text is a TextView's text, or else the view's
  * content description; nothing shows when both are missing.
  */
 public void showHoverDialog(View v)
 {
     if(mHoverDialog == null || !mHoverDialog.isShowing() )
     {
         String t = null;
         if(v instanceof TextView) t =((TextView)v).getText().toString();
         else if(v instanceof View && v.getContentDescription() != null)  t = v.getContentDescription().toString();

         if(t != null) {
            mHoverDialog = new HoverDialog(this);
            mHoverDialog.setContentDescription(t);
            Point p = getHoverDialogPosition(v);
            mHoverDialog.setStartPoint(p.x, p.y);
            mHoverDialog.show();
         }
     }
}

/**
 * Hides mLinearLayout when any message arrives; the message content is not read.
 */
Handler mTrayTextBubbleHideHandle = new Handler()
{
    @Override
    public void handleMessage(final Message msg)
    {

        if(mLinearLayout.getVisibility() == View.VISIBLE){
            mLinearLayout.setVisibility(View.GONE);
        }
    }
};

/**
 * Acts only for views with tooltip text: enter and move show the popup, and exit closes it.
 * Returns true in every case, consuming hover events.
 */
View.OnHoverListener mHoverListener = new View.OnHoverListener() {
    
    @Override
    public boolean onHover(View v, MotionEvent event) {
             
        if(!(v.getTooltipText() == null))
        {
            switch(event.getAction())
            {

                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_MOVE:
                    showHoverDialog(v);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    closeHoverDialog();
                    break;
            }
        }       
        return true;
    }
};

public View.OnHoverListener getHoverListener() {
    return mHoverListener;
}

/**
 * Milliseconds per frame: 1x is 1000, 2x is 500, 3x is 330 and half is 2000, so a 10-frame GIF at
 * 2x lasts 5 seconds.
 */
private int changeSpeedToDuration(SPEED speed) {
    int time = DEFAULT_DURATION_FOR_FRAME;

    switch(speed) {
    case  OneX:
        time = 1000;
        break;
    case TwoX:
        time = 500;
        break;
    case ThreeX:
        time = 330;
        break;
    case HalfX:
        time = 2000;
        break;
    default:
            break;
    }
    return time;
}

/**
 * Has an effect only in add mode. It marks play mode as visited, swaps the action bars and hides
 * the list. It then opens the playback controls with both submenus closed, resizes the preview,
 * rebuilds the animation and relabels Done as Save.
 */
private void changeViewMode() {
    if(curActivityMode == ACTIVITY_MODE.ADD_MODE) {
        // switch to play mode
        didNotGoToPlayMode = false;
        mIsModeChanged = true;
        actionBarEditSave.setVisibility(View.VISIBLE);
        actionBarCancelSave.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mPhotoView.clearAnimationCus();
        
        if(isPortrait()) {
            motionPhotoMainLayout.setVisibility(View.INVISIBLE);
        } else {
            motionPhotoMainLayout.setVisibility(View.INVISIBLE);
        }
        
        isAspectRatioSubMenuShown = isSpeedSubMenuShown = false;
        bottom_buttons.setVisibility(View.VISIBLE);
        curActivityMode = ACTIVITY_MODE.PLAY_MODE;
        imageViewAspectUpdate();
        imageViewAnim();
        mPhotoView.setVisibility(View.VISIBLE);
        for (ButtonWrapper button : mActionBarButtonList) {
            if (button.getId() == R.id.custom_bar_done) {
                button.changeIconNText(R.drawable.icon_menu_share, R.string.save);
            }
        }
    }
}

/**
 * The two screen states, switched by changeViewMode, Cancel and Edit.
 */
public enum ACTIVITY_MODE {
    ADD_MODE, PLAY_MODE, 
}

/**
 * Thin wrapper over an action-bar button view. Several wrappers may wrap the same view, so state
 * lives in the view.
 */
private class ButtonWrapper {
    private View layout = null;
    private Context context = null;

    public ButtonWrapper(View layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    public void configurationChange(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int dlgPosition = 0;
            int pos = (int) getResources().getDimension(R.dimen.J_brush_dlg_arrow_postion);
            pos -= Constants.getBrushDialogArrowPosition(false);
            dlgPosition -= pos;
        }
    }

    public int getId() {
        return layout.getId();
    }

    /**
     * Also sets the child text view so its enabled look matches.
     */
    public void setEnabled(boolean enabled) {
        layout.setEnabled(enabled);
        
        TextView text = (TextView) layout.findViewById(R.id.text);        
        if (text != null) {
            text.setEnabled(enabled);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        layout.setOnClickListener(listener);
    }

    /**
     * Sets only the label text; the icon id is not applied.
     */
    public void changeIconNText(int iconId, int textId) {
        TextView text = (TextView) layout.findViewById(R.id.text);
        if (text != null) {
            text.setText(textId);
        }
    }

    /**
     * Sets the spoken label on the given view, formatted as a button.
     */
    public void setContentDescription(View view, String str) {
        view.setContentDescription(QuramUtil.getContenDescriptionButton(context, str));
    }
}
}
