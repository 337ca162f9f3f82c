/*
 * Defines a Binder IPC contract for summarization and token-count requests, with a client-side
 * proxy that turns each call into a Parcel and a server-side stub that turns the Parcel back into
 * the same call. A caller gets an ISummarizationService from Stub.asInterface: in-process it
 * receives the local implementation directly, otherwise a Proxy wrapping the remote IBinder. Each
 * Proxy method writes the interface token, its arguments in a fixed order and a transaction code;
 * Stub.onTransact checks the token, reads the arguments in that same order and calls the matching
 * abstract method. Results travel back only as an exception status, so any result data must reach
 * the caller through the observer binder passed in.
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

/**
 * Service contract shared by both ends of the Binder connection; every method is void and may
 * throw RemoteException when the remote process fails or dies.
 */
public interface ISummarizationService extends IInterface {

    /**
     * Interface token that the proxy writes first into every request and that the stub checks with
     * enforceInterface; both sides must use the identical string, or user calls are rejected.
     */
    String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService";

    /**
     * The reply Parcel carries only the exception status, so a token count cannot be returned here
     * and must come back through the observer.
     */
    void getTokenCount(Map<String, String> map, String str, String str2, String str3, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException;

    void summarize(String str, String str2, String str3, String str4, ILlmServiceObserver iLlmServiceObserver) throws RemoteException;

    /**
     * Takes one optional string map, two strings and an ILlmServiceObserver2; a null map is sent
     * as a count of -1 and arrives as null.
     */
    void summarizeOnDevice(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException;

    void summarizeWithHeader(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver iLlmServiceObserver) throws RemoteException;

    void summarizeWithHeader2(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException;

    /**
     * Takes two optional string maps; on the wire the second map follows the observer binder, not
     * the first map.
     */
    void summarizeWithHeader3(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException;

    /**
     * Sent one-way by the proxy, so the caller returns without waiting and never sees the remote
     * exception status.
     */
    void unLoadModel() throws RemoteException;


    /**
     * Server-side base class: a service extends it, implements the interface methods and hands the
     * Binder to clients, and onTransact then dispatches incoming Parcels to those methods.
     */
    abstract class Stub extends Binder implements ISummarizationService {
        /**
         * Transaction codes 1 to 7 are part of the wire protocol; proxy and stub must agree on
         * each value, so renumbering breaks peers built against the old numbers.
         */
        static final int TRANSACTION_getTokenCount = 7;
        static final int TRANSACTION_summarize = 1;
        static final int TRANSACTION_summarizeOnDevice = 6;
        static final int TRANSACTION_summarizeWithHeader = 2;
        static final int TRANSACTION_summarizeWithHeader2 = 3;
        static final int TRANSACTION_summarizeWithHeader3 = 4;
        static final int TRANSACTION_unLoadModel = 5;


        /**
         * Public forwarders to the private entry readers below; each reads one key string then one
         * value string from the Parcel into the given map.
         */
        public static void readTokenCountMapSecond(Parcel parcel, HashMap hashMap, int i) {
            readTokenCountEntrySecond(parcel, hashMap, i);
        }

        public static void readSummarizeOnDeviceMap(Parcel parcel, HashMap hashMap, int i) {
            readSummarizeOnDeviceEntry(parcel, hashMap, i);
        }

        public static void readHeaderMapFirst(Parcel parcel, HashMap hashMap, int i) {
            readHeaderEntry(parcel, hashMap, i);
        }

        public static void readHeader2Map(Parcel parcel, HashMap hashMap, int i) {
            readHeader2Entry(parcel, hashMap, i);
        }

        public static void readHeader3MapFirst(Parcel parcel, HashMap hashMap, int i) {
            readHeader3EntryFirst(parcel, hashMap, i);
        }

        public static void readHeader3MapSecond(Parcel parcel, HashMap hashMap, int i) {
            readHeader3EntrySecond(parcel, hashMap, i);
        }

        public static void readTokenCountMapFirst(Parcel parcel, HashMap hashMap, int i) {
            readTokenCountEntryFirst(parcel, hashMap, i);
        }

        /**
         * Registering this object under DESCRIPTOR makes queryLocalInterface return it, which is
         * what lets asInterface skip the proxy for callers in the same process.
         */
        public Stub() {
            attachInterface(this, ISummarizationService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and implements this interface, and otherwise a new Proxy that marshals every call.
         */
        public static ISummarizationService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISummarizationService.DESCRIPTOR);
            // A local interface registered under this descriptor but of another type also falls
            // back to a Proxy instead of failing the cast below.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISummarizationService)) {
                return new Proxy(iBinder);
            }
            return (ISummarizationService) queryLocalInterface;
        }

        /**
         * The stub is itself the Binder, so it returns itself.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads arguments in exactly the order the matching Proxy method writes them; any change
         * to one side's order must be made on the other too, or strings and counts are read from
         * the wrong positions.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared holder for the map read last in a branch; it stays null unless a non-negative
            // count is read, which is how a null map sent by the proxy is restored.
            HashMap<String, String> hashMap = null;
            // Only user transaction codes carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION are not checked here; a request whose token does not match
            // DESCRIPTOR is rejected.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ISummarizationService.DESCRIPTOR);
            }
            // Answers an interface query with the descriptor string so a peer can learn which
            // interface this binder serves.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ISummarizationService.DESCRIPTOR);
                return true;
            }
            // writeNoException after the call pairs with reply.readException in the proxy; an
            // exception thrown by the implementation propagates out of onTransact instead.
            if (code == TRANSACTION_summarize) {
                summarize(data.readString(), data.readString(), data.readString(), data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_summarizeWithHeader) {
                // The count comes first: -1 yields a null map and zero an empty one, and
                // IntStream.range with a negative or zero end runs no iterations, so with -1 the
                // reader is never applied to the null map.
                int readInt = data.readInt();
                HashMap hashMap2 = readInt < 0 ? null : new HashMap();
                IntStream.range(0, readInt).forEach(new StringEntryReader(data, hashMap2, 27));
                summarizeWithHeader(hashMap2, data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_summarizeWithHeader2) {
                // Same map layout as the previous branch, followed by five strings and an
                // ILlmServiceObserver2 binder.
                int readInt2 = data.readInt();
                HashMap hashMap3 = readInt2 < 0 ? null : new HashMap();
                IntStream.range(0, readInt2).forEach(new StringEntryReader(data, hashMap3, 28));
                summarizeWithHeader2(hashMap3, data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_summarizeWithHeader3) {
                // The first map must be fully consumed before the five strings, the observer and
                // the second map count can be read, since the Parcel is read strictly in sequence.
                int readInt3 = data.readInt();
                HashMap hashMap4 = readInt3 < 0 ? null : new HashMap();
                IntStream.range(0, readInt3).forEach(new StringEntryReader(data, hashMap4, 29));
                // Locals hold the strings because the second map sits after them on the wire and
                // must be read before the method can be called.
                String readString = data.readString();
                String readString2 = data.readString();
                String readString3 = data.readString();
                String readString4 = data.readString();
                String readString5 = data.readString();
                ILlmServiceObserver2 observer = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                // Second map count, read after the observer binder; for example a count of 2
                // creates a map and the reader runs for indices 0 and 1.
                int readInt4 = data.readInt();
                if (readInt4 >= 0) {
                    hashMap = new HashMap<>();
                }
                IntStream.range(0, readInt4).forEach(new StringEntryReader(data, hashMap, 0));
                summarizeWithHeader3(hashMap4, readString, readString2, readString3, readString4, readString5, observer, hashMap);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_unLoadModel) {
                unLoadModel();
                return true;
            } else if (code == TRANSACTION_summarizeOnDevice) {
                // Uses the shared holder declared at the top of the method, so the map stays null
                // when the count is negative.
                int readInt5 = data.readInt();
                if (readInt5 >= 0) {
                    hashMap = new HashMap<>();
                }
                IntStream.range(0, readInt5).forEach(new StringEntryReader(data, hashMap, 1));
                summarizeOnDevice(hashMap, data.readString(), data.readString(), ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_getTokenCount) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Token-count request: first map, three strings, the observer, then a second map,
                // read in the order the proxy writes them.
                int readInt6 = data.readInt();
                HashMap hashMap5 = readInt6 < 0 ? null : new HashMap();
                IntStream.range(0, readInt6).forEach(new StringEntryReader(data, hashMap5, 2));
                String readString6 = data.readString();
                String readString7 = data.readString();
                String readString8 = data.readString();
                ILlmServiceObserver2 observer = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                // The second map count follows the observer binder, as in the summarizeWithHeader3
                // branch.
                int readInt7 = data.readInt();
                if (readInt7 >= 0) {
                    hashMap = new HashMap<>();
                }
                IntStream.range(0, readInt7).forEach(new StringEntryReader(data, hashMap, 3));
                getTokenCount(hashMap5, readString6, readString7, readString8, observer, hashMap);
                reply.writeNoException();
                return true;
            }
        }



        /**
         * Each entry reader puts one key followed by one value; a repeated key keeps only the
         * value read last, since HashMap.put replaces it.
         */
        private static void readTokenCountEntryFirst(Parcel parcel, Map<String, String> map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void readTokenCountEntrySecond(Parcel parcel, Map<String, String> map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void readSummarizeOnDeviceEntry(Parcel parcel, Map<String, String> map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void readHeaderEntry(Parcel parcel, Map<String, String> map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void readHeader2Entry(Parcel parcel, Map<String, String> map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void readHeader3EntryFirst(Parcel parcel, Map<String, String> map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        private static void readHeader3EntrySecond(Parcel parcel, Map<String, String> map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        /**
         * Client-side implementation that holds the remote binder and turns each interface call
         * into a Parcel transaction.
         */
        public static class Proxy implements ISummarizationService {
            /**
             * The remote Binder every transaction goes through; it is set once in the constructor
             * and returned by asBinder.
             */
            private IBinder mRemote;


            /**
             * Public forwarders to the private entry writers below; each writes one key string
             * then one value string, the layout the stub's entry readers expect.
             */
            public static void writeSummarizeOnDeviceArgs(Parcel parcel, String key, String value) {
                writeSummarizeOnDeviceEntry(parcel, key, value);
            }

            public static void writeTokenCountArgsFirst(Parcel parcel, String key, String value) {
                writeTokenCountEntryFirst(parcel, key, value);
            }

            public static void writeHeader3ArgsFirst(Parcel parcel, String key, String value) {
                writeHeader3EntryFirst(parcel, key, value);
            }

            public static void writeTokenCountArgsSecond(Parcel parcel, String key, String value) {
                writeTokenCountEntrySecond(parcel, key, value);
            }

            public static void writeHeader3ArgsSecond(Parcel parcel, String key, String value) {
                writeHeader3EntrySecond(parcel, key, value);
            }

            public static void writeHeaderArgs(Parcel parcel, String key, String value) {
                writeHeaderEntry(parcel, key, value);
            }

            public static void writeHeader2Args(Parcel parcel, String key, String value) {
                writeHeader2Entry(parcel, key, value);
            }



            /**
             * Wraps a binder taken from asInterface; no descriptor check is made here.
             */
            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor string that is written as the interface token.
             */
            public String getInterfaceDescriptor() {
                return ISummarizationService.DESCRIPTOR;
            }

            /**
             * Writes the four strings and observer in the order the stub reads them, then blocks
             * until the remote side replies.
             */
            @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
            public void summarize(String str, String str2, String str3, String str4, ILlmServiceObserver iLlmServiceObserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummarizationService.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeStrongInterface(iLlmServiceObserver);
                    // Flags 0 makes the call synchronous, so the thread waits for the remote
                    // onTransact to finish.
                    this.mRemote.transact(Stub.TRANSACTION_summarize, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Both Parcels come from a pool via Parcel.obtain, so the finally block
                    // returns them even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes one map entry as two consecutive strings, key first, matching the order the
             * stub's readers use.
             */
            private static void writeTokenCountEntryFirst(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeTokenCountEntrySecond(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeSummarizeOnDeviceEntry(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeHeaderEntry(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeHeader2Entry(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeHeader3EntryFirst(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            private static void writeHeader3EntrySecond(Parcel parcel, String key, String value) {
                parcel.writeString(key);
                parcel.writeString(value);
            }

            /**
             * Serialises two optional maps around the strings and observer; the second map goes
             * after the observer binder, so the stub must read it last.
             */
            @Override
            public void getTokenCount(Map<String, String> map, String str, String str2, String str3, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummarizationService.DESCRIPTOR);
                    // A null map is encoded as count -1 with no entries, which the stub turns back
                    // into null; an empty map is sent as 0 and arrives as an empty HashMap.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 0));
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    // For example a map2 with three entries writes 3 and then three entries, and
                    // the stub reads 3 and applies its reader three times.
                    if (map2 == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map2.size());
                        map2.forEach(new StringEntryWriter(data, 1));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_getTokenCount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Layout is map, five strings, then an ILlmServiceObserver binder, matching the stub's
             * summarizeWithHeader branch.
             */
            @Override
            public void summarizeWithHeader(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver iLlmServiceObserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummarizationService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 2));
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeString(str5);
                    data.writeStrongInterface(iLlmServiceObserver);
                    this.mRemote.transact(Stub.TRANSACTION_summarizeWithHeader, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as summarizeWithHeader but with an ILlmServiceObserver2, and sent under
             * its own transaction code.
             */
            @Override
            public void summarizeWithHeader2(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummarizationService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 3));
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeString(str5);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    this.mRemote.transact(Stub.TRANSACTION_summarizeWithHeader2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the first map, five strings, the observer and then the second map, the exact
             * sequence the stub's summarizeWithHeader3 branch reads.
             */
            @Override
            public void summarizeWithHeader3(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummarizationService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 28));
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeString(str5);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    if (map2 == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map2.size());
                        map2.forEach(new StringEntryWriter(data, 29));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_summarizeWithHeader3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the interface token is sent; no reply Parcel is obtained, because a one-way
             * call gets no reply.
             */
            @Override
            public void unLoadModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummarizationService.DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting for the remote side, so
                    // failures inside the service are not reported here.
                    this.mRemote.transact(Stub.TRANSACTION_unLoadModel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends the map, two strings and the observer binder; the stub reads them in this
             * order for summarizeOnDevice.
             */
            @Override
            public void summarizeOnDevice(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummarizationService.DESCRIPTOR);
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringEntryWriter(data, 27));
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeStrongInterface(iLlmServiceObserver2);
                    this.mRemote.transact(Stub.TRANSACTION_summarizeOnDevice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation in which every method does nothing and asBinder returns null, so it is backed
     * by no binder and never reaches a remote service.
     */
    class Default implements ISummarizationService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
        public void getTokenCount(Map<String, String> map, String str, String str2, String str3, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
        public void summarize(String str, String str2, String str3, String str4, ILlmServiceObserver iLlmServiceObserver) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
        public void summarizeOnDevice(Map<String, String> map, String str, String str2, ILlmServiceObserver2 iLlmServiceObserver2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
        public void summarizeWithHeader(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver iLlmServiceObserver) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
        public void summarizeWithHeader2(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver2 iLlmServiceObserver2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
        public void summarizeWithHeader3(Map<String, String> map, String str, String str2, String str3, String str4, String str5, ILlmServiceObserver2 iLlmServiceObserver2, Map<String, String> map2) {
        }

        @Override // com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService
        public void unLoadModel() {
        }
    }
}
