package service;

import android.os.Binder;

/** The binder of the AI processing service; a client in this process takes the service from it. */
public final class ProcessingBinder extends Binder {
    private final ProcessingCallback service;

    public ProcessingBinder(ProcessingCallback service) {
        this.service = service;
    }

    public ProcessingCallback getService() {
        return service;
    }
}
