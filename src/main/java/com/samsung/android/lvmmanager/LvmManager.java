/*
 * Runs image-model requests in the background. Each public request method passes its content and a
 * request kind to run, which wraps the connector call in a RequestRunnable, records it in
 * mRunningRequests and hands it to a cached thread pool. When the connector answers, the runnable
 * leaves the list and then the caller's callback hears the answer. cancelAll and release work on
 * that same list under its lock, and release also shuts the pool down.
 */
package com.samsung.android.lvmmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.ai.type.PetPortraitRequestContent;
import com.samsung.android.lvmmanager.ai.runnable.RequestRunnable;
import com.samsung.android.lvmmanager.ai.type.SketchGuidedEditingRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LvmManager {
    /**
     * A cached pool creates threads as needed, so a slow request does not hold later ones in a
     * queue.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * ArrayList is not thread-safe, so every read and write synchronizes on the list itself.
     */
    private final List<RequestRunnable> mRunningRequests = new ArrayList<>();

    public void loadGanModel(@NonNull Context context) {

    }
    public Bitmap ganFill(@NonNull Context context, @NonNull Bitmap baseImage, @NonNull Bitmap maskImage, @NonNull Rect baseImageRect) {
        return null;
    }
    public void requestEditImage(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {
        run(context, AIDelegate.REQ_TYPE.REQ_TYPE_EDIT_IMG, requestContent, lvmConnectorSource, callback);
    }
    public void requestTxt2Img(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {
        // The content type is the same as for an edit, but the kind is TXT_TO_IMG. SCSAccessServer
        // runs it as an edit, while GcloudHttp answers ERROR_UNSUPPORTED_INPUT_CONTENTS.
        run(context, AIDelegate.REQ_TYPE.REQ_TYPE_TXT_TO_IMG, requestContent, lvmConnectorSource, callback);
    }
    public void requestSketchGuidedEditing(@NonNull Context context, @NonNull SketchGuidedEditingRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {
        // Sketch-guided and pet portrait requests also go out as REQ_TYPE_EDIT_IMG, and the
        // connector picks its path from the content's class.
        run(context, AIDelegate.REQ_TYPE.REQ_TYPE_EDIT_IMG, requestContent, lvmConnectorSource, callback);
    }
    public void requestPetPortrait(@NonNull Context context, @NonNull PetPortraitRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {
        run(context, AIDelegate.REQ_TYPE.REQ_TYPE_EDIT_IMG, requestContent, lvmConnectorSource, callback);
    }
    /**
     * Cancels what runs and takes no more requests.
     */
    public void release() {
        cancelAll();
        // Cancel comes before shutdown. After shutdown, tasks already submitted may finish, but
        // execute rejects new ones with RejectedExecutionException.
        mExecutor.shutdown();
    }
    /**
     * Each running request ends with CANCEL on its callback.
     */
    public void cancelAll() {
        synchronized (mRunningRequests) {
            for (RequestRunnable request : mRunningRequests) {
                request.cancel();
            }
            // Clearing the list keeps a canceled runnable from being canceled twice. A late answer
            // then calls remove and finds nothing.
            mRunningRequests.clear();
        }
    }

    /**
     * Sends the request from a worker thread; the callback hears the outcome once.
     */
    private void run(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent requestContent, ConnectorSource connectorSource, AIDelegate.Callback callback) {
        RequestRunnable request = new RequestRunnable(connectorSource) {
            @Override
            public void run() {
                connectorSource.request(context, reqType, requestContent, (resultCode, responseResult) -> {
                    synchronized (mRunningRequests) {
                        // Inside the lambda, this is the anonymous RequestRunnable and not
                        // LvmManager, so the finished request is the one removed.
                        mRunningRequests.remove(this);
                    }
                    // The callback runs outside the lock, on whichever thread the connector
                    // answers from.
                    callback.onResponse(resultCode, responseResult);
                });
            }
        };
        // The request is recorded before execute, so cancelAll can reach it even before a pool
        // thread starts it.
        synchronized (mRunningRequests) {
            mRunningRequests.add(request);
        }
        mExecutor.execute(request);
    }
}
