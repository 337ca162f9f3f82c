/*
 * Immutable holder of six strings, set once in the constructor and read through getters.
 * SCSConfiguration uses getClientId to look up the stored token. No value is checked, so any of
 * them may be null.
 */
package com.samsung.android.lvmmanager.ai.type;

/**
 * Who calls the service: sent as request headers and used as the key of the stored RDU token.
 */
public class ClientInfo {
    private final String mClientId;
    private final String mClientKey;
    private final String mPackageName;
    private final String mPackageSigningKey;
    private final String mSspToken;
    private final String mSspServer;

    public ClientInfo(String clientId, String clientKey, String packageName, String packageSigningKey, String sspToken, String sspServer) {
        mClientId = clientId;
        mClientKey = clientKey;
        mPackageName = packageName;
        mPackageSigningKey = packageSigningKey;
        mSspToken = sspToken;
        mSspServer = sspServer;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientKey() {
        return mClientKey;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPackageSigningKey() {
        return mPackageSigningKey;
    }

    public String getSspToken() {
        return mSspToken;
    }

    public String getSspServer() {
        return mSspServer;
    }
}
