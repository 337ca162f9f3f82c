package pixelcache;

import java.util.HashMap;

/** Hands packed ARGB pixel arrays from the editor to a screen it starts, by index (too large for an intent). */
public final class PixelCache {
    private static final HashMap<Integer, int[]> pixels = new HashMap<>();
    private static int nextIndex = 0;

    private PixelCache() {
    }

    /** Keeps the array and returns the index a screen reads it back by. */
    public static synchronized int put(int[] data) {
        int index = nextIndex++;
        pixels.put(index, data);
        return index;
    }

    public static synchronized int[] getPixels(int index) {
        return pixels.get(index);
    }

    public static synchronized void release(int index) {
        pixels.remove(index);
    }
}
