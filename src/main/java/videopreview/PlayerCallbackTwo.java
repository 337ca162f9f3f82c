package videopreview;

import com.samsung.android.media.SemMediaPlayer;

/** Completion: the clip plays again from the start (the preview loops). */
public final class PlayerCallbackTwo implements SemMediaPlayer.OnCompletionListener {
    private final BaseVideoFilePreview preview;

    public PlayerCallbackTwo(BaseVideoFilePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onCompletion(SemMediaPlayer mp) {
        if (!preview.paused) {
            mp.seekTo(0);
            mp.start();
        } else {
            preview.playing = false;
        }
    }
}
