/*
 * A video preview that plays a file through SemMediaPlayer onto a SurfaceView it creates when
 * needed, using playback state held in BaseVideoFilePreview fields. reInitPlayer releases the
 * current player. If no surface is ready, it adds the SurfaceView and waits for surfaceCreated to
 * create and prepare the player. surfaceDestroyed clears the ready flag and releases the player.
 * Video size changes are stored, and a VideoSizeTask is posted after a short delay. Top and bottom
 * margin resources are chosen from the window mode, a preview feature flag, the display size and
 * the device type.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.motionphoto;

import tasks.VideoSizeTask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.media.SemMediaPlayer;

import videopreview.BaseVideoFilePreview;
import videopreview.PreviewFlags;
import videopreview.PlayerCallbackOne;
import videopreview.PlayerCallbackTwo;
import videopreview.PlayerCallbackThree;
import videopreview.PlayerCallbackFour;
import videopreview.PlayerCallbackFive;
import videopreview.PlayerCallbackSix;

import device.DeviceUtils;

import feature.FeatureFlags;

import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

public class HDRVideoFilePreview extends BaseVideoFilePreview implements SurfaceHolder.Callback {
    public static final int INITIAL_VALUE = 0;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;

    public HDRVideoFilePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The shared base state starts at: no surface, not playing, not paused, not initialised,
        // retry count 0 of 4. The log tag switches to this class's name once reInitPlayer has to
        // set up a surface.
        super.logTag = "BaseVideoFilePreview";
        super.surfaceReady = false;
        super.playing = false;
        super.seekPosition = -1;
        super.paused = false;
        super.initCompleted = false;
        super.maxRetryCount = 4;
        super.retryCount = 0;
        super.playerCallbackOne = new PlayerCallbackOne(this);
        super.playerCallbackTwo = new PlayerCallbackTwo(this);
        super.playerCallbackThree = new PlayerCallbackThree(this);
        super.playerCallbackFour = new PlayerCallbackFour(this);
        super.playerCallbackFive = new PlayerCallbackFive(this);
        super.playerCallbackSix = new PlayerCallbackSix(this);
    }

    private long getDelayTime() {
        // This fixed 100 ms delay is how long onVideoSizeChanged waits before its layout task
        // runs.
        return 100;
    }

    @Override
    public int getPreviewMarginTop() {
        // The context must be an Activity, or this cast throws ClassCastException.
        if (((Activity)(this.getContext())).isInMultiWindowMode()) {
            return 0;
        } else {
            int[] res = this.getPreviewMarginTopAndBottomResId();
            // A non-positive id, such as the -1 in the multi-window entry, gives no top margin.
            return res[0] > 0 ? this.getResources().getDimensionPixelSize(res[0]) : 0;
        }
    }

    // Returns {top margin resource, bottom margin resource}.
    @Override
    public int[] getPreviewMarginTopAndBottomResId() {
        if (((Activity)(this.getContext())).isInMultiWindowMode()) {
            return new int[]{-1, R.dimen.hdrvideo_file_preview_dimen_1102};
        } else if (FeatureFlags.isPreviewFeatureSupported() && FeatureFlags.isPreviewFeatureEnabled(this.getContext())) {
            return new int[]{R.dimen.hdrvideo_file_preview_dimen_0a73, R.dimen.hdrvideo_file_preview_dimen_1102};
        } else if (!DensityUtils.isLargeDisplay(this.getContext()) || !PreviewFlags.largeDisplayMargins) {
            return !DeviceUtils.isCompactDevice() ? (!DensityUtils.isLargeDisplay(this.getContext()) ? new int[]{R.dimen.hdrvideo_file_preview_dimen_0a73, R.dimen.hdrvideo_file_preview_dimen_0a71} : new int[]{R.dimen.hdrvideo_file_preview_dimen_1106, R.dimen.hdrvideo_file_preview_dimen_1105}) : new int[]{R.dimen.hdrvideo_file_preview_dimen_0a74, R.dimen.hdrvideo_file_preview_dimen_0a72};
        } else {
            return new int[]{R.dimen.hdrvideo_file_preview_dimen_1108, R.dimen.hdrvideo_file_preview_dimen_1103};
        }
    }

    public RectF getPreviewRect() {
        // The surface's visible area is returned in global coordinates. It is null before
        // surfaceCreated or after surfaceDestroyed, so callers must handle null.
        if (super.surfaceReady) {
            Rect rect = new Rect();
            this.surfaceView.getGlobalVisibleRect(rect);
            return new RectF(rect);
        } else {
            return null;
        }
    }

    public final void initPlayer(SurfaceHolder holder) {
        Log.d("HDRVideoFilePreview", "initPlayer");
        // While a player exists, this call only logs. reInitPlayer calls releasePlayer before
        // reaching this path.
        if (super.mediaPlayer == null) {
            super.mediaPlayer = new SemMediaPlayer();
            // The display is attached before preparation so the video renders onto this surface.
            super.mediaPlayer.setDisplay(holder);
            super.prepareMediaPlayer();
        } else {
            Log.d("HDRVideoFilePreview", "initPlayer  - do nothing");
        }
    }

    public final void reInitPlayer() {
        Log.d("HDRVideoFilePreview", "reInitPlayer  bSurfaceCreated : " + super.surfaceReady + ", initCompleted :" + super.initCompleted);
        super.releasePlayer();
        super.setReleaseMediaResource(false);
        // Without a ready surface, player creation waits for surfaceCreated; otherwise the
        // existing holder is used right away.
        if (!super.surfaceReady) {
            super.setLogTag("HDRVideoFilePreview");
            // The SurfaceView is created once and then reused. Its RelativeLayout params are what
            // updateSurfaceLayout later casts back.
            if (this.surfaceView == null) {
                this.surfaceView = new SurfaceView(this.getContext());
                this.addView(this.surfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            this.surfaceHolder = this.surfaceView.getHolder();
            this.surfaceHolder.addCallback(this);
        } else {
            this.initPlayer(this.surfaceHolder);
        }

    }

    public final void updateSurfaceLayout(int width, int height) {
        if (this.surfaceView != null) {
            // This relies on the RelativeLayout params set in reInitPlayer; the method does
            // nothing before the SurfaceView exists.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.surfaceView.getLayoutParams();
            super.applyPreviewLayout(params, width, height, 0);
            this.surfaceView.setLayoutParams(params);
            this.invalidate();
        }

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    public final void onVideoSizeChanged(SemMediaPlayer mp, int width, int height) {
        Log.d("HDRVideoFilePreview", "onVideoSizeChanged");
        // The size is stored at once, while the task that acts on it runs 100 ms later on the
        // view's message queue.
        this.videoWidth = width;
        this.videoHeight = height;
        this.postDelayed(new VideoSizeTask(this, width, height, 5), this.getDelayTime());
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("HDRVideoFilePreview", "surfaceChanged");
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d("HDRVideoFilePreview", "surfaceCreated");
        holder.addCallback(this);
        // The surface buffer follows the view's layout size instead of a fixed size.
        holder.setSizeFromLayout();
        this.surfaceHolder = holder;
        this.initPlayer(holder);
        // The flag is set only after initPlayer, so getPreviewRect returns null until the player
        // has been set up.
        super.surfaceReady = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("HDRVideoFilePreview", "surfaceDestroyed");
        // Clearing the flag first makes getPreviewRect return null and makes reInitPlayer wait for
        // a new surface. The player is then released because its display is gone.
        super.surfaceReady = false;
        super.releasePlayer();
    }
}
