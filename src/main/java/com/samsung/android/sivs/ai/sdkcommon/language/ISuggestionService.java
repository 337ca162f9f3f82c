/*
 * Defines a Binder interface through which a client asks a remote service for suggestions, with
 * results delivered through an ILlmServiceObserver2 callback, and asks it to unload its model.
 * Callers get an instance from Stub.asInterface. In the same process that is the Stub itself;
 * across processes it is a Proxy that writes the arguments into a Parcel and calls transact with a
 * numbered code. Stub.onTransact on the service side reads the fields back and dispatches to the
 * abstract methods a service implements. Each string map travels as a count, or -1 for null, then
 * key and value strings, so every Proxy write order must match its onTransact read order.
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

public interface ISuggestionService extends IInterface {
    /**
     * Written as the interface token at the start of every Proxy call and checked by onTransact.
     * It is also returned for INTERFACE_TRANSACTION and is the key asInterface uses for the local
     * lookup, so client and service must use the same string.
     */
    public static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService";

    /**
     * A null map arrives at the service as null, because it is sent as -1, while an empty map
     * arrives as an empty HashMap.
     */
    void suggestion(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException;

    /**
     * On the wire the order is map, str, str2, observer binder, map2; either map may be null.
     */
    void suggestionWithCategory(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException;

    void suggestionWithHeader(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException;

    void suggestionWithHeaderOnDevice(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException;

    /**
     * The Proxy sends this one-way, so the caller does not wait and receives no exception raised
     * by the service.
     */
    void unLoadModel() throws RemoteException;

    public abstract class Stub extends Binder implements ISuggestionService {
        /**
         * Codes are shared by Proxy and onTransact, so client and service must agree on them. They
         * are not numbered in declaration order. Binder's FIRST_CALL_TRANSACTION is 1, so codes 1
         * to 5 all fall inside the range whose interface token is checked.
         */
        static final int TRANSACTION_suggestion = 1;
        static final int TRANSACTION_suggestionWithCategory = 5;
        static final int TRANSACTION_suggestionWithHeader = 2;
        static final int TRANSACTION_suggestionWithHeaderOnDevice = 4;
        static final int TRANSACTION_unLoadModel = 3;

        /**
         * Each public read*Entry wrapper forwards to the private put helper of the same kind with
         * unchanged arguments. Those helpers consume exactly one key string and one value string
         * from the parcel.
         */
        public static void readCategoryEntry(Parcel parcel, HashMap map, int i) {
            putCategoryEntry(parcel, map, i);
        }

        public static void readEntryOne(Parcel parcel, HashMap map, int i) {
            putEntryOne(parcel, map, i);
        }

        public static void readEntryThree(Parcel parcel, HashMap map, int i) {
            putEntryThree(parcel, map, i);
        }

        public static void readEntryTwo(Parcel parcel, HashMap map, int i) {
            putEntryTwo(parcel, map, i);
        }

        public static void readHeaderDeviceEntry(Parcel parcel, HashMap map, int i) {
            putHeaderDeviceEntry(parcel, map, i);
        }

        public static void readHeaderEntry(Parcel parcel, HashMap map, int i) {
            putHeaderEntry(parcel, map, i);
        }

        public static void readSuggestionEntry(Parcel parcel, HashMap map, int i) {
            putSuggestionEntry(parcel, map, i);
        }

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find
         * it, so callers in the same process call it directly without marshalling.
         */
        public Stub() {
            attachInterface(this, ISuggestionService.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is an ISuggestionService is
         * returned cast. Any other binder, such as one from another process, is wrapped in a new
         * Proxy.
         */
        public static ISuggestionService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISuggestionService.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISuggestionService)) {
                return new Proxy(iBinder);
            }
            return (ISuggestionService) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only codes 1 to 5 and INTERFACE_TRANSACTION are handled here; every other code is passed
         * to Binder.onTransact.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry a token. System codes such as INTERFACE_TRANSACTION lie
            // outside this range and skip the check. enforceInterface throws SecurityException
            // when the token differs from DESCRIPTOR.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ISuggestionService.DESCRIPTOR);
            }
            // Shared slot for the second map in the header, on-device and category branches. It
            // stays null when the sent count is negative.
            HashMap hashMap = null;
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ISuggestionService.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_suggestion) {
                final int readInt = data.readInt();
                // A count of -1 means the caller passed null. For example, a count of 2 creates a
                // map and reads two key/value pairs. A count of -1 leaves the map null, and
                // IntStream.range(0, -1) is empty, so nothing is read.
                HashMap hashMap2 = readInt < 0 ? null : new HashMap();
                IntStream.range(0, readInt).forEach(new StringEntryReader(data, hashMap2, 17));
                // Java evaluates arguments left to right, so the string is read before the
                // observer binder, matching Proxy.suggestion's write order.
                suggestion(hashMap2, data.readString(), ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder()));
                // Marks success in the reply so that the Proxy's readException returns normally.
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_suggestionWithHeader) {
                // Reads the first map, the string, the observer and then the second map, the same
                // order Proxy.suggestionWithHeader writes them.
                final int readInt2 = data.readInt();
                HashMap hashMap3 = readInt2 < 0 ? null : new HashMap();
                IntStream.range(0, readInt2).forEach(new StringEntryReader(data, hashMap3, 18));
                String readString = data.readString();
                ILlmServiceObserver2 observer = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                final int readInt3 = data.readInt();
                if (readInt3 >= 0) {
                    hashMap = new HashMap();
                }
                IntStream.range(0, readInt3).forEach(new StringEntryReader(data, hashMap, 19));
                suggestionWithHeader(hashMap3, readString, observer, hashMap);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_unLoadModel) {
                // Nothing is written to reply because the Proxy sends this code one-way with a
                // null reply parcel.
                unLoadModel();
                return true;
            } else if (code == TRANSACTION_suggestionWithHeaderOnDevice) {
                // Same as the header branch except that two strings, in order, sit between the
                // first map and the observer.
                final int readInt4 = data.readInt();
                HashMap hashMap4 = readInt4 < 0 ? null : new HashMap();
                IntStream.range(0, readInt4).forEach(new StringEntryReader(data, hashMap4, 20));
                String readString2 = data.readString();
                String readString3 = data.readString();
                ILlmServiceObserver2 observer = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                final int readInt5 = data.readInt();
                if (readInt5 >= 0) {
                    hashMap = new HashMap();
                }
                IntStream.range(0, readInt5).forEach(new StringEntryReader(data, hashMap, 21));
                suggestionWithHeaderOnDevice(hashMap4, readString2, readString3, observer, hashMap);
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_suggestionWithCategory) {
                return super.onTransact(code, data, reply, flags);
            } else {
                final int readInt6 = data.readInt();
                HashMap hashMap5 = readInt6 < 0 ? null : new HashMap();
                IntStream.range(0, readInt6).forEach(new StringEntryReader(data, hashMap5, 22));
                String readString4 = data.readString();
                String readString5 = data.readString();
                ILlmServiceObserver2 observer = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                final int readInt7 = data.readInt();
                if (readInt7 >= 0) {
                    hashMap = new HashMap();
                }
                IntStream.range(0, readInt7).forEach(new StringEntryReader(data, hashMap, 23));
                suggestionWithCategory(hashMap5, readString4, readString5, observer, hashMap);
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Reads the key first and then the value; the index argument is not used. A repeated key
         * overwrites the earlier value, so the map can end with fewer entries than the sent count.
         */
        private static void putSuggestionEntry(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putHeaderEntry(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putHeaderDeviceEntry(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putEntryOne(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putEntryTwo(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putEntryThree(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putCategoryEntry(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        /**
         * Client side of the interface. Each call obtains fresh parcels, writes the token and
         * arguments, calls transact, and recycles the parcels in finally so they are returned even
         * when transact throws.
         */
        public static class Proxy implements ISuggestionService {
            /**
             * Binder of the remote service, fixed at construction; every call goes through it.
             */
            private IBinder mRemote;

            /**
             * Each public write*Args or write*Request method forwards to its private body, which
             * writes the key and then the value, the mirror of the Stub's put helpers.
             */
            public static void writeSuggestionArgs(Parcel parcel, String key, String value) {
                writeSuggestionArgsBody(parcel, key, value);
            }

            public static void writeHeaderArgs(Parcel parcel, String key, String value) {
                writeHeaderArgsBody(parcel, key, value);
            }

            public static void writeDeviceArgs(Parcel parcel, String key, String value) {
                writeDeviceArgsBody(parcel, key, value);
            }

            public static void writeHeaderDeviceArgs(Parcel parcel, String key, String value) {
                writeHeaderDeviceArgsBody(parcel, key, value);
            }

            public static void writeCategoryArgs(Parcel parcel, String key, String value) {
                writeCategoryArgsBody(parcel, key, value);
            }

            public static void writeCategoryRequest(Parcel parcel, String key, String value) {
                writeCategoryRequestBody(parcel, key, value);
            }

            public static void writeHeaderRequest(Parcel parcel, String key, String value) {
                writeHeaderRequestBody(parcel, key, value);
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the constant without contacting the remote side.
             */
            public String getInterfaceDescriptor() {
                return ISuggestionService.DESCRIPTOR;
            }

            private static void writeSuggestionArgsBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeHeaderArgsBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeDeviceArgsBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeHeaderDeviceArgsBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeCategoryArgsBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeCategoryRequestBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeHeaderRequestBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
            public void suggestion(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionService.DESCRIPTOR);
                    // A null map is sent as -1 so the service sees null rather than an empty map.
                    // For a map of 3 entries, this writes 3 followed by three key/value string
                    // pairs.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 19));
                    }
                    data.writeString(str);
                    // A null observer is written as a null binder.
                    data.writeStrongInterface(iLlmServiceObserver2);
                    // Flags 0 make this a blocking two-way call. readException then rethrows any
                    // exception the service recorded in the reply.
                    this.mRemote.transact(Stub.TRANSACTION_suggestion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
            public void suggestionWithHeader(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 20));
                    }
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    // The second map follows the observer, matching the read order in onTransact.
                    if (map2 == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map2.size());
                        map2.forEach(new StringEntryWriter(data, 21));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_suggestionWithHeader, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
            public void unLoadModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionService.DESCRIPTOR);
                    // FLAG_ONEWAY returns without waiting for the service, so there is no reply
                    // parcel to obtain, read or recycle.
                    this.mRemote.transact(Stub.TRANSACTION_unLoadModel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
            public void suggestionWithHeaderOnDevice(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 17));
                    }
                    data.writeString(str);
                    // str must precede str2 because onTransact reads the two strings in this
                    // order.
                    data.writeString(str2);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    if (map2 == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map2.size());
                        map2.forEach(new StringEntryWriter(data, 18));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_suggestionWithHeaderOnDevice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
            public void suggestionWithCategory(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 22));
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    if (map2 == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map2.size());
                        map2.forEach(new StringEntryWriter(data, 23));
                    }
                    // Blocks until the service replies; readException surfaces any error it
                    // reported.
                    this.mRemote.transact(Stub.TRANSACTION_suggestionWithCategory, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: asBinder gives null, and each method returns without doing anything.
     */
    public static class Default implements ISuggestionService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
        public void suggestion(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
        public void suggestionWithCategory(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
        public void suggestionWithHeader(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
        public void suggestionWithHeaderOnDevice(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionService
        public void unLoadModel() {
        }
    }
}
