package com.sec.android.mimage.photoretouching.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import messaging.StickerHandler;

import bitmaputil.BitmapScaler;

import listener.ResultListener;
import listener.PackageRegistrationListener;

import util.BitmapUtils;
import common.BitmapLoader;

public class MyStickerService extends Service implements PackageRegistrationListener, ResultListener
{
    public static final int DEFAULT_INDEX = 0;

    public static void logInfo(String message)
    {
        Log.i("SPE_MyStickerService", message);
    }

    public static void logFailure(String message)
    {
        Log.i("SPE_MyStickerService", message);
    }

    public Messenger replyMessenger;
    public Messenger clientMessenger;
    public StickerHandler mainHandler;
    public StickerHandler workerHandler;
    public HandlerThread workerThread;
    public Handler uiHandler;
    public boolean packageZeroRegistered;
    public boolean packageOneRegistered;
    /**
     * Replies with message 1001. replyMessenger must already be non-null, or this throws before
     * sending.
     */
    public static void sendResult(MyStickerService service, boolean responseData, boolean limitExceeded) throws RemoteException {
        Message message = Message.obtain(null, 1001);
        Bundle bundle = new Bundle();
        bundle.putBoolean("response_data", responseData);
        bundle.putBoolean("is_sticker_limit_exceeded", limitExceeded);
        message.setData(bundle);
        service.replyMessenger.send(message);
    }


    @Override
    public final void onPackageRegistered(int pkgIndex) {
        logInfo("Package registering successful" + pkgIndex);
        // Indices other than 0 and 1 are logged and otherwise ignored.
        if (pkgIndex == 0) {
            packageZeroRegistered = true;
        }
        else if (pkgIndex == 1)
        {
            packageOneRegistered = true;
        }
    }

    @Override
    public final void onPackageRegisterFailed(int pkgIndex) {
        logFailure("onPkgRegisterFail " + pkgIndex);
        if (pkgIndex == 0) {
            packageZeroRegistered = false;
        } else if (pkgIndex == 1) {
            packageOneRegistered = false;
        }
    }

    /**
     * The bundle must hold "clipped_filepath". The color space is read before scaling, and the
     * original is recycled only after a scaled copy exists. Returns the 720 x 720 bounded bitmap.
     */
    public final Bitmap decodeClippedBitmap(Bundle data)
    {
        String originalFilePath = data.getString("clipped_filepath");
        Bitmap originalBitmap = BitmapLoader.loadBitmap(this, Uri.parse(originalFilePath), 2097152);
        ColorSpace originalColorSpace = originalBitmap.getColorSpace();
        boolean isWCG = BitmapUtils.isWideColorGamut(originalColorSpace);
        Bitmap scaledBitmap = BitmapScaler.scaleDown(originalBitmap, 720, 720);
        logInfo("final w&h : w=" + scaledBitmap.getWidth() + " h=" + scaledBitmap.getHeight());
        if (isWCG)
        {
            logInfo("is WCG =" + isWCG);
            // Keep the wide color gamut of the source on the scaled copy
            scaledBitmap.setColorSpace(originalColorSpace);
        }

        // A clip within 720 x 720 is not scaled: the original is the sticker and stays.
        if (scaledBitmap != originalBitmap) {
            originalBitmap.recycle();
        }
        return scaledBitmap;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        logInfo("onBind called...");
        // Clients talk to the service through clientMessenger, so their messages arrive on
        // mainHandler.
        return this.clientMessenger.getBinder();
    }

    @Override
    public final void onCreate() {
        logInfo("onCreate called...");
        super.onCreate();
        // mainHandler is created here on the thread running onCreate. workerHandler runs on its
        // own HandlerThread.
        this.mainHandler = new StickerHandler(this);
        this.clientMessenger = new Messenger(this.mainHandler);
        this.uiHandler = new Handler(getMainLooper());
        this.workerThread = new HandlerThread("<<MyStickerService>>");
        this.workerThread.start();

        StickerHandler workerHandler = new StickerHandler(this, this.workerThread.getLooper());
        this.workerHandler = workerHandler;
    }

    @Override
    public final void onDestroy() {
        logInfo("onDestroy() called...");
        Handler handler = this.workerHandler;
        if (handler != null) {
            // Pending worker messages 0 and 1 are dropped before the thread quits. quitSafely then
            // lets messages that are already due finish before the looper stops.
            handler.removeMessages(0);
            this.workerHandler.removeMessages(1);
            this.workerHandler = null;
        }

        HandlerThread collageHandlerThread = this.workerThread;
        if (collageHandlerThread != null) {
            collageHandlerThread.quitSafely();
            this.workerThread = null;
        }

        Handler mainHandler = this.mainHandler;
        if (mainHandler != null)
        {
            // Clears the three main-thread message kinds this service uses: 1001, 1002 and 1003.
            mainHandler.removeMessages(1001);
            this.mainHandler.removeMessages(1002);
            this.mainHandler.removeMessages(1003);
            this.mainHandler = null;
        }

        Handler uiHandler = this.uiHandler;
        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        logInfo("onStartCommand called...");
        return 2;
    }

    @Override
    public final void onResult(Bundle result) {
        logInfo("on result receiver called...");
        // Requires mainHandler, so this only works between onCreate and onDestroy. The result is
        // handed to the main handler as message 1003 whatever thread calls this.
        Message message = this.mainHandler.obtainMessage();
        message.what = 1003;
        message.obj = result;
        this.mainHandler.sendMessage(message);
    }
}
