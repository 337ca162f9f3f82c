package co.miveza.mgcsc.v2;

/**
 * Version of the crop engine, reported by MivezaSmartCropInterface.engine().
 */
public class EngineInfo {
    public static String version() {
        return "2";
    }
}
