package com.sec.android.mimage.photoretouching.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CollageService extends Service {

    @Override
    public final IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The editor starts this when it cannot open a picture for the collage (no permission):
        // the collage hears that the edit was cancelled, and the service ends.
        Intent cancel = new Intent("pe_edit_cancel");
        cancel.setPackage(getPackageName());
        sendBroadcast(cancel);
        stopSelf(startId);
        // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it.
        return 2;
    }
}
