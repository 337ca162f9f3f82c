/*
 * Binder IPC contract for a single conversion call, using the same scheme as the extraction
 * service. asInterface gives callers the local Stub or a Proxy. Proxy.convert writes the token, a
 * string map, two strings, an observer binder and a second map in that order, and Stub.onTransact
 * reads them back in that order before calling convert. Maps travel as a count then entries, with
 * -1 meaning null, and Default is a no-op.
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

public interface IFormatConversionService extends IInterface {
  String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IFormatConversionService";
  
  void convert(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException;
  
  public static abstract class Stub extends Binder implements IFormatConversionService {
    /**
     * This is the only transaction code; onTransact hands every other user code to Binder.
     */
    static final int TRANSACTION_convert = 1;
    
    public Stub() {
      attachInterface(this, "com.samsung.android.sivs.ai.sdkcommon.language.IFormatConversionService");
    }
    
    /**
     * Each forwards to the same-numbered reader, which reads a key and then a value and puts them;
     * index is unused, and a duplicate key overwrites the earlier value.
     */
    public static void putStringEntry0(Parcel parcel, HashMap map, int index) {
      readStringEntry0(parcel, map, index);
    }
    
    public static void putStringEntry1(Parcel parcel, HashMap map, int index) {
      readStringEntry1(parcel, map, index);
    }
    
    private static void readStringEntry0(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    private static void readStringEntry1(Parcel parcel, Map map, int index) {
      map.put(parcel.readString(), parcel.readString());
    }
    
    /**
     * A null binder gives null; a binder from this process that implements the interface is
     * returned as is, and any other binder is wrapped in a Proxy.
     */
    public static IFormatConversionService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.samsung.android.sivs.ai.sdkcommon.language.IFormatConversionService");
      if (iInterface != null && iInterface instanceof IFormatConversionService)
        return (IFormatConversionService)iInterface; 
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // enforceInterface throws when the caller's token differs, so a client of a different
      // interface is refused before any field is read.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
        data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.IFormatConversionService"); 
      // 1598968902 is the interface descriptor query
      if (code != IBinder.INTERFACE_TRANSACTION) {
        if (code != TRANSACTION_convert)
          return super.onTransact(code, data, reply, flags); 
        // A negative count means the client passed null; IntStream.range(0, size) then runs zero
        // times and no entries are read. A count of 3 passes indices 0 to 2 to the reader.
        int size = data.readInt();
        HashMap<String, String> hashMap = null;
        if (size < 0) {
          hashMap = null;
        } else {
          hashMap = new HashMap<>();
        } 
        IntStream.range(0, size).forEach(new StringEntryReader(data, hashMap, 24));
        String str1 = data.readString();
        String str2 = data.readString();
        ILlmServiceObserver2 iLlmServiceObserver2 = ILlmServiceObserver2.Stub.asInterface(data.readStrongBinder());
        int extraSize = data.readInt();
        // The second map follows the observer and goes into its own HashMap, null when its count
        // is negative.
        HashMap<String, String> hashMap1 = null;
        if (extraSize >= 0)
          hashMap1 = new HashMap<>(); 
        IntStream.range(0, extraSize).forEach(new StringEntryReader(data, hashMap1, 25));
        convert(hashMap, str1, str2, iLlmServiceObserver2, hashMap1);
        // Marks success so the proxy's readException returns normally.
        reply.writeNoException();
        return true;
      } 
      reply.writeString("com.samsung.android.sivs.ai.sdkcommon.language.IFormatConversionService");
      return true;
    }
    
    /**
     * Client side: turns convert into a blocking transaction on mRemote.
     */
    public static class Proxy implements IFormatConversionService {
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public static void writeConvertSecondStrings(Parcel parcel, String key, String value) {
        writeStringPair1(parcel, key, value);
      }
      
      public static void writeConvertStrings(Parcel parcel, String key, String value) {
        writeStringPair0(parcel, key, value);
      }
      
      private static void writeStringPair0(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      private static void writeStringPair1(Parcel parcel, String key, String value) {
        parcel.writeString(key);
        parcel.writeString(value);
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      @Override
      public void convert(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer, Map<String, String> extraMap) throws RemoteException {
        Parcel data = Parcel.obtain();
        // Both parcels are recycled in finally, even if transact or readException throws.
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IFormatConversionService");
          if (map == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(map.size());
            map.forEach(new StringEntryWriter(data, 24));
          } 
          data.writeString(first);
          data.writeString(second);
          data.writeStrongInterface(observer);
          // -1 lets the service rebuild null instead of an empty map.
          if (extraMap == null) {
            data.writeInt(-1);
          } else {
            data.writeInt(extraMap.size());
            extraMap.forEach(new StringEntryWriter(data, 25));
          } 
          // Flags 0 means the calling thread waits for the service's reply.
          this.mRemote.transact(Stub.TRANSACTION_convert, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public String getInterfaceDescriptor() {
        return "com.samsung.android.sivs.ai.sdkcommon.language.IFormatConversionService";
      }
    }
  }
  
  /**
   * asBinder returns null and convert does nothing.
   */
  public static class Default implements IFormatConversionService {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void convert(Map<String, String> map, String first, String second, ILlmServiceObserver2 observer, Map<String, String> extraMap) {}
  }
}
