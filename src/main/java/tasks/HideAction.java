package tasks;

import util.AppUtils;

/** Background work of a screen: 7 and 8 log that the object eraser or best face settings page was opened. */
public class HideAction implements Runnable {
    private final Object target;
    private final int kind;

    public HideAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7) {
            AppUtils.insertLog("AISettings", "open", "ObjectEraserFragment");
        } else if (kind == 8) {
            AppUtils.insertLog("AISettings", "open", "BestFaceFragment");
        }
    }
}
