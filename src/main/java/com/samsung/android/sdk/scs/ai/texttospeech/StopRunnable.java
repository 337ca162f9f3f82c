/*
 * Asks the text-to-speech service to stop synthesis and passes its integer return code on
 * unchanged as the task result; a RemoteException becomes the task's exception.
 */
package com.samsung.android.sdk.scs.ai.texttospeech;

import android.os.RemoteException;

import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

public class StopRunnable extends TaskRunnable<Integer> {

    private static final String TAG = "ScsApi@StopRunnable";

    TextToSpeechServiceExecutor mServiceExecutor;

    public StopRunnable(final TextToSpeechServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_TEXT_TO_SPEECH";
    }

    @Override
    public void execute() {
        try {
            int res = mServiceExecutor.getTTService().stopSynthesize();
            mSource.setResult(res);
        } catch (RemoteException e) {
            e.printStackTrace();
            mSource.setException(e);
            return;
        }
    }
}
