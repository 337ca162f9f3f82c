/*
 * Runs generative image edits in a bound foreground service. runGenAI cancels earlier work, fills
 * a RequestInfo, prepares the image and mask, builds an edit or sketch-guided request, picks an
 * on-device or cloud connector, and hands the request to the caller's LvmManager with a
 * ResponseHandler that carries the caller's ProcessingListener. onCreate builds the binder, the
 * notification and a private HandlerThread. onStartCommand goes foreground and schedules a timeout
 * on that thread; onUnbind clears it and cancels work, and onDestroy stops the thread. The manager
 * is held only weakly.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.aiservice;

import analytics.AnalyticsLogger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.lvmmanager.LvmManager;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;
import com.samsung.android.lvmmanager.ai.direct.LvmOnDevicePackage;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.ai.direct.scs.ImagenServiceVersion;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.ai.type.ImageToPromptRequestContent;
import com.samsung.android.lvmmanager.ai.type.SketchGuidedEditingRequestContent;

import feature.FeatureSupport;

import genai.AppConstants;
import genai.ProcessingListener;
import genai.RequestInfo;
import genai.ResponseHandler;

import util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import portrait.GenAIPortraitModel;

import sampling.SamplingConfig;

import feature.FeatureFlags;
import service.ProcessingBinder;
import service.ProcessingCallback;

import task.TimeoutRunnable;
import com.sec.android.mimage.photoretouching.R;

public class AIProcessingService extends Service implements ProcessingCallback {
    public static final int DEFAULT_STATE = 0;
    /**
     * Built around this service in onCreate and returned by onBind to every client; null before
     * onCreate.
     */
    public ProcessingBinder binder;
    public Notification foregroundNotification;
    /**
     * cancelProcessing recycles this model's bitmap, cancels its LvmManager and then sets this
     * field to null.
     */
    public GenAIPortraitModel portraitModel;
    /**
     * Replaced by a fresh object on each runGenAI call and handed to that run's ResponseHandler.
     */
    public RequestInfo requestInfo;
    /**
     * Held weakly, so this service does not keep the caller's manager alive; cancelProcessing
     * reaches it only while something else still holds it.
     */
    public WeakReference<LvmManager> lvmManagerRef = null;
    /**
     * The handler and thread are created in onCreate and nulled in onDestroy; the handler runs on
     * the thread's looper, off the main thread.
     */
    public Handler handler = null;
    public HandlerThread handlerThread = null;
    /**
     * Posted on the handler after each start command and removed by onUnbind and onDestroy.
     */
    public final TimeoutRunnable timeoutRunnable = new TimeoutRunnable(this, 6);
    /**
     * These three are null until assigned; runGenAI copies them, null or not, into each request's
     * ClientInfo.
     */
    public String deviceId = null;
    public String userId = null;
    public String sessionKey = null;

    /**
     * Stops work in flight in two independent steps: first the portrait model, then the last
     * manager passed to runGenAI. Each step checks for null first, so with nothing running the
     * call does nothing.
     */
    public final void cancelProcessing() {
        GenAIPortraitModel genAIPortraitModel = this.portraitModel;
        if (genAIPortraitModel != null) {
            Bitmap bitmap = genAIPortraitModel.bitmap;
            // Only a live bitmap is recycled, and the field is cleared with it so the recycled
            // bitmap cannot be reached again through the model.
            if (bitmap != null && !bitmap.isRecycled()) {
                genAIPortraitModel.bitmap.recycle();
                genAIPortraitModel.bitmap = null;
            }
            LvmManager lvmManager = genAIPortraitModel.lvmManager;
            if (lvmManager != null) {
                // The flag is set before cancelAll runs, so it is already true during the
                // cancellation.
                genAIPortraitModel.cancelled = true;
                lvmManager.cancelAll();
                genAIPortraitModel.lvmManager = null;
            }
            Log.i("AIProcessingService", "GenAIPortraitModel cancel");
            this.portraitModel = null;
        }
        WeakReference<LvmManager> weakReference = this.lvmManagerRef;
        // The weak reference may already be cleared. The reference itself is kept, so a later call
        // cancels the same manager again while it is still alive.
        if (weakReference != null && weakReference.get() != null) {
            Log.i("AIProcessingService", "LvmManager cancel");
            this.lvmManagerRef.get().cancelAll();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i("AIProcessingService", "onCreate");
        this.binder = new ProcessingBinder(this);
        // Creating a channel whose id already exists does not add a second channel, so repeating
        // this on each onCreate leaves just one.
        NotificationChannel notificationChannel = new NotificationChannel("NOTIFICATION_AI_PROCESSING", "NOTIFICATION_CHANNEL_AI_PROCESSING", 2);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        // Tapping the notification starts
        // LauncherActivityFromNotification, which brings the editor's task forward.
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent().setComponent(new ComponentName("com.sec.android.mimage.photoretouching", "com.sec.android.mimage.photoretouching.LauncherActivityFromNotification")), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, notificationChannel.getId()).setForegroundServiceBehavior(1).setSmallIcon(R.drawable.notification_0fea).setContentText(getResources().getText(R.string.notification_0387)).setContentIntent(activity).build();
        this.foregroundNotification = notification;
        notification.flags = 2 | notification.flags | 32;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        HandlerThread handlerThread = new HandlerThread("AIProcessingService");
        this.handlerThread = handlerThread;
        handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    @Override
    public final void onDestroy() {
        // The pending timeout and any other queued work are dropped first, so nothing posted
        // earlier runs after the service is gone.
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null && handlerThread.isAlive()) {
            this.handlerThread.quitSafely();
            this.handlerThread = null;
        }
        super.onDestroy();
        Log.i("AIProcessingService", "onDestroy");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i("AIProcessingService", "onStartCommand");
        // With skipForeground set, the service neither enters the foreground nor schedules a
        // timeout.
        if (!FeatureFlags.instance.skipForeground) {
            try {
                // The timeout is posted only after startForeground returns. If startForeground
                // throws, the exception is logged and no timeout is scheduled for this start.
                startForeground(R.string.aiprocessing_service_string_0503, this.foregroundNotification, 2048);
                if (this.handler != null) {
                    HandlerThread handlerThread = this.handlerThread;
                    if (handlerThread != null && handlerThread.isAlive()) {
                        // 179000 ms is 179 s. Each start command posts another copy of the same
                        // runnable without removing earlier ones, and all copies are cleared
                        // together by onUnbind or onDestroy.
                        this.handler.postDelayed(this.timeoutRunnable, 179000L);
                    }
                }
            } catch (Exception e) {
                androidx.concurrent.futures.a_2.logError("fail to startForeground ", e, "AIProcessingService");
            }
        }
        return 1;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // The timeout is removed and the foreground state dropped before cancelProcessing, so the
        // timeout cannot fire while work is being torn down.
        this.handler.removeCallbacksAndMessages(null);
        stopForeground(1);
        cancelProcessing();
        return super.onUnbind(intent);
    }

    /**
     * A null lvmManager or resize throws NullPointerException, and context must not be null
     * either, since its package name is read for the analytics log.
     */
    public final void runGenAI(LvmManager lvmManager, Bitmap image, Bitmap mask, Bitmap sketch, Bitmap sketchExtra, Boolean resize, String prompt, ProcessingListener processingListener, Context context, boolean outPainting, boolean preferOnDevice) {
        int sketchMode;
        // Cancelling first means a new request replaces any earlier one from this service instead
        // of running beside it.
        cancelProcessing();
        Log.i("AIProcessingService", "runGenAI");
        this.lvmManagerRef = new WeakReference<>(lvmManager);
        this.requestInfo = new RequestInfo();
        // modelName is static on RequestInfo, so it is shared by all requests and overwritten on
        // each run: OutPaintingModel or ReCompositionModel, then SketchModel whenever a sketch is
        // given.
        RequestInfo.modelName = outPainting ? "OutPaintingModel" : "ReCompositionModel";
        RequestInfo requestInfo = this.requestInfo;
        String userIdValue = this.userId;
        String deviceIdValue = this.deviceId;
        String sessionKeyValue = this.sessionKey;
        String appId = AppConstants.appId;
        requestInfo.clientInfo = new ClientInfo("APP_ID_PLACEHOLDER", appId, "com.sec.android.mimage.photoretouching", userIdValue, deviceIdValue, sessionKeyValue);
        if (sketch != null) {
            RequestInfo.modelName = "SketchModel";
            requestInfo.isSketch = true;
        }
        RequestInfo requestInfo2 = this.requestInfo;
        if (requestInfo2.isSketch && sketch != null) {
            sketchMode = 1;
        } else {
            sketchMode = 0;
        }
        // On-device runs only when it is preferred and no sketch is given; a sketch request goes
        // to the cloud whatever preferOnDevice says.
        requestInfo2.onDevice = preferOnDevice && sketchMode == 0;
        Bitmap scaledImage = BitmapUtils.prepareBitmap(image, true, requestInfo2.onDevice);
        Bitmap scaledMask = BitmapUtils.prepareBitmap(mask, false, this.requestInfo.onDevice);
        // All later sizes come from the prepared image, not the original, so rect always spans
        // exactly the bitmap that is sent.
        int width = scaledImage.getWidth();
        int height = scaledImage.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        Rect resizeRect = rect;
        // A null resize throws NullPointerException here. When resize is false, resizeRect stays
        // the same full-image rect object.
        if (resize.booleanValue()) {
            // Target area is the image scaled down by 1.3 less a small margin, centred in the image
            int resizedWidth = (int) (scaledImage.getWidth() / 1.3f);
            int resizedHeight = (int) (scaledImage.getHeight() / 1.3f);
            int marginX;
            if (this.requestInfo.onDevice) {
                marginX = 4;
            } else {
                marginX = (int) (resizedWidth * 0.03f);
            }
            int innerWidth = resizedWidth - marginX;
            int marginY;
            if (this.requestInfo.onDevice) {
                marginY = 4;
            } else {
                marginY = (int) (resizedHeight * 0.03f);
            }
            int innerHeight = resizedHeight - marginY;
            int left = (int) ((scaledImage.getWidth() - innerWidth) / 2.0f);
            int top = (int) ((scaledImage.getHeight() - innerHeight) / 2.0f);
            // Worked example, 1300x1000 cloud image: resized is 1000x769, margins are 30 and 23,
            // and inner size is 970x746. That gives left 165 and top 127, so the rect is
            // (165,127)-(1135,873): 165 px of room on the left and on the right. On device, with
            // margin 4, left becomes 152.
            resizeRect = new Rect(left, top, innerWidth + left, innerHeight + top);
            Log.d("GenAIUtils", "getResizeRect : " + resizeRect.width() + "x" + resizeRect.height());
        }
        AIDelegate.RESPONSE_IMAGE_TYPE responseImageType = AIDelegate.RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED;
        EditImageRequestContent requestContent = new EditImageRequestContent(scaledImage, scaledMask, rect, resizeRect, false, false, false, false, false, false, 1, responseImageType, false, null);
        String requestType;
        if (this.requestInfo.onDevice) {
            requestType = "ONDEVICE";
        } else {
            requestType = "CLOUD";
        }
        ConnectorSource connectorSource;
        if (this.requestInfo.onDevice) {
            connectorSource = new LvmOnDevicePackage();
        } else {
            connectorSource = new SCSAccessServer();
        }
        // 70 s per request (the connector takes seconds), well inside the 179 s service timeout.
        connectorSource.setTimeoutTime(70);
        if (!this.requestInfo.onDevice) {
            // The prompt is sent only to the cloud, and the client info with every cloud request.
            if (!TextUtils.isEmpty(prompt)) {
                requestContent.prompt = prompt;
            }
            if (connectorSource instanceof SCSAccessServer) {
                ((SCSAccessServer) connectorSource).setClientInfo(this.requestInfo.clientInfo);
            }
        }
        // One start time is captured and passed to both the analytics log and the ResponseHandler.
        long currentTimeMillis = System.currentTimeMillis();
        // For a sketch, the plain request is wrapped. The sketch comes first in the image list,
        // and sketchExtra, if any, comes second.
        if (sketchMode != 0) {
            SketchGuidedEditingRequestContent sketchContent = new SketchGuidedEditingRequestContent(requestContent);
            sketchContent.sampleCount = SamplingConfig.sampleCount;
            ArrayList<Bitmap> sketchImages = new ArrayList<>();
            sketchImages.add(sketch);
            if (sketchExtra != null) {
                sketchImages.add(sketchExtra);
            }
            sketchContent.setImageToPromptRequestContent(new ImageToPromptRequestContent(sketchImages));
            requestContent = sketchContent;
        } else if (!this.requestInfo.onDevice) {
            requestContent.useMaskExtension = RequestInfo.useMaskExtension;
        }
        // This check runs after the sketch wrapping, so a cloud sketch request also gets the
        // Imagen 3 version.
        if (FeatureSupport.isImagen3Supported() && !this.requestInfo.onDevice) {
            requestContent.serviceVersion = ImagenServiceVersion.IMAGEN_3;
        }
        Log.i(RequestInfo.modelName, "runGenAI : onDevice = " + this.requestInfo.onDevice + ", isSketch = " + this.requestInfo.isSketch + ", serviceVersion : " + requestContent.serviceVersion);
        // The request is logged before dispatch, so the log entry exists even if the manager call
        // then fails.
        AnalyticsLogger.logRequest(context, context.getPackageName(), requestType, 1, null, currentTimeMillis, 0L);
        String logMessage;
        // Both branches give the ResponseHandler the caller's original image and mask, not the
        // prepared copies. The last argument is 0 for a sketch request and 1 for a plain edit.
        if (requestContent instanceof SketchGuidedEditingRequestContent) {
            lvmManager.requestSketchGuidedEditing(context, (SketchGuidedEditingRequestContent) requestContent, connectorSource, new ResponseHandler(this.requestInfo, image, mask, processingListener, context, (SketchGuidedEditingRequestContent) requestContent, requestType, currentTimeMillis, 0));
            logMessage = "requestEditImage requestSketchGuidedEditing";
        } else {
            lvmManager.requestEditImage(context, requestContent, connectorSource, new ResponseHandler(this.requestInfo, image, mask, processingListener, context, requestContent, requestType, currentTimeMillis, 1));
            logMessage = "requestEditImage generative edit";
        }
        Log.i(RequestInfo.modelName, logMessage);
    }
}
