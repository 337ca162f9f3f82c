/*
 * Fetches every voice type the text-to-speech service offers and hands the list, unchanged, to the
 * task's result.
 */
package com.samsung.android.sdk.scs.ai.texttospeech;

import android.os.RemoteException;

import com.samsung.android.scs.ai.sdkcommon.texttospeech.VoiceTypeBase;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.List;

public class InitVoiceRunnable extends TaskRunnable<List<VoiceTypeBase>> {

    private static final String TAG = "ScsApi@InitVoiceRunnable";

    private TextToSpeechServiceExecutor mServiceExecutor;

    public InitVoiceRunnable(final TextToSpeechServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_TEXT_TO_SPEECH";
    }

    @Override
    public void execute() {
        try {
            List<VoiceTypeBase> voicelist = mServiceExecutor.getTTService().getAllVoiceTypes();

            // Both branches set a result, so a null list from the service yields a null result
            // rather than an exception.
            if (voicelist != null) {
                mSource.setResult(voicelist);
            } else {
                mSource.setResult(null);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            mSource.setException(e);
            return;
        }
    }
}
