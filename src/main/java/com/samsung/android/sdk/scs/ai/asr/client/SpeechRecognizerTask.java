package com.samsung.android.sdk.scs.ai.asr.client;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.scs.ai.sdkcommon.asr.IRecognitionListener;
import com.samsung.android.scs.ai.sdkcommon.asr.ISpeechRecognizerService;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The {@link SpeechRecognizerTask} class extends {@link TaskRunnable} to define logic
 * that will run on a separate thread.
 *
 * <p>This class is responsible for managing the speech recognition process, providing
 * methods to prepare, start, cancel, and destroy the recognition session. It utilizes an
 * internal command queue to process commands sent to the associated {@link ISpeechRecognizerService}.
 *
 * <p>It also uses {@link CompletableFuture} and its {@code complete} method to bridge
 * asynchronous command execution with the return value of synchronous methods.
 *
 *
 * @see TaskRunnable
 * @see ISpeechRecognizerService
 * @see SpeechRecognizerClient
 */
class SpeechRecognizerTask extends TaskRunnable<Void> {

    private static final String TAG = "SpeechRecognizerTask";

    /**
     * This is how long, in milliseconds, each poll waits. After 5,000 ms with no command and no
     * WORKING session, the task destroys itself, so a prepared but unstarted session lives about 5
     * s.
     */
    private static final long EXECUTION_TIMEOUT = 5000L;

    /**
     * A queue for managing commands to be executed by the service.
     * Each command is represented as a {@link Consumer} that accepts
     * an instance of {@link ISpeechRecognizerService} as its arg.
     */
    private final BlockingQueue<Consumer<ISpeechRecognizerService>> mCommandQueue = new LinkedBlockingQueue<>();

    /**
     * The current status of the speech recognition session.
     */
    private Status status = Status.IDLE;

    /**
     * A supplier to retrieve the {@link ISpeechRecognizerService} instance.
     */
    private final Supplier<ISpeechRecognizerService> mServiceSupplier;

    /**
     * The configuration settings for the current speech recognition session.
     */
    private RecognitionConfig mConfig;

    /**
     * Retrieves the current configuration for the speech recognition session.
     *
     * @return The {@link RecognitionConfig} used for the current session.
     */
    public RecognitionConfig getConfig() {
        return mConfig;
    }

    /**
     * Retrieves the feature name associated with this task used for service connection validation.
     *
     * @return The feature name "FEATURE_SPEECH_RECOGNITION".
     */
    @Override
    public String getFeatureName() {
        return "FEATURE_SPEECH_RECOGNITION";
    }

    /**
     * Enum to represent the various states of the speech recognition session.
     */
    private enum Status {
        IDLE,
        READY,
        WORKING,
        ERROR,
        FINISHED,
        DESTROYED
    }

    /**
     * Constructs a new {@link SpeechRecognizerTask} with a given service supplier.
     *
     * @param supplier A {@link Supplier} that provides the {@link ISpeechRecognizerService}
     * instance for the recognition session.
     */
    public SpeechRecognizerTask(Supplier<ISpeechRecognizerService> supplier) {
        Log.d(TAG,"SpeechRecognizerTask");
        mServiceSupplier = supplier;
    }

    /**
     * Sets the status of the speech recognition session and performs necessary actions
     * when the status is changed to {@link Status#ERROR} or {@link Status#FINISHED}.
     *
     * @param currentStatus The new status of the recognition session.
     */
    private synchronized void setStatus(Status currentStatus) {
        // setStatus and isAlive are synchronized, so status writes from the worker and binder
        // threads are seen by caller threads.
        Log.d(TAG,"status : " + currentStatus);
        this.status = currentStatus;
        // ERROR and FINISHED end the session. destroy() queues service.destroy, which then sets
        // DESTROYED and stops the execute loop, so a task serves at most one start.
        if (status == Status.ERROR || status == Status.FINISHED) {
            destroy();
        }
    }

