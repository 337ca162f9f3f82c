/*
 * Carries four request calls across a Binder boundary between processes, each taking an input
 * string, a timeout string and an observer. Callers get an IGenericService from Stub.asInterface,
 * which returns the in-process object when one is registered and otherwise a Proxy. The Proxy
 * writes the arguments into a Parcel and sends them under a numbered transaction. Stub.onTransact
 * reads the same fields in the same order and calls the abstract method a service supplies. String
 * maps travel as a count, with -1 for null, followed by key and value strings, so writer and
 * reader must keep identical field order for every code.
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

public interface IGenericService extends IInterface {
   /**
    * Interface token that every Proxy call writes first and Stub.onTransact checks; both ends must
    * hold the same string or the incoming call is rejected before any argument is read.
    */
   static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IGenericService";

   /**
    * Wire order is input, then timeout, then the observer's binder; this call carries no map.
    */
   void generic(String input, String timeout, ILlmServiceObserver observer) throws RemoteException;

   /**
    * The header map goes first as a count plus key/value pairs, then input, timeout and the
    * observer binder.
    */
   void genericWithHeader(Map<String, String> headers, String input, String timeout, ILlmServiceObserver observer) throws RemoteException;

   /**
    * Same wire layout as genericWithHeader, but the observer is an ILlmServiceObserver2 and the
    * call uses transaction code 3.
    */
   void genericWithHeader2(Map<String, String> headers, String input, String timeout, ILlmServiceObserver2 observer) throws RemoteException;

   /**
    * Adds a second string map that is written after the observer binder, so it is the last field
    * in the parcel.
    */
   void genericWithHeader3(Map<String, String> headers, String input, String timeout, ILlmServiceObserver2 observer, Map<String, String> body) throws RemoteException;

   /**
    * Base for the service side: a service extends Stub, implements the four methods and hands the
    * Stub out as its binder, and onTransact turns each incoming parcel back into one of those
    * method calls.
    */
   public abstract static class Stub extends Binder implements IGenericService {
      /**
       * Codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION, so each code lies in the
       * range where onTransact checks the interface token; Proxy and Stub must agree on each
       * number.
       */
      static final int TRANSACTION_generic = 1;
      static final int TRANSACTION_genericWithHeader = 2;
      static final int TRANSACTION_genericWithHeader2 = 3;
      static final int TRANSACTION_genericWithHeader3 = 4;

      /**
       * Registering this object under the descriptor lets queryLocalInterface return it, so
       * callers in the same process call it directly without parceling.
       */
      public Stub() {
         this.attachInterface(this, "com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
      }

      /**
       * Reads one map entry, key first and then value, the order the Proxy writers emit; a
       * repeated key overwrites the earlier value.
       */
      private static void putTypedEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the header map of genericWithHeader2.
       */
      public static void readTypedEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         putTypedEntry(_reply, _arg1, _aidx);
      }

      private static void putHeaderEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the header map of genericWithHeader.
       */
      public static void readHeaderEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         putHeaderEntry(_reply, _arg1, _aidx);
      }

      private static void putObserverEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the first map, the headers, of genericWithHeader3.
       */
      public static void readObserverEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         putObserverEntry(_reply, _arg1, _aidx);
      }

      private static void putBodyEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the body map of genericWithHeader3, which arrives after the observer
       * binder.
       */
      public static void readBodyEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         putBodyEntry(_reply, _arg1, _aidx);
      }

      /**
       * A null binder gives null; a binder with a same-process implementation registered under the
       * descriptor gives that object; any other binder is wrapped in a Proxy so calls go through
       * transact.
       */
      public static IGenericService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
            return (IGenericService)(iin != null && iin instanceof IGenericService ? (IGenericService)iin : new IGenericService.Stub.Proxy(obj));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only call codes carry an interface token, so system codes such as INTERFACE_TRANSACTION
         // skip the check; a mismatched token makes enforceInterface throw before any argument is
         // read.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
         }

         switch (code) {
            // INTERFACE_TRANSACTION
            case IBinder.INTERFACE_TRANSACTION:
               // Answers a descriptor query with the interface name; this path reads nothing from
               // data.
               reply.writeString("com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
               return true;
            default:
               switch (code) {
                  case TRANSACTION_generic: {
                     // Input is read before timeout, as Proxy.generic writes them; since both are
                     // strings, swapping the reads would silently swap the values.
                     String _arg0 = data.readString();
                     String _arg1 = data.readString();
                     ILlmServiceObserver _arg2 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                     this.generic(_arg0, _arg1, _arg2);
                     // Written only after the implementation returns, so an exception from it
                     // leaves onTransact without this marker.
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_genericWithHeader: {
                     // Length prefix of the header map: -1 gives a null map and the range below is
                     // empty, 0 gives an empty map, and 2 makes the next four strings key, value,
                     // key, value.
                     int _arg0_len = data.readInt();
                     HashMap<String, String> _arg0 = _arg0_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg0_len).forEach((_aidx) -> {
                        Stub.readHeaderEntry(data, _arg0, _aidx);
                     });
                     String _arg1 = data.readString();
                     String _arg2 = data.readString();
                     ILlmServiceObserver _arg3 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                     this.genericWithHeader(_arg0, _arg1, _arg2, _arg3);
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_genericWithHeader2: {
                     int _arg0_len = data.readInt();
                     HashMap<String, String> _arg0 = _arg0_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg0_len).forEach((_aidx) -> {
                        Stub.readTypedEntry(data, _arg0, _aidx);
                     });
                     String _arg1 = data.readString();
                     String _arg2 = data.readString();
                     ILlmServiceObserver2 _arg3 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                     this.genericWithHeader2(_arg0, _arg1, _arg2, _arg3);
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_genericWithHeader3: {
                     int _arg0_len = data.readInt();
                     HashMap<String, String> _arg0 = _arg0_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg0_len).forEach((_aidx) -> {
                        Stub.readObserverEntry(data, _arg0, _aidx);
                     });
                     String _arg1 = data.readString();
                     String _arg2 = data.readString();
                     ILlmServiceObserver2 _arg3 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                     // The body map is decoded only after the observer binder, mirroring
                     // Proxy.genericWithHeader3, which writes it last.
                     int _arg4_len = data.readInt();
                     HashMap<String, String> _arg4 = _arg4_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg4_len).forEach((_aidx) -> {
                        Stub.readBodyEntry(data, _arg4, _aidx);
                     });
                     this.genericWithHeader3(_arg0, _arg1, _arg2, _arg3, _arg4);
                     reply.writeNoException();
                     return true;
                  }
                  default:
                     // Codes outside 1 to 4 fall back to Binder.onTransact.
                     return super.onTransact(code, data, reply, flags);
               }
         }
      }

      /**
       * Stands in for a service in another process: each method packs its arguments into a fresh
       * Parcel, makes a blocking transact on the wrapped binder and rethrows any exception
       * reported in the reply.
       */
      public static class Proxy implements IGenericService {
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Writes its first argument and then its second; genericWithHeader passes each map key
          * and value in that order, matching readHeaderEntry.
          */
         private static void putGenericHeaderArgs(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeGenericHeaderArgs(Parcel _data, String content, String role) {
            putGenericHeaderArgs(_data, content, role);
         }

         /**
          * Header-map entry writer for genericWithHeader3.
          */
         private static void putHeader3Args(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeHeader3Args(Parcel _data, String content, String role) {
            putHeader3Args(_data, content, role);
         }

         /**
          * Header-map entry writer for genericWithHeader2.
          */
         private static void putHeader2Args(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeHeader2Args(Parcel _data, String content, String role) {
            putHeader2Args(_data, content, role);
         }

         /**
          * Writes one body-map entry for genericWithHeader3, key then value, matching
          * readBodyEntry.
          */
         private static void putHeader3ObserverArgs(Parcel _data, String input, String timeout) {
            _data.writeString(input);
            _data.writeString(timeout);
         }

         public static void writeHeader3ObserverArgs(Parcel _data, String input, String timeout) {
            putHeader3ObserverArgs(_data, input, timeout);
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.samsung.android.sivs.ai.sdkcommon.language.IGenericService";
         }

         @Override
         public void generic(String input, String timeout, ILlmServiceObserver observer) throws RemoteException {
            // Parcels come from a shared pool; the finally block recycles both even when transact
            // or readException throws.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
               _data.writeString(input);
               _data.writeString(timeout);
               _data.writeStrongInterface(observer);
               // Flags 0 make this a synchronous call that waits for onTransact to finish;
               // readException then rethrows any exception recorded on the service side, and the
               // reply holds nothing further.
               this.mRemote.transact(Stub.TRANSACTION_generic, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void genericWithHeader(Map<String, String> headers, String input, String timeout, ILlmServiceObserver observer) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
               // A null map is sent as a count of -1 so the Stub can tell it from an empty map,
               // which is sent as 0 with no entries.
               Map<String, String> _mapIn = headers;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  // Entries go out in the map's own iteration order; the Stub rebuilds them into a
                  // HashMap, so that order is not kept across the call.
                  _mapIn.forEach((key, value) -> writeGenericHeaderArgs(_data, key, value));
               }

               _data.writeString(input);
               _data.writeString(timeout);
               _data.writeStrongInterface(observer);
               this.mRemote.transact(Stub.TRANSACTION_genericWithHeader, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void genericWithHeader2(Map<String, String> headers, String input, String timeout, ILlmServiceObserver2 observer) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
               Map<String, String> _mapIn = headers;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  _mapIn.forEach((key, value) -> writeHeader2Args(_data, key, value));
               }

               _data.writeString(input);
               _data.writeString(timeout);
               _data.writeStrongInterface(observer);
               this.mRemote.transact(Stub.TRANSACTION_genericWithHeader2, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void genericWithHeader3(Map<String, String> headers, String input, String timeout, ILlmServiceObserver2 observer, Map<String, String> body) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IGenericService");
               Map<String, String> _mapIn = headers;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  _mapIn.forEach((key, value) -> writeHeader3Args(_data, key, value));
               }

               _data.writeString(input);
               _data.writeString(timeout);
               _data.writeStrongInterface(observer);
               // _mapIn is reused for the body map, which uses the same -1/count encoding and
               // follows the observer binder.
               _mapIn = body;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  _mapIn.forEach((key, value) -> writeHeader3ObserverArgs(_data, key, value));
               }

               this.mRemote.transact(Stub.TRANSACTION_genericWithHeader3, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }

   /**
    * Every call returns without doing anything, and asBinder returns null, so this object has no
    * binder to pass to another process.
    */
   public static class Default implements IGenericService {
      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void generic(String input, String timeout, ILlmServiceObserver observer) {
      }

      @Override
      public void genericWithHeader(Map<String, String> headers, String input, String timeout, ILlmServiceObserver observer) {
      }

      @Override
      public void genericWithHeader2(Map<String, String> headers, String input, String timeout, ILlmServiceObserver2 observer) {
      }

      @Override
      public void genericWithHeader3(Map<String, String> headers, String input, String timeout, ILlmServiceObserver2 observer, Map<String, String> body) {
      }
   }
}
