package sampling;

/** How many images a sketch-guided edit asks the service for. */
public final class SamplingConfig {
    public static int sampleCount = 2;

    private SamplingConfig() {
    }
}
