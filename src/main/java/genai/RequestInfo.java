package genai;

import com.samsung.android.lvmmanager.ai.type.ClientInfo;

/** One generative-edit request: who sends it and where it runs. */
public final class RequestInfo {
    /** Model of the latest request, also the log tag of its messages. */
    public static String modelName = "ReCompositionModel";
    /** Cloud edits let the service grow the mask a little at its edges. */
    public static boolean useMaskExtension = true;
    public ClientInfo clientInfo;
    public boolean isSketch;
    public boolean onDevice;
}
