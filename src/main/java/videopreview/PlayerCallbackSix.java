package videopreview;

import com.samsung.android.media.SemMediaPlayer;

/** A seek finished: the kept seek position is used up. */
public final class PlayerCallbackSix implements SemMediaPlayer.OnSeekCompleteListener {
    private final BaseVideoFilePreview preview;

    public PlayerCallbackSix(BaseVideoFilePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onSeekComplete(SemMediaPlayer mp) {
        preview.seekPosition = -1;
    }
}
