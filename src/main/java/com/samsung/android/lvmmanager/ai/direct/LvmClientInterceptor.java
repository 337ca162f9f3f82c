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
        metadata.put(Metadata.Key.of("request-id", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(generateNewRequestId()));
        metadata.put(Metadata.Key.of("country-code", Metadata.ASCII_STRING_MARSHALLER), SemSystemProperties.getCountryIso());
        metadata.put(Metadata.Key.of("device-locale", Metadata.ASCII_STRING_MARSHALLER), getSystemLocale().toLanguageTag());
        metadata.put(Metadata.Key.of("device-type", Metadata.ASCII_STRING_MARSHALLER), "mobile");
        metadata.put(Metadata.Key.of("device-model", Metadata.ASCII_STRING_MARSHALLER), Build.MODEL);
        metadata.put(Metadata.Key.of("device-os-type", Metadata.ASCII_STRING_MARSHALLER), "Android");
        metadata.put(Metadata.Key.of("device-os-ver", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(Build.VERSION.SDK_INT));
        metadata.put(Metadata.Key.of("device-one-ui-ver", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(getOneUiVersion()));
        // With null client info, only device headers are sent.
        if (clientInfo != null) {
            metadata.put(Metadata.Key.of("api-key", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getClientKey());
            metadata.put(Metadata.Key.of("package-name", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getPackageName());
            metadata.put(Metadata.Key.of("package-signing-key", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getPackageSigningKey());
            metadata.put(Metadata.Key.of("ssp-app-id", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getClientId());
            metadata.put(Metadata.Key.of("ssp-access-token", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getSspToken());
            metadata.put(Metadata.Key.of("ssp-server-url", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getSspServer());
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
        metadata.put(Metadata.Key.of("request-id", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(generateNewRequestId()));
        metadata.put(Metadata.Key.of("device-type", Metadata.ASCII_STRING_MARSHALLER), "mobile");
        // clientInfo is dereferenced without a check, so it must be non-null here.
        metadata.put(Metadata.Key.of("api-key", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getClientKey());
        metadata.put(Metadata.Key.of("package-name", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getPackageName());
        metadata.put(Metadata.Key.of("package-signing-key", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getPackageSigningKey());
        metadata.put(Metadata.Key.of("ssp-app-id", Metadata.ASCII_STRING_MARSHALLER), clientInfo.getClientId());
        metadata.put(Metadata.Key.of("device-model", Metadata.ASCII_STRING_MARSHALLER), Build.MODEL);
        metadata.put(Metadata.Key.of("country-code", Metadata.ASCII_STRING_MARSHALLER), SemSystemProperties.getCountryIso());
        metadata.put(Metadata.Key.of("device-locale", Metadata.ASCII_STRING_MARSHALLER), getSystemLocale().toLanguageTag());
        return metadata;
    }

    public static Locale getSystemLocale() {
        LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
        // An empty system locale list falls back to the JVM default locale.
        return (!localeList.isEmpty()) ? localeList.get(0) : Locale.getDefault();
    }

}
