package feature;

import android.os.Build;

/** Which generative-AI features this device and build offer. */
public final class FeatureSupport {
    private FeatureSupport() {
    }

    /** Generative edits need a 64-bit device. */
    public static boolean isGenAiSupported() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /** The on-device model runs where generative edits run. */
    public static boolean isOfflineSupported() {
        return isGenAiSupported();
    }

    public static boolean hasExtendedOnlineFeatures() {
        return isGenAiSupported();
    }

    /** Cloud edits use the newer image service version. */
    public static boolean isImagen3Supported() {
        return isGenAiSupported();
    }
}
