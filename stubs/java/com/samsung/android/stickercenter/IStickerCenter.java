// Stand-in for the sticker-store app's service interface (sticker center): the members the sticker manager calls; binds in-process only.
package com.samsung.android.stickercenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A binder from another process gives null here, whereas an AIDL-generated Stub returns a proxy
 * for it.
 */
public interface IStickerCenter extends IInterface {
    void deleteContent(String type, String packageName, IStickerCenterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IStickerCenter {
        private static final String DESCRIPTOR = "com.samsung.android.stickercenter.IStickerCenter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStickerCenter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IStickerCenter ? (IStickerCenter) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
