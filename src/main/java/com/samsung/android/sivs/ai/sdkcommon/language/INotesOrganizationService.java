/*
 * Sends requests to organize notes, each naming a task type and an observer, from a client process
 * to a service over Binder. Five variants add a header map, a dtypeInfo string, an
 * ILlmServiceObserver2 observer and a body map. Stub.asInterface returns the in-process
 * implementation or a Proxy; the Proxy serialises arguments and calls transact with a numbered
 * code. Stub.onTransact decodes the fields in the same order before calling the abstract method.
 * Maps go as a count, -1 meaning null, then key and value strings, so each Proxy method and its
 * onTransact case must change together.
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

public interface INotesOrganizationService extends IInterface {
   /**
    * Token written first by every Proxy call and checked by Stub.onTransact; client and service
    * must use the identical string or the incoming call is rejected.
    */
   static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService";

   /**
    * Wire order is taskType, then the observer's binder; this variant sends no map.
    */
   void organize(String taskType, ILlmServiceObserver observer) throws RemoteException;

   /**
    * The header map is written first, before taskType and the observer binder.
    */
   void organizeWithHeader(Map<String, String> headers, String taskType, ILlmServiceObserver observer) throws RemoteException;

   /**
    * After the header map, taskType is written before dtypeInfo; both are strings, so a mismatch
    * in order on either side would swap them without any error.
    */
   void organizeWithType(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver observer) throws RemoteException;

   /**
    * Same wire layout as organizeWithType, but the observer is an ILlmServiceObserver2 and the
    * call uses transaction code 4.
    */
   void organizeWithType2(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver2 observer) throws RemoteException;

   /**
    * Extends organizeWithType2 with a body map that comes after the observer binder, making it the
    * last field in the parcel.
    */
   void organizeWithType3(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver2 observer, Map<String, String> body) throws RemoteException;

   /**
    * Base for the service side: a service extends Stub, supplies the five methods and publishes
    * the Stub as its binder, and onTransact unpacks each incoming parcel into one of those calls.
    */
   public abstract static class Stub extends Binder implements INotesOrganizationService {
      /**
       * Codes run from 1, equal to IBinder.FIRST_CALL_TRANSACTION, to 5, so every code falls
       * inside the range where the interface token is checked; renumbering one side alone would
       * route calls to the wrong method.
       */
      static final int TRANSACTION_organize = 1;
      static final int TRANSACTION_organizeWithHeader = 2;
      static final int TRANSACTION_organizeWithType = 3;
      static final int TRANSACTION_organizeWithType2 = 4;
      static final int TRANSACTION_organizeWithType3 = 5;

      public Stub() {
         // Registers this object under the descriptor so queryLocalInterface in the same process
         // returns it, letting local callers bypass parceling.
         this.attachInterface(this, "com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
      }

      /**
       * Reads one entry as key then value, the order each Proxy writer uses; a key that appears
       * twice keeps only the later value.
       */
      private static void putHeaderEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the header map of organizeWithHeader.
       */
      public static void readHeaderEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         putHeaderEntry(_reply, _arg1, _aidx);
      }

      private static void putTypeEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the header map of organizeWithType.
       */
      public static void readTypeEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         putTypeEntry(_reply, _arg1, _aidx);
      }

      private static void putType2Entry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the header map of organizeWithType2.
       */
      public static void readType2Entry(Parcel _reply, HashMap _arg1, int _aidx) {
         putType2Entry(_reply, _arg1, _aidx);
      }

      private static void putType3ObserverEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the body map of organizeWithType3, the map read after the observer
       * binder.
       */
      public static void readType3ObserverEntry(Parcel _reply, HashMap _arg1, int _aidx) {
         putType3ObserverEntry(_reply, _arg1, _aidx);
      }

      private static void putType3Entry(Parcel _reply, HashMap _arg1, int _aidx) {
         String _key = _reply.readString();
         String _val = _reply.readString();
         _arg1.put(_key, _val);
      }

      /**
       * Entry reader for the header map of organizeWithType3, the map read first.
       */
      public static void readType3Entry(Parcel _reply, HashMap _arg1, int _aidx) {
         putType3Entry(_reply, _arg1, _aidx);
      }

      /**
       * Null binder gives null; a binder whose same-process implementation is registered under the
       * descriptor gives that object; otherwise the binder is wrapped in a Proxy that marshals
       * every call.
       */
      public static INotesOrganizationService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
            return (INotesOrganizationService)(iin != null && iin instanceof INotesOrganizationService ? (INotesOrganizationService)iin : new INotesOrganizationService.Stub.Proxy(obj));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // System codes like INTERFACE_TRANSACTION carry no interface token, so only the call
         // range is checked; a wrong token makes enforceInterface throw before the switch runs.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
         }

         switch (code) {
            // INTERFACE_TRANSACTION
            case IBinder.INTERFACE_TRANSACTION:
               // Answers a descriptor query with the interface name and reads nothing else from
               // data.
               reply.writeString("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
               return true;
            default:
               switch (code) {
                  case TRANSACTION_organize: {
                     // Reads taskType then the observer binder, matching Proxy.organize.
                     String _arg0 = data.readString();
                     ILlmServiceObserver _arg1 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                     this.organize(_arg0, _arg1);
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_organizeWithHeader: {
                     // Length prefix of the header map: -1 gives null and IntStream.range(0, -1)
                     // reads nothing, 0 gives an empty map, and 3 consumes the next six strings as
                     // three key/value pairs.
                     int _arg0_len = data.readInt();
                     HashMap<String, String> _arg0 = _arg0_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg0_len).forEach((_aidx) -> {
                        Stub.readHeaderEntry(data, _arg0, _aidx);
                     });
                     String _arg1 = data.readString();
                     ILlmServiceObserver _arg2 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                     this.organizeWithHeader(_arg0, _arg1, _arg2);
                     // Written only after organizeWithHeader returns; the reply carries no return
                     // value, only the exception status.
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_organizeWithType: {
                     int _arg0_len = data.readInt();
                     HashMap<String, String> _arg0 = _arg0_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg0_len).forEach((_aidx) -> {
                        Stub.readTypeEntry(data, _arg0, _aidx);
                     });
                     // taskType is read before dtypeInfo, the order Proxy.organizeWithType writes
                     // them.
                     String _arg1 = data.readString();
                     String _arg2 = data.readString();
                     ILlmServiceObserver _arg3 = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
                     this.organizeWithType(_arg0, _arg1, _arg2, _arg3);
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_organizeWithType2: {
                     int _arg0_len = data.readInt();
                     HashMap<String, String> _arg0 = _arg0_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg0_len).forEach((_aidx) -> {
                        Stub.readType2Entry(data, _arg0, _aidx);
                     });
                     String _arg1 = data.readString();
                     String _arg2 = data.readString();
                     // Here the binder is turned back into an ILlmServiceObserver2, the observer
                     // type organizeWithType2 expects.
                     ILlmServiceObserver2 _arg3 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                     this.organizeWithType2(_arg0, _arg1, _arg2, _arg3);
                     reply.writeNoException();
                     return true;
                  }
                  case TRANSACTION_organizeWithType3: {
                     int _arg0_len = data.readInt();
                     HashMap<String, String> _arg0 = _arg0_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg0_len).forEach((_aidx) -> {
                        Stub.readType3Entry(data, _arg0, _aidx);
                     });
                     String _arg1 = data.readString();
                     String _arg2 = data.readString();
                     ILlmServiceObserver2 _arg3 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
                     // The body map is read only after the observer binder, mirroring
                     // Proxy.organizeWithType3, and uses the same -1/count encoding as the header
                     // map.
                     int _arg4_len = data.readInt();
                     HashMap<String, String> _arg4 = _arg4_len < 0 ? null : new HashMap<>();
                     IntStream.range(0, _arg4_len).forEach((_aidx) -> {
                        Stub.readType3ObserverEntry(data, _arg4, _aidx);
                     });
                     // Both maps are fresh HashMaps built in this call, or null when the sender
                     // wrote -1.
                     this.organizeWithType3(_arg0, _arg1, _arg2, _arg3, _arg4);
                     reply.writeNoException();
                     return true;
                  }
                  default:
                     // Codes other than 1 to 5 and INTERFACE_TRANSACTION fall back to
                     // Binder.onTransact.
                     return super.onTransact(code, data, reply, flags);
               }
         }
      }

      /**
       * Stands in for a remote service: each method packs its arguments into a pooled Parcel,
       * makes a blocking transact on the wrapped binder, and rethrows any exception carried back
       * in the reply.
       */
      public static class Proxy implements INotesOrganizationService {
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Writes its first argument and then its second; organizeWithHeader passes each map key
          * and value in that order, matching readHeaderEntry.
          */
         private static void putHeaderArgs(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeHeaderArgs(Parcel _data, String content, String role) {
            putHeaderArgs(_data, content, role);
         }

         /**
          * Header-map entry writer for organizeWithType.
          */
         private static void putTypeArgs(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeTypeArgs(Parcel _data, String content, String role) {
            putTypeArgs(_data, content, role);
         }

         /**
          * Header-map entry writer for organizeWithType2.
          */
         private static void putType2Args(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeType2Args(Parcel _data, String content, String role) {
            putType2Args(_data, content, role);
         }

         /**
          * Header-map entry writer for organizeWithType3, used before taskType is written.
          */
         private static void putType3HeaderArgs(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeType3HeaderArgs(Parcel _data, String content, String role) {
            putType3HeaderArgs(_data, content, role);
         }

         /**
          * Body-map entry writer for organizeWithType3, used after the observer binder is written.
          */
         private static void putType3BodyArgs(Parcel _data, String content, String role) {
            _data.writeString(content);
            _data.writeString(role);
         }

         public static void writeType3BodyArgs(Parcel _data, String content, String role) {
            putType3BodyArgs(_data, content, role);
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService";
         }

         @Override
         public void organize(String taskType, ILlmServiceObserver observer) throws RemoteException {
            // Both parcels are taken from the shared pool and recycled in finally, including when
            // transact or readException throws.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
               _data.writeString(taskType);
               _data.writeStrongInterface(observer);
               // Flags 0 make the call synchronous, so it returns only after the service's
               // onTransact finishes; readException then rethrows any recorded exception.
               this.mRemote.transact(Stub.TRANSACTION_organize, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void organizeWithHeader(Map<String, String> headers, String taskType, ILlmServiceObserver observer) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
               Map<String, String> _mapIn = headers;
               // A null map is sent as -1 so the Stub rebuilds null rather than an empty map,
               // which goes out as 0 with no entries.
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  // Entries go out in the map's iteration order, and the Stub collects them into a
                  // HashMap, so ordering is not kept across the call.
                  _mapIn.forEach((key, value) -> writeHeaderArgs(_data, key, value));
               }

               _data.writeString(taskType);
               _data.writeStrongInterface(observer);
               this.mRemote.transact(Stub.TRANSACTION_organizeWithHeader, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void organizeWithType(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver observer) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
               Map<String, String> _mapIn = headers;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  _mapIn.forEach((key, value) -> writeTypeArgs(_data, key, value));
               }

               // taskType precedes dtypeInfo here, and the observer binder follows; the Stub reads
               // them in this exact order.
               _data.writeString(taskType);
               _data.writeString(dtypeInfo);
               _data.writeStrongInterface(observer);
               this.mRemote.transact(Stub.TRANSACTION_organizeWithType, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void organizeWithType2(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver2 observer) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
               Map<String, String> _mapIn = headers;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  _mapIn.forEach((key, value) -> writeType2Args(_data, key, value));
               }

               _data.writeString(taskType);
               _data.writeString(dtypeInfo);
               _data.writeStrongInterface(observer);
               this.mRemote.transact(Stub.TRANSACTION_organizeWithType2, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void organizeWithType3(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver2 observer, Map<String, String> body) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService");
               Map<String, String> _mapIn = headers;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  _mapIn.forEach((key, value) -> writeType3HeaderArgs(_data, key, value));
               }

               _data.writeString(taskType);
               _data.writeString(dtypeInfo);
               _data.writeStrongInterface(observer);
               // _mapIn is reused for the body map, written after the observer binder to match
               // readType3ObserverEntry on the Stub side.
               _mapIn = body;
               if (_mapIn == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(_mapIn.size());
                  _mapIn.forEach((key, value) -> writeType3BodyArgs(_data, key, value));
               }

               this.mRemote.transact(Stub.TRANSACTION_organizeWithType3, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }

   /**
    * Every call returns immediately without effect, and asBinder returns null, so this object
    * cannot be passed to another process as a binder.
    */
   public static class Default implements INotesOrganizationService {
      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void organize(String taskType, ILlmServiceObserver observer) {
      }

      @Override
      public void organizeWithHeader(Map<String, String> headers, String taskType, ILlmServiceObserver observer) {
      }

      @Override
      public void organizeWithType(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver observer) {
      }

      @Override
      public void organizeWithType2(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver2 observer) {
      }

      @Override
      public void organizeWithType3(Map<String, String> headers, String taskType, String dtypeInfo, ILlmServiceObserver2 observer, Map<String, String> body) {
      }
   }
}
