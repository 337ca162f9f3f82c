/*
 * Shows a full-screen translucent overlay window holding a blurred bitmap while the editing
 * activity closes, then fades it out and stops the service. Bound clients call the binder methods,
 * which check the view and bitmap fields and post messages to mMainHandler, so window adds,
 * removals and animations all run on the main thread. Showing the overlay calls
 * requestFinishActivity, which broadcasts an exit action locally and starts a countdown that posts
 * a hide, either when a launcher or recents activity is on top or when the countdown expires. The
 * end or cancel of the hide animation stops the service, and onDestroy removes the window,
 * recycles the bitmaps and unregisters the configuration receiver. mNeedHideView and the two
 * animation-state flags keep repeated show and hide messages from restarting work already in
 * progress.
 */
package com.sec.android.mimage.photoretouching.service;

import android.animation.Animator;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Shows a blur image overlay while the editing activity finishes.
 */
public class FinishService extends Service {
    private static final String TAG = "PEDIT_FinishService";

    /**
     * Extra key that HideImageReceiver reads for a duration; a missing extra yields 0 ms.
     */
    private final static String EXTRA_STR_DURATION = "duration";

    private final static int TIME_OUT_DURATION_FOR_HIDE_VIEW = 1000;
    /**
     * A fade-in of 0 ms shows the overlay at once; MSG_TIME_OUT_FOR_HIDE_VIEW also resets
     * mAnimationDuration to this value.
     */
    private final static int DEFAULT_ANIMATION_DURATION = 0;
    /**
     * Fade-out length until replaced by hideImage's argument, 200 ms on a configuration change, or
     * 100 ms when the countdown sees a launcher or recents activity on top.
     */
    private final static int DEFAULT_HIDE_ANIMATION_DURATION = 1000;
    /**
     * Delay before MSG_SET_IMAGE re-posts itself while the overlay is still shown; 0 queues it
     * behind the messages already waiting.
     */
    private final static int DEFAULT_SETIMAGE_RETRY_TIME = 0;

    /**
     * Root of the inflated overlay layout, created in onCreate and inflated again by MSG_SHOW_VIEW
     * after the old one is removed.
     */
    private View mQuickView;
    /**
     * Image child of mQuickView; its LinearLayout params are resized in MSG_SHOW_VIEW to mBoundary
     * or to the whole window.
     */
    private ImageView mImageView;
    private WindowManager.LayoutParams mParams;

    /**
     * Both durations are written by binder calls and receivers just before they post a message,
     * and read by the handler when the animation is built.
     */
    private int mAnimationDuration = DEFAULT_ANIMATION_DURATION;
    private int mHideAnimationDuration = DEFAULT_HIDE_ANIMATION_DURATION;

    /**
     * True from onAnimationStart until the fade-in ends or is cancelled, so a second show message
     * in that span returns early.
     */
    private boolean mIsShowAnimationState = false;
    /**
     * Cleared only in the hide listener's end or cancel callbacks; while true, further
     * MSG_HIDE_VIEW messages are dropped.
     */
    private boolean mIsHideAnimationState = false;
    /**
     * Set when the overlay is shown; MSG_HIDE_VIEW does nothing while it is false, and
     * MSG_SET_IMAGE keeps retrying while it is true.
     */
    private boolean mNeedHideView;

    /**
     * Screen rectangle of the image area from setBoundary; null or empty means the image fills the
     * window.
     */
    private Rect mBoundary = null;
    private Context mContext;
    /**
     * Blurred bitmap to display; the service recycles it when the hide animation ends and in
     * onDestroy.
     */
    private Bitmap mBlurBitmap;
    /**
     * Last animator started, kept so onDestroy can cancel it.
     */
    private ViewPropertyAnimator mAnimator = null;
    /**
     * Whether mQuickView is currently added to mWindowManager; add and remove paths check it so a
     * view is not added or removed twice.
     */
    private boolean mQuickViewAttatched = false;
    /**
     * Taken from the display context at each addView; onDestroy removes the view through this same
     * instance.
     */
    private WindowManager mWindowManager;

