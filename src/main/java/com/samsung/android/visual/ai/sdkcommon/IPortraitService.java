/*
 * Defines the Binder service for portrait generation with no caller id: prepare and release take
 * no arguments, while generate and cancel each send one Bundle and get one Bundle back.
 * Stub.asInterface returns the in-process object or wraps the binder in a Proxy. Proxy calls block
 * until the service has replied, and they rethrow any exception the service wrote. Stub.onTransact
 * checks the interface token, reads the optional Bundle, runs the method, and writes the
 * no-exception marker before the result. The nested _Parcel helper encodes each Bundle behind a
 * presence int, so null passes through as null.
 */
package com.samsung.android.visual.ai.sdkcommon;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPortraitService extends IInterface
{
    /**
     * Token that starts every call parcel and is checked by onTransact; Proxy and Stub must agree
     * on it.
     */
    public static final String DESCRIPTOR = "com.samsung.android.visual.ai.sdkcommon.IPortraitService";
    public void prepare() throws RemoteException;
    public Bundle generate(Bundle arg0) throws RemoteException;
    public Bundle cancel(Bundle arg0) throws RemoteException;
    public void release() throws RemoteException;

    public static abstract class Stub extends Binder implements IPortraitService
    {
        /**
         * Codes follow the method order and are shared by Proxy and onTransact, so both sides must
         * be renumbered together.
         */
        static final int TRANSACTION_prepare = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_generate = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPortraitService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof IPortraitService)) {
                return ((IPortraitService) iface);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // A mismatched token throws here, before any Bundle is read from data.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_prepare: {
                    // prepare carries only the token, so nothing is read from data before the
                    // call.
                    prepare();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_generate: {
                    // A leading 0 in data yields a null Bundle, which is passed to generate as it
                    // is.
                    Bundle _arg0 = (Bundle)_Parcel.readTypedParcelable(data, Bundle.CREATOR);
                    Bundle result = generate(_arg0);
                    reply.writeNoException();
                    // The result follows the no-exception marker, written as a presence int and
                    // then the Bundle, or as 0 alone when generate returned null.
                    _Parcel.writeTypedParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_cancel: {
                    Bundle _arg0 = (Bundle)_Parcel.readTypedParcelable(data, Bundle.CREATOR);
                    Bundle result = cancel(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_release: {
                    release();
                    reply.writeNoException();
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IPortraitService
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
            public void prepare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The parcel holds only the token, because prepare has no arguments; the call
                    // still blocks so that readException can report a failure.
                    mRemote.transact(Stub.TRANSACTION_prepare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle generate(Bundle _arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags are 0 for an argument; a null _arg0 is sent as a single 0.
                    _Parcel.writeTypedParcelable(data, _arg0, 0);
                    mRemote.transact(Stub.TRANSACTION_generate, data, reply, 0);
                    reply.readException();
                    // Read only after readException succeeds; the result is null when the service
                    // returned null.
                    result = (Bundle)_Parcel.readTypedParcelable(reply, Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return (result);
            }

            @Override
            public Bundle cancel(Bundle _arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedParcelable(data, _arg0, 0);
                    mRemote.transact(Stub.TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                    result = (Bundle)_Parcel.readTypedParcelable(reply, Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return (result);
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Like prepare, release sends only the token and waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return (DESCRIPTOR);
            }
        }
    }

    /**
     * No-op implementation: generate and cancel return null, and prepare and release do nothing.
     */
    public static class Default implements IPortraitService
    {
        @Override
        public IBinder asBinder() {
            return (null);
        }

        @Override
        public void prepare() {
        }

        @Override
        public Bundle generate(Bundle arg0) {
            return (null);
        }

        @Override
        public Bundle cancel(Bundle arg0) {
            return (null);
        }

        @Override
        public void release() {
        }
    }

    /**
     * Handles the optional Bundle layout for this interface: a 1 followed by the payload, or a
     * lone 0 for null.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // A 0 marker returns null and leaves the creator unused; any nonzero marker has the
            // creator read the object that follows.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            // The marker is written before the payload because the reader decides from it whether
            // to read any payload at all.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
        /**
         * Returns Object, which callers cast to Bundle to match the Bundle.CREATOR they supply.
         */
        public static Object readTypedParcelable(Parcel in, Parcelable.Creator c) {
            return readTypedObject(in, c);
        }

        /**
         * Restricted to Bundle, the only Parcelable this interface exchanges.
         */
        public static void writeTypedParcelable(Parcel p, Bundle v, int parcelableFlags) {
            writeTypedObject(p, v, parcelableFlags);
        }
    }
}
