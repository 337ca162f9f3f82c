/*
 * Defines a Binder interface with four blocking calls that send a string and an observer, plus a
 * one-way unLoadModel. cover sends only the string and an ILlmServiceObserver. coverWithHeader
 * adds one String-to-String map. coverWithHeader2 takes an ILlmServiceObserver2 instead.
 * coverWithHeader3 also appends a second map after the observer. Each Proxy method writes the
 * interface token and its fields, each map as a count (-1 for null) and its entries. It then waits
 * for a reply it checks for exceptions, while Stub.onTransact reads the fields back in the same
 * order before calling the matching method. Default leaves every call empty.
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

public interface ISmartCoverService extends IInterface {
    /**
     * Proxy writes this token first and onTransact checks it for every call code; both sides must
     * agree on the string.
     */
    public static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService";

    void cover(String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException;

    void coverWithHeader(Map<String, String> map, String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException;

    void coverWithHeader2(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException;

    void coverWithHeader3(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException;

    void unLoadModel() throws RemoteException;

    public static abstract class Stub extends Binder implements ISmartCoverService {
        /**
         * Each code picks one branch of onTransact and must equal the code the matching Proxy
         * method passes to transact; codes 1 to 4 expect a reply, code 5 does not.
         */
        static final int TRANSACTION_cover = 1;
        static final int TRANSACTION_coverWithHeader = 2;
        static final int TRANSACTION_coverWithHeader2 = 3;
        static final int TRANSACTION_coverWithHeader3 = 4;
        static final int TRANSACTION_unLoadModel = 5;

        /**
         * Reads one entry as key then value into the map; the int argument is unused, and the
         * three methods below do exactly the same.
         */
        public static void readEntry(Parcel parcel, HashMap map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        public static void readEntry2(Parcel parcel, HashMap map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        public static void readEntry3(Parcel parcel, HashMap map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        public static void readEntry4(Parcel parcel, HashMap map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        public Stub() {
            attachInterface(this, ISmartCoverService.DESCRIPTOR);
        }

        /**
         * Gives null for a null binder, the in-process Stub directly, or a Proxy that parcels
         * every call across Binder.
         */
        public static ISmartCoverService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISmartCoverService.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISmartCoverService)) {
                return new Proxy(iBinder);
            }
            return (ISmartCoverService) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One slot per decoded map; each stays null when its count on the wire is negative.
            HashMap<String, String> hashMap;
            HashMap<String, String> hashMap3;
            HashMap<String, String> hashMap4;
            HashMap<String, String> hashMap5;
            // INTERFACE_TRANSACTION falls outside this range, so a descriptor query needs no
            // token, while every call code is checked and a mismatch throws before any argument is
            // read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ISmartCoverService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ISmartCoverService.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_cover) {
                // Only the string and then the observer binder are read, in the order Proxy.cover
                // writes them.
                cover(data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_coverWithHeader) {
                // The map count comes first: -1 gives a null map and an empty range, so nothing
                // more is read before the string. A count of 3 builds a HashMap and reads three
                // entries.
                int readInt = data.readInt();
                if (readInt < 0) {
                    hashMap5 = null;
                } else {
                    hashMap5 = new HashMap<>();
                }
                IntStream.range(0, readInt).forEach(new StringEntryReader(data, hashMap5, 6));
                coverWithHeader(hashMap5, data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_coverWithHeader2) {
                // Same layout as coverWithHeader, but the binder is wrapped as an
                // ILlmServiceObserver2, so the sender must pass that observer type.
                int readInt2 = data.readInt();
                if (readInt2 < 0) {
                    hashMap4 = null;
                } else {
                    hashMap4 = new HashMap<>();
                }
                IntStream.range(0, readInt2).forEach(new StringEntryReader(data, hashMap4, 7));
                coverWithHeader2(hashMap4, data.readString(), ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_coverWithHeader3) {
                // The layout is first map, string, observer, then second map. The second map is
                // read only after the binder, so moving either map on one side shifts every later
                // field.
                int readInt3 = data.readInt();
                if (readInt3 < 0) {
                    hashMap3 = null;
                } else {
                    hashMap3 = new HashMap<>();
                }
                IntStream.range(0, readInt3).forEach(new StringEntryReader(data, hashMap3, 8));
                String readString = data.readString();
                ILlmServiceObserver2 observer = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                // A negative second count leaves hashMap null and skips its loop, so
                // coverWithHeader3 can receive null for either map independently.
                int readInt4 = data.readInt();
                if (readInt4 < 0) {
                    hashMap = null;
                } else {
                    hashMap = new HashMap<>();
                }
                IntStream.range(0, readInt4).forEach(new StringEntryReader(data, hashMap, 9));
                // The first decoded map goes in the first parameter and the one read after the
                // observer goes last, mirroring the Proxy argument order.
                coverWithHeader3(hashMap3, readString, observer, hashMap);
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_unLoadModel) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The proxy sends this code one-way with no reply parcel, so nothing is written
                // back and true is returned directly.
                unLoadModel();
                return true;
            }
        }

        public static class Proxy implements ISmartCoverService {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Writes one entry as key then value, the order readEntry reads it back; the three
             * writers below are identical.
             */
            public static void writeEntry(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            public static void writeEntry2(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            public static void writeEntry3(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            public static void writeEntry4(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISmartCoverService.DESCRIPTOR;
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
            public void cover(String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISmartCoverService.DESCRIPTOR);
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver);
                    this.mRemote.transact(Stub.TRANSACTION_cover, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, including the
                    // SecurityException from a failed token check.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
            public void coverWithHeader(Map<String, String> map, String str, ILlmServiceObserver iLlmServiceObserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISmartCoverService.DESCRIPTOR);
                    // -1 marks a null map so the receiver can tell it from an empty one, whose
                    // count is 0.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 6));
                    }
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver);
                    this.mRemote.transact(Stub.TRANSACTION_coverWithHeader, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
            public void coverWithHeader2(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISmartCoverService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        // The count is written before the entries, so the receiver knows how many
                        // key and value pairs to read before the string.
                        map.forEach(new StringEntryWriter(data, 9));
                    }
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    this.mRemote.transact(Stub.TRANSACTION_coverWithHeader2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
            public void coverWithHeader3(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISmartCoverService.DESCRIPTOR);
                    // The first map precedes the string and observer, and the second map is
                    // written only after the observer binder, matching the read order in
                    // onTransact.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 7));
                    }
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    // The second map uses the same encoding, so null again becomes -1 with no
                    // entries following.
                    if (map2 == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map2.size());
                        map2.forEach(new StringEntryWriter(data, 8));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_coverWithHeader3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
            public void unLoadModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISmartCoverService.DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply makes transact return at once, so remote
                    // failures in unLoadModel are not reported here, unlike the four cover calls.
                    this.mRemote.transact(Stub.TRANSACTION_unLoadModel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation whose methods return at once and whose asBinder is null, so it has no binder
     * to pass to another process.
     */
    public static class Default implements ISmartCoverService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
        public void cover(String str, ILlmServiceObserver iLlmServiceObserver) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
        public void coverWithHeader(Map<String, String> map, String str, ILlmServiceObserver iLlmServiceObserver) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
        public void coverWithHeader2(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
        public void coverWithHeader3(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISmartCoverService
        public void unLoadModel() {
        }
    }
}
