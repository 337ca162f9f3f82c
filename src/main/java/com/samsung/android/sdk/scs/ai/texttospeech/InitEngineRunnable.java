/*
 * Registers a caller-supplied callback with the text-to-speech engine and reports the service's
 * return code. setCallback must run before execute, or the task fails with
 * IllegalArgumentException. The caller id sent to the service is the hash code of the executor's
 * context.
 */
package com.samsung.android.sdk.scs.ai.texttospeech;

import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.scs.ai.sdkcommon.texttospeech.ITextToSpeechCallback;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

public class InitEngineRunnable extends TaskRunnable<Integer> {

    private static final String TAG = "ScsApi@InitEngineRunnable";

    private TextToSpeechServiceExecutor mServiceExecutor;
    private ITextToSpeechCallback mCallback = null;

    public InitEngineRunnable(final TextToSpeechServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_TEXT_TO_SPEECH";
    }

    @Override
    public void execute() {
        if (mCallback == null) {
            Log.e(TAG, "ERROR_INVALID_LISTENER");
            mSource.setException(new IllegalArgumentException("ERROR_INVALID_LISTENER"));
            return;
        }

        try {
            // The same context gives the same id here as in SynthesizeRunnable, which computes it
            // the same way.
            int uid = mServiceExecutor.getContext().hashCode();
            int res = mServiceExecutor.getTTService().initEngine(uid, mCallback);

            // Only 0 counts as success; any other code fails the task instead of becoming its
            // result.
            if (res != 0) {
                Log.e(TAG, "ERROR_INITIALIZE_LISTENER");
                mSource.setException(new IllegalArgumentException("ERROR_INITIALIZE_LISTENER"));
                return;
            }
            mSource.setResult(res);
        } catch (RemoteException e) {
            e.printStackTrace();
            mSource.setException(e);
            return;
        }
    }

    public void setCallback(ITextToSpeechCallback callback){
        mCallback = callback;
    }

}
