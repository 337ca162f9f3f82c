/*
 * Defines the Binder service for image editing, where every call carries an int caller id. prepare
 * takes only that id, generate and cancel exchange a request Bundle for a result Bundle, and
 * release takes the id again. Stub.asInterface returns the in-process object or a Proxy. Proxy
 * calls block until the service replies, and Stub.onTransact reads the arguments in the order
 * Proxy wrote them. Bundles pass through the nested _Parcel helper, which puts a presence int in
 * front of each one, so a null Bundle comes out as null in both directions. This code enforces no
 * order among prepare, generate, cancel and release.
 */
package com.samsung.android.visual.ai.sdkcommon;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IImageEditorService extends IInterface
{
    /**
     * Token checked by onTransact on every call code; Proxy writes it first in each parcel.
     */
    public static final String DESCRIPTOR = "com.samsung.android.visual.ai.sdkcommon.IImageEditorService";
    void prepare(int arg0) throws RemoteException;
    Bundle generate(int callerId, Bundle arg1) throws RemoteException;
    Bundle cancel(int callerId, Bundle bundle) throws RemoteException;
    void release(int callerId) throws RemoteException;

    public static abstract class Stub extends Binder implements IImageEditorService
    {
        /**
         * Codes follow the method order prepare, generate, cancel, release, and Proxy and
         * onTransact must share them exactly.
         */
        static final int TRANSACTION_prepare = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_generate = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IImageEditorService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof IImageEditorService)) {
                return ((IImageEditorService) iface);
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
                // Call codes must start with DESCRIPTOR or enforceInterface throws, so a parcel
                // meant for another interface is never read as arguments here.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_prepare: {
                    int _arg0 = data.readInt();
                    prepare(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_generate: {
                    int _arg0 = data.readInt();
                    // The caller id is read before the Bundle because Proxy writes it first;
                    // swapping the two reads would misparse both values.
                    Bundle _arg1 = (Bundle)_Parcel.readTypedParcelable(data, Bundle.CREATOR);
                    Bundle result = generate(_arg0, _arg1);
                    reply.writeNoException();
                    // The result is written after the no-exception marker with
                    // PARCELABLE_WRITE_RETURN_VALUE, which flags it as a return value; a null
                    // result becomes a single 0.
                    _Parcel.writeTypedParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_cancel: {
                    int callerId = data.readInt();
                    Bundle _arg1 = (Bundle)_Parcel.readTypedParcelable(data, Bundle.CREATOR);
                    Bundle result = cancel(callerId, _arg1);
                    reply.writeNoException();
                    // cancel uses the same layout as generate: a caller id and an optional Bundle
                    // in, and an optional Bundle out.
                    _Parcel.writeTypedParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_release: {
                    int callerId = data.readInt();
                    release(callerId);
                    reply.writeNoException();
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IImageEditorService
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
            public void prepare(int _arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(_arg0);
                    // Blocking call with flag 0; readException then rethrows any failure the
                    // service reported.
                    mRemote.transact(Stub.TRANSACTION_prepare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle generate(int callerId, Bundle _arg1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The caller id goes before the request Bundle, which matches the read order
                    // in onTransact.
                    data.writeInt(callerId);
                    // Flags are 0 because this Bundle is an argument, not a return value.
                    _Parcel.writeTypedParcelable(data, _arg1, 0);
                    mRemote.transact(Stub.TRANSACTION_generate, data, reply, 0);
                    reply.readException();
                    // This can be null when the service returned null, since _Parcel writes 0 for
                    // a missing Bundle and reads 0 back as null.
                    result = (Bundle)_Parcel.readTypedParcelable(reply, Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return (result);
            }

            @Override
            public Bundle cancel(int callerId, Bundle _arg1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callerId);
                    _Parcel.writeTypedParcelable(data, _arg1, 0);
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
            public void release(int callerId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callerId);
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
    public static class Default implements IImageEditorService
    {
        @Override
        public IBinder asBinder() {
            return (null);
        }

        @Override
        public void prepare(int arg0) {
        }

        @Override
        public Bundle generate(int callerId, Bundle arg0) {
            return (null);
        }

        @Override
        public Bundle cancel(int callerId, Bundle arg0) {
            return (null);
        }

        @Override
        public void release(int callerId) {
        }
    }

    /**
     * Encodes an optional Parcelable as a presence int followed by its fields: 1 and then the
     * payload, or 0 alone for null.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // Reads the presence int: 0 yields null without touching the creator, and any other
            // value makes the creator read the payload that follows.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                // For a Bundle the stream is 1 followed by the Bundle's own encoding, and for null
                // it is just 0, so the reader must see the marker before any Bundle data.
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
        /**
         * Untyped wrapper over readTypedObject; callers cast the Object to Bundle, which matches
         * the Bundle.CREATOR they pass in.
         */
        public static Object readTypedParcelable(Parcel in, Parcelable.Creator c) {
            return readTypedObject(in, c);
        }

        /**
         * Takes only a Bundle, the one Parcelable type this interface sends in either direction.
         */
        public static void writeTypedParcelable(Parcel p, Bundle v, int parcelableFlags) {
            writeTypedObject(p, v, parcelableFlags);
        }
    }
}
