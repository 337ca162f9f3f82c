package binder;

import android.os.Binder;

import com.sec.android.mimage.photoretouching.service.PresetService;

import messaging.PresetCallback;

/** The preset service's local binder: a client follows the run and may pause, resume or cancel it. */
public class PresetBinder extends Binder {
    private final PresetService service;

    public PresetBinder(PresetService service) {
        this.service = service;
    }

    public PresetService getService() {
        return service;
    }

    public void setCallback(PresetCallback callback) {
        service.serviceCallback = callback;
    }
}
