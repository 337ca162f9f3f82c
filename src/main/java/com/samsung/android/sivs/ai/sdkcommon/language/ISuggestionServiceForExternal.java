/*
 * Defines a second Binder interface for suggestion requests with an ILlmServiceObserver2 callback,
 * with a plain call, a call carrying an extra map, and a model unload. Stub.asInterface returns
 * the local Stub in the same process, or otherwise a Proxy that marshals arguments into a Parcel
 * and calls transact. On the service side, Stub.onTransact reads them back in the same order and
 * calls the abstract methods. String maps are sent as a count, or -1 for null, followed by key and
 * value strings.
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

public interface ISuggestionServiceForExternal extends IInterface {
    /**
     * This token differs from ISuggestionService's, so a parcel written for one interface fails
     * the other's enforceInterface check, and asInterface will not return a local object of the
     * wrong type.
     */
    public static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionServiceForExternal";

    void suggestionForExternal(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException;

    void suggestionWithHeaderForExternal(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException;

    void unLoadModel() throws RemoteException;

    public abstract class Stub extends Binder implements ISuggestionServiceForExternal {
        /**
         * Codes 1 to 3 reuse the numbers of ISuggestionService's first three calls; the interface
         * token is what tells them apart.
         */
        static final int TRANSACTION_suggestionForExternal = 1;
        static final int TRANSACTION_suggestionWithHeaderForExternal = 2;
        static final int TRANSACTION_unLoadModel = 3;

        /**
         * Each public read*Entry wrapper forwards to its private put helper, which consumes one
         * key string and one value string.
         */
        public static void readExternalEntryOne(Parcel parcel, HashMap map, int i) {
            putExternalEntryOne(parcel, map, i);
        }

        public static void readExternalHeaderEntry(Parcel parcel, HashMap map, int i) {
            putExternalHeaderEntry(parcel, map, i);
        }

        public static void readExternalSuggestionEntry(Parcel parcel, HashMap map, int i) {
            putExternalSuggestionEntry(parcel, map, i);
        }

        /**
         * Registering under DESCRIPTOR lets asInterface hand same-process callers this object
         * directly.
         */
        public Stub() {
            attachInterface(this, ISuggestionServiceForExternal.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local implementation is returned cast. Any other binder is
         * wrapped in a Proxy.
         */
        public static ISuggestionServiceForExternal asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISuggestionServiceForExternal.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISuggestionServiceForExternal)) {
                return new Proxy(iBinder);
            }
            return (ISuggestionServiceForExternal) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the token. enforceInterface throws SecurityException on a
            // mismatch.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ISuggestionServiceForExternal.DESCRIPTOR);
            }
            // Holds the optional second map of the header call. It stays null when the count is
            // negative.
            HashMap hashMap = null;
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ISuggestionServiceForExternal.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_suggestionForExternal) {
                final int readInt = data.readInt();
                // A count of -1 yields a null map and an empty range, so nothing is read. A count
                // of 2 reads two key/value pairs into a new HashMap.
                HashMap hashMap2 = readInt < 0 ? null : new HashMap();
                IntStream.range(0, readInt).forEach(new StringEntryReader(data, hashMap2, 24));
                // Left-to-right evaluation reads the string before the observer binder, as
                // Proxy.suggestionForExternal writes them.
                suggestionForExternal(hashMap2, data.readString(), ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_suggestionWithHeaderForExternal) {
                // Reads the first map, the string, the observer and the second map, the same order
                // Proxy.suggestionWithHeaderForExternal writes them.
                final int readInt2 = data.readInt();
                HashMap hashMap3 = readInt2 < 0 ? null : new HashMap();
                IntStream.range(0, readInt2).forEach(new StringEntryReader(data, hashMap3, 25));
                String readString = data.readString();
                ILlmServiceObserver2 observer = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                final int readInt3 = data.readInt();
                if (readInt3 >= 0) {
                    hashMap = new HashMap();
                }
                IntStream.range(0, readInt3).forEach(new StringEntryReader(data, hashMap, 26));
                suggestionWithHeaderForExternal(hashMap3, readString, observer, hashMap);
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_unLoadModel) {
                return super.onTransact(code, data, reply, flags);
            } else {
                unLoadModel();
                return true;
            }
        }

        /**
         * Reads the key and then the value, ignoring the index. A duplicate key replaces the
         * earlier value.
         */
        private static void putExternalSuggestionEntry(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putExternalEntryOne(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void putExternalHeaderEntry(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        /**
         * Client side. Each call obtains parcels, writes the token and arguments, transacts, and
         * recycles the parcels in finally.
         */
        public static class Proxy implements ISuggestionServiceForExternal {
            private IBinder mRemote;

            /**
             * Each public writer forwards to its private body, which writes the key and then the
             * value.
             */
            public static void writeExternalArgs(Parcel parcel, String key, String value) {
                writeExternalArgsBody(parcel, key, value);
            }

            public static void writeExternalHeaderArgs(Parcel parcel, String key, String value) {
                writeExternalHeaderArgsBody(parcel, key, value);
            }

            public static void writeExternalHeaderRequest(Parcel parcel, String key, String value) {
                writeExternalHeaderRequestBody(parcel, key, value);
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISuggestionServiceForExternal.DESCRIPTOR;
            }

            private static void writeExternalArgsBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeExternalHeaderArgsBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeExternalHeaderRequestBody(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionServiceForExternal
            public void suggestionForExternal(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionServiceForExternal.DESCRIPTOR);
                    // Null is encoded as -1 so the service receives null. A two-entry map is sent
                    // as 2 followed by two key/value pairs.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 26));
                    }
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    // Blocking call; readException rethrows any error the service wrote into the
                    // reply.
                    this.mRemote.transact(Stub.TRANSACTION_suggestionForExternal, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionServiceForExternal
            public void suggestionWithHeaderForExternal(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionServiceForExternal.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 24));
                    }
                    data.writeString(str);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    // The second map goes after the observer, matching the read order in
                    // onTransact.
                    if (map2 == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map2.size());
                        map2.forEach(new StringEntryWriter(data, 25));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_suggestionWithHeaderForExternal, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionServiceForExternal
            public void unLoadModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISuggestionServiceForExternal.DESCRIPTOR);
                    // One-way: no reply parcel, no wait, and no exception from the service reaches
                    // the caller.
                    this.mRemote.transact(Stub.TRANSACTION_unLoadModel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: asBinder gives null and each method simply returns.
     */
    public static class Default implements ISuggestionServiceForExternal {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionServiceForExternal
        public void suggestionForExternal(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionServiceForExternal
        public void suggestionWithHeaderForExternal(Map<String, String> map, String str, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISuggestionServiceForExternal
        public void unLoadModel() {
        }
    }
}
