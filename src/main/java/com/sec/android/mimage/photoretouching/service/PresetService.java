/*
 * Runs a foreground service that applies a copied preset to items the user selected. onCreate
 * builds one shared PresetState holding locks, a three-thread executor, a status notifier and a
 * back reference, starts a mode 0 worker and registers a receiver for cancel, pause/resume and
 * stop actions. Each accepted start loads the preset text from a clipboard provider, starts a mode
 * 1 worker and shows a progress notification; ready blocks a second start until
 * sendProgressMessage marks the run finished. sendProgressMessage turns the final counts into a
 * message that uiHandler receives as what 3.
 */
package com.sec.android.mimage.photoretouching.service;

import handlers.PresetHandler;
import task.StatusNotifyRunnable;

import parser.PresetData;

import binder.PresetBinder;

import threading.NamedThreadFactory;

import receivers.SignOutReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.samsung.android.sdk.scs.ai.language.e_2;

import device.DeviceUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import messaging.PresetCallback;

import preset.PresetWorker;
import preset.PresetState;

import util.DensityUtils;
import utils.ActivityUtils;
import com.sec.android.mimage.photoretouching.R;

public class PresetService extends Service {

    /**
     * Created in the constructor on the main looper, so it exists before onCreate runs and is
     * independent of the calling thread.
     */
    public final PresetHandler uiHandler;
    public final PresetBinder binder;
    public static final int DEFAULT_INDEX = 0;
    public PresetState state;
    /**
     * False while a run is active: cleared in onStartCommand, set again in sendProgressMessage,
     * and a start request while it is false is refused with a busy toast.
     */
    public boolean ready;
    public RemoteViews collapsedView;
    public RemoteViews expandedView;
    public SignOutReceiver stopReceiver;
    public NotificationCompat.Builder builder;
    public PresetCallback serviceCallback;

    public PresetService()  {
        super();
        this.uiHandler = new PresetHandler(this, Looper.getMainLooper(), 11);
        this.binder = new PresetBinder(this);
    }

