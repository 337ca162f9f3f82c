/*
 * Prepared listener that marks the preview ready, restores any saved position, and starts playback
 * unless the preview is paused.
 */
package videopreview;

import com.samsung.android.media.SemMediaPlayer;

/** Prepared: playback starts (from the kept seek position, if any). */
public final class PlayerCallbackOne implements SemMediaPlayer.OnPreparedListener {
    private final BaseVideoFilePreview preview;

    public PlayerCallbackOne(BaseVideoFilePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onPrepared(SemMediaPlayer mp) {
        preview.initCompleted = true;
        // Reset so that a player which prepares after earlier errors gets the full retry allowance
        // again.
        preview.retryCount = 0;
        if (preview.seekPosition >= 0) {
            mp.seekTo(preview.seekPosition);
        }
        if (!preview.paused) {
            mp.start();
            preview.playing = true;
        }
    }
}
