/*
 * Defines a Binder IPC contract for text translation. A Stub unpacks calls on the service side,
 * and a Proxy packs them on the client side. Both sides follow one fixed field order per
 * transaction code. Optional maps are encoded as an int count, with -1 for null, followed by
 * key/value string pairs. The third variant also carries a list of strings and a settings map.
 * Observers are passed as binders, and the calls declare no return value.
 */
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public interface ITranslationService extends IInterface {
    /**
     * Interface token written first by the Proxy and checked by onTransact; both sides must use
     * the identical string.
     */
    static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ITranslationService";

    void translate(String inputText, String sourceLang, String targetLang, ILlmServiceObserver callback) throws RemoteException;

    void translateWithHeader(Map<String, String> headers, String inputText, String sourceLang, String targetLang, ILlmServiceObserver callback) throws RemoteException;

    /**
     * On the wire the order is headers, list, mode, inputText, callback, settings; the Stub reads
     * the fields in exactly this order.
     */
    void translateWithHeader2(Map<String, String> headers, List<String> inputList, String mode, String inputText, ILlmServiceObserver2 callback, Map<String, String> settings) throws RemoteException;

    abstract class Stub extends Binder implements ITranslationService {
        /**
         * Codes 1 to 3 start at FIRST_CALL_TRANSACTION, so each one is token-checked in
         * onTransact; clients must send the same numbers.
         */
        static final int TRANSACTION_translate = 1;
        static final int TRANSACTION_translateWithHeader = 2;
        static final int TRANSACTION_translateWithHeader2 = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface returns it directly
            // within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object when queryLocalInterface finds one that
         * implements the interface, and otherwise a Proxy over the binder.
         */
        public static ITranslationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ITranslationService)) {
                return (ITranslationService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is enforced for every user code before any argument is read, so a
            // mismatched client fails before anything is unpacked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is outside the user range and is answered with the descriptor
            // without a token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_translate:
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // Wraps the raw callback binder; a null callback arrives as null.
                    ILlmServiceObserver _arg3 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    translate(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_translateWithHeader:
                    Map<String, String> _arg02 = null;
                    // A count of -1 leaves the map null, and range(0, -1) runs no reads; 0 gives
                    // an empty map; n reads 2n strings. A repeated key keeps only its last value.
                    int _headerMapSize = data.readInt();
                    HashMap<String, String> _headerMap = _headerMapSize >= 0 ? new HashMap<>() : null;
                    IntStream.range(0, _headerMapSize).forEach(
                        i -> readTranslationEntryZero(data, _headerMap, i)
                    );
                    _arg02 = _headerMap;
                    // These three strings follow the map because the Proxy writes inputText,
                    // sourceLang and targetLang after the headers.
                    String _arg12 = data.readString();
                    String _arg22 = data.readString();
                    String _arg32 = data.readString();
                    ILlmServiceObserver _arg4 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                    translateWithHeader(_arg02, _arg12, _arg22, _arg32, _arg4);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_translateWithHeader2:
                    Map<String, String> _arg03 = null;
                    int _headerMapSize2 = data.readInt();
                    HashMap<String, String> _headerMap2 = _headerMapSize2 >= 0 ? new HashMap<>() : null;
                    IntStream.range(0, _headerMapSize2).forEach(
                        i -> readTranslationEntryOne(data, _headerMap2, i)
                    );
                    _arg03 = _headerMap2;
                    // Reads the list written by writeStringList: a null list comes back as null,
                    // and an empty list comes back as an empty ArrayList.
                    List<String> _arg13 = data.createStringArrayList();
                    String _arg23 = data.readString();
                    String _arg33 = data.readString();
                    ILlmServiceObserver2 _arg42 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                    Map<String, String> _arg5 = null;
                    // Settings are read last, after the observer binder, mirroring the Proxy; they
                    // use the same -1-for-null count.
                    int _headerMapSize3 = data.readInt();
                    HashMap<String, String> _headerMap3 = _headerMapSize3 >= 0 ? new HashMap<>() : null;
                    IntStream.range(0, _headerMapSize3).forEach(
                        i -> readTranslationEntryTwo(data, _headerMap3, i)
                    );
                    _arg5 = _headerMap3;
                    translateWithHeader2(_arg03, _arg13, _arg23, _arg33, _arg42, _arg5);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Reads a key and then a value and stores them; the later of two equal keys wins.
         */
        public static void readTranslationEntryZero(Parcel parcel, HashMap<String, String> map, int idx) {
            String key = parcel.readString();
            String value = parcel.readString();
            map.put(key, value);
        }

        public static void readTranslationEntryOne(Parcel parcel, HashMap<String, String> map, int idx) {
            String key = parcel.readString();
            String value = parcel.readString();
            map.put(key, value);
        }

        public static void readTranslationEntryTwo(Parcel parcel, HashMap<String, String> map, int idx) {
            String key = parcel.readString();
            String value = parcel.readString();
            map.put(key, value);
        }

        public static class Proxy implements ITranslationService {
            /**
             * Remote binder that all calls go through; asBinder also returns it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Writes the key and then the value, the order the Stub readers expect; null strings
             * survive the trip as null.
             */
            public static void writeTranslationPairZero(Parcel out, String key, String value) {
                out.writeString(key);
                out.writeString(value);
            }

            public static void writeTranslationPairOne(Parcel out, String key, String value) {
                out.writeString(key);
                out.writeString(value);
            }

            public static void writeTranslationPairTwo(Parcel out, String key, String value) {
                out.writeString(key);
                out.writeString(value);
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void translate(String inputText, String sourceLang, String targetLang, ILlmServiceObserver callback) throws RemoteException {
                // Parcels are obtained from the pool and recycled in the finally block even if the
                // call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(inputText);
                    _data.writeString(sourceLang);
                    _data.writeString(targetLang);
                    _data.writeStrongInterface(callback);
                    // Flags 0 make this a blocking call that waits for the service's onTransact to
                    // finish.
                    this.mRemote.transact(Stub.TRANSACTION_translate, _data, _reply, 0);
                    // Rethrows any exception the Stub recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void translateWithHeader(Map<String, String> headers, String inputText, String sourceLang, String targetLang, ILlmServiceObserver callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Null headers are sent as the count -1 so the Stub can recreate null rather
                    // than an empty map.
                    if (headers == null) {
                        _data.writeInt(-1);
                    } else {
                        // The count comes before the pairs; a one-entry map adds the int 1 and
                        // then two strings.
                        _data.writeInt(headers.size());
                        headers.forEach((key, value) -> writeTranslationPairZero(_data, key, value));
                    }
                    _data.writeString(inputText);
                    _data.writeString(sourceLang);
                    _data.writeString(targetLang);
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(Stub.TRANSACTION_translateWithHeader, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void translateWithHeader2(Map<String, String> headers, List<String> inputList, String mode, String inputText, ILlmServiceObserver2 callback, Map<String, String> settings) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (headers == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(headers.size());
                        headers.forEach((key, value) -> writeTranslationPairOne(_data, key, value));
                    }
                    // Writes a count and then each string, the layout createStringArrayList reads
                    // back on the Stub side.
                    _data.writeStringList(inputList);
                    _data.writeString(mode);
                    _data.writeString(inputText);
                    _data.writeStrongInterface(callback);
                    // Settings are encoded like headers and are written last, after the callback.
                    if (settings == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(settings.size());
                        settings.forEach((key, value) -> writeTranslationPairTwo(_data, key, value));
                    }
                    this.mRemote.transact(Stub.TRANSACTION_translateWithHeader2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: every call does nothing, and asBinder returns null, so it is tied to
     * no binder.
     */
    class Default implements ITranslationService {
        @Override
        public void translate(String inputText, String sourceLang, String targetLang, ILlmServiceObserver callback) {
        }

        @Override
        public void translateWithHeader(Map<String, String> headers, String inputText, String modelName, String materialType, ILlmServiceObserver callback) {
        }

        @Override
        public void translateWithHeader2(Map<String, String> headers, List<String> inputList, String mode, String inputText, ILlmServiceObserver2 callback, Map<String, String> settings) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
