/*
 * Runs camera requests in order on one background HandlerThread. addCommand appends to a shared
 * LinkedList and posts a message when the list was empty. On the command thread the handler peeks
 * at the head and, if the CameraEngine's current state allows it, calls the matching engine
 * method. The head stays in the list while it is handled. It leaves only through completeCommand,
 * which runs its listener and posts the next message, so the next command starts only after the
 * head is completed. Every access to the list is synchronized on the list, and its monitor is
 * notified when the list is found empty, which lets waitForQueueEmpty return. startHandler must
 * run before addCommand, because commands added with no handler are dropped.
 */
package com.samsung.android.sdk.rclcamera.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class CommandQueue {
    /**
     * The only message code used. Several posts of it collapse into one run because handleMessage
     * removes any pending duplicates first.
     */
    private static final int PROCESS_NEXT_CMD = 0x1;

    private final String TAG = "RCL/1.0.97/"
            + CommandQueue.class.getSimpleName();

    /**
     * The engine whose current state decides whether each command runs or is rejected, and which
     * does the actual camera work.
     */
    private CameraEngine mEngine;
    /**
     * A FIFO of pending requests whose head is the command being handled. It is guarded by its own
     * monitor, which is also used for the wait and notify calls.
     */
    private Queue<CameraCommand> mCmdQueue = new LinkedList<>();
    /**
     * Created by startHandler and cleared by stopHandler. While mCmdHandler is null, addCommand
     * drops commands and completeCommand posts nothing.
     */
    private HandlerThread mCmdHandlerThread;
    private CommandHandler mCmdHandler;

    /**
     * Bound to the command thread's looper, so processNextCommand and the synchronous engine calls
     * it makes all run on that one thread.
     */
    private class CommandHandler extends Handler {

        CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PROCESS_NEXT_CMD == msg.what) {
                // Drops duplicate requests that are already queued. For example, a listener that
                // calls addCommand from inside completeCommand causes two posts: one from
                // addCommand when the size reaches 1, and one from completeCommand because the
                // size is above 0. The first message removes the second, so the new head is
                // dispatched once.
                removeMessages(PROCESS_NEXT_CMD);
                processNextCommand();
            }
        }
    }

    public CommandQueue(CameraEngine eng) {
        mEngine = eng;
    }

    /**
     * A message is posted only when the new command is alone in the list. Otherwise a head is
     * already present, and its completeCommand posts the next message. For example, with
     * [OPEN_CAMERA] pending, adding START_PREVIEW makes the size 2 and posts nothing.
     */
    public void addCommand(CameraCommand cmd) {
        if (mCmdHandler == null) {
            return;
        }

        synchronized (mCmdQueue) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
                    + " : " + cmd.mCommand.name());

            mCmdQueue.add(cmd);

            // if the command being added is the only one available, kick the handler now.
            if (mCmdQueue.size() == 1) {
                mCmdHandler.sendEmptyMessage(PROCESS_NEXT_CMD);
            }

            Log.d(TAG, dumpQueue());
        }
    }

    /**
     * Drops every request, including a head that may be in progress, without running any listener.
     * It then wakes one thread blocked in waitForQueueEmpty.
     */
    public void clearRequests() {
        synchronized (mCmdQueue) {
            mCmdQueue.clear();
            mCmdQueue.notify();
        }
    }

    /**
     * Removes the head, which is taken to be the command just handled, and runs its listener on
     * the calling thread while the list lock is held. The lock is reentrant, so the listener may
     * call addCommand. For asynchronous commands this call comes from outside this class once the
     * work finishes. On an empty list, poll returns null, no listener runs and the waiter is
     * notified.
     */
    public void completeCommand() {
        synchronized (mCmdQueue) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
            CameraCommand cmd = mCmdQueue.poll();
            if (cmd != null && cmd.mListener != null) {
                cmd.mListener.run();
            }

            // there are one or more command to be handled, kick the handler now.
            if (mCmdQueue.size() > 0 && mCmdHandler != null) {
                mCmdHandler.sendEmptyMessage(PROCESS_NEXT_CMD);
            }

            Log.d(TAG, dumpQueue());

            if (mCmdQueue.isEmpty()) {
                mCmdQueue.notify();
            }
        }
    }

    /**
     * Looks only at the head. An empty list makes element() throw NoSuchElementException, which is
     * turned into false.
     */
    public boolean isFirstRequest(CameraCommand.COMMAND_TYPE cmd) {
        try {
            synchronized (mCmdQueue) {
                CameraCommand elem = mCmdQueue.element();

                return (elem.mCommand == cmd);
            }
        } catch (NoSuchElementException e) {
            return false;
        }

    }

    /**
     * Removes every queued request of the given type, including the head even if it is in
     * progress. Listeners of the removed requests are not run.
     */
    public void removeRequest(CameraCommand.COMMAND_TYPE cmd) {
        synchronized (mCmdQueue) {
            for (Iterator<CameraCommand> iter = mCmdQueue.iterator(); iter.hasNext(); ) {
                CameraCommand element = iter.next();

                if (element.mCommand == cmd) {
                    iter.remove();
                }
            }

            if (mCmdQueue.isEmpty()) {
                mCmdQueue.notify();
            }
        }
    }

    /**
     * Unlike isFirstRequest, this returns true for a match at any position in the list, not only
     * the head.
     */
    public boolean searchRequest(CameraCommand.COMMAND_TYPE cmd) {
        synchronized (mCmdQueue) {
            for (Iterator<CameraCommand> iter = mCmdQueue.iterator(); iter.hasNext(); ) {
                CameraCommand element = iter.next();

                if (element.mCommand == cmd) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Calling this again while a thread exists does nothing. getLooper blocks until the new thread
     * has prepared its looper, so mCmdHandler is ready when this returns.
     */
    public void startHandler() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mCmdHandlerThread == null) {
            mCmdHandlerThread = new HandlerThread("CommandThread");
            mCmdHandlerThread.start();

            mCmdHandler = new CommandHandler(mCmdHandlerThread.getLooper());
        }
    }

    public void stopHandler() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mCmdHandlerThread != null) {
            // quitSafely lets messages that are already due be handled, then stops the looper.
            // join waits for the thread to end.
            mCmdHandlerThread.quitSafely();
            try {
                mCmdHandlerThread.join();
                // The fields are cleared only after join returns. If the join is interrupted, they
                // keep the old thread and handler, and startHandler will not create a new thread.
                mCmdHandlerThread = null;
                mCmdHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks on the list monitor until a notify finds the list empty or the elapsed-time check
     * trips. Each wait uses the full timeOut, so the total can exceed it. For example, with
     * timeOut 3000 and a wake-up at 1000 while commands remain, the loop waits again and breaks at
     * about 4000. With timeOut 0, each wait has no limit.
     */
    public void waitForQueueEmpty(long timeOut) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        synchronized (mCmdQueue) {
            long timeoutStart = System.currentTimeMillis();
            while (!mCmdQueue.isEmpty()) {
                try {
                    mCmdQueue.wait(timeOut);
                    if (System.currentTimeMillis() - timeoutStart > timeOut) {
                        Log.e(TAG, "wait for command queue to be empty - Timeout.");
                        break;
                    }
                } catch (InterruptedException e) {
                    // keep waiting until the queue is empty or the timeout expires
                }
            }
        }

        Log.d(TAG, "Wait done!");
    }

    /**
     * Builds a log line such as "[ OPEN_CAMERA START_PREVIEW ]"; an empty list gives "[ ]".
     */
    private String dumpQueue() {
        synchronized (mCmdQueue) {
            StringBuilder dump = new StringBuilder();
            dump.append("[ ");
            for (Iterator<CameraCommand> iter = mCmdQueue.iterator(); iter.hasNext(); ) {
                CameraCommand element = iter.next();

                dump.append(element.mCommand.name());
                dump.append(' ');
            }
            dump.append(']');
            return dump.toString();
        }
    }

    /**
     * Runs on the command thread. It reads the head without removing it, so the head counts as in
     * progress until completeCommand polls it.
     */
    private void processNextCommand() {
        CameraCommand cmdPeek;

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        synchronized (mCmdQueue) {
            cmdPeek = mCmdQueue.peek();

            if (mCmdQueue.isEmpty()) {
                mCmdQueue.notify();
            }
        }

        // The lock is released before dispatch, so other threads can add to or inspect the list
        // while the engine call runs.
        if (cmdPeek == null) {
            Log.d(TAG, "No next command. Return");
            return;
        }

        CameraCommand cmd;

        try {
            cmd = cmdPeek;
            Log.d(TAG, "handling command - " + cmd.mCommand.name()
                    + " @ " + mEngine.getCameraState());

            Trace.beginSection("Handling - " + cmd.mCommand.name());

            // Rejected commands are logged and usually discarded through completeCommand, whose
            // listener still runs. After TAKE_PICTURE, START_PREVIEW, PREPARE_RECORD or
            // START_RECORD start successfully, the head stays until completeCommand is called
            // elsewhere.
            switch (cmd.mCommand) {
                case OPEN_CAMERA:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.IDLE)) {
                        mEngine.doOpenCamera();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case CLOSE_CAMERA:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.INITIALIZED)
                            || (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.IDLE))) {
                        mEngine.doCloseCamera();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case CAMERA_PARAM:
                    mEngine.setCameraPreviewParameterSync();

                    completeCommand();
                    break;

                case RECORD_PARAM:
                    mEngine.setCamcorderPreviewParameterSync();

                    completeCommand();
                    break;

                case INITIALIZE_PARAM:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.INITIALIZED)) {
                        mEngine.doInitializeParameter();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case TAKE_PICTURE:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.PREVIEWING)) {
                        mEngine.doTakePictureAsync();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");

                        completeCommand();
                    }
                    break;

                case CHANGE_PARAMETER:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.INITIALIZED)
                            || mEngine.isCurrentState(CameraEngine.CAMERA_STATE.PREVIEWING)
                            || mEngine.isCurrentState(CameraEngine.CAMERA_STATE.RECORDING)) {
                        // The first two arguments must be Strings. Any other type throws
                        // ClassCastException, which reaches the catch below.
                        mEngine.doChangeParameter((String) cmd.mParams[0], (String) cmd.mParams[1]);
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case START_PREVIEW:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.INITIALIZED)) {
                        // Any extra argument selects true; its value is never read.
                        if (cmd.mParams.length > 0)
                            mEngine.doStartPreviewAsync(true);
                        else
                            mEngine.doStartPreviewAsync(false);
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");

                        // in this case, callback won't be invoked
                        completeCommand();
                    }
                    break;

                case STOP_PREVIEW:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.PREVIEW_STARTING)
                            || mEngine.isCurrentState(CameraEngine.CAMERA_STATE.PREVIEWING)) {
                        mEngine.doStopPreview();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case SWITCH_CAMERA:
                    mEngine.doSwitchCamera();

                    completeCommand();
                    break;

                case PREPARE_RECORD:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.PREVIEWING)) {
                        mEngine.doPrepareRecordingAsync();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");

                        // in this case, callback won't be invoked
                        completeCommand();
                    }
                    break;

                case START_RECORD:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.PREVIEWING)) {
                        mEngine.doStartVideoRecordingAsync();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");

                        // in this case, callback won't be invoked
                        completeCommand();
                    }
                    break;

                case PAUSE_RECORD:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.RECORDING)) {
                        mEngine.doPauseVideoRecording();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case RESUME_RECORD:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.RECORDING)) {
                        mEngine.doResumeVideoRecording();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case STOP_RECORD:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.RECORDING)) {
                        mEngine.doStopVideoRecording();
                        // After a synchronous stop, the state is set back to PREVIEWING here, so
                        // later TAKE_PICTURE or START_RECORD commands are accepted.
                        mEngine.setCameraState(CameraEngine.CAMERA_STATE.PREVIEWING);
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case CANCEL_RECORD:
                    if (mEngine.isCurrentState(CameraEngine.CAMERA_STATE.RECORDING)) {
                        mEngine.doCancelVideoRecording();
                        mEngine.setCameraState(CameraEngine.CAMERA_STATE.PREVIEWING);
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case START_AUTO_FOCUS:
                    if (!mEngine.isCurrentState(CameraEngine.CAMERA_STATE.IDLE)) {
                        mEngine.doAutoFocusAsync();
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case CHECK_ASPECT_TO_CAMCORDER_PREVIEW:
                    if (!mEngine.isCurrentState(CameraEngine.CAMERA_STATE.IDLE)) {
                        mEngine.doSwitchPreviewAspectForRecording(true);
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case CHECK_ASPECT_TO_CAMERA_PREVIEW:
                    if (!mEngine.isCurrentState(CameraEngine.CAMERA_STATE.IDLE)) {
                        mEngine.doSwitchPreviewAspectForRecording(false);
                    } else {
                        Log.e(TAG, "Invalid command for "
                                + mEngine.getCameraState().name() + " state.");
                    }

                    completeCommand();
                    break;

                case CHECK_ASPECT_FOR_SWITCH_CAMERA:
                    mEngine.doSwitchPreviewAspectForSwitchingCamera();

                    completeCommand();
                    break;

                case LOCK_ORIENTATION:
                    // The first argument must be a non-null Boolean. A null fails on unboxing with
                    // a NullPointerException.
                    mEngine.doLockOrientationChange((Boolean) cmd.mParams[0]);

                    completeCommand();
                    break;

                case EXPAND_TO_RECORDER_SIZE:
                    mEngine.doExpandToRecorderSize();

                    completeCommand();
                    break;

                case NOTIFY_RECORDING_FINISHED:
                    mEngine.doNotifyRecordingFinished();

                    completeCommand();
                    break;

                // Every constant of COMMAND_TYPE has a case above, so this branch is reached only
                // by a constant added without one.
                default :
                    Log.e(TAG, "No handler for camera command. this should not be happened.");
                    throw new RuntimeException("Invalid Camera Command.");
            }
        } catch (RuntimeException runtimeException) {
            // An exception thrown before completeCommand leaves the head in the list. No next
            // message is posted until completeCommand is called some other way. The exception is
            // swallowed only when the engine reports a camera error, and rethrown otherwise.
            if (mEngine.isCameraErrorHappened()) {
                /**
                 * If any CameraError is posted from the camera device, do not rethrow
                 * RuntimeException to upper layer. Just log it.
                 */
                Log.e(TAG, "onError callback is posted from camera device."
                        + " Ignore RuntimeException to SecCamera access.");
            } else {
                /**
                 * if there is no CameraError posted from camera device, it should be programming
                 * error at java side. That's why just rethrow the RuntimeException to upper layer.
                 */
                throw runtimeException;
            }
        } finally {
            // Runs on every exit, including a rethrow, to close the trace section opened before
            // the switch.
            Trace.endSection();
        }
    }

}
