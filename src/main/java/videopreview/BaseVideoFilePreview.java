package videopreview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.samsung.android.media.SemMediaPlayer;

/**
 * A view that plays a video file (a motion photo's clip) in a loop, fitted into the view between
 * its top and bottom preview margins. The player is made by the subclass once its surface exists;
 * the callbacks start it when prepared, loop it, and try again a few times after an error.
 */
public abstract class BaseVideoFilePreview extends RelativeLayout {
    public String logTag = "BaseVideoFilePreview";
    public SemMediaPlayer mediaPlayer;
    public Uri videoUri;
    public boolean surfaceReady;
    public boolean playing;
    public boolean paused;
    public boolean initCompleted;
    public int seekPosition = -1;
    public int maxRetryCount = 4;
    public int retryCount;
    public int videoWidth;
    public int videoHeight;
    /** Whether releasePlayer also lets go of the video (the URI); false keeps it for a new player. */
    public boolean releaseMediaResource = true;
    public PlayerCallbackOne playerCallbackOne;
    public PlayerCallbackTwo playerCallbackTwo;
    public PlayerCallbackThree playerCallbackThree;
    public PlayerCallbackFour playerCallbackFour;
    public PlayerCallbackFive playerCallbackFive;
    public PlayerCallbackSix playerCallbackSix;

    public BaseVideoFilePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUri(Uri uri) {
        videoUri = uri;
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public void setReleaseMediaResource(boolean value) {
        releaseMediaResource = value;
    }

    /** Space above the preview, in pixels. */
    public int getPreviewMarginTop() {
        int[] res = getPreviewMarginTopAndBottomResId();
        return res[0] > 0 ? getResources().getDimensionPixelSize(res[0]) : 0;
    }

    /** Dimension resources of the top and bottom margins (-1 for none). */
    public int[] getPreviewMarginTopAndBottomResId() {
        return new int[]{-1, -1};
    }

    /** The video's size became known. */
    public abstract void onVideoSizeChanged(SemMediaPlayer mp, int width, int height);

    /** Hands the video to the player and prepares it; the prepared callback starts playback. */
    public void prepareMediaPlayer() {
        if (mediaPlayer == null || videoUri == null) {
            Log.w(logTag, "prepareMediaPlayer: no player or no video");
            return;
        }
        mediaPlayer.setOnPreparedListener(playerCallbackOne);
        mediaPlayer.setOnCompletionListener(playerCallbackTwo);
        mediaPlayer.setOnErrorListener(playerCallbackThree);
        mediaPlayer.setOnInfoListener(playerCallbackFour);
        mediaPlayer.setOnVideoSizeChangedListener(playerCallbackFive);
        mediaPlayer.setOnSeekCompleteListener(playerCallbackSix);
        try {
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(logTag, "prepareMediaPlayer: " + e);
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        initCompleted = false;
        if (releaseMediaResource) {
            videoUri = null;
        }
    }

    /**
     * Fits a video of width x height into the view below the top margin and above the bottom
     * margin, centred; gravity 0 keeps it centred horizontally.
     */
    public void applyPreviewLayout(RelativeLayout.LayoutParams params, int width, int height, int gravity) {
        if (width <= 0 || height <= 0 || getWidth() <= 0) {
            return;
        }
        int[] res = getPreviewMarginTopAndBottomResId();
        int top = getPreviewMarginTop();
        int bottom = res[1] > 0 ? getResources().getDimensionPixelSize(res[1]) : 0;
        int availW = getWidth();
        int availH = Math.max(1, getHeight() - top - bottom);
        float scale = Math.min((float) availW / width, (float) availH / height);
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        params.leftMargin = (availW - params.width) / 2;
        params.topMargin = top + (availH - params.height) / 2;
    }
}
