/*
 * Hosts the photo editor screen. On start it checks storage and the storage permission, builds the
 * dialog, action bar and button managers, and turns the launching intent into a list of DecodeInfo
 * entries. It shows a quickly decoded, rotated preview while DecodeAsync loads the photos. When
 * loading ends, DecodeAsync asks changeViewStatus to open a screen, and changeViewStatus swaps the
 * single active ViewFrame, which shares mTrayManager, mActionBarManager, mDialogsManager and
 * mViewButtonsManager with every other screen. onPause records the current mode and onResume
 * restores it, after checking that the edited file still exists. Broadcast receivers react to
 * private mode, printing, storage unmount, pen SDK install or removal and locale changes, and a
 * set of accessors serves older editor classes that call back into this activity.
 */
package com.sec.android.mimage.photoretouching;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.UserManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.print.PrintHelper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.engine.SpenSimpleSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenSimpleView;
import com.sec.android.hardware.SecHardwareInterface;
import com.sec.android.mimage.photoretouching.Core.DecodeAsync;
import com.sec.android.mimage.photoretouching.Core.DecodeTask;
import com.sec.android.mimage.photoretouching.Core.FileData;
import com.sec.android.mimage.photoretouching.Core.Image;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PreviousEffectInfo;
import com.sec.android.mimage.photoretouching.Gui.TrayButton;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.SConnectManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.Interface.view.AdjustmentView;
import com.sec.android.mimage.photoretouching.Interface.view.ClipboardView;
import com.sec.android.mimage.photoretouching.Interface.view.ColorView;
import com.sec.android.mimage.photoretouching.Interface.view.CopyToView;
import com.sec.android.mimage.photoretouching.Interface.view.CropView;
import com.sec.android.mimage.photoretouching.Interface.view.EffectView;
import com.sec.android.mimage.photoretouching.Interface.view.ImageStickerView;
import com.sec.android.mimage.photoretouching.Interface.view.NormalView;
import com.sec.android.mimage.photoretouching.Interface.view.PenSimpleView;
import com.sec.android.mimage.photoretouching.Interface.view.PenView;
import com.sec.android.mimage.photoretouching.Interface.view.PortraitView;
import com.sec.android.mimage.photoretouching.Interface.view.ResizeView;
import com.sec.android.mimage.photoretouching.Interface.view.RotateView;
import com.sec.android.mimage.photoretouching.Interface.view.SelectView;
import com.sec.android.mimage.photoretouching.nearby.ChangePlayerListDialog;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.spen.SettingView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PhotoRetouching extends Activity {

    /**
     * Key name only; the pen screen sends messages to the static handler, and any message there
     * simply triggers refreshView, whatever its contents.
     */
    public static String CONFIG_CHANGE = "config_change";
    /** Screen the program started from; the launcher sets its own before it opens the editor. */
    public static int statusMain = 0;
    /**
     * Told by the pen screen when it closes (CONFIG_CHANGE: whether the configuration changed
     * while it was open); the editor then redraws its current view.
     */
    public static Handler handler = null;
    /**
     * The handler owned by this instance; onDestroy compares the static handler against it so that
     * it only clears the static when it still points here.
     */
    private Handler mRefreshHandler;

    {
        // An instance initializer runs for every new activity object, so the static handler always
        // points at the newest instance. The handler is bound to the main looper, so refreshView
        // runs on the UI thread whichever thread posts the message.
        handler = mRefreshHandler = new Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                refreshView();
            }
        };
    }
    /**
     * The single player-list dialog; showChangePlayerDialog dismisses the old one before it builds
     * a new one.
     */
    private ChangePlayerListDialog mChangePlayerDialog;
    /**
     * Set in onCreateOptionsMenu; it holds the menu the platform last passed in.
     */
    private Menu menu;

    /**
     * Holds the failure from pen SDK initialization or SettingView creation; null means the pen
     * tools loaded. processUnsupportedException reads it to decide whether to block pen use and
     * offer the download popup.
     */
    public Exception sSdkException;

    /**
     * Request code that onRequestPermissionsResult matches to tell its own storage request apart
     * from others, which go to super.
     */
    private final int REQUEST_PERMISSION_STORAGE = 1001;
    /**
     * True after the user is sent to the app's settings page from the permission dialog. onResume
     * then reshows the dialog if access is still missing, or loads the photo once it is granted; a
     * later denial finishes the activity.
     */
    private boolean mSettingPermission = false;
    private Dialog mDialogPermission = null;

    /**
     * One receiver object serves three actions: private mode on, private mode off and print.
     * registerPrivateModeReceiver registers it once per filter, and a single unregister call drops
     * all of them.
     */
    private BroadcastReceiver mSecretModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PERSONAL_PAGE_ON.equals(intent.getAction())) {
                // nothing to do when private mode turns on
            } else if (PERSONAL_PAGE_OFF.equals(intent.getAction())) {
                // Each selected item's path is compared with the private-storage root; a path that
                // holds the root as a substring closes the editor. For example, a root of /p and a
                // path of /p/a.jpg match, so finish() runs.
                String filePath = null;
                Intent intentImage = getIntent();
                Bundle bundle = intentImage.getExtras();
                // A missing extras bundle counts as zero selected items, so nothing is checked.
                int imageCount = bundle == null ? 0 : bundle.getInt("selectedCount");
                String personalRoot = QuramUtil.getPersonalPageRoot(context);
                if (imageCount > 0) {
                    ArrayList<Uri> list = bundle.getParcelableArrayList("selectedItems");
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Uri temp = list.get(i);
                            if (temp != null) {
                                // Content Uris are resolved to a file path through
                                // QuramUtil.getPath; other schemes give their path part directly.
                                if (temp.getScheme().equals("content")) {
                                    filePath = QuramUtil.getPath(context, temp);
                                } else {
                                    filePath = temp.getPath();
                                }
                            }
                            if (personalRoot != null && filePath != null && filePath.contains(personalRoot)) {
                                finish();
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE")) {
                // The photo open in the editor is printed, whatever the caller's stream extra names.
                ImageData imageData = getImageData();
                // Printing uses the open photo's Uri, or a file Uri built from its stored path
                // when it has none; with neither, the broadcast is ignored.
                Uri uri = imageData == null ? null : imageData.getUri();
                if (uri == null && imageData != null && imageData.getPath() != null) {
                    uri = Uri.fromFile(new File(imageData.getPath()));
                }
                if (uri != null) {
                    doShareViaPrint(uri);
                }
            }
        }
    };

    /**
     * The one screen currently shown. It is null until decoding finishes, after destroyMainData,
     * and briefly while changeViewStatus swaps screens.
     */
    private ViewFrame mViewFrame = null;
    private ActionBarManager mActionBarManager;
    private ViewButtonsManager mViewButtonsManager;
    private DialogsManager mDialogsManager;
    private TrayManager mTrayManager;

    /**
     * The loader created in getImage; both destroyMainData and onDestroy stop it.
     */
    private DecodeAsync mDecodeAsync;

    /**
     * Public flags read by other editor classes; mCheckOnPause is set in onPause and tested in
     * onResume and onConfigurationChanged to restore the mode saved before the pause.
     */
    public boolean mIsEdit;
    public boolean mCheckOnPause;

    private FrameLayout mMainLayout;

    /**
     * Public slot for another class's decode entry; nothing in this class writes it.
     */
    public DecodeInfo mCopyTodInfo;

    /**
     * Set through setScale; getScale returns only the width ratio.
     */
    private float mScaleW = 1;
    private float mScaleH = 1;

    /**
     * Copy of the current mode, updated on each full view change and in onPause; onResume and
     * onConfigurationChanged put it back into ViewStatus.
     */
    private int mCurrentMode;
    /**
     * Sub mode saved in onPause and in onActivityResult, and restored in onConfigurationChanged.
     */
    private int mCurrentSubMode;

    private LocalBroadcastReceiver mReceiver;
    private SpenSdkInstalledBroadcastReceiver mSpenSdkReceiver;
    private Menu mOptionMenu;

    private GPUFilterLoader mGpufilterLoader;
    private SConnectManager mSConnectManager;

    /**
     * True while the program was started from the launcher and the gallery picker is open. Most
     * lifecycle work is skipped while it is set, and onActivityResult clears it when the picker
     * returns.
     */
    private boolean isLauncher = false;
    /**
     * Set when the picker returns without a photo. onResume then finishes, while onNewIntent
     * clears it and reopens the picker or loads the new edit intent.
     */
    private boolean isReturnResultNull = false;

    /**
     * isAppExiting is set by KILL_VIEW just before finishing. isPELaunchedFromOthers is cleared
     * when a selected item has a content Uri. onPause uses both to decide whether to reset the
     * display mode on devices that are not mass devices.
     */
    private boolean isAppExiting = false;
    private boolean isPELaunchedFromOthers = true;
    boolean isSpenFeatureEnabled = false;

    /**
     * Static reference used as the toast context when the download link cannot be opened.
     */
    private static Activity mActivity;

    /**
     * Preview drawn into loading_view while DecodeAsync works. It is recycled when the first
     * screen is shown, and again in destroyMainData if it is still alive.
     */
    private Bitmap mThumbBitmap = null;

    private static final String PERSONAL_PAGE_ON = "com.samsung.android.intent.action.PRIVATE_MODE_ON";
    private static final String PERSONAL_PAGE_OFF = "com.samsung.android.intent.action.PRIVATE_MODE_OFF";

    /**
     * EXIF orientation string of the first photo, read in getImage. showChangePlayerDialog writes
     * it into the preview file it creates.
     */
    private static String mRotation = "0";

    /**
     * Set when a package-removed broadcast arrives; it stops onDestroy and the locale receiver
     * from closing a settings view that is already gone, and it makes processUnsupportedException
     * show the download popup.
     */
    boolean spensdkuninstalled = false;
    AlertDialog mSDKDownloadDialog = null;

    /**
     * Public flag set to true on every full setup. reCreate sets it, and onResume clears it after
     * rebuilding managers.
     */
    public boolean mIsFirst;
    private RelativeLayout mSettingContainer;
    private SettingView mSettingView = null;

    /**
     * Static copy of the last photo Uri that getImage took from an intent; getUri and
     * getSavedOriginalName read it.
     */
    public static Uri mUri;

    /**
     * Zeroes the left and right margins of the positive button's layout params and applies that
     * same params object to all three buttons. The dialog must already be shown, since
     * AlertDialog.getButton returns buttons only after the dialog is created.
     */
    private void removeSideMarginOfAlertDialogButton(Dialog d) {
        Button posi = null;
        Button nega = null;
        Button neut = null;
        LinearLayout.LayoutParams buttonLayoutParams = null;

        posi = ((android.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
        nega = ((android.app.AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE);
        neut = ((android.app.AlertDialog) d).getButton(AlertDialog.BUTTON_NEUTRAL);

        buttonLayoutParams = (LinearLayout.LayoutParams) posi.getLayoutParams();
        buttonLayoutParams.leftMargin = 0;
        buttonLayoutParams.rightMargin = 0;

        if (posi != null) {
            posi.setLayoutParams(buttonLayoutParams);
        }

        if (nega != null) {
            nega.setLayoutParams(buttonLayoutParams);
        }

        if (neut != null) {
            neut.setLayoutParams(buttonLayoutParams);
        }
    }

    /**
     * Only one download dialog exists at a time: a showing one is dismissed first. OK opens the
     * given url, and Cancel just cancels.
     */
    public void showDownloadablePopup(String pluginName, final String url) {

        if (mSDKDownloadDialog != null) {
            if (mSDKDownloadDialog.isShowing()) {
                mSDKDownloadDialog.dismiss();
            }
        }
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        LinearLayout view = (LinearLayout) ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.download_notify_layout,
                null);

        LayoutInflater aInflater = getLayoutInflater();

        View title = aInflater.inflate(R.layout.alert_dialog_title, null);

        // The pen label and the plugin name form the title word, which is used once in the title
        // and twice in the message, once for each placeholder.
        String dialogTitle = getResources().getString(R.string.s_pen) + " " + pluginName;
        String textTitle = String.format(getResources().getString(R.string.install_ps), dialogTitle);
        String downloadString = String
                .format(getString(R.string.to_use_this_function_you_need_to_install_ps_you_will_be_taken_to_Samsung_GALAXY_Apps_to_download_and_install_ps),
                        dialogTitle, dialogTitle);

        builder.setTitle(textTitle);
        builder.setMessage(downloadString);

        builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because
                    // that context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getApplicationContext().startActivity(intent);
                } catch (Throwable e) {
                    QuramUtil.showToast(mActivity, R.string.unable_to_find_application_to_perform_this_action);
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        mSDKDownloadDialog = builder.create();
        mSDKDownloadDialog.show();
        // Must follow show(), because the buttons whose margins it changes only exist once the
        // dialog is shown.
        removeSideMarginOfAlertDialogButton(mSDKDownloadDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launcher starts open the gallery picker right away. The picked photo comes back in
        // onActivityResult under request code 131073, not through getImage below.
        if (QuramUtil.isLauncherIntent(getIntent())) {
            isLauncher = true;
            IntentManager.getImageFromGallery(this);
        }

        // The theme must be set before setContentView, or the inflated views would not use it.
        if(QuramUtil.isLightThemeRequired())
        {
            setTheme(R.style.PhotoeditorTheme_Light);
        }
        mActivity = this;
        // Window features must be requested before any content view is set; after that,
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        getActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int bgColor = getResources().getColor(R.color.overview_screen_primarycolor);

        Bitmap cIcon = null;
        // The recents entry gets only a color: both the label and the icon are null.
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, cIcon, bgColor);
        setTaskDescription(taskDescription);

        Window w = this.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // ORs one extra private flag bit into the window attributes, keeping the bits already set.
        lp.privateFlags = lp.privateFlags | 0x100000;
        w.setAttributes(lp);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        // Reflection sets ViewConfiguration's cached sHasPermanentMenuKey to false, so
        // hasPermanentMenuKey() reports false for this process. Any failure is only logged and
        // startup continues.
        try {
            Class<?> cl = ViewConfiguration.class;
            Field sHasPermanentMenuKey = null;
            ViewConfiguration config = ViewConfiguration.get(this);
            sHasPermanentMenuKey = cl.getDeclaredField("sHasPermanentMenuKey");
            if (sHasPermanentMenuKey != null) {
                sHasPermanentMenuKey.setAccessible(true);
                sHasPermanentMenuKey.setBoolean(config, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // initCircumstance always runs first, so its folder and display-size side effects happen
        // in any case. The setup block runs when storage is ready, or when the storage permission
        // is still missing, so that the request can be shown.
        if(initCircumstance() || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // Puts the display content mode to 4, through the mDNIe manager class by reflection on
            // mass devices and through the hardware interface otherwise. onPause puts it back to
            // 0.
            if (QuramUtil.isMass()) {
                try {
                    Object mdnie = getApplicationContext().getSystemService("mDNIe");
                    Class<?> mdnieClass = Class.forName("com.samsung.android.mdnie.MdnieManager");
                    Method contentModeMethod = mdnieClass.getMethod("setContentMode", new Class[] { int.class });
                    contentModeMethod.invoke(mdnie, 4);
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

            // The editor layout is inflated before the managers are built and before LoadSpenLib
            // looks up pen_view_layout and canvas_container in it.
            setContentView(R.layout.editor);
            createManager();

            // Both receivers are unregistered in onDestroy.
            registerChangePlayerReceiver();

            registerPrivateModeReceiver(this);

            // Without storage access the photo is not loaded here; onRequestPermissionsResult
            // loads it once access is granted. Launcher starts load the photo from
            // onActivityResult instead.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                requestPermissions();
            } else
                if (!isLauncher) {
                getImage(getIntent());
            }

            mIsFirst = true;

            // PEN
            if (QuramUtil.isPenRequired()) {
                new LoadSpenLib().execute();
                initLocaleChangedBroadcastReceiver();
            }

            // The filter loader is handed to every EffectView that changeViewStatus creates; the
            // SConnect receiver is unregistered in onDestroy.
            if (QuramUtil.isNobleFeature()) {
                mGpufilterLoader = new GPUFilterLoader(this);
                mSConnectManager = new SConnectManager(this);
                if(mSConnectManager!=null)
                    mSConnectManager.registerReceiver(null);
            }
        }
    }

    /**
     * Does nothing once access is granted. When the system would show a rationale, the stored
     * "PhotoEditor" popup flag is cleared first; onRequestPermissionsResult reads that flag after
     * a later denial.
     */
    public void requestPermissions(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if(QuramUtil.isPermissonPopup(this, "PhotoEditor")) {
                    QuramUtil.setPermissonPopup(this,"PhotoEditor" , false);
                }
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        }
    }

    /**
     * A denial is handled in three ways. If the user came back from settings and still denied, the
     * activity finishes. If the system shows no rationale and the popup flag is set, the settings
     * dialog opens. Otherwise the flag is set, or a rationale would show, and the activity
     * finishes. An empty result array takes the else branch and loads the photo.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                if(grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // finish() does not return, so the checks below still run when the user comes
                    // back from settings.
                    if(mSettingPermission) {
                        finish();
                    }
                    if(!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if(QuramUtil.isPermissonPopup(this,"PhotoEditor")) {
                            mSettingPermission = false;
                            showDialogPermission();
                        } else {
                            // The first denial without a rationale only records the flag and
                            // closes. The next such denial then finds the flag set and offers the
                            // settings dialog.
                            QuramUtil.setPermissonPopup(this, "PhotoEditor",true);
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else if (!isLauncher) {
                    getImage(getIntent());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Any dialog still showing is replaced. The dialog cannot be cancelled, so the user must open
     * settings or leave. onResume reshows it while it is up or while mSettingPermission is set.
     */
    private void showDialogPermission() {
        String str;
        if (mDialogPermission != null && mDialogPermission.isShowing()) {
            mDialogPermission.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        str = String.format(getResources().getString(
                        R.string.unable_to_open_ps_go_to_settings_permissions_then_allow_the_following_permissions_and_try_again),
                getResources().getString(R.string.photo_studio));
        builder.setMessage(str)
                .setPositiveButton(QuramUtil.getString(this, R.string.settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Marks the trip to settings so that onResume, on return, either
                                // loads the photo or shows this dialog again.
                                mSettingPermission = true;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:"
                                        + getApplicationContext().getPackageName()));
                                startActivity(intent);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false);

        mDialogPermission = builder.create();
        mDialogPermission.show();
    }

    /**
     * The same receiver is registered with three separate filters; the print filter is added only
     * when isPrintFeatureRequired says so, which is always true in this class.
     */
    private void registerPrivateModeReceiver(Context context) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(PERSONAL_PAGE_ON);
        context.registerReceiver(mSecretModeReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(PERSONAL_PAGE_OFF);
        context.registerReceiver(mSecretModeReceiver, filter);

        if (isPrintFeatureRequired()) {
            filter = new IntentFilter("android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE");
            context.registerReceiver(mSecretModeReceiver, filter);
        }
    }

    /**
     * One unregisterReceiver call removes every filter registered for the receiver. The field is
     * then set to null, so a second call does nothing, and an IllegalArgumentException for a
     * receiver that was never registered is only logged.
     */
    private void unregisterPrivateModeReceiver(Context context) {
        if (mSecretModeReceiver != null) {
            try {
                context.unregisterReceiver(mSecretModeReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                mSecretModeReceiver = null;
            }
        }
    }

    /**
     * The print job is named after Image.getSavedImageName() and is scaled to fit the page. A file
     * that cannot be opened or an invalid argument is only logged.
     */
    protected void doShareViaPrint(Uri imageFileUri) {
        PrintHelper printHelper = new PrintHelper(this);
        final String jobName = Image.getSavedImageName();
        try {
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            printHelper.printBitmap(jobName, imageFileUri);
        } catch (FileNotFoundException fnfe) {
            QuramUtil.LogE("Print image error");
        } catch (IllegalArgumentException e) {
            QuramUtil.LogE("Print image error");
        }
    }

    /**
     * If the picker returned nothing earlier, the new intent reopens the picker or loads an edit
     * intent. NFC tag intents are dropped. Any other non-launcher or edit intent goes to the
     * current screen, which calls back getImage with that intent when it is ready.
     */
    @Override
    protected void onNewIntent(final Intent newIntent) {
        super.onNewIntent(newIntent);
        if (isReturnResultNull) {
            isReturnResultNull = false;
            if (isLauncher) {
                IntentManager.getImageFromGallery(this);
            } else if (newIntent.getAction().equals(Intent.ACTION_EDIT)) {
                getImage(newIntent);
            }
        } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(newIntent.getAction())) {
            // NFC tag intents are ignored
        } else {
            if (!QuramUtil.isLauncherIntent(newIntent) || newIntent.getAction().equals(Intent.ACTION_EDIT)) {
                if (mViewFrame != null) {
                    mViewFrame.newIntent(new NewIntentCallback() {

                        @Override
                        public void getImage() {
                            PhotoRetouching.this.getImage(newIntent);

                        }
                    });
                }
            }
        }
    }

    /**
     * Passed to ViewFrame.newIntent so that the active screen decides whether and when the new
     * photo is loaded.
     */
    public interface NewIntentCallback {
        public void getImage();
    }

    /**
     * Returns true only when storage is usable and both working folders exist. A mount or
     * low-memory problem finishes the activity, while a failed mkdirs returns false without
     * finishing. Display size is passed larger-side first in both orientations: a 1080x1920
     * portrait screen gives (1920, 1080), and the same screen in landscape reports 1920x1080 and
     * also gives (1920, 1080).
     */
    private boolean initCircumstance() {
        boolean ret = false;
        if (MemoryStatus.GetExternalStorageMount(this)) {
            prcessingException();
        } else if (MemoryStatus.checkLowExternalMemory(this)) {
            prcessingException();
        } else {
            File file;
            file = new File(QuramUtil.TEMP_CAMERA_PATH);
            if (!file.isDirectory()) {
                if (!file.mkdirs()) {
                    return ret;
                }
            }
            file = new File(QuramUtil.SAVE_DIR);
            if (!file.isDirectory()) {
                if (!file.mkdirs()) {
                    return ret;
                }
            }
            ret = true;
            int rotation = getResources().getConfiguration().orientation;

            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                ViewStatus.setPortrait();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                ViewStatus.setDisplaySize(dm.heightPixels, dm.widthPixels);
            } else if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewStatus.setLandscape();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                ViewStatus.setDisplaySize(dm.widthPixels, dm.heightPixels);
            }
        }
        return ret;
    }

    /**
     * Shared with CountGetIntentTimeThread: its constructor clears the flag, and getImage sets it
     * right after starting the thread.
     */
    private boolean mIsGetIntentFinish = false;

    /**
     * Builds the decode list from the intent. SEND takes one EXTRA_STREAM, and EDIT takes either
     * the "selectedItems" list or the intent data. Each entry is validated, the first photo's
     * orientation and a rotated preview are read, and DecodeAsync is started. Any other action
     * leaves the list empty and closes the editor.
     */
    public void getImage(Intent intent) {
        // The thread counts up to 5 seconds (50 checks of 100 ms) and finishes the activity if the
        // flag is still false then; setting the flag below ends the wait at its next check.
        CountGetIntentTimeThread thread = new CountGetIntentTimeThread();
        thread.start();
        mIsGetIntentFinish = true;
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        if (mActionBarManager != null) {
            // The back-key behaviour follows the "fromStudio" extra, which is false when absent,
            // and the action bar is kept without home, title or up.
            mActionBarManager.setBackKeyState(intent.getBooleanExtra("fromStudio", false));
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }

        ArrayList<DecodeInfo> list = new ArrayList<DecodeInfo>();

        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_EDIT.equals(action)) {
            if (Intent.ACTION_SEND.equals(action)) {
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                    DecodeInfo dInfo = new DecodeInfo();
                    dInfo.isUri = true;
                    dInfo.uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                    QuramUtil.LogI("getImage extra_stream:" + dInfo.uri);
                    // Content Uris are resolved to a file path; any other scheme uses the Uri's
                    // path directly. A null stream Uri leaves path null, which the list check
                    // below rejects.
                    if (dInfo.uri != null && dInfo.uri.getScheme().equals("content")) {
                        dInfo.path = QuramUtil.getPath(this, dInfo.uri);
                    } else if (dInfo.uri != null) {
                        dInfo.path = dInfo.uri.getPath();
                    }
                    mUri = dInfo.uri;
                    list.add(dInfo);
                } else {
                    // A SEND without a stream toasts and finishes at once.
                    QuramUtil.showToastShort(this, R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
                    prcessingException();
                    return;
                }

            } else {
                // A missing bundle counts as zero, which falls through to the intent data branch.
                int selectedCount = 0;

                if (bundle != null) {
                    selectedCount = bundle.getInt("selectedCount");
                }

                if (selectedCount > 0) {
                    ArrayList<Uri> selectedItems;
                    selectedItems = bundle.getParcelableArrayList("selectedItems");
                    if (selectedItems != null) {

                        // Items are taken in order, and only the first is marked main.
                        for (int count = 0; count < selectedItems.size(); count++) {
                            DecodeInfo dInfo = new DecodeInfo();
                            dInfo.isUri = true;
                            dInfo.uri = selectedItems.get(count);

                            // A null entry, an unresolvable path or a missing file aborts the
                            // whole batch through KILL_VIEW, even after earlier items passed.
                            if (dInfo.uri == null) {
                                QuramUtil
                                        .showToastShort(
                                                this,
                                                R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
                                changeViewStatus(ViewStatus.KILL_VIEW);
                                return;
                            }

                            if (count == 0) {
                                dInfo.isMain = true;
                            }

                            // Any content Uri marks the editor as not launched from others, which
                            // changes the display-mode reset in onPause.
                            if (dInfo.uri.getScheme().equals("content")) {
                                isPELaunchedFromOthers = false;
                                dInfo.path = QuramUtil.getPath(this, dInfo.uri);
                            } else {
                                dInfo.path = dInfo.uri.getPath();
                            }

                            if (dInfo.path == null) {
                                QuramUtil
                                        .showToastShort(
                                                this,
                                                R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
                                changeViewStatus(ViewStatus.KILL_VIEW);
                                return;
                            } else if (!QuramUtil.existsFile(dInfo.path)) {
                                QuramUtil
                                        .showToastShort(
                                                this,
                                                R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
                                changeViewStatus(ViewStatus.KILL_VIEW);
                                return;
                            }

                            // Only a lower- or upper-case .jpg suffix counts as JPEG, so ".jpeg"
                            // sets PNG mode. The setter runs per item and the last item wins:
                            // [a.jpg, b.png] leaves PNG on.
                            if (dInfo.path.endsWith(".jpg") || dInfo.path.endsWith(".JPG")) {
                                Image.setPng(false);
                            } else {
                                Image.setPng(true);
                            }

                            mUri = dInfo.uri;
                            list.add(dInfo);
                        }
                    }
                } else {
                    // A single photo from the intent data is marked main. A null data Uri is not
                    // checked before its scheme is read.
                    DecodeInfo dInfo = new DecodeInfo();
                    dInfo.isUri = true;
                    dInfo.uri = intent.getData();
                    dInfo.isMain = true;
                    mUri = dInfo.uri;

                    if (dInfo.uri.getScheme().equals("content")) {
                        dInfo.path = QuramUtil.getPath(this, dInfo.uri);
                    } else {
                        dInfo.path = dInfo.uri.getPath();
                    }

                    list.add(dInfo);
                }

            }
        }

        // An empty list finishes directly, while a first entry without a path goes through
        // KILL_VIEW, which also sets the result.
        if(list.size() == 0) {
            QuramUtil.showToastShort(this, R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
            prcessingException();
            return;
        } else if (list.get(0).path == null) {
            QuramUtil.showToastShort(this,
                    R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
            changeViewStatus(ViewStatus.KILL_VIEW);
            return;
        } else {
            try{
                // Read from the first photo only. On failure, mRotation keeps its earlier value,
                // "0" by default.
                ExifInterface oldexif = new ExifInterface(list.get(0).path);
                mRotation = oldexif.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            QuramUtil.LogI("getImage decodeList.size()" + list.size());
            // Each call builds a new TrayManager, so a reload replaces the tray of the previous
            // photos.
            mTrayManager = new TrayManager(this);
            mDecodeAsync = new DecodeAsync(this, list, mTrayManager, 0);
            // The first view change is posted 20 ms later on the calling thread's looper, and the
            // callback is then removed, so DecodeAsync's later change requests are ignored.
            mDecodeAsync.setChangeViewCallback(new DecodeAsync.ChangeViewCallback() {
                @Override
                public void changeViewStatus(final int viewStatus) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Before the real screen opens, the preview is hidden and recycled so
                            // its memory is released.
                            ImageView imageview;
                            imageview = (ImageView) findViewById(R.id.loading_view);
                            imageview.setImageBitmap(null);
                            imageview.setVisibility(View.GONE);
                            if (mThumbBitmap != null && !mThumbBitmap.isRecycled()) {
                                mThumbBitmap = QuramUtil.recycleBitmap(mThumbBitmap);
                            }
                            PhotoRetouching.this.changeViewStatus(viewStatus);
                        }
                    }, 20);

                    if (mDecodeAsync != null) {
                        mDecodeAsync.setChangeViewCallback(null);
                    }
                }

                @Override
                public void invalidateViews() {
                    // Redraw requests from the loader are forwarded to the active screen.
                    PhotoRetouching.this.invalidateViews();
                }
            });
            long beforeTime = System.currentTimeMillis();
            // Asks the media store for id, path, width, height and orientation of the first photo,
            // in that order, to draw a fast preview before full decoding.
            Cursor c = getContentResolver().query(list.get(0).uri,
                    new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT,
                            MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
            // The cursor is dropped when it has fewer than the five asked columns, lacks _ID or is
            // empty, so no preview is drawn and decoding simply starts.
            if (c != null && (c.getColumnCount() < 5
                    || c.getColumnIndex(MediaStore.Images.ImageColumns._ID) < 0 || !c.moveToFirst())) {
                c.close();
                c = null;
            }
            if (c != null) {
                int idIndex = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                c.moveToFirst();
                long id = c.getLong(idIndex);
                // Columns are read by their position in the projection: 1 is the path, 2 the
                // width, 3 the height and 4 the orientation.
                String filePath = c.getString(1);
                long w = c.getLong(2);
                long h = c.getLong(3);
                int degree = c.getInt(4);
                c.close();

                // A preview is drawn only when the store knows both dimensions.
                if (h > 0 && w > 0) {
                    ImageView imageview = (ImageView) findViewById(R.id.loading_view);

                    if (imageview != null && imageview.getVisibility() != View.VISIBLE) {
                        imageview.setVisibility(View.VISIBLE);
                    }

                    FileInputStream iStream = null;
                    FileDescriptor fd = null;
                    try {

                        try {
                            iStream = new FileInputStream(filePath);
                            fd = iStream.getFD();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        BitmapFactory.Options option = new BitmapFactory.Options();

                        option.outHeight = (int) h;
                        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The sample size comes from the stored width and height and the target
                        // size, so a large photo is decoded at a fraction of its size. It is a
                        // full decode, not a bounds-only pass.
                        option.inSampleSize = QuramUtil.computeSampleSizeLarger((int) w, (int) h,
                                QuramUtil.getTargetSize(PhotoRetouching.this));
                        option.inJustDecodeBounds = false;
                        mThumbBitmap = BitmapFactory.decodeFileDescriptor(fd, null, option);
                        // If the file decode fails, the media store's mini thumbnail for the same
                        // id is used.
                        if (mThumbBitmap == null) {
                            mThumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id,
                                    MediaStore.Images.Thumbnails.MINI_KIND, null);
                        }
                        ExifInterface exif = new ExifInterface(filePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        // EXIF 90, 180 or 270 rotates by that angle. Only an undefined EXIF value
                        // falls back to the store's degree: undefined with degree 270 gives
                        // postRotate(270), while a NORMAL EXIF value draws unrotated whatever the
                        // degree.
                        if ((orientation == ExifInterface.ORIENTATION_ROTATE_90)
                                || ((orientation == ExifInterface.ORIENTATION_UNDEFINED) && (degree != 0))
                                || (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                                || (orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                            Matrix mat = new Matrix();
                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                mat.postRotate(90);
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                mat.postRotate(180);
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                mat.postRotate(270);
                            } else {
                                mat.postRotate(degree);
                            }

                            // The unrotated bitmap is recycled once the rotated copy exists.
                            Bitmap bitmap = mThumbBitmap;
                            mThumbBitmap = Bitmap.createBitmap(mThumbBitmap, 0, 0, mThumbBitmap.getWidth(),
                                    mThumbBitmap.getHeight(), mat, true);
                            bitmap.recycle();
                            bitmap = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The stream is closed only after decoding, because the descriptor belongs to
                    // it.
                    if (iStream != null) {
                        try {
                            iStream.close();
                            iStream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    imageview.setImageBitmap(mThumbBitmap);
                }
            }

            // Decoding starts last, after the callback is set and the preview is in place.
            mDecodeAsync.start();
        }
    }

    /**
     * Builds the three managers; TrayManager is built separately, in getImage or reCreate.
     */
    private void createManager() {
        mDialogsManager = new DialogsManager(this);
        mActionBarManager = new ActionBarManager(this);
        mViewButtonsManager = new ViewButtonsManager(this);
    }

    /**
     * Rebuilds all four managers. The new TrayManager starts empty, so onResume afterwards finds
     * no image data and reloads from the intent.
     */
    public void reCreate() {
        createManager();
        mTrayManager = new TrayManager(this);
        mIsFirst = true;
    }

    /**
     * True only when all four managers exist; onResume uses it to detect a rebuild.
     */
    public boolean checkIfValidData() {
        if (mTrayManager == null || mDialogsManager == null || mActionBarManager == null
                || mViewButtonsManager == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Launcher mode skips everything. A picker that returned nothing finishes. Without access, the
     * permission dialog is reshown if it is pending. With access, the display modes are set, and
     * after a pause the saved mode is restored, a missing image file closes the editor, absent
     * image data triggers a reload, and the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isLauncher) {
            if (isReturnResultNull) {
                finish();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                if(mSettingPermission || (mDialogPermission != null && mDialogPermission.isShowing())) {
                    showDialogPermission();
                }
                // Clearing the flag stops a later resume from restoring a mode that was saved
                // before access was lost.
                mCheckOnPause = false;
            } else {
                // Coming back from settings with access granted loads the photo once.
                if(mSettingPermission) {
                    mSettingPermission = false;
                    getImage(getIntent());
                }
            if (initCircumstance()) {

                if (QuramUtil.isMass()) {
                    try {
                        Object mdnie = getApplicationContext().getSystemService("mDNIe");
                        Class<?> mdnieClass = Class.forName("com.samsung.android.mdnie.MdnieManager");
                        Method contentModeMethod = mdnieClass.getMethod("setContentMode",
                                new Class[] { int.class });
                        contentModeMethod.invoke(mdnie, 4);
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

                // Turns the clear-view brightness mode on by reflection with a new Binder token;
                // onPause turns it off with another token. Failures are only logged.
                if (QuramUtil.isNobleFeature()) {
                    IBinder mBinder = new Binder();
                    try {
                        PowerManager powerManager = (PowerManager) (getApplicationContext().getSystemService(Context.POWER_SERVICE));
                        Class[] params = new Class[3];
                        params[0] = boolean.class;
                        params[1] = int.class;
                        params[2] = android.os.IBinder.class;
                        Method m = powerManager.getClass().getMethod("setClearViewBrightnessMode", params);
                        Object[] arglist = new Object[3];
                        arglist[0] = true;
                        arglist[1] = 0;
                        arglist[2] = mBinder;
                        m.invoke(powerManager, arglist);
                        QuramUtil.LogD("setClearViewBrightnessMode true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (mCheckOnPause) {

                    // The mode saved in onPause is written back before anything checks or rebuilds
                    // the screen.
                    ViewStatus.setCurrentModeForActivity(mCurrentMode);
                    mCheckOnPause = false;

                    // If any manager is missing, all are rebuilt and mIsFirst is cleared; the new
                    // empty tray then leads to the reload further down.
                    if (!checkIfValidData()) {

                        reCreate();
                        mIsFirst = false;
                    }

                    ImageDataInterface iData = mTrayManager.getCurrentImageData();

                    if (iData != null) {
                        Uri uri = iData.getUri();

                        // Without an image Uri, the first selected item from the launching intent
                        // is used instead.
                        if (uri == null) {
                            Intent intentImage = getIntent();

                            int imageCount = 0;

                            Bundle b = intentImage.getExtras();

                            if (b != null) {
                                imageCount = b.getInt("selectedCount");
                            }

                            if (imageCount > 0) {
                                ArrayList<Uri> list = b.getParcelableArrayList("selectedItems");
                                if (list != null) {
                                    uri = list.get(0);
                                }
                            }
                        }

                        // A missing Uri, an unresolvable path or a deleted file closes the editor
                        // through KILL_VIEW.
                        if (uri == null) {
                            changeViewStatus(ViewStatus.KILL_VIEW);
                        }

                        String path = QuramUtil.getPath(this, uri);

                        if (path != null) {
                            File captureFile = new File(path);
                            if (!captureFile.exists()) {
                                changeViewStatus(ViewStatus.KILL_VIEW);
                            }
                        } else {
                            changeViewStatus(ViewStatus.KILL_VIEW);
                        }

                    } else {
                        // No current image means nothing was decoded yet, so the intent is loaded
                        // again.
                        getImage(getIntent());
                    }

                    if (mViewFrame != null) {
                        mViewFrame.resume();
                    }
                }

            }
        }
        }
    }

    /**
     * Without access or in launcher mode, only the platform pause runs. Otherwise the screen
     * pauses, the mode and sub mode are saved for onResume, and the display and brightness modes
     * are reset. super.onPause comes last in that branch.
     */
    @Override
    public void onPause() {
        QuramUtil.LogD("onPause");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            super.onPause();
        } else
            if (isLauncher) {
            super.onPause();
        } else {
            if (mViewFrame != null) {
                mViewFrame.pause();
            }
            mCheckOnPause = true;
            mCurrentMode = ViewStatus.getCurrentMode();
            mCurrentSubMode = ViewStatus.SubMode.getSubMode();

            // In the portrait screen with a right-to-left layout, QuramUtil.prevLayDir is set to
            // 1; it is never cleared here.
            if (mCurrentMode == ViewStatus.PORTRAIT_VIEW) {
                if (mViewButtonsManager.RTLCheck()) {
                    QuramUtil.prevLayDir = 1;
                }
            }

            if (QuramUtil.isMass()) {
                try {
                    Object mdnie = getApplicationContext().getSystemService("mDNIe");
                    Class<?> mdnieClass = Class.forName("com.samsung.android.mdnie.MdnieManager");
                    Method contentModeMethod = mdnieClass.getMethod("setContentMode",
                            new Class[] { int.class });
                    contentModeMethod.invoke(mdnie, 0);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if(!isAppExiting || isPELaunchedFromOthers ) {
                SecHardwareInterface.setmDNIeUIMode(0);
            }
            if (QuramUtil.isNobleFeature()) {
                IBinder mBinder = new Binder();
                try {
                    PowerManager powerManager = (PowerManager) (getApplicationContext().getSystemService(Context.POWER_SERVICE));
                    Class[] params = new Class[3];
                    params[0] = boolean.class;
                    params[1] = int.class;
                    params[2] = android.os.IBinder.class;
                    Method m = powerManager.getClass().getMethod("setClearViewBrightnessMode", params);
                    Object[] arglist = new Object[3];
                    arglist[0] = false;
                    arglist[1] = 0;
                    arglist[2] = mBinder;
                    m.invoke(powerManager, arglist);
                    QuramUtil.LogD("setClearViewBrightnessMode true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPause();
        }
    }

    /**
     * Canceled key events return false. Otherwise the active screen sees every key. Back is
     * consumed here without calling super, so the platform's default back handling on key-up does
     * not run; other keys return super's result.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (event.isCanceled()) {
            ret = false;
        } else {

            ret = true;
            if (mViewFrame != null) {
                mViewFrame.onKeyUp(keyCode, event);
            }

            if (keyCode != KeyEvent.KEYCODE_BACK) {
                ret = super.onKeyUp(keyCode, event);
            }
        }

        return ret;
    }

    /**
     * Only non-launcher sessions react. The display mode is set again, the mode is restored if a
     * pause is pending, and the orientation is updated. Outside the pen screen the layout is
     * rebuilt and the pen views are moved into it, the download dialog is rebuilt, and the active
     * screen is told.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isLauncher) {

            if (QuramUtil.isMass()) {
                try {
                    Object mdnie = getApplicationContext().getSystemService("mDNIe");
                    Class<?> mdnieClass = Class.forName("com.samsung.android.mdnie.MdnieManager");
                    Method contentModeMethod = mdnieClass.getMethod("setContentMode",
                            new Class[] { int.class });
                    contentModeMethod.invoke(mdnie, 4);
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

            // After a pause, ViewStatus may have been changed by another screen, so the saved mode
            // and sub mode are written back first.
            if (mCheckOnPause) {
                ViewStatus.setCurrentMode(mCurrentMode);
                ViewStatus.setCurrentSubModeForActivity(mCurrentSubMode);
            }
            if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewStatus.setPortrait();
            } else if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewStatus.setLandscape();
            }

            // In the pen screen the current layout and pen views stay as they are; only the other
            // screens get a fresh layout.
            if (ViewStatus.getCurrentMode() != ViewStatus.PEN_VIEW) {
                if (QuramUtil.isPenRequired()) {
                    // The pen settings container and settings view are detached from the old
                    // layout before setContentView replaces it, so they can be reused or replaced.
                    if (mSettingContainer != null) {
                        if ((ViewGroup) mSettingContainer.getParent() != null) {
                            mSettingContainer.removeAllViews();
                            if ((ViewGroup) mSettingContainer.getParent() != null) {
                                ((ViewGroup) mSettingContainer.getParent()).removeView(mSettingContainer);
                            }
                        }
                    }
                    if (mSettingView != null) {
                        if ((ViewGroup) mSettingView.getParent() != null) {
                            ((ViewGroup) mSettingView.getParent()).removeView(mSettingView);
                        }
                    }
                }

                boolean isPortraitView = false;
                if (ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) {
                    isPortraitView = true;
                }
                // The portrait screen keeps its current layout; all other screens re-inflate the
                // editor layout for the new orientation.
                if (!isPortraitView) {
                    setContentView(R.layout.editor);
                }

                if (QuramUtil.isPenRequired()) {
                    FrameLayout parent = (FrameLayout) findViewById(R.id.pen_view_layout);
                    RelativeLayout mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);

                    // The pen tools are rebuilt only when the SDK loaded and the pen view exists.
                    // The old settings view is closed and a new one is made in a new container
                    // inside the fresh pen_view_layout.
                    if (parent != null && mSettingView != null && mCanvasContainer != null && mSpenView != null) {
                        if (mSettingView != null) {
                            mSettingView.close();
                            mSettingView = null;
                        }
                        try {
                            mSettingContainer = new RelativeLayout(this);
                            mSettingContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            parent.addView(mSettingContainer);
                            mSettingView = new SettingView(this, mSettingContainer);
                        } catch (Exception e) {
                            sSdkException = e;
                            e.printStackTrace();
                        }

                            // The pen view is taken out of its old parent by clearing that
                            // parent's children, then added to the new canvas container.
                            if ((ViewGroup) mSpenView.getParent() != null) {
                                ((ViewGroup) mSpenView.getParent()).removeAllViews();
                            }
                            mCanvasContainer.addView(mSpenView);

                        if (mSettingView != null) {
                            // The canvas type follows the same mass-device test that LoadSpenLib
                            // used when creating the view, so the cast matches.
                            if (QuramUtil.isMass()) {
                                mSettingView.setCanvasView((SpenSimpleView) mSpenView);
                            } else {
                                mSettingView.setCanvasView((SpenSimpleSurfaceView) mSpenView);
                            }
                            parent.addView(mSettingView);
                        }
                    }
                }
            }
            // A showing download dialog is rebuilt for the new configuration;
            // showDownloadablePopup dismisses the old one itself.
            if (mSDKDownloadDialog != null) {
                if (mSDKDownloadDialog.isShowing()) {
                    showDownloadablePopup("SDK", QuramUtil.getSPenURL());
                }
            }

            // A screen that exists handles the change itself. Before the first screen exists, the
            // buttons manager is flagged so it can apply the change later.
            if (mViewFrame != null) {
                mViewFrame.onConfigurationChanged();
            } else {
                if (mViewButtonsManager != null) {
                    mViewButtonsManager.setConfigChange(true);
                }
            }
        }
    }

    /**
     * Editor data is released first, then the pen tools, receivers and the handler. The static
     * handler is cleared only while it still points to this instance, so a newer editor's handler
     * survives, and static QuramUtil image flags are reset to false.
     */
    @Override
    public void onDestroy() {
        destroyMainData();
        if (mSettingView != null) {
            // After the SDK package was removed, the settings view was already dropped by the
            // package receiver, so close() is skipped.
            if (!spensdkuninstalled) {
                mSettingView.close();
                mSettingView = null;
            }
        }
        mSDKDownloadDialog = null;

        if(QuramUtil.isPenRequired())
        {
            if(mSpenView!=null) {
                if(QuramUtil.isMass()) {
                    ((SpenSimpleView)mSpenView).closeControl();
                    ((SpenSimpleView)mSpenView).close();
                } else {
                    ((SpenSimpleSurfaceView)mSpenView).closeControl();
                    ((SpenSimpleSurfaceView)mSpenView).close();
                }
                mSpenView=null;
            }
            // The locale receiver is only registered when pen support is needed, so it is only
            // unregistered under the same test.
            if (mLocaleChangedReceiver != null) {
                unregisterReceiver(mLocaleChangedReceiver);
            }
        }
        unregisterPrivateModeReceiver(this);
        unregisterChangePlayerReceiver();
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        if (handler == mRefreshHandler) {
            handler = null;
        }

        QuramUtil.isValidImageForGPUfilter = false;
        QuramUtil.isLassoCroppedImage = false;
        QuramUtil.isPngImage = false;
        if(mSConnectManager!=null)
            mSConnectManager.unregisterReceiver();

        super.onDestroy();
    }

    /**
     * Called from onDestroy and from KILL_VIEW. Each part is destroyed and nulled, so a second
     * call finds nothing left to release.
     */
    public void destroyMainData() {
        if (mDecodeAsync != null) {
            mDecodeAsync.destroy();
        }
        mDecodeAsync = null;

        if (mViewFrame != null) {
            mViewFrame.destroy();
        }
        mViewFrame = null;

        if (mActionBarManager != null) {
            mActionBarManager.destroy();
        }
        mActionBarManager = null;

        if (mDialogsManager != null) {
            mDialogsManager.destroy();
        }
        mDialogsManager = null;

        if (mViewButtonsManager != null) {
            mViewButtonsManager.destroy();
        }
        mViewButtonsManager = null;

        if (mTrayManager != null) {
            mTrayManager.destroy();
        }
        mTrayManager = null;
        if (mDecodeAsync != null) {
            mDecodeAsync.destroy();
        }
        mDecodeAsync = null;

        // The loading bitmap belongs to this activity (see setLoadingBitmap) and is recycled here.
        if (mLoadingBitmap != null) {
            mLoadingBitmap.recycle();
            mLoadingBitmap = null;
        }

        if (mThumbBitmap != null && !mThumbBitmap.isRecycled()) {
            mThumbBitmap = QuramUtil.recycleBitmap(mThumbBitmap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        QuramUtil.LogI("onCreateOptionsMenu()");
        QuramUtil.LogD("JW onCreateOptionsMenu");
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        if (mActionBarManager != null) {
            mActionBarManager.setMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Scans the current user's profiles and returns true at the first managed profile whose user
     * id is below 100; an empty profile list gives false.
     */
    protected boolean checkByodExists() {

        UserManager um = (UserManager) getSystemService(Context.USER_SERVICE);
        List<UserInfo> pInfos = null;
        boolean byod = false;
        pInfos = um.getProfiles(getUserId());
        for (UserInfo info : pInfos) {

            if (info.isManagedProfile()) {
                if (info.getUserHandle().getIdentifier() < 100) {
                    byod = true;
                    break;
                }
            }
        }
        return byod;
    }

    /**
     * Undo and redo follow the current history, and both are disabled when there is none. When
     * share is shown, share is on and save is off; otherwise share is off and save follows
     * mSaveState.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        QuramUtil.LogD("JW onPrepareOptionsMenu");
        QuramUtil.LogI("preapareOptions");
        boolean ret = super.onPrepareOptionsMenu(menu);

        HistoryManager historyManager = null;
        if (mTrayManager != null) {
            historyManager = mTrayManager.getCurrentHistoryManager();
        }

        if (historyManager != null && historyManager.isRedo()) {
            if (menu.findItem(R.id.photoeditor_menu_redo) != null) {
                menu.findItem(R.id.photoeditor_menu_redo).setEnabled(true);
            }
        } else {
            if (menu.findItem(R.id.photoeditor_menu_redo) != null) {
                menu.findItem(R.id.photoeditor_menu_redo).setEnabled(false);
            }
        }
        if (historyManager != null && historyManager.isUndo()) {
            if (menu.findItem(R.id.photoeditor_menu_undo) != null) {
                menu.findItem(R.id.photoeditor_menu_undo).setEnabled(true);
            }
        } else {
            if (menu.findItem(R.id.photoeditor_menu_undo) != null) {
                menu.findItem(R.id.photoeditor_menu_undo).setEnabled(false);
            }
        }

        if (mActionBarManager.mIsShareShow) {
            if (menu.findItem(R.id.photoeditor_menu_share) != null) {
                menu.findItem(R.id.photoeditor_menu_share).setEnabled(true);
            }
            if (menu.findItem(R.id.photoeditor_menu_save) != null) {
                menu.findItem(R.id.photoeditor_menu_save).setEnabled(false);
            }
        } else {
            if (menu.findItem(R.id.photoeditor_menu_share) != null) {
                menu.findItem(R.id.photoeditor_menu_share).setEnabled(false);
            }
            if (menu.findItem(R.id.photoeditor_menu_save) != null) {
                if (mActionBarManager.mSaveState) {
                    menu.findItem(R.id.photoeditor_menu_save).setEnabled(true);
                } else {
                    menu.findItem(R.id.photoeditor_menu_save).setEnabled(false);
                }
            }
        }

        invalidateOptionsMenu();

        return ret;
    }

    /**
     * Only the normal screen receives menu ids; super's result is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        QuramUtil.LogD("JW onOptionsItemSelected: PhotoRetouching");
        if (mViewFrame instanceof NormalView) {
            ((NormalView) mViewFrame).onOptionsItemSelected(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A list with one empty DecodeInfo is handed to IntentManager for any request other than the
     * picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ArrayList<DecodeInfo> list = new ArrayList<DecodeInfo>();
        DecodeInfo dInfo = new DecodeInfo();
        list.add(dInfo);

        // A successful result for request 524288 saves the current sub mode and sets the activity
        // sub mode to 257.
        if (requestCode == 524288) {
            if (resultCode == Activity.RESULT_OK) {
                mCurrentSubMode = ViewStatus.SubMode.getSubMode();
                ViewStatus.setCurrentSubModeForActivity(257);
            }
        }

        // Result of the launcher's gallery picker. A photo is converted into an edit intent and
        // loaded; no photo sets isReturnResultNull and finishes.
        if (requestCode == 131073) {
            isLauncher = false;
            if (resultCode == RESULT_OK) {
                isReturnResultNull = false;
                getImage(QuramUtil.convertIntentFromLauncher(data));
            } else {
                isReturnResultNull = true;
                finish();
            }
        } else {
            IntentManager.activityResult(this, mTrayManager, null, list, requestCode, resultCode, data);
        }
    }

    /**
     * Called through the static handler. Only these five screen types have refreshView; any other
     * screen ignores the request.
     */
    public void refreshView() {

        if (mViewFrame instanceof NormalView) {
            ((NormalView) mViewFrame).refreshView();
        }

        if (mViewFrame instanceof ColorView) {
            ((ColorView) mViewFrame).refreshView();
        }

        if (mViewFrame instanceof EffectView) {
            ((EffectView) mViewFrame).refreshView();
        }

        if (mViewFrame instanceof AdjustmentView) {
            ((AdjustmentView) mViewFrame).refreshView();
        }

        if (mViewFrame instanceof PortraitView) {
            ((PortraitView) mViewFrame).refreshView();
        }
    }

    /**
     * Forwards the effect manager's result code only to the effect screen.
     */
    public void refreshViewFromEffectManger(int effectManagerResult) {
        if (mViewFrame instanceof EffectView) {
            ((EffectView) mViewFrame).refreshViewFromEffectManager(effectManagerResult);
        }
    }

    public void refreshViewFromDownloadEffectManger() {

        if (mViewFrame instanceof EffectView) {
            ((EffectView) mViewFrame).refreshViewFromDownloadEffectManager();
        }
    }

    public void initButtons() {
    }

    /**
     * Destroys the buttons manager but keeps the reference, unlike destroyMainData, which also
     * nulls it.
     */
    public void buttonsDestroy() {
        if (mViewButtonsManager != null) {
            mViewButtonsManager.destroy();
        }
    }

    /**
     * Switches screens. -1 is ignored, open dialogs are cancelled, and the mode is stored. A
     * status with a non-zero low 16 bits only changes the current screen's sub menu: 0x10001 has
     * low half 1 and stays on the current screen, while 0x10000 has low half 0 and builds a new
     * one.
     */
    public void changeViewStatus(int status) {

        if (status == -1) {
            return;
        }

        if (mDialogsManager != null) {
            mDialogsManager.cancelDialog();
        }
        // Both the static mode and this activity's copy are updated before any screen work, so
        // onPause saves the newest value.
        ViewStatus.setCurrentMode(status);
        mCurrentMode = status;

        // a non-zero low half selects a sub menu of the current view
        if ((status & 0xFFFF) != 0) {
            mViewFrame.setSubMenuView();
            return;
        }

        // The pen screen does not destroy the old frame here; the new PenView simply replaces the
        // reference.
        if (mViewFrame != null && status != ViewStatus.PEN_VIEW) {
            mViewFrame.destroy();
            mViewFrame = null;
        }

        // Without an action bar manager, after destroyMainData, no screen is built; only the mode
        // was recorded.
        if (mActionBarManager != null) {
            mActionBarManager.hide();
        } else {
            return;
        }
        switch (status) {

        case ViewStatus.NORMAL_VIEW:
        case ViewStatus.INIT_NORMAL_VIEW:
            // The first normal screen also rebuilds the options menu.
            if (status == ViewStatus.INIT_NORMAL_VIEW) {
                invalidateOptionsMenu();
            }
            mViewFrame = new NormalView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;
        case ViewStatus.EFFECT_VIEW:
            mViewFrame = new EffectView(this, mTrayManager, mActionBarManager, mDialogsManager,
                    mViewButtonsManager,mGpufilterLoader);
            break;

        case ViewStatus.COLOR_VIEW:
            mViewFrame = new ColorView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;

        case ViewStatus.ADJUSTMENT_VIEW:
            mViewFrame = new AdjustmentView(this, mTrayManager, mActionBarManager, mDialogsManager,
                    mViewButtonsManager);
            break;

        case ViewStatus.RESIZE_VIEW:
            mViewFrame = new ResizeView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;

        case ViewStatus.CROP_VIEW:
            mViewFrame = new CropView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;

        case ViewStatus.ROTATE_VIEW:
            mViewFrame = new RotateView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;

        case ViewStatus.PORTRAIT_VIEW:
            mViewFrame = new PortraitView(this, mTrayManager, mActionBarManager, mDialogsManager,
                    mViewButtonsManager);
            break;

        // Mass devices use the non-surface pen view and others the surface view, matching the view
        // LoadSpenLib created, and the settings view is passed in as it stands, which may be null.
        case ViewStatus.PEN_VIEW:
            if (QuramUtil.isMass()) {
                mViewFrame = new PenSimpleView(this, mTrayManager, mActionBarManager, mDialogsManager,
                        mViewButtonsManager,mSettingView,(SpenSimpleView) mSpenView);
            } else {
                mViewFrame = new PenView(this, mTrayManager, mActionBarManager, mDialogsManager,
                        mViewButtonsManager,mSettingView,(SpenSimpleSurfaceView) mSpenView);
            }
            break;

        case ViewStatus.IMAGE_STICKER_VIEW:
            mViewFrame = new ImageStickerView(this, mTrayManager, mActionBarManager, mDialogsManager,mViewButtonsManager);
            break;

        case ViewStatus.SELECT_VIEW:
            mViewFrame = new SelectView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;

        case ViewStatus.COPY_TO_VIEW:
            mViewFrame = new CopyToView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;

        case ViewStatus.CLIPBOARD_VIEW:
            mViewFrame = new ClipboardView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager);
            break;

        // The launcher status builds no screen; the picker is open instead.
        case ViewStatus.LAUNCHER_VIEW:
            QuramUtil.LogD("launcher");
            break;

        // Exit. A launcher session whose photo is unsaved goes back to the picker instead of
        // closing. Otherwise the result carries the photo's Uri if it was saved at least once, or
        // is canceled, and then data is released and the activity finishes.
        case ViewStatus.KILL_VIEW: { // Exit
            if (mTrayManager != null) {
                if (QuramUtil.isLauncherIntent(getIntent())) {
                    ImageDataInterface imageData = mTrayManager.getCurrentImageData();
                    if (!imageData.isSaved()) {
                        if (mViewButtonsManager != null) {
                            mViewButtonsManager.hide(false);
                        }
                        isLauncher = true;
                        IntentManager.getImageFromGallery(this);
                        return;
                    }
                }
                ImageDataInterface iData = mTrayManager.getCurrentImageData();

                if (iData != null) {
                    if (iData.isAtLeastSaved()) {
                        Intent intent = new Intent();
                        intent.setData(iData.getUri());
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                }

            }
            isAppExiting = true;
            destroyMainData();
            finish();
            break;
        }

        default:
            break;
        }

        // The new screen builds its views here; after KILL_VIEW or LAUNCHER_VIEW the frame is null
        // and nothing happens.
        if (mViewFrame != null) {
            mViewFrame.setView();
        }
    }

    /**
     * Variant used to reopen the effect or color screen with earlier settings. Any other status
     * destroys the current screen and builds none. Unlike the other variant, it does not update
     * mCurrentMode or hide the action bar.
     */
    public void changeViewStatus(int status, PreviousEffectInfo previousEffectInfo) {

        if (status == -1) {
            return;
        }

        if (mDialogsManager != null) {
            mDialogsManager.cancelDialog();
        }

        ViewStatus.setCurrentMode(status);

        if ((status & 0xFFFF) != 0) {
            mViewFrame.setSubMenuView();
            return;
        }

        if (mViewFrame != null) {
            mViewFrame.destroy();
            mViewFrame = null;
        }

        switch (status) {

        case ViewStatus.EFFECT_VIEW:
            mViewFrame = new EffectView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager,
                    previousEffectInfo, mGpufilterLoader);
            break;

        case ViewStatus.COLOR_VIEW:
            mViewFrame = new ColorView(this, mTrayManager, mActionBarManager, mDialogsManager, mViewButtonsManager,
                    previousEffectInfo);
            break;

        default:
            break;
        }

        if (mViewFrame != null) {
            mViewFrame.setView();
        }
    }

    /**
     * Forwards a redraw request to the active screen, if any.
     */
    public void invalidateViews() {
        if (mViewFrame != null) {
            mViewFrame.invalidateViewsWithThread();
        }
    }

    /**
     * Logs and finishes. finish() does not stop the caller, so each caller returns right after.
     */
    private void prcessingException() {
        QuramUtil.LogE("exception!");
        finish();
    }

    /**
     * Stores width and height ratios; only the width is returned.
     */
    public void setScale(float wRate, float hRate) {
        mScaleW = wRate;
        mScaleH = hRate;
    }

    public float getScale() {
        return mScaleW;
    }

    /**
     * Registers the unmount receiver once. The "file" data scheme is needed for media broadcasts,
     * which carry a file Uri, to match the filter.
     */
    private void initBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new LocalBroadcastReceiver();
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
            iFilter.addDataScheme("file");
            registerReceiver(mReceiver, iFilter);
        }
    }

    /**
     * One entry per photo handed to DecodeAsync. getImage fills isUri, uri, path and isMain; the
     * remaining fields start at their defaults here.
     */
    public static class DecodeInfo {
        public boolean isUri = false;
        public Uri uri = null;
        public String path = null;
        public DecodeTask task = null;
        public String fileName = null;
        public boolean isCamera = false;
        public boolean isFinish = false;
        public boolean isMain = false;
        public Bitmap thumbnail = null;
        public Bitmap image = null;
        public TrayButton trayButton = null;
        public boolean isCanceled = false;
        public int index = -1;

        /**
         * With isUri set, the stored Uri is returned as is. Otherwise a path is parsed as a Uri:
         * "/sdcard/a.jpg" gives a Uri with no scheme, not a file Uri. With neither, the null uri
         * field is returned.
         */
        public Uri getUri() {
            if (isUri) {
                return uri;
            } else {
                if (path != null) {
                    return Uri.parse(path);
                }
            }
            return uri;
        }
    }

    /**
     * Null until a TrayManager exists and has a current photo.
     */
    public ImageData getImageData() {
        ImageData imageData = null;

        if (mTrayManager != null) {
            imageData = mTrayManager.getCurrentImageData();
        }

        return imageData;
    }

    /**
     * On an unmount broadcast, the editor closes if the current photo's file is gone.
     * getCurrentFilePath already returns null for a missing file, so the check only matters if the
     * file vanishes between the two calls.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent indata) {
            if (indata.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                String filePath = getCurrentFilePath();
                if (filePath != null) {
                    File tmpFile = new File(filePath);
                    if (!tmpFile.exists()) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Uses the current photo's Uri or, failing that, the first selected item of the launching
     * intent. The path is returned only if it resolves and the file exists; otherwise the result
     * is null.
     */
    private String getCurrentFilePath() {
        String filePath = null;
        if (mTrayManager != null) {
            ImageDataInterface iData = mTrayManager.getCurrentImageData();

            if (iData != null) {
                Uri uri = iData.getUri();

                if (uri == null) {
                    Intent intentImage = getIntent();

                    int imageCount = 0;

                    Bundle b = intentImage.getExtras();

                    if (b != null) {
                        imageCount = b.getInt("selectedCount");
                    }

                    if (imageCount > 0) {
                        ArrayList<Uri> list = b.getParcelableArrayList("selectedItems");
                        if (list != null) {
                            uri = list.get(0);
                        }
                    }
                }

                if (uri != null) {

                    String path = QuramUtil.getPath(this, uri);

                    if (path != null) {
                        File captureFile = new File(path);
                        if (captureFile.exists()) {
                            filePath = path;
                        }
                    }

                }
            }

        }

        return filePath;

    }

    private Bitmap mLoadingBitmap = null;

    /**
     * Takes ownership: the previous bitmap is recycled, so callers must not keep using an earlier
     * one, and destroyMainData recycles the last one.
     */
    public void setLoadingBitmap(Bitmap bitmap) {
        if (mLoadingBitmap != null) {
            mLoadingBitmap.recycle();
            mLoadingBitmap = null;
        }

        mLoadingBitmap = bitmap;
    }

    public Bitmap getLoadingBitmap() {
        return mLoadingBitmap;
    }

    /**
     * Runs on LoadSpenLib's background thread; the outcome is left in sSdkException, with null
     * meaning the SDK initialized.
     */
    private void setSPenView() {
        Spen spenPackage = new Spen();
        try {
            spenPackage.initialize(getApplicationContext(), 5, 1);
            sSdkException = null;
        } catch (SsdkUnsupportedException e) {
            sSdkException = e;
        } catch(Exception e1) {
            sSdkException = e1;
            e1.printStackTrace();
        }
    }

    /**
     * Returns true when pen use must stop. Devices with the noble feature always get false.
     * Unsupported vendors or devices are logged. Missing or outdated libraries and errors that are
     * not SsdkUnsupportedException get the download popup. An update that is only recommended
     * shows the popup but returns false, and an SDK removed while running also shows it.
     */
    public boolean processUnsupportedException() {

        boolean ret = false;

        if (QuramUtil.isNobleFeature()) {
            ret = false;
        } else if (sSdkException != null) {
            sSdkException.printStackTrace();

            // -100 marks an exception that is not an SsdkUnsupportedException, such as the plain
            // Exception the package receiver sets. An SDK type not listed below returns true
            // without a popup.
            int Errortype = -100;
            if (sSdkException instanceof SsdkUnsupportedException) {
                Errortype = ((SsdkUnsupportedException) sSdkException).getType();
            }

            if (Errortype == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                    || Errortype == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {

                QuramUtil.LogE(this.getClass().toString() + " : The device does not support SPen");
            } else {
                if (Errortype == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                    showDownloadablePopup("SDK", QuramUtil.getSPenURL());
                } else if (Errortype == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
                    showDownloadablePopup("SDK", QuramUtil.getSPenURL());
                } else if (Errortype == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
                    showDownloadablePopup("SDK", QuramUtil.getSPenURL());
                    return false;
                } else if (Errortype == -100) {
                    showDownloadablePopup("SDK", QuramUtil.getSPenURL());
                }
            }
            ret = true;
        } else if (spensdkuninstalled) {
            showDownloadablePopup("SDK", QuramUtil.getSPenURL());
            ret = true;
        }

        return ret;
    }

    /**
     * Listens for every package added or removed; the receiver reads no package name, so any
     * install or removal reaches it.
     */
    public void initSpenSdkInstalledBroadcastReceiver() {
        mSpenSdkReceiver = new SpenSdkInstalledBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mIntentFilter.addDataScheme("package");
        registerReceiver(mSpenSdkReceiver, mIntentFilter);
    }

    /**
     * Initializes the SDK off the UI thread, then builds the pen views on the UI thread. With an
     * exception, nothing is added. If only SettingView creation fails, the pen canvas is still
     * added but left unlinked.
     */
    private class LoadSpenLib extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... arg0) {
            setSPenView();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
                if (sSdkException == null)
                {
                // A full-size container for the settings view goes into pen_view_layout, which
                // must already be inflated by setContentView.
                mSettingContainer = new RelativeLayout(PhotoRetouching.this);
                mSettingContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                FrameLayout parent = (FrameLayout) PhotoRetouching.this.findViewById(R.id.pen_view_layout);
                parent.addView(mSettingContainer);
                try {
                    mSettingView = new SettingView(PhotoRetouching.this, mSettingContainer);
                } catch (Exception e) {
                    sSdkException = e;
                    e.printStackTrace();
                }
                if (QuramUtil.isMass()) {
                    mSpenView = new SpenSimpleView(PhotoRetouching.this.getApplicationContext());
                    ((SpenSimpleView) mSpenView).setBlankColor(Color.BLACK);
                } else {
                    mSpenView = new SpenSimpleSurfaceView(PhotoRetouching.this.getApplicationContext());
                    ((SpenSimpleSurfaceView) mSpenView).setBlankColor(Color.BLACK);
                }

                    RelativeLayout mCanvasContainer = (RelativeLayout) PhotoRetouching.this.findViewById(R.id.canvas_container);
                    mCanvasContainer.addView(mSpenView);

                if (mSettingView != null) {
                    if (QuramUtil.isMass()) {
                        mSettingView.setCanvasView((SpenSimpleView) mSpenView);
                    } else {
                        mSettingView.setCanvasView((SpenSimpleSurfaceView) mSpenView);
                    }
                    parent.addView(mSettingView);
                }
            }
        }
    }

    /**
     * A removal drops the settings view and sets a plain exception, so processUnsupportedException
     * offers the download. An install clears the flag and loads the SDK again; the exception is
     * cleared at once, before the background load finishes.
     */
    class SpenSdkInstalledBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                spensdkuninstalled = true;
                if (mSettingView != null) {
                    FrameLayout parent = (FrameLayout) findViewById(R.id.pen_view_layout);
                    parent.removeView(mSettingView);
                    mSettingView = null;
                    sSdkException = new Exception();
                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                spensdkuninstalled = false;
                new LoadSpenLib().execute();
                sSdkException = null;
            }
        }
    }

    /**
     * Shows a toast for any package removal it receives.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Toast.makeText(context, "Intent Detected.", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Registering twice or unregistering an unknown receiver throws IllegalArgumentException,
     * which is swallowed in both methods.
     */
    private void registerChangePlayerReceiver() {
        QuramUtil.LogD("registerChangePlayerReceiver : REGISTER ChangePlayerReceiver");
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CHANGE_PLAYER_VIA_EASY_SHARE");
        try {
            registerReceiver(mMoreOptionsReceiver, intentFilter);
        } catch (IllegalArgumentException e) {
            e.toString();
        }
    }

    private void unregisterChangePlayerReceiver() {
        QuramUtil.LogD("unregisterChangePlayerReceiver : UNREGISTER ChangePlayerReceiver");
        try {
            unregisterReceiver(mMoreOptionsReceiver);
        } catch (IllegalArgumentException e) {
            e.toString();
        }
    }

    /**
     * Reacts only when the extra names this package and the action is the change-player one;
     * extras are read without a null check.
     */
    private BroadcastReceiver mMoreOptionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            String packageName = intent.getExtras().getString("more_actions_package_name");

            QuramUtil.LogD("Moreoptions receiver!!!!!!!!!");
            if (packageName.equals("com.sec.android.mimage.photoretouching")) {
                if (action.equals("android.intent.action.CHANGE_PLAYER_VIA_EASY_SHARE")) {
                    QuramUtil.LogD("intent action: change player");
                    showChangePlayerDialog();
                }
            }
        }
    };

    /**
     * Replaces any open player dialog. With image data it writes a preview of the original input
     * data, scaled to fit 1920x1080, into the history folder, and copies mRotation into the
     * preview's EXIF. Without image data it falls back to the current file path, which may be
     * null.
     */
    public void showChangePlayerDialog() {
        if (mChangePlayerDialog != null) {
            mChangePlayerDialog.dismiss();
        }

        ImageData mImageData = getImageData();
        String imagePath = null;

        if(mImageData != null) {
            imagePath = FileData.saveScalePreviewBitmap(QuramUtil.HISTORY_PATH, "preview", mImageData.getOriginalInputData(),
                    mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), 1920, 1080, mRotation);
            ExifInterface destExif;
            try {
                destExif = new ExifInterface(imagePath);
                destExif.setAttribute(ExifInterface.TAG_ORIENTATION, mRotation);
                destExif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imagePath = getCurrentFilePath();
        }

        mChangePlayerDialog = new ChangePlayerListDialog(this, imagePath);

        if (mChangePlayerDialog != null) {
            mChangePlayerDialog.show();
        }
    }

    /**
     * Timeout watch for getImage. The constructor clears the flag, and the loop checks it 50 times
     * at 100 ms, 5 seconds in all. Only when the flag is still false after the last check does it
     * finish the activity.
     */
    private class CountGetIntentTimeThread extends Thread {
        public CountGetIntentTimeThread() {
            mIsGetIntentFinish = false;
        }

        @Override
        public void run() {
            int count = 0;
            while (!mIsGetIntentFinish && count < 50) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }

            if (!mIsGetIntentFinish && count == 50) {
                destroy();
                prcessingException();
                mIsGetIntentFinish = true;
            } else {
                mIsGetIntentFinish = true;
            }
        }
    }

    /**
     * Always true, so the print action is always registered.
     */
    private boolean isPrintFeatureRequired() {
        return true;
    }

    /**
     * Hides the pen canvas without detaching it; the view is kept for later use.
     */
    public void setSpenViewInvisible(){
        if (mSpenView != null) {
            mSpenView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the Uri last stored by getImage, or null before any photo was read.
     */
    public static Uri getUri() {
        return mUri;
    }

    /**
     * Registered only when pen support is needed; onDestroy unregisters it under the same test.
     */
    public void initLocaleChangedBroadcastReceiver() {
        mLocaleChangedReceiver = new LocaleChangedBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocaleChangedReceiver, mIntentFilter);
    }

    private View mSpenView = null;
    private LocaleChangedBroadcastReceiver mLocaleChangedReceiver= null;

    /**
     * Only reacts in the pen screen. It closes the settings and pen views, switches to the normal
     * screen, then builds a new settings view, a new black-backed pen canvas and their links, so
     * the pen tools are recreated after the locale change.
     */
    class LocaleChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ( ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW) {
                if (mSettingView != null) {
                    if (!spensdkuninstalled) {
                        mSettingView.close();
                        mSettingView = null;
                    }
                }
                if (mSpenView != null) {
                    if (QuramUtil.isMass()) {
                        ((SpenSimpleView) mSpenView).closeControl();
                        ((SpenSimpleView) mSpenView).close();
                    } else {
                        ((SpenSimpleSurfaceView) mSpenView).closeControl();
                        ((SpenSimpleSurfaceView) mSpenView).close();
                    }
                    mSpenView = null;
                }
                changeViewStatus(ViewStatus.NORMAL_VIEW);

                try {
                    mSettingView = new SettingView(PhotoRetouching.this, mSettingContainer);
                } catch (Exception e) {
                    sSdkException = e;
                    e.printStackTrace();
                }
                FrameLayout parent = (FrameLayout) findViewById(R.id.pen_view_layout);
                if (QuramUtil.isMass()) {
                    mSpenView = new SpenSimpleView(getApplicationContext());
                    ((SpenSimpleView) mSpenView).setBlankColor(Color.BLACK);
                } else {
                    mSpenView = new SpenSimpleSurfaceView(getApplicationContext());
                    ((SpenSimpleSurfaceView) mSpenView).setBlankColor(Color.BLACK);
                }
                RelativeLayout mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);
                mCanvasContainer.addView(mSpenView);

                if (mSettingView != null) {
                    if (QuramUtil.isMass()) {
                        mSettingView.setCanvasView((SpenSimpleView) mSpenView);
                    } else {
                        mSettingView.setCanvasView((SpenSimpleSurfaceView) mSpenView);
                    }
                    parent.addView(mSettingView);
                }
            }
        }
    }

    // ---- Members the older editor classes (WorkSpace, Selection, CustomBar, the bottom menu,
    // ButtonTouchMore, SubMenuDialog, WorkspaceView, common.Image) call on their host. ----

    /** Host side of undo/redo presses that the workspace listens to. */
    public interface PhotoRetouchingInterface {
        /**
         * Long press on undo or redo; the workspace registers its handler through
         * setPhotoRetouchingInterface.
         */
        void UnRedoLongPressDoSomthing();

        void UnRedoPressDoSomthing();
    }

    /** Time of the last save or share press, to ignore a second press within a second. */
    public static long beforeTime = 0;
    /** Set while the bottom menu's opening animation has to run. */
    public static boolean isStartAni = false;
    /**
     * Public flags that the older editor classes read and write; nothing in this class changes
     * them.
     */
    public boolean isSaveClick = false;
    public boolean bSaved = false;
    public boolean bEdit = false;
    /** Copies of the photo made for the history database, deleted with it. */
    public ArrayList<String> mDbPathList = new ArrayList<String>();

    /**
     * Returned by getWorkspace and getSelection; nothing in this class assigns them, so both
     * getters return null until another class sets them.
     */
    private WorkSpace mWorkSpace = null;
    private Selection mSelection = null;
    private com.sec.android.mimage.photoretouching.util.ThreadPool mThreadPool = null;
    private Handler mHostHandler = null;
    private PhotoRetouchingInterface mPhotoRetouchingInterface = null;
    private LinearLayout mExtraLayer = null;
    private View.OnTouchListener mExtraListener = null;
    private android.view.MotionEvent mDownEvent = null;
    private boolean mCustomBarSave = false;
    /**
     * Set through setState and only stored; mCurrentSubDialog is only read through
     * getCurrentSubDialog.
     */
    private int mHostState = 0;
    private int mCurrentSubDialog = 0;

    public WorkSpace getWorkspace() {
        return mWorkSpace;
    }

    public Selection getSelection() {
        return mSelection;
    }

    public com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu getBottomCustomMenu() {
        // Null-safe: without a workspace there is no bottom menu.
        return mWorkSpace == null ? null : mWorkSpace.getBottomCustomMenu();
    }

    public com.sec.android.mimage.photoretouching.util.ThreadPool getThreadPool() {
        // Created on first use and kept for the activity's lifetime.
        if (mThreadPool == null) {
            mThreadPool = new com.sec.android.mimage.photoretouching.util.ThreadPool();
        }
        return mThreadPool;
    }

    public Handler getHandler() {
        // A main-looper handler created on first use, separate from the refresh handler, so
        // messages here do not trigger refreshView.
        if (mHostHandler == null) {
            mHostHandler = new Handler(getMainLooper());
        }
        return mHostHandler;
    }

    public void setPhotoRetouchingInterface(PhotoRetouchingInterface photoRetouchingInterface) {
        // Replaces any earlier interface; only one workspace receives undo and redo presses.
        mPhotoRetouchingInterface = photoRetouchingInterface;
    }

    public void closeMenu() {
        closeOptionsMenu();
    }

    /** Whether the action bar's save is enabled; the options menu is rebuilt to show it. */
    public void setCustomBarSave(boolean enable) {
        mCustomBarSave = enable;
        // The menu is rebuilt so that onPrepareOptionsMenu runs again.
        invalidateOptionsMenu();
    }

    /** File name (without folder and extension) of the photo being edited. */
    public String getSavedOriginalName() {
        // Null until getImage has stored a Uri; both the path and the name lookups go through
        // QuramUtil.
        return mUri == null ? null : QuramUtil.getFileName(QuramUtil.getPath(this, mUri));
    }

    public void setExtraLayer(LinearLayout extraLayer) {
        mExtraLayer = extraLayer;
    }

    public void setExtraListener(View.OnTouchListener extraListener) {
        mExtraListener = extraListener;
    }

    /** Keeps the touch-down that opened the extra layer (a copy, the event is recycled). */
    public void setDownEvent(android.view.MotionEvent event) {
        if (mDownEvent != null) {
            mDownEvent.recycle();
        }
        // A copy is kept because the platform recycles the dispatched event after delivery; the
        // older copy is recycled first.
        mDownEvent = event == null ? null : android.view.MotionEvent.obtain(event);
    }

    /**
     * The listener gets touches only while the layer is shown. When it returns false, the event
     * goes through normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // While an extra layer is shown, its listener sees the touches first.
        if (mExtraLayer != null && mExtraLayer.isShown() && mExtraListener != null
                && mExtraListener.onTouch(mExtraLayer, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A more-menu item chosen by its id, as onOptionsItemSelected handles it. */
    public boolean inner_onOptionsItemSelected(int itemId) {
        // Returns true whenever the normal screen is active, whatever that screen did with the id.
        if (mViewFrame instanceof NormalView) {
            ((NormalView) mViewFrame).onOptionsItemSelected(itemId);
            return true;
        }
        return false;
    }

    public void setState(int state) {
        mHostState = state;
    }

    public int getCurrentSubDialog() {
        return mCurrentSubDialog;
    }

    // ---- Members the layer editor (lpe) and the motion photo screen call on their host. ----

    /**
     * Set while the editor serves another app's request (it gives its result back and returns to
     * the caller's task) rather than a photo the user opened.
     */
    public boolean isServiceActive = false;
    /**
     * The labs popup; null when it is not shown, and mPopupButtons keeps the last button count for
     * sizing it.
     */
    private android.widget.PopupWindow mLabsPopup = null;
    private int mPopupButtons = 0;

    private com.samsung.android.sdk.bixby.BixbyApi bixbyApi() {
        // Null unless the application is a PhotoEditorApplication, so every voice-assistant call
        // below becomes a no-op then.
        return getApplication() instanceof PhotoEditorApplication ? ((PhotoEditorApplication) getApplication()).getBixbyApi() : null;
    }

    /** True when the voice assistant started the editor for one of its path rules. */
    public boolean isCallFromBixby() {
        com.samsung.android.sdk.bixby.BixbyApi api = bixbyApi();
        // True only when the assistant API exists and holds path-rule information.
        return api != null && api.getPathRuleInfo() != null;
    }

    /** Tells the voice assistant how the step it asked for ended. */
    public void sendExecutorResponse(com.samsung.android.sdk.bixby.BixbyApi.ResponseResults result) {
        com.samsung.android.sdk.bixby.BixbyApi api = bixbyApi();
        if (api != null) {
            // Without the API, the response is dropped.
            api.sendResponse(result);
        }
    }

    /** A new editor opened for a path rule has reached its first state. */
    public void sendResponseForNewInstance() {
        // Reports success only when the assistant started this editor.
        if (isCallFromBixby()) {
            sendExecutorResponse(com.samsung.android.sdk.bixby.BixbyApi.ResponseResults.STATE_SUCCESS);
        }
    }

    /** Shows the first frame the layer editor drew in the loading view until its surface is up. */
    public void applyDummyBitmap(Bitmap bitmap) {
        // The bitmap goes to mLoadingBitmap, which recycles the previous one; it is shown only
        // when the loading view exists and the bitmap is not null.
        setLoadingBitmap(bitmap);
        ImageView loading = (ImageView) findViewById(R.id.loading_view);
        if (loading != null && bitmap != null) {
            loading.setImageBitmap(bitmap);
            loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when saving or sharing may go ahead: storage access is granted. Otherwise the access is
     * asked for and the caller stops.
     */
    public boolean launchPermissionForSaveShare() {
        // From Android Q on, access counts as granted whatever the permission check says.
        // Otherwise a request is made, and its result reaches onRequestPermissionsResult, which
        // also reloads the intent's photo outside launcher mode.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return true;
        }
        requestPermissions();
        return false;
    }

    /** Brings the task of the app that asked for the edit back to the front. */
    public void moveToFront(int taskId) {
        // A task id of -1 is ignored; moveTaskToFront needs the REORDER_TASKS permission.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && taskId != -1) {
            am.moveTaskToFront(taskId, 0);
        }
    }

    /** True when the photo being edited is an animated GIF (the screen may then turn). */
    public boolean isGifPreview() {
        // Checks the intent's MIME type, or a path ending in .gif in any case: a Uri whose path
        // ends in "/x.GIF" counts even without a type.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        String type = intent.getType();
        Uri uri = intent.getData();
        return "image/gif".equals(type) || uri != null && uri.getPath() != null && uri.getPath().toLowerCase().endsWith(".gif");
    }

    /** The labs popup sits over the bottom bar, which now has this many buttons. */
    public void updatePopupparms(int numberOfButtons) {
        // The count is stored so a popup made later can use it. A showing popup gets the decor
        // width divided by the count: 1080 px and 4 buttons give 270, and 0 buttons gives the full
        // width.
        mPopupButtons = numberOfButtons;
        if (mLabsPopup != null && mLabsPopup.isShowing()) {
            View anchor = getWindow().getDecorView();
            int width = numberOfButtons > 0 ? anchor.getWidth() / numberOfButtons : anchor.getWidth();
            mLabsPopup.update(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Tells of the Photo Editor labs once, in a popup over the bottom bar; a tap closes it. */
    public void createPELabsPopupWindow(boolean update) {
        // A showing popup is kept unless update is asked. Otherwise it is replaced, and the new
        // one appears only once the decor view has a window token; otherwise it is created but not
        // shown.
        if (mLabsPopup != null && mLabsPopup.isShowing() && !update) {
            return;
        }
        hidePopup();
        android.widget.TextView text = new android.widget.TextView(this);
        text.setText(R.string.photo_editor_labs);
        text.setPadding(24, 16, 24, 16);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
        mLabsPopup = new android.widget.PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View anchor = getWindow().getDecorView();
        if (anchor.getWindowToken() != null) {
            mLabsPopup.showAtLocation(anchor, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
            updatePopupparms(mPopupButtons);
        }
    }

    /**
     * Dismisses the popup if it is showing and always drops the reference, so the next create
     * starts fresh.
     */
    public void hidePopup() {
        if (mLabsPopup != null) {
            if (mLabsPopup.isShowing()) {
                mLabsPopup.dismiss();
            }
            mLabsPopup = null;
        }
    }

    /** The apps a photo can be shared with, as icon and name cells of a grid. */
    public static class ResolverShareAdapter extends android.widget.BaseAdapter {
        /**
         * Adapter over the given list. A null list counts as zero items. Each cell is a vertical
         * LinearLayout: a reused cell is cleared and then gets a new icon and label from the
         * ResolveInfo.
         */
        private final Context mContext;
        private final List<android.content.pm.ResolveInfo> mActivities;

        public ResolverShareAdapter(Context context, List<android.content.pm.ResolveInfo> activities) {
            mContext = context;
            mActivities = activities;
        }

        @Override
        public int getCount() {
            return mActivities == null ? 0 : mActivities.size();
        }

        @Override
        public Object getItem(int position) {
            return mActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(mContext);
            cell.removeAllViews();
            cell.setOrientation(LinearLayout.VERTICAL);
            android.content.pm.ResolveInfo info = mActivities.get(position);
            PackageManager pm = mContext.getPackageManager();
            ImageView icon = new ImageView(mContext);
            icon.setImageDrawable(info.loadIcon(pm));
            android.widget.TextView label = new android.widget.TextView(mContext);
            label.setText(info.loadLabel(pm));
            cell.addView(icon);
            cell.addView(label);
            return cell;
        }
    }
}
