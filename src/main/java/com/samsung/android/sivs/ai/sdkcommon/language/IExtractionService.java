/*
 * Defines a Binder IPC contract for an extraction service and carries its six calls across
 * processes. A client gets an IExtractionService from asInterface. That returns the in-process
 * object when the binder is local and otherwise wraps the binder in Proxy. Proxy writes the
 * interface token, each argument in a fixed order and a transaction code; Stub.onTransact on the
 * service side checks the token, reads the same fields in the same order and calls the abstract
 * method. String maps travel as a count followed by entries, with -1 standing for null, and a file
 * descriptor travels through _Parcel as a presence int plus the object. Default supplies no-op
 * methods, and unLoadModel is sent one-way.
 */
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface IExtractionService extends IInterface {
  /**
   * Token that every Proxy call writes first and onTransact checks with enforceInterface; the same
   * literal is repeated throughout the file, so a change must be made in every copy or calls will
   * be rejected.
   */
  String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService";
  
  /**
   * Blocking call: the proxy waits for the service and rethrows any exception parceled into the
   * reply. This is the only method that takes the first observer type, sent as a strong binder.
   */
  void extractor(Map<String, String> map, String first, String second, ILlmServiceObserver observer) throws RemoteException;
  
  /**
   * Same wire layout as extractor (map, two strings, observer) but with the second observer type
   * and its own transaction code.
   */
  void extractor2(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer) throws RemoteException;
  
  /**
   * Adds a second string map after the observer; both maps use the count-then-entries encoding, so
   * either may be null.
   */
  void extractor3(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException;
  
  /**
   * Wire order is map, three strings, descriptor, observer, extra map; Stub reads in exactly this
   * order, so reordering on one side only misreads every later field.
   */
  void extractorMultiModal(Map<String, String> map, String first, String second, String third, ParcelFileDescriptor descriptor, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException;
  
  /**
   * Like extractorMultiModal but without the third string, so one fewer string precedes the
   * descriptor on the wire.
   */
  void extractorMultiModalOnDeviceOnly(Map<String, String> map, String first, String second, ParcelFileDescriptor descriptor, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException;
  
  /**
   * Takes no arguments and Proxy sends it one-way, so the caller neither waits for the service nor
   * learns of failures inside it.
   */
  void unLoadModel() throws RemoteException;
  
  /**
   * Service-side base: a concrete service extends Stub and implements the six methods, and
   * incoming transactions reach them through onTransact.
   */
  public static abstract class Stub extends Binder implements IExtractionService {
    /**
     * Transaction codes are part of the wire contract and must match between client and service;
     * they do not follow declaration order, so look them up by name, not position.
     */
    static final int TRANSACTION_extractor = 1;
    
    static final int TRANSACTION_extractor2 = 2;
    
    static final int TRANSACTION_extractor3 = 3;
    
    static final int TRANSACTION_extractorMultiModal = 6;
    
    static final int TRANSACTION_extractorMultiModalOnDeviceOnly = 4;
    
    static final int TRANSACTION_unLoadModel = 5;
    
    public Stub() {
      // Registering under the descriptor lets queryLocalInterface in asInterface return this
      // object directly when caller and service share a process, so no parceling happens.
      attachInterface(this, "com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
    }
    
    /**
     * Each putStringEntryN forwards to one readStringEntry helper, and the pairing is not in
     * numeric order (0 goes to 2, 1 to 6, and so on); all eight helpers do the same work.
     */
    public static void putStringEntry0(Parcel parcel, HashMap map, int index) {
      readStringEntry2(parcel, map, index);
    }
    
    public static void putStringEntry1(Parcel parcel, HashMap map, int index) {
      readStringEntry6(parcel, map, index);
    }
    
    public static void putStringEntry2(Parcel parcel, HashMap map, int index) {
      readStringEntry4(parcel, map, index);
    }
    
    public static void putStringEntry3(Parcel parcel, HashMap map, int index) {
      readStringEntry1(parcel, map, index);
    }
    
    public static void putStringEntry4(Parcel parcel, HashMap map, int index) {
      readStringEntry0(parcel, map, index);
    }
    
    public static void putStringEntry5(Parcel parcel, HashMap map, int index) {
      readStringEntry7(parcel, map, index);
    }
    
    public static void putStringEntry6(Parcel parcel, HashMap map, int index) {
      readStringEntry5(parcel, map, index);
    }
    
    public static void putStringEntry7(Parcel parcel, HashMap map, int index) {
      readStringEntry3(parcel, map, index);
    }
    
    /**
     * Reads the key and then the value, the order Proxy writes them, and puts the pair; index is
     * ignored, and a repeated key overwrites the earlier value.
     */
    private static void readStringEntry0(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry1(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry2(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry3(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry4(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry5(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry6(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry7(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    /**
     * Returns null for a null binder, and the local object when the binder lives in this process
     * and implements the interface. Otherwise it returns a new Proxy, so callers get the same
     * method set with or without a process boundary.
     */
    public static IExtractionService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
      if (iInterface != null && iInterface instanceof IExtractionService)
        return (IExtractionService)iInterface; 
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only user call codes carry an interface token, so system codes such as the descriptor
      // query skip the check; enforceInterface throws on a mismatched token.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
        data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService"); 
      // 1598968902 is the interface descriptor query
      if (code != IBinder.INTERFACE_TRANSACTION) {
        // Shared null placeholder: the extractor and extractor2 cases assign it, and the cases
        // with an extra map copy it as that map's starting value, which is still null there.
        HashMap<String, String> hashMap = null;
        switch (code) {
          default:
            // Codes that are not listed go to Binder's own handling of system transactions.
            return super.onTransact(code, data, reply, flags);
          case TRANSACTION_extractorMultiModal: {
            // A negative count means the caller passed null; IntStream.range(0, -1) is empty, so
            // no entries are read. A count of 2 builds an empty HashMap and passes two indices to
            // the reader before the first string is read.
            int size = data.readInt();
            HashMap<String, String> hashMap1;
            if (size < 0) {
              hashMap1 = null;
            } else {
              hashMap1 = new HashMap<>();
            } 
            IntStream.range(0, size).forEach(new StringEntryReader(data, hashMap1, 22));
            String str1 = data.readString();
            String str2 = data.readString();
            String str3 = data.readString();
            // Reads the presence int that _Parcel.writeParcelFileDescriptor wrote; 0 yields null,
            // anything else reads the descriptor that follows.
            ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor)_Parcel.readParcelableObject(data, ParcelFileDescriptor.CREATOR);
            // The observer arrives as a raw binder and is turned back into the observer type here.
            ILlmServiceObserver2 iLlmServiceObserver2 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
            int extraSize = data.readInt();
            // hashMap is still null on this path, so an extra count of -1 leaves hashMap2 null,
            // and a count of 0 or more gets a fresh map.
            HashMap<String, String> hashMap2 = hashMap;
            if (extraSize >= 0)
              hashMap2 = new HashMap<>(); 
            IntStream.range(0, extraSize).forEach(new StringEntryReader(data, hashMap2, 23));
            extractorMultiModal(hashMap1, str1, str2, str3, parcelFileDescriptor, iLlmServiceObserver2, hashMap2);
            // Reached only if the method returns normally; the proxy's readException consumes this
            // marker.
            reply.writeNoException();
            return true;
          }
          case TRANSACTION_unLoadModel:
            // No writeNoException here, because the proxy sends this code one-way and reads no
            // reply.
            unLoadModel();
            return true;
          case TRANSACTION_extractorMultiModalOnDeviceOnly: {
            int size = data.readInt();
            HashMap<String, String> hashMap1;
            if (size < 0) {
              hashMap1 = null;
            } else {
              hashMap1 = new HashMap<>();
            } 
            IntStream.range(0, size).forEach(new StringEntryReader(data, hashMap1, 20));
            String str1 = data.readString();
            String str2 = data.readString();
            // Unlike the multimodal case, no third string precedes the descriptor, which matches
            // the shorter proxy layout.
            ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor)_Parcel.readParcelableObject(data, ParcelFileDescriptor.CREATOR);
            ILlmServiceObserver2 iLlmServiceObserver2 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
            int extraSize = data.readInt();
            HashMap<String, String> hashMap2 = hashMap;
            if (extraSize >= 0)
              hashMap2 = new HashMap<>(); 
            IntStream.range(0, extraSize).forEach(new StringEntryReader(data, hashMap2, 21));
            extractorMultiModalOnDeviceOnly(hashMap1, str1, str2, parcelFileDescriptor, iLlmServiceObserver2, hashMap2);
            reply.writeNoException();
            return true;
          }
          case TRANSACTION_extractor3: {
            int size = data.readInt();
            HashMap<String, String> hashMap1;
            if (size < 0) {
              hashMap1 = null;
            } else {
              hashMap1 = new HashMap<>();
            } 
            IntStream.range(0, size).forEach(new StringEntryReader(data, hashMap1, 18));
            String str1 = data.readString();
            String str2 = data.readString();
            ILlmServiceObserver2 iLlmServiceObserver2 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
            // The extra map is read after the observer, mirroring extractor3's write order.
            int extraSize = data.readInt();
            HashMap<String, String> hashMap2 = hashMap;
            if (extraSize >= 0)
              hashMap2 = new HashMap<>(); 
            IntStream.range(0, extraSize).forEach(new StringEntryReader(data, hashMap2, 19));
            extractor3(hashMap1, str1, str2, iLlmServiceObserver2, hashMap2);
            reply.writeNoException();
            return true;
          }
          case TRANSACTION_extractor2: {
            int size = data.readInt();
            // hashMap is used directly here, so a negative count passes null to extractor2.
            if (size >= 0)
              hashMap = new HashMap<>(); 
            IntStream.range(0, size).forEach(new StringEntryReader(data, hashMap, 17));
            String str1 = data.readString();
            String str2 = data.readString();
            ILlmServiceObserver2 iLlmServiceObserver2 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
            extractor2(hashMap, str1, str2, iLlmServiceObserver2);
            reply.writeNoException();
            return true;
          }
          case TRANSACTION_extractor: {
            int size = data.readInt();
            if (size >= 0)
              hashMap = new HashMap<>(); 
            IntStream.range(0, size).forEach(new StringEntryReader(data, hashMap, 16));
            String str1 = data.readString();
            String str2 = data.readString();
            // Only this case decodes the first observer type; the other cases use
            // ILlmServiceObserver2.
            ILlmServiceObserver iLlmServiceObserver = ILlmServiceObserver.Stub.asInterface(data.readStrongBinder());
            extractor(hashMap, str1, str2, iLlmServiceObserver);
            reply.writeNoException();
            return true;
          }
        } 
      } 
      // Answers the descriptor query with the descriptor string.
      reply.writeString("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
      return true;
    }
    
    /**
     * Client-side object that turns each interface call into a transaction on mRemote; mRemote is
     * its only field, so one Proxy can be reused for many calls.
     */
    public static class Proxy implements IExtractionService {
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      /**
       * Each public writeXStrings helper forwards to one private writeStringPairN; all of them
       * write the key string and then the value string, the order the Stub reads back.
       */
      public static void writeExtractor2Strings(Parcel parcel, String key, String value) {
        writeStringPair1(parcel, key, value);
      }
      
      public static void writeExtractor3SecondStrings(Parcel parcel, String key, String value) {
        writeStringPair3(parcel, key, value);
      }
      
      public static void writeExtractor3Strings(Parcel parcel, String key, String value) {
        writeStringPair2(parcel, key, value);
      }
      
      public static void writeExtractorStrings(Parcel parcel, String key, String value) {
        writeStringPair0(parcel, key, value);
      }
      
      public static void writeMultiModalSecondStrings(Parcel parcel, String key, String value) {
        writeStringPair7(parcel, key, value);
      }
      
      public static void writeMultiModalStrings(Parcel parcel, String key, String value) {
        writeStringPair6(parcel, key, value);
      }
      
      public static void writeOnDeviceOnlySecondStrings(Parcel parcel, String key, String value) {
        writeStringPair5(parcel, key, value);
      }
      
      public static void writeOnDeviceOnlyStrings(Parcel parcel, String key, String value) {
        writeStringPair4(parcel, key, value);
      }
      
      private static void writeStringPair0(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair1(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair2(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair3(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair4(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair5(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair6(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair7(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      @Override
      public void extractor(Map<String, String> map, String first, String second, ILlmServiceObserver observer) throws RemoteException {
        // Both parcels come from the pool and go back in finally, even when transact or
        // readException throws, so they must not be touched after the call.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
          // -1 marks a null map so the service rebuilds null; an empty map writes 0 and arrives as
          // an empty HashMap.
          if (map == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(map.size());
            map.forEach(new StringEntryWriter(data, 16));
          } 
          data.writeString(first);
          data.writeString(second);
          // Writes the observer's binder, or a null binder when observer is null, for the service
          // to convert back.
          data.writeStrongInterface(observer);
          // Flags 0 makes this a blocking two-way call; the calling thread waits for the reply.
          this.mRemote.transact(Stub.TRANSACTION_extractor, data, reply, 0);
          // Rethrows an exception the service wrote into the reply; otherwise it consumes the
          // success marker.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void extractor2(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
          if (map == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(map.size());
            map.forEach(new StringEntryWriter(data, 19));
          } 
          data.writeString(first);
          data.writeString(second);
          data.writeStrongInterface(observer);
          this.mRemote.transact(Stub.TRANSACTION_extractor2, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void extractor3(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
          if (map == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(map.size());
            map.forEach(new StringEntryWriter(data, 17));
          } 
          data.writeString(first);
          data.writeString(second);
          data.writeStrongInterface(observer);
          // The extra map uses the same -1-for-null encoding as the first map.
          if (extraMap == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(extraMap.size());
            extraMap.forEach(new StringEntryWriter(data, 18));
          } 
          this.mRemote.transact(Stub.TRANSACTION_extractor3, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void extractorMultiModal(Map<String, String> map, String first, String second, String third, ParcelFileDescriptor descriptor, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
          if (map == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(map.size());
            map.forEach(new StringEntryWriter(data, 22));
          } 
          data.writeString(first);
          data.writeString(second);
          // The third string sits between the second string and the descriptor;
          // extractorMultiModalOnDeviceOnly does not send it.
          data.writeString(third);
          // Writes 1 and then the descriptor, or only 0 when it is null, through writeTypedObject
          // with flags 0.
          _Parcel.writeParcelFileDescriptor(data, descriptor);
          data.writeStrongInterface(observer);
          if (extraMap == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(extraMap.size());
            extraMap.forEach(new StringEntryWriter(data, 23));
          } 
          this.mRemote.transact(Stub.TRANSACTION_extractorMultiModal, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void extractorMultiModalOnDeviceOnly(Map<String, String> map, String first, String second, ParcelFileDescriptor descriptor, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
          if (map == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(map.size());
            map.forEach(new StringEntryWriter(data, 20));
          } 
          data.writeString(first);
          data.writeString(second);
          _Parcel.writeParcelFileDescriptor(data, descriptor);
          data.writeStrongInterface(observer);
          if (extraMap == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(extraMap.size());
            extraMap.forEach(new StringEntryWriter(data, 21));
          } 
          this.mRemote.transact(Stub.TRANSACTION_extractorMultiModalOnDeviceOnly, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public String getInterfaceDescriptor() {
        return "com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService";
      }
      
      @Override
      public void unLoadModel() throws RemoteException {
        // Recycled in finally even if transact throws.
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService");
          // one-way call, no reply parcel
          this.mRemote.transact(Stub.TRANSACTION_unLoadModel, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        } finally {
          parcel.recycle();
        } 
      }
    }
  }
  
  /**
   * No-op implementation: every call returns at once, and asBinder gives null, so it has no Binder
   * identity to send to another process.
   */
  public static class Default implements IExtractionService {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void extractor(Map<String, String> map, String first, String second, ILlmServiceObserver observer) {}
    
    @Override
    public void extractor2(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer) {}
    
    @Override
    public void extractor3(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer, Map<String, String> extraMap) {}
    
    @Override
    public void extractorMultiModal(Map<String, String> map, String first, String second, String third, ParcelFileDescriptor descriptor, ILlmServiceObserver2 observer, Map<String, String> extraMap) {}
    
    @Override
    public void extractorMultiModalOnDeviceOnly(Map<String, String> map, String first, String second, ParcelFileDescriptor descriptor, ILlmServiceObserver2 observer, Map<String, String> extraMap) {}
    
    @Override
    public void unLoadModel() {}
  }
  
  /**
   * Helpers for nullable Parcelable values, encoded as an int presence flag followed by the
   * object's own data.
   */
  public static class _Parcel {
    /**
     * Writes 1 and then the object, or just 0 for null; readTypedObject must read it back so the
     * flag is consumed.
     */
    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, flags);
      } else {
        parcel.writeInt(0);
      } 
    }
    
    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
      // Any nonzero flag counts as present, and the creator then reads the object from the current
      // position.
      if (parcel.readInt() != 0)
        return creator.createFromParcel(parcel); 
      return null;
    }
    
    public static void writeParcelFileDescriptor(Parcel parcel, ParcelFileDescriptor descriptor) {
      writeTypedObject(parcel, descriptor, 0);
    }
    
    /**
     * Uses a raw Creator and returns Object, so callers cast the result, as onTransact does for
     * ParcelFileDescriptor.
     */
    public static Object readParcelableObject(Parcel parcel, Parcelable.Creator creator) {
      return readTypedObject(parcel, creator);
    }
  }
}
