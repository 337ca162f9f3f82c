package com.sec.android.mimage.photoretouching.service;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of FinishService: the editor hands it the last picture and where it lies, and
 * asks it to show or hide the blurred overlay. Bound in-process (the service runs in the app).
 */
public interface IFinishService extends IInterface {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void setBoundary(Rect boundary) throws RemoteException;

    void showBlurImage() throws RemoteException;

    void showBlurImageWithAnimation(int animationDuration) throws RemoteException;

    void hideImage(int animationDuration) throws RemoteException;

    void setBitmap(Bitmap bitmap) throws RemoteException;

    void hideBlurImage() throws RemoteException;

    void addQuickView() throws RemoteException;

    abstract class Stub extends Binder implements IFinishService {
        private static final String DESCRIPTOR = "com.sec.android.mimage.photoretouching.service.IFinishService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFinishService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IFinishService ? (IFinishService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
