package com.samsung.android.lvmmanager.ai.direct;

import X2.h0;
import X2.j0;
import X2.j_2;
import X2.n0;

import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.os.SemSystemProperties;

import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.utils.LogFilter;

import e3.h_2;

import java.util.BitSet;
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

    public static void setRduHeader(n0 headers, String key, String value) {
        // replaces any existing value of the key
        BitSet validChars = j0.d;
        // Removes every existing value first, so the key ends with exactly one value.
        headers.g(new h0(key, n0.d));
        headers.f(new h0(key, n0.d), value);
    }

    public static void setHeader(n0 headers, String key, String value) {
        // replaces any existing value of the key
        BitSet validChars = j0.d;
        headers.g(new h0(key, n0.d));
        headers.f(new h0(key, n0.d), value);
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
    public static j_2 getInterceptor(@Nullable Map<String, String> headers, ClientInfo clientInfo) {
        n0 metadata = getMetadata(clientInfo);
        if (headers != null) {
            // Caller headers are applied after the defaults, so a same-named caller header
            // replaces the default value.
            headers.forEach((key, value) -> LvmClientInterceptor.setHeader(metadata, key, value));
        }

        return new h_2(metadata);
    }

    /**
     * Gets the metadata including passed parameter.
     * @param clientInfo info of the service client app
     */
    private static n0 getMetadata(ClientInfo clientInfo) {
        n0 metadata = new n0();
        metadata.f(j0.a("request-id", n0.d), String.valueOf(generateNewRequestId()));
        metadata.f(j0.a("country-code", n0.d), SemSystemProperties.getCountryIso());
        metadata.f(j0.a("device-locale", n0.d), getSystemLocale().toLanguageTag());
        metadata.f(j0.a("device-type", n0.d), "mobile");
        metadata.f(j0.a("device-model", n0.d), Build.MODEL);
        metadata.f(j0.a("device-os-type", n0.d), "Android");
        metadata.f(j0.a("device-os-ver", n0.d), String.valueOf(Build.VERSION.SDK_INT));
        metadata.f(j0.a("device-one-ui-ver", n0.d), String.valueOf(getOneUiVersion()));
        // With null client info, only device headers are sent.
        if (clientInfo != null) {
            metadata.f(j0.a("api-key", n0.d), clientInfo.getClientKey());
            metadata.f(j0.a("package-name", n0.d), clientInfo.getPackageName());
            metadata.f(j0.a("package-signing-key", n0.d), clientInfo.getPackageSigningKey());
            metadata.f(j0.a("ssp-app-id", n0.d), clientInfo.getClientId());
            metadata.f(j0.a("ssp-access-token", n0.d), clientInfo.getSspToken());
            metadata.f(j0.a("ssp-server-url", n0.d), clientInfo.getSspServer());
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
    public static j_2 getRduInterceptor(@Nullable Map<String, String> headers, ClientInfo clientInfo) {
        n0 metadata = getRduMetadata(clientInfo);
        if (headers != null) {
            headers.forEach((key, value) -> LvmClientInterceptor.setRduHeader(metadata, key, value));
        }

        return new h_2(metadata);
    }

    /**
     * Gets the metadata including passed parameter for RDU server.
     * @param clientInfo info of the service client app
     */
    private static n0 getRduMetadata(ClientInfo clientInfo) {
        n0 metadata = new n0();
        metadata.f(j0.a("request-id", n0.d), String.valueOf(generateNewRequestId()));
        metadata.f(j0.a("device-type", n0.d), "mobile");
        // clientInfo is dereferenced without a check, so it must be non-null here.
        metadata.f(j0.a("api-key", n0.d), clientInfo.getClientKey());
        metadata.f(j0.a("package-name", n0.d), clientInfo.getPackageName());
        metadata.f(j0.a("package-signing-key", n0.d), clientInfo.getPackageSigningKey());
        metadata.f(j0.a("ssp-app-id", n0.d), clientInfo.getClientId());
        metadata.f(j0.a("device-model", n0.d), Build.MODEL);
        metadata.f(j0.a("country-code", n0.d), SemSystemProperties.getCountryIso());
        metadata.f(j0.a("device-locale", n0.d), getSystemLocale().toLanguageTag());
        return metadata;
    }

    public static Locale getSystemLocale() {
        LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
        // An empty system locale list falls back to the JVM default locale.
        return (!localeList.isEmpty()) ? localeList.get(0) : Locale.getDefault();
    }

}
