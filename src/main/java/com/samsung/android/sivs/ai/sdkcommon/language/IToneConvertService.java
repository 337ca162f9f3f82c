/*
 * Defines a Binder IPC contract for converting the tone of text. A Stub unpacks incoming
 * transactions on the service side, and a Proxy packs the same calls on the client side. A caller
 * gets an implementation from Stub.asInterface. Each Proxy method writes the interface token and
 * then its arguments into a Parcel in a fixed order, and Stub.onTransact reads them back in that
 * same order before calling the abstract method. Maps travel as an int count, with -1 for null,
 * followed by key/value string pairs. Observers travel as binders.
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

public interface IToneConvertService extends IInterface {
    /**
     * Interface token that the Proxy writes first into every call Parcel and that onTransact
     * checks. Both sides must use the identical string, or enforceInterface rejects the call.
     */
    static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService";

    /**
     * Declared void: the only channel back to the client is the callback, which is sent as a
     * binder that the remote side can call into.
     */
    void toneConverter(String inputText, String modelVariant, ILlmServiceObserver callback) throws RemoteException;

    void toneConverterWithHeader(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver callback) throws RemoteException;

    void toneConverterWithHeader2(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver2 callback) throws RemoteException;

    /**
     * The settings map is written after the callback, while headers are written first; the Proxy
     * and the Stub both depend on this order.
     */
    void toneConverterWithHeader3(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver2 callback, Map<String, String> settings) throws RemoteException;

    /**
     * The Proxy sends this call one-way, so the caller does not wait for the service and receives
     * no exception from it.
     */
    void unLoadModel() throws RemoteException;

    abstract class Stub extends Binder implements IToneConvertService {
        /**
         * Codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION, so all five fall in the
         * range where onTransact enforces the token. Renumbering them breaks any client that still
         * sends the old codes.
         */
        static final int TRANSACTION_toneConverter = 1;
        static final int TRANSACTION_toneConverterWithHeader = 2;
        static final int TRANSACTION_toneConverterWithHeader2 = 3;
        static final int TRANSACTION_toneConverterWithHeader3 = 4;
        static final int TRANSACTION_unLoadModel = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns
            // this instance; asInterface relies on this to skip the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder lives in this
         * process and implements the interface. Otherwise returns a Proxy that sends every call
         * across the binder.
         */
        public static IToneConvertService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IToneConvertService)) {
                return (IToneConvertService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is checked for every user call code before any argument is read; a wrong
            // or missing token makes enforceInterface throw, so nothing is unpacked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION lies outside the user range, so it is answered with the
            // descriptor without a token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_toneConverter:
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The observer arrives as a raw binder, which asInterface wraps; a null
                    // callback from the client arrives here as null.
                    ILlmServiceObserver _arg2 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    toneConverter(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_toneConverterWithHeader:
                    Map<String, String> _arg02 = null;
                    // A count of -1 means the client passed null headers: the map stays null, and
                    // IntStream.range(0, -1) is empty, so no reader runs. A count of 0 gives an
                    // empty, non-null map. A count of 2 makes two reader calls, which consume
                    // key1, value1, key2, value2 in that order.
                    int _headerMapSize = data.readInt();
                    HashMap<String, String> _headerMap = _headerMapSize >= 0 ? new HashMap<>() : null;
                    IntStream.range(0, _headerMapSize).forEach(
                        i -> readHeaderEntryOne(data, _headerMap, i)
                    );
                    _arg02 = _headerMap;
                    // The strings are read after the map because the Proxy writes them after the
                    // map; the read order must mirror the write order exactly, or every later
                    // field is misread.
                    String _arg12 = data.readString();
                    String _arg22 = data.readString();
                    ILlmServiceObserver _arg3 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    toneConverterWithHeader(_arg02, _arg12, _arg22, _arg3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_toneConverterWithHeader2:
                    Map<String, String> _arg03 = null;
                    int _headerMapSize2 = data.readInt();
                    HashMap<String, String> _headerMap2 = _headerMapSize2 >= 0 ? new HashMap<>() : null;
                    IntStream.range(0, _headerMapSize2).forEach(
                        i -> readHeaderEntryTwo(data, _headerMap2, i)
                    );
                    _arg03 = _headerMap2;
                    String _arg13 = data.readString();
                    String _arg23 = data.readString();
                    // This case differs from toneConverterWithHeader only in the observer type it
                    // wraps.
                    ILlmServiceObserver2 _arg32 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                    toneConverterWithHeader2(_arg03, _arg13, _arg23, _arg32);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_toneConverterWithHeader3:
                    Map<String, String> _arg04 = null;
                    int _headerMapSize3 = data.readInt();
                    HashMap<String, String> _headerMap3 = _headerMapSize3 >= 0 ? new HashMap<>() : null;
                    IntStream.range(0, _headerMapSize3).forEach(
                        i -> readHeaderEntryThree(data, _headerMap3, i)
                    );
                    _arg04 = _headerMap3;
                    String _arg14 = data.readString();
                    String _arg24 = data.readString();
                    ILlmServiceObserver2 _arg33 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                    Map<String, String> _arg4 = null;
                    // The second map is read after the callback binder, matching the Proxy, which
                    // writes settings last; it uses the same -1-for-null count.
                    int _headerMapSize4 = data.readInt();
                    HashMap<String, String> _headerMap4 = _headerMapSize4 >= 0 ? new HashMap<>() : null;
                    IntStream.range(0, _headerMapSize4).forEach(
                        i -> readHeaderEntryFour(data, _headerMap4, i)
                    );
                    _arg4 = _headerMap4;
                    toneConverterWithHeader3(_arg04, _arg14, _arg24, _arg33, _arg4);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unLoadModel:
                    // Nothing is written to reply, because the Proxy sends this call one-way and
                    // reads no reply.
                    unLoadModel();
                    return true;
                default:
                    // Any other code goes to Binder.onTransact, which handles the framework's own
                    // codes and returns false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Reads one key and then one value and stores them. A repeated key overwrites the earlier
         * value, so the map can end up smaller than the count that was sent.
         */
        public static void readHeaderEntryOne(Parcel parcel, HashMap<String, String> map, int idx) {
            String key = parcel.readString();
            String value = parcel.readString();
            map.put(key, value);
        }

        public static void readHeaderEntryTwo(Parcel parcel, HashMap<String, String> map, int idx) {
            String key = parcel.readString();
            String value = parcel.readString();
            map.put(key, value);
        }

        public static void readHeaderEntryThree(Parcel parcel, HashMap<String, String> map, int idx) {
            String key = parcel.readString();
            String value = parcel.readString();
            map.put(key, value);
        }

        /**
         * Same body as the other readers; this one fills the settings map of
         * toneConverterWithHeader3.
         */
        public static void readHeaderEntryFour(Parcel parcel, HashMap<String, String> map, int idx) {
            String key = parcel.readString();
            String value = parcel.readString();
            map.put(key, value);
        }

        public static class Proxy implements IToneConvertService {
            /**
             * The remote binder that every call is sent through; asBinder also returns it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Writes the key and then the value, the order the Stub readers expect. writeString
             * accepts null, and the reader then gets null back, so a null key or value survives
             * the trip.
             */
            public static void writeHeaderPairOne(Parcel out, String key, String value) {
                out.writeString(key);
                out.writeString(value);
            }

            public static void writeHeaderPairTwo(Parcel out, String key, String value) {
                out.writeString(key);
                out.writeString(value);
            }

            public static void writeHeaderPairThree(Parcel out, String key, String value) {
                out.writeString(key);
                out.writeString(value);
            }

            public static void writeHeaderPairFour(Parcel out, String key, String value) {
                out.writeString(key);
                out.writeString(value);
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of the interface; returns the same token that each call writes first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void toneConverter(String inputText, String modelVariant, ILlmServiceObserver callback) throws RemoteException {
                // Both Parcels come from the pool and are recycled in the finally block, so they
                // are returned even if transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(inputText);
                    _data.writeString(modelVariant);
                    // Writes the callback's binder, or a null binder when callback is null.
                    _data.writeStrongInterface(callback);
                    // With flags set to 0 the call blocks: this thread waits until the service's
                    // onTransact returns.
                    this.mRemote.transact(Stub.TRANSACTION_toneConverter, _data, _reply, 0);
                    // Rethrows on this side any exception the Stub recorded in the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void toneConverterWithHeader(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Null headers become the count -1, which the Stub turns back into null rather
                    // than an empty map.
                    if (headers == null) {
                        _data.writeInt(-1);
                    } else {
                        // The count is written before the pairs so the Stub knows how many reads
                        // to make. Each entry adds two strings, so a two-entry map adds the int 2
                        // and then four strings.
                        _data.writeInt(headers.size());
                        headers.forEach((key, value) -> writeHeaderPairOne(_data, key, value));
                    }
                    _data.writeString(inputText);
                    _data.writeString(modelVariant);
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(Stub.TRANSACTION_toneConverterWithHeader, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void toneConverterWithHeader2(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (headers == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(headers.size());
                        headers.forEach((key, value) -> writeHeaderPairTwo(_data, key, value));
                    }
                    _data.writeString(inputText);
                    _data.writeString(modelVariant);
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(Stub.TRANSACTION_toneConverterWithHeader2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void toneConverterWithHeader3(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver2 callback, Map<String, String> settings) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (headers == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(headers.size());
                        headers.forEach((key, value) -> writeHeaderPairThree(_data, key, value));
                    }
                    _data.writeString(inputText);
                    _data.writeString(modelVariant);
                    _data.writeStrongInterface(callback);
                    // Settings use the same -1-or-count encoding and are the last item in the
                    // Parcel.
                    if (settings == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(settings.size());
                        settings.forEach((key, value) -> writeHeaderPairFour(_data, key, value));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_toneConverterWithHeader3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unLoadModel() throws RemoteException {
                // Only one Parcel is obtained, because a one-way call has no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With FLAG_ONEWAY and a null reply, transact returns once the data is handed
                    // off. Only a failure to send can surface as a RemoteException; exceptions
                    // thrown by the service never reach the caller.
                    this.mRemote.transact(Stub.TRANSACTION_unLoadModel, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: every call does nothing, and asBinder returns null, so it is tied to
     * no binder.
     */
    class Default implements IToneConvertService {
        @Override
        public void toneConverter(String inputText, String modelVariant, ILlmServiceObserver callback) {
        }

        @Override
        public void toneConverterWithHeader(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver callback) {
        }

        @Override
        public void toneConverterWithHeader2(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver2 callback) {
        }

        @Override
        public void toneConverterWithHeader3(Map<String, String> headers, String inputText, String modelVariant, ILlmServiceObserver2 callback, Map<String, String> settings) {
        }

        @Override
        public void unLoadModel() {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