    public final void showForegroundNotification() {
        String title;
        this.collapsedView = new RemoteViews(getPackageName(), R.layout.preset_notification_collapsed);
        this.expandedView = new RemoteViews(getPackageName(), R.layout.preset_notification_expanded);
        // The paused flag picks the title and also decides whether a resume action is added below.
        boolean showPauseBtn = this.state.paused;
        // For progress 3 of progressMax 10 this is the text 3/10, used both in the views and as
        // the notification subtext.
        String progressText = this.state.progress + "/" + this.state.progressMax;
        if (showPauseBtn) {
            title = getResources().getString(R.string.preset_paused);
        } else {
            title = getResources().getString(R.string.preset_applying);
        }
        this.collapsedView.setTextViewText(R.id.preset_title_collapsed, title);
        this.expandedView.setTextViewText(R.id.preset_title_expanded, title);
        this.collapsedView.setTextViewText(R.id.preset_count_collapsed, progressText);
        this.expandedView.setTextViewText(R.id.preset_count_expanded, progressText);
        // Determinate bar with progressMax as the maximum and progress as the current value.
        this.collapsedView.setProgressBar(R.id.preset_progress, this.state.progressMax, this.state.progress, false);
        this.expandedView.setProgressBar(R.id.preset_progress, this.state.progressMax, this.state.progress, false);
        Intent cancelIntent = new Intent();
        cancelIntent.setAction("ACTION_CANCEL");
        // Request codes 102 and 103 differ, so the two broadcasts do not replace each other.
        PendingIntent cancelBroadcast = PendingIntent.getBroadcast(this, 102, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent pauseResumeIntent = new Intent();
        pauseResumeIntent.setAction("ACTION_PAUSE_RESUME");
        PendingIntent pauseResumeBroadcast = PendingIntent.getBroadcast(this, 103, pauseResumeIntent, PendingIntent.FLAG_IMMUTABLE);
        // The first call creates the channel and builder; later calls reuse the builder,
        // refreshing only the subtext, views and actions.
        if (this.builder == null) {
            String CHANNEL_ID = "photoeditor service";
            String channelName = "Photo Editor Service";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
            this.builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            CharSequence photoretouching_entry_title = getResources().getString(R.string.disclaimer_app_name);
            this.builder.setContentTitle(photoretouching_entry_title)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setTicker(photoretouching_entry_title)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                    .setSmallIcon(R.drawable.notification_0fea)
                    .setAutoCancel(false)
                    .setShowWhen(false)
                    .setSubText(progressText)
                    .setCustomContentView(this.collapsedView)
                    .setCustomBigContentView(this.expandedView).addAction(0, getString(R.string.preset_cancel), cancelBroadcast);
            if (showPauseBtn) {
                this.builder.addAction(0, getString(R.string.preset_resume), pauseResumeBroadcast);
            }
        } else {
            // clearActions runs first so each refresh adds cancel and, when paused, resume exactly
            // once instead of piling up duplicates.
            this.builder.setSubText(progressText)
                    .setCustomContentView(this.collapsedView)
                    .setCustomBigContentView(this.expandedView).clearActions()
                    .addAction(0, getString(R.string.preset_cancel), cancelBroadcast);
            if (showPauseBtn) {
                this.builder.addAction(0, getString(R.string.preset_resume), pauseResumeBroadcast);
            }
        }
        // startForeground with the same ID 101 each time updates the one existing notification
        // instead of posting another.
        Notification notification = this.builder.setPriority(NotificationCompat.PRIORITY_MAX).setOngoing(true).setSilent(true).build();
        int NotificationID = 101;
        startForeground(NotificationID, notification);
    }

    /**
     * Marks the run finished, clears presetApplying and reports the outcome; the stopped branch
     * overrides the summary text, so a stop at progress 4 of 10 yields the stopped plural for 4,
     * while a load failure yields preset_load_failed.
     */
    public final void sendProgressMessage() {
        ActivityUtils.presetApplying = false;
        this.ready = true;
        String message = String.format(getResources().getQuantityString(R.plurals.preset_applied_count, this.state.progress), this.state.progress);
        if (this.state.summaryMode) {
            int messageId = R.string.preset_summary_none;
            if (this.state.progress > 0) {
                messageId = R.string.preset_summary_done;
            }
            // In summary mode, progress 0 selects preset_summary_none and any positive count
            // preset_summary_done, both formatted with progress and itemCount.
            message = getResources().getString(messageId, Integer.valueOf(this.state.progress), Integer.valueOf(this.state.itemCount));
        }
        if (this.state.stopped) {
            if (this.state.loadFailed) {
                DensityUtils.handleLoadFailure(this);
                message = getResources().getString(R.string.preset_load_failed);
            } else if (this.state.progress < this.state.progressMax) {
                message = String.format(getResources().getQuantityString(R.plurals.preset_stopped_count, this.state.progress), this.state.progress);
            }
        }
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = message;
        // An earlier unsent message 3 is removed and the new one delayed 100 ms, so repeated calls
        // within that window deliver only the latest text.
        this.uiHandler.removeMessages(3);
        this.uiHandler.sendMessageDelayed(msg, 100);
    }

    public final void loadSelectedItems(ArrayList<Parcelable> arrayList, e_2 handler) {
        BaseBundle callWithMethodExceptionHandled = DensityUtils.callProvider(this, "clipboard://load", null);
        if (callWithMethodExceptionHandled == null || callWithMethodExceptionHandled.getString("data") == null) {
            Log.e("SPE_PresetService", "can't load any copied value");
            this.state.stopped = true;
            this.state.loadFailed = true;
            handler.onPresetFinished();
            return;
        }
        Log.d("SPE_PresetService", "data :" + callWithMethodExceptionHandled.getString("data"));
        this.state.callback = handler;
        String string = callWithMethodExceptionHandled.getString("data");
        this.state.selectedItems = arrayList;
        this.state.presetData = new PresetData(string, false, false, false);
        // No selection, or preset data with neither primary nor secondary part, ends the run
        // through state.finish without starting a worker.
        if (this.state.selectedItems == null || this.state.selectedItems.isEmpty() || (this.state.presetData.primaryData == null && this.state.presetData.secondaryData == null)) {
            this.state.finish();
            return;
        }
        // Both counts take the selection size, so 5 items start the progress at 0/5.
        this.state.progressMax = (this.state.itemCount = this.state.selectedItems.size());
        this.state.progress = 0;
        this.state.timeLimit = 120;
        this.state.startTime = System.currentTimeMillis();
        this.state.results = new ArrayList<>();
        this.state.stopped = false;
        this.state.paused = false;
        // The status notifier runs on the calling thread before the worker thread starts.
        this.state.statusNotifier.run();
        new Thread(new PresetWorker(this.state, 1)).start();
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        Log.i("SPE_PresetService", "onBind ");
        return this.binder;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        this.ready = true;
        this.state = new PresetState();
        this.state.startTime = 0L;
        this.state.stopped = false;
        this.state.paused = false;
        this.state.itemCount = 10;
        this.state.progressMax = 10;
        this.state.progress = 0;
        // The lock objects live in the shared state and must exist before the worker thread below
        // starts and uses that state.
        this.state.lock = new Object();
        this.state.pauseLock = new Object();
        this.state.interrupted = false;
        this.state.workerLock = new Object();
        this.state.queueLock = new Object();
        this.state.resultLock = new Object();
        this.state.service = this;
        StatusNotifyRunnable statusNotifyRunnable = new StatusNotifyRunnable(this, 27);
        this.state.statusNotifier = statusNotifyRunnable;
        // A fixed pool of three threads shared through the state.
        this.state.executor = Executors.newFixedThreadPool(3, new NamedThreadFactory(10));
        DeviceUtils.init(this);
        PresetWorker presetWorker = new PresetWorker(this.state, 0);
        new Thread(presetWorker).start();
        // Removes any foreground notification so none shows until a run calls
        // showForegroundNotification.
        stopForeground(true);
        this.stopReceiver = new SignOutReceiver(this, 6);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CANCEL");
        intentFilter.addAction("ACTION_PAUSE_RESUME");
        intentFilter.addAction("intent.stop.app-in-app");
        registerReceiver(this.stopReceiver, intentFilter, 2);
        Log.e("SPE_PresetService", "onCreate ");
    }

    @Override // android.app.Service
    public final void onDestroy() {
        Log.d("SPE_PresetService", "onDestroy ");
        super.onDestroy();
        // Resets the presetApplying flag that onStartCommand sets for an accepted run.
        ActivityUtils.presetApplying = false;
        stopForeground(true);
        this.state.callback = null;
        this.state.release();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.stopReceiver);
        this.uiHandler.removeCallbacksAndMessages(null);
        this.serviceCallback = null;
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // While another blocking task or dialog is active, the request is refused with
        // START_NOT_STICKY, so it is not redelivered.
        if (ActivityUtils.blockingTaskActive || ActivityUtils.blockingDialogActive) {
            DensityUtils.showToast(getApplicationContext(), R.string.preset_not_now, Toast.LENGTH_SHORT);
            return START_NOT_STICKY;
        }
        if (!this.ready) {
            DensityUtils.showToast(getApplicationContext(), R.string.editor_busy_notice, Toast.LENGTH_SHORT);
            // A busy refusal returns START_REDELIVER_INTENT, so the system redelivers this intent
            // if the process is killed.
            return START_REDELIVER_INTENT;
        }
        // Cleared before loading so a second start during this run gets the busy toast.
        this.ready = false;
        Log.i("SPE_PresetService", "onStartCommand ");
        if (intent != null) {
            ActivityUtils.presetApplying = true;
            ArrayList<Parcelable> selectedItems = intent.getExtras().getParcelableArrayList("selectedItems");
            e_2 handler = new e_2(this, 7);
            loadSelectedItems(selectedItems, handler);
            // Loading runs first so the notification shows counts based on the new selection.
            showForegroundNotification();
            return START_REDELIVER_INTENT;
        } else {
            Log.d("SPE_PresetService", " intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override // android.app.Service
    public final void onTaskRemoved(Intent intent) {
        Log.d("SPE_PresetService", "onTaskRemoved ");
        // Removing the app's task stops the service along with any run in progress.
        stopSelf();
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        Log.i("SPE_PresetService", "onUnbind ");
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }
}
