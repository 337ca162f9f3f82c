package tasks;

import com.sec.android.mimage.photoretouching.spe.controller.states.motionphoto.HDRVideoFilePreview;

/** Kind 5: lays the HDR preview's surface out for the video size, once the view has settled. */
public final class VideoSizeTask implements Runnable {
    private final HDRVideoFilePreview preview;
    private final int width;
    private final int height;
    private final int kind;

    public VideoSizeTask(HDRVideoFilePreview preview, int width, int height, int kind) {
        this.preview = preview;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        preview.updateSurfaceLayout(width, height);
    }
}
