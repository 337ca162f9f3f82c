/*
 * Error listener that rebuilds the player on the same video while retries remain, and releases it
 * once they run out.
 */
package videopreview;

import android.util.Log;

import com.samsung.android.media.SemMediaPlayer;

/** Error: the player is made again, up to maxRetryCount times; after that the preview stays still. */
public final class PlayerCallbackThree implements SemMediaPlayer.OnErrorListener {
    private final BaseVideoFilePreview preview;

    public PlayerCallbackThree(BaseVideoFilePreview preview) {
        this.preview = preview;
    }

    @Override
    public boolean onError(SemMediaPlayer mp, int what, int extra) {
        Log.e(preview.logTag, "player error " + what + "/" + extra + ", retry " + preview.retryCount);
        if (preview.retryCount >= preview.maxRetryCount) {
            preview.releasePlayer();
            return true;
        }
        preview.retryCount++;
        boolean keep = preview.releaseMediaResource;
        // Without this, releasePlayer would drop videoUri and prepareMediaPlayer would then bail
        // out; the caller's setting is restored right after.
        preview.setReleaseMediaResource(false);
        preview.releasePlayer();
        preview.setReleaseMediaResource(keep);
        // Without a surface, mediaPlayer stays null. With maxRetryCount 4, errors one to four in a
        // row without a prepare retry, and the fifth releases the player.
        if (preview.surfaceReady) {
            preview.mediaPlayer = new SemMediaPlayer();
            preview.prepareMediaPlayer();
        }
        return true;
    }
}
