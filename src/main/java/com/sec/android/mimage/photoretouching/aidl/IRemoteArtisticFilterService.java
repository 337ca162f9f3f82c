/*
 * Carries one call, getLibPath, across processes. A client turns the service's IBinder into this
 * interface with Stub.asInterface, and the service extends Stub to implement it. The proxy writes
 * the interface token; the stub checks it and answers with a no-exception marker and then the
 * string, which the proxy reads back in the same order.
 */
package com.sec.android.mimage.photoretouching.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the downloadable artistic filter service: it tells where its filter library
 * lies, relative to the service package's data folder.
 */
public interface IRemoteArtisticFilterService extends IInterface {
	String getLibPath() throws RemoteException;

	abstract class Stub extends Binder implements IRemoteArtisticFilterService {
		private static final String DESCRIPTOR = "com.sec.android.mimage.photoretouching.aidl.IRemoteArtisticFilterService";
		static final int TRANSACTION_getLibPath = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object when the client
			// runs in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A stub in this process is returned as is, with no parceling.
		 * Any other binder is wrapped in a proxy.
		 */
		public static IRemoteArtisticFilterService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IRemoteArtisticFilterService) {
				return (IRemoteArtisticFilterService) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_getLibPath) {
				// Throws if the caller did not write this interface's token, so a request meant
				// for another interface is refused.
				data.enforceInterface(DESCRIPTOR);
				String result = getLibPath();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteArtisticFilterService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getLibPath() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getLibPath, data, reply, 0);
					// Rethrows an exception that the service wrote in place of the marker; the
					// finally block still recycles both parcels.
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
