/*
 * Declares a Binder interface with three calls (one returns a Bundle, two return a boolean) and
 * the code that carries them between processes. A caller gets an implementation from
 * Stub.asInterface. When the service lives in another process, that implementation is a Proxy,
 * which writes a request Parcel, sends it under a fixed transaction code and reads the reply. On
 * the service side, Stub.onTransact checks the interface token, dispatches on the same code to the
 * abstract methods, and writes a no-exception marker followed by the result. Caller and service
 * must share the same DESCRIPTOR string and transaction constants.
 */
package com.samsung.android.visual.ai.sdkcommon;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPrerequisiteService extends IInterface {
    /**
     * Written first in every Proxy request and checked by onTransact; a different string on either
     * side makes enforceInterface reject the call.
     */
    String DESCRIPTOR = "com.samsung.android.visual.ai.sdkcommon.IPrerequisiteService";

    /**
     * Travels as an int, 1 for true and 0 for false, and the receiving side reads any nonzero
     * value as true; the boolean answer comes back the same way.
     */
    boolean enableTermsAgreement(boolean bool) throws RemoteException;

    /**
     * May return null; the reply then holds a 0 presence marker and Proxy returns null, not an
     * empty Bundle.
     */
    Bundle isAvailable() throws RemoteException;

    boolean loginSamsungAccount() throws RemoteException;

    /**
     * Nullable Parcelables are laid out as an int presence marker, followed by the object's data
     * only when the marker is nonzero. Reader and writer must agree on this layout, or every later
     * value in the parcel is read at the wrong offset.
     */
    class _Parcel {
        public static Object readTyped(Parcel parcel, Parcelable.Creator creator) {
            return readTypedObject(parcel, creator);
        }

        public static void writeBundle(Parcel parcel, Bundle bundle) {
            writeTypedObject(parcel, bundle, 1);
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // A 0 marker means the writer had null and wrote nothing more for this value, so the
            // creator is not called.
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

    public static abstract class Stub extends Binder implements IPrerequisiteService {
        /**
         * Proxy and onTransact share these codes: isAvailable is 1, login is 2 and terms agreement
         * is 3. All of them lie in the call-transaction range, so the token check applies to each.
         */
        static final int TRANSACTION_enableTermsAgreement = 3;
        static final int TRANSACTION_isAvailable = 1;
        static final int TRANSACTION_loginSamsungAccount = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it; without this, an in-process caller would get a Proxy and go through
            // parcels.
            attachInterface(this, IPrerequisiteService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a local Stub of this interface,
         * and otherwise a Proxy that forwards through transact.
         */
        public static IPrerequisiteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IPrerequisiteService.DESCRIPTOR);
            if (iin == null || !(iin instanceof IPrerequisiteService)) {
                return new Proxy(obj);
            }
            return (IPrerequisiteService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            // Only call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so they skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IPrerequisiteService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IPrerequisiteService.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_isAvailable) {
                Bundle _result2 = isAvailable();
                // The marker must come before the result, because Proxy calls readException before
                // reading the value.
                reply.writeNoException();
                IPrerequisiteService._Parcel.writeBundle(reply, _result2);
                return true;
            } else if (code == TRANSACTION_loginSamsungAccount) {
                boolean _result3 = loginSamsungAccount();
                reply.writeNoException();
                reply.writeInt(_result3 ? 1 : 0);
                return true;
            } else if (code != TRANSACTION_enableTermsAgreement) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads the int the Proxy wrote after the token; for enableTermsAgreement(true)
                // that int is 1, so true is passed on.
                _result = enableTermsAgreement(data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
        }

        public static class Proxy implements IPrerequisiteService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IPrerequisiteService.DESCRIPTOR;
            }

            @Override // com.samsung.android.visual.ai.sdkcommon.IPrerequisiteService
            public Bundle isAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPrerequisiteService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_isAvailable, _data, _reply, 0);
                    // Rethrows an exception the service recorded in place of the no-exception
                    // marker; on success it consumes the marker, so the next read starts at the
                    // result.
                    _reply.readException();
                    return (Bundle) IPrerequisiteService._Parcel.readTyped(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.samsung.android.visual.ai.sdkcommon.IPrerequisiteService
            public boolean loginSamsungAccount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPrerequisiteService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_loginSamsungAccount, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.samsung.android.visual.ai.sdkcommon.IPrerequisiteService
            public boolean enableTermsAgreement(boolean agree) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPrerequisiteService.DESCRIPTOR);
                    _data.writeInt(agree ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_enableTermsAgreement, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Has no remote side: every call returns false or null at once, and asBinder returns null.
     */
    class Default implements IPrerequisiteService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.visual.ai.sdkcommon.IPrerequisiteService
        public boolean enableTermsAgreement(boolean agree) {
            return false;
        }

        @Override // com.samsung.android.visual.ai.sdkcommon.IPrerequisiteService
        public Bundle isAvailable() {
            return null;
        }

        @Override // com.samsung.android.visual.ai.sdkcommon.IPrerequisiteService
        public boolean loginSamsungAccount() {
            return false;
        }
    }
}
