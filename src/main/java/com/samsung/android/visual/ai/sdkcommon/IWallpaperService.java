/*
 * Declares a Binder interface with four calls and the code that carries them between processes.
 * Two calls, prepare and release, take no arguments and return nothing. The other two, generate
 * and cancel, each send one nullable Bundle and receive one back. A caller obtains an
 * implementation from Stub.asInterface, which gives either the local Stub object or a Proxy. The
 * Proxy writes the interface token and any Bundle into a Parcel, sends it under a transaction code
 * and then reads the exception status and the result. Stub.onTransact reverses those steps and
 * calls the abstract methods. Both sides must agree on DESCRIPTOR, the codes and the
 * marker-then-data Bundle layout; nothing in the code itself orders the four calls.
 */
package com.samsung.android.visual.ai.sdkcommon;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IWallpaperService extends IInterface {
    /**
     * Leads every Proxy request and is compared by enforceInterface in onTransact; it is also the
     * reply to an interface query.
     */
    String DESCRIPTOR = "com.samsung.android.visual.ai.sdkcommon.IWallpaperService";

    /**
     * The argument and the result may each be null; a null travels as a lone 0 marker.
     */
    Bundle cancel(Bundle bundle) throws RemoteException;

    Bundle generate(Bundle bundle) throws RemoteException;

    /**
     * Returns nothing, but the Proxy still waits for the reply and reads its exception status, so
     * a failure in the service reaches the caller.
     */
    void prepare() throws RemoteException;

    void release() throws RemoteException;

    /**
     * Encodes a nullable Parcelable as an int marker (1 present, 0 null), followed by the object's
     * data only when it is present.
     */
    class _Parcel {
        public static Object readTyped(Parcel parcel, Parcelable.Creator creator) {
            return readTypedObject(parcel, creator);
        }

        /**
         * Unlike the other interface's helper, this one takes the flags from the caller: Proxy
         * passes 0 when writing requests and onTransact passes 1 when writing replies.
         */
        public static void writeBundle(Parcel parcel, Bundle bundle, int flags) {
            writeTypedObject(parcel, bundle, flags);
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // For a 0 marker nothing else was written for this value, so null is returned without
            // calling the creator.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    public static abstract class Stub extends Binder implements IWallpaperService {
        /**
         * These codes must match in Proxy and onTransact: prepare is 1, generate 2, cancel 3 and
         * release 4; renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_cancel = 3;
        static final int TRANSACTION_generate = 2;
        static final int TRANSACTION_prepare = 1;
        static final int TRANSACTION_release = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process returns
            // it directly instead of wrapping it in a Proxy.
            attachInterface(this, IWallpaperService.DESCRIPTOR);
        }

        /**
         * A null binder yields null; a binder whose local interface is not this type, or that has
         * none, is wrapped in a Proxy.
         */
        public static IWallpaperService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IWallpaperService.DESCRIPTOR);
            if (iin == null || !(iin instanceof IWallpaperService)) {
                return new Proxy(obj);
            }
            return (IWallpaperService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg0;
            Bundle _result2;
            // Call codes carry the token and are checked before dispatch; INTERFACE_TRANSACTION
            // and other system codes carry none and skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IWallpaperService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IWallpaperService.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_prepare) {
                // The reply holds only the no-exception marker, which the Proxy's readException
                // consumes.
                prepare();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_generate) {
                // Reads the marker and Bundle the Proxy wrote after the token; a request made with
                // a null option holds just a 0 here, so generate receives null.
                Bundle _arg02 = (Bundle) IWallpaperService._Parcel.readTyped(data, Bundle.CREATOR);
                Bundle _result3 = generate(_arg02);
                reply.writeNoException();
                IWallpaperService._Parcel.writeBundle(reply, _result3, 1);
                return true;
            } else if (code == TRANSACTION_cancel) {
                _arg0 = (Bundle) IWallpaperService._Parcel.readTyped(data, Bundle.CREATOR);
                _result2 = cancel(_arg0);
                reply.writeNoException();
                IWallpaperService._Parcel.writeBundle(reply, _result2, 1);
                return true;
            } else if (code != TRANSACTION_release) {
                return super.onTransact(code, data, reply, flags);
            } else {
                release();
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Forwards each call to the remote binder and holds no other state. transact is given
         * flags 0, so each call blocks until the service has written its reply.
         */
        public static class Proxy implements IWallpaperService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IWallpaperService.DESCRIPTOR;
            }

            @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
            public void prepare() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IWallpaperService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_prepare, _data, _reply, 0);
                    // Even with no return value, this must run so that an exception recorded by
                    // the service is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
            public Bundle generate(Bundle option) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IWallpaperService.DESCRIPTOR);
                    // The option goes right after the token, where onTransact reads it; a null
                    // option writes only 0.
                    IWallpaperService._Parcel.writeBundle(_data, option, 0);
                    this.mRemote.transact(Stub.TRANSACTION_generate, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException has consumed the status marker;
                    // a 0 presence marker gives null.
                    return (Bundle) IWallpaperService._Parcel.readTyped(_reply, Bundle.CREATOR);
                } finally {
                    // Both parcels are recycled whether the call returns or throws, and neither
                    // may be used afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
            public Bundle cancel(Bundle option) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IWallpaperService.DESCRIPTOR);
                    // Uses the same layout as generate, so a null option is sent as a single 0
                    // marker.
                    IWallpaperService._Parcel.writeBundle(_data, option, 0);
                    this.mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                    return (Bundle) IWallpaperService._Parcel.readTyped(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IWallpaperService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Has no remote side: generate and cancel return null, prepare and release do nothing, and
     * asBinder returns null.
     */
    class Default implements IWallpaperService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
        public Bundle cancel(Bundle option) {
            return null;
        }

        @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
        public Bundle generate(Bundle option) {
            return null;
        }

        @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
        public void prepare() {}

        @Override // com.samsung.android.visual.ai.sdkcommon.IWallpaperService
        public void release() {}
    }
}
