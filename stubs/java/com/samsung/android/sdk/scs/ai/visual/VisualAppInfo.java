// Stand-in for the SCS SDK caller description (the vendor AI service SDK can't be had): who asks the visual service.
package com.samsung.android.sdk.scs.ai.visual;

public class VisualAppInfo {
    private final String mAppId;
    private final String mAccessToken;
    private final String mApiKey;
    private final String mServerUrl;
    private final String mSigningKey;
    private final String mPackageName;

    private VisualAppInfo(Builder builder) {
        mAppId = builder.mAppId;
        mAccessToken = builder.mAccessToken;
        mApiKey = builder.mApiKey;
        mServerUrl = builder.mServerUrl;
        mSigningKey = builder.mSigningKey;
        mPackageName = builder.mPackageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public static class Builder {
        private String mAppId;
        private String mAccessToken;
        private String mApiKey;
        private String mServerUrl;
        private String mSigningKey;
        private String mPackageName;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            mApiKey = apiKey;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            mServerUrl = serverUrl;
            return this;
        }

        public Builder setSigningKey(String signingKey) {
            mSigningKey = signingKey;
            return this;
        }

        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public VisualAppInfo build() {
            return new VisualAppInfo(this);
        }
    }
}
