package com.sec.android.mimage.photoretouching;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that ImagePickerActivity starts and binds while its sheet is shown, so the picker's
 * process ranks with its client. It does no work of its own.
 */
public class DummyService extends Service {
    private static final String TAG = "DummyService";
    private final IBinder mBinder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
