/*
 * Defines the Binder service through which a client starts, cancels and checks downloads named by
 * a string. download hands over an IDownloadCallback whose binder travels inside the call parcel,
 * so the service can later report the outcome to the client. cancel answers with a boolean and
 * checkAndDownload with an int. Stub.asInterface picks the in-process object or a Proxy; Proxy
 * writes the arguments in a fixed order and waits for the reply, and Stub.onTransact reads them
 * back in the same order, runs the method, and writes an exception marker followed by the result.
 */
package com.samsung.android.visual.ai.sdkcommon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface
{
    /**
     * Token that every call parcel must start with; onTransact rejects parcels carrying any other
     * value.
     */
    public static final String DESCRIPTOR = "com.samsung.android.visual.ai.sdkcommon.IDownloadService";
    void download(String arg0, String arg1, IDownloadCallback cb) throws RemoteException;
    boolean cancel(String arg0) throws RemoteException;
    int checkAndDownload(String arg0, boolean switchToCellular, boolean skipStandByBucketCheck) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadService
    {
        /**
         * Codes follow the declaration order of the methods and are shared by Proxy and
         * onTransact, so both sides must change together.
         */
        static final int TRANSACTION_download = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_checkAndDownload = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof IDownloadService)) {
                return ((IDownloadService) iface);
            }
            return new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return (this);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Only application call codes carry the token, so only they are checked; a
                // mismatch throws before any argument is read.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case TRANSACTION_download: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The callback arrives as a raw binder, and asInterface turns it into a Proxy
                    // that calls back into the client, or into null if the client sent none.
                    IDownloadCallback _arg2 = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    download(_arg0, _arg1, _arg2);
                    // The no-exception marker must come before any result, because Proxy's
                    // readException consumes it first; if download throws, this line is never
                    // reached.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    String _arg0 = data.readString();
                    boolean result = cancel(_arg0);
                    reply.writeNoException();
                    // A boolean crosses the wire as int 1 or 0, and Proxy treats any nonzero value
                    // as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkAndDownload: {
                    String _arg0 = data.readString();
                    // The two flags are read in the order Proxy wrote them; any nonzero int gives
                    // true, so both 1 and 2 read as true.
                    boolean _arg1 = (data.readInt() != 0);
                    boolean _arg2 = (data.readInt() != 0);
                    int result = checkAndDownload(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IDownloadService
        {
            private IBinder mRemote;

            public Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return (mRemote);
            }

            @Override
            public void download(String arg0, String arg1, IDownloadCallback cb)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeString(arg1);
                    // Writes the callback's binder, or a null binder when cb is null, so the
                    // service can call back into this process.
                    data.writeStrongInterface(cb);
                    // Flag 0 makes this a blocking call: transact returns only after the service's
                    // onTransact has filled reply.
                    mRemote.transact(Stub.TRANSACTION_download, data, reply, 0);
                    // Rethrows an exception the service reported in the reply, before any result
                    // is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean cancel(String arg0) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    mRemote.transact(Stub.TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                    // Reads the int written by onTransact: 1 gives true and 0 gives false.
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return (result);
            }

            @Override
            public int checkAndDownload(String arg0, boolean switchToCellular, boolean skipStandByBucketCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    // Each boolean is sent as int 1 or 0 in parameter order: switchToCellular
                    // first, then skipStandByBucketCheck, which is how onTransact reads them.
                    data.writeInt(switchToCellular ? 1 : 0);
                    data.writeInt(skipStandByBucketCheck ? 1: 0);
                    mRemote.transact(Stub.TRANSACTION_checkAndDownload, data, reply, 0);
                    reply.readException();
                    // The int from the service is passed through unchanged; this code gives it no
                    // meaning.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public String getInterfaceDescriptor() {
                return (DESCRIPTOR);
            }
        }
    }

    /**
     * No-op service: download does nothing, cancel reports false, and checkAndDownload returns 0.
     */
    public static class Default implements IDownloadService
    {
        @Override
        public IBinder asBinder() {
            return (null);
        }

        @Override
        public void download(String arg0, String arg1, IDownloadCallback cb) {
        }

        @Override
        public boolean cancel(String arg0) {
            return (false);
        }

        @Override
        public int checkAndDownload(String arg0, boolean switchToCellular, boolean skipStandByBucketCheck) {
            return 0;
        }
    }
}
