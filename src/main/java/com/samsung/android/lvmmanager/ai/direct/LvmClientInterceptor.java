package com.samsung.android.lvmmanager.ai.direct;

import io.grpc.ClientInterceptor;
import io.grpc.Metadata;
import io.grpc.stub.MetadataUtils;

import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.os.SemSystemProperties;

import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.utils.LogFilter;

import java.util.Locale;
import java.util.Map;

/**
 * Delivers headers along with gRPC requests.
 */
public class LvmClientInterceptor {

    private final static String TAG = "LvmClientInterceptor";
    /**
     * -1 means no id has been issued yet.
     */
    private static long mPreviousTimeMillis = -1;

    public static void setRduHeader(Metadata headers, String key, String value) {
        // replaces any existing value of the key
        // Removes every existing value first, so the key ends with exactly one value.
        headers.removeAll(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER));
        headers.put(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER), value);
    }

    public static void setHeader(Metadata headers, String key, String value) {
        // replaces any existing value of the key
        headers.removeAll(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER));
        headers.put(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER), value);
    }

    // Note: request id should not be the same value for each request
    private synchronized static long generateNewRequestId() {
        long currentMillis = System.currentTimeMillis();
        if (mPreviousTimeMillis != -1 && mPreviousTimeMillis >= currentMillis) {
            mPreviousTimeMillis += 1;
        } else {
            mPreviousTimeMillis = currentMillis;
        }
        LogFilter.i(TAG, "@generateNewRequestId, request id " + mPreviousTimeMillis);
        return mPreviousTimeMillis;
    }

    /**
     * Gets a interceptor that storing metadata including passed header information.
     *
     * @param headers header to put in metadata
     * @param clientInfo info of the service client app
     * @return interceptor attaching the metadata
     */
    public static ClientInterceptor getInterceptor(@Nullable Map<String, String> headers, ClientInfo clientInfo) {
        Metadata metadata = getMetadata(clientInfo);
        if (headers != null) {
            // Caller headers are applied after the defaults, so a same-named caller header
            // replaces the default value.
            headers.forEach((key, value) -> LvmClientInterceptor.setHeader(metadata, key, value));
        }

        return MetadataUtils.newAttachHeadersInterceptor(metadata);
    }

    /**
     * Gets the metadata including passed parameter.
     * @param clientInfo info of the service client app
     */
    private static Metadata getMetadata(ClientInfo clientInfo) {
        Metadata metadata = new Metadata();
        putIfPresent(metadata, "request-id", String.valueOf(generateNewRequestId()));
        putIfPresent(metadata, "country-code", SemSystemProperties.getCountryIso());
        putIfPresent(metadata, "device-locale", getSystemLocale().toLanguageTag());
        putIfPresent(metadata, "device-type", "mobile");
        putIfPresent(metadata, "device-model", Build.MODEL);
        putIfPresent(metadata, "device-os-type", "Android");
        putIfPresent(metadata, "device-os-ver", String.valueOf(Build.VERSION.SDK_INT));
        putIfPresent(metadata, "device-one-ui-ver", String.valueOf(getOneUiVersion()));
        // With null client info, only device headers are sent.
        if (clientInfo != null) {
            putIfPresent(metadata, "api-key", clientInfo.getClientKey());
            putIfPresent(metadata, "package-name", clientInfo.getPackageName());
            putIfPresent(metadata, "package-signing-key", clientInfo.getPackageSigningKey());
            putIfPresent(metadata, "ssp-app-id", clientInfo.getClientId());
            putIfPresent(metadata, "ssp-access-token", clientInfo.getSspToken());
            putIfPresent(metadata, "ssp-server-url", clientInfo.getSspServer());
        } else {
            LogFilter.e(TAG, "@getMetadata, client info is null");
        }
        return metadata;
    }

    private static float getOneUiVersion() {
        int majorValue = SemSystemProperties.getInt("ro.build.version.oneui", 0);
        // Example: 60101 gives major 10 and minor 1, which parses "6.11" to 6.11. A missing
        // property gives 0.0.
        int major = majorValue % 10000 / 100 * 10;
        int minor = majorValue % 100;
        return Float.parseFloat(majorValue / 10000 + "." + (major + minor));
    }

    /**
     * Gets a interceptor that storing metadata including passed header information for RDU server.
     *
     * @param headers header to put in metadata
     * @param clientInfo info of the service client app
     * @return interceptor attaching the metadata for Rdu
     */
    public static ClientInterceptor getRduInterceptor(@Nullable Map<String, String> headers, ClientInfo clientInfo) {
        Metadata metadata = getRduMetadata(clientInfo);
        if (headers != null) {
            headers.forEach((key, value) -> LvmClientInterceptor.setRduHeader(metadata, key, value));
        }

        return MetadataUtils.newAttachHeadersInterceptor(metadata);
    }

    /**
     * Gets the metadata including passed parameter for RDU server.
     * @param clientInfo info of the service client app
     */
    private static Metadata getRduMetadata(ClientInfo clientInfo) {
        Metadata metadata = new Metadata();
        putIfPresent(metadata, "request-id", String.valueOf(generateNewRequestId()));
        putIfPresent(metadata, "device-type", "mobile");
        // clientInfo is dereferenced without a check, so it must be non-null here.
        putIfPresent(metadata, "api-key", clientInfo.getClientKey());
        putIfPresent(metadata, "package-name", clientInfo.getPackageName());
        putIfPresent(metadata, "package-signing-key", clientInfo.getPackageSigningKey());
        putIfPresent(metadata, "ssp-app-id", clientInfo.getClientId());
        putIfPresent(metadata, "device-model", Build.MODEL);
        putIfPresent(metadata, "country-code", SemSystemProperties.getCountryIso());
        putIfPresent(metadata, "device-locale", getSystemLocale().toLanguageTag());
        return metadata;
    }

    /** A value that is not known (null) is not sent; gRPC headers cannot carry null. */
    private static void putIfPresent(Metadata metadata, String key, String value) {
        if (value != null) {
            metadata.put(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER), value);
        }
    }

    public static Locale getSystemLocale() {
        LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
        // An empty system locale list falls back to the JVM default locale.
        return (!localeList.isEmpty()) ? localeList.get(0) : Locale.getDefault();
    }

}
