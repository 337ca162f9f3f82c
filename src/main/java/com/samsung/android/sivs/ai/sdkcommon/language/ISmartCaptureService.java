/*
 * Defines a Binder interface that sends a string and an ILlmServiceObserver to a service,
 * optionally with a String-to-String map. Proxy methods write the interface token, then the map as
 * a count (-1 for null) followed by its entries, then the string and the observer binder. They
 * then make a blocking transaction and rethrow any exception the service reported. Stub.onTransact
 * reads the same fields in the same order and wraps the binder with
 * ILlmServiceObserver.Stub.asInterface. It then calls the matching abstract method. Default
 * implements both calls as no-ops.
 */
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface ISmartCaptureService extends IInterface {
    public static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISmartCaptureService";

    void capture(String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException;

    void captureWithHeader(Map<String, String> map, String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException;

    public static abstract class Stub extends Binder implements ISmartCaptureService {
        /**
         * These codes must match between Proxy and onTransact; any other code except
         * INTERFACE_TRANSACTION is passed to Binder.onTransact.
         */
        static final int TRANSACTION_capture = 1;
        static final int TRANSACTION_captureWithHeader = 2;

        /**
         * Reads one entry as key and then value and puts it into the map; the int argument is not
         * used.
         */
        public static void readEntry(Parcel parcel, HashMap map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        public Stub() {
            attachInterface(this, ISmartCaptureService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * and otherwise a new Proxy.
         */
        public static ISmartCaptureService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISmartCaptureService.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISmartCaptureService)) {
                return new Proxy(iBinder);
            }
            return (ISmartCaptureService) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the decoded header map for captureWithHeader, or null when the sender wrote a
            // negative count.
            HashMap<String, String> hashMap;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ISmartCaptureService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ISmartCaptureService.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_capture) {
                // The string is read before the binder because Proxy.capture writes them in that
                // order; swapping either side misreads the parcel.
                capture(data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
                // This marker lets reply.readException on the proxy side return normally instead
                // of throwing.
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_captureWithHeader) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // A count of -1 stands for a null map: range(0, -1) is empty, so no entries are
                // read and null reaches captureWithHeader. A count of 2 builds an empty HashMap
                // and runs the reader twice before the string is read.
                int readInt = data.readInt();
                if (readInt < 0) {
                    hashMap = null;
                } else {
                    hashMap = new HashMap<>();
                }
                IntStream.range(0, readInt).forEach(new StringEntryReader(data, hashMap, 5));
                captureWithHeader(hashMap, data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements ISmartCaptureService {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public static void writeEntry(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISmartCaptureService.DESCRIPTOR;
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCaptureService
            public void capture(String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISmartCaptureService.DESCRIPTOR);
                    data.writeString(str);
                    // A null observer goes out as a null binder, and the receiving asInterface
                    // then hands null to capture.
                    data.writeStrongInterface(iLlmServiceObserver);
                    this.mRemote.transact(Stub.TRANSACTION_capture, data, reply, 0);
                    // Rethrows here any exception the service wrote into the reply, such as the
                    // SecurityException from a failed token check.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws,
                    // and neither may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCaptureService
            public void captureWithHeader(Map<String, String> map, String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISmartCaptureService.DESCRIPTOR);
                    // A null map is sent as -1 rather than 0 so the service can tell a null map
                    // from an empty one.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 5));
                    }
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver);
                    this.mRemote.transact(Stub.TRANSACTION_captureWithHeader, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements ISmartCaptureService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCaptureService
        public void capture(String str, ILlmServiceObserver iLlmServiceObserver) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCaptureService
        public void captureWithHeader(Map<String, String> map, String str, ILlmServiceObserver iLlmServiceObserver) {
        }
    }
}
