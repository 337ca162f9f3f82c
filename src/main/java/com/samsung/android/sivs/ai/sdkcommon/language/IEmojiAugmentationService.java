/*
 * Defines a binder call contract for augment requests, along with both ends of it. Each request
 * carries a string, optional string-to-string maps and an observer binder. Proxy writes each
 * call's arguments into a Parcel in a fixed order and sends it through mRemote. Stub.onTransact
 * reads them back in that same order and calls the matching abstract method. Stub.asInterface
 * returns the local object when there is one and a Proxy otherwise, and Default does nothing. The
 * request methods return nothing, so results can only come back through the observer, and
 * unLoadModel is the only call sent one-way.
 */
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public interface IEmojiAugmentationService extends android.os.IInterface {
    /**
     * Proxy writes this token first on every call and Stub checks it, so a client and service that
     * disagree on the string fail at enforceInterface. asInterface uses it as the key for local
     * lookup.
     */
    String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IEmojiAugmentationService";

    void augment(java.lang.String p1, ILlmServiceObserver p2) throws android.os.RemoteException;
    void augmentWithHeader(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver p3) throws android.os.RemoteException;
    void augmentWithHeader2(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver2 p3) throws android.os.RemoteException;
    void augmentWithHeader3(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver2 p3, Map<String,String> p4) throws android.os.RemoteException;
    void unLoadModel() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IEmojiAugmentationService {
        /**
         * Codes shared by both ends; 1 equals IBinder.FIRST_CALL_TRANSACTION. Changing one side
         * alone would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_augment = 1;
        static final int TRANSACTION_augmentWithHeader = 2;
        static final int TRANSACTION_augmentWithHeader2 = 3;
        static final int TRANSACTION_augmentWithHeader3 = 4;
        static final int TRANSACTION_unLoadModel = 5;

        /**
         * Reads each request's fields in the order its Proxy method wrote them and invokes the
         * implementation. For two-way codes it then writes a no-exception header that
         * Proxy.readException consumes. Codes not listed here go to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // System transaction codes such as INTERFACE_TRANSACTION carry no token, so the token
            // is checked only for user call codes.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_augment: {
                    String p1 = data.readString();
                    // The raw binder is wrapped as an ILlmServiceObserver so the service can reach
                    // the client through it.
                    ILlmServiceObserver p2 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    this.augment(p1, p2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_augmentWithHeader: {
                    Map<String,String> p1 = null;
                    // The count comes before the pairs: -1 (or any negative count) means the
                    // caller passed null, 0 means an empty map, and n means 2n strings follow,
                    // alternating key and value.
                    int len1 = data.readInt();
                    if (len1 >= 0) p1 = new HashMap<String,String>();
                    // With a negative count the loop is skipped, so p1 stays null and is never
                    // dereferenced.
                    for (int i = 0; i < len1; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        // A key that appears twice keeps its last value.
                        p1.put(key, val);
                    }
                    // Unlike correctWithHeader there is a single string here, followed by the
                    // observer, as Proxy.augmentWithHeader writes them.
                    String p2 = data.readString();
                    ILlmServiceObserver p3 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    this.augmentWithHeader(p1, p2, p3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_augmentWithHeader2: {
                    Map<String,String> p1 = null;
                    int len1 = data.readInt();
                    if (len1 >= 0) p1 = new HashMap<String,String>();
                    for (int i = 0; i < len1; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        p1.put(key, val);
                    }
                    String p2 = data.readString();
                    // The layout matches transaction 2; only the observer is wrapped as
                    // ILlmServiceObserver2.
                    ILlmServiceObserver2 p3 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                    this.augmentWithHeader2(p1, p2, p3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_augmentWithHeader3: {
                    Map<String,String> p1 = null;
                    int len1 = data.readInt();
                    if (len1 >= 0) p1 = new HashMap<String,String>();
                    for (int i = 0; i < len1; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        p1.put(key, val);
                    }
                    String p2 = data.readString();
                    ILlmServiceObserver2 p3 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                    // The second map follows the observer binder and uses the same -1-for-null
                    // count encoding as the first.
                    Map<String,String> p4 = null;
                    int len4 = data.readInt();
                    if (len4 >= 0) p4 = new HashMap<String,String>();
                    for (int i = 0; i < len4; i++) {
                        String key = data.readString();
                        String val = data.readString();
                        p4.put(key, val);
                    }
                    this.augmentWithHeader3(p1, p2, p3, p4);
                    reply.writeNoException();
                    return true;
                }
                // This code arrives one-way from Proxy with no reply parcel, so the caller does
                // not wait and cannot observe whether unLoadModel succeeded.
                case TRANSACTION_unLoadModel:
                    // one-way call: no reply is written
                    this.unLoadModel();
                    return true;
                // Returns DESCRIPTOR when the framework asks which interface this binder
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Attaching under DESCRIPTOR makes queryLocalInterface return this object, so in-process
         * callers reach it directly instead of going through a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that yields a local IEmojiAugmentationService is used
         * as is. Any other binder gets a Proxy that marshals each call through transact.
         */
        public static IEmojiAugmentationService asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            android.os.IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IEmojiAugmentationService) {
                return (IEmojiAugmentationService) iin;
            } else {
                return (IEmojiAugmentationService) new Proxy(iBinder);
            }
        }

        /**
         * The stub serves as its own binder.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Client-side end: each method marshals its arguments, makes one transact on mRemote and,
         * for two-way calls, checks the reply for a remote exception.
         */
        public static class Proxy implements IEmojiAugmentationService {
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
            public void augment(java.lang.String p1, ILlmServiceObserver p2) throws android.os.RemoteException {
                // Pooled parcels are returned in finally, so a RemoteException from transact or
                // readException does not leak them.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(p1);
                    _data.writeStrongInterface(p2);
                    // A flags value of 0 blocks until the service's onTransact returns.
                    // readException then rethrows any exception written into the reply.
                    this.mRemote.transact(TRANSACTION_augment, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void augmentWithHeader(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver p3) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null map is sent as -1 and any other map as its size followed by key and
                    // value strings. For {k=v, x=y} this writes 2 and then four strings in the
                    // map's iteration order.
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
                    // The observer is sent as a strong binder reference so the service can call
                    // it.
                    _data.writeStrongInterface(p3);
                    this.mRemote.transact(TRANSACTION_augmentWithHeader, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void augmentWithHeader2(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver2 p3) throws android.os.RemoteException {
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
                    _data.writeStrongInterface(p3);
                    this.mRemote.transact(TRANSACTION_augmentWithHeader2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void augmentWithHeader3(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver2 p3, Map<String,String> p4) throws android.os.RemoteException {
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
                    _data.writeStrongInterface(p3);
                    // The second map is written last, after the observer, which is the order Stub
                    // reads for transaction 4.
                    if (p4 == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(p4.size());
                        p4.forEach((k,v) -> {
                            _data.writeString(k);
                            _data.writeString(v);
                        });
                    }
                    this.mRemote.transact(TRANSACTION_augmentWithHeader3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unLoadModel() throws android.os.RemoteException {
                // A one-way call has no reply, so only the data parcel is obtained and recycled.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY queues the call and returns at once, without waiting for
                    // unLoadModel to run.
                    this.mRemote.transact(TRANSACTION_unLoadModel, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation: each request does nothing and asBinder returns null, so it has no
     * binder to pass across processes.
     */
    class Default implements IEmojiAugmentationService {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void augment(java.lang.String p1, ILlmServiceObserver p2) {}

        @Override
        public void augmentWithHeader(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver p3) {}

        @Override
        public void augmentWithHeader2(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver2 p3) {}

        @Override
        public void augmentWithHeader3(Map<String,String> p1, java.lang.String p2, ILlmServiceObserver2 p3, Map<String,String> p4) {}

        @Override
        public void unLoadModel() {}
    }
}
