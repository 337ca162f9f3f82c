package videopreview;

import com.samsung.android.media.SemMediaPlayer;

/** The video's size: the preview lays its surface out for it. */
public final class PlayerCallbackFive implements SemMediaPlayer.OnVideoSizeChangedListener {
    private final BaseVideoFilePreview preview;

    public PlayerCallbackFive(BaseVideoFilePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onVideoSizeChanged(SemMediaPlayer mp, int width, int height) {
        if (width > 0 && height > 0) {
            preview.onVideoSizeChanged(mp, width, height);
        }
    }
}