    /**
     * Cancels the current speech recognition session.
     *
     * <p>If the cancellation is successful, the {@link SpeechRecognizerTask} status is set to
     * {@link Status#READY}. After cancel, the instance can accept new recognition requests.
     */
    public void cancel() {
        Log.d(TAG,"cancel");
        // Pending commands are queued again behind the cancel, so that the cancel runs next.
        List<Consumer<ISpeechRecognizerService>> pending = new ArrayList<>();
        mCommandQueue.drainTo(pending);
        Consumer<ISpeechRecognizerService> command = service -> {
            try {
                service.cancel();
                // READY is set only after the service confirms. On RemoteException the status is
                // unchanged.
                setStatus(Status.READY);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        };

        mCommandQueue.offer(command);
        mCommandQueue.addAll(pending);
    }

    /**
     * Performs necessary cleanup operation to terminate the recognition service.
     * After this method, the instance cannot return to the ready state.
     */
    public void destroy() {
        Log.d(TAG,"destroy");
        // cancel() queues its command ahead of pending ones before destroy offers its own, so the service sees
        // cancel first and destroy second.
        if (status == Status.WORKING) {
            cancel();
        }

        Consumer<ISpeechRecognizerService> command = service -> {
            try {
                service.destroy();
                // Once this command returns, DESTROYED ends the execute loop. On RemoteException
                // the status stays, and the next idle timeout queues destroy again.
                setStatus(Status.DESTROYED);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        };

        mCommandQueue.offer(command);
    }

    /**
     * Executes the speech recognition session, processing commands from the queue.
     *
     * <p>If there are no commands within the set execution timeout and no recognition
     * is in progress, the destroy process will be executed.
     */
    @Override
    public void execute() {
        // The service is read once, when the loop starts. Every command in this task receives that
        // same proxy.
        ISpeechRecognizerService service = mServiceSupplier.get();
        Log.d(TAG,"START : " + service);
        while (status != Status.DESTROYED) {
            Consumer<ISpeechRecognizerService> command;
            try {
                command = mCommandQueue.poll(EXECUTION_TIMEOUT, TimeUnit.MILLISECONDS);
                if (command != null) {
                    command.accept(service);
                } else if (status != Status.WORKING) {
                    Log.d(TAG,"TIMEOUT");
                    destroy();
                }
            } catch (InterruptedException e) {
                // An interrupt does not end the loop. Only DESTROYED does.
                e.printStackTrace();
            }
        }
        Log.d(TAG,"FINISHED");
    }

    /**
     * Prepares for speech recognition using the configuration provided in the {@link RecognitionConfig}.
     *
     * @param recognitionConfig The configuration to use for this recognition session, such as
     *                          locale.
     * @return {@code true} if the preparation was successful, {@code false} otherwise.
     */
    public boolean prepare(RecognitionConfig recognitionConfig) {
        Log.d(TAG,"prepare");
        mConfig = recognitionConfig;
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Consumer<ISpeechRecognizerService> command = service -> {
            try {
                Bundle args = new Bundle();
                // The locale is sent as a language tag, for example Locale.US becomes "en-US".
                args.putString("locale", mConfig.getLocale().toLanguageTag());
                boolean result = service.prepare(args);
                // If the service refuses, the status stays as it was and the caller gets false.
                if (result) {
                    setStatus(Status.READY);
                }
                future.complete(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                future.complete(false);
            }
        };

        try {
            // offer on this unbounded queue always succeeds. get() waits without a time limit
            // until the worker runs the command.
            if (mCommandQueue.offer(command)) {
                return future.get();
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Initiates speech recognition based on the speech input encapsulated within
     * the provided {@link ParcelFileDescriptor}.
     *
     * @param pipe The {@link ParcelFileDescriptor} containing data to be processed
     *             for recognition.
     * @param listener A {@link RecognitionServiceListener} to handle results or errors during
     *                 the recognition process.
     * @return {@code true} if the recognition process was started successfully, {@code false} otherwise.
     */
    public boolean start(ParcelFileDescriptor pipe,
                         RecognitionServiceListener listener) {
        Log.d(TAG,"start " );
        // Only a destroyed task is rejected. READY is not required here.
        if (!isAlive()) {
            Log.e(TAG,"Task is NOT runnable");
            return false;
        }

        // The wrapper sits between the service and the client listener, so final callbacks also
        // update this task's status.
        ListenerWrapper listenerWrapper = new ListenerWrapper(listener, this::setStatus);
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Consumer<ISpeechRecognizerService> command = service -> {
            try {
                boolean result = service.start(pipe, listenerWrapper);
                if (result) {
                    // WORKING suppresses the idle timeout in execute() until onResults or onError
                    // arrives.
                    setStatus(Status.WORKING);
                }
                future.complete(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                future.complete(false);
            }
        };

        try {
            if (mCommandQueue.offer(command)) {
                return future.get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            // The caller is told false, so a start that still succeeds is cancelled.
            future.thenAccept(started -> {
                if (started) {
                    cancel();
                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks if the speech recognition session is not in the destroyed state.
     *
     * @return {@code true} if the session is active, {@code false} if it has been destroyed.
     */
    public synchronized boolean isAlive() {
        return status != Status.DESTROYED;
    }

    /**
     * Partial results pass through unchanged. Final results and errors are forwarded first and
     * then end the session via setStatus.
     */
    private static class ListenerWrapper extends IRecognitionListener.Stub {

        private RecognitionServiceListener listener;

        private Consumer<Status> setStatus;

        public ListenerWrapper(RecognitionServiceListener listener,Consumer<Status> setStatus) {
            this.listener = listener;
            this.setStatus = setStatus;
        }

        @Override
        public void onError(int error) {
            // The client gets the error before the session is torn down.
            listener.onError(error);
            setStatus.accept(Status.ERROR);
        }

        @Override
        public void onResults(Bundle results) {
            listener.onResults(results);
            setStatus.accept(Status.FINISHED);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            listener.onPartialResults(partialResults);
        }
    }
}
