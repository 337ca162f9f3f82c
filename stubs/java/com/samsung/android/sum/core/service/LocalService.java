// Stand-in for the SUM core local service (Samsung media framework, not available): an in-process service that runs graphs.
package com.samsung.android.sum.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocalService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