    // Messages handled on the main thread so that addView and removeView run in order
    private static final int MSG_SHOW_VIEW = 1;
    private static final int MSG_SHOW_VIEW_WITH_ANIMATION = 2;
    private static final int MSG_HIDE_VIEW = 3;
    private static final int MSG_SET_IMAGE = 4;
    private static final int MSG_TIME_OUT_FOR_HIDE_VIEW = 5;
    private static final int MSG_ADD_VIEW = 6;

    /**
     * Overlay type needs the draw-over-other-apps permission, which onCreate checks before adding
     * the window.
     */
    private static final int WINDOW_MANAGER_LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    /**
     * The window shows over the lock screen, covers the full screen, and never takes focus, so
     * input goes to the window below.
     */
    private static final int WINDOW_MANAGER_LAYOUT_FLAG = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * service, the main thread for a service.
     */
    private Handler mMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW: {
                    Log.d(TAG, "MSG_SHOW_VIEW");

                    // Remove the previously attached view before adding a new one.
                    if (mQuickViewAttatched) {
                        // Synchronous removal lets the fresh view be added in the same message;
                        // nulling both fields makes the checks below inflate a new layout.
                        mWindowManager.removeViewImmediate(mQuickView);
                        mImageView = null;
                        mQuickView = null;
                        mQuickViewAttatched = false;
                    }

                    LayoutInflater inflate = LayoutInflater.from(getApplicationContext());
                    if (mQuickView == null) {
                        mQuickView = inflate.inflate(R.layout.blur_image_view, null);
                    }
                    if (mImageView == null) {
                        mImageView = (ImageView) mQuickView.findViewById(R.id.image);
                    }

                    // Without a bitmap the image keeps whatever the layout gives it.
                    if (mBlurBitmap != null) {
                        mImageView.setImageBitmap(mBlurBitmap);
                    }

                    mParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WINDOW_MANAGER_LAYOUT_TYPE,
                            WINDOW_MANAGER_LAYOUT_FLAG,
                            PixelFormat.TRANSLUCENT);

