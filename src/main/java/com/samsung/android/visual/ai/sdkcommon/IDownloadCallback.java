/*
 * Defines a two-method Binder callback through which a remote party reports how a download ended:
 * onSuccess carries one string and onError carries two. Stub.asInterface returns the local object
 * when the binder lives in the same process, and otherwise wraps it in a Proxy. Proxy flattens
 * each call into a Parcel, and Stub.onTransact reads it back in the receiving process, so the
 * write order in Proxy must match the read order in onTransact. Both calls are sent one-way, so
 * the sender gets no reply and no exception back from the receiver.
 */
package com.samsung.android.visual.ai.sdkcommon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadCallback extends IInterface
{
    /**
     * Interface token written at the head of every call parcel and checked by the receiving Stub,
     * so both ends must hold exactly the same string.
     */
    public static final String DESCRIPTOR = "com.samsung.android.visual.ai.sdkcommon.IDownloadCallback";
    void onSuccess(String arg0) throws RemoteException;
    void onError(String arg0, String arg1) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadCallback
    {
        /**
         * Transaction codes name the method on the wire, and Proxy and onTransact must use the
         * same values, so renumbering breaks any peer still using the other numbering.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can hand it straight to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A non-null local interface means the binder belongs to this process, so calls go
            // straight to the object with no parceling.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof IDownloadCallback)) {
                return ((IDownloadCallback) iface);
            }
            return new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return (this);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is answered before the token check because the peer sends
                // it only to learn the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Throws if the parcel's leading token is not DESCRIPTOR, which stops a parcel
                // meant for another interface from being read as this one.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onSuccess: {
                    String _arg0 = data.readString();
                    onSuccess(_arg0);
                    return true;
                }
                case TRANSACTION_onError: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    onError(_arg0, _arg1);
                    return true;
                }
            }

            // Codes not matched above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IDownloadCallback
        {
            private IBinder mRemote;

            public Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return (mRemote);
            }

            @Override
            public void onSuccess(String arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is
                    // used and failures inside the receiver are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel goes back even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onError(String arg0, String arg1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeString(arg1);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return (DESCRIPTOR);
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null; both callbacks do nothing.
     */
    public static class Default implements IDownloadCallback
    {
        @Override
        public IBinder asBinder() {
            return (null);
        }

        @Override
        public void onSuccess(String arg0) {
        }

        @Override
        public void onError(String arg0, String arg1) {
        }
    }
}
