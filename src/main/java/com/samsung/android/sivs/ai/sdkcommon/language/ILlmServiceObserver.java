package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface through which a language service reports back to its caller.
 */
public interface ILlmServiceObserver extends IInterface {
    String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ILlmServiceObserver";

    abstract class Stub extends Binder implements ILlmServiceObserver {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is in this process, else a proxy over the binder. */
        public static ILlmServiceObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILlmServiceObserver) {
                return (ILlmServiceObserver) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
