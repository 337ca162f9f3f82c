package co.miveza.mgcsc;

/**
 * Version of the best-composition library (libBestComposition.miveza.so); MivezaSmartCrop.init
 * picks the crop database folder from it.
 */
public class MivezaBestComposition {
    public static String version() {
        return MivezaSmartCrop.version();
    }
}
