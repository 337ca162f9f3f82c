/*
 * Requests speech synthesis from the text-to-speech service for text set through the setters,
 * choosing one of three service calls. A boolean flag in the params bundle comes first, then an
 * explicit voice type, then a locale, and otherwise the plain synthesize call. The service's
 * return code becomes the task result, while empty text or a RemoteException fails the task. The
 * callback and utterance id are passed through to the service with each call.
 */
package com.samsung.android.sdk.scs.ai.texttospeech;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.scs.ai.sdkcommon.texttospeech.ITextToSpeechCallback;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Locale;

public class SynthesizeRunnable extends TaskRunnable<Integer> {

    private static final String TAG = "ScsApi@SynthesizeRunnable";

    /**
     * Starts empty, so execute fails with ERROR_EMPTY_INPUT unless setText supplies non-empty
     * text.
     */
    private CharSequence mText = "";
    private VoiceType mVoiceType = null;
    private Locale mLocale = null;
    private Bundle mParams = null;
    /**
     * Used as the utterance id on every call unless setUtteranceId replaces it.
     */
    private String mUtteranceId = "tts_synthesize";
    private ITextToSpeechCallback mCallback = null;

    TextToSpeechServiceExecutor mServiceExecutor;

    public SynthesizeRunnable(final TextToSpeechServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_TEXT_TO_SPEECH";
    }

    @Override
    public void execute() {
        if (mText == null || mText.length() == 0) {
            Log.e(TAG, "ERROR_EMPTY_INPUT");
            mSource.setException(new IllegalArgumentException("ERROR_EMPTY_INPUT"));
            return;
        }

        int res = -2;
        // Same caller id scheme as InitEngineRunnable, the hash code of the executor's context.
        int uid = mServiceExecutor.getContext().hashCode();

        try {
            // When this flag is true, any voice type or locale that was set is ignored.
            if (mParams.getBoolean("PARAM_FOLLOW_BIXBY_VOICE_SETTINGS", false) == true) {
                res = mServiceExecutor.getTTService().synthesize(uid, mCallback, mText, mParams, mUtteranceId);
            } else if (mVoiceType != null || mLocale != null) {
                // A voice type wins over a locale when both are set.
                if (mVoiceType != null) {
                    res = mServiceExecutor.getTTService().synthesizeByVoiceType(uid, mCallback, mText, mParams, mUtteranceId, mVoiceType);
                } else if (mLocale != null) {
                    // The locale goes out as ISO 639-2 and ISO 3166 alpha-3 codes plus its
                    // variant, so Locale.US is sent as "eng", "USA", "".
                    res = mServiceExecutor.getTTService().synthesizeByLocale(uid, mCallback, mText, mParams, mUtteranceId,
                        mLocale.getISO3Language(),
                        mLocale.getISO3Country(),
                        mLocale.getVariant());
                }
            } else {
                // Reached when the flag is off and neither a voice type nor a locale was set.
                res = mServiceExecutor.getTTService().synthesize(uid, mCallback, mText, mParams, mUtteranceId);
            }

            // The service's code is forwarded as it is, with no check for success.
            mSource.setResult(res);
        } catch (RemoteException e) {
            e.printStackTrace();
            mSource.setException(e);
            return;
        }
    }

    public void setText(CharSequence text) {
        mText = text;
    }

    public void setVoiceType(VoiceType voiceType) {
        mVoiceType = voiceType;
    }

    public void setLanguage(Locale locale) {
        mLocale = locale;
    }

    public void setParams(Bundle params) {
        mParams = params;
    }

    public void setUtteranceId(String utteranceId) {
        mUtteranceId = utteranceId;
    }

    public void setCallback(ITextToSpeechCallback synthesizeCallback) {
        mCallback = synthesizeCallback;
    }
}
