package co.miveza.mgcsc.apis;

import android.content.Context;

public class MivezaSDKLoader {

    // 1 - polarrmgcsc, 2 - polarrcv
    public static int getSOVesion() {
        // A non-null version string for libFeature.miveza.so selects the v2 engine; any other
        // result means 1.
        if (co.miveza.mgcsc.v2.apis.MivezaMGC.GetSOVersion("libFeature.miveza.so") != null) {
            return 2;
        }
        return 1;
    }

    public static String getJNIVesion() {
        return co.miveza.mgcsc.v2.apis.MivezaMGC.GetSOVersion("libBestComposition.miveza.so");
    }

    /**
     * Returns the v2 engine when libFeature.miveza.so reports a version, else this package's
     * MivezaMGC. The context argument is unused.
     */
    public static MivezaMGCInterface LoadMivezaMGC(Context context) {
        if (getSOVesion() == 2) {
            return new co.miveza.mgcsc.v2.apis.MivezaMGC();
        }

        return new MivezaMGC();
    }

    /**
     * Always returns the v2 implementation; the context is unused.
     */
    public static MivezaSmartCropInterface LoadMivezaSmartCrop(Context context) {
        return new co.miveza.mgcsc.v2.apis.MivezaSmartCrop();
    }
}
