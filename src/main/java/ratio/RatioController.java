package ratio;

/**
 * The crop ratios of the adjustment state (free, original, 1:1, 3:4, 4:3, 9:16, 16:9) and the one
 * chosen; a choice is handed to the crop through the listener.
 */
public final class RatioController extends RatioModel {
    public interface OnRatioSelected {
        /** ratio is width / height, or 0 for a free crop, -1 for the original ratio. */
        void onRatioSelected(int index, float ratio);
    }

    public static final float[] RATIOS = {0f, -1f, 1f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f};
    private final OnRatioSelected listener;

    public RatioController(OnRatioSelected listener) {
        this.listener = listener;
    }

    @Override
    public void selectRatio(int index) {
        int i = Math.max(0, Math.min(RATIOS.length - 1, index));
        currentRatioIndex = i;
        if (listener != null) {
            listener.onRatioSelected(i, RATIOS[i]);
        }
    }
}
