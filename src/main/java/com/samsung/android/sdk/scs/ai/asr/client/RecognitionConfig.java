package com.samsung.android.sdk.scs.ai.asr.client;

import java.util.Locale;

/**
 * Only the Builder can set the locale, so a config cannot change after build(). The locale may be
 * null here, but SpeechRecognizerTask.prepare calls toLanguageTag() on it, so callers must set
 * one.
 */
public class RecognitionConfig {

    /**
     * The Locale associated with this configuration.
     */
    private Locale locale;

    /**
     * Instances are created through {@link Builder}.
     */
    private RecognitionConfig() {}

    /**
     * Sets the Locale for this configuration.
     *
     * @param locale The Locale to set.
     */
    private void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Retrieves the Locale associated with this configuration.
     *
     * @return The Locale for this configuration.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * The Builder class for constructing RecognitionConfig instances.
     */
    public static class Builder {

        /**
         * The Locale to be set for the RecognitionConfig instance.
         */
        private Locale locale;

        /**
         * Creates and returns a new RecognitionConfig instance with the specified Locale.
         *
         * @return A new RecognitionConfig with the set locale.
         */
        public RecognitionConfig build() {
            // Each build() returns a new config, so later setLocale calls on this builder do not
            // affect configs already built.
            RecognitionConfig config = new RecognitionConfig();
            config.setLocale(locale);
            return config;
        }

        /**
         * Sets the Locale for the RecognitionConfig.
         *
         * @param locale The Locale to use for recognition.
         * @return This Builder instance for method chaining.
         */
        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }
    }
}
