package com.samsung.android.sdk.scs.ai.texttospeech;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.scs.ai.sdkcommon.texttospeech.VoiceTypeBase;

import java.util.Locale;

/**
 * Class represents a TTS voice type.
 */
public class VoiceType extends VoiceTypeBase {

    public VoiceType(String variantCode, Locale locale, Bundle features) {
        super(variantCode, locale, features);
    }

    /**
     * Builds a VoiceType from the variant code, locale and features of a base voice type.
     */
    public VoiceType(VoiceTypeBase voiceType) {
        super(voiceType.getVariantCode(), voiceType.getLocale(), voiceType.getFeatures());
    }

    /**
     * Checks if this voice is available for synthesis.
     *
     * @return true if it's available, false otherwise.
     */
    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    /**
     * Retrieves if this voice needs authorization or not.
     *
     * @return true if this voice needs authorization, otherwise false.
     */
    public boolean isRequiresAuthorization() {
        // The flag accessors treat a missing features Bundle or a missing key as false.
        Bundle bundle = mFeatures;
        if (bundle != null) {
            return bundle.getBoolean("KEY_FEATURE_REQUIRES_AUTHORIZATION", false);
        }
        return false;
    }

    /**
     * Checks if this voice is Server TTS or not.
     *
     * @return true that is Server TTS, otherwise Local TTS.
     */
    public boolean isServerTTS() {
        Bundle bundle = mFeatures;
        if (bundle != null) {
            return bundle.getBoolean("KEY_FEATURE_IS_SERVER_TTS", false);
        }
        return false;
    }

    /**
     * Checks if this voice is Bixby voice or not.
     *
     * @return true that is Bixby voice, otherwise Other TTS voice.
     */
    public boolean isBixbyVoice() {
        Bundle bundle = mFeatures;
        if (bundle != null) {
            return bundle.getBoolean("KEY_FEATURE_IS_BIXBY_VOICE", false);
        }
        return false;
    }

    /**
     * Retrieves the deep link to the page where this voice can be downloaded.
     *
     * @return the deep link, empty if there is none, or null if this voice has no features.
     */
    public String getDeepLink() {
        // The string accessors separate two cases: no features Bundle gives null, while a Bundle
        // without the key gives "".
        Bundle bundle = mFeatures;
        if (bundle != null) {
            return bundle.getString("KEY_FEATURE_DOWNLOADABLE_DEEPLINK", "");
        }
        return null;
    }

    /**
     * Retrieves gender of this voice.
     *
     * @return The gender tag, or null if this voice has no features.
     */
    public String getGender() {
        Bundle bundle = mFeatures;
        if (bundle != null) {
            return bundle.getString("KEY_FEATURE_GENDER", "");
        }
        return null;
    }

    /**
     * Retrieves name of this voice.
     *
     * @return The voice name, or null if this voice has no features.
     */
    public String getVoiceName() {
        Bundle bundle = mFeatures;
        if (bundle != null) {
            return bundle.getString("KEY_FEATURE_VOICE_NAME", "");
        }
        return null;
    }

    /**
     * Starts an activity to go to the voice downloadable page.
     *
     * @param context The context used to start the activity.
     * @return true if you can go to the downloading page, otherwise false.
     */
    public boolean goToDownloadPage(Context context) {
        String deepLink = getDeepLink();

        // Both null and "" mean there is no download page, so no Intent is sent.
        if (deepLink == null || deepLink.equals("")) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance of the target instead of stacking a new one.
        // INCLUDE_STOPPED_PACKAGES lets the intent match apps that are in the stopped state.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // If no app handles the link, this method returns false.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle getFeatures() {
        return super.getFeatures();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Locale getLocale() {
        return super.getLocale();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocaleCode() {
        return super.getLocaleCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getVariantCode() {
        return super.getVariantCode();
    }

}
