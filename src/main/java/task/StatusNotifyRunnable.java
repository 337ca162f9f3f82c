package task;

import com.sec.android.mimage.photoretouching.service.PresetService;

/** Kind 27: the preset run's progress changed: the notification and the bound client are told on the main thread. */
public final class StatusNotifyRunnable implements Runnable {
    private final PresetService service;
    private final int kind;

    public StatusNotifyRunnable(PresetService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.uiHandler.post(() -> {
            if (service.state == null || service.ready) {
                return;
            }
            service.showForegroundNotification();
            if (service.serviceCallback != null) {
                service.serviceCallback.onProgress(service.state.progress, service.state.progressMax);
            }
        });
    }
}
