package com.samsung.android.sivs.ai.sdkcommon.tts;

/**
 * TextToSpeech Constant
 */
public class TextToSpeechConst {

    /** Supported Result value **/
    public static final int SUCCESS = 0;
    /**
     * Every error code is negative, so a caller can test for failure with a value below zero. This
     * value equals LANG_NOT_SUPPORTED, so the two groups can't be told apart by number alone.
     */
    public static final int ERROR = -1;
    public static final int ERROR_CONNECTION_FAIL = -2;
    public static final int ERROR_ENGINE_NOT_INSTALLED = -3;
    public static final int ERROR_NOT_CONNECTED = -4;

    /**
     * Invalid-request codes occupy -30 to -35; new ones should stay in this band so they don't
     * collide with other groups.
     */
    public static final int ERROR_INVALID_REQUEST = -30;
    public static final int ERROR_INVALID_REQUEST_EMPTY_INPUT = -31;
    public static final int ERROR_INVALID_REQUEST_EXCEED_MAX_INPUT_LENGTH = -32;
    public static final int ERROR_INVALID_REQUEST_VOICE_IS_NULL = -33;
    public static final int ERROR_INVALID_REQUEST_NOT_AUTHORIZED = -34;
    public static final int ERROR_INVALID_REQUEST_NOT_SUPPORT_VOICE = -35;

    /**
     * Stop failures use the -40 band.
     */
    public static final int ERROR_CANT_STOP_BEFORE_START = -40;
    public static final int ERROR_CANT_STOP_INTERNAL_ERROR = -41;

    /**
     * Custom-voice failures use the -50 band, -50 to -56.
     */
    public static final int ERROR_CUSTOM_VOICE_NOT_AVAILABLE = -50;
    public static final int ERROR_CUSTOM_VOICE_NOT_AVAILABLE_LOCALE = -51;
    public static final int ERROR_CUSTOM_VOICE_NOT_INSTALLED = -52;
    public static final int ERROR_CUSTOM_VOICE_INVALID_NAME = -53;
    public static final int ERROR_CUSTOM_VOICE_NOT_A_CUSTOM_VOICE = -54;
    public static final int ERROR_CUSTOM_VOICE_CANT_MODIFY_DURING_TRAINING = -55;
    public static final int ERROR_CUSTOM_VOICE_EXCEED_MAX_VOICE_NAME_LENGTH = -56;

    /** Language related result codes */
    public static final int LANG_NOT_SUPPORTED = -1;
    /**
     * Unlike the error codes, language results are zero or positive except LANG_NOT_SUPPORTED.
     */
    public static final int LANG_AVAILABLE = 0;
    public static final int LANG_COUNTRY_AVAILABLE = 1;
    public static final int LANG_COUNTRY_VAR_AVAILABLE = 2;

    /** Speak queue modes: flush or add **/
    public static final int SPEAK_QUEUE_FLUSH = 0;
    public static final int SPEAK_QUEUE_ADD = 1;

    /** Constants version */
    public static final int VERSION = 2;

    /** Parameter keys for audio attributes and stream type */
    public static final String PARAM_KEY_AUDIO_ATTRIBUTES = "PARAM_KEY_AUDIO_ATTRIBUTES";
    /**
     * Each key's string equals its constant name; changing the text changes the key that receivers
     * look up.
     */
    public static final String PARAM_KEY_STREAM_TYPE = "PARAM_KEY_STREAM_TYPE";

    /** Parameter key for end silence and its maximum length */
    public static final String PARAM_KEY_END_SILENCE = "PARAM_KEY_END_SILENCE";
    public static final int MAX_END_SILENCE_LENGTH = 3000;

    /** Parameter key for pitch and its range */
    public static final String PARAM_KEY_PITCH = "PARAM_KEY_PITCH";
    public static final float MIN_PITCH = 0.0F;
    public static final float MAX_PITCH = 1.5F;

    /** Parameter key for speech rate and its range */
    public static final String PARAM_KEY_SPEECH_RATE = "PARAM_KEY_SPEECH_RATE";
    public static final float MIN_SPEECH_RATE = 0.0F;
    public static final float MAX_SPEECH_RATE = 6.0F;

    /** Maximum length of speech input */
    public static final int MAX_SPEECH_INPUT = 4000;

    /** maximum length of a custom voice name */
    public static final int MAX_CUSTOM_VOICE_NAME_LENGTH = 100;
}
