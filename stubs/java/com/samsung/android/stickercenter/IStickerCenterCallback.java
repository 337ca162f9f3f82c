// Stand-in for the sticker-store app's callback interface (sticker center): the result of a request on a sticker pack.
package com.samsung.android.stickercenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStickerCenterCallback extends IInterface {
    void procedureResult(String packageName, int process, int result) throws RemoteException;

    abstract class Stub extends Binder implements IStickerCenterCallback {
        private static final String DESCRIPTOR = "com.samsung.android.stickercenter.IStickerCenterCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
