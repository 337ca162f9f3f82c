/*
 * Defines a Binder interface with a single call, unLoadModel, plus the client and service plumbing
 * around it. A client passes an IBinder to Stub.asInterface and gets back either the local Stub or
 * a Proxy. Proxy.unLoadModel sends only the interface token, as a one-way transaction. On the
 * service side, Stub.onTransact checks that token and calls its own unLoadModel. Default does
 * nothing.
 */
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnDeviceService extends IInterface {
    /**
     * Proxy writes this token first into every request and onTransact checks it, so both sides
     * must hold the same string or enforceInterface rejects the call.
     */
    public static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IOnDeviceService";

    void unLoadModel() throws RemoteException;

    public static abstract class Stub extends Binder implements IOnDeviceService {
        /**
         * Proxy and onTransact share this code; changing it on one side only sends calls to
         * Binder's default handling instead.
         */
        static final int TRANSACTION_unLoadModel = 1;

        public Stub() {
            attachInterface(this, IOnDeviceService.DESCRIPTOR);
        }

        public static IOnDeviceService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder from the same process returns the Stub itself, so calls become plain method
            // calls with no parceling; a remote binder gives null here and gets wrapped in a
            // Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IOnDeviceService.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IOnDeviceService)) {
                return new Proxy(iBinder);
            }
            return (IOnDeviceService) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry a token; INTERFACE_TRANSACTION lies outside this range
            // and is answered without a check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IOnDeviceService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IOnDeviceService.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_unLoadModel) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // No reply is written because the proxy sends this code one-way with a null reply
                // parcel.
                unLoadModel();
                return true;
            }
        }

        public static class Proxy implements IOnDeviceService {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IOnDeviceService.DESCRIPTOR;
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.IOnDeviceService
            public void unLoadModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnDeviceService.DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting, so an exception thrown by
                    // the remote unLoadModel never reaches this caller.
                    this.mRemote.transact(Stub.TRANSACTION_unLoadModel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements IOnDeviceService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.IOnDeviceService
        public void unLoadModel() {
        }
    }
}
