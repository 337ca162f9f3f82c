/*
 * Holds the four string fields of a token reply, written as protobuf fields 1 to 4 and read back
 * by RduTokenResponseBuilder. buildPartial copies the builder's strings in and toBuilder copies
 * them back out, so the two classes must list the same fields in the same order.
 */
package proto;

import com.google.protobuf.CodedOutputStream;

import scsvision.WireMessage;

import java.io.IOException;

/**
 * Token from the RDU token service: access token, the server it is for, and its create time and
 * lifetime in seconds as decimal strings.
 */
public final class RduTokenResponse extends WireMessage {
    public static final RduTokenResponse DEFAULT_INSTANCE = new RduTokenResponse(new RduTokenResponseBuilder());

    private final String mAccessToken;
    private final String mServerUrl;
    private final String mCreateTime;
    private final String mExpiredTime;

    RduTokenResponse(RduTokenResponseBuilder builder) {
        mAccessToken = builder.accessToken;
        mServerUrl = builder.serverUrl;
        mCreateTime = builder.createTime;
        mExpiredTime = builder.expiredTime;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public String getExpiredTime() {
        return mExpiredTime;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        // Field numbers come from array position plus one, so this order must match the builder's
        // tags: access token 1, server URL 2, create time 3, expired time 4.
        String[] values = {mAccessToken, mServerUrl, mCreateTime, mExpiredTime};
        for (int i = 0; i < values.length; i++) {
            // Empty strings are skipped; with only a token and an expired time set, fields 1 and 4
            // are written. No value may be null, since isEmpty is called on each.
            if (!values[i].isEmpty()) {
                out.writeString(i + 1, values[i]);
            }
        }
    }

    @Override
    public RduTokenResponseBuilder toBuilder() {
        RduTokenResponseBuilder builder = new RduTokenResponseBuilder();
        builder.accessToken = mAccessToken;
        builder.serverUrl = mServerUrl;
        builder.createTime = mCreateTime;
        builder.expiredTime = mExpiredTime;
        return builder;
    }

    @Override
    public RduTokenResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
