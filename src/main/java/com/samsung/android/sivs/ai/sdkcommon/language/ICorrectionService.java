/*
 * Defines a binder call contract for text correction requests, along with both ends of it. Proxy
 * flattens each call into a Parcel and sends it through mRemote. Stub.onTransact reads the same
 * fields back in the same order and calls the matching abstract method on the service object. Each
 * request method returns nothing, so results can only come back through the observer binder passed
 * with the call. Stub.asInterface chooses between the in-process object and a Proxy, and Default
 * is an implementation that does nothing. unLoadModel is the only call sent one-way, so the caller
 * does not wait for it.
 */
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public interface ICorrectionService extends android.os.IInterface {
    /**
     * Every Proxy call writes this interface token and Stub checks it before dispatch, so both
     * ends must hold the same string or enforceInterface rejects the call. asInterface also uses
     * it to find a local implementation.
     */
    String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ICorrectionService";

    void correct(java.lang.String p1, ILlmServiceObserver p2) throws android.os.RemoteException;
    void correctWithHeader(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver p4) throws android.os.RemoteException;
    void correctWithHeader2(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver2 p4) throws android.os.RemoteException;
    void correctWithHeader3(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver2 p4, Map<String,String> p5) throws android.os.RemoteException;
    void unLoadModel() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICorrectionService {
        /**
         * Proxy and Stub share these transaction codes, which start at 1, the value of
         * IBinder.FIRST_CALL_TRANSACTION. Renumbering one side without the other would route calls
         * to the wrong method.
         */
        static final int TRANSACTION_correct = 1;
        static final int TRANSACTION_correctWithHeader = 2;
        static final int TRANSACTION_correctWithHeader2 = 3;
        static final int TRANSACTION_correctWithHeader3 = 4;
        static final int TRANSACTION_unLoadModel = 5;

        /**
         * Server-side dispatch. Reads arguments from data in exactly the order the matching Proxy
         * method wrote them, then calls the implementation. For two-way calls it writes a
         * no-exception header so that Proxy's readException returns normally. Returns true for
         * handled codes and passes unknown codes to Binder.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry the interface token, so only they are checked; system
            // codes such as INTERFACE_TRANSACTION arrive without one.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_correct: {
                    String p1 = data.readString();
                    // The observer arrives as a raw binder and is wrapped as an
                    // ILlmServiceObserver, which gives the implementation a way to call back to
                    // the client.
                    ILlmServiceObserver p2 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    this.correct(p1, p2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_correctWithHeader: {
                    Map<String,String> p1 = null;
                    // A map arrives as a count followed by that many key/value string pairs. A
                    // count of -1 (or any negative count) leaves p1 null, and 0 gives an empty
                    // map. A count of 2, for example, reads four strings in the order key, value,
                    // key, value.
                    int len1 = data.readInt();
                    if (len1 >= 0) p1 = new HashMap<String,String>();
                    // When the count is negative the loop body never runs, so put is never reached
                    // on the null map.
                    for (int i = 0; i < len1; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        // If the same key is read twice, the later value replaces the earlier one.
                        p1.put(key, val);
                    }
                    // The two strings come after the map, in the order Proxy.correctWithHeader
                    // writes them.
                    String p2 = data.readString();
                    String p3 = data.readString();
                    ILlmServiceObserver p4 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    this.correctWithHeader(p1, p2, p3, p4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_correctWithHeader2: {
                    Map<String,String> p1 = null;
                    int len1 = data.readInt();
                    if (len1 >= 0) p1 = new HashMap<String,String>();
                    for (int i = 0; i < len1; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        p1.put(key, val);
                    }
                    String p2 = data.readString();
                    String p3 = data.readString();
                    // The layout matches transaction 2; only the observer type differs, wrapped
                    // here as ILlmServiceObserver2.
                    ILlmServiceObserver2 p4 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                    this.correctWithHeader2(p1, p2, p3, p4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_correctWithHeader3: {
                    Map<String,String> p1 = null;
                    int len1 = data.readInt();
                    if (len1 >= 0) p1 = new HashMap<String,String>();
                    for (int i = 0; i < len1; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        p1.put(key, val);
                    }
                    String p2 = data.readString();
                    String p3 = data.readString();
                    ILlmServiceObserver2 p4 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                    // The second map follows the observer binder, mirroring
                    // Proxy.correctWithHeader3, and uses the same count encoding with -1 for null.
                    Map<String,String> p5 = null;
                    int len5 = data.readInt();
                    if (len5 >= 0) p5 = new HashMap<String,String>();
                    for (int i = 0; i < len5; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        p5.put(key, val);
                    }
                    this.correctWithHeader3(p1, p2, p3, p4, p5);
                    reply.writeNoException();
                    return true;
                }
                // Proxy sends this code with FLAG_ONEWAY and no reply parcel, so the caller
                // neither waits for unLoadModel nor sees an exception it throws.
                case TRANSACTION_unLoadModel:
                    // one-way call: no reply is written
                    this.unLoadModel();
                    return true;
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
         * returns it. That lets asInterface skip the Proxy when the caller is in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a binder received from the framework. A null binder gives null. A binder whose
         * local interface is an ICorrectionService is returned unchanged, so calls stay plain
         * method calls. Any other binder is wrapped in a Proxy that forwards each call across
         * processes.
         */
        public static ICorrectionService asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            android.os.IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof ICorrectionService) {
                return (ICorrectionService) iin;
            } else {
                return (ICorrectionService) new Proxy(iBinder);
            }
        }

        /**
         * The stub itself is the binder handed to clients.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Client-side end: holds the remote binder and turns each method into a single transact
         * call.
         */
        public static class Proxy implements ICorrectionService {
            private android.os.IBinder mRemote;

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void correct(java.lang.String p1, ILlmServiceObserver p2) throws android.os.RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, so they go
                // back even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(p1);
                    _data.writeStrongInterface(p2);
                    // Flags of 0 make this a blocking two-way call. readException then rethrows
                    // any exception the service side wrote into the reply.
                    this.mRemote.transact(TRANSACTION_correct, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void correctWithHeader(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver p4) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The encoding here must match what Stub reads: -1 marks a null map, otherwise
                    // the size is written followed by each entry's key and value. For {a=1} this
                    // writes 1, "a", "1".
                    if (p1 == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(p1.size());
                        p1.forEach((k,v) -> {
                            _data.writeString(k);
                            _data.writeString(v);
                        });
                    }
                    _data.writeString(p2);
                    _data.writeString(p3);
                    // The observer travels as a binder, which gives the service a way to call the
                    // client back.
                    _data.writeStrongInterface(p4);
                    this.mRemote.transact(TRANSACTION_correctWithHeader, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void correctWithHeader2(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver2 p4) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (p1 == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(p1.size());
                        p1.forEach((k,v) -> {
                            _data.writeString(k);
                            _data.writeString(v);
                        });
                    }
                    _data.writeString(p2);
                    _data.writeString(p3);
                    _data.writeStrongInterface(p4);
                    this.mRemote.transact(TRANSACTION_correctWithHeader2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void correctWithHeader3(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver2 p4, Map<String,String> p5) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (p1 == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(p1.size());
                        p1.forEach((k,v) -> {
                            _data.writeString(k);
                            _data.writeString(v);
                        });
                    }
                    _data.writeString(p2);
                    _data.writeString(p3);
                    _data.writeStrongInterface(p4);
                    // The second map is written after the observer, matching the order Stub reads
                    // for transaction 4.
                    if (p5 == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(p5.size());
                        p5.forEach((k,v) -> {
                            _data.writeString(k);
                            _data.writeString(v);
                        });
                    }
                    this.mRemote.transact(TRANSACTION_correctWithHeader3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unLoadModel() throws android.os.RemoteException {
                // Only one parcel is obtained because a one-way transact takes a null reply, so
                // there is nothing to read or recycle.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting for the service to run
                    // unLoadModel.
                    this.mRemote.transact(TRANSACTION_unLoadModel, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does nothing: each request method is empty and asBinder returns null, so
     * it has no binder to hand to another process.
     */
    class Default implements ICorrectionService {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void correct(java.lang.String p1, ILlmServiceObserver p2) {}

        @Override
        public void correctWithHeader(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver p4) {}

        @Override
        public void correctWithHeader2(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver2 p4) {}

        @Override
        public void correctWithHeader3(Map<String,String> p1, java.lang.String p2, java.lang.String p3, ILlmServiceObserver2 p4, Map<String,String> p5) {}

        @Override
        public void unLoadModel() {}
    }
}