                    // Handle the display cutout on A series devices.
                    if(Utils.isASeries()) {
                        try {
                            // The cutout mode field is looked up by name and set to 1 through
                            // reflection; any failure only prints the stack trace and the window
                            // is added without it.
                            Field field = mParams.getClass().getField("layoutInDisplayCutoutMode");
                            try {
                                field.setAccessible(true);
                                field.setInt(mParams, 1);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    }

                    mParams.gravity = Gravity.CENTER;
                    mParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    // getDisplayContext hands out its stored context once, so a later add may use
                    // a different context.
                    mWindowManager = (WindowManager) getDisplayContext().getSystemService(Context.WINDOW_SERVICE);
                    mWindowManager.addView(mQuickView, mParams);
                    Rect windowRect = new Rect();

                    // With this flag set, real metrics give the full physical display size;
                    // otherwise getRectSize gives the area available to apps.
                    if (com.sec.android.mimage.photoretouching.lpe.util.Utils.sIsProcessNeededToKillLater) {
                        final DisplayMetrics metrics = new DisplayMetrics();
                        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
                        windowRect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
                    } else {
                        mWindowManager.getDefaultDisplay().getRectSize(windowRect);
                    }
                    LinearLayout.LayoutParams layoutParam =
                            (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                    // Example: boundary (100, 200, 700, 1000) gives a 600 x 800 image with
                    // leftMargin 100 and topMargin 200; without a boundary it takes the window
                    // size with no margins set.
                    layoutParam.height = mBoundary == null || mBoundary.isEmpty() ?
                            windowRect.height() : mBoundary.height();
                    layoutParam.width = mBoundary == null || mBoundary.isEmpty() ?
                            windowRect.width() : mBoundary.width();
                    if (mBoundary != null && !mBoundary.isEmpty()) {
                        if (com.sec.android.mimage.photoretouching.lpe.util.Utils
                                .isRTL(getApplicationContext())) {
                            // In right-to-left layouts the margin is measured from the right edge:
                            // on a 1080-pixel-wide screen the example boundary gives 1080 - 100 -
                            // 600 = 380.
                            int screen_width = getApplicationContext().getResources()
                                    .getDisplayMetrics().widthPixels;
                            layoutParam.rightMargin = mBoundary == null ? 0
                                    : screen_width - mBoundary.left - mBoundary.width();
                        } else {
                            layoutParam.leftMargin = mBoundary == null ? 0 : mBoundary.left;
                        }
                        layoutParam.topMargin = mBoundary == null ? 0 : mBoundary.top;
                    }
                    mImageView.setLayoutParams(layoutParam);

                    mQuickViewAttatched = true;
                    // Arms MSG_HIDE_VIEW and makes MSG_SET_IMAGE wait until the overlay is hidden
                    // again.
                    mNeedHideView = true;

                    // The finish request is sent only after the overlay is in the window, so the
                    // overlay is already there when the activity closes.
                    requestFinishActivity();
                }
                break;
                case MSG_ADD_VIEW: {
                    // Re-adds the existing mQuickView with fresh params but without inflating or
                    // resizing it, for example when onCreate could not add it.
                    if (!mQuickViewAttatched) {
                        mParams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WINDOW_MANAGER_LAYOUT_TYPE,
                                WINDOW_MANAGER_LAYOUT_FLAG, PixelFormat.TRANSLUCENT);
                        mParams.gravity = Gravity.CENTER;
                        mParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        mWindowManager = (WindowManager)
                                getDisplayContext().getSystemService(Context.WINDOW_SERVICE);
                        mWindowManager.addView(mQuickView, mParams);
                        mQuickViewAttatched = true;
                    }
                }
                break;
                case MSG_SHOW_VIEW_WITH_ANIMATION: {
                    Log.d(TAG, "MSG_SHOW_VIEW_WITH_ANIMATION, mAnimationDuration : " +
                            mAnimationDuration);

                    // Fade-in from alpha 0 to 1; this case does not add the window, so it shows
                    // only a view already attached by onCreate, MSG_ADD_VIEW or MSG_SHOW_VIEW.
                    if (mIsShowAnimationState) {
                        Log.d(TAG, "already show view with animation");
                        return;
                    }

                    mQuickView.setAlpha(0.0f);
                    mQuickView.setVisibility(View.VISIBLE);
                    mAnimator = mQuickView.animate();
                    mAnimator.alpha(1.0f)
                            .setDuration(mAnimationDuration)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    Log.d(TAG, "MSG_SHOW_VIEW_WITH_ANIMATION onAnimationCancel");
                                    mIsShowAnimationState = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Log.d(TAG, "MSG_SHOW_VIEW_WITH_ANIMATION onAnimation End");
                                    mIsShowAnimationState = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    Log.d(TAG, "MSG_SHOW_VIEW_WITH_ANIMATION onAnimation Start");
                                    mIsShowAnimationState = true;
                                    // The finish request goes out as the fade-in starts, not when
                                    // it ends.
                                    requestFinishActivity();
                                }
                            })
                            .start();
                    // Set as soon as the animation is started, so a hide posted before the fade-in
                    // finishes still runs.
                    mNeedHideView = true;
                }
                break;
                case MSG_HIDE_VIEW: {
                    Log.d(TAG, "MSG_HIDE_VIEW, mAnimationDuration : " + mHideAnimationDuration);

                    if (mIsHideAnimationState) {
                        Log.d(TAG, "already hide view with animation");
                        return;
                    }

                    if (!mNeedHideView) {
                        Log.d(TAG, "Don't need hide view. Because didn't show image view");
                        return;
                    }

                    // Drops any queued timeout message so it cannot post a second hide after this
                    // one.
                    mMainHandler.removeMessages(MSG_TIME_OUT_FOR_HIDE_VIEW);

                    // The fade always starts from full opacity, whatever alpha a running fade-in
                    // had reached.
                    mQuickView.setAlpha(1.0f);
                    mQuickView.setVisibility(View.VISIBLE);
                    mAnimator = mQuickView.animate();
                    mAnimator.alpha(0.0f)
                            .setDuration(mHideAnimationDuration)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    Log.d(TAG, "MSG_HIDE_VIEW onAnimationCancel");
                                    // The cancel path hides the view and stops the service but
                                    // leaves the bitmaps for onDestroy to recycle.
                                    mQuickView.setVisibility(View.GONE);
                                    mNeedHideView = false;
                                    mIsHideAnimationState = false;
                                    stopSelf();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Log.d(TAG, "MSG_HIDE_VIEW onAnimation End");
                                    mQuickView.setVisibility(View.GONE);
                                    // Recycles the stored bitmap and the one the image view
                                    // currently draws, then clears the drawable so the view no
                                    // longer refers to a recycled bitmap.
                                    if (mBlurBitmap != null) {
                                        mBlurBitmap.recycle();
                                        mBlurBitmap = null;
                                    }
                                    if (mImageView != null) {
                                        Drawable d = mImageView.getDrawable();
                                        if (d instanceof BitmapDrawable) {
                                            Bitmap b = ((BitmapDrawable)d).getBitmap();
                                            b.recycle();
                                        }
                                        mImageView.setImageDrawable(null);
                                    }
                                    mNeedHideView = false;
                                    mIsHideAnimationState = false;
                                    // stopSelf ends the started state; the service is destroyed
                                    // only once no client remains bound.
                                    stopSelf();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    Log.d(TAG, "MSG_HIDE_VIEW onAnimation Start");
                                    mIsHideAnimationState = true;
                                }
                            })
                            .start();
                }
                break;
                case MSG_SET_IMAGE: {
                    Log.d(TAG, "MSG_SET_IMAGE");

                    // A new image is applied only after the overlay has been hidden; until then
                    // the message re-posts itself every DEFAULT_SETIMAGE_RETRY_TIME ms.
                    if (mImageView == null || mBlurBitmap == null || mBlurBitmap.isRecycled()) {
                        Log.d(TAG, "mImageView is null or mBlurBitmap is null -> return");
                        return;
                    }

                    if (mNeedHideView) {
                        Log.d(TAG, "Blur Image is stiil showing -> Retry setImage");
                        mMainHandler.sendEmptyMessageDelayed(MSG_SET_IMAGE,
                                (long) DEFAULT_SETIMAGE_RETRY_TIME);
                    } else {
                        mImageView.setImageBitmap(mBlurBitmap);
                    }
                }
                break;
                case MSG_TIME_OUT_FOR_HIDE_VIEW: {
                    // Posts a hide with the fade-in duration reset to 0, but only when the overlay
                    // has been shown.
                    if(mNeedHideView) {
                        Log.d(TAG, "MSG_TIME_OUT_FOR_HIDE_VIEW");
                        mAnimationDuration = DEFAULT_ANIMATION_DURATION;
                        mMainHandler.sendEmptyMessage(MSG_HIDE_VIEW);
                    } else {
                        Log.d(TAG, "Skip timeout! mIsHideAnimationState :" + mIsHideAnimationState
                                + ", mIsShowAnimationState :" + mIsShowAnimationState
                                + ",mQuickViewAttatched :" + mQuickViewAttatched);
                    }
                }
                break;
                default: {
                }
                break;
            }
        }
    };

    private OrientationBroadcastReceiver mOrientationBroadcastReceiver = null;

    /**
     * Matches the system's configuration-change broadcast, which rotation also sends.
     */
    private IntentFilter orientationIF = new IntentFilter("android.intent.action.CONFIGURATION_CHANGED");

    // Local service implementation
    IFinishService.Stub mBinder = new IFinishService.Stub() {
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat,
                               double aDouble, String aString) throws RemoteException {
        }

        @Override
        public void setBoundary(Rect boundary) {
            mBoundary = new Rect(boundary);
        }

        // showBlurImage
        @Override
        public void showBlurImage() throws RemoteException {
            Log.d(TAG, "Service get -> showBlurImage");
            // With nothing to show, the finish request is still sent so the activity closes
            // without an overlay.
            if (mQuickView == null || mImageView == null || mBlurBitmap == null
                    || mBlurBitmap.isRecycled()) {
                // requestFinishActivity builds a CountDownTimer, which needs a thread with a
                // Looper, so the call is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        requestFinishActivity();
                    }
                });
                return;
            }
            mMainHandler.sendEmptyMessage(MSG_SHOW_VIEW);
        }

        @Override
        public void showBlurImageWithAnimation(int animation_duration) throws RemoteException {
            if (mQuickView == null || mImageView == null || mBlurBitmap == null
                    || mBlurBitmap.isRecycled()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        requestFinishActivity();
                    }
                });
                return;
            }
            // Stored before the message is posted so the handler reads the new value.
            mAnimationDuration = animation_duration;
            mMainHandler.sendEmptyMessage(MSG_SHOW_VIEW_WITH_ANIMATION);
        }

        // hideImage
        @Override
        public void hideImage(int animation_duration) throws RemoteException {
            Log.d(TAG, "Service get -> hideImage");
            // Unlike the show methods, this check does not test whether the bitmap is recycled.
            if (mQuickView == null || mImageView == null || mBlurBitmap == null) {
                return;
            } else {
                mHideAnimationDuration = animation_duration;

                // With this flag set the hide is posted at once; otherwise it is delayed by 200
                // ms.
                if (com.sec.android.mimage.photoretouching.lpe.util.Utils.sIsDestroyed) {
                    mMainHandler.sendEmptyMessage(MSG_HIDE_VIEW);
                } else {
                    mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_VIEW, 200);
                }
            }
        }

        // setBitmap
        @Override
        public void setBitmap(Bitmap bitmap) {
            Log.d(TAG, "blur image setBitmap");
            // The bitmap is ignored unless the overlay is attached and the bitmap is usable.
            if (mQuickView == null || mImageView == null) {
                return;
            }
            if (!mQuickViewAttatched) {
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            // The reference is kept, not copied, and the service later recycles it.
            mBlurBitmap = bitmap;
            mMainHandler.sendEmptyMessage(MSG_SET_IMAGE);
        }

        @Override
        public void hideBlurImage() throws RemoteException {
            if (mQuickView == null || mImageView == null || mBlurBitmap == null) {
                return;
            } else {
                // Hides at once with the last stored mHideAnimationDuration.
                mMainHandler.sendEmptyMessage(MSG_HIDE_VIEW);
            }
        }

        @Override
        public void addQuickView() throws RemoteException {
            Log.d(TAG, "addQuickView");
            // The flag is checked again in MSG_ADD_VIEW because it may change before the message
            // runs.
            if (!mQuickViewAttatched) {
                mMainHandler.sendEmptyMessage(MSG_ADD_VIEW);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    private void requestFinishActivity() {
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the exit action.
        intent.setAction("exit_broadcast");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (com.sec.android.mimage.photoretouching.lpe.util.Utils.sIsProcessNeededToKillLater) {
            // Keeps a background thread running for 7 seconds
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long t = System.currentTimeMillis();
                    while (System.currentTimeMillis() - t < 7000) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }

        // Hides the view once the launcher or recents comes to the top, or after 5 seconds
        new CountDownTimer(5000, (mBoundary != null && !mBoundary.isEmpty()) ? 5000 : 200) {
            @Override
            public void onFinish() {
                // Posts a hide when the countdown runs out; MSG_HIDE_VIEW drops it if a hide is
                // already running or nothing was shown.
                mMainHandler.sendEmptyMessage(MSG_HIDE_VIEW);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ActivityManager activityManager =
                        (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                // Reads the class name of the top activity in the most recent running task.
                String className = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();

                if ("com.sec.android.app.launcher.activities.LauncherActivity".equals(className)
                        || "com.android.systemui.recents.RecentsActivity".equals(className)) {
                    // A short 100 ms fade once the home screen or recents is on top; cancel stops
                    // further ticks and onFinish.
                    mHideAnimationDuration = 100;
                    mMainHandler.sendEmptyMessage(MSG_HIDE_VIEW);
                    cancel();
                }
            }
        }.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // Inflates the overlay as GONE, checks the overlay permission through reflection, adds the
        // window only if allowed, and registers the configuration receiver.
        boolean canAddToWindow = true;
        LayoutInflater inflate = LayoutInflater.from(this);
        View quickView = inflate.inflate(R.layout.blur_image_view, null);
        mImageView = (ImageView) quickView.findViewById(R.id.image);
        mQuickView = quickView;
        mQuickView.setVisibility(View.GONE);
        Method canDrawOverlays = null;
        try {
            // If the lookup fails, canAddToWindow stays true and addView is still attempted.
            Class<?> settings = Class.forName("android.provider.Settings");
            canDrawOverlays = getMethod(settings, "canDrawOverlays", Context.class);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, e.toString());
        }

        if (canDrawOverlays != null) {
            // Settings.canDrawOverlays(Context) is looked up by reflection
            try {
                // canDrawOverlays is static, so the receiver is null and the Boolean result is
                // unboxed.
                boolean retVal = (Boolean) canDrawOverlays.invoke(null, getApplicationContext());
                if (!retVal) {
                    // Drawing over other apps is not allowed
                    canAddToWindow = false;
                }
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.w(TAG, e.toString());
            }
        }

        if (canAddToWindow) {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WINDOW_MANAGER_LAYOUT_TYPE,
                    WINDOW_MANAGER_LAYOUT_FLAG, PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.CENTER;
            mParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            mWindowManager = (WindowManager) getDisplayContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.addView(mQuickView, mParams);

            mQuickViewAttatched = true;
        } else {
            Log.d(TAG, "can not Draw Overlays");
        }

        // for handling orientation changed
        mOrientationBroadcastReceiver = new OrientationBroadcastReceiver();
        // Registered on the application context, so onDestroy unregisters it on the same context.
        getApplicationContext().registerReceiver(mOrientationBroadcastReceiver, orientationIF);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int fallback) {
        // Runs as a foreground service with a notification
        CharSequence channelName = "PE Channel";
        // On API 26 and later with a non-null intent, creates a channel of importance NONE, starts
        // in the foreground and records the start time; below 26 only the default handling runs.
        if (Build.VERSION.SDK_INT >= 26) {
            Log.e(TAG, "onStartCommand");
            // A null intent returns without entering the foreground.
            if (intent == null) {
                return START_NOT_STICKY;
            }

            NotificationChannel mChannel = new NotificationChannel(Utils.PE_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_NONE);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder nb = new Notification.Builder(this, Utils.PE_CHANNEL_ID)
                    .setContentText(com.sec.android.mimage.photoretouching.lpe.util.Utils
                            .getString(getApplicationContext(), R.string.processing))
                    .setSmallIcon(R.drawable.s_studio_main_icon);

            Notification notification = nb.build();

            startForeground(Utils.NOTIF_ID, notification);

            Utils.time_start_service = System.currentTimeMillis();

            if (Utils.is_decode_fail) {
                // Removes the notification and leaves the foreground state; the service itself
                // keeps running.
                stopForeground(true);
                return START_NOT_STICKY;
            }
        }
        return super.onStartCommand(intent, flags, fallback);
    }

    private Context getDisplayContext() {
        // The context stored in Utils is used once and then cleared, so later calls fall back to
        // the service.
        Context context = this;
        if (com.sec.android.mimage.photoretouching.lpe.util.Utils.mContextForDex != null) {
            context = com.sec.android.mimage.photoretouching.lpe.util.Utils.mContextForDex;
            com.sec.android.mimage.photoretouching.lpe.util.Utils.mContextForDex = null;
        }
        return context;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Cancelling first runs the hide listener's onAnimationCancel, if a hide is running,
        // before the view is removed.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }

        if (mImageView != null) {
            // Recycles the bitmap the image view draws; mBlurBitmap is checked for recycling below
            // since it may be the same bitmap.
            Drawable d = mImageView.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                b.recycle();
            }
        }

        if (mWindowManager != null) {
            if (mQuickView != null) {
                // Removal happens only while attached, since WindowManager throws for a view it
                // does not hold.
                if (mQuickViewAttatched) {
                    mWindowManager.removeView(mQuickView);
                    mQuickViewAttatched = false;
                }
            }
        }

        if (mBlurBitmap != null) {
            if (!mBlurBitmap.isRecycled()) {
                mBlurBitmap.recycle();
            }
            mBlurBitmap = null;
        }

        if (mOrientationBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(mOrientationBroadcastReceiver);
        }

        super.onDestroy();
    }

    // Reflection helpers
    public static Method getMethod(Class<?> clazz, String method, Class<?>... parameterTypes) {
        Method retVal = null;
        try {
            retVal = clazz.getMethod(method, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, e.toString());
        }
        return retVal;
    }

    /**
     * Returns the method's result, or null after logging any reflection error, so a null result
     * can also come from a void method.
     */
    public static Object invoke(Object receiver, Method method, Object... args) {
        Object retVal = null;
        try {
            retVal = method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            Log.w(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e.toString());
        } catch (InvocationTargetException e) {
            Log.w(TAG, e.toString());
        }
        return retVal;
    }

    /**
     * Any configuration change, such as rotation, fades the overlay out in 200 ms; if nothing was
     * shown the hide message returns at once.
     */
    final class OrientationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHideAnimationDuration = 200;
            mMainHandler.sendEmptyMessage(MSG_HIDE_VIEW);
        }
    }

    /**
     * Maps the three action strings to show, animated show and hide messages, ignoring every
     * action until the view, image and bitmap all exist.
     */
    final class HideImageReceiver extends BroadcastReceiver {
        private final static String ACTION_SHOW_IMAGE = "show_image";
        private final static String ACTION_HIDE_IMAGE = "hide_image";
        private final static String ACTION_SHOW_IMAGE_WITH_ANIMATION = "show_image_with_animation";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mQuickView == null || mImageView == null || mBlurBitmap == null) {
                return;
            }
            if (action.compareTo(ACTION_SHOW_IMAGE) == 0) {
                mMainHandler.sendEmptyMessage(MSG_SHOW_VIEW);
            } else if (action.compareTo(ACTION_SHOW_IMAGE_WITH_ANIMATION) == 0) {
                // A missing duration extra gives 0 ms, so the overlay appears without a fade.
                mAnimationDuration = intent.getIntExtra(EXTRA_STR_DURATION, 0);
                mMainHandler.sendEmptyMessage(MSG_SHOW_VIEW_WITH_ANIMATION);
            } else if (action.compareTo(ACTION_HIDE_IMAGE) == 0) {
                mAnimationDuration = intent.getIntExtra(EXTRA_STR_DURATION, 0);
                mMainHandler.sendEmptyMessage(MSG_HIDE_VIEW);
            }
        }
    }

}
