package editcontext;

/** The pixels colour tuning works on: the source and the result, width x height ARGB. */
public final class ColorTuningContext {
    public final int[] source;
    public final int[] result;
    public final int width;
    public final int height;

    public ColorTuningContext(int[] source, int[] result, int width, int height) {
        this.source = source;
        this.result = result;
        this.width = width;
        this.height = height;
    }
}
