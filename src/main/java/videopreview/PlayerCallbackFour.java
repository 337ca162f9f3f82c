/*
 * Info listener that only logs each player info event under the preview's log tag, with its what
 * and extra codes.
 */
package videopreview;

import android.util.Log;

import com.samsung.android.media.SemMediaPlayer;

/** Info from the player (first frame drawn, buffering) is logged. */
public final class PlayerCallbackFour implements SemMediaPlayer.OnInfoListener {
    private final BaseVideoFilePreview preview;

    public PlayerCallbackFour(BaseVideoFilePreview preview) {
        this.preview = preview;
    }

    @Override
    public boolean onInfo(SemMediaPlayer mp, int what, int extra) {
        Log.d(preview.logTag, "player info " + what + "/" + extra);
        // Nothing else reacts to info events, and the preview's state is untouched.
        return false;
    }
}
