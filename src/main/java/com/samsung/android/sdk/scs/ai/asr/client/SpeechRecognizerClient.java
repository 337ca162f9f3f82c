package com.samsung.android.sdk.scs.ai.asr.client;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.samsung.android.sdk.scs.base.feature.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * The {@link SpeechRecognizerClient} class abstracts speech recognition service
 * connections. The client offers a concise and user-friendly API that hides
 * the intricacies of interacting with the underlying service modules, making it
 * simpler to initiate speech recognition and manage callbacks.
 *
 * <p>Use this class to set up and manage speech recognition tasks effortlessly.
 * The user-provided {@link RecognitionListener} will receive results and error
 * callbacks as per the recognition process.
 *
 * <p>This abstraction allows users to focus on implementing speech recognition
 * logic without needing to worry about the complexities of inter-process
 * communication (IPC) or service module connections.
 *
 */
public class SpeechRecognizerClient {

    private static final String TAG = "SpeechRecognizerClient";

    /**
     * Reference to the user-provided {@link RecognitionListener} that receives
     * recognition results and error notifications.
     */
    private final RecognitionListener mListener;

    /**
     * The context used for initializing and interacting with system services.
     */
    private final Context mContext;

    /**
     * The task responsible for managing speech recognition requests
     * and communicating with the underlying service or engine.
     */
    private SpeechRecognizerTask mSpeechRecognizerTask;

    /**
     * The executor responsible for managing the lifecycle of
     * speech-to-text service connections.
     */
    private final RemoteServiceExecutor mServiceExecutor;

    /**
     * Creates a new instance of {@link SpeechRecognizerClient}.
     *
     * @param context  The context, generally an {@link android.app.Activity}
     * or {@link android.app.Service}.
     * @param listener The callback object that receives the results and event
     * notifications.
     */
    public SpeechRecognizerClient(Context context,
                                  RecognitionListener listener) {
        mContext = context;
        mListener = listener;
        mServiceExecutor = new RemoteServiceExecutor(mContext);
    }

    /**
     * Writes audio data to a pipe for transcription by the speech recognizer.
     * This method continuously reads audio data from the input stream and writes
     * it to the provided file descriptor in chunks.
     * <p>
     * The audio data is read in chunks of up to 320 bytes and written to the pipe until
     * the end of the stream is reached.
     *
     * @param outputTo        The file descriptor where the audio data will be written.
     * @param inputAudioStream The input stream containing the audio data to be transcribed.
     */
    private void writeToPipe(ParcelFileDescriptor outputTo,
                             InputStream inputAudioStream) {
        // Closing this stream closes the pipe's write end, which gives the service end of stream.
        // try-with-resources closes it both on normal exit and on error.
        try (OutputStream fos = new ParcelFileDescriptor.AutoCloseOutputStream(outputTo)) {
            try {
                // Each write is at most 320 bytes. For example, 1,000 bytes read in full buffers go
                // out as 320, 320, 320 and 40.
                byte[] buffer = new byte[320];
                int length;
                int written = 0;
                while ((length = inputAudioStream.read(buffer)) != -1) {
                    // A read that returns 0 bytes would make this loop spin, so it waits 5 ms before
                    // trying again.
                    if (length == 0) {
                        // sleep 5 ms for next chunk
                        Thread.sleep(5);
                    } else {
                        fos.write(buffer, 0, length);
                        written += length;
                    }
                }
                Log.d(TAG, "writeToPipe done " + written);
            } catch (IOException | InterruptedException e) {
                // Errors close the pipe's write end with an error status, so the service sees
                // a failure rather than a normal end of stream.
                e.printStackTrace();
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                outputTo.closeWithError("writeToPipe failed: " + e);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the client for service binding and speech recognition.
     *
     * @param config The {@link RecognitionConfig} containing the setting for
     * the recognition session.
     * @return {@code true} if preparation is successful, {@code false} otherwise.
     */
    public boolean prepare(RecognitionConfig config) {
        // Any nonzero result counts as unavailable. In that case the listener gets -20 and no task
        // is created.
        if (Feature.checkFeature(mContext, "FEATURE_SPEECH_RECOGNITION") != 0) {
            mListener.onError(-20, "SpeechRecognizerService is UNAVAILABLE");
            return false;
        }

        // A still-running task is cancelled and destroyed first, so its execute loop can end and
        // free the single executor thread for the new task.
        if (mSpeechRecognizerTask != null && mSpeechRecognizerTask.isAlive()) {
            mSpeechRecognizerTask.cancel();
            mSpeechRecognizerTask.destroy();
        }

        // The task gets a supplier instead of the service itself, so it reads the binder only when
        // it starts running.
        mSpeechRecognizerTask = new SpeechRecognizerTask(mServiceExecutor::getService);
        mServiceExecutor.execute(mSpeechRecognizerTask);
        // This blocks the caller until the worker thread has run the prepare command. It returns
        // false if the service refused or threw RemoteException.
        return mSpeechRecognizerTask.prepare(config);
    }

    /**
     * Initiates the recognition session using {@link ParcelFileDescriptor} created
     * for the given {@link InputStream}.
     *
     * @param speechStream  An {@link InputStream} to start recording from.
     * @return {@code true} if the pipe was created, {@code false} otherwise.
     */
    public boolean start(InputStream speechStream) {
        Log.d(TAG,"START : " + speechStream);
        // This only checks that prepare was called at least once. A destroyed task is rejected
        // later by SpeechRecognizerTask.start.
        if (mSpeechRecognizerTask == null) {
            Log.d(TAG,"Task is NOT prepared.");
            return false;
        }

        try {
            // pipe[0] is the read end handed to the service. pipe[1] is the write end fed by
            // writeToPipe.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
            // Copying runs on CompletableFuture's default async pool, so start returns without
            // waiting for the whole stream.
            CompletableFuture.runAsync(() -> writeToPipe(pipe[1], speechStream));
            if (!start(pipe[0])) {
                mListener.onError(-10,"Start Error");
                // Closing the write end with an error lets the reader see the failure, and it
                // makes the copier's next write fail so it stops.
                pipe[1].closeWithError("Start Error");
            } else {
                Log.e(TAG,"STARTED");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // This returns true whenever the pipe was created, even if the service refused to start.
        // That refusal reaches the caller only through onError(-10).
        return true;
    }

    /**
     * Starts the recognition session using the provided {@link ParcelFileDescriptor}.
     *
     * <p> This method handles the actual interaction with the remote service to
     * start the recognition process.
     *
     * @param pipe The {@link ParcelFileDescriptor} containing the input stream.
     * @return {@code true} if recognition started successfully, {@code false} otherwise.
     */
    private boolean start(ParcelFileDescriptor pipe) {
        // Each start call wraps the same client listener in a fresh RecognitionServiceListener.
        return mSpeechRecognizerTask.start(pipe,new RecognitionServiceListener(mListener));
    }

    /**
     * Cancels any ongoing speech recognition session.
     */
    public void cancel() {
        // Only queues a cancel. Does nothing before the first prepare.
        Optional.ofNullable(mSpeechRecognizerTask).ifPresent(SpeechRecognizerTask::cancel);
    }

    /**
     * Destroys the recognition session.
     * Also, the instance cannot return to the ready state.
     */
    public void destroy() {
        Optional.ofNullable(mSpeechRecognizerTask).ifPresent(SpeechRecognizerTask::destroy);
    }
}
