/*
 * Defines a two-method Binder interface that lets a client send a command string to a service and
 * register a callback object for replies. Stub is the receiving side: asInterface turns an IBinder
 * into either the local Stub or a Proxy, and onTransact unpacks each incoming Parcel and calls the
 * matching method. Proxy is the sending side: it writes the interface token and the arguments into
 * a Parcel, blocks on transact, and rethrows any exception the remote side reported. Both sides
 * must agree on the descriptor, the transaction codes and the order of the Parcel fields.
 */
package com.samsung.android.bixby.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBixbyAgentAppService extends IInterface {
    void sendCommand(String command) throws RemoteException;

    void setCallback(IBixbyAgentAppServiceCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements IBixbyAgentAppService {
        private static final String DESCRIPTOR = "com.samsung.android.bixby.agent.IBixbyAgentAppService";
        /**
         * Transaction codes are the wire identifiers shared by Proxy and onTransact, so
         * renumbering them breaks any peer built with the old values.
         */
        static final int TRANSACTION_sendCommand = 1;
        static final int TRANSACTION_setCallback = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBixbyAgentAppService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the Stub only when the binder lives in this process, so
            // same-process callers skip Parcel marshalling; otherwise calls go through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IBixbyAgentAppService)) {
                return (IBixbyAgentAppService) iin;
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
                case TRANSACTION_sendCommand:
                    // enforceInterface checks the token that Proxy wrote with writeInterfaceToken
                    // and throws if the caller targeted another interface, so it must run before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    sendCommand(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder sent by Proxy.setCallback arrives here as null, because
                    // asInterface returns null for it.
                    setCallback(IBixbyAgentAppServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query without a token check.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IBixbyAgentAppService {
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
            public void sendCommand(String command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(command);
                    // Flags 0 make this a blocking call that waits until the service's onTransact
                    // has written the reply.
                    this.mRemote.transact(Stub.TRANSACTION_sendCommand, _data, _reply, 0);
                    // Rethrows on this side any exception that onTransact recorded, and does
                    // nothing after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCallback(IBixbyAgentAppServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_setCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
