/*
 * Binder interface for the reverse direction: the service calls onResponse on an object that the
 * client registered through setCallback, passing one result string. Stub on the client side
 * decodes the transaction and calls onResponse, while Proxy on the service side writes the token
 * and the string and waits for the reply. The descriptor and the single transaction code must
 * match on both ends.
 */
package com.samsung.android.bixby.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBixbyAgentAppServiceCallback extends IInterface {
    void onResponse(String result) throws RemoteException;

    public static abstract class Stub extends Binder implements IBixbyAgentAppServiceCallback {
        private static final String DESCRIPTOR = "com.samsung.android.bixby.agent.IBixbyAgentAppServiceCallback";
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBixbyAgentAppServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process binders resolve to the Stub itself, and remote ones get a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IBixbyAgentAppServiceCallback)) {
                return (IBixbyAgentAppServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResponse:
                    // Rejects transactions whose token was written for another interface, before
                    // the string is read.
                    data.enforceInterface(DESCRIPTOR);
                    onResponse(data.readString());
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IBixbyAgentAppServiceCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onResponse(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(result);
                    // Blocks until the client's onTransact has run onResponse and written the
                    // reply, so a slow onResponse delays the service thread that made this call.
                    this.mRemote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
                    // Surfaces on the service side any exception recorded by the client side.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
